/*
 * Holds one moment in the list whose body is a single video: a sized cover image, a duration
 * label, a play icon and a long-press menu. inflateBody must run before bind, because it inflates
 * the video stub and finds the cover, play and time views that bind uses. bind takes the moment's
 * first file and lets updateCoverTag compare it with the cover's tag to decide whether the size
 * and image must be redone. The cover comes from a local frame for unpublished moments and through
 * uploadFile for published ones. Clicks, menu choices and long presses reach the parent's listener
 * as video or file events.
 */
package org.welnovel.ui.moment.viewholder;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.welnovel.app.R;

import java.io.File;

import kotlin.Unit;

import org.welnovel.messenger.MomentsProtoController;
import org.welnovel.messenger.UserConfig;
import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.LocaleController;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.components.BackupImageView;
import org.welnovel.ui.moment.componets.AudioPlayView;
import org.welnovel.ui.moment.db.dbmodel.MomentDM;
import org.welnovel.ui.moment.db.dbmodel.MomentFileDM;
import org.welnovel.ui.moment.messenger.MomentHelper;

public class MomentVideoViewHolder extends MomentViewHolder {

    private BackupImageView coverView;
    private AudioPlayView audioPlayView;
    private TextView timeView;
    private PopupWindow popupWindow;

    /**
     * Ids 3 and 4 are the ones showMenu's click handler matches to play and save.
     */
    private MomentHelper.MenuItem2[] menuItems = new MomentHelper.MenuItem2[]{new MomentHelper.MenuItem2(3, LocaleController.getString("slientPlayVideo", R.string
            .slientPlayVideo)), new MomentHelper.MenuItem2(4, LocaleController.getString("Save", R.string.Save))};

    public MomentVideoViewHolder(View itemView) {
        super(itemView, 2);
    }

    @Override
    public void inflateBody(int resId, ViewStub viewStub) {
        // Fails early with a clear message instead of a later null dereference.
        if (viewStub == null) {
            throw new IllegalArgumentException("viewStub is null...");
        }

        viewStub.setLayoutResource(R.layout.viewstub_videobody);
        View mView = viewStub.inflate();

        coverView = mView.findViewById(R.id.video_frame);
        coverView.setBackgroundColor(Theme2.getColor("windowBackgroundWhite"));
        audioPlayView = mView.findViewById(R.id.video_play);
        timeView = mView.findViewById(R.id.video_time);
    }

    @Override
    public void bind(MomentDM dm) {
        // Only the first file is shown, so the moment must have at least one file.
        MomentFileDM dm0 = dm.getFiles().get(0);
        // The tag holds the key or file name the cover was last bound to, or null before the first
        // bind.
        String key = (String) coverView.getTag();
        boolean recreateLayout = updateCoverTag(key, dm0, coverView);
        if (recreateLayout) {
            int w = dm0.getWidth();
            int h = dm0.getHeight();
            // When the stored size is missing and the local file exists, the size of a decoded
            // video frame is used instead.
            if (w == 0 || h == 0) {
                File f = new File(dm0.getFileName());
                if (f.exists()) {
                    Bitmap bm = MomentHelper.getInstance().getVideoFrame(f);
                    w = bm.getWidth();
                    h = bm.getHeight();
                }
            }
            int width = 0;
            int height = 0;
            // Without any size the cover falls back to a 120 by 160 dp portrait box.
            if (w == 0 || h == 0) {
                width = AndroidUtilities.dp(120);
                height = AndroidUtilities.dp(160);
            } else {
                // Width is fixed by shape: 200 dp for landscape, 120 dp for portrait, 160 dp
                // square. Height follows the h/w ratio; e.g. 1920x1080 at density 2 gives width
                // 400 px and height 400 * 0.5625 = 225 px.
                float hw = (float) h / w;

                if (w > h) {
                    width = AndroidUtilities.dp(200);
                    height = (int) (width * hw);
                } else if (w < h) {
                    width = AndroidUtilities.dp(120);
                    height = (int) (width * hw);
                } else {
                    width = AndroidUtilities.dp(160);
                    height = width;
                }
            }

            // The cover's layout params are cast to FrameLayout ones, so its parent must be a
            // FrameLayout.
            FrameLayout.LayoutParams coverParams = (FrameLayout.LayoutParams) coverView.getLayoutParams();
            coverParams.width = width;
            coverParams.height = height;
            coverView.setLayoutParams(coverParams);
        }

        String duration = dm0.getVideoDuration();
        timeView.setText(MomentHelper.getInstance().formatDurationString(duration));

        // Unpublished moments play from the local file. The frame is only redrawn when the cover
        // was re-laid out, and a click opens the video with the flag false.
        if (!dm.isPublish()) {
            audioPlayView.setIcon(audioPlayView.getContext(),R.drawable.btn_play,false,false);

            if (!TextUtils.isEmpty(dm0.getFileName())) {
                File f = new File(dm0.getFileName());
                if (f.exists()) {
                    if (recreateLayout) {
                        coverView.setImageThumb(null, null, MomentHelper.getInstance().getVideoFrameSimple(f));
                    }

                    coverView.setOnClickListener(v -> onFrameClick(dm0, v));
                }
            }
        } else {
            // The play view's tag tracks the file key it was last reset for, so the icon is reset
            // when a different file is bound.
            if (audioPlayView.getTag() != dm0.getFileKey()) {
                audioPlayView.setTag(dm0.getFileKey());
                audioPlayView.setIcon(audioPlayView.getContext(),R.drawable.btn_play,false,false);
            }

            // Shows a placeholder, then calls uploadFile with a success callback that loads the
            // cover. On failure the tag is cleared if it still names this file, so the next bind
            // sees an empty tag and retries.
            if (!TextUtils.isEmpty(dm0.getFileKey()) && recreateLayout) {
                coverView.setImageResource(R.drawable.shape_videocover);
                MomentsProtoController.Companion.getInstance(UserConfig.selectedAccount).uploadFile(dm0,
                        it -> loadCover(dm0, it), d -> {
                            if (TextUtils.equals((String) coverView.getTag(), dm0.getFileKey())) {
                                coverView.setTag(null);
                            }
                            return nullOnError(d);
                        });
            }
        }

        // The menu popup is rebuilt on every bind so its handler acts on the moment bound now.
        showMenu(dm, dm0);

        coverView.setLongPressEnabled(true);
        coverView.setOnLongPressListener((v, x, y) -> showMenuAt(v, x, y));
    }

