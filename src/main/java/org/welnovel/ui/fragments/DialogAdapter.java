/*
 * Feeds a RecyclerView with one folder's chat list: in folder 0 the recommended contacts come
 * first, then the folder's dialogs from MessagesController2, then a loading or chat-count row and,
 * in folder 0, a spacer. getItemCount, getItemViewType, getItem and getDialogPosition all subtract
 * the recommend count before indexing the dialog list, so they must agree on when contacts are
 * shown: folder 0 with selectMode other than 3. Dialog rows get their checkable state from
 * selectMode, their checked state from the caller's selection lists, and are hidden when the
 * controller lists their id as hidden. Recommend rows open a profile, send a contact request or
 * remove the recommendation, and server replies are moved to the UI thread before the list is
 * touched.
 */
package org.welnovel.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.potato.messenger.R;

import java.util.ArrayList;
import java.util.Collections;

import app.recommend.ChatRecommendFriendView;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.DialogObject;
import org.welnovel.messenger.FileLog;
import org.welnovel.messenger.LocaleController;
import org.welnovel.messenger.MessagesController2;
import org.welnovel.messenger.NotificationCenter;
import org.welnovel.messenger.UserConfig;
import org.welnovel.tgnet.ConnectionsManager;
import org.welnovel.tgnet.TLObject;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.tgnet.TLRPC2;
import org.welnovel.ui.ActionBar.ActionBar;
import org.welnovel.ui.ActionBar.BaseFragment;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.Cells.DialogCell;
import org.welnovel.ui.Cells.SharedLoadingCell;
import org.welnovel.ui.LaunchActivity;
import org.welnovel.ui.Stories.StoryUtils;
import org.welnovel.ui.chat.UserProfileActivity;
import org.welnovel.ui.components.SearchView;
import org.welnovel.ui.components.common.RecyclerListView;
import org.welnovel.ui.components.AlertUtils;
import org.welnovel.ui.components.CellDrawable;
import org.welnovel.ui.components.dialog.LoadingDialog;
import org.welnovel.ui.nearby.NearbyController2;

public class DialogAdapter extends RecyclerListView.SelectionAdapter implements DialogCell.DialogCellDelegate {
    private final static String TAG = "DialogAdapter";

    /**
     * The TYPE_ values are also the values of selectMode; 1, 2 and 3 equal ITEM_DIVIDER,
     * ITEM_SEARCH and ITEM_HEADER, so onBindViewHolder can switch on either set.
     */
    public static final int TYPE_DIALOG = 0;
    public static final int TYPE_DIVIDER = 1;
    public static final int TYPE_SEARCH = 2;
    public static final int TYPE_HEADER = 3;

    private final static int ITEM_DIALOG = 0;
    private final static int ITEM_DIVIDER = 1;
    private final static int ITEM_HEADER = 3;
    private final static int ITEM_SEARCH = 2;
    /**
     * The spacer and recommend types sit apart from the 0..3 range so they never clash with the
     * TYPE_ values.
     */
    private final static int ITEM_SPACER = 10;
    private final static int ITEM_RECOMMEND = 11;

    /**
     * Folder whose dialogs are listed; only folder 0 shows recommended contacts, the spacer and
     * the extra empty-list row.
     */
    private int folder;
    /**
     * Dialog ids shown as checked; onBindViewHolder reads this list, and clearSelection empties
     * it.
     */
    private ArrayList<Long> selectedIds;
    /**
     * Checked state for TLSecretChat rows, which are matched by object rather than by id.
     */
    private ArrayList<TLRPC.TLSecretChat> selectedAds;
    private boolean hasChanges;
    private boolean reordering;
    /**
     * Compared with dialog ids only on tablets, to highlight the open chat.
     */
    private long selectedId;
    private boolean compactMode;
    /**
     * Given to each DialogCell as its pinned drawable when the cell is created, so it must be set
     * before cells are made.
     */
    private CellDrawable cellDrawable;
    /**
     * Taken once at construction; every controller lookup and request below uses this account.
     */
    private int currentAccount = UserConfig.selectedAccount;
    private BaseFragment fragment;
    private int selectMode = 0;
    private Context context;
    /**
     * The recommend view bound most recently; updateTopBackground colours this view.
     */
    private ChatRecommendFriendView recommendCell;
    /**
     * The contact the last profile, apply or remove action read through getItem.
     */
    private TLRPC2.TLContact selectedUser = null;

