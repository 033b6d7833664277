package org.welnovel.messenger;

import org.welnovel.tgnet.TLRPC;

import java.io.File;
import java.util.ArrayList;

/**
 * Per-account file downloads, and where each file lives on disk: the path of an attachment is
 * named after the file's location (volume id and local id) in one of the media directories.
 */
public class FileLoader {

    public static final int MEDIA_DIR_IMAGE = 0;
    public static final int MEDIA_DIR_AUDIO = 1;
    public static final int MEDIA_DIR_VIDEO = 2;
    public static final int MEDIA_DIR_DOCUMENT = 3;
    public static final int MEDIA_DIR_CACHE = 4;

    public final int currentAccount;

    private static volatile FileLoader[] Instance = new FileLoader[UserConfig.MAX_ACCOUNT_COUNT];

    public static FileLoader getInstance(int num) {
        FileLoader localInstance = Instance[num];
        if (localInstance == null) {
            synchronized (FileLoader.class) {
                localInstance = Instance[num];
                if (localInstance == null) {
                    Instance[num] = localInstance = new FileLoader(num);
                }
            }
        }
        return localInstance;
    }

    public FileLoader(int instance) {
        currentAccount = instance;
    }

    /** The media directory of the given type (MEDIA_DIR_...), created when missing. */
    public static File getDirectory(int type) {
        File base = ApplicationLoader.applicationContext.getCacheDir();
        String name;
        switch (type) {
            case MEDIA_DIR_IMAGE:
                name = "images";
                break;
            case MEDIA_DIR_AUDIO:
                name = "audio";
                break;
            case MEDIA_DIR_VIDEO:
                name = "video";
                break;
            case MEDIA_DIR_DOCUMENT:
                name = "documents";
                break;
            default:
                return base;
        }
        File dir = new File(base, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static String getAttachFileName(TLRPC.FileLocation location) {
        if (location == null) {
            return "";
        }
        return location.volume_id + "_" + location.local_id + ".jpg";
    }

    public static File getPathToAttach(TLRPC.FileLocation location, boolean forceCache) {
        return new File(getDirectory(forceCache ? MEDIA_DIR_CACHE : MEDIA_DIR_IMAGE), getAttachFileName(location));
    }




}
