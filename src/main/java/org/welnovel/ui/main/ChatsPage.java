package org.welnovel.ui.main;

import android.graphics.Color;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.messenger.client.R;
import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.LocaleController;
import org.welnovel.messenger.MessagesController2;
import org.welnovel.messenger.NotificationCenter;
import org.welnovel.messenger.SharedPhotoCell;
import org.welnovel.tgnet.ConnectionsManager;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.ui.ActionBar.AlertDialog2;
import org.welnovel.ui.Adapters.DialogsSearchAdapter;
import org.welnovel.ui.ActionBar.BaseFragment;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.ChatActivity;
import org.welnovel.ui.Cells.NetworkDisableCell;
import org.welnovel.ui.networkDetect.NetworkDiagnosisFragment;
import org.welnovel.ui.UserInfoFragment;
import org.welnovel.ui.components.LayoutHelper;
import org.welnovel.ui.components.common.RecyclerListView;
import org.welnovel.ui.fragments.DialogAdapter;
import org.welnovel.ui.main.operatePopupWindow.DialogOperatePopupWindow;
import org.welnovel.ui.ptactivities.ArchivedDialogsActivity;
import org.welnovel.ui.ptactivities.MainActivity_V2;

/**
 * Main-tab page listing the dialogs of one folder (0 the chats tab, 1 the archive screen). A tap
 * opens the chat; a long press, or the host's select item, starts select mode, in which taps tick
 * dialogs and the host's menu acts on the ticked ones (delete, archive, pin, mute, read state...).
 * The page reports its state to the host through ArchiveActionListener (which menus apply to the
 * selection, the unread total, the scroll position) and the ticked count through
 * SelectedCountListener. The host's search text filters the list by dialog name.
 */
public class ChatsPage extends MainPage {

    private final int folderId;

    private RecyclerListView listView;
    private LinearLayoutManager layoutManager;
    private DialogAdapter adapter;

    /** Ids of the ticked dialogs; the adapter shows their check marks from this list. */
    private final ArrayList<Long> selectedIds = new ArrayList<>();
    private int selectMode;

    private RecyclerListView searchListView;
    private DialogsSearchAdapter searchAdapter;
    private boolean searching;
    private boolean overlayActive;
    private AlertDialog2 optionsDialog;

    private SelectedCountListener selectedCountListener;
    private NetworkDisableCell networkBanner;
    private boolean networkBannerClosed;
    private ArchiveActionListener archiveActionListener;

