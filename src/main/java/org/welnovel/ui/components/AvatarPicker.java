/*
 * Runs the capture or pick flow for a new avatar. openCamera or openGallery starts an activity
 * from the parent fragment, and the fragment forwards the result to onActivityResult. processImage
 * then decodes the picture on a background queue, crops it to a centred square and writes two JPEG
 * sizes through save. The result goes back to the UI thread, where the delegate and then
 * uploadCallback receive the same file and sizes.
 */
package org.welnovel.ui.components;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.FileLoader;
import org.welnovel.messenger.FileLog;
import org.welnovel.messenger.Utilities;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.ui.ActionBar.BaseFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

/**
 * Takes a new avatar: from the camera or the gallery (through the parent screen's activity
 * results), cut to a centred square and saved in two sizes (160 and 800 px) as the app's photo
 * files. The listener (and uploadCallback) then get the file to upload and both sizes.
 */
public class AvatarPicker {

    /**
     * Called on the UI thread after both sizes were saved; small and big are never null there.
     */
    public interface AvatarPickerListener {
        void onUploaded(TLRPC.InputFile file, TLRPC.PhotoSize smallSize, TLRPC.PhotoSize bigSize);
    }

    /** The picked picture, ready to upload: its file on the device. */
    public static class LocalInputFile extends TLRPC.InputFile {
        /**
         * Set from the big size's location, so callbacks always receive the 800px-capped file.
         */
        public String path;
        public String name;
    }

    /**
     * Request codes this class passes to startActivityForResult and expects back in
     * onActivityResult.
     */
    public static final int REQUEST_CAMERA = 13;
    public static final int REQUEST_GALLERY = 14;
    /**
     * Upper bounds in pixels of the saved square sides; smaller pictures are never scaled up.
     */
    private static final int SMALL_SIDE = 160;
    private static final int BIG_SIDE = 800;

    public BaseFragment parentFragment;
    public AvatarPickerListener delegate;
    /**
     * A second receiver of the same result, called after delegate.
     */
    public Function3<TLRPC.InputFile, TLRPC.PhotoSize, TLRPC.PhotoSize, Unit> uploadCallback;
    /** The path of the picture the camera writes (kept across the screen's recreation). */
    public String currentPicturePath;
    /** The picture being prepared, null when none. */
    public String uploadingImage;

    public BaseFragment getFragment() {
        return parentFragment;
    }

    public void setFragment(BaseFragment fragment) {
        parentFragment = fragment;
    }

    /**
     * Null once clear has run or while the fragment has no activity; every entry point returns
     * early then.
     */
    private Activity activity() {
        return parentFragment != null ? parentFragment.getParentActivity() : null;
    }

    public void openCamera() {
        Activity activity = activity();
        if (activity == null) {
            return;
        }
        try {
            File dir = FileLoader.getDirectory(FileLoader.MEDIA_DIR_CACHE);
            // Named by the current time in milliseconds inside the cache directory. The path is
            // stored before the camera starts, so the result handler knows where to read.
            File image = new File(dir, "avatar_" + System.currentTimeMillis() + ".jpg");
            currentPicturePath = image.getAbsolutePath();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera app writes through a content URI from the app's FileProvider, and the
            // grant flags let it write and read that one file.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, "hppz.izmzo.tezssysh.provider", image));
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            parentFragment.startActivityForResult(intent, REQUEST_CAMERA);
        } catch (Exception e) {
            // A failure to build the URI or start the camera is only logged.
            FileLog.e(e);
        }
    }

    public void openGallery() {
        if (activity() == null) {
            return;
        }
        try {
            // ACTION_PICK with an image type lets the user choose a picture; the result carries
            // that picture's URI.
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            parentFragment.startActivityForResult(intent, REQUEST_GALLERY);
        } catch (Exception e) {
            FileLog.e(e);
        }
    }

    public void takePhoto() {
        openCamera();
    }

    public void selectPhoto() {
        openGallery();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any non-OK result ends the flow. A cancelled camera capture also deletes the file path
        // it had prepared.
        if (resultCode != Activity.RESULT_OK) {
            if (requestCode == REQUEST_CAMERA) {
                deleteCameraFile();
            }
            return;
        }
        if (requestCode == REQUEST_CAMERA) {
            // The path is cleared before processing, so a repeated result cannot process the same
            // file twice.
            String path = currentPicturePath;
            currentPicturePath = null;
            if (path != null) {
                processImage(path, null);
            }
        } else if (requestCode == REQUEST_GALLERY && data != null && data.getData() != null) {
            processImage(null, data.getData());
        }
    }

