/*
 * Lists users recommended by the server and lets the user open a profile, send a contact request,
 * or dismiss each one. onFragmentCreate sends the first-page request and, while guidance status
 * (7, 1) is pending, queries that status to either store it or show a dialog offering to turn
 * recommendations on. Each network callback moves to the UI thread before it touches
 * recommendUsers, the list the adapter reads, and a recommendFriendsChanged notification reloads
 * it. The adapter's row handlers send the add and ignore requests and open the profile screen.
 */
package org.welnovel.ui.Contact;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.messenger.main.R;

import java.util.ArrayList;

import app.recommend.RecommendFriendView;
import org.welnovel.messenger.AccountManager;
import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.FileLog;
import org.welnovel.messenger.LocaleController;
import org.welnovel.messenger.NotificationCenter;
import org.welnovel.tgnet.TLObject;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.tgnet.TLRPC2;
import org.welnovel.ui.ActionBar.ActionBar;
import org.welnovel.ui.ActionBar.AlertDialog2;
import org.welnovel.ui.ActionBar.BaseFragment;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.chat.UserProfileActivity;
import org.welnovel.ui.components.AlertUtils;
import org.welnovel.ui.components.LayoutHelper;
import org.welnovel.ui.components.RequestDelegate;
import org.welnovel.ui.components.dialog.LoadingDialog;
import org.welnovel.ui.myviews.EmptyView;
import org.welnovel.ui.userguidance.GuidanceHelper;

public class RecommendFriendFragment extends BaseFragment implements NotificationCenter.NotificationCenterDelegate {

    /**
     * Holds the row view most recently created or bound by the adapter; every create and bind
     * replaces it.
     */
    private RecommendFriendView currentItemView;
    /**
     * Changed only inside UI-thread runnables: the load response replaces its contents and a
     * successful ignore removes one entry.
     */
    private final ArrayList<TLRPC2.RecommendUser> recommendUsers = new ArrayList<>();
    private RecommendAdapter recommendAdapter;
    /**
     * The recommendation last opened or ignored from a row.
     */
    private TLRPC2.RecommendUser selectedUser;
    /**
     * Holds the last successful guidance-status response; onUserFullLoaded sets it before running
     * the callback.
     */
    private TLRPC2.GuidanceStatus selectedUserFull;

    // ------------------------------------override methods----------------------------------------------------------
    @Override
    public boolean onFragmentCreate() {
        // Sent before createView, so the reply can arrive before the adapter exists;
        // updateRecommendUsers checks for a null adapter, and the adapter reads the filled list
        // once it is attached.
        loadRecommendUsers();

        // The check runs only while the status is pending, and the callback runs only on a
        // successful reply; a status of 1 is stored locally, and any other value shows the tip
        // dialog.
        if (GuidanceHelper.isStatusPending(7, 1)) {
            checkGuidanceStatus(new RequestDelegate() {
                @Override
                public void run(Object... args) {
                    if (selectedUserFull != null) {
                        if (selectedUserFull.guidanceStatus == 1) {
                            GuidanceHelper.setStatus(7,1);
                        } else {
                            showGuidanceTip();
                        }
                    }
                }
            });
        }

        getNotificationCenter().addObserver(this, NotificationCenter.recommendFriendsChanged);

        return true;
    }

    @Override
    public void onFragmentDestroy() {
        getNotificationCenter().removeObserver(this, NotificationCenter.recommendFriendsChanged);
        super.onFragmentDestroy();
    }

    @Override
    public View createView(Context context) {
        actionBar.setBackButtonImage(R.drawable.ic_ab_back);
        actionBar.setAllowOverlayTitle(true);
        actionBar.setTitle(LocaleController.getString("RecommendFriend", R.string.RecommendFriend));
        actionBar.refreshTitle();
        actionBar.setBackgroundColor(Theme2.getColor("key_recommend_friends_action_bar_bg"));

        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuListener() {
            @Override
            public void onItemClick(int id) {
                if (id == -1) {
                    finishFragment();
                }
            }
        });


        FrameLayout frameLayout = new FrameLayout(context);
        this.fragmentView = frameLayout;
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recommendAdapter = new RecommendAdapter(context);
        recyclerView.setAdapter(recommendAdapter);
        frameLayout.addView(recyclerView, LayoutHelper.createFrameWithMargins(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT, Gravity.TOP, 0, 0, 0, 0));
        EmptyView emptyView = new EmptyView(context);
        emptyView.setVisibility(View.GONE);
        emptyView.setText(LocaleController.getString("NoRecommendFriend", R.string.NoRecommendFriend));
        emptyView.setBackgroundColor(Theme2.getColor("key_recommend_friends_bg"));
        frameLayout.addView(emptyView, LayoutHelper.createFrameWithMargins(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT, Gravity.TOP, 0, 0, 0, 0));

