package org.welnovel.ui.components;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.FileLoader;
import org.welnovel.messenger.FileLog;
import org.welnovel.messenger.Utilities;
import org.welnovel.ui.ActionBar.BaseFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in written from its one caller, WallpaperSettingsFragment: picks a picture from the
 * gallery for the screen. openGallery asks the system's picker (the screen hands the result to
 * onActivityResult); the picture is copied into the app's cache and reported with its decoded
 * bitmap (onPhotoSelected), or onCancel when none was picked. The file chosen last, by the picker
 * or the screen (setImageFile), is getImageFile. The current picture path is kept for the screen
 * to save and restore with its state.
 */
public class PhotoPickerLayout {

    public interface PhotoPickerCallback {
        void onCancel();

        void onPhotoSelected(File file, Bitmap bitmap);
    }

    public static final int REQUEST_GALLERY = 15;

    private final Activity activity;
    private BaseFragment fragment;
    private PhotoPickerCallback callback;
    private File imageFile;
    private String currentPicturePath;

    public PhotoPickerLayout(Activity activity, BaseFragment fragment, PhotoPickerCallback callback) {
        this.activity = activity;
        this.fragment = fragment;
        this.callback = callback;
    }

    public void openGallery() {
        if (fragment == null || activity == null) {
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            fragment.startActivityForResult(intent, REQUEST_GALLERY);
        } catch (Exception e) {
            FileLog.e(e);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_GALLERY) {
            return;
        }
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            if (callback != null) {
                callback.onCancel();
            }
            return;
        }
        final Uri uri = data.getData();
        final File file = new File(FileLoader.getDirectory(FileLoader.MEDIA_DIR_CACHE), "picked_" + System.currentTimeMillis() + ".jpg");
        currentPicturePath = file.getAbsolutePath();
        Utilities.globalQueue.postRunnable(() -> {
            Bitmap bitmap = null;
            try (InputStream in = activity.getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int read;
                while (in != null && (read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } catch (Exception e) {
                FileLog.e(e);
            }
            if (file.length() > 0) {
                bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            }
            final Bitmap picked = bitmap;
            AndroidUtilities.runOnUIThread(() -> {
                if (callback == null) {
                    return;
                }
                if (picked == null) {
                    callback.onCancel();
                    return;
                }
                imageFile = file;
                callback.onPhotoSelected(file, picked);
            });
        });
    }

    public File getImageFile() {
        return imageFile;
    }

    public void setImageFile(File file) {
        imageFile = file;
    }

    public String getCurrentPicturePath() {
        return currentPicturePath;
    }

    public void setCurrentPicturePath(String path) {
        currentPicturePath = path;
    }

    /** Forgets the screen and its callback (the screen is going away). */
    public void destroy() {
        fragment = null;
        callback = null;
    }
}
