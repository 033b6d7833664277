/*
 * Lists up to three sections in fixed order: the account's contacts without the signed-in user,
 * then groups, then channels, each included only when non-empty. buildSections fills a title list
 * and a title-keyed map from ContactsController and MessagesController2. Every count, type and
 * bind call then resolves a flat position through getItemAt, which relies on the SectionAdapter
 * base for the section index. Contacts render as ContactCell and dialogs as DialogCell, chosen by
 * the item's runtime class. An optional empty view is shown or hidden as a side effect of
 * getItemCount, and row taps reach a RowClickListener with the flat position and item.
 */
package org.welnovel.ui.Contact.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.main.res.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.welnovel.messenger.ContactsController;
import org.welnovel.messenger.LocaleController;
import org.welnovel.messenger.MessagesController2;
import org.welnovel.messenger.UserConfig;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.Cells.DialogCell;
import org.welnovel.ui.ptcells.ContactCell;

import sections.SectionAdapter;

/****************************
 * function: 联系人、群组、频道列表数据适配器
 ***************************/
public class GroupedContactAdapter extends SectionAdapter {
    public interface RowClickListener {
        void onRowClick(int index, Object row);
    }

    /**
     * Titles in display order; they are also the keys into sectionItems, and they come from
     * localized strings.
     */
    private List<String> sectionTitles = new ArrayList<>();
    /**
     * Raw lists holding TLRPC.Contact or TLRPC.Dialog2 items; the group and channel entries are
     * the controller's own lists, stored by reference, while the contact list is built fresh on
     * each rebuild.
     */
    private HashMap<String, ArrayList> sectionItems = new HashMap<>();
    private int currentAccount = UserConfig.selectedAccount;

    private View emptyView;
    private RowClickListener clickListener;

    public GroupedContactAdapter() {
        buildSections();
    }

    @Override
    public int getSectionType(int section) {
        return 0;
    }

    @Override
    public String getSectionTitle(int section) {
        return sectionTitles.get(section);
    }

    /**
     * Clears both structures first so repeated calls do not stack sections; callers redraw
     * afterwards, as onQueryChanged does.
     */
    public void buildSections() {
        sectionTitles.clear();
        sectionItems.clear();
        ArrayList contacts = new ArrayList();
        for (TLRPC.Contact contact: ContactsController.getInstance(currentAccount).contacts) {
            // The signed-in user's own contact entry is left out.
            if (UserConfig.getInstance(currentAccount).getClientUserId() == contact.user_id) {
                continue;
            }
            contacts.add(contact);
        }
        // Empty sections are not added, so section indexes shift: with no contacts, groups become
        // section 0.
        if (contacts.size() > 0) {
            String sectionTitle = LocaleController.getString("Contacts", R.string.Contacts);
            sectionItems.put(sectionTitle, contacts);
            sectionTitles.add(sectionTitle);
        }

        if (MessagesController2.getInstance(currentAccount).groups.size() > 0) {
            String sectionTitle = LocaleController.getString("Group", R.string.Group);
            sectionItems.put(sectionTitle, MessagesController2.getInstance(currentAccount).groups);
            sectionTitles.add(sectionTitle);
        }

        if (MessagesController2.getInstance(currentAccount).channels.size() > 0) {
            String sectionTitle = LocaleController.getString("Channel", R.string.Channel);
            sectionItems.put(sectionTitle, MessagesController2.getInstance(currentAccount).channels);
            sectionTitles.add(sectionTitle);
        }
    }

    /**
     * Only a null or empty query rebuilds and redraws; any other query leaves the current sections
     * as they are.
     */
    public void onQueryChanged(String query) {
        if (query == null || query.length() == 0) {
            buildSections();
            notifyDataSetChanged();
        }
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }

    /**
     * Example: with 4 contacts and 2 groups, position 5 lies in section 1, and 5 - 4 = 1 selects
     * the second group.
     */
    private Object getItemAt(int position) {
        int section = getSectionForPosition(position);
        int indexInSection = position;
        // Subtracts the sizes of all preceding sections from the raw position. The index comes out
        // right only for layouts where getSectionForPosition agrees with this loop.
        for (int i = 0; i < section; i++) {
            indexInSection -= getSectionSize(i);
        }
        return sectionItems.get(getSectionTitle(section)).get(indexInSection);
    }
    /**
     * -------------------------RecyclerListView Adapter----------------------------------
     */
    @Override
    public int getItemCount() {
        // Sums section sizes on every call, so the count follows the lists' current sizes,
        // including the shared group and channel lists.
        int number = 0;
        for (int i = 0; i < getSectionCount(); i++) {
            number += getSectionSize(i);
        }

        // Toggling the empty view here keeps it in step whenever the RecyclerView asks for the
        // count.
        if (emptyView != null) {
            if (number > 0) {
                emptyView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
        }
        return number;
    }

    @Override
    public int getItemViewType(int position) {
        // Types follow the item's class: 0 for contacts, 1 for dialogs, and -1 for anything else,
        // for which onCreateViewHolder makes a bare View.
        if (getItemAt(position) instanceof TLRPC.Contact) {
            return 0;
        } else if (getItemAt(position) instanceof TLRPC.Dialog2) {
            return 1;
        }

        return -1;
    }

    @Override
    public int getSectionCount() {
        return sectionTitles.size();
    }

    @Override
    public int getSectionSize(int section) {
        return sectionItems.get(getSectionTitle(section)).size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        int type = getItemViewType(position);
        Object object = getItemAt(position);
        // The instanceof checks repeat the type test, so an item whose class does not match is
        // skipped rather than cast.
        if (type == 0) {
            if (object instanceof TLRPC.Contact) {
                ContactCell contactCell = (ContactCell) holder.itemView;
                TLRPC.User user = MessagesController2.getInstance().getUser(((TLRPC.Contact) object).user_id);
                contactCell.setData(user, null, null, 0);
            }
        } else if (type == 1) {
            if (object instanceof TLRPC.Dialog2) {
                DialogCell dialogCell = (DialogCell) holder.itemView;
                dialogCell.setDialog((TLRPC.Dialog2) object);
            }
        }

        // Position and object are captured at bind time, so the listener reports what was shown
        // when this row was last bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onRowClick(position, object);
                }
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view;
        if (i == 0) {
            ContactCell contactCell = new ContactCell(viewGroup.getContext());
            contactCell.setBackground(Theme2.getSelectorDrawable(false));
            view = contactCell;
        } else if (i == 1) {
            DialogCell dialogCell = new DialogCell(currentAccount, viewGroup.getContext(), false);
            dialogCell.drawDividerFlag = true;
            view = dialogCell;
        } else {
            view = new View(viewGroup.getContext());
        }
        // Applies to every view type and replaces the selector set on contact cells above.
        view.setBackground(Theme2.getSelectorDrawable(true));
        return new RecyclerView.ViewHolder(view) {
        };
    }
}
