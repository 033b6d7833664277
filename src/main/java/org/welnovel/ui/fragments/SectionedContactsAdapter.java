/*
 * Shows the account's contacts grouped into titled sections in one RecyclerView list. Position 0
 * holds a ContactsHeader and the rows of every section follow in title order. The last row is a
 * footer with the contact count, or a screen-filling empty view when there are no contacts.
 * loadContacts goes through the controller's loadContactsAsync. Its callback, refreshSections,
 * copies the sections, drops the own user unless showSelf, puts the star and online sections
 * first, and swaps the result into sectionTitles, sectionsMap and totalCount. The position methods
 * map rows past the header to a section and an index, which onBindViewHolder uses to find each
 * row's contact.
 */
package org.welnovel.ui.fragments;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.messenger.client.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.welnovel.messenger.FileLog;
import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.ContactsController;
import org.welnovel.messenger.LocaleController;
import org.welnovel.messenger.MessagesController2;
import org.welnovel.messenger.UserConfig;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.ui.ActionBar.ActionBar;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.components.ContactsHeader;
import org.welnovel.ui.components.SearchView;
import org.welnovel.ui.ptcells.ContactCell;

import adapters.SectionAdapter;

public class SectionedContactsAdapter extends SectionAdapter {

    private ContactActionCallback callback;

    /**
     * Refilled in place rather than replaced, so a list returned by getSectionTitles keeps showing
     * the current titles.
     */
    private ArrayList<String> sectionTitles = new ArrayList();
    /**
     * Holds the list given to setSelectedIds itself rather than a copy, so clearSelectedIds
     * empties the caller's list.
     */
    private ArrayList<Long> selectedIds = new ArrayList();
    /**
     * Keys are localized section titles, which is why the online and star lookups go through
     * LocaleController strings.
     */
    private HashMap<String, ArrayList<TLRPC.Contact>> sectionsMap = new HashMap();

    private boolean needSearchView = true;
    private boolean needEmptySearchView = true;
    private int currentAccount = UserConfig.selectedAccount;
    /**
     * totalCount is the number of contact rows, summed over every section after self-filtering.
     * contactCount is the size of the controller's contact list, shown only in the footer and not
     * reduced by withSelfShown.
     */
    private int totalCount = 0;
    private int contactCount = 0;
    /**
     * Read only when onCreateViewHolder builds the header. Each flag is named after the header
     * switch it turns on, not after its setter: enableSwitchP sets Q, enableSwitchQ sets O,
     * enableSwitchM sets N, enableSwitchPExtra sets M, and enableSwitchN sets P.
     */
    private boolean enableSwitchQ, enableSwitchO, enableSwitchN, enableSwitchM, enableSwitchP;
    private ContactsHeader.HeaderActionListener menuCallback;
    private SearchView.SearchCallback searchViewCallback;

    /**
     * Finds the star section's index by its localized title and tests whether the position falls
     * in that section's row range. For example, a star section at index 0 with 3 contacts covers
     * positions 1 to 3.
     */
    private boolean isInStarSection(int position) {
        if (!hasStarFriends()) {
            return false;
        }
        int sec = sectionTitles.indexOf(LocaleController.getString("StarFriend", R.string.StarFriend));
        if (sec >= 0 && sec < getSectionCount()) {
            int offset = getPositionForSection(sec);
            int count = getCountForSection(sec);
            return position >= offset && position < offset + count;
        }
        return false;
    }

    public interface ContactActionCallback {

        void onItemClick(int position, TLRPC.User user);

        void onItemLongClick(TLRPC.User user);
    }

    /**
     * The callback's arguments are ignored; the controller's sections and titles are read afresh.
     */
    private void refreshSections(Object[] args) {
        HashMap<String, ArrayList<TLRPC.Contact>> copy = new HashMap<>();
        int count = 0;
        for (String key : ContactsController.getInstance(currentAccount).sections.keySet()) {
            ArrayList<TLRPC.Contact> array = withSelfShown(ContactsController.getInstance(currentAccount).sections.get(key));
            if (array != null) {
                copy.put(key, array);
            }
            // A null section adds nothing to the count and is left out of the map.
            count += array == null ? 0 : array.size();
        }

        ArrayList<String> sections = new ArrayList();
        sections.addAll(ContactsController.getInstance(currentAccount).titles);
        String online = LocaleController.getString("OnlineFriend", R.string.OnlineFriend);
        if (copy.containsKey(online)) {
            // Online and then star are each inserted at index 0, so star ends up first: titles [A,
            // B] with both present become [Star, Online, A, B].
            sections.add(0, online);
        }
        String star = LocaleController.getString("StarFriend", R.string.StarFriend);
        if (copy.containsKey(star)) {
            sections.add(0, star);
        }

        // The new state is built in locals and swapped in together just before
        // notifyDataSetChanged, so the rebind reads the new counts, titles and map as one set.
        totalCount = count;
        contactCount = ContactsController.getInstance(currentAccount).contacts.size();
        sectionTitles.clear();
        sectionTitles.addAll(sections);

        sectionsMap.clear();
        sectionsMap.putAll(copy);

        notifyDataSetChanged();
    }

