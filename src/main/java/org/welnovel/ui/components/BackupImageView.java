package org.welnovel.ui.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.welnovel.messenger.FileLoader;
import org.welnovel.tgnet.TLObject;
import org.welnovel.tgnet.TLRPC;

import java.io.File;

/**
 * A view that shows one image: a bitmap or drawable set directly, or one loaded from a path (a
 * local file, "thumb://id:path" and "vthumb://id:path" for a photo's or video's thumbnail, or a
 * file location of the server's files once it is in the cache). While an image loads or when it
 * cannot be had (remote urls are not fetched), the thumb or placeholder drawable shows. The image
 * may be drawn round (setRoundRadius) and is scaled to fill the view.
 * The filter ("50_50") gives the size in dp the image is decoded at.
 */
public class BackupImageView extends View {

    public interface OnLongPressListener {
        void onLongPress(View view, int x, int y);
    }

    private Drawable currentDrawable;
    private Drawable placeholder;
    private Bitmap currentBitmap;
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final Path clipPath = new Path();
    private final Matrix shaderMatrix = new Matrix();
    private int roundRadius;
    private boolean round;
    private boolean strokeEnabled;
    private boolean previewMode;
    private int width = -1;
    private int height = -1;
    private int orientation;
    private ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;
    private String imageKey;
    private String fileKey;
    private Object currentPath;
    private String currentFilter;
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

    // ---------------------------------------------------------------- images

    /** Shows the image at the path (String, file location or document), the thumb meanwhile. */
    public void setImage(Object path, String filter, Drawable thumb) {
        setImage(path, filter, null, thumb);
    }

    public void setImage(Object path, String filter, String ext, Drawable thumb) {
        currentPath = path;
        currentFilter = filter;
        Bitmap bitmap = load(path, filter);
        if (bitmap != null) {
            setBitmapInternal(bitmap);
        } else {
            currentBitmap = null;
            currentDrawable = thumb != null ? thumb : placeholder;
            invalidate();
        }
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

    /** A document's image (a sticker or a file's preview), decoded at the filter's size. */
    public void setImageForDocument(TLRPC.Document document, String filter, Object thumbFilter, int size) {
        setImage(document, filter, null, null);
    }

    /** A sticker: the document when it is in the cache, else its thumb (a photo size or location). */
    public void setAnimatedSticker(TLRPC.Document document, String filter, Object thumb, int size) {
        Bitmap bitmap = load(document, filter);
        if (bitmap == null && thumb != null) {
            bitmap = load(thumb, filter);
        }
        currentPath = document;
        if (bitmap != null) {
            setBitmapInternal(bitmap);
        } else {
            currentBitmap = null;
            currentDrawable = placeholder;
            invalidate();
        }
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
        currentFilter = filter;
        placeholder = drawable;
        currentBitmap = null;
        currentDrawable = drawable;
        invalidate();
    }

    public void setPlaceholderDrawable(Drawable drawable) {
        placeholder = drawable;
        if (currentBitmap == null && currentDrawable == null) {
            currentDrawable = drawable;
        }
        invalidate();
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
            currentBitmap = null;
            currentDrawable = placeholder;
            invalidate();
        } else {
            setBitmapInternal(bitmap);
        }
    }

    public void setBitmap(Bitmap bitmap) {
        setImageBitmap(bitmap);
    }

