/*
 * Filters the account's contacts against a typed query and lists the matches, followed by a header
 * row and the search engine's recent results when the engine has any. search debounces input with
 * a one-shot timer. searchUsers then starts the remote lookup and copies the contact list on the
 * UI thread, matches names on Utilities.stageQueue, and publishResults swaps the result and title
 * lists back on the UI thread before a refresh. Positions 0 to results.size()-1 are local matches,
 * results.size() is the header, and later positions index the engine's recent results;
 * getItemCount, getItemViewType, getResultItem, isExtraItem and onBindViewHolder all share this
 * layout.
 */
package org.welnovel.ui.Adapters;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import hppz.izmzo.tezssysh.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.ContactsController;
import org.welnovel.messenger.FileLog;
import org.welnovel.messenger.LocaleController;
import org.welnovel.messenger.MessagesController2;
import org.welnovel.messenger.UserConfig;
import org.welnovel.messenger.Utilities;
import org.welnovel.tgnet.TLObject;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.Cells.ProfileCell;
import org.welnovel.ui.Cells.GraySectionCell;
import org.welnovel.ui.Cells.UserCell;
import org.welnovel.ui.components.common.RecyclerListView;

public class ContactsSearchAdapter extends RecyclerListView.SelectionAdapter {

    private HashMap<Integer, TLRPC.User> usersById;
    /**
     * results and resultTitles are parallel: resultTitles.get(i) is the highlighted label built
     * for results.get(i), and publishResults replaces both together on the UI thread.
     */
    private ArrayList<TLRPC.User> results = new ArrayList<TLRPC.User>();
    private ArrayList<CharSequence> resultTitles = new ArrayList<CharSequence>();
    private ContactSearchEngine searchEngine;
    /**
     * Timer of the pending debounced search. Each search call replaces it, and its own task clears
     * it when it fires, unless a newer timer has taken its place by then.
     */
    private Timer searchTimer;
    /**
     * User ids skipped by both the local filter and the engine's search; stays an empty array when
     * the constructor gets no ids.
     */
    Integer[] ignoredIds = {};
    private Context context;
    private int currentAccount;
    /**
     * Ids whose rows are drawn checked; the elements are Long, so int user ids are widened before
     * lookup.
     */
    private ArrayList<Long> selectedIds = new ArrayList<Long>();

    /**
     * Passed unchanged to each UserCell in onBindViewHolder.
     */
    private int contentMode = 8;
    private boolean usernameSearch;
    private boolean mutualOnly;

    private boolean searchChats;
    private boolean searchBots;
    private int searchChannelId;
    private boolean ignoreBots = false;
    /**
     * Chooses ProfileCell over UserCell for result rows; onBindViewHolder casts holders to the
     * type for the current value, so changing it after rows exist makes that cast fail for holders
     * already created.
     */
    private boolean compactMode;

    private View emptyView;