    public DialogAdapter(BaseFragment fragment, Context context, int folder, ArrayList<Long> selected) {
        this.selectedIds = new ArrayList<>();
        this.selectedAds = new ArrayList<>();
        this.fragment = fragment;
        this.context = context;
        this.folder = folder;
        // The caller's list object itself is kept, so selections the caller makes and
        // clearSelection act on the same list.
        this.selectedIds = selected;
    }

    /**
     * 申请添加好友
     */
    private void sendContactApply(int position) {
        if (context == null) {
            return;
        }
        // A one-slot array, so the dismiss lambda built before the request exists can read the id
        // that sendRequest returns later.
        final int[] requestId = {0};
        LoadingDialog loadingDialog = new LoadingDialog(context);
        loadingDialog.setCanceledOnTouchOutside(true);
        // Dismissing the loading dialog, by touch outside or by the error path, cancels the
        // pending request by its id.
        loadingDialog.setOnDismissListener(
                dialog -> {
                    ConnectionsManager.getInstance(currentAccount).cancelRequest(requestId[0], false);
                    try {
                        loadingDialog.dismiss();
                    } catch (Exception e) {
                        FileLog.error(e);
                    }
                });
        loadingDialog.show();
        // Precondition: position must be a recommend row, since getItem returns a TLContact only
        // for positions below the contact count.
        selectedUser = (TLRPC2.TLContact) getItem(position);
        TLRPC.InputUser inputUser = new TLRPC.TLInputUser();
        inputUser.user_id = selectedUser.user_id;
        inputUser.access_hash = selectedUser.access_hash;

        TLRPC2.ContactApplyFrom contactApplyFrom = new TLRPC2.TLContactApplyFrom();
        contactApplyFrom.inputUser = inputUser;

        TLRPC2.ContactApplyRequest applyRequest = new TLRPC2.ContactApplyRequest();
        applyRequest.contactApplyFrom = contactApplyFrom;

        requestId[0] =
                ConnectionsManager.getInstance(currentAccount)
                        .sendRequest(
                                applyRequest,
                                (response, error) -> {
                                    // The reply arrives off the UI thread; the dialog and
                                    // notifications are handled after posting back.
                                    AndroidUtilities.runOnUIThread(
                                            () -> {
                                                if (error != null) {
                                                    // Dismissing here also runs the dismiss listener,
                                                    // which cancels the request id that has already been
                                                    // answered.
                                                    loadingDialog.dismiss();
                                                    AlertUtils.processError(currentAccount, error, null, applyRequest, 0);
                                                } else {
                                                    NotificationCenter.getInstance(currentAccount).postNotificationName(NotificationCenter.contactApplySent);
                                                    loadingDialog.showSuccess();
                                                    // The one applied to is recommended no more: the rows are read again.
                                                    MessagesController2.getInstance(currentAccount).loadRecommendContacts();
                                                }
                                            });
                                });
    }

    /**
     * The controller's own list for this folder, so swaps in moveItem change the shared list.
     */
    private ArrayList<TLRPC.Dialog2> getDialogs() {
        return MessagesController2.getInstance(currentAccount).getDialogs(folder);
    }

    /**
     * Secret chats are matched by ad id in hiddenAdIds, and one without adInfo is never hidden;
     * every other dialog is matched by id in hiddenDialogIds.
     */
    private boolean isHiddenDialog(TLRPC.Dialog2 dialog) {
        if (dialog instanceof TLRPC.TLSecretChat) {
            TLRPC.TLSecretChat sc = (TLRPC.TLSecretChat) dialog;
            if (sc.adInfo != null) {
                return MessagesController2.getInstance(currentAccount).hiddenAdIds.contains(sc.adInfo.getId());
            }
        } else {
            return MessagesController2.getInstance(currentAccount).hiddenDialogIds.contains(dialog.id);
        }
        return false;
    }

    /**
     * Only the dialog id is used; pos is ignored.
     */
    private boolean isSelectedDialog(int pos, TLRPC.Dialog2 dialog) {
        return selectedIds.contains(dialog.id);
    }

