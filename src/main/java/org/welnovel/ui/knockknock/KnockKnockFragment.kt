/*
 * Runs a match-and-chat screen: the user taps a door view to knock, the shared SessionManager
 * looks for a partner, and on a match the door fades out and a chat list with an input bar fades
 * in. createView builds every view and subscribes to seventeen NotificationCenter events, and
 * onFragmentDestroy unsubscribes the same set. Session progress arrives through
 * didReceivedNotification: loading text, send limits, matches, kicks, timeouts and chat messages.
 * Screen changes are chained ViewAnimator fades, and each onStop callback starts the next step.
 * Leaving the chat goes back to the door through either a rematch path or a stop-and-reset path.
 */
package org.welnovel.ui.knockknock

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.Point
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.os.Vibrator
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieDrawable
import com.app.messenger.R
import com.github.florent37.viewanimator.ViewAnimator
import com.tencent.shadow.core.runtime.ShadowActivity
import com.tencent.shadow.core.runtime.UriConverter

import java.util.UUID

import knockmessage_proto.Knockmessage

import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.ApplicationLoader
import org.welnovel.messenger.FileLog
import org.welnovel.messenger.KeyboardUtils
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.LocalizedStrings
import org.welnovel.messenger.MediaController
import org.welnovel.messenger.NotificationCenter
import org.welnovel.messenger.UserConfig
import org.welnovel.messenger.VideoEditedInfo
import org.welnovel.messenger.databinding.MatchActivityBinding
import org.welnovel.messenger.wallet.showAlertDialog
import org.welnovel.networkHealth.ui.NetworkErrorToast
import org.welnovel.ui.ActionBar.ActionBar
import org.welnovel.ui.ActionBar.AlertDialog2
import org.welnovel.ui.ActionBar.BaseFragment
import org.welnovel.ui.ActionBar.Theme2
import org.welnovel.ui.Cells.CheckBoxCell
import org.welnovel.ui.PhotoPickerAlert
import org.welnovel.ui.components.ChatActivityEnterView
import org.welnovel.ui.components.ChatAttachView.ChatAttachSheet
import org.welnovel.ui.components.LayoutHelper
import org.welnovel.ui.components.SizeNotifierFrameLayout
import org.welnovel.ui.components.dialog.LoadingDialog
import org.welnovel.ui.knockknock.adapter.KnockChatAdapter
import org.welnovel.ui.moment.util.MomentUtils
import org.welnovel.ui.userguidance.GuidanceHelper

import viewmodel.DoorViewModel

/**
 * Registered as a NotificationCenter delegate in createView, so all session events reach this
 * class through the single id dispatch in didReceivedNotification.
 */
class KnockKnockFragment : BaseFragment(), NotificationCenter.NotificationCenterDelegate {

    /**
     * Option values compared with the Int carried by attachTypeSelected in onAttachOptionSelected:
     * 0 opens the photo picker and 1 opens the camera sheet.
     */
    private val callType = 1
    private var mediaType = 0

    /**
     * These lateinit views are assigned only in createView, with enterView set in setupEnterView;
     * any method that reads one before createView has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mBinding: MatchActivityBinding
    private lateinit var loadingView: LottieAnimationView
    private lateinit var loadingText: TextView
    private lateinit var loadingContainer: LinearLayout
    private lateinit var enterView: ChatActivityEnterView
    private lateinit var adapter: KnockChatAdapter
    private lateinit var addFriendContainer: LinearLayout
    private lateinit var chatList: RecyclerView

    /**
     * Set by knockSendLimited and cleared by knockSendLimitReleased; while true, onMessageSend
     * shows a toast and drops the text.
     */
    private var sendLimited = false
    private var fullyVisible = false
    /**
     * Debounce flag for the FAQ menu item; set on tap and cleared by a timer 2000 ms later,
     * whether or not the FAQ request has finished.
     */
    private var busy = false
    /**
     * Created on first use in onAttachOptionSelected and reused afterwards; onFragmentDestroy
     * closes it and nulls it.
     */
    private var mediaPicker: PhotoPickerAlert? = null
    private var photoAttachView: ChatAttachSheet? = null

    private var matchState: DoorViewModel? = null
    private var bubbleHolder: BubbleDrawables? = null

    /**
     * The three exit-dialog handlers all finish the fragment; they differ only in the callback
     * signature each dialog API expects.
     */
    private fun onExitDialogNegative(di: DialogInterface, i: Int) {
        this.finishFragment()
    }

    private fun onExitDialogDismiss(di: DialogInterface) {
        this.finishFragment()
    }

    private fun onExitDialogCancel(di: DialogInterface) {
        this.finishFragment()
    }

    /**
     * Sends a friend request for the current partner from the button row that appears after a chat
     * ends.
     */
    private fun onAddFriendClicked(view: View) {
        SessionManager.getInstance().addFriend()
    }