    /**
     * The varargs ignores replace ignoredIds only when non-empty. The engine delegate does nothing
     * in onSearchResult, because rows read the engine's results through getRecentResults, and it
     * refreshes the list on onDataChanged.
     */
    public ContactsSearchAdapter(int currentAccount, Context context, HashMap<Integer, TLRPC.User> users, boolean usernameSearch, boolean mutual, boolean chats, boolean bots, int channelId, Integer... ignores) {
        this.currentAccount = currentAccount;
        if (ignores != null && ignores.length != 0) {
            ignoredIds = ignores;
        }
        this.context = context;
        usersById = users;
        mutualOnly = mutual;
        this.usernameSearch = usernameSearch;
        searchChats = chats;
        searchBots = bots;
        searchChannelId = channelId;
        searchEngine = new ContactSearchEngine(currentAccount);
        searchEngine.setDelegate(new ContactSearchEngine.SearchDelegate() {
            @Override
            public void onSearchResult(ArrayList<ContactSearchEngine.SearchResult> result, HashMap<String, ContactSearchEngine.SearchResult> map) {
            }

            @Override
            public void onDataChanged() {
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Runs in three hops: the UI thread starts the remote username search and snapshots the
     * contacts, stageQueue does the per-contact matching and transliteration off the UI thread,
     * and publishResults hands the lists back to the UI thread.
     */
    private void searchUsers(final String query) {
        AndroidUtilities.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (usernameSearch) {
                    searchEngine.search(query, true, searchChats, searchBots, true, searchChannelId, false, ignoredIds);
                }
                // Copied on the UI thread so the background loop iterates a snapshot instead of
                // the live ContactsController list.
                final ArrayList<TLRPC.Contact> contactsCopy = new ArrayList<>();
                contactsCopy.addAll(ContactsController.getInstance(currentAccount).contacts);
                Utilities.stageQueue.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        String lowerCaseQuery = query.trim().toLowerCase();
                        // A blank or all-space query publishes empty lists, clearing the local
                        // rows.
                        if (lowerCaseQuery.length() == 0) {
                            publishResults(new ArrayList<TLRPC.User>(), new ArrayList<CharSequence>());
                            return;
                        }
                        String lowerCaseQueryTranslit = LocaleController.getInstance().translit(lowerCaseQuery);
                        // The transliterated form is kept as a second search term only when it
                        // differs from the query and is non-empty.
                        if (lowerCaseQuery.equals(lowerCaseQueryTranslit) || lowerCaseQueryTranslit.length() == 0) {
                            lowerCaseQueryTranslit = null;
                        }
                        String[] search = new String[1 + (lowerCaseQueryTranslit != null ? 1 : 0)];
                        search[0] = lowerCaseQuery;
                        if (lowerCaseQueryTranslit != null) {
                            search[1] = lowerCaseQueryTranslit;
                        }

                        ArrayList<TLRPC.User> resultArray = new ArrayList<>();
                        ArrayList<CharSequence> resultArrayNames = new ArrayList<>();

                        for (int a = 0; a < contactsCopy.size(); a++) {
                            TLRPC.Contact contact = contactsCopy.get(a);
                            TLRPC.User user = MessagesController2.getInstance(currentAccount).getUser(contact.user_id);
                            // The account's own user is never listed.
                            if (user.id == UserConfig.getInstance(currentAccount).getClientUserId()) {
                                continue;
                            }
                            if (mutualOnly && !user.mutual_contact) {
                                continue;
                            }
                            // Arrays.asList over the Integer array, so contains compares the boxed
                            // user.id by equals.
                            if (Arrays.asList(ignoredIds).contains(user.id)) {
                                continue;
                            }
                            if (ignoreBots && user.bot) {
                                continue;
                            }

                            // Four name orders are tried, first-last and last-first in display and
                            // sort form, each lowercased and paired with a transliterated copy, so
                            // a query matches whichever order the user types.
                            String name = ContactsController.getFullName(user.first_name, user.last_name).toLowerCase();
                            String tName = LocaleController.getInstance().translit(name);
                            String name2 = ContactsController.getDisplayName(user.last_name, user.first_name, true).toLowerCase();
                            String tName2 = LocaleController.getInstance().translit(name2);
                            String name3 = ContactsController.getSortName(user.first_name, user.last_name).toLowerCase();
                            String tName3 = LocaleController.getInstance().translit(name3);
                            String name4 = ContactsController.getSortName(user.last_name, user.first_name).toLowerCase();
                            String tName4 = LocaleController.getInstance().translit(name4);

                            // A transliteration equal to its source is dropped so the match test
                            // below skips a duplicate check.
                            if (name.equals(tName)) {
                                tName = null;
                            }
                            if (name2.equals(tName2)) {
                                tName2 = null;
                            }
                            if (name3.equals(tName3)) {
                                tName3 = null;
                            }
                            if (name4.equals(tName4)) {
                                tName4 = null;
                            }

                            // 0: no match, 1: name match, 2: username match
                            int found = 0;
                            // Terms are tried in order, plain query first; the first term that
                            // matches decides the label and the loop stops, so each contact is
                            // added at most once. Name matches win over username matches. Example:
                            // query "ann" and contact "Anna Lee" with username "annab": "anna lee"
                            // contains "ann", so found is 1 and the label comes from
                            // generateSearchName("Anna", "Lee", "ann").
                            for (String q : search) {
                                if (name.startsWith(q) || name.contains(q) || tName != null && (tName.startsWith(q) || tName.contains(q)) || name2.startsWith(q) || name2.contains(q) || tName2 != null && (tName2.startsWith(q) || tName2.contains(q)) || name3.startsWith(q) || name3.contains(q) || tName3 != null && (tName3.startsWith(q) || tName3.contains(q)) || name4.startsWith(q) || name4.contains(q) || tName4 != null && (tName4.startsWith(q) || tName4.contains(q))) {
                                    found = 1;
                                } else if (user.username != null && user.username.startsWith(q)) {
                                    found = 2;
                                }
                                if (found != 0) {
                                    if (found == 1) {
                                        resultArrayNames.add(AndroidUtilities.generateSearchName(user.first_name, user.last_name, q));
                                    } else {
                                        // The "@" prefix on this label is what onBindViewHolder
                                        // checks to move the title into the username slot.
                                        resultArrayNames.add(AndroidUtilities.generateSearchName("@" + user.username, null, "@" + q));
                                    }
                                    resultArray.add(user);
                                    break;
                                }
                            }

                            if (found == 0) {
                                String name5 = ContactsController.getDisplayName(user.first_name, user.last_name, true);
                                String tName5 = LocaleController.getInstance().translit(name5);
                                for (String q : search) {
                                    if (name.contains(q) || (tName != null && tName.contains(q))) {
                                        resultArrayNames.add(AndroidUtilities.generateSearchNameTranslit(name5, tName5, q));
                                        resultArray.add(user);
                                        break;
                                    }
                                }
                            }
                        }
                        // Published even when empty, which clears earlier local results.
                        publishResults(resultArray, resultArrayNames);
                    }
                });
            }
        });
    }

    /**
     * Posted to the UI thread; the empty view shows when the total row count, remote rows and
     * header included, is 0, and hides otherwise. Does nothing until setEmptyView has been called.
     */
    private void updateEmptyView(final int len) {
        AndroidUtilities.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (emptyView != null) {
                    if (len == 0)
                        emptyView.setVisibility(View.VISIBLE);
                    else
                        emptyView.setVisibility(View.GONE);
                }
            }
        });
    }
    /**
     * Assigning the new lists instead of mutating the old ones keeps results and resultTitles
     * paired and confines every change to the UI thread, where the adapter reads them.
     */
    private void publishResults(final ArrayList<TLRPC.User> result, final ArrayList<CharSequence> transliterations) {
        AndroidUtilities.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                results = result;
                resultTitles = transliterations;
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public boolean isEnabled(RecyclerView.ViewHolder holder) {
        // The row at results.size() is the global search header and cannot be selected; every
        // result row can.
        return holder.getAdapterPosition() != results.size();
    }

    public void setContentMode(int value) {
        contentMode = value;
    }

    /**
     * Only local results are cleared; remote rows from the engine remain.
     */
    public void clearResults() {
        if (results != null) {
            results.clear();
            notifyDataSetChanged();
        }
    }

    public void clearSelectedIds() {
        if (selectedIds != null) {
            selectedIds.clear();
        }
    }

    /**
     * Maps an adapter position to its item, skipping the header at localCount. Example: 3 local
     * and 2 remote results give positions 0-2 local, 3 the header, and 4 and 5 remote at indexes 0
     * and 1 (4 - 3 - 1 = 0). Returns null for the header and for any position out of range.
     */
    public TLObject getResultItem(int i) {
        int localCount = results.size();
        int searchCount = searchEngine.getRecentResults().size();
        if (i >= 0 && i < localCount) {
            return results.get(i);
        } else if (i > localCount && i <= searchCount + localCount) {
            return searchEngine.getRecentResults().get(i - localCount - 1);
        }
        return null;
    }

    /**
     * Uses the same ranges as getResultItem: true only for remote rows, false for local rows, the
     * header and out-of-range positions.
     */
    public boolean isExtraItem(int i) {
        int localCount = results.size();
        int searchCount = searchEngine.getRecentResults().size();
        if (i >= 0 && i < localCount) {
            return false;
        } else if (i > localCount && i <= searchCount + localCount) {
            return true;
        }
        return false;
    }

    /**
     * Debounces typing: each call cancels the pending timer, so only a query left unchanged for
     * 200 ms reaches searchUsers.
     */
    public void search(final String query) {
        try {
            if (searchTimer != null) {
                searchTimer.cancel();
            }
        } catch (Exception e) {
            FileLog.e(e);
        }
        // An empty query clears local rows at once and passes null to the engine to reset its
        // remote results.
        if (TextUtils.isEmpty(query)) {
            results.clear();
            resultTitles.clear();
            if (usernameSearch) {
                searchEngine.search(null, true, searchChats, searchBots, true, searchChannelId, false, ignoredIds);
            }
            notifyDataSetChanged();
        } else {
            final Timer timer = new Timer();
            searchTimer = timer;
            // The task cancels its own timer on the first run, so the 300 ms period never repeats
            // it; searchTimer is cleared only if no later call has installed a newer timer.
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
                    searchUsers(query);
                }
            }, 200, 300);
        }
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }

    public void setIgnoreBots(boolean ignoreBots) {
        this.ignoreBots = ignoreBots;
    }

    public void setSelectedIds(ArrayList<Long> value) {
        this.selectedIds = value;
    }

    public void setCompactMode(boolean value) {
        compactMode = value;
    }

    @Override
    public int getItemCount() {
        // Example: 3 local and 2 remote results give 3 + 2 + 1 = 6 rows; with no remote results
        // there is no header and the count stays 3.
        int localCount = results.size();
        int searchCount = searchEngine.getRecentResults().size();
        if (searchCount != 0) {
            // one extra row for the global search header
            localCount += searchCount + 1;
        }
        // Runs on every count query, so the empty view follows each refresh.
        updateEmptyView(localCount);
        return localCount;
    }

    @Override
    public int getItemViewType(int i) {
        int localCount = results.size();
        // Type 1 is the header; when there are no remote results this position is past the end and
        // is never requested.
        if (i == localCount) {
            return 1;
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case 0: {
                TLObject object = getResultItem(position);
                if (object == null) {
                    break;
                }
                String username = null;
                CharSequence name = null;
                CharSequence un = null;
                int id = 0;
                if (object instanceof TLRPC.User) {
                    TLRPC.User user = (TLRPC.User) object;
                    username = user.username;
                    id = user.id;
                } else if (object instanceof TLRPC.Chat) {
                    TLRPC.Chat chat = (TLRPC.Chat) object;
                    username = chat.username;
                    id = chat.id;
                }
                // A local title starting with "@username" came from a username match, so it moves
                // to the second line and the name line stays empty.
                if (position < results.size()) {
                    name = resultTitles.get(position);
                    if (name != null && username != null && username.length() > 0) {
                        if (name.toString().startsWith("@" + username)) {
                            un = name;
                            name = null;
                        }
                    }
                } else if (position > results.size() && username != null) {
                    String foundUserName = searchEngine.getLastQuery();
                    if (foundUserName.startsWith("@")) {
                        foundUserName = foundUserName.substring(1);
                    }
                    try {
                        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(username);
                        stringBuilder.setSpan(new ForegroundColorSpan(Theme2.getColor("windowBackgroundWhiteBlueText4")), 0, foundUserName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        un = stringBuilder;
                    } catch (Exception e) {
                        FileLog.e(e);
                        un = username;
                    }
                }
                if (compactMode) {
                    ProfileCell cell = (ProfileCell) holder.itemView;
                    cell.setData(object, name, un, 0);
                    if (selectedIds != null) {
                        // The id is widened to long to match the Long elements of selectedIds.
                        cell.setChecked(selectedIds.contains((long) id), true);
                    }
                } else {
                    UserCell cell = (UserCell) holder.itemView;
                    cell.setContentMode(contentMode);
                    cell.setChecked(selectedIds.contains(Long.valueOf(id)), true);
                    cell.setData(object, null, name, un, checkBoxVisibility != View.VISIBLE, false);
                    // No divider under the last row, nor under the last local row, which sits
                    // above the header.
                    cell.needDivider = position != getItemCount() - 1 && position != results.size() - 1;
                }
                break;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;

        // Type 0 builds the result cell chosen by compactMode; any other type is the global search
        // header.
        switch (viewType) {
            case 0:
                if (compactMode) {
                    view = new ProfileCell(context, 1, 1, false);
                    if (selectedIds != null) {
                        ((ProfileCell) view).setChecked(false, true);
                    }
                } else {
                    view = new UserCell(context);
                }
                view.setBackgroundDrawable(Theme2.getSelectorDrawable(true));
                break;
            default:
                GraySectionCell cell = new GraySectionCell(context);
                cell.setText(LocaleController.getString("GlobalSearch", R.string.GlobalSearch));
                view = cell;
                break;
        }

        return new RecyclerListView.Holder(view);
    }

    private int checkBoxVisibility = View.VISIBLE;

    /** VISIBLE while the page selects contacts: the rows show their check boxes; otherwise hidden. */
    public void setCheckBoxVisibility(int visibility) {
        checkBoxVisibility = visibility;
    }
}
