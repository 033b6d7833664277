/*
 * While attached, the bar observes the playback events of the account it was created under. A
 * start or reset runs checkVisibility, which fills the title and shows or hides the bar. Only a
 * change in shown state moves the screen's content, through setTopPadding with 36dp or 0. A
 * play-state change only refreshes the play/pause icon. Tapping the bar opens the chat of the
 * playing message; the buttons pause or resume it, or stop all media.
 */
package org.welnovel.ui.components;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.MediaController;
import org.welnovel.messenger.MessageObject;
import org.welnovel.messenger.NotificationCenter;
import org.welnovel.messenger.UserConfig;
import org.welnovel.ui.ActionBar.BaseFragment;
import org.welnovel.ui.ActionBar.Theme2;

import hppz.izmzo.tezssysh.R;

/**
 * The bar under a screen's action bar while audio plays: the title and performer of the playing
 * message, a play/pause button and a close button that stops it. It slides in when playing starts
 * and out when it stops; the screen moves its content by the bar's height through setTopPadding.
 * The location variant (isLocation) stands for live location sharing, which this app does not
 * run, so it stays hidden.
 */
public class FragmentContextView extends FrameLayout implements NotificationCenter.NotificationCenterDelegate {

    protected final BaseFragment fragment;
    protected final boolean isLocation;
    protected float topPadding;
    /** A view the screen keeps under the bar (moved with it by the screen's setTopPadding). */
    public View extraView;

    private final FrameLayout frameLayout;
    private final ImageView playButton;
    private final TextView titleTextView;
    private final ImageView closeButton;
    /**
     * A second bar on the same screen; setTopPadding leaves it unshifted so the two bars do not
     * move each other.
     */
    private FragmentContextView otherContextView;
    /**
     * The shown state checkVisibility last decided. It starts false, matching the GONE set at the
     * end of the constructor.
     */
    private boolean visible;
    /**
     * Captured once, so observers are added and removed on the same account even if the selected
     * account changes later.
     */
    private final int account = UserConfig.selectedAccount;

    public FragmentContextView(Context context, BaseFragment parentFragment, boolean location) {
        super(context);
        fragment = parentFragment;
        isLocation = location;
        setTag(1);

        frameLayout = new FrameLayout(context);
        frameLayout.setBackgroundColor(Theme2.getColor("inappPlayerBackground"));
        // The 36dp strip matches the dp(36) padding that checkVisibility applies.
        addView(frameLayout, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, 36, Gravity.TOP | Gravity.LEFT));

        playButton = new ImageView(context);
        playButton.setScaleType(ImageView.ScaleType.CENTER);
        playButton.setColorFilter(Theme2.getColor("inappPlayerPlayPause"));
        playButton.setOnClickListener(v -> {
            MessageObject playing = MediaController.getInstance().getPlayingMessageObject();
            if (playing == null) {
                return;
            }
            // A paused message resumes; any other state pauses. The icon is refreshed right away.
            if (MediaController.getInstance().isMessagePaused()) {
                MediaController.getInstance().playMessage(playing);
            } else {
                MediaController.getInstance().pauseMessage(playing);
            }
            updatePlayButton();
        });
        addView(playButton, LayoutHelper.createFrame(36, 36, Gravity.TOP | Gravity.LEFT));

