/*
 * Shows the user's groups in a searchable list split into four tabs (all, created, joined,
 * managed), with a swipe action on each row to leave a group or to transfer or disband an owned
 * one. On startup the cached list is read on a worker thread. It is sorted newest first and split
 * into the tab lists. A server fetch then replaces both the cache and the lists, and group-list
 * notifications start that fetch again. filterByTab copies the chosen tab list into the adapter's
 * filteredChats. Typing in the search box switches the adapter to a separate results/highlights
 * pair, filled by a delayed background search over allChats. In tab mode the adapter adds a footer
 * row with a count after a non-empty list, so positions are counted differently in tab and search
 * modes.
 */
package org.welnovel.ui.Contact;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import hppz.izmzo.tezssysh.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Timer;
import java.util.TimerTask;

import org.welnovel.messenger.FileLog;
import org.welnovel.messenger.Utilities;
import org.welnovel.messenger.UserObject;
import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.NotificationCenter;
import org.welnovel.messenger.ChatObject;
import org.welnovel.messenger.MessagesController2;
import org.welnovel.messenger.LocaleController;
import org.welnovel.messenger.ChatAvatarUtils;
import org.welnovel.tgnet.TLObject;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.tgnet.TLRPC2;
import org.welnovel.tgnet.RequestDelegate;
import org.welnovel.ui.ActionBar.ActionBar;
import org.welnovel.ui.ActionBar.AlertDialog2;
import org.welnovel.ui.ActionBar.BaseFragment;
import org.welnovel.ui.ActionBar.BottomSheet;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.chat.GroupMembersFragment;
import org.welnovel.ui.components.BackupImageView;
import org.welnovel.ui.components.SearchView;
import org.welnovel.ui.components.common.RecyclerListView;
import org.welnovel.ui.components.LayoutHelper;
import org.welnovel.ui.components.AvatarDrawable;
import org.welnovel.ui.components.dialog.LoadingDialog;
import org.welnovel.ui.ChatActivity;
import org.welnovel.ui.myviews.LoadingView;
import org.welnovel.ui.myviews.slidelayout.SlideLayout;
import org.welnovel.ui.myviews.slidelayout.SlideActionView;
import org.welnovel.ui.myviews.slidelayout.SlideGroupHelper;
import org.welnovel.ui.CreateGroupFragment;
import org.welnovel.ui.T9Matcher;

/**
 * Registers for group-list notifications in onFragmentCreate and unregisters in onFragmentDestroy.
 * createView must run before the list, search or tab helpers are used, because the views they
 * touch are only created there and in initTabLayout.
 */
public class GroupChannelListFragment extends BaseFragment implements NotificationCenter.NotificationCenterDelegate {

    private RelativeLayout contentLayout;
    private RelativeLayout tapLayout;
    private RadioGroup tabGroup;
    private RecyclerListView listView;
    private TextView emptyView;
    /**
     * Blocking loader shown while no cached chats exist. Most paths set it to null once it is
     * dismissed. updateEmptyState hides the empty view for as long as this field is non-null.
     */
    private LoadingDialog progressDialog;
    private SearchView searchView;
    private LoadingView loadingView;
    private SlideGroupHelper slideHelper;
    private ChatListAdapter listAdapter;
    /**
     * Holds the id returned when the ownership-transfer request was sent; this class only stores
     * it.
     */
    private int requestId;
    /**
     * Account password state taken from the transfer response. Its new_salt is replaced by a
     * longer copy before the recovery flag is checked.
     */
    private TLRPC.AccountPassword passwordState;
    /**
     * Stops fetchChats from starting a second request while one is running. It is set before the
     * worker thread starts and cleared in the response callback.
     */
    private boolean isLoading;
    private boolean refreshFlag = false;
    private View dividerLine;

    // 按分类存储群组
    private ArrayList<TLRPC.Chat> allChats = new ArrayList<>();
    /**
     * These four lists are rebuilt together by categorizeChats. Every non-broadcast chat goes into
     * allChats and into exactly one of createdChats, managedChats or joinedChats.
     */
    private ArrayList<TLRPC.Chat> createdChats = new ArrayList<>();
    private ArrayList<TLRPC.Chat> joinedChats = new ArrayList<>();
    private ArrayList<TLRPC.Chat> managedChats = new ArrayList<>();

