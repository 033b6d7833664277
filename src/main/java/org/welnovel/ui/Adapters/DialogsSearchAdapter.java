/*
 * Runs a dialog search in two stages. search() debounces typing with a Timer and moves the work to
 * the UI thread. There searchDialogs scans the account's dialogs and replaces localResults, then
 * asks the ContactSearchEngine for users. The engine's onDataChanged leads to updateGlobalResults,
 * which builds globalResults from the engine's recent results. lastSearchId is shared by both
 * stages, and any pending or finished work under an older id is dropped. Rows are laid out as
 * local results, then one header row, then global results, with the total capped by shownCount.
 */
package org.welnovel.ui.Adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.welnovel.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.ContactsController;
import org.welnovel.messenger.FileLog;
import org.welnovel.messenger.LocaleController;
import org.welnovel.messenger.MessagesController2;
import org.welnovel.messenger.UserConfig;
import org.welnovel.tgnet.TLObject;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.Cells.GraySectionCell;
import org.welnovel.ui.Cells.UserCell;
import org.welnovel.ui.components.BackupImageView;
import org.welnovel.ui.components.common.RecyclerListView;

/**
 * Searches the account's dialogs by the names of their users and chats, then (for lists that may
 * hold users) the server by username through a ContactSearchEngine. Local matches come first; the
 * server's users not already among them follow under a header row. Rows are shown a page at a
 * time; loadMore shows the next page.
 */
public class DialogsSearchAdapter extends RecyclerListView.SelectionAdapter {

    /**
     * The adapter itself calls only onListCleared, onResultsUpdated and onSearchStateChanged. The
     * other callbacks are declared for the screen that hosts the list.
     */
    public interface SearchAdapterDelegate {
        void onListCleared();

        void onResultsUpdated();

        void onPositionSelected(int x, int y);

        void onRecentChanged();

        void onItemLongPressed(boolean canDelete, int adapterPosition);

        void onAvatarPressed(BackupImageView view);

        void onDialogPicked(long did);

        void onDialogRemoved(int did);

        void onSearchStateChanged(boolean searching);
    }

    /**
     * Number of rows that each loadMore reveals. shownCount also returns to this value each time a
     * local search is stored.
     */
    private static final int PAGE_SIZE = 50;

    private final Context context;
    /**
     * Read once, when the adapter is built. A later change of the selected account does not move
     * this adapter to the new account.
     */
    private final int currentAccount = UserConfig.selectedAccount;
    private final int dialogsType;
    private final boolean ignoreAnonymous;
    /**
     * The engine runs the server stage. Its results are read through getRecentResults, not through
     * onSearchResult.
     */
    private final ContactSearchEngine searchEngine;
    private SearchAdapterDelegate delegate;
    private View emptyView;
    /**
     * Holds dialog ids in either sign. isSelectable tests both the positive and the negative form.
     */
    private ArrayList<Integer> ignoreChats = new ArrayList<>();
    private final ArrayList<Long> selectedIds = new ArrayList<>();
    /**
     * Replaced as a whole by each finished searchDialogs, not changed in place, so the field is
     * not final.
     */
    private ArrayList<TLObject> localResults = new ArrayList<>();
    private final ArrayList<TLObject> globalResults = new ArrayList<>();
    private String currentQuery;
    private Timer searchTimer;
    private boolean searching;
    /**
     * Caps the combined number of local and global rows; the header row is not counted.
     */
    private int shownCount = PAGE_SIZE;
    /**
     * Raised by every query and by every clear. A timer task or scan that carries an older id does
     * nothing.
     */
    private int lastSearchId;

