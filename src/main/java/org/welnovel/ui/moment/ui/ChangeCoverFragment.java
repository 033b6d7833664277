/*
 * Lets the user replace the moment cover in one of three ways: the in-app album picker, the system
 * content picker, or the camera. Whichever way succeeds, it posts
 * NotificationCenter.MOMENT_COVER_CHANGED with the picture's file path and then removes this
 * screen. A camera capture is written to a new file whose path is kept in photoPath.
 * onActivityResult reads that file's EXIF rotation and shows it in PhotoViewer for confirmation,
 * and onFragmentDestroy deletes it unless confirming cleared photoPath. Both actions block
 * PhotoViewer, and only onFragmentDestroy unblocks it.
 */
package org.welnovel.ui.moment.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.ExifInterface;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import hppz.izmzo.tezssysh.R;

import java.io.File;
import java.util.ArrayList;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.FileLog;
import org.welnovel.messenger.MediaController;
import org.welnovel.messenger.NotificationCenter;
import org.welnovel.messenger.SendMessagesHelper;
import org.welnovel.messenger.LocaleController;
import org.welnovel.messenger.VideoEditedInfo;
import org.welnovel.ui.ActionBar.ActionBar;
import org.welnovel.ui.ActionBar.BaseFragment;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.PhotoViewer;
import org.welnovel.ui.components.LayoutHelper;
import org.welnovel.ui.PhotoAlbumPickerFragment;

public class ChangeCoverFragment extends BaseFragment {

    private static final String TAG = "ChangeHeaderActivity";

    // 拍照
    private String photoPath = null;
    /**
     * Set only by createView, as a 150×150 view centred at the bottom of the screen; the local
     * imageView variables in createView are the separate arrow icons of the two rows.
     */
    private ImageView imageView;
    /**
     * Parent activity captured at the start of createView and used as the Context for both row
     * labels and the bottom image.
     */
    private Context activity;

