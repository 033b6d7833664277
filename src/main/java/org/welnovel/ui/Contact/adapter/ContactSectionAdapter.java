/*
 * Shows the account's contacts as lettered sections in a RecyclerView, preceded by a one-row
 * section holding the signed-in user's own card. Data arrives only after update() registers a
 * contacts-changed callback with ContactsController. Each callback runs reloadSections, which
 * copies the controller's section map and names, prepends the self section under the empty title,
 * and swaps the adapter's three data fields before notifying. The SectionAdapter base maps flat
 * positions to sections and rows through getSectionCount, getSectionSize and getSectionTitle. Taps
 * on any cell go to the ItemClickListener with the cell's bound object.
 */
package org.welnovel.ui.Contact.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.main.res.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.ContactsController;
import org.welnovel.messenger.LocaleController;
import org.welnovel.messenger.MessagesController2;
import org.welnovel.messenger.UserConfig;
import org.welnovel.tgnet.TLObject;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.ui.ptcells.ContactCell;

import sections.SectionAdapter;

/****************************
 * function: 通讯录联系人列表数据适配器
 ***************************/
public class ContactSectionAdapter extends SectionAdapter {
    public interface ItemClickListener {
        void onItemClick(ContactCell cell, TLObject object);
    }

    /**
     * Section titles in display order; after a reload index 0 is the empty title of the self
     * section, and the field stays null until the first reload.
     */
    private ArrayList<String> sectionNames;
    private HashMap<String, ArrayList<TLRPC.Contact>> contactsBySection;

    /**
     * Rows across all sections, including the self row; this is what getItemCount reports.
     */
    private int totalCount = 0;
    private int currentAccount = UserConfig.selectedAccount;
    private int chatId;
    private ItemClickListener clickListener;

    /**
     * Wired to every cell in onCreateViewHolder, including the self card at position 0;
     * isSelectable does not filter taps here.
     */
    private void onItemClick(View view) {
        ContactCell cell = (ContactCell) view;
        TLObject object = cell.getObject();
        if (clickListener != null) {
            clickListener.onItemClick(cell, object);
        }
    }

    /**
     * The args from the contacts-changed callback are not read. Example: sections A with 3 and B
     * with 2 contacts give sectionNames ["", "A", "B"] and totalCount 3 + 2 + 1 = 6.
     */
    private void reloadSections(Object[] args) {

        HashMap<String, ArrayList<TLRPC.Contact>> contactsBySection2 = new HashMap<>();
        // Each list is copied, so later edits inside ContactsController do not show until the next
        // reload; the contact objects themselves are shared.
        for (String key : ContactsController.getInstance(currentAccount).sectionContacts.keySet()) {
            ArrayList<TLRPC.Contact> list = new ArrayList<>();
            list.addAll(ContactsController.getInstance(currentAccount).sectionContacts.get(key));
            contactsBySection2.put(key, list);
        }
        ArrayList<String> sectionNames2 = new ArrayList<>();
        sectionNames2.addAll(ContactsController.getInstance(currentAccount).sectionNames);
        int totalCount2 = 0;
        for (int a = 0; a < sectionNames2.size(); a++) {
            // Assumes every name in sectionNames has a list in sectionContacts.
            totalCount2 += contactsBySection2.get(sectionNames2.get(a)).size();
        }
        // The empty title puts the self section first, so its single row is flat position 0, which
        // getItemViewType and onBindViewHolder treat specially.
        sectionNames2.add(0, "");
        TLRPC.Contact self = new TLRPC.Contact();
        self.user_id = UserConfig.getInstance(currentAccount).getClientUserId();
        ArrayList<TLRPC.Contact> selfList = new ArrayList<>();
        selfList.add(self);
        contactsBySection2.put("", selfList);
        ++totalCount2;

        // Fields are assigned only after the new data is complete, then the list is redrawn.
        sectionNames = sectionNames2;
        contactsBySection = contactsBySection2;
        totalCount = totalCount2;
        notifyDataSetChanged();
    }

    @Override
    public String getSectionTitle(int section) {
        if (section < 0 || sectionNames == null || section >= sectionNames.size()) {
            return "";
        } else {
            return sectionNames.get(section);
        }
    }

    @Override
    public boolean isSelectable(int section, int row) {
        // Only the self section at index 0 is reported as not selectable.
        return section != 0;
    }

    public ArrayList<String> getSectionTitles() {
        return sectionNames == null ? new ArrayList<>() : sectionNames;
    }

    public void setChatId(int i) {
        chatId = i;
    }

    public void setClickListener(ItemClickListener i) {
        clickListener = i;
    }

    /**
     * -------------------------RecyclerListView Adapter----------------------------------
     */
    @Override
    public int getItemCount() {
        return totalCount;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the self card and gets its own view type, so onCreateViewHolder builds it
        // with the two-argument ContactCell constructor.
        if (position == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public int getSectionSize(int i) {
        String key = getSectionTitle(i);
        // Out-of-range sections come back as the empty title from getSectionTitle; a title without
        // a list gives 0 rows.
        ArrayList<TLRPC.Contact> contacts = contactsBySection.get(key);
        return contacts == null ? 0 : contacts.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ContactCell contactCell = (ContactCell) holder.itemView;
        if (position == 0) {
            contactCell.setMinHeight(AndroidUtilities.dp(90.0f));
        }
        // The section title is the map key and getRowInSection gives the index inside that list;
        // an out-of-range row leaves the cell unbound.
        String key = sectionNames.get(getSectionForPosition(position));
        ArrayList<TLRPC.Contact> arr = contactsBySection.get(key);
        if (arr != null) {
            int section = getRowInSection(position);

            if (section >= 0 && section < arr.size()) {
                TLRPC.Contact contact = arr.get(section);
                TLRPC.User user = MessagesController2.getInstance(currentAccount).getUser(contact.user_id);
                contactCell.setData(user, null, null, 0);
            }
        }
        // Set after setData so the localized self-card title is the last value applied to this
        // cell.
        if (position == 0) {
            contactCell.setTitle(LocaleController.getString("SelfInfoCard", R.string.SelfInfoCard));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        ContactCell cell;
        if (i == 0) {
            cell = new ContactCell(viewGroup.getContext(), true);
        } else {
            cell = new ContactCell(viewGroup.getContext());
        }
        cell.setType(8);
        cell.setOnClickListener(view -> onItemClick(view));
        return new RecyclerView.ViewHolder(cell) {
        };
    }

    @Override
    public int getSectionCount() {
        return sectionNames == null ? 0 : sectionNames.size();
    }

    public void update() {
        // Nothing loads until ContactsController invokes this callback; until then the adapter has
        // no sections.
        ContactsController.getInstance(currentAccount).setOnContactsChanged(args -> reloadSections(args));
    }
}
