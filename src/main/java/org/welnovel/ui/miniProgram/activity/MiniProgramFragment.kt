/*
 * Hosts one mini program inside a web-app fragment and connects it to the host app's notification
 * bus. Before the view exists, onCreate reads the app id and URL, starts an asynchronous fetch of
 * share data, and subscribes to share and expand-button notifications. Those notifications are
 * turned into page events through executeEvent. initializerPlugins registers the bridge plug-ins
 * bound to that app id, unless close() has already run. onDestroy unregisters and releases
 * whatever was registered.
 */
package org.welnovel.ui.miniProgram.activity

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import webplugins.AudioPlugin
import webplugins.ClipboardPlugin
import webplugins.DeepLinkPlugin
import webplugins.HostPlugin
import webplugins.NavigationPlugin
import webplugins.NetworkPlugin
import app.webapp.plugins.OAuthFlowPlugin
import app.webapp.plugins.OAuthRequestPlugin
import app.webapp.plugins.OpenUrlPlugin
import webplugins.SessionPlugin
import webplugins.ShareFilePlugin
import webplugins.StoragePlugin
import webplugins.SystemInfoPlugin
import webplugins.VibratePlugin
import com.gen.mh.webapp_extensions.listener.VideoViewFloatingListener
import com.gen.mh.webapp_extensions.views.LiquidView
import com.gen.mh.webapps.webEngine.WebEngineManager
import com.gen.mh.webapps.webEngine.impl.DefaultWebEngine
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.mh.live_extensions.WebAppFragment
import com.tencent.shadow.core.runtime.ShadowFragmentSupport
import hppz.izmzo.tezssysh.R
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.ApplicationLoader
import org.welnovel.messenger.NotificationCenter
import org.welnovel.messenger.UserConfig
import org.welnovel.ui.GameWebView
import org.welnovel.ui.components.RequestDelegate
import org.welnovel.ui.floating.FloatWindowManager
import org.welnovel.ui.miniProgram.MiniProgramApi
import org.welnovel.ui.miniProgram.MiniProgramUtils

class MiniProgramFragment: WebAppFragment(), NotificationCenter.NotificationCenterDelegate {

    companion object {
        const val TAG = "MiniProgramFragment "
        const val APP_ID_KEY = "app_id"
        const val APP_URL_KEY = "app_url"
    }

    /**
     * Plug-ins that need teardown are kept as fields so onDestroy can unregister or release them;
     * they stay null if initializerPlugins returned early.
     */
    private var primaryPlugin: OAuthRequestPlugin? = null
    private var secondaryPlugin: SessionPlugin? = null
    private var oauthFlowPlugin: OAuthFlowPlugin? = null
    private var tertiaryPlugin: HostPlugin? = null
    /**
     * Set by close() and cleared in onCreate; while true, initializerPlugins registers nothing.
     */
    private var closing = false
    /**
     * Becomes true only at the end of initializerPlugins; close() uses it to decide whether it
     * must close the app itself.
     */
    private var pluginsInitialized = false
    /**
     * Set by a MINI_PROGRAM_EXPANDED notification, sent along with the next FLOATING_CLOSE and
     * then cleared.
     */
    private var expanded = false
    private var appId = ""
    private var appUrl=""
    var menuItems : MutableList<Map<Any,Any>> = mutableListOf()
    private val liquidViews = arrayListOf<LiquidView>()

    /**
     * Gson JSON of the fetched share details; stays empty until requestShareData's callback
     * delivers a non-null result.
     */
    private var shareData = ""
    /**
     * Captured when the fragment is constructed, so every notification and plug-in uses this
     * account even if the selected account changes later.
     */
    private val account = UserConfig.selectedAccount

    val closeClickListener = View.OnClickListener {
        close()
    }

    /**
     * Until the share data has arrived, the app is opened by id through MiniProgramApi. After
     * that, an APP_OPEN_REQUEST carrying the JSON is posted instead.
     */
    val moreClickListener = View.OnClickListener {
        if (isShareDataEmpty()){
            MiniProgramApi.openAndCacheApp(account,appId,true,true)
        }else {
            NotificationCenter.getInstance(account).postNotificationName(NotificationCenter.APP_OPEN_REQUEST, shareData, appId, true, true)
        }
    }

