/*
 * Builds the picker in three stages. First, loadContacts turns the contact entries into cached
 * users in contacts. Then filter passes contacts, the search text and shown to
 * UserObject.filterByName. Finally, the adapter draws shown and marks every id in preselected. A
 * tap goes through onUserPicked, which hands the user on at once or after the dialog's OK, and
 * then through didSelect, which tells the delegate or, with no delegate and no returnAsResult,
 * opens a chat. contacts, shown and preselected are shared by these steps and the adapter, so each
 * change to them is followed by notifyDataSetChanged once the adapter exists.
 */
package org.welnovel.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.welnovel.messenger.LocaleController;
import org.welnovel.messenger.UserObject;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.ui.ActionBar.ActionBar;
import org.welnovel.ui.ActionBar.AlertDialog2;
import org.welnovel.ui.ActionBar.BaseFragment;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.Cells.UserCell;
import org.welnovel.ui.components.EditTextBoldCursor;
import org.welnovel.ui.components.LayoutHelper;
import org.welnovel.ui.components.common.RecyclerListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import hppz.izmzo.tezssysh.R;

/**
 * Picks one user from the contacts and hands it to the {@link UserSelectActivityDelegate}.
 * Arguments: "onlyUsers" (bots are left out), "destroyAfterSelect" (the screen closes after a
 * pick), "returnAsResult" (a pick goes to the delegate rather than opening a chat),
 * "needForwardCount" (the confirmation asks how many recent messages to forward, handed to the
 * delegate as text), "selectAlertString" (the confirmation's text, %1$s the user's name; no
 * confirmation without it). Users set with {@link #setPreselectedUsers} (e.g. the members already
 * in a chat) are shown checked and cannot be picked.
 */
public class UserSelectActivity extends BaseFragment {

    public interface UserSelectActivityDelegate {
        void didSelectContact(TLRPC.User user, String param, UserSelectActivity activity);
    }

    private RecyclerListView listView;
    private ListAdapter adapter;
    private EditTextBoldCursor searchField;

    private final ArrayList<TLRPC.User> contacts = new ArrayList<>();
    /**
     * The rows on screen: list positions index straight into it, so every click and enable check
     * is bounded by its size.
     */
    private final ArrayList<TLRPC.User> shown = new ArrayList<>();
    /**
     * Keyed by user id and only ever read with containsKey, so a user whose value is null still
     * shows as chosen and cannot be picked.
     */
    private final HashMap<Integer, TLRPC.User> preselected = new HashMap<>();

    private UserSelectActivityDelegate delegate;
    private boolean onlyUsers;
    private boolean destroyAfterSelect;
    private boolean returnAsResult;
    private boolean needForwardCount;
    private String selectAlertString;

    public UserSelectActivity(Bundle args) {
        super(args);
    }

    public void setDelegate(UserSelectActivityDelegate delegate) {
        this.delegate = delegate;
    }

    /** Users shown as already chosen (keys are user ids; a null value: a user not in the cache). */
    public void setPreselectedUsers(HashMap<Integer, TLRPC.User> users) {
        // The entries are copied into this map, so later changes to the caller's map are not seen
        // until this is called again.
        preselected.clear();
        if (users != null) {
            preselected.putAll(users);
        }
        // Before createView the adapter is still null; the rows then read the set when they are
        // first bound.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onFragmentCreate() {
        if (arguments != null) {
            onlyUsers = arguments.getBoolean("onlyUsers", false);
            destroyAfterSelect = arguments.getBoolean("destroyAfterSelect", false);
            returnAsResult = arguments.getBoolean("returnAsResult", false);
            // Unlike the other flags this one defaults to true, so a caller that leaves it out
            // still gets the count field for non-bot users.
            needForwardCount = arguments.getBoolean("needForwardCount", true);
            selectAlertString = arguments.getString("selectAlertString");
        }
        // Runs before createView, so searchField and adapter are still null here: the first filter
        // gets a null query and notifies nothing.
        loadContacts();
        return super.onFragmentCreate();
    }

    /** The users of the contact list, self (and bots, with onlyUsers) left out. */
    private void loadContacts() {
        contacts.clear();
        int selfId = getUserConfig().getClientUserId();
        ArrayList<TLRPC.Contact> list = getContactsController().contacts;
        for (int a = 0; a < list.size(); a++) {
            TLRPC.User user = getMessagesController().getUser(list.get(a).user_id);
            // Contacts whose user is not in the cache are dropped; bots are dropped only when
            // onlyUsers is set.
            if (user == null || user.id == selfId || user.deleted || onlyUsers && user.bot) {
                continue;
            }
            contacts.add(user);
        }
        // Re-applies whatever is typed in the search field, so a reload keeps the current search.
        filter(searchField != null ? searchField.getText().toString() : null);
    }

