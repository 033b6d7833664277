/*
 * Shows a red packet as an envelope overlay added straight to the activity's decor view, and runs
 * the flow for opening it. One shared instance is reused. The caller first calls show to build the
 * views and attach the overlay, then bind to fill in sender, wish and status, then
 * hideKeyboardAndShow to play the entry bounce, and parentFragment must be set before any alert or
 * detail screen. Tapping the open button starts a spin animation and a receive request together,
 * and two flags let the result be handled only after both the server reply and two spin cycles
 * have arrived. dismiss detaches the overlay, either at once or after an expanding animation, and
 * unregisters the network observer that show registers.
 */
package org.welnovel.ui.redpacket;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.SpringAnimation;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.tencent.shadow.core.runtime.ShadowActivity;

import hppz.izmzo.tezssysh.R;

import org.welnovel.logstatistic.StatLogger;
import org.welnovel.messenger.FileLog;
import org.welnovel.messenger.MessageObject;
import org.welnovel.messenger.MessagesController2;
import org.welnovel.messenger.NotificationCenter;
import org.welnovel.messenger.RedpacketManager;
import org.welnovel.messenger.UserConfig;
import org.welnovel.messenger.UserObject;
import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.LocaleController;
import org.welnovel.tgnet.ConnectionsManager;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.tgnet.TLRPC2;
import org.welnovel.ui.ActionBar.BaseFragment;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.components.BackupImageView;
import org.welnovel.ui.components.AvatarDrawable;
import org.welnovel.ui.components.LayoutHelper;
import org.welnovel.ui.ptactivities.RedPacketDetailActivity;
import org.welnovel.ui.redpacket.jsondata.ReceiveRpmJsonData;
import org.welnovel.ui.redpacket.jsondata.RpmInfoJsonData;

public class RedPacketDialog implements NotificationCenter.NotificationCenterDelegate {

    /**
     * Guards creation of the single shared instance in getInstance.
     */
    private static final Object instanceLock = new Object();
    /*可接收的红包*/
    private static final int CANRECEIVE = 1;
    /**
     * volatile so a thread reading it outside the lock in getInstance sees a fully built object.
     */
    private static volatile RedPacketDialog instance;
    /**
     * Starts as the selected account but is replaced by show; every manager lookup in this class
     * goes through this value.
     */
    private int currentAccount = UserConfig.selectedAccount;
    /**
     * Must be set through setParentFragment before the open, detail or error paths run, since they
     * call it without a null check.
     */
    public BaseFragment parentFragment;
    /**
     * Owner of the decor view that the overlay is added to and removed from; also the context for
     * assets and the input method service.
     */
    private ShadowActivity activity;
    //红包界面信息
    private RpmInfoJsonData redPacketInfo;
    /**
     * Message media supplying sender, wish, receiver, status and animation name; it is null when
     * bind gets only jsonData.
     */
    private TLRPC2.RedPacketMedia redPacketMedia;
    /**
     * Callback arguments from the receive request, held until the spin animation also finishes;
     * element 0 is either the result data or an error message.
     */
    private Object[] pendingArgs;
    private TLRPC.InputPeer peer;
    /**
     * Red packet id sent in the receive request and passed to the detail screen.
     */
    private String rpmId;
    /**
     * Chat message holding the packet; its id goes with the receive request, and its media is
     * marked expired or fully received after a result.
     */
    private TLRPC.Message message;
    /**
     * Theme animation key from the media, turned into an asset path when the envelope is shown.
     */
    private String animationName;
    //开始加载页面时的时间，用于计算加载时时间差
    private long startTime;
    //领取请求是否已返回数据的标志位
    private boolean dataReady;
    /**
     * Set once the button has spun twice; together with dataReady it gates handling of the receive
     * result.
     */
    private boolean animationFinished;
    /**
     * Spring and rotation animators on the open button, rebuilt on every open tap and stopped by
     * cancelAnimations.
     */
    private SpringAnimation springX;
    private SpringAnimation springY;
    private ObjectAnimator rotateAnimator;
    // ==================== 视图 ====================
    private Context context;
    /**
     * Full-screen translucent layer that holds the envelope; a tap that reaches it dismisses the
     * dialog.
     */
    private FrameLayout overlay;
    /**
     * Card shown in the center; its scale starts at 0, and its size is animated during a closing
     * dismiss.
     */
    private FrameLayout envelope;
    /**
     * Hidden during the closing animation so only the top and bottom decorations show as the card
     * grows.
     */
    private ImageView envelopeBackground;
    //下拉动画视图
    private ImageView topDecoration;
    private ImageView bottomDecoration;
    //信封内部视图
    private TextView senderName;
    private BackupImageView avatar;
    private TextView wishText;
    //专享红包提示
    private TextView exclusivePrompt;
    private ImageView openButton;
    //动画加载
    private LottieAnimationView blessingAnimation;
    private AvatarDrawable avatarDrawable;
    //红包记录跳转
    private TextView detailButton;