    @Override
    public boolean isItemEnabled(RecyclerView.ViewHolder holder) {
        int type = holder.getItemViewType();
        // Divider and header rows cannot be selected; dialogs, recommend rows and the spacer can.
        return type != ITEM_DIVIDER && type != ITEM_HEADER;
    }

    public void clearSelection() {
        if (selectedIds != null) {
            selectedIds.clear();
        }
    }

    public ArrayList<TLRPC2.TLContact> getContacts() {
        // In select mode 3 no contacts are shown, so every position maps straight onto the dialog
        // list.
        if (selectMode == TYPE_HEADER) {
            return new ArrayList<>(0);
        }
        return MessagesController2.getDefaultInstance().recommendContacts;
    }

    /**
     * Positions below the contact count return a TLContact; later positions are shifted by that
     * count into the dialog list, and a position past the dialogs (status or spacer row) returns
     * null. Example: 2 contacts and 5 dialogs, i = 4 gives dialog index 2, i = 7 gives null.
     */
    public Object getItem(int i) {
        int count = getContacts().size();
        if (count > 0 && folder == 0) {
            if (i < count) {
                return getContacts().get(i);
            } else {
                i = i - count;
            }
        }
        ArrayList<TLRPC.Dialog2> arrayList = getDialogs();
        if (i >= 0 && i < arrayList.size()) {
            return arrayList.get(i);
        }
        return null;
    }

    @Override
    public boolean canDrag() {
        return false;
    }

    /**
     * Compares the count saved by the last getItemCount call with a fresh one, and that call
     * updates the cache, so an immediate second call returns false unless something changed. A
     * cached count of 1 always counts as changed.
     */
    public boolean hasCountChanged() {
        int oldItemCount = cachedItemCount;
        int newItemCount = getItemCount();
        if (oldItemCount != newItemCount || oldItemCount == 1) {
            return true;
        }
        return false;
    }

    /**
     * Only the flag is stored; cells pick it up in onViewAttachedToWindow.
     */
    public void setReordering(boolean value) {
        reordering = value;
    }

    public void setCellDrawable(CellDrawable d) {
        cellDrawable = d;
    }

    private int cachedItemCount;

    @Override
    public int getItemCount() {
        // A hidden chat list shows no rows at all, not even the spacer.
        if (UserConfig.getInstance(currentAccount).isChatListHidden()) {
            return 0;
        }
        int count = 0;
        if (this.folder == 0) {
            count = count + getContacts().size();
        }
        count += getDialogs().size();
        // While the first page is still loading and the folder has no dialogs, the list stays
        // empty.
        if (getDialogs().size() == 0
                && MessagesController2.getInstance(currentAccount).getLoadingDialogs().get(folder)) {
            return 0;
        }
        // Adds the status row: a loading row while more dialogs may come, or the count row once
        // the end is reached and there is at least one item.
        if (!MessagesController2.getInstance(currentAccount).getDialogsEndReached().get(folder) || count > 0) {
            count++;
        }
        // Adds the spacer row in folder 0.
        if (this.folder == 0 && count != 0) {
            count++;
        }
        // With no items and the end reached, folder 0 still gets one row, which maps to the count
        // header and is bound as GONE because it counts zero chats. Example: 2 contacts, 5
        // dialogs, end reached gives 7 + 1 + 1 = 9 rows; 0 contacts, 0 dialogs, end reached gives
        // 1.
        if (this.folder == 0 && count == 0) {
            count++;
        }
        cachedItemCount = count;
        return count;
    }

    @Override
    public long getItemId(int i) {
        // The id is the index from getDialogPosition, so contact rows keep their position as id
        // and dialog rows use their dialog-list index.
        return getDialogPosition(i);
    }

