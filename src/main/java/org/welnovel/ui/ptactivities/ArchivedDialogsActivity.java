/*
 * Shows the archived-chats screen as a fragment: a ChatsPage list fills a frame, with the action
 * bar stacked on it and a bottom selection bar beneath. createView must run its steps in order:
 * save the context, build the action bar, build the layout and page, attach the page callbacks,
 * then load dialogs. Action-bar search and menu clicks are forwarded to the page. The page reports
 * edit mode, selection and per-dialog state back through listeners, which show, hide, enable or
 * disable menu items and the bottom bar. Notification observers registered on create close the
 * screen or reload the list until the fragment is destroyed.
 */
package org.welnovel.ui.ptactivities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;


import java.util.ArrayList;

import app.messenger.client.R;
import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.NotificationCenter;
import org.welnovel.messenger.LocaleController;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.ui.ActionBar.ActionBar;
import org.welnovel.ui.ActionBar.ActionBarMenuItem;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.ActionBar.builder.ActionBarBuilder;
import org.welnovel.ui.components.LayoutHelper;
import org.welnovel.ui.main.ChatsPage;
import org.welnovel.ui.miniProgram.MiniProgramUtils;

public class ArchivedDialogsActivity extends MainActivity_V2 implements NotificationCenter.NotificationCenterDelegate {

    /** 管理布局 */
    private RelativeLayout deleteBar;

    /** 选中数 */
    private TextView selectedCountView;

    /** 选择所有 */
    private TextView selectAllButton;

    /**
     * Same frame object as fragmentView once createMainLayout runs; createView returns it as the
     * screen's root view.
     */
    private FrameLayout rootLayout2;

    /**
     * The dialog list itself, a ChatsPage added to the frame as a view; most handlers below
     * null-check it before delegating to it.
     */
    private ChatsPage dialogsAdapter;

    /**
     * Saved at the start of createView because setupActionBar and createMainLayout read it instead
     * of taking a parameter.
     */
    private Context context2;

    private FragmentManager fragmentManager;

    /** 会话类型 */
    private int dialogsType = 1;
    private static String TAG2="ArchivedDialogsActivity";
    /**
     * Builds the page with mode 1 and wires its selection count to the bottom bar's count label
     * and select-all label.
     */
    private void setupDialogsAdapter(){
        dialogsAdapter = null;
        dialogsAdapter = new ChatsPage(this, 1);
        dialogsAdapter.setSelectedCountListener(new ChatsPage.SelectedCountListener() {
            @Override
            public void onSelectedCountChanged(int selectedSize) {
                // The label flips on whether every dialog in the page is selected.
                selectedCountView.setText(String.format(
                        LocaleController.getString("SelectedTitle", R.string.SelectedTitle),
                        selectedSize));
                if (!dialogsAdapter.isAllSelected()) {
                    if (selectAllButton != null && dialogsAdapter != null)
                        selectAllButton.setText(LocaleController.getString("SelectAll", R.string.SelectAll));
                } else {
                    if (selectAllButton != null && dialogsAdapter != null)
                        selectAllButton.setText(LocaleController.getString("UnSelectAll", R.string.UnSelectAll));
                }
            }
        });

        // The listener is attached before onCreate, so the page already has it in place when it
        // starts.
        dialogsAdapter.onCreate();
    }

