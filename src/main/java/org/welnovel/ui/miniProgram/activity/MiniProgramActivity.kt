/*
 * Hosts one mini program inside a web-app activity. It reads the app's id, name, icon and flags
 * from launch extras, reports the opening, supplies the page fragment, and then reacts to app-wide
 * notifications on the current account's NotificationCenter. Those notifications drive closing or
 * backgrounding the task, the share menu popup, the floating window, screen orientation,
 * screenshot blocking, and hand-offs to the host app; a hand-off starts the host's launch intent
 * and then posts a follow-up notification. The floatingShown flag tracks the floating-window state
 * and is kept in step with FloatWindowManager on create, resume, pause and change notifications.
 * Camera and microphone requests from the page pass through onPermissionRequest, a confirmation
 * dialog and permissionLauncher. Observers and a close broadcast receiver are registered in
 * onCreate and removed in onDestroy, so each instance acts only while it exists.
 */
package org.welnovel.ui.miniProgram.activity

import android.app.ActivityManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.View
import android.view.WindowManager
import android.webkit.PermissionRequest
import android.webkit.WebView
import android.widget.Toast

import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.Keep
import androidx.core.content.ContextCompat

import com.gen.mh.webapp_extensions.activities.WebAppActivity
import com.gen.mh.webapps.listener.IWebViewCallbackExtension
import com.mh.live_extensions.WebAppFragment
import com.tencent.shadow.core.runtime.PluginPartInfoManager
import com.tencent.shadow.core.runtime.ShadowApplication
import com.tencent.shadow.core.runtime.UriConverter

import plugin.miniprogram.app.R

import org.welnovel.messenger.ApplicationLoader
import org.welnovel.messenger.FileLog
import org.welnovel.messenger.UserConfig
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.NotificationCenter
import org.welnovel.messenger.MessagesController2
import org.welnovel.messenger.LocaleController
import org.welnovel.ui.ActionBar.Theme2
import org.welnovel.ui.miniProgram.ShareMenuPopup
import org.welnovel.ui.miniProgram.MiniProgramObject
import org.welnovel.ui.miniProgram.MiniProgramUtils
import org.welnovel.ui.miniProgram.MiniProgramApi
import org.welnovel.ui.floating.FloatWindowManager
import org.welnovel.messenger.browser.BrowserUtils
import org.welnovel.messenger.config.AppConfig
import org.welnovel.ui.ActionBar.AlertDialog2

/**
 * Implements NotificationCenterDelegate to receive the ids subscribed in onCreate through
 * didReceivedNotification. Implements IWebViewCallbackExtension so that
 * getWebViewExtensionCallback can hand this same object to the base class for its web view
 * callback overrides.
 */