    private int sideVisibility = View.GONE;

    public int getTotalCount() {
        return totalCount;
    }

    public ArrayList<String> getSectionTitles() {
        return sectionTitles;
    }

    public boolean hasOnlineFriends() {
        return sectionsMap.containsKey(LocaleController.getString("OnlineFriend", R.string.OnlineFriend));
    }

    public boolean hasStarFriends() {
        return sectionsMap.containsKey(LocaleController.getString("StarFriend", R.string.StarFriend));
    }

    @Override
    public int getPositionForSection(int section) {
        if (section < 0) {
            return -1;
        }
        // Starts at 1 because position 0 is the header. With section sizes [3, 5], section 0
        // starts at 1 and section 1 at 4.
        int offset = 1;
        for (int i = 0; i < section; i++) {
            offset += getCountForSection(i);
        }
        return offset;
    }

    @Override
    public String getSectionTitle(int section) {
        if (section < 0 || section >= sectionTitles.size()) {
            return null;
        }
        return sectionTitles.get(section);
    }

    /**
     * Applied to each contact cell on bind. The setter does not notify, so a change shows only at
     * the next bind.
     */
    public void setSideVisibility(int sideVisibility) {
        this.sideVisibility = sideVisibility;
    }

    private ContactsHeader headerView;

    public SectionedContactsAdapter enableSwitchP() {
        this.enableSwitchQ = true;
        return this;
    }

    public SectionedContactsAdapter enableSwitchQ() {
        this.enableSwitchO = true;
        return this;
    }

    public SectionedContactsAdapter enableSwitchM() {
        this.enableSwitchN = true;
        return this;
    }

    public SectionedContactsAdapter enableSwitchPExtra() {
        this.enableSwitchM = true;
        return this;
    }

    public SectionedContactsAdapter enableSwitchN() {
        this.enableSwitchP = true;
        return this;
    }

    public void clearSelectedIds() {
        // Null only if setSelectedIds was given null.
        if (selectedIds != null) {
            selectedIds.clear();
        }
    }

    public void setCallback(ContactActionCallback callback) {
        this.callback = callback;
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

    public void setSelectedIds(ArrayList<Long> select) {
        this.selectedIds = select;
    }

    private boolean showNearby = true;

    public void setShowNearby(boolean showNearby) {
        this.showNearby = showNearby;
        if (headerView != null) {
            headerView.setNearbyVisible(true);
        }
        // The rebind from notifyDataSetChanged applies showNearby to the header through
        // onBindViewHolder.
        notifyDataSetChanged();
    }

    public void loadContacts() {
        // refreshSections fills the sections when the controller calls it back. Until then
        // totalCount is 0, and the list shows the header and the empty view.
        ContactsController.getInstance(currentAccount).loadContactsAsync(this::refreshSections);
    }

    @Override
    public int getItemCount() {
        int count = sectionTitles.size();
        // The header, the contact rows and one last row: the footer when totalCount is positive,
        // otherwise the empty view. So totalCount 0 gives 2 rows.
        return 1 + totalCount + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;//header
        }
        if (totalCount > 0 && position == getItemCount() - 1) {
            return 2;//footer
        }
        if (totalCount <= 0) {
            return 3;//empty view
        }
        return 1;//contact cell
    }

