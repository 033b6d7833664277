package org.welnovel.ui.miniProgram

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Process
import android.util.LruCache
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.drawable.Icon
import android.os.Build
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.mh.live_extensions.WebAppFragment
import org.welnovel.messenger.ApplicationLoader
import org.welnovel.messenger.FileLog
import org.welnovel.messenger.NotificationCenter
import org.welnovel.messenger.UserConfig
import java.io.File

/**
 * The app-side bookkeeping of mini programs (web apps that run in their own task): which ones are
 * running and which is on top, the one being opened, the one sharing its video, the recently used
 * list per account, icon caches, the links that name a mini program, and launching or closing one
 * through the notifications its activity listens to.
 *
 * A mini program link is `webapp://<kind>?appid=<id>` (optionally with name, icon and path), or an
 * http(s) link with an `appid` (or `appId`) query parameter.
 */
object MiniProgramUtils {

    private const val PREFS = "miniprogram"
    private const val MAX_RECENT = 20
    private const val ACTIVITY_CLASS = "org.welnovel.ui.miniProgram.activity.MiniProgramActivity"
    private const val APP_ID_KEY = "app_id_key_"
    private const val APP_NAME_KEY = "app_name_key_"
    private const val APP_ICON_KEY = "app_icon_key_"
    private const val APP_ICON_URL_KEY = "app_icon_url_key_"
    private const val APP_NEED_RELAUNCH = "app_need_relaunch"

    private val gson = Gson()

    /** Running mini programs, oldest first; the last one is on top. */
    private val tasks = LinkedHashMap<String, MiniProgramObject>()
    private val iconCache = LruCache<String, Bitmap>(32)
    private val relaunching = HashSet<String>()

    private var currentAppId: String = ""
    private var currentMiniProgram: MiniProgramObject? = null
    private var videoSharingAppId: String = ""
    private var sdkOpened = false
    private var sdkOpenedUserId = 0
    private var pendingGame = false
    private var pendingGameAppId: String = ""
    private var needRefresh = false
    private var mainAppDetached = false
    private var useLocalApp = false

    @JvmStatic
    var floatingVisible = false
        private set

    @JvmStatic
    var dropdownMode = true
        private set

    /** Whether the recent list shows in the chats' pull-down header. */
    var showRecent = true

    /** Whether the account has any recently used mini program. */
    var hasRecentApps = false

    @JvmStatic
    var miniProgramSwitch = true
        private set

    // region running state

    @JvmStatic
    fun setSdkOpened(opened: Boolean, userId: Int) {
        sdkOpened = opened
        sdkOpenedUserId = if (opened) userId else 0
    }

    @JvmStatic
    fun isSdkOpened(): Boolean = sdkOpened

    /** The mini program being opened or shown: it becomes the top task. */
    @JvmStatic
    fun setCurrentAppId(appId: String) {
        currentAppId = appId
        if (appId.isNotEmpty()) {
            val known = tasks.remove(appId) ?: MiniProgramObject(appId = appId)
            tasks[appId] = known
        }
    }

    @JvmStatic
    fun setCurrentMiniProgram(current: MiniProgramObject?) {
        currentMiniProgram = current
        if (current != null && current.appId.isNotEmpty()) {
            tasks.remove(current.appId)
            tasks[current.appId] = current
        }
    }

    @JvmStatic
    fun getCurrentMiniProgram(): MiniProgramObject? = currentMiniProgram

    @JvmStatic
    fun getVideoSharingAppId(): String = videoSharingAppId

    @JvmStatic
    fun setVideoSharingAppId(appId: String?) {
        videoSharingAppId = appId ?: ""
    }

    /** Reports which app was shown ("userId,groupId[,betaType]"); kept as the last shown. */
    @JvmStatic
    fun reportShowApp(showApp: String) {
        ApplicationLoader.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit().putString("last_show_app", showApp).apply()
    }

    @JvmStatic
    fun removeTask(appId: String?) {
        if (appId == null) return
        tasks.remove(appId)
        if (currentAppId == appId) {
            currentAppId = tasks.keys.lastOrNull() ?: ""
            currentMiniProgram = tasks[currentAppId]
        }
    }

    @JvmStatic
    fun isTaskRunning(context: Context?, appId: String?): Boolean = appId != null && tasks.containsKey(appId)

    @JvmStatic
    fun setNeedRefresh(refresh: Boolean) {
        needRefresh = refresh
    }

    @JvmStatic
    fun isNeedRefresh(): Boolean = needRefresh

