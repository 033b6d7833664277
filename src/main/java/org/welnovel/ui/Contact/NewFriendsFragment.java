package org.welnovel.ui.Contact;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import hppz.izmzo.tezssysh.R;

import java.util.ArrayList;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.LocaleController;
import org.welnovel.messenger.NotificationCenter;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.ui.ActionBar.ActionBar;
import org.welnovel.ui.ActionBar.BaseFragment;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.ChatActivity;
import org.welnovel.ui.Contact.adapter.NewFriendsAdapter;
import org.welnovel.ui.components.LayoutHelper;
import org.welnovel.ui.components.RequestDelegate;
import org.welnovel.ui.components.SearchView;
import org.welnovel.ui.components.dialog.LoadingDialog;
import org.welnovel.ui.myviews.EmptyView;
import org.welnovel.ui.nearby.NearbyController2;

/**
 * Screen listing friend requests and new friends, with a search bar that switches the adapter
 * between the full list and search results.
 */
public class NewFriendsFragment extends BaseFragment implements NotificationCenter.NotificationCenterDelegate {

    private NewFriendsAdapter adapter;

    private RecyclerView recyclerView;

    private SearchView searchView;
    private EmptyView emptyView;
    private EmptyView searchEmptyView;

    /**
     * Reverses the steps in the search bar's click handler: the normal empty view takes back its
     * role and the results are cleared.
     */
    private void resetSearch() {
        searchView.showLabelAnimated();
        adapter.searchMode = false;
        emptyView.setVisibility(View.GONE);
        searchEmptyView.setVisibility(View.GONE);
        adapter.setEmptyView(emptyView);
        searchView.getSearchField().setText("");
        adapter.showSearchResults(new ArrayList<>(), new ArrayList<>());
    }

    @Override
    public boolean onBackPressed() {
        // While searching, Back leaves search mode and the screen stays open.
        if (adapter.searchMode) {
            resetSearch();
            return false;
        }
        return super.onBackPressed();
    }

    @Override
    public boolean onFragmentCreate() {
        // Every observer added here is removed in onFragmentDestroy; the two lists must match.
        getNotificationCenter().addObserver(this, NotificationCenter.friendRequestsChanged);
        getNotificationCenter().addObserver(this, NotificationCenter.contactsChanged);
        getNotificationCenter().addObserver(this, NotificationCenter.newFriendsListChanged);
        getContactsController().loadFriendRequests();
        // Opening the screen marks pending requests as read.
        getContactsController().markFriendRequestsRead(true);
        return true;
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        getNotificationCenter().removeObserver(this, NotificationCenter.friendRequestsChanged);
        getNotificationCenter().removeObserver(this, NotificationCenter.contactsChanged);
        getNotificationCenter().removeObserver(this, NotificationCenter.newFriendsListChanged);

    }

    @Override
    public View createView(Context context) {
        actionBar.setTitle(LocaleController.getString("NewFriends", R.string.NewFriends));
        actionBar.setBackButtonDrawable(Theme2.backIconDrawable);
        actionBar.createMenu().addItem(1, Theme2.addFriendIconDrawable);
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuListener() {
            @Override
            public void onItemClick(int id) {
                if (id == -1) {
                    finishFragment();
                } else if (id == 1) {
                    presentFragment(new AddContactActivity());
                }
            }
        });

        FrameLayout fragmentContainer = new FrameLayout(context);
        recyclerView = new RecyclerView(context);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new NewFriendsAdapter();
        recyclerView.setAdapter(adapter);
        // The 48 dp top margin leaves room for the 48 dp search bar added above it in z-order.
        fragmentContainer.addView(recyclerView, LayoutHelper.createFrameMargins(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT, Gravity.TOP, 0, 48, 0, 0));

