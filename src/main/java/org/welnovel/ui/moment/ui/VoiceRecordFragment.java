/*
 * Builds a white screen with a 120 dp round button whose touch listener drives recording through
 * the MediaController2 instance. A press starts recording once RECORD_AUDIO is granted. Lifting
 * the finger keeps the clip and closes the screen. A cancelled gesture or a move outside the
 * button drops the clip and leaves the screen open for another try. Destroying the screen
 * mid-recording also drops the clip.
 */
package org.welnovel.ui.moment.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.welnovel.messenger.LocaleController;
import org.welnovel.messenger.MediaController2;
import org.welnovel.messenger.R;
import org.welnovel.ui.ActionBar.ActionBar;
import org.welnovel.ui.ActionBar.BaseFragment;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.components.LayoutHelper;

/**
 * Records a voice clip for a moment: the round button records while it is held; letting go ends the clip,
 * which MediaController2 hands to the moment editor (momentAudioRecorded), and the screen closes. Sliding off
 * the button drops the clip.
 */
public class VoiceRecordFragment extends BaseFragment {

    /**
     * True only between a successful start and the first stop, so each start is stopped at most
     * once.
     */
    private boolean recording;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View createView(Context context) {
        actionBar.setBackButtonImage(R.drawable.ic_ab_back);
        actionBar.setTitle(LocaleController.getString("Record", R.string.Record));
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuListener() {
            @Override
            public void onItemClick(int id) {
                if (id == -1) {
                    finishFragment();
                }
            }
        });

        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.setBackgroundColor(Theme2.getColor("windowBackgroundWhite"));

        TextView button = new TextView(context);
        button.setGravity(Gravity.CENTER);
        button.setText(LocaleController.getString("Record", R.string.Record));
        button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        button.setTextColor(0xffffffff);
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(Theme2.getColor("location_momentLocationCancle"));
        button.setBackground(background);
        // Every case returns true so the button goes on receiving the rest of the gesture's
        // events.
        button.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startRecording();
                    return true;
                case MotionEvent.ACTION_UP:
                    stopRecording(false);
                    return true;
                case MotionEvent.ACTION_CANCEL:
                    stopRecording(true);
                    return true;
                case MotionEvent.ACTION_MOVE:
                    // Coordinates are relative to the button, so leaving it on any side drops the
                    // clip. The flag is then false, so the later ACTION_UP does nothing.
                    if (event.getX() < 0 || event.getY() < 0 || event.getX() > v.getWidth() || event.getY() > v.getHeight()) {
                        stopRecording(true);
                    }
                    return true;
                default:
                    return true;
            }
        });
        frameLayout.addView(button, LayoutHelper.createFrame(120, 120, Gravity.CENTER));
        fragmentView = frameLayout;
        return fragmentView;
    }

    private void startRecording() {
        if (getParentActivity() == null) {
            return;
        }
        // Without the permission, the screen requests it with request code 3 and records nothing;
        // the user has to press again after granting.
        if (getParentActivity().checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            getParentActivity().requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 3);
            return;
        }
        // Recording is started for this screen's account, and the flag is set only after the start
        // call.
        MediaController2.getInstance().startRecording(currentAccount);
        recording = true;
    }

    private void stopRecording(boolean cancel) {
        if (!recording) {
            return;
        }
        recording = false;
        // A kept clip passes (false, true) and a dropped one passes (true, false).
        MediaController2.getInstance().stopRecording(cancel, !cancel);
        // Only a kept clip closes the screen; after a dropped one the button can be pressed again.
        if (!cancel) {
            finishFragment();
        }
    }

    @Override
    public void onFragmentDestroy() {
        // Covers the screen being destroyed while the button is still held; the clip is dropped
        // with the same arguments a cancel uses.
        if (recording) {
            recording = false;
            MediaController2.getInstance().stopRecording(true, false);
        }
        super.onFragmentDestroy();
    }
}