    public DialogsSearchAdapter(Context context, int needMessagesSearch, int dialogsType, boolean needRecent, boolean ignoreAnonymous) {
        this.context = context;
        this.dialogsType = dialogsType;
        this.ignoreAnonymous = ignoreAnonymous;
        searchEngine = new ContactSearchEngine(currentAccount);
        searchEngine.setDelegate(new ContactSearchEngine.SearchDelegate() {
            @Override
            public void onSearchResult(ArrayList<ContactSearchEngine.SearchResult> result, HashMap<String, ContactSearchEngine.SearchResult> map) {
            }

            @Override
            public void onDataChanged() {
                // Fires both when the engine clears its results and when a server reply arrives,
                // so globalResults follows either case.
                updateGlobalResults();
            }
        });
    }

    public void setDelegate(SearchAdapterDelegate delegate) {
        this.delegate = delegate;
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }

    public void setIgnoreChats(ArrayList<Integer> ignoreChats) {
        // A null list becomes empty, so isSelectable can call contains without a check.
        this.ignoreChats = ignoreChats != null ? ignoreChats : new ArrayList<>();
    }

    public String getCurrentQuery() {
        return currentQuery;
    }

    public void setQuery(String query) {
        search(query);
    }

    public boolean isLoading() {
        return searching;
    }

    /** Shows the next page of the results found, if any are still hidden. */
    public void loadMore() {
        // Example: 30 local and 40 global results with shownCount 50 gives 50 < 70, so shownCount
        // becomes 100 and all 70 rows show.
        if (shownCount < localResults.size() + globalResults.size()) {
            shownCount += PAGE_SIZE;
            notifyDataSetChanged();
        }
    }

