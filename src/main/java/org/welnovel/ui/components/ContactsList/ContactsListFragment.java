/*
 * Collects users and chats once when the fragment is created, filtered by the enable flags, into
 * entries. It then derives the displayed rows from entries. The enable and set calls must come
 * before creation, because loadEntries and createView read the flags. filter rebuilds rows, with
 * an optional title and letter headers, whenever the search text changes, and the adapter reads
 * rows directly. Clicks go to onPicked, which either toggles membership in selected or opens a
 * chat, depending on multiSelect.
 */
package org.welnovel.ui.components.ContactsList;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.ChatObject;
import org.welnovel.messenger.LocaleController;
import org.welnovel.messenger.UserObject;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.ui.ActionBar.ActionBar;
import org.welnovel.ui.ActionBar.BaseFragment;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.Cells.UserCell;
import org.welnovel.ui.ChatActivity;
import org.welnovel.ui.GroupCreateActivity;
import org.welnovel.ui.components.EditTextBoldCursor;
import org.welnovel.ui.components.LayoutHelper;
import org.welnovel.ui.components.common.RecyclerListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;

import hppz.izmzo.tezssysh.R;

/**
 * A list of the people and chats the user has, of the kinds the caller enables: friends (the
 * contacts), groups, channels, bots, official (verified) accounts and the user himself. Optional:
 * a search field, several picks at once (a pick is checked, not opened), the list in name order
 * under letter headers (index), and a header line above the list. Without multi-select a pick
 * opens the chat.
 */
public class ContactsListFragment extends BaseFragment {

    /**
     * Set through the chained calls below, each returning this. The kind flags are read once by
     * loadEntries, searchEnabled by createView, and multiSelect on every tap and bind.
     */
    private boolean friends;
    private boolean groups;
    private boolean channels;
    private boolean bots;
    private boolean official;
    private boolean self;
    private boolean searchEnabled;
    private boolean multiSelect;
    private boolean showIndex;
    private boolean showHeader;

    /**
     * Every user and chat that passed the kind flags, in load order, or in name order with the
     * index on. filter derives rows from this list and never changes it.
     */
    private final ArrayList<Object> entries = new ArrayList<>();
    /** The rows shown: a String is a header, else a user or chat of entries. */
    private final ArrayList<Object> rows = new ArrayList<>();
    /**
     * Entries checked in multi-select mode. Filtering rebuilds rows but leaves this set alone, so
     * picks survive a search.
     */
    private final HashSet<Object> selected = new HashSet<>();
    private ListAdapter adapter;
    private EditTextBoldCursor searchField;

    public ContactsListFragment enableFriends() {
        friends = true;
        return this;
    }

    public ContactsListFragment enableGroups() {
        groups = true;
        return this;
    }

    public ContactsListFragment enableChannels() {
        channels = true;
        return this;
    }

    public ContactsListFragment enableBots() {
        bots = true;
        return this;
    }

    public ContactsListFragment enableOfficial() {
        official = true;
        return this;
    }

    public ContactsListFragment enableSelf() {
        self = true;
        return this;
    }

    public ContactsListFragment setSearchEnabled(boolean enabled) {
        searchEnabled = enabled;
        return this;
    }

