package org.welnovel.ui.moment.messenger;

import org.welnovel.messenger.FileLoader;

import java.io.File;

/**
 * Stand-in written from its one caller, UpdateController (the download of a new app version):
 * the downloaded installer files are kept in an "apk" folder of the app's cache.
 */
public class ApkFileHelper {

    private static File getApkDirectory() {
        File dir = new File(FileLoader.getDirectory(FileLoader.MEDIA_DIR_CACHE), "apk");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** The file a downloaded installer of this name is kept in (it may not exist yet). */
    public static File getApkFile(String fileName) {
        return new File(getApkDirectory(), fileName);
    }

    /** Deletes every downloaded installer. */
    public static void clearApkFiles() {
        File[] files = getApkDirectory().listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            file.delete();
        }
    }
}
