/*
 * Runs one full-screen viewer, shared through getInstance. The caller sets the activity, then
 * calls one of the openPhoto variants. Each variant funnels into open, which closes any viewer
 * still shown, copies the items, clamps the index and builds a Dialog around a ViewPager. Items
 * may be file locations, MessageObjects, gallery entries, paths or files; sourceOf turns each into
 * something BackupImageView can load. Page changes update currentIndex and the controls. Closing
 * ends in onDismissed, which resets the state once and then tells the provider.
 */
package org.welnovel.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.FileLoader;
import org.welnovel.messenger.FileLog;
import org.welnovel.messenger.ImageReceiver;
import org.welnovel.messenger.LocaleController;
import org.welnovel.messenger.MediaController;
import org.welnovel.messenger.MessageObject;
import org.welnovel.messenger.UserConfig;
import org.welnovel.messenger.VideoEditedInfo;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.ui.components.BackupImageView;
import org.welnovel.ui.components.LayoutHelper;

import java.io.File;
import java.util.ArrayList;

import hppz.izmzo.tezssysh.R;

/**
 * The full-screen photo viewer: a photo (an avatar's file location), a chat's photo messages or
 * the gallery's pictures, paged left and right over black. In select mode (gallery, camera) it
 * also has a check box and a send button that report to the provider. The provider tells where
 * each photo sits on the opening screen and hears when the viewer closes.
 */
public class PhotoViewer {

    /** Where a photo sits on the screen that opened the viewer. */
    public static class PlaceInfo {
        public int viewX;
        public int viewY;
        public int screenX;
        public int screenY;
        public View parentView;
        public ImageReceiver imageReceiver;
        public Bitmap thumb;
        public int dialogId;
        public int index;
        public int size;
        public int radius;
        public int offset;
        public float scale = 1.0f;
        public UserConfig userConfig;
    }

    /** What the viewer asks of the screen that opened it; every question has a neutral answer. */
    public interface PhotoPlaceholderInfo {
        default PlaceInfo getPlaceForPhoto(MessageObject messageObject, TLRPC.FileLocation fileLocation, int index) {
            return null;
        }

        default Bitmap getThumbForPhoto(MessageObject messageObject, TLRPC.FileLocation fileLocation, int index) {
            return null;
        }

        default void willHidePhotoViewer() {
        }

        default void onClose() {
        }

        default void onPhotoClosed() {
        }

        /**
         * updateControls uses isPhotoChecked to set the check's strength; the default false shows
         * every photo as unchecked.
         */
        default boolean isPhotoChecked(int index) {
            return false;
        }

        /** Toggles the photo's selection; the new count of selected photos, -1 when nothing changed. */
        default int setPhotoChecked(int index, VideoEditedInfo videoEditedInfo) {
            return -1;
        }

        default int getSelectedCount() {
            return 0;
        }

        default void sendButtonPressed(int index, VideoEditedInfo videoEditedInfo) {
        }

        default void onSelectedPhoto(int index, VideoEditedInfo videoEditedInfo) {
        }

        default boolean canCaptureMorePhotos() {
            return true;
        }

        default boolean allowEditing() {
            return false;
        }

        default boolean canOpenFile(MessageObject messageObject, TLRPC.FileLocation fileLocation, int index) {
            return true;
        }

        default boolean isVideoFileReady(MessageObject messageObject, TLRPC.FileLocation fileLocation, int index) {
            return true;
        }
    }

    public interface PhotoViewerProvider extends PhotoPlaceholderInfo {
    }

    public static class BasePhotoViewerProvider implements PhotoViewerProvider {
    }

    public static class EmptyPhotoViewerProvider implements PhotoViewerProvider {
    }

    /**
     * The field is volatile and getInstance repeats the check inside the lock, so two threads
     * asking at once still get one instance.
     */
    private static volatile PhotoViewer Instance;

    public static PhotoViewer getInstance() {
        PhotoViewer localInstance = Instance;
        if (localInstance == null) {
            synchronized (PhotoViewer.class) {
                localInstance = Instance;
                if (localInstance == null) {
                    Instance = localInstance = new PhotoViewer();
                }
            }
        }
        return localInstance;
    }