        titleTextView = new TextView(context);
        titleTextView.setMaxLines(1);
        titleTextView.setSingleLine(true);
        titleTextView.setEllipsize(TextUtils.TruncateAt.END);
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        titleTextView.setTextColor(Theme2.getColor("inappPlayerTitle"));
        titleTextView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        // The 35dp and 36dp margins keep the title clear of the play and close buttons.
        addView(titleTextView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, 36, Gravity.TOP | Gravity.LEFT, 35, 0, 36, 0));

        closeButton = new ImageView(context);
        closeButton.setImageResource(R.drawable.ic_close_white);
        closeButton.setColorFilter(Theme2.getColor("inappPlayerClose"));
        closeButton.setScaleType(ImageView.ScaleType.CENTER);
        closeButton.setOnClickListener(v -> MediaController.getInstance().stopAllMedia());
        addView(closeButton, LayoutHelper.createFrame(36, 36, Gravity.RIGHT | Gravity.TOP));

        setOnClickListener(v -> {
            MessageObject playing = MediaController.getInstance().getPlayingMessageObject();
            if (playing != null && fragment != null) {
                // Opens the chat the playing message is in.
                long did = playing.getDialogId();
                android.os.Bundle args = new android.os.Bundle();
                // A positive dialog id opens a user chat and a negative one opens a group chat;
                // for example, -123 gives chat_id 123. An id of 0 opens nothing.
                if (did > 0) {
                    args.putInt("user_id", (int) did);
                } else if (did < 0) {
                    args.putInt("chat_id", (int) -did);
                } else {
                    return;
                }
                fragment.presentFragment(new org.welnovel.ui.ChatActivity(args));
            }
        });
        setVisibility(GONE);
    }

    public void setOtherContextView(FragmentContextView view) {
        otherContextView = view;
    }

    /** Moves the screen's content below the bar; screens override it to pad their own views. */
    public void setTopPadding(float value) {
        topPadding = value;
        // Shifts children only when the bar sits directly in the fragment's view, and then shifts
        // every child except the action bar, this bar and the other bar.
        if (fragment != null && fragment.getFragmentView() != null && getParent() == fragment.getFragmentView()) {
            View content = fragment.getFragmentView();
            if (content instanceof FrameLayout) {
                FrameLayout parent = (FrameLayout) content;
                for (int a = 0; a < parent.getChildCount(); a++) {
                    View child = parent.getChildAt(a);
                    if (child != this && child != otherContextView && child != fragment.getActionBar()) {
                        child.setTranslationY(value);
                    }
                }
            }
        }
    }

    public float getTopPadding() {
        return topPadding;
    }

    /** Called when the action bar's height changes; the bar stays right under it. */
    public void updateTopMargin(int top) {
        // The margin is changed only when the bar is laid out with frame parameters.
        if (getLayoutParams() instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) getLayoutParams()).topMargin = top;
            requestLayout();
        }
    }

    public boolean isShown2() {
        return visible;
    }

    private void updatePlayButton() {
        playButton.setImageResource(MediaController.getInstance().isMessagePaused() ? R.drawable.btn_music_play : R.drawable.btn_music_pause);
    }

    /** Shows the bar for the playing message, or hides it when nothing plays. */
    public void checkVisibility() {
        // The location variant always gets null here, so it never shows.
        MessageObject playing = isLocation ? null : MediaController.getInstance().getPlayingMessageObject();
        boolean show = playing != null;
        if (show) {
            String title = playing.getMusicTitle();
            String author = playing.getMusicAuthor();
            // Builds "Title - Author", or just the one that is present, or empty text.
            StringBuilder sb = new StringBuilder();
            if (!TextUtils.isEmpty(title)) {
                sb.append(title);
            }
            if (!TextUtils.isEmpty(author)) {
                if (sb.length() > 0) {
                    sb.append(" - ");
                }
                sb.append(author);
            }
            titleTextView.setText(sb);
            updatePlayButton();
        }
        // The title and icon above are refreshed even when the shown state is unchanged, such as a
        // new track while showing. The visibility and padding change only on a switch.
        if (show == visible) {
            return;
        }
        visible = show;
        setVisibility(show ? VISIBLE : GONE);
        setTopPadding(show ? AndroidUtilities.dp(36) : 0);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The same three events are removed on detach. The check right after registering catches
        // playback that started or stopped while detached.
        NotificationCenter.getInstance(account).addObserver(this, NotificationCenter.messagePlayingDidStart);
        NotificationCenter.getInstance(account).addObserver(this, NotificationCenter.messagePlayingPlayStateChanged);
        NotificationCenter.getInstance(account).addObserver(this, NotificationCenter.messagePlayingDidReset);
        checkVisibility();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        NotificationCenter.getInstance(account).removeObserver(this, NotificationCenter.messagePlayingDidStart);
        NotificationCenter.getInstance(account).removeObserver(this, NotificationCenter.messagePlayingPlayStateChanged);
        NotificationCenter.getInstance(account).removeObserver(this, NotificationCenter.messagePlayingDidReset);
    }

    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        if (id == NotificationCenter.messagePlayingDidStart || id == NotificationCenter.messagePlayingDidReset) {
            checkVisibility();
        } else if (id == NotificationCenter.messagePlayingPlayStateChanged) {
            // A hidden bar gets the right icon from checkVisibility when it next shows.
            if (visible) {
                updatePlayButton();
            }
        }
    }
}
