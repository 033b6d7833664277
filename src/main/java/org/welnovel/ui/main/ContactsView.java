/*
 * Shows the main screen's contact list with a search bar that slides away with the list header, a
 * letter index down the side, a search mode and a multi-select edit mode for deleting contacts.
 * The constructor builds the search bar and the list, then the header action listener, and only
 * then calls setupContactsList, which hands that listener, the search callback and the shared
 * selectedIds list to the sectioned adapter. Scrolling moves the search bar, highlights the index
 * letter and tells the ScrollCallback whether the header is still shown. enterSearchMode and
 * exitSearchMode lay a results panel over the list and lock or unlock its scrolling. Edit mode and
 * the search adapter share the same selectedIds list. Contact-change notifications arrive only
 * between registerObservers and unregisterObservers, and each one reloads the adapter and the
 * index.
 */
package org.welnovel.ui.main;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import hppz.izmzo.tezssysh.R;

import java.util.ArrayList;
import java.util.Map;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.ContactsController;
import org.welnovel.messenger.FileLog;
import org.welnovel.messenger.LocaleController;
import org.welnovel.messenger.MessagesController2;
import org.welnovel.messenger.NotificationCenter;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.ui.ActionBar.ActionBar;
import org.welnovel.ui.ActionBar.ActionBarLayout2;
import org.welnovel.ui.ActionBar.AlertDialog2;
import org.welnovel.ui.ActionBar.BaseFragment;
import org.welnovel.ui.ActionBar.BottomSheet;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.Adapters.ContactsSearchAdapter;
import org.welnovel.ui.Contact.AddContactActivity;
import org.welnovel.ui.Contact.ChannelListFragment;
import org.welnovel.ui.Contact.ContactInviteFragment;
import org.welnovel.ui.Contact.GroupChannelListFragment;
import org.welnovel.ui.Contact.NewFriendsFragment;
import org.welnovel.ui.LaunchActivity;
import org.welnovel.ui.ChatActivity;
import org.welnovel.tgnet.TLRPC2;
import org.welnovel.ui.NearbyPeopleActivity;
import org.welnovel.ui.nearby.ui.CompleteProfileFragment;
import org.welnovel.ui.UserInfoFragment;
import org.welnovel.ui.components.ContactsHeader;
import org.welnovel.ui.components.SearchView;
import org.welnovel.ui.components.common.RecyclerListView;
import org.welnovel.ui.components.LayoutHelper;
import org.welnovel.ui.components.voip.CallHelper;
import org.welnovel.ui.fragments.ContactsAdapter;
import org.welnovel.ui.fragments.SectionedContactsAdapter;
import org.welnovel.ui.myviews.EmptyView;
import org.welnovel.ui.myviews.LetterIndexView;
import org.welnovel.ui.nearby.NearbyController2;
import org.welnovel.ui.ptactivities.MainActivity_V2;
import org.jetbrains.annotations.NotNull;
import ub.SectionDecoration;

/**
 * Gets NotificationCenter events through didReceivedNotification. A ScrollCallback must be set
 * before search is opened, because enterSearchMode calls it without a null check.
 */