    /**
     * Back handling; every path returns false, and the fragment closes itself, if at all, through
     * finishFragment or a dialog. Open panels are closed one per press before the exit logic runs.
     */
    private fun handleExit(): Boolean {
        // While the door is animating, back presses are ignored unless the door's state is 1.
        if (mBinding.doorView.animating) {
            if (mBinding.doorView.state != 1) {
                return false
            }
        }

        // Picker first, then the emoji or attach popup; each press closes only one layer and stays
        // on screen.
        if (mediaPicker?.isOpened() == true) {
            mediaPicker?.close()
            enterView.hidePopup(true)
            return false
        }
        if (enterView.isPopupShowing()) {
            enterView.hidePopup(true)
            return false
        }

        // Local var on purpose: the checkbox listener below toggles it and the positive button
        // saves its final value. For example, stored false, one tick, OK saves true, so the next
        // back press skips the dialog.
        var checked = getAccountInstance().getPreferences().getBoolean(NEVER_SHOW_EXIT_TIPS, false)
        // With the tip switched off, back closes the fragment unless isInSafeHouse is true, in
        // which case it stops matching and returns to the door.
        if (checked) {
            if (!SessionManager.getInstance().isInSafeHouse()) {
                this.finishFragment()
            } else {
                hideChatShowDoor()
            }
            return false
        }

        // The confirm dialog appears only while matching or while the chat list is shown; on the
        // idle door screen back closes the fragment straight away.
        if (SessionManager.getInstance().isMatching() || chatList.visibility == View.VISIBLE) {
            val builder = AlertDialog2.AlertDialogBuilder(parentActivity)
            builder.setTitle(LocaleController.getString("AppName", R.string.AppName))
            builder.setMessage(LocaleController.getString("exitTip", R.string.knock_exit_tip))
            builder.setMessageTextSize(AndroidUtilities.dp(16f))

            val container = FrameLayout(parentActivity!!)
            val checkBox = CheckBoxCell(parentActivity, true)
            checkBox.setBackgroundDrawable(Theme2.getSelectorDrawable(false))
            checkBox.setText(LocaleController.getString("knockIgnore", R.string.knock_ignore_tip), "", false, false)
            // Padding is mirrored for right-to-left locales so the wider 16dp gap is always on the
            // trailing side.
            checkBox.setPadding(
                if (LocaleController.isRTL) AndroidUtilities.dp(16f) else AndroidUtilities.dp(8f),
                0,
                if (LocaleController.isRTL) AndroidUtilities.dp(8f) else AndroidUtilities.dp(16f),
                0
            )
            container.addView(
                checkBox,
                LayoutHelper.createFrame(
                    LayoutHelper.MATCH_PARENT,
                    48f,
                    Gravity.TOP or Gravity.LEFT,
                    8f,
                    0f,
                    0f,
                    0f
                )
            )
            checkBox.setOnClickListener { view ->
                val cell = view as CheckBoxCell
                cell.setChecked(!checked, true)
                checked = !checked
            }
            builder.setView(container)
            // Cancel only dismisses, so the user stays in the chat and the preference is left as
            // it was.
            builder.setNegativeButton(LocaleController.getString("cancel", R.string.Cancel)) { dialogInterface, which ->
                closeDialog(
                    dialogInterface,
                    which
                )
            }
            // OK stores the checkbox value and returns to the door; it does not finish the
            // fragment.
            builder.setPositiveButton(LocaleController.getString("ok", R.string.versionchecklib_confirm)) { _, _ ->
                saveExitTipPrefAndExit(checked)
            }
            this.showDialog(builder.create())
        } else {
            this.finishFragment()
            return false
        }

        return false
    }

    private fun closeDialog(di: DialogInterface, i: Int) {
        di.dismiss()
    }

    /**
     * apply() writes asynchronously, so the new value can be read back at once from the same
     * preferences object while the disk write finishes later.
     */
    private fun saveExitTipPrefAndExit(checked: Boolean) {
        getAccountInstance().getPreferences().edit().putBoolean(NEVER_SHOW_EXIT_TIPS, checked).apply()
        hideChatShowDoor()
    }

    /**
     * Reached through the attachTypeSelected notification. A null activity ends it early because
     * the picker, the permission check and the camera sheet all need one.
     */
    private fun onAttachOptionSelected(i: Int) {
        if (parentActivity == null) {
            return
        }

        if (i == mediaType) {
            // Without storage permission the call just returns; the check itself is expected to
            // ask for the permission.
            if (!AndroidUtilities.checkStoragePermission(parentActivity)) {
                return
            }

            // The delegate is attached once, when the picker is built, so it keeps its references
            // to enterView and chatList for the fragment's lifetime.
            if (mediaPicker == null) {
                mediaPicker = PhotoPickerAlert(this, true).also {
                    it.setDelegate(object : PhotoPickerAlert.PhotoPickerDelegate {
                        override fun onClosed() {
                            enterView.setVisibility(View.VISIBLE)
                        }

                        // Each picked file is sent through its own sendMedia call; nothing is
                        // added to the adapter here, because rows only enter the list in
                        // didReceivedNotification.
                        override fun onSendFiles(
                            files: ArrayList<MediaController.PhotoEntry>,
                            notify: Boolean,
                            forceDocument: Boolean
                        ) {
                            Log.i("knock", "onSend1")
                            enterView.hidePopup(true)
                            mediaPicker?.close()
                            for (entry in files) {
                                SessionManager.getInstance().sendMedia(entry.path)
                            }
                        }

                        // Anchors the picker at the chat list's bottom-right corner in its
                        // parent's coordinates.
                        override fun getAnchorPoint(): Point {
                            val w = chatList.right
                            val h = chatList.bottom
                            return Point(w, h)
                        }

                        override fun onSendMedia(media: MediaController.PhotoEntry) {
                            Log.i("knock", "onSend2")
                            val files = ArrayList<MediaController.PhotoEntry>()
                            files.add(media)
                            SessionManager.getInstance().sendMedia(media.path)
                        }

                        override fun hide() {}

                        // The input bar is made invisible rather than gone while the picker shows,
                        // and onClosed makes it visible again.
                        override fun show() {
                            enterView.hideKeyboardAndPanels()
                            enterView.setVisibility(View.INVISIBLE)
                        }
                    })
                }
            }
            mediaPicker?.open()
        } else if (i == callType) {
            // Both toasts can show when both call checks are true; the camera sheet opens only
            // when neither is.
            if (AndroidUtilities.isOnVideoCall() || AndroidUtilities.isOnVoiceCall()) {
                if (AndroidUtilities.isOnVideoCall()) {
                    AndroidUtilities.showToast(LocaleController.getString("VoIPOnVideoCall", R.string.VoIPOnVideoCall))
                }
                if (AndroidUtilities.isOnVoiceCall()) {
                    AndroidUtilities.showToast(
                        LocaleController.getString(
                            "VoIPOnVoiceCall",
                            R.string.VoIPOnVoiceCall
                        )
                    )
                }
            } else {
                showCameraAttach()
            }
        }
    }

