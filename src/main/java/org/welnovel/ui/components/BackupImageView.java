package org.welnovel.ui.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.welnovel.messenger.ImageReceiver;
import org.welnovel.tgnet.TLRPC;

/**
 * A view that shows one image through its {@link ImageReceiver}: a bitmap or drawable set
 * directly, or one loaded from a path (a local file, "thumb://id:path" and "vthumb://id:path" for a
 * photo's or video's thumbnail, or a file location of the server's files once it is in the cache).
 * While an image loads or when it cannot be had (remote urls are not fetched), the thumb or
 * placeholder drawable shows. The image may be drawn round (setRoundRadius) and fills the view.
 * The filter ("50_50") gives the size in dp the image is decoded at.
 */
public class BackupImageView extends View {

    public interface OnLongPressListener {
        void onLongPress(View view, int x, int y);
    }

    protected final ImageReceiver imageReceiver = new ImageReceiver(this);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private Drawable placeholder;
    private boolean round;
    private boolean strokeEnabled;
    private int width = -1;
    private int height = -1;
    private int orientation;
    private String imageKey;
    private String fileKey;
    private Object currentPath;
    private boolean longPressEnabled;
    private OnLongPressListener onLongPressListener;
    private GestureDetector gestureDetector;

    public BackupImageView(Context context) {
        super(context);
        init();
    }

