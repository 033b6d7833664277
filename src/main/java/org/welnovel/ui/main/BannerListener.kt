package org.welnovel.ui.main

import androidx.viewpager.widget.ViewPager

/** Listens to the pages of the wallet page's ad banner, with the pager's default handling. */
class BannerListener : ViewPager.SimpleOnPageChangeListener()
