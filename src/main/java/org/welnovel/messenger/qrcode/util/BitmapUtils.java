/*
 * Static bitmap helpers. fillet masks a bitmap to a rounded rectangle, and resize scales to a
 * square before handing it to fillet. The tint methods apply a single-colour tint list.
 * encodeQrBitmap renders a ZXing matrix pixel by pixel, and the save and load methods move bitmaps
 * to and from files, logging failures through FileLog.
 */
package org.welnovel.messenger.qrcode.util;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.widget.ImageView;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.ImageViewCompat;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import org.welnovel.messenger.FileLog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.EnumMap;
import java.util.Map;

/**
 * Bitmap helpers of the QR code screens and a few others: rounded corners, resizing, tinting,
 * QR encoding, saving and loading.
 */
public class BitmapUtils {

    /** Corner flags of {@link #fillet(int, Bitmap, int)}. */
    public static final int TOP_LEFT = 0x01;
    /**
     * Each corner is its own bit, so flags combine with |; LEFT, for example, is 0x01 | 0x04 =
     * 0x05.
     */
    public static final int TOP_RIGHT = 0x02;
    public static final int BOTTOM_LEFT = 0x04;
    public static final int BOTTOM_RIGHT = 0x08;
    public static final int LEFT = TOP_LEFT | BOTTOM_LEFT;
    public static final int TOP = TOP_LEFT | TOP_RIGHT;
    public static final int RIGHT = TOP_RIGHT | BOTTOM_RIGHT;
    public static final int BOTTOM = BOTTOM_LEFT | BOTTOM_RIGHT;
    public static final int ALL = TOP_LEFT | TOP_RIGHT | BOTTOM_LEFT | BOTTOM_RIGHT;

    /** The bitmap with the corners named in {@code type} rounded by {@code radius} px. */
    public static Bitmap fillet(int type, Bitmap bitmap, int radius) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The radius is capped at half the shorter side so opposite corners never overlap: a 100 x
        // 60 bitmap asked for 50 gets 30.
        float r = Math.min(radius, Math.min(width, height) / 2f);
        // Path.addRoundRect takes an x and a y radius per corner in the order top-left, top-right,
        // bottom-right, bottom-left. A corner whose flag is absent gets 0 and stays square.
        float[] radii = new float[]{
                (type & TOP_LEFT) != 0 ? r : 0, (type & TOP_LEFT) != 0 ? r : 0,
                (type & TOP_RIGHT) != 0 ? r : 0, (type & TOP_RIGHT) != 0 ? r : 0,
                (type & BOTTOM_RIGHT) != 0 ? r : 0, (type & BOTTOM_RIGHT) != 0 ? r : 0,
                (type & BOTTOM_LEFT) != 0 ? r : 0, (type & BOTTOM_LEFT) != 0 ? r : 0};
        Path path = new Path();
        path.addRoundRect(new RectF(0, 0, width, height), radii, Path.Direction.CW);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(Color.BLACK);
        canvas.drawPath(path, paint);
        // SRC_IN keeps the source only where the anti-aliased black mask is already drawn, so the
        // bitmap takes the rounded outline. The input bitmap itself is not changed.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return output;
    }

    /**
     * The bitmap scaled to {@code size} x {@code size} px, with the corners named in the low bits
     * of {@code type} (see {@link #ALL}) rounded by a sixth of the size.
     */
    public static Bitmap resize(int type, Bitmap bitmap, int size) {
        if (bitmap == null || size <= 0) {
            // A null bitmap or a size of 0 or less gives back the input unchanged.
            return bitmap;
        }
        // Both sides become size, so a non-square input is stretched, not cropped.
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, size, size, true);
        int corners = type & ALL;
        // The radius is size / 6 in integer division: size 120 gives 20, and fillet caps it again.
        return corners != 0 ? fillet(corners, scaled, size / 6) : scaled;
    }

    public static Drawable tintDrawable(Drawable drawable, int color) {
        if (drawable == null) {
            return null;
        }
        // mutate keeps the tint from reaching other drawables that share this one's state.
        Drawable wrapped = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTintList(wrapped, ColorStateList.valueOf(color));
        return wrapped;
    }

    public static Drawable tint(Drawable drawable, int color) {
        return tintDrawable(drawable, color);
    }

    public static void tintImageView(ImageView imageView, int color) {
        if (imageView == null) {
            return;
        }
        ImageViewCompat.setImageTintList(imageView, ColorStateList.valueOf(color));
    }

    /** A black-on-white QR code of {@code content}, {@code size} px square. */
    public static Bitmap encodeQrBitmap(String content, int size) {
        if (content == null || size <= 0) {
            return null;
        }
        try {
            Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.M);
            hints.put(EncodeHintType.MARGIN, 1);
            // MARGIN 1 leaves a one-module quiet zone around the code.
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
            // The matrix's own size is used because ZXing returns a larger matrix than asked when
            // the code needs more modules than size allows.
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Row-major: pixel (x, y) sits at y * width + x, black where the module is
                    // set.
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException e) {
            FileLog.e(e);
            return null;
        }
    }

    /** Saves the bitmap as JPEG at {@code path}; null when it could not be written. */
    public static File saveBitmap(Bitmap bitmap, String path) {
        if (bitmap == null || path == null) {
            return null;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            // If the folders cannot be made, opening the stream fails below and null is returned.
            parent.mkdirs();
        }
        try (FileOutputStream stream = new FileOutputStream(file)) {
            // JPEG has no alpha channel, so transparency is lost; 87 is the quality.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 87, stream);
            return file;
        } catch (Exception e) {
            FileLog.e(e);
            return null;
        }
    }

    /** A bitmap read from the file, scaled down so that neither side exceeds 1280 px. */
    public static Bitmap loadBitmap(File file) {
        if (file == null || !file.exists()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This pass only reads the size into options; no pixels are decoded.
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        int sample = 1;
        // The sample size doubles until the longer side divided by it is at most 1280. A 4000 x
        // 3000 image gives 4000, 2000, then 1000, so it uses sample 4 and comes out about 1000 x
        // 750.
        while (Math.max(options.outWidth, options.outHeight) / sample > 1280) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }

    public static Bitmap loadBitmap(String path) {
        return path != null ? loadBitmap(new File(path)) : null;
    }

    /** The first frame of the video at {@code path}. */
    public static Bitmap createVideoThumbnail(String path) {
        if (path == null) {
            return null;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            // Time 0 is in microseconds; this overload takes the sync frame closest to it.
            return retriever.getFrameAtTime(0);
        } catch (Exception e) {
            FileLog.e(e);
            return null;
        } finally {
            try {
                // Release failures are swallowed so they cannot replace the frame or the null
                // already being returned.
                retriever.release();
            } catch (Exception ignore) {
            }
        }
    }
}