    @Override
    public int getItemViewType(int i) {
        int count = getContacts().size();
        if (count > 0 && folder == 0) {
            if (i < count) {
                return ITEM_RECOMMEND;
            } else {
                i = i - count;
            }
        }
        // After the contact offset, the row just past the last dialog is the loading row while
        // more dialogs may come and the count header once the end is reached; any row beyond that
        // is the spacer. Example: 2 contacts, 5 dialogs, end reached: position 7 becomes i = 5 and
        // gives the header, position 8 gives the spacer.
        if (!MessagesController2.getInstance(currentAccount).getDialogsEndReached().get(folder)) {
            if (i == getDialogs().size()) {
                return ITEM_DIVIDER;
            }
        } else if (MessagesController2.getInstance(currentAccount).getDialogsEndReached().get(folder)) {
            if (i == getDialogs().size()) {
                return ITEM_HEADER;
            }
        }
        if (i > getDialogs().size()) {
            return ITEM_SPACER;
        }
        return ITEM_DIALOG;
    }

    public void setCompactMode(boolean value) {
        compactMode = value;
    }

    public void setSelectedId(long value) {
        selectedId = value;
    }

    public void setSelectedAds(ArrayList<TLRPC.TLSecretChat> selectAds) {
        selectedAds = selectAds;
    }

    @Override
    public void onCellSwipe(DialogCell cell, Runnable onSelected) {
        // Only dialogs with stories react to a swipe; onSelected runs when the story viewer
        // closes, and the cell's parent must be a RecyclerListView for the cast.
        if (MessagesController2.getInstance(currentAccount).getStoriesController().hasStories(cell.getDialogId())) {
            fragment.getStoryViewer().setOnCloseListener(onSelected);
            fragment.getStoryViewer().open(fragment.getParentActivity(), cell.getDialogId(), StoryUtils.getPlaceProvider((RecyclerListView) cell.getParent()));
        }
    }

    @Override
    public void onCellRelease(DialogCell cell) {
    }

    @Override
    public void onCellLongPress(DialogCell cell) {
    }

    @Override
    public void onCellsChanged() {
    }

    @Override
    public void onCellDetached(DialogCell cell) {
    }

    public void setSelectMode(int selectMode) {
        this.selectMode = selectMode;
        // A full rebind is needed because selectMode changes checkability and, for mode 3, the
        // number and kind of rows.
        notifyDataSetChanged();
    }

