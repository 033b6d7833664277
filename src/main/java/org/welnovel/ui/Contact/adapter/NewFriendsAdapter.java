/*
 * Shows pending incoming contact requests with a fixed invite row at the top, or, when searchMode
 * is on, only the requests whose sender matches a search query. update() snapshots the request ids
 * from ContactsController in descending key order; rows map to those ids, and each bind looks up
 * the request and its sender's user. A search is debounced through a Timer, the id snapshot is
 * copied on the UI thread, matching runs on Utilities.searchQueue, and results come back to the UI
 * thread as parallel id and text lists. Every user action on a row or the invite header is handed
 * to one RequestDelegate through different run overloads.
 */
package org.welnovel.ui.Contact.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.main.res.R;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import app.recommend.IconCellView;
import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.ContactsController;
import org.welnovel.messenger.FileLog;
import org.welnovel.messenger.LocaleController;
import org.welnovel.messenger.MessagesController2;
import org.welnovel.messenger.UserConfig;
import org.welnovel.messenger.Utilities;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.tgnet.TLRPC2;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.T9Matcher;
import org.welnovel.ui.components.LayoutHelper;
import org.welnovel.ui.components.RequestDelegate;
import org.welnovel.ui.myviews.slidelayout.SlideActionView;
import org.welnovel.ui.myviews.slidelayout.SlideGroupHelper;
import org.welnovel.ui.myviews.slidelayout.SlideLayout;
import org.welnovel.ui.ptcells.AddContactCell;

public class NewFriendsAdapter extends RecyclerView.Adapter {

    private static final String TAG = "NewFriendsAdapter";
    /**
     * Set from outside; switches counting and binding between request rows led by an invite row
     * and search-result rows with no header.
     */
    public boolean searchMode;
    private int currentAccount = UserConfig.selectedAccount;
    /**
     * One instance is passed to every SlideLayout this adapter creates.
     */
    private SlideGroupHelper slideListener = new SlideGroupHelper();
    /**
     * Snapshot of request ids used in normal mode and as the input to searches; only update()
     * refreshes it.
     */
    private ArrayList<Integer> requestIds = new ArrayList<>();
    private TLRPC2.TlContactRequest getApply(int id) {
        return ContactsController.getInstance(currentAccount).contactRequests.get(id);
    }

    private ArrayList<Integer> getApplyIds() {
        // Keys are copied in descending order, so higher ids come first.
        return new ArrayList<>(ContactsController.getInstance(currentAccount).contactRequests.descendingKeySet());
    }

    private TLRPC.User getApplyUser(int id) {
        TLRPC2.TlContactRequest request = ContactsController.getInstance(currentAccount).contactRequests.get(id);
        // Null when the request is gone; otherwise whatever MessagesController2 holds for the
        // sender.
        return (request != null) ? MessagesController2.getInstance(currentAccount).getUser(request.from_id) : null;
    }

    /**
     * The args from the cell are not read; only the request id reaches the delegate.
     */
    private void onSelected(Integer id, Object[] args) {
        if (callback != null) {
            callback.run(id);
        }
    }

    /**
     * user is non-null only when a request was found in onBindViewHolder, so request.source is
     * read only for an existing request.
     */
    private void onUserClick(TLRPC.User user, TLRPC2.TlContactRequest request, View view) {
        if (callback != null && user != null) {
            callback.run(user, request.source);
        }
    }

    /**
     * action is the tag from the slide layout's delete listener, passed on unchanged with the
     * request id.
     */
    private void onApplyAction(Integer id, int action) {
        if (callback != null) {
            callback.run(action, id);
        }
    }

    private void onInviteClick(View view) {
        if (callback != null) {
            callback.run();
        }
    }

    /**
     * Receives every action through a different run overload: the id for a selection, user and
     * source for a tap, action and id for a swipe, and no arguments for the invite row.
     */
    private RequestDelegate callback;
    private View emptyView;
    /**
     * Parallel to searchResultTexts: index i of each describes the same search row.
     */
    private ArrayList<Integer> searchResultIds = new ArrayList<>();
    private ArrayList<CharSequence> searchResultTexts = new ArrayList<>();
    private Timer searchTimer;
    private static final int INVITE_TYPE = 0;
    private static final int APPLY_TYPE = 1;