    private fun registerObservers() {
        NotificationCenter.getInstance(account).addObserver(this, NotificationCenter.SHARE_EVENT)
        NotificationCenter.getInstance(account).addObserver(this, NotificationCenter.SHOW_EXPAND_BUTTONS)
        NotificationCenter.getInstance(account).addObserver(this, NotificationCenter.CANCEL_EXPAND_BUTTONS)
        NotificationCenter.getInstance(account).addObserver(this, NotificationCenter.MINI_PROGRAM_EXPANDED)
    }

    private fun notifyCancelExpandButtons() {
        val params = JsonObject()
        params.addProperty("result", true)
        executeEvent("cancelExpandButtonsObserved", params, null)
    }

    private fun notifyShareAction(params: JsonObject?) {
        if (params != null) {
            executeEvent("shareActionObserved", params, null)
        }
    }

    private fun notifyShowExpandButtons() {
        val params = JsonObject()
        params.addProperty("result", true)
        executeEvent(
                "showExpandButtonsObserved",
                params,
                null
        )
    }

    /**
     * Share notifications are broadcast for all apps, so only the ones whose id matches this
     * fragment's appId reach its page.
     */
    private fun dispatchShareEvent(appId: String, params: JsonObject) {
        if (appId == this.appId) {
            notifyShareAction(params)
        }
    }



    private fun isShareDataEmpty(): Boolean {
        return shareData.equals("")
    }
    /**
     * The result arrives asynchronously through the delegate, so shareData may still be empty when
     * the menu is first used.
     */
    private fun requestShareData(appId: String) {
        MiniProgramApi.fetchAppDetail(account, appId, object : RequestDelegate {
            override fun run(vararg args: Any?) {
                if (args.isNotEmpty()){
                    // A null or missing first argument leaves shareData unchanged; a non-null one
                    // must be a GameWebView.ShareGameDataForJson.
                    args[0]?.let {
                        shareData = Gson().toJson(it as GameWebView.ShareGameDataForJson)
                    }
                }
            }
        })
    }

    /**
     * Builds the close and more menu entries, each an icon resource plus a listener, and hands the
     * list to setMenuIcons.
     */
    private fun addMenuItems(view: View) {
        val close = mutableMapOf<Any,Any>()
        val more = mutableMapOf<Any,Any>()

        close["src"]=R.drawable.mini_program_menu_close
        close["onClick"]=closeClickListener
        more["src"]=R.drawable.mini_program_menu_more
        more["onClick"]=moreClickListener
        if (menuItems == null) {
            menuItems = mutableListOf()
        }
        // Maps compare by content, and the listeners are the same val instances on every call, so
        // a repeated onCreateView does not add duplicate entries.
        if (!menuItems.contains(close)) menuItems.add(close)
        if (!menuItems.contains(more)) menuItems.add(more)
        setMenuIcons(menuItems)
    }

    private fun unregisterObservers() {
        NotificationCenter.getInstance(account).removeObserver(this, NotificationCenter.SHARE_EVENT)
        NotificationCenter.getInstance(account).removeObserver(this, NotificationCenter.SHOW_EXPAND_BUTTONS)
        NotificationCenter.getInstance(account).removeObserver(this, NotificationCenter.CANCEL_EXPAND_BUTTONS)
        NotificationCenter.getInstance(account).removeObserver(this, NotificationCenter.MINI_PROGRAM_EXPANDED)
    }

