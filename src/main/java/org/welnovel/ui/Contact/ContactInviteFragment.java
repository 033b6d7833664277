/*
 * Shows an invite screen that lists phone contacts in lettered sections with a letter side bar, a
 * search box and a bottom bar for sending one SMS invite to every selected entry. Each entry's
 * first phone number, stripped to digits, is looked up in two phone-keyed maps of contacts and
 * registered users. Those maps are built on the storage queue and handed back to the UI thread. A
 * rebuild then runs on the contacts queue, and its result is posted to the UI thread again, so the
 * fields the adapter reads only change on the UI thread. Search filtering runs on the search
 * queue, and its results also go through the UI thread before the sections are rebuilt.
 */
package org.welnovel.ui.Contact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.e1_2;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.shadow.core.runtime.UriConverter;

import messenger.app.res.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.welnovel.PhoneFormat.PhoneFormat;
import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.ContactsController;
import org.welnovel.messenger.FileLog;
import org.welnovel.messenger.LocaleController;
import org.welnovel.messenger.MediaController;
import org.welnovel.messenger.NotificationCenter;
import org.welnovel.messenger.Utilities;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.ui.ActionBar.ActionBar;
import org.welnovel.ui.ActionBar.BaseFragment;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.Cells.CellFactory;
import org.welnovel.ui.Cells.ContactCell;
import org.welnovel.ui.chat.ProfileActivityLauncher;
import org.welnovel.ui.components.SearchView;
import org.welnovel.ui.myviews.EmptyView;
import org.welnovel.ui.components.LayoutHelper;
import org.welnovel.ui.components.dialog.LoadingDialog;
import org.welnovel.ui.myviews.DotCounterView;
import org.welnovel.ui.myviews.LetterIndexView;
import org.welnovel.ui.nearby.NearbyController2;
import org.welnovel.ui.T9Matcher;

import org.jetbrains.annotations.NotNull;

import sections.SectionAdapter;
import sections.SectionDecoration;

public class ContactInviteFragment extends BaseFragment implements NotificationCenter.NotificationCenterDelegate {

    /**
     * Created in createView; updateSections and setSearchResults use it without a check, so they
     * rely on the view having been built.
     */
    private InviteAdapter adapter;
    /**
     * Entries picked for the group SMS. Their order is the order of the numbers in the smsto URI,
     * and membership is tested with contains.
     */
    private ArrayList<ContactsController.ContactEntry> selectedContacts = new ArrayList<>();
    /**
     * Replaced as a whole, and only on the UI thread by setSearchResults. While the adapter is
     * searching, its rows come straight from this list instead of from the sections.
     */
    private ArrayList<ContactsController.ContactEntry> searchResults = new ArrayList<>();
    /**
     * Keyed by the phone string exactly as stored on the contact. Lookups elsewhere use the
     * digits-only form of an entry's first phone, so a hit needs the two strings to match.
     */
    private HashMap<String, TLRPC.User> registeredUsersByPhone = new HashMap<>();
    /**
     * Built and replaced together with registeredUsersByPhone; neither map is mutated after it is
     * assigned.
     */
    private HashMap<String, TLRPC.Contact> contactsByPhone = new HashMap<>();
    private TextView selectAllText;
    private FrameLayout selectBar;
    private DotCounterView counterView;
    private TextView countText;
    private ContactShareView shareView;
    private LoadingDialog progressDialog;


    private EmptyView emptyView;
    private LetterIndexView sideBar;
    private LinearLayoutManager layoutManager;


    /**
     * Display order of the sections. When recommendations exist, the recommend title sits at index
     * 0. Reassigned only in updateSections.
     */
    public ArrayList<String> sectionTitles = new ArrayList<>();
    /**
     * Maps each title in sectionTitles to its rows; the adapter flattens these lists in title
     * order.
     */
    public HashMap<String, ArrayList<ContactsController.ContactEntry>> sectionContacts = new HashMap<>();
    /**
     * Used both as a display title and as a key in sectionContacts.
     */
    private String recommendTitle= LocaleController.getString("Recommend", R.string.Recommend);