public class ContactsView extends MainPage
        implements NotificationCenter.NotificationCenterDelegate {

    private static final String TAG = "ContactsView ";

    /**
     * The search bar's height as passed to createFrame. The results panel's top offset and the
     * list's topMargin of dp(48) in search mode use the same 48, so the search field stays
     * uncovered.
     */
    public static final int SEARCH_HEIGHT = 48;
    private RecyclerView contactsList;
    /**
     * A LinearLayoutManager subtype (the scroll listener assigns it to one) that can also switch
     * scrolling off. Search mode uses that to freeze the list at its top.
     */
    private ActionBarLayout2 contactsLayoutManager;
    private SectionedContactsAdapter contactsAdapter;
    /**
     * A second adapter, set only by setupSearchResults. The notification handler reloads it only
     * when contactsAdapter is null.
     */
    private ContactsAdapter sectionAdapter;
    private RecyclerListView searchResultList;
    private ContactsSearchAdapter searchAdapter;
    private EmptyView emptyView;

    private FrameLayout addFriendContainer;
    private FrameLayout searchContainer;
    private SearchView searchView;

    /**
     * True from enterSearchMode until onSearchExited runs. While it is set, notifyScrollPosition
     * reports nothing and exitSearchMode does work.
     */
    private boolean searchActive = false;
    private boolean editing = false;
    /**
     * The one selection list. It is never reassigned and is handed by reference to both adapters,
     * so a change here shows in both once they are notified. It holds Long ids, so removals box
     * with Long.valueOf to reach remove(Object).
     */
    private ArrayList<Long> selectedIds = new ArrayList<>();
    private LetterIndexView sideIndexView;
    private boolean nearbyEnabled = false;
    private ScrollCallback scrollCallback;
    private SelectionListener selectionListener;
    private SelectionCountListener selectionCountListener;
    /**
     * Set only by selectAllContacts and cleared by setEditMode or clearAllSelected. Toggling
     * single contacts leaves it as it is.
     */
    private boolean allSelected;

    public ContactsView(MainActivity_V2 activity) {
        super(activity);

        // Unclipped padding lets the search bar be drawn into the top padding when the scroll
        // listener moves it up by a negative translation.
        setClipToPadding(false);
        // The page paints its own ground: behind the main screen's pages lies the wallet's blue.
        setBackgroundColor(Theme2.getColor("windowBackgroundWhite"));
        // The top padding equals the main bar's height, so the page's content starts below that
        // bar.
        setPadding(0, activity.getMainActionBar().getBarHeight(), 0, 0);

        // Read before setupContactsList, which passes it to the adapter. The nearbyConfigChanged
        // notification updates it later.
        nearbyEnabled = activity.getSettings().getPreferences().getBoolean("enableNearby", false);

        boolean isNearbyEnabled = activity.getSettings().getPreferences().getBoolean("enableNearby", false);

        searchView = new SearchView(getContext());
        searchView.setNeedCancelButton(true);
        // searchListener is a field initializer, so it has already run by this point and the
        // callback is not null.
        searchView.setCallback(searchListener);
        // A tap on the bar opens the search, as the header's search entry does.
        searchView.setOnClickListener(v -> headerListener.onSearchClicked());
        searchView.setHint(LocaleController.getString("SearchContactOrUserName", R.string.SearchContactOrUserName));

        addView(searchView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, SEARCH_HEIGHT));

        // After a configuration change that alters the list's width, this subclass re-measures
        // each child with the list's own specs. For example, if the width goes from 1080 to 1920
        // after rotation, lastWidth is 1080 and the new measured width is 1920, so every child is
        // measured again once and the flag is cleared.
        contactsList = new RecyclerView(getContext()) {

            private int lastWidth;
            boolean configChanged = false;

            @Override
            protected void onConfigurationChanged(Configuration newConfig) {
                super.onConfigurationChanged(newConfig);
                configChanged = true;
                // The width is recorded at change time, before the next measure pass, so onMeasure
                // can compare the old width with the new one.
                lastWidth = getMeasuredWidth();
            }

            @Override
            protected void onMeasure(int widthSpec, int heightSpec) {
                super.onMeasure(widthSpec, heightSpec);
                if (configChanged && lastWidth != getMeasuredWidth()) {
                    configChanged = false;
                    for (int a = 0; a < getChildCount(); a++) {
                        View view = getChildAt(a);
                        view.measure(widthSpec, heightSpec);
                    }
                }
            }
        };
        addView(contactsList);
        // The search bar floats over the header's empty strip (it follows the header as the list
        // scrolls), so it stands above the list, where the list's rows neither cover nor take its taps.
        searchView.bringToFront();

        // Created after the list and its scroll code, but before any scrolling can happen, since
        // setupContactsList runs later.
        contactsLayoutManager = new ActionBarLayout2(getContext());
        contactsList.setLayoutManager(contactsLayoutManager);

        // Each action first leaves edit mode, then does nothing while the parent layout reports a
        // transition animation, so two quick taps cannot stack fragments mid-animation.
        headerListener = new ContactsHeader.HeaderActionListener() {
            @Override
            public void onNewFriendsClicked() {
                // 如果处于编辑模式，先退出编辑模式
                if (isEditing()) {
                    setEditMode(false);
                }

                if (parentActivity.getParentLayout().checkTransitionAnimation()) {
                    return;
                }

                // 新的朋友
                parentActivity.presentFragment(new NewFriendsFragment());
            }

            @Override
            public void onAddContactClicked() {
                // 如果处于编辑模式，先退出编辑模式
                if (isEditing()) {
                    setEditMode(false);
                }

                if (parentActivity.getParentLayout().checkTransitionAnimation()) {
                    return;
                }

                // 添加朋友
                parentActivity.presentFragment(new AddContactActivity());
            }

            @Override
            public void onInviteClicked() {
                // 如果处于编辑模式，先退出编辑模式
                if (isEditing()) {
                    setEditMode(false);
                }

                if (parentActivity.getParentLayout().checkTransitionAnimation()) {
                    return;
                }

                // 邀请朋友
                parentActivity.presentFragment(new ContactInviteFragment());
            }

            @Override
            public void onChannelsClicked() {
                if (isEditing()) {
                    setEditMode(false);
                }

                if (parentActivity.getParentLayout().checkTransitionAnimation()) {
                    return;
                }
                // 点击了频道
                parentActivity.presentFragment(new ChannelListFragment());
            }

            @Override
            public void onGroupsClicked() {
                if (isEditing()) {
                    setEditMode(false);
                }

                if (parentActivity.getParentLayout().checkTransitionAnimation()) {
                    return;
                }
                // 点击了群组
                parentActivity.presentFragment(new GroupChannelListFragment());
            }

            @Override
            public void onNearbyClicked() {
                if (isEditing()) {
                    setEditMode(false);
                }
                if (parentActivity.getParentLayout().checkTransitionAnimation()) {
                    return;
                }

                // Nearby is also ignored while the search field is open.
                if (searchView.isSearchMode()) {
                    return;
                }
                // A user who has not told his gender completes his profile first.
                TLRPC2.UserData me = parentActivity.getMessagesController().getUserData();
                // If the user data or its detail info is missing, noGender is false and the nearby
                // list opens.
                boolean noGender = me != null && me.userDetailInfo != null && me.userDetailInfo.gender == 2;
                parentActivity.presentFragment(noGender ? new CompleteProfileFragment() : new NearbyPeopleActivity());
            }

            @Override
            public void onDividerClicked() {
            }

            @Override
            public void onSearchClicked() {
                if (isEditing()) {
                    setEditMode(false);
                }
                if (parentActivity.getParentLayout().checkTransitionAnimation()) {
                    return;
                }

                // A second search tap while searching is dropped, so enterSearchMode runs only
                // once per search session.
                if (searchView.isSearchMode()) {
                    return;
                }

                enterSearchMode();
            }

            @Override
            public void onSearchFocused(SearchView searchView) {
            }
        };

        // Must follow the headerListener assignment, because the adapter gets the listener inside
        // this call.
        setupContactsList();

        searchContainer = new FrameLayout(getContext());
        // Clickable so that taps on the results panel are not passed down to the contact list
        // under it.
        searchContainer.setClickable(true);
        searchContainer.setBackgroundColor(getContext().getResources().getColor(R.color.searchContainerBg));
        searchContainer.setVisibility(GONE);

        // Added after the list and the side index, so it lies over both. A top gravity and a top
        // offset of 48 leave the search field's strip visible.
        addView(searchContainer, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, -1.0F, 48, 0.0F, 48.0F, 0.0F, 0.0F));

        searchResultList = new RecyclerListView(getContext(), null, null);
        searchResultList.setOverScrollMode(RecyclerListView.OVER_SCROLL_NEVER);

        searchResultList.setSectionsType(1);
        searchResultList.setVerticalScrollBarEnabled(true);
        searchResultList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));

        // The list's empty view, shown in its place when there are no results. Its text changes to
        // NoResult once a non-empty query is typed.
        emptyView = new EmptyView(getContext());
        emptyView.setBackgroundColor(Theme2.getColor("key_global_divider"));
        emptyView.setText(LocaleController.getString("NoContactForSearchResult", R.string.NoContactForSearchResult));
        emptyView.setVisibility(GONE);

        searchResultList.setVisibility(GONE);
        searchResultList.setEmptyView(emptyView);

        searchContainer.addView(searchResultList);
        searchContainer.addView(emptyView);

        searchAdapter = new ContactsSearchAdapter(activity.getCurrentAccount(), getContext(), null, false, false, false, true, 0);
        // Same list object as the contacts adapter, so checkbox states match in both views.
        searchAdapter.setSelectedIds(selectedIds);

        // Any change in scroll state, such as a drag starting, closes the soft keyboard so the
        // user can see the results.
        searchResultList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                searchView.hideKeyboard();
            }

        });

        searchResultList.setOnItemClickListener((v, position) -> onContactItemClick(activity, v, position));
    }

    /**
     * Reports the header as hidden once row 0 has moved up by more than the search bar's height,
     * and as shown otherwise. With a 144 px bar, a header top of -150 means hidden and -100 means
     * shown. Nothing is reported while searching, or when row 0 is off screen, so the last report
     * stands. The callback can fire on every scroll frame.
     */
    private void notifyScrollPosition() {
        if (searchActive) {
            return;
        }
        if (contactsLayoutManager.findFirstVisibleItemPosition() == 0) {
            View header = contactsLayoutManager.findViewByPosition(0);
            if (header != null) {
                if (scrollCallback != null) {
                    if (header.getTop() < -searchView.getMeasuredHeight()) {
                        scrollCallback.onHeaderHidden();
                    } else {
                        scrollCallback.onHeaderShown();
                    }
                }
            }
        }
    }


    /**
     * addFriendContainer stays null unless this runs, which is why every other use of it checks
     * for null first.
     */
    private void setupAddFriendButton() {
        addFriendContainer = new FrameLayout(getContext());
        ImageView icon = new ImageView(getContext());
        addFriendContainer.addView(icon, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER));
        // The default theme uses one circle background and any other theme uses the blue one.
        addFriendContainer.setBackground(getContext().getResources().getDrawable(Theme2.isDefaultTheme() ? R.drawable.circle_bg : R.drawable.circle_bg_blue));
        // MULTIPLY tints the icon with the theme's add-friend color while keeping the icon's
        // transparency.
        icon.setColorFilter(new PorterDuffColorFilter(Theme2.getColor(Theme2.key_contactAddFriendIcon), PorterDuff.Mode.MULTIPLY));
        icon.setImageResource(R.drawable.icon_contact_addfriend);

        addView(addFriendContainer, LayoutHelper.createFrame(40, 40, Gravity.BOTTOM | Gravity.RIGHT, 0, 0, 32, 8));
        icon.setOnClickListener(this::onAddFriendClicked);
    }

    /**
     * selectedCount is the size captured when the dialog was built. The loop reads that many ids
     * from the live list and narrows each Long to int by parsing its text. The selection list
     * itself is not cleared here; only the count listener is told.
     */
    private void deleteSelectedContacts(int selectedCount, DialogInterface dialog, int which) {
        ArrayList<TLRPC.User> contacts = new ArrayList<>();
        for (int q = 0; q < selectedCount; q++) {
            int uid = Integer.parseInt(selectedIds.get(q).toString());
            contacts.add(MessagesController2.getInstance(parentActivity.getCurrentAccount()).getUser(uid));
        }
        parentActivity.getContactsController().deleteContacts(contacts);

        if (selectionCountListener != null) {
            selectionCountListener.onSelectionCleared();
        }
    }

    private void onAddFriendClicked(View view) {
        parentActivity.presentFragment(new AddContactActivity());
    }

    /**
     * Handles taps on search results. In edit mode a tap only toggles the user's checkbox, with
     * position -1 because toggling does not read it. Otherwise, results that the adapter marks as
     * extra are first put into the messages controller and a visit is recorded. The chat then
     * opens only if checkCanOpenChat allows it against the top fragment.
     */
    private void onContactItemClick(MainActivity_V2 activity, View v, int position) {
        TLRPC.User user = (TLRPC.User)searchAdapter.getResultItem(position);
        if (user == null) {
            return;
        }

        if (isEditing()) {
            toggleContactSelection(-1, user.id);
            return;
        }

        if (searchAdapter.isExtraItem(position)) {
            ArrayList<TLRPC.User> arrayList = new ArrayList<>();
            arrayList.add(user);
            activity.getMessagesController().putUsers(arrayList, false);
            NearbyController2.INSTANCE.recordVisit(user.id, 5, 0);
        }

        Bundle args = new Bundle();
        args.putInt("user_id", user.id);

        BaseFragment cur = activity.getParentLayout().getLastFragment();
        if (cur != null) {
            if (activity.getMessagesController().checkCanOpenChat(args, cur)) {
                activity.presentFragment(new ChatActivity(args));
            }
        }
    }

    /**
     * The deleted user is also dropped from the selection. Long.valueOf matters here: user.id is
     * an int, so a bare remove(user.id) would remove by index.
     */
    private void deleteContact(TLRPC.User user, DialogInterface dialog, int which) {
        ArrayList<TLRPC.User> contacts = new ArrayList<>();
        contacts.add(user);
        parentActivity.getContactsController().deleteContacts(contacts);

        if (selectedIds != null) {
            selectedIds.remove(Long.valueOf(user.id));
        }
    }


    private void setupContactsList() {

        // The decoration reads section titles from the same adapter and keeps the current section
        // header pinned at the top.
        SectionDecoration decoration = new SectionDecoration();

        contactsAdapter = new SectionedContactsAdapter();
        contactsAdapter.setSelectedIds(selectedIds);
        contactsAdapter.setShowSelf(false);
        contactsAdapter.setShowHeader(true);
        contactsAdapter.setShowNearby(nearbyEnabled);

        decoration.setAdapter(contactsAdapter);
        decoration.setSticky(true);
        contactsList.addItemDecoration(decoration);
        contactsList.setAdapter(contactsAdapter);

        sideIndexView = new LetterIndexView(getContext(), true, false, true);
        sideIndexView.setOnSectionListener(new LetterIndexView.OnSectionListener() {
            @Override
            public void onSectionSelected(String s) {
                // The index shows short labels, "☆" and the localized "xian" string, while the
                // adapter's titles use the longer StarFriend and OnlineFriend strings. This maps a
                // touched label to its adapter title before the lookup. Tapping "☆", for example,
                // scrolls to the StarFriend section.
                if (s == null) {
                    return;
                }
                // The "search" entry stands for the header row, so touching it returns the list to
                // the very top.
                if ("search".equals(s)) {
                    contactsLayoutManager.scrollToPositionWithOffset(0, 0);
                    return;
                }

                if ("☆".equals(s)) {
                    s = LocaleController.getString("StarFriend", R.string.StarFriend);
                } else if (LocaleController.getString("xian", R.string.xian).equals(s)) {
                    s = LocaleController.getString("OnlineFriend", R.string.OnlineFriend);
                }

                int index = contactsAdapter.getSectionTitles().indexOf(s);
                if (index < 0) {
                    return;
                }

                int itemPosition = contactsAdapter.getPositionForSection(index);
                if (itemPosition < 0) {
                    return;
                }

                // Puts the section's first row at the top edge, net of the list's top padding. The
                // header state is then re-reported, since jumping may hide or reveal the header.
                contactsLayoutManager.scrollToPositionWithOffset(itemPosition, -contactsList.getPaddingTop());
                notifyScrollPosition();
            }

            @Override
            public void onTouchReleased() {

            }
        });
        // A 25-wide strip on the end edge, drawn over the list because it is added after it.
        addView(sideIndexView, LayoutHelper.createFrame(25, LayoutHelper.MATCH_PARENT, Gravity.END | Gravity.CENTER_VERTICAL));

        contactsAdapter.setMenuCallback(headerListener);

        contactsAdapter.setSearchViewCallback(searchListener);

        contactsAdapter.setCallback(new SectionedContactsAdapter.ContactActionCallback() {

            // i is the row index in the long-press sheet; onContactMenuAction maps it to an
            // action.
            private void onContactMenu(TLRPC.User user, DialogInterface dialogInterface, int i) {
                onContactMenuAction(user, i);
            }

            @Override
            public void onItemClick(int position, TLRPC.User user) {
                if (parentActivity.getParentLayout().checkTransitionAnimation()) {
                    return;
                }

                // In edit mode a row tap toggles the selection instead of opening a chat.
                if (isEditing()) {
                    toggleContactSelection(position, user.id);
                    return;
                }

                Bundle args = new Bundle();
                args.putInt("user_id", user.id);
                // The chat opens only when the host is a LaunchActivity whose top fragment passes
                // checkCanOpenChat. Any exception is logged, not thrown.
                if (parentActivity.getParentActivity() instanceof LaunchActivity) {
                    try {
                        if (parentActivity.getMessagesController().checkCanOpenChat(args, ((LaunchActivity)parentActivity.getParentActivity()).getActionBarLayout().getLastFragment())) {
                            parentActivity.presentFragment(new ChatActivity(
                                    args));
                        }
                    } catch (Exception e) {
                        FileLog.error(e.getMessage());
                    }

                }

            }

            @Override
            public void onItemLongClick(TLRPC.User user) {
                // No menu appears during a transition or in edit mode.
                if (parentActivity.getParentLayout().checkTransitionAnimation() || isEditing()) {
                    return;
                }
                SpannableStringBuilder voiceCall = new SpannableStringBuilder(LocaleController.getString("ChatVoiceCall", R.string.ChatVoiceCall));
                voiceCall.setSpan(new ForegroundColorSpan(Theme2.getColor("key_global_light_color")), 0, voiceCall.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                SpannableStringBuilder videoCall = new SpannableStringBuilder(LocaleController.getString("ChatVideoCall", R.string.ChatVideoCall));
                videoCall.setSpan(new ForegroundColorSpan(Theme2.getColor("key_global_light_color")), 0, videoCall.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                SpannableStringBuilder note = new SpannableStringBuilder(LocaleController.getString("EditNote", R.string.EditNote));
                note.setSpan(new ForegroundColorSpan(Theme2.getColor("key_global_light_color")), 0, note.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                SpannableStringBuilder deleteContact = new SpannableStringBuilder(LocaleController.getString("RemoveFriend", R.string.RemoveFriend));
                deleteContact.setSpan(new ForegroundColorSpan(0xFFFF3B30), 0, deleteContact.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                // The order here sets the indexes handled by onContactMenuAction: 0 is voice call,
                // 1 is video call, 2 is the note (user info) and 3 is removing the friend.
                CharSequence[] items = {voiceCall, videoCall, note, deleteContact};

                BottomSheet sheet = new BottomSheet.ActionSheetBuilder(ContactsView.this.getContext(), false)
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(true)
                        .setApplyTopPadding(false)
                        .setApplyBottomPadding(false)
                        .setItems(1, items, (dialogInterface, i) -> onContactMenu(user, dialogInterface, i))
                        .setShowCancelButton(true).create();
                // The sheet closes as soon as an item is picked, before the chosen action runs.
                sheet.setDismissOnItemClick(true);
                parentActivity.showDialog(sheet);
            }
        });

        contactsList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                notifyScrollPosition();
            }

            @Override
            public void onScrolled(@NotNull RecyclerView recyclerView, int dx, int dy) {

                // Position 0 is the header row, so while it is fully shown the index highlights
                // "search". Otherwise the first fully visible row's section title is mapped back
                // to the index's short label, the reverse of the mapping in onSectionSelected.
                int firstPos = contactsLayoutManager.findFirstCompletelyVisibleItemPosition();
                if (firstPos == 0) {
                    sideIndexView.setSelectedSection("search");
                } else {
                    String label = contactsAdapter.getSectionTitle(contactsAdapter.getSectionForPosition(firstPos));
                    if (label != null) {
                        if (LocaleController.getString("OnlineFriend", R.string.OnlineFriend).equals(label)) {
                            label = LocaleController.getString("xian", R.string.xian);
                        } else if (LocaleController.getString("StarFriend", R.string.StarFriend).equals(label)) {
                            label = "☆";
                        }
                        sideIndexView.setSelectedSection(label);
                    }
                }

                // The search bar follows the header's top, clamped between minus its own height
                // and 0. With a 144 px bar, a header top of 30 leaves it at 0, -60 moves it to
                // -60, and -200 stops it at -144. Once row 0 leaves the screen it stays at -144.
                // If row 0 is first but has no view yet, the bar is not moved.
                LinearLayoutManager layoutManager = contactsLayoutManager;
                int firstVisible = layoutManager.findFirstVisibleItemPosition();
                int searchHeight = searchView.getMeasuredHeight();

                if (firstVisible == 0) {
                    int s = 0;
                    View firstChild = layoutManager.findViewByPosition(0);
                    if (firstChild != null) {
                        int top = firstChild.getTop();
                        if (top < -searchHeight) {
                            s = -searchHeight;
                        } else if (top <= 0) {
                            s = top;
                        }

                        float currentY = searchView.getTranslationY();
                        float targetY = s;

                        // The call is skipped when the bar is already in place, so no redundant
                        // invalidation happens on every scroll frame.
                        if (currentY != targetY) {
                            searchView.setTranslationY(targetY);
                        }
                    }
                } else {
                    float currentY = searchView.getTranslationY();
                    float targetY = -searchHeight;
                    if (currentY != targetY) {
                        searchView.setTranslationY(targetY);
                    }
                }
                notifyScrollPosition();
            }
        });

        contactsAdapter.loadContacts();

        // The index is filled only after loadContacts has built the section titles, and it is
        // hidden when there are no contacts.
        sideIndexView.setSections(contactsAdapter.getSectionTitles());
        sideIndexView.setVisibility(contactsAdapter.getTotalCount() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Replaces the list's adapter with a plain ContactsAdapter wired to the same header and search
     * callbacks. The contactsAdapter field is not cleared.
     */
    private void setupSearchResults() {
        sectionAdapter = new ContactsAdapter();
        sectionAdapter.setShowSelf(false);
        sectionAdapter.setShowHeader(true);
        contactsList.setAdapter(sectionAdapter);
        sectionAdapter.setMenuCallback(this.headerListener);
        sectionAdapter.loadContacts();
        sectionAdapter.setSearchViewCallback(this.searchListener);
    }


    /**
     * type is the long-press sheet index. 0 and 1 start a call with mode 1 and 2 respectively, 2
     * opens the user's info page, and 3 asks for confirmation before deleting. Any other value and
     * a null user do nothing.
     */
    private void onContactMenuAction(TLRPC.User user, int type) {
        if (user == null) {
            return;
        }
        switch (type) {
            case 0: {
                CallHelper.startCall(parentActivity.getCurrentAccount(), user, parentActivity.getParentActivity(), parentActivity.getMessagesController().getUserFull(user.id), 1);
                break;
            }
            case 1: {
                CallHelper.startCall(parentActivity.getCurrentAccount(), user, parentActivity.getParentActivity(), parentActivity.getMessagesController().getUserFull(user.id), 2);
                break;
            }
            case 2: {
                Bundle args = new Bundle();
                args.putInt("user_id", user.id);
                parentActivity.presentFragment(new UserInfoFragment(args));
                break;
            }
            case 3: {
                showDeleteContactDialog(user);
                break;
            }
        }
    }

    /**
     * Bridges the search field to the results panel. Cancelling closes search with animation.
     */
    private SearchView.SearchCallback searchListener = new SearchView.SearchCallback() {
        @Override
        public void onCancelled() {
            exitSearchMode(true);
        }

        @Override
        public void onQueryChanged(String s) {
            // The search field can report changes before the constructor has created the search
            // adapter. Those early calls are ignored.
            if (searchAdapter == null) {
                return;
            }
            // A non-empty query attaches the adapter and switches the empty text to NoResult. An
            // empty query still reaches search(""), as happens when onSearchExited clears the
            // field.
            if (s.length() != 0) {
                //将ListView的adapter设为联系人搜索结果适配器
                if (searchResultList != null) {
                    searchResultList.setAdapter(searchAdapter);

                    //通知适配器数据已经更新
                    searchAdapter.notifyDataSetChanged();

                    searchResultList.setVerticalScrollBarEnabled(false);
                    searchResultList.setBackgroundColor(Theme2.getColor("key_global_divider"));
                }

                if (emptyView != null) {
                    emptyView.setText(LocaleController.getString("NoResult", R.string.NoResult));
                }
            }

            searchAdapter.search(s);
        }

    };

    /**
     * Adds the id if it is absent and removes it otherwise, then reports the new count and
     * refreshes both adapters, since both read the shared list. position is not read.
     */
    private void toggleContactSelection(int position, long contactId) {
        if (selectedIds.contains(contactId)) {
            selectedIds.remove(Long.valueOf(contactId));
        } else {
            selectedIds.add(contactId);
        }

        if (selectionCountListener != null) {
            selectionCountListener.onSelectionCountChanged(selectedIds.size());
        }

        if (contactsAdapter != null) {
            contactsAdapter.notifyDataSetChanged();
        }

        if (searchAdapter != null) {
            searchAdapter.notifyDataSetChanged();
        }
    }

    private void enterSearchMode() {
        // The keyboard is hidden even if the transition check below then aborts.
        AndroidUtilities.hideKeyboard(parentActivity.getParentActivity(), parentActivity.getFragmentView());

        if (parentActivity.getParentLayout().checkTransitionAnimation()) {
            return;
        }

        // Moves the list down by the search bar's height, so its rows start under the pinned
        // search field.
        if (contactsList.getLayoutManager() != null) {
            ((FrameLayout.LayoutParams)contactsList.getLayoutParams()).topMargin = AndroidUtilities.dp(48);
        }

        // A synthetic ACTION_CANCEL ends any drag or press in progress on the list before
        // scrolling is locked.
        contactsList.dispatchTouchEvent(
                MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0));

        MainActivity_V2 a = parentActivity;
        if (a != null && a instanceof MainActivity_V2) {
            a.setTabBarVisible(false);
        }

        // The page stays under the main bar (which stays), its search field at its top.
        searchView.setTranslationY(0);

        // Requires a ScrollCallback to have been set; there is no null check.
        scrollCallback.onSearchOpened();
        // The list is jumped to the top, then frozen, so it cannot scroll behind the results
        // panel.
        contactsLayoutManager.scrollToPositionWithOffset(0, 0);
        contactsLayoutManager.setScrollEnabled(false);

        searchView.showSearch(true);
        searchContainer.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        if (addFriendContainer != null) {
            addFriendContainer.setVisibility(GONE);
        }

        parentActivity.getMainActionBar().enterSearchMode(true);
        // Set last, so notifyScrollPosition keeps reporting until the whole switch is done.
        searchActive = true;
    }

    /**
     * Restores the list layout and scrolling. Setting the text to "" may fire
     * onQueryChanged, which runs an empty search. The add button stays hidden while editing.
     */
    private void onSearchExited() {
        contactsList.setVisibility(View.VISIBLE);
        if (contactsAdapter != null) {
            contactsAdapter.notifyDataSetChanged();
        }

        if (contactsList.getLayoutManager() != null) {
            ((FrameLayout.LayoutParams)contactsList.getLayoutParams()).topMargin = 0;
        }
        contactsLayoutManager.setScrollEnabled(true);

        searchView.hideKeyboard();
        searchView.getSearchField().setText("");
        if (sideIndexView != null) {
            // The index is shown again only if there are contacts to index.
            sideIndexView.setVisibility(contactsAdapter.getTotalCount() > 0 ? View.VISIBLE : View.GONE);
        }
        if (addFriendContainer != null) {
            addFriendContainer.setVisibility(editing ? View.GONE : View.VISIBLE);
        }

        searchContainer.setVisibility(View.GONE);

        // Cleared before notifyScrollPosition, which would otherwise return early. That call
        // re-reports the header state that was held back during search.
        searchActive = false;

        notifyScrollPosition();

    }

    /**
     * 显示删除联系人确认对话框
     */
    private void showDeleteContactDialog(TLRPC.User user) {
        // Asks before deleting a single contact from the long-press menu. The Delete label is red
        // and runs deleteContact; Cancel has no listener of its own.
        AlertDialog2.AlertDialogBuilder builder = new AlertDialog2.AlertDialogBuilder(getContext());
        builder.setMessage(LocaleController.getString("AreYouSureDeleteContact", R.string.AreYouSureDeleteContact));
        SpannableStringBuilder deleteContact = new SpannableStringBuilder(LocaleController.getString("Delete", R.string.Delete));
        deleteContact.setSpan(new ForegroundColorSpan(Color.RED), 0, deleteContact.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        builder.setPositiveButton(deleteContact, (dialog, which) -> deleteContact(user, dialog, which));
        builder.setNegativeButton(LocaleController.getString("Cancel", R.string.Cancel), null);
        parentActivity.showDialog(builder.create());
    }

    @Override
    public void setUserVisible(boolean onVisible) {

    }

    /**
     * Removes the same seven events that registerObservers adds, then releases the contacts
     * controller. Calls should come in register/unregister pairs.
     */
    @Override
    public void unregisterObservers() {
        parentActivity.getNotificationCenter().removeObserver(this, NotificationCenter.contactsDidLoad);
        parentActivity.getNotificationCenter().removeObserver(this, NotificationCenter.contactsImported);
        parentActivity.getNotificationCenter().removeObserver(this, NotificationCenter.updateInterfaces);
        parentActivity.getNotificationCenter().removeObserver(this, NotificationCenter.contactsUpdated);
        parentActivity.getNotificationCenter().removeObserver(this, NotificationCenter.newFriendsUpdated);
        parentActivity.getNotificationCenter().removeObserver(this, NotificationCenter.contactListChanged);
        parentActivity.getNotificationCenter().removeObserver(this, NotificationCenter.nearbyConfigChanged);

        parentActivity.getContactsController().release();
    }

    @Override
    public void registerObservers() {
        parentActivity.getNotificationCenter().addObserver(this, NotificationCenter.contactsDidLoad);
        parentActivity.getNotificationCenter().addObserver(this, NotificationCenter.contactsImported);
        parentActivity.getNotificationCenter().addObserver(this, NotificationCenter.updateInterfaces);
        parentActivity.getNotificationCenter().addObserver(this, NotificationCenter.contactsUpdated);
        parentActivity.getNotificationCenter().addObserver(this, NotificationCenter.newFriendsUpdated);
        parentActivity.getNotificationCenter().addObserver(this, NotificationCenter.contactListChanged);
        parentActivity.getNotificationCenter().addObserver(this, NotificationCenter.nearbyConfigChanged);
    }

    /**
     * 退出搜索模式
     */
    public void exitSearchMode(boolean animated) {
        // Does nothing unless search is open. The tab bar comes back only when not editing,
        // because edit mode keeps it hidden. With animation, onSearchExited runs when the action
        // bar's animation ends, so searchActive stays true until then. Without animation, it runs
        // at once.
        if (!searchActive) {
            return;
        }

        if (searchAdapter != null) {
            searchAdapter.clearResults();
        }

        MainActivity_V2 a = parentActivity;
        if (a != null && a instanceof MainActivity_V2 && !editing) {
            a.setTabBarVisible(true);
        }

        if (animated) {
            parentActivity.getMainActionBar().setAnimationListener(new ActionBar.AnimationListener() {
                @Override
                public void onAnimationEnd() {
                    onSearchExited();
                }
            });
            parentActivity.getMainActionBar().exitSearchMode(true);
            searchView.showLabel(true);
        } else {
            parentActivity.getMainActionBar().exitSearchMode(false);
            searchView.showLabel(false);

            onSearchExited();
        }
    }

    /**
     * Acts only in edit mode with at least one contact selected. The count is formatted into the
     * localized message; for a count of 3, the message's count slot reads 3. When the count is 1,
     * the literal text "Contacts" in the message is replaced by the localized Contacts string. The
     * same count goes on to deleteSelectedContacts.
     */
    public void confirmDeleteSelected() {
        int selectedCount = selectedIds == null ? 0 : selectedIds.size();

        if (editing && selectedCount != 0) {
            AlertDialog2.AlertDialogBuilder builder = new AlertDialog2.AlertDialogBuilder(getContext());

            String dialogText = String.format(LocaleController.getString("ConfirmDeleteMoreContactsDialog", R.string.ConfirmDeleteMoreContactsDialog), selectedCount);

            if (selectedCount == 1) {
                dialogText = dialogText.replace("Contacts", LocaleController.getString("Contacts", R.string.Contacts));
            }

            builder.setMessage(dialogText);
            SpannableStringBuilder deleteContact = new SpannableStringBuilder(LocaleController.getString("Delete", R.string.Delete));
            deleteContact.setSpan(new ForegroundColorSpan(Color.RED), 0, deleteContact.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            builder.setPositiveButton(deleteContact, (dialog, which) -> deleteSelectedContacts(selectedCount, dialog, which));
            builder.setNegativeButton(LocaleController.getString("Cancel", R.string.Cancel), null);
            parentActivity.showDialog(builder.create());
        }
    }

    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        // Every reload branch below does the same thing: it reloads contactsAdapter and rebuilds
        // the index sections and visibility, or reloads sectionAdapter when contactsAdapter is
        // null.
        if (id == NotificationCenter.contactsDidLoad) {
            if (contactsAdapter != null) {
                contactsAdapter.loadContacts();
                sideIndexView.setSections(contactsAdapter.getSectionTitles());
                sideIndexView.setVisibility(contactsAdapter.getTotalCount() > 0 ? View.VISIBLE : View.GONE);
            } else if (sectionAdapter != null) {
                sectionAdapter.loadContacts();
            }
        } else if (id == NotificationCenter.updateInterfaces) {

            // The first argument is a bit mask. With no arguments the mask stays 0 and nothing
            // reloads. Both masks below lead to the same reload.
            int mask = 0;
            if (args != null && args.length > 0) {
                mask = (Integer)args[0];
            }

            if ((mask & 5) != 0) {
                if (contactsAdapter != null) {
                    contactsAdapter.loadContacts();
                    sideIndexView.setSections(contactsAdapter.getSectionTitles());
                    sideIndexView.setVisibility(contactsAdapter.getTotalCount() > 0 ? View.VISIBLE : View.GONE);
                } else if (sectionAdapter != null) {
                    sectionAdapter.loadContacts();
                }
            } else if ((mask & 0x482) != 0) {
                if (contactsAdapter != null) {
                    contactsAdapter.loadContacts();
                    sideIndexView.setSections(contactsAdapter.getSectionTitles());
                    sideIndexView.setVisibility(contactsAdapter.getTotalCount() > 0 ? View.VISIBLE : View.GONE);
                } else if (sectionAdapter != null) {
                    sectionAdapter.loadContacts();
                }
            }

            // On tablets the search bar's layout is requested again 500 ms after an interface
            // update.
            if (AndroidUtilities.isTablet(getContext())) {
                if (searchView != null) {
                    AndroidUtilities.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            searchView.requestLayout();
                        }
                    }, 500);
                }
            }

        } else if (id == NotificationCenter.contactsImported) {
            // The first argument says whether contacts were added and the second carries a chat
            // id. The list reloads only for added contacts with chat id 0. A notification with a
            // single argument changes nothing.
            boolean added = (Boolean)args[0];
            if (args.length > 1) {
                int chatId = (Integer)args[1];
                if (added && chatId == 0) {
                    if (contactsAdapter != null) {
                        contactsAdapter.loadContacts();
                        sideIndexView.setSections(contactsAdapter.getSectionTitles());
                        sideIndexView.setVisibility(contactsAdapter.getTotalCount() > 0 ? View.VISIBLE : View.GONE);
                    } else if (sectionAdapter != null) {
                        sectionAdapter.loadContacts();
                    }
                }
            }
        } else if (id == NotificationCenter.contactListChanged) {
            if (contactsAdapter != null) {
                contactsAdapter.loadContacts();
                sideIndexView.setSections(contactsAdapter.getSectionTitles());
                sideIndexView.setVisibility(contactsAdapter.getTotalCount() > 0 ? View.VISIBLE : View.GONE);
            } else if (sectionAdapter != null) {
                sectionAdapter.loadContacts();
            }
        } else if (id == NotificationCenter.nearbyConfigChanged) {
            // The preference is read again and passed to the adapter so the nearby entry can
            // appear or disappear.
            nearbyEnabled = parentActivity.getSettings().getPreferences().getBoolean("enableNearby", false);
            if (contactsAdapter != null) {
                contactsAdapter.setShowNearby(nearbyEnabled);
            }
        }
    }

    /**
     * 检查通讯录列表是否已经被滚动
     */
    public boolean isContactListScrolled() {
        if (contactsLayoutManager == null) {
            return false;
        }

        int firstVisibleItem = contactsLayoutManager.findFirstVisibleItemPosition();
        if (firstVisibleItem > 0) {
            return true;
        }

        View firstChild = contactsLayoutManager.findViewByPosition(firstVisibleItem);
        if (firstChild == null) {
            return true;
        }
        if (firstChild.getTop() < -searchView.getMeasuredHeight()) {
            return true;
        }

        return false;
    }

    /**
     * Goes through the same transition check and setup as a tap on the search bar.
     */
    public void showSearchBar() {
        enterSearchMode();
    }

    /**
     * Only in edit mode. Search is closed at once, without animation, and the method stops before
     * touching the selection if the contacts map is null. Otherwise the selection becomes exactly
     * the map's keys, widened from Integer to Long to match the ids used elsewhere.
     */
    public void selectAllContacts() {
        if (!editing) {
            return;
        }

        if (editing) {
            exitSearchMode(false); // 搜索框的清除状态
        }
        if (parentActivity != null) {
            if (ContactsController.getInstance(parentActivity.getCurrentAccount()).contactsMap == null) {
                return;
            }

            if (selectedIds != null) {
                selectedIds.clear();
            }

            for (Map.Entry<Integer, TLRPC.Contact> entry : ContactsController.getInstance(parentActivity.getCurrentAccount()).contactsMap.entrySet()) {
                int uid = entry.getKey();
                selectedIds.add(Long.valueOf(uid));
            }

            allSelected = true;
            if (selectionCountListener != null) {
                selectionCountListener.onSelectionCountChanged(selectedIds.size());
            }

            if (contactsAdapter != null) {
                contactsAdapter.notifyDataSetChanged();
            }

            if (searchAdapter != null) {
                searchAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Assigned in the constructor before setupContactsList passes it to the adapter, and used
     * later by the search bar's click handler.
     */
    private ContactsHeader.HeaderActionListener headerListener;

    public void setSelectionListener(SelectionListener listener) {
        this.selectionListener = listener;
    }

    public void setScrollCallback(ScrollCallback delegate) {
        this.scrollCallback = delegate;
    }

    public void setSelectionCountListener(SelectionCountListener listener) {
        this.selectionCountListener = listener;
    }

    public boolean isEditing() {
        return editing;
    }

    public boolean isAllSelected() {
        return allSelected;
    }


    /**
     * Sets only the flag; the selected ids and the adapters are left as they are.
     */
    public void setAllSelected(boolean aSelected) {
        this.allSelected = aSelected;
    }

    /**
     * Animated scroll, so the scroll listener moves the search bar back into place as the list
     * passes the header.
     */
    public void scrollToTop() {
        if (contactsList != null) {
            contactsList.smoothScrollToPosition(0);
        }
    }

    /**
     * 进入编辑(多选)状态
     */
    public void enterEditMode() {
        setEditMode(true);
    }

    /**
     * Every call empties the selection and clears allSelected, even when the mode does not change.
     * The selection listener hears only about an actual switch. Both adapters show their
     * checkboxes in edit mode, and the add button is hidden there.
     */
    public void setEditMode(boolean editing) {
        if (addFriendContainer != null) {
            addFriendContainer.setVisibility(editing ? View.GONE : View.VISIBLE);
        }

        if (selectedIds != null) {
            selectedIds.clear();
        }
        allSelected = false;
        boolean changed = this.editing != editing;
        this.editing = editing;
        if (selectionListener != null && changed) {
            selectionListener.onSelectionChanged();
        }

        if (contactsAdapter != null) {
            contactsAdapter.clearSelectedIds();
            contactsAdapter.setSideVisibility(editing ? View.VISIBLE : View.GONE);

            contactsAdapter.notifyDataSetChanged();
        }

        if (searchAdapter != null) {
            searchAdapter.setCheckBoxVisibility(editing ? View.VISIBLE : View.GONE);
            searchAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 清除所有选中状态
     */
    public void clearAllSelected() {
        if (!allSelected) {
            return;
        }
        allSelected = false;

        if (selectedIds != null) {
            selectedIds.clear();
        }
        if (selectionCountListener != null) {
            selectionCountListener.onSelectionCountChanged(selectedIds.size());
        }
        if (contactsAdapter != null) {
            contactsAdapter.notifyDataSetChanged();
        }
        if (searchAdapter != null) {
            searchAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Returns false when the press was handled: by the parent, by closing search, or by leaving
     * edit mode, in that order. It returns true to let the press go on. In search during edit
     * mode, the first press closes search and the second leaves edit mode.
     */
    @Override
    public boolean onBackPressed() {
        if (parentActivity.handlesBackPress()) {
            return false;
        }

        if (searchActive) {
            exitSearchMode(true);
            return false;
        }

        if (editing) {
            setEditMode(false);
            return false;
        }

        return true;
    }

    /**
     * onHeaderHidden and onHeaderShown come from notifyScrollPosition and can repeat on each
     * scroll frame. onSearchOpened comes once per enterSearchMode.
     */
    public interface ScrollCallback {
        void onHeaderHidden();

        void onHeaderShown();

        void onSearchOpened();
    }

    /**
     * Called only when edit mode is switched on or off.
     */
    public interface SelectionListener {
        void onSelectionChanged();
    }

    /**
     * onSelectionCountChanged follows toggles, select-all and clearAllSelected. onSelectionCleared
     * follows a confirmed deletion of the selected contacts.
     */
    public interface SelectionCountListener {
        void onSelectionCountChanged(int count);

        void onSelectionCleared();
    }
}
