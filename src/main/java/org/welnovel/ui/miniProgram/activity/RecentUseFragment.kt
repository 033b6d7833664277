/*
 * Shows recently used mini programs through an ExtendListHeader that fills the screen. The
 * fragment listens for RECENT_USE_REFRESH to reload the list and finishes when the header's back
 * action fires. It turns refreshEnabled off while a search or touch is in progress. On destroy it
 * logs how long the screen was open.
 */
package org.welnovel.ui.miniProgram.activity

import android.content.Context
import android.view.View
import hppz.izmzo.tezssysh.R
import org.welnovel.logstatistic.StatLogger
import org.welnovel.messenger.NotificationCenter
import org.welnovel.ui.ActionBar.BaseFragment
import org.welnovel.ui.ActionBar.Theme2
import org.welnovel.ui.miniProgram.widget.pullextend.ExtendListHeader

class RecentUseFragment : BaseFragment(), NotificationCenter.NotificationCenterDelegate {

    private var context: Context? = null
    /**
     * Assigned in createView, so onBackPressed, notifications and onFragmentDestroy all require
     * createView to have run first.
     */
    private lateinit var  extendListHeader : ExtendListHeader

    private fun onHeaderRefresh(){
       finishFragment()
    }

    /**
     * While a search is active, back only resets the search and returns false rather than using
     * the base handling.
     */
    override fun onBackPressed(): Boolean {
        if (extendListHeader.isSearchActive()){
            extendListHeader.resetSearch()
            return false
        }
        return super.onBackPressed()
    }

    override fun onFragmentCreate(): Boolean {
        notificationCenter.addObserver(this, NotificationCenter.RECENT_USE_REFRESH)
        startTime = System.currentTimeMillis()
        return true
    }

    /**
     * The open time is measured from onFragmentCreate to here and logged with code 3.
     */
    override fun onFragmentDestroy() {
        notificationCenter.removeObserver(this, NotificationCenter.RECENT_USE_REFRESH)
        extendListHeader.registerNotifications()
        endTime = System.currentTimeMillis()
        StatLogger.logDuration(3,startTime,endTime)
        super.onFragmentDestroy()
    }

    override fun createView(context: Context?): View {
        this.context = context
        fragmentView = View.inflate(context, R.layout.miniprogram_recent_use_layout, null)
        actionBar.setOccupyStatusBar(false)
        actionBar.setVisibility(View.GONE)
        extendListHeader = fragmentView.findViewById(R.id.extend_header)
        extendListHeader.unregisterNotifications()
        // Loads the header's content as soon as the view is created.
        extendListHeader.onRefresh()
        extendListHeader.setBackListener {
            onHeaderRefresh()
        }

        // Refresh is disabled for the whole search and re-enabled when the search ends; touches on
        // the header do the same below.
        extendListHeader.setStateListener(object : ExtendListHeader.SearchStateListener{
            override fun onSearchStarted() {
                refreshEnabled = false
            }

            override fun onSearchEnded() {
                refreshEnabled = true
            }
        })

        extendListHeader.setTouchListener(object : ExtendListHeader.HeaderTouchListener{
            override fun onTouchStart() {
                refreshEnabled = false
            }

            override fun onTouchEnd() {
                refreshEnabled=true
            }
        })


        fragmentView.setBackgroundColor(Theme2.getColor("miniProgramRecentActivityBG"))
        return fragmentView
    }

    /**
     * Reloads the recent apps in place instead of rebuilding the view.
     */
    override fun didReceivedNotification(id: Int, account: Int, vararg args: Any?) {
        if (id == NotificationCenter.RECENT_USE_REFRESH){
            extendListHeader.loadRecentApps()
        }
    }

    override fun onResume() {
        super.onResume()
    }
}
