/*
 * Reads the privacy state and the id list from the arguments in onFragmentCreate; createView then
 * builds a scrolling column with one user cell per id. Ids whose user the messages controller does
 * not return get no row. The back button closes the screen.
 */
package org.welnovel.ui.moment.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import org.welnovel.messenger.LocaleController;
import org.welnovel.messenger.R;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.ui.ActionBar.ActionBar;
import org.welnovel.ui.ActionBar.BaseFragment;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.Cells.UserCell;
import org.welnovel.ui.chat.ProfileActivityLauncher;
import org.welnovel.ui.components.LayoutHelper;

import java.util.ArrayList;

/**
 * Who a moment is shared with: its privacy state (arguments "state": "1" public, "2" private, "3"
 * visible to the listed users, "4" hidden from them) as the title, and the users of its list
 * ("allowList", ids separated by commas) as rows; a tap on one opens that user's profile.
 */
public class MomentLikeListFragment extends BaseFragment {

    private String state;
    private final ArrayList<Integer> userIds = new ArrayList<>();

    @Override
    public boolean onFragmentCreate() {
        if (arguments != null) {
            state = arguments.getString("state");
            String list = arguments.getString("allowList");
            if (!TextUtils.isEmpty(list)) {
                // Splits on runs of commas, semicolons or whitespace, so "5, 7;9" gives 5, 7 and
                // 9. A leading separator yields an empty first part, which the isEmpty check
                // skips. Parts that do not parse as an int are dropped, and duplicates are kept.
                for (String part : list.split("[,;\\s]+")) {
                    try {
                        if (!part.isEmpty()) {
                            userIds.add(Integer.parseInt(part.trim()));
                        }
                    } catch (NumberFormatException ignore) {
                        // not a user id
                    }
                }
            }
        }
        return super.onFragmentCreate();
    }

    private String title() {
        // Any state other than "2", "3" or "4", including a missing one, gets the public title.
        if ("3".equals(state)) {
            return LocaleController.getString("VisibleTo", R.string.VisibleTo);
        } else if ("4".equals(state)) {
            return LocaleController.getString("Except", R.string.ExceptWho);
        } else if ("2".equals(state)) {
            return LocaleController.getString("Private", R.string.privateState);
        }
        return LocaleController.getString("Public", R.string.PublicState);
    }

    @Override
    public android.view.View createView(Context context) {
        actionBar.setBackButtonImage(R.drawable.ic_ab_back);
        actionBar.setAllowOverlayTitle(true);
        actionBar.setTitle(title());
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuListener() {
            @Override
            public void onItemClick(int id) {
                // -1 is the back button's item id.
                if (id == -1) {
                    finishFragment();
                }
            }
        });

        ScrollView scrollView = new ScrollView(context);
        scrollView.setBackgroundColor(Theme2.getColor("windowBackgroundWhite"));
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(list, new ScrollView.LayoutParams(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
        for (int a = 0; a < userIds.size(); a++) {
            // Copied to a final local so the click lambda can capture this row's id.
            final int uid = userIds.get(a);
            TLRPC.User user = getMessagesController().getUser(uid);
            // No row is added for an id without a user, but the index a still counts it.
            if (user == null) {
                continue;
            }
            UserCell cell = new UserCell(context);
            cell.setData(user, null, null, null, true, a != userIds.size() - 1);
            cell.setOnClickListener(v -> {
                Bundle args = new Bundle();
                // The profile screen gets the id under the "user_id" key.
                args.putInt("user_id", uid);
                ProfileActivityLauncher.launch(getParentLayout(), args);
            });
            list.addView(cell, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
        }
        fragmentView = scrollView;
        return fragmentView;
    }
}