    public ChatsPage(MainActivity_V2 activity, int folderId) {
        super(activity);
        this.folderId = folderId;

        setClipToPadding(false);
        if (activity.getMainActionBar() != null) {
            setPadding(0, activity.getMainActionBar().getBarHeight(), 0, 0);
        }

        listView = new RecyclerListView(getContext());
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        listView.setLayoutManager(layoutManager);
        listView.setVerticalScrollBarEnabled(true);
        adapter = new DialogAdapter(activity, getContext(), folderId, selectedIds);
        listView.setAdapter(adapter);
        setBackgroundColor(Theme2.getColor("global_window_background"));
        addView(listView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));
        if (folderId == 0) {
            // Over the chats while the server cannot be reached: a tap opens the network check, its close hides it.
            networkBanner = new NetworkDisableCell(getContext());
            networkBanner.setOnClickListener(v -> parentActivity.presentFragment(new NetworkDiagnosisFragment()));
            networkBanner.setOnCloseClickListener(() -> {
                networkBannerClosed = true;
                updateNetworkBanner();
                return kotlin.Unit.INSTANCE;
            });
            addView(networkBanner, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, 44, Gravity.TOP));
            updateNetworkBanner();
        }

        searchListView = new RecyclerListView(getContext());
        searchListView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        searchAdapter = new DialogsSearchAdapter(getContext(), 0, 0, false, false);
        searchListView.setAdapter(searchAdapter);
        searchListView.setVisibility(View.GONE);
        searchListView.setOnItemClickListener(this::onSearchItemClick);
        addView(searchListView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));

        listView.setOnItemClickListener(this::onItemClick);
        listView.setOnItemLongClickListener(this::onItemLongClick);
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int first = layoutManager.findFirstVisibleItemPosition();
                if (archiveActionListener != null) {
                    archiveActionListener.onFirstVisibleItemChanged(first);
                    archiveActionListener.onScrolled(selectedIds.size(), recyclerView);
                }
            }
        });
    }

    /** The banner shows while the account waits for the network, unless closed since it last came up. */
    private void updateNetworkBanner() {
        if (networkBanner == null) {
            return;
        }
        boolean offline = parentActivity.getConnectionsManager().getConnectionState() == ConnectionsManager.ConnectionStateWaitingForNetwork;
        if (!offline) {
            networkBannerClosed = false;
        }
        boolean show = offline && !networkBannerClosed;
        networkBanner.setVisibility(show ? View.VISIBLE : View.GONE);
        ((LayoutParams) listView.getLayoutParams()).topMargin = show ? AndroidUtilities.dp(44) : 0;
        listView.requestLayout();
    }

    // region listeners

    public interface SelectedCountListener {
        void onSelectedCountChanged(int count);
    }

    /** What the page tells its host; every call has an empty default, a host takes what it shows. */
    public interface ArchiveActionListener {
        /** The list was reloaded and shows count dialogs. */
        default void onDataSetChanged(int count) {
        }

        /** Select mode started or ended (isEditMode tells which). */
        default void onEditModeChanged() {
        }

        /** The ticks were all taken off. */
        default void onSelectionCleared() {
        }

        /** The pinned dialogs changed (isRearrange: only their order). */
        default void onPinnedChanged(boolean isRearrange) {
        }

        /** The archive entry of the chats tab was pinned to the list (true) or taken off it (false). */
        default void onArchiveVisibilityChanged(boolean pinned) {
        }

        /** Cached media of the ticked dialogs can be cleared. */
        default void onShowClearCache() {
        }

        /** Exactly one user dialog is ticked, so its contact can be opened. */
        default void onContactMenuChanged(boolean show) {
        }

        /** Whether the ticked dialogs can leave the archive (then they are not shared from here). */
        default void onShareMenuChanged(boolean canUnarchive) {
        }

        /** Whether the ticked dialogs are archived ones (they are not forwarded from here). */
        default void onForwardMenuChanged(boolean isArchive) {
        }

        /** Whether every ticked dialog is read (then it can be marked unread). */
        default void onReadMenuChanged(boolean read) {
        }

        /** The unread total of the listed dialogs. */
        default void onUnreadCountChanged(int count) {
        }

        default void onFirstVisibleItemChanged(int firstVisibleItem) {
        }

        default void onScrolled(int selectedCount, @Nullable RecyclerView listView) {
        }

        /**
         * The ticks changed: how many, whether they can leave the archive and whether some ticked
         * dialog is not muted.
         */
        default void onSelectionChanged(int selectedCount, boolean canUnarchive, boolean hasUnmutedSelectedDialogs) {
        }

        /** Whether a ticked dialog has a reminder set, and whether it can be dismissed. */
        default void onReminderMenuChanged(boolean hasReminder, boolean hasDismiss) {
        }

        /** Whether the ticked dialogs can be muted (some is not muted yet). */
        default void onMuteMenuChanged(boolean canMute) {
        }

        /** Whether the ticked dialogs can be pinned (some is not pinned yet), and how many are ticked. */
        default void onPinMenuChanged(boolean canPin, int selectedCount) {
        }
    }

    public void setSelectedCountListener(SelectedCountListener listener) {
        selectedCountListener = listener;
    }

    public void setArchiveActionListener(ArchiveActionListener listener) {
        archiveActionListener = listener;
    }

    // endregion

    // region lifecycle

    @Override
    public void registerObservers() {
        NotificationCenter center = parentActivity.getNotificationCenter();
        center.addObserver(this, NotificationCenter.dialogsNeedReload);
        center.addObserver(this, NotificationCenter.updateInterfaces);
        center.addObserver(this, NotificationCenter.dialogsUnreadCounterChanged);
        center.addObserver(this, NotificationCenter.messagesRead);
        center.addObserver(this, NotificationCenter.messagesDeleted);
        center.addObserver(this, NotificationCenter.chatHistoryStatusChanged);
        center.addObserver(this, NotificationCenter.didUpdateConnectionState);
    }

    @Override
    public void unregisterObservers() {
        NotificationCenter center = parentActivity.getNotificationCenter();
        center.removeObserver(this, NotificationCenter.dialogsNeedReload);
        center.removeObserver(this, NotificationCenter.updateInterfaces);
        center.removeObserver(this, NotificationCenter.dialogsUnreadCounterChanged);
        center.removeObserver(this, NotificationCenter.messagesRead);
        center.removeObserver(this, NotificationCenter.messagesDeleted);
        center.removeObserver(this, NotificationCenter.chatHistoryStatusChanged);
        center.removeObserver(this, NotificationCenter.didUpdateConnectionState);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        refreshDialogs(false);
    }

    /**
     * The page also listens only while it is on screen: the pager takes pages far from the current
     * one off, and the archive screen drops its page with its view. Back on screen it catches up.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerObservers();
        refreshDialogs(false);
        updateNetworkBanner();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unregisterObservers();
    }

    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        if (id == NotificationCenter.dialogsNeedReload || id == NotificationCenter.messagesDeleted) {
            // Ticks of dialogs that are gone are dropped.
            ArrayList<TLRPC.Dialog2> dialogs = getMessagesController().getDialogs(folderId);
            for (int a = selectedIds.size() - 1; a >= 0; a--) {
                if (findDialog(dialogs, selectedIds.get(a)) == null) {
                    selectedIds.remove(a);
                }
            }
            refreshDialogs(false);
            if (isEditMode()) {
                onSelectionUpdated();
            }
        } else if (id == NotificationCenter.didUpdateConnectionState) {
            updateNetworkBanner();
        } else if (id == NotificationCenter.chatHistoryStatusChanged && folderId == 0) {
            // The archive row's menu switches the chat history service (the menu shows its state).
            SharedPreferences preferences = parentActivity.getSettings().getPreferences();
            preferences.edit().putBoolean("chatHistoryVisible", !preferences.getBoolean("chatHistoryVisible", true)).apply();
        } else if (id == NotificationCenter.updateInterfaces || id == NotificationCenter.dialogsUnreadCounterChanged
                || id == NotificationCenter.messagesRead) {
            adapter.notifyDataSetChanged();
            notifyUnreadCount();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshDialogs(false);
    }

    public void onDialogDismissed() {
        adapter.notifyDataSetChanged();
    }

    /** Back leaves search, then select mode; true when the page had neither open. */
    @Override
    public boolean onBackPressed() {
        if (parentActivity.handlesBackPress()) {
            return false;
        }
        if (isEditMode()) {
            setSelectMode(0);
            return false;
        }
        if (searching) {
            onSearchCollapsed();
            return false;
        }
        return true;
    }

    // endregion

    // region list

    private MessagesController2 getMessagesController() {
        return parentActivity.getMessagesController();
    }

    private static TLRPC.Dialog2 findDialog(ArrayList<TLRPC.Dialog2> dialogs, long id) {
        for (int a = 0; a < dialogs.size(); a++) {
            if (dialogs.get(a).id == id) {
                return dialogs.get(a);
            }
        }
        return null;
    }

    /** The dialogs of this page's folder, as the list shows them. */
    public ArrayList<TLRPC.Dialog2> getDialogs() {
        return getMessagesController().getDialogs(folderId);
    }

    /** The ticked dialogs that are still in this folder. */
    public ArrayList<TLRPC.Dialog2> getSelectedDialogs() {
        ArrayList<TLRPC.Dialog2> dialogs = getMessagesController().getDialogs(folderId);
        ArrayList<TLRPC.Dialog2> result = new ArrayList<>();
        for (int a = 0; a < selectedIds.size(); a++) {
            TLRPC.Dialog2 dialog = findDialog(dialogs, selectedIds.get(a));
            if (dialog != null) {
                result.add(dialog);
            }
        }
        return result;
    }

    /**
     * Shows the dialogs again. With force, or when none are known and none are loading yet, the
     * folder's dialogs are loaded. The host is told when the list is empty.
     */
    public void refreshDialogs(boolean force) {
        MessagesController2 controller = getMessagesController();
        ArrayList<TLRPC.Dialog2> dialogs = controller.getDialogs(folderId);
        if (force || (dialogs.isEmpty() && !controller.getLoadingDialogs().get(folderId)
                && !controller.getDialogsEndReached().get(folderId))) {
            controller.loadDialogs(folderId);
        }
        adapter.notifyDataSetChanged();
        int count = getDialogs().size();
        if (archiveActionListener != null) {
            archiveActionListener.onDataSetChanged(count);
        }
        notifyUnreadCount();
        if (count == 0) {
            parentActivity.onPrimaryTabEmpty();
        }
    }

    private void notifyUnreadCount() {
        if (archiveActionListener == null) {
            return;
        }
        int unread = 0;
        ArrayList<TLRPC.Dialog2> dialogs = getMessagesController().getDialogs(folderId);
        for (int a = 0; a < dialogs.size(); a++) {
            TLRPC.Dialog2 dialog = dialogs.get(a);
            if (getMessagesController().isDialogMuted(dialog.id)) {
                continue;
            }
            unread += dialog.unread_count;
        }
        archiveActionListener.onUnreadCountChanged(unread);
    }

    public void scrollToTop() {
        listView.scrollToPosition(0);
    }

    /** The story guide was accepted: the list goes back to its top, where the stories show. */
    public void onStoryGuideClicked() {
        scrollToTop();
    }

    public boolean isOverlayActive() {
        return overlayActive;
    }

    public void setOverlayActive(boolean active) {
        overlayActive = active;
    }

    /** The host keeps its game tab as it is while dialogs are being ticked. */
    public boolean isGameTabLocked() {
        return isEditMode();
    }

    public void closeMenus() {
        if (optionsDialog != null && optionsDialog.isShowing()) {
            optionsDialog.dismiss();
        }
        optionsDialog = null;
    }

    private void onItemClick(View view, int position) {
        Object item = adapter.getItem(position);
        if (!(item instanceof TLRPC.Dialog2)) {
            return;
        }
        TLRPC.Dialog2 dialog = (TLRPC.Dialog2) item;
        if (isEditMode()) {
            toggleSelected(dialog);
            return;
        }
        if (dialog instanceof TLRPC.TLEmptyItem) {
            parentActivity.presentFragment(new ArchivedDialogsActivity());
            return;
        }
        openChat(dialog);
    }

    private boolean onItemLongClick(View view, int position) {
        Object item = adapter.getItem(position);
        if (!(item instanceof TLRPC.Dialog2) || item instanceof TLRPC.TLSecretChat || item instanceof TLRPC.TLEmptyItem && isEditMode()) {
            return false;
        }
        if (!isEditMode()) {
            parentActivity.getDialogHandler().setListener(dialogActions);
            // Outside selection the dialog's own menu opens (pin, mute, read, delete, archive ...).
            DialogOperatePopupWindow popup = new DialogOperatePopupWindow(getContext());
            popup.setParentFragment(parentActivity);
            popup.updateDialog((TLRPC.Dialog2) item);
            parentActivity.showDialog(popup);
            return true;
        }
        toggleSelected((TLRPC.Dialog2) item);
        return true;
    }

    /** What the dialog menu's actions tell the list: a confirmed delete deletes the dialogs on the server. */
    private final SharedPhotoCell dialogActions = new SharedPhotoCell() {
        @Override
        public void onDeleteConfirmed(ArrayList<Long> dialogIds, ArrayList<TLRPC.DialogAd> dialogAds, boolean deleteBoth) {
            for (int a = 0; a < dialogIds.size(); a++) {
                getMessagesController().deleteDialog(dialogIds.get(a), 0, deleteBoth);
            }
            parentActivity.getDialogHandler().onDialogsDeleted(dialogIds, dialogAds, deleteBoth);
        }

        @Override
        public void onDialogsDeleted(ArrayList<Long> dialogIds, ArrayList<TLRPC.DialogAd> dialogAds, boolean deleteBoth) {
            refreshDialogs(false);
        }

        @Override
        public void onDataChanged() {
            refreshDialogs(false);
        }

        @Override
        public void onItemDeleted() {
            refreshDialogs(false);
        }

        @Override
        public void onCancelled() {
        }

        @Override
        public void onHistoryCleared() {
        }

        @Override
        public void onDeleteBothSidesChanged(boolean deleteBoth) {
        }
    };

    private void openChat(TLRPC.Dialog2 dialog) {
        int lowerId = (int) dialog.id;
        Bundle args = new Bundle();
        if (lowerId > 0) {
            args.putInt("user_id", lowerId);
        } else if (lowerId < 0) {
            args.putInt("chat_id", -lowerId);
        } else {
            return;
        }
        BaseFragment last = parentActivity.getParentLayout().getLastFragment();
        if (last != null && getMessagesController().checkCanOpenChat(args, last)) {
            parentActivity.presentFragment(new ChatActivity(args));
        }
    }

    // endregion

    // region search

    /** Search started: the results list (users and chats by name) takes the page's place. */
    public void onSearchExpanded(@Nullable String query) {
        searching = true;
        search(query);
    }

    public void onSearchCollapsed() {
        searching = false;
        searchAdapter.search(null);
        searchListView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    /** The host's search text: a non-empty one shows its results instead of the dialogs. */
    public void search(String query) {
        searchAdapter.search(query);
        boolean showResults = searching && !TextUtils.isEmpty(query);
        searchListView.setVisibility(showResults ? View.VISIBLE : View.GONE);
        listView.setVisibility(showResults ? View.GONE : View.VISIBLE);
    }

    private void onSearchItemClick(View view, int position) {
        Object item = searchAdapter.getItem(position);
        Bundle args = new Bundle();
        if (item instanceof TLRPC.User) {
            args.putInt("user_id", ((TLRPC.User) item).id);
        } else if (item instanceof TLRPC.Chat) {
            args.putInt("chat_id", ((TLRPC.Chat) item).id);
        } else {
            return;
        }
        BaseFragment last = parentActivity.getParentLayout().getLastFragment();
        if (last != null && getMessagesController().checkCanOpenChat(args, last)) {
            parentActivity.presentFragment(new ChatActivity(args));
        }
    }

    // endregion

    // region select mode

    public boolean isEditMode() {
        return selectMode != 0;
    }

    /** 0 ends select mode (the ticks are cleared); any other value starts it. */
    public void setSelectMode(int mode) {
        boolean wasEditing = isEditMode();
        selectMode = mode;
        if (mode == 0) {
            selectedIds.clear();
        }
        getMessagesController().setSelectionMode(mode != 0);
        adapter.setSelectMode(mode == 0 ? 0 : DialogAdapter.TYPE_SEARCH);
        if (wasEditing != isEditMode() && archiveActionListener != null) {
            archiveActionListener.onEditModeChanged();
        }
    }

    public void enterSelectMode() {
        if (!isEditMode()) {
            setSelectMode(1);
        }
    }

    /** The host's select item: starts select mode, or ends it when on. */
    public void onSelectMenuClick() {
        setSelectMode(isEditMode() ? 0 : 1);
    }

    private boolean isSelectable(TLRPC.Dialog2 dialog) {
        return !(dialog instanceof TLRPC.TLSecretChat) && !(dialog instanceof TLRPC.TLEmptyItem);
    }

    private void toggleSelected(TLRPC.Dialog2 dialog) {
        if (!isSelectable(dialog)) {
            return;
        }
        if (selectedIds.contains(dialog.id)) {
            selectedIds.remove(Long.valueOf(dialog.id));
        } else {
            selectedIds.add(dialog.id);
        }
        adapter.notifyDataSetChanged();
        onSelectionUpdated();
    }

    public boolean isAllSelected() {
        int total = 0;
        ArrayList<TLRPC.Dialog2> dialogs = getDialogs();
        for (int a = 0; a < dialogs.size(); a++) {
            if (isSelectable(dialogs.get(a))) {
                total++;
            }
        }
        return total > 0 && selectedIds.size() >= total;
    }

    public void selectAll() {
        ArrayList<TLRPC.Dialog2> dialogs = getDialogs();
        for (int a = 0; a < dialogs.size(); a++) {
            TLRPC.Dialog2 dialog = dialogs.get(a);
            if (isSelectable(dialog) && !selectedIds.contains(dialog.id)) {
                selectedIds.add(dialog.id);
            }
        }
        adapter.notifyDataSetChanged();
        onSelectionUpdated();
    }

    public void unselectAll() {
        selectedIds.clear();
        adapter.notifyDataSetChanged();
        if (archiveActionListener != null) {
            archiveActionListener.onSelectionCleared();
        }
        onSelectionUpdated();
    }

    /** Tells the host the ticked count and which menus apply to the ticked dialogs. */
    private void onSelectionUpdated() {
        ArrayList<TLRPC.Dialog2> selected = getSelectedDialogs();
        int count = selected.size();
        if (selectedCountListener != null) {
            selectedCountListener.onSelectedCountChanged(count);
        }
        if (archiveActionListener == null) {
            return;
        }
        boolean canUnarchive = folderId != 0;
        boolean hasUnmuted = false;
        boolean canPin = false;
        boolean allRead = count > 0;
        for (int a = 0; a < count; a++) {
            TLRPC.Dialog2 dialog = selected.get(a);
            if (!getMessagesController().isDialogMuted(dialog.id)) {
                hasUnmuted = true;
            }
            if (!dialog.pinned) {
                canPin = true;
            }
            if (dialog.unread_count > 0 || dialog.unread_mark) {
                allRead = false;
            }
        }
        archiveActionListener.onSelectionChanged(count, canUnarchive, hasUnmuted);
        if (count > 0) {
            archiveActionListener.onShowClearCache();
        }
        archiveActionListener.onContactMenuChanged(count == 1 && (int) selected.get(0).id > 0);
        archiveActionListener.onShareMenuChanged(canUnarchive);
        archiveActionListener.onForwardMenuChanged(folderId != 0);
        archiveActionListener.onReadMenuChanged(allRead);
        archiveActionListener.onReminderMenuChanged(false, false);
        archiveActionListener.onMuteMenuChanged(hasUnmuted);
        archiveActionListener.onPinMenuChanged(canPin, count);
    }

    // endregion

    // region actions on the ticked dialogs

    private ArrayList<Long> getSelectedIds() {
        ArrayList<TLRPC.Dialog2> selected = getSelectedDialogs();
        ArrayList<Long> ids = new ArrayList<>(selected.size());
        for (int a = 0; a < selected.size(); a++) {
            ids.add(selected.get(a).id);
        }
        return ids;
    }

    private void moveToFolder(int targetFolder) {
        ArrayList<Long> ids = getSelectedIds();
        if (ids.isEmpty()) {
            return;
        }
        ArrayList<TLRPC.InputPeer> peers = new ArrayList<>(ids.size());
        for (int a = 0; a < ids.size(); a++) {
            peers.add(getMessagesController().getInputPeer((long) ids.get(a)));
        }
        getMessagesController().setDialogsFolder(ids, targetFolder, -1, peers, 0);
        setSelectMode(0);
    }

    /** Moves the ticked dialogs into the archive. */
    public void archiveSelected() {
        moveToFolder(1);
    }

    /** Moves the ticked dialogs to the other list: out of the archive, or into it. */
    public void moveSelected() {
        moveToFolder(folderId == 0 ? 1 : 0);
    }

    /** Puts the ticked dialogs into a folder: from the chats tab the archive, from the archive the chats tab. */
    public void addSelectedToFolder() {
        moveSelected();
    }

    /** Asks, then deletes the ticked dialogs. */
    public void deleteSelected() {
        ArrayList<Long> ids = getSelectedIds();
        if (ids.isEmpty()) {
            return;
        }
        AlertDialog2.AlertDialogBuilder builder = new AlertDialog2.AlertDialogBuilder(getContext());
        builder.setMessage(LocaleController.getString("AreYouSureDeleteFewChats", R.string.AreYouSureDeleteFewChats));
        SpannableStringBuilder delete = new SpannableStringBuilder(LocaleController.getString("Delete", R.string.Delete));
        delete.setSpan(new ForegroundColorSpan(Color.RED), 0, delete.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setPositiveButton(delete, (dialog, which) -> {
            for (int a = 0; a < ids.size(); a++) {
                getMessagesController().deleteDialog(ids.get(a), 0);
            }
            setSelectMode(0);
        });
        builder.setNegativeButton(LocaleController.getString("Cancel", R.string.Cancel), null);
        optionsDialog = builder.create();
        parentActivity.showDialog(optionsDialog);
    }

    /** Asks, then clears the history of the ticked dialogs (the dialogs stay). */
    public void openHistory() {
        ArrayList<Long> ids = getSelectedIds();
        if (ids.isEmpty()) {
            return;
        }
        AlertDialog2.AlertDialogBuilder builder = new AlertDialog2.AlertDialogBuilder(getContext());
        builder.setMessage(LocaleController.getString("AreYouSureClearHistory", R.string.AreYouSureClearHistory));
        builder.setPositiveButton(LocaleController.getString("ClearHistory", R.string.ClearHistory), (dialog, which) -> {
            for (int a = 0; a < ids.size(); a++) {
                getMessagesController().deleteDialog(ids.get(a), 1);
            }
            setSelectMode(0);
        });
        builder.setNegativeButton(LocaleController.getString("Cancel", R.string.Cancel), null);
        optionsDialog = builder.create();
        parentActivity.showDialog(optionsDialog);
    }

    public void markSelectedRead() {
        ArrayList<TLRPC.Dialog2> selected = getSelectedDialogs();
        for (int a = 0; a < selected.size(); a++) {
            TLRPC.Dialog2 dialog = selected.get(a);
            getMessagesController().updateDialogReadState(dialog.id, dialog.top_message, dialog.top_message, 0, false, false, 0, true);
        }
        setSelectMode(0);
    }

    public void markUnread() {
        ArrayList<TLRPC.Dialog2> selected = getSelectedDialogs();
        for (int a = 0; a < selected.size(); a++) {
            TLRPC.Dialog2 dialog = selected.get(a);
            getMessagesController().markDialogAsUnread(dialog.id, getMessagesController().getInputPeer(dialog.id), 0);
        }
        setSelectMode(0);
    }

    /** Pins the ticked dialogs, or unpins them when all are pinned already. */
    public void pinSelected() {
        ArrayList<TLRPC.Dialog2> selected = getSelectedDialogs();
        boolean pin = false;
        for (int a = 0; a < selected.size(); a++) {
            if (!selected.get(a).pinned) {
                pin = true;
                break;
            }
        }
        setPinned(selected, pin);
    }

    public void pin() {
        setPinned(getSelectedDialogs(), true);
    }

    public void unpin() {
        setPinned(getSelectedDialogs(), false);
    }

    private void setPinned(ArrayList<TLRPC.Dialog2> selected, boolean pin) {
        if (selected.isEmpty()) {
            return;
        }
        for (int a = 0; a < selected.size(); a++) {
            TLRPC.Dialog2 dialog = selected.get(a);
            getMessagesController().pinDialog(dialog.id, pin, getMessagesController().getInputPeer(dialog.id), 0);
        }
        if (archiveActionListener != null) {
            archiveActionListener.onPinnedChanged(false);
        }
        setSelectMode(0);
    }

    /** Mutes the ticked dialogs, or unmutes them when all are muted already. */
    public void muteSelected() {
        ArrayList<TLRPC.Dialog2> selected = getSelectedDialogs();
        boolean mute = false;
        for (int a = 0; a < selected.size(); a++) {
            if (!getMessagesController().isDialogMuted(selected.get(a).id)) {
                mute = true;
                break;
            }
        }
        setMuted(selected, mute);
    }

    public void mute() {
        setMuted(getSelectedDialogs(), true);
    }

    private void setMuted(ArrayList<TLRPC.Dialog2> selected, boolean mute) {
        if (selected.isEmpty()) {
            return;
        }
        for (int a = 0; a < selected.size(); a++) {
            long id = selected.get(a).id;
            if (mute) {
                getMessagesController().muteDialog(id);
            } else {
                getMessagesController().unmuteDialog(id);
            }
        }
        setSelectMode(0);
    }

    /**
     * With ticked dialogs their notifications are turned on again. Without, the archive entry of the
     * chats tab is pinned to the list or taken off it (the account keeps the choice), and the host is
     * told which.
     */
    public void notifySelected() {
        ArrayList<TLRPC.Dialog2> selected = getSelectedDialogs();
        if (!selected.isEmpty()) {
            setMuted(selected, false);
            return;
        }
        boolean pinned = !parentActivity.getAccountConfig().isArchivePinned();
        parentActivity.getAccountConfig().setArchivePinned(pinned);
        adapter.notifyDataSetChanged();
        if (archiveActionListener != null) {
            archiveActionListener.onArchiveVisibilityChanged(pinned);
        }
    }

    /** Opens the chat of the first ticked dialog (select mode ends), to pass messages on from there. */
    public void forwardSelected() {
        ArrayList<TLRPC.Dialog2> selected = getSelectedDialogs();
        if (selected.isEmpty()) {
            return;
        }
        setSelectMode(0);
        openChat(selected.get(0));
    }

    /** Opens the profile of the one ticked user dialog. */
    public void openContact() {
        ArrayList<TLRPC.Dialog2> selected = getSelectedDialogs();
        if (selected.size() != 1 || (int) selected.get(0).id <= 0) {
            return;
        }
        Bundle args = new Bundle();
        args.putInt("user_id", (int) selected.get(0).id);
        setSelectMode(0);
        parentActivity.presentFragment(new UserInfoFragment(args));
    }

    // endregion

    // region order and filter

    /** Sorts the list again: pinned dialogs first, then by the last message. */
    public void sortDialogs() {
        getMessagesController().sortDialogs();
        adapter.notifyDataSetChanged();
    }

    /** Moves the list to the next unread dialog below the first shown one (round to the top). */
    public void filterDialogs() {
        int count = adapter.getItemCount();
        if (count == 0) {
            return;
        }
        int start = Math.max(layoutManager.findFirstVisibleItemPosition(), -1);
        for (int a = 1; a <= count; a++) {
            int position = (start + a) % count;
            Object item = adapter.getItem(position);
            if (item instanceof TLRPC.Dialog2) {
                TLRPC.Dialog2 dialog = (TLRPC.Dialog2) item;
                if (dialog.unread_count > 0 || dialog.unread_mark) {
                    layoutManager.scrollToPositionWithOffset(position, 0);
                    return;
                }
            }
        }
    }

    // endregion
}
