/*
 * A hold-to-record voice button panel. A press on the round button schedules a start 300 ms later.
 * If the press point is still inside the button and the delegate agrees, MediaController starts
 * recording and the start animations play. While the finger is held, dragging it away from the
 * button centre raises recordProgress from 0 to 1, which drives the red ring, the trash and wave
 * animations and the hint crossfade; a value of exactly 1 means cancel. On release,
 * finishRecording asks MediaController to stop on the send or the discard path, and stopRecording
 * then resets the UI. NotificationCenter observers added in startRecording and removed in
 * stopRecording deliver elapsed time and stop events.
 */
package org.welnovel.ui.components;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import android.annotation.SuppressLint;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieDrawable;

import app.potato.messenger.R;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.FileLog;
import org.welnovel.messenger.LocaleController;
import org.welnovel.messenger.MediaController;
import org.welnovel.messenger.MessageObject;
import org.welnovel.messenger.MessagesController2;
import org.welnovel.messenger.NotificationCenter;
import org.welnovel.messenger.UserConfig;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.Cells.CellFactory;

/**
 * 按住录音
 */
@SuppressLint("ViewConstructor")
public class RecordAudioView extends FrameLayout implements NotificationCenter.NotificationCenterDelegate {

  private static final String TAG = RecordAudioView.class.getSimpleName();

  /**
   * Must be set before the first touch, because the touch handler calls canStartRecording and
   * onStart on it without a null check.
   */
  private RecordDelegate delegate;
  private FrameLayout recordButton;
  private LottieAnimationView recordingAnimation;
  private LottieAnimationView trashAnimation;
  private LottieAnimationView deleteWaveAnimation;
  private FrameLayout hintContainer;
  private View ringView;
  private TextView timerView;
  private TextView touchHintText;
  private TextView sendHintText;

  /**
   * Set to true only when the MediaController start is issued, and cleared when the UI is reset;
   * stopRecording does nothing without it.
   */
  private boolean recording;
  /**
   * Holds the running start or stop AnimatorSet, or null. A start is refused and drag updates are
   * ignored while this is non-null.
   */
  private AnimatorSet recordAnimator;
  /**
   * Stays -1 until the first measure, then holds the measured height of touchHintText, which the
   * maxHeight animations collapse from and restore to.
   */
  private int collapsedHeight = -1;
  /**
   * True from the first accepted press until the UI is reset. It gates the delayed start, drag
   * tracking, sending and teardown.
   */
  private boolean armed;
  /**
   * The delayed start posted 300 ms after a press. It is cancelled on release, on the time limit
   * and on a recording state change.
   */
  private Runnable startRecordRunnable;
  /**
   * Cancel progress from 0 to 1, set by finger distance. Exactly 1.0 selects the discard path in
   * finishRecording and stopRecording.
   */
  private double recordProgress;
  /**
   * Holds the delegate's answer for the latest press; MOVE, UP and CANCEL do nothing when it is
   * false.
   */
  private boolean canRecord;
  /**
   * Last elapsed time reported by recordProgressChanged. Under 500 ms nothing is sent and the
   * too-short hint is shown; it is reset to 0 on teardown.
   */
  private long recordedMillis;
  private long dialogId;
  /**
   * Makes sure the typing notice goes out at most once per five-second mark.
   */
  private long lastReportedSecond;

  // 0 = idle, 1 = start animation finished
  private int animState = 0;
  /**
   * Edge flag, so that the posted click and its haptic tick happen once each time progress first
   * reaches 1.
   */
  private boolean limitReached;

  private int accountId = UserConfig.selectedAccount;
  /**
   * Selects the alternate button colour and timer background, and lowers the recording limit from
   * 300 s to 60 s.
   */
  private boolean fromKnock;

  public RecordAudioView(@NonNull Context context, MessageObject replyingMessageObject) {
    this(context, replyingMessageObject, false);
  }

