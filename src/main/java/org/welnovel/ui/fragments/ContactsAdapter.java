/*
 * Shows the account's contacts as a flat RecyclerView list: a ContactsHeader row at position 0,
 * one ContactCell per contact, then a footer TextView with the contact count. loadContacts fills
 * the contacts list and contactCount, which getItemCount, getItemViewType and onBindViewHolder all
 * read. Until it runs, contactCount is 0 and only the header and footer rows show. It then hands
 * the list to the controller's sortContacts with a callback that refreshes the adapter on the UI
 * thread. Header options are read only when onCreateViewHolder builds the header, and tapping a
 * contact row passes its user to the ContactSelectCallback.
 */
package org.welnovel.ui.fragments;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.messenger.client.R;

import java.util.ArrayList;

import org.welnovel.messenger.ContactsController;
import org.welnovel.messenger.UserConfig;
import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.MessagesController2;
import org.welnovel.messenger.LocaleController;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.components.SearchView;
import org.welnovel.ui.components.ContactsHeader;
import org.welnovel.ui.ptcells.ContactCell;

public class ContactsAdapter extends RecyclerView.Adapter {

    private ArrayList<TLRPC.Contact> contacts = new ArrayList();

    private ContactSelectCallback selectCallback;
    /**
     * Fixed by loadContacts. getItemCount adds 2 to it for the header and footer, and the footer
     * prints it.
     */
    private int contactCount = 0;
    private boolean needSearchView = true;
    private boolean needEmptySearchView = true;
    /**
     * Taken once when the adapter is built, so a later change of the selected account does not
     * move this adapter to that account.
     */
    private int currentAccount = UserConfig.selectedAccount;
    private ContactsHeader headerView;
    private boolean enableSwitchM, enableSwitchK, enableSwitchL, enableSwitchJ;
    private ContactsHeader.HeaderActionListener menuCallback;
    private SearchView.SearchCallback searchViewCallback;

    public interface ContactSelectCallback {
        void onContactSelected(TLRPC.User user);
    }

    /**
     * Notifies directly without posting anywhere, so the caller must already be on the main
     * thread, which RecyclerView requires for change notifications.
     */
    public static void refreshAdapterOnUiThread(ContactsAdapter adapter) {
        adapter.notifyDataSetChanged();
    }

    private void notifyAdapterChanged() {
        notifyDataSetChanged();
    }

    /**
     * The callback's arguments are ignored. The refresh is posted so that the notification reaches
     * RecyclerView on the UI thread, whatever thread runs the callback.
     */
    private void onContactsChanged(Object[] args) {
        AndroidUtilities.runOnUIThread(this::notifyDataSetChanged);
    }

    public ContactsHeader getHeaderView() {
        return headerView;
    }

    /**
     * Each enableSwitch flag is read only when onCreateViewHolder builds the header, and each
     * turns on a differently lettered header switch: L gives O, K gives N, J gives M, M gives P.
     */
    public ContactsAdapter enableSwitchL() {
        this.enableSwitchL = true;
        return this;
    }

    public ContactsAdapter enableSwitchK() {
        this.enableSwitchK = true;
        return this;
    }

    public ContactsAdapter enableSwitchJ() {
        this.enableSwitchJ = true;
        return this;
    }

    public ContactsAdapter enableSwitchM() {
        this.enableSwitchM = true;
        return this;
    }

    public void setSelectCallback(ContactSelectCallback callback) {
        this.selectCallback = callback;
    }

    public void loadContacts() {
        contacts.clear();
        contacts.addAll(ContactsController.getInstance(currentAccount).contacts);
        // Removes at most one entry: the break stops at the first match, which also avoids the
        // index shift that a removal would cause for the next iteration.
        for (int i = 0; i < contacts.size(); i++) {
            int user_id = contacts.get(i).user_id;
            if (!showSelf && UserConfig.getInstance(currentAccount).getClientUserId() == user_id) {
                contacts.remove(i);
                break;
            }
        }
        // Taken after the own user is removed, so the footer and row count match the list; with no
        // contacts the list holds just the header and footer rows.
        contactCount = contacts.size();
        ContactsController.getInstance(currentAccount).sortContacts(contacts, this::onContactsChanged);
    }

