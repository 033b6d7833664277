/*
 * Shows a full-screen red packet envelope overlay on an activity's decor view, lets the user open
 * it, and routes the server's answer to a detail screen or to an expired or all-received view. One
 * shared instance is reused. showIn builds fresh views and registers for connection changes,
 * setParentFragment supplies the fragment used for alerts and navigation, bind loads the packet
 * data and picks the visible state, and hideKeyboardAndShow plays the entry animation; bind needs
 * the views that showIn creates. Tapping the open button sends a receive request and spins the
 * button, and the result is applied only after the response has arrived and the spin has repeated
 * twice. dismiss cancels the request and animations, unregisters the observer and removes the
 * overlay, optionally after an expanding animation.
 */
package org.welnovel.ui.redpacket;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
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

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.FileLog;
import org.welnovel.messenger.LocaleController;
import org.welnovel.messenger.MessagesController2;
import org.welnovel.messenger.MessagesController2;
import org.welnovel.messenger.NotificationCenter;
import org.welnovel.messenger.RedpacketManager;
import org.welnovel.messenger.UserConfig;
import org.welnovel.messenger.UserObject;
import org.welnovel.messenger.redpacket.RedPacketManager;
import org.welnovel.tgnet.ConnectionsManager;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.tgnet.TLRPC2;
import org.welnovel.ui.ActionBar.BaseFragment;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.components.BackupImageView;
import org.welnovel.ui.components.AvatarDrawable;
import org.welnovel.ui.components.LayoutHelper;
import org.welnovel.ui.redpacket.jsondata.RedPacketJsonModels;
import org.welnovel.ui.redpacket.jsondata.SendRpmResultJsonData;
import org.welnovel.logstatistic.StatLogger;

public class RedPacketOpenPopup implements NotificationCenter.NotificationCenterDelegate {

    /**
     * Created lazily by getInstance and reused for every popup, so the fields below carry over
     * between shows until showIn and bind replace them.
     */
    private static RedPacketOpenPopup sInstance;
    private static Object sLock = new Object();

    /**
     * Starts as the selected account and is overwritten by showIn; it picks the managers used for
     * requests, users, messages and notifications.
     */
    private int currentAccount = UserConfig.selectedAccount;
    public BaseFragment parentFragment;
    /**
     * Server-side packet state given to bind; a null value makes bind show the expired view, and
     * requestOpen refuses to send a request without it.
     */
    private SendRpmResultJsonData.RpmInfoData redPacketInfo;
    private TLRPC2.MediaRpm mediaRpm;
    private TLRPC.InputPeer peer;
    private TLRPC.Message message;

    private Context context;
    private ShadowActivity activity;
    private FrameLayout containerView;

    private FrameLayout envelopeLayout;
    private ImageView envelopeImage;
    private AvatarDrawable avatarImageHolder;
    private BackupImageView avatarView;
    private TextView fromNameView;
    private TextView wishView;
    private ImageView openButton;
    private ImageView closeButton;
    private ImageView cover1View;
    private ImageView cover2View;
    private TextView detailLink;
    private LottieAnimationView blessingAnimation;

    private long chatId;
    private long rpmId;
    /**
     * Time the views were built, used by onDataReceived to log how long it took from building the
     * popup to the reply.
     */
    private long openTime;

    private SpringAnimation scaleYAnimation;
    private SpringAnimation scaleXAnimation;
    private ObjectAnimator rotateAnimator;

    private ValueAnimator heightAnimator;
    private ValueAnimator widthAnimator;

    /**
     * Part of a handshake: onDataReceived sets this, the rotation listener sets animationFinished,
     * and checkBothReady applies the result only when both are true.
     */
    private boolean responseReceived;

    /**
     * Payload of the last receive reply; element 0 is either an RpmInfoData result or a String
     * message to show.
     */
    private Object[] args;

    private boolean animationFinished;
    private String rpmCode;

    private RedPacketOpenPopup() { }