  @SuppressLint("SetTextI18n")
  public RecordAudioView(@NonNull Context context, MessageObject replyingMessageObject, boolean knock) {
    super(context);
    fromKnock = knock;
    setClickable(true);

    FrameLayout recordPanelOverlayHolder = new FrameLayout(context);
    this.addView(recordPanelOverlayHolder, LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

    // Red stroke circle whose alpha follows recordProgress: 0 at rest, and (int)(1 × 0.45 × 255) =
    // 114 at full cancel.
    ringView = new View(context) {
      Paint paint;
      {
        paint = new Paint();
        paint.setColor(0xFFFF3B30);
        paint.setStrokeWidth(AndroidUtilities.dp(2f));
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
      }

      @Override
      protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setAlpha((int) (recordProgress * 0.45 * 255));
        // The 2dp stroke is centred on the radius, so insetting by 1dp keeps the whole stroke
        // inside the view bounds.
        canvas.drawCircle(getMeasuredWidth() / 2f, getMeasuredHeight() / 2f, getMeasuredWidth() / 2f - AndroidUtilities.dp(1), paint);
      }
    };
    recordPanelOverlayHolder.addView(ringView, LayoutHelper.createFrame(180, 180, Gravity.CENTER));

    recordingAnimation = new LottieAnimationView(context);
    // Compositions are loaded synchronously from assets. On failure the stack trace is printed and
    // the view is left without a composition.
    try {
      LottieComposition ringAnimation = null;
      if(Theme2.isNightTheme()) {
        ringAnimation = LottieCompositionFactory.fromAssetSync(getContext(),"json/anim/recording_night.json").getValue();
      }else {
        ringAnimation = LottieCompositionFactory.fromAssetSync(getContext(),"json/anim/recording.json").getValue();
      }
      if(ringAnimation != null) recordingAnimation.setComposition(ringAnimation);
    } catch (Exception e) {
      e.printStackTrace();
    }
    recordingAnimation.setRepeatCount(LottieDrawable.INFINITE);
    // Starts hidden and at zero scale; startRecording fades and scales it in while the loop keeps
    // playing.
    recordingAnimation.setAlpha(0f); recordingAnimation.setScaleX(0.0F); recordingAnimation.setScaleY(0.0F);
    recordingAnimation.playAnimation();
    recordPanelOverlayHolder.addView(recordingAnimation, LayoutHelper.createFrame(170, 170, Gravity.CENTER));

    GradientDrawable circleDraw = new GradientDrawable();
    if (fromKnock) {
      circleDraw.setColor(Color.parseColor("#707094"));
    } else {
      circleDraw.setColor(Theme2.getColor("key_keyboard_record_button_color"));
    }
    circleDraw.setCornerRadius(AndroidUtilities.dp(56.5F));

    recordButton = new FrameLayout(context) {

      MotionEvent downEvent;

      @SuppressLint("ClickableViewAccessibility")
      @Override
      public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
          case MotionEvent.ACTION_DOWN:
            // Asked again on every press. A refusal consumes the down, and the later events of
            // that gesture are then ignored through canRecord.
            canRecord = delegate.canStartRecording();
            if (!canRecord) return true;
            downEvent = event;

            // During a video or voice call, a notice is shown and the press is consumed without
            // arming.
            if ((AndroidUtilities.isInVideoCall() || AndroidUtilities.isInVoiceCall())) {
              if (AndroidUtilities.isInVideoCall()) {
                AndroidUtilities.showNotice(LocaleController.getString("VoIPOnVideoCall", R.string.VoIPOnVideoCall));
              } if (AndroidUtilities.isInVoiceCall()) {
                AndroidUtilities.showNotice(LocaleController.getString("VoIPOnVoiceCall", R.string.VoIPOnVoiceCall));
              }
              return true;
            }

            if (!armed && !isRecording()) {
              armed = true;
              // The event is copied because the framework recycles the delivered MotionEvent after
              // dispatch, and the start runs later.
              MotionEvent pressEvent = MotionEvent.obtain(event);
              startRecordRunnable = () -> postStartRecording(pressEvent, replyingMessageObject);
            }
            // A release within 300 ms cancels this, so a short tap never starts recording.
            AndroidUtilities.runOnUIThreadDelayed(startRecordRunnable, 300);

            return true;
          case MotionEvent.ACTION_MOVE:
            if (!canRecord) break;

            // The cancel drag is tracked only once recording is on and the start animation has
            // ended, which nulls recordAnimator.
            if (armed && isRecording() && recordAnimator == null) {
              updateCancelProgress(event);
            }
            break;
          case MotionEvent.ACTION_UP:
          case MotionEvent.ACTION_CANCEL:
            if (!canRecord) break;

            // Order matters here: finishRecording reads recordProgress and recordedMillis, and
            // stopRecording then resets both to zero.
            AndroidUtilities.cancelRunOnUIThread(startRecordRunnable);
            finishRecording(); stopRecording(true, false);

            return true;
        }
        return super.onTouchEvent(event);
      }