    /**
     * 从本地缓存加载群组数据
     *
     */
    private void loadChatsFromCache() {
            // Reads the cache off the main thread. The categorizing and the view updates are posted
            // back to the UI thread.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Uses the same key that fetchChats saves under, so this read returns whatever
                    // the last successful server response stored.
                    final ArrayList<TLRPC.Chat> cachedChats = ChatCacheStore.getInstance(currentAccount).load("GroupAndChannel");
                    AndroidUtilities.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            // categorizeChats ignores null, so a missing cache leaves the current
                            // lists unchanged.
                            categorizeChats(cachedChats);
                            // A non-empty cache drops the loader and shows the selected tab at
                            // once. An empty or null cache keeps a loader up that cannot be
                            // cancelled with back, until fetchChats answers.
                            if (cachedChats != null && cachedChats.size() > 0) {
                                if (progressDialog != null) {
                                    if (progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                    progressDialog = null;
                                }
                                // The tab list is shown from whatever is already checked, so the
                                // tab chosen before a reload is kept.
                                filterByTab(tabGroup.getCheckedRadioButtonId());
                            } else {
                                if (progressDialog == null) {
                                    progressDialog = new LoadingDialog(getContext());
                                    progressDialog.setCancelOnBackPressed(false);
                                }
                                showDialog(progressDialog);
                                // Taps outside the dialog are also blocked, so the user waits for
                                // the first server answer.
                                progressDialog.setCanceledOnTouchOutside(false);
                            }

                            // 总是从网络获取最新数据
                            fetchChats();
                        }
                    });
                }
            });

            thread.start();

    }

    /**
     * 群主操作：转让或解散
     *
     * @param chat
     */
    private void showTransferOrDisbandDialog(final TLRPC.Chat chat) {
        // The builder gets the two labels in this order, so onTransferOrDeleteChoice receives
        // which = 0 for transfer and which = 1 for disband.
        new BottomSheet.Builder(getParentActivity(), false)
                .setItems(3,
                new String[]{LocaleController.getString("transferModerator", R.string.transferModerator),
                LocaleController.getString("DisbandChannel", R.string.DisbandChannel)},
                (dialog, which) -> onTransferOrDeleteChoice(chat, dialog, which)).show();
    }

    /**
     * 从服务器获取所有群组并缓存到本地
     */
    private void fetchChats(){
        // Returns early while a fetch is still running. Repeated notifications therefore lead to
        // at most one request at a time.
        if (isLoading) return;
        isLoading = true;

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // A fresh request is built on each call. The response is handled entirely in the
                // delegate below.
                final TLRPC2.GetChatsRequest req = new TLRPC2.GetChatsRequest();
                req.type = 0; // 获取GROUP和CHANNEL
                getConnectionsManager().sendRequest(req,
                        new RequestDelegate() {
                            @Override
                            public void onComplete(TLObject response, TLRPC.RpcError error) {
                                // Only a ChatListResponse is written to the cache. An error or any
                                // other response type leaves the cached list as it was.
                                if (response != null && response instanceof TLRPC.ChatListResponse) {
                                    ArrayList<TLRPC.Chat> chats = ((TLRPC.ChatListResponse) response).chats;
                                    // 保存到缓存
                                    ChatCacheStore.getInstance(currentAccount)
                                            .save("GroupAndChannel", chats);
                                }

                                // The UI update is posted even on failure. This way the loader is
                                // always dismissed and the current tab is redrawn from the lists
                                // that already exist.
                                AndroidUtilities.runOnUIThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // 更新分类
                                        if (response instanceof TLRPC.ChatListResponse) {
                                            // Re-sorts and re-splits the same list that was just
                                            // saved. The sort changes that list in place.
                                            categorizeChats(((TLRPC.ChatListResponse) response).chats);
                                        }
                                        if (progressDialog != null) {
                                            progressDialog.dismiss();
                                            progressDialog = null;
                                        }
                                        filterByTab(tabGroup.getCheckedRadioButtonId());
                                    }
                                });
                                // Cleared right after the UI update is posted, not after it has
                                // run. A new fetch can therefore start before that update is
                                // applied.
                                isLoading = false;
                            }
                        }
                );
            }
        });
        thread.start();
    }

    /**
     * 滑动行的设置（转让或解散/删除退出）
     *
     * @param slideLayout
     * @param chat
     */
    private void configureSlideItem(SlideLayout slideLayout, TLRPC.Chat chat) {
        // Runs on every bind. The old menu views are cleared first, so a recycled row never
        // collects one action view per bind.
        slideLayout.setSlideEnabled(true);
        slideLayout.clearMenuViews();

        SlideActionView actionView = new SlideActionView(slideLayout.getContext());
        // The owner check here matches the one in onItemAction. An owner's row leads to the
        // transfer/disband sheet, any other row to the delete-and-exit confirmation.
        if (ChatObject.isOwner(chat)) { // 群主
            actionView.setItem(null, LocaleController.getString("TransferOrDisband", R.string.TransferOrDisband)); // 转让或解散
        } else { // 非群主
            actionView.setItem(Theme2.slideDeleteDrawable, LocaleController.getString("DeleteAndExit", R.string.DeleteAndExit)); // 删除并退出
        }

        actionView.setBackgroundColor(Theme2.getColor("key_global_slide_item_delete_bg"));
        // The action is 68dp wide and as tall as the row; -1 is MATCH_PARENT.
        actionView.setLayoutParams(new LinearLayout.LayoutParams(AndroidUtilities.dp(68), -1));
        slideLayout.addMenuView(actionView);
        // Every row shares one helper. The tab listener and showSearchResults use it to close
        // every open row in one call.
        slideLayout.setSlideHelper(slideHelper);
    }

    /**
     * 对群组按分类
     *
     * @param chats
     */
    private void categorizeChats(ArrayList<TLRPC.Chat> chats) {
        // A null list is ignored and the previous categories stay in place. An empty list clears
        // all four.
        if (chats != null) {
            allChats.clear();
            createdChats.clear();
            joinedChats.clear();
            managedChats.clear();

            // 按日期排序
            Collections.sort(chats, new Comparator<TLRPC.Chat>() {
                @Override
                public int compare(TLRPC.Chat chat, TLRPC.Chat chat1) {
                    // Sorts by descending date. For dates 100 and 250, compare gives 250 - 100 =
                    // 150, which is positive, so the chat dated 250 sorts first. The caller's list
                    // is reordered in place.
                    return chat1.date - chat.date;
                }
            });

            for (TLRPC.Chat chat : chats) {
                if (chat != null) {
                    // Broadcast chats are skipped entirely, so they appear in no tab and in no
                    // search result.
                    if (chat.broadcast) {
                        continue;
                    }
                    allChats.add(chat);
                    // 所创建
                    if (chat.creator) {
                        // The checks run in this order: creator first, then admin, otherwise
                        // joined. A creator who is also an admin therefore shows up only under
                        // created.
                        createdChats.add(chat);
                    } else if(ChatObject.isAdmin(chat)){
                        //管理
                        managedChats.add(chat);
                    }else {
                        //加入
                        joinedChats.add(chat);
                    }
                    // Adds each chat the messages controller does not know yet, so later lookups
                    // by id, such as checkCanOpenChat in openChat, can find it. Chats it already
                    // knows are left as they are.
                    if (getMessagesController().getChat(chat.id) == null) {
                        getMessagesController().putChat(chat, false);
                    }
                }
            }
        }
    }

    /**
     * 初始化相关tab布局
     *
     * @param rootLayout
     * @param context
     */
    private void initTabLayout(FrameLayout rootLayout, Context context) {
        // The tab bar, list, divider and empty text all come from one inflated layout. Filtering,
        // binding and resetting the search all rely on the fields assigned here.
        View rl = View.inflate(context, R.layout.view_tap_layout, null);
        tapLayout = rl.findViewById(R.id.rl_tap);
        contentLayout = rl.findViewById(R.id.rl_content);
        tabGroup = rl.findViewById(R.id.rg_tap);
        RadioButton rbAll = rl.findViewById(R.id.rb_all);
        RadioButton rbCreated = rl.findViewById(R.id.rb_my);
        RadioButton rbJoined = rl.findViewById(R.id.rb_joined);
        RadioButton rbManage = rl.findViewById(R.id.rb_myManage);
        dividerLine = rl.findViewById(R.id.black_line);
        listView = rl.findViewById(R.id.rv_list_data);
        emptyView = rl.findViewById(R.id.tv_show_none);
        tapLayout.setBackgroundColor(Theme2.isDarkTheme() ? Color.parseColor("#ff1c1c1e") : Color.parseColor("#fff7f7f7"));
        contentLayout.setBackgroundColor(Theme2.isDarkTheme() ? Color.parseColor("#ff000000") : Color.parseColor("#fff7f7f7"));

        // The adapter and slide helper are created before loadChatsFromCache runs, because its UI
        // callback calls filterByTab and setFilter.
        listView.setLayoutManager(new ChannelLayoutManager(context));
        listAdapter = new ChatListAdapter(currentAccount);
        slideHelper = new SlideGroupHelper();
        rbAll.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        rbCreated.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        rbJoined.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        rbManage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        emptyView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        rbAll.setText(LocaleController.getString("allGroup", R.string.allGroup));
        rbCreated.setText(LocaleController.getString("myGroup", R.string.myGroup));
        rbJoined.setText(LocaleController.getString("joinedGroup", R.string.joinedGroup));
        rbManage.setText(LocaleController.getString("myManage", R.string.myManage));
        // The top margin is 58dp, the same as the search view's height in createView, so the tabs
        // sit right under the search bar.
        FrameLayout.LayoutParams contentParams = LayoutHelper.createFrameMargins(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP, 0, 58, 0, 0);
        rootLayout.addView(rl, contentParams);
        listView.setAdapter(listAdapter);
        // Starts the cache-then-network load after the adapter is attached, so the first setFilter
        // refreshes a list that is already bound.
        loadChatsFromCache();
        listView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any change of scroll state hides the keyboard. searchView already exists here
                // because createView builds it before calling this method.
                searchView.hideKeyboard();
            }
        });
        // The adapter resolves the position, and getChatAt returns null for the footer.
        listView.setOnItemClickListener((v, p) -> onItemClick(v, p));

        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Open swipe menus are closed before the rows are replaced with the new tab's
                // list.
                slideHelper.closeAll();
                filterByTab(i);
            }
        });
    }

    private void onSearchClick(View view){
        // Runs only when not already searching. It hides the tabs, divider and empty text and
        // shows an empty result list until the first query answers.
        if (!searchView.isSearchMode()) {
            emptyView.setVisibility(View.GONE);
            tapLayout.setVisibility(View.GONE);
            dividerLine.setVisibility(View.GONE);
            // Setting isSearching first makes getItemCount and getItemViewType switch to the
            // search lists, which have no footer row.
            listAdapter.isSearching = true;
            searchView.showSearchAnimated();
            listAdapter.showSearchResults(new ArrayList<TLRPC.Chat>(), new ArrayList<CharSequence>());
        }
    }

    private void onItemClick(View view, int position) {
        // A null chat, which the footer or an out-of-range position gives, is ignored by openChat.
        TLRPC.Chat chat = listAdapter.getChatAt(position);
        openChat(chat);
    }

    /**
     * 转让密码结果
     *
     * @param error
     * @param response
     * @param chat
     * @param info
     */
    private void onTransferPasswordResult(
                                                      TLRPC.RpcError error, TLObject response,
                                                      final TLRPC.Chat chat, final TLRPC.ChatFull info ){
        // Runs on the UI thread through onTransferResult. The overlay is hidden whatever the
        // outcome, and when there is an error nothing else happens.
        loadingView.hide();
        if (error == null) {
            try {
                // The cast and the salt copy are inside the try. A response of another type, or a
                // null new_salt, goes to the catch and is only printed.
                passwordState = (TLRPC.AccountPassword) response;
                byte[] new_salt = passwordState.new_salt;
                // The new array is 8 bytes longer and its extra bytes are zero. For example, a
                // 16-byte new_salt becomes 24 bytes, with the last 8 bytes set to 0.
                byte[] salt = new byte[new_salt.length + 8];
                System.arraycopy(new_salt, 0, salt, 0, new_salt.length);
                passwordState.new_salt = salt;
                // When recovery is set, the member picker opens in transfer-and-delete mode for
                // this chat and receives info. Otherwise a dialog offers to turn on verification
                // or cancel.
                if (passwordState instanceof TLRPC.AccountPasswordWithRecovery && passwordState.has_recovery) { //判断有无开启两步认证
                    Bundle args1 = new Bundle();
                            args1.putInt("chat_id", chat.id);
                            args1.putInt("type", 1);
                            args1.putBoolean("istransferAndDelete", true);

                    GroupMembersFragment fragment = new GroupMembersFragment(args1);

                    fragment.setChatInfo(info);
                    presentFragment(fragment);
                } else {
                    showConfirmDialog(LocaleController.getString("TransferGroupHint", R.string.TransferGroupHint),
                            LocaleController.getString("EnableVerification", R.string.EnableVerification),
                            new TransferVerificationListener(this),
                            LocaleController.getString("", R.string.Cancel),
                            new CancelListener(this));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 转让结果
     *
     * @param chat
     * @param info
     * @param response
     */
    private void onTransferResult(final TLRPC.Chat chat, final TLRPC.ChatFull info,
                                  final TLObject response, final TLRPC.RpcError error){
        // The request callback may arrive off the UI thread, so the handling that touches views is
        // posted back to it.
        AndroidUtilities.runOnUIThread(() -> onTransferPasswordResult(error, response, chat, info));
    }

    /**
     * 确认删除或退出成功
     *
     * @param chat
     * @param dialog
     * @param which
     */
    private void onDeleteOrExitConfirmed(TLRPC.Chat chat, DialogInterface dialog, int which) {
        // Only non-creators leave or delete here. Creators are sent to the transfer flow, because
        // for them the positive button in showChatActionDialog reads transfer moderator.
        if (!chat.creator) {
            // When the user is no longer in the chat, only its dialog is deleted, using the
            // negated chat id. Otherwise the current user is removed from the chat.
            if (ChatObject.isNotInChat(chat)) {
                getMessagesController().deleteDialog(-chat.id, 0);
            } else {
                TLRPC.User user = getMessagesController().getUser(getUserConfig().getClientUserId());
                getMessagesController().deleteUserFromChat(chat.id, user, null);
            }
            if (AndroidUtilities.isTablet()) {
                // On tablets, open chats for this dialog id are closed as well, using the same
                // negated id.
                getNotificationCenter().postNotificationName(NotificationCenter.closeChats, (long) -chat.id);
            }
            // The chat is removed from the local lists straight away, without waiting for a fetch.
            // createdChats is left alone because creators never reach this branch.
            allChats.remove(chat);
            joinedChats.remove(chat);
            managedChats.remove(chat);
            listAdapter.filteredChats.remove(chat);
            // chats and titleHighlights are parallel lists. Both must drop the same index, or
            // search rows would show another chat's highlighted title.
            int index = listAdapter.chats.indexOf(chat);
            if (index >= 0) {
                listAdapter.chats.remove(index);
                listAdapter.titleHighlights.remove(index);
            }
            listAdapter.notifyDataSetChanged();
        } else {
            transferOwnership(chat);
        }
    }

    /**
     * 转让或解散
     *
     * @param chat
     * @param dialog
     * @param which
     */
    private void onTransferOrDeleteChoice(TLRPC.Chat chat, DialogInterface dialog, int which) {
        // which follows the label order in showTransferOrDisbandDialog. Any other value does
        // nothing.
        if (which == 0) {
            transferOwnership(chat);
        } else if (which == 1) {
            // The dialog id is the negated chat id. The second argument tells deleteChat whether
            // the user owns the chat.
            getMessagesController().deleteChat(-chat.id, ChatObject.isOwner(chat));  //解散
        }
    }

    private void transferOwnership(final TLRPC.Chat chat) {
        // The overlay stays up until onTransferPasswordResult hides it. The answer travels through
        // onTransferResult, which posts it to the UI thread.
        loadingView.show();
        // info starts as an empty ChatFull. This object is what the member picker receives if the
        // recovery check passes.
        final TLRPC.ChatFull info = new TLRPC.EmptyChatFull();
        TLRPC.ChatTransferRequest req = new TLRPC.ChatTransferRequest();
        requestId = getConnectionsManager().sendRequestWithFlags(req, (response, error) -> onTransferResult(chat, info, response, error), 10);
    }

    /**
     * 按tab筛选群组
     *
     * @param checkId
     */
    private void filterByTab(int checkId) {
        // Each case copies one tab list into the adapter through setFilter. Any other id, such as
        // -1 when no button is checked, leaves the adapter unchanged.
        switch (checkId) {
            case R.id.rb_all:
                listAdapter.setFilter(allChats);
                break;
            case R.id.rb_my:
                listAdapter.setFilter(createdChats);
                break;
            case R.id.rb_joined:
                listAdapter.setFilter(joinedChats);
                break;
            case R.id.rb_myManage:
                listAdapter.setFilter(managedChats);
                break;
            default:
                break;
        }
    }

    private void openChat(TLRPC.Chat chat) {
        // Null comes from the footer row or a position outside the list.
        if (chat == null) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putInt("chat_id", chat.id);
        // The chat is opened only when checkCanOpenChat allows it for this bundle. The fragment is
        // passed so that the check can act on it.
        if (getMessagesController().checkCanOpenChat(bundle, GroupChannelListFragment.this)) {
            ChatActivity chatActivity = new ChatActivity(bundle);
            presentFragment(chatActivity);
        }
    }

    /**
     * 显示删除并退出群组（群主为转让）的确认对话框
     *
     * @param chat
     */
    private void showChatActionDialog(final TLRPC.Chat chat) {
        if (chat == null) {
            return;
        }

        AlertDialog2.AlertDialogBuilder builder = new AlertDialog2.AlertDialogBuilder(getContext());
        // Creators get the choose-moderator prompt and a transfer button. Both kinds of dialog
        // lead to onDeleteOrExitConfirmed, which repeats the creator check.
        if (chat.creator) {
            builder.setMessage(LocaleController.getString("chooseModerator", R.string.chooseModerator));
        }else{
            builder.setMessage(LocaleController.getString("AreYouSureDeleteAndExit", R.string.AreYouSureDeleteAndExit));
        }
        builder.setPositiveButton(chat.creator ? LocaleController.getString("transferModerator", R.string.transferModerator)
                        : LocaleController.getString("OK", R.string.OK),
                (dialog, which) -> onDeleteOrExitConfirmed(chat, dialog, which));
        builder.setButtonColors(Theme2.getColor("text_important"), Theme2.getColor("dialogButton"));
        // The negative button gets no listener, so choosing it never calls
        // onDeleteOrExitConfirmed.
        builder.setNegativeButton(
                LocaleController.getString("Cancel", R.string.Cancel),
                null);
        showDialog(builder.create());
    }

    private void resetSearch() {
        // Leaves search mode: it brings back the tab bar, clears the query and empties both search
        // lists.
        searchView.showLabelAnimated();
        // isSearching is cleared before the divider check, so getItemCount counts the tab list
        // plus its footer. In the dark theme the divider shows only when there are more than one
        // row, which means at least one chat plus the footer.
        listAdapter.isSearching = false;
        tapLayout.setVisibility(View.VISIBLE);
        if (Theme2.isDarkTheme()) {
            if (listAdapter.isSearching == false && listAdapter.getItemCount() > 1) {
                dividerLine.setVisibility(View.VISIBLE);
            } else {
                dividerLine.setVisibility(View.GONE);
            }
        } else {
            dividerLine.setVisibility(View.GONE);
        }
        // The empty text is hidden here. The next getItemCount call posts the state that fits the
        // tab.
        emptyView.setVisibility(View.GONE);
        searchView.getSearchField().setText("");
        listAdapter.showSearchResults(new ArrayList<TLRPC.Chat>(), new ArrayList<CharSequence>());
    }

    @Override
    public boolean onBackPressed() {
        // Back first closes search. In that case the method returns false instead of passing the
        // press to the base class.
        if (listAdapter.isSearching) {
            resetSearch();
            return false;
        }
        return super.onBackPressed();
    }

    @Override
    public boolean onFragmentCreate() {
        // Only groupListUpdated is registered here. That matches the single removal in
        // onFragmentDestroy.
        getNotificationCenter().addObserver(this, NotificationCenter.groupListUpdated);
        // Asks the messages controller to load group list 1 while the fragment is being created,
        // before any view exists.
        getMessagesController().loadGroupList(1, true);

        return true;
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        // Unregisters the same id added in onFragmentCreate.
        getNotificationCenter().removeObserver(this, NotificationCenter.groupListUpdated);
    }

    @Override
    public View createView(Context context) {
        FrameLayout rootLayout = new FrameLayout(context);
        // 标题栏初始化
        actionBar.setTitle(LocaleController.getString("GroupsAndChannels", R.string.GroupsAndChannels));
        actionBar.setBackButtonImage(Theme2.actionBarBackIcon);
        actionBar.applyDefaultStyle();
        // Menu id 1 is the add button that opens CreateGroupFragment. The listener below treats id
        // -1 as the back button.
        actionBar.createMenu().addItem(1, Theme2.actionBarAddIcon);
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuListener() {
            @Override
            public void onItemClick(int id) {
                // With search open, the back button closes search instead of leaving the fragment,
                // the same as onBackPressed.
                if (id == -1) {
                    if (listAdapter.isSearching) {
                        resetSearch();
                    } else {
                        GroupChannelListFragment.this.finishFragment();
                    }
                } else if (id == 1) {
                    presentFragment(new CreateGroupFragment());
                }
            }
        });

        searchView = new SearchView(context);

        searchView.setHint(LocaleController.getString("SearchGroups", R.string.SearchGroups));
        searchView.setQueryTextSize(13);
        searchView.setBackgroundColor(Color.parseColor(Theme2.isDarkTheme() ? "#ff1c1c1e" : "#fff7f7f7"));
        // The search bar is 58dp tall, and initTabLayout places the tab layout below it with the
        // same 58dp offset.
        FrameLayout.LayoutParams searchParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, AndroidUtilities.dp(58));
        rootLayout.addView(searchView, searchParams);

        // Created before initTabLayout starts the cache load. The cache callback either dismisses
        // and clears it, or shows it when no cached chats exist.
        progressDialog = new LoadingDialog(getContext());
        progressDialog.setCancelOnBackPressed(false);
        loadingView = new LoadingView(context);
        // Hidden until transferOwnership shows it. It is added before the tab layout, so the tab
        // layout is drawn above it.
        loadingView.hide();
        rootLayout.addView(loadingView, LayoutHelper.createFrame(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // 初始化tab
        initTabLayout(rootLayout, context);

        searchView.setCallback(new SearchView.SearchCallback() {
            @Override
            public void onCancelled() {
                // The first cancel clears a non-empty query. A cancel with the field already empty
                // leaves search mode.
                if (TextUtils.isEmpty(searchView.getSearchField().getText().toString())) {
                    resetSearch();
                } else {
                    searchView.getSearchField().setText("");
                }
            }

            @Override
            public void onQueryChanged(String query) {
                // Each query change goes through the adapter's delay timer rather than searching
                // at once.
                listAdapter.onSearchTextChanged(query);
            }
        });

        searchView.setOnClickListener(v -> onSearchClick(v));

        // Stored as the fragment's view before returning.
        fragmentView = rootLayout;
        return rootLayout;
    }

    @Override
    public void didReceivedNotification(int id, int account,final Object... args) {
        // Group list 1 is reset and reloaded in the controller, then a server fetch starts.
        // fetchChats drops the call if a fetch is already running.
        if (id == NotificationCenter.groupListUpdated) {
            getMessagesController().resetGroupList(1);
            getMessagesController().reloadGroupList(1);
            // 从服务器获取最新数据
            fetchChats();
        } else if (id== NotificationCenter.groupListReload) {
            // The loader is dismissed here but the field is not set to null. updateEmptyState
            // keeps hiding the empty view until the fetchChats callback clears the field.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            //从服务器获取最新数据
            fetchChats();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only redraws the rows when the controller reports that the group list changed. The tab
        // lists themselves are not refetched here.
        if (getMessagesController().groupListChanged) {
            listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 群和频道列表适配器
     *
     */
    private class ChatListAdapter extends RecyclerView.Adapter {
        /**
         * Search results, filled only by showSearchResults on the UI thread. Index i here matches
         * index i in titleHighlights.
         */
        private ArrayList<TLRPC.Chat> chats = new ArrayList<>();
        private ArrayList<CharSequence> titleHighlights = new ArrayList<>();
        private int accountId;
        /**
         * Switches counts, view types and lookups between the search lists and filteredChats. The
         * fragment sets it directly when entering or leaving search.
         */
        private boolean isSearching;
        /**
         * The pending delayed search. onSearchTextChanged replaces it for each new query.
         */
        private Timer searchTimer;
        /**
         * Copy of the current tab list. Positions 0 to size-1 map to it, and one footer position
         * follows when it is non-empty.
         */
        private ArrayList<TLRPC.Chat> filteredChats = new ArrayList<>();
        /**
         * True while a delayed retry of scheduleRefresh is queued, so no more than one retry is
         * ever waiting.
         */
        private boolean refreshPending;

        public ChatListAdapter(int currentAccount) {
            accountId = currentAccount;
        }

        private void onItemAction(TLRPC.Chat chat, int type) {
            // Only action 0 is handled, and configureSlideItem adds a single action view per row.
            // The owner check picks the transfer/disband sheet or the confirm dialog.
            if (type == 0) {
                if (ChatObject.isOwner(chat)) {
                    showTransferOrDisbandDialog(chat);
                } else {
                    showChatActionDialog(chat);
                }
            }
        }

        private void scheduleRefresh() {
            // Redraws at once when the list is idle and not in a layout pass. Otherwise it queues
            // one retry after 1000 ms, which checks again and can queue further retries until the
            // list settles.
            if (listView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE && !listView.isComputingLayout()) {
                refreshPending = false;
                notifyDataSetChanged();
            } else if (!refreshPending) {
                refreshPending = true;
                AndroidUtilities.runOnUIThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshPending = false;
                        scheduleRefresh();
                    }
                }, 1000);
            }
        }

        private void searchChats(final String query) {
            // The allChats copy is taken on the UI thread, where the lists are changed. The
            // matching then runs on the search queue against that snapshot.
            AndroidUtilities.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    final ArrayList<TLRPC.Chat> allCopy = new ArrayList<>();
                    allCopy.addAll(allChats);

                    Utilities.searchQueue.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            // The query is trimmed and lower-cased. If nothing is left, the
                            // results are empty.
                            String q = query.trim().toLowerCase();
                            if (q.length() == 0) {
                                showSearchResults(new ArrayList<TLRPC.Chat>(), new ArrayList<CharSequence>());
                                return;
                            }

                            // The transliterated query becomes a second term only when it is
                            // non-empty and differs from the query itself.
                            String qPinyin = LocaleController.getInstance().getTranslitString(q);
                            if (q.equals(qPinyin) || qPinyin.length() == 0) {
                                qPinyin = null;
                            }
                            String[] searchTerms = qPinyin != null
                                    ? new String[]{q, qPinyin}
                                    : new String[]{q};

                            ArrayList<TLRPC.Chat> results = new ArrayList<>();
                            ArrayList<CharSequence> names = new ArrayList<>();

                            for (int i = 0; i < allCopy.size(); i++) {
                                TLRPC.Chat chat = allCopy.get(i);
                                // Both the title and the query are lower-cased, so matching
                                // ignores case. The title's transliteration is only tried when it
                                // differs from the title.
                                String name = chat.title.toLowerCase();
                                String nameTranslit = LocaleController.getInstance().getTranslitString(name);
                                if (name.equals(nameTranslit)) {
                                    nameTranslit = null;
                                }

                                boolean match = false;
                                // Terms are tried in order. A prefix or T9Matcher match on the
                                // name or its transliteration adds the chat with a prefix
                                // highlight. Failing that, a substring match adds it with a
                                // substring highlight. The first term that matches ends the loop,
                                // so each chat is added at most once and names stays aligned with
                                // results.
                                for (String term : searchTerms) {
                                    if (name.startsWith(term) || T9Matcher.matches(" ", term, name) ||
                                            (nameTranslit != null && (nameTranslit.startsWith(term) || T9Matcher.matches(" ", term, nameTranslit)))) {
                                        match = true;
                                    }

                                    if (match) {
                                        if (match == true) {
                                            names.add(AndroidUtilities.highlightPrefix(chat.title, null, term));
                                        }
                                        results.add(chat);
                                        break;
                                    }
                                    // Reached only when the prefix and T9Matcher checks failed for
                                    // this term. For example, the query "ch" can still match the
                                    // title "tech" here.
                                    if (name.contains(term) || (nameTranslit != null && nameTranslit.contains(term))) {
                                        names.add(AndroidUtilities.highlightSubstring(chat.title, nameTranslit, term));
                                        results.add(chat);
                                        break;
                                    }
                                }
                            }

                            // showSearchResults posts to the UI thread itself, so it can be called
                            // from the search queue.
                            showSearchResults(results, names);
                        }
                    });
                }
            });
        }

        private void updateEmptyState(final int itemCount) {
            // Posted to the UI thread. While the loader field is set, the empty view stays hidden.
            // Otherwise a count of zero shows a message that depends on search mode or the checked
            // tab.
            AndroidUtilities.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    if (emptyView != null) {
                        if (progressDialog != null) {
                            emptyView.setVisibility(View.GONE);
                        } else {
                            // 如果没有数据
                            if (itemCount == 0) {
                                if (isSearching) {
                                    emptyView.setText(LocaleController.getString("NoGroupForSearchResult", R.string.NoGroupForSearchResult));
                                } else {
                                    // 根据不同的tab显示不同的空状态
                                    switch (tabGroup.getCheckedRadioButtonId()) {
                                        case R.id.rb_all:
                                            emptyView.setText(LocaleController.getString("NoGroups", R.string.NoGroups));
                                            break;
                                        case R.id.rb_my:
                                            emptyView.setText(LocaleController.getString("NoGroupsICreated", R.string.NoGroupsICreated));
                                            break;
                                        case R.id.rb_joined:
                                            emptyView.setText(LocaleController.getString("NoGroupsJoined", R.string.NoGroupsJoined));
                                            break;
                                        case R.id.rb_myManage:
                                            emptyView.setText(LocaleController.getString("NoGroupsManaged", R.string.NoGroupsManaged));
                                            break;
                                    }
                                }
                                emptyView.setVisibility(View.VISIBLE);
                            } else {
                                emptyView.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            });
        }

        /**
         * 绑定群行的数据
         *
         * @param holder
         * @param chat
         * @param i
         */
        private void bindChatRow(ChatViewHolder holder, TLRPC.Chat chat, int i) {
            // The type badge is styled and hidden on every bind, because recycled rows keep
            // whatever the previous bind set. It is shown again only for a non-null chat.
            holder.typeIcon.setElevation(getContext().getResources().getDimension(R.dimen.groupIconElevation));
            holder.typeIcon.setTranslationZ(getContext().getResources().getDimension(R.dimen.groupIconZ));
            holder.typeIcon.setBackground(getContext().getResources().getDrawable(R.drawable.dialog_list_group_circle_bg));
            int dp3 = AndroidUtilities.dp(3);
            holder.typeIcon.setPadding(dp3, dp3, dp3, dp3);
            holder.typeIcon.setVisibility(View.GONE);
            if (chat != null) {
                holder.typeIcon.setVisibility(View.VISIBLE);
                // The badge is picked in this order: anonymous first, then megagroup, then a plain
                // group.
                if (chat.anonymous) {
                    holder.typeIcon.setImageDrawable(Theme2.chatTypeAnonymousDrawable);
                } else if (chat.megagroup) {
                    holder.typeIcon.setImageDrawable(Theme2.chatTypeMegagroupDrawable);
                } else {
                    holder.typeIcon.setImageDrawable(Theme2.chatTypeGroupDrawable);
                }
            }
            AvatarDrawable avatarDrawable = new AvatarDrawable();
            avatarDrawable.setStyle(0);
            TLRPC.FileLocation image = null;
            // Looks up a user under the chat's id. If one exists, its info and photo drive the
            // avatar, and a deleted user gets a different avatar type. Otherwise the chat's own
            // photo and info are used.
            TLRPC.User user = MessagesController2.getInstance(
                    accountId).getUser(chat.id);
            holder.photoView.setRoundRadius(AndroidUtilities.dp(25));
            if (user != null) {
                avatarDrawable.setInfo(user);
                if (UserObject.isDeleted(user)) {
                    avatarDrawable.setAvatarType(1);
                } else {
                    if (user.photo != null) {
                        image = user.photo.photo_small;
                    }
                }
            } else {
                if (chat.photo != null) {
                    image = chat.photo.photo_small;
                }
                avatarDrawable.setInfo(chat);
            }

            // 群头像
            if (chat.photo != null && chat.photo.users != null) {
                Bitmap bitmap = ChatAvatarUtils.createGroupAvatar(chat.photo.users,
                        AndroidUtilities.dp(52), AndroidUtilities.dp(52));
                holder.photoView.setImageBitmap(bitmap);
            } else {
                holder.photoView.setImage(image, "50_50", avatarDrawable);
            }

            holder.titleView.setText(chat.title);

            // The count is placed directly in front of the localized suffix, for example 12
            // followed by the GroupMemberCount text.
            holder.memberCountView.setText(chat.participants_count + LocaleController.getString("GroupMemberCount", R.string.GroupMemberCount)); // 成员数量

            // 底部line设置
            if (isSearching) {
                if (chats.size() > 0 && chats.size() - 1 == i) {
                    holder.divider.setVisibility(View.INVISIBLE);
                } else {
                    holder.divider.setVisibility(View.VISIBLE);
                }
            } else {
                if (filteredChats.size() > 0 && filteredChats.size() - 1 == i) {
                    holder.divider.setVisibility(View.INVISIBLE);
                } else {
                    holder.divider.setVisibility(View.VISIBLE);
                }
            }
            // Colours are set on every bind in both branches, so a recycled row never keeps the
            // other theme's colours.
            if (Theme2.isDarkTheme()) {
                holder.itemView.setBackgroundColor(getContext().getResources().getColor(R.color.color1c1c1e));
                holder.divider.setBackgroundColor(getContext().getResources().getColor(R.color.color414141));
                holder.titleView.setTextColor(getContext().getResources().getColor(R.color.colorffffff));
                holder.memberCountView.setTextColor(getContext().getResources().getColor(R.color.color979799));
            } else {
                holder.itemView.setBackgroundColor(getContext().getResources().getColor(R.color.itemColor));
                holder.divider.setBackgroundColor(getContext().getResources().getColor(R.color.colorededed));
                holder.titleView.setTextColor(getContext().getResources().getColor(R.color.color323232));
                holder.memberCountView.setTextColor(getContext().getResources().getColor(R.color.color979799));
            }
        }

        /**
         * 行数据更新后刷新列表视图（有变动. 刷新）
         *
         * @param updated
         */
        public void setFilter(ArrayList<TLRPC.Chat> updated) {
            // A null argument keeps the old contents. The list is copied, so later removals from
            // the tab lists do not change the rows until the next call.
            if (updated != null) {
                filteredChats.clear();
                filteredChats.addAll(updated);
            }
            // In the dark theme the top divider shows only outside search and when there is at
            // least one chat. In the light theme it is always hidden.
            if (Theme2.isDarkTheme()) {
                if (isSearching == false && filteredChats.size() > 0) {
                    dividerLine.setVisibility(View.VISIBLE);
                } else {
                    dividerLine.setVisibility(View.GONE);
                }
            } else {
                dividerLine.setVisibility(View.GONE);
            }
            // The redraw goes through scheduleRefresh, so it waits while the list is scrolling or
            // laying out.
            scheduleRefresh();
        }

        public void onSearchTextChanged(final String query) {
            try {
                // Cancels the pending search, so only the latest query runs. An error from cancel
                // is logged and does not stop the new query.
                if (searchTimer != null) {
                    searchTimer.cancel();
                }
            } catch (Exception e) {
                FileLog.error(e);
            }


            // An empty query clears the results at once, with no delay.
            if (TextUtils.isEmpty(query)) { // 空搜索词
                chats.clear();
                titleHighlights.clear();
                notifyDataSetChanged();
            } else {
                final Timer timer = new Timer();
                searchTimer = timer;
                // The task fires after 200 ms. The 300 ms period never repeats, because the task
                // cancels its own timer on the first run.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        try {
                            timer.cancel();
                            // The field is only cleared when no newer query has replaced this
                            // timer in the meantime.
                            if (searchTimer == timer) {
                                searchTimer = null;
                            }
                        } catch (Exception e) {
                            FileLog.error(e);
                        }
                            // Runs on the Timer thread. searchChats moves to the UI thread before
                            // it reads allChats.
                            searchChats(query);

                    }
                }, 200, 300);
            }
        }

        public void showSearchResults(final ArrayList<TLRPC.Chat> results,
                                      final ArrayList<CharSequence> names) {
            // Both parallel lists are replaced together on the UI thread, and open swipe menus are
            // closed, because row positions change.
            AndroidUtilities.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    chats.clear();
                    titleHighlights.clear();
                    chats.addAll(results);
                    titleHighlights.addAll(names);
                    slideHelper.closeAll();
                    notifyDataSetChanged();
                }
            });
        }

        public TLRPC.Chat getChatAt(int position) {
            // Positions outside the current count give null. The count depends on search mode.
            if (position < 0 || position >= getItemCount()) {
                return null;
            }

            if (isSearching) {
                return chats.get(position);
            } else if (position < getItemCount() - 1) {
                return filteredChats.get(position);
            }
            return null;
        }

        @Override
        public int getItemCount() {
            int count;
            if (isSearching) {
                count = chats.size();
            } else {
                // In tab mode one footer row is added only when there is at least one chat. An
                // empty tab gives 0 rows, which is the state where the empty text appears.
                count = filteredChats.size();
                // 数据及尾部布局
                if (count > 0) {
                    count += 1;
                }
            }

            // Every count request also posts an empty-state update, so the empty text follows each
            // redraw.
            updateEmptyState(count);
            return count;
        }

        @Override
        public int getItemViewType(int position) {
            // Search mode has no footer, so every position is a chat row.
            if (isSearching) {
                return 0;
            }

            // 尾部布局
            if (position == getItemCount() - 1) {
                return 1;
            } else {
                return 0;
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            int viewType = getItemViewType(position);

            if (viewType == 0) { // 绑定行数据
                TLRPC.Chat chat;
                CharSequence title = null;
                // In search mode the highlighted title is read into title, and that value is not
                // used further in this method.
                if (isSearching) {
                    chat = chats.get(position);
                    title = titleHighlights.get(position);
                } else {
                    chat = filteredChats.get(position);
                }
                ChatViewHolder chatHolder = (ChatViewHolder) holder;
                bindChatRow(chatHolder, chat, position);

                // onCreateViewHolder wraps every type-0 row in a SlideLayout, so this cast holds.
                SlideLayout layout = (SlideLayout) chatHolder.itemView;
                configureSlideItem(layout, chat);
                final TLRPC.Chat chatFinal = chat;
                // The listener captures this row's chat. Rebinding a recycled row replaces it with
                // the new chat.
                layout.setOnMenuItemClickListener(action -> ChatListAdapter.this.onItemAction(chatFinal, action));

            } else if (viewType == 1) { // 尾部数目统计显示
                TextView textView = (TextView) holder.itemView;
                // The footer fills SaveGroupCount with the tab list size and a tab label. The all
                // tab, and any other id, get an empty label.
                switch (tabGroup.getCheckedRadioButtonId()) {
                    default:
                        textView.setText(String.format(
                                LocaleController.getString("SaveGroupCount", R.string.SaveGroupCount),
                                filteredChats.size(), ""));
                        break;
                    case R.id.rb_joined:
                        // Called without arguments, so the localized label is returned as it is,
                        // as long as it holds no format specifiers.
                        String joined = String.format(LocaleController.getString("Joined", R.string.Joined));
                        textView.setText(String.format(
                                LocaleController.getString("SaveGroupCount", R.string.SaveGroupCount),
                                filteredChats.size(), joined));
                        break;
                    case R.id.rb_my:
                        String created = String.format(LocaleController.getString("Created", R.string.Created));
                        textView.setText(String.format(
                                LocaleController.getString("SaveGroupCount", R.string.SaveGroupCount),
                                filteredChats.size(), created));
                        break;
                    case R.id.rb_myManage:
                        String managed = String.format(LocaleController.getString("Managed", R.string.Managed));
                        textView.setText(String.format(
                                LocaleController.getString("SaveGroupCount", R.string.SaveGroupCount),
                                filteredChats.size(), managed));
                        break;
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
            View view;
            // Type 0 wraps the inflated row in a SlideLayout that holds the swipe menu. Type 1 is
            // the centred footer text.
            if (type == 0) {
                SlideLayout layout = new SlideLayout(parent.getContext());
                view = View.inflate(parent.getContext(), R.layout.item_group_channel, null);
                layout.setContentView(view);
                layout.setLayoutParams(new RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
                layout.setBackground(Theme2.getSelectorDrawable(false));
                return new ChatViewHolder(layout);
            } else if (type == 1) {
                TextView textView = new TextView(parent.getContext());
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                textView.setPadding(0, AndroidUtilities.dp(13), 0, AndroidUtilities.dp(13));
                textView.setGravity(Gravity.CENTER);
                textView.setLayoutParams(new RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
                textView.setTextColor(Theme2.getColor(Theme2.footerTextColorKey));
                return new RecyclerView.ViewHolder(textView) {
                };
            }

            // Any other type gets a blank view. getItemViewType only ever returns 0 or 1.
            view = new View(parent.getContext());
            return new RecyclerView.ViewHolder(view) {
            };
        }

        /**
         * Keeps the row's child views, found in the inflated content inside the SlideLayout, so
         * that binding does not search for them again.
         */
        class ChatViewHolder extends RecyclerView.ViewHolder {
            public BackupImageView photoView;
            public TextView titleView;
            public TextView memberCountView;
            public ImageView typeIcon;
            public View divider;

            public ChatViewHolder(View view) {
                super(view);
                photoView = view.findViewById(R.id.iv_head_photo);
                typeIcon = view.findViewById(R.id.iv_type);
                titleView = view.findViewById(R.id.tv_name);
                memberCountView = view.findViewById(R.id.tv_member_number);
                divider = view.findViewById(R.id.line);
            }
        }
    }
}