    public ContactsListFragment setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
        return this;
    }

    public ContactsListFragment setShowIndex(boolean showIndex) {
        this.showIndex = showIndex;
        return this;
    }

    public ContactsListFragment setShowHeader(boolean showHeader) {
        this.showHeader = showHeader;
        return this;
    }

    @Override
    public boolean onFragmentCreate() {
        loadEntries();
        return super.onFragmentCreate();
    }

    private void loadEntries() {
        entries.clear();
        // The client's own id is skipped in the contacts loop below, so the user appears only
        // through enableSelf, and then first, before sorting.
        int selfId = getUserConfig().getClientUserId();
        if (self) {
            TLRPC.User user = getMessagesController().getUser(selfId);
            if (user != null) {
                entries.add(user);
            }
        }
        ArrayList<TLRPC.Contact> contacts = getContactsController().contacts;
        for (int a = 0; a < contacts.size(); a++) {
            TLRPC.User user = getMessagesController().getUser(contacts.get(a).user_id);
            if (user == null || user.id == selfId || user.deleted) {
                continue;
            }
            // The bot flag is tested before verified. A verified bot therefore shows only when
            // bots is on, official covers verified non-bots, and friends covers everyone else.
            boolean wanted = user.bot ? bots : user.verified ? official : friends;
            if (wanted) {
                entries.add(user);
            }
        }
        ArrayList<TLRPC.Dialog2> dialogs = getMessagesController().dialogs;
        for (int a = 0; a < dialogs.size(); a++) {
            long id = dialogs.get(a).id;
            // Only dialogs with a negative id are looked up, as chats under the negated id. For
            // example, id -42 asks for chat 42.
            if (id >= 0) {
                continue;
            }
            TLRPC.Chat chat = getMessagesController().getChat((int) -id);
            if (chat == null) {
                continue;
            }
            // Megagroups count as groups here, so enableChannels adds only channels that are not
            // megagroups.
            boolean isChannel = ChatObject.isChannel(chat) && !ChatObject.isMegagroup(chat);
            if (isChannel ? channels : groups) {
                entries.add(chat);
            }
        }
        // Sorts only when the index is on. The letter headers in filter rely on this order to form
        // one run per letter.
        if (showIndex) {
            Collections.sort(entries, (o1, o2) -> nameOf(o1).compareToIgnoreCase(nameOf(o2)));
        }
        // On the first load from onFragmentCreate no search field exists yet, so this passes null,
        // which filter treats as no query.
        filter(searchField != null ? searchField.getText().toString() : null);
    }

    private static String nameOf(Object entry) {
        String name = entry instanceof TLRPC.User ? UserObject.getUserName((TLRPC.User) entry) : UserObject.getUserName((TLRPC.Chat) entry);
        // A missing name becomes empty, so it sorts first and falls under the "#" header.
        return name != null ? name : "";
    }

    private void filter(String query) {
        // Null, empty and all-space queries all become empty and match everything. Otherwise a row
        // matches when its lower-cased name contains the query.
        String q = query != null ? query.trim().toLowerCase(Locale.getDefault()) : "";
        rows.clear();
        // The title is a String like the letter headers, so it is rendered as a header and is
        // neither selectable nor clickable.
        if (showHeader) {
            rows.add(LocaleController.getString("Contacts", R.string.Contacts));
        }
        // Reset on each rebuild. For example, sorted names Alex, anna and bob give the rows "A",
        // Alex, anna, "B", bob.
        String letter = null;
        for (int a = 0; a < entries.size(); a++) {
            Object entry = entries.get(a);
            String name = nameOf(entry);
            if (!q.isEmpty() && !name.toLowerCase(Locale.getDefault()).contains(q)) {
                continue;
            }
            if (showIndex) {
                // The first character is upper-cased, so "anna" and "Alex" share "A". An empty
                // name gets "#".
                String first = name.isEmpty() ? "#" : name.substring(0, 1).toUpperCase(Locale.getDefault());
                if (!first.equals(letter)) {
                    letter = first;
                    rows.add(first);
                }
            }
            rows.add(entry);
        }
        // The adapter is null before createView, as during the first load, so only rows is updated
        // then.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public View createView(Context context) {
        actionBar.setBackButtonImage(R.drawable.ic_ab_back);
        actionBar.setAllowOverlayTitle(true);
        actionBar.setTitle(LocaleController.getString("Contacts", R.string.Contacts));
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                // Only id -1 is handled, and it closes the fragment.
                if (id == -1) {
                    finishFragment();
                }
            }
        });

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Theme2.getColor("windowBackgroundWhite"));
        fragmentView = layout;

        if (searchEnabled) {
            // Each text change in the field runs filter again with the field's text, rebuilding
            // rows from entries.
            searchField = GroupCreateActivity.createSearchField(context, this::filter);
            layout.addView(searchField, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
        }

        RecyclerListView listView = new RecyclerListView(context);
        listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        listView.setAdapter(adapter = new ListAdapter(context));
        listView.setOnItemClickListener((view, position) -> {
            // Header rows and out-of-range positions are ignored, so onPicked only ever gets a
            // user or a chat.
            if (position < 0 || position >= rows.size() || rows.get(position) instanceof String) {
                return;
            }
            onPicked(view, rows.get(position));
        });
        // Zero height with weight 1 makes the list take whatever space is left below the optional
        // search field.
        layout.addView(listView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 0, 1.0f));
        return fragmentView;
    }

    private void onPicked(View view, Object entry) {
        if (multiSelect) {
            // remove returns true when the entry was already checked, which makes checked false. A
            // second tap on the same entry therefore unchecks it.
            boolean checked = !selected.remove(entry);
            if (checked) {
                selected.add(entry);
            }
            // Only the tapped cell is updated here. Other rows read selected when they are next
            // bound.
            if (view instanceof UserCell) {
                ((UserCell) view).setChecked(checked, true);
            }
            return;
        }
        // A user opens with user_id and a chat with chat_id. The loaders put only these two types
        // into entries.
        Bundle args = new Bundle();
        if (entry instanceof TLRPC.User) {
            args.putInt("user_id", ((TLRPC.User) entry).id);
        } else {
            args.putInt("chat_id", ((TLRPC.Chat) entry).id);
        }
        presentFragment(new ChatActivity(args));
    }

    private class ListAdapter extends RecyclerListView.SelectionAdapter {
        private final Context context;

        ListAdapter(Context context) {
            this.context = context;
        }

        @Override
        public boolean isEnabled(RecyclerView.ViewHolder holder) {
            // Type 0 header strings cannot be selected. Only type 1 entry rows can.
            return holder.getItemViewType() == 1;
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }

        @Override
        public int getItemViewType(int position) {
            return rows.get(position) instanceof String ? 0 : 1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            if (viewType == 0) {
                TextView header = new TextView(context);
                header.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                header.setTextColor(Theme2.getColor("windowBackgroundWhiteGrayText"));
                header.setPadding(AndroidUtilities.dp(16), AndroidUtilities.dp(8), AndroidUtilities.dp(16), AndroidUtilities.dp(8));
                view = header;
            } else {
                view = new UserCell(context);
            }
            view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            return new RecyclerListView.Holder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Object row = rows.get(position);
            if (row instanceof String) {
                ((TextView) holder.itemView).setText((String) row);
                return;
            }
            UserCell cell = (UserCell) holder.itemView;
            // The check state is set again on every bind because a recycled cell may still show
            // another row's state. The last argument is false only for the final row.
            cell.setData(row, null, null, null, !multiSelect, position != rows.size() - 1);
            if (multiSelect) {
                cell.setChecked(selected.contains(row), false);
            }
        }
    }
}
