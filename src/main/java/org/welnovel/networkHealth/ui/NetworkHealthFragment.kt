/*
 * Shows a network health check as a growing list. createView builds the action bar with a share
 * item, sets up the RecyclerView and adapter, and calls the controller to start, run the
 * datacenter, checkDhcTcp and checkDhcUdp checks in that order, then notify completion. Results
 * arrive through three NotificationCenter events registered in onFragmentCreate and removed in
 * onFragmentDestroy. Each handler appends rows or a footer to the adapter and then scrolls to the
 * bottom. The controller is fetched when the fragment is constructed and destroyed with it.
 */
package org.welnovel.networkHealth.ui

import android.content.Context
import android.view.View

import org.welnovel.messenger.R

import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.NotificationCenter
import org.welnovel.networkHealth.NetworkHealthController
import org.welnovel.networkHealth.NetworkTestResult
import org.welnovel.ui.ActionBar.ActionBar
import org.welnovel.ui.ActionBar.BaseFragment

class NetworkHealthFragment : BaseFragment(), NotificationCenter.NotificationCenterDelegate{

    /**
     * Set in createView; every notification handler reads it, so an event handled before
     * createView would throw.
     */
    private lateinit var adapter: NetworkTestResultAdapter
    private var recyclerContainer: RecyclerContainerView? = null
    /**
     * Id of the share menu item, 0 here, kept apart from the back button's -1.
     */
    private var menuItemId: Int = 0
    private val networkHealthManager: NetworkHealthController = getNetworkHealthController()

    /**
     * Scrolls to the newest row; does nothing while no container exists, as before createView.
     */
    private fun refreshAdapter(){
        recyclerContainer?.recyclerView?.let {
            adapter.scrollToBottom(it)
        }
    }

    override fun onFragmentCreate(): Boolean {
        getNotificationCenter().addObserver(this, NotificationCenter.networkHealthResultReceived)
        getNotificationCenter().addObserver(this, NotificationCenter.networkHealthInfoReceived)
        getNotificationCenter().addObserver(this, NotificationCenter.networkHealthCheckFinished)
        return true
    }

    override fun onFragmentDestroy() {
        super.onFragmentDestroy()
        getNotificationCenter().removeObserver(this, NotificationCenter.networkHealthResultReceived)
        getNotificationCenter().removeObserver(this, NotificationCenter.networkHealthInfoReceived)
        getNotificationCenter().removeObserver(this, NotificationCenter.networkHealthCheckFinished)
        // The controller is released only after the observers are removed, so no later event
        // reaches the adapter.
        networkHealthManager.destroy()
    }

    override fun createView(context: Context): View {
        actionBar.setBackButtonImage(R.drawable.ic_ab_back)
        actionBar.setTitle(LocaleController.getString("NetworkHealth", R.string.NetworkHealth))
        actionBar.setAllowOverlayTitle()
        actionBar.setActionBarMenuOnItemClick(object : ActionBar.ActionBarMenuListener() {
            override fun onMenuItemClick(id: Int) {
                // -1 is the back button
                if (id == -1) {
                    onBackPressed()
                } else if (id == menuItemId) {
                    // Sharing is refused while a check is running; the user gets a tip toast
                    // instead.
                    if (networkHealthManager.isChecking()){
                        NetworkErrorToast.show("NetworkHealthTestingTip",R.string.NetworkHealthTestingTip,getParentActivity(),1)
                    }else{
                        networkHealthManager.shareNetworkHealthLog(context)
                    }
                }
            }
        })
        actionBar.createMenu().addItemWithIcon( menuItemId, R.drawable.icon_info_share)

        val container = RecyclerContainerView(context)
        recyclerContainer = container
        fragmentView = container

        adapter = NetworkTestResultAdapter()
        container.setAdapter(adapter)
        networkHealthManager.startNetworkHealthCheck()

        networkHealthManager.checkDatacenter()
        networkHealthManager.checkDhcTcp()
        networkHealthManager.checkDhcUdp()
        networkHealthManager.notifyCheckFinished()
        return  container
    }

    override fun didReceivedNotification(id: Int, account: Int, vararg args: Any) {
        if (id == NotificationCenter.networkHealthResultReceived) {
            // A result carries wifi info, cellular info, or neither; the first one present decides
            // which rows are added.
            val networkInfo = args[0] as NetworkTestResult
            val wifiinfo = networkInfo.wifiInfo
            val celluarInfo = networkInfo.cellularInfo
            if(wifiinfo!=null){
                adapter.addInfo(LocaleController.getString("NetworkHealthWifiEnabled",R.string.NetworkHealthWifiEnabled), wifiinfo.enabled.toString())
                adapter.addInfo(LocaleController.getString("NetworkHealthSignalStrength",R.string.NetworkHealthSignalStrength), networkHealthManager.getSignalLabel(wifiinfo.signalStrength ))
                // For example, a linkSpeed of 72 shows as "72 Mbps" and a frequency of 5180 as
                // "5180 MHz".
                adapter.addInfo(LocaleController.getString("NetworkHealthLinkSpeed",R.string.NetworkHealthLinkSpeed), wifiinfo.linkSpeed.toString()+" Mbps")
                adapter.addInfo(LocaleController.getString("NetworkHealthFrequency",R.string.NetworkHealthFrequency), wifiinfo.frequency.toString()+" MHz")
                refreshAdapter()
            }else if (celluarInfo!=null) {
                // Without permission a warning row is added first, but the cellular rows still
                // follow.
                if(!celluarInfo.hasPermission){
                    adapter.addInfo(LocaleController.getString("NetworkHealthPermissionTip",R.string.NetworkHealthPermissionTip), LocaleController.getString("NetworkHealthPermissionMissing",R.string.NetworkHealthPermissionMissing))
                }
                adapter.addInfo(LocaleController.getString("NetworkHealthMobileType",R.string.NetworkHealthMobileType), celluarInfo.mobileType.toString())
                adapter.addInfo(LocaleController.getString("NetworkHealthOperatorName",R.string.NetworkHealthOperatorName), celluarInfo.operatorName)
                adapter.addInfo(LocaleController.getString("NetworkHealthOperatorCode",R.string.NetworkHealthOperatorCode), celluarInfo.operatorCode)
                adapter.addInfo(LocaleController.getString("NetworkHealthSimOperator",R.string.NetworkHealthSimOperator), celluarInfo.simOperator)
                adapter.addInfo(LocaleController.getString("NetworkHealthRoaming",R.string.NetworkHealthRoaming), celluarInfo.isRoaming.toString())
                refreshAdapter()
            }else{
                // With neither, the result is a test outcome and goes to the adapter whole.
                adapter.addTestResult(args[0] as NetworkTestResult)
                refreshAdapter()
            }
        }else if(id == NotificationCenter.networkHealthInfoReceived){
            (args[0] as? String)?.also {
                adapter.addInfo(it,"")
            }
            refreshAdapter()
        }else if(id == NotificationCenter.networkHealthCheckFinished){
            // The old footer is removed before the new one is added; with no argument, addFooter
            // gets no message.
            adapter.removeFooter()
            if(args.isNotEmpty()) {
                adapter.addFooter(args[0] as String)
            }else{
                adapter.addFooter()
            }
            refreshAdapter()
        }

    }
}
