/*
 * Shows the gallery's still pictures as a three-column grid and hands the picked ones to a
 * PhotoAlbumPickerDelegate. onFragmentCreate subscribes to photosDidChange and fills entries from
 * MediaController.photoAlbum through updateEntries. That method drops videos, entries without a
 * path and, unless allowed, GIFs; each later notification refreshes the list. The grid's position
 * 0 is the system picker cell, so position p shows entries[p - 1]. Taps go to onCellClick, which
 * either sends at once (single mode) or toggles the entry in selected. sendSelected turns the
 * selection into PhotoEntry objects, closes the screen and calls the delegate.
 */
package org.welnovel.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.LocaleController;
import org.welnovel.messenger.MediaController;
import org.welnovel.messenger.NotificationCenter;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.ui.ActionBar.ActionBar;
import org.welnovel.ui.ActionBar.BaseFragment;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.components.BackupImageView;
import org.welnovel.ui.components.LayoutHelper;
import org.welnovel.ui.components.common.RecyclerListView;

import java.util.ArrayList;
import java.util.HashMap;

import hppz.izmzo.tezssysh.R;

/**
 * Picks pictures from the device's gallery: a grid of its photos, the first cell opening the
 * system's own picker instead. With single selection a tap picks the photo at once; otherwise taps
 * check photos and done hands them over, in the order they were checked.
 */
public class PhotoAlbumPickerFragment extends BaseFragment implements NotificationCenter.NotificationCenterDelegate {

    /**
     * Every method has a default, so a caller implements only what it needs.
     */
    public interface PhotoAlbumPickerDelegate {
        /** By default hands the picked files' paths to didSelectPhotos. */
        default void onPhotosSelected(ArrayList<MediaController.PhotoEntry> photos) {
            // Example: two photos a and b give the paths [a.path, b.path] and the map {0: a, 1:
            // b}, keyed by position in the list.
            ArrayList<String> paths = new ArrayList<>();
            HashMap<Integer, MediaController.PhotoEntry> selectedPhotos = new HashMap<>();
            for (int i = 0; i < photos.size(); i++) {
                paths.add(photos.get(i).path);
                selectedPhotos.put(i, photos.get(i));
            }
            didSelectPhotos(paths, new ArrayList<>(), new ArrayList<>(), null, new ArrayList<>(), new ArrayList<>(), selectedPhotos);
        }

        /** The picked files' paths (with empty captions, timers, masks and web photos). */
        default void didSelectPhotos(ArrayList<String> photos, ArrayList<String> captions, ArrayList<Integer> ttls, ArrayList<MediaController.PhotoEntry> videos, ArrayList<ArrayList<TLRPC.InputDocument>> masks, ArrayList<MediaController.SearchImage> webPhotos, HashMap<Integer, MediaController.PhotoEntry> selectedPhotos) {
        }

        /** The user asked for the system's picker (the first cell). */
        default void onOpenGallery() {
        }

        /**
         * The entry point this screen calls for its first cell; unless overridden, it falls
         * through to onOpenGallery.
         */
        default void onOpenSystemPicker() {
            onOpenGallery();
        }
    }

    private static final int done_button = 1;
    /**
     * Number of grid columns; it also divides the screen width to size each square cell.
     */
    private static final int COLUMNS = 3;

    /**
     * singlePhoto and singleSelection both lead to single mode through isSingle; only
     * singleSelection can be changed after construction.
     */
    private final boolean singlePhoto;
    private final boolean allowGifs;
    private final boolean allowCaption;
    private final ChatActivity chatActivity;
    private boolean singleSelection;
    private PhotoAlbumPickerDelegate delegate;
    private RecyclerListView listView;
    private GridAdapter adapter;
    private TextView emptyView;
    /**
     * entries is what the grid shows after filtering; selected holds picks in the order they were
     * made, and sendSelected keeps that order.
     */
    private final ArrayList<MediaController.MediaEntry> entries = new ArrayList<>();
    private final ArrayList<MediaController.MediaEntry> selected = new ArrayList<>();

    public PhotoAlbumPickerFragment(boolean singlePhoto, boolean allowGifs, boolean allowCaption, ChatActivity chatActivity) {
        super();
        this.singlePhoto = singlePhoto;
        this.allowGifs = allowGifs;
        this.allowCaption = allowCaption;
        this.chatActivity = chatActivity;
    }