    public void setMenuCallback(ContactsHeader.HeaderActionListener menuCallBack) {
        this.menuCallback = menuCallBack;
    }

    public void setNeedEmptySearchView(boolean needEmptySearchView) {
        this.needEmptySearchView = needEmptySearchView;
    }

    public void setNeedSearchView(boolean needSearchView) {
        this.needSearchView = needSearchView;
    }

    public void setSearchViewCallback(SearchView.SearchCallback searchViewCallback) {
        this.searchViewCallback = searchViewCallback;
    }

    @Override
    public int getItemCount() {
        return contactCount + 2;//1 header + n items + 1 footer
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) return 0;//header
        // With contactCount 0, getItemCount is 2, so position 1 is the footer; with 3 contacts the
        // footer is position 4.
        if (position == getItemCount() - 1) return 2;//footer
        return 1;//contact cell
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int itemType = getItemViewType(position);
        if (itemType == 0) {
            ((ContactsHeader) holder.itemView).setMenuCallback(menuCallback);
            ((ContactsHeader) holder.itemView).setSearchCallback(searchViewCallback);
        } else if (itemType == 1) {
            ContactCell cell = (ContactCell) holder.itemView;
            // Position 1 shows the first contact, hence the minus one for the header row.
            TLRPC.User user = MessagesController2.getInstance(currentAccount).getUser(contacts.get(position - 1).user_id);
            cell.setUser(user, null, null, 0);
            // The listener captures this row's user and is set again on every bind, so a recycled
            // holder never keeps a previous row's user.
            holder.itemView.setOnClickListener(v -> {
                if (selectCallback != null) selectCallback.onContactSelected(user);
            });
        } else if (itemType == 2) {
            TextView textView = (TextView) holder.itemView;
            textView.setText(String.format(LocaleController.getString("ContactCount", R.string.ContactCount), contactCount));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == 0) {
            view = new ContactsHeader(parent.getContext(), true, needSearchView, needEmptySearchView);
            // Keeps the most recently built header for getHeaderView; it is null until
            // RecyclerView creates the header row.
            headerView = (ContactsHeader) view;
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            if (enableSwitchL) ((ContactsHeader) view).enableSwitchO();
            if (enableSwitchK) ((ContactsHeader) view).enableSwitchN();
            if (enableSwitchJ) ((ContactsHeader) view).enableSwitchM();
            if (enableSwitchM) ((ContactsHeader) view).enableSwitchP();
        } else if (viewType == 1) {
            view = new ContactCell(parent.getContext());
            view.setBackground(Theme2.getSelectorDrawable(false));
        } else if (viewType == 2) {
            view = new TextView(parent.getContext());

            TextView textView = (TextView) view;
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            textView.setPadding(0, AndroidUtilities.dp(13), 0, AndroidUtilities.dp(13));
            textView.setGravity(Gravity.CENTER);
            view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            textView.setTextColor(Theme2.getColor("key_contacts_count"));
        } else {
            view = new View(parent.getContext());
        }
        // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
        return new RecyclerView.ViewHolder(view) {
        };
    }


    /** Whether the own user stays in the list (loadContacts drops it otherwise). */
    public void setShowSelf(boolean showSelf) {
        this.showSelf = showSelf;
    }

    /**
     * Defaults to false, so loadContacts drops the own user unless setShowSelf(true) was called
     * before it.
     */
    private boolean showSelf;

    /**
     * The header row keeps an empty strip of the search bar's height at its top, for the page's
     * own search bar that floats over it, instead of a search bar of its own.
     */
    public void setShowHeader(boolean showHeader) {
        // Both flags are read only when onCreateViewHolder builds a header, so this must run
        // before the header row is created to affect it.
        this.needSearchView = false;
        this.needEmptySearchView = showHeader;
    }
}