    /**
     * Opens the popup 50 dp left of and 70 dp above the touch point; showMenu must have built it
     * first.
     */
    private void showMenuAt(View v, int x, int y) {
        popupWindow.showAtLocation(v, Gravity.TOP | Gravity.LEFT, x - AndroidUtilities.dp(50), y - AndroidUtilities
                .dp(70));
    }

    /**
     * Passes whatever getFileIfExist returns to the listener.
     */
    private void saveVideo(MomentFileDM dm0) {
        if(listener!=null)
            listener.onFileClick(dm0.getFileIfExist());
    }

    private void playVideo(MomentDM dm) {
        if(listener!=null)
            listener.onVideoClick(true, dm.getFiles().get(0), coverView);
    }

    private void showMenu(MomentDM dm, MomentFileDM dm0) {
        popupWindow = MomentHelper.getInstance().createMenuPopup(coverView.getContext(), menuItems, new MomentHelper.ItemClickListener() {
            @Override
            public void onItemSelected(int id) {
                // Dismisses before acting so the popup is gone when playback or saving starts.
                popupWindow.dismiss();
                if (id == 3) {
                    // Id 3 plays the first file with the flag true, unlike the cover clicks, which
                    // pass false.
                    playVideo(dm);
                } else if (id == 4) {
                    saveVideo(dm0);
                }
            }

            @Override
            public void onDismiss() {

            }
        },1);
    }

    // Keeps the current file's key on the cover view; returns true when the cover has to be re-laid out and reloaded.
    private boolean updateCoverTag(String tag, MomentFileDM dm, BackupImageView coverView) {
        // An empty tag, on first bind or after a failed upload, stores the key, or the file's base
        // name when there is no key, and always asks for a re-layout.
        if (TextUtils.isEmpty(tag)) {
            String value = dm.getFileKey();
            if (TextUtils.isEmpty(value)) {
                value = dm.getFileName();
                if (value.contains("/")) {
                    value = value.substring(value.lastIndexOf("/") + 1);
                }
            }

            coverView.setTag(value);
            return true;
        } else {
            // The name is cut to what follows the last slash, e.g. "/sdcard/v/a.mp4" becomes
            // "a.mp4", so it can match a tag stored the same way.
            String key = dm.getFileKey();
            String name = dm.getFileName();
            if (name.contains("/")) {
                name = name.substring(name.lastIndexOf("/") + 1);
            }

            if (TextUtils.isEmpty(key)) {
                // Without a key, a matching base name means the same local file is already shown.
                if (tag.equals(name)) {
                    return false;
                } else {
                    coverView.setTag(name);
                    return true;
                }
            } else {
                if (tag.equals(key)) {
                    return false;
                } else {
                    // The tag held the base name and the file now has a key, so the tag switches
                    // to the key without resizing or reloading the cover.
                    if (tag.equals(name)) {
                        coverView.setTag(key);
                        return false;
                    } else {
                        // A different file: store its key and rebuild the cover.
                        coverView.setTag(key);
                        return true;
                    }
                }
            }
        }
    }

    /**
     * Clicking the local frame opens the video with the flag false.
     */
    private void onFrameClick(MomentFileDM dm, View v) {
        if(listener!=null)
            listener.onVideoClick(false, dm, coverView);
    }

    private void onCoverClick(MomentFileDM dm, View v) {
        if(listener!=null)
            listener.onVideoClick(false, dm, coverView);
    }

    private Unit loadCover(MomentFileDM dm, File it) {
        // The upload result is dropped if the cover has since been rebound to another file, which
        // changes its tag.
        if (!TextUtils.equals((String) coverView.getTag(), dm.getFileKey())) {
            return null;
        }
        coverView.setImagePath(it.getPath(), null, null);
        // The cover only becomes clickable once the uploaded image path is set.
        coverView.setOnClickListener(v -> onCoverClick(dm, v));
        return null;
    }

    /**
     * The error is ignored; null is returned as the Kotlin Unit result.
     */
    private static Unit nullOnError(Throwable d) {
        return null;
    }
}