    @Override
    public int getCountForSection(int section) {
        if (section < 0 || section >= sectionTitles.size()) {
            return 0;
        }
        String title = sectionTitles.get(section);
        ArrayList<TLRPC.Contact> items = sectionsMap.get(title);
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public int getPositionInSection(int position) {
        int section = getSectionForPosition(position);
        if (section < 0) {
            return -1;
        }
        // Subtracts the header and every earlier section. With sizes [3, 5], position 5 falls in
        // section 1 and gives index 4 − 3 = 1.
        int sectionPosition = position - 1;
        for (int i = 0; i < section; i++) {
            sectionPosition -= getCountForSection(i);
        }
        return sectionPosition;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Walks the sections, subtracting each size until the position falls inside one. Positions
        // past the last section, such as the footer, give -1.
        int localPosition = position - 1;
        if (localPosition < 0) {
            return -1;
        }
        for (int section = 0; section < getSectionCount(); section++) {
            int sectionCount = getCountForSection(section);
            if (localPosition >= 0 && localPosition < sectionCount) {
                return section;
            }
            localPosition -= sectionCount;
        }
        return -1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Any exception during bind is logged and a contact row loses its click handlers and check
        // mark, so a bad row does not crash the list.
        try {
            int itemType = getItemViewType(position);
            if (itemType == 0) {
                ((ContactsHeader) holder.itemView).setMenuCallback(menuCallback);
                ((ContactsHeader) holder.itemView).setSearchCallback(searchViewCallback);
                ((ContactsHeader) holder.itemView).setNearbyVisible(showNearby);
            } else if (itemType == 1) {//ContactCell
                ContactCell cell = (ContactCell) holder.itemView;
                boolean star = isInStarSection(position);
                cell.setStarSection(star);
                // If the position maps to no section, get(-1) throws and the catch block below
                // handles it.
                String title = sectionTitles.get(getSectionForPosition(position));
                ArrayList<TLRPC.Contact> items = sectionsMap.get(title);

                if (items == null) {
                    return;
                }
                int index = getPositionInSection(position);
                if (index < 0 || index >= items.size()) {
                    return;
                }
                TLRPC.Contact contact = items.get(index);
                cell.setSideVisibility(sideVisibility);
                // selectedIds holds Long values, so user_id is cast to long. An int would box to
                // Integer, which never equals a Long entry.
                cell.setChecked(selectedIds.contains((long) contact.user_id), true);
                TLRPC.User user = MessagesController2.getInstance(currentAccount).getUser(contact.user_id);
                cell.setUser(user, null, null, 0);

                if (cell.titleView.getVisibility() == View.VISIBLE && cell.subtitleView.getVisibility() == View.VISIBLE) {
                    cell.subtitleView.setVisibility(View.GONE);
                }

                // The listener captures the bind-time position and user and is replaced on every
                // bind, so a recycled holder does not keep another row's user.
                holder.itemView.setOnClickListener(v -> {
                    if (callback != null) {
                        callback.onItemClick(position, user);
                    }
                });

                holder.itemView.setOnLongClickListener(v -> {
                    if (callback != null) {
                        callback.onItemLongClick(user);
                    }
                    // Returning false leaves the long press unconsumed.
                    return false;
                });

                cell.setDividerVisible(true);
            } else if (itemType == 2) {//footer
                TextView textView = (TextView) holder.itemView;
                textView.setText(String.format(LocaleController.getString("ContactCount", R.string.ContactCount), contactCount));
            }
        } catch (Exception e) {
            FileLog.error(e);
            if (holder.itemView instanceof ContactCell) {
                holder.itemView.setOnClickListener(null);
                holder.itemView.setOnLongClickListener(null);
                ((ContactCell) holder.itemView).setChecked(false, false);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (viewType == 0) {
            view = new ContactsHeader(parent.getContext(), false, needSearchView, needEmptySearchView);
            // Keeps the latest header so that setShowNearby can reach it directly.
            headerView = (ContactsHeader) view;
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            if (enableSwitchO) ((ContactsHeader) view).enableSwitchO();
            if (enableSwitchN) ((ContactsHeader) view).enableSwitchN();
            if (enableSwitchM) ((ContactsHeader) view).enableSwitchM();
            if (enableSwitchP) ((ContactsHeader) view).enableSwitchP();
            if (enableSwitchQ) ((ContactsHeader) view).enableSwitchQ();
        } else if (viewType == 1) {
            view = new ContactCell(parent.getContext());
            view.setBackground(Theme2.getSelectorDrawable(true));
        } else if (viewType == 2) {
            view = new TextView(parent.getContext());
            view.setBackgroundColor(Theme2.getColor("key_contacts_fragment_section_bg"));

            TextView textView = (TextView) view;
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            textView.setPadding(0, AndroidUtilities.dp(13), 0, AndroidUtilities.dp(13));
            textView.setGravity(Gravity.CENTER);
            view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            textView.setTextColor(Theme2.getColor("key_contacts_count"));
        } else if (viewType == 3) {
            // The filler row shown in place of the footer when there are no contacts.
            view = new View(parent.getContext());
            view.setBackgroundColor(Theme2.getColor("key_global_item_bg"));
            int emptyViewHeightMin = AndroidUtilities.dp(56);
            int heightActionItem = AndroidUtilities.dp(64) * 4;
            int heightFooterView = AndroidUtilities.dp(58);
            int realScreenHeight = AndroidUtilities.getRealScreenSize().y;
            int actionBarHeight = ActionBar.getCurrentActionBarHeight();
            // The height is what remains of the real screen height. For example, at density 1 with
            // an 800px screen and a 56px action bar it is 800 − 56 − 56 − 256 − 58 = 374px.
            int h = realScreenHeight - actionBarHeight - emptyViewHeightMin - heightActionItem - heightFooterView;
            view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, h));
        } else {
            view = new View(parent.getContext());
        }
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public int getSectionCount() {
        return sectionTitles.size();
    }


    /**
     * Defaults to true. It is read only in refreshSections, so a change takes effect only at the
     * next loadContacts.
     */
    private boolean showSelf = true;

    /** Whether the own user, when the controller lists it, stays in its section. */
    public void setShowSelf(boolean showSelf) {
        this.showSelf = showSelf;
    }

    /** The section's contacts, less the own user unless showSelf. */
    private ArrayList<TLRPC.Contact> withSelfShown(ArrayList<TLRPC.Contact> array) {
        if (showSelf || array == null) {
            return array;
        }
        int selfId = UserConfig.getInstance(currentAccount).getClientUserId();
        ArrayList<TLRPC.Contact> result = new ArrayList<>();
        for (TLRPC.Contact contact : array) {
            if (contact.user_id != selfId) {
                result.add(contact);
            }
        }
        return result;
    }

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