    private Activity parentActivity;
    private Dialog dialog;
    private ViewPager pager;
    private TextView counterView;
    private ImageView checkView;
    private TextView sendButton;
    private PhotoPlaceholderInfo provider;
    private ChatActivity parentChat;
    /**
     * The viewer's own copy of what it pages through, in mixed types that sourceOf handles; it is
     * emptied on dismissal.
     */
    private final ArrayList<Object> items = new ArrayList<>();
    /**
     * Index into items of the page on screen; open and the pager keep it in range.
     */
    private int currentIndex;
    private boolean selectMode;
    private boolean blocked;
    private boolean cameraOpened;
    private boolean localFileMode;
    private boolean momentMode;
    private boolean privateChat;
    private int mediaType;
    private long currentDialogId;
    private long mergeDialogId;

    public void setParentActivity(Activity activity) {
        // Moving to another activity closes, without animation, a viewer opened on the old one.
        if (parentActivity != activity) {
            closePhoto(false);
        }
        parentActivity = activity;
    }

    /** While blocked (a screen that takes pictures itself is open), no photo opens. */
    public void setBlocked(boolean value) {
        blocked = value;
    }

    public void setCameraOpened(boolean value) {
        cameraOpened = value;
    }

    public void setLocalFileMode(boolean value) {
        localFileMode = value;
    }

    public void setMomentMode(boolean value) {
        momentMode = value;
    }

    /** Photos of a private (secret) chat: they cannot be saved from the viewer. */
    public void setPrivateChat(boolean value) {
        privateChat = value;
    }

    public void setMediaType(int type) {
        mediaType = type;
    }

    public boolean isVisible() {
        return dialog != null && dialog.isShowing();
    }

    /** Whether the viewer shows this file (the opening screen hides its own copy meanwhile). */
    public boolean isShowingImage(TLRPC.FileLocation location) {
        // False unless the viewer is showing, the index is in range and the current item is a file
        // location with the same local id, volume id and dc id.
        if (!isVisible() || location == null || currentIndex < 0 || currentIndex >= items.size()) {
            return false;
        }
        Object item = items.get(currentIndex);
        return item instanceof TLRPC.FileLocation && sameLocation((TLRPC.FileLocation) item, location);
    }

    public boolean isShowingImage(MessageObject messageObject) {
        if (!isVisible() || messageObject == null || currentIndex < 0 || currentIndex >= items.size()) {
            return false;
        }
        Object item = items.get(currentIndex);
        // Messages match by id alone.
        return item instanceof MessageObject && ((MessageObject) item).getId() == messageObject.getId();
    }