        // The adapter shows this view whenever getItemCount finds the list empty and hides it
        // otherwise.
        recommendAdapter.setEmptyView(emptyView);
        return fragmentView;
    }
    // ------------------------------------net methods----------------------------------------------------------
    private void checkGuidanceStatus(RequestDelegate callback) {
        TLRPC2.TL_getGuidanceStatus req = new TLRPC2.TL_getGuidanceStatus();
        req.type = 7;
        // The reply goes through onGuidanceResponse to the UI thread and then to onUserFullLoaded
        // with the same callback.
        int reqId = getConnectionsManager().sendRequest(req, (response, error) -> onGuidanceResponse(callback, response, error));
        getConnectionsManager().bindRequestToGuid(reqId, classGuid);
    }

    private void onGuidanceResponse(RequestDelegate callback, TLObject response, TLRPC.RpcError error) {
        AndroidUtilities.runOnUIThread(() -> onUserFullLoaded(response, error, callback));
    }

    private void onUserFullLoaded(TLObject response, TLRPC.RpcError error, RequestDelegate callback) {
        // On a null reply or an error the callback is not run and selectedUserFull keeps its
        // previous value.
        if (response == null || error != null) {
            return;
        }
        selectedUserFull = (TLRPC2.GuidanceStatus) response;

        callback.run();
    }

    private void loadRecommendUsers() {
        TLRPC2.TL_getRecommendUsers req = new TLRPC2.TL_getRecommendUsers();
        // Only page 1 is requested, with hash 0; this code never fetches further pages.
        req.page = 1;
        req.hash = 0;
        req.type = 1;
        int reqId = getConnectionsManager().sendRequest(req, (response, error) -> onRecommendUsersResponse(response, error));
        getConnectionsManager().bindRequestToGuid(reqId, classGuid);
    }

    private void onRecommendUsersResponse(TLObject response, TLRPC.RpcError error) {
        AndroidUtilities.runOnUIThread(() -> updateRecommendUsers(response, error));
    }

    private void updateRecommendUsers(TLObject response, TLRPC.RpcError error) {
        // On failure the old list stays as it is, but the adapter is still notified.
        if (response != null && error == null) {
            recommendUsers.clear();
            TLRPC2.RecommendUserList res = (TLRPC2.RecommendUserList) response;
            recommendUsers.addAll(res.infos);
        }

        if (recommendAdapter != null) {
            recommendAdapter.notifyDataSetChanged();
        }
    }
    // ------------------------------------adapter----------------------------------------------------------

    public class RecommendAdapter extends RecyclerView.Adapter {

        private final Context context;
        private View emptyView;

        public RecommendAdapter(Context context) {
            this.context = context;
        }

        public void setEmptyView(View emptyView) {
            this.emptyView = emptyView;
        }

        @Override
        public int getItemCount() {
            // Each call hands the current size to updateEmptyView, which sets the empty view's
            // visibility on the UI thread.
            updateEmptyView(recommendUsers.size());
            return recommendUsers.size();
        }

        @Override
        public int getItemViewType(int i) {
            return 0;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            // Every new row view also becomes currentItemView.
            currentItemView = new RecommendFriendView(context);
            View view = currentItemView;
            view.setBackgroundColor(Theme2.getColor("key_recommend_friends_bg"));
            view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(view) {


            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            currentItemView = (RecommendFriendView) holder.itemView;

            // The three listeners are set again on every bind and carry this bind's position,
            // which the handlers use to index recommendUsers.
            currentItemView.bind(recommendUsers.get(position));

            currentItemView.setOnItemClickListener(v -> openUserProfile(position));
            currentItemView.setOnAddClickListener(v -> requestContactApply(position));
            currentItemView.setOnRemoveClickListener(v -> ignoreUser(position));
        }

        private void requestContactApply(int pos) {

            // The loading dialog needs an activity, so without one nothing is sent.
            if (getParentActivity() == null) {
                return;
            }

            // A one-element array lets the dismiss listener read the request id, which is only
            // known after sendRequest returns below.
            int[] reqId = {0};

            LoadingDialog progressDialog = new LoadingDialog(getParentActivity());
            // Any dismissal, including a tap outside, cancels the request stored in reqId[0].
            progressDialog.setCanceledOnTouchOutside(true);
            progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    getConnectionsManager().cancelRequest(reqId[0], false);
                    try {
                        progressDialog.dismiss();
                    } catch (Exception e) {
                        FileLog.error(e);
                    }
                }
            });
            progressDialog.show();

            // The target is built from the recommendation's user id and access hash.
            final TLRPC.InputUser user = new TLRPC.TL_inputUser();
            user.user_id = recommendUsers.get(pos).user_id;
            user.access_hash = recommendUsers.get(pos).access_hash;

            TLRPC2.ContactApplyFrom applyUser = new TLRPC2.TL_contactApplyFromUser();
            applyUser.inputUser = user;
            final TLRPC2.TL_applyContact req = new TLRPC2.TL_applyContact();
            req.contactApplyFrom = applyUser;
            // On error, the error, the request and the account go to AlertUtils.processError; on
            // success contactApplySent is posted and the dialog plays its outro.
            reqId[0] = getConnectionsManager().sendRequest(req, (response, error) -> AndroidUtilities.runOnUIThread(() -> {
                if (error != null) {
                    AlertUtils.processError(currentAccount, error, null, req, 0);
                } else {
                    getNotificationCenter().postNotificationName(NotificationCenter.contactApplySent);

                    progressDialog.playOutro();
                }
            }));

        }

        private void openUserProfile(int pos) {
            // The profile gets a stand-alone TL_user holding only id, names, access hash and photo
            // from the recommendation, and the id goes in the bundle as well.
            selectedUser = recommendUsers.get(pos);
            TLRPC2.RecommendUser user = selectedUser;

            TLRPC.User tempUser = new TLRPC.TL_user();
            tempUser.id = user.user_id;
            tempUser.first_name = user.first_name;
            tempUser.last_name = user.last_name;
            tempUser.access_hash = user.access_hash;
            tempUser.photo = user.photo;

            Bundle bundle = new Bundle();
            bundle.putInt("user_id", selectedUser.user_id);

            UserProfileActivity fragment = new UserProfileActivity(bundle);
            fragment.setUser(tempUser);
            presentFragment(fragment);
        }

        private void ignoreUser(int pos) {
            selectedUser = recommendUsers.get(pos);
            final TLRPC2.RecommendUser ignoredUser = selectedUser;
            final TLRPC2.TL_ignoreRecommendUser req = new TLRPC2.TL_ignoreRecommendUser();
            req.user_id = selectedUser.user_id;
            // On an error the list and the rows stay unchanged.
            getConnectionsManager().sendRequest(req, (response, error) -> AndroidUtilities.runOnUIThread(() -> {
                if (error == null) {
                    // Removes the user captured when the request was sent; a later click on
                    // another row in the meantime does not change that target.
                    recommendUsers.remove(ignoredUser);
                    if (recommendAdapter != null) {
                        recommendAdapter.notifyDataSetChanged();
                    }
                }

            }));
        }

        private void updateEmptyView(final int size) {
            AndroidUtilities.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    // The size was captured when getItemCount ran, so the visibility matches the
                    // count from that call.
                    if (emptyView != null) {
                        if (size == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }
    }


    private static void cancelDialog(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }

    private void showGuidanceTip() {
        if (getParentActivity() == null) {
            return;
        }
        AlertDialog2.AlertDialogBuilder builder = new AlertDialog2.AlertDialogBuilder(getParentActivity());
        builder.setTitle(LocaleController.getString("RecommendFriendTipTitle", R.string.RecommendFriendTipTitle));
        builder.setMessage(LocaleController.getString("RecommendFriendTip", R.string.RecommendFriendTip));
        SpannableString str = new SpannableString(LocaleController.getString("RecommendFriendTipEnable", R.string.RecommendFriendTipEnable));
        // The bold span covers the whole label of the positive button.
        str.setSpan(new StyleSpan(Typeface.BOLD), 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setPositiveButton(str, (dialog, which) -> onEnableGuidance(dialog, which));
        builder.setNegativeButton(LocaleController.getString("RecommendFriendTipCancel", R.string.RecommendFriendTipCancel), (dialogInterface, which) -> dismissDialog(dialogInterface, which));
        final AlertDialog2 dialog = builder.create();
        // Neither back nor an outside tap closes the dialog, so one of its two buttons has to be
        // pressed.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public static void dismissDialog(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }

    private void onEnableGuidance(DialogInterface dialogInterface, int which) {

        // Turns recommendations on for the account, then stores statuses 6 and 7 as 1 and passes
        // each to GuidanceHelper.syncStatus for currentAccount, so the tip is not shown again.
        AccountManager.getInstance(getCurrentAccount()).setRecommendFriendEnabled(true);
        GuidanceHelper.setStatus(6,1);
        GuidanceHelper.syncStatus(currentAccount,6);
        GuidanceHelper.setStatus(7,1);
        GuidanceHelper.syncStatus(currentAccount,7);
    }

    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        if (id == NotificationCenter.recommendFriendsChanged) {
            // Reloads page 1, which replaces the whole list once the reply arrives.
            loadRecommendUsers();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