    /**
     * Private so instances come only from getInstance.
     */
    private RedPacketDialog() {
    }

    // ==================== Envelope 动画 ====================

    private void updateHeight(ViewGroup.LayoutParams params, ValueAnimator animation) {
        // Reassigning the same params object makes the view lay out again with the new height on
        // each frame.
        params.height = (int) animation.getAnimatedValue();
        envelope.setLayoutParams(params);
    }

    private void updateWidth(ViewGroup.LayoutParams params, ValueAnimator animation) {
        // Width counterpart of updateHeight; both write one shared params object, so height and
        // width changes land together.
        params.width = (int) animation.getAnimatedValue();
        envelope.setLayoutParams(params);
    }

    // ==================== 弹窗相关 ====================

    private void onCloseClick(View v) {
        // Closes at once, without the expanding animation.
        dismiss(false);
    }

    private void onBackClick(View v) {
        dismiss(false);
    }


    private void onOpenClick(View v) {
        //保证仅开一次
        openButton.setClickable(false);
        // requestOpen can return early on a connection error; the button becomes clickable again
        // only through onDialogDismissed after that alert.
        requestOpen();
    }

    /**
     * Opens the detail screen from the envelope. The state methods show this button only when
     * redPacketMedia and its rpmData are non-null, and the reads below depend on that.
     */
    private void onDetailClick(View v) {
        // Dismissed first, so the overlay is gone before the new fragment is presented.
        dismiss(false);
        Bundle args = new Bundle();
        args.putString("data", rpmId);
        args.putInt("from", redPacketMedia.rpmData.getSenderId());
        args.putString("about", redPacketMedia.rpmData.getWish());
        RedPacketDetailActivity fragment = new RedPacketDetailActivity();
        fragment.setArguments(args);
        parentFragment.presentFragment(fragment);
    }

    private void onDialogDismissed(DialogInterface d) {
        // Lets the user tap open again after the no-connection alert closes.
        openButton.setClickable(true);
    }

    /**
     * Receive callback. It can arrive before or after the spin finishes, so it only stores the
     * result and sets its flag.
     */
    private void onDataLoaded(Object[] args) {
        //只保证缓存
        pendingArgs = args;
        dataReady = true;
        tryStartOpen();
    }

    /**
     * ===============   错误提示相关  回调
     * =============
     **/
    private void onErrorDismiss(DialogInterface d) {
        dismiss(false);
    }

    private void onAlertDismiss(DialogInterface d) {
        dismiss(false);
    }

    private void onNoticeDismiss(DialogInterface d) {
        dismiss(false);
    }

    private void handlePendingData() {
        // Dispatches on the type of the first callback argument. Result data goes to
        // handleOpenResult, a string is shown as an alert that closes the dialog, and anything
        // else, including null or empty args, falls through to a generic internal error alert.
        if (pendingArgs != null && pendingArgs.length > 0 && pendingArgs[0] != null) {
            if (pendingArgs[0] instanceof RpmInfoJsonData) {
                // handleOpenResult checks pendingArgs again and reads the status from the same
                // object passed here.
                handleOpenResult((RpmInfoJsonData) pendingArgs[0]);
                return;
            } else if (pendingArgs[0] instanceof String) {
                String errorMsg = (String) pendingArgs[0];
                parentFragment.showAlert(errorMsg, dialog -> dismiss(false));
                return;
            }
        }
        parentFragment.showAlert(LocaleController.getString("InternalError", R.string.InternalError), dialog -> dismiss(false));
    }


