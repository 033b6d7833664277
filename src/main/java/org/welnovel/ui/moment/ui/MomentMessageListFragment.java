/*
 * Shows the user's moment notifications (comments and likes on moments) in a pull-to-refresh list.
 * The "type" argument picks the source. Type 1 pages through all messages with an offset cursor,
 * loads more on scroll and offers a Clear button. Any other value loads the unread list in one
 * request and may mark it read. Every load goes through loadMessages, and results are appended to
 * messageList by addMessages. The adapter reads messageList directly and adds a footer row, or a
 * single "no message" row when the list is empty. offset, hasMore and isLoadingMore are shared
 * between the scroll listener and the load callbacks to pace paging.
 */
package org.welnovel.ui.moment.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.e1_2;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import hppz.izmzo.tezssysh.R;

import java.util.ArrayList;
import java.util.List;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.FileLog;
import org.welnovel.messenger.UserObject;
import org.welnovel.messenger.BuildVars2;
import org.welnovel.messenger.NotificationCenter;
import org.welnovel.messenger.LocaleController;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.ui.ActionBar.ActionBar;
import org.welnovel.ui.ActionBar.ActionBarMenu;
import org.welnovel.ui.ActionBar.BaseFragment;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.ActionBar.ThemeDescription;
import org.welnovel.ui.chat.ProfileActivityLauncher;
import org.welnovel.ui.components.common.RecyclerListView;
import org.welnovel.ui.components.AvatarDrawable;
import org.welnovel.ui.components.LayoutHelper;
import org.welnovel.ui.moment.cells.OpinionMsgCell;
import org.welnovel.ui.moment.messenger.MomentHelper;
import org.welnovel.ui.moment.view.swiperefresh.SwipeRefreshLayout;

import srv.comment.CommentProto;

public class MomentMessageListFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener, NotificationCenter.NotificationCenterDelegate {
    private RecyclerListView recyclerView;
    private MessageAdapter messageAdapter;
    /**
     * Any value other than 1, including the 0 left by missing arguments, makes loadMessages use
     * the unread list.
     */
    private int listType;//1 all;2 unread
    /**
     * Read directly by the adapter, the scroll listener and onMessageClick; it holds only the
     * entries addMessages kept.
     */
    private ArrayList<CommentProto.MsgInfo> messageList = new ArrayList<>();

    // refresh loadmore
    private SwipeRefreshLayout refreshLayout;
    /**
     * Set false when a load-more page comes back empty or when the unread list loads;
     * reloadMessages sets it true again.
     */
    private boolean hasMore = true;
    /**
     * True while a load-more request is in flight, so repeated scroll events cannot start a second
     * one; both callbacks of loadMessageList reset it.
     */
    private boolean isLoadingMore;
    /**
     * Set true by loadUnreadMsgList once the unread list has arrived.
     */
    private boolean unreadLoaded = false;

    /**
     * Paging cursor: 0 asks for the first page. After each successful page it becomes the lastmid
     * the server returned, so the next request continues after that message.
     */
    private long offset = 0;

    // 清空
    private TextView clearButton;

    /**
     * Kept so the scroll listener can ask for the last visible position.
     */
    private LinearLayoutManager layoutManager;


    public MomentMessageListFragment(Bundle args) {
        super(args);
    }

    /**
     * Row layout, by position: messages first (type 0), then one footer (type -1). An empty list
     * gives a single row of type -2. For example, 3 messages give 4 rows, positions 0–2 as
     * messages and 3 as the footer; 0 messages give 1 empty row.
     */
    private class MessageAdapter extends RecyclerView.Adapter {
        private Context context;
        private boolean footerEnabled = true;
        private boolean noMessageVisible;
        /**
         * The most recently created footer row; setFooterText changes its label.
         */
        private View footerView;

        private class MessageHolder extends RecyclerView.ViewHolder {

            public MessageHolder(View itemView) {
                super(itemView);
            }
        }

