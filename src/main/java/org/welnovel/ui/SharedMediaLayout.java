/*
 * Shows one media type of one dialog as a list that loads pages of 50 from MediaDataController2
 * and rebuilds its rows from a MediaLoadState whenever a page or a deletion arrives. Loading runs
 * from request to the mediaDidLoad notification to state.addMessage to MediaAdapter.update;
 * state.loading keeps one request out at a time, and the scroll listener asks for the next page
 * near the end. The selection lives in two maps shared with MediaActivity, split by whether a
 * message belongs to this dialog. Clicks, long presses and check boxes all go through toggle,
 * which reports back to the screen. Deletions are heard only while the screen's delete dialog is
 * open.
 */
package org.welnovel.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.welnovel.messenger.FileLoader;
import org.welnovel.messenger.FileOpener;
import org.welnovel.messenger.LocaleController;
import org.welnovel.messenger.MediaController;
import org.welnovel.messenger.MediaLoadState;
import org.welnovel.messenger.MessageObject;
import org.welnovel.messenger.NotificationCenter;
import org.welnovel.messenger.UserConfig;
import org.welnovel.messenger.app.R;
import org.welnovel.messenger.browser.BrowserUtils;
import org.welnovel.messenger.query.MediaDataController2;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.Cells.BaseLinkCell;
import org.welnovel.ui.Cells.GraySectionCell;
import org.welnovel.ui.Cells.SharedDocumentCell;
import org.welnovel.ui.Cells.SharedLinkCell;
import org.welnovel.ui.Cells.SharedLoadingCell;
import org.welnovel.ui.Cells.SharedPhotoCell;
import org.welnovel.ui.components.EmbedLauncher;
import org.welnovel.ui.components.LayoutHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * One page of the shared media screen (MediaActivity): the dialog's media of one kind (photos,
 * videos, files, music, voice or links) as the server sends them, page by page, in month
 * sections; photos and videos in a grid. A long press starts selecting; the selection is handed to
 * the screen, whose bar opens, shares or deletes it through this page.
 */
@SuppressWarnings("unchecked")
public class SharedMediaLayout extends FrameLayout implements NotificationCenter.NotificationCenterDelegate {

    /**
     * Row view types for MediaAdapter; each row is stored as {view type, section index, row within
     * section}, and any type not listed in onCreateViewHolder builds a loading cell.
     */
    private static final int ROW_HEADER = 0;
    private static final int ROW_PHOTOS = 1;
    private static final int ROW_DOCUMENT = 2;
    private static final int ROW_LINK = 3;
    private static final int ROW_LOADING = 4;

    /**
     * The screen that owns the selection bar; selection changes, opening, sharing and the delete
     * dialog all go through it.
     */
    private final MediaActivity parent;
    private final int type;
    private final long dialogId;
    private final int classGuid;
    private final boolean fromMenu;
    /**
     * Read once at construction, so the page keeps using the account that was selected when it was
     * built.
     */
    private final int currentAccount = UserConfig.selectedAccount;
    private final MediaLoadState state;
    private final RecyclerView listView;
    private final LinearLayoutManager layoutManager;
    private final MediaAdapter adapter;
    private final TextView emptyView;
    /**
     * Fixed grid width: four photos or videos per grid row.
     */
    private final int columnsCount = 4;
    private boolean selectionMode;
    /**
     * Selected messages by id: index 0 holds those whose dialog id equals dialogId, index 1 all
     * others. setSelectedMessages swaps in the screen's own maps, so later toggles change those
     * maps in place.
     */
    private HashMap<Integer, MessageObject>[] selected = new HashMap[]{new HashMap<>(), new HashMap<>()};
    /**
     * Ids of this dialog's selected messages, taken when deletion is asked; a messagesDeleted
     * notification is applied only if it names all of them.
     */
    private ArrayList<Integer> pendingDelete = new ArrayList<>();