    // ==================== Spring 动画回调 ====================

    private void onSpringEnd(DynamicAnimation animation, boolean canceled, float value, float velocity) {
        // The Y spring ending starts the endless spin; only springY has this listener, so the spin
        // is started once per tap.
        rotateAnimator.start();
    }

    // ==================== 核心逻辑 ====================

    private void requestOpen() {
        // Connection state 2 is handled as no network: the alert is shown, and no request or
        // animation starts.
        if (ConnectionsManager.getInstance(currentAccount).getConnectionState() == 2) {
            parentFragment.showAlert(LocaleController.getString("InternetError", R.string.InternetError), this::onDialogDismissed);
            return;
        }
        // The spin runs while the request is in flight; the result is handled only when both are
        // done, see tryStartOpen.
        setupAnimations();
        if (redPacketInfo == null) {
            AndroidUtilities.showToast(LocaleController.getString("RedpacketDataIsNull", R.string.RedpacketDataIsNull));
            return;
        }
        // Request body carries the current user's full name and the packet id; the message id goes
        // alongside it for the peer's chat.
        ReceiveRpmJsonData receiveData = new ReceiveRpmJsonData();
        receiveData.setReceiverName(UserObject.getFullName(UserConfig.getInstance(currentAccount).getCurrentUser()));
        receiveData.setRpmId(rpmId);
        RedpacketManager.getInstance(currentAccount).receiveRpm(
                peer, message.id, receiveData, this::onDataLoaded
        );
    }

    private void playReceiveSound() {
        // Creates a new player for each sound; the completion listener releases it, so repeated
        // opens do not keep players alive.
        MediaPlayer mediaPlayer = MediaPlayer.create(context, R.raw.rpm_receive_sound);
        mediaPlayer.setOnCompletionListener(MediaPlayer::release);
        mediaPlayer.start();
    }

    private void handleOpenResult(RpmInfoJsonData data) {
        // Stops the spin before the envelope switches to a result state or is dismissed.
        cancelAnimations();
        if (pendingArgs == null || pendingArgs.length <= 0 || pendingArgs[0] == null) {
            AndroidUtilities.showToast(LocaleController.getString("InternalError", R.string.InternalError));
            return;
        }
        if (pendingArgs[0] instanceof RpmInfoJsonData) {
            // Status from the receive reply picks the outcome; bind reads the same field from its
            // own data to choose the view before opening.
            int canReceive = ((RpmInfoJsonData) pendingArgs[0]).getStatus();
            switch (canReceive) {
                case CANRECEIVE:
                    // Status 1 from the reply shows the fully received view and marks the message
                    // media, so the chat shows it that way too.
                    showAllReceivedState();
                    if (message != null && message.media != null && message.media instanceof TLRPC2.RedPacketMedia) {
                        ((TLRPC2.RedPacketMedia) message.media).setAllReceived();
                        // A new MessageObject is built from the changed message so the chat picks
                        // up the new media state.
                        MessagesController2.getInstance(currentAccount).updateMessage(new MessageObject(currentAccount, message, false));
                    }
                    break;
                case 2:
                    // Status 2 path: sound, detail screen carrying the reply data, then the
                    // closing expansion animation.
                    playReceiveSound();
                    Bundle bundle = new Bundle();
                    bundle.putString("data", rpmId);
                    bundle.putSerializable("detailData", data);
                    BaseFragment fragment = new RedPacketDetailActivity();
                    fragment.setArguments(bundle);
                    parentFragment.presentFragment(fragment, false, true);
                    // dismiss(true) runs after the fragment is presented; its animation removes
                    // the overlay when it ends.
                    dismiss(true);
                    break;
                case 3:
                    //过期
                    if (message != null && message.media != null && message.media instanceof TLRPC2.RedPacketMedia) {
                        ((TLRPC2.RedPacketMedia) message.media).setExpired();
                        MessagesController2.getInstance(currentAccount).updateMessage(new MessageObject(currentAccount, message, false));
                        // Called only inside the media check, so without red packet media the
                        // envelope stays as it was.
                        showExpiredState();
                    }
                    break;
                case 4:
                    //已被领取
                    parentFragment.showAlert(LocaleController.getString("OpenInOther", R.string.OpenInOther));
                    break;
                // Any other status leaves the spin stopped and the envelope unchanged.
                default:
                    break;
            }
        } else if (pendingArgs[0] instanceof String) {
            //直接显示领取异常提示
            parentFragment.showAlert(String.valueOf(pendingArgs[0]));
        }
    }