        searchView = new SearchView(context);
        searchView.setNeedCancelButton(true);
        searchView.setHint(LocaleController.getString("SearchContact", R.string.SearchContact));
        fragmentContainer.addView(searchView, new FrameLayout.LayoutParams(-1, AndroidUtilities.dp(48)));
        emptyView = new EmptyView(context);
        emptyView.setVisibility(View.GONE);
        emptyView.setMessage(LocaleController.getString("NoNewFriends", R.string.NoNewFriends));
        // 76 dp leaves room for the search bar and some spacing above the empty message.
        fragmentContainer.addView(emptyView, LayoutHelper.createFrameMargins(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT, Gravity.TOP, 0, 76, 0, 0));
        adapter.setEmptyView(emptyView);
        searchEmptyView = new EmptyView(context);
        searchEmptyView.setVisibility(View.GONE);
        searchEmptyView.setMessage(LocaleController.getString("NoContactForSearchResult", R.string.NoContactForSearchResult));
        fragmentContainer.addView(searchEmptyView);

        // Reading the adapter's callback arguments: none opens the invite screen; a User with an
        // int type opens a chat; a single Integer accepts that request; two values decline the request of the
        // user in the second value.
        adapter.setCallback(new RequestDelegate() {
            @Override
            public void run(Object... args) {
                if (args == null || args.length == 0) {
                    presentFragment(new ContactInviteFragment());
                    return;
                }
                Object obj = args[0];
                if (obj instanceof TLRPC.User) {
                    // args[1] is cast without a length check, so User results must always come
                    // with a second int argument.
                    int type = (int) args[1];
                    Bundle bundle = new Bundle();
                    int userId = ((TLRPC.User) obj).id;
                    bundle.putInt("user_id", userId);
                    NearbyController2.instance.onUserOpened(userId, type, 0);
                    if (getMessagesController().checkCanOpenChat(bundle, NewFriendsFragment.this)) {
                        presentFragment(new ChatActivity(bundle));
                    }
                } else {
                    if (args.length == 1) {
                        if (getParentActivity() == null) {
                            return;
                        }
                        final LoadingDialog loadingDialog = new LoadingDialog(getParentActivity());
                        showDialog(loadingDialog);
                        if (obj instanceof Integer) {
                            getContactsController().acceptFriendRequest((Integer) obj, NewFriendsFragment.this, new RequestDelegate() {
                                @Override
                                public void run(Object... args) {
                                    // Refreshes the list on the UI thread, because this result may
                                    // arrive on another thread.
                                    AndroidUtilities.runOnUIThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            adapter.update();

                                        }
                                    });
                                    boolean success = (boolean) args[0];

                                    // The loading dialog is dismissed only on success.
                                    if (success) {
                                        loadingDialog.playOutro();
                                    }
                                }
                            });
                        }

                    } else if (args.length == 2) {
                        // The row's swipe action (Delete): the request is declined.
                        int state = (int) obj;
                        int userId = (int) args[1];
                        getContactsController().declineFriendRequest(userId);

                    }
                }
            }
        });
        searchView.setCallback(new SearchView.SearchCallback() {
            @Override
            public void onCancelled() {
                // The first cancel clears the query text; a cancel with empty text leaves search
                // mode.
                if (TextUtils.isEmpty(searchView.getSearchField().getText().toString())) {
                    resetSearch();
                } else {
                    searchView.getSearchField().setText("");
                }
            }

            @Override
            public void onQueryChanged(String text) {
                adapter.setSearchQuery(text);
            }
        });

        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first tap enters search mode; taps while already searching do nothing
                // here.
                if (!searchView.isSearchMode()) {
                    emptyView.setVisibility(View.GONE);
                    searchEmptyView.setVisibility(View.GONE);
                    adapter.searchMode = true;
                    adapter.setEmptyView(searchEmptyView);
                    searchView.showSearchAnimated();
                    adapter.showSearchResults(new ArrayList<>(), new ArrayList<>());
                }
            }
        });

        fragmentView = fragmentContainer;
        // Fills the list right away from data already held, before the request sent in
        // onFragmentCreate returns.
        adapter.update();
        return fragmentView;
    }

    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        if (id == NotificationCenter.friendRequestsChanged || id == NotificationCenter.contactsChanged) {
            if (adapter != null) {
                adapter.update();
            }
            // After a change the requests are loaded again, and that load can post
            // friendRequestsChanged once more.
            getContactsController().loadFriendRequests();

        } else if (id == NotificationCenter.newFriendsListChanged) {
            if (adapter != null) {
                adapter.update();
            }
        }
    }
}
