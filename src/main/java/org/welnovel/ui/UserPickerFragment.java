/*
 * createView fills users once from the account's contacts and skips any contact whose user isn't
 * cached. With onlyWithPhone on, it also skips users without a phone. The adapter and the click
 * handler both read that list by position. A tap passes the chosen user to the delegate, if one is
 * set, then closes the screen. The list is built only when the view is created, so contacts that
 * change while the screen is open don't show.
 */
package org.welnovel.ui;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import hppz.izmzo.tezssysh.R;
import org.welnovel.PhoneFormat.PhoneFormat;
import org.welnovel.messenger.ContactsController;
import org.welnovel.messenger.LocaleController;
import org.welnovel.messenger.UserObject;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.ui.ActionBar.ActionBar;
import org.welnovel.ui.ActionBar.BaseFragment;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.Cells.UserCell;
import org.welnovel.ui.components.LayoutHelper;
import org.welnovel.ui.components.common.RecyclerListView;

/**
 * Picks one of the account's contacts: the list of contacts with a phone number (or, with
 * onlyWithPhone off, all of them); tapping one hands it to the delegate and closes the screen.
 */
public class UserPickerFragment extends BaseFragment {

    public interface UserPickerFragmentDelegate {
        void didSelectContact(TLRPC.User user);

        void didSelectCountryCode(String code);

        boolean needOpenSearch(MotionEvent ev);
    }

    /**
     * Fixed at construction and read only while users is filled.
     */
    private final boolean onlyWithPhone;
    /**
     * Positions in this list are the adapter's positions, so the click handler and
     * onBindViewHolder index it directly.
     */
    private final ArrayList<TLRPC.User> users = new ArrayList<>();
    private UserPickerFragmentDelegate delegate;

    public UserPickerFragment(boolean onlyWithPhone) {
        this.onlyWithPhone = onlyWithPhone;
    }

    public void setDelegate(UserPickerFragmentDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public View createView(Context context) {
        actionBar.setBackButtonImage();
        actionBar.setTitle(LocaleController.getString("Contacts", R.string.Contacts));
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                if (id == -1) {
                    finishFragment();
                }
            }
        });

        // The list is cleared first, so a second createView doesn't add each contact twice.
        users.clear();
        for (TLRPC.Contact contact : ContactsController.getInstance(currentAccount).contacts) {
            TLRPC.User user = getMessagesController().getUser(contact.user_id);
            // Contacts whose user isn't in the controller's cache are left out, as there is
            // nothing to draw for them.
            if (user == null || (onlyWithPhone && !UserObject.hasPhone(user))) {
                continue;
            }
            users.add(user);
        }

        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.setBackgroundColor(Theme2.getColor("windowBackgroundWhite"));
        RecyclerListView listView = new RecyclerListView(context);
        listView.setLayoutManager(new LinearLayoutManager(context));
        listView.setAdapter(new ListAdapter());
        listView.setOnItemClickListener((view, position) -> {
            // Clicks at a position outside the list are ignored instead of reaching users.get.
            if (position < 0 || position >= users.size()) {
                return;
            }
            TLRPC.User user = users.get(position);
            // Without a delegate, the tap only closes the screen.
            if (delegate != null) {
                delegate.didSelectContact(user);
            }
            finishFragment();
        });
        frameLayout.addView(listView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));
        fragmentView = frameLayout;
        return fragmentView;
    }

    private class ListAdapter extends RecyclerListView.SelectionAdapter {

        @Override
        public int getItemCount() {
            return users.size();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Every row is a full-width UserCell; the adapter has one view type.
            UserCell cell = new UserCell(parent.getContext());
            cell.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            return new RecyclerListView.Holder(cell);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            TLRPC.User user = users.get(position);
            // A user without a phone gets an empty subtitle; the others get "+" and their number,
            // formatted by PhoneFormat.
            String phone = UserObject.hasPhone(user) ? PhoneFormat.getInstance().format("+" + user.phone) : "";
            ((UserCell) holder.itemView).setData(user, UserObject.getUserName(user), phone);
        }
    }
}