    /**
     * Called from the open button, which has already been made unclickable, so each tap sends at
     * most one request until the button is re-enabled.
     */
    private void requestOpen() {
        // connection state 2: no network
        if (ConnectionsManager.getInstance(currentAccount).getConnectionState() == 2) {
            // The button was disabled on tap, and re-enabling it when the alert closes lets the
            // user retry once the network is back.
            parentFragment.showAlert(LocaleController.getString("InternetError", R.string.InternetError), new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    openButton.setClickable(true);
                }
            });
        } else {
            // The spin starts before the request is sent, so the result can never appear before
            // the spin has repeated twice, even if the server answers at once.
            startAnimations();

            if (redPacketInfo == null) {
                AndroidUtilities.showToast(LocaleController.getString("RedpacketDataIsNull", R.string.RedpacketDataIsNull));
                return;
            }

            RedPacketJsonModels.RedPacketRequest request = new RedPacketJsonModels.RedPacketRequest();
            request.setUserName(UserObject.getFullName(UserConfig.getInstance(currentAccount).getCurrentUser()));
            request.setRpmId(rpmId);

            // The reply goes to onDataReceived, which only stores it; nothing changes on screen
            // until checkBothReady sees that the animation has finished too.
            RedPacketManager.getInstance(currentAccount).receiveRpm(peer, message.id, request, this::onDataReceived);
        }
    }

    /**
     * The player releases itself when playback completes, so no reference to it is kept.
     */
    private void playReceiveSound() {
        MediaPlayer player = MediaPlayer.create(context, R.raw.rpm_receive_sound);
        player.setOnCompletionListener(MediaPlayer::release);
        player.start();
    }

    /**
     * Runs on the UI thread through applyPendingResult, which passes the same object that sits in
     * args[0]; result is the object handed to the detail screen.
     */
    private void handleResult(SendRpmResultJsonData.RpmInfoData result) {
        // Stops the spin first so the button is still before any view or screen change.
        cancelAnimations();

        if (args == null || args.length <= 0 || args[0] == null) {
            AndroidUtilities.showToast(LocaleController.getString("InternalError", R.string.InternalError));
            return;
        }
        if (args[0] instanceof SendRpmResultJsonData.RpmInfoData) {
            SendRpmResultJsonData.RpmInfoData data = (SendRpmResultJsonData.RpmInfoData) args[0];

            // Result codes 1714, 1715 and 1713 each update the message's stored packet state and
            // change the popup; none of these branches returns, so the flag checks below still run
            // on the same data.
            if (data.getResultCode() == 1714) {
                if (message != null && message.media instanceof TLRPC2.MediaRpm) {
                    ((TLRPC2.MediaRpm) message.media).markAllReceived();
                    MessagesController2.getInstance(currentAccount).updateMessage(message);
                }
                showAllReceived();
            } else if (data.getResultCode() == 1715) {
                // Closing this alert closes the popup without the expand animation.
                RedPacketOpenPopup.this.parentFragment.showAlert(RedPacketManager.getInstance(RedPacketOpenPopup.this.currentAccount).translateResultCode("rpm_v2 receive", 1715),
                        (obj) -> dismiss(false));
                if (message != null && message.media instanceof TLRPC2.MediaRpm) {
                    ((TLRPC2.MediaRpm) message.media).markOpened();
                    MessagesController2.getInstance(currentAccount).updateMessage(message);
                }

            } else if (data.getResultCode() == 1713) {
                // 领取已过期
                if (message != null && message.media instanceof TLRPC2.MediaRpm) {
                    ((TLRPC2.MediaRpm) message.media).markExpired();
                    MessagesController2.getInstance(currentAccount).updateMessage(message);
                }
                showReceivedExpired();
            }


            // When bit one is set, the message is updated, a sound plays, the detail screen opens
            // and the popup closes with the expand animation.
            if (data.isBitOneSet()) {
                if (message != null && message.media instanceof TLRPC2.MediaRpm) {
                    TLRPC2.MediaRpm rpm = (TLRPC2.MediaRpm) message.media;
                    // The message is marked all received here only when every share is taken and
                    // the current user is the sender; in every other case it is only marked
                    // opened.
                    if (data.isAllReceived() && data.getFromUid() == UserConfig.getInstance(currentAccount).getClientUserId()) {
                        rpm.markAllReceived();
                    } else {
                        rpm.markOpened();
                    }
                    MessagesController2.getInstance(currentAccount).updateMessage(message);
                }
                playReceiveSound();

                Bundle bundle = new Bundle();
                // The detail screen gets the packet id under "data" and the full result under
                // "detailData"; the detail-link path passes the sender and the message instead.
                bundle.putLong("data", rpmId);
                bundle.putSerializable("detailData", result);
                RedPacketDetailFragment fragment = new RedPacketDetailFragment();
                fragment.setArguments(bundle);
                parentFragment.presentFragment(fragment, false, true);
                dismiss(true);
                return;
            }

            // Reached only when bit one is clear; it takes the same steps but always marks the
            // message all received.
            if (data.isAllReceived()) {
                if (message != null && message.media instanceof TLRPC2.MediaRpm) {
                    ((TLRPC2.MediaRpm) message.media).markAllReceived();
                    MessagesController2.getInstance(currentAccount).updateMessage(message);
                }
                playReceiveSound();

                Bundle bundle = new Bundle();
                bundle.putLong("data", rpmId);
                bundle.putSerializable("detailData", result);
                RedPacketDetailFragment fragment = new RedPacketDetailFragment();
                fragment.setArguments(bundle);
                parentFragment.presentFragment(fragment, false, true);
                dismiss(true);
                return;
            }

            // An invalid result marks the message expired. The popup stays open and switches to
            // the expired view.
            if (data.isInvalid()) {
                if (message != null && message.media != null && message.media instanceof TLRPC2.MediaRpm) {
                    ((TLRPC2.MediaRpm) message.media).markExpired();
                    MessagesController2.getInstance(currentAccount).updateMessage(message);
                }
                showReceivedExpired();
                return;
            }

        } else if (args[0] instanceof String) {
            parentFragment.showAlert(String.valueOf(args[0]));
        }

    }

    /**
     * envelopeLayout starts at scale 0 from buildViews; this grows it to full size over 250 ms
     * with a bounce and starts the blessing animation alongside.
     */
    private void playEnterAnimation() {
        ObjectAnimator scaleX = ObjectAnimator.ofPropertyValuesHolder(envelopeLayout, PropertyValuesHolder.ofFloat("scaleX", 0, 1f),
                PropertyValuesHolder.ofFloat("scaleY", 0, 1f));
        scaleX.setInterpolator(new BounceInterpolator());
        scaleX.setDuration(250).start();
        playBlessingAnimation();
    }

    // Shows the result only once both the response and the open animation are done.
    private void checkBothReady() {
        if (responseReceived && animationFinished) {
            // Both flags are cleared before posting, so a later call cannot apply the same reply
            // twice, and they are ready again for the next request.
            responseReceived = false;
            animationFinished = false;
            AndroidUtilities.runOnUIThread(this::applyPendingResult);
        }
    }

    private void playBlessingAnimation() {
        // The theme animation is looked up by the packet code set in bind; without a path the view
        // keeps the static blessing image set in buildViews.
        String lottieAnimationPath = RedpacketManager.getInstance(currentAccount).getThemeAnimationPath(rpmCode);
        if (lottieAnimationPath != null) {
            try {
                // Loads the composition synchronously on the calling thread; if loading fails or
                // yields null, the view keeps its earlier content and the error is only printed.
                LottieComposition composition = LottieCompositionFactory.fromAssetSync(activity, lottieAnimationPath).getValue();
                if (composition != null) {
                    blessingAnimation.setComposition(composition);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            blessingAnimation.setRepeatCount(ObjectAnimator.INFINITE);

        }

        blessingAnimation.playAnimation();
    }

    private void startAnimations() {
        // Both springs take the button from half size towards 1 with damping 0.5, so it
        // overshoots, capped at 1.3, before settling; the rotation starts only when the Y spring
        // ends.
        scaleXAnimation = new SpringAnimation(openButton, DynamicAnimation.SCALE_X, 1f)
                .setStartValue(.5f).setMaxValue(1.3f);
        scaleXAnimation.getSpring().setDampingRatio(0.5f);

        scaleYAnimation = new SpringAnimation(openButton, DynamicAnimation.SCALE_Y, 1f)
                .setStartValue(.5f).setMaxValue(1.3f);
        scaleYAnimation.getSpring().setDampingRatio(0.5f);

        // One full turn about the Y axis every 300 ms, repeated until cancelled.
        rotateAnimator = ObjectAnimator.ofFloat(openButton, "rotationY", 0, 359)
                .setDuration(300);
        rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        rotateAnimator.addListener(new AnimatorListenerAdapter() {

            // A new listener is made on each call, so the count restarts for every open attempt;
            // the second repeat comes about 600 ms after the rotation starts.
            private int repeatCount = 0;

            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
                repeatCount++;
                if (repeatCount == 2) {
                    animationFinished = true;
                    checkBothReady();
                }

            }

        });


        // Fires on a normal end and also on cancel, and startRotation ignores the canceled flag,
        // so the rotation starts in both cases.
        scaleYAnimation.addEndListener((animation, canceled, value, velocity) -> {
            startRotation(animation, canceled, value, velocity);
        });

        scaleXAnimation.start();
        scaleYAnimation.start();
    }

    /**
     * The rotation is checked last because cancelling the Y spring calls its end listener, which
     * starts the rotation; checking the rotation first would leave it spinning.
     */
    private void cancelAnimations() {
        if (scaleXAnimation != null && scaleXAnimation.isRunning()) {
            scaleXAnimation.cancel();
        }
        if (scaleYAnimation != null && scaleYAnimation.isRunning()) {
            scaleYAnimation.cancel();
        }
        if (rotateAnimator != null && rotateAnimator.isRunning()) {
            rotateAnimator.cancel();
        }
    }

    /**
     * redpacket can no longer be received because it has expired
     */
    private void showReceivedExpired() {
        // Switches to the plain background and hides the covers and the open button, so the packet
        // can no longer be opened from this view.
        envelopeLayout.setBackgroundResource(R.drawable.bg_fm);
        cover1View.setVisibility(View.GONE);
        cover2View.setVisibility(View.GONE);
        wishView.setMaxLines(3);
        wishView.setText(LocaleController.getString("CantReceivedExpired", R.string.CantReceivedExpired));
        openButton.setVisibility(View.GONE);
        if (mediaRpm != null) {

            if (mediaRpm.rpmData != null) {

                // The detail link is shown only to the sender of the packet, and these checks
                // ensure that the link's click handler finds mediaRpm.rpmData.
                if (mediaRpm.rpmData.getFromUid() == UserConfig.getInstance(currentAccount).getClientUserId()) {
                    detailLink.setVisibility(View.VISIBLE);
                    return;
                }
            }
        }
        detailLink.setVisibility(View.GONE);
    }

    private void showAllReceived() {
        envelopeLayout.setBackgroundResource(R.drawable.bg_fm);
        cover1View.setVisibility(View.GONE);
        cover2View.setVisibility(View.GONE);
        wishView.setMaxLines(3);
        wishView.setText(LocaleController.getString("RedpacketHasBeenAllReceived", R.string.RedpacketHasBeenAllReceived));
        openButton.setVisibility(View.GONE);
        // The detail link appears only for MODE_THIRD packets, and the same null checks ensure
        // that the link's click handler can read mediaRpm.rpmData.
        if (mediaRpm != null
                && mediaRpm.rpmData != null
                && mediaRpm.rpmData.getMode() == RedPacketManager.MODE_THIRD) {
            detailLink.setVisibility(View.VISIBLE);
        } else {
            detailLink.setVisibility(View.GONE);
        }
    }

    private void showOpenButton() {
        openButton.setVisibility(View.VISIBLE);
        // Limits the wish to one line while the open button is visible; the expired and
        // all-received views allow three.
        wishView.setMaxLines(1);
    }


    /**
     * Double-checked locking on sLock creates the shared instance only once.
     */
    public static RedPacketOpenPopup getInstance() {
        if (sInstance == null) {
            synchronized (sLock) {
                if (sInstance == null) {
                    sInstance = new RedPacketOpenPopup();
                }
            }
        }
        return sInstance;
    }

    private String getRpmCode() {
        if (mediaRpm == null) {
            return null;
        }
        RedPacketJsonModels.RedPacketRpmData rpmData = mediaRpm.rpmData;
        return rpmData != null ? rpmData.getRpmCode() : null;
    }


    /**
     * Builds the view tree inside containerView, so showIn must create containerView first; views
     * added later are drawn on top of earlier ones.
     */
    private void buildViews(Context context) {
        this.context = context;

        envelopeLayout = new FrameLayout(context);
        // Starts at scale 0, so nothing shows until playEnterAnimation runs.
        envelopeLayout.setScaleX(0);
        envelopeLayout.setScaleY(0);
        // Being clickable, the envelope consumes taps so they do not reach containerView, whose
        // click listener dismisses the popup.
        envelopeLayout.setClickable(true);
        containerView.addView(envelopeLayout, LayoutHelper.createFrame(288, 377, Gravity.CENTER));

        envelopeImage = new ImageView(context);
        envelopeImage.setImageResource(R.drawable.bg_envope);
        envelopeLayout.addView(envelopeImage, LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        cover1View = new ImageView(context);
        cover1View.setImageResource(R.drawable.bg_cover1);
        cover1View.setAdjustViewBounds(true);
        // The covers stay hidden until dismiss(true) shows them; pinned to the top and bottom,
        // they move apart as the envelope grows.
        cover1View.setVisibility(View.GONE);
        envelopeLayout.addView(cover1View, LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));

        cover2View = new ImageView(context);
        cover2View.setImageResource(R.drawable.bg_cover2);
        cover2View.setAdjustViewBounds(true);
        cover2View.setVisibility(View.GONE);
        envelopeLayout.addView(cover2View, LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        closeButton = new ImageView(context);
        int h_padding = AndroidUtilities.dp(12);
        int v_padding = AndroidUtilities.dp(12);
        closeButton.setPadding(h_padding, v_padding, h_padding, v_padding);
        closeButton.setImageResource(R.drawable.btn_redenvelope_close);
        closeButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        envelopeLayout.addView(closeButton, LayoutHelper.createFrame(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.TOP));


        FrameLayout avatarLayout = new FrameLayout(context);
        envelopeLayout.addView(avatarLayout, LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.TOP
                , 0, 25, 0, 0));
        avatarImageHolder = new AvatarDrawable();
        avatarView = new BackupImageView(context);
        // Half of the 55-unit avatar size, which makes the avatar round.
        avatarView.setRoundRadius(AndroidUtilities.dp(27.5f));
        avatarLayout.addView(avatarView, LayoutHelper.createFrame(55, 55, Gravity.CENTER_HORIZONTAL
                , 0, 7, 0, 0));

        fromNameView = new TextView(context);
        fromNameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        fromNameView.setGravity(Gravity.CENTER_HORIZONTAL);
        fromNameView.setMaxLines(1);
        fromNameView.setEllipsize(TextUtils.TruncateAt.END);
        fromNameView.setTextColor(Theme2.getColor("key_redpacket_from_name_text_color"));
        envelopeLayout.addView(fromNameView, LayoutHelper.createFrame(150, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_HORIZONTAL,
                16, 100, 16, 0));

        blessingAnimation = new LottieAnimationView(context);
        blessingAnimation.setImageResource(R.drawable.icon_redpacket_blessing);
        envelopeLayout.addView(blessingAnimation, LayoutHelper.createFrame(60, 60, Gravity.CENTER_HORIZONTAL, 0, 133, 0, 0));

        wishView = new TextView(context);
        wishView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        wishView.setMaxLines(3);
        wishView.setEllipsize(TextUtils.TruncateAt.END);
        wishView.setTextColor(Theme2.getColor("key_redpacket_wish_text_color"));
        wishView.setGravity(Gravity.CENTER_HORIZONTAL);
        envelopeLayout.addView(wishView, LayoutHelper.createFrame(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_HORIZONTAL,
                16, 198, 16, 0));

        openButton = new ImageView(context);
        // Hidden until bind decides the packet can still be opened.
        openButton.setVisibility(View.GONE);
        openButton.setImageResource(R.drawable.btn_redpacket_gold);
        openButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        envelopeLayout.addView(openButton, LayoutHelper.createFrame(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL,
                0, 230, 0, 0));

        detailLink = new TextView(context);
        detailLink.setGravity(Gravity.CENTER_VERTICAL);
        detailLink.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        detailLink.setTextColor(Theme2.getColor("key_redpacket_reddetail_color"));
        detailLink.setText(LocaleController.getString("ReadRedpacketDetail", R.string.ReadRedpacketDetail));
        detailLink.setCompoundDrawablePadding(AndroidUtilities.dp(4));
        detailLink.setCompoundDrawablesWithIntrinsicBounds(null, null, Theme2.readDetailDrawable, null);
        detailLink.setVisibility(View.GONE);
        envelopeLayout.addView(detailLink, LayoutHelper.createFrame(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM,
                0, 0, 0, 40));

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss(false);
            }
        });

        openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled before the request so repeated taps cannot send more requests; within
                // one show, only the no-network alert turns it back on.
                openButton.setClickable(false);
                requestOpen();
            }
        });


        detailLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the popup first, then opens the detail screen with the packet id, the
                // sender id and the wish message.
                dismiss(false);
                Bundle bundle = new Bundle();
                bundle.putLong("data", rpmId);
                bundle.putInt("from", mediaRpm.rpmData.getFromUid());
                bundle.putString("about", mediaRpm.rpmData.getMessage());
                RedPacketDetailFragment detailFragment = new RedPacketDetailFragment();
                detailFragment.setArguments(bundle);
                parentFragment.presentFragment(detailFragment);
            }
        });

        openTime = System.currentTimeMillis();
    }


    /**
     * Stores the reply and leaves the UI work to checkBothReady, which posts it to the UI thread
     * once the spin is done as well.
     */
    private void onDataReceived(Object[] args) {
        this.args = args;
        responseReceived = true;
        checkBothReady();

        // Logged on every reply, errors included, as the time from building the views to now.
        StatLogger.logOpenDuration(openTime, System.currentTimeMillis());
    }

    /**
     * Dialog dismiss callbacks; each one closes the popup without the expand animation.
     */
    private void onPopupDismissed(DialogInterface dialog) {
        dismiss(false);

    }

    private void onPopupDismissedAlt(DialogInterface dialog) {
        dismiss(false);
    }

    private void onPopupDismissedAlt2(DialogInterface dialog) {
        dismiss(false);
    }

    /**
     * Dispatches on the type of args[0]: a result goes to handleResult, a String is shown as an
     * alert, and an empty or other payload shows an internal-error alert; dismissing any of these
     * alerts closes the popup.
     */
    private void applyPendingResult() {

        if (args == null || args.length <= 0 || args[0] == null) {
            parentFragment.showAlert(LocaleController.getString("InternalError", R.string.InternalError),
                    (obj) -> dismiss(false));
            return;
        }
        if (args[0] instanceof SendRpmResultJsonData.RpmInfoData) {
            handleResult((SendRpmResultJsonData.RpmInfoData) args[0]);
        } else if (args[0] instanceof String) {
            parentFragment.showAlert(String.valueOf(args[0]),
                    (obj) -> dismiss(false));
        } else {
            parentFragment.showAlert(LocaleController.getString("InternalError", R.string.InternalError),
                    (obj) -> dismiss(false));
        }
    }

    /**
     * Matches the end-listener signature of the Y spring; the parameters are not used.
     */
    private void startRotation(DynamicAnimation animation, boolean canceled, float value, float velocity) {
        rotateAnimator.start();
    }


    /**
     * If both the result data and the media are null, the popup keeps its earlier binding. When
     * the user is not cached, the name and wish are left as they were. A null wish is shown as
     * empty text.
     */
    public RedPacketOpenPopup bind(SendRpmResultJsonData.RpmInfoData redpackInfo, TLRPC2.MediaRpm mediaRpm, TLRPC.InputPeer peer, int chatId, long redpacketId, TLRPC.Message message) {
        if (redpackInfo == null && mediaRpm == null)
            return this;

        this.redPacketInfo = redpackInfo;
        this.mediaRpm = mediaRpm;
        this.chatId = chatId;
        this.peer = peer;
        this.rpmId = redpacketId;
        this.message = message;
        int fromId = 0;
        String wishMessage = null;
        if (redpackInfo != null) {
            fromId = redpackInfo.getFromUid();
            wishMessage = redpackInfo.getMessage();

        } else if (mediaRpm != null) {
            if (mediaRpm.rpmData != null) {
                fromId = mediaRpm.rpmData.getFromUid();
                wishMessage = mediaRpm.rpmData.getMessage();
            }
        }
        // The packet code comes only from mediaRpm, so it is null when bind gets only redpackInfo.
        this.rpmCode = this.getRpmCode();

        // fromId stays 0 when neither source carries packet data.
        TLRPC.User user = MessagesController2.getInstance(currentAccount).getUser(fromId);
        if (user != null) {
            avatarImageHolder.setInfo(user);
            TLRPC.FileLocation fileLocation = user.photo != null ? user.photo.photo_small : null;
            avatarView.setImage(fileLocation, "50_50", avatarImageHolder);
            fromNameView.setText("" + UserObject.getFullName(user));
            wishView.setText(wishMessage != null ? wishMessage : "");
        }
        // Example: info with neither bit one nor all-received shows the open button, info with
        // either flag shows the all-received view, and null or invalid info shows the expired view
        // whatever mediaRpm holds.
        if (redpackInfo == null || redpackInfo.isInvalid()) {
            showReceivedExpired();
        } else {
            if (!redpackInfo.isBitOneSet() && !redpackInfo.isAllReceived()) {
                showOpenButton();
            } else {
                if (redpackInfo.isAllReceived()) {
                    showAllReceived();
                } else if (redpackInfo.isBitOneSet()) {
                    showAllReceived();
                } else {
                    showReceivedExpired();
                }
            }
        }

        return RedPacketOpenPopup.this;
    }


    /**
     * Must be set before any alert, open request or detail navigation, since all of these go
     * through this fragment.
     */
    public RedPacketOpenPopup setParentFragment(BaseFragment fragment) {
        this.parentFragment = fragment;
        return RedPacketOpenPopup.this;
    }


    /**
     * Needs showIn to have run first, for the activity and the envelope; keyboard errors are
     * logged and the enter animation still plays.
     */
    public void hideKeyboardAndShow() {
        try {

            InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
        } catch (Exception e) {
            FileLog.error(e);
        }

        playEnterAnimation();
    }

    /**
     * True while the overlay is attached to a parent; dismiss and the next showIn detach it.
     */
    public boolean isShowing() {
        return containerView != null && containerView.getParent() != null;
    }

    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        // Reacts only while registered, between showIn and dismiss, and only when this account
        // drops to state 2; the alert is posted to the UI thread and closes the popup when
        // dismissed.
        if (id == NotificationCenter.connectionStateChanged) {
            if (account == currentAccount && ConnectionsManager.getInstance(currentAccount).getConnectionState() == 2) {
                AndroidUtilities.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        BaseFragment baseFragment = parentFragment;
                        if (baseFragment != null) {
                            baseFragment.showAlert(LocaleController.getString("InternetError", R.string.InternetError), new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    dismiss(false);
                                }
                            });
                        }
                    }
                });
            }
        }
    }

    public void dismiss(boolean hasOpen) {
        // Cancels the outstanding receive request and the button animations before tearing the
        // popup down.
        RedPacketManager.getInstance(RedPacketOpenPopup.this.currentAccount).cancelPendingRequest();
        cancelAnimations();
        if (hasOpen) {

            openButton.setVisibility(View.GONE);
            envelopeImage.setVisibility(View.GONE);
            cover1View.setVisibility(View.VISIBLE);
            cover2View.setVisibility(View.VISIBLE);

            final ViewGroup.LayoutParams layoutParams = envelopeLayout.getLayoutParams();
            // Height grows from 377 dp to twice the screen height plus 377 dp, and width from 288
            // dp to 1.3 times the screen width, both over 400 ms; on a 1080×2340 px screen at
            // density 3 that is 1131 → 5811 px tall and 864 → 1404 px wide.
            heightAnimator = ValueAnimator.ofInt(AndroidUtilities.dp(377), AndroidUtilities.displaySize.y * 2 + AndroidUtilities.dp(377)).setDuration(400);
            heightAnimator.addUpdateListener(animation -> {
                int value = (int) animation.getAnimatedValue();
                // Both animators write into the same LayoutParams object, so each update keeps the
                // latest value of the other dimension.
                layoutParams.height = value;
                envelopeLayout.setLayoutParams(layoutParams);
            });
            widthAnimator = ValueAnimator.ofInt(AndroidUtilities.dp(288), (int) (AndroidUtilities.displaySize.x * 1.3)).setDuration(400);
            widthAnimator.addUpdateListener(animation -> {
                int value = (int) animation.getAnimatedValue();
                layoutParams.width = value;
                envelopeLayout.setLayoutParams(layoutParams);
            });
            heightAnimator.start();
            widthAnimator.start();

            // The overlay is removed only when the width animation ends, so the expansion stays
            // visible until then.
            widthAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    ((ViewGroup) activity.getWindow().getDecorView()).removeView(containerView);
                }
            });
        } else if (containerView != null && activity != null) {
            ((ViewGroup) activity.getWindow().getDecorView()).removeView(containerView);
        }
        // Runs on both paths, so connection alerts stop once the popup starts closing.
        NotificationCenter.getInstance(currentAccount).removeObserver(this, NotificationCenter.connectionStateChanged);
    }

    /**
     * Any overlay still attached from an earlier show is removed and the whole view tree is
     * rebuilt, so views never carry over between shows.
     */
    public RedPacketOpenPopup showIn(int currentAccount, ShadowActivity activity) {
        this.activity = activity;
        this.currentAccount = currentAccount;

        if (containerView != null && containerView.getParent() != null) {
            ((ViewGroup) containerView.getParent()).removeView(containerView);
        }
        containerView = new FrameLayout(activity);
        // Translucent black backdrop with alpha 0x72; tapping it dismisses the popup.
        containerView.setBackgroundColor(0x72000000);
        buildViews(activity);

        containerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RedPacketOpenPopup.this.dismiss(false);
            }
        });
        ((ViewGroup) activity.getWindow().getDecorView()).addView(containerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Paired with the removeObserver call in dismiss.
        NotificationCenter.getInstance(currentAccount).addObserver(this, NotificationCenter.connectionStateChanged);
        return this;
    }


}
