package org.welnovel.ui.moment.messenger.imagewatcher;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.File;
import java.util.List;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.ui.components.BackupImageView;

import kotlin.Unit;

/**
 * The full-screen picture layer of a screen: built for an activity with the look (status bar,
 * picture shown when loading fails) and the loader that turns a picture's uri into a file. While
 * the layer is open, back closes it (handleBackPressed) and a long press on the picture goes to
 * the screen's listener.
 */
public class ImageWatcherHelper {

    /** The loader's answers; the ends give Unit so they stand as the moments controller's callbacks. */
    public interface LoadCallback {
        void onLoadStarted(Drawable placeholder);

        Unit onLoadSuccess(File file);

        Unit onLoadFail(Throwable error);
    }

    public interface Loader {
        void load(Context context, String uri, LoadCallback callback);
    }

    public interface OnPictureLongPressListener {
        void onPictureLongPress(ImageView imageView, String uri, int position);
    }

    private final Activity activity;
    private final int translucentStatus;
    private final int errorImageRes;
    private final Loader loader;
    private OnPictureLongPressListener longPressListener;
    /** The layer while it is on screen, else null. */
    private FrameLayout watcherLayer;

    private ImageWatcherHelper(Builder builder) {
        activity = builder.activity;
        translucentStatus = builder.translucentStatus;
        errorImageRes = builder.errorImageRes;
        loader = builder.loader;
    }

    public void setOnPictureLongPressListener(OnPictureLongPressListener listener) {
        longPressListener = listener;
    }

    /**
     * Opens the layer over the screen on the picture {@code uris[position]} (the loader's uri), the tapped
     * view's image meanwhile; a tap closes it, a long press goes to the listener.
     */
    public void show(View origin, List<String> uris, int position) {
        close();
        ImageView picture = new ImageView(activity);
        picture.setScaleType(ImageView.ScaleType.FIT_CENTER);
        if (origin instanceof BackupImageView) {
            picture.setImageDrawable(((BackupImageView) origin).getDrawable());
        } else if (origin instanceof ImageView) {
            picture.setImageDrawable(((ImageView) origin).getDrawable());
        }
        String uri = uris.get(position);
        picture.setOnClickListener(v -> close());
        picture.setOnLongClickListener(v -> {
            if (longPressListener != null) {
                longPressListener.onPictureLongPress(picture, uri, position);
            }
            return true;
        });
        watcherLayer = new FrameLayout(activity);
        watcherLayer.setBackgroundColor(Color.BLACK);
        watcherLayer.setPadding(0, translucentStatus, 0, 0);
        watcherLayer.addView(picture, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ((ViewGroup) activity.getWindow().getDecorView()).addView(watcherLayer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (loader == null) {
            return;
        }
        loader.load(activity, uri, new LoadCallback() {
            @Override
            public void onLoadStarted(Drawable placeholder) {
                if (placeholder != null) {
                    picture.setImageDrawable(placeholder);
                }
            }

            @Override
            public Unit onLoadSuccess(File file) {
                Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
                AndroidUtilities.runOnUIThread(() -> {
                    if (bitmap != null) {
                        picture.setImageBitmap(bitmap);
                    } else if (errorImageRes != 0) {
                        picture.setImageResource(errorImageRes);
                    }
                });
                return Unit.INSTANCE;
            }

            @Override
            public Unit onLoadFail(Throwable error) {
                AndroidUtilities.runOnUIThread(() -> {
                    if (errorImageRes != 0) {
                        picture.setImageResource(errorImageRes);
                    }
                });
                return Unit.INSTANCE;
            }
        });
    }

    /** Whether the layer is on screen. */
    public boolean isShowing() {
        return watcherLayer != null;
    }

    /** Closes the layer when it is open; true when it was (back is used up). */
    public boolean handleBackPressed() {
        if (watcherLayer == null) {
            return false;
        }
        close();
        return true;
    }

    public void close() {
        if (watcherLayer != null) {
            ViewGroup parent = (ViewGroup) watcherLayer.getParent();
            if (parent != null) {
                parent.removeView(watcherLayer);
            }
            watcherLayer = null;
        }
    }

    public static class Builder {
        private final Activity activity;
        private int translucentStatus;
        private int errorImageRes;
        private Loader loader;

        private Builder(Activity activity) {
            this.activity = activity;
        }

        public static Builder with(Activity activity) {
            return new Builder(activity);
        }

        /** The height kept free at the top for a translucent status bar (0: none). */
        public Builder setTranslucentStatus(int translucentStatus) {
            this.translucentStatus = translucentStatus;
            return this;
        }

        public Builder setErrorImageRes(int errorImageRes) {
            this.errorImageRes = errorImageRes;
            return this;
        }

        public Builder setLoader(Loader loader) {
            this.loader = loader;
            return this;
        }

        public ImageWatcherHelper create() {
            return new ImageWatcherHelper(this);
        }
    }
}
