package org.welnovel.ui.main

import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.view.View
import android.view.WindowManager
import com.tencent.shadow.core.runtime.ShadowActivity
import app.messenger.client.R
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.NotificationCenter
import org.welnovel.ui.ActionBar.Theme2 as Theme
import org.welnovel.ui.miniProgram.MiniProgramObject
import org.welnovel.ui.miniProgram.MiniProgramUtils
import org.welnovel.ui.miniProgram.ShareMenuPopup
import org.welnovel.ui.miniProgram.activity.MiniProgramFragment2
import org.welnovel.ui.moment.UrlConfig
import org.welnovel.ui.ptactivities.MainActivity_V2

/**
 * Main page that shows the game-center mini program inside this view, using the game-center URL
 * from UrlConfig. It answers notification-center events for its own game: screenshot blocking, the
 * share menu and screen-orientation changes.
 */
class GameCenterView(mainActivity: MainActivity_V2) : MainPage(mainActivity) {

    private var screenShotHandled = false

    private var gameFragment: MiniProgramFragment2? = null
    /**
     * Keeps the game's last screenshot setting so that onHiddenChanged can apply FLAG_SECURE again
     * when the page is shown after being hidden.
     */
    private var secureFlagEnabled = false
    /**
     * Set only by a miniProgramShowMenu notification with more than two arguments. It stays false
     * until then and is sent with both share notifications.
     */
    private var canForward = false
    /**
     * Created lazily on the first menu request and reused after that. Its items are added again
     * each time the menu is shown.
     */
    private var shareMenu: ShareMenuPopup? = null
    private var backPressEnabled = true
    /**
     * Null when the URL can't be parsed. A null value means no fragment is created and every
     * appId-filtered notification is ignored.
     */
    private var gameInfo: MiniProgramObject? = null
    private var loaded = false

    init {
        // Parsed here, ahead of attach, so that notifications arriving before the page is shown
        // can already be matched by appId.
        gameInfo = MiniProgramUtils.parseMiniProgramUrl(UrlConfig.getInstance().gameCenterUrl)
        loaded = true
    }

    override fun registerObservers() {
        mainActivity.notificationCenter.addObserver(this, NotificationCenter.miniProgramSettingChanged)
        mainActivity.notificationCenter.addObserver(this, NotificationCenter.miniProgramShowMenu)
        mainActivity.notificationCenter.addObserver(this, NotificationCenter.gameCenterEvent)
        mainActivity.notificationCenter.addObserver(this, NotificationCenter.screenOrientationPortrait)
        mainActivity.notificationCenter.addObserver(this, NotificationCenter.screenOrientationLandscape)
    }

    override fun unregisterObservers() {
        mainActivity.notificationCenter.removeObserver(this, NotificationCenter.miniProgramSettingChanged)
        mainActivity.notificationCenter.removeObserver(this, NotificationCenter.miniProgramShowMenu)
        mainActivity.notificationCenter.removeObserver(this, NotificationCenter.gameCenterEvent)
        mainActivity.notificationCenter.removeObserver(this, NotificationCenter.screenOrientationPortrait)
        mainActivity.notificationCenter.removeObserver(this, NotificationCenter.screenOrientationLandscape)
    }