open class MiniProgramActivity : WebAppActivity(), NotificationCenter.NotificationCenterDelegate,
    IWebViewCallbackExtension {

    /**
     * Id of the hosted mini program, read from APP_ID_KEY and left empty when the extra is
     * missing. Most notification branches compare the ids they carry against this value, so each
     * open instance reacts only to its own app.
     */
    protected var appId = ""
    private var appName = ""
    private var appIcon = ""
    private var appIconUrl = ""
    private var groupId = ""
    /**
     * Optional extra that is appended to the open report only when it is not empty.
     */
    private var bateType = ""

    /**
     * Comes from APP_CAN_SHARE_AND_FLOATING_KEY and defaults to true. When it is false, the menu's
     * share and floating items show an error toast instead of acting.
     */
    private var shareAndFloatingEnabled = true
    private var shareMenu: ShareMenuPopup? = null
    /**
     * True while FloatWindowManager holds this app as a floating window. It is computed in
     * onCreate, recomputed on floatingWindowChanged, and set by the insert and remove paths. It
     * chooses the floating item's label and whether that item adds or removes the window.
     */
    private var floatingShown = false
    private var isFullscreen = false
    /**
     * Taken from the third argument of a menu notification when one is present, and forwarded
     * unchanged with the share notifications and game hand-offs.
     */
    private var canShareAndFloat = false
    /**
     * Filled, together with pendingAction, by requestFloatingPermission before the overlay
     * permission dialog opens. showFloatingWindow consumes it once permission exists, and
     * restorePendingFloating always clears both.
     */
    private var pendingObject: MiniProgramObject? = null
    private var pendingAction = ""
    /**
     * Read from APP_NEED_RELAUNCH. It is passed as shouldOpenNavigation in the MiniProgramObjects
     * built for FloatWindowManager and MiniProgramUtils, and the close path later reads that flag
     * back from the top mini app to choose between finishing and moving to the back.
     */
    private var needRelaunch = false

    /**
     * Created on first registration and unregistered in onDestroy; it is never set back to null.
     */
    private var closeReceiver: CloseActivityReceiver? = null

    // 是否从游戏中心打开
    private var fromGameCenter = false

    // 多账号支持：获取当前账号ID
    private val accountId: Int = UserConfig.selectedAccount

    // 统一的权限请求启动器，用于主动弹窗申请摄像头/录音权限
    private val pendingRequests = ArrayList<PermissionRequest>()
    /**
     * Registered in a field initializer, so the launcher exists before the activity starts, as the
     * AndroidX result API requires. The callback receives a map from each requested permission to
     * whether it was granted, and answers every WebView request that onPermissionRequest queued in
     * pendingRequests.
     */
    val permissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { result ->
        val processed = ArrayList(pendingRequests)
        // Works on a snapshot so that requests queued while this loop runs are neither answered
        // with a result they did not ask for nor dropped.
        for (request in processed) {
            val grantedResources = ArrayList<String>()
            // Only audio and video capture are mapped. Any other resource the page asked for is
            // never included in the grant.
            for (resource in request.getResources()) {
                if (resource == PermissionRequest.RESOURCE_AUDIO_CAPTURE) {
                    if (result[android.Manifest.permission.RECORD_AUDIO] == true) {
                        grantedResources.add(PermissionRequest.RESOURCE_AUDIO_CAPTURE)
                    }
                } else if (resource == PermissionRequest.RESOURCE_VIDEO_CAPTURE) {
                    if (result[android.Manifest.permission.CAMERA] == true) {
                        grantedResources.add(PermissionRequest.RESOURCE_VIDEO_CAPTURE)
                    }
                }
            }
            // Grants the allowed subset, which is an empty array when everything was refused.
            // Example: a request for audio and video, with RECORD_AUDIO true and CAMERA false in
            // the result, becomes grant of AUDIO_CAPTURE alone.
            request.grant(grantedResources.toTypedArray())
        }
        // Removes only the snapshot taken above; anything added in the meantime stays queued for
        // the next result.
        pendingRequests.removeAll(processed)
    }
    /**
     * Client user id of accountId, fixed at construction. It is declared after accountId, so that
     * field is already set here. It is used in the open report and in both setSdkOpened calls.
     */
    private val userId: Int = UserConfig.getInstance(accountId).getClientUserId()

    /**
     * Checks run in this order: a null url, links BrowserUtils supports, non-http(s) schemes, and
     * finally the interface default for plain web addresses. Returning true means the web view
     * does not load the url itself.
     */
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        // With no url there is nothing to route, so the decision is left to the web view.
        if (url == null) {
            return false
        }

        // 检查是否是支持的链接
        if (BrowserUtils.isSupportedUrl(url, null)) {
            // Supported links open through BrowserUtils instead of inside this page.
            BrowserUtils.openUrl(this, url)
            return true
        }

        // Any other scheme, for example mailto:, is handed to the system as an ACTION_VIEW intent
        // built with UriConverter.parse.
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            try {
                val intent =
                    Intent(Intent.ACTION_VIEW, UriConverter.parse(url))
                startActivity(intent)
            } catch (e: Exception) {
                // startActivity throws when no installed app handles the intent; that failure
                // becomes a NoInstall toast instead of a crash.
                Toast.makeText(
                    this,
                    LocaleController.getString("NoInstall", R.string.NoInstall),
                    Toast.LENGTH_LONG
                ).show()
            }
            // Returns true on both success and failure, so the web view never tries to load the
            // custom scheme.
            return true
        }
        // http and https urls fall to the IWebViewCallbackExtension default; the explicit super
        // qualifier selects the interface over WebAppActivity.
        return super<IWebViewCallbackExtension>.shouldOverrideUrlLoading(view, url)
    }

    override fun ignorSslError(): Boolean {
        // 不忽略SSL错误
        return false
    }

    /**
     * Returns this activity, so the base class receives the overrides in this class as its
     * extension callback.
     */
    override fun getWebViewExtensionCallback(): IWebViewCallbackExtension {
        return this
    }

    /** The app's page: the mini program fragment with its plug-ins, started with this app's id. */
    override fun createMainFragment(): WebAppFragment = MiniProgramFragment().apply {
        arguments = Bundle().apply { putString(MiniProgramFragment.APP_ID_KEY, appId) }
    }

    /**
     * Every extra is read before super.onCreate, so appId and the other fields are already set
     * when the base class runs its own setup. The notification observers, the close receiver and
     * the SDK-open flag come after it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        val intent = intent
        if (intent != null) {
            if (intent.hasExtra(APP_ID_KEY)) {
                // getStringExtra can return null, and the elvis fallback keeps the field as an
                // empty string.
                appId = intent.getStringExtra(APP_ID_KEY) ?: ""
            }
            if (intent.hasExtra(GROUP_ID_KEY)) {
                groupId = intent.getStringExtra(GROUP_ID_KEY) ?: ""
            }
            if (intent.hasExtra(BATE_TYPE_KEY)) {
                bateType = intent.getStringExtra(BATE_TYPE_KEY) ?: ""
            }
            if (intent.hasExtra(APP_CAN_SHARE_AND_FLOATING_KEY)) {
                shareAndFloatingEnabled =
                    intent.getBooleanExtra(APP_CAN_SHARE_AND_FLOATING_KEY, true)
            }
            // Name and icon are taken only as a pair. If either is missing, appName stays empty
            // and the task description is not changed.
            if (intent.hasExtra(APP_NAME_KEY) && intent.hasExtra(APP_ICON_KEY)) {
                appName = intent.getStringExtra(APP_NAME_KEY) ?: ""
                appIcon = intent.getStringExtra(APP_ICON_KEY) ?: ""
                // The parameter names the app id, but it is passed the local field, so it is the
                // id read just above.
                updateTaskDescription(appName, appId, appIcon)
            }

            // This value feeds the menu header icon and the objects given to FloatWindowManager on
            // resume and pause; it is not used in the onCreate floating check below.
            if (intent.hasExtra(APP_ICON_URL_KEY)) {
                appIconUrl = intent.getStringExtra(APP_ICON_URL_KEY) ?: ""
            }

            // A missing extra leaves needRelaunch false.
            if (intent.hasExtra(APP_NEED_RELAUNCH)) {
                needRelaunch = intent.getBooleanExtra(APP_NEED_RELAUNCH, false)
            }

            // 检查是否已经是悬浮窗
            floatingShown = FloatWindowManager.containsFloating(
                MiniProgramObject(
                    appId = appId,
                    name = appName,
                    icon = appIcon,
                    iconUrl = "",
                    miniProgramUrl = "",
                    navKey = "",
                    shouldOpenNavigation = needRelaunch
                )
            )

            // 是否从游戏中心打开
            if (intent.hasExtra("fromGameCenter")) {
                // The extra key is a literal, not one of the companion constants.
                fromGameCenter = intent.getBooleanExtra("fromGameCenter", false)
            }
        }

        // Runs after the extras are read, because the report is built from userId, groupId and
        // bateType.
        reportOpenedApp()
        super.onCreate(savedInstanceState)

        // 多账号支持：注册所有通知监听器，使用 accountId 参数
        NotificationCenter.getInstance(accountId).addObserver(
            this as NotificationCenter.NotificationCenterDelegate,
            NotificationCenter.pauseMiniProgramVideo
        )
        // Each id subscribed here is removed in onDestroy, one for one. When adding or dropping an
        // id, change both lists and the matching branch in didReceivedNotification.
        NotificationCenter.getInstance(accountId).addObserver(
            this as NotificationCenter.NotificationCenterDelegate,
            NotificationCenter.closeMiniProgramApp
        )
        // postAuthParams posts this same id on the same account, so relaunchForAuth also reaches
        // this activity, and every other subscribed instance, through the backgrounding branch.
        NotificationCenter.getInstance(accountId).addObserver(
            this as NotificationCenter.NotificationCenterDelegate,
            NotificationCenter.miniProgramAuth
        )
        NotificationCenter.getInstance(accountId).addObserver(
            this as NotificationCenter.NotificationCenterDelegate,
            NotificationCenter.miniProgramMoveToBack
        )
        NotificationCenter.getInstance(accountId).addObserver(
            this as NotificationCenter.NotificationCenterDelegate,
            NotificationCenter.showMiniProgramMenu
        )
        // The page's more button asks for the menu with the share data it has (APP_OPEN_REQUEST) or, with
        // none yet, through the share info the service answers (miniProgramNotification): the same arguments.
        NotificationCenter.getInstance(accountId).addObserver(
            this as NotificationCenter.NotificationCenterDelegate,
            NotificationCenter.APP_OPEN_REQUEST
        )
        NotificationCenter.getInstance(accountId).addObserver(
            this as NotificationCenter.NotificationCenterDelegate,
            NotificationCenter.miniProgramNotification
        )
        NotificationCenter.getInstance(accountId).addObserver(
            this as NotificationCenter.NotificationCenterDelegate,
            NotificationCenter.miniProgramRefresh
        )
        NotificationCenter.getInstance(accountId).addObserver(
            this as NotificationCenter.NotificationCenterDelegate,
            NotificationCenter.miniProgramPayResult
        )
        NotificationCenter.getInstance(accountId).addObserver(
            this as NotificationCenter.NotificationCenterDelegate,
            NotificationCenter.finishActivityByName
        )
        NotificationCenter.getInstance(accountId).addObserver(
            this as NotificationCenter.NotificationCenterDelegate,
            NotificationCenter.miniProgramOpened
        )
        NotificationCenter.getInstance(accountId).addObserver(
            this as NotificationCenter.NotificationCenterDelegate,
            NotificationCenter.floatingWindowChanged
        )
        NotificationCenter.getInstance(accountId).addObserver(
            this as NotificationCenter.NotificationCenterDelegate,
            NotificationCenter.miniProgramUpdated
        )
        // The pending-game branch of closeMiniProgramApp posts this id, which leads back to
        // relaunchForUrl in any subscribed instance.
        NotificationCenter.getInstance(accountId).addObserver(
            this as NotificationCenter.NotificationCenterDelegate,
            NotificationCenter.openMiniProgramUrl
        )
        NotificationCenter.getInstance(accountId).addObserver(
            this as NotificationCenter.NotificationCenterDelegate,
            NotificationCenter.miniProgramAuthRelaunch
        )
        NotificationCenter.getInstance(accountId).addObserver(
            this as NotificationCenter.NotificationCenterDelegate,
            NotificationCenter.closeMiniProgram
        )
        NotificationCenter.getInstance(accountId).addObserver(
            this as NotificationCenter.NotificationCenterDelegate,
            NotificationCenter.miniProgramStatusChanged
        )
        NotificationCenter.getInstance(accountId).addObserver(
            this as NotificationCenter.NotificationCenterDelegate,
            NotificationCenter.toggleMiniProgramFloating
        )
        NotificationCenter.getInstance(accountId).addObserver(
            this as NotificationCenter.NotificationCenterDelegate,
            NotificationCenter.requestFloatingPermission
        )
        NotificationCenter.getInstance(accountId).addObserver(
            this as NotificationCenter.NotificationCenterDelegate,
            NotificationCenter.screenOrientationPortrait
        )
        NotificationCenter.getInstance(accountId).addObserver(
            this as NotificationCenter.NotificationCenterDelegate,
            NotificationCenter.screenOrientationLandscape
        )
        NotificationCenter.getInstance(accountId).addObserver(
            this as NotificationCenter.NotificationCenterDelegate,
            NotificationCenter.miniProgramFlagChanged
        )
        // Listens for the close action broadcast within this app; receiving it finishes the task.
        registerCloseReceiver()

        // The same check is repeated in onDestroy so that the flag set here is cleared there.
        val isSDKOpen =
            MessagesController2.getInstance(accountId).isSDKOpen(
                appId
            )
        // Opening from the game center counts as an SDK open even when isSDKOpen reports false.
        if (isSDKOpen || fromGameCenter) MiniProgramUtils.setSdkOpened(true, userId)
    }

    override fun onStart() {
        super.onStart()
    }

    /**
     * On each return to the foreground, announces the resume and records this app as the current
     * mini program before telling FloatWindowManager, which receives the same object as
     * MiniProgramUtils.
     */
    override fun onResume() {
        super.onResume()
        // Posted on the global instance, not the per-account one used elsewhere in this class.
        NotificationCenter.getGlobalInstance().postNotificationName(NotificationCenter.miniProgramResumed)
        MiniProgramUtils.setCurrentAppId(appId)
        val current = MiniProgramObject(
            appId = appId,
            name = appName,
            icon = appIcon,
            iconUrl = appIconUrl,
            miniProgramUrl = "",
            navKey = "",
            shouldOpenNavigation = needRelaunch
        )
        MiniProgramUtils.setCurrentMiniProgram(current)
        FloatWindowManager.onActivityResume(this, current)
        // When this app owns the shared video, the video view that floated out is put back into
        // the activity.
        if (appId == MiniProgramUtils.getVideoSharingAppId()) {
            mainFragment?.floatingVideoViewResetToActivity()
        }
    }

    override fun onPause() {
        super.onPause()
        // Mirrors onResume with an object built from the same fields.
        FloatWindowManager.onActivityPause(
            this,
            MiniProgramObject(
                appId = appId,
                name = appName,
                icon = appIcon,
                iconUrl = appIconUrl,
                miniProgramUrl = "",
                navKey = "",
                shouldOpenNavigation = needRelaunch
            )
        )
    }

    /**
     * Builds a comma-separated report of userId and groupId, with bateType appended only when set.
     * Example: userId 42, groupId g1 and an empty bateType give 42,g1; with bateType 2 the report
     * is 42,g1,2. An empty groupId still leaves its comma, as in 42,.
     */
    private fun reportOpenedApp() {
        val showApp: StringBuilder = StringBuilder(userId.toString())
            .append(",")
            .append(groupId)
        if ("" != bateType) {
            showApp.append(",")
                .append(bateType)
        }
        MiniProgramUtils.reportShowApp(showApp.toString())
    }

    override fun onPanelClosed(featureId: Int, menu: Menu) {
        super.onPanelClosed(featureId, menu)
    }

    override fun onLowMemory() {
        super.onLowMemory()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    /**
     * Calls super first and then undoes what onCreate set up: observers, the close receiver and
     * the SDK-open flag. It also records the app as closed and drops its task entry.
     */
    override fun onDestroy() {
        super.onDestroy()
        // Same ids as in onCreate, removed from the same per-account instance.
        NotificationCenter.getInstance(accountId).removeObserver(
            this as NotificationCenter.NotificationCenterDelegate,
            NotificationCenter.pauseMiniProgramVideo
        )
        NotificationCenter.getInstance(accountId).removeObserver(
            this as NotificationCenter.NotificationCenterDelegate,
            NotificationCenter.closeMiniProgramApp
        )
        NotificationCenter.getInstance(accountId).removeObserver(
            this as NotificationCenter.NotificationCenterDelegate,
            NotificationCenter.miniProgramAuth
        )
        NotificationCenter.getInstance(accountId).removeObserver(
            this as NotificationCenter.NotificationCenterDelegate,
            NotificationCenter.miniProgramMoveToBack
        )
        NotificationCenter.getInstance(accountId).removeObserver(
            this as NotificationCenter.NotificationCenterDelegate,
            NotificationCenter.showMiniProgramMenu
        )
        NotificationCenter.getInstance(accountId).removeObserver(
            this as NotificationCenter.NotificationCenterDelegate,
            NotificationCenter.APP_OPEN_REQUEST
        )
        NotificationCenter.getInstance(accountId).removeObserver(
            this as NotificationCenter.NotificationCenterDelegate,
            NotificationCenter.miniProgramNotification
        )
        NotificationCenter.getInstance(accountId).removeObserver(
            this as NotificationCenter.NotificationCenterDelegate,
            NotificationCenter.miniProgramRefresh
        )
        NotificationCenter.getInstance(accountId).removeObserver(
            this as NotificationCenter.NotificationCenterDelegate,
            NotificationCenter.miniProgramPayResult
        )
        NotificationCenter.getInstance(accountId).removeObserver(
            this as NotificationCenter.NotificationCenterDelegate,
            NotificationCenter.finishActivityByName
        )
        NotificationCenter.getInstance(accountId).removeObserver(
            this as NotificationCenter.NotificationCenterDelegate,
            NotificationCenter.miniProgramOpened
        )
        NotificationCenter.getInstance(accountId).removeObserver(
            this as NotificationCenter.NotificationCenterDelegate,
            NotificationCenter.floatingWindowChanged
        )
        NotificationCenter.getInstance(accountId).removeObserver(
            this as NotificationCenter.NotificationCenterDelegate,
            NotificationCenter.miniProgramUpdated
        )
        NotificationCenter.getInstance(accountId).removeObserver(
            this as NotificationCenter.NotificationCenterDelegate,
            NotificationCenter.openMiniProgramUrl
        )
        NotificationCenter.getInstance(accountId).removeObserver(
            this as NotificationCenter.NotificationCenterDelegate,
            NotificationCenter.miniProgramAuthRelaunch
        )
        NotificationCenter.getInstance(accountId).removeObserver(
            this as NotificationCenter.NotificationCenterDelegate,
            NotificationCenter.closeMiniProgram
        )
        NotificationCenter.getInstance(accountId).removeObserver(
            this as NotificationCenter.NotificationCenterDelegate,
            NotificationCenter.miniProgramStatusChanged
        )
        NotificationCenter.getInstance(accountId).removeObserver(
            this as NotificationCenter.NotificationCenterDelegate,
            NotificationCenter.toggleMiniProgramFloating
        )
        NotificationCenter.getInstance(accountId).removeObserver(
            this as NotificationCenter.NotificationCenterDelegate,
            NotificationCenter.requestFloatingPermission
        )
        NotificationCenter.getInstance(accountId).removeObserver(
            this as NotificationCenter.NotificationCenterDelegate,
            NotificationCenter.screenOrientationPortrait
        )
        NotificationCenter.getInstance(accountId).removeObserver(
            this as NotificationCenter.NotificationCenterDelegate,
            NotificationCenter.screenOrientationLandscape
        )
        NotificationCenter.getInstance(accountId).removeObserver(
            this as NotificationCenter.NotificationCenterDelegate,
            NotificationCenter.miniProgramFlagChanged
        )
        // Runs on every destroy, including finishes from the close branches that already saved the
        // same id.
        MiniProgramApi.saveUserClosedApp(
            appId
        )
        // Clears MiniProgramUtils' task record for this app id.
        MiniProgramUtils.removeTask(appId)
        unregisterCloseReceiver()
        // Only the app that owns the shared video releases the video view.
        val sharingApp = appId == MiniProgramUtils.getVideoSharingAppId()
        if (sharingApp) {
            mainFragment?.releaseVideoView()
        }

        val isSDKOpen =
            MessagesController2.getInstance(accountId).isSDKOpen(
                appId
            )
        // Clears the flag that onCreate set, using the same two conditions.
        if (isSDKOpen || fromGameCenter) MiniProgramUtils.setSdkOpened(false, userId)
    }

    /**
     * Only the matching request code is handled. If overlay permission was granted in the settings
     * screen, the floating window is shown; a refusal leaves things unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 悬浮窗权限申请的请求码
        if (112 == requestCode) {
            // Only NullPointerException from this path is caught and ignored; other exceptions
            // still propagate.
            try {
                // 处理授权结果
                if (FloatWindowManager.hasOverlayPermission(this)) {
                    // 已经获得权限，显示悬浮窗
                    this.showFloatingWindow()
                    // Schedules hideFloatingWindowNow one second after the floating window is
                    // inserted.
                    AndroidUtilities.runOnUIThreadDelayed(
                        {
                            hideFloatingWindowNow()
                        }, 1000
                    )
                }
            } catch (npe: NullPointerException) {
            }
        }
    }

    private fun hideFloatingWindowNow() {
        FloatWindowManager.showFloatingWindow()
    }

    /**
     * Dispatches on the notification id. The branches for close, orientation and flag changes
     * compare the arguments with appId so that only the matching instance acts. Arguments are cast
     * without checks, so each poster must send the types and order read here.
     */
    override fun didReceivedNotification(id: Int, account: Int, vararg args: Any?) {
        if (id == NotificationCenter.miniProgramStatusChanged) {
            // 已注册，此处不做处理
        } else if (id == NotificationCenter.closeMiniProgram) {
            // Finishes and removes the task of every subscribed instance on this account, whatever
            // the arguments.
            finishTask()
        } else if (id == NotificationCenter.miniProgramRefresh) {
            // Only sets the flag; the refresh itself is done by whatever reads it.
            MiniProgramUtils.setNeedRefresh(true)
        } else if (id == NotificationCenter.pauseMiniProgramVideo) {
            // Pauses only if this app owns the shared video and its video view is showing.
            val sharingApp = appId == MiniProgramUtils.getVideoSharingAppId()
            if (sharingApp) {
                if (mainFragment?.showingVideoView() == true) {
                    mainFragment?.pauseVideo()
                }
            }
        } else if (id == NotificationCenter.closeMiniProgramApp) {
            // The first argument selects the mode. A Boolean means go to the desktop, a String
            // names an app to close, and no arguments means close whichever mini app is on top.
            if (args.isNotEmpty()) {
                if (args[0] is Boolean) {
                    val backToDesktop = args[0] as Boolean
                    // With true, only the instance whose app is on top records the close and moves
                    // its task to the back; the activity stays alive. With false, nothing happens.
                    if (backToDesktop) {
                        val miniAppOnTop = MiniProgramUtils.getTopMiniAppId()
                        if (miniAppOnTop == appId) {
                            MiniProgramApi.saveUserClosedApp(miniAppOnTop)
                            moveTaskToBack(true)
                        }
                    }
                } else {
                    // Any non-Boolean first argument is treated as the app id to close.
                    val miniAppId = args[0] as String
                    // Instances opened from the game center also close for any id with the
                    // gamecenter: prefix, even when it is not their own.
                    if (fromGameCenter && miniAppId.startsWith("gamecenter:")) {
                        finishTask()
                    }
                    // The named app records the close and removes its task.
                    if (miniAppId == appId) {
                        MiniProgramApi.saveUserClosedApp(appId)
                        finishTask()
                    }
                    // The video-sharing owner, when it is the named app, releases its video and
                    // clears the shared-video id.
                    if (miniAppId == appId && appId == MiniProgramUtils.getVideoSharingAppId()) {
                        // Releases the shared video before finishing and then clears the sharing
                        // id, so no other instance treats itself as the owner.
                        mainFragment?.releaseVideoView()
                        finishTask()
                        MiniProgramUtils.setVideoSharingAppId("")
                    }
                }
            } else {
                // Only the instance on top acts. A floating app is kept alive behind other tasks
                // unless the top app asked to open navigation, in which case it is finished; a
                // non-floating app is finished.
                val miniAppOnTop = MiniProgramUtils.getTopMiniAppId()
                if (miniAppOnTop == appId) {
                    MiniProgramApi.saveUserClosedApp(miniAppOnTop)
                    if (FloatWindowManager.containsFloatingById(miniAppOnTop)) {
                        val onTopMiniApp = MiniProgramUtils.getTopMiniApp()
                        val onTopMiniAppId = onTopMiniApp?.appId
                        // Both conditions come from MiniProgramUtils' top app. For example, a
                        // floating top app with shouldOpenNavigation false is moved to the back
                        // instead of being finished.
                        if (onTopMiniAppId == miniAppOnTop && onTopMiniApp?.shouldOpenNavigation == true) {
                            finishTask()
                        } else {
                            moveTaskToBack(true)
                        }
                    } else {
                        finishTask()
                    }
                    // The video owner releases its view and finishes, even when the floating
                    // branch above only moved it to the back.
                    if (appId == MiniProgramUtils.getVideoSharingAppId()) {
                        mainFragment?.releaseVideoView()
                        finishTask()
                    }
                }
                // Runs in every instance, whether or not it was on top. It starts a waiting game
                // whose task is not running and then always clears the pending flag, so each
                // pending game is tried at most once.
                if (MiniProgramUtils.hasPendingGame()) {
                    // A game that already has a running task is not restarted; only the pending
                    // flag is cleared.
                    if (!MiniProgramUtils.isTaskRunning(this, MiniProgramUtils.getPendingGameAppId())) {
                        MiniProgramUtils.getPendingGameAppId().apply {
                            MiniProgramUtils.removeTask(this)
                            // Builds a game url carrying the pending id as appid; the url is used
                            // only when the main app is detached.
                            val openInNewTab = "webapp://game?appid=$this"
                            // Without a detached main app, the main activity is brought up
                            // instead, and the url is not used.
                            if (!MiniProgramUtils.isMainAppDetached()) {
                                NotificationCenter.getInstance(accountId)
                                    .postNotificationName(NotificationCenter.openMainActivity)
                            } else {
                                // This activity also subscribes to openMiniProgramUrl, so the post
                                // arrives at relaunchForUrl.
                                NotificationCenter.getInstance(accountId).postNotificationName(
                                    NotificationCenter.openMiniProgramUrl,
                                    openInNewTab
                                )
                            }
                        }
                    }
                    MiniProgramUtils.setPendingGame(false)
                }
            }
        } else if (id == NotificationCenter.miniProgramAuth ||
            id == NotificationCenter.miniProgramMoveToBack
        ) {
            // Both ids background the task, which keeps the activity alive.
            moveTaskToBack(true)
        } else if (id == NotificationCenter.requestFloatingPermission) {
            // Expects a MiniProgramObject and a follow-up url string. Any cast or index failure is
            // logged and the dialog is not shown.
            try {
                pendingObject = args[0] as MiniProgramObject
                pendingAction = args[1] as String

                // If permission is granted and onActivityResult runs, showFloatingWindow restores
                // the stashed object.
                FloatWindowManager.showPermissionDialog(this)
            } catch (e: Exception) {
                FileLog.d("FloatWindowUtils.showPermissionReqDialog error:$e")
            }
        } else if (id == NotificationCenter.toggleMiniProgramFloating) {
            // When this app already floats, the notification is ignored, so it can only add a
            // window.
            if (floatingShown) {
                return
            }
            // Only the instance whose appId matches the object acts.
            val float = args[0] as MiniProgramObject
            if (float.appId == appId) {
                toggleFloating(float)
            }
        } else if (id == NotificationCenter.showMiniProgramMenu || id == NotificationCenter.APP_OPEN_REQUEST
            || id == NotificationCenter.miniProgramNotification) {
            // Handles the three menu request ids the same way. It needs recentApps and requester;
            // canShareAndFloat and showOfficialMenu are read only when more than two arguments
            // arrive, and the official menu is shown by default.
            if (args.isEmpty()) {
                return
            }
            val recentApps = args[0] as String
            val requester = args[1] as String

            var showOfficialMenu = true
            if (args.size > 2) {
                // Overwrites the field even when the menu then turns out not to be shown.
                canShareAndFloat = args[2] as Boolean
                showOfficialMenu = args[3] as Boolean
            }

            // The menu drawables live in static Theme2 fields, so the first request in the process
            // loads them all and later instances reuse them.
            if (Theme2.webShareFriendDrawable == null) {
                loadShareIcons()
            }
            // Built once per request and captured by the add-to-home and floating item listeners.
            val this_ =
                MiniProgramObject(appId, appName, appIconUrl, appIcon)
            // Drops the reference to any earlier popup without dismissing it when the main app is
            // detached or not active.
            if (MiniProgramUtils.isMainAppDetached() || !MiniProgramUtils.isMainAppActive(this)) {
                shareMenu = null
            }

            // first check if show official menu
            if (appId == requester) {
                // The requester's own instance shows nothing when showOfficialMenu is false.
                if (!showOfficialMenu) {
                    return
                }
                // Each request dismisses the previous popup and builds a new one, so items are
                // never added twice.
                if (shareMenu != null) {
                    shareMenu!!.dismiss()
                    shareMenu = null
                }
                // While the page shows an in-web video, this app becomes the video-sharing owner,
                // which the pause, resume and close paths check.
                if (mainFragment?.showingVideoViewInWeb() == true) {
                    MiniProgramUtils.setVideoSharingAppId(appId)
                }
                if (shareMenu == null) {
                    shareMenu = ShareMenuPopup(this)
                }

                // Running slot index for addItem. With the popup created, the order is: friends 0,
                // moments 1, add to home 2, empty placeholder 3, floating 4 (one of the two
                // variants), report 5, relaunch 6, copy link 7.
                var fCount = 0

                shareMenu?.let {
                    // Shares to friends.
                    shareMenu!!.addItem(
                        fCount, Triple(
                            LocaleController.getString("sendtofriends", R.string.sendtofriends),
                            Theme2.webShareFriendDrawable,
                            View.OnClickListener { v ->
                                if (!shareAndFloatingEnabled) {
                                    // Share is refused with a toast when the launch extra disabled
                                    // it; in that case the popup stays open.
                                    AndroidUtilities.showErrorToast(
                                        LocaleController.getString("MiniProgramNotSupportedShare", R.string.MiniProgramNotSupportedShare)
                                    )
                                } else {
                                    // A live main app receives the share notification directly;
                                    // otherwise the host app is relaunched and the same
                                    // notification id is forwarded through relaunchForGame.
                                    if (!MiniProgramUtils.isMainAppDetached() && MiniProgramUtils.isMainAppActive(this)) {
                                        NotificationCenter.getInstance(accountId).postNotificationName(
                                            NotificationCenter.shareMiniProgramToFriends,
                                            recentApps, canShareAndFloat
                                        )
                                    } else {
                                        relaunchForGame(requester, recentApps, canShareAndFloat, NotificationCenter.shareMiniProgramToFriends)
                                    }
                                    shareMenu?.dismiss()
                                }
                            })
                    )
                    // Advances the slot only after the item is added.
                    fCount++
                }
                shareMenu?.let {
                    // Same rules as the friends item, using the moments notification id.
                    shareMenu!!.addItem(
                        fCount, Triple(
                            LocaleController.getString("sendtomoments", R.string.sendtomoments),
                            Theme2.webShareMomentsDrawable,
                            View.OnClickListener { v ->
                                if (!shareAndFloatingEnabled) {
                                    AndroidUtilities.showErrorToast(
                                        LocaleController.getString("MiniProgramNotSupportedShare", R.string.MiniProgramNotSupportedShare)
                                    )
                                } else {
                                    if (!MiniProgramUtils.isMainAppDetached() && MiniProgramUtils.isMainAppActive(this)) {
                                        NotificationCenter.getInstance(accountId).postNotificationName(
                                            NotificationCenter.shareMiniProgramToMoments,
                                            recentApps, canShareAndFloat
                                        )
                                    } else {
                                        relaunchForGame(requester, recentApps, canShareAndFloat, NotificationCenter.shareMiniProgramToMoments)
                                    }
                                    shareMenu?.dismiss()
                                }
                            })
                    )
                    fCount++
                }
                shareMenu?.let {
                    // Adds a home-screen shortcut for this app through MiniProgramUtils, with no
                    // check of shareAndFloatingEnabled.
                    shareMenu!!.addItem(
                        fCount, Triple(
                            LocaleController.getString("AddToHome", R.string.AddToHome),
                            Theme2.webAddToDesktopDrawable,
                            View.OnClickListener { v ->
                                MiniProgramUtils.addToHomeScreen(this, this_)
                                shareMenu?.dismiss()
                            })
                    )
                    fCount++
                }

                // placeholder
                shareMenu?.let {
                    // Blank item with no listener that only takes up slot 3.
                    shareMenu!!.addItem(
                        fCount,
                        Triple(
                            "",
                            Theme2.transparent,
                            null
                        )
                    )
                    fCount++
                }

                // Without an in-web video, this item toggles the app's own floating window, and
                // its label depends on floatingShown at build time.
                if (mainFragment?.showingVideoViewInWeb() != true) {

                    // floating
                    shareMenu?.let {
                        shareMenu!!.addItem(
                            fCount,
                            Triple(
                                if (floatingShown) LocaleController.getString(
                                    "floatingCancel",
                                    R.string.floatingCancel
                                ) else LocaleController.getString("floating", R.string.floating),
                                Theme2.webShareFloatingDrawable,
                                View.OnClickListener { v ->
                                    if (!shareAndFloatingEnabled) {
                                        AndroidUtilities.showErrorToast(
                                            LocaleController.getString("MiniProgramNotSupportedFloating", R.string.MiniProgramNotSupportedFloating)
                                        )
                                    } else {
                                        if (!MiniProgramUtils.isMainAppDetached() && MiniProgramUtils.isMainAppActive(this)) {
                                            // A live main app goes through handleFloatingWindow,
                                            // which removes the window or checks overlay
                                            // permission before adding it.
                                            handleFloatingWindow(floatingShown, this_)
                                        } else {
                                            // With no live main app, removal happens here
                                            // directly, while adding first relaunches the host.
                                            if (floatingShown) {
                                                FloatWindowManager.removeFloating(this_)
                                                floatingShown = false
                                                dismissShareMenu()
                                            } else {
                                                relaunchForFloating(this_)
                                            }
                                        }
                                    }
                                })
                        )
                    }
                    // Sits outside the let block, so the slot advances even if the popup were
                    // null.
                    fCount++
                }
                if (mainFragment?.showingVideoViewInWeb() == true) {
                    // floating
                    shareMenu?.let {
                        // While an in-web video shows, this item floats the video view instead of
                        // the app.
                        shareMenu!!.addItem(
                            fCount,
                            Triple(
                                LocaleController.getString("floating", R.string.floating),
                                Theme2.webShareFloatingDrawable,
                                View.OnClickListener { v ->
                                    mainFragment?.floatingVideoView()
                                    shareMenu?.dismiss()
                                })
                        )
                        fCount++
                    }
                }
                // report
                shareMenu?.let {
                    // Asks the main app to show the report flow for requester, relaunching the
                    // host first when it is not live.
                    shareMenu!!.addItem(
                        fCount,
                        Triple(
                            LocaleController.getString("FeedbackAndReport", R.string.FeedbackAndReport),
                            Theme2.webReportDrawable,
                            View.OnClickListener { v ->
                                if (!MiniProgramUtils.isMainAppDetached() && MiniProgramUtils.isMainAppActive(this)) {
                                    NotificationCenter.getInstance(accountId).postNotificationName(
                                        NotificationCenter.reportMiniProgram,
                                        requester
                                    )
                                } else {
                                    relaunchWithAppId(requester)
                                }
                                shareMenu?.dismiss()
                            })
                    )
                    fCount++
                }

                // relaunch
                shareMenu?.let {
                    // Restarts this mini program: MiniProgramUtils prepares the relaunch, then a
                    // launch intent for the same app is started.
                    shareMenu!!.addItem(
                        fCount,
                        Triple(
                            LocaleController.getString("Relaunch", R.string.Relaunch),
                            Theme2.webRelaunchMiniProgramDrawable,
                            View.OnClickListener { v ->
                                MiniProgramUtils.prepareRelaunch(appId)
                                startActivity(
                                    MiniProgramUtils.buildLaunchIntent(
                                        this,
                                        MiniProgramObject(
                                            appId, appName, appIconUrl, appIcon
                                        )
                                    )
                                )
                                shareMenu?.dismiss()
                                // Clears the reference, so the next menu request starts a fresh
                                // popup.
                                shareMenu = null
                            })
                    )
                    fCount++
                }

                // copy link
                shareMenu?.let {
                    // Copies a fixed share link that ends in appId and confirms with a toast.
                    shareMenu!!.addItem(
                        fCount, Triple(
                            LocaleController.getString("CopyLink", R.string.CopyLink),
                            Theme2.webCopyLinkDrawable,
                            View.OnClickListener { v ->
                                AndroidUtilities.copyToClipboard("https://miniapp.example/startapp/$appId")
                                AndroidUtilities.showToast(
                                    LocaleController.getString(
                                        "CopySuccess",
                                        R.string.CopySuccess
                                    )
                                )
                                shareMenu?.dismiss()
                            })
                    )
                    fCount++
                }
                // The header uses the remote icon url and, when a local icon string came with the
                // launch, also the decoded bitmap.
                shareMenu?.setTitle(appName)
                shareMenu?.setIconUrl(appIconUrl)
                if (appIcon != "") {
                    val bmp =
                        AndroidUtilities.decodeBitmap(appIcon)
                    // Wraps the decoded bitmap without the Resources-aware constructor, so no
                    // screen density is applied.
                    val icon: Drawable = BitmapDrawable(bmp)
                    shareMenu?.setIcon(icon)
                }
                shareMenu?.show()
            }
        } else if (id == NotificationCenter.miniProgramAuthRelaunch) {
            // Forwards the auth parameters through the host app, which also backgrounds this task
            // through its own miniProgramAuth subscription.
            val authParams = args[0] as String
            relaunchForAuth(authParams)
        } else if (id == NotificationCenter.openMiniProgramUrl) {
            val openInNewTab = args[0] as String
            // Hands the url to the main app through relaunchForUrl.
            relaunchForUrl(openInNewTab)
        } else if (id == NotificationCenter.miniProgramPayResult) {
            val payResult = args[0] as String
            val appId_result = args[1] as String
            // The second argument is the app the pay result is for, and it is forwarded as given,
            // even when it is not this app.
            relaunchForPay(payResult, appId_result)
        } else if (id in arrayOf(NotificationCenter.screenOrientationPortrait, NotificationCenter.screenOrientationLandscape)) {
            // 屏幕方向变化，通知 mainFragment
            val isLandscape = id == NotificationCenter.screenOrientationLandscape
            // Passes true for landscape and false for portrait.
            mainFragment?.screenOrientationChange(isLandscape)
        } else if (id == NotificationCenter.miniProgramFlagChanged) {
            // 小程序能力开关设置
            val targetApp = args[2] as String
            // Arguments are flag name, action, then target app id, and instances of other apps
            // ignore the flag.
            if (targetApp != appId) return // 非本小程序不处理
            val flagName = args[0] as String
            val action = args[1] as String
            // 防截屏：设置FLAG_SECURE，阻止截屏
            if (flagName == "screen_shot") {
                // Only the screen_shot flag is handled; other flag names are ignored.
                setSecureFlag(action)
            }
        } else if (id == NotificationCenter.finishActivityByName) {
            if (args.isNotEmpty()) {
                val currentActivityName = args[0] as String
                // Matches the class name relative to the package, as localClassName returns it.
                if (this.localClassName == currentActivityName) {
                    finishTask()
                }
            }
        } else if (id == NotificationCenter.floatingWindowChanged) {
            // Closes any open menu, whose floating label may now be stale, and asks
            // FloatWindowManager again whether this app floats.
            dismissShareMenu()
            this.floatingShown = FloatWindowManager.containsFloating(
                MiniProgramObject(appId, appName, appIconUrl, appIcon)
            )
        }
    }

    /**
     * Prefers the icon cached for appId; otherwise it decodes the local icon string and caches the
     * result. The task entry then gets the name with the icon, or the name alone when neither is
     * available.
     */
    private fun updateTaskDescription(
        appName: String,
        appId: String,
        appIconLocalData: String?
    ) {
        var taskIcon = MiniProgramUtils.getCachedIcon(appId)
        // A null or empty icon string skips decoding and leaves the entry without an icon.
        if (taskIcon == null && appIconLocalData != null && appIconLocalData != "") {
            taskIcon = AndroidUtilities.decodeBitmap(appIconLocalData)
            if (taskIcon != null) {
                // Only a successful decode is cached, so a failed decode is tried again on the
                // next launch.
                MiniProgramUtils.cacheIcon(appId, taskIcon)
            }
        }
        this@MiniProgramActivity.setTaskDescription(
            if (taskIcon != null) ActivityManager.TaskDescription(appName, taskIcon)
            else ActivityManager.TaskDescription(appName)
        )
    }

    /**
     * finishAndRemoveTask also removes the task from the recents list, unlike finish; all close
     * paths in this class go through here.
     */
    fun finishTask() {
        this.finishAndRemoveTask()
    }

    /**
     * The action disable turns screenshot blocking on by setting FLAG_SECURE, and any other action
     * value clears it.
     */
    private fun setSecureFlag(flagSwitch: String) {
        if (flagSwitch == "disable") {
            window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
    }

    /**
     * Chooses between the direct path and the host relaunch in the same way as the menu's floating
     * item.
     */
    private fun toggleFloating(obj: MiniProgramObject) {
        if (MiniProgramUtils.isMainAppDetached() || !MiniProgramUtils.isMainAppActive(this)) {
            if (floatingShown) {
                FloatWindowManager.removeFloating(obj)
                floatingShown = false
                dismissShareMenu()
            } else {
                relaunchForFloating(obj)
            }
        } else {
            handleFloatingWindow(floatingShown, obj)
        }
    }

    /**
     * Dismisses the popup and drops the reference, so the next menu request builds a new one; it
     * does nothing when no popup exists.
     */
    private fun dismissShareMenu() {
        if (shareMenu != null) {
            shareMenu?.dismiss()
            shareMenu = null
        }
    }

    private fun updateSystemUiVisibility() {
        if (this.isFullscreen) {
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_LOW_PROFILE
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.decorView.systemUiVisibility =
                (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
        }
    }

    /**
     * Brings the host app forward with its launch intent and toggles the floating window 50 ms
     * later. floatingShown is read when the delayed block runs, not when it is scheduled. If the
     * package has no launch intent, nothing happens.
     */
    private fun relaunchForFloating(obj: MiniProgramObject) {
        val intent =
            ApplicationLoader.getAppContext().packageManager.getLaunchIntentForPackage(ApplicationLoader.getAppContext().packageName)
        if (intent != null) {
            startActivity(intent)
            AndroidUtilities.runOnUIThreadDelayed(
                {
                    handleFloatingWindow(floatingShown, obj)
                }, 50
            )
        }
    }

    /**
     * With currentStatus true, removes the window and closes the menu. Otherwise it adds the
     * window if overlay permission is held, or opens the permission dialog, whose result arrives
     * in onActivityResult.
     */
    private fun handleFloatingWindow(currentStatus: Boolean, obj: MiniProgramObject) {
        try {
            if (currentStatus) {
                FloatWindowManager.removeFloating(obj)
                dismissShareMenu()
                floatingShown = false
            } else {
                // 检查是否已获得悬浮窗权限
                if (FloatWindowManager.hasOverlayPermission(this)) {
                    // 已经获得权限，显示悬浮窗
                    this.showFloatingWindow()
                } else {
                    FloatWindowManager.showPermissionDialog(this)
                }
            }
        } catch (npe: NullPointerException) {
        }
    }

    /**
     * Starts the host app and posts the auth parameters 50 ms later. Without a launch intent,
     * nothing is posted.
     */
    private fun relaunchForAuth(authParams: String) {
        val intent =
            ApplicationLoader.getAppContext().packageManager.getLaunchIntentForPackage(ApplicationLoader.getAppContext().packageName)
        if (intent != null) {
            startActivity(intent)
            // 多账号支持：给当前账号发送授权通知，使用延迟消息传递authParams参数
            AndroidUtilities.runOnUIThreadDelayed({
                postAuthParams(this, authParams)
            }, 50)
        }
    }

    /**
     * Starts the host app and posts the url to it 50 ms later as openUrlInMainApp.
     */
    private fun relaunchForUrl(url: String) {
        val intent =
            ApplicationLoader.getAppContext().packageManager.getLaunchIntentForPackage(ApplicationLoader.getAppContext().packageName)
        if (intent != null) {
            startActivity(intent)
            // 多账号支持：使用延迟消息传递url参数
            AndroidUtilities.runOnUIThreadDelayed({
                postUrlMessage(this, url)
            }, 50)
        }
    }

    /**
     * Unlike the other relaunch helpers, it posts the pay info on the next UI-thread turn without
     * the 50 ms delay.
     */
    private fun relaunchForPay(payResult: String, appId: String) {
        val intent =
            ApplicationLoader.getAppContext().packageManager.getLaunchIntentForPackage(ApplicationLoader.getAppContext().packageName)
        if (intent != null) {
            startActivity(intent)
            // 多账号支持：不延迟发送支付结果通知，使用接收到的 appId
            AndroidUtilities.runOnUIThread({
                postPayInfo(this, payResult, appId)
            })
        }
    }

    /**
     * Starts the host app and posts the report request for the given app id 50 ms later.
     */
    private fun relaunchWithAppId(appId: String) {
        val intent =
            ApplicationLoader.getAppContext().packageManager.getLaunchIntentForPackage(ApplicationLoader.getAppContext().packageName)
        if (intent != null) {
            startActivity(intent)
            // 多账号支持：使用延迟消息传递appId参数（使用 Activity 的 accountId）
            AndroidUtilities.runOnUIThreadDelayed({
                postAppIdMessage(this, appId)
            }, 50)
        }
    }

    /**
     * Starts the host app and posts the share data 50 ms later. msgType carries the notification
     * id the main app should act on, either friends or moments.
     */
    private fun relaunchForGame(
        requester: String,
        recentApps: String,
        canShareAndFloat: Boolean,
        msgType: Int
    ) {
        val intent =
            ApplicationLoader.getAppContext().packageManager.getLaunchIntentForPackage(ApplicationLoader.getAppContext().packageName)
        if (intent != null) {
            startActivity(intent)
            // 多账号支持：使用延迟消息传递游戏分享数据（使用 Activity 的 accountId）
            AndroidUtilities.runOnUIThreadDelayed({
                // recentApps goes into postGameInfo's first data argument and requester into the
                // second.
                postGameInfo(this, recentApps, requester, msgType, canShareAndFloat)
            }, 50)
        }
    }

    private fun setImmersiveUi() {
        val params = window.attributes
        params.systemUiVisibility =
            View.SYSTEM_UI_FLAG_IMMERSIVE or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        window.attributes = params
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
    }

    /**
     * Loads every menu drawable into static Theme2 fields from this activity's resources. Because
     * they are static, instances share them after the first load.
     */
    private fun loadShareIcons() {
        Theme2.webShareFriendDrawable =
            this.resources.getDrawable(R.drawable.icon_applet_forward) // 分享给朋友
        Theme2.webShareMomentsDrawable =
            this.resources.getDrawable(R.drawable.icon_applet_moment) // 分享到朋友圈
        Theme2.webAddToDesktopDrawable =
            this.resources.getDrawable(R.drawable.icon_applet_addtoapplet) // 添加到我的小程序
        Theme2.webAddToHomeScreenDrawable =
            this.resources.getDrawable(R.drawable.icon_applet_addtodesktop) // 添加到桌面
        Theme2.webRelaunchMiniProgramDrawable =
            this.resources.getDrawable(R.drawable.icon_applet_applet) // 重新启动
        Theme2.webCopyLinkDrawable =
            this.resources.getDrawable(R.drawable.icon_applet_copylink) // 复制链接
        Theme2.webReportDrawable =
            this.resources.getDrawable(R.drawable.icon_applet_report) // 投诉
        Theme2.webShareFloatingDrawable = this.resources.getDrawable(R.drawable.btn_applet_float)
        Theme2.transparent = this.resources.getDrawable(R.drawable.transparent)
    }

    /**
     * Closes the menu first. A floating request stashed before the permission dialog takes
     * priority; otherwise this app's own object is inserted.
     */
    private fun showFloatingWindow() {
        dismissShareMenu()
        if (pendingObject != null) {
            restorePendingFloating()
        } else {
            // floatingShown changes only when FloatWindowManager reports a successful insert.
            if (FloatWindowManager.insertFloating(
                    MiniProgramObject(
                        appId = appId,
                        name = appName,
                        icon = appIcon,
                        iconUrl = appIconUrl,
                        miniProgramUrl = "",
                        navKey = "",
                        shouldOpenNavigation = needRelaunch
                    )
                )
            ) {
                floatingShown = true
            }
        }
    }

    // 取出权限申请前暂存的悬浮窗信息，在小程序界面再次进行悬浮窗显示
    private fun restorePendingFloating() {
        // Inserts the stashed object only when it belongs to this app and then opens the stashed
        // follow-up url if one was given. A stash for another app is discarded without being
        // inserted.
        if (pendingObject != null) {
            val appId = pendingObject?.appId
            if (appId == this.appId) {
                if (FloatWindowManager.insertFloating(pendingObject!!)) {
                    floatingShown = true
                }
                if ("" != pendingAction) {
                    // Opens the stashed url through MiniProgramUtils.openUrlIntentSafe.
                    MiniProgramUtils.openUrlIntentSafe(this, pendingAction)
                }
            }
            // Cleared in both cases, so a stash is used at most once.
            pendingObject = null
            pendingAction = ""
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
    }

    override fun finishAfterTransition() {
        super.finishAfterTransition()
    }

    /**
     * Sorts each audio or video resource into already allowed (system permission held and the
     * per-app AppConfig rule allows it) and needed. If anything needed is not allowed, a dialog
     * asks the user; otherwise the request is granted at once.
     */
    override fun onPermissionRequest(request: PermissionRequest) {
        // 收集需要请求的权限
        val needPermissions = ArrayList<String>()
        val needPermissionNames = ArrayList<String>()
        val allowedResources = ArrayList<String>()

        // Other resource types add to neither list and are never granted.
        for (resource in request.getResources()) {
            when (resource) {
                PermissionRequest.RESOURCE_AUDIO_CAPTURE -> {
                    // 已授予且未被小程序权限configs禁止时，优先通过原有赋权方式授权
                    if (ContextCompat.checkSelfPermission(
                            this,
                            android.Manifest.permission.RECORD_AUDIO
                        ) == PackageManager.PERMISSION_GRANTED
                        && AppConfig.isPermissionAllowed(appId, android.Manifest.permission.RECORD_AUDIO)
                    ) {
                        // Only counts as allowed if both the system permission and the app's
                        // AppConfig rule agree.
                        allowedResources.add(PermissionRequest.RESOURCE_AUDIO_CAPTURE)
                    }
                    // 记录需要申请的权限
                    needPermissions.add(android.Manifest.permission.RECORD_AUDIO)
                    // Every requested resource is also listed as needed, even when it is already
                    // allowed. As a result, the dialog names all requested devices, and the
                    // launcher asks for all of them again.
                    needPermissionNames.add(LocaleController.getString("Microphone", R.string.Microphone))
                }

                PermissionRequest.RESOURCE_VIDEO_CAPTURE -> {
                    // 已授予且未被小程序权限configs禁止时，优先通过原有赋权方式授权
                    if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                        && AppConfig.isPermissionAllowed(appId, android.Manifest.permission.CAMERA)
                    ) {
                        allowedResources.add(PermissionRequest.RESOURCE_VIDEO_CAPTURE)
                    }
                    // 记录需要申请的权限
                    needPermissions.add(android.Manifest.permission.CAMERA)
                    needPermissionNames.add(LocaleController.getString("Camera1", R.string.Camera1))
                }
            }
        }

        // Example: a page asks for audio and video, the camera is held and allowed, and the
        // microphone is not. That gives 1 allowed and 2 needed, so the dialog lists both devices.
        if (allowedResources.size < needPermissions.size) {
            // 有未授予或被小程序权限原则禁止的权限时，弹窗提示用户，若同意再主动触发用户授权；若拒绝直接拒绝
            val msg = StringBuilder(
                LocaleController.getString(
                    "MiniprogramPermissionHintPre",
                    R.string.MiniprogramPermissionHintPre
                )
            )
            // The device names are joined with the ideographic comma after the prefix text.
            msg.append(needPermissionNames.joinToString("、"))
            AlertDialog2.AlertDialogBuilder(this)
                .setMessage(msg.toString())
                .setPositiveButton(LocaleController.getString("Agree", R.string.Agree)) { _, _ ->
                    for (permission in needPermissions) {
                        // Agreeing records the AppConfig permission for this app first, so later
                        // requests pass the isPermissionAllowed check.
                        AppConfig.allowPermission(appId, permission)
                    }
                    // Queued before launch; the launcher callback answers it and removes it from
                    // the queue.
                    pendingRequests.add(request)
                    permissionLauncher.launch(needPermissions.toTypedArray())
                }
                .setNegativeButton(LocaleController.getString("Reject", R.string.Reject)) { _, _ ->
                    request.deny()
                }
                .show()
        } else {
            // Also reached with no audio or video resources, where both counts are zero and an
            // empty grant is sent.
            request.grant(allowedResources.toTypedArray())
        }
    }

    /**
     * Registers for the close action. On API 33 and later, RECEIVER_NOT_EXPORTED limits delivery
     * to broadcasts from this app.
     */
    private fun registerCloseReceiver() {
        // Reuses an existing receiver object if there is one.
        if (closeReceiver == null) {
            closeReceiver = CloseActivityReceiver()
        }
        val filter = IntentFilter("org.welnovel.action.CLOSE_MINIPROGRAM_ACTIVITY")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(closeReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(closeReceiver, filter)
        }
    }

    /**
     * Unregisters only if the receiver was ever created.
     */
    private fun unregisterCloseReceiver() {
        closeReceiver?.let {
            unregisterReceiver(it)
        }
    }

    @Keep
    inner class CloseActivityReceiver : BroadcastReceiver() {
        /**
         * Holds the context and intent passed to onReceive on the receiving thread only for the
         * duration of that call.
         */
        var originalOnReceiveContext: ThreadLocal<Context> = ThreadLocal<Context>()
        var originalOnReceiveIntent: ThreadLocal<Intent> = ThreadLocal<Intent>()

        /**
         * Looks up the plugin info for the class loader that loaded this receiver. It then copies
         * the intent with that loader set for extras, and handles the copy with the plugin's
         * ShadowApplication as context.
         */
        override fun onReceive(c: Context?, intent: Intent?) {
            try {
                originalOnReceiveContext.set(c)
                originalOnReceiveIntent.set(intent)

                val loader: ClassLoader = CloseActivityReceiver::class.java.classLoader
                val pluginInfo = PluginPartInfoManager.getPluginInfo(loader)
                val pluginApp = pluginInfo.application as ShadowApplication
                val newIntent = Intent(intent)
                // Extras are unpacked with the plugin's class loader when they are read.
                newIntent.setExtrasClassLoader(loader)
                onReceiveShadowContext(pluginApp, newIntent)
            } finally {
                // Cleared in finally, so the thread-local values are removed even if the lookup or
                // cast throws.
                originalOnReceiveContext.remove()
                originalOnReceiveIntent.remove()
            }
        }

        /**
         * Checks the action again on the copied intent and finishes the task only for the close
         * action.
         */
        private fun onReceiveShadowContext(c: Context?, intent: Intent?) {
            // 收到关闭广播时关闭当前小程序
            if (intent != null && intent.action == "org.welnovel.action.CLOSE_MINIPROGRAM_ACTIVITY") {
                FileLog.d("MiniProgramActivity intent.action：${intent.action}, received close")
                finishTask()
            }
        }
    }

    /**
     * Holds the intent extra keys read in onCreate and the helpers that post follow-up
     * notifications after a host relaunch. Each helper posts on the activity's own accountId
     * rather than on the currently selected account.
     */
    companion object {
        /**
         * Extra key for the mini program id, read into appId; launchers must use these exact
         * strings.
         */
        const val APP_ID_KEY = "app_id_key_"
        const val GROUP_ID_KEY = "group_id_key_"
        const val BATE_TYPE_KEY = "bate_type_key_"
        const val APP_CAN_SHARE_AND_FLOATING_KEY = "app_can_share_and_floating_key_"

        const val APP_NAME_KEY = "app_name_key_"

        const val APP_ICON_KEY = "app_icon_key_"

        const val APP_ICON_URL_KEY = "app_icon_url_key_"

        const val APP_NEED_RELAUNCH = "app_need_relaunch"

        const val LOG_TAG = "MiniProgramActivity "

        fun hideFloatingWindow() {
            FloatWindowManager.showFloatingWindow()
        }

        // 多账号支持：PayResult 通知发送，使用当前 appId 和 accountId
        private fun postPayInfo(activity: MiniProgramActivity, payResult: String, appId: String) {
            // Posts the pay result with the app id it names.
            NotificationCenter.getInstance(activity.accountId).postNotificationName(
                NotificationCenter.miniProgramPayInfo, payResult, appId
            )
        }

        // 多账号支持：AppId 通知发送，使用当前 appId 和 accountId
        private fun postAppIdMessage(activity: MiniProgramActivity, appId: String) {
            // Posts reportMiniProgram with the app id to report, the same id the menu's report
            // item sends when the main app is live.
            NotificationCenter.getInstance(activity.accountId).postNotificationName(
                NotificationCenter.reportMiniProgram, appId
            )
        }

        // 多账号支持：Game 通知发送，使用当前 appId 和 accountId
        private fun postGameInfo(
            activity: MiniProgramActivity,
            gameId: String,
            appId: String,
            notificationId: Int,
            isFloating: Boolean
        ) {
            // Sends the share data, then the requesting app id, the share notification id, and the
            // share and float flag, in that order.
            NotificationCenter.getInstance(activity.accountId).postNotificationName(
                NotificationCenter.miniProgramGameShare,
                gameId, appId, notificationId, isFloating
            )
        }

        // 多账号支持：Auth 通知发送，使用当前 appId 和 accountId
        private fun postAuthParams(activity: MiniProgramActivity, authParams: String) {
            // Posted on the activity's account, which the activity itself also observes.
            NotificationCenter.getInstance(activity.accountId).postNotificationName(
                NotificationCenter.miniProgramAuth, authParams
            )
        }

        // 多账号支持：URL 通知发送，使用当前 appId 和 accountId
        private fun postUrlMessage(activity: MiniProgramActivity, url: String) {
            // Posts the url as openUrlInMainApp, an id this class does not subscribe to.
            NotificationCenter.getInstance(activity.accountId).postNotificationName(
                NotificationCenter.openUrlInMainApp, url
            )
        }
    }
}