    public SharedMediaLayout(Context context, Bundle args, int type, MediaActivity parent) {
        super(context);
        this.parent = parent;
        this.type = type;
        dialogId = args.getLong("dialog_id", 0);
        classGuid = args.getInt("classGuid", 0);
        fromMenu = args.getBoolean("fromMenu", false);
        // A page opened from a menu starts in selection mode and stays there, because
        // setSelectionMode ORs in fromMenu.
        selectionMode = fromMenu;
        state = new MediaLoadState(dialogId);
        // When the low 32 bits of dialogId are zero the starting bound is Integer.MIN_VALUE,
        // otherwise Integer.MAX_VALUE; the same test sets the flag passed to addMessage in
        // didReceivedNotification.
        state.maxId[0] = (int) dialogId == 0 ? Integer.MIN_VALUE : Integer.MAX_VALUE;
        setBackgroundColor(Theme2.getColor("windowBackgroundWhite"));

        emptyView = new TextView(context);
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setTextColor(Theme2.getColor("emptyListPlaceholder"));
        emptyView.setText(emptyText());
        // Stays hidden until MediaAdapter.update finds no rows and no request in flight.
        emptyView.setVisibility(GONE);
        addView(emptyView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));

        listView = new RecyclerView(context);
        listView.setLayoutManager(layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        listView.setAdapter(adapter = new MediaAdapter(context));
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // the next page once the last rows show
                int last = layoutManager.findLastVisibleItemPosition();
                // Example: with 30 rows, showing row 28 or 29 asks for more. An empty list has no
                // visible position, so the first page has to come from loadData.
                if (last != RecyclerView.NO_POSITION && last >= adapter.getItemCount() - 2) {
                    loadMore();
                }
            }
        });
        addView(listView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));
    }

    /**
     * Photos, links and music have their own empty text; every other type uses the files text.
     */
    private String emptyText() {
        switch (type) {
            case MediaDataController2.MEDIA_PHOTO:
                return LocaleController.getString("NoPhotosYet", R.string.NoPhotosYet);
            case MediaDataController2.MEDIA_URL:
                return LocaleController.getString("NoLinksYet", R.string.NoLinksYet);
            case MediaDataController2.MEDIA_MUSIC:
                return LocaleController.getString("NoMusicYet", R.string.NoMusicYet);
            default:
                return LocaleController.getString("NoFilesYet", R.string.NoFilesYet);
        }
    }

    public RecyclerView getListView() {
        return listView;
    }

    /** Loads the first page unless the page holds its media or asks for them already. */
    public void loadData() {
        // Skipped once any media has arrived or the server has reported the end. request drops the
        // call while a load is running. The first page asks with maxId 0.
        if (state.messages.isEmpty() && !state.endReached[0]) {
            request(0);
        }
    }

    private void loadMore() {
        // Needs a first page already; it passes state.maxId[0] as the bound for the next page.
        if (!state.messages.isEmpty() && !state.endReached[0]) {
            request(state.maxId[0]);
        }
    }

    private void request(int maxId) {
        // One request at a time: a second call while loading is dropped, so fast scrolling does
        // not send duplicate requests.
        if (state.loading) {
            return;
        }
        state.loading = true;
        // The observer is added for each request and removed when the matching mediaDidLoad
        // arrives.
        NotificationCenter.getInstance(currentAccount).addObserver(this, NotificationCenter.mediaDidLoad);
        // Asks for up to 50 items of this page's type. classGuid and type come back in the
        // notification and are checked there.
        MediaDataController2.getInstance(currentAccount).loadMedia(dialogId, 50, maxId, type, true, classGuid);
    }

    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        // Deletions reach this branch only while deleteSelected has this observer registered.
        if (id == NotificationCenter.messagesDeleted) {
            ArrayList<Integer> ids = (ArrayList<Integer>) args[0];
            long channelId = args.length > 1 && args[1] instanceof Number ? ((Number) args[1]).longValue() : 0;
            // Since && binds before ||, the notification is skipped when it names another channel
            // (a nonzero id other than -dialogId; channel 5 for dialog -5 passes), or when it
            // lacks any id in pendingDelete.
            if (channelId != 0 && channelId != -dialogId || !ids.containsAll(pendingDelete)) {
                return;
            }
            NotificationCenter.getInstance(currentAccount).removeObserver(this, NotificationCenter.messagesDeleted);
            for (Integer mid : ids) {
                // Every id in the notification is removed from the state, not only the selected
                // ones, and then the rows are rebuilt.
                state.deleteMessage(mid, 0);
            }
            adapter.update();
            return;
        }
        // The type check keeps a result for another media type that has the same classGuid off
        // this page.
        if (id != NotificationCenter.mediaDidLoad || (Integer) args[3] != classGuid || (Integer) args[4] != type) {
            return;
        }
        NotificationCenter.getInstance(currentAccount).removeObserver(this, NotificationCenter.mediaDidLoad);
        // Clearing loading before update lets the empty view show if the page came back with
        // nothing.
        state.loading = false;
        state.totalCount = (Integer) args[1];
        ArrayList<MessageObject> messages = (ArrayList<MessageObject>) args[2];
        boolean enc = (int) dialogId == 0;
        for (int a = 0; a < messages.size(); a++) {
            state.addMessage(messages.get(a), false, enc);
        }
        // Once this is true, later scrolls stop asking for pages and the loading row is dropped.
        state.endReached[0] = (Boolean) args[5];
        adapter.update();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the deletion observer if the page leaves while the delete dialog is still open.
        NotificationCenter.getInstance(currentAccount).removeObserver(this, NotificationCenter.messagesDeleted);
    }

    public void setSelectionMode(boolean value) {
        selectionMode = value || fromMenu;
        adapter.notifyDataSetChanged();
    }

    /** The screen's maps of the selected messages: index 0 of this dialog, 1 of any other. */
    public void setSelectedMessages(HashMap<Integer, MessageObject> local, HashMap<Integer, MessageObject> group) {
        // Replaces the page's own maps; toggle and clearSelection then edit the screen's maps
        // directly.
        selected = new HashMap[]{local, group};
        adapter.notifyDataSetChanged();
    }

    public void clearSelection() {
        // Cleared in place, so the screen's shared maps empty too before they are passed back.
        selected[0].clear();
        selected[1].clear();
        parent.setSelectedMaps(selected[0], selected[1]);
        adapter.notifyDataSetChanged();
    }

    /** The page left the screen: a fling on it stops. */
    public void onTabHidden() {
        listView.stopScroll();
    }

    private ArrayList<MessageObject> selectedMessages() {
        ArrayList<MessageObject> result = new ArrayList<>();
        // Messages from other dialogs come first, then this dialog's, each group in ascending id
        // order. Example: index 1 holds {7, 3} and index 0 holds {2}, so the result is 3, 7, 2.
        for (int a = 1; a >= 0; a--) {
            ArrayList<Integer> ids = new ArrayList<>(selected[a].keySet());
            Collections.sort(ids);
            for (Integer mid : ids) {
                result.add(selected[a].get(mid));
            }
        }
        return result;
    }

    public void openSelected() {
        ArrayList<MessageObject> messages = selectedMessages();
        if (!messages.isEmpty()) {
            parent.openMessages(parent.getParentActivity(), messages);
        }
    }

    public void shareSelected() {
        ArrayList<MessageObject> messages = selectedMessages();
        if (messages.isEmpty()) {
            return;
        }
        // Links go to the screen's share action; any other type is opened instead.
        if (type == MediaDataController2.MEDIA_URL) {
            parent.shareMessages(parent.getParentActivity(), messages);
        } else {
            parent.openMessages(parent.getParentActivity(), messages);
        }
    }

    /**
     * Asks the screen's delete dialog (for both sides, when every selected message is the user's
     * own and recent); the deleted messages leave the page as messagesDeleted tells while the
     * dialog is open (its OK deletes before it closes).
     */
    public void deleteSelected(Runnable onDone) {
        // When the screen refuses, no observer is added and onDone does not run.
        if (!parent.canDeleteMessages()) {
            return;
        }
        // Only this dialog's ids are checked against incoming deletions; selections from other
        // dialogs are not waited for.
        pendingDelete = new ArrayList<>(selected[0].keySet());
        NotificationCenter.getInstance(currentAccount).addObserver(this, NotificationCenter.messagesDeleted);
        // Dismissing the dialog, by OK or any other way, unregisters the deletion observer.
        parent.showDeleteDialog(dialog -> NotificationCenter.getInstance(currentAccount).removeObserver(this, NotificationCenter.messagesDeleted));
        // onDone runs right after the dialog is shown, before the user answers.
        if (onDone != null) {
            onDone.run();
        }
    }

    private boolean isSelected(MessageObject message) {
        // Picks the map the same way toggle does, by comparing the message's dialog with this
        // page's.
        return selected[message.getDialogId() == dialogId ? 0 : 1].containsKey(message.getId());
    }

    /** Adds or removes a message from the selection (at most 100), and tells the screen. */
    private void toggle(MessageObject message) {
        HashMap<Integer, MessageObject> map = selected[message.getDialogId() == dialogId ? 0 : 1];
        // remove returns null when the message was not selected, so one call both unselects it and
        // tells which way to go.
        if (map.remove(message.getId()) == null) {
            // Adding is refused once both maps together hold 100. With 99 plus 1 already selected,
            // a new tap does nothing. Removing is always allowed. A refused add does not update
            // the screen.
            if (selected[0].size() + selected[1].size() >= 100) {
                return;
            }
            map.put(message.getId(), message);
        }
        // After each change the screen gets the maps and a fresh count.
        parent.setSelectedMaps(selected[0], selected[1]);
        parent.updateSelectionCounter();
        adapter.notifyDataSetChanged();
    }

    private boolean onLongClick(MessageObject message) {
        // Returning false leaves the long press unconsumed once selection is on.
        if (selectionMode) {
            return false;
        }
        parent.enterSelectionMode();
        selectionMode = true;
        toggle(message);
        return true;
    }

    private void onClick(View cell, int index, MessageObject message) {
        // In selection mode a tap toggles instead of opening, unless the page came from a menu.
        if (selectionMode && !fromMenu) {
            toggle(message);
            return;
        }
        if (type == MediaDataController2.MEDIA_PHOTO || type == MediaDataController2.MEDIA_VIDEO) {
            PhotoViewer.getInstance().setParentActivity(parent.getParentActivity());
            PhotoViewer.getInstance().setMediaType(type);
            // The viewer gets the page's whole loaded list with the tapped index, so it can move
            // through all of the page's media.
            PhotoViewer.getInstance().openPhoto(state.messages, index, dialogId, 0, new PhotoViewer.BasePhotoViewerProvider());
        } else if (type == MediaDataController2.MEDIA_URL) {
            // A link with an embed address opens in the embed launcher. Otherwise the page
            // address, or failing that the cell's first link, goes to the browser.
            TLRPC.WebPage page = message.messageOwner.media != null ? message.messageOwner.media.webpage : null;
            if (page != null && !TextUtils.isEmpty(page.embed_url)) {
                EmbedLauncher.show(parent.getParentActivity(), page.site_name, page.description, page.url, page.embed_url, page.embed_width, page.embed_height);
            } else {
                String link = page != null && page.url != null ? page.url : ((SharedLinkCell) cell).getLink(0);
                if (link != null) {
                    BrowserUtils.openUrl(parent.getParentActivity(), link);
                }
            }
        } else if (message.isMusic() || message.isVoice()) {
            // Music and voice start playback, with the page's loaded messages as the playlist.
            MediaController.getInstance().setPlaylist(state.messages, message);
        } else {
            File file = null;
            // The local attach path is tried first. If it is empty or the file is gone, the
            // loader's path for the message is used.
            if (!TextUtils.isEmpty(message.messageOwner.attachPath)) {
                file = new File(message.messageOwner.attachPath);
            }
            if (file == null || !file.exists()) {
                file = FileLoader.getPathToMessage(message.messageOwner);
            }
            if (file != null && file.exists()) {
                FileOpener.INSTANCE.openFile(parent.getParentActivity(), file);
            } else if (cell instanceof SharedDocumentCell && !((SharedDocumentCell) cell).isLoading()) {
                FileLoader.getInstance(currentAccount).loadFile(message.getDocument(), true, 0);
                ((SharedDocumentCell) cell).updateLoadingState();
            }
        }
    }

    /** The rows: per month a header, then the month's media (a grid row holds columnsCount of them), then a loading row while more are on the server. */
    private class MediaAdapter extends RecyclerView.Adapter {

        private final Context context;
        /**
         * Each entry is {view type, section index, row within section}, rebuilt from scratch on
         * every update.
         */
        private final ArrayList<int[]> rows = new ArrayList<>();

        MediaAdapter(Context context) {
            this.context = context;
        }

        void update() {
            rows.clear();
            boolean grid = type == MediaDataController2.MEDIA_PHOTO || type == MediaDataController2.MEDIA_VIDEO;
            int itemType = grid ? ROW_PHOTOS : type == MediaDataController2.MEDIA_URL ? ROW_LINK : ROW_DOCUMENT;
            for (int s = 0; s < state.sections.size(); s++) {
                rows.add(new int[]{ROW_HEADER, s, 0});
                int count = state.sectionArrays.get(state.sections.get(s)).size();
                // Grid rows round up: 9 photos at 4 columns give (9 + 3) / 4 = 3 rows, the last
                // holding one photo. List types get one row per message.
                int itemRows = grid ? (count + columnsCount - 1) / columnsCount : count;
                for (int r = 0; r < itemRows; r++) {
                    rows.add(new int[]{itemType, s, r});
                }
            }
            // The loading row appears only after a first page and while the server has more.
            if (!state.messages.isEmpty() && !state.endReached[0]) {
                rows.add(new int[]{ROW_LOADING, 0, 0});
            }
            // The empty text shows only when there are no rows and no request is running, so it
            // does not flash during the first load.
            emptyView.setVisibility(rows.isEmpty() && !state.loading ? VISIBLE : GONE);
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }

        @Override
        public int getItemViewType(int position) {
            return rows.get(position)[0];
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parentView, int viewType) {
            View view;
            switch (viewType) {
                case ROW_HEADER:
                    view = new GraySectionCell(context);
                    break;
                case ROW_PHOTOS:
                    SharedPhotoCell photoCell = new SharedPhotoCell(context);
                    photoCell.setDelegate(new SharedPhotoCell.Delegate() {
                        @Override
                        public void didClickItem(SharedPhotoCell cell, int position, MessageObject message, int index) {
                            onClick(cell, position, message);
                        }

                        @Override
                        public boolean didLongClickItem(SharedPhotoCell cell, int position, MessageObject message, int index) {
                            return onLongClick(message);
                        }

                        @Override
                        public void didClickCheckBox(SharedPhotoCell cell, int position, MessageObject message, int index) {
                            toggle(message);
                        }
                    });
                    view = photoCell;
                    break;
                case ROW_DOCUMENT:
                    view = new SharedDocumentCell(context, 2, type == MediaDataController2.MEDIA_MUSIC ? SharedDocumentCell.ICON_MUSIC : SharedDocumentCell.ICON_DEFAULT, false);
                    break;
                case ROW_LINK:
                    SharedLinkCell linkCell = new SharedLinkCell(context);
                    linkCell.setDelegate(new BaseLinkCell.Delegate() {
                        @Override
                        public boolean canPerformActions() {
                            return !selectionMode || fromMenu;
                        }

                        @Override
                        public void onLinkPress(TLRPC.WebPage page) {
                            if (!TextUtils.isEmpty(page.embed_url)) {
                                EmbedLauncher.show(parent.getParentActivity(), page.site_name, page.description, page.url, page.embed_url, page.embed_width, page.embed_height);
                            } else if (page.url != null) {
                                BrowserUtils.openUrl(parent.getParentActivity(), page.url);
                            }
                        }
                    });
                    view = linkCell;
                    break;
                default:
                    view = new SharedLoadingCell(context, null);
                    break;
            }
            view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            // ViewHolder is abstract, so an empty anonymous subclass wraps the cell.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            int[] row = rows.get(position);
            // Loading rows show a fixed cell and need no data.
            if (row[0] == ROW_LOADING) {
                return;
            }
            ArrayList<MessageObject> messages = state.sectionArrays.get(state.sections.get(row[1]));
            switch (row[0]) {
                // Headers show the month and year of the section's first message, upper-cased,
                // with the section count. The date is in seconds and is multiplied by 1000 for
                // milliseconds.
                case ROW_HEADER:
                    ((GraySectionCell) holder.itemView).setText(LocaleController.getInstance().formatterMonthYear.format(messages.get(0).messageOwner.date * 1000L).toUpperCase(), countText(messages.size()));
                    break;
                case ROW_PHOTOS: {
                    SharedPhotoCell cell = (SharedPhotoCell) holder.itemView;
                    cell.setFromMenu(fromMenu);
                    cell.setItemsCount(columnsCount);
                    // Only the first grid row of a section is marked as first.
                    cell.setIsFirst(row[2] == 0);
                    for (int a = 0; a < columnsCount; a++) {
                        // Slot index within the section: row 2, column 1 gives 2 * 4 + 1 = 9.
                        // Slots past the section's end are cleared with a null item.
                        int index = row[2] * columnsCount + a;
                        if (index < messages.size()) {
                            MessageObject message = messages.get(index);
                            // The position passed is the message's index in the whole loaded list,
                            // which onClick hands to the photo viewer.
                            cell.setItem(a, state.messages.indexOf(message), message);
                            // Check boxes show in selection mode and are ticked only for selected
                            // messages.
                            cell.setChecked(selectionMode, a, selectionMode && isSelected(message), false);
                        } else {
                            cell.setItem(a, index, null);
                        }
                    }
                    cell.requestLayout();
                    break;
                }
                case ROW_DOCUMENT: {
                    SharedDocumentCell cell = (SharedDocumentCell) holder.itemView;
                    MessageObject message = messages.get(row[2]);
                    // The last message of a section is drawn without a divider.
                    cell.setDocument(selectionMode, message, row[2] != messages.size() - 1);
                    cell.setChecked(selectionMode && isSelected(message), false);
                    // Listeners are set on every bind because holders are reused for other
                    // messages.
                    cell.setCheckClickListener(v -> toggle(message));
                    cell.setOnClickListener(v -> onClick(cell, state.messages.indexOf(message), message));
                    cell.setOnLongClickListener(v -> onLongClick(message));
                    break;
                }
                case ROW_LINK: {
                    SharedLinkCell cell = (SharedLinkCell) holder.itemView;
                    MessageObject message = messages.get(row[2]);
                    cell.setLink(selectionMode, message, row[2] != messages.size() - 1);
                    cell.setChecked(selectionMode && isSelected(message), false);
                    cell.setCheckClickListener(v -> toggle(message));
                    cell.setOnClickListener(v -> onClick(cell, state.messages.indexOf(message), message));
                    cell.setOnLongClickListener(v -> onLongClick(message));
                    break;
                }
            }
        }

        /**
         * Photos, links and documents use the singular for a count of 1 and the plural above it;
         * videos, music and audio use one string for any count.
         */
        private String countText(int count) {
            switch (type) {
                case MediaDataController2.MEDIA_PHOTO:
                    return String.format(count > 1 ? LocaleController.getString("CountPhotos", R.string.CountPhotos) : LocaleController.getString("CountPhoto", R.string.CountPhoto), count);
                case MediaDataController2.MEDIA_VIDEO:
                    return String.format(LocaleController.getString("CountVideo", R.string.CountVideo), count);
                case MediaDataController2.MEDIA_URL:
                    return String.format(count > 1 ? LocaleController.getString("CountLinks", R.string.CountLinks) : LocaleController.getString("CountLink", R.string.CountLink), count);
                case MediaDataController2.MEDIA_MUSIC:
                    return String.format(LocaleController.getString("CountMusic", R.string.CountMusic), count);
                case MediaDataController2.MEDIA_AUDIO:
                    return String.format(LocaleController.getString("CountAudio", R.string.CountAudio), count);
                default:
                    return String.format(count > 1 ? LocaleController.getString("CountDocuments", R.string.CountDocuments) : LocaleController.getString("CountDocument", R.string.CountDocument), count);
            }
        }
    }
}