    /**
     * An empty query clears the results at once; others are debounced by 200 ms, so only the
     * last query typed within that window runs.
     */
    public void search(final String query) {
        // Stored before the debounce, so updateGlobalResults and the empty view read the latest
        // text even while the search is still waiting.
        currentQuery = query;
        try {
            if (searchTimer != null) {
                // Cancelling the previous timer drops its pending task. This is what lets only the
                // last query typed within the window run.
                searchTimer.cancel();
                searchTimer = null;
            }
        } catch (Exception e) {
            FileLog.e(e);
        }
        if (TextUtils.isEmpty(query)) {
            // Raising the id voids any timer task that is still pending.
            lastSearchId++;
            localResults.clear();
            globalResults.clear();
            // A null query makes the engine clear its recent results and fire onDataChanged. It
            // also raises the engine's request counter, so a server reply still in flight is
            // ignored.
            searchEngine.search(null, false, false, false, false, 0, false);
            setSearching(false);
            notifyDataSetChanged();
            if (delegate != null) {
                delegate.onListCleared();
            }
            return;
        }
        // Set at once, so the empty view stays hidden during the 200 ms wait.
        setSearching(true);
        final int searchId = ++lastSearchId;
        searchTimer = new Timer();
        searchTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Timer tasks run on the timer's own thread. The work moves to the UI thread,
                // where RecyclerView reads these lists.
                AndroidUtilities.runOnUIThread(() -> {
                    if (searchId != lastSearchId) {
                        return;
                    }
                    if (searchTimer != null) {
                        searchTimer.cancel();
                    }
                    searchTimer = null;
                    searchDialogs(searchId, query);
                });
            }
        }, 200);
    }

    private void setSearching(boolean value) {
        // The delegate hears only real changes, not repeated calls with the same value.
        if (searching != value) {
            searching = value;
            if (delegate != null) {
                delegate.onSearchStateChanged(value);
            }
        }
    }

    /**
     * Matches the dialogs' users and chats by name (and users by username). For dialogsType 4
     * only chats are listed, so the server is not asked for users.
     */
    private void searchDialogs(int searchId, String query) {
        // A transliterated form of the query is tried as well, but only when it differs from the
        // query and is not empty.
        String q = query.trim().toLowerCase();
        String qTranslit = LocaleController.getInstance().translit(q);
        if (q.equals(qTranslit) || qTranslit.length() == 0) {
            qTranslit = null;
        }
        MessagesController2 controller = MessagesController2.getInstance(currentAccount);
        ArrayList<TLObject> found = new ArrayList<>();
        // The scan works on a copy of the controller's dialog list.
        ArrayList<TLRPC.Dialog2> dialogs = new ArrayList<>(controller.dialogs);
        for (int a = 0; a < dialogs.size(); a++) {
            long did = dialogs.get(a).id;
            // The dialog id is split into its low and high 32 bits. Examples: did (1L<<32)|77
            // gives highId 1, which means chat 77; did -5 gives lowerId -5, which means chat 5;
            // did 12 means user 12. A zero low part is skipped.
            int lowerId = (int) did;
            int highId = (int) (did >> 32);
            if (lowerId == 0) {
                continue;
            }
            String name;
            String username;
            TLObject object;
            if (highId == 1 || lowerId < 0) {
                TLRPC.Chat chat = controller.getChat(highId == 1 ? lowerId : -lowerId);
                if (chat == null || ignoreAnonymous && chat.anonymous) {
                    continue;
                }
                name = chat.title;
                username = chat.username;
                object = chat;
            } else {
                // Type 4 lists chats only, so user dialogs are skipped here.
                if (dialogsType == 4) {
                    continue;
                }
                TLRPC.User user = controller.getUser(lowerId);
                if (user == null) {
                    continue;
                }
                name = ContactsController.getFullName(user.first_name, user.last_name);
                username = user.username;
                object = user;
            }
            if (matches(name, username, q) || qTranslit != null && matches(name, username, qTranslit)) {
                // Skips an object that has already been matched through an earlier dialog.
                if (!found.contains(object)) {
                    found.add(object);
                }
            }
        }
        if (searchId != lastSearchId) {
            return;
        }
        localResults = found;
        // New results start again at a single page.
        shownCount = PAGE_SIZE;
        // Filters the engine's current results against the new local list. Until the server
        // answers, those results still belong to the previous query.
        updateGlobalResults();
        if (dialogsType != 4) {
            // The arguments allow username lookup and bots but leave out the own user; only users
            // who are not contacts can still come back from the server.
            searchEngine.search(query, true, false, true, false, 0, false);
        }
        setSearching(false);
    }

    /**
     * The name matches if it contains q, directly or once transliterated; the username must start
     * with q. Example: for "Anna Lee" the query "lee" matches the name, while for username
     * "annalee" only "ann" matches.
     */
    private static boolean matches(String name, String username, String q) {
        if (name != null) {
            String lower = name.toLowerCase();
            String translit = LocaleController.getInstance().translit(lower);
            if (lower.contains(q) || translit != null && translit.contains(q)) {
                return true;
            }
        }
        return username != null && username.toLowerCase().startsWith(q);
    }

    /** Takes the server's users that are not already among the local results. */
    private void updateGlobalResults() {
        // Rebuilt from scratch each time. When the query is empty it stays empty.
        globalResults.clear();
        if (!TextUtils.isEmpty(currentQuery)) {
            ArrayList<TLObject> recent = searchEngine.getRecentResults();
            for (int a = 0; a < recent.size(); a++) {
                TLObject object = recent.get(a);
                // Keeps only users, and leaves out any user whose id already appears among the
                // local results.
                if (object instanceof TLRPC.User && !containsUser(((TLRPC.User) object).id)) {
                    globalResults.add(object);
                }
            }
        }
        notifyDataSetChanged();
        if (delegate != null) {
            delegate.onResultsUpdated();
        }
    }

    private boolean containsUser(int id) {
        for (int a = 0; a < localResults.size(); a++) {
            TLObject object = localResults.get(a);
            if (object instanceof TLRPC.User && ((TLRPC.User) object).id == id) {
                return true;
            }
        }
        return false;
    }

    private int getLocalCount() {
        // Example: with 70 local results and shownCount 50, this returns 50 and getGlobalCount
        // returns max(0, -20) = 0, so the header stays hidden.
        return Math.min(localResults.size(), shownCount);
    }

    private int getGlobalCount() {
        // Example: with 30 local results, 40 global results and shownCount 50, this returns
        // min(40, 20) = 20.
        return Math.min(globalResults.size(), Math.max(0, shownCount - localResults.size()));
    }

    /** The user or chat at a row; null for the header row and positions past the list. */
    public Object getItem(int position) {
        int localCount = getLocalCount();
        if (position >= 0 && position < localCount) {
            return localResults.get(position);
        }
        int globalCount = getGlobalCount();
        // With 3 local and 2 global rows, position 3 is the header and returns null, and positions
        // 4 and 5 map to global indexes 0 and 1.
        if (globalCount != 0 && position > localCount && position <= localCount + globalCount) {
            return globalResults.get(position - localCount - 1);
        }
        return null;
    }

    /**
     * Users give a positive id and chats a negative one; anything else, such as the header's null,
     * gives 0.
     */
    private static long getDialogId(Object object) {
        if (object instanceof TLRPC.User) {
            return ((TLRPC.User) object).id;
        } else if (object instanceof TLRPC.Chat) {
            return -((TLRPC.Chat) object).id;
        }
        return 0;
    }

    /** A row can be picked unless it is an ignored chat or user, or it is already picked. */
    public boolean isSelectable(int position) {
        Object object = getItem(position);
        long did = getDialogId(object);
        if (did == 0) {
            return false;
        }
        // Matches the ignored id whether it was stored as positive or negative.
        if (ignoreChats.contains((int) did) || ignoreChats.contains((int) -did)) {
            return false;
        }
        return !selectedIds.contains(did);
    }

    /** Remembers a picked result, so its row shows as checked. */
    public void markSelected(long did, Object object) {
        // A repeated pick adds no second copy. The row still refreshes.
        if (!selectedIds.contains(did)) {
            selectedIds.add(did);
        }
        notifyDataSetChanged();
    }

    private void updateEmptyView(final int count) {
        // Posted to run later on the UI thread with the count captured now. The view shows only
        // when a search with a non-empty query has finished with no rows.
        AndroidUtilities.runOnUIThread(() -> {
            if (emptyView != null) {
                emptyView.setVisibility(count == 0 && !TextUtils.isEmpty(currentQuery) && !searching ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public boolean isEnabled(RecyclerView.ViewHolder holder) {
        // Only result rows react to taps; the header row does not.
        return holder.getItemViewType() == 0;
    }

    @Override
    public int getItemCount() {
        int count = getLocalCount();
        int globalCount = getGlobalCount();
        // The extra 1 is the header row. It is counted only when global rows are actually shown.
        if (globalCount != 0) {
            count += globalCount + 1;
        }
        // Each count request also refreshes the empty view.
        updateEmptyView(count);
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // The header sits right after the shown local rows.
        if (getGlobalCount() != 0 && position == getLocalCount()) {
            return 1;
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() != 0) {
            return;
        }
        Object object = getItem(position);
        if (object == null) {
            return;
        }
        UserCell cell = (UserCell) holder.itemView;
        long did = getDialogId(object);
        String username = object instanceof TLRPC.User ? ((TLRPC.User) object).username : ((TLRPC.Chat) object).username;
        // Users and chats alike show "@username" as their status, or nothing when they have no
        // username.
        CharSequence status = !TextUtils.isEmpty(username) ? "@" + username : null;
        // The divider is left off the very last row and the last local row, the one just above the
        // header.
        cell.setData(object, null, null, status, false, position != getItemCount() - 1 && position != getLocalCount() - 1);
        cell.setChecked(selectedIds.contains(did), false);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Type 0 is a result row with a selector background; any other type is the header, titled
        // with the localized GlobalSearch string.
        if (viewType == 0) {
            view = new UserCell(context);
            view.setBackgroundDrawable(Theme2.getSelectorDrawable(true));
        } else {
            GraySectionCell cell = new GraySectionCell(context);
            cell.setText(LocaleController.getString("GlobalSearch", R.string.GlobalSearch));
            view = cell;
        }
        view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new RecyclerListView.Holder(view);
    }
}
