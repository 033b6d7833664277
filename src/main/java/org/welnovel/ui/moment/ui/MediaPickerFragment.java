/*
 * Adapts the album picker's delegate to the moment editor's PickerDelegate. setDelegate wraps the
 * given PickerDelegate in a PhotoAlbumPickerDelegate that forwards the system-picker request
 * unchanged and rebuilds the picked lists before passing them on. Videos are gathered from the
 * video list and from every selected entry flagged isVideo. Picture paths are the photo paths that
 * match no gathered video's path. Web results keep only WebImage instances, while captions, ttls
 * and masks pass through as received.
 */
package org.welnovel.ui.moment.ui;

import org.welnovel.messenger.MediaController;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.ui.ChatActivity;
import org.welnovel.ui.PhotoAlbumPickerFragment;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The gallery picker as the moment editor opens it (PhotoAlbumPickerFragment): what the user picks goes to the
 * editor's PickerDelegate, pictures as paths and videos as entries, and the first cell asks for the system's
 * picker.
 */
public class MediaPickerFragment extends PhotoAlbumPickerFragment {

    public interface PickerDelegate {
        void openSystemPicker();

        void didSelectMedia(ArrayList<String> photos, ArrayList<String> captions, ArrayList<Integer> ttls,
                            ArrayList<MediaController.MediaEntry> videos, ArrayList<ArrayList<TLRPC.InputDocument>> masks,
                            ArrayList<MediaController.WebImage> webPhotos, HashMap<Integer, MediaController.MediaEntry> selected);
    }

    public MediaPickerFragment(boolean singlePhoto, boolean allowGifs, boolean allowCaption, ChatActivity chatActivity) {
        super(singlePhoto, allowGifs, allowCaption, chatActivity);
    }

    /**
     * This overload hands the superclass overload an adapter built around pickerDelegate, which is
     * captured and called for every later pick.
     */
    public void setDelegate(PickerDelegate pickerDelegate) {
        setDelegate(new PhotoAlbumPickerDelegate() {
            @Override
            public void onOpenSystemPicker() {
                pickerDelegate.openSystemPicker();
            }

            @Override
            public void didSelectPhotos(ArrayList<String> photos, ArrayList<String> captions, ArrayList<Integer> ttls,
                                        ArrayList<MediaController.PhotoEntry> videos, ArrayList<ArrayList<TLRPC.InputDocument>> masks,
                                        ArrayList<MediaController.SearchImage> webPhotos, HashMap<Integer, MediaController.PhotoEntry> selectedPhotos) {
                // Each list the editor receives is created here, so a null input arrives as an
                // empty list or map, never as null.
                ArrayList<String> pictures = new ArrayList<>();
                ArrayList<MediaController.MediaEntry> videoEntries = new ArrayList<>();
                if (videos != null) {
                    videoEntries.addAll(videos);
                }
                HashMap<Integer, MediaController.MediaEntry> selected = new HashMap<>();
                if (selectedPhotos != null) {
                    // The map is copied entry by entry to widen its value type. A selected video
                    // that is already among the videos (compared with contains) is not added
                    // twice: videos [A] with selected {0: A, 1: B, a video} gives [A, B].
                    for (HashMap.Entry<Integer, MediaController.PhotoEntry> entry : selectedPhotos.entrySet()) {
                        selected.put(entry.getKey(), entry.getValue());
                        if (entry.getValue().isVideo && !videoEntries.contains(entry.getValue())) {
                            videoEntries.add(entry.getValue());
                        }
                    }
                }
                if (photos != null) {
                    // A path is dropped from the pictures when it equals a gathered video's path.
                    // For example, photos ["/a.jpg", "/b.mp4"] with video B at "/b.mp4" gives
                    // pictures ["/a.jpg"]. A null path never matches, so it stays among the
                    // pictures.
                    for (String path : photos) {
                        boolean isVideo = false;
                        for (MediaController.MediaEntry video : videoEntries) {
                            if (path != null && path.equals(video.path)) {
                                isVideo = true;
                                break;
                            }
                        }
                        if (!isVideo) {
                            pictures.add(path);
                        }
                    }
                }
                ArrayList<MediaController.WebImage> webImages = new ArrayList<>();
                if (webPhotos != null) {
                    for (MediaController.SearchImage image : webPhotos) {
                        // Search results of any other SearchImage kind are left out.
                        if (image instanceof MediaController.WebImage) {
                            webImages.add((MediaController.WebImage) image);
                        }
                    }
                }
                pickerDelegate.didSelectMedia(pictures, captions, ttls, videoEntries, masks, webImages, selected);
            }
        });
    }
}
