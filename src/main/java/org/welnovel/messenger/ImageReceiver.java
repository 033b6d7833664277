/*
 * Holds three image sources in order of preference: a decoded bitmap, a static non-bitmap
 * drawable, and the thumb drawable. setImageLocation resolves the location to a local file,
 * decodes it on Utilities.globalQueue at the size taken from the filter, and applies the result on
 * the UI thread only if currentKey still refers to the same request. setImageBitmap sets its
 * source at once and cancels any pending decode by clearing currentKey. The owning view supplies
 * coordinates through setImageCoords and calls draw each frame; changes invalidate parentView, and
 * a fade-in keeps invalidating until alpha reaches 1.
 */
package org.welnovel.messenger;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import org.welnovel.tgnet.TLRPC;

import java.io.File;

/**
 * Draws one image into a rectangle of a parent view: a bitmap set directly, or one read from the
 * device (a file path, or the cached file of a server file location). Until the image is there,
 * the thumb drawable is drawn. The image may be drawn with round corners and fades in when shown
 * animated. Remote urls are not fetched.
 */
public class ImageReceiver {

    /** Told when an image (or its thumb) was set. */
    public interface ImageLoadCallback {
        void didSetImage(ImageReceiver imageReceiver, boolean set, boolean thumb);
    }

    private View parentView;
    private Object parentObject;
    private ImageLoadCallback delegate;

    private Bitmap bitmap;
    private Drawable staticDrawable;
    private Drawable thumbDrawable;
    /**
     * Identity of the last requested location; a finished decode is kept only while this still
     * refers to its request.
     */
    private Object currentKey;
    private String currentFilter;

    private float imageX;
    private float imageY;
    private float imageW;
    private float imageH;
    /**
     * Corner radius in pixels; used only when a bitmap is drawn, not for drawables.
     */
    private int roundRadius;
    /**
     * Any value other than 1 or 3 draws like 0, cropping to fill.
     */
    private int imageMode;
    private int currentIndex;
    private ColorFilter colorFilter;
    private boolean visible = true;
    private boolean allowStartAnimation = true;
    private boolean attached;
    /**
     * Fade progress from 0 to 1, applied as the bitmap paint's alpha; drawables ignore it.
     */
    private float currentAlpha = 1f;
    private long lastUpdateAlphaTime;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final RectF drawRect = new RectF();
    private final Matrix shaderMatrix = new Matrix();

    public ImageReceiver() {
        this(null);
    }

    public ImageReceiver(View view) {
        parentView = view;
    }

    public void setParentView(View view) {
        parentView = view;
    }

    public View getParentView() {
        return parentView;
    }

    public void setParentObject(Object object) {
        parentObject = object;
    }

    public Object getParentObject() {
        return parentObject;
    }

    public void setDelegate(ImageLoadCallback callback) {
        delegate = callback;
    }

    // ---------------------------------------------------------------- images

    public void setImage(Object path, String filter) {
        setImage(path, filter, null);
    }

    public void setImage(Object path, String filter, Drawable thumb) {
        setImageLocation(path, filter, thumb, null, null, 0);
    }

    public void setImage(Object path, String filter, Drawable thumb, String ext, int cacheType) {
        setImageLocation(path, filter, thumb, ext, null, cacheType);
    }

    /** An image by url: only a local file url is read; a remote one leaves the thumb shown. */
    public void setImageUrl(String url, String filter, Drawable thumb, String ext, int cacheType) {
        setImageLocation(url, filter, thumb, ext, null, cacheType);
    }