    public void setDelegate(PhotoAlbumPickerDelegate delegate) {
        this.delegate = delegate;
    }

    public void setSingleSelection(boolean value) {
        singleSelection = value;
    }

    private boolean isSingle() {
        return singleSelection || singlePhoto;
    }

    @Override
    public boolean onFragmentCreate() {
        // The observer is added before the first fill and the load request, so a photosDidChange
        // posted for this load reaches updateEntries; onFragmentDestroy removes it again.
        getNotificationCenter().addObserver(this, NotificationCenter.photosDidChange);
        // Fills from whatever the album already holds, before any view exists; the adapter and
        // empty view are still null here, and updateEntries allows for that.
        updateEntries();
        MediaController.loadGalleryMedia(classGuid);
        return super.onFragmentCreate();
    }

    @Override
    public void onFragmentDestroy() {
        getNotificationCenter().removeObserver(this, NotificationCenter.photosDidChange);
        super.onFragmentDestroy();
    }

    private void updateEntries() {
        entries.clear();
        ArrayList<MediaController.MediaEntry> all = MediaController.photoAlbum.entries;
        for (int a = 0; a < all.size(); a++) {
            MediaController.MediaEntry entry = all.get(a);
            // Skips videos and entries with no path. The GIF test lowercases the path, so "a.GIF"
            // is also dropped when GIFs are not allowed.
            if (entry.isVideo || entry.path == null) {
                continue;
            }
            if (!allowGifs && entry.path.toLowerCase().endsWith(".gif")) {
                continue;
            }
            entries.add(entry);
        }
        // Drops picks whose entries are no longer listed, matched by equals, so a picture removed
        // from the album is not sent.
        selected.retainAll(entries);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (emptyView != null) {
            emptyView.setVisibility(entries.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public View createView(Context context) {
        actionBar.setBackButtonImage(R.drawable.ic_ab_back);
        actionBar.setAllowOverlayTitle(true);
        actionBar.setTitle(LocaleController.getString("Gallery", R.string.Gallery));
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                if (id == -1) {
                    finishFragment();
                } else if (id == done_button) {
                    sendSelected();
                }
            }
        });
        // In single mode a tap sends straight away, so no Done item is added.
        if (!isSingle()) {
            actionBar.createMenu().addItem(done_button, LocaleController.getString("Done", R.string.Done));
        }

        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.setBackgroundColor(Theme2.getColor("windowBackgroundWhite"));
        fragmentView = frameLayout;

        listView = new RecyclerListView(context);
        listView.setLayoutManager(new GridLayoutManager(context, COLUMNS));
        listView.setAdapter(adapter = new GridAdapter(context));
        // The listener gets the adapter position, which counts the system picker cell at 0.
        listView.setOnItemClickListener((view, position) -> onCellClick(position));
        frameLayout.addView(listView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));