    /**
     * Step one of door-to-chat: a 300 ms fade of the door, then showChatList fades the chat in.
     */
    private fun fadeOutDoorView() {
        ViewAnimator.animate(mBinding.doorView)
            .alpha(1f, 0f)
            .duration(300)
            .onStop { onDoorFadeOutDone() }
            .start()
    }

    private fun onDoorFadeOutDone() {
        showChatList()
    }

    /**
     * The input bar starts hidden and in simple mode with stickers and GIFs disabled; showChatList
     * later makes it visible.
     */
    private fun setupEnterView(sizeNotifierLayout: SizeNotifierFrameLayout) {
        enterView = ChatActivityEnterView(parentActivity, sizeNotifierLayout, null, true, true)
        KeyboardUtils.invisible(enterView)
        enterView.setAllowStickersAndGifs(false, false)
        enterView.setSimpleMode(true)
        enterView.setDelegate(object : ChatActivityEnterView.ChatActivityEnterViewDelegate {

            // Remembers the last reported size so a scroll happens only when the window size
            // really changes, not on repeated calls with the same value.
            private var lastHeight: Int = 0

            override fun onWindowSizeChanged(size: Int) {
                if (size != lastHeight) {
                    lastHeight = size
                    this@KnockKnockFragment.scrollToLastMessage()
                }
            }

            override fun onStickersTab(show: Boolean) {}

            override fun needStartRecordVideo(state: Int) {

            }

            override fun onAttachButtonHidden() {

            }

            override fun onKeyboardOpened() {
                this@KnockKnockFragment.scrollToLastMessage()
                actionBar.closeSearchField()
            }

            override fun onTextChanged(text: CharSequence, bigChange: Boolean) {

            }

            override fun needChangeVideoPreviewState(state: Int, seekProgress: Float) {

            }

            override fun onMessageEditEnd(applyChanges: Boolean) {

            }

            override fun didPressedAttachButton() {

            }

            override fun onSwitchRecordMode(video: Boolean) {

            }

            override fun onEmojiPanelOpened() {
                this@KnockKnockFragment.scrollToLastMessage()
                actionBar.closeSearchField()
            }

            override fun needSendTyping() {

            }

            override fun onPreAudioVideoRecord() {

            }

            // Text goes to the session, and the input is cleared only when there was text to send.
            // Under a send limit the typed text is kept in the box.
            override fun onMessageSend(sequence: CharSequence?) {
                if (sendLimited) {
                    NetworkErrorToast.show(
                        "limit",
                        R.string.knock_send_limit,
                        parentActivity,
                        0
                    )
                    return
                }
                if (sequence != null) {
                    SessionManager.getInstance().sendText(sequence.toString())
                    enterView.clearInput()
                }
            }

            override fun needStartRecordAudio(state: Int) {}

        })
    }

    /**
     * createView casts this view to SizeNotifierFrameLayout, so KnockRootLayout has to be one for
     * that cast to succeed.
     */
    private fun createRootView(context: Context?) {
        fragmentView = KnockRootLayout(context, this)
    }

    /**
     * Opens the system app-details page for this package; any failure to start it is logged and
     * the dialog just closes.
     */
    private fun openAppSettings(di: DialogInterface, i: Int) {
        try {
            val intent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
            intent.data = UriConverter.parse("package:" + ApplicationLoader.applicationContext.packageName)
            this.parentActivity!!.startActivity(intent)
        } catch (e1: Exception) {
            FileLog.e(e1)
        }
    }

    private fun onMultiWindowDismissed(di: DialogInterface) {
        this.finishFragment()
    }

    /**
     * Builds or reuses the camera sheet at once, then shows it 300 ms later on the application
     * handler.
     */
    private fun showCameraAttach() {
        if (this.parentActivity == null) {
            return
        }
        ensurePhotoAttachView()
        ApplicationLoader.applicationHandler.postDelayed({ this.showPhotoAttachView() }, 300)
    }

    /**
     * show is called before init on the same sheet instance; both are skipped when the sheet is
     * null.
     */
    private fun showPhotoAttachView() {
        photoAttachView?.show()
        photoAttachView?.init()
    }

    /**
     * Rematch path: unlike hideChatShowDoor it does not stop the match first, and after the door
     * fades in it starts a fresh match. Menu item 1 is hidden and item 2 is shown again.
     */
    private fun fadeOutChatToDoor() {
        enterView.clearInput()
        enterView.hidePopup(false)
        val voteItem = actionBar.createMenu().getItem(1)
        KeyboardUtils.gone(voteItem)

        val addFriendItem = actionBar.createMenu().getItem(2)
        KeyboardUtils.visible(addFriendItem)

        KeyboardUtils.gone(addFriendContainer)

        // Fades the chat and input out over 300 ms; onChatFadeOutEnd then hides them and fades the
        // door in.
        ViewAnimator.animate(chatList, enterView)
            .alpha(1f, 0f)
            .duration(300)
            .onStop { onChatFadeOutEnd() }
            .start()
    }