    public void setImageDrawable(Drawable drawable) {
        currentPath = null;
        currentBitmap = null;
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            setBitmapInternal(((BitmapDrawable) drawable).getBitmap());
            return;
        }
        currentDrawable = drawable;
        if (drawable != null) {
            drawable.setCallback(this);
        }
        invalidate();
    }

    public void setDrawable(Drawable drawable) {
        setImageDrawable(drawable);
    }

    public void setImageResource(int resId) {
        setImageDrawable(resId == 0 ? null : getContext().getResources().getDrawable(resId, null));
    }

    private void setBitmapInternal(Bitmap bitmap) {
        currentBitmap = bitmap;
        currentDrawable = null;
        invalidate();
    }

    /** The bitmap shown, or null while a drawable or nothing shows. */
    public Bitmap getBitmap() {
        if (currentBitmap != null) {
            return currentBitmap;
        }
        if (currentDrawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) currentDrawable).getBitmap();
        }
        return null;
    }

    public Drawable getDrawable() {
        return currentBitmap != null ? new BitmapDrawable(getResources(), currentBitmap) : currentDrawable;
    }

    public boolean isGif() {
        Object path = currentPath;
        return path instanceof String && ((String) path).toLowerCase().endsWith(".gif");
    }

    private int filterSize(String filter) {
        if (filter != null) {
            String[] parts = filter.split("_");
            try {
                if (parts.length >= 2) {
                    float dp = Math.max(Float.parseFloat(parts[0]), Float.parseFloat(parts[1]));
                    return (int) Math.ceil(dp * getResources().getDisplayMetrics().density);
                }
            } catch (NumberFormatException ignore) {
            }
        }
        if (width > 0) {
            return Math.max(width, height);
        }
        return (int) Math.ceil(200 * getResources().getDisplayMetrics().density);
    }

    /** Decodes the image at the path now, or null if it is not on this device. */
    private Bitmap load(Object path, String filter) {
        try {
            if (path instanceof Bitmap) {
                return (Bitmap) path;
            }
            if (path instanceof TLRPC.FileLocation) {
                File file = FileLoader.getPathToAttach((TLRPC.FileLocation) path, true);
                return file != null && file.exists() ? decode(file.getAbsolutePath(), filterSize(filter)) : null;
            }
            if (path instanceof TLRPC.PhotoSize) {
                TLRPC.FileLocation location = ((TLRPC.PhotoSize) path).location;
                return location != null ? load(location, filter) : null;
            }
            if (path instanceof TLObject) {
                return null;
            }
            if (!(path instanceof String)) {
                return null;
            }
            String value = (String) path;
            if (value.length() == 0 || value.startsWith("http://") || value.startsWith("https://")) {
                return null;
            }
            int size = filterSize(filter);
            if (value.startsWith("vthumb://")) {
                String file = value.substring(value.indexOf(':', 9) + 1);
                return ThumbnailUtils.createVideoThumbnail(file, MediaStore.Images.Thumbnails.MINI_KIND);
            }
            if (value.startsWith("thumb://")) {
                value = value.substring(value.indexOf(':', 8) + 1);
            }
            if (value.startsWith("file://")) {
                value = value.substring(7);
            }
            return new File(value).exists() ? decode(value, size) : null;
        } catch (Throwable e) {
            return null;
        }
    }

    private static Bitmap decode(String file, int size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file, options);
        int sample = 1;
        if (size > 0) {
            while (options.outWidth / (sample * 2) >= size && options.outHeight / (sample * 2) >= size) {
                sample *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(file, options);
    }

    // ---------------------------------------------------------------- look

    /** Corner radius in pixels; a radius of half the size draws a circle. */
    public void setRoundRadius(int value) {
        roundRadius = value;
        invalidate();
    }

    public int getRoundRadius() {
        return round ? Math.min(getWidth(), getHeight()) / 2 : roundRadius;
    }

    /** Draws the image as a circle. */
    public void setRound(boolean value) {
        round = value;
        invalidate();
    }

    public void setStrokeEnabled(boolean value) {
        strokeEnabled = value;
        invalidate();
    }

    /** In preview mode the whole image shows (fit inside) instead of filling the view. */
    public void setPreviewMode(boolean value) {
        previewMode = value;
        invalidate();
    }

    public void setScaleType(ImageView.ScaleType type) {
        scaleType = type;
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
    protected boolean verifyDrawable(Drawable who) {
        return who == currentDrawable || super.verifyDrawable(who);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left;
        float top;
        float w;
        float h;
        if (width > 0 && height > 0) {
            left = (getWidth() - width) / 2f;
            top = (getHeight() - height) / 2f;
            w = width;
            h = height;
        } else {
            left = 0;
            top = 0;
            w = getWidth();
            h = getHeight();
        }
        rect.set(left, top, left + w, top + h);
        float radius = round ? Math.min(w, h) / 2f : roundRadius;
        canvas.save();
        if (orientation != 0) {
            canvas.rotate(orientation, rect.centerX(), rect.centerY());
        }
        if (currentBitmap != null && !currentBitmap.isRecycled()) {
            float bw = currentBitmap.getWidth();
            float bh = currentBitmap.getHeight();
            float scale;
            boolean fit = previewMode || scaleType == ImageView.ScaleType.FIT_CENTER || scaleType == ImageView.ScaleType.CENTER_INSIDE;
            scale = fit ? Math.min(w / bw, h / bh) : Math.max(w / bw, h / bh);
            if (scaleType == ImageView.ScaleType.CENTER_INSIDE) {
                scale = Math.min(1f, scale);
            }
            float dw = bw * scale;
            float dh = bh * scale;
            float dx = rect.centerX() - dw / 2f;
            float dy = rect.centerY() - dh / 2f;
            if (radius > 0) {
                BitmapShader shader = new BitmapShader(currentBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                shaderMatrix.reset();
                shaderMatrix.setScale(scale, scale);
                shaderMatrix.postTranslate(dx, dy);
                shader.setLocalMatrix(shaderMatrix);
                bitmapPaint.setShader(shader);
                RectF drawRect = new RectF(Math.max(rect.left, dx), Math.max(rect.top, dy), Math.min(rect.right, dx + dw), Math.min(rect.bottom, dy + dh));
                canvas.drawRoundRect(drawRect, radius, radius, bitmapPaint);
                bitmapPaint.setShader(null);
            } else {
                canvas.save();
                canvas.clipRect(rect);
                canvas.translate(dx, dy);
                canvas.scale(scale, scale);
                canvas.drawBitmap(currentBitmap, 0, 0, bitmapPaint);
                canvas.restore();
            }
        } else if (currentDrawable != null) {
            if (radius > 0 && !(currentDrawable instanceof AvatarDrawable)) {
                clipPath.reset();
                clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
                canvas.clipPath(clipPath);
            }
            if (currentDrawable instanceof AvatarDrawable && radius > 0 && radius < Math.min(w, h) / 2f) {
                ((AvatarDrawable) currentDrawable).setRoundRadius((int) radius);
            }
            currentDrawable.setBounds((int) rect.left, (int) rect.top, (int) rect.right, (int) rect.bottom);
            currentDrawable.draw(canvas);
        }
        canvas.restore();
        if (strokeEnabled) {
            canvas.drawRoundRect(rect, radius, radius, strokePaint);
        }
    }
}
