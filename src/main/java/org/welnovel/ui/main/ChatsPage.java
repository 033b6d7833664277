package org.welnovel.ui.main;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.welnovel.messenger.DialogActionsHelper;
import org.welnovel.messenger.MessageObject;
import org.welnovel.messenger.MessagesController2;
import org.welnovel.messenger.NotificationCenter;
import org.welnovel.messenger.UserObject;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.Cells.UserCell;
import org.welnovel.ui.ChatActivity;
import org.welnovel.ui.components.LayoutHelper;
import org.welnovel.ui.components.common.RecyclerListView;
import org.welnovel.ui.ptactivities.MainActivity_V2;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The chats page of the main screen: the dialogs of a folder (0 the main list, 1 the archive),
 * newest first with the pinned ones on top. A tap opens the chat; a long press, or
 * enterSelectMode, starts edit mode, where taps pick dialogs for the bar's actions (delete,
 * archive, pin, mute, read...). The host hears of edit mode, the picks and what the bar should
 * offer through the ArchiveActionListener, and of the number picked through the
 * SelectedCountListener. The archive screen (ArchivedDialogsActivity) hosts the same page for
 * folder 1; an empty list tells the host (onPrimaryTabEmpty).
 */
public class ChatsPage extends MainPage {

    public interface ArchiveActionListener {
        void onEditModeChanged();

        void onContactMenuChanged(boolean withUnreadDialogs);

        void onShareMenuChanged(boolean canUnarchive);

        void onForwardMenuChanged(boolean isArchive);

        void onReadMenuChanged(boolean read);

        void onFirstVisibleItemChanged(int firstVisibleItem);

        void onScrolled(int selectedCount, @Nullable RecyclerView listView);

        void onSelectionChanged(int selectedCount, boolean canUnarchive, boolean hasUnmutedSelectedDialogs);

        void onReminderMenuChanged(boolean hasReminder, boolean hasDismiss);

        void onMuteMenuChanged(boolean canUnmute);

        void onPinMenuChanged(boolean canPin, int selectedCount);

        /** The main screen's tab bar: the archive item and the unread badge. */
        default void onArchiveVisibilityChanged(boolean visible) {
        }

        default void onShowClearCache() {
        }

        default void onUnreadCountChanged(int count) {
        }

        /** The archive screen: the list was read again (count dialogs shown), picks cleared, pins changed. */
        default void onDataSetChanged(int count) {
        }

        default void onSelectionCleared() {
        }

        default void onPinnedChanged(boolean isRearrange) {
        }
    }

    public interface SelectedCountListener {
        void onSelectedCountChanged(int selectedSize);
    }

    private final int folderId;
    private final int currentAccount;
    private final RecyclerListView listView;
    private final LinearLayoutManager layoutManager;
    private final ListAdapter adapter;

    private final ArrayList<TLRPC.Dialog2> shown = new ArrayList<>();
    private final ArrayList<Long> selected = new ArrayList<>();
    private ArchiveActionListener archiveActionListener;
    private SelectedCountListener selectedCountListener;
    private boolean editMode;
    private boolean unreadOnly;
    private String query;
    private boolean overlayActive;