    private fun onChatFadeOutEnd() {
        KeyboardUtils.gone(enterView)
        KeyboardUtils.gone(chatList)
        KeyboardUtils.visible(mBinding.doorView)

        ViewAnimator.animate(mBinding.doorView)
            .alpha(0f, 1f)
            .duration(500)
            .onStop {
                // Both the list returned by getMessages and the adapter's own clear are used
                // before the refresh, so no row from the previous partner survives.
                adapter.getMessages().clear()
                adapter.clearMessages()
                adapter.notifyDataSetChanged()

                val activity = parentActivity
                // Without a network, an alert is shown and the match is reset instead of knocking,
                // and the door stays idle.
                if (!MomentUtils.isNetworkAvailable(activity)) {
                    val msg = LocaleController.getString("networkError", R.string.WalletNetError)
                    showAlertDialog(activity, "ExampleApp", msg)
                    SessionManager.getInstance().resetMatch()
                } else {
                    mBinding.doorView.beginKnock()
                    SessionManager.getInstance().startMatch()
                }
            }.start()
    }

    /**
     * Stop-and-reset path used by exit and by kicks: it stops matching, resets the door, fades out
     * chat, input and the button row in 300 ms, then brings the door back over 500 ms.
     */
    private fun hideChatShowDoor() {
        enterView.clearInput()
        enterView.hidePopup(false)

        KeyboardUtils.gone(addFriendContainer)

        SessionManager.getInstance().stopMatch()

        // Same menu change as fadeOutChatToDoor: item 1 hidden and item 2 shown, the layout used
        // while no chat is open.
        val voteItem = actionBar.createMenu().getItem(1)
        KeyboardUtils.gone(voteItem)

        val addFriendItem = actionBar.createMenu().getItem(2)
        KeyboardUtils.visible(addFriendItem)

        mBinding.doorView.reset()

        ViewAnimator.animate(chatList, enterView, addFriendContainer)
            .alpha(1f, 0f)
            .duration(300)
            .onStop { onHideChatEnd() }
            .start()
    }

    private fun onHideChatEnd() {
        KeyboardUtils.gone(enterView)
        KeyboardUtils.gone(chatList)
        KeyboardUtils.visible(mBinding.doorView)

        ViewAnimator.animate(mBinding.doorView)
            .alpha(0f, 1f)
            .duration(500)
            .onStop { onDoorShownEnd() }
            .start()
    }

    /**
     * Runs only when the door fade-in ends, so the old rows stay visible while they fade out and
     * are cleared once hidden.
     */
    private fun onDoorShownEnd() {
        adapter.getMessages().clear()
        adapter.clearMessages()
        adapter.notifyDataSetChanged()

        SessionManager.getInstance().resetMatch()
    }

    /**
     * Guarded for an empty list because position itemCount - 1 would be -1; with 5 rows it jumps
     * to position 4.
     */
    private fun scrollToLastMessage() {
        if (adapter.itemCount > 0) {
            chatList.scrollToPosition((adapter.itemCount - 1))
        }
    }

    /**
     * The adapter is set again on every show, which makes the list bind its rows afresh after they
     * were cleared.
     */
    private fun showChatList() {
        KeyboardUtils.gone(mBinding.doorView)
        KeyboardUtils.visible(enterView)
        KeyboardUtils.visible(chatList)

        chatList.adapter = adapter

        ViewAnimator.animate(enterView, chatList)
            .alpha(0f, 1f)
            .duration(500)
            .onStop {
                // A layout pass is requested on the root after the fade ends, once the door is
                // gone and the chat list is visible.
                this.requestDoorLayout()
            }.start()
    }

    private fun requestDoorLayout() {
        fragmentView.requestLayout()
    }

    private fun showKnockGuide() {
        // The guide is requested on every full show of the fragment, not only the first.
        GuidanceHelper.showGuidance(currentAccount, ApplicationLoader.applicationContext, null, null, 5, 1)
    }

    private fun vibrate2(l: Long) {
        (parentActivity.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).vibrate(l)
    }

    /**
     * All back handling is in handleExit; swipe-back is switched off in createView, so this is the
     * only back route.
     */
    override fun onBackPressed(): Boolean {
        return this.handleExit()
    }

    /**
     * Restarts the door animation each time the fragment becomes fully visible again.
     */
    override fun onBecomeFullyVisible() {
        FileLog.d("knock, onBecomeFullyVisible")
        mBinding.doorView.restart()
        fullyVisible = true
        showKnockGuide()
    }

    /**
     * The session is bound to the selected account here, before createView calls connect.
     */
    override fun onFragmentCreate(): Boolean {
        SessionManager.getInstance().init(UserConfig.selectedAccount)
        return true
    }