    /**
     * Both positions must be dialog rows: they are turned into dialog indices, the two dialogs
     * trade pinnedNum values so the pin order follows the swap, and the entries are swapped in the
     * controller's list. Example: with 2 contacts, moving 3 to 5 swaps dialog indices 1 and 3.
     */
    public void moveItem(int fromPosition, int toPosition) {
        ArrayList<TLRPC.Dialog2> dialogs = getDialogs();
        int fromIndex = getDialogPosition(fromPosition);
        int toIndex = getDialogPosition(toPosition);
        TLRPC.Dialog2 fromDialog = dialogs.get(fromIndex);
        TLRPC.Dialog2 toDialog = dialogs.get(toIndex);
        int fromPinnedNum = fromDialog.pinnedNum;
        fromDialog.pinnedNum = toDialog.pinnedNum;
        toDialog.pinnedNum = fromPinnedNum;
        Collections.swap(dialogs, fromIndex, toIndex);
        super.notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * Turns an adapter position into a dialog-list index by subtracting the contact count when
     * contacts are shown; smaller positions are returned unchanged. Example: 3 contacts, position
     * 5 gives 2 and position 1 gives 1.
     */
    private int getDialogPosition(int position) {
        int size = getContacts().size();
        if (size > 0 && folder == 0) {
            if (position >= size) {
                position = position - size;
            }
        }
        return position;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        switch (viewHolder.getItemViewType()) {
            case ITEM_DIALOG: {
                DialogCell cell = (DialogCell) viewHolder.itemView;
                // The divider is left off the last dialog; position is an index into the dialog
                // list.
                int position = getDialogPosition(i);
                cell.drawDividerFlag = position != getDialogs().size() - 1;
                TLRPC.Dialog2 dialog = (TLRPC.Dialog2) getItem(i);
                if (AndroidUtilities.isTablet()) {
                    cell.setCellSelected(dialog.id == selectedId);
                }
                // Checkability by select mode: in mode 3 every dialog can be checked; in mode 1
                // only TLEmptyItem rows; in mode 2 only other rows that
                // DialogObject.canCloseDialog accepts; in any other mode none.
                if (selectMode == TYPE_HEADER) {
                    cell.setCheckable(true);
                } else {
                    if (dialog instanceof TLRPC.TLEmptyItem && selectMode == TYPE_DIVIDER
                            || !(dialog instanceof TLRPC.TLEmptyItem)
                            && selectMode == TYPE_SEARCH
                            && DialogObject.canCloseDialog(dialog)) {
                        cell.setCheckable(true);
                    } else {
                        cell.setCheckable(false);
                    }
                }
                // TLSecretChat rows are bound as ads and checked through selectedAds; other
                // dialogs use selectedIds, and the user's own chat shows names in the folder.
                if (dialog instanceof TLRPC.TLSecretChat) {
                    cell.setAdDialog((TLRPC.TLSecretChat) dialog, position);
                    cell.setChecked(selectedAds.contains(dialog), false);
                } else {
                    if (UserConfig.getInstance(currentAccount).getClientUserId() == dialog.id) {
                        cell.setShowNamesInFolder(true);
                    } else {
                        cell.setShowNamesInFolder(false);
                    }
                    cell.setMentionVisible(compactMode);
                    cell.setDialogInFolder(dialog, position, 0, folder);
                    cell.setChecked(selectedIds.contains(dialog.id), false);
                }
                // hide hidden chat
                if (isHiddenDialog(dialog)) {
                    cell.setVisibility(View.GONE);
                } else {
                    cell.setVisibility(View.VISIBLE);
                }
                break;
            }
            case TYPE_SEARCH: {
                SearchView cell = (SearchView) viewHolder.itemView;
                break;
            }
            case TYPE_DIVIDER: {
                SharedLoadingCell cell = (SharedLoadingCell) viewHolder.itemView;
                // The loading row is hidden when the connection state is 3 and the folder's end
                // has been reached by bind time.
                if (3
                        == ConnectionsManager.getInstance(currentAccount).getConnectionState()
                        && MessagesController2.getInstance(currentAccount).getDialogsEndReached().get(folder)) {
                    cell.setVisibility(View.GONE);
                } else {
                    cell.setVisibility(View.VISIBLE);
                }
                break;
            }
            case TYPE_HEADER: {
                TextView cell = (TextView) viewHolder.itemView;
                if (getDialogs() != null) {
                    // 去除第一位无聊天的情况
                    int size = 0;
                    // A TLEmptyItem at the top of folder 0 is not counted. Example: 6 dialogs with
                    // an empty item first show 5; a count of 0 hides the row.
                    if (folder == 0
                            && getDialogs().size() > 0
                            && getDialogs().get(0) instanceof TLRPC.TLEmptyItem) {
                        size = getDialogs().size() - 1;
                    } else {
                        size = getDialogs().size();
                    }
                    String text = String.format(LocaleController.getString("ChatCount", R.string.ChatCount), size);
                    cell.setText(text);
                    cell.setVisibility(size > 0 ? View.VISIBLE : View.GONE);
                }
                break;
            }
            case ITEM_RECOMMEND: {
                recommendCell = (ChatRecommendFriendView) viewHolder.itemView;
                // The long bottom line is hidden on every contact row but the last. It is set
                // back to visible on the last row, since views are recycled.
                if (getContacts().size() > 0) {
                    // Colours this view from the first dialog's pin state before binding the
                    // contact.
                    updateTopBackground();
                    recommendCell.bind((TLRPC2.TLContact) getItem(i));
                    if (i != getContacts().size() - 1) {
                        recommendCell.longBottomLine.setVisibility(View.GONE);
                    } else {
                        recommendCell.longBottomLine.setVisibility(View.VISIBLE);
                    }
                    // The listeners capture the bound position i and read the contact through
                    // getItem only when clicked.
                    recommendCell.setOnItemClickListener((v) -> openUserProfile(i));
                    recommendCell.setOnAddClickListener((v) -> sendContactApply(i));
                    recommendCell.setOnRemoveClickListener((v) -> removeContact(i));
                }
            }
            break;
            default:
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = null;
        // Each view type gets its own view with full width and wrapped height; the spacer sets its
        // own height in onMeasure.
        switch (viewType) {
            case ITEM_DIALOG: {
                view = new DialogCell(currentAccount, context, true);
                DialogCell cell = (DialogCell) view;
                cell.setPinnedDrawable(cellDrawable);
                cell.setDelegate(this);
                view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
                view.setBackgroundColor(Theme2.getColor("global_item_background"));
                break;
            }
            case ITEM_DIVIDER: {
                view = new SharedLoadingCell(context, null);
                view.setLayoutParams(
                        new RecyclerView.LayoutParams(
                                RecyclerView.LayoutParams.MATCH_PARENT,
                                RecyclerView.LayoutParams.WRAP_CONTENT));
                break;
            }
            case ITEM_SEARCH: {
                final SearchView searchView =
                        new SearchView(viewGroup.getContext());
                searchView.setNeedCancelButton(true);
                searchView.setHint(LocaleController.getString("SearchContactOrUserName", R.string.SearchContactOrUserName));
                searchView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
                view = searchView;
                break;
            }
            case ITEM_HEADER: {
                TextView textView = new TextView(context);
                view = textView;
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                textView.setPadding(0, AndroidUtilities.dp(13), 0, AndroidUtilities.dp(13));
                textView.setGravity(Gravity.CENTER);
                view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
                textView.setTextColor(Theme2.getColor("key_contacts_count"));
                break;
            }
            case ITEM_SPACER: {
                view =
                        new View(context) {

                            // Fills the space left below the dialogs
                            @Override
                            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                                int dialogsHeight = 0;
                                int size = getDialogs().size();
                                boolean emptyView =
                                        MessagesController2.getInstance(currentAccount).useLargeDialogCells();
                                View parent = (View) getParent();
                                int paddingTop = parent.getPaddingTop();
                                // Extra height is only computed when there are dialogs and the
                                // parent has top padding or large cells are used; otherwise the
                                // spacer measures 0 high. Only dialog rows are counted, not
                                // recommend rows.
                                if (size != 0 && (paddingTop != 0 || emptyView)) {
                                    int h = View.MeasureSpec.getSize(heightMeasureSpec);
                                    // Falls back from the measure spec to the parent's measured
                                    // height, then to the display height minus action bar and
                                    // status bar.
                                    if (h == 0) {
                                        h = parent.getMeasuredHeight();
                                    }
                                    if (h == 0) {
                                        h =
                                                AndroidUtilities.displaySize.y
                                                        - ActionBar.getCurrentActionBarHeight()
                                                        - AndroidUtilities.statusBarHeight;
                                    }

                                    // Row height in dp: 90 for three or fewer large cells, 75 for
                                    // more, 72 for normal cells; the (size - 1) term adds one
                                    // pixel per gap between rows.
                                    int itemHeight =
                                            emptyView ? (size <= 3 ? 90 : 75) : 72;
                                    itemHeight = AndroidUtilities.dp(itemHeight);
                                    int totalHeight = size * itemHeight + (size - 1);
                                    // For large cells the tail grows by one row plus its pixel
                                    // gap; for normal cells there is no tail.
                                    if (emptyView) {
                                        itemHeight += 1;
                                    } else {
                                        itemHeight = 0;
                                    }
                                    // If the dialogs are shorter than the view, the spacer fills
                                    // the rest plus the tail, less the status bar when the parent
                                    // has top padding. Example at density 1: 5 normal dialogs give
                                    // 5 * 72 + 4 = 364; with h = 800 and a 24 status bar the
                                    // spacer is 800 - 364 - 24 = 412.
                                    if (totalHeight < h) {
                                        dialogsHeight = h - totalHeight + itemHeight;
                                        if (paddingTop != 0) {
                                            dialogsHeight -= AndroidUtilities.statusBarHeight;
                                            if (dialogsHeight < 0) {
                                                dialogsHeight = 0;
                                            }
                                        }
                                    } else {
                                        // If the dialogs overflow by less than the tail, only the
                                        // missing part of the tail is added; a bigger overflow
                                        // gives 0. Example: 10 large cells give 759, with h = 700
                                        // the overflow is 59 and the spacer 76 - 59 = 17 before
                                        // the status bar.
                                        dialogsHeight = totalHeight - h;
                                        if (dialogsHeight < itemHeight) {
                                            dialogsHeight = itemHeight - dialogsHeight;
                                            if (paddingTop != 0) {
                                                dialogsHeight -= AndroidUtilities.statusBarHeight;
                                            }
                                            if (dialogsHeight < 0) {
                                                dialogsHeight = 0;
                                            }
                                        } else {
                                            dialogsHeight = 0;
                                        }
                                    }
                                }
                                this.setMeasuredDimension(
                                        View.MeasureSpec.getSize(widthMeasureSpec), dialogsHeight);
                            }
                        };
                break;
            }
            case ITEM_RECOMMEND: {
                view = new ChatRecommendFriendView(context);
                view.setBackgroundColor(Theme2.getColor("key_recommend_friends_dialog_item_bg"));
                view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
                break;
            }
            default:
                // An unknown type leaves view null, which the RecyclerView.ViewHolder constructor
                // rejects with an exception.
                view = null;
                break;
        }
        return new DialogViewHolder(view);
    }

    /**
     * Only the first dialog counts, since the loop returns after it: pinned gives the top colour,
     * otherwise the normal item colour; with no dialogs the view keeps its current colour.
     */
    private void updateTopBackground() {
        if (getContacts().size() > 0) {
            for (TLRPC.Dialog2 dialog : getDialogs()) {
                // 如果被置顶
                if (dialog.pinned) {
                    recommendCell.setBackgroundColor(Theme2.getColor("key_recommend_friends_dialog_top"));
                } else {
                    recommendCell.setBackgroundColor(Theme2.getColor("key_recommend_friends_dialog_item_bg"));
                }
                return;
            }
        }
    }

    private void onProfileClick(int index, View view) {
        openUserProfile(index);
    }

    private void onApplyClick(int index, View view) {
        sendContactApply(index);
    }

    private void onRemoveClick(int index, View view) {
        removeContact(index);
    }

    /**
     * The contact is removed from the shared recommend list only after the server reports success.
     * It uses selectedUser, which is set back to the removed contact just before this runs.
     */
    private void onRemoveResult(TLRPC.RpcError error) {
        if (error == null) {
            getContacts().remove(selectedUser);
            notifyDataSetChanged();
        }
    }

    private void handleRemoveResponse(TLRPC2.TLContact contact, TLRPC.RpcError error) {
        AndroidUtilities.runOnUIThread(() -> {
            selectedUser = contact;
            onRemoveResult(error);
        });
    }

    private void openUserProfile(int index) {
        // Precondition: index must be a recommend row; a TLUser is built from the contact's name,
        // photo and access hash so the profile can show it without a user lookup.
        selectedUser = (TLRPC2.TLContact) getItem(index);
        TLRPC.User user = new TLRPC.TLUser();
        user.id = selectedUser.user_id;
        user.first_name = selectedUser.first_name;
        user.last_name = selectedUser.last_name;
        user.access_hash = selectedUser.access_hash;
        user.photo = selectedUser.photo;
        Bundle args = new Bundle();
        args.putInt("user_id", selectedUser.user_id);
        UserProfileActivity fragment = new UserProfileActivity(args);
        fragment.setUser(user);
        // The context must be a LaunchActivity, since the profile is pushed onto its current
        // fragment.
        NearbyController2.instance.reportEvent(user.id, 11, 0);
        ((LaunchActivity) context).getMainLayout().getCurrentFragment().presentFragment(fragment);
    }

    private void removeContact(int index) {
        selectedUser = (TLRPC2.TLContact) getItem(index);
        // The contact is captured here because selectedUser can be changed by another row before
        // the reply comes back.
        final TLRPC2.TLContact contact = selectedUser;
        TLRPC2.ContactRemoveRequest request = new TLRPC2.ContactRemoveRequest();
        request.user_id = selectedUser.user_id;
        ConnectionsManager.getInstance(currentAccount)
                .sendRequest(
                        request,
                        (response, error) -> {
                            handleRemoveResponse(contact, error);
                        });
    }

    private class DialogViewHolder extends RecyclerView.ViewHolder {

        public DialogViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder viewHolder) {
        // Recycled cells get the adapter's current reorder state and their dialog index each time
        // they are attached.
        if (viewHolder.itemView instanceof DialogCell) {
            DialogCell cell = (DialogCell) viewHolder.itemView;
            cell.setReordering(reordering, false);
            cell.setDialogIndex(getDialogPosition(viewHolder.getAdapterPosition()));
            cell.checkCurrentDialogIndex();
        }
    }
}