    /**
     * Arguments are positional. For miniProgramSettingChanged they are eventType, eventDetail and
     * appId. For miniProgramShowMenu they are callbackId, appId and optionally canForward and
     * share.
     */
    override fun didReceivedNotification(id: Int, account: Int, vararg args: Any) {
        if (id == NotificationCenter.miniProgramSettingChanged) {
            val gameId = args[2] as String
            // Events for other mini programs are dropped. If gameInfo is null the comparison is
            // against null, so every event is dropped.
            if (gameId != gameInfo?.appId) return

            val eventType = args[0] as String
            val eventDetail = args[1] as String

            // Only the screen_shot event type is acted on; any other setting event is ignored
            // here.
            if (eventType == "screen_shot") {
                onScreenShotSetting(eventDetail)
            }
        } else if (id == NotificationCenter.miniProgramShowMenu) {
            if (args.isEmpty()) return

            val callbackId = args[0] as String
            val sharingAppId = args[1] as String

            if (gameInfo == null || sharingAppId != gameInfo?.appId) return


            var share = true
            // With four arguments such as cb, id, true, false, canForward becomes true and the
            // menu is not shown. canForward is updated even when sharing is turned off.
            if (args.size > 2) {
                canForward = args[2] as Boolean
                share = args[3] as Boolean
            }

            if (!share) return

            // Closes a menu that is already open before its items are filled in again, so two
            // menus are never shown at once.
            shareMenu?.dismiss()

            if (shareMenu == null) {
                shareMenu = ShareMenuPopup(context)
            }

            // 创建分享给好友选项
            val shareToFriendsItem = Triple(
                    LocaleController.getString("sendtofriends", R.string.sendtofriends),
                    Theme.webShareFriendDrawable,
                    View.OnClickListener { view -> shareToFriends(callbackId, view) }
            )

            // 创建分享到动态选项
            val shareToMomentsItem = Triple(
                    LocaleController.getString("sendtomoments", R.string.sendtomoments),
                    Theme.webShareMomentsDrawable,
                    View.OnClickListener { view -> shareToMoments(callbackId, view) }
            )

            // 添加到桌面
            val addToDesktopItem = Triple(
                    LocaleController.getString("AddToHome", R.string.AddToHome),
                    Theme.webAddToDesktopDrawable,
                    View.OnClickListener { view -> addToDesktop(view) }
            )

            // 显示小窗口
            val showWindowItem = Triple(
                    LocaleController.getString("floating", R.string.floating),
                    Theme.webShareFloatingDrawable,
                    View.OnClickListener { view -> showFloatingWindow(view) }
            )

            // 举报小程序
            val reportAppItem = Triple(
                    LocaleController.getString("FeedbackAndReport", R.string.FeedbackAndReport),
                    Theme.webReportDrawable,
                    View.OnClickListener { view -> reportGame(sharingAppId, view) }
            )

            // 复制小程序链接
            val copyUrlItem = Triple(
                    LocaleController.getString("CopyLink", R.string.CopyLink),
                    Theme.webCopyLinkDrawable,
                    View.OnClickListener { view -> copyGameLink(view) }
            )

            // 占位符
            val emptyItem = Triple("", Theme.transparent, null)


            // Items get consecutive indices. Without a playing video, report is at 4 and copy link
            // at 5. With a video, the floating item takes 4 and the other two move to 5 and 6.
            var index = 0
            shareMenu?.addItem(index++, shareToFriendsItem)
            shareMenu?.addItem(index++, shareToMomentsItem)
            shareMenu?.addItem(index++, addToDesktopItem)
            // Blank entry with no label and no click listener. It keeps index 3 free in the
            // layout.
            shareMenu?.addItem(index++, emptyItem)

            // A missing fragment counts as not showing a video, so in that case the
            // floating-window item is left out.
            if (gameFragment?.showingVideoViewInWeb() ?: false) {
                shareMenu?.addItem(index++, showWindowItem)
            }
            shareMenu?.addItem(index++, reportAppItem)
            shareMenu?.addItem(index++, copyUrlItem)
            shareMenu?.setName(gameInfo?.name)
            shareMenu?.setIconUrl(gameInfo?.iconUrl)

            // Besides the URL passed to setIconUrl, the bitmap fetched for a non-empty icon URL is
            // set straight onto the menu.
            if (gameInfo?.iconUrl.isNullOrEmpty().not()) {
                val bitmap = AndroidUtilities.getBitmap(gameInfo?.iconUrl)
                shareMenu?.setIcon(BitmapDrawable(bitmap))
            }
            shareMenu?.show()
        } else if (id == NotificationCenter.screenOrientationPortrait || id == NotificationCenter.screenOrientationLandscape) {
            //游戏方向改变事件
            gameFragment?.screenOrientationChange(id == NotificationCenter.screenOrientationLandscape)
        }
    }

    /**
     * Parses gameInfo again on every call, but creates the fragment only the first time. Later
     * calls keep the existing fragment even if the app ID has changed.
     */
    private fun onStartMainPage() {
        val url = UrlConfig.getInstance().gameCenterUrl

        gameInfo = MiniProgramUtils.parseMiniProgramUrl(url)

        // 创建相应的游戏主页fragment
        if (gameFragment == null && gameInfo != null) {
            gameFragment = MiniProgramFragment2()

            // Caches the icon only when none is stored yet for this appId, so repeated starts
            // don't cache it twice.
            if (MiniProgramUtils.getAppIcon(gameInfo!!.appId) == null) {
                MiniProgramUtils.cacheAppIcon(context, gameInfo!!)
            }
            // Joins appId, clientUserId and a trailing comma. For example, appId g1 and user 42
            // give g142, as the load string.
            val loadUrl = "${gameInfo!!.appId}${mainActivity.userConfig.clientUserId},"
            MiniProgramUtils.setupWebAppFragment(loadUrl)
            gameFragment?.setAppID(gameInfo?.appId)

            // 隐藏允许关闭按钮
            gameFragment?.setCloseButtonHidden(true)
            // 监听回退按钮，自定义回退事件
            gameFragment?.setOnBackPressedListener { onGameBackPressed() }
        }
    }