    /**
     * Binds the inflated bottom bar, which starts hidden and is shown only when the page enters
     * edit mode; its delete button is hidden, so only the count and the select-all toggle remain.
     */
    private void setupDeleteBar(View rootLayout){
        deleteBar = rootLayout.findViewById(R.id.layoutDeleteContact);
        deleteBar.setVisibility(View.GONE);
        deleteBar.setBackgroundColor(Theme2.getColor("bottomBarDefault"));

        selectedCountView = deleteBar.findViewById(R.id.tvSelected);
        ((TextView) deleteBar.findViewById(R.id.tvDelete)).setVisibility(View.GONE);
        selectAllButton = ((TextView) deleteBar.findViewById(R.id.tvSelectAll));
        selectAllButton.setText(LocaleController.getString("SelectAll", R.string.SelectAll));
        selectAllButton.setTextColor(Theme2.getColor("actionBarDefaultIcon"));
        selectAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialogsAdapter != null) {
                    ArrayList<TLRPC.Dialog2> selectedDialogs = dialogsAdapter.getSelectedDialogs();
                    // The toggle does nothing until at least one dialog is selected, so it only
                    // acts after edit mode has begun. Example: with 3 of 10 selected,
                    // isAllSelected is false, so all 10 get selected and the label switches to the
                    // unselect text; a second tap clears all and restores the select text.
                    if (selectedDialogs == null || selectedDialogs.isEmpty())
                        return;
                    if(dialogsAdapter.isAllSelected()) {
                        selectAllButton.setText(LocaleController.getString("SelectAll", R.string.SelectAll));
                        dialogsAdapter.unselectAll();
                    }else{
                        selectAllButton.setText(LocaleController.getString("UnSelectAll", R.string.UnSelectAll));
                        dialogsAdapter.selectAll();
                    }
                }
            }
        });
    }

    /**
     * Must run before createMainLayout, which adds actionBar to the container and relies on
     * initActionBar having made it.
     */
    private void setupActionBar(){
        // Besides setting up the action bar, this makes the page-level search delegate and menu
        // listener below attach to that new bar.
        super.initActionBar(context2);
        actionBar.setSearchDelegate(new ActionBarMenuItem.ActionBarMenuItemDelegate() {
            @Override
            public void onSearchExpand() {
                return;
            }

            @Override
            public void onSearchCollapse() {
                // Collapsing clears the field, so the next expansion starts with no leftover
                // query.
                actionBar.setSearchFieldText("");
            }

            @Override
            public void onSearchModeEnded() {
                // inBackground is set back to false here and true in onSearchModeStarted, marking
                // the span when search mode covers the screen; menus are rebuilt on both edges.
                inBackground = false;
                if (dialogsAdapter != null) {
                    dialogsAdapter.onSearchCollapsed();
                }
                updateMenus();
            }

            @Override
            public void onSearchModeStarted() {
                inBackground = true;
                if (dialogsAdapter != null) {
                    dialogsAdapter.onSearchExpanded(null);
                }
                updateMenuWithReason(1);
            }

            @Override
            public void onTextChanged(EditText view) {
                // Every text change, including an empty string after clearing, is forwarded to the
                // page as a new search.
                String text = view.getText().toString();
                if(dialogsAdapter != null) {
                    dialogsAdapter.search(text);
                }
            }
        });

        actionBar.setActionBarColor(Theme2.ACTION_BAR_BACKGROUND);
        actionBar.setActionBarMenuListener(new ActionBar.ActionBarMenuListener() {
            @Override
            public void onMenuItemClick(int id) {
                // Each menu id maps to one page call; with no page every click is ignored.
                if (dialogsAdapter == null) {
                    return;
                }
                // Id -1 acts as back: in edit mode it leaves edit mode through setSelectMode(0),
                // otherwise it closes the fragment.
                if (id == -1) {
                    if (dialogsAdapter.isEditMode()) {
                        dialogsAdapter.setSelectMode(0);
                    } else {
                        finishFragment();
                    }
                }else if (id == readMenuId) {
                    dialogsAdapter.markSelectedRead();
                } else if (id == clearCacheMenuId) {
                    dialogsAdapter.openHistory();
                } else if (id == muteMenuId) {
                    dialogsAdapter.mute();
                } else if (id == unmuteMenuId) {
                    dialogsAdapter.notifySelected();
                } else if (id == pinMenuId) {
                    dialogsAdapter.pin();
                } else if (id == unpinMenuId) {
                    dialogsAdapter.unpin();
                } else if (id == hideMenuId) {
                    dialogsAdapter.moveSelected();
                } else if (id == forwardMenuId) {
                    dialogsAdapter.forwardSelected();
                } else if (id == contactMenuId) {
                    dialogsAdapter.openContact();
                } else if (id == markReadMenuId) {
                    dialogsAdapter.markSelectedRead();
                } else if (id == markUnreadMenuId) {
                    dialogsAdapter.markUnread();
                } else if (id == reminderMenuId) {
                    dialogsAdapter.muteSelected();
                } else if (id == dismissMenuId) {
                    dialogsAdapter.muteSelected();
                }
            }
        });

        actionBar.setTitle(LocaleController.getString("ArchivedChats", R.string.ArchivedChats));

        // Resets the builder to the screen's initial menu: the delete and read items are shown and
        // the share item is hidden.
        ActionBarBuilder builder = actionBarBuilder;
        if (builder != null) {
            builder.reset();
            ArrayList<Integer> list = new ArrayList<>();
            list.add(deleteMenuId);
            list.add(readMenuId);
            builder.showMenuItems(list,false);
            builder.showItem(shareMenuId,false);
        }

        actionBar.setOverlayListener(new ActionBar.ActionBarOverlayListener() {
            @Override
            public void onOverlayChanged(boolean hasTitle, boolean hasSubTitle) {
                // The overlay counts as active when it has a title or a subtitle. The page is
                // refreshed only when that flag changes: two calls with (true, false) refresh
                // once, then do nothing on the second.
                boolean overlayActive = hasTitle || hasSubTitle;
                if (overlayActive != dialogsAdapter.isOverlayActive()) {
                    dialogsAdapter.setOverlayActive(overlayActive);
                    dialogsAdapter.refreshDialogs(false);
                }
            }
        });
    }

    /**
     * Must run after createMainLayout, because the page is created there; if it is missing, no
     * page callbacks are registered and menu items never react to selection.
     */
    private void setupAdapterCallbacks(){
        if (dialogsAdapter != null) {
            dialogsAdapter.setArchiveActionListener(new ChatsPage.ArchiveActionListener() {
                @Override
                public void onDataSetChanged(int count) {}
                @Override
                public void onEditModeChanged() {
                    if (actionBar == null || dialogsAdapter == null)
                        return;
                    // The count label is reset to zero on both entering and leaving edit mode,
                    // since no dialogs are selected at either point.
                    if (selectedCountView != null) {
                        selectedCountView.setText(String.format(
                                LocaleController.getString("SelectedTitle", R.string.SelectedTitle), 0));
                    }
                    // Entering edit mode shows the menu, hides back, suppresses normal menu
                    // handling and shows the bottom bar; leaving reverses each step.
                    if (dialogsAdapter.isEditMode()) {
                        actionBarBuilder.setMenuVisible(true, false);
                        actionBarBuilder.setBackVisible(false);
                        menuSuppressed = true;
                        deleteBar.setVisibility(View.VISIBLE);
                        selectAllButton.setText(LocaleController.getString("SelectAll", R.string.SelectAll));
                    } else {
                        actionBarBuilder.setMenuVisible(false, false);
                        actionBarBuilder.setBackVisible(true);
                        deleteBar.setVisibility(View.GONE);
                        // Reuses the zero-selection path to hide the selection items. Because this
                        // branch runs only when the page reports edit mode off, the edit-mode
                        // check in that path skips a second setSelectMode call.
                        onSelectionChanged(0, false, false);
                        menuSuppressed = false;
                    }
                    updateMenuWithReason(2);
                }
                @Override
                public void onSelectionCleared() {}
                @Override
                public void onPinnedChanged(boolean isRearrange) {}
                @Override
                public void onContactMenuChanged(boolean isShow) {
                    if (actionBarBuilder == null)
                        return;
                    if (isShow) {
                        // The contact item sits under the cancel item and is shown or hidden as a
                        // pair with it.
                        actionBarBuilder.showItem(cancelMenuId, contactMenuId, false);
                        return;
                    }
                    actionBarBuilder.hideItem(cancelMenuId, contactMenuId, false);
                }
                @Override
                public void onShareMenuChanged(boolean isShow) {
                    if (actionBarBuilder == null)
                        return;
                    // 始终隐藏
                    actionBarBuilder.hideItem(cancelMenuId, shareMenuId, false);
                }
                @Override
                public void onForwardMenuChanged(boolean hidden) {
                    if (actionBarBuilder == null)
                        return;
                    if (hidden)
                        actionBarBuilder.hideItem(cancelMenuId, forwardMenuId, false);
                    else
                        actionBarBuilder.showItem(cancelMenuId, forwardMenuId, false);
                }
                @Override
                public void onReadMenuChanged(boolean isRead) {
                    if (actionBarBuilder == null)
                        return;
                    // Exactly one of mark-read and mark-unread stays visible: a read dialog offers
                    // mark unread, an unread one offers mark read.
                    if (isRead) {
                        actionBarBuilder.showItem(cancelMenuId, markUnreadMenuId, false);
                        actionBarBuilder.hideItem(cancelMenuId, markReadMenuId, false);
                        return;
                    }
                    actionBarBuilder.showItem(cancelMenuId, markReadMenuId, false);
                    actionBarBuilder.hideItem(cancelMenuId, markUnreadMenuId, false);
                }
                @Override
                public void onFirstVisibleItemChanged(int position) {}
                @Override
                public void onScrolled(int firstVisibleItem, @Nullable RecyclerView recyclerView) {}
                @Override
                public void onSelectionChanged(int dialogsSize, boolean serverOnly, boolean edited) {
                    // With at least one selected dialog, the clear-cache and cancel items are
                    // shown. When the count drops to 0, six items are hidden and the page leaves
                    // edit mode, so deselecting the last dialog ends selection by itself.
                    if (dialogsSize > 0) {
                        if (actionBarBuilder == null) {
                            return;
                        }
                        ArrayList<Integer> list = new ArrayList<>();
                        list.add(clearCacheMenuId);
                        list.add(cancelMenuId);
                        actionBarBuilder.showMenuItems(list, false);
                    } else {
                        if (actionBarBuilder != null) {
                            ArrayList<Integer> list = new ArrayList<>();
                            list.add(clearCacheMenuId);
                            list.add(muteMenuId);
                            list.add(unmuteMenuId);
                            list.add(cancelMenuId);
                            list.add(pinMenuId);
                            list.add(unpinMenuId);
                            actionBarBuilder.hideMenus(list, false);
                        }
                        if (dialogsAdapter != null && dialogsAdapter.isEditMode()) {
                            dialogsAdapter.setSelectMode(0);
                        }
                    }
                }
                @Override
                public void onReminderMenuChanged(boolean isContact, boolean isGroup) {
                    if (actionBarBuilder == null)
                        return;
                    // Three cases: a group contact shows reminder and hides dismiss, a non-group
                    // contact shows dismiss and hides reminder, and anything else hides both
                    // submenus together.
                    if (isContact) {
                        if (isGroup) {
                            actionBarBuilder.showItem(cancelMenuId, reminderMenuId, false);
                            actionBarBuilder.hideItem(cancelMenuId, dismissMenuId, false);
                            return;
                        }
                        actionBarBuilder.showItem(cancelMenuId, dismissMenuId, false);
                        actionBarBuilder.hideItem(cancelMenuId, reminderMenuId, false);
                        return;
                    }
                    ArrayList<Integer> menuIds = new ArrayList<>(2);
                    menuIds.add(dismissMenuId);
                    menuIds.add(reminderMenuId);
                    actionBarBuilder.hideSubMenus(cancelMenuId, menuIds, false);
                }
                @Override
                public void onMuteMenuChanged(boolean isMute) {
                    if (actionBarBuilder == null)
                        return;
                    // Mute and unmute are enabled as opposites, so only one action is offered for
                    // the current state.
                    if (isMute) {
                        actionBarBuilder.enableItem(muteMenuId, false);
                        actionBarBuilder.disableItem(unmuteMenuId, false);
                        return;
                    }
                    actionBarBuilder.enableItem(unmuteMenuId, false);
                    actionBarBuilder.disableItem(muteMenuId, false);
                }

                @Override
                public void onPinMenuChanged(boolean isPin, int dialogCount) {
                    if (actionBarBuilder == null)
                        return;
                    if (isPin) {
                        actionBarBuilder.enableItem(pinMenuId, false);
                        actionBarBuilder.disableItem(unpinMenuId, false);
                    }else{
                        actionBarBuilder.disableItem(pinMenuId, false);
                        actionBarBuilder.enableItem(unpinMenuId, false);
                    }
                    // A zero dialog count overrides the pin state. Example: isPin true with count
                    // 0 first enables pin, then disables both pin and unpin.
                    if(dialogCount==0){
                        actionBarBuilder.disableItem(pinMenuId, false);
                        actionBarBuilder.disableItem(unpinMenuId, false);
                    }
                }
            });
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void createMainLayout(){
        setupDialogsAdapter();
        // fragmentView and rootLayout2 point to the same frame; layers stack in add order: list,
        // action bar, bottom bar, then overlay on top.
        fragmentView=rootLayout2 = new FrameLayout(context2);
        rootLayout2.addView(dialogsAdapter, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));
        // Inflated without a parent; its size and bottom gravity come from the layout params
        // passed to addView below.
        View deleteLayout = getParentActivity().getLayoutInflater().inflate(R.layout.delete_contacts_layout, null);
        ((FrameLayout)fragmentView).addView(actionBar, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));

        // A full-width bar 49 units tall pinned to the bottom edge, drawn over the list.
        FrameLayout.LayoutParams layoutParams2 = LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, 49);
        layoutParams2.gravity =Gravity.BOTTOM;
        rootLayout2.addView(deleteLayout, layoutParams2);
        // The stories overlay is optional; child clipping is turned off only when it is added, so
        // its content can draw past its own bounds.
        if (storiesView != null) {
            rootLayout2.setClipChildren(false);
            rootLayout2.addView(storiesView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, 81.0F, 48, 0.0F, 0.0F, 0.0F, 0.0F));
        }
        // Runs after inflation because it looks up the count label and the select-all toggle
        // inside the inflated bar.
        setupDeleteBar(deleteLayout);
    }

    @Override
    public void onPrimaryTabEmpty(){
        // Title is blanked only when the main page has an archive and overlay search is off; with
        // no overlay, search counts as off.
        final boolean hasArchive = !getMessagesController().getDialogs(1).isEmpty();
        // With no overlay, search is treated as off, so an existing archive alone blanks the
        // title.
        if (hasArchive && (storiesView == null || !storiesView.isSearchActive())) {
            actionBar.setTitle("");
        } else {
            actionBar.setTitle(LocaleController.getString("ArchivedChats", R.string.ArchivedChats));
        }
    }

    @Override
    public boolean onBackPressed(){
        if(dialogsAdapter!=null){
            return dialogsAdapter.onBackPressed();
        }else{
            finishFragment();
            return true;
        }
    }

    @Override
    public boolean onFragmentCreate() {
        // Observers are added on create and removed in onFragmentDestroy, so archive-close and
        // dialog-change notifications arrive for the whole life of the screen.
        getNotificationCenter().addObserver(this, NotificationCenter.ARCHIVE_CLOSE);
        getNotificationCenter().addObserver(this, NotificationCenter.DIALOGS_CHANGED);
        // The mini-program switch is turned off when the fragment is created and back on in every
        // onResume.
        MiniProgramUtils.updateMiniProgramSwitch(false);
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        MiniProgramUtils.updateMiniProgramSwitch(true);
        if(dialogsAdapter!=null){
            dialogsAdapter.onResume();
        }
        // Hides the keyboard for whichever view has focus on return, so a search field left
        // focused does not reopen it.
        AndroidUtilities.hideKeyboard(getParentActivity().getCurrentFocus());
    }

    @Override
    public void onFragmentDestroy() {
        // Both observers are removed before the base teardown, matching the two added in
        // onFragmentCreate.
        getNotificationCenter().removeObserver(this, NotificationCenter.ARCHIVE_CLOSE);
        getNotificationCenter().removeObserver(this, NotificationCenter.DIALOGS_CHANGED);
        super.onFragmentDestroy();
    }

    @Override
    public View createView(Context context) {
        // Stored first, since the setup methods called next read context2.
        context2=context;

        setupActionBar();
        fragmentManager = getParentActivity().getSupportFragmentManager();
        createMainLayout();
        // Callbacks are attached only after createMainLayout has created the page; the refresh
        // that follows then fills the list with callbacks already in place.
        setupAdapterCallbacks();
        dialogsAdapter.refreshDialogs(false);
        return rootLayout2;
    }

    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        // Archive-close notifications close this screen; dialog-change notifications reload the
        // page; any other id is ignored.
        if (id == NotificationCenter.ARCHIVE_CLOSE) {
            finishFragment();
        }else if (id == NotificationCenter.DIALOGS_CHANGED) {
            if (dialogsAdapter != null)
                dialogsAdapter.refreshDialogs(false);
        }
    }
}
