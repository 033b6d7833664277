/*
 * Shows the discovery tab as a vertical list of entry rows and opens the matching screen when a
 * row is tapped. loadEntries turns stored boolean preferences into an ordered list of entry ids;
 * live and game center also need a non-empty URL from UrlConfig. That one list backs ListAdapter's
 * count and binding and the click handler's position lookup, and only loadEntries changes it,
 * ending with an adapter notification. The list is rebuilt on construction, on resume, on refresh
 * and when either discovery notification arrives. A web view detail over the list, when present,
 * takes back presses first, and a StateListener hears when it closes.
 */
package org.welnovel.ui.main;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.messenger.client.R;
import org.welnovel.messenger.LocaleController;
import org.welnovel.messenger.NotificationCenter;
import org.welnovel.messenger.OpenFragmentHelperKt;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.NearbyPeopleActivity;
import org.welnovel.ui.components.LayoutHelper;
import org.welnovel.ui.components.common.RecyclerListView;
import org.welnovel.ui.miniProgram.MiniProgramUtils;
import org.welnovel.ui.moment.UrlConfig;
import org.welnovel.ui.moment.ui.MomentsFragment;
import org.welnovel.ui.ptactivities.DiscoverySettingActivity;
import org.welnovel.ui.ptactivities.MainActivity_V2;
import org.welnovel.ui.ptactivities.QrScanActivity;
import org.welnovel.ui.sticker.AllStickersFragment;
import org.welnovel.ui.fans.FansFragment;
import org.welnovel.ui.BotSquare.BotSquareFragment;
import org.welnovel.ui.knockknock.KnockKnockFragment;

/**
 * Main-tab "discovery" page: the entries the user chose to show in the discovery settings (moments,
 * live streaming, game center, people nearby, scan, the sticker store, the robot mall, knock-knock, mini programs). Each entry opens its screen, the mini program
 * entry the mini program list (OpenFragmentHelper.openMiniProgram). A detail over the list (a web page, which
 * back closes) is no entry's now; the host is told whenever one opens or closes (it locks the pager swipe then).
 */
public class DiscoveryView extends MainPage {

    /**
     * Ids stored in entries. Their numeric values do not fix the row order, which comes from the
     * order of checks in loadEntries; the game center id is 0 yet sits third.
     */
    private static final int ENTRY_GAME_CENTER = 0;
    private static final int ENTRY_NEARBY = 1;
    private static final int ENTRY_SCAN = 2;
    private static final int ENTRY_APPLET = 3;
    private static final int ENTRY_MOMENTS = 4;
    private static final int ENTRY_STICKER = 5;
    private static final int ENTRY_FANS = 6;
    private static final int ENTRY_BOT_MALL = 7;
    private static final int ENTRY_LIVE = 8;
    private static final int ENTRY_KNOCK = 9;

    private final RecyclerListView listView;
    private final ListAdapter adapter;
    /**
     * Entry ids in display order, so row n shows and opens entries.get(n). It is shared by the
     * adapter and the click listener, so any change must be followed by an adapter notification or
     * taps would open the wrong screen.
     */
    private final ArrayList<Integer> entries = new ArrayList<>();

    /**
     * A web page laid over the list while set. Back presses and closeDetail remove it, release
     * removes it without telling the listener, and refresh reloads it.
     */
    private WebView detailView;
    /**
     * Only one listener is kept, so each setStateListener call replaces the previous one. It may
     * be null, which notifyStateChanged checks.
     */
    private StateListener stateListener;

    public interface StateListener {
        void onStateChanged();
    }

    public DiscoveryView(MainActivity_V2 activity) {
        super(activity);
        // The top padding leaves room for the main action bar, and turning off clipping lets
        // children still draw inside that padded band.
        setClipToPadding(false);
        setPadding(0, activity.getMainActionBar().getBarHeight(), 0, 0);
        setBackgroundColor(Theme2.getColor("global_window_background"));

        listView = new RecyclerListView(getContext());
        listView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        adapter = new ListAdapter();
        listView.setAdapter(adapter);
        // The click position indexes entries directly, relying on the adapter showing exactly that
        // list in the same order.
        listView.setOnItemClickListener((view, position) -> openEntry(entries.get(position)));
        addView(listView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));