    /**
     * Teardown runs in the reverse order of setup: the door and the camera are released,
     * fullscreen and adjust-resize set in onResume are undone, and the session is stopped and
     * disconnected before observers are removed.
     */
    override fun onFragmentDestroy() {
        super.onFragmentDestroy()
        mBinding.doorView.release()
        mediaPicker?.close()
        mediaPicker = null
        photoAttachView?.closeCamera(false)
        photoAttachView?.dismissInternal()
        photoAttachView?.release(true)
        photoAttachView = null
        AndroidUtilities.exitFullscreen(parentActivity)
        AndroidUtilities.removeAdjustResize(parentActivity, classGuid)
        resetKnockSession()

        getNotificationCenter().removeObserver(this, NotificationCenter.knockConnecting)
        getNotificationCenter().removeObserver(this, NotificationCenter.knockReceiving)
        getNotificationCenter().removeObserver(this, NotificationCenter.knockLoadingFinished)
        getNotificationCenter().removeObserver(this, NotificationCenter.knockMatched)
        getNotificationCenter().removeObserver(this, NotificationCenter.knockChatEnded)
        getNotificationCenter().removeObserver(this, NotificationCenter.knockSendLimitReleased)
        getNotificationCenter().removeObserver(this, NotificationCenter.knockSendLimited)
        getNotificationCenter().removeObserver(this, NotificationCenter.knockMessageFailed)
        getNotificationCenter().removeObserver(this, NotificationCenter.knockKicked)
        getNotificationCenter().removeObserver(this, NotificationCenter.knockChatInvalid)
        getNotificationCenter().removeObserver(this, NotificationCenter.knockKickTip)
        getNotificationCenter().removeObserver(this, NotificationCenter.knockMatchTimeout)
        getNotificationCenter().removeObserver(this, NotificationCenter.knockRecordFinished)
        getNotificationCenter().removeObserver(this, NotificationCenter.knockDoorOpened)
        getNotificationCenter().removeObserver(this, NotificationCenter.knockMessageReceived)
        getNotificationCenter().removeObserver(this, NotificationCenter.knockMessageSent)
        getNotificationCenter().removeObserver(this, NotificationCenter.attachTypeSelected)
        // Pairs with the true posted in createView, so listeners see the page as hidden again.
        getNotificationCenter().postNotificationName(NotificationCenter.knockPageShown, false)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun createView(context: Context?): View {
        getNotificationCenter().addObserver(this, NotificationCenter.knockMatched)
        getNotificationCenter().addObserver(this, NotificationCenter.knockConnecting)
        getNotificationCenter().addObserver(this, NotificationCenter.knockReceiving)
        getNotificationCenter().addObserver(this, NotificationCenter.knockLoadingFinished)
        getNotificationCenter().addObserver(this, NotificationCenter.knockChatEnded)
        getNotificationCenter().addObserver(this, NotificationCenter.knockSendLimitReleased)
        getNotificationCenter().addObserver(this, NotificationCenter.knockSendLimited)
        getNotificationCenter().addObserver(this, NotificationCenter.knockMessageFailed)
        getNotificationCenter().addObserver(this, NotificationCenter.knockKicked)
        getNotificationCenter().addObserver(this, NotificationCenter.knockChatInvalid)
        getNotificationCenter().addObserver(this, NotificationCenter.knockMatchTimeout)
        getNotificationCenter().addObserver(this, NotificationCenter.knockKickTip)
        getNotificationCenter().addObserver(this, NotificationCenter.knockRecordFinished)
        getNotificationCenter().addObserver(this, NotificationCenter.knockDoorOpened)
        getNotificationCenter().addObserver(this, NotificationCenter.knockMessageReceived)
        getNotificationCenter().addObserver(this, NotificationCenter.knockMessageSent)
        getNotificationCenter().addObserver(this, NotificationCenter.attachTypeSelected)
        swipeBackEnabled = false
        getNotificationCenter().postNotificationName(NotificationCenter.knockPageShown, true)

        adapter = KnockChatAdapter(parentActivity, ArrayList())

        // The action bar is not added by the base class; it is added to the root below, after the
        // inflated layout, so it draws above the door.
        actionBar.setAddToContainer(false)
        actionBar.setAllowOverlayTitle(false)
        actionBar.setItemsColor(Color.WHITE)
        actionBar.setBackgroundColor(Color.TRANSPARENT)
        actionBar.setItemsBackgroundColor(Theme2.getColor(Theme2.key_actionBarDefaultSelector), false)

        actionBar.setBackButtonImage(R.drawable.ic_ab_back)
        actionBar.setActionBarMenuOnItemClick(object : ActionBar.ActionBarMenuListener() {
            override fun onItemClick(i: Int) {
                // -1 is the back arrow. Item 1 sends a friend request only when a network is
                // available, and item 2 loads the FAQ.
                if (i == -1) {
                    handleExit()
                } else if (i == 1) {
                    val activity = parentActivity
                    if (!MomentUtils.isNetworkAvailable(activity)) {
                        val msg = LocaleController.getString("NetworkError", R.string.WalletNetError)
                        showAlertDialog(activity, "ExampleApp", msg)
                        return
                    }
                    SessionManager.getInstance().addFriend()
                } else if (i == 2) {
                    // Example: two taps 500 ms apart start a single FAQ load, and a third tap
                    // after 2000 ms starts another one even if the first is still loading.
                    if (!busy) {
                        busy = true
                        val dialog = LoadingDialog(parentActivity)
                        dialog.show()
                        SessionManager.getInstance().loadFaq(
                            KnockFaqCallback(
                                dialog,
                                this@KnockKnockFragment
                            ), KnockFaqErrorCallback(dialog)
                        )

                        AndroidUtilities.runOnUIThread({
                            busy = false
                        }, 2000)
                    }
                }
            }
        })

        val menu = actionBar.createMenu()
        // Item 1 carries the add-friend icon and is hidden until knockMatched; item 2 carries the
        // FAQ icon and is shown whenever no chat is open.
        menu.addItem(1, R.drawable.btn_knocktalk_addfriend)
        menu.addItem(2, R.drawable.btn_knocktalk_fqa)

        val addFriendItem = menu.getItem(1)
        KeyboardUtils.gone(addFriendItem)

        createRootView(context)
        val rootLayout = fragmentView as SizeNotifierFrameLayout

        val inflater = LayoutInflater.from(context)
        val root = inflater.inflate(R.layout.activity_match, null)
        rootLayout.addView(root)
        // bind returns null if the layout is not a data-binding layout; the assertion turns that
        // into an immediate crash.
        mBinding = DataBindingUtil.bind<MatchActivityBinding>(root)!!
        bubbleHolder =
            BubbleDrawables()

        // The input bar is built now but added to the root later, after the chat list, so it sits
        // above the list at the bottom.
        setupEnterView(rootLayout)
        rootLayout.addView(actionBar)

        chatList = RecyclerView(parentActivity)
        chatList.layoutManager = LinearLayoutManager(parentActivity)
        KeyboardUtils.gone(chatList)
        // The listener hides the keyboard and popups on any touch but returns false, so the list
        // still scrolls.
        chatList.setOnTouchListener { v, event -> this@KnockKnockFragment.onChatListTouch(v, event) }
        // The chat runs between the bar (over the status bar) and the input bar: neither covers a row, and the bar's
        // buttons take their touches.
        val barDp = AndroidUtilities.pxToDp(AndroidUtilities.statusBarHeight + ActionBar.getCurrentActionBarHeight()).toFloat()
        rootLayout.addView(chatList, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, -1f, Gravity.TOP, 0f, barDp, 0f, 48f))
        rootLayout.addView(enterView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, Gravity.BOTTOM or Gravity.LEFT))