    /**
     * Ids are added to this set when an inviteUserStarted notification carries an Integer, so once
     * an invite has started, that user drops out of the recommend grouping.
     */
    private boolean isInvited(int uid) {
        return getContactsController().inviteIgnoredIds.contains(uid);
    }

    /**
     * setSearchResults also posts an adapter refresh, so the cleared check marks are redrawn.
     */
    private void clearSelection() {
        selectedContacts.clear();
        selectAllText.setText(LocaleController.getString("SelectAll", R.string.SelectAll));
        setSearchResults(new ArrayList<>());
        updateSelectionBar();

    }

    /**
     * The work runs on the storage queue and returns through loadUserMaps and then setUserMaps on
     * the UI thread.
     */
    private void loadContacts() {
        getAccount().getStorage().postRunnable(this::loadUserMaps);
    }


    /**
     * Uses only the entry's first phone. An empty phone list, a missing activity or no SMS handler
     * throws inside the try, and the exception is only logged. Playing media is stopped after the
     * handoff.
     */
    private void sendSmsTo(ContactsController.ContactEntry user) {
        try {
            StringBuilder ids = new StringBuilder();
            if (ids.length() != 0) {
                ids.append(';');
            }
            ids.append(user.phones.get(0));
            int uid = user.id;
            Intent intent = new Intent(Intent.ACTION_SENDTO, UriConverter.parse("smsto:" + ids.toString()));
            // The entry's id picks the invite text for this one recipient.
            intent.putExtra("sms_body", getContactsController().getInviteText(uid));
            ((ComponentActivity) getParentActivity()).startActivityForResult(intent, 500);
            MediaController.getInstance().stopAllMedia();
        } catch (Exception e) {
            FileLog.e(e);
        }
    }

    /**
     * Joins the first number of each selected entry with ';'. For example, "123" and "456" give
     * "smsto:123;456". The bar that calls this is disabled and invisible while the selection is
     * empty.
     */
    private void sendSmsToSelected(View view) {
        try {
            StringBuilder ids = new StringBuilder();
            int uid = 0;
            for (int i = 0; i < selectedContacts.size(); i++) {
                ContactsController.ContactEntry user = selectedContacts.get(i);
                if (ids.length() != 0) {
                    ids.append(';');
                }
                ids.append(user.phones.get(0));
                // A personal id is passed only when exactly one entry is selected; with two or
                // more, uid stays 0.
                if (i == 0 && selectedContacts.size() == 1) {
                    uid = user.id;
                }
            }
            Intent intent = new Intent(Intent.ACTION_SENDTO, UriConverter.parse("smsto:" + ids.toString()));
            intent.putExtra("sms_body", getContactsController().getInviteText(uid));
            ((ComponentActivity) getParentActivity()).startActivityForResult(intent, 500);
            MediaController.getInstance().stopAllMedia();
        } catch (Exception e) {
            FileLog.e(e);
        }
        // This sits outside the try, so the fragment closes even if starting the SMS activity
        // failed.
        finishFragment();
    }

    /**
     * Called on the UI thread. Recommend placement in buildSections depends on these maps, so the
     * sections are rebuilt after the swap.
     */
    private void setUserMaps(HashMap<String, TLRPC.User> um, HashMap<String, TLRPC.Contact> cbp) {
        registeredUsersByPhone = um;
        contactsByPhone = cbp;

        scheduleRefresh();
    }

    /**
     * Runs on the storage queue. It fills new local maps rather than touching the fields the UI
     * thread reads. If two contacts share a phone string, the later one in iteration order wins.
     */
    private void loadUserMaps() {
        HashMap<TLRPC.Contact, TLRPC.User> map = getAccount().getContactUserMap();
        HashMap<String, TLRPC.User> usersByPhone = new HashMap<>();
        HashMap<String, TLRPC.Contact> contactsByPhone = new HashMap<>();

        for (Map.Entry<TLRPC.Contact, TLRPC.User> entry : map.entrySet()) {
            contactsByPhone.put(entry.getKey().phone, entry.getKey());
            usersByPhone.put(entry.getKey().phone, entry.getValue());
        }
        // Only the hand-off to the UI thread assigns the fields.
        AndroidUtilities.runOnUIThread(() -> setUserMaps(usersByPhone, contactsByPhone));
    }