        // This runs last because it calls adapter.notifyDataSetChanged, so the adapter must
        // already exist; parentActivity was set by the super constructor.
        loadEntries();
    }

    public void setStateListener(StateListener listener) {
        stateListener = listener;
    }

    private void notifyStateChanged() {
        if (stateListener != null) {
            stateListener.onStateChanged();
        }
    }

    /** The entries to show, in the settings' order, as the discovery settings stored them. */
    private void loadEntries() {
        // Each preference defaults to false, so with nothing stored the list is empty. For
        // example, with only showScan and showApplet set, entries becomes [ENTRY_SCAN,
        // ENTRY_APPLET]: scan on row 0, mini program on row 1.
        SharedPreferences preferences = parentActivity.getSettings().getPreferences();
        // The list is cleared first so repeated calls from resume, refresh and notifications do
        // not add duplicate rows.
        entries.clear();
        if (preferences.getBoolean("showUserMoment", false)) {
            entries.add(ENTRY_MOMENTS);
        }
        // The live row needs both the switch and a non-empty signUrl, so it stays hidden until the
        // URL config is known, even when switched on.
        if (preferences.getBoolean("showLiveStreaming", false) && !TextUtils.isEmpty(UrlConfig.getInstance().signUrl)) {
            entries.add(ENTRY_LIVE);
        }
        if (preferences.getBoolean("showGameCenter", false) && !TextUtils.isEmpty(UrlConfig.getInstance().gameCenterUrl)) {
            entries.add(ENTRY_GAME_CENTER);
        }
        if (preferences.getBoolean("showScan", false)) {
            entries.add(ENTRY_SCAN);
        }
        if (preferences.getBoolean("showNearbyPeople", false)) {
            entries.add(ENTRY_NEARBY);
        }
        if (preferences.getBoolean("showSticker", false)) {
            entries.add(ENTRY_STICKER);
        }
        if (preferences.getBoolean("showFansX", false)) {
            entries.add(ENTRY_FANS);
        }
        if (preferences.getBoolean("showBotMall", false)) {
            entries.add(ENTRY_BOT_MALL);
        }
        if (preferences.getBoolean("showKnock", false)) {
            entries.add(ENTRY_KNOCK);
        }
        if (preferences.getBoolean("showApplet", false)) {
            entries.add(ENTRY_APPLET);
        }
        // A full reload is used because any subset of rows may have appeared or vanished.
        adapter.notifyDataSetChanged();
    }

    private void openEntry(int entry) {
        switch (entry) {
            case ENTRY_GAME_CENTER:
                // This opens the same gameCenterUrl that loadEntries required to be non-empty when
                // it added this row.
                MiniProgramUtils.handleMiniProgramUrl(parentActivity.getParentActivity(), UrlConfig.getInstance().gameCenterUrl, 0);
                break;
            case ENTRY_NEARBY:
                parentActivity.presentFragment(new NearbyPeopleActivity());
                break;
            case ENTRY_SCAN:
                parentActivity.presentFragment(new QrScanActivity());
                break;
            case ENTRY_APPLET:
                OpenFragmentHelperKt.openMiniProgram(parentActivity.getParentLayout());
                break;
            case ENTRY_MOMENTS:
                parentActivity.presentFragment(new MomentsFragment(null));
                break;
            case ENTRY_STICKER:
                parentActivity.presentFragment(new AllStickersFragment());
                break;
            case ENTRY_FANS:
                parentActivity.presentFragment(new FansFragment());
                break;
            case ENTRY_BOT_MALL:
                parentActivity.presentFragment(new BotSquareFragment());
                break;
            case ENTRY_LIVE:
                // This row was only added while signUrl was non-empty, though the URL is not
                // passed here.
                OpenFragmentHelperKt.openGameLive(parentActivity.getParentLayout(), null, null);
                break;
            case ENTRY_KNOCK:
                parentActivity.presentFragment(new KnockKnockFragment());
                break;
        }
    }

    private void closeDetail() {
        if (detailView == null) {
            return;
        }
        // The web view leaves the hierarchy before destroy is called, as WebView requires. The
        // field is then cleared so isDetailOpen turns false before the listener is told, so a
        // listener that queries the page sees the closed state.
        removeView(detailView);
        detailView.destroy();
        detailView = null;
        notifyStateChanged();
    }

    /** Whether the detail (the mini program directory) shows over the list. */
    public boolean isDetailOpen() {
        return detailView != null && detailView.getVisibility() == View.VISIBLE;
    }

    /**
     * The host's settings item on this page: an open detail reloads; otherwise the entries are
     * read again and the discovery settings open, whose switches come back here through
     * discoverySettingsChanged.
     */
    public void refresh() {
        // The entries are re-read at once from what is stored now. Later setting or config changes
        // reach the list through the two notifications handled in didReceivedNotification.
        parentActivity.getMessagesController().loadDiscoverySettings();
        loadEntries();
        if (detailView != null) {
            detailView.reload();
        } else {
            parentActivity.presentFragment(new DiscoverySettingActivity());
        }
    }

    /** The configuration changed: the rows are made again for the new size. */
    public void resetLayout() {
        // Setting the same adapter again makes the list drop its current rows and create and bind
        // them anew, picking up the new dimensions.
        listView.setAdapter(adapter);
    }

    /** Lays the list and an open detail out again (after the screen turned). */
    public void relayout() {
        listView.requestLayout();
        if (detailView != null) {
            detailView.requestLayout();
        }
        requestLayout();
    }

    /** The main screen goes away: the detail's web view is destroyed. */
    public void release() {
        if (detailView != null) {
            removeView(detailView);
            detailView.destroy();
            detailView = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // After super.onResume runs onAppActive, the entries are re-read so switches changed in
        // the settings screen show on return.
        loadEntries();
    }

    @Override
    public void registerObservers() {
        // These registrations are paired with unregisterObservers and run through
        // MainPage.onCreate and onDestroy, so they happen once per create.
        parentActivity.getNotificationCenter().addObserver(this, NotificationCenter.discoverySettingsChanged);
        parentActivity.getNotificationCenter().addObserver(this, NotificationCenter.discoveryConfigChanged);
    }

    @Override
    public void unregisterObservers() {
        parentActivity.getNotificationCenter().removeObserver(this, NotificationCenter.discoverySettingsChanged);
        parentActivity.getNotificationCenter().removeObserver(this, NotificationCenter.discoveryConfigChanged);
    }

    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        // Both ids lead to the same full reload, and the account and args are ignored.
        if (id == NotificationCenter.discoverySettingsChanged || id == NotificationCenter.discoveryConfigChanged) {
            loadEntries();
        }
    }

    /** Back goes back inside an open detail, then closes it; true when no detail was open. */
    @Override
    public boolean onBackPressed() {
        // A detail that exists but is not visible does not count, so back then goes on to the main
        // screen. While it is visible, back moves through its page history first and closes it
        // only when there is none left.
        if (isDetailOpen()) {
            if (detailView.canGoBack()) {
                detailView.goBack();
            } else {
                closeDetail();
            }
            return false;
        }
        return true;
    }

    private class ListAdapter extends RecyclerListView.SelectionAdapter {

        @Override
        public boolean isEnabled(RecyclerView.ViewHolder holder) {
            // Every row is clickable, because each row is an entry that opens a screen.
            return true;
        }

        @Override
        public int getItemCount() {
            return entries.size();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            FrameLayout layout = new FrameLayout(getContext());
            // Each row is a FrameLayout wrapping the inflated item layout, with RecyclerView
            // layout params of full width and content height. There is a single view type.
            View.inflate(getContext(), R.layout.item_discovery, layout);
            layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            layout.setBackgroundColor(Theme2.getColor("global_item_background"));
            return new RecyclerListView.Holder(layout);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ImageView iconImg = holder.itemView.findViewById(R.id.iconImg);
            TextView textName = holder.itemView.findViewById(R.id.textName);
            View checkBox = holder.itemView.findViewById(R.id.checkBox);
            View arrow = holder.itemView.findViewById(R.id.arrowImg);
            View divider = holder.itemView.findViewById(R.id.dividerView);
            // Every attribute is set on each bind so that recycled rows keep nothing from their
            // previous entry. The check box stays hidden and the arrow shown, since these rows
            // only navigate.
            checkBox.setVisibility(View.GONE);
            arrow.setVisibility(View.VISIBLE);
            divider.setBackgroundColor(Theme2.getColor("divider_global"));
            textName.setTextColor(Theme2.getColor("windowBackgroundWhiteBlackText"));
            // Every id that loadEntries can add has a case here, so each row receives an icon and
            // a label.
            switch (entries.get(position)) {
                case ENTRY_GAME_CENTER:
                    iconImg.setImageResource(R.drawable.icon_discover_gamecenter);
                    textName.setText(LocaleController.getString("GameCenter", R.string.GameCenter));
                    break;
                case ENTRY_NEARBY:
                    iconImg.setImageResource(R.drawable.icon_discover_peoplenearby);
                    textName.setText(LocaleController.getString("NearbyPeoples", R.string.NearbyPeoples));
                    break;
                case ENTRY_SCAN:
                    iconImg.setImageResource(R.drawable.icon_discover_scan);
                    textName.setText(LocaleController.getString("Scan", R.string.Scan));
                    break;
                case ENTRY_APPLET:
                    iconImg.setImageResource(R.drawable.icon_discover_applet);
                    textName.setText(LocaleController.getString("MiniProgram", R.string.MiniProgram));
                    break;
                case ENTRY_MOMENTS:
                    iconImg.setImageResource(R.drawable.icon_discover_moment);
                    textName.setText(LocaleController.getString("Moments", R.string.Moments));
                    break;
                case ENTRY_STICKER:
                    iconImg.setImageResource(R.drawable.icon_discover_stickers);
                    textName.setText(LocaleController.getString("StickerStore", R.string.StickerStore));
                    break;
                case ENTRY_FANS:
                    iconImg.setImageResource(R.drawable.icon_discover_fans);
                    textName.setText(LocaleController.getString("FansX", R.string.FansX));
                    break;
                case ENTRY_BOT_MALL:
                    iconImg.setImageResource(R.drawable.icon_discover_robot);
                    textName.setText(LocaleController.getString("RobotMall", R.string.RobotMall));
                    break;
                case ENTRY_LIVE:
                    iconImg.setImageResource(R.drawable.icon_discover_gamevlog);
                    textName.setText(LocaleController.getString("GirlLive", R.string.GirlLive));
                    break;
                case ENTRY_KNOCK:
                    iconImg.setImageResource(R.drawable.icon_knocktalk_door);
                    textName.setText(LocaleController.getString("KnockKnock", R.string.KnockKnock));
                    break;
            }
        }
    }
}