    @JvmStatic
    fun getTopMiniAppId(): String? = tasks.keys.lastOrNull()

    @JvmStatic
    fun getTopAppId(): String? = getTopMiniAppId()

    @JvmStatic
    fun getTopMiniApp(): MiniProgramObject? = tasks.values.lastOrNull()

    @JvmStatic
    fun getAppInTop(): MiniProgramObject? = getTopMiniApp()

    /** The app being opened (or last opened). */
    @JvmStatic
    fun getPendingAppId(): String = currentAppId

    @JvmStatic
    fun getPendingAppName(): String = currentAppId

    @JvmStatic
    fun hasPendingGame(): Boolean = pendingGame && pendingGameAppId.isNotEmpty()

    @JvmStatic
    fun getPendingGameAppId(): String = pendingGameAppId

    @JvmStatic
    fun setPendingGame(pending: Boolean) {
        pendingGame = pending
        if (!pending) pendingGameAppId = ""
    }

    @JvmStatic
    fun setPendingGame(appId: String) {
        pendingGameAppId = appId
        pendingGame = appId.isNotEmpty()
    }

    @JvmStatic
    fun isMainAppDetached(): Boolean = mainAppDetached

    @JvmStatic
    fun setMainAppDetached(detached: Boolean) {
        mainAppDetached = detached
    }

    /** Whether this app's process is in the foreground. */
    @JvmStatic
    fun isMainAppActive(context: Context?): Boolean {
        val ctx = context ?: return false
        val am = ctx.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager ?: return false
        val pid = Process.myPid()
        return am.runningAppProcesses?.any {
            it.pid == pid && it.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE
        } ?: false
    }

    /** Whether the messenger itself (not only a mini program's task) is running. */
    @JvmStatic
    fun isPotatoRunning(context: Context): Boolean = !mainAppDetached || isMainAppActive(context)

    @JvmStatic
    fun getUseLocalApp(): Boolean = useLocalApp

    @JvmStatic
    fun setUseLocalApp(local: Boolean) {
        useLocalApp = local
    }

    /** Marks the app to start anew (its navigation reset) on its next launch. */
    @JvmStatic
    fun prepareRelaunch(appId: String) {
        relaunching.add(appId)
        removeTask(appId)
    }

    /** Asks the app's activity to close it (its activity listens for CLOSE_CURRENT_APP). */
    @JvmStatic
    fun closeApp(appId: String?) {
        if (appId.isNullOrEmpty()) return
        NotificationCenter.getInstance(UserConfig.selectedAccount)
            .postNotificationName(NotificationCenter.CLOSE_CURRENT_APP, appId)
        removeTask(appId)
    }

    @JvmStatic
    fun closeTopMiniProgram() {
        getTopMiniAppId()?.let { closeApp(it) }
    }

    @JvmStatic
    fun setFloatingVisible(visible: Boolean) {
        floatingVisible = visible
    }

    @JvmStatic
    fun setDropdownMode(dropdown: Boolean) {
        dropdownMode = dropdown
    }

    /** Turns the mini program entry (search and pull-down header) on or off, and tells the header. */
    @JvmStatic
    fun updateMiniProgramSwitch(enabled: Boolean) {
        miniProgramSwitch = enabled
        NotificationCenter.getInstance(UserConfig.selectedAccount)
            .postNotificationName(NotificationCenter.miniProgramSwitchChanged, enabled)
    }

    // endregion

    // region icons

    @JvmStatic
    fun getCachedIcon(appId: String): Bitmap? = iconCache.get(appId)

    @JvmStatic
    fun cacheIcon(appId: String, icon: Bitmap) {
        iconCache.put(appId, icon)
    }

    @JvmStatic
    fun getAppIcon(appId: String): Bitmap? = iconCache.get(appId)