    public BackupImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        strokePaint.setColor(0x1a000000);
    }

    public ImageReceiver getImageReceiver() {
        return imageReceiver;
    }

    /** The receiver that holds and draws the image (its colour filter, round radius ...). */
    public ImageReceiver getImageHolder() {
        return imageReceiver;
    }

    // ---------------------------------------------------------------- images

    /** Shows the image at the path (String, file location, photo size or document), the thumb meanwhile. */
    public void setImage(Object path, String filter, Drawable thumb) {
        setImage(path, filter, null, thumb);
    }

    public void setImage(Object path, String filter, String ext, Drawable thumb) {
        currentPath = path;
        Drawable shown = thumb != null ? thumb : placeholder;
        if (path instanceof Bitmap) {
            imageReceiver.setImageBitmap((Bitmap) path);
            return;
        }
        if (path instanceof TLRPC.PhotoSize) {
            path = ((TLRPC.PhotoSize) path).location;
        }
        if (path instanceof String) {
            String value = (String) path;
            if (value.startsWith("vthumb://")) {
                Bitmap bitmap = null;
                try {
                    bitmap = ThumbnailUtils.createVideoThumbnail(value.substring(value.indexOf(':', 9) + 1), MediaStore.Images.Thumbnails.MINI_KIND);
                } catch (Throwable ignore) {
                }
                if (bitmap != null) {
                    imageReceiver.setImageBitmap(bitmap);
                } else {
                    imageReceiver.setImage(null, filter, shown);
                }
                return;
            }
            if (value.startsWith("thumb://")) {
                path = value.substring(value.indexOf(':', 8) + 1);
            }
        }
        if (path instanceof TLRPC.Document) {
            path = null;
        }
        imageReceiver.setImage(path, filter, shown, ext, 0);
    }

    /** Clears the image (the placeholder, if any, shows). */
    public void setImage(Object path) {
        setImage(path, null, null, null);
    }

    public void setImage(Object path, String filter, Drawable thumb, int size) {
        setImage(path, filter, null, thumb);
    }

    public void setImageWithSize(Object path, String filter, Drawable thumb, int size) {
        setImage(path, filter, null, thumb);
    }

    public void setImageUrl(String url, String filter, Drawable thumb) {
        setImage(url, filter, null, thumb);
    }

    public void setImagePath(String path, String filter, Drawable thumb) {
        setImage(path, filter, null, thumb);
    }

    public void setImageLocation(Object location, String filter, Drawable thumb) {
        setImage(location, filter, null, thumb);
    }

    public void setImageLocation(Object location) {
        setImage(location, null, null, null);
    }

    public void setImageForLocation(Object location, String filter, String ext, Drawable thumb) {
        setImage(location, filter, ext, thumb);
    }

    /** A document's image (a sticker or a file's preview); shows the placeholder while it is not in the cache. */
    public void setImageForDocument(TLRPC.Document document, String filter, Object thumbFilter, int size) {
        setImage(document, filter, null, null);
    }

    /** A sticker: its thumb (a photo size or file location) while the sticker itself is not at hand. */
    public void setAnimatedSticker(TLRPC.Document document, String filter, Object thumb, int size) {
        setImage(thumb, filter, null, null);
        currentPath = document;
    }

    /** A thumbnail given as a bitmap or drawable, or loaded from a path. */
    public void setImageThumb(Object path, String filter, Object thumb) {
        if (thumb instanceof Bitmap) {
            setImageBitmap((Bitmap) thumb);
        } else if (thumb instanceof Drawable) {
            setImageDrawable((Drawable) thumb);
        } else {
            setImage(path != null ? path : thumb, filter, null, null);
        }
    }

    /** Shows the drawable while no image is there (also kept when an image fails to load). */
    public void setEmptyImage(String filter, Drawable drawable) {
        placeholder = drawable;
        imageReceiver.setImage(null, filter, drawable);
    }

    public void setPlaceholderDrawable(Drawable drawable) {
        placeholder = drawable;
        if (!imageReceiver.hasImage()) {
            imageReceiver.setImage(null, null, drawable);
        }
    }

    public void setPlaceholderResource(int resId) {
        setPlaceholderDrawable(resId == 0 ? null : getContext().getResources().getDrawable(resId, null));
    }

    public void setAvatarDrawable(AvatarDrawable drawable) {
        setImageDrawable(drawable);
    }

    public void setImageBitmap(Bitmap bitmap) {
        currentPath = null;
        if (bitmap == null) {
            imageReceiver.setImageBitmap(placeholder);
        } else {
            imageReceiver.setImageBitmap(bitmap);
        }
    }

    public void setBitmap(Bitmap bitmap) {
        setImageBitmap(bitmap);
    }

    public void setImageDrawable(Drawable drawable) {
        currentPath = null;
        imageReceiver.setImageBitmap(drawable);
    }

    public void setDrawable(Drawable drawable) {
        setImageDrawable(drawable);
    }

    public void setImageResource(int resId) {
        setImageDrawable(resId == 0 ? null : getContext().getResources().getDrawable(resId, null));
    }

    public Bitmap getBitmap() {
        return imageReceiver.getBitmap();
    }

    public Drawable getDrawable() {
        Bitmap bitmap = imageReceiver.getBitmap();
        return bitmap != null ? new BitmapDrawable(getResources(), bitmap) : imageReceiver.getDrawable();
    }

    // ---------------------------------------------------------------- look

    /** Corner radius in pixels; a radius of half the size draws a circle. */
    public void setRoundRadius(int value) {
        imageReceiver.setRoundRadius(value);
        invalidate();
    }

    public int getRoundRadius() {
        return imageReceiver.getRoundRadius();
    }

    /** Draws the image as a circle. */
    public void setRound(boolean value) {
        if (round && !value) {
            imageReceiver.setRoundRadius(0);
        }
        round = value;
        requestLayout();
        invalidate();
    }

    public void setStrokeEnabled(boolean value) {
        strokeEnabled = value;
        invalidate();
    }

    /** In preview mode the whole image shows (fit inside) instead of filling the view. */
    public void setPreviewMode(boolean value) {
        imageReceiver.setImageMode(value ? 1 : 0);
        invalidate();
    }

    public void setScaleType(ImageView.ScaleType type) {
        imageReceiver.setImageMode(type == ImageView.ScaleType.FIT_CENTER || type == ImageView.ScaleType.CENTER_INSIDE ? 1 : type == ImageView.ScaleType.FIT_XY ? 3 : 0);
        invalidate();
    }

    /** The size in pixels the image is drawn at, centred; -1 fills the view. */
    public void setSize(int w, int h) {
        width = w;
        height = h;
        invalidate();
    }

    /** Rotates the shown image by the given degrees (an exif orientation). */
    public void setOrientation(int degrees, boolean center) {
        orientation = degrees;
        invalidate();
    }

    public void setImageKey(String key) {
        imageKey = key;
    }

    public String getImageKey() {
        return imageKey;
    }

    /** The key of the file this view waits for, so a recycled view can tell a stale download. */
    public void setFileKey(String key) {
        fileKey = key;
    }

    public String getFileKey() {
        return fileKey;
    }

    // ---------------------------------------------------------------- touches

    public void setLongPressEnabled(boolean value) {
        longPressEnabled = value;
        if (value && gestureDetector == null) {
            gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDown(MotionEvent e) {
                    return true;
                }

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return performClick();
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    if (onLongPressListener != null) {
                        int[] location = new int[2];
                        getLocationOnScreen(location);
                        onLongPressListener.onLongPress(BackupImageView.this, location[0] + (int) e.getX(), location[1] + (int) e.getY());
                    }
                }
            });
        }
    }

    public void setOnLongPressListener(OnLongPressListener listener) {
        onLongPressListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (longPressEnabled && gestureDetector != null) {
            gestureDetector.onTouchEvent(event);
            return true;
        }
        return super.onTouchEvent(event);
    }

    // ---------------------------------------------------------------- drawing

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        imageReceiver.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        imageReceiver.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = width > 0 && height > 0 ? width : getWidth();
        float h = width > 0 && height > 0 ? height : getHeight();
        float left = (getWidth() - w) / 2f;
        float top = (getHeight() - h) / 2f;
        rect.set(left, top, left + w, top + h);
        if (round) {
            imageReceiver.setRoundRadius((int) (Math.min(w, h) / 2f));
        }
        imageReceiver.setImageCoords(left, top, w, h);
        if (orientation != 0) {
            canvas.save();
            canvas.rotate(orientation, rect.centerX(), rect.centerY());
            imageReceiver.draw(canvas);
            canvas.restore();
        } else {
            imageReceiver.draw(canvas);
        }
        if (strokeEnabled) {
            float radius = imageReceiver.getRoundRadius();
            canvas.drawRoundRect(rect, radius, radius, strokePaint);
        }
    }
}