    private void searchContacts(final String query) {
        // The id snapshot is copied on the UI thread, where update() changes requestIds, and the
        // matching then runs on the search queue against that copy.
        AndroidUtilities.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<Integer> copy = new ArrayList<>();
                copy.addAll(requestIds);
                Utilities.searchQueue.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        // Example: " Ann " becomes "ann"; a sender named Anna Lee lowercases to
                        // "anna lee", which starts with "ann" and matches by name.
                        String search1 = query.trim().toLowerCase();
                        if (search1.length() == 0) {
                            showSearchResults(new ArrayList<Integer>(), new ArrayList<CharSequence>());
                            return;
                        }
                        // The transliterated query is kept as a second term only when it differs
                        // and is not empty, so search holds one or two terms.
                        String search2 = LocaleController.getInstance().translit(search1);
                        if (search1.equals(search2) || search2.length() == 0) {
                            search2 = null;
                        }
                        String[] search = new String[1 + (search2 != null ? 1 : 0)];
                        search[0] = search1;
                        if (search2 != null) {
                            search[1] = search2;
                        }
                        ArrayList<Integer> resultArray = new ArrayList<>();
                        ArrayList<CharSequence> resultArrayNames = new ArrayList<>();
                        for (int a = 0; a < copy.size(); a++) {
                            Integer id = copy.get(a);
                            TLRPC.User user = getApplyUser(id);

                            // Requests that were removed or whose user is not cached are skipped.
                            if (user == null) {
                                continue;
                            }
                            // Names are compared in lowercase both as written and transliterated;
                            // tName is dropped when transliteration changes nothing.
                            String name = ContactsController.formatName(user.first_name, user.last_name).toLowerCase();
                            String tName = LocaleController.getInstance().translit(name);
                            if (name.equals(tName)) {
                                tName = null;
                            }

                            // 1 means a name or T9 match and 2 a username prefix; the break after
                            // the first matching term adds each id at most once.
                            int found = 0;
                            for (String q : search) {
                                if (name.startsWith(q) || T9Matcher.matches(" ", q, name) || (tName != null && (tName.startsWith(q) || T9Matcher.matches(" ", q, tName)))) {
                                    found = 1;
                                } else if (user.username != null && user.username.startsWith(q)) {
                                    found = 2;
                                }

                                if (found != 0) {
                                    if (found == 1) {
                                        // The display text is built with the term that matched,
                                        // which may be the transliterated one.
                                        resultArrayNames.add(AndroidUtilities.generateSearchName(user.first_name, user.last_name, q));
                                    } else {
                                        resultArrayNames.add(AndroidUtilities.generateSearchName("@" + user.username, null, "@" + q));
                                    }

                                    resultArray.add(id);
                                    break;
                                }
                            }
                        }
                        showSearchResults(resultArray, resultArrayNames);
                    }
                });
            }
        });
    }

    private void updateEmptyView(final int count) {
        AndroidUtilities.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (emptyView != null) {
                    if (count == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    public void setSearchQuery(final String query) {
        try {
            // Cancelling the pending timer drops the earlier query, so of queries typed within 200
            // ms only the last one is searched.
            if (searchTimer != null) {
                searchTimer.cancel();
            }
        } catch (Exception e) {
            FileLog.e(e);
        }
        // An empty query clears results at once, with no delayed search.
        if (TextUtils.isEmpty(query)) {
            searchResultIds.clear();
            searchResultTexts.clear();
            notifyDataSetChanged();
        } else {
            final Timer timer = new Timer();
            searchTimer = timer;
            // The task cancels its own timer on its first run, so the 300 ms repeat period never
            // starts a second search; the identity check keeps a newer timer set by a later call
            // from being cleared.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        timer.cancel();
                        if (searchTimer == timer) {
                            searchTimer = null;
                        }
                    } catch (Exception e) {
                        FileLog.e(e);
                    }
                    searchContacts(query);
                }
            }, 200, 300);
        }
    }

    public void setCallback(RequestDelegate adapter) {
        callback = adapter;
    }

    public void setEmptyView(View view) {
        emptyView = view;
    }

    public void showSearchResults(final ArrayList<Integer> result, final ArrayList<CharSequence> result2) {
        AndroidUtilities.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // Both lists are replaced together on the UI thread, keeping them the same length
                // for getItemCount and onBindViewHolder.
                searchResultIds.clear();
                searchResultTexts.clear();
                searchResultIds.addAll(result);
                searchResultTexts.addAll(result2);

                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        int count;
        if (searchMode) {
            count = searchResultIds.size();
            updateEmptyView(count);
        } else {
            // The empty view follows the request count alone, before the invite row is added.
            // Example: 3 requests give 4 rows and a hidden empty view.
            count = requestIds.size();
            updateEmptyView(count);
            count++;    //head is invite
        }

        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = APPLY_TYPE;
        if (searchMode) {
            viewType = APPLY_TYPE;
        } else {
            // Only normal mode has the invite row, and it is always position 0.
            if (position == 0) {
                viewType = INVITE_TYPE;
            } else {
                viewType = APPLY_TYPE;
            }
        }
        return viewType;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == APPLY_TYPE) {
            if (searchMode) {
                // Search results start at position 0, since search mode has no header.
                if (position < 0 || (position > searchResultIds.size() - 1)) {
                    return;
                }
                if (!(holder.itemView instanceof SlideLayout)) {
                    return;
                }
            } else {
                // Skips the invite row: adapter position 1 maps to requestIds index 0.
                position--;
                if (position < 0 || (position > requestIds.size() - 1)) {
                    return;
                }
                if (!(holder.itemView instanceof SlideLayout)) {
                    return;
                }
            }

            // The cast holds because both branches above return for views that are not
            // SlideLayout.
            SlideLayout slideLayout = (SlideLayout) holder.itemView;
            AddContactCell contentView = (AddContactCell) slideLayout.getContentView();
            Integer id;
            CharSequence searchName = null;
            if (searchMode) {
                id = searchResultIds.get(position);
                searchName = searchResultTexts.get(position);
            } else {
                id = requestIds.get(position);
            }
            TLRPC.User user = null;
            final TLRPC2.TlContactRequest request = getApply(id);
            if (request != null) {
                user = MessagesController2.getInstance(currentAccount).getUser(request.from_id);
            }
            final Integer fId = id;
            final TLRPC.User fUser = user;
            // The captured copies tie each listener to the id, user and request bound here.
            contentView.setData(user, searchName, request, objects -> onSelected(fId, objects));
            slideLayout.setOnClickListener(view -> onUserClick(fUser, request, view));
            slideLayout.setOnDeleteListener(tag -> onApplyAction(fId, tag));
        } else {
            View view = holder.itemView;
            // The invite header carries no data; only its click listener is set at bind time.
            if (view instanceof InviteHeaderView) {
                view.setOnClickListener(view1 -> onInviteClick(view1));
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view;
        if (i == INVITE_TYPE) {
            view = new InviteHeaderView(viewGroup.getContext());
        } else {
            // Each request row is a swipeable SlideLayout with one delete action behind an
            // AddContactCell; onBindViewHolder casts getContentView on the basis of this
            // structure.
            SlideLayout slideLayout = new SlideLayout(viewGroup.getContext());
            slideLayout.setSwipeEnabled(true);
            slideLayout.setSlideListener(slideListener);
            slideLayout.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            SlideActionView deleteView = new SlideActionView(slideLayout.getContext());
            deleteView.setText(LocaleController.getString("Delete", R.string.Delete));
            // The delete action is 68 dp wide and fills the row's height.
            deleteView.setLayoutParams(new LinearLayout.LayoutParams(AndroidUtilities.dp(68), -1));
            deleteView.setBackgroundColor(Theme2.getColor("key_global_slide_item_delete_bg"));
            slideLayout.addActionView(deleteView);
            AddContactCell contentView = new AddContactCell(viewGroup.getContext());
            contentView.setNeedDivider(true);
            contentView.setLayoutParams(LayoutHelper.createFrame(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT));
            slideLayout.setContentView(contentView);
            view = slideLayout;
        }
        return new RecyclerView.ViewHolder(view) {
        };
    }

    /**
     * The invite row: an icon cell with the invite text above a 16 dp divider strip.
     */
    private class InviteHeaderView extends LinearLayout {

        // 0\邀请你的通讯录好友
        private final IconCellView inviteField;

        public InviteHeaderView(Context context) {
            super(context);
            setOrientation(LinearLayout.VERTICAL);

            inviteField = new IconCellView(context,false,false);
            inviteField.hideArrow();
            inviteField.setContent(Theme2.inviteIcon, LocaleController.getString("Invite_Your_Contacts", R.string.Invite_Your_Contacts));
            inviteField.setLayoutParams(LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 64));
            addView(inviteField);

            View dividUnder = new View(context);
            dividUnder.setBackgroundColor(Theme2.getColor("key_global_divider"));
            dividUnder.setLayoutParams(new LinearLayout.LayoutParams(-1, AndroidUtilities.dp(16)));
            addView(dividUnder);

        }

        public void setIconAndText(Drawable icon, String text) {
            inviteField.setContent(icon, text);
        }
    }

    public void update() {
        requestIds.clear();
        // Takes a fresh snapshot of ContactsController's request ids and redraws; search results
        // are not recomputed here.
        requestIds.addAll(getApplyIds());
        notifyDataSetChanged();
    }
}
