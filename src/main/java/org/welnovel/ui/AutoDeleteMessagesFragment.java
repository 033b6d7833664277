/*
 * Lists four periods as radio rows. Tapping a row stores its period in the user config, saves it,
 * posts the notification and rebinds the list so the radio mark moves. The checked row is the one
 * whose period equals the config's current value, so if that value matches none of them, no row is
 * checked.
 */
package org.welnovel.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import hppz.izmzo.tezssysh.R;
import org.welnovel.messenger.LocaleController;
import org.welnovel.messenger.NotificationCenter;
import org.welnovel.ui.ActionBar.ActionBar;
import org.welnovel.ui.ActionBar.BaseFragment;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.Cells.RadioCell;
import org.welnovel.ui.components.LayoutHelper;
import org.welnovel.ui.components.common.RecyclerListView;

/**
 * How long new messages live before they delete themselves: off, a day, a week or a month. The
 * choice is the account's auto-delete period (in minutes), kept in its config and announced with
 * autoDeletePeriodChanged.
 */
public class AutoDeleteMessagesFragment extends BaseFragment {

    /** The periods offered, in minutes; 0 is off. */
    private static final int[] PERIODS = {0, 24 * 60, 7 * 24 * 60, 30 * 24 * 60};

    /**
     * Kept so selectPeriod can rebind the rows after a choice.
     */
    private RecyclerListView listView;

    @Override
    public View createView(Context context) {
        actionBar.setBackButtonImage();
        actionBar.setTitle(LocaleController.getString("AutoDeleteMessages", R.string.AutoDeleteMessages));
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                if (id == -1) {
                    finishFragment();
                }
            }
        });

        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.setBackgroundColor(Theme2.getColor("windowBackgroundGray"));
        listView = new RecyclerListView(context);
        listView.setLayoutManager(new LinearLayoutManager(context));
        listView.setAdapter(new ListAdapter());
        listView.setOnItemClickListener((view, position) -> selectPeriod(position));
        frameLayout.addView(listView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));
        fragmentView = frameLayout;
        return fragmentView;
    }

    private void selectPeriod(int position) {
        // Clicks outside the table, such as -1, are ignored.
        if (position < 0 || position >= PERIODS.length) {
            return;
        }
        // Set and saved before the notification, so observers that read the config get the new
        // period.
        getUserConfig().autoDeletePeriod = PERIODS[position];
        getUserConfig().saveConfig(false);
        getNotificationCenter().postNotificationName(NotificationCenter.autoDeletePeriodChanged);
        if (listView.getAdapter() != null) {
            listView.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Picks the largest unit that divides evenly, months before weeks before days: 43200 gives
     * Months 1, 20160 gives Weeks 2 and 1440 gives Days 1.
     */
    private static String periodName(int minutes) {
        if (minutes == 0) {
            return LocaleController.getString("AutoDeleteOff", R.string.AutoDeleteOff);
        } else if (minutes % (30 * 24 * 60) == 0) {
            // A month is counted as 30 days here.
            return LocaleController.formatPluralString("Months", minutes / (30 * 24 * 60));
        } else if (minutes % (7 * 24 * 60) == 0) {
            return LocaleController.formatPluralString("Weeks", minutes / (7 * 24 * 60));
        }
        // Integer division, so a period that is not a whole number of days is cut down: 2160 gives
        // Days 1.
        return LocaleController.formatPluralString("Days", minutes / (24 * 60));
    }

    private class ListAdapter extends RecyclerListView.SelectionAdapter {

        @Override
        public int getItemCount() {
            return PERIODS.length;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            RadioCell cell = new RadioCell(parent.getContext());
            cell.setBackgroundColor(Theme2.getColor("windowBackgroundWhite"));
            cell.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            return new RecyclerListView.Holder(cell);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Read on every bind, so the rebind in selectPeriod moves the check to the row just
            // chosen.
            int current = getUserConfig().getAutoDeletePeriod();
            ((RadioCell) holder.itemView).setText(periodName(PERIODS[position]), current == PERIODS[position], position != PERIODS.length - 1);
        }
    }
}