    public ChatsPage(MainActivity_V2 activity, int folderId) {
        super(activity);
        this.folderId = folderId;
        currentAccount = activity.getCurrentAccount();
        Context context = getContext();
        setBackgroundColor(Theme2.getColor("windowBackgroundWhite"));

        listView = new RecyclerListView(context);
        listView.setLayoutManager(layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        listView.setAdapter(adapter = new ListAdapter(context));
        listView.setOnItemClickListener((view, position) -> onDialogClick(position));
        listView.setOnItemLongClickListener((view, position) -> {
            if (position < 0 || position >= shown.size()) {
                return false;
            }
            if (!editMode) {
                setEditMode(true);
            }
            toggleSelected(shown.get(position).id);
            return true;
        });
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (archiveActionListener != null) {
                    archiveActionListener.onFirstVisibleItemChanged(layoutManager.findFirstVisibleItemPosition());
                    archiveActionListener.onScrolled(selected.size(), listView);
                }
            }
        });
        addView(listView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));
        refreshDialogs(false);
    }

    private MessagesController2 getMessagesController() {
        return MessagesController2.getInstance(currentAccount);
    }

    private DialogActionsHelper actions() {
        DialogActionsHelper helper = DialogActionsHelper.Companion.getInstance(currentAccount);
        helper.setBaseFragment(parentActivity);
        return helper;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        getMessagesController().loadDialogs(folderId);
    }

    @Override
    public void registerObservers() {
        NotificationCenter center = NotificationCenter.getInstance(currentAccount);
        center.addObserver(this, NotificationCenter.dialogsNeedReload);
        center.addObserver(this, NotificationCenter.updateInterfaces);
        center.addObserver(this, NotificationCenter.dialogsUnreadCounterChanged);
    }

    @Override
    public void unregisterObservers() {
        NotificationCenter center = NotificationCenter.getInstance(currentAccount);
        center.removeObserver(this, NotificationCenter.dialogsNeedReload);
        center.removeObserver(this, NotificationCenter.updateInterfaces);
        center.removeObserver(this, NotificationCenter.dialogsUnreadCounterChanged);
    }

    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        if (account == currentAccount) {
            refreshDialogs(false);
        }
    }

    /**
     * Reads the folder's dialogs again, keeps the picks that are still there and tells the host;
     * with reload the controller loads the folder from the server too.
     */
    public void refreshDialogs(boolean reload) {
        if (reload) {
            getMessagesController().loadDialogs(folderId);
        }
        shown.clear();
        String q = query != null ? query.trim().toLowerCase(Locale.getDefault()) : "";
        ArrayList<TLRPC.Dialog2> dialogs = getMessagesController().getDialogs(folderId);
        int unread = 0;
        for (int a = 0; a < dialogs.size(); a++) {
            TLRPC.Dialog2 dialog = dialogs.get(a);
            unread += dialog.unread_count;
            if (unreadOnly && dialog.unread_count <= 0 && !dialog.unread_mark) {
                continue;
            }
            if (!q.isEmpty() && !dialogName(dialog).toLowerCase(Locale.getDefault()).contains(q)) {
                continue;
            }
            shown.add(dialog);
        }
        ArrayList<Long> kept = new ArrayList<>();
        for (int a = 0; a < shown.size(); a++) {
            if (selected.contains(shown.get(a).id)) {
                kept.add(shown.get(a).id);
            }
        }
        boolean selectionChanged = kept.size() != selected.size();
        selected.clear();
        selected.addAll(kept);
        adapter.notifyDataSetChanged();
        if (archiveActionListener != null) {
            archiveActionListener.onUnreadCountChanged(unread);
            archiveActionListener.onDataSetChanged(shown.size());
        }
        if (selectionChanged) {
            onSelectionChanged();
        }
        if (shown.isEmpty()) {
            parentActivity.onPrimaryTabEmpty();
        }
    }

    private String dialogName(TLRPC.Dialog2 dialog) {
        String name = dialog.id > 0 ? UserObject.getUserName(getMessagesController().getUser((int) dialog.id))
                : UserObject.getUserName(getMessagesController().getChat((int) -dialog.id));
        return name != null ? name : "";
    }

    private TLRPC.Dialog2 findShown(long dialogId) {
        for (int a = 0; a < shown.size(); a++) {
            if (shown.get(a).id == dialogId) {
                return shown.get(a);
            }
        }
        return null;
    }

    private void onDialogClick(int position) {
        if (position < 0 || position >= shown.size()) {
            return;
        }
        long dialogId = shown.get(position).id;
        if (editMode) {
            toggleSelected(dialogId);
            return;
        }
        Bundle args = new Bundle();
        if (dialogId > 0) {
            args.putInt("user_id", (int) dialogId);
        } else {
            args.putInt("chat_id", (int) -dialogId);
        }
        parentActivity.presentFragment(new ChatActivity(args));
    }

    private void toggleSelected(long dialogId) {
        if (!selected.remove(dialogId)) {
            selected.add(dialogId);
        }
        adapter.notifyDataSetChanged();
        onSelectionChanged();
    }

    /** Tells the host the number picked and which of the bar's actions fit the picks. */
    private void onSelectionChanged() {
        if (selectedCountListener != null) {
            selectedCountListener.onSelectedCountChanged(selected.size());
        }
        if (archiveActionListener == null) {
            return;
        }
        boolean hasUnmuted = false;
        boolean allRead = true;
        boolean canPin = false;
        boolean hasChat = false;
        for (int a = 0; a < selected.size(); a++) {
            long dialogId = selected.get(a);
            TLRPC.Dialog2 dialog = findShown(dialogId);
            if (!getMessagesController().isDialogMuted(dialogId)) {
                hasUnmuted = true;
            }
            if (dialog != null) {
                if (dialog.unread_count > 0 || dialog.unread_mark) {
                    allRead = false;
                }
                if (!dialog.pinned) {
                    canPin = true;
                }
            }
            if (dialogId < 0) {
                hasChat = true;
            }
        }
        boolean canUnarchive = folderId == 1;
        archiveActionListener.onSelectionChanged(selected.size(), canUnarchive, hasUnmuted);
        archiveActionListener.onMuteMenuChanged(hasUnmuted);
        archiveActionListener.onPinMenuChanged(canPin, selected.size());
        archiveActionListener.onReadMenuChanged(allRead);
        archiveActionListener.onForwardMenuChanged(canUnarchive);
        archiveActionListener.onShareMenuChanged(canUnarchive);
        archiveActionListener.onContactMenuChanged(!allRead);
        archiveActionListener.onReminderMenuChanged(hasChat, false);
    }

    private void setEditMode(boolean value) {
        if (editMode == value) {
            return;
        }
        editMode = value;
        if (!editMode) {
            selected.clear();
        }
        adapter.notifyDataSetChanged();
        if (archiveActionListener != null) {
            archiveActionListener.onEditModeChanged();
        }
    }

    private ArrayList<Long> takeSelected() {
        ArrayList<Long> list = new ArrayList<>(selected);
        setEditMode(false);
        return list;
    }

    // region what the main screen calls

    public void setArchiveActionListener(ArchiveActionListener listener) {
        archiveActionListener = listener;
    }

    public void setSelectedCountListener(SelectedCountListener listener) {
        selectedCountListener = listener;
    }

    public boolean isEditMode() {
        return editMode;
    }

    /** Mode 0 leaves edit mode (the picks are dropped), any other value enters it. */
    public void setSelectMode(int mode) {
        setEditMode(mode != 0);
    }

    public void enterSelectMode() {
        setEditMode(true);
    }

    public ArrayList<TLRPC.Dialog2> getDialogs() {
        return shown;
    }

    public boolean isAllSelected() {
        return !shown.isEmpty() && selected.size() >= shown.size();
    }

    public void selectAll() {
        selected.clear();
        for (int a = 0; a < shown.size(); a++) {
            selected.add(shown.get(a).id);
        }
        adapter.notifyDataSetChanged();
        onSelectionChanged();
    }

    public void unselectAll() {
        selected.clear();
        adapter.notifyDataSetChanged();
        onSelectionChanged();
        if (archiveActionListener != null) {
            archiveActionListener.onSelectionCleared();
        }
    }

    /** The select item of the bar: picks all dialogs, or none when all are picked. */
    public void onSelectMenuClick() {
        if (isAllSelected()) {
            unselectAll();
        } else {
            selectAll();
        }
    }

    /** The game tab stays as it is while the page is in edit mode. */
    public boolean isGameTabLocked() {
        return editMode;
    }

    /** The picked dialogs go to the main list (folder 0). */
    public void addSelectedToFolder() {
        getMessagesController().setDialogsFolder(takeSelected(), 0, -1, null, 0);
    }

    public void archiveSelected() {
        actions().archiveSelectedDialogs(1, takeSelected());
    }

    public void deleteSelected() {
        actions().showDeleteDialogs(takeSelected());
    }

    /** The picked dialogs go to the other folder: the archive from the main list, else back. */
    public void moveSelected() {
        getMessagesController().setDialogsFolder(takeSelected(), folderId == 0 ? 1 : 0, -1, null, 0);
    }

    public void markSelectedRead() {
        actions().markDialogsRead(takeSelected(), folderId);
    }

    /** Leaves the picked groups and channels (and deletes the picked private chats), each confirmed. */
    public void forwardSelected() {
        ArrayList<Long> list = takeSelected();
        for (int a = 0; a < list.size(); a++) {
            actions().showDeleteOrLeaveDialog(list.get(a), list.get(a) > 0);
        }
    }

    /** Pins the picks, or unpins them when all are pinned. */
    public void pinSelected() {
        boolean pin = false;
        for (int a = 0; a < selected.size(); a++) {
            TLRPC.Dialog2 dialog = findShown(selected.get(a));
            if (dialog != null && !dialog.pinned) {
                pin = true;
            }
        }
        actions().pinOrUnpinDialogs(pin, takeSelected());
        onPinnedChanged();
    }

    /** Mutes the picks, or unmutes them when all are muted. */
    public void muteSelected() {
        ArrayList<Long> list = takeSelected();
        boolean allMuted = true;
        for (int a = 0; a < list.size(); a++) {
            if (!getMessagesController().isDialogMuted(list.get(a))) {
                allMuted = false;
            }
        }
        if (allMuted) {
            actions().unmuteDialogs(list);
        } else {
            for (int a = 0; a < list.size(); a++) {
                getMessagesController().muteDialog(list.get(a));
            }
        }
    }

    /** Turns the notifications of the picks on again. */
    public void notifySelected() {
        actions().unmuteDialogs(takeSelected());
    }

    /** Clears the history of the picks, after a confirmation. */
    public void openHistory() {
        actions().showClearHistoryConfirm(takeSelected());
    }

    public void sortDialogs() {
        getMessagesController().sortDialogs();
        refreshDialogs(false);
    }

    /** Shows only the unread dialogs, or all again. */
    public void filterDialogs() {
        unreadOnly = !unreadOnly;
        refreshDialogs(false);
    }

    public void closeMenus() {
        setEditMode(false);
    }

    public void scrollToTop() {
        listView.scrollToPosition(0);
    }

    public void onStoryGuideClicked() {
        scrollToTop();
    }

    public void onSearchExpanded(String text) {
        search(text);
    }

    public void onSearchCollapsed() {
        search(null);
    }

    public void search(String text) {
        query = TextUtils.isEmpty(text) ? null : text;
        refreshDialogs(false);
    }

    public void onDialogDismissed() {
        refreshDialogs(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshDialogs(false);
    }

    /** Back leaves edit mode first. */
    @Override
    public boolean onBackPressed() {
        if (editMode) {
            setEditMode(false);
            return false;
        }
        return true;
    }

    // endregion

    // region what the archive screen calls

    /** The dialogs picked, in the order shown. */
    public ArrayList<TLRPC.Dialog2> getSelectedDialogs() {
        ArrayList<TLRPC.Dialog2> list = new ArrayList<>();
        for (int a = 0; a < shown.size(); a++) {
            if (selected.contains(shown.get(a).id)) {
                list.add(shown.get(a));
            }
        }
        return list;
    }

    public void mute() {
        ArrayList<Long> list = takeSelected();
        for (int a = 0; a < list.size(); a++) {
            getMessagesController().muteDialog(list.get(a));
        }
    }

    public void pin() {
        actions().pinDialogs(takeSelected());
        onPinnedChanged();
    }

    public void unpin() {
        actions().unpinDialogs(takeSelected());
        onPinnedChanged();
    }

    /** Opens the chat of the first dialog picked and leaves edit mode. */
    public void openContact() {
        ArrayList<Long> list = takeSelected();
        if (list.isEmpty()) {
            return;
        }
        Bundle args = new Bundle();
        if (list.get(0) > 0) {
            args.putInt("user_id", (int) (long) list.get(0));
        } else {
            args.putInt("chat_id", (int) -list.get(0));
        }
        parentActivity.presentFragment(new ChatActivity(args));
    }

    public void markUnread() {
        actions().markDialogsUnread(takeSelected());
    }

    /** Whether the host's bar lays its title over the list (the host reloads the list when this flips). */
    public boolean isOverlayActive() {
        return overlayActive;
    }

    public void setOverlayActive(boolean active) {
        overlayActive = active;
    }

    private void onPinnedChanged() {
        refreshDialogs(false);
        if (archiveActionListener != null) {
            archiveActionListener.onPinnedChanged(false);
        }
    }

    // endregion

    private class ListAdapter extends RecyclerListView.SelectionAdapter {
        private final Context context;

        ListAdapter(Context context) {
            this.context = context;
        }

        @Override
        public boolean isEnabled(RecyclerView.ViewHolder holder) {
            return true;
        }

        @Override
        public int getItemCount() {
            return shown.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            UserCell cell = new UserCell(context);
            cell.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            return new RecyclerListView.Holder(cell);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            TLRPC.Dialog2 dialog = shown.get(position);
            MessageObject last = getMessagesController().dialogMessage.get(dialog.id);
            UserCell cell = (UserCell) holder.itemView;
            cell.setData(dialog.id, null, null, last != null ? last.messageText : null, !editMode, position != shown.size() - 1);
            if (editMode) {
                cell.setChecked(selected.contains(dialog.id), false);
            }
        }
    }
}
