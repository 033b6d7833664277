// Stand-in for the image compressor Luban: with(context), load, filter, ignoreBy (KB), get. Pictures above
// the size are re-encoded as JPEG into the cache.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class Luban {

    /** Which files to compress (the others are handed back as they are). */
    public interface Predicate {
        boolean apply(String path);
    }

    private final Context context;
    private final List<String> paths = new ArrayList<>();
    private Predicate filter;
    private int ignoreByKb = 100;

    private Luban(Context context) {
        this.context = context;
    }

    public static Luban with(Context context) {
        return new Luban(context);
    }

    public Luban load(List<String> list) {
        if (list != null) {
            paths.addAll(list);
        }
        return this;
    }

    public Luban filter(Predicate predicate) {
        filter = predicate;
        return this;
    }

    public Luban ignoreBy(int kb) {
        ignoreByKb = kb;
        return this;
    }

    /** The files, each compressed when it passes the filter and is larger than the size. */
    public List<File> get() throws IOException {
        List<File> result = new ArrayList<>();
        File dir = new File(context.getCacheDir(), "luban_disk_cache");
        dir.mkdirs();
        for (String path : paths) {
            File source = new File(path);
            if ((filter != null && !filter.apply(path)) || source.length() <= ignoreByKb * 1024L) {
                result.add(source);
                continue;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int sample = 1;
            while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= 1280) {
                sample *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap == null) {
                result.add(source);
                continue;
            }
            File target = new File(dir, System.currentTimeMillis() + "_" + result.size() + ".jpg");
            try (FileOutputStream out = new FileOutputStream(target)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 60, out);
            }
            bitmap.recycle();
            result.add(target);
        }
        return result;
    }
}