        emptyView = new TextView(context);
        emptyView.setText(LocaleController.getString("NoPhotos", R.string.NoPhotos));
        emptyView.setTextColor(Theme2.getColor("windowBackgroundWhiteGrayText"));
        emptyView.setGravity(Gravity.CENTER);
        // Set here as well because updateEntries may have run before this view existed.
        emptyView.setVisibility(entries.isEmpty() ? View.VISIBLE : View.GONE);
        frameLayout.addView(emptyView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER, 0, 120, 0, 0));
        return fragmentView;
    }

    private void onCellClick(int position) {
        // Position 0 asks the delegate for the system picker; without a delegate nothing happens.
        if (position == 0) {
            if (delegate != null) {
                delegate.onOpenSystemPicker();
            }
            return;
        }
        // Example: with five entries the grid has six cells, and a tap at position 3 picks
        // entries[2]; positions past the end return.
        int index = position - 1;
        if (index < 0 || index >= entries.size()) {
            return;
        }
        MediaController.MediaEntry entry = entries.get(index);
        // Single mode replaces any earlier pick with this one and sends it at once.
        if (isSingle()) {
            selected.clear();
            selected.add(entry);
            sendSelected();
            return;
        }
        // Multi mode toggles the entry and redraws only its cell, which shows or hides the
        // overlay.
        if (selected.contains(entry)) {
            selected.remove(entry);
        } else {
            selected.add(entry);
        }
        adapter.notifyItemChanged(position);
    }

    /**
     * The system picker (the first cell) is started by the screen that opened this one, whose result it is: a picture
     * picked there closes this screen and goes to that one.
     */
    @Override
    public void onActivityResultFragment(int requestCode, int resultCode, android.content.Intent data) {
        // index is -1 when this screen is not in the stack and 0 when nothing lies below it; both
        // cases are ignored, as is any result other than RESULT_OK.
        int index = parentLayout == null ? -1 : parentLayout.fragmentsStack.indexOf(this);
        if (resultCode != android.app.Activity.RESULT_OK || index < 1) {
            return;
        }
        // The screen below is looked up before this one is finished, then receives the same
        // request code, result and data.
        BaseFragment opener = parentLayout.fragmentsStack.get(index - 1);
        finishFragment(false);
        opener.onActivityResultFragment(requestCode, resultCode, data);
    }

    /** Hands the checked photos to the delegate and closes. */
    private void sendSelected() {
        // With nothing checked, Done does nothing and the screen stays open.
        if (selected.isEmpty()) {
            return;
        }
        ArrayList<MediaController.PhotoEntry> photos = new ArrayList<>();
        for (int a = 0; a < selected.size(); a++) {
            MediaController.MediaEntry entry = selected.get(a);
            // Entries that are not already PhotoEntry objects are copied into new ones with the
            // same ids, date, path, orientation, video flag and thumbnail path.
            if (entry instanceof MediaController.PhotoEntry) {
                photos.add((MediaController.PhotoEntry) entry);
            } else {
                MediaController.PhotoEntry photo = new MediaController.PhotoEntry(entry.bucketId, entry.imageId, entry.dateTaken, entry.path, entry.orientation, entry.isVideo);
                photo.thumbPath = entry.thumbPath;
                photos.add(photo);
            }
        }
        // The delegate is kept in a local, the screen is finished, and only then is the delegate
        // called with the photos.
        PhotoAlbumPickerDelegate d = delegate;
        finishFragment();
        if (d != null) {
            d.onPhotosSelected(photos);
        }
    }

    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        if (id == NotificationCenter.photosDidChange) {
            updateEntries();
        }
    }

    private class GridAdapter extends RecyclerListView.SelectionAdapter {
        private final Context context;

        GridAdapter(Context context) {
            this.context = context;
        }

        @Override
        public boolean isEnabled(RecyclerView.ViewHolder holder) {
            return true;
        }

        @Override
        public int getItemCount() {
            // One more than the number of entries, for the system picker cell at position 0.
            return entries.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? 0 : 1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Cells are square and a third of the screen width: on a 1080-pixel-wide screen, 360
            // by 360.
            int side = context.getResources().getDisplayMetrics().widthPixels / COLUMNS;
            FrameLayout cell = new FrameLayout(context);
            cell.setLayoutParams(new RecyclerView.LayoutParams(side, side));
            if (viewType == 0) {
                ImageView icon = new ImageView(context);
                icon.setScaleType(ImageView.ScaleType.CENTER);
                icon.setImageResource(R.drawable.ic_ab_other);
                cell.setBackgroundColor(Theme2.getColor("windowBackgroundGray"));
                cell.addView(icon, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));
            } else {
                // The image is child 0 and the selection overlay is child 1; onBindViewHolder
                // finds them by these indices.
                BackupImageView image = new BackupImageView(context);
                cell.addView(image, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT, Gravity.CENTER, 1, 1, 1, 1));
                View check = new View(context);
                check.setBackgroundColor(0x663d8ae0);
                check.setVisibility(View.GONE);
                cell.addView(check, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));
            }
            return new RecyclerListView.Holder(cell);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The system picker cell is fixed and needs no binding.
            if (position == 0) {
                return;
            }
            FrameLayout cell = (FrameLayout) holder.itemView;
            MediaController.MediaEntry entry = entries.get(position - 1);
            BackupImageView image = (BackupImageView) cell.getChildAt(0);
            // Prefers the thumbnail path and falls back to the full path; the second argument
            // joins dp(120) with itself around an underscore. The overlay shows only for entries
            // in selected.
            image.setImage(entry.thumbPath != null ? entry.thumbPath : entry.path, "" + AndroidUtilities.dp(120) + "_" + AndroidUtilities.dp(120), null);
            cell.getChildAt(1).setVisibility(selected.contains(entry) ? View.VISIBLE : View.GONE);
        }
    }
}
