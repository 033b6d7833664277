/*
 * Builds all header rows once, in a fixed top-to-bottom order, and keeps handles only to the rows
 * whose visibility can change later. The switch methods and setNearbyVisible only toggle those
 * handles, so they can be called at any time after construction. Every tap checks for a listener
 * before reporting, so setMenuCallback may come before or after the header is shown. Taps before
 * it is set do nothing. setSearchCallback reaches the search view only when the header was built
 * with needSearchView.
 */
package org.welnovel.ui.components;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.messenger.client.R;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.LocaleController;
import org.welnovel.ui.ActionBar.Theme2;

/**
 * The contact list's header row: the search bar (or an empty strip of its height)
 * above the entries new friends, groups and channels, each telling the HeaderActionListener when
 * tapped. The add-contact entry shows when the header is made with showAddContact or after
 * enableSwitchQ; enableSwitchM adds invite friends, enableSwitchN a divider strip, enableSwitchO a
 * search entry, enableSwitchP the nearby entry (which setNearbyVisible also shows and hides).
 */
public class ContactsHeader extends LinearLayout {

    /** What the header's entries report to the list's owner. */
    public interface HeaderActionListener {
        void onNewFriendsClicked();

        void onAddContactClicked();

        void onInviteClicked();

        void onChannelsClicked();

        void onGroupsClicked();

        void onNearbyClicked();

        void onDividerClicked();

        void onSearchClicked();

        void onSearchFocused(SearchView searchView);
    }

    /**
     * Sizes in dp, converted with AndroidUtilities.dp where they are used. The search view and its
     * empty placeholder both use SEARCH_HEIGHT, so the rows below start at the same offset in
     * either case.
     */
    private static final int SEARCH_HEIGHT = 56;
    private static final int ROW_HEIGHT = 64;

    /**
     * Null until setMenuCallback is called. Every click handler tests it first, so taps made
     * before then are dropped instead of failing.
     */
    private HeaderActionListener menuCallback;
    private SearchView searchView;
    /**
     * Handles are kept only for rows that change visibility after construction. The new friends,
     * group and channel rows have no handle and are never hidden.
     */
    private final View addContactRow;
    private final View inviteRow;
    private final View dividerRow;
    private final View searchRow;
    private final View nearbyRow;

