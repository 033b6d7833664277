/*
 * Builds four state rows and a people row, keeps the state and the chosen ids locally, and reports
 * through ShareSelectionListener. onFragmentCreate clamps the state and copies the given ids, and
 * updateRows bolds the current state and shows the people count only for states 2 and 3. Tapping
 * the public or private row reports at once. Tapping a list row only selects it, and Done reports
 * it unless no one is chosen.
 */
package org.welnovel.ui.moment.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.LocaleController;
import org.welnovel.messenger.R;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.ui.ActionBar.ActionBar;
import org.welnovel.ui.ActionBar.BaseFragment;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.UserSelectActivity;
import org.welnovel.ui.components.LayoutHelper;

import java.util.ArrayList;

/**
 * Who sees a moment being written: state 0 public, 1 private, 2 only the chosen people, 3 all but the chosen
 * people (arguments "state" and "list", the chosen user ids). Public and private are taken at once; for the
 * two lists the people are chosen from the contacts, and Done hands the choice back, with the ids also as the
 * comma-separated text the moment request takes (allStr for state 2, notStr for state 3).
 */
public class ShareScopeFragment extends BaseFragment {

    public interface ShareSelectionListener {
        void onShareSettingsChosen(int state, ArrayList<Integer> list, String allStr, String notStr);
    }

    /**
     * Item id of the Done menu entry, distinct from the back button's -1.
     */
    private static final int DONE = 1;

    /**
     * May stay null; choose then only closes the screen.
     */
    private ShareSelectionListener delegate;
    private int state;
    /**
     * Chosen ids. They survive switching between states 2 and 3, so the same people carry over
     * from one list to the other.
     */
    private final ArrayList<Integer> users = new ArrayList<>();
    /**
     * Indexed by state: row a sets state a.
     */
    private final TextView[] stateRows = new TextView[4];
    private TextView peopleRow;

    public ShareScopeFragment(Bundle args) {
        super(args);
    }

    public void setDelegate(ShareSelectionListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public boolean onFragmentCreate() {
        if (arguments != null) {
            // Clamped to 0..3, so 7 becomes 3, -1 becomes 0, and a missing key gives 0.
            state = Math.max(0, Math.min(3, arguments.getInt("state", 0)));
            ArrayList<Integer> list = arguments.getIntegerArrayList("list");
            if (list != null) {
                users.addAll(list);
            }
        }
        return true;
    }

    @Override
    public View createView(Context context) {
        actionBar.setBackButtonImage(R.drawable.ic_ab_back);
        actionBar.setTitle(LocaleController.getString("VisibleTo", R.string.VisibleTo));
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuListener() {
            @Override
            public void onItemClick(int id) {
                if (id == -1) {
                    finishFragment();
                } else if (id == DONE) {
                    choose();
                }
            }
        });
        actionBar.createMenu().addItem(DONE, LocaleController.getString("Done", R.string.Done));

        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Theme2.getColor("windowBackgroundWhite"));
        String[] titles = {
                LocaleController.getString("Public", R.string.PublicState),
                LocaleController.getString("Private", R.string.privateState),
                LocaleController.getString("VisibleTo", R.string.VisibleTo),
                LocaleController.getString("Except", R.string.ExceptWho)
        };
        for (int a = 0; a < titles.length; a++) {
            // Copied to a final local so each row's lambda captures its own state.
            final int rowState = a;
            TextView row = row(context, titles[a]);
            row.setOnClickListener(v -> onStateClicked(rowState));
            stateRows[a] = row;
            list.addView(row, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 52));
        }
        peopleRow = row(context, "");
        peopleRow.setOnClickListener(v -> choosePeople());
        list.addView(peopleRow, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 52));
        // Runs after every row exists, so the initial state is already bolded and the people row
        // shown or hidden.
        updateRows();

        ScrollView scrollView = new ScrollView(context);
        scrollView.setBackgroundColor(Theme2.getColor("windowBackgroundGray"));
        scrollView.addView(list, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, Gravity.TOP));
        fragmentView = scrollView;
        return fragmentView;
    }

    private TextView row(Context context, String text) {
        TextView row = new TextView(context);
        row.setText(text);
        row.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        row.setTextColor(Theme2.getColor("windowBackgroundWhiteBlackText"));
        // Right-to-left locales align the row text to the right.
        row.setGravity(Gravity.CENTER_VERTICAL | (LocaleController.isRTL ? Gravity.RIGHT : Gravity.LEFT));
        row.setPadding(AndroidUtilities.dp(21), 0, AndroidUtilities.dp(21), 0);
        return row;
    }

    private void onStateClicked(int newState) {
        state = newState;
        // States 0 and 1 need no people, so they report and close at once. States 2 and 3 stay
        // open so people can be picked.
        if (state < 2) {
            choose();
        } else {
            updateRows();
        }
    }

    private void updateRows() {
        for (int a = 0; a < stateRows.length; a++) {
            if (stateRows[a] != null) {
                stateRows[a].setTypeface(a == state ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            }
        }
        if (peopleRow != null) {
            peopleRow.setVisibility(state >= 2 ? View.VISIBLE : View.GONE);
            // The count is refreshed even while the row is hidden, so it is correct when a list
            // state shows it: "… (3)".
            peopleRow.setText(LocaleController.getString("ChoosePeople", R.string.ChoosePeople) + " (" + users.size() + ")");
        }
    }

    /** Adds a contact to the chosen people, or takes one already chosen off. */
    private void choosePeople() {
        Bundle args = new Bundle();
        args.putBoolean("onlyUsers", true);
        args.putBoolean("destroyAfterSelect", true);
        UserSelectActivity fragment = new UserSelectActivity(args);
        // Each pick toggles. Because id is a boxed Integer, remove(Object) takes that id off by
        // value rather than treating it as a list index.
        fragment.setDelegate((TLRPC.User user, String param, UserSelectActivity activity) -> {
            if (user == null) {
                return;
            }
            Integer id = user.id;
            if (users.contains(id)) {
                users.remove(id);
            } else {
                users.add(id);
            }
            updateRows();
        });
        presentFragment(fragment);
    }

    private void choose() {
        // A list state with nobody chosen does nothing here, so Done leaves the screen open.
        if (state >= 2 && users.isEmpty()) {
            return;
        }
        // A copy is reported, so later changes to users do not reach the receiver. Public and
        // private report an empty list even if ids are held.
        ArrayList<Integer> list = state >= 2 ? new ArrayList<>(users) : new ArrayList<>();
        // Joins the ids with commas: [5, 7] gives "5,7", and an empty list gives "".
        String ids = TextUtils.join(",", list);
        if (delegate != null) {
            // The joined ids go to allStr for state 2 and to notStr for state 3; the other string,
            // or both for states 0 and 1, is "".
            delegate.onShareSettingsChosen(state, list, state == 2 ? ids : "", state == 3 ? ids : "");
        }
        // The screen closes after reporting, and also when no delegate was set.
        finishFragment();
    }
}