    private void filter(String query) {
        UserObject.filterByName(contacts, query, shown);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public View createView(Context context) {
        actionBar.setBackButtonImage(R.drawable.ic_ab_back);
        actionBar.setAllowOverlayTitle(true);
        actionBar.setTitle(LocaleController.getString("SelectContact", R.string.SelectContact));
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                // Only id -1, the back button, is handled; this screen adds no menu items.
                if (id == -1) {
                    finishFragment();
                }
            }
        });

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Theme2.getColor("windowBackgroundWhite"));
        fragmentView = layout;

        // filter is the search field's callback, so typing rebuilds shown from contacts.
        searchField = GroupCreateActivity.createSearchField(context, this::filter);
        layout.addView(searchField, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));

        listView = new RecyclerListView(context);
        listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        listView.setAdapter(adapter = new ListAdapter(context));
        listView.setOnItemClickListener((view, position) -> {
            // A position outside shown is dropped instead of indexing out of range.
            if (position < 0 || position >= shown.size()) {
                return;
            }
            TLRPC.User user = shown.get(position);
            // isEnabled already disables these rows; this repeats the check where the pick
            // happens.
            if (preselected.containsKey(user.id)) {
                return;
            }
            onUserPicked(user);
        });
        // Height 0 with weight 1 gives the list all the height left below the search field.
        layout.addView(listView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 0, 1.0f));
        return fragmentView;
    }

    /** Asks for confirmation (when the caller gave a text), then hands the user on. */
    private void onUserPicked(TLRPC.User user) {
        // With no confirmation text, or no activity to build a dialog on, the pick goes straight
        // through with a null param.
        if (TextUtils.isEmpty(selectAlertString) || getParentActivity() == null) {
            didSelect(user, null);
            return;
        }
        // The name goes in only when the text has the %1$s slot, e.g. "Add %1$s?" becomes "Add "
        // plus the name plus "?"; text without the slot is shown as given and never passed to
        // format.
        String message = selectAlertString.contains("%1$s")
                ? String.format(Locale.getDefault(), selectAlertString, UserObject.getUserName(user))
                : selectAlertString;
        AlertDialog2.AlertDialogBuilder builder = new AlertDialog2.AlertDialogBuilder(getParentActivity());
        builder.setTitle(LocaleController.getString("AppName", R.string.AppName));
        builder.setMessage(message);
        EditText countField = null;
        // Bots never get the count field, so for them OK hands on a null param even when
        // needForwardCount is set.
        if (needForwardCount && !user.bot) {
            FrameLayout frame = new FrameLayout(getParentActivity());
            countField = new EditText(getParentActivity());
            countField.setInputType(InputType.TYPE_CLASS_NUMBER);
            // Starts at 50 with the cursor after it; the input type only limits the keyboard to
            // digits, so the param is whatever digit text is there, an empty string if cleared,
            // never null.
            countField.setText("50");
            countField.setSelection(countField.length());
            frame.addView(countField, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 0, 24, 0, 24, 0));
            builder.setView(frame);
        }
        // An effectively final copy for the OK lambda, since countField is reassigned above.
        final EditText field = countField;
        builder.setPositiveButton(LocaleController.getString("OK", R.string.OK), (dialog, which) ->
                didSelect(user, field != null ? field.getText().toString() : null));
        // Cancel only closes the dialog; nothing is handed on.
        builder.setNegativeButton(LocaleController.getString("Cancel", R.string.Cancel), null);
        showDialog(builder.create());
    }

    private void didSelect(TLRPC.User user, String param) {
        if (delegate != null) {
            delegate.didSelectContact(user, param, this);
        }
        // The chat opens only with neither a delegate nor returnAsResult, and presentFragment is
        // told whether to remove this screen, so the return keeps finishFragment from running too.
        // With a delegate or returnAsResult, the screen only closes when destroyAfterSelect is
        // set.
        if (!returnAsResult && delegate == null) {
            Bundle bundle = new Bundle();
            bundle.putInt("user_id", user.id);
            presentFragment(new ChatActivity(bundle), destroyAfterSelect);
            return;
        }
        if (destroyAfterSelect) {
            finishFragment();
        }
    }

    private class ListAdapter extends RecyclerListView.SelectionAdapter {
        private final Context context;

        ListAdapter(Context context) {
            this.context = context;
        }

        @Override
        public boolean isEnabled(RecyclerView.ViewHolder holder) {
            // getAdapterPosition gives -1 for a holder no longer in the adapter, which the bounds
            // check also covers; preselected rows are not clickable.
            int position = holder.getAdapterPosition();
            return position >= 0 && position < shown.size() && !preselected.containsKey(shown.get(position).id);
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
            TLRPC.User user = shown.get(position);
            UserCell cell = (UserCell) holder.itemView;
            boolean chosen = preselected.containsKey(user.id);
            // The label and the check are both set on every bind because cells are reused, so a
            // recycled cell must not keep an earlier row's AlreadyInGroup text or check. The last
            // argument is false only for the final row.
            cell.setData(user, null, null, chosen ? LocaleController.getString("AlreadyInGroup", R.string.AlreadyInGroup) : null, !chosen, position != shown.size() - 1);
            cell.setChecked(chosen, false);
        }
    }
}
