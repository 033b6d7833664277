package org.welnovel.ui.main;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.welnovel.messenger.LocaleController;
import org.welnovel.messenger.MessagesController2;
import org.welnovel.messenger.NotificationCenter;
import org.welnovel.messenger.config.AppConfig2;
import org.welnovel.ui.ActionBar.BaseFragment;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.Cells.TextCell;
import org.welnovel.ui.components.LayoutHelper;
import org.welnovel.ui.components.common.RecyclerListView;
import org.welnovel.ui.ptactivities.MainActivity_V2;

import java.util.ArrayList;

import hppz.izmzo.tezssysh.R;

/**
 * The discovery page of the main screen: the entries the account's discovery settings show
 * (moments, scan, people nearby; the "show..." keys DiscoverySettingActivity edits), a tap opens
 * the entry's screen. The screens are looked up by name, like LaunchActivity's first screen, so
 * an entry whose screen is not in the build yet does nothing. The host hears through the state
 * listener when the page's entries change.
 */
public class DiscoveryView extends MainPage {

    public interface StateListener {
        void onStateChanged();
    }

    private static class Entry {
        final String title;
        final String screen;
        final boolean withArgs;

        Entry(String title, String screen, boolean withArgs) {
            this.title = title;
            this.screen = screen;
            this.withArgs = withArgs;
        }
    }

    private final int currentAccount;
    private final ArrayList<Entry> entries = new ArrayList<>();
    private final RecyclerListView listView;
    private final ListAdapter adapter;
    private StateListener stateListener;
    private boolean detailOpen;

    public DiscoveryView(MainActivity_V2 activity) {
        super(activity);
        currentAccount = activity.getCurrentAccount();
        Context context = getContext();
        setBackgroundColor(Theme2.getColor("windowBackgroundGray"));
        listView = new RecyclerListView(context);
        listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        listView.setAdapter(adapter = new ListAdapter(context));
        listView.setOnItemClickListener((view, position) -> {
            if (position >= 0 && position < entries.size()) {
                open(entries.get(position));
            }
        });
        addView(listView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));
        loadEntries();
    }

    public void setStateListener(StateListener listener) {
        stateListener = listener;
    }

    /** Whether an entry's screen opened from this page is still open. */
    public boolean isDetailOpen() {
        return detailOpen;
    }

    private void loadEntries() {
        SharedPreferences prefs = AppConfig2.getInstance(currentAccount).getPreferences();
        entries.clear();
        if (prefs.getBoolean("showUserMoment", false)) {
            entries.add(new Entry(LocaleController.getString("Moments", R.string.Moments), "org.welnovel.ui.moment.ui.MomentsFragment", true));
        }
        if (prefs.getBoolean("showScan", false)) {
            entries.add(new Entry(LocaleController.getString("Scan", R.string.Scan), "org.welnovel.ui.ptactivities.QrScanActivity", false));
        }
        if (prefs.getBoolean("showNearbyPeople", false)) {
            entries.add(new Entry(LocaleController.getString("NearbyPeople", R.string.NearbyPeople), "org.welnovel.ui.NearbyPeopleActivity", false));
        }
        adapter.notifyDataSetChanged();
        if (stateListener != null) {
            stateListener.onStateChanged();
        }
    }

    private void open(Entry entry) {
        try {
            Class<?> cls = Class.forName(entry.screen);
            BaseFragment fragment = entry.withArgs
                    ? (BaseFragment) cls.getConstructor(Bundle.class).newInstance(new Bundle())
                    : (BaseFragment) cls.getConstructor().newInstance();
            if (parentActivity.presentFragment(fragment)) {
                detailOpen = true;
            }
        } catch (ReflectiveOperationException | ClassCastException e) {
            // the entry's screen is not in the build
        }
    }

    /** The settings from the server are loaded again; the entries follow when they come. */
    public void refresh() {
        MessagesController2.getInstance(currentAccount).loadDiscoverySettings();
    }

    /** Lays the list out again (after a turn of the screen). */
    public void resetLayout() {
        listView.setAdapter(adapter);
    }

    public void relayout() {
        requestLayout();
    }

    public void release() {
        stateListener = null;
    }

    @Override
    public void registerObservers() {
        NotificationCenter.getInstance(currentAccount).addObserver(this, NotificationCenter.discoverySettingsChanged);
    }

    @Override
    public void unregisterObservers() {
        NotificationCenter.getInstance(currentAccount).removeObserver(this, NotificationCenter.discoverySettingsChanged);
    }

    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        if (id == NotificationCenter.discoverySettingsChanged && account == currentAccount) {
            loadEntries();
        }
    }

    /** Back on this page: an opened entry's screen has been closed. */
    @Override
    public void onResume() {
        super.onResume();
        if (detailOpen) {
            detailOpen = false;
            if (stateListener != null) {
                stateListener.onStateChanged();
            }
        }
        loadEntries();
    }

    private class ListAdapter extends RecyclerListView.SelectionAdapter {
        private final Context context;

        ListAdapter(Context context) {
            this.context = context;
        }

        @Override
        public boolean isEnabled(RecyclerView.ViewHolder holder) {
            return true;
        }

        @Override
        public int getItemCount() {
            return entries.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextCell cell = new TextCell(context);
            cell.setBackgroundColor(Theme2.getColor("windowBackgroundWhite"));
            cell.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            return new RecyclerListView.Holder(cell);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextCell) holder.itemView).setText(entries.get(position).title);
        }
    }
}