    /**
     * Runs on the UI thread with the lists built in buildSections. The adapter is notified before
     * the side bar gets the new titles.
     */
    private void updateSections(ArrayList titles, HashMap contacts) {
        sectionTitles = titles;
        sectionContacts = contacts;
        adapter.notifyDataSetChanged();
        sideBar.setData(sectionTitles);
        // While searching, the empty view depends on the search results and not on the sections.
        if (adapter.isSearching) {
            if(searchResults.size()==0){
                emptyView.setVisibility(View.VISIBLE);
                emptyView.showEmpty();
            }else{
                emptyView.setVisibility(View.GONE);
            }
        } else {
            if (sectionTitles.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
                // With no sections, a spinner shows while the controller is still loading
                // contacts; otherwise the empty message shows.
                if (getContactsController().isLoadingContacts()) {
                    emptyView.showLoading();
                } else {
                    emptyView.showEmpty();
                }
            } else {
                emptyView.setVisibility(View.GONE);
            }
        }

    }

    // Registered users who are not yet contacts and not invited go first in their section
    // and are also collected into a separate "recommend" section at the top.
    private void buildSections() {

        // Runs on the contacts queue. Everything is built into locals and posted at once, so the
        // UI-thread fields are never seen half-built.
        ArrayList sectionTitles = new ArrayList<>();
        HashMap cntts = new HashMap<>();
        ArrayList recommendContacts = new ArrayList<>();
        for (int i = 0; i < getContactsController().letters.size(); i++) {
            String key = getContactsController().letters.get(i);
            // Letters with no list in the controller's map are skipped.
            ArrayList<ContactsController.ContactEntry> arr = getContactsController().lettersMap.get(key);
            if (arr == null) {
                continue;
            }
            ArrayList<ContactsController.ContactEntry> section = new ArrayList<>();
            // Insertion point for recommended rows. They go to the front of the section in their
            // original order. For example, A plain, B recommended and C recommended give [A], then
            // [B, A], then [B, C, A].
            int recommendIndex = 0;
            for (int j = 0; j < arr.size(); j++) {
                ContactsController.ContactEntry contact = arr.get(j);
                // Entries whose stripped first phone matches no contact are kept as ordinary rows.
                TLRPC.Contact contact1 = contactsByPhone.get(PhoneFormat.stripNonDigits(contact.phones.get(0)));
                if (contact1 == null) {
                    section.add(contact);
                    continue;
                }

                TLRPC.User user = registeredUsersByPhone.get(contact1.phone);
                // An entry that matches a contact whose user_id is 0 or is the current user's own
                // id is added to no section at all.
                if(contact1.user_id != 0 && contact1.user_id != getUserConfig().getClientUserId()){
                    if (user == null || user.contact || isInvited(contact1.user_id)) {
                        section.add(contact);
                    } else {
                        section.add(recommendIndex, contact);
                        recommendContacts.add(contact);
                        recommendIndex++;
                    }
                }
            }
            // A letter that ends up with no rows gets no title, so it is absent from both the list
            // and the side bar.
            if (section.isEmpty()) {
                continue;
            }
            cntts.put(key, section);
            sectionTitles.add(key);
        }
        // The recommend section holds the same entry objects that also stay in their letter
        // sections, so these rows appear twice in the list.
        if(!recommendContacts.isEmpty()){
            cntts.put(recommendTitle, recommendContacts);
            sectionTitles.add(0, recommendTitle);
        }

        AndroidUtilities.runOnUIThread(() -> updateSections(sectionTitles, cntts));
    }