    /**
     * Shows the image at {@code location} (a file location of the server's files, a File or a
     * path), decoded at the size named by {@code filter} ("50_50", in dp); {@code thumb} shows
     * until then.
     */
    public void setImageLocation(Object location, String filter, Drawable thumb, String ext, Object parent, int cacheType) {
        // A null parent leaves the previous parent object in place.
        if (parent != null) {
            parentObject = parent;
        }
        thumbDrawable = thumb;
        currentFilter = filter;
        // A null location clears the image so only the thumb is drawn; the delegate hears set
        // false, and thumb true when a thumb was given.
        if (location == null) {
            currentKey = null;
            recycleBitmap();
            staticDrawable = null;
            notifySet(false, thumb != null);
            invalidate();
            return;
        }
        // Compared with equals, so an equal location already decoded is not read again; one whose
        // decode is still pending (bitmap null) is started anew.
        if (location.equals(currentKey) && bitmap != null) {
            return;
        }
        currentKey = location;
        final File file = fileOf(location);
        // A remote url, an unsupported type or a missing file leaves only the thumb shown.
        if (file == null || !file.exists()) {
            recycleBitmap();
            staticDrawable = null;
            notifySet(false, thumb != null);
            invalidate();
            return;
        }
        final Object key = location;
        final int[] size = sizeOfFilter(filter);
        // Decoding runs off the UI thread; all field updates happen back on the UI thread.
        Utilities.globalQueue.postRunnable(() -> {
            Bitmap decoded = decode(file, size[0], size[1]);
            AndroidUtilities.runOnUIThread(() -> {
                // Compared by reference: if setImageLocation or setImageBitmap ran since, even
                // with an equal but distinct location object, this result is dropped.
                if (key != currentKey) {
                    return;
                }
                if (decoded != null) {
                    bitmap = decoded;
                    staticDrawable = null;
                    // A fresh bitmap starts at alpha 0 and fades in across draw calls, unless
                    // start animation is off.
                    currentAlpha = allowStartAnimation ? 0f : 1f;
                    lastUpdateAlphaTime = SystemClock.elapsedRealtime();
                } else {
                    // A failed decode leaves the thumb visible and reports set false.
                    recycleBitmap();
                    staticDrawable = null;
                }
                notifySet(decoded != null, false);
                invalidate();
            });
        });
    }

    private static File fileOf(Object location) {
        if (location instanceof File) {
            return (File) location;
        }
        if (location instanceof TLRPC.FileLocation) {
            File file = FileLoader.getPathToAttach((TLRPC.FileLocation) location, false);
            // When the file for false is absent, the path for true is returned even if it doesn't
            // exist either; the caller's exists check handles that.
            return file.exists() ? file : FileLoader.getPathToAttach((TLRPC.FileLocation) location, true);
        }
        if (location instanceof String) {
            String path = (String) location;
            if (TextUtils.isEmpty(path) || path.startsWith("http://") || path.startsWith("https://")) {
                return null;
            }
            if (path.startsWith("file://")) {
                path = path.substring(7);
            }
            return new File(path);
        }
        return null;
    }

    private static int[] sizeOfFilter(String filter) {
        // {0, 0} means decode at full size.
        int[] size = new int[]{0, 0};
        if (filter != null) {
            String[] parts = filter.split("_");
            if (parts.length >= 2) {
                try {
                    // Parts after the second are ignored, and "50_50" gives dp(50) for both; if
                    // only the first part parses, the height stays 0 and the decode falls back to
                    // full size.
                    size[0] = AndroidUtilities.dp(Float.parseFloat(parts[0]));
                    size[1] = AndroidUtilities.dp(Float.parseFloat(parts[1]));
                } catch (NumberFormatException ignore) {
                }
            }
        }
        return size;
    }