    public ContactsHeader(Context context, boolean showAddContact, boolean needSearchView, boolean needEmptySearchView) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Theme2.getColor("windowBackgroundWhite"));
        if (needSearchView) {
            searchView = new SearchView(context);
            searchView.setOnClickListener(v -> {
                if (menuCallback != null) {
                    menuCallback.onSearchClicked();
                }
            });
            // Reports only the gain of focus, not its loss, and passes the search view itself to
            // the listener.
            searchView.setOnFocusChangeListener((v, hasFocus) -> {
                if (hasFocus && menuCallback != null) {
                    menuCallback.onSearchFocused(searchView);
                }
            });
            addView(searchView, new LayoutParams(LayoutParams.MATCH_PARENT, AndroidUtilities.dp(SEARCH_HEIGHT)));
        } else if (needEmptySearchView) {
            addView(new View(context), new LayoutParams(LayoutParams.MATCH_PARENT, AndroidUtilities.dp(SEARCH_HEIGHT)));
        }
        // The row lambdas call menuCallback without a null check because addRow runs them only
        // after its own check. Hidden rows still hold their slot in this order, so showing one
        // later puts it back in the same place.
        searchRow = addRow(LocaleController.getString("Search", R.string.Search), Theme2.searchIconDrawable, () -> menuCallback.onSearchClicked());
        searchRow.setVisibility(GONE);
        addRow(LocaleController.getString("NewFriends", R.string.NewFriends), Theme2.addFriendIconDrawable, () -> menuCallback.onNewFriendsClicked());
        addContactRow = addRow(LocaleController.getString("AddFriend", R.string.AddFriend), Theme2.addContactDrawable, () -> menuCallback.onAddContactClicked());
        addContactRow.setVisibility(showAddContact ? VISIBLE : GONE);
        addRow(LocaleController.getString("Group", R.string.Group), Theme2.groupIcon, () -> menuCallback.onGroupsClicked());
        addRow(LocaleController.getString("Channel", R.string.Channel), Theme2.channelIconDrawable, () -> menuCallback.onChannelsClicked());
        // No icon is passed, so addRow sets no compound drawable. This row's text starts at the
        // left padding instead of beside a 40dp icon.
        nearbyRow = addRow(LocaleController.getString("NearbyPeople", R.string.NearbyPeople), null, () -> menuCallback.onNearbyClicked());
        nearbyRow.setVisibility(GONE);
        inviteRow = addRow(LocaleController.getString("InviteFriends", R.string.InviteFriends), Theme2.inviteIcon, () -> menuCallback.onInviteClicked());
        inviteRow.setVisibility(GONE);
        // An 8dp strip, added last so it sits below every row. Its click reaches onDividerClicked.
        dividerRow = new View(context);
        dividerRow.setBackgroundColor(Theme2.getColor("key_global_divider"));
        dividerRow.setOnClickListener(v -> {
            if (menuCallback != null) {
                menuCallback.onDividerClicked();
            }
        });
        dividerRow.setVisibility(GONE);
        addView(dividerRow, new LayoutParams(LayoutParams.MATCH_PARENT, AndroidUtilities.dp(8)));
    }

    /**
     * Makes one 64dp text row, appends it to this layout at once so call order is screen order,
     * and returns it for later visibility changes.
     */
    private View addRow(String text, Drawable icon, Runnable action) {
        TextView row = new TextView(getContext());
        row.setText(text);
        row.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        row.setTextColor(Theme2.getColor("windowBackgroundWhiteBlackText"));
        row.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        row.setPadding(AndroidUtilities.dp(16), 0, AndroidUtilities.dp(16), 0);
        if (icon != null) {
            // When the shared drawable has a constant state, a new mutated copy is used, so
            // setBounds and later changes affect only this row. A drawable without one is used as
            // it is.
            Drawable drawable = icon.getConstantState() != null ? icon.getConstantState().newDrawable().mutate() : icon;
            drawable.setBounds(0, 0, AndroidUtilities.dp(40), AndroidUtilities.dp(40));
            row.setCompoundDrawables(drawable, null, null, null);
            row.setCompoundDrawablePadding(AndroidUtilities.dp(12));
        }
        row.setBackground(Theme2.getSelectorDrawable(true));
        row.setOnClickListener(v -> {
            if (menuCallback != null) {
                action.run();
            }
        });
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, AndroidUtilities.dp(ROW_HEIGHT)));
        return row;
    }

    public void setMenuCallback(HeaderActionListener menuCallback) {
        this.menuCallback = menuCallback;
    }

    /**
     * Does nothing when the header was built without needSearchView, because searchView then stays
     * null.
     */
    public void setSearchCallback(SearchView.SearchCallback callback) {
        if (searchView != null) {
            searchView.setCallback(callback);
        }
    }

    /**
     * Unlike enableSwitchP, this can also hide the nearby row again.
     */
    public void setNearbyVisible(boolean visible) {
        nearbyRow.setVisibility(visible ? VISIBLE : GONE);
    }

    public void enableSwitchM() {
        inviteRow.setVisibility(VISIBLE);
    }

    public void enableSwitchN() {
        dividerRow.setVisibility(VISIBLE);
    }

    public void enableSwitchO() {
        searchRow.setVisibility(VISIBLE);
    }

    public void enableSwitchP() {
        nearbyRow.setVisibility(VISIBLE);
    }

    public void enableSwitchQ() {
        addContactRow.setVisibility(VISIBLE);
    }
}
