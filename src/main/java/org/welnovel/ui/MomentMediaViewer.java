/*
 * Shows a list of moment files full-screen in a Dialog, one ViewPager page per file, through one
 * shared instance. setParentActivity must run first to build the views; openMedia copies the list
 * into files, sets a fresh MediaAdapter and shows the dialog, and updateMediaList swaps the list
 * while it is open. The page-change listener, the adapter and onDismissed share currentIndex and
 * currentHolder, keep videos on other pages paused, and report to the MediaViewerListener.
 * closeViewer and the dialog's dismiss listener both end in onDismissed, which clears the pages,
 * the list and the listener.
 */
package org.welnovel.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.FileLog;
import org.welnovel.messenger.ImageReceiver;
import org.welnovel.ui.ActionBar.ActionBar;
import org.welnovel.ui.ActionBar.ActionBarMenu;
import org.welnovel.ui.components.BackupImageView;
import org.welnovel.ui.components.LayoutHelper;
import org.welnovel.ui.moment.db.dbmodel.MomentFileDM;

import java.io.File;
import java.util.ArrayList;

import hppz.izmzo.tezssysh.R;

/**
 * The full-screen viewer of a moment's pictures and videos: pages over black under an action bar
 * (whose menu the caller fills: save, share, delete ...), with a title line (time and "1 of 3")
 * and an optional bottom bar. The listener tells where each thumbnail sits and hears page changes,
 * long presses and closing.
 */
public class MomentMediaViewer {

    /** Where a thumbnail of the opening screen sits. */
    public static class ThumbInfo {
        public int viewX;
        public int viewY;
        public int left;
        public int top;
        public View parentView;
        public ImageReceiver imageReceiver;
        public Bitmap thumb;
        public Bitmap bitmap;
        public int size;
        public int radius;
        public int index;
        /**
         * scale starts at 1; every other field keeps Java's default of 0 or null until the
         * listener fills it in.
         */
        public float scale = 1.0f;
    }

    /** What the viewer asks of the screen that opened it; each question has a neutral answer. */
    public interface MediaViewerListener {
        /**
         * Each of these defaults forwards to its other-named twin, whose own default returns null,
         * so a listener may override either name; overriding neither gives null.
         */
        default ThumbInfo getThumbInfo(int index) {
            return getThumbnailInfo(index);
        }

        default ThumbInfo getThumbnailInfo(int index) {
            return null;
        }

        /**
         * With neither bitmap method overridden, instantiateItem passes null as the image page's
         * thumbnail.
         */
        default Bitmap getThumbBitmap(int index) {
            return getBitmapAt(index);
        }

        default Bitmap getBitmapAt(int index) {
            return null;
        }

        /**
         * Both onPageSelected and onPageChanged are called, in that order, on every pager page
         * change; openMedia also calls onPageSelected alone for the opening page.
         */
        default void onPageSelected(int index) {
        }

        default void onPageChanged(int index) {
        }

        /**
         * Called when instantiateItem builds an image page, not when its picture finishes loading,
         * and not for video pages.
         */
        default void onPageLoaded(int index) {
        }

        default void onItemLongPress(int index) {
        }

        /**
         * Called from onDismissed after the viewer's state is cleared, so it may call openMedia
         * again.
         */
        default void onViewerClosed() {
        }

        default boolean isSinglePreview() {
            return false;
        }

        default boolean isPrefetchEnabled() {
            return true;
        }

        default boolean isSwipeEnabled() {
            return true;
        }
    }

    /** The page on screen. */
    public static class Holder {
        View view;
        /**
         * -1 means no page and is restored on close; view can be null while index is set, e.g.
         * after openMedia before the page is built, or after the page was destroyed.
         */
        int index = -1;

        public View getView() {
            return view;
        }

        public int getIndex() {
            return index;
        }
    }

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built object; every
     * caller shares this one viewer.
     */
    private static volatile MomentMediaViewer Instance;

    public static MomentMediaViewer getInstance() {
        MomentMediaViewer localInstance = Instance;
        if (localInstance == null) {
            synchronized (MomentMediaViewer.class) {
                localInstance = Instance;
                if (localInstance == null) {
                    Instance = localInstance = new MomentMediaViewer();
                }
            }
        }
        return localInstance;
    }