      // Rechecks state after the delay: still armed, not recording, no animation running, and the
      // original press point inside the button's current on-screen rectangle, tested with raw
      // screen coordinates.
      private void startRecordingIfAllowed(MotionEvent event, MessageObject replyingMessageObject) {
        if (armed) {
          Rect btnRect = new Rect();
          getGlobalVisibleRect(btnRect);
          if (!isRecording() && recordAnimator == null && btnRect.contains((int) event.getRawX(), (int) event.getRawY())) {
            // The active flag is raised before asking the delegate and dropped again if onStart
            // returns false.
            MediaController.setRecordingActive(true);
            if (delegate.onStart()) {

              recording = true;
              // Triggers the haptic tick through a posted click 50 ms later.
              scheduleRecordClick();
              startRecording();
              MediaController.getInstance().startRecording(accountId, dialogId, replyingMessageObject);
            } else {
              MediaController.setRecordingActive(false);
            }
          }
        }
      }

      // Queues the check behind work already pending on the UI thread rather than running it
      // inside the delayed callback.
      private void postStartRecording(MotionEvent event, MessageObject replyingMessageObject) {
        AndroidUtilities.runOnUIThread(() -> startRecordingIfAllowed(event, replyingMessageObject));
      }
    };
    recordButton.setHapticFeedbackEnabled(true);
    recordButton.setSoundEffectsEnabled(false);
    // Clicks come from performClick calls posted by scheduleRecordClick. Sound effects are
    // disabled, so each click gives only a haptic tick.
    recordButton.setOnClickListener((v) -> performHapticTick(v));
    recordButton.setBackground(circleDraw);
    recordPanelOverlayHolder.addView(recordButton, LayoutHelper.createFrame(113, 113, Gravity.CENTER));

    LinearLayout llButton = new LinearLayout(context);
    llButton.setOrientation(LinearLayout.VERTICAL);
    llButton.setGravity(Gravity.CENTER_HORIZONTAL);
    recordButton.addView(llButton, LayoutHelper.createFrame(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

    ImageView ivIcon = new ImageView(context);
    ivIcon.setImageResource(R.drawable.icon_voice);
    ivIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    llButton.addView(ivIcon);

    touchHintText = new TextView(context);
    touchHintText.setTextColor(Color.WHITE);
    touchHintText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
    touchHintText.setText(LocaleController.getString("TouchFoRecord", R.string.TouchFoRecord));

    timerView = CellFactory.createTimerText(llButton, touchHintText, LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 6, 0, 0), context);
    timerView.setText("00:00");
    timerView.setPadding(0,0,0, AndroidUtilities.dp(10));
    Theme2.recordTimerDrawable.setColorFilter(Theme2.getColor("key_keyboard_record_timer_bg_scolor"), PorterDuff.Mode.MULTIPLY);
    if (fromKnock) {
      timerView.setBackground(Theme2.recordTimerKnockDrawable);
    } else {
      timerView.setBackground(Theme2.recordTimerDrawable);
    }
    timerView.setGravity(Gravity.CENTER);
    timerView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
    timerView.setTextColor(Theme2.getColor("key_keyboard_record_timer_text_scolor"));
    // The pivot at 45dp by 55dp is the horizontal centre and bottom edge of the 90 by 55 frame, so
    // scaling grows the timer upward from its base.
    timerView.setPivotX(AndroidUtilities.dp(45));
    timerView.setPivotY(AndroidUtilities.dp(55));
    timerView.setScaleY(0f);
    timerView.setScaleX(0.6f);
    addView(timerView, LayoutHelper.createFrame(90, 55));

    hintContainer = new FrameLayout(context);
    // Parked 35dp down, the height of the hint bar, until startRecording slides it to 0. Callers
    // place it through getHintContainer.
    hintContainer.setTranslationY(AndroidUtilities.dp(35));

    View hintBar = new View(context);
    hintBar.setBackgroundColor(Theme2.getColor("key_keyboard_record_hint_bar_color"));
    hintContainer.addView(hintBar, LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, 35, Gravity.BOTTOM));

    sendHintText = new TextView(context);
    sendHintText.setText(LocaleController.getString("AudioSendHint", R.string.AudioSendHint));
    sendHintText.setTextColor(Theme2.getColor("key_global_general_text_color"));
    sendHintText.setGravity(Gravity.CENTER);
    hintContainer.addView(sendHintText, LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, 35, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));

    deleteWaveAnimation = new LottieAnimationView(context);
    try {
      LottieComposition waveAnimation = null;
      waveAnimation = LottieCompositionFactory.fromAssetSync(context, "json/anim/delete_wave.json").getValue();
      if(waveAnimation != null) deleteWaveAnimation.setComposition(waveAnimation);
    } catch (Exception e) { e.printStackTrace(); }
    deleteWaveAnimation.setRepeatCount(LottieDrawable.INFINITE);
    // Loops only frames 29 to 79. Its visibility comes from alpha, which updateRecordingUi ties to
    // recordProgress.
    deleteWaveAnimation.setMinAndMaxFrame(29, 79);
    deleteWaveAnimation.playAnimation();
    deleteWaveAnimation.setAlpha(0F);
    hintContainer.addView(deleteWaveAnimation, LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, 35, Gravity.BOTTOM));

    trashAnimation = new LottieAnimationView(context);
    try {
      LottieComposition ablist = null;
      if(Theme2.isNightTheme()) {
        ablist = LottieCompositionFactory.fromAssetSync(getContext(),"json/anim/ashbin_night.json").getValue();
      }else {
        ablist = LottieCompositionFactory.fromAssetSync(getContext(),"json/anim/ashbin.json").getValue();
      }
      if(ablist != null) trashAnimation.setComposition(ablist);
    } catch (Exception e) { e.printStackTrace(); }
    // Not played; its progress is set directly by the drag and by the stop animation.
    trashAnimation.setRepeatCount(0);
    hintContainer.addView(trashAnimation, LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, 90, Gravity.BOTTOM));
  }

   /**
   * 蓄势待发
   * Check whether a recording is currently active
   *
   * @return true if we're currently recording, false otherwise
   */
  public boolean isRecording() {
    return recording;
  }

  /**
   * 执行点击
   */
  private void clickRecordButton() {
    recordButton.performClick();
  }

  /**
   * Plays the start animation and registers for recording notifications
   */
  private void startRecording() {
    // Cancels any leftover stop animation so two sets do not fight over the same properties.
    if (recordAnimator != null) {
      recordAnimator.cancel();
    }

    sendHintText.setText(LocaleController.getString("AudioSendHint", R.string.AudioSendHint));
    trashAnimation.setProgress(0F);
    recordingAnimation.playAnimation();

    // All nine run together: the hint slides up, the timer pops in with a 400 ms bounce, the
    // button shrinks to 0.85, the ring animation appears, and the touch hint collapses to height
    // 0. The set ends after its longest child, 400 ms.
    ValueAnimator[] animators = new ValueAnimator[9];
    animators[0] = ObjectAnimator.ofFloat(hintContainer, "translationY", AndroidUtilities.dp(35), 0f).setDuration(100);
    animators[1] = ObjectAnimator.ofFloat(timerView, "scaleY", 0f, 1.2f, 0.9f,1.1f,1f).setDuration(400);
    animators[2] = ObjectAnimator.ofFloat(timerView, "scaleX", 0.6f, 1f).setDuration(100);
    animators[3] = ObjectAnimator.ofFloat(recordButton, "scaleX", 1f, 0.8f,0.85f).setDuration(200);
    animators[4] = ObjectAnimator.ofFloat(recordButton, "scaleY", 1f, 0.8f,0.85f).setDuration(200);
    animators[5] = ObjectAnimator.ofFloat(recordingAnimation, "alpha", 0F, 1f).setDuration(200);
    animators[6] = ObjectAnimator.ofFloat(recordingAnimation, "scaleX", 0F, 1f).setDuration(200);
    animators[7] = ObjectAnimator.ofFloat(recordingAnimation, "scaleY", 0F, 1f).setDuration(200);
    animators[8] = ObjectAnimator.ofInt(touchHintText, "maxHeight",collapsedHeight,0).setDuration(200);
    recordAnimator = new AnimatorSet();
    recordAnimator.setInterpolator(new AccelerateInterpolator());
    recordAnimator.playTogether(animators);
    recordAnimator.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        // Clearing the animator and setting animState to 1 here is what enables drag tracking and
        // the recordingStateChanged stop path.
        recordAnimator = null;
        animState = 1;
      }
    });
    recordAnimator.start();

    // These six observers are removed by stopRecording. recordingStateChanged uses the account 0
    // instance, and the others use accountId.
    NotificationCenter.getInstance(accountId).addObserver(this, NotificationCenter.recordStartError);
    NotificationCenter.getInstance(accountId).addObserver(this, NotificationCenter.recordProgressChanged);
    NotificationCenter.getInstance(accountId).addObserver(this, NotificationCenter.recordStopRequested);
    NotificationCenter.getInstance(accountId).addObserver(this, NotificationCenter.recordStopped);
    NotificationCenter.getInstance(accountId).addObserver(this, NotificationCenter.recordInterrupted);
    NotificationCenter.getInstance(0).addObserver(this, NotificationCenter.recordingStateChanged);
  }

  /**
   * Triggers an animation of the component and hides it from the view. If not animated is
   * needed then the view will be instantly hidden.
   *
   * @param hideWithAnimation whether to animate the microphone button or not
   * @param send              if sending while hide
   */
  @SuppressLint("SetTextI18n")
  private void stopRecording(boolean hideWithAnimation, boolean send) {
    // Without a started recording there is nothing to tear down; a press that never started is
    // only disarmed. This keeps an UP with no start from animating or calling onStop.
    if (!armed || !isRecording()) {
      armed = false;
      return;
    }

    MediaController.setRecordingActive(false);
    if (recordAnimator != null) {
      recordAnimator.cancel();
      recordAnimator = null;
    }
    // The cancel state is captured before recordProgress is zeroed on the next line.
    boolean isCanceled = recordProgress == 1.0 ? true : false;

    recordProgress = 0.0d; ringView.invalidate();

    if (hideWithAnimation) {
      if (!send) {
        // When not sending, the hint reports a too-short recording below 500 ms; for example, a
        // 420 ms recording shows RecordAudioTooShort.
        sendHintText.setText(LocaleController.getString(recordedMillis >= 500 ? "AudioSendHint" : "RecordAudioTooShort", recordedMillis >= 500 ? R.string.AudioSendHint : R.string.RecordAudioTooShort));
      }

      // Reverses the start animation. The hint slide has no explicit duration, so it takes the
      // ValueAnimator default of 300 ms. The trash either finishes its cancel run to 1 or returns
      // from its current progress to 0.
      ValueAnimator[] animators = new ValueAnimator[10];
      animators[0] = ObjectAnimator.ofFloat(hintContainer, "translationY", 0, AndroidUtilities.dp(35f));
      animators[1] = ObjectAnimator.ofFloat(timerView, "scaleY", 1f, 0f).setDuration(200);
      animators[2] = ObjectAnimator.ofFloat(timerView, "scaleX", 1f, 0.6f).setDuration(200);
      animators[3] = ObjectAnimator.ofFloat(recordButton, "scaleX", 0.8f,1.05f,1f).setDuration(200);
      animators[4] = ObjectAnimator.ofFloat(recordButton, "scaleY", 0.8f,1.05f,1f).setDuration(200);
      animators[5] = ObjectAnimator.ofFloat(recordingAnimation, "alpha", 1f, 0f).setDuration(200);
      animators[6] = ObjectAnimator.ofFloat(recordingAnimation, "scaleX", 1f, 0f).setDuration(200);
      animators[7] = ObjectAnimator.ofFloat(recordingAnimation, "scaleY", 1f, 0f).setDuration(200);
      animators[8] = ObjectAnimator.ofInt(touchHintText, "maxHeight",0,collapsedHeight).setDuration(200);
      animators[9] = ObjectAnimator.ofFloat(trashAnimation, "progress", isCanceled ? 0.64705884F : trashAnimation.getProgress(), isCanceled ? 1f : 0f).setDuration(200);

      recordAnimator = new AnimatorSet();
      recordAnimator.playTogether(animators);
      recordAnimator.addListener(new AnimatorListenerAdapter() {
        private void resetHintTranslation() {
          hintContainer.setTranslationY(AndroidUtilities.dp(35f));
        }

        @Override
        @SuppressLint("SetTextI18n")
        public void onAnimationEnd(Animator animation) {
          // State is reset only when the animation ends, so isRecording stays true and the UI
          // keeps its look during the 300 ms exit.
          recordAnimator = null;
          if(!send) AndroidUtilities.runOnUIThread(() -> resetHintTranslation());
          recording = false;
          timerView.setText("00:00");
          trashAnimation.setProgress(0F);
          recordingAnimation.cancelAnimation();
          updateRecordingUi();
          // onStop is called after recording has been cleared, so the delegate sees the view as
          // idle.
          if(delegate != null) delegate.onStop();
          armed = false;
          animState = 0;
        }
      });
      recordAnimator.start();
    } else {
      // Instant reset with no animation, used when the view is hidden.
      hintContainer.setTranslationY(AndroidUtilities.dp(35));
      timerView.setScaleX(0.0f);
      timerView.setScaleY(0.6f);
      recordButton.setScaleX(1f);
      recordButton.setScaleY(1f);
      recordingAnimation.setAlpha(0F); recordingAnimation.setScaleX(0.0F); recordingAnimation.setScaleY(0.0F);
      recordAnimator = null;
      if(touchHintText != null) {
        recording = false;
        touchHintText.setMaxHeight(collapsedHeight);
      }

      timerView.setText("00:00");
      trashAnimation.setProgress(0F);
      armed = false;
      animState = 0;
      updateRecordingUi();
      if(delegate != null) delegate.onStop();
    }

    // Observers are removed right away in both branches, even while the exit animation is still
    // running.
    NotificationCenter.getInstance(accountId).removeObserver(this, NotificationCenter.recordStartError);
    NotificationCenter.getInstance(accountId).removeObserver(this, NotificationCenter.recordProgressChanged);
    NotificationCenter.getInstance(accountId).removeObserver(this, NotificationCenter.recordStopRequested);
    NotificationCenter.getInstance(accountId).removeObserver(this, NotificationCenter.recordStopped);
    NotificationCenter.getInstance(accountId).removeObserver(this, NotificationCenter.recordInterrupted);
    NotificationCenter.getInstance(0).removeObserver(this, NotificationCenter.recordingStateChanged);

    recordedMillis = 0l;
  }

  private void updateRecordingUi() {
    // update timer colors
    if(recordProgress == 1.0) {
      // At full cancel the timer switches to the cancel background and text colour; any lower
      // value restores the normal look.
      timerView.setBackground(Theme2.recordTimerCancelDrawable);
      timerView.setTextColor(Theme2.getColor("key_keyboard_record_timer_text_ecolor"));
    }else {
      timerView.setBackground(Theme2.recordTimerDrawable);
      timerView.setTextColor(Theme2.getColor("key_keyboard_record_timer_text_scolor"));
    }
    ringView.invalidate();
    // Crossfade: at progress 0.5 the wave and the send hint are both at alpha 0.5, and the trash
    // progress is 0.5 × 0.3235 ≈ 0.162.
    deleteWaveAnimation.setAlpha((float) recordProgress);
    sendHintText.setAlpha((float)(1.0 - recordProgress));

    float p = (float) (recordProgress * 0.3235294222831726); // 11/34
    trashAnimation.setProgress(p);
  }

  /**
   * Posts a click on the microphone button
   */
  private void scheduleRecordClick() {
    // The 50 ms delay lets the current touch event finish before the click runs.
    recordButton.postDelayed(() -> clickRecordButton(), 50L);
  }

  /**
   * Updates the cancel progress from the finger's distance to the button center
   *
   * @param motionEvent MotionEvent received from the record button
   */
  private void updateCancelProgress(MotionEvent motionEvent) {

    // Touch coordinates are local to recordButton, so this measures the finger's distance from the
    // button centre.
    float size = recordButton.getMeasuredWidth() / 2f;
    float centerY = recordButton.getMeasuredHeight() / 2f;
    double square = Math.pow(motionEvent.getX() - size, 2) + Math.pow(motionEvent.getY() - centerY, 2D);
    double dist = Math.sqrt(square);
    // A 35dp dead zone is followed by a linear 60dp range. For example, if dp(35) is 105 px and
    // dp(60) is 180 px, a finger 195 px from the centre gives (195 − 105) / 180 = 0.5, and 285 px
    // or more is capped at 1.
    double progress = dist - AndroidUtilities.dp(35f);
    double maxRadius = AndroidUtilities.dp(60f);
    if(progress > 0d) {
      recordProgress = progress / maxRadius;
      if(recordProgress > 1d) recordProgress = 1d;
      // Dropping below 1 inside the drag range re-arms the edge, so dragging out, back to 0.9 and
      // out again gives two ticks.
      if(recordProgress < 1d) limitReached = false;

      if(!limitReached && recordProgress == 1d) {
        limitReached = true;
        try{
          scheduleRecordClick();
        }catch (Exception e) { FileLog.e(e); }
      }
    }else {
      // Inside the dead zone progress is 0 and limitReached is left unchanged.
      recordProgress = 0d;
    }

    updateRecordingUi();
  }

  public View getHintContainer() {
    return hintContainer;
  }

  /**
   * FLAG_IGNORE_GLOBAL_SETTING makes the feedback happen even when the system-wide haptic setting
   * is off. One manufacturer gets the VIRTUAL_KEY constant instead of LONG_PRESS.
   */
  private static void performHapticTick(View v) {
    //对oppo机型做特殊处理
    try {
      if (Build.MANUFACTURER.equalsIgnoreCase("OPPO")) {
        v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
      } else {
        v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
      }
    } catch (Exception e) { FileLog.e(e); }
  }

  /**
   * Below full cancel, MediaController is stopped with argument 1, and the delegate is told to
   * send only if the press is still armed and at least 500 ms were recorded. At full cancel,
   * MediaController is stopped with argument 0.
   */
  public void finishRecording(){
    if(recordProgress < 1d) {
      if(delegate != null && armed && recordedMillis >= 500) {
        delegate.onSendRecording();
      }
      MediaController.getInstance().stopRecording(1);
    }else {
      MediaController.getInstance().stopRecording(0);
    }
  }

  public void setDelegate(RecordDelegate delegate) {
    this.delegate = delegate;
  }

  public void setDialogId(long dialogId) {
    this.dialogId = dialogId;
  }

  @Override
  public void didReceivedNotification(int id,int account, Object... args) {
    // Only a second argument of 0 triggers the teardown. The send flag is true, so the hint text
    // is left as it is.
    if (id == NotificationCenter.recordStopped) {
      if (args != null && args.length > 1) {
        if ((Integer) args[1] == 0) {
          stopRecording(true, true);
        }
      }
    }else if(id == NotificationCenter.recordStopRequested
            || id == NotificationCenter.recordInterrupted) {
      // An interruption tears down with send set to true, leaving the hint alone. A stop request
      // uses false, so the too-short hint can appear.
      if(id == NotificationCenter.recordInterrupted) stopRecording(true, true);
      else stopRecording(true, false);
    } else if (id == NotificationCenter.recordProgressChanged) {
      // args[0] is elapsed milliseconds. For example, 125400 ms gives 125 s, shown as "02:05".
      // Since 125 is a multiple of 5, one typing notice is sent. Because lastReportedSecond starts
      // at 0, second 0 of the first recording sends nothing.
      recordedMillis = (Long) args[0];
      long recMills = recordedMillis / 1000;
      // update time
      String str = String.format("%02d:%02d", recMills / 60, recMills % 60);
      if(lastReportedSecond != recMills && recMills % 5 == 0) {
        lastReportedSecond = recMills;
        MessagesController2.getInstance(accountId).sendTyping(dialogId, 1, 0);
      }

      if (timerView != null) {
        timerView.setText(str);
      }

      // At 60 s for the alternate mode, or 300 s otherwise, recording is stopped with argument 1,
      // the same argument finishRecording uses on the send path.
      if(recMills >= (fromKnock ? 60 : 5*60)) {
        AndroidUtilities.cancelRunOnUIThread(startRecordRunnable);
        MediaController.getInstance().stopRecording(1);
      }
    } else if (id == NotificationCenter.recordStartError) {
      stopRecording(true, true);
      // A first argument of 1 shows the microphone-busy toast; any other value, or no arguments,
      // shows the generic audio error.
      if (args != null && args.length > 0 && (Integer) args[0] == 1) {
        AndroidUtilities.showToast(LocaleController.getString("MicBusy", R.string.MicBusy));
      } else {
        AndroidUtilities.showToast(LocaleController.getString("AudioException", R.string.AudioException));
      }
    } else if (id == NotificationCenter.recordingStateChanged) {
      // With no current recording, the UI is stopped only if the start animation has finished
      // (animState 1). Otherwise the press is finished on the send or discard path.
      AndroidUtilities.cancelRunOnUIThread(startRecordRunnable);
      if (MediaController.getInstance().getCurrentRecording() == null) {
        if (animState == 1) {
          stopRecording(true, false);
        }
      } else {
        finishRecording();
      }
    }
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    // Asks parents not to intercept, so scrolling containers do not take over the hold-and-drag
    // gesture.
    requestDisallowInterceptTouchEvent(true);
    return super.onInterceptTouchEvent(ev);
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    // The timer is centred horizontally with its bottom at a quarter of the height. For example,
    // in a 400 by 800 layout a 270 by 165 timer is laid out from (65, 35) to (335, 200).
    int dx = (right - left) / 2;
    int dy = (bottom - top) / 4;
    int cx = timerView.getMeasuredWidth() / 2;
    timerView.layout(dx - cx, dy - timerView.getMeasuredHeight(),
            dx + cx, dy);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // remember the expanded height of the hint text
    if(collapsedHeight < 0) collapsedHeight = touchHintText.getMeasuredHeight();
  }

  @Override
  protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
    super.onVisibilityChanged(changedView, visibility);
    // Hiding the view while armed finishes on the send or discard path first, then resets the UI
    // instantly with the send flag set.
    if (visibility == View.VISIBLE) {
      if(delegate != null) delegate.onVisible();
    }else {
      if(armed) {
        finishRecording();
        stopRecording(false, true);
      }
    }
  }


  /**
   * canStartRecording is asked on each press and onStart after the delay, where false refuses the
   * start. onStop follows UI teardown, onSendRecording follows a release in the send zone after
   * 500 ms or more, and onVisible follows showing the view.
   */
  public interface RecordDelegate {
    void onVisible();
    boolean onStart();
    void onStop();
    void onSendRecording();
    boolean canStartRecording();
  }
}