        public MessageAdapter(Context context) {
            this.context = context;
        }

        private void openMessageDetail(final CommentProto.MsgInfo msgInfo) {
            long mid = msgInfo.getMid();
            final Bundle bundle = new Bundle();
            // mid goes in as a Serializable long and uid as an int, the same keys onMessageClick
            // passes to MomentDetailActivity.
            bundle.putSerializable("mid", mid);
            bundle.putInt("uid", msgInfo.getUid());
            presentFragment(new MomentDetailActivity(bundle));

        }

        private void openUserProfile(final TLRPC.User user, final CommentProto.MsgInfo msgInfo, View view) {
            // Opens the sender's profile, keyed by fromUid, only when that user is found in the
            // local messages controller.
            if (user != null) {
                Bundle args = new Bundle();
                args.putInt("user_id", msgInfo.getFromUid());
                ProfileActivityLauncher.launch(getParentLayout(), args);
            }
        }

        public void setFooterText(String msg) {
            // Ignores empty text, and does nothing until the footer row has been created at least
            // once.
            if (footerEnabled && footerView != null && !TextUtils.isEmpty(msg)) {
                TextView tv = footerView.findViewById(R.id.momentfootertext);
                tv.setText(msg);
            }
        }

        public void setNoMessageVisible(boolean noMessageVisible) {
            this.noMessageVisible = noMessageVisible;
        }

        @Override
        public int getItemCount() {
            // One row more than the message count, or a single row when there are no messages.
            return messageList.size() != 0 ? messageList.size() + 1 : 1;
        }