    private Activity parentActivity;
    private Dialog dialog;
    private FrameLayout containerView;
    private ActionBar actionBar;
    private ActionBarMenu actionBarMenu;
    private TextView titleView;
    private TextView bottomBar;
    private ViewPager pager;
    private MediaViewerListener listener;
    /**
     * A private copy of the caller's list, so later edits to that list change nothing until
     * updateMediaList is called.
     */
    private final ArrayList<MomentFileDM> files = new ArrayList<>();
    private final Holder currentHolder = new Holder();
    /**
     * Kept in step with the pager by onPageSelected and clamped by openMedia and updateMediaList;
     * instantiateItem compares against it to choose the page to autoplay and to record in
     * currentHolder.
     */
    private int currentIndex;
    private boolean videoMode;
    private boolean autoPlay;
    private boolean silent;
    private boolean saveEnabled;
    private boolean shareEnabled;
    /**
     * momentMode or videoMode makes a tap on an image page toggle the action bar instead of
     * closing; videoMode also plays any file present on the device as video.
     */
    private boolean momentMode;
    private boolean showBottomBar;

    /** Makes the viewer's views for the activity (once per activity). */
    public void setParentActivity(Activity activity) {
        // Same activity: the built views are kept. A new activity: any open dialog is dismissed
        // first, then every view is rebuilt for it.
        if (activity == null || activity == parentActivity) {
            return;
        }
        closeViewer(false);
        parentActivity = activity;
        containerView = new FrameLayout(activity);
        containerView.setBackgroundColor(Color.BLACK);

        pager = new ViewPager(activity);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The shared index and holder are updated before the listener is called, so its
                // callbacks can read getCurrentIndex and getCurrentHolder; findViewWithTag matches
                // the Integer tag instantiateItem set.
                currentIndex = position;
                currentHolder.index = position;
                currentHolder.view = pager.findViewWithTag(position);
                // Every other built page is paused, so leaving a playing video stops it; the new
                // page starts only when autoPlay is on.
                for (int i = 0; i < pager.getChildCount(); i++) {
                    View child = pager.getChildAt(i);
                    if (child != currentHolder.view) {
                        playVideo(child, false);
                    } else if (autoPlay) {
                        playVideo(child, true);
                    }
                }
                if (listener != null) {
                    listener.onPageSelected(position);
                    listener.onPageChanged(position);
                }
            }
        });
        containerView.addView(pager, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));

        actionBar = new ActionBar(activity);
        actionBar.setBackgroundColor(0x7f000000);
        actionBar.setItemsColor(Color.WHITE);
        actionBar.setBackButtonImage(R.drawable.ic_ab_back);
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                // Only id -1 is handled here, closing the viewer.
                if (id == -1) {
                    closeViewer(true);
                }
            }
        });
        // The menu starts empty and is recreated with each new activity, so the caller fills it
        // after setParentActivity.
        actionBarMenu = actionBar.createMenu();
        containerView.addView(actionBar, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, Gravity.TOP));

        titleView = new TextView(activity);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        titleView.setGravity(Gravity.CENTER);
        containerView.addView(titleView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 16, 0, 0));

        bottomBar = new TextView(activity);
        bottomBar.setTextColor(Color.WHITE);
        bottomBar.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        bottomBar.setGravity(Gravity.CENTER);
        bottomBar.setBackgroundColor(0x7f000000);
        // Stays hidden until setShowBottomBar is on and the bar has text.
        bottomBar.setVisibility(View.GONE);
        containerView.addView(bottomBar, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, 48, Gravity.BOTTOM));
    }

    private static void playVideo(View page, boolean play) {
        // Acts only on pages shaped like instantiateItem's video pages, a FrameLayout holding the
        // VideoView first; image pages pass untouched.
        if (page instanceof FrameLayout && ((FrameLayout) page).getChildAt(0) instanceof VideoView) {
            VideoView videoView = (VideoView) ((FrameLayout) page).getChildAt(0);
            if (play) {
                videoView.start();
            } else {
                videoView.pause();
            }
        }
    }

    public ActionBar getActionBar() {
        return actionBar;
    }

    public ActionBarMenu getActionBarMenu() {
        return actionBarMenu;
    }

    public Holder getCurrentHolder() {
        return currentHolder;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public boolean isVisible() {
        return dialog != null && dialog.isShowing();
    }

    public void setVideoMode(boolean value) {
        videoMode = value;
    }

    public void setAutoPlay(boolean value) {
        // Read on each page change and when a video becomes prepared; turning it on does not start
        // a video already prepared and on screen.
        autoPlay = value;
    }

    /** Videos play without sound. */
    public void setSilent(boolean value) {
        // Read when each video is prepared, so it reaches only videos prepared after the change.
        silent = value;
    }

    public void setSaveEnabled(boolean value) {
        saveEnabled = value;
    }

    public void setShareEnabled(boolean value) {
        shareEnabled = value;
    }

    public boolean isSaveEnabled() {
        return saveEnabled;
    }

    public boolean isShareEnabled() {
        return shareEnabled;
    }

    public void setMomentMode(boolean value) {
        momentMode = value;
    }

    public void setShowBottomBar(boolean value) {
        showBottomBar = value;
        if (bottomBar != null) {
            // Shown only when asked for and already holding text: true with an empty bar keeps it
            // gone until setTitleInfo sets a non-empty time.
            bottomBar.setVisibility(value && bottomBar.length() > 0 ? View.VISIBLE : View.GONE);
        }
    }

    /** The time of the moment and the place of the page ("1 of 3", "Video"). */
    public void setTitleInfo(CharSequence time, CharSequence index) {
        if (titleView == null) {
            return;
        }
        // time "12:30" with index "2 of 5" gives two lines, "12:30" then "2 of 5"; an empty index
        // gives the time alone, an empty time the index alone.
        titleView.setText(TextUtils.isEmpty(index) ? time : TextUtils.isEmpty(time) ? index : time + "\n" + index);
        // With the bottom bar on, the time also goes there and an empty time hides it; with it
        // off, the bar's text is left as it was.
        if (bottomBar != null && showBottomBar) {
            bottomBar.setText(time);
            bottomBar.setVisibility(TextUtils.isEmpty(time) ? View.GONE : View.VISIBLE);
        }
    }

    // ---------------------------------------------------------------- opening

    public boolean openMedia(ArrayList<MomentFileDM> media, int index, MediaViewerListener viewerListener) {
        // Returns false and shows nothing before setParentActivity has run or for a null or empty
        // list.
        if (parentActivity == null || media == null || media.isEmpty()) {
            return false;
        }
        // Already open: the list and listener are swapped in place and onPageSelected is not
        // called again.
        if (dialog != null) {
            updateMediaList(media, index);
            listener = viewerListener;
            return true;
        }
        files.clear();
        files.addAll(media);
        listener = viewerListener;
        // Clamped into the list: index 5 of 3 files opens page 2, a negative index opens page 0.
        currentIndex = Math.max(0, Math.min(index, files.size() - 1));
        pager.setAdapter(new MediaAdapter());
        pager.setCurrentItem(currentIndex, false);
        // A view can have only one parent, so the container is detached from an earlier dialog
        // before setContentView adds it to the new one.
        if (containerView.getParent() instanceof ViewGroup) {
            ((ViewGroup) containerView.getParent()).removeView(containerView);
        }
        dialog = new Dialog(parentActivity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(containerView);
        // The d == dialog check ignores a dismiss from a dialog no longer current, and keeps
        // cleanup from running twice after closeViewer already did it.
        dialog.setOnDismissListener(d -> {
            if (d == dialog) {
                onDismissed();
            }
        });
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
        // show can throw, e.g. when the activity's window is gone; the failure is logged and
        // reported as false.
        try {
            dialog.show();
        } catch (Exception e) {
            FileLog.e(e);
            dialog = null;
            return false;
        }
        // The page view itself is recorded by instantiateItem; here only the index is set and the
        // listener hears of the opening page once.
        currentHolder.index = currentIndex;
        if (listener != null) {
            listener.onPageSelected(currentIndex);
        }
        return true;
    }

    /** The list changed (a page was deleted): shows the new list at {@code index}; closes when empty. */
    public void updateMediaList(ArrayList<MomentFileDM> media, int index) {
        // closeViewer also empties files and drops the listener.
        if (media == null || media.isEmpty()) {
            closeViewer(false);
            return;
        }
        files.clear();
        files.addAll(media);
        currentIndex = Math.max(0, Math.min(index, files.size() - 1));
        if (pager != null) {
            // A new adapter rebuilds every page; the listener is not told of the new current page.
            pager.setAdapter(new MediaAdapter());
            pager.setCurrentItem(currentIndex, false);
        }
    }

    public void updateMedia(ArrayList<MomentFileDM> media, int index) {
        updateMediaList(media, index);
    }

    /** What a file shows: the file on the device, else its name or key as the server's path. */
    private static Object sourceOf(MomentFileDM file) {
        File local = file.getFileIfExist();
        if (local != null) {
            return local;
        }
        return !TextUtils.isEmpty(file.getFileName()) ? file.getFileName() : file.getFileKey();
    }

    private class MediaAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return files.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            MomentFileDM file = files.get(position);
            View page;
            File local = file.getFileIfExist();
            // Video needs the file on the device: a video not stored locally falls to the image
            // branch and shows through sourceOf.
            if ((file.isVideo() || videoMode) && local != null) {
                VideoView videoView = new VideoView(container.getContext());
                videoView.setVideoURI(Uri.fromFile(local));
                // Runs once the player is ready: volume 0 on both channels when silent, endless
                // looping, and a start only if this is still the current page with autoPlay on, so
                // neighbours prepared early stay still.
                videoView.setOnPreparedListener(mp -> {
                    if (silent) {
                        mp.setVolume(0, 0);
                    }
                    mp.setLooping(true);
                    if (autoPlay && position == currentIndex) {
                        videoView.start();
                    }
                });
                videoView.setOnClickListener(v -> {
                    if (videoView.isPlaying()) {
                        videoView.pause();
                    } else {
                        videoView.start();
                    }
                });
                FrameLayout frame = new FrameLayout(container.getContext());
                frame.addView(videoView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER));
                page = frame;
            } else {
                BackupImageView imageView = new BackupImageView(container.getContext());
                // The listener's bitmap, when there is one, is wrapped as a drawable for setImage;
                // otherwise null is passed.
                Bitmap thumb = listener != null ? listener.getThumbBitmap(position) : null;
                imageView.setImage(sourceOf(file), null, thumb != null ? new BitmapDrawable(container.getResources(), thumb) : null);
                imageView.setOnClickListener(v -> {
                    // In plain mode a tap closes the viewer; otherwise it toggles the action bar,
                    // which onDismissed shows again for the next opening.
                    if (!momentMode && !videoMode) {
                        closeViewer(true);
                    } else if (actionBar != null) {
                        actionBar.setVisibility(actionBar.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
                    }
                });
                page = imageView;
                if (listener != null) {
                    listener.onPageLoaded(position);
                }
            }
            page.setOnLongClickListener(v -> {
                if (listener != null) {
                    listener.onItemLongPress(position);
                }
                return true;
            });
            // The Integer tag is how onPageSelected finds this page again.
            page.setTag(position);
            // Records the opening page, which openMedia does not look up itself.
            if (position == currentIndex) {
                currentHolder.view = page;
                currentHolder.index = position;
            }
            container.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
            // Keeps the holder from pointing at a page the pager removed.
            if (currentHolder.view == object) {
                currentHolder.view = null;
            }
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged rather than
            // keep pages whose position may now hold a different file.
            return POSITION_NONE;
        }
    }

    // ---------------------------------------------------------------- closing

    public void closeViewer() {
        closeViewer(true);
    }

    public void closeViewer(boolean animated) {
        if (dialog == null) {
            return;
        }
        // Whichever of this direct call and the dismiss listener runs first does the cleanup; the
        // other finds dialog null or different and returns. A dismiss that throws is only logged,
        // and cleanup still runs.
        Dialog d = dialog;
        try {
            d.dismiss();
        } catch (Exception e) {
            FileLog.e(e);
        }
        onDismissed();
    }

    private void onDismissed() {
        if (dialog == null) {
            return;
        }
        // Cleared first so any re-entry, a second close or the dismiss listener, stops at the
        // guard above.
        dialog = null;
        if (pager != null) {
            // Removing the adapter removes the pages, and destroyItem clears the holder's view.
            pager.setAdapter(null);
        }
        currentHolder.view = null;
        currentHolder.index = -1;
        files.clear();
        // The listener is detached before it is told, so one that reopens the viewer from
        // onViewerClosed keeps its new listener.
        MediaViewerListener l = listener;
        listener = null;
        if (actionBar != null) {
            actionBar.setVisibility(View.VISIBLE);
        }
        if (l != null) {
            l.onViewerClosed();
        }
    }
}