    /**
     * Without camera permission this asks for it under request code 19 and stops;
     * onRequestPermissionsResult calls takePhoto again once it is granted. With permission the
     * capture starts under request code 13.
     */
    public void takePhoto() {
        PhotoViewer.getInstance().setBlocked(true);
        if (getParentActivity().checkSelfPermission(Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            getParentActivity().requestPermissions(new String[]{Manifest.permission.CAMERA}, 19);
            return;
        }
        try {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File image = AndroidUtilities.createImageFile();
            // If no file can be created, the intent still starts, but without an output file, and
            // photoPath keeps its previous value.
            if (image != null) {
                // The camera app gets a FileProvider content URI for the private file, and the two
                // grant flags let it write the picture there.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getParentActivity(), "hppz.izmzo.tezssysh.provider", image));
                takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The same path is later read for EXIF data in onActivityResult and deleted in
                // onFragmentDestroy.
                photoPath = image.getAbsolutePath();
            }
            startActivityForResult(takePictureIntent, 13);
        } catch (Exception e) {
            FileLog.e(e);
        }
    }

    // 从相册选择
    public void pickFromAlbum() {
        PhotoViewer.getInstance().setBlocked(true);
        // Without storage permission the tap does nothing more, although PhotoViewer has already
        // been blocked above.
        if (!AndroidUtilities.hasStoragePermission(getParentActivity())) {
            return;
        }
        PhotoAlbumPickerFragment fragment = new PhotoAlbumPickerFragment(true, false, false, null);
        // Single selection means a confirmed pick ends in onPhotosSelected with the chosen entry
        // first in the list.
        fragment.setSingleSelection(true);
        fragment.setDelegate(new PhotoAlbumPickerFragment.PhotoAlbumPickerDelegate() {
            @Override
            public void onOpenGallery() {
                try {
                    // Falls back to the system content picker, which accepts any image MIME type.
                    Intent photoPickerIntent = new Intent(Intent.ACTION_GET_CONTENT);
                    photoPickerIntent.setType("image/*");
                    // The picture chosen here comes back to onActivityResult under request code 21.
                    startActivityForResult(photoPickerIntent, 21);
                } catch (Exception e) {
                    FileLog.e(e);
                }
            }

            @Override
            public void onPhotosSelected(final ArrayList<MediaController.PhotoEntry> photos) {
                AndroidUtilities.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only the path of the first entry becomes the new cover.
                        getNotificationCenter().postNotificationName(NotificationCenter.MOMENT_COVER_CHANGED
                                , photos.get(0).path);
                    }
                });
                removeSelfFromStack();
            }
        });
        presentFragment(fragment);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled: the camera's (code 13) and the system picker's (code
        // 21). A cancelled capture leaves photoPath set, and the next capture overwrites it.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 13) {
                PhotoViewer.getInstance().setParentActivity(getParentActivity());
                // Stays 0 when the EXIF read throws or the tag holds any value other than the
                // three rotations; for example, ORIENTATION_ROTATE_270 gives 270, which MediaEntry
                // carries to the viewer.
                int orientation = 0;
                try {
                    ExifInterface ei = new ExifInterface(photoPath);
                    int exif = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                    switch (exif) {
                        case ExifInterface.ORIENTATION_ROTATE_90:
                            orientation = 90;
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_180:
                            orientation = 180;
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_270:
                            orientation = 270;
                            break;
                    }
                } catch (Exception e) {
                    FileLog.e(e);
                }

                final ArrayList<Object> photos = new ArrayList<>();
                // A one-item list wrapping the captured file; the callback below reads its entry
                // back from the same list.
                photos.add(new MediaController.MediaEntry(0, 0, 0, photoPath, orientation, false));
                PhotoViewer.getInstance().openPhotoForSelect(photos, 0, 1, new PhotoViewer.PhotoViewerProvider() {
                    @Override
                    public boolean canCaptureMorePhotos() {
                        // Stops the viewer from offering another capture while it confirms this
                        // one.
                        return false;
                    }

                    @Override
                    public void onSelectedPhoto(int index, VideoEditedInfo se) {
                        MediaController.MediaEntry path = (MediaController.MediaEntry) photos.get(0);
                        // Prefers the entry's path, then its originalPath, else null; for example,
                        // an entry with a null path but an originalPath set posts the
                        // originalPath.
                        final String finalPath = path.path != null ? path.path : path.originalPath != null ? path.originalPath : null;
                        AndroidUtilities.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                getNotificationCenter().postNotificationName(NotificationCenter.MOMENT_COVER_CHANGED, finalPath);
                            }
                        });
                        // The captured file is now the chosen cover, so it is kept.
                        photoPath = null;
                        finishFragment();
                        removeSelfFromStack();
                    }
                }, null);
                // The captured file stays while the viewer shows it; onFragmentDestroy deletes it
                // unless it was chosen as the cover.
            } else if (requestCode == 21 && data != null) {
                // A picture from the system picker becomes the cover, as one picked in the album.
                String path = AndroidUtilities.getPath(data.getData());
                // When the content URI cannot be resolved to a file path, nothing is posted and
                // the screen stays open.
                if (path != null) {
                    getNotificationCenter().postNotificationName(NotificationCenter.MOMENT_COVER_CHANGED, path);
                    removeSelfFromStack();
                }
            }
        }
    }


    @Override
    public boolean onFragmentCreate() {
        // Nothing needs preparing before the view is built.
        return true;
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        // Releases the block set by takePhoto or pickFromAlbum, on every path that closes this
        // screen.
        PhotoViewer.getInstance().setBlocked(false);
        if (photoPath != null) {
            AndroidUtilities.deleteFile(photoPath);
            photoPath = null;
        }
    }

    /**
     * Builds two 48dp rows at the top, "Select from Album" at 15dp and "Take Photo" at 63dp (15 +
     * 48), so the second sits directly below the first. Each row has a label on the left and an
     * arrow on the right, and tapping anywhere in the row starts its action.
     */
    @Override
    public View createView(Context context) {
        activity = getParentActivity();
        fragmentView = new FrameLayout(context);
        actionBar.setBackButtonImage(R.drawable.ic_ab_back);
        actionBar.setAddToContainer(true);
        actionBar.setOccupyStatusBar(false);
        actionBar.setTitle(LocaleController.getString("ChangeCover", R.string.ChangeCover));
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuListener() {
            @Override
            public void onItemClick(int id) {
                // -1 is the id the action bar reports for its back button.
                if (id == -1) {
                    finishFragment();
                }
            }
        });
        FrameLayout frameLayout = (FrameLayout) fragmentView;
        frameLayout.setBackgroundColor(Theme2.getColor("discoveryBackground"));

        FrameLayout frame = new FrameLayout(context);
        frameLayout.addView(frame, LayoutHelper.createFrame(LayoutParams.MATCH_PARENT
                , 48.0f, Gravity.TOP, 0, 15, 0, 0));

        TextView textView = new TextView(activity);
        frame.addView(textView, LayoutHelper.createFrame(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
                , Gravity.LEFT | Gravity.CENTER_VERTICAL, 10, 0, 0, 0));
        textView.setText(LocaleController.getString("Select from Album", R.string.SelectFromAlbum));
        textView.setTextColor(Theme2.getColor("windowBackgroundWhiteBlackText"));
        textView.setPadding(AndroidUtilities.dp(16), 0, AndroidUtilities.dp(16), 0);
        textView.setGravity(Gravity.CENTER_VERTICAL);

        frame.setBackgroundColor(Theme2.getColor("discoveryItemBackground"));

        ImageView imageView = new ImageView(context);
        imageView.setImageResource(R.drawable.icon_right);
        frame.addView(imageView, LayoutHelper.createFrame(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
                , Gravity.RIGHT | Gravity.CENTER_VERTICAL, 0, 0, 10, 0));

        FrameLayout frame1 = new FrameLayout(context);
        frameLayout.addView(frame1, LayoutHelper.createFrame(LayoutParams.MATCH_PARENT, 48.0f, Gravity.TOP, 0
                , 63, 0, 0));
        TextView textView1 = new TextView(activity);
        frame1.addView(textView1, LayoutHelper.createFrame(LayoutParams.WRAP_CONTENT
                , LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.CENTER_VERTICAL
                , 10, 0, 0, 0));
        textView1.setText(LocaleController.getString("Take Photo", R.string.TakePhoto));
        textView1.setTextColor(Theme2.getColor("windowBackgroundWhiteBlackText"));
        textView1.setPadding(AndroidUtilities.dp(16), 0, AndroidUtilities.dp(16), 0);
        textView1.setGravity(Gravity.CENTER_VERTICAL);

        frame1.setBackgroundColor(Theme2.getColor("discoveryItemBackground"));

        ImageView imageView1 = new ImageView(context);
        imageView1.setImageResource(R.drawable.icon_right);
        frame1.addView(imageView1, LayoutHelper.createFrame(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
                , Gravity.RIGHT | Gravity.CENTER_VERTICAL, 0, 0, 10, 0));

        frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickFromAlbum();
            }
        });

        frame1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto();
            }
        });

        this.imageView = new ImageView(activity);
        frameLayout.addView(this.imageView, LayoutHelper.createFrame(150, 150, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        return frameLayout;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 19) {
            // An empty result array, as when the request is interrupted, counts as a refusal and
            // does not retry the capture.
            if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                takePhoto();
            }
            // The album that opened this screen hears the same answer: it opens the camera screen.
            int opener = parentLayout == null ? -1 : parentLayout.fragmentsStack.indexOf(this) - 1;
            // indexOf gives -1 when this fragment is not in the stack, so opener becomes -2. A
            // fragment at index 0 gives -1. In both cases, and when there is no parentLayout,
            // nothing is forwarded.
            if (opener >= 0) {
                parentLayout.fragmentsStack.get(opener).onRequestPermissionsResultFragment(requestCode, permissions, grantResults);
            }
        }
    }
}