    private void deleteCameraFile() {
        if (currentPicturePath != null) {
            // The camera may not have written the file, in which case delete just returns false.
            new File(currentPicturePath).delete();
            currentPicturePath = null;
        }
    }

    /** Cuts, scales and saves the picture off the UI thread, then reports it on the UI thread. */
    private void processImage(final String path, final Uri uri) {
        final Activity activity = activity();
        if (activity == null) {
            return;
        }
        // Set on the calling thread before the work is queued. It is cleared on the UI thread when
        // decoding fails or when the result is delivered.
        uploadingImage = path != null ? path : uri.toString();
        Utilities.globalQueue.postRunnable(() -> {
            Bitmap source = null;
            try {
                if (path != null) {
                    source = BitmapFactory.decodeFile(path);
                } else {
                    // Gallery pictures are read through the content resolver, and
                    // try-with-resources closes the stream.
                    try (InputStream stream = activity.getContentResolver().openInputStream(uri)) {
                        source = BitmapFactory.decodeStream(stream);
                    }
                }
            } catch (Exception e) {
                FileLog.e(e);
            }
            // An unreadable or undecodable picture ends the flow without calling back.
            if (source == null) {
                AndroidUtilities.runOnUIThread(() -> uploadingImage = null);
                return;
            }
            // Centre crop: a 1200 by 900 picture gives side 900, cut from x = 150, y = 0.
            int side = Math.min(source.getWidth(), source.getHeight());
            Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - side) / 2, (source.getHeight() - side) / 2, side, side);
            // From a 900px square, the small file is 160px and the big one 800px. A 500px square
            // keeps 500px for the big one, since save never scales up.
            final TLRPC.PhotoSize small = save(square, SMALL_SIDE);
            final TLRPC.PhotoSize big = save(square, BIG_SIDE);
            final LocalInputFile file = new LocalInputFile();
            // file.path comes from the big size's location, the same path save wrote to.
            if (big != null) {
                file.path = FileLoader.getPathToAttach(big.location, false).getAbsolutePath();
                file.name = new File(file.path).getName();
            }
            AndroidUtilities.runOnUIThread(() -> {
                uploadingImage = null;
                // Both sizes must have been saved; otherwise neither receiver is called.
                if (small == null || big == null) {
                    return;
                }
                if (delegate != null) {
                    delegate.onUploaded(file, small, big);
                }
                if (uploadCallback != null) {
                    uploadCallback.invoke(file, small, big);
                }
            });
        });
    }

    /** Saves the square at {@code side} px as the file of a new local photo location. */
    private static TLRPC.PhotoSize save(Bitmap square, int side) {
        try {
            // Each side is capped at the target but never enlarged, and filtering smooths the
            // downscale.
            Bitmap scaled = Bitmap.createScaledBitmap(square, Math.min(side, square.getWidth()), Math.min(side, square.getHeight()), true);
            TLRPC.PhotoSize size = new TLRPC.PhotoSize();
            size.location = new TLRPC.FileLocation();
            // A fixed volume id plus a random non-negative local id (the mask clears the sign bit)
            // make a new location. getPathToAttach derives from it the file written here and read
            // again for file.path.
            size.location.volume_id = Integer.MIN_VALUE;
            size.location.local_id = Utilities.random.nextInt() & Integer.MAX_VALUE;
            File file = FileLoader.getPathToAttach(size.location, false);
            try (FileOutputStream out = new FileOutputStream(file)) {
                scaled.compress(Bitmap.CompressFormat.JPEG, 87, out);
            }
            return size;
        } catch (Exception e) {
            FileLog.e(e);
            return null;
        }
    }

    /** Forgets the screen and any pending camera file (the screen is going away). */
    public void clear() {
        // With the fragment dropped, activity() returns null, so a later result is read but
        // processImage returns before doing any work.
        parentFragment = null;
        delegate = null;
        uploadCallback = null;
        uploadingImage = null;
    }
}