    private void showEnvelopeBounce() {
        // Scales the envelope from 0, the value set in buildViews, to full size with a bounce over
        // 250 ms.
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("scaleX", 0f, 1f);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleY", 0f, 1f);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(envelope, pvhX, pvhY);
        animator.setInterpolator(new BounceInterpolator());
        animator.setDuration(250)
                .start();
        // The blessing animation starts alongside the bounce.
        loadBlessingAnimation();
    }

    private void tryStartOpen() {
        // Logged on every call, so once when the data arrives and once when the spin completes,
        // both measured from startTime set in buildViews.
        StatLogger.logLoadTime(startTime, System.currentTimeMillis());
        if (dataReady && animationFinished) {
            // Both flags are cleared before posting, so a later call cannot handle the same result
            // twice.
            dataReady = false;
            animationFinished = false;
            // Posted to the UI thread because handling updates views and presents fragments.
            AndroidUtilities.runOnUIThread(this::handlePendingData);
        }
    }

    // ==================== 动画 ====================

    private void loadBlessingAnimation() {
        // With a null path no composition is set, and the repeat count is left unchanged before
        // playAnimation; the view still holds the static blessing image from buildViews.
        String animationPath = RedpacketManager.getInstance(currentAccount).getThemeAnimationPath(animationName);
        if (animationPath != null) {
            try {
                // Loaded synchronously on the calling thread; a failed load only prints the trace,
                // and the view keeps its previous content.
                LottieComposition comp = LottieCompositionFactory.fromAssetSync(activity, animationPath).getValue();
                if (comp != null) {
                    blessingAnimation.setComposition(comp);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // -1 makes the Lottie animation loop without end.
            blessingAnimation.setRepeatCount(-1);
        }
        blessingAnimation.playAnimation();
    }

    private void setupAnimations() {
        // Each spring pulls the button scale from 0.5 to 1.0 with damping ratio 0.5, so it
        // overshoots and settles; the spin is started by springY's end alone.
        springX = new SpringAnimation(openButton, DynamicAnimation.SCALE_X, 1.0f)
                .setStartValue(0.5f)
                .setStartVelocity(1.3f);
        springX
                .getSpring()
                .setDampingRatio(0.5f);
        springY = new SpringAnimation(openButton, DynamicAnimation.SCALE_Y, 1.0f)
                .setStartValue(0.5f)
                .setStartVelocity(1.3f);
        springY
                .getSpring()
                .setDampingRatio(0.5f);
        // One turn every 300 ms, repeating until cancelAnimations stops it.
        rotateAnimator = ObjectAnimator.ofFloat(openButton, "rotationY", 0f, 359f)
                .setDuration(300);
        rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        rotateAnimator.addListener(new AnimatorListenerAdapter() {
            // Counts finished turns for this animator only, since a new listener is made on each
            // setupAnimations.
            private int repeatCount = 0;

            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
                repeatCount++;
                // After two turns, about 600 ms of spin, the animation side is ready; the button
                // keeps spinning until the result is handled.
                if (repeatCount == 2) {
                    animationFinished = true;
                    tryStartOpen();
                }
            }
        });
        springY.addEndListener(RedPacketDialog.this::onSpringEnd);
        springX.start();
        springY.start();
    }

    private void cancelAnimations() {
        // Null checks cover a dismiss before any open tap, when the animators were never built.
        if (springX != null && springX.isRunning()) springX.cancel();
        if (springY != null && springY.isRunning()) springY.cancel();
        if (rotateAnimator != null && rotateAnimator.isRunning()) rotateAnimator.cancel();
    }

    // ==================== 状态切换 ====================

    /**
     * 红包已领取的UI显示
     */
    private void showOpenedState() {
        envelope.setBackgroundResource(R.drawable.bg_fm);
        topDecoration.setVisibility(View.GONE);
        bottomDecoration.setVisibility(View.GONE);
        wishText.setVisibility(View.GONE);
        openButton.setVisibility(View.GONE);
        blessingAnimation.setVisibility(View.GONE);
        //设置专属红包显示
        TLRPC.User rpmTo = redPacketMedia != null && redPacketMedia.rpmData != null ? MessagesController2.getInstance(currentAccount).getUser(redPacketMedia.rpmData.getReceiverId()) : null;
        exclusivePrompt.setVisibility(View.VISIBLE);
        exclusivePrompt.setText(String.format(LocaleController.getString("RedpacketExclusivePrompt", R.string.RedpacketExclusivePrompt), UserObject.getFullName(rpmTo)));
        // Here only the packet's sender gets the detail link.
        if (redPacketMedia != null && redPacketMedia.rpmData != null && redPacketMedia.rpmData.getSenderId() == UserConfig.getInstance(currentAccount).getClientUserId()) {
            detailButton.setVisibility(View.VISIBLE);
        } else {
            detailButton.setVisibility(View.GONE);
        }
    }

    /**
     * 过期时的UI显示
     */
    private void showExpiredState() {
        envelope.setBackgroundResource(R.drawable.bg_fm);
        topDecoration.setVisibility(View.GONE);
        bottomDecoration.setVisibility(View.GONE);
        // Wish text is replaced with the expired message, allowing up to three lines.
        wishText.setMaxLines(3);
        wishText.setText(LocaleController.getString("CantReceivedExpired", R.string.CantReceivedExpired));
        openButton.setVisibility(View.GONE);
        // Same sender-only rule for the detail link as in showOpenedState.
        if (redPacketMedia != null && redPacketMedia.rpmData != null && redPacketMedia.rpmData.getSenderId() == UserConfig.getInstance(currentAccount).getClientUserId()) {
            detailButton.setVisibility(View.VISIBLE);
        } else {
            detailButton.setVisibility(View.GONE);
        }
    }

    /***
     *  已被领完状态UI显示
     *  */
    private void showAllReceivedState() {
        envelope.setBackgroundResource(R.drawable.bg_fm);
        topDecoration.setVisibility(View.GONE);
        bottomDecoration.setVisibility(View.GONE);
        wishText.setMaxLines(3);
        wishText.setText(LocaleController.getString("RedpacketHasBeenAllReceived", R.string.RedpacketHasBeenAllReceived));
        openButton.setVisibility(View.GONE);
        // Unlike the other states, the detail link here depends on the media status being 3, not
        // on who sent the packet.
        if (redPacketMedia != null && redPacketMedia.rpmData != null && redPacketMedia.rpmData.getStatus() == 3) {
            detailButton.setVisibility(View.VISIBLE);
        } else {
            detailButton.setVisibility(View.GONE);
        }
    }

    private void showOpenButton() {
        openButton.setVisibility(View.VISIBLE);
        // The wish is limited to one line while the button shows, since the button sits 32 dp
        // below the wish's top edge.
        wishText.setMaxLines(1);
    }

    // ==================== UI构建 ====================

    public static RedPacketDialog getInstance() {
        // Double-checked locking: the unlocked read is the fast path, and the second read inside
        // the lock stops two threads from both creating an instance.
        RedPacketDialog localInstance = instance;
        if (localInstance == null) {
            synchronized (instanceLock) {
                localInstance = instance;
                if (localInstance == null) {
                    instance = localInstance = new RedPacketDialog();
                }
            }
        }
        return localInstance;
    }

    /**
     * 动画资源选择
     *
     * @return 动画资源名称
     */
    private String resolveAnimationName() {
        // bind can pass only jsonData, in which case there is no animation name from the media.
        if (redPacketMedia != null && redPacketMedia.rpmData != null) {
            return redPacketMedia.rpmData.getAnimationName();
        }
        return null;
    }

    private void buildViews(Context ctx) {
        // Kept for the sound player; all views are recreated on each show, so the old view
        // references are replaced here.
        context = ctx;
        // 主容器
        envelope = new FrameLayout(ctx);
        // Scale 0 hides the card until showEnvelopeBounce animates it in.
        envelope.setScaleX(0);
        envelope.setScaleY(0);
        // Clickable so taps on the card are consumed and do not reach the overlay's dismiss
        // listener.
        envelope.setClickable(true);
        // 288 by 377 dp is also the starting size that the closing animation in dismiss grows
        // from.
        overlay.addView(envelope,
                LayoutHelper.createFrame(288, 377, Gravity.CENTER)
        );
        // 背景
        envelopeBackground = new ImageView(ctx);
        envelopeBackground.setImageResource(R.drawable.bg_envope);
        envelope.addView(envelopeBackground,
                LayoutHelper.createFrame(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT
                ));
        // 装饰
        topDecoration = new ImageView(ctx);
        topDecoration.setImageResource(R.drawable.icon_redpacket_bg_2);
        topDecoration.setAdjustViewBounds(true);
        // Both decorations stay hidden until a closing dismiss shows them.
        topDecoration.setVisibility(View.GONE);
        envelope.addView(topDecoration,
                LayoutHelper.createFrame(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        Gravity.TOP
                )
        );
        bottomDecoration = new ImageView(ctx);
        bottomDecoration.setImageResource(R.drawable.icon_redpacket_bg_1);
        bottomDecoration.setAdjustViewBounds(true);
        bottomDecoration.setVisibility(View.GONE);
        envelope.addView(bottomDecoration,
                LayoutHelper.createFrame(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        Gravity.BOTTOM
                )
        );


        // 关闭按钮
        ImageView closeBtn = new ImageView(ctx);
        int closePadding = AndroidUtilities.dp(12);
        closeBtn.setPadding(closePadding, closePadding, closePadding, closePadding);
        closeBtn.setImageResource(R.drawable.btn_redenvelope_close);
        closeBtn.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        envelope.addView(closeBtn,
                LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.START | Gravity.TOP)
        );
        // 头不属性
        FrameLayout userHold = new FrameLayout(ctx);
        envelope.addView(userHold,
                LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, 25, 0, 0)
        );
        avatarDrawable = new AvatarDrawable();
        avatar = new BackupImageView(ctx);
        // A radius of 27.5 dp is half the 55 dp avatar, so the avatar is drawn as a circle.
        avatar.setRoundRadius(AndroidUtilities.dp(27.5f));
        userHold.addView(avatar,
                LayoutHelper.createFrame(55, 55, Gravity.CENTER_HORIZONTAL, 0, 7, 0, 0)
        );
        // 发送者
        senderName = new TextView(ctx);
        senderName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        senderName.setGravity(Gravity.CENTER_HORIZONTAL);
        senderName.setMaxLines(1);
        senderName.setEllipsize(TextUtils.TruncateAt.END);
        senderName.setTextColor(Theme2.getColor("key_redpacket_from_name_text_color"));
        envelope.addView(senderName,
                LayoutHelper.createFrame(150, LayoutHelper.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL, 16, 100, 16, 0)
        );
        //专享提示现实
        exclusivePrompt = new TextView(ctx);
        exclusivePrompt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        exclusivePrompt.setGravity(Gravity.CENTER_HORIZONTAL);
        exclusivePrompt.setTextColor(Theme2.getColor("key_redpacket_from_name_text_color"));
        exclusivePrompt.setVisibility(View.GONE);
        envelope.addView(exclusivePrompt,
                LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL, 16, 126, 16, 0)
        );
        //动画加载
        blessingAnimation = new LottieAnimationView(ctx);
        blessingAnimation.setImageResource(R.drawable.icon_redpacket_blessing);
        envelope.addView(blessingAnimation,
                LayoutHelper.createFrame(60, 60, Gravity.CENTER_HORIZONTAL, 0, 133, 0, 0)
        );
        //  祝福语
        wishText = new TextView(ctx);
        wishText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        wishText.setMaxLines(3);
        wishText.setEllipsize(TextUtils.TruncateAt.END);
        wishText.setTextColor(Theme2.getColor("key_redpacket_wish_text_color"));
        wishText.setGravity(Gravity.CENTER_HORIZONTAL);
        envelope.addView(wishText,
                LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL, 16, 198, 16, 0)
        );
        // 开启按钮
        openButton = new ImageView(ctx);
        // Hidden until bind sees a receivable status.
        openButton.setVisibility(View.GONE);
        openButton.setImageResource(R.drawable.btn_redpacket_gold);
        openButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        envelope.addView(openButton,
                LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL, 0, 230, 0, 0)
        );
        //领取详情按钮
        detailButton = new TextView(ctx);
        detailButton.setGravity(Gravity.CENTER_VERTICAL);
        detailButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        detailButton.setTextColor(Theme2.getColor("key_redpacket_reddetail_color"));
        detailButton.setText(LocaleController.getString("ReadRedpacketDetail", R.string.ReadRedpacketDetail));
        detailButton.setCompoundDrawablePadding(AndroidUtilities.dp(4));
        detailButton.setCompoundDrawablesWithIntrinsicBounds(null, null, Theme2.arrowDrawable, null);
        // Made visible only by the state methods.
        detailButton.setVisibility(View.GONE);
        envelope.addView(detailButton,
                LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0, 0, 40)
        );
        //+++++++++++++++++++++++++++++++点击事件+++++++++++++++++++++++++++++++++++++++++++++++++
        closeBtn.setOnClickListener((view) -> dismiss(false));
        openButton.setOnClickListener(this::onOpenClick);
        detailButton.setOnClickListener(this::onDetailClick);
        //++++++++++++++++++++++++++++++++++++++时间记录++++++++++++++++++++++++++++++++++++++++++++++
        startTime = System.currentTimeMillis();
    }

    private void showInternetError() {
        // Skipped when no fragment is set, since the alert needs it.
        if (parentFragment != null) {
            parentFragment.showAlert(LocaleController.getString("InternetError", R.string.InternetError), dialog -> dismiss(false));
        }
    }

    /**
     * Must run after show, because it writes into views that buildViews creates.
     */
    @SuppressLint("SetTextI18n")
    public RedPacketDialog bind(RpmInfoJsonData jsonData, TLRPC2.RedPacketMedia mediaRpm, TLRPC.InputPeer inputPeer,
                                String dataId, TLRPC.Message message) {
        // With both inputs null nothing is stored, and the previous binding stays.
        if (jsonData == null && mediaRpm == null) return this;
        this.redPacketInfo = jsonData;
        this.redPacketMedia = mediaRpm;
        this.peer = inputPeer;
        this.rpmId = dataId;
        this.message = message;
        int senderId = 0;
        String wish = null;
        // jsonData is preferred for sender and wish; the media is used only when jsonData is null.
        if (jsonData != null) {
            senderId = jsonData.getFromUid();
            wish = jsonData.getMessage();
        } else if (mediaRpm.rpmData != null) {
            senderId = mediaRpm.rpmData.getSenderId();
            wish = mediaRpm.rpmData.getWish();
        }
        // Taken from the media even when jsonData is present; null when no media is given.
        animationName = resolveAnimationName();
        TLRPC.User redUser = MessagesController2.getInstance(currentAccount).getUser(senderId);
        // If the sender is not in the local user cache, avatar, name and wish stay empty for this
        // show.
        if (redUser != null) {
            avatarDrawable.setInfo(redUser);
            avatar.setImage(redUser.photo != null ? redUser.photo.photo_small : null, "50_50", avatarDrawable);
            senderName.setText("" + UserObject.getFullName(redUser));
            wishText.setText(wish != null ? wish : "");
        }
        if (jsonData != null) {
            // Pre-open status: 1 offers the button, 3 shows expired, 4 splits on packet type 4
            // into the opened or the fully received view, and 5 shows opened; any other value
            // leaves the button hidden.
            switch (jsonData.getStatus()) {
                case CANRECEIVE:
                    showOpenButton();
                    break;
                case 3:
                    showExpiredState();
                    break;
                case 4:
                    if (jsonData.getRPMType() == 4) {
                        //为以领取的状态
                        showOpenedState();
                    } else {
                        showAllReceivedState();
                    }
                    break;
                case 5:
                    showOpenedState();
                    break;
            }
        } else {
            //直接进入过期状态
            showExpiredState();
        }
        return this;
    }

    /**
     * Returns this so it can be chained with show and bind.
     */
    public RedPacketDialog setParentFragment(BaseFragment fragment) {
        parentFragment = fragment;
        return this;
    }

    public void hideKeyboardAndShow() {
        try {
            // Hides the soft keyboard before the bounce; any failure is logged, and the envelope
            // is still shown.
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
            }
        } catch (Exception e) {
            FileLog.e(e);
        }
        showEnvelopeBounce();
    }

    public boolean isShowing() {
        // Being attached counts as showing, so after dismiss(true) this stays true until the 400
        // ms animation ends.
        return overlay != null && overlay.getParent() != null;
    }

    // ==================== Dismiss ====================

    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        // Registered in show and removed in dismiss; the alert it raises closes the dialog when it
        // is dismissed.
        if (id == NotificationCenter.networkStateChanged) {
            if (ConnectionsManager.getInstance(currentAccount).getConnectionState() == 2) {
                AndroidUtilities.runOnUIThread(this::showInternetError);
            }
        }
    }

    public void dismiss(final boolean close) {
        // Asks the manager to drop the pending receive request before the views go away.
        RedpacketManager.getInstance(currentAccount).cancelPendingRequest();
        cancelAnimations();
        if (close) {
            // Closing path: the card keeps only its top and bottom decorations and grows past the
            // screen.
            openButton.setVisibility(View.GONE);
            envelopeBackground.setVisibility(View.GONE);
            topDecoration.setVisibility(View.VISIBLE);
            bottomDecoration.setVisibility(View.VISIBLE);
            // Both animators write into this one params object. Example at density 3 on a 1080 by
            // 2340 px screen: height goes from 1131 to 5811 px and width from 864 to 1404 px, each
            // over 400 ms.
            ViewGroup.LayoutParams layoutParams = envelope.getLayoutParams();
            //高度
            ValueAnimator heightAnimator = ValueAnimator.ofInt(
                    AndroidUtilities.dp(377),
                    AndroidUtilities.displaySize.y * 2 + AndroidUtilities.dp(377)
            ).setDuration(400);
            heightAnimator.addUpdateListener(
                    animation -> updateHeight(layoutParams, animation)
            );
            //宽度
            ValueAnimator widthAnimator = ValueAnimator.ofInt(
                    AndroidUtilities.dp(288),
                    (int) (AndroidUtilities.displaySize.x * 1.3)
            ).setDuration(400);
            widthAnimator.addUpdateListener(
                    animation -> updateWidth(layoutParams, animation)
            );
            heightAnimator.start();
            widthAnimator.start();
            // Only the width animator removes the overlay; both run for 400 ms, so they end
            // together.
            widthAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    ((ViewGroup) activity.getWindow().getDecorView()).removeView(overlay);
                }
            });
        } else {
            // Immediate path; guarded so it does nothing when the overlay or activity was never
            // set.
            if (overlay != null && activity != null) {
                ((ViewGroup) activity.getWindow().getDecorView()).removeView(overlay);
            }
        }
        // Runs on both paths, even while the closing animation is still playing.
        NotificationCenter.getInstance(currentAccount).removeObserver(this, NotificationCenter.networkStateChanged);
    }

    public RedPacketDialog show(int _currentAccount, ShadowActivity shadowActivity) {
        // The stored account changes here, so the observer and every manager call after this use
        // the new one.
        activity = shadowActivity;
        currentAccount = _currentAccount;
        // Detaches an overlay left from a previous show before fresh views are built.
        if (overlay != null && overlay.getParent() != null) {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
        }
        overlay = new FrameLayout(activity);
        // Alpha 0x72 gives a roughly 45 percent black layer over the activity.
        overlay.setBackgroundColor(0x72000000);
        buildViews(activity);
        // Taps outside the envelope reach this listener and close the dialog at once.
        overlay.setOnClickListener((view) -> dismiss(false));
        ((ViewGroup) activity.getWindow().getDecorView()).addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Removed again in dismiss.
        NotificationCenter.getInstance(currentAccount).addObserver(this, NotificationCenter.networkStateChanged);
        return this;
    }

}
