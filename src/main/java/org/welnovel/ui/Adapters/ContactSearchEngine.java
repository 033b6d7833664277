package org.welnovel.ui.Adapters;

import android.text.TextUtils;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.ContactsController;
import org.welnovel.messenger.UserConfig;
import org.welnovel.tgnet.TLObject;
import org.welnovel.tgnet.TLRPC;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * The server side of a contact search: looks the query up on the server (by username and name,
 * ContactsController.searchUser) and keeps the users found, less the ones to ignore, as the recent
 * results. The delegate hears the results and that they changed.
 */
public class ContactSearchEngine {

    public interface SearchDelegate {
        void onSearchResult(ArrayList<SearchResult> result, HashMap<String, SearchResult> map);

        void onDataChanged();
    }

    /** One user found (the map of onSearchResult keys them by username). */
    public static class SearchResult {
        public TLObject object;
    }

    private final int currentAccount;
    private final ArrayList<TLObject> recentResults = new ArrayList<>();
    private SearchDelegate delegate;
    private String lastQuery;
    private int lastRequest;

    public ContactSearchEngine(int currentAccount) {
        this.currentAccount = currentAccount;
    }

    public void setDelegate(SearchDelegate delegate) {
        this.delegate = delegate;
    }

    public ArrayList<TLObject> getRecentResults() {
        return recentResults;
    }

    public String getLastQuery() {
        return lastQuery;
    }

    /**
     * Searches the server for query; a null or empty query clears the results. Without
     * allowUsername nothing is looked up; bots are kept only with allowBots, the own user only with
     * allowSelf, and the ids in ignoredIds never. The chats and channel arguments do not narrow a
     * user search.
     */
    public void search(String query, boolean allowUsername, boolean allowChats, boolean allowBots, boolean allowSelf, int channelId, boolean onlyContacts, Integer... ignoredIds) {
        final int request = ++lastRequest;
        lastQuery = query;
        if (TextUtils.isEmpty(query) || !allowUsername) {
            recentResults.clear();
            if (delegate != null) {
                delegate.onDataChanged();
            }
            return;
        }
        final int selfId = UserConfig.getInstance(currentAccount).getClientUserId();
        final ArrayList<Integer> ignored = ignoredIds != null ? new ArrayList<>(Arrays.asList(ignoredIds)) : new ArrayList<>();
        ContactsController.getInstance(currentAccount).searchUser(query, args -> AndroidUtilities.runOnUIThread(() -> {
            if (request != lastRequest) {
                return;
            }
            ArrayList<SearchResult> found = new ArrayList<>();
            HashMap<String, SearchResult> byName = new HashMap<>();
            recentResults.clear();
            @SuppressWarnings("unchecked")
            ArrayList<TLRPC.User> users = (ArrayList<TLRPC.User>) args[0];
            if (users != null) {
                for (int a = 0; a < users.size(); a++) {
                    TLRPC.User user = users.get(a);
                    if (ignored.contains(user.id) || user.bot && !allowBots || user.id == selfId && !allowSelf || onlyContacts && !user.contact) {
                        continue;
                    }
                    recentResults.add(user);
                    SearchResult result = new SearchResult();
                    result.object = user;
                    found.add(result);
                    if (user.username != null) {
                        byName.put(user.username, result);
                    }
                }
            }
            if (delegate != null) {
                delegate.onSearchResult(found, byName);
                delegate.onDataChanged();
            }
        }));
    }
}