        val view = LayoutInflater.from(parentActivity).inflate(R.layout.knock_add_friend, null, false)
        addFriendContainer = view as LinearLayout

        view.findViewById<TextView>(R.id.addFriend).text =
            LocaleController.getString("add", R.string.knock_add)
        view.findViewById<TextView>(R.id.reMatch).text =
            LocaleController.getString("rematch", R.string.knock_change)

        // The rematch and add-friend row is 60dp tall and placed 70dp above the bottom, clear of
        // the input bar, and stays hidden until knockChatEnded.
        rootLayout.addView(
            addFriendContainer,
            LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, 60f, Gravity.BOTTOM, 0f, 0f, 0f, 70f)
        )

        loadingView = LottieAnimationView(context)
        loadingView.repeatCount = LottieDrawable.INFINITE
        // Loaded synchronously from assets; if the load fails, value is null and the assertion
        // throws during createView.
        val composition =
            LottieCompositionFactory.fromAssetSync(context, "json/anim/knock_loading.json").value!!
        loadingView.setComposition(composition)
        loadingView.playAnimation()
        loadingText = TextView(context)
        loadingText.textSize = 14F
        loadingText.setTextColor(Color.WHITE)
        loadingText.text = LocaleController.getString("connecting", R.string.connecting)
        loadingContainer = LinearLayout(context)
        loadingContainer.orientation = LinearLayout.HORIZONTAL
        loadingContainer.addView(loadingView, LayoutHelper.createLinear(15, 15, Gravity.CENTER))
        loadingContainer.addView(
            loadingText,
            LayoutHelper.createLinear(
                LayoutHelper.WRAP_CONTENT,
                LayoutHelper.WRAP_CONTENT,
                Gravity.CENTER,
                5,
                0,
                0,
                0
            )
        )
        // Sits 15dp below the status bar, centred horizontally, and hidden until knockConnecting
        // or knockReceiving.
        rootLayout.addView(
            loadingContainer,
            LayoutHelper.createFrame(
                LayoutHelper.WRAP_CONTENT,
                45f,
                Gravity.TOP or Gravity.CENTER_HORIZONTAL,
                0f,
                AndroidUtilities.pxToDp(AndroidUtilities.statusBarHeight) + 15f,
                0f,
                0f
            )
        )
        KeyboardUtils.gone(loadingContainer)

        // Door taps are ignored when isInSafeHouse is true. Without a network an alert is shown;
        // otherwise the session either reconnects or knocks.
        mBinding.doorView.setOnTapListener {
            if (SessionManager.getInstance().isInSafeHouse()) {
                return@setOnTapListener
            }

            val activity = parentActivity
            if (!MomentUtils.isNetworkAvailable(activity)) {
                val msg = LocaleController.getString("NetworkError", R.string.WalletNetError)
                showAlertDialog(activity, "ExampleApp", msg)
            } else {
                // The error dialog does not stop this tap: the reconnect or knock below still runs
                // straight after it is shown.
                if (SessionManager.getInstance().hasConnectionError()) {
                    showConfirmDialog(
                        LocaleController.getString("NetworkError", R.string.WalletNetError),
                        LocaleController.getString("OK", R.string.OK),
                        { di, _ -> di.dismiss() },
                        LocaleController.getString("cancel", R.string.Cancel),
                        { _, _ -> finishFragment() }
                    )
                }
                if (SessionManager.getInstance().needsReconnect()) {
                    SessionManager.getInstance().connect(onConnected = KnockSafeCallback(this@KnockKnockFragment))
                } else {
                    SessionManager.getInstance().knock(
                        KnockMatchCallback(this@KnockKnockFragment),
                        org.welnovel.ui.knockknock.NetworkErrorToast(this@KnockKnockFragment)
                    )
                }
            }
        }

        // Starts the connection as soon as the views exist, so a first tap usually finds the
        // session already connecting.
        SessionManager.getInstance().connect()
        return fragmentView
    }

    private fun onChatListTouch(view: View, event: MotionEvent): Boolean {
        AndroidUtilities.hideKeyboard(enterView)
        enterView.hidePopup(false)
        return false
    }

    /**
     * Stops any pending match before disconnecting; destroy, kicks and an invalid chat all use
     * this order.
     */
    private fun resetKnockSession() {
        SessionManager.getInstance().stopMatch()
        SessionManager.getInstance().disconnect()
    }

    /**
     * The button row fades out over 200 ms before the door is reset and knocks again through
     * fadeOutChatToDoor.
     */
    private fun onReMatchClick(view: View) {
        ViewAnimator.animate(addFriendContainer)
            .alpha(1f, 0f)
            .duration(200)
            .onStop { onAddFriendHidden() }
            .start()
    }

    private fun onAddFriendHidden() {
        KeyboardUtils.gone(addFriendContainer)
        mBinding.doorView.reset()
        mBinding.doorView.playKnock()
        fadeOutChatToDoor()
    }

    /**
     * OK on the kick tip reconnects with the flag set to true.
     */
    private fun onKickOk(di: DialogInterface, i: Int) {
        SessionManager.getInstance().connect(true)
    }

    /**
     * The input bar always receives the result first. Request code 17 is handled only while a
     * camera sheet exists: any denied permission tears the sheet down and offers the settings
     * page, while all granted, or an empty result array, rechecks the camera.
     */
    override fun onRequestPermissionsResultFragment(requestCode: Int, permissions: Array<String>?, grantResults: IntArray?) {
        enterView.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 17 && photoAttachView != null) {
            var b = true
            for (a in grantResults!!.indices) {
                if (grantResults[a] != PackageManager.PERMISSION_GRANTED) {
                    b = false
                }
            }
            if (!b) {
                photoAttachView?.closeCamera(false)
                photoAttachView?.dismissInternal()
                photoAttachView?.release(true)
                photoAttachView = null

                val builder = AlertDialog2.AlertDialogBuilder(this.parentActivity)
                builder.setNegativeButton(
                    LocalizedStrings.fillDialogTexts(
                        "AppName",
                        R.string.AppName,
                        builder,
                        "PermissionNoCamera",
                        R.string.PermissionNoCamera,
                        "PermissionOpenSettings",
                        R.string.PermissionOpenSettings
                    )
                ) { dialog, which ->
                    openAppSettings(
                        dialog,
                        which
                    )
                }
                builder.setPositiveButton(LocaleController.getString("OK", R.string.OK), null)
                builder.show()
            } else {
                photoAttachView?.checkCamera(false)
            }
        }
    }

    /**
     * A single dispatch on id. Handlers that read args cast them to fixed types, so a sender that
     * posts other types makes the cast throw.
     */
    override fun didReceivedNotification(id: Int, account: Int, vararg args: Any?) {
        if (id == NotificationCenter.knockConnecting) {
            loadingText.text = LocaleController.getString("connecting", R.string.connecting)
            KeyboardUtils.visible(loadingContainer)
        } else if (id == NotificationCenter.knockReceiving) {
            loadingText.text = LocaleController.getString("receiving", R.string.receiving)
            KeyboardUtils.visible(loadingContainer)
        } else if (id == NotificationCenter.knockLoadingFinished) {
            KeyboardUtils.gone(loadingContainer)
        } else if (id == NotificationCenter.knockSendLimited) {
            sendLimited = true
        } else if (id == NotificationCenter.knockSendLimitReleased) {
            sendLimited = false
        } else if (id == NotificationCenter.knockMatchTimeout) {
            mBinding.doorView.reset()
            vibrate2(300)
            val msg = LocaleController.getString("timeout", R.string.knock_match_timeout)
            showAlertDialog(parentActivity, "ExampleApp", msg)
        } else if (id == NotificationCenter.knockMatched) {
            mBinding.doorView.open()
            val voteItem = actionBar.createMenu().getItem(1)
            KeyboardUtils.visible(voteItem)

            val addFriendItem = actionBar.createMenu().getItem(2)
            KeyboardUtils.gone(addFriendItem)

            val id = UUID.randomUUID().toString()

            adapter.addMessage(
                KnockChatAdapter.MessageWrapper(
                    id,
                    true,
                    Knockmessage.MessageRecvRes.newBuilder().setCode(-1).build()
                )
            )
        } else if (id == NotificationCenter.knockChatEnded) {
            if (!SessionManager.getInstance().isInSafeHouse()) {
                return
            }
            if (SessionManager.getInstance().isFriend()) {
                KeyboardUtils.gone(addFriendContainer.findViewById<View>(R.id.addFriend))
            } else {
                KeyboardUtils.visible(addFriendContainer.findViewById<View>(R.id.addFriend))
            }
            KeyboardUtils.visible(addFriendContainer)
            ViewAnimator.animate(addFriendContainer)
                .alpha(0f, 1f)
                .duration(200)
                .start()
            addFriendContainer.findViewById<TextView>(R.id.addFriend).setOnClickListener { view ->
                onAddFriendClicked(view)
            }
            addFriendContainer.findViewById<TextView>(R.id.reMatch).setOnClickListener { view ->
                onReMatchClick(view)
            }

            // When the adapter holds a pending friend request and the partner is still not a
            // friend, a local entry with code -2 is added after the chat ends.
            if (adapter.hasPendingFriendRequest() && !SessionManager.getInstance().isFriend()) {
                val id = UUID.randomUUID().toString()

                adapter.addMessage(
                    KnockChatAdapter.MessageWrapper(
                        id,
                        true,
                        Knockmessage.MessageRecvRes.newBuilder().setCode(-2).build()
                    )
                )
            }
        } else if (id == NotificationCenter.attachTypeSelected) {
            onAttachOptionSelected(args[0] as Int)
        } else if (id == NotificationCenter.knockDoorOpened) {
            fadeOutDoorView()
        } else if (id == NotificationCenter.knockRecordFinished) {
            // args holds a Long id at 0, a ByteArray at 1 and a String at 2; ids below 1000 are
            // dropped without sending anything.
            val friendId = (args[0] as Long).toInt()
            if (friendId < 1000) {
                return
            }
            val friendPhone = args[2] as String
            val friendAvatarFileHash = args[1] as ByteArray
            SessionManager.getInstance().sendData(friendPhone, friendAvatarFileHash, friendId)
        } else if (id == NotificationCenter.knockKickTip) {
            // OK reconnects through onKickOk, and Cancel closes the fragment.
            this.showConfirmDialog(
                LocaleController.getString("kickTips", R.string.knock_kick_tip),
                LocaleController.getString("OK", R.string.OK),
                { di, i -> onKickOk(di, i) },
                LocaleController.getString("cancel", R.string.Cancel),
                { di, i -> onExitDialogNegative(di, i) }
            )
        } else if (id == NotificationCenter.knockKicked) {
            // The session is disconnected before the screen returns to the door; hideChatShowDoor
            // then calls stopMatch a second time, and dismissing the alert finishes the fragment.
            resetKnockSession()
            hideChatShowDoor()
            this.showMessageAlert(
                LocaleController.getString("kicked", R.string.knock_been_kicked),
                LocaleController.getString("OK", R.string.OK)
            ) { di -> onExitDialogDismiss(di) }
        } else if (id == NotificationCenter.knockChatInvalid) {
            // Unlike a kick, the chat views stay on screen under the alert, and its callback
            // finishes the fragment.
            resetKnockSession()
            this.showMessageAlert(
                LocaleController.getString("exit", R.string.knock_current_chat_invalid),
                LocaleController.getString("OK", R.string.OK)
            ) { di -> onExitDialogCancel(di) }
        } else if (id == NotificationCenter.knockMessageReceived) {
            // Each received message gets a fresh random UUID as its adapter id and a false flag,
            // then the list smooth-scrolls to the new last row.
            val data = args[0] as Knockmessage.MessageRecvRes
            val id = UUID.randomUUID().toString()
            adapter.addMessage(KnockChatAdapter.MessageWrapper(id, false, data))
            chatList.smoothScrollToPosition((adapter.itemCount - 1))
        } else if (id == NotificationCenter.knockMessageFailed) {
            // args[0] is the id of an already listed message, which the adapter marks as failed
            // rather than removing.
            adapter.setMessageSuccess((args[0] as String), false)
        } else if (id == NotificationCenter.knockMessageSent) {
            // Sent messages arrive already wrapped, so their id and flag come from the sender, not
            // from this class.
            adapter.addMessage(args[0] as KnockChatAdapter.MessageWrapper)
            chatList.smoothScrollToPosition((adapter.itemCount - 1))
        }
    }

    /**
     * Runs on every resume. In multi-window mode an error dialog appears whose dismissal finishes
     * the fragment, while the fullscreen, resize and portrait setup below still runs.
     */
    override fun onResume() {
        super.onResume()

        if ((parentActivity as ShadowActivity).isInMultiWindowMode()) {
            showErrorDialog("You cannot run knockknock on multi window mode.", this::onMultiWindowDismissed)
        }
        FileLog.d("knock, onResume, inSafeHouse:${SessionManager.getInstance().isInSafeHouse()}");
        AndroidUtilities.requestAdjustResize(this.parentActivity, classGuid)
        AndroidUtilities.enterFullscreen(this.parentActivity)
        (parentActivity as ShadowActivity).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
    }

    /**
     * Builds the camera sheet once with single selection. The camera check at the end runs on
     * every call, whether the sheet is new or reused.
     */
    private fun ensurePhotoAttachView() {
        if (parentActivity == null) {
            return
        }

        if (photoAttachView == null) {
            photoAttachView = ChatAttachSheet(parentActivity, this).also {
                // The 60-photo cap is set, but multiple selection is off, so each pick sends a
                // single path through sendMedia.
                it.setMaxSelectedPhotos(60)
                it.setAllowMultiple(false)
                it.setDelegate(object : ChatAttachSheet.AttachSheetDelegate {
                    override fun didSelectPhoto(photoEntry: MediaController.MediaEntry, o: VideoEditedInfo?) {
                        SessionManager.getInstance().sendMedia(photoEntry.path)
                    }

                    override fun onDismissed() {

                    }

                    // Opening the camera closes the keyboard and then checks and shows the camera
                    // on the same sheet.
                    override fun onCameraOpened() {
                        enterView.closeKeyboard()
                        photoAttachView?.checkCamera(true)
                        photoAttachView?.showCamera()
                    }
                })
            }
        }
        photoAttachView?.checkCamera(true)
    }

    /**
     * Each call loads a new drawable and calls mutate, so the color filter changes only this copy
     * and not other users of the same resource. SRC_IN keeps the bubble's shape and replaces its
     * colors with the fixed tint.
     */
    open class BubbleDrawables {
        fun incomingBubble(): Drawable {
            return ApplicationLoader.applicationContext.getResources()
                .getDrawable(R.drawable.msg_in).mutate().also {
                    it.colorFilter =
                        PorterDuffColorFilter(
                            Color.parseColor("#4a4a6a"),
                            PorterDuff.Mode.SRC_IN
                        )
                }
        }

        fun outgoingBubble(): Drawable {
            return ApplicationLoader.applicationContext.resources
                .getDrawable(R.drawable.msg_out).mutate().also {
                    it.colorFilter =
                        PorterDuffColorFilter(
                            Color.parseColor("#4a4a6a"),
                            PorterDuff.Mode.SRC_IN
                        )
                }
        }
    }

    /**
     * Keeps the preference key private behind a getter and holds one shared BubbleDrawables
     * instance, which is created once with the companion.
     */
    companion object KnockCompanion {
        /**
         * The key in the account preferences under which handleExit reads, and
         * saveExitTipPrefAndExit writes, the never-show-again choice for the exit dialog.
         */
        private const val NEVER_SHOW_EXIT_TIPS = "never_show_exit_tips"
        private val BUBBLE_DRAWABLES = BubbleDrawables()

        val key: String
            get() {
                return NEVER_SHOW_EXIT_TIPS
            }

        val bubbles: BubbleDrawables
            get() {
                return BUBBLE_DRAWABLES
            }
    }


}
