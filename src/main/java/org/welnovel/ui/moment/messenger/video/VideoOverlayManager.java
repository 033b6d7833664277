/*
 * Process-wide holder of one video overlay over a ShadowActivity, created lazily on first
 * getInstance. show builds full-screen translucent window parameters, inflates the play_video
 * layout into a root frame, makes a tap on it hide the overlay, and hides the navigation bar in
 * portrait. hide goes through dismiss, which clears the showing flag, releases the media
 * controller, drops the keep-screen-on flag, hides and forgets the player views, cancels a pending
 * delayed hide, shows the thumbnail again, cancels its animation and abandons audio focus. All of
 * these share the activity and view fields set by show.
 */
package org.welnovel.ui.moment.messenger.video;

import android.annotation.SuppressLint;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.tencent.shadow.core.runtime.ShadowActivity;

import hppz.izmzo.tezssysh.R;

import org.welnovel.messenger.FileLog;
import org.welnovel.messenger.exoplayer2.ui.AspectRatioFrameLayout;
import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.UnreadCounter;
import org.welnovel.messenger.MediaController;
import org.welnovel.ui.moment.componets.WindowFrameLayout;
import org.welnovel.ui.moment.ui.SmoothImageView;

public class VideoOverlayManager {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance; the
     * instance keeps the activity and its views, which is what the suppressed lint check reports.
     */
    @SuppressLint("StaticFieldLeak")
     private static volatile VideoOverlayManager instance;
    private ShadowActivity activity;
    private WindowManager.LayoutParams layoutParams;
    // Re-posts itself while a delayed hide is pending
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            if (delayedHidePending) {
                AndroidUtilities.runOnUIThread(hideRunnable);
            }
        }
    };
    private  SmoothImageView thumbView;
    private  AspectRatioFrameLayout playerContainer;
    private boolean showing;
    /**
     * releaseResources clears this and removes the posted runnable, which ends the runnable's
     * re-posting loop.
     */
    private boolean delayedHidePending;
    private VideoShowView videoView;
    private WindowFrameLayout rootLayout;
    private MediaController mediaController;

    /**
     * Reads the volatile field once into a local, then checks again under the class lock so that
     * two racing threads cannot both construct an instance.
     */
    public static VideoOverlayManager getInstance() {
        VideoOverlayManager localInstance =instance;
        if (localInstance == null) {
            synchronized (VideoOverlayManager.class) {
                localInstance = instance;
                if (localInstance == null) {
                    instance = localInstance = new VideoOverlayManager();
                }
            }
        }
        return localInstance;
    }

    /**
     * A square display counts as portrait.
     */
    private boolean isLandscape() {
        return AndroidUtilities.displayMetrics.widthPixels > AndroidUtilities.displayMetrics.heightPixels;
    }

    private void onViewClicked(View view) {
        hide();
    }


    /**
     * Each step is guarded, so calling this twice is harmless; window errors are logged rather
     * than thrown, so the view teardown after them still runs.
     */
    private void releaseResources() {
        if (mediaController != null) {
            mediaController.release(true);
            mediaController = null;
        }
        try {
            if (activity != null) {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        } catch (Exception e) {
            FileLog.error(e);
        }

        if (playerContainer != null) {
            // The field is nulled after hiding so that later calls skip it.
            playerContainer.setVisibility(View.GONE);
            playerContainer = null;
        }

        if (videoView != null) {
            videoView.setVisibility(View.GONE);
            videoView = null;
        }

        if (delayedHidePending) {
            delayedHidePending = false;
            AndroidUtilities.cancelRunOnUIThread(hideRunnable);
        }

        if (thumbView != null) {
            // The thumbnail is kept rather than nulled and made visible again, so it replaces the
            // player once the player views are gone.
            thumbView.setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        dismiss(true);
    }

    /**
     * The order is the flag first, then the teardown, then cancelling the thumbnail animation, and
     * finally releasing audio focus.
     */
    public void dismiss(boolean animated) {
        showing = false;
        releaseResources();
        cancelThumbAnimation();

        UnreadCounter.audioManager.abandonAudioFocus(null);
    }

    public boolean isShowing() {
        return showing;
    }

    public void cancelThumbAnimation() {
        if (thumbView != null) {
            thumbView.cancelAnimation();
        }
    }

    public void show(final ShadowActivity activity) {
        // The same activity passed again returns at once and keeps the existing layout and views.
        if (this.activity == activity) {
            return;
        }
        this.activity = activity;
        // Full-screen, translucent, top-left window placement; FLAG_NOT_FOCUSABLE keeps key input
        // with the activity.
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        layoutParams.type = WindowManager.LayoutParams.LAST_APPLICATION_WINDOW;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // The layout is inflated with no parent, so its root XML layout attributes are not
        // applied; the root of play_video must be a WindowFrameLayout or this cast throws.
        rootLayout = (WindowFrameLayout) LayoutInflater.from(activity).inflate(R.layout.play_video, null);
        rootLayout.setFocusable(false);
        rootLayout.setClipChildren(true);
        thumbView = rootLayout.findViewById(R.id.view);

        rootLayout.setOnClickListener(x->{
            hide();
        });

        // The navigation bar is only hidden when the device has one and the screen is in portrait.
        if (AndroidUtilities.hasNavigationBar(activity)) {
            if (!isLandscape()) {
                AndroidUtilities.hideNavigationBar(activity);
            }
        }
    }
}