    private static boolean sameLocation(TLRPC.FileLocation a, TLRPC.FileLocation b) {
        return a.local_id == b.local_id && a.volume_id == b.volume_id && a.dc_id == b.dc_id;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    // ---------------------------------------------------------------- opening

    /** One photo (a big avatar). */
    public boolean openPhoto(TLRPC.FileLocation fileLocation, PhotoPlaceholderInfo provider) {
        if (fileLocation == null) {
            return false;
        }
        // A one-item list at index 0: the pager shows one page and no counter.
        ArrayList<Object> list = new ArrayList<>();
        list.add(fileLocation);
        return open(list, 0, provider, false, null);
    }

    /** The photo messages of a dialog, from {@code index}. */
    public boolean openPhoto(ArrayList<MessageObject> messages, int index, long dialogId, long mergeDialogId, PhotoPlaceholderInfo provider) {
        // The dialog ids are stored before open is called, even when open then refuses.
        this.currentDialogId = dialogId;
        this.mergeDialogId = mergeDialogId;
        return open(messages != null ? new ArrayList<Object>(messages) : null, index, provider, false, null);
    }

    public boolean openPhoto(ArrayList<MessageObject> messages, int index, int type, long dialogId, long mergeDialogId, PhotoPlaceholderInfo provider) {
        return openPhoto(messages, index, dialogId, mergeDialogId, provider);
    }

    /** Gallery pictures (MediaController entries or paths) to pick from; {@code type} 1: one photo. */
    public boolean openPhotoForSelect(ArrayList<?> photos, int index, int type, PhotoPlaceholderInfo provider, ChatActivity chatActivity) {
        // In select mode the check and send controls are shown, and a tap on the photo does not
        // close the viewer.
        return open(photos != null ? new ArrayList<Object>(photos) : null, index, provider, true, chatActivity);
    }

    public boolean openPhotoForSelect(ArrayList<MessageObject> messages, int index, int type, long dialogId, long mergeDialogId, PhotoPlaceholderInfo provider) {
        this.currentDialogId = dialogId;
        this.mergeDialogId = mergeDialogId;
        return open(messages != null ? new ArrayList<Object>(messages) : null, index, provider, true, null);
    }

    private boolean open(ArrayList<Object> list, int index, PhotoPlaceholderInfo placeProvider, boolean select, ChatActivity chatActivity) {
        // Refuses while blocked, before an activity is set, or with no items; the caller gets
        // false and nothing changes.
        if (blocked || parentActivity == null || list == null || list.isEmpty()) {
            return false;
        }
        // A viewer still showing is closed first, so its provider gets onClose before the new one
        // is stored.
        closePhoto(false);
        items.clear();
        // The list is copied, so later changes to the caller's list do not reach the pager.
        items.addAll(list);
        // Clamped into range: with three items, index 7 gives 2 and index -1 gives 0.
        currentIndex = Math.max(0, Math.min(index, items.size() - 1));
        provider = placeProvider;
        selectMode = select;
        parentChat = chatActivity;
        // If building or showing the dialog throws, the error is logged and false is returned.
        try {
            createDialog();
            dialog.show();
        } catch (Exception e) {
            FileLog.e(e);
            return false;
        }
        return true;
    }

    private void createDialog() {
        // privateChat, selectMode and provider are read while the dialog is built, so they must be
        // set before open.
        dialog = new Dialog(parentActivity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout container = new FrameLayout(parentActivity);
        container.setBackgroundColor(Color.BLACK);

        pager = new ViewPager(parentActivity);
        pager.setAdapter(new PhotosAdapter());
        // Set before the listener is attached, so the first page is placed without a page-change
        // callback.
        pager.setCurrentItem(currentIndex, false);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Paging keeps currentIndex in step with the pager; the check, the send button and
                // isShowingImage all read it.
                currentIndex = position;
                updateControls();
            }
        });
        container.addView(pager, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));

        counterView = new TextView(parentActivity);
        counterView.setTextColor(Color.WHITE);
        counterView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        container.addView(counterView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 16, 0, 0));

        ImageView closeButton = new ImageView(parentActivity);
        closeButton.setImageResource(R.drawable.ic_close_white);
        closeButton.setScaleType(ImageView.ScaleType.CENTER);
        closeButton.setOnClickListener(v -> closePhoto(true));
        container.addView(closeButton, LayoutHelper.createFrame(48, 48, Gravity.TOP | Gravity.LEFT, 4, 4, 0, 0));

        checkView = new ImageView(parentActivity);
        checkView.setScaleType(ImageView.ScaleType.CENTER);
        checkView.setOnClickListener(v -> {
            if (provider != null) {
                // The provider toggles the current photo, then updateControls redraws the check
                // from isPhotoChecked.
                provider.setPhotoChecked(currentIndex, null);
                updateControls();
            }
        });
        container.addView(checkView, LayoutHelper.createFrame(48, 48, Gravity.TOP | Gravity.RIGHT, 0, 4, 4, 0));

        sendButton = new TextView(parentActivity);
        sendButton.setTextColor(Color.WHITE);
        sendButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        sendButton.setGravity(Gravity.CENTER);
        sendButton.setPadding(AndroidUtilities.dp(16), 0, AndroidUtilities.dp(16), 0);
        sendButton.setText(LocaleController.getString("Send", R.string.Send));
        sendButton.setOnClickListener(v -> {
            // The provider and index are read before closePhoto, because closing runs onDismissed,
            // which clears the provider.
            PhotoPlaceholderInfo p = provider;
            int index = currentIndex;
            closePhoto(false);
            if (p != null) {
                // A provider that can take more photos gets sendButtonPressed; one that cannot
                // gets onSelectedPhoto.
                if (p.canCaptureMorePhotos()) {
                    p.sendButtonPressed(index, null);
                } else {
                    p.onSelectedPhoto(index, null);
                }
            }
        });
        container.addView(sendButton, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, 48, Gravity.BOTTOM | Gravity.RIGHT, 0, 0, 8, 8));

        dialog.setContentView(container);
        // Comparing with the current dialog stops an older dialog's dismissal from tearing down a
        // viewer opened after it. onDismissed itself returns when dialog is already null.
        dialog.setOnDismissListener(d -> {
            if (d == dialog) {
                onDismissed();
            }
        });
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            if (privateChat) {
                // FLAG_SECURE keeps the window's content out of screenshots and off non-secure
                // displays.
                window.addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
        }
        // Fills the counter, check and send button for the starting index before the dialog is
        // shown.
        updateControls();
    }

    private void updateControls() {
        // counterView is null until the first dialog is built.
        if (counterView == null) {
            return;
        }
        // Example: the second of five items shows "2 / 5"; a single item shows no counter.
        counterView.setText(items.size() > 1 ? (currentIndex + 1) + " / " + items.size() : "");
        // The check shows only in select mode, and only while the provider can take more photos.
        checkView.setVisibility(selectMode && provider != null && provider.canCaptureMorePhotos() ? View.VISIBLE : View.GONE);
        if (checkView.getVisibility() == View.VISIBLE) {
            // Checked: the check at full strength; not checked: the same check dimmed.
            checkView.setImageResource(R.drawable.round_check2);
            checkView.setAlpha(provider.isPhotoChecked(currentIndex) ? 1.0f : 0.35f);
        }
        // The send button depends on select mode alone.
        sendButton.setVisibility(selectMode ? View.VISIBLE : View.GONE);
    }

    /** What an item shows: a file location, a file, or a path. */
    private Object sourceOf(Object item) {
        // Locations, paths and files are loaded as given; a gallery entry is loaded by its path.
        if (item instanceof TLRPC.FileLocation || item instanceof String || item instanceof File) {
            return item;
        }
        if (item instanceof MediaController.MediaEntry) {
            MediaController.MediaEntry entry = (MediaController.MediaEntry) item;
            return entry.path;
        }
        if (item instanceof MessageObject) {
            MessageObject message = (MessageObject) item;
            if (message.messageOwner == null) {
                return null;
            }
            // A message prefers its file on disk. Without one, a photo message falls back to the
            // size closest to dp(1280), and anything else shows nothing.
            File file = FileLoader.getPathToMessage(message.messageOwner);
            if (file != null && file.exists()) {
                return file;
            }
            if (message.messageOwner.media != null && message.messageOwner.media.photo != null) {
                TLRPC.PhotoSize size = FileLoader.getClosestPhotoSizeWithSize(message.messageOwner.media.photo.sizes, AndroidUtilities.dp(1280));
                return size != null ? size.location : null;
            }
        }
        return null;
    }

    private class PhotosAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the image view itself as the page key, so the view and the
            // key are the same object.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Each page gets a new image view; destroyItem removes it from the pager when it
            // leaves the kept range.
            BackupImageView imageView = new BackupImageView(container.getContext());
            Object item = items.get(position);
            Bitmap thumb = null;
            // The provider's thumbnail, if any, is passed as the placeholder drawable. A message
            // item passes the message, a location item the location, and other items neither.
            if (provider != null) {
                thumb = provider.getThumbForPhoto(item instanceof MessageObject ? (MessageObject) item : null,
                        item instanceof TLRPC.FileLocation ? (TLRPC.FileLocation) item : null, position);
            }
            imageView.setImage(sourceOf(item), null, thumb != null ? new android.graphics.drawable.BitmapDrawable(container.getResources(), thumb) : null);
            imageView.setOnClickListener(v -> {
                // Outside select mode, a tap on the photo closes the viewer with animation
                // requested.
                if (!selectMode) {
                    closePhoto(true);
                }
            });
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }

    // ---------------------------------------------------------------- closing

    public void closePhoto(boolean animated) {
        if (dialog == null) {
            return;
        }
        // The provider hears willHidePhotoViewer before the dialog goes; a failing dismiss is
        // logged, and the state is reset anyway.
        if (provider != null) {
            provider.willHidePhotoViewer();
        }
        Dialog d = dialog;
        try {
            d.dismiss();
        } catch (Exception e) {
            FileLog.e(e);
        }
        // The state is reset here at once instead of waiting for the dismiss listener, which then
        // finds a different dialog and does nothing.
        onDismissed();
    }

    private void onDismissed() {
        // Returns when the state is already reset, so it is cleared and the provider is told only
        // once per viewer.
        if (dialog == null) {
            return;
        }
        // State is cleared before the callbacks, so during onClose and onPhotoClosed isVisible is
        // false and a new viewer can be opened.
        dialog = null;
        pager = null;
        PhotoPlaceholderInfo p = provider;
        provider = null;
        parentChat = null;
        items.clear();
        if (p != null) {
            p.onClose();
            p.onPhotoClosed();
        }
    }

    public void destroyPhotoViewer() {
        closePhoto(false);
        // Clearing Instance makes the next getInstance build a fresh viewer with no activity set.
        parentActivity = null;
        Instance = null;
    }
}
