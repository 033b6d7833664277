package org.welnovel.ui.moment.view.likeView;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import hppz.izmzo.tezssysh.R;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.MomentsProtoController;
import org.welnovel.messenger.UserConfig;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.components.BackupImageView;
import org.welnovel.ui.components.LayoutHelper;
import org.welnovel.ui.moment.db.dbmodel.MomentFileDM;

/**
 * The media square of a timeline row (80 by 80 dp): up to four pictures in a grid, or the cover
 * of a video with a play mark, or an audio mark. A tap is reported with the index of the picture
 * tapped (getNoIndex() for a video or audio) and the key of its file.
 */
public class MomentMediaLayout extends FrameLayout {

    private static final int NO_INDEX = -1;
    private static final int SIZE = 80;
    private static final int GAP = 1;

    public interface OnMediaClickListener {
        void onMediaClick(int index, String flags);
    }

    private final ArrayList<BackupImageView> imageViews = new ArrayList<>();
    private final ImageView markView;
    private OnMediaClickListener listener;
    private final int currentAccount = UserConfig.selectedAccount;

    public MomentMediaLayout(Context context) {
        super(context);
        setBackgroundColor(Theme2.getColor("moment_albumBackgroundGray"));
        markView = new ImageView(context);
        markView.setScaleType(ImageView.ScaleType.CENTER);
        markView.setVisibility(GONE);
    }

    public static int getNoIndex() {
        return NO_INDEX;
    }

    public void setListener(OnMediaClickListener listener) {
        this.listener = listener;
    }

    /** The picture views now shown, in the order of the files given to setImages. */
    public List<BackupImageView> getImageViews() {
        return imageViews;
    }

    /** Up to four pictures; one fills the square, two share it side by side, three or four a grid. */
    public void setImages(List<MomentFileDM> files) {
        clear();
        int count = files == null ? 0 : Math.min(files.size(), 4);
        int half = (SIZE - GAP) / 2;
        for (int i = 0; i < count; i++) {
            int w;
            int h;
            int x;
            int y;
            if (count == 1) {
                w = SIZE;
                h = SIZE;
                x = 0;
                y = 0;
            } else if (count == 2) {
                w = half;
                h = SIZE;
                x = i * (half + GAP);
                y = 0;
            } else if (count == 3 && i == 0) {
                w = half;
                h = SIZE;
                x = 0;
                y = 0;
            } else {
                int cell = count == 3 ? 2 * i - 1 : i;
                w = half;
                h = half;
                x = (cell % 2) * (half + GAP);
                y = (cell / 2) * (half + GAP);
            }
            BackupImageView imageView = addPicture(files.get(i), i, w, h, x, y);
            imageViews.add(imageView);
        }
    }

    /** The cover of the video fills the square, under a play mark. */
    public void setVideo(MomentFileDM file) {
        clear();
        if (file != null) {
            addPicture(file, NO_INDEX, SIZE, SIZE, 0, 0);
        }
        showMark(R.drawable.ic_play, file);
    }

    /** An audio has no picture: the square shows the audio mark. */
    public void setAudio(MomentFileDM file) {
        clear();
        showMark(R.drawable.attach_audio, file);
    }

    private void clear() {
        removeAllViews();
        imageViews.clear();
        markView.setVisibility(GONE);
        setOnClickListener(null);
        setClickable(false);
    }

    private void showMark(int icon, MomentFileDM file) {
        markView.setImageResource(icon);
        markView.setVisibility(VISIBLE);
        addView(markView, LayoutHelper.createFrame(SIZE, SIZE, Gravity.LEFT | Gravity.TOP));
        String key = file != null ? file.getFileKey() : null;
        setOnClickListener(v -> {
            if (listener != null) {
                listener.onMediaClick(NO_INDEX, key);
            }
        });
    }

    private BackupImageView addPicture(MomentFileDM file, int index, int w, int h, int x, int y) {
        BackupImageView imageView = new BackupImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setPlaceholderResource(R.drawable.nophotos);
        addView(imageView, LayoutHelper.createFrame(w, h, Gravity.LEFT | Gravity.TOP, x, y, 0, 0));
        String key = !TextUtils.isEmpty(file.getThumbnailFileKey()) ? file.getThumbnailFileKey() : file.getFileKey();
        imageView.setImageKey(key);
        if (index != NO_INDEX) {
            imageView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onMediaClick(index, file.getFileKey());
                }
            });
        }
        MomentsProtoController.Companion.getInstance(currentAccount).downloadFile(file, loaded -> {
            // A row bound again meanwhile has another key: the late file is dropped.
            if (TextUtils.equals(key, imageView.getImageKey())) {
                imageView.setImage(loaded.getPath(), AndroidUtilities.dp(w) + "_" + AndroidUtilities.dp(h), null);
            }
            return null;
        }, error -> null, progress -> null, 1);
        return imageView;
    }
}
