/*
 * On creation the screen registers for two notifications and asks MessagesController to load the
 * full user. createView builds an empty vertical list and fills it through updateRows. updateRows
 * rebuilds every row from getRows each time, so the first draw shows what is cached, and the rows
 * are drawn again when userInfoDidLoad arrives for this user or when updateInterfaces fires.
 * Observers added in onFragmentCreate are removed in onFragmentDestroy. rowsLayout stays null
 * until createView, so notifications that arrive before it change nothing on screen.
 */
package org.welnovel.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.LocaleController;
import org.welnovel.messenger.NotificationCenter;
import org.welnovel.messenger.UserObject;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.tgnet.TLRPC2;
import org.welnovel.ui.ActionBar.ActionBar;
import org.welnovel.ui.ActionBar.BaseFragment;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.components.LayoutHelper;

import java.util.ArrayList;

import hppz.izmzo.tezssysh.R;

/**
 * The details of another user ("user_id"), read only: name, the remark the own user gave him,
 * username, phone and bio. A long press copies a value.
 */
public class UserInfoFragment extends BaseFragment implements NotificationCenter.NotificationCenterDelegate {

    /**
     * Read from "user_id" once in onFragmentCreate; 0 means no user.
     */
    private int userId;
    private LinearLayout rowsLayout;

    public UserInfoFragment(Bundle args) {
        super(args);
    }

    @Override
    public boolean onFragmentCreate() {
        userId = arguments != null ? arguments.getInt("user_id", 0) : 0;
        // Returning false keeps the screen from opening, and no observer has been added yet, so
        // none is left behind.
        if (userId == 0) {
            return false;
        }
        getNotificationCenter().addObserver(this, NotificationCenter.userInfoDidLoad);
        getNotificationCenter().addObserver(this, NotificationCenter.updateInterfaces);
        TLRPC.User user = getMessagesController().getUser(userId);
        // A user missing from the cache is replaced by an empty user carrying only the id, so
        // loadFullUser still has an id to load.
        if (user == null) {
            user = new TLRPC.User();
            user.id = userId;
        }
        getMessagesController().loadFullUser(user, classGuid, false, null);
        return super.onFragmentCreate();
    }

    @Override
    public void onFragmentDestroy() {
        getNotificationCenter().removeObserver(this, NotificationCenter.userInfoDidLoad);
        getNotificationCenter().removeObserver(this, NotificationCenter.updateInterfaces);
        super.onFragmentDestroy();
    }

    @Override
    public View createView(Context context) {
        actionBar.setBackButtonImage(R.drawable.ic_ab_back);
        actionBar.setAllowOverlayTitle(true);
        actionBar.setTitle(LocaleController.getString("ContactDetails", R.string.ContactDetails));
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                if (id == -1) {
                    finishFragment();
                }
            }
        });
        ScrollView scrollView = new ScrollView(context);
        scrollView.setBackgroundColor(Theme2.getColor("windowBackgroundWhite"));
        rowsLayout = new LinearLayout(context);
        rowsLayout.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(rowsLayout, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
        fragmentView = scrollView;
        updateRows();
        return fragmentView;
    }

    /** The rows (title, value) of the user as known now; empty values are left out. */
    public ArrayList<String[]> getRows() {
        ArrayList<String[]> rows = new ArrayList<>();
        // Rows are read from the controller's cache on every call rather than kept. A user missing
        // from the cache gives an empty list, and the screen then shows no rows.
        TLRPC.User user = getMessagesController().getUser(userId);
        if (user == null) {
            return rows;
        }
        add(rows, LocaleController.getString("FullName", R.string.FullName), UserObject.getUserName(user));
        add(rows, LocaleController.getString("Remark", R.string.Remark), getContactsController().getRemark(userId));
        // Username and phone get their "@" and "+" prefixes only when present, so "alice" shows as
        // "@alice". An empty one passes null, and add drops its row.
        add(rows, LocaleController.getString("Username", R.string.Username), !TextUtils.isEmpty(user.username) ? "@" + user.username : null);
        add(rows, LocaleController.getString("PhoneMobile", R.string.PhoneMobile), !TextUtils.isEmpty(user.phone) ? "+" + user.phone : null);
        // The bio comes from the loaded full user if there is one, otherwise from the user data's
        // user_full; with neither, there is no bio row.
        TLRPC.UserFull full = getMessagesController().getUserFull(userId);
        if (full == null) {
            TLRPC2.UserData data = getMessagesController().getUserData(userId);
            full = data != null ? data.user_full : null;
        }
        add(rows, LocaleController.getString("UserBio", R.string.UserBio), full != null ? full.about : null);
        return rows;
    }

    private static void add(ArrayList<String[]> rows, String title, String value) {
        // Null or empty values add no row, so the list holds anywhere from 0 to 5 rows.
        if (!TextUtils.isEmpty(value)) {
            rows.add(new String[]{title, value});
        }
    }

    private void updateRows() {
        // Notifications can arrive before createView builds the layout, and then there is nothing
        // to redraw.
        if (rowsLayout == null) {
            return;
        }
        // Every view is removed and made again, so a value that has become empty disappears from
        // the screen.
        rowsLayout.removeAllViews();
        Context context = rowsLayout.getContext();
        ArrayList<String[]> rows = getRows();
        for (int a = 0; a < rows.size(); a++) {
            // The value is captured per row so that the long-press listener copies this row's own
            // value.
            final String[] row = rows.get(a);
            TextView title = new TextView(context);
            title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            title.setTextColor(Theme2.getColor("windowBackgroundWhiteGrayText2"));
            title.setText(row[0]);
            title.setPadding(AndroidUtilities.dp(21), AndroidUtilities.dp(10), AndroidUtilities.dp(21), 0);
            rowsLayout.addView(title, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));

            TextView value = new TextView(context);
            value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            value.setTextColor(Theme2.getColor("windowBackgroundWhiteBlackText"));
            value.setText(row[1]);
            value.setPadding(AndroidUtilities.dp(21), AndroidUtilities.dp(2), AndroidUtilities.dp(21), AndroidUtilities.dp(10));
            value.setOnLongClickListener(v -> {
                copy(row[1]);
                return true;
            });
            rowsLayout.addView(value, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
        }
    }

    private void copy(String text) {
        if (getParentActivity() == null) {
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) getParentActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            // The clip's label is fixed; a paste uses only its text.
            clipboard.setPrimaryClip(ClipData.newPlainText("label", text));
            showToast(LocaleController.getString("TextCopied", R.string.TextCopied));
        }
    }

    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        if (id == NotificationCenter.userInfoDidLoad) {
            // Only a load for this screen's user leads to a redraw. The user inside the UserFull
            // is stored first, so getRows reads the fresh name, username and phone.
            if (args.length > 0 && args[0] instanceof Integer && (Integer) args[0] == userId) {
                if (args.length > 1 && args[1] instanceof TLRPC.UserFull && ((TLRPC.UserFull) args[1]).user != null) {
                    getMessagesController().putUser(((TLRPC.UserFull) args[1]).user, false);
                }
                updateRows();
            }
        } else if (id == NotificationCenter.updateInterfaces) {
            // Any interface update redraws every row, whatever changed.
            updateRows();
        }
    }
}
