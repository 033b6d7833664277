package org.welnovel.messenger;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

import org.welnovel.tgnet.TLRPC;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Keeps local data in step: once the contacts permission is there ({@link #start}) the phone book
 * is read again, decoded images are kept in memory for the notifications and other places that
 * cannot wait for a load, and the files being downloaded are tracked.
 */
public class SyncManager {

    private static volatile SyncManager Instance;

    public static SyncManager getInstance() {
        SyncManager local = Instance;
        if (local == null) {
            synchronized (SyncManager.class) {
                local = Instance;
                if (local == null) {
                    Instance = local = new SyncManager();
                }
            }
        }
        return local;
    }

    private final LruCache<String, BitmapDrawable> memoryCache = new LruCache<String, BitmapDrawable>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, BitmapDrawable value) {
            Bitmap bitmap = value.getBitmap();
            return bitmap != null ? bitmap.getByteCount() : 1;
        }
    };
    private final Set<String> downloads = Collections.synchronizedSet(new HashSet<>());
    private boolean started;

    /** Starts syncing: reads the phone book of each active account again. */
    public void start() {
        started = true;
        for (int account : UserConfig.getActivatedAccounts()) {
            ContactsController.getInstance(account).reloadContacts(true, 0);
        }
    }

    public boolean isStarted() {
        return started;
    }

    /** Remembers that the file at {@code path} is being downloaded. */
    public void trackDownload(String path) {
        if (path != null) {
            downloads.add(path);
        }
    }

    public void finishDownload(String path) {
        if (path != null) {
            downloads.remove(path);
        }
    }

    public boolean isDownloading(String path) {
        return path != null && downloads.contains(path);
    }

    /**
     * The image of a file location, from memory or, when its file is cached, decoded at the size of
     * {@code filter} ("50_50", in dp) and kept; null when the file is not on the device.
     */
    public BitmapDrawable getImageFromMemory(TLRPC.FileLocation location, String ext, String filter) {
        if (location == null) {
            return null;
        }
        String key = location.volume_id + "_" + location.local_id + (filter != null ? "@" + filter : "");
        BitmapDrawable drawable = memoryCache.get(key);
        if (drawable != null) {
            return drawable;
        }
        File file = FileLoader.getPathToAttach(location, true);
        if (!file.exists()) {
            file = FileLoader.getPathToAttach(location, false);
        }
        if (!file.exists()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (filter != null && filter.contains("_")) {
            try {
                int size = AndroidUtilities.dp(Float.parseFloat(filter.substring(0, filter.indexOf('_'))));
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                int sample = 1;
                while (options.outWidth / (sample * 2) >= size && options.outHeight / (sample * 2) >= size) {
                    sample *= 2;
                }
                options = new BitmapFactory.Options();
                options.inSampleSize = sample;
            } catch (NumberFormatException ignore) {
                options = new BitmapFactory.Options();
            }
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (bitmap == null) {
            return null;
        }
        drawable = new BitmapDrawable(ApplicationLoader.applicationContext.getResources(), bitmap);
        memoryCache.put(key, drawable);
        return drawable;
    }

    /**
     * Decodes the image file at {@code path} no bigger than {@code maxWidth} x {@code maxHeight}
     * (keeping its proportions when {@code keepRatio}); null when it cannot be read.
     */
    public static Bitmap loadBitmap(String path, android.net.Uri uri, int maxWidth, int maxHeight, boolean keepRatio) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        while (options.outWidth / (sample * 2) >= maxWidth || options.outHeight / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        BitmapFactory.Options decode = new BitmapFactory.Options();
        decode.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, decode);
        if (bitmap == null || bitmap.getWidth() <= maxWidth && bitmap.getHeight() <= maxHeight) {
            return bitmap;
        }
        float scaleX = maxWidth / (float) bitmap.getWidth();
        float scaleY = maxHeight / (float) bitmap.getHeight();
        if (keepRatio) {
            scaleX = scaleY = Math.min(scaleX, scaleY);
        }
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scaleX)), Math.max(1, (int) (bitmap.getHeight() * scaleY)), true);
    }

    /** Drops the decoded images kept in memory; they are decoded again from their files when asked for. */
    public void clear() {
        memoryCache.evictAll();
    }
}