    /**
     * Walks every flattened adapter position and adds each entry with no registered user for its
     * stripped first phone. The contains check stops duplicate rows from being added twice.
     */
    private void selectAll() {

        for (int i = 0; i < adapter.getItemCount(); i++) {
            ContactsController.ContactEntry contact2 = adapter.getContactAt(i);
            // getContactAt returns null for positions it cannot resolve, and instanceof also
            // rejects null.
            if (contact2 instanceof ContactsController.ContactEntry) {
                String phone = PhoneFormat.stripNonDigits(contact2.phones.get(0));
                TLRPC.User contact = registeredUsersByPhone.get(phone);
                if (contact == null && !selectedContacts.contains(contact2)) {
                    selectedContacts.add(contact2);
                }
            }
        }

        // Clears the search and posts a refresh, so the newly checked cells are redrawn.
        setSearchResults(new ArrayList<>());
        selectAllText.setText(LocaleController.getString("UnSelectAll", R.string.UnSelectAll));

        updateSelectionBar();
    }

    /**
     * Shares the generic invite text, id 0, as plain text through a chooser that uses the same
     * text as its title. Failures are logged.
     */
    private void shareInviteText() {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            String text = getContactsController().getInviteText(0);
            intent.putExtra(Intent.EXTRA_TEXT, text);
            ((ComponentActivity) getParentActivity()).startActivityForResult(Intent.createChooser(intent, text), 500);
        } catch (Exception e) {
            FileLog.e(e);
        }
    }

    /**
     * The count text always shows the selection size. The bar is enabled and visible only while
     * something is selected.
     */
    private void updateSelectionBar() {
        countText.setText(String.valueOf(selectedContacts.size()));
        if (selectedContacts.size() > 0) {
            selectBar.setEnabled(true);
            selectBar.setVisibility(View.VISIBLE);
        } else {
            selectBar.setEnabled(false);
            // INVISIBLE rather than GONE keeps the bar's space in the layout.
            selectBar.setVisibility(View.INVISIBLE);


        }
    }

    /**
     * Safe to call from any thread; the rebuild always runs on the contacts queue.
     */
    private void scheduleRefresh() {
        Utilities.contactsQueue.postRunnable(this::buildSections);

    }

    /**
     * May be called from the search queue. Posting keeps every write to searchResults on the UI
     * thread, and the rebuild that follows re-evaluates the empty view against the new results.
     */
    private void setSearchResults(final ArrayList<ContactsController.ContactEntry> users) {
        AndroidUtilities.runOnUIThread(() -> {
            searchResults = users;
            adapter.notifyDataSetChanged();
            scheduleRefresh();
        });
    }


    /**
     * Registers the five notifications that onFragmentDestroy removes, asks the controller to
     * reload contacts, and starts loading the phone maps before any view exists.
     */
    @Override
    public boolean onFragmentCreate() {

        getNotificationCenter().addObserver(this, NotificationCenter.contactUsersChanged);
        getNotificationCenter().addObserver(this, NotificationCenter.contactsDidLoad);
        getNotificationCenter().addObserver(this, NotificationCenter.inviteUserStarted);
        getNotificationCenter().addObserver(this, NotificationCenter.inviteUserFinished);
        getNotificationCenter().addObserver(this, NotificationCenter.contactUsersLoaded);
        // The first reload argument is false.
        getContactsController().reloadContacts(false, 0);
        loadContacts();

        return true;
    }


    /**
     * Removes exactly the five observers added in onFragmentCreate.
     */
    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();

        getNotificationCenter().removeObserver(this, NotificationCenter.contactUsersLoaded);
        getNotificationCenter().removeObserver(this, NotificationCenter.contactsDidLoad);
        getNotificationCenter().removeObserver(this, NotificationCenter.contactUsersChanged);
        getNotificationCenter().removeObserver(this, NotificationCenter.inviteUserStarted);
        getNotificationCenter().removeObserver(this, NotificationCenter.inviteUserFinished);

    }

    /**
     * Builds the screen: a container holding the share and search view, the list, the empty view
     * and the selection bar, with the letter side bar laid over the root.
     */
    @Override
    public View createView(Context context) {

        actionBar.setBackIcon(R.drawable.ic_ab_back);
        actionBar.setShowBackButton(true);
        actionBar.setTitle(LocaleController.getString("InviteFriends", R.string.InviteFriends));

        // The item's current label doubles as the selection state; the listener compares it with
        // the localized strings to decide between selecting and clearing.
        selectAllText = actionBar.createMenu().addTextItem(1, LocaleController.getString("SelectAll", R.string.SelectAll));
        selectAllText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

        actionBar.setActionBarMenuListener(new ActionBar.ActionBarMenuListener() {
            @Override
            public void onMenuItemClick(int id) {
                // The id -1 comes from the back button enabled above.
                if (id == -1) {
                    finishFragment();

                } else if (id == 1) {
                    if (selectAllText.getText().equals(LocaleController.getString("UnSelectAll", R.string.UnSelectAll))) {
                        clearSelection();
                    } else if (selectAllText.getText().equals(LocaleController.getString("SelectAll", R.string.SelectAll))) {
                        selectAll();
                    }

                }
            }
        });
        FrameLayout root = new FrameLayout(context);
        fragmentView = root;
        ViewGroup ll = e1_2.a(context, 1);
        root.addView(ll, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        shareView = new ContactShareView(context);
        shareView.setShareListener(this::shareInviteText);
        shareView.setSearchListener(new SearchView.SearchCallback() {
            @Override
            public void onQueryChanged(String query) {
                // An empty query turns searching off; setQuery then leads to filterContacts, which
                // clears the results for a blank query.
                adapter.isSearching = !TextUtils.isEmpty(query);
                adapter.setQuery(query);
            }
        });
        LinearLayout.LayoutParams shareParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        shareParams.bottomMargin = AndroidUtilities.dp(20);
        ll.addView(shareView, shareParams);
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(layoutManager = new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter = new InviteAdapter());
        SectionDecoration decoration = new SectionDecoration();
        decoration.setAdapter(adapter);
        recyclerView.addItemDecoration(decoration);
        ll.addView(recyclerView,new LinearLayout.LayoutParams(-1, 0,1));

        emptyView = new EmptyView(context);
        // Sets the first empty state the same way updateSections does, until the first rebuild
        // arrives.
        if (getContactsController().isLoadingContacts()) {
            emptyView.showLoading();
        } else {
            emptyView.showEmpty();
        }
        emptyView.setText(LocaleController.getString("NoContacts", R.string.NoContacts));
        ll.addView(emptyView,LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, -1.0f, 0x30, 0, 81, 0, 0));

        selectBar = new FrameLayout(context);
        selectBar.setEnabled(false);
        selectBar.setBackgroundColor(Theme2.getColor("key_global_item_bg"));
        selectBar.setVisibility(View.INVISIBLE);
        // The bar starts disabled and invisible; updateSelectionBar is the only shown code that
        // changes both.
        ll.addView(selectBar, new FrameLayout.LayoutParams(-1, AndroidUtilities.dp(56), Gravity.BOTTOM));
        selectBar.setElevation(AndroidUtilities.dp(1));

        LinearLayout ll2 = new LinearLayout(context);
        ll2.setOrientation(LinearLayout.HORIZONTAL);
        ll2.setGravity(Gravity.CENTER_VERTICAL);
        ll2.setBackgroundColor(0xffff0000);
        ll2.setBackgroundColor(Theme2.getColor("key_global_item_bg"));
        selectBar.addView(ll2, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        counterView = new DotCounterView(context);
        counterView.setBackgroundColor(Theme2.getColor("key_global_light_color"));
        counterView.setTextSize2(AndroidUtilities.dp(12));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(AndroidUtilities.dp(7), 0, AndroidUtilities.dp(7), 0);
        counterView.setCount(0);

        countText = new TextView(context);
        countText.setTextSize(18);
        countText.setTextColor(Theme2.getColor("key_global_light_color"));
        TextView textView = CellFactory.addTextView(ll2,countText,params, context);
        textView.setTextColor(Theme2.getColor("key_global_light_color"));
        textView.setTextSize(18);

        textView.setText(LocaleController.getString("InviteToPotato", R.string.InviteToPotato));
        ll2.addView(textView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        sideBar = new LetterIndexView(context, false, false, false);
        // Turns a tapped letter into its section index and then into the adapter's flattened
        // position, and scrolls that row to the top. Unknown letters and negative positions are
        // ignored.
        sideBar.setOnSectionListener(new LetterIndexView.OnSectionListener() {
            @Override
            public void onSectionSelected(String section) {

                if (section == null) return;
                int section1 = sectionTitles.indexOf(section);
                if (section1 < 0) return;
                int position = adapter.getPositionForSection(section1);
                if (position < 0) return;

                layoutManager.scrollToPositionWithOffset(position, 0);
            }

            @Override
            public void onTouchReleased() {
            }

        });
        // Under a right-to-left locale the side bar sits at the start edge; otherwise it sits at
        // the end.
        root.addView(sideBar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER_VERTICAL |(LocaleController.isRTL
                ? Gravity.START
                : Gravity.END)));

        selectBar.setOnClickListener(v -> sendSmsToSelected(v));

        SearchView.SearchCallback searchCallback = new SearchView.SearchCallback() {
            @Override
            public void onQueryChanged(String query) {

                // A non-empty query filters asynchronously, switches the empty text to the
                // no-result message and hides select-all. Select-all walks positions through the
                // section lookup, so it is not offered while searching.
                if (query.length() != 0) {
                    adapter.isSearching = true;
                    adapter.setQuery(query);
                    emptyView.setText(LocaleController.getString("NoResult", R.string.NoResult));
                    selectAllText.setVisibility(View.GONE);
                } else {

                    adapter.isSearching = false;
                    // Clearing the query empties the results, and the posted rebuild restores the
                    // sectioned list.
                    setSearchResults(new ArrayList<>());
                    selectAllText.setVisibility(View.VISIBLE);
                }
            }
        };
        shareView.setSearchCallback(searchCallback);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NotNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Starting a drag hides the soft keyboard of the search field.
                if(newState== RecyclerView.SCROLL_STATE_DRAGGING){
                    shareView.getSearchView().hideKeyboard();
                }
            }
        });
        // Fills the list straight away from whatever the controller already holds, before any
        // notification arrives.
        getContactsController().refreshContacts(true);
        scheduleRefresh();
        progressDialog = new LoadingDialog(context);

        return fragmentView;
    }


    /**
     * Only delegates to BaseFragment.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        // A contacts load changes only the letter lists, so only the sections are rebuilt.
        if (id == NotificationCenter.contactsDidLoad) {
            getContactsController().refreshContacts(true);

            scheduleRefresh();
        } else if (id == NotificationCenter.contactUsersChanged || id == NotificationCenter.contactUsersLoaded) {
            getContactsController().refreshContacts(true);
            loadContacts();
        } else if (id == NotificationCenter.inviteUserStarted) {
            // Shows the shared progress dialog; inviteUserFinished dismisses it.
            progressDialog.show();
            if (args.length > 0 && args[0] instanceof Integer) {

                // The id is recorded only when the first argument is an Integer. The rebuild then
                // moves that user out of the recommend grouping.
                getContactsController().inviteIgnoredIds.add((Integer) args[0]);
                scheduleRefresh();

            }
        } else if (id == NotificationCenter.inviteUserFinished) {
            progressDialog.dismiss();
        }
    }


    /**
     * Flattens the fragment's sections into list positions. getSection and getRowInSection come
     * from SectionAdapter, and isSearching switches the rows to the flat searchResults list.
     */
    class InviteAdapter extends SectionAdapter {

        /**
         * The single view type; onCreateViewHolder makes a ContactCell for it.
         */
        private final int viewType = 1;
        private boolean isSearching = false;

        private InviteAdapter() {
        }

        /**
         * Resolves a flattened position to an entry through the section index and the row within
         * that section. It returns null for an out-of-range section or row, a null title or a
         * missing list.
         */
        private ContactsController.ContactEntry getContactAt(int sectionRowIndex) {
            int sectionIndex = getSection(sectionRowIndex);
            int rowInSectionIndex = getRowInSection(sectionRowIndex);

            if (sectionIndex < 0 || sectionIndex > sectionTitles.size() - 1)
                return null;
            String sectionTitle = sectionTitles.get(sectionIndex);
            if (sectionTitle == null) return null;
            ArrayList<ContactsController.ContactEntry> x = sectionContacts.get(sectionTitle);
            if (x == null || rowInSectionIndex < 0 || rowInSectionIndex > x.size() - 1)
                return null;
            return x.get(rowInSectionIndex);
        }
        /**
         * Hides select-all and the side bar when no rows are listed. It is called from a runnable
         * posted by getItemCount.
         */
        private void updateSideBarVisibility(int itemCount){
            if (itemCount == 0) {

                selectAllText.setVisibility(View.GONE);
                sideBar.setVisibility(View.GONE);
            } else {
                selectAllText.setVisibility(View.VISIBLE);
                sideBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public String getSectionTitle(int sectionIndex) {
            return (sectionIndex >= 0 && sectionIndex < sectionTitles.size())
                    ? sectionTitles.get(sectionIndex) : null;
        }

        /**
         * Counts distinct entries over all flattened rows that have no registered user for their
         * stripped first phone. The contains check keeps repeated entries from being counted
         * twice.
         */
        private int countInvitable() {
            ArrayList<ContactsController.ContactEntry> invitable = new ArrayList<>();
            for (int i = 0; i < getItemCount(); i++) {
                ContactsController.ContactEntry c = getContactAt(i);
                if (c != null && registeredUsersByPhone.get(PhoneFormat.stripNonDigits(c.phones.get(0))) == null
                        && !invitable.contains(c)) {
                    invitable.add(c);
                }
            }
            return invitable.size();
        }

        /**
         * Registered users open their profile; others toggle selection. The label switches to
         * "UnSelectAll" only when every invitable contact is selected.
         */
        void onItemClick(View view) {
            if (view instanceof ContactCell) {
                ContactCell cell = (ContactCell) view;
                ContactsController.ContactEntry contact = cell.getContact();
                if (contact == null) {
                    return;
                }
                // contact.user is written in onBindViewHolder from registeredUsersByPhone, so this
                // reflects the maps at the time the cell was bound.
                if (contact.user != null) {
                    Bundle args = new Bundle();
                    args.putInt("user_id", contact.user.id);
                    ProfileActivityLauncher.open(getContext(),args,false, contact.user);
                } else {
                    if (selectedContacts.contains(contact)) {
                        selectedContacts.remove(contact);
                        cell.setChecked(false, true);
                    } else {
                        selectedContacts.add(contact);
                        cell.setChecked(true, true);
                    }
                    // Only sizes are compared. For example, three invitable entries and three
                    // selected switch the label to UnSelectAll.
                    if (selectedContacts.size() == countInvitable()) {
                        selectAllText.setText(LocaleController.getString("UnSelectAll", R.string.UnSelectAll));
                    } else {
                        selectAllText.setText(LocaleController.getString("SelectAll", R.string.SelectAll));
                    }
                }
                updateSelectionBar();
            }
        }

        /**
         * Unregistered contacts get an SMS invite. Registered users who are already contacts or
         * already invited are ignored; the loading dialog is dismissed when the callback
         * reports back.
         */
        private void onInviteClick(ContactsController.ContactEntry contact, View v) {
            if (contact.user == null) {
                sendSmsTo(contact);
            } else {
                if (contact.user.contact || isInvited(contact.user.id)){
                    return;
                }
                NearbyController2.instance.sendEvent(contact.user.id,12,0);
                // Each invite gets its own dialog, which the inviteUser callback dismisses. This
                // is separate from the progress dialog that the notifications drive.
                LoadingDialog loadingDialog = new LoadingDialog(getParentActivity());
                showDialog(loadingDialog);
                getContactsController().inviteUser(contact.user, b -> {
                    loadingDialog.dismiss();
                });
            }


        }
        /**
         * A null query clears the results at once; any other query is filtered on the search
         * queue.
         */
        public void setQuery(final String query) {
            if (query == null)
                setSearchResults(new ArrayList<>());
            else Utilities.searchQueue.postRunnable(() -> filterContacts(query));
        }
        private void filterContacts(String query) {
            // Matching is case-insensitive and ignores surrounding spaces. A blank query gives
            // empty results.
            query = query.trim().toLowerCase();
            if (query.length() == 0) {
                setSearchResults(new ArrayList<>());
                return;
            }
            String translitString = LocaleController.getInstance().transliterate(query);
            // The transliterated query becomes a second search term only when it is non-empty and
            // differs from the query.
            if (query.equals(translitString) || translitString.length() == 0)
                translitString = null;

            int count = translitString != null ? 2 : 1;
            String[] searchTerms = new String[count];
            searchTerms[0] = query;
            if (translitString != null)
                searchTerms[1] = translitString;

            ArrayList<ContactsController.ContactEntry> contacts = new ArrayList<>();
            // Searches the controller's full contact list rather than the sections. Results keep
            // that list's order.
            for (int a = 0; a < getContactsController().allContacts.size(); a++) {
                ContactsController.ContactEntry contact = getContactsController().allContacts.get(a);

                String name = ContactsController.formatName(contact.firstName, contact.lastName, true).toLowerCase();
                String tName = LocaleController.getInstance().transliterate(name);

                // The transliterated name is tried only when it differs from the name.
                if (name.equals(tName)) tName = null;

                boolean found = false;
                for (String q : searchTerms) {
                    if (name.startsWith(q)
                            || T9Matcher.match(" ", q, name)
                            || tName != null && (tName.startsWith(q) || T9Matcher.match(" ", q, tName))) {
                        found = true;
                    }
                    // break stops after the first matching term, so each contact is added at most
                    // once.
                    if (found) {
                        contacts.add(contact);
                        break;
                    }
                }
            }
            setSearchResults(contacts);
        }

        @Override
        public int getItemCount() {
            // While searching, the count is just the size of the search results.
            if (isSearching)
                return searchResults.size();
            if (sectionContacts == null)
                return 0;
            // Sums the row lists in title order. Recommended entries also appear in their letter
            // sections, so they are counted twice.
            int count = 0;
            for (String title : sectionTitles) {
                ArrayList<ContactsController.ContactEntry> list = sectionContacts.get(title);
                count += list == null ? 0 : list.size();
            }
            int finalCount = count;
            // Every call posts a side-bar visibility update to the UI thread with this total.
            AndroidUtilities.runOnUIThread(()->updateSideBarVisibility(finalCount));

            return count;
        }

        @Override
        public int getItemViewType(int position) {
            return viewType;
        }
        /**
         * Assumes the section index is in range, since sectionTitles.get throws otherwise.
         */
        @Override
        public int getSectionItemCount(int section) {
            String title = sectionTitles.get(section);
            if (title == null) return 0;
            ArrayList<ContactsController.ContactEntry> list = sectionContacts.get(title);
            if (list == null) return 0;
            return list.size();
        }

        /**
         * On every bind, the entry's user and contact are looked up by its stripped first phone
         * and written onto the entry, so the click handlers see the maps' current values.
         */
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder h, int t) {
            if (getItemViewType(t) == viewType) {
                ContactCell v = (ContactCell) h.itemView;
                ContactsController.ContactEntry contact;
                if (isSearching)
                    contact = searchResults.get(t);
                else
                    contact = getContactAt(t);
                if (contact == null)
                    return;
                String phone = PhoneFormat.stripNonDigits(contact.phones.get(0));
                contact.user = registeredUsersByPhone.get(phone);
                contact.contact = contactsByPhone.get(phone);
                boolean invited = false;
                if (contact.user != null)
                    invited = isInvited(contact.user.id);
                v.setContact(contact, invited);
                // Sets the check mark without animation, because it restores state instead of
                // answering a tap.
                v.setChecked(selectedContacts.contains(contact), false);
                v.setOnClickListener(view -> onItemClick(view));

                // The invite listener is removed only when the user exists, is already a contact
                // and has been invited; in every other case it is set.
                if (contact.user != null
                        && contact.user.contact
                        && invited)
                    v.setInviteListener(null);
                else
                    v.setInviteListener(view -> onInviteClick(contact, view));
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = null;
            if (viewType == this.viewType) {
                v = new ContactCell(parent.getContext());
            }
            if (v == null)
                v = new View(parent.getContext());
            return new RecyclerView.ViewHolder(v) {
            };
        }
        /**
         * Section count follows sectionTitles, including the recommend section when it is present.
         */
        @Override
        public int getSectionCount() {
            return sectionTitles.size();
        }
    }
}