    private static Bitmap decode(File file, int w, int h) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            if (w > 0 && h > 0) {
                // A bounds-only pass reads the dimensions without allocating pixels.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                int sample = 1;
                // Doubles the sample while the halved image still covers the target: 4000x3000 for
                // a 100x100 target stops at 16, giving 250x187, because 32 would give 125x93. If
                // the bounds pass fails, outWidth is -1 and the sample stays 1.
                while (options.outWidth / (sample * 2) >= w && options.outHeight / (sample * 2) >= h) {
                    sample *= 2;
                }
                // A fresh Options clears inJustDecodeBounds so the second pass returns pixels.
                options = new BitmapFactory.Options();
                options.inSampleSize = sample;
            }
            return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        } catch (Throwable e) {
            FileLog.e(e);
            return null;
        }
    }

    private void notifySet(boolean set, boolean thumb) {
        if (delegate != null) {
            delegate.didSetImage(this, set, thumb);
        }
    }

    public void setImageBitmap(Bitmap value) {
        // Clearing currentKey makes any decode still in flight drop its result.
        currentKey = null;
        recycleBitmap();
        bitmap = value;
        staticDrawable = null;
        // Images set here show at once, with no fade.
        currentAlpha = 1f;
        notifySet(value != null, false);
        invalidate();
    }

    public void setImageBitmap(Drawable drawable) {
        // A BitmapDrawable is unwrapped so it goes through the bitmap path, with round corners and
        // fade.
        if (drawable instanceof BitmapDrawable) {
            setImageBitmap(((BitmapDrawable) drawable).getBitmap());
            return;
        }
        currentKey = null;
        recycleBitmap();
        staticDrawable = drawable;
        currentAlpha = 1f;
        notifySet(drawable != null, false);
        invalidate();
    }

    private void recycleBitmap() {
        // Only drops the reference; the Bitmap object itself is left as it is.
        bitmap = null;
    }

    public Bitmap getBitmap() {
        if (bitmap != null) {
            return bitmap;
        }
        if (staticDrawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) staticDrawable).getBitmap();
        }
        return null;
    }

    /** The bitmap only while it can still be drawn. */
    public Bitmap getBitmapSafe() {
        Bitmap current = getBitmap();
        return current != null && !current.isRecycled() ? current : null;
    }

    public Bitmap getThumbBitmap() {
        return thumbDrawable instanceof BitmapDrawable ? ((BitmapDrawable) thumbDrawable).getBitmap() : null;
    }

    public Drawable getDrawable() {
        if (bitmap != null) {
            // Wraps the bitmap in a new drawable on each call.
            return new BitmapDrawable(bitmap);
        }
        return staticDrawable != null ? staticDrawable : thumbDrawable;
    }

    public boolean hasImage() {
        // The thumb alone doesn't count as an image.
        return bitmap != null || staticDrawable != null;
    }

    public boolean hasBitmapImage() {
        return getBitmap() != null;
    }

    /** The index of the shown photo among the user's photos. */
    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int index) {
        currentIndex = index;
    }

    // ---------------------------------------------------------------- look

    public void setRoundRadius(int value) {
        roundRadius = value;
        invalidate();
    }

    public int getRoundRadius() {
        return roundRadius;
    }

    public int getRadius() {
        return roundRadius;
    }

    public void setColorFilter(ColorFilter filter) {
        colorFilter = filter;
        invalidate();
    }

    /** 0: crop to fill, 1: fit inside, 3: stretch. */
    public void setImageMode(int mode) {
        imageMode = mode;
        invalidate();
    }

    public void setAllowStartAnimation(boolean value, boolean force) {
        allowStartAnimation = value;
        // Turning the animation off with force ends a fade that is already running.
        if (!value && force) {
            currentAlpha = 1f;
        }
    }

    public void setVisible(boolean value, boolean invalidate) {
        // Nothing happens when the value is unchanged, so no redraw either.
        if (visible == value) {
            return;
        }
        visible = value;
        if (invalidate) {
            invalidate();
        }
    }

    public boolean getVisible() {
        return visible;
    }

    /** Shows (fading in) or hides the image. */
    public void setVisibleAnimated(boolean value, boolean animated) {
        // Fades only when going from hidden to shown.
        if (value && animated && !visible) {
            currentAlpha = 0f;
            lastUpdateAlphaTime = SystemClock.elapsedRealtime();
        }
        setVisible(value, true);
    }

    public void setImageCoords(float x, float y, float width, float height) {
        imageX = x;
        imageY = y;
        imageW = width;
        imageH = height;
    }

    /** The image's left edge, in whole pixels (as the list rows lay out against it). */
    public int getImageX() {
        // The cast truncates: 10.7 gives 10.
        return (int) imageX;
    }

    public float getImageY() {
        return imageY;
    }

    /** The image's width, in whole pixels. */
    public int getImageWidth() {
        return (int) imageW;
    }

    public float getImageHeight() {
        return imageH;
    }

    public float getCenterX() {
        return imageX + imageW / 2f;
    }

    public float getCenterY() {
        return imageY + imageH / 2f;
    }

    public boolean onAttachedToWindow() {
        attached = true;
        // Tells the caller whether an image is already there to draw.
        return hasImage();
    }

    public void onDetachedFromWindow() {
        attached = false;
    }

    public boolean isAttached() {
        return attached;
    }

    private void invalidate() {
        if (parentView != null) {
            parentView.invalidate();
        }
    }

    // ---------------------------------------------------------------- drawing

    /** Draws the image (or the thumb) into its rectangle; true when something was drawn. */
    public boolean draw(Canvas canvas) {
        // Nothing is drawn until setImageCoords has given a positive size.
        if (!visible || imageW <= 0 || imageH <= 0) {
            return false;
        }
        if (currentAlpha < 1f) {
            long now = SystemClock.elapsedRealtime();
            // Linear 150 ms fade: 50 ms since the last frame adds 0.33; each step invalidates the
            // parent to get the next frame.
            currentAlpha = Math.min(1f, currentAlpha + (now - lastUpdateAlphaTime) / 150f);
            lastUpdateAlphaTime = now;
            invalidate();
        }
        drawRect.set(imageX, imageY, imageX + imageW, imageY + imageH);
        Bitmap current = getBitmapSafe();
        if (current != null) {
            drawBitmap(canvas, current);
            return true;
        }
        // Non-bitmap drawables take the color filter but not the fade or the round corners.
        Drawable drawable = staticDrawable != null ? staticDrawable : thumbDrawable;
        if (drawable != null) {
            drawable.setBounds((int) imageX, (int) imageY, (int) (imageX + imageW), (int) (imageY + imageH));
            drawable.setColorFilter(colorFilter);
            drawable.draw(canvas);
            return true;
        }
        return false;
    }

    private void drawBitmap(Canvas canvas, Bitmap current) {
        float bw = current.getWidth();
        float bh = current.getHeight();
        float scale;
        if (imageMode == 1) {
            // Fit takes the smaller ratio, crop the larger: a 200x100 bitmap in a 100x100 rect
            // scales by 0.5 and sits 25 px down when fitting, or by 1.0 and shifted 50 px left
            // when cropping.
            scale = Math.min(imageW / bw, imageH / bh);
        } else {
            scale = Math.max(imageW / bw, imageH / bh);
        }
        shaderMatrix.reset();
        if (imageMode == 3) {
            // Stretch scales each axis on its own, ignoring the aspect ratio.
            shaderMatrix.setScale(imageW / bw, imageH / bh);
            shaderMatrix.postTranslate(imageX, imageY);
        } else {
            shaderMatrix.setScale(scale, scale);
            shaderMatrix.postTranslate(imageX + (imageW - bw * scale) / 2f, imageY + (imageH - bh * scale) / 2f);
        }
        // CLAMP fills any part of drawRect outside the bitmap with its edge pixels, such as the
        // empty bands left by fit mode.
        BitmapShader shader = new BitmapShader(current, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(shaderMatrix);
        paint.setShader(shader);
        paint.setColorFilter(colorFilter);
        paint.setAlpha((int) (255 * currentAlpha));
        if (roundRadius > 0) {
            canvas.drawRoundRect(drawRect, roundRadius, roundRadius, paint);
        } else {
            canvas.drawRect(drawRect, paint);
        }
        // Clearing the shader keeps the shared paint from holding the bitmap between draws.
        paint.setShader(null);
    }
}