        @Override
        public int getItemViewType(int position) {
            // The empty check comes first, so position 0 of an empty list gets the empty row
            // rather than the footer.
            if (messageList.size() == 0) return -2;
            if (position < messageList.size()) return 0;
            return -1;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            int viewType = holder.getItemViewType();
            if (viewType == 0) {
                final CommentProto.MsgInfo msgInfo = messageList.get(position);
                final OpinionMsgCell opinionMsgCell = (OpinionMsgCell) holder.itemView;
                // The sender is looked up by fromUid. When it is not cached, the avatar is not set
                // and the literal "Uknown" is shown as the name.
                final TLRPC.User user = getMessagesController().getUser(msgInfo.getFromUid());
                String fromUsername = "Uknown";
                if (user != null) {
                    opinionMsgCell.setHeadUser(user);
                    fromUsername = UserObject.getFullName(user);
                }
                if (fromUsername != null) {
                    opinionMsgCell.setName(fromUsername);
                }
                // A deleted entry shows the localized deletion text highlighted across its whole
                // length. Otherwise feed type 2 shows the like state, liked when interactiveType
                // is 1, and feed type 1 shows the comment text. Other feed types set neither.
                if (msgInfo.isDeleted()) {
                    SpannableString s2 = new SpannableString(LocaleController.getString("commentDelete", R.string.commentDelete));
                    BackgroundColorSpan span = new BackgroundColorSpan(Theme2.getColor(Theme2.key_highlight));
                    s2.setSpan(span, 0, s2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    opinionMsgCell.setComment(s2);
                } else if (msgInfo.getFeedType() == 2) {
                    opinionMsgCell.setLikeState(msgInfo.getInteractiveType() == 1);
                } else if (msgInfo.getFeedType() == 1) {
                    opinionMsgCell.setCommentText(msgInfo.getContent());
                }

                // momentType picks the preview. 0 is text. 4 and 6 are media with their thumb. 5
                // is the audio view and 3 a file. 7 is media whose thumb is the media path plus
                // ".png", with the last flag true. Any other type sets no preview here.
                if (msgInfo.getMomentType() == 0) {
                    opinionMsgCell.setContentText(msgInfo.getMomentText());
                } else if (msgInfo.getMomentType() == 4) {
                    opinionMsgCell.setMedia(msgInfo.getMomentMedia(), msgInfo.getMomentThumb(), false);

                } else if (msgInfo.getMomentType() == 5) {
                    //audio
                    opinionMsgCell.showAudioView();

                } else if (msgInfo.getMomentType() == 3) {
                    opinionMsgCell.setMomentFile(msgInfo.getMomentMedia(), msgInfo.getMomentThumb());
                } else if (msgInfo.getMomentType() == 6) {
                    opinionMsgCell.setMedia(msgInfo.getMomentMedia(), msgInfo.getMomentThumb(), false);
                } else if (msgInfo.getMomentType() == 7) {
                    opinionMsgCell.setMedia(msgInfo.getMomentMedia(), msgInfo.getMomentMedia() + ".png", true);
                }
                // Tapping the cell opens the moment detail; tapping the avatar opens the sender's
                // profile.
                opinionMsgCell.setDelegate(() -> openMessageDetail(msgInfo));
                opinionMsgCell.getHeadImage().setOnClickListener(v -> openUserProfile(user, msgInfo, v));
                String dateStr = MomentHelper.getInstance().formatPostTime(msgInfo.getCreateTime());
                opinionMsgCell.setDate(dateStr);
            } else if (holder.getItemViewType() == -2) {
                // The empty row stays invisible until a load result sets noMessageVisible, so "no
                // message" is not shown while the first load is running.
                holder.itemView.setVisibility(noMessageVisible ? View.VISIBLE : View.INVISIBLE);
            } else if (holder.getItemViewType() == -1) {
                // The footer is shown only when there is at least one message row above it.
                holder.itemView.setVisibility(messageList.size() != 0 ? View.VISIBLE : View.INVISIBLE);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = null;
            switch (viewType) {
                case 0:
                    view = new OpinionMsgCell(context);
                    view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                            RecyclerView.LayoutParams.WRAP_CONTENT));
                    break;
                case -1:
                    view = createFooterView(context);
                    // Remembered so setFooterText can change the footer's label later.
                    footerView = view;
                    view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                            AndroidUtilities.dp(50)));
                    break;
                case -2:
                    view = createEmptyView(context);
                    view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                            AndroidUtilities.dp(50)));
                    break;
            }
            return new MessageHolder(view);
        }
    }

    /**
     * Puts a centred light-grey label with id momentfootertext inside the container returned by
     * e1_2.a; setFooterText finds the label by that id.
     */
    private View createFooterView(Context mContext) {
        View footerView = e1_2.a(mContext, 1);
        TextView tv = new TextView(mContext);
        tv.setId(R.id.momentfootertext);
        tv.setText(LocaleController.getString("noMoreData", R.string.noMoreData));
        tv.setTextColor(Color.LTGRAY);
        tv.setGravity(Gravity.CENTER);
        ((ViewGroup) footerView).addView(tv, LayoutHelper.createLinear(RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        return footerView;
    }

    /**
     * Built like the footer but with the "no message" text and a theme colour. setFooterText only
     * looks inside footerView, so this label never changes.
     */
    public View createEmptyView(Context mContext) {
        View emptyView = e1_2.a(mContext, 1);
        TextView tv = new TextView(mContext);
        tv.setId(R.id.momentfootertext);
        tv.setText(LocaleController.getString("nomessage", R.string.nomessage));
        tv.setTextColor(Theme2.getColor("moment_itemContentText"));
        tv.setGravity(Gravity.CENTER);
        ((ViewGroup) emptyView).addView(tv, LayoutHelper.createLinear(RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        return emptyView;
    }

    /**
     * Resets the cursor and paging flag before loading, so the refresh starts again from the first
     * page.
     */
    private void reloadMessages() {
        offset = 0;
        hasMore = true;
        loadMessages(true);
    }


    @Override
    public ThemeDescription[] getThemeDescriptions() {
        // Each entry links the list, the action bar, the Clear button, or a field of
        // OpinionMsgCell named by its string, to a theme colour key, so a theme change recolours
        // them.
        return new ThemeDescription[]{
                new ThemeDescription(recyclerView, ThemeDescription.FLAG_BACKGROUND, null, null, null, null, "moment_windowBackgroundColor"),
                new ThemeDescription(actionBar, ThemeDescription.FLAG_BACKGROUND, null, null, null, null, "actionBarDefault"),
                new ThemeDescription(actionBar, ThemeDescription.FLAG_IMAGECOLOR, null, null, null, null, "actionBarDefaultIcon"),
                new ThemeDescription(actionBar, ThemeDescription.FLAG_TITLETEXTCOLOR, null, null, null, null, "actionBarDefaultTitle"),
                new ThemeDescription(actionBar, ThemeDescription.FLAG_SELECTOR, null, null, null, null, "actionBarDefaultSelector"),
                new ThemeDescription(clearButton, ThemeDescription.FLAG_TEXTCOLOR, null, null, null, null, "actionBarDefaultTitle"),

                new ThemeDescription(recyclerView, 0, new Class[]{OpinionMsgCell.class}, null, new Drawable[]{Theme2.avatarDrawableBackground, Theme2.avatarDrawableForeground}, null, "avatar_text"),
                new ThemeDescription(recyclerView, 0, new Class[]{OpinionMsgCell.class}, new String[]{"nameTextView"}, null, null, null, "moment_itemUserNameColor"),

                new ThemeDescription(recyclerView, 0, new Class[]{OpinionMsgCell.class}, new String[]{"mContent"}, null, null, null, "moment_contentTextColor"),
                new ThemeDescription(recyclerView, ThemeDescription.FLAG_CARDBACKGROUND, new Class[]{OpinionMsgCell.class}, new String[]{"mContent"}, null, null, null, "moment_albumBackgroundGray"),
                new ThemeDescription(recyclerView, 0, new Class[]{OpinionMsgCell.class}, new String[]{"cContent"}, null, null, null, "moment_contentTextColorGray"),

                new ThemeDescription(recyclerView, 0, new Class[]{OpinionMsgCell.class}, new String[]{"dateTextViwe"}, null, null, null, "moment_dateTextColor"),
                new ThemeDescription(recyclerView, 0, new Class[]{OpinionMsgCell.class}, new String[]{"opnImage"}, null, null, null, "moment_supportIconColor"),
                new ThemeDescription(recyclerView, ThemeDescription.FLAG_BACKGROUND, new Class[]{OpinionMsgCell.class}, new String[]{"divider"}, null, null, null, "divider"),
        };
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
    }

    @Override
    public boolean onBackPressed() {
        // Posts the same notification and arguments as the action bar's back button, so both ways
        // out report it.
        getNotificationCenter().postNotificationName(NotificationCenter.MOMENT_UNREAD_UPDATE, 10, 10);
        return super.onBackPressed();
    }

    @Override
    protected void onTransitionAnimationStart(boolean isOpen, boolean backward) {
        // Posted at the start of every transition, whether opening or closing.
        getNotificationCenter().postNotificationName(NotificationCenter.MOMENT_LOADING_STATE, false);
    }

    @Override
    public boolean onFragmentCreate() {
        if (arguments != null)
            listType = arguments.getInt("type");

        return true;
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();

        // Lets the messages manager know the list has closed.
        getMessagesManager().onMessageListClosed();
    }

    @Override
    public View createView(final Context a) {
        actionBar.setOccupyStatusBar(true);
        actionBar.setTitle(LocaleController.getString("Messages", R.string.AboutMessage));
        actionBar.setBackButtonImage(R.drawable.ic_ab_back);
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuListener() {
            @Override
            public void onItemClick(int id) {
                // -1 is the back button. 1 is the Clear button, which is added to the menu only
                // when listType is 1.
                if (id == -1) {
                    getNotificationCenter().postNotificationName(NotificationCenter
                            .MOMENT_UNREAD_UPDATE, 10, 10);
                    finishFragment();
                } else if (id == 1) {
                    org.welnovel.ui.ActionBar.AlertDialog2.AlertDialogBuilder builder = new org.welnovel.ui.ActionBar.AlertDialog2.AlertDialogBuilder(a);
                    builder.setMessage(LocaleController.getString("ClearAllMessage", R.string.ClearAllMessage));
                    builder.setPositiveButton(LocaleController.getString("OK", R.string.OK), (dialogInterface, i) -> {
                        // The server clear is fired without waiting for its result. The local list
                        // is emptied at once, Clear is disabled, and the empty row is shown.
                        getMessagesManager().clearMomentMessages(() -> null, e -> null);
                        messageList.clear();
                        clearButton.setEnabled(false);
                        clearButton.setTextColor(Color.GRAY);
                        messageAdapter.setNoMessageVisible(true);
                        messageAdapter.notifyDataSetChanged();
                    });
                    builder.setNegativeButton(LocaleController.getString("Cancel", R.string.Cancel), null);
                    showDialog(builder.create());
                }
            }
        });
        ActionBarMenu actionBarMenu = actionBar.createMenu();
        clearButton = new TextView(a);
        clearButton.setText(LocaleController.getString("Clear", R.string.ClearButton));
        clearButton.setTextSize(16);
        ViewGroup.LayoutParams lp = LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                0, 0, 15, 0);
        clearButton.setLayoutParams(lp);
        clearButton.setGravity(Gravity.CENTER_VERTICAL);
        // Clear starts disabled and grey; a load that returns at least one entry enables it.
        clearButton.setEnabled(false);
        clearButton.setTextColor(Color.GRAY);
        fragmentView = new FrameLayout(a);
        FrameLayout piece = (FrameLayout) fragmentView;
        // The inflated layout supplies the swipe layout and the RecyclerListView, found by the ids
        // swipeToLoadLayout and swipe_target.
        View rootView = LayoutInflater.from(a).inflate(R.layout.layout_recyclerlistview, null);
        piece.addView(rootView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));
        refreshLayout = rootView.findViewById(R.id.swipeToLoadLayout);
        if (listType == 1) {
            actionBarMenu.addView(1, clearButton);
        }
        // Pull-to-refresh resets paging and reloads through reloadMessages.
        refreshLayout.setOnRefreshListener(() ->
                reloadMessages());
        recyclerView = rootView.findViewById(R.id.swipe_target);
        recyclerView.setVerticalScrollBarEnabled(true);
        layoutManager = new LinearLayoutManager(a, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setGlowColor(AvatarDrawable.getColor(5));
        messageAdapter = new MessageAdapter(a);
        recyclerView.setAdapter(messageAdapter);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(final RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(final RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Loads more once the last row, the footer, is visible and no load is pending. The
                // dy check skips callbacks that report no scroll distance. For example, with 20
                // messages the item count is 21, so this fires when position 20 comes into view.
                if (layoutManager.findLastVisibleItemPosition() == messageAdapter.getItemCount() - 1 && !isLoadingMore) {
                    if (dy != 0 && hasMore) {
                        FileLog.d("loadmore...  ");
                        isLoadingMore = true;
                        if (messageAdapter != null)
                            messageAdapter.setFooterText(LocaleController.getString("loadMore", R.string.loadMore));
                        loadMessages(false);
                    }
                }

            }
        });
        recyclerView.setOnItemClickListener((view, position) -> onMessageClick(view, position));
        // Shows the spinner for the first load; both load callbacks turn it off.
        refreshLayout.setRefreshing(true);
        loadMessages(true);
        return fragmentView;

    }

    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
    }

    private void onMessageClick(View view, int position) {
        // Footer and empty rows have positions past the last message and are ignored.
        if (position >= messageList.size()) {
            return;
        }
        CommentProto.MsgInfo msgInfo = messageList.get(position);
        Bundle bundle = new Bundle();
        bundle.putSerializable("mid", msgInfo.getMid());
        bundle.putInt("uid", msgInfo.getUid());
        presentFragment(new MomentDetailActivity(bundle));
    }

    // skips interactive entries of type 2
    private void addMessages(List<CommentProto.MsgInfo> msgInfos) {
        // Null and empty input add nothing. Entries are appended in order to whatever messageList
        // already holds, so a refresh must clear it first, as the callers do.
        if (msgInfos == null || msgInfos.isEmpty()) {
            return;
        }
        for (int i = 0; i < msgInfos.size(); i++) {
            CommentProto.MsgInfo msgInfo = msgInfos.get(i);
            if (msgInfo.getFeedType() == 2 && msgInfo.getInteractiveType() == 2) {
                continue;
            }
            messageList.add(msgInfo);
        }
    }

    private void loadMessageList(final Boolean isRefresh) {
        // On success offset moves to lastmid. A refresh clears the list, stops the spinner,
        // enables Clear when rows came back and sets the empty row's visibility. A load-more
        // clears isLoadingMore, and an empty page ends paging with the "no more data" footer.
        // Sizes are checked on data before addMessages filters it.
        getMessagesManager().loadMomentMessages(offset, (data, nokey, lastmid) -> {
            if (BuildVars2.LOGS_ENABLED) {
                FileLog.d("loadMessageList " + data.size());
            }
            offset = lastmid;
            if (isRefresh) {
                messageList.clear();
                refreshLayout.setRefreshing(false);
                if (data.size() > 0) {
                    clearButton.setEnabled(true);
                    clearButton.setTextColor(Theme2.getColor("location_momentLocationCancle"));
                }
                messageAdapter.setNoMessageVisible(data.size() == 0);
            } else {
                isLoadingMore = false;
                if (data.size() == 0) {
                    hasMore = false;
                    messageAdapter.setFooterText(LocaleController.getString("noMoreData", R.string.noMoreData));
                }
            }
            addMessages(data);
            messageAdapter.notifyDataSetChanged();

            return null;
        }, err -> {
            // Only the state of the failed request is reset; offset and the list are left
            // unchanged.
            FileLog.d("loadMessageList err " + err.getMessage());
            if (isRefresh)
                refreshLayout.setRefreshing(false);
            else isLoadingMore = false;
            return null;
        });
    }

    private void loadUnreadMsgList() {
        // Loads the whole unread list in one request. It turns off paging, replaces the list, and
        // enables Clear when there are rows.
        getMessagesManager().loadUnreadMomentMessages(it -> {
            FileLog.d("loadUnreadMessageList " + it.size());
            hasMore = false;
            messageList.clear();
            addMessages(it);
            if (messageAdapter != null) {
                messageAdapter.setNoMessageVisible(it.size() == 0);
                messageAdapter.notifyDataSetChanged();
            }
            if (it.size() > 0) {
                clearButton.setEnabled(true);
                clearButton.setTextColor(Theme2.getColor("location_momentLocationCancle"));
            }
            refreshLayout.setRefreshing(false);

            unreadLoaded = true;
            // Messages are marked read only while the fragment is attached to an activity and
            // MomentPermissionHelper reports the permission as granted.
            if (getParentActivity() != null) {
                if (org.welnovel.ui.moment.util.MomentUtils.MomentPermissionHelper.isGranted(getParentActivity())) {
                    getMessagesManager().markMomentMessagesRead();
                }
            }
            return null;
        }, err -> {
            FileLog.d("loadUnreadMessageList err " + err.getMessage());
            // On failure the spinner stops and the list keeps whatever it held.
            refreshLayout.setRefreshing(false);
            return null;
        });
    }

    private void loadMessages(final Boolean isRefresh) {
        // The unread path ignores isRefresh and always replaces the whole list.
        if (listType == 1)
            loadMessageList(isRefresh);
        else loadUnreadMsgList();
    }
}