    private fun setLiquidViewsVisible(visible: Boolean) {
        for (view in liquidViews) {
            view.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    /**
     * Receives the plug-in context produced in onAttach; superOnAttach converts it back before the
     * base class sees it.
     */
    private fun onAttachShadowContext(pluginContext: Context) {
        superOnAttach(pluginContext)
    }

    private fun superOnAttach(appContext: Context) {
        // 还原为宿主原始 Context 后再交给父类 onAttach
        super.onAttach(ShadowFragmentSupport.toOriginalContext(appContext))
    }

    /**
     * The flag is set at once, so a later initializerPlugins call does nothing; the notifications
     * themselves are posted on the main handler.
     */
    override fun close() {
        closing=true
        ApplicationLoader.contextHolder.getMainHandler().post {
            // The app id is sent with CLOSE_CURRENT_APP only when it matches
            // MiniProgramUtils.getPendingAppName(). Otherwise the notification carries no
            // arguments.
            if (appId.isNotEmpty() && appId == MiniProgramUtils.getPendingAppName()){
                NotificationCenter.getInstance(account).postNotificationName(NotificationCenter.CLOSE_CURRENT_APP, appId)
            }else{
                NotificationCenter.getInstance(account).postNotificationName(NotificationCenter.CLOSE_CURRENT_APP)
            }
            // If no plug-ins were registered yet, the app is closed here and APP_CLOSED_BY_USER is
            // posted for it.
            if (!pluginsInitialized){
                MiniProgramUtils.closeApp(appId)
                NotificationCenter.getInstance(account).postNotificationName(NotificationCenter.APP_CLOSED_BY_USER, appId)
            }
        }
    }

    override fun didReceivedNotification(id: Int, account: Int, vararg args: Any?) {
        if (id == NotificationCenter.SHARE_EVENT){
            // SHARE_EVENT expects at least two arguments, the app id as a String and the
            // parameters as a JsonObject; shorter payloads are ignored.
            if (args.size>=2){
                val appId = (args[0]) as String
                val params = args[1] as JsonObject
                dispatchShareEvent(appId, params)
            }
        }else if (id == NotificationCenter.SHOW_EXPAND_BUTTONS) {
            notifyShowExpandButtons()
        } else if (id == NotificationCenter.CANCEL_EXPAND_BUTTONS){
            notifyCancelExpandButtons()
        }else if (id == NotificationCenter.MINI_PROGRAM_EXPANDED){
            expanded = true
        }
    }

    /**
     * Registration order matters where two plug-ins share a name, as the comment below notes.
     * OAuthRequestPlugin and OAuthFlowPlugin register observers before being added, SessionPlugin
     * and HostPlugin are initialized first, and onDestroy undoes these steps.
     */
    override fun initializerPlugins() {
        if(closing){
            return
        }
        super.initializerPlugins()
        registerPlugin(SystemInfoPlugin())
        // Prefers the application context from the holder and falls back to the fragment's own
        // context.
        val context = ApplicationLoader.contextHolder.getAppContext() ?: getContext()
        primaryPlugin = OAuthRequestPlugin(account, context, appId)
        primaryPlugin!!.registerObservers()
        registerPlugin(primaryPlugin!!)
        // Same name as OAuthRequestPlugin, registered after it: a page's requestOAuth runs the flow (nothing observes
        // the request plug-in's authRequest post).
        oauthFlowPlugin = OAuthFlowPlugin(account, context, appId)
        oauthFlowPlugin!!.registerObservers()
        registerPlugin(oauthFlowPlugin!!)
        secondaryPlugin = SessionPlugin(account, context, appId)
        secondaryPlugin!!.initialize()
        registerPlugin(secondaryPlugin!!)
        registerPlugin(NavigationPlugin(appId))
        registerPlugin(ClipboardPlugin())
        registerPlugin(StoragePlugin(account, appId))
        tertiaryPlugin = HostPlugin(appId, account)
        tertiaryPlugin!!.initialize()
        registerPlugin(tertiaryPlugin!!)
        registerPlugin(NetworkPlugin(context, appId))
        registerPlugin(DeepLinkPlugin(appUrl))
        registerPlugin(AudioPlugin(context))
        registerPlugin(VibratePlugin(context))
        registerPlugin(OpenUrlPlugin(account, context, appId))
        registerPlugin(ShareFilePlugin(account, context, appId))
        // Marked only after every plug-in is registered, then every view in liquidViews is shown.
        pluginsInitialized = true
        setLiquidViewsVisible(true)
    }

    override fun loadComplete(loadResult: Int) {
        super.loadComplete(loadResult)
    }

    override fun onAttach(context: Context) {
        onAttachShadowContext(ShadowFragmentSupport.toPluginContext(context))
    }

    /**
     * The flags are reset because the same instance may be created again.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        pluginsInitialized = false
        closing = false
        // For example, init params {"app_id": "abc"} set appId to "abc" and start its share-data
        // fetch. With no params, the id comes from getAppID() instead.
        val params = getInitParams()
        if (params!=null&&params.isNotEmpty()){
            if (params[APP_ID_KEY]!=null){
                appId = params[APP_ID_KEY] as String
                requestShareData(appId)
            }
            if (params[APP_URL_KEY]!=null){
                appUrl = params[APP_URL_KEY] as String
            }
        }else{
            getAppID()?.let {
                appId = it
                requestShareData(appId)
            }
        }
        // Sets a DefaultWebEngine on the WebEngineManager singleton before the view is built.
        WebEngineManager.getInstance().setWebEngine(DefaultWebEngine())
        registerObservers()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState) as View
        setVideoViewFloatingListener(object : VideoViewFloatingListener {
            override fun onFloatingClose() {
                // Nothing happens unless the app on top is also the pending one.
                val pendingId = MiniProgramUtils.getTopAppId()
                val current = MiniProgramUtils.getPendingAppId()
                if (pendingId != current) {
                    return
                }

                val context = ApplicationLoader.contextHolder.getAppContext()
                        ?: getContext()
                // When not using a local app and no context is available, or when
                // MiniProgramUtils.isPotatoRunning reports true, FLOATING_CLOSE is posted at once
                // along with the expanded flag.
                if (!MiniProgramUtils.getUseLocalApp() && (context == null
                                || MiniProgramUtils.isPotatoRunning(context))) {
                    NotificationCenter.getInstance(account).postNotificationName(
                            NotificationCenter.FLOATING_CLOSE, appId, expanded)
                    if (expanded){
                        expanded = false
                    }
                } else {
                    // Otherwise the host package's launch intent is started from this fragment.
                    // FLOATING_CLOSE follows one second later, carrying only the app id. If there
                    // is no launch intent, nothing is posted.
                    val packageContext = ApplicationLoader.contextHolder.getAppContext()
                    val intent = packageContext!!.packageManager
                            .getLaunchIntentForPackage(packageContext!!.packageName)
                    if (intent != null) {
                        ShadowFragmentSupport.fragmentStartActivity(this@MiniProgramFragment, intent)
                        AndroidUtilities.runOnUIThread({
                            NotificationCenter.getInstance(account).postNotificationName(
                                    NotificationCenter.FLOATING_CLOSE,
                                    appId
                            )
                        }, 1000)
                    }
                }
            }

            override fun onFloatingStart() {
                NotificationCenter.getInstance(account).postNotificationName(
                        NotificationCenter.FLOATING_START)
                // The floating view is reset only while the fragment still has an activity.
                if (ShadowFragmentSupport.fragmentGetActivity(this@MiniProgramFragment) != null){
                    FloatWindowManager.resetFloatingView(ShadowFragmentSupport.fragmentGetActivity(this@MiniProgramFragment)!!)
                }

            }
        })
        // Added after the base view is created, so setMenuIcons runs against an existing view.
        addMenuItems(view)
        return view
    }

    /**
     * Mirrors initializerPlugins and onCreate: it unregisters the plug-in observers, releases the
     * session and host plug-ins, and then removes this fragment's own notification observers.
     */
    override fun onDestroy() {
        super.onDestroy()
        primaryPlugin?.apply {
            unregisterObservers()
        }
        oauthFlowPlugin?.unregisterObservers()
        secondaryPlugin?.apply {
            release()
        }
        tertiaryPlugin?.apply {
            release()
        }
        unregisterObservers()
    }

    override fun onDetach() {
        super.onDetach()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onStop() {
        super.onStop()
    }
}