    /** Loads the app's icon from its url into the icon cache. */
    @JvmStatic
    fun cacheAppIcon(context: Context, info: MiniProgramObject) {
        if (info.iconUrl.isEmpty()) return
        try {
            Glide.with(context.applicationContext).asBitmap().load(info.iconUrl)
                .into(object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        cacheIcon(info.appId, resource)
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {}
                })
        } catch (e: Exception) {
            FileLog.e(e)
        }
    }

    // endregion

    // region links

    @JvmStatic
    fun isMiniProgramUrl(url: String?): Boolean = parseMiniProgramUrl(url) != null

    @JvmStatic
    fun isMiniProgramLink(url: String?): Boolean = isMiniProgramUrl(url)

    /** The mini program a link names, or null when it names none. */
    @JvmStatic
    fun parseMiniProgramUrl(url: String?): MiniProgramObject? {
        if (url.isNullOrEmpty()) return null
        val uri = try {
            Uri.parse(url)
        } catch (e: Exception) {
            return null
        }
        val scheme = uri.scheme?.lowercase() ?: return null
        if (scheme != "webapp" && scheme != "http" && scheme != "https") return null
        if (uri.isOpaque) return null
        val appId = uri.getQueryParameter("appid") ?: uri.getQueryParameter("appId") ?: return null
        if (appId.isEmpty()) return null
        return MiniProgramObject(
            appId = appId,
            name = uri.getQueryParameter("name") ?: "",
            iconUrl = uri.getQueryParameter("icon") ?: "",
            icon = "",
            miniProgramUrl = url,
            navKey = uri.getQueryParameter("path") ?: "",
            shouldOpenNavigation = false
        )
    }

    @JvmStatic
    fun parseLink(url: String?): MiniProgramObject? = parseMiniProgramUrl(url)

    /** Opens a link that names a mini program; false when it names none. [from] is the source code. */
    @JvmStatic
    fun handleMiniProgramUrl(activity: Activity?, url: String?, from: Int): Boolean {
        val info = parseMiniProgramUrl(url) ?: return false
        openMiniProgram(info)
        return true
    }

    /** Opens the link in the running app: its activity shows it (openMiniProgramUrl). */
    @JvmStatic
    fun openUrlIntent(context: Context?, url: String) {
        NotificationCenter.getInstance(UserConfig.selectedAccount)
            .postNotificationName(NotificationCenter.openMiniProgramUrl, url)
    }

    /** As [openUrlIntent], doing nothing for an empty link. */
    @JvmStatic
    fun openUrlIntentSafe(context: Context?, url: String?) {
        if (url.isNullOrEmpty()) return
        try {
            openUrlIntent(context, url)
        } catch (e: Exception) {
            FileLog.e(e)
        }
    }

    /** Opens the link once the messenger is shown again: the top app moves to the back first. */
    @JvmStatic
    fun openUrlAndSetPending(context: Context?, url: String) {
        NotificationCenter.getInstance(UserConfig.selectedAccount)
            .postNotificationName(NotificationCenter.miniProgramMoveToBack)
        openUrlIntentSafe(context, url)
    }

    // endregion

    // region launching

    /** The intent that starts the app's activity. */
    @JvmStatic
    fun buildLaunchIntent(context: Context, info: MiniProgramObject): Intent {
        val intent = Intent()
        intent.setClassName(context, ACTIVITY_CLASS)
        intent.putExtra(APP_ID_KEY, info.appId)
        intent.putExtra(APP_NAME_KEY, info.name)
        intent.putExtra(APP_ICON_KEY, info.icon)
        intent.putExtra(APP_ICON_URL_KEY, info.iconUrl)
        intent.putExtra(APP_NEED_RELAUNCH, relaunching.remove(info.appId) || info.shouldOpenNavigation)
        intent.putExtra(WebAppFragment.APP_URL_KEY, info.miniProgramUrl)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
        return intent
    }

    /** Opens the app in its own activity (the web-app host, at its address), and records it as recently used. */
    @JvmStatic
    fun openMiniProgram(info: MiniProgramObject) {
        notifyMiniProgramOpened(info)
        val context = ApplicationLoader.applicationContext
        context.startActivity(buildLaunchIntent(context, info))
    }

    /** Records the app as the most recently used one and tells its listeners. */
    @JvmStatic
    fun notifyMiniProgramOpened(info: MiniProgramObject) {
        val account = UserConfig.selectedAccount
        val recent = ArrayList(loadMiniProgramObjects(account))
        recent.removeAll { it.appId == info.appId }
        recent.add(0, info)
        while (recent.size > MAX_RECENT) recent.removeAt(recent.size - 1)
        saveMiniProgramObjects(account, recent)
        NotificationCenter.getInstance(account).postNotificationName(NotificationCenter.miniProgramOpened, info)
        NotificationCenter.getInstance(0).postNotificationName(NotificationCenter.recentAppsUpdated)
    }

    /** Back from a screen the app opened: the app's task comes to the front again. */
    @JvmStatic
    fun returnToMiniProgram(activity: Activity?, appId: String?) {
        if (activity == null || appId.isNullOrEmpty()) return
        val info = tasks[appId] ?: MiniProgramObject(appId = appId)
        try {
            activity.startActivity(buildLaunchIntent(activity, info))
        } catch (e: Exception) {
            FileLog.e(e)
        }
    }

    /** Closes a screen opened for an app, leaving the app's own task in front. */
    @JvmStatic
    fun finishActivity(activity: Activity?) {
        activity ?: return
        val top = getTopMiniAppId()
        if (top != null) {
            returnToMiniProgram(activity, top)
        }
    }

    /** Prepares the game center page: the key names the app and user it loads for. */
    @JvmStatic
    fun setupWebAppFragment(loadKey: String) {
        ApplicationLoader.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit().putString("web_app_load_key", loadKey).apply()
    }

    /** Pins a launcher shortcut that opens the app. */
    @JvmStatic
    fun installShortcut(context: Context?, info: MiniProgramObject?) {
        if (context == null || info == null || info.appId.isEmpty()) return
        if (Build.VERSION.SDK_INT < 26) return
        val manager = context.getSystemService(ShortcutManager::class.java) ?: return
        if (!manager.isRequestPinShortcutSupported) return
        val icon = getCachedIcon(info.appId)
        val shortcut = ShortcutInfo.Builder(context, "miniprogram_" + info.appId)
            .setShortLabel(if (info.name.isNotEmpty()) info.name else info.appId)
            .setIntent(buildLaunchIntent(context, info).setAction(Intent.ACTION_VIEW))
            .setIcon(if (icon != null) Icon.createWithBitmap(icon) else Icon.createWithResource(context, context.applicationInfo.icon))
            .build()
        try {
            manager.requestPinShortcut(shortcut, null)
        } catch (e: Exception) {
            FileLog.e(e)
        }
    }

    @JvmStatic
    fun addToHomeScreen(context: Context?, info: MiniProgramObject?) = installShortcut(context, info)

    // endregion

    // region stored lists and app data

    private fun prefs() = ApplicationLoader.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    /** The recently used apps of the account, most recent first. */
    fun loadMiniProgramObjects(account: Int): List<MiniProgramObject> {
        val json = prefs().getString("recent_$account", null) ?: return emptyList()
        return try {
            gson.fromJson<List<MiniProgramObject>>(json, object : TypeToken<List<MiniProgramObject>>() {}.type) ?: emptyList()
        } catch (e: Exception) {
            emptyList()
        }
    }

    fun saveMiniProgramObjects(account: Int, list: List<MiniProgramObject>?) {
        val items = list ?: emptyList()
        prefs().edit().putString("recent_$account", gson.toJson(items)).apply()
        hasRecentApps = items.isNotEmpty()
    }

    /** The account's app list as last fetched. */
    fun loadMiniProgramInfos(account: Int): List<MiniProgramAppInfo> {
        val json = prefs().getString("apps_$account", null) ?: return emptyList()
        return try {
            gson.fromJson<List<MiniProgramAppInfo>>(json, object : TypeToken<List<MiniProgramAppInfo>>() {}.type) ?: emptyList()
        } catch (e: Exception) {
            emptyList()
        }
    }

    fun saveMiniProgramInfos(account: Int, list: List<MiniProgramAppInfo>?) {
        prefs().edit().putString("apps_$account", gson.toJson(list ?: emptyList<MiniProgramAppInfo>())).apply()
    }

    /** The app's own folder of that kind ("storage": what its pages keep). */
    fun appDir(kind: String, appId: String): File =
        File(File(ApplicationLoader.applicationContext.filesDir, "miniprogram/$kind"), appId)

    /** Deletes the app's cached files (downloaded pages and pictures). */
    @JvmStatic
    fun cleanAppCache(appId: String?) {
        if (appId.isNullOrEmpty()) return
        iconCache.remove(appId)
        File(ApplicationLoader.applicationContext.cacheDir, "miniprogram/$appId").deleteRecursively()
        appDir("cache", appId).deleteRecursively()
    }

    @JvmStatic
    fun removeAppCache(appId: String?) = cleanAppCache(appId)

    /** Deletes what the app stored for itself, and drops it from the recent list. */
    @JvmStatic
    fun deleteAppData(appId: String?) {
        if (appId.isNullOrEmpty()) return
        appDir("storage", appId).deleteRecursively()
        val account = UserConfig.selectedAccount
        val recent = loadMiniProgramObjects(account).filter { it.appId != appId }
        saveMiniProgramObjects(account, recent)
    }

    @JvmStatic
    fun removeAppStorage(appId: String?) {
        if (appId.isNullOrEmpty()) return
        appDir("storage", appId).deleteRecursively()
    }

    // endregion
}