    /**
     * Runs on every attach. An empty or null game-center URL stops it before any fragment or
     * transaction is created.
     */
    private fun showGameCenter() {
        val url = UrlConfig.getInstance().gameCenterUrl
        if (url.isNullOrEmpty()) return

        screenShotHandled = true
        onStartMainPage()

        // Gives this view the container id so that the replace below puts the fragment inside this
        // page.
        if (id != R.id.home_game_center_container) {
            id = R.id.home_game_center_container
        }


        val fragmentManager = (mainActivity.parentActivity as ShadowActivity).fragmentManager
        val transaction = fragmentManager.beginTransaction()

        // isStateSaved exists only from API 26, so older versions always commit. If state is
        // already saved, nothing is attached on this call. commitNow attaches the fragment
        // synchronously.
        if (Build.VERSION.SDK_INT < 26 || !(mainActivity.parentActivity as ShadowActivity).fragmentManager.isStateSaved) {
            // 当activity回收的时候，fragment的生命周期管理中onSaveInstanceState会被调用。
            // 如果在onSaveInstanceState之后去提交一个fragment的话，会出现崩溃
            gameFragment?.let { transaction.replace(R.id.home_game_center_container, it).commitNow() }
        }
    }

    /**
     * The game's own back handling is passed on to the activity's back press instead of closing
     * the fragment.
     */
    private fun onGameBackPressed() {
        backPressEnabled = false
        mainActivity.onBackPressed()
    }

    /**
     * Attaching to a window is what loads and shows the game.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        showGameCenter()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        this.hidden = hidden

        // FLAG_SECURE is only left on when the page is visible and the game has disabled
        // screenshots; hiding the page always clears it.
        applySecureFlag(!hidden && secureFlagEnabled)
        (mainActivity.actionBar).visibility = if (hidden) View.GONE else View.VISIBLE
    }

    /**
     * Only the value disable turns blocking on. Any other value, null included, turns it off, and
     * the change is applied at once whether or not the page is hidden.
     */
    private fun onScreenShotSetting(value: String?) {
        // 设置禁止截屏
        secureFlagEnabled = value == "disable"
        applySecureFlag(secureFlagEnabled)
    }

    /**
     * The flag is set on the parent activity's window, so it covers everything in that window and
     * not just this page.
     */
    private fun applySecureFlag(enable: Boolean) {
        if (enable) {
            (mainActivity.parentActivity as ShadowActivity).window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        } else {
            (mainActivity.parentActivity as ShadowActivity).window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
    }

    private fun shareToFriends(callbackId: String?, view: View) {
        // Passes on the menu's callbackId and the current canForward value, then closes the menu.
        // Sharing to moments does the same.
        mainActivity.notificationCenter.postNotificationName(NotificationCenter.shareMiniProgramToFriends, callbackId, canForward)
        shareMenu?.dismiss()
    }

    private fun shareToMoments(callbackId: String?, view: View) {
        mainActivity.notificationCenter.postNotificationName(NotificationCenter.shareMiniProgramToMoments, callbackId, canForward)
        shareMenu?.dismiss()
    }

    private fun addToDesktop(view: View) {
        // Installs a launcher shortcut for the parsed gameInfo on the parent activity and then
        // closes the menu.
        MiniProgramUtils.installShortcut(mainActivity.parentActivity, gameInfo)
        shareMenu?.dismiss()
    }

    private fun showFloatingWindow(view: View) {
        // Does nothing if the fragment was never created. The menu is closed either way.
        gameFragment?.floatingVideoView()
        shareMenu?.dismiss()
    }

    /**
     * Posts the appId received with the menu request so it can be reported, then closes the menu.
     */
    private fun reportGame(sharingAppId: String?, view: View) {
        // 举报
        mainActivity.notificationCenter.postNotificationName(NotificationCenter.reportMiniProgram, sharingAppId)
        shareMenu?.dismiss()
    }

    private fun copyGameLink(view: View) {
        // Builds the link from gameInfo's appId, copies it to the clipboard, shows a confirmation
        // toast and closes the menu.
        val url = "https://messenger.example/startapp/${gameInfo?.appId}"
        AndroidUtilities.copyToClipboard(url)
        AndroidUtilities.showToast(LocaleController.getString("CopySuccess", R.string.CopySuccess))
        shareMenu?.dismiss()
    }
}
