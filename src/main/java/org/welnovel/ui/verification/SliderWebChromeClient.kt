package org.welnovel.ui.verification

import agent.MiddlewareWebChromeBase

/** The chrome client of the slider screen's web view (web captchas); the page needs nothing more. */
class SliderWebChromeClient : MiddlewareWebChromeBase()
