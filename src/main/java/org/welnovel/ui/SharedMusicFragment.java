/*
 * Shows a two-tab music picker: tab 0 lists music messages paged in through mediaLoader, and tab 1
 * lists local audio files delivered after MediaController.loadLocalMusic. onFragmentCreate
 * registers notification observers and requests the first page, and createView builds the tab
 * strip, list, empty view with its scan control, and player bar, then selects the current tab.
 * didReceivedNotification updates the lists and refreshes the adapter only when the affected tab
 * is on screen. Items toggled in the list collect in selectedItems, which is also passed to the
 * adapter, and the player bar's done button hands them to the SelectionDelegate.
 */
package org.welnovel.ui;

import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.shadow.core.runtime.UriConverter;

import hppz.izmzo.tezssysh.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.welnovel.messenger.FileLoader;
import org.welnovel.messenger.MediaController;
import org.welnovel.messenger.MediaLoadState;
import org.welnovel.messenger.MessageObject;
import org.welnovel.messenger.NotificationCenter;
import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.LocaleController;
import org.welnovel.messenger.query.MediaDataController2;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.ui.ActionBar.ActionBar;
import org.welnovel.ui.ActionBar.BaseFragment;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.Adapters.MediaFilesAdapter;
import org.welnovel.ui.Cells.SharedDocumentCell;
import org.welnovel.ui.components.FragmentContextView;
import org.welnovel.ui.components.AudioPlayerBar;
import org.welnovel.ui.components.LayoutHelper;
import org.welnovel.ui.myviews.EmptyView;
import org.welnovel.ui.myviews.TabStrip;

public class SharedMusicFragment extends BaseFragment implements NotificationCenter.NotificationCenterDelegate {
    private EmptyView emptyView;
    private MediaFilesAdapter adapter;
    private long dialogId;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private TabStrip tabsView;
    private boolean initialized;
    private long migratedDialogId;
    private TLRPC.ChatFull chatInfo;
    private AudioPlayerBar playerBar;
    /**
     * Paging state for the messages tab, built with the client user's id. Index 0 of maxId and
     * endReached is the main history and index 1 the migrated chat's history, as the scroll
     * listener uses them.
     */
    private MediaLoadState mediaLoader = new MediaLoadState(getUserConfig().getClientUserId());
    /**
     * Holds the MessageObject or AudioEntry items toggled in either tab; it is passed to the
     * adapter in createView.
     */
    private List<Object> selectedItems = new ArrayList<>();
    /**
     * 0 is the message music tab and 1 the local files tab; createView reselects this tab each
     * time it builds the view.
     */
    private int currentTab = 0;
    private LinearLayout scanLayout;
    /**
     * Non-null while a scan animation runs; ScanAnimatorListener sets it back to null when the
     * animation ends.
     */
    ValueAnimator scanAnimator;
    /**
     * Set in startMediaScan and unregistered only in onFragmentDestroy.
     */
    BroadcastReceiver scanReceiver = null;
    private SelectionDelegate selectionDelegate;
    /**
     * Local audio files from the last localMusicDidLoad notification; each notification replaces
     * the contents rather than appending to them.
     */
    public ArrayList<MediaController.AudioEntry> documents = new ArrayList<>();

    /**
     * Receives the selected items when the done button is pressed; returning true closes the
     * fragment.
     */
    public interface SelectionDelegate {
        boolean onSelectionConfirmed(List items);
    }

    /**
     * Runs on every layout change of the list, showing the empty view when no adapter is set or it
     * has zero items, so switching to an empty tab reveals the placeholder after the next layout.
     */
    private void updateEmptyState(View v, int left, int top, int right, int bottom, int l, int t, int r, int b) {
        if (recyclerView.getAdapter() != null && recyclerView.getAdapter().getItemCount() != 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The animator yields Integer values from 0 to 100; for example 40 shows the localized
     * Scanning string formatted with 40, followed by a percent sign.
     */
    private static void updateScanProgress(TextView text, ValueAnimator animation) {
        text.setText(LocaleController.formatString("Scanning", R.string.Scanning, (Integer) animation.getAnimatedValue()) + "%");
    }

    /**
     * Taps are ignored while a scan animation runs. A receiver is registered for media scanner
     * start and finish broadcasts with file URIs, a scan of the external storage root is
     * requested, and a fixed two-second 0-to-100 animation plays; the shown percentage follows the
     * animation's timer.
     */
    private void startMediaScan(TextView text, ImageView image, View view) {
        if (scanAnimator != null)
            return;
        final IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_SCANNER_STARTED);
        filter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
        filter.addDataScheme("file");
        scanReceiver = new ScanReceiver(this);
        // The overload taking a receiver flag exists from API 33; older versions use the
        // two-argument call.
        if (Build.VERSION.SDK_INT >= 33)
            getParentActivity().registerReceiver(scanReceiver, filter, Context.RECEIVER_EXPORTED);
        else
            getParentActivity().registerReceiver(scanReceiver, filter);
        // Requests a scan of the external storage root, passed as a file URI.
        getParentActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, UriConverter.parse("file://" + Environment.getExternalStorageDirectory())));
        scanAnimator = ValueAnimator.ofInt(0, 100).setDuration(2000);
        scanAnimator.addUpdateListener(animation ->
                updateScanProgress(text, animation)
        );
        // The listener hides the icon when the animation starts and restores the icon and label
        // when it ends.
        scanAnimator.addListener(new ScanAnimatorListener(this, image, text));
        scanAnimator.start();
    }

    /**
     * Before createView sets initialized, selecting the current tab again does nothing; after
     * that, every call reloads the list, which the selectTab call at the end of createView relies
     * on. Any id other than 0 or 1 only updates currentTab.
     */
    private void switchTab(int id) {
        if (currentTab == id && !initialized)
            return;
        currentTab = id;
        if (id == 0) {
            scanLayout.setVisibility(View.INVISIBLE);
            adapter.setItems(mediaLoader.messages);
        } else if (id == 1) {
            scanLayout.setVisibility(View.VISIBLE);
            emptyView.requestLayout();
            adapter.setItems(documents);
        }
    }

    /**
     * The fragment closes only if a delegate is set and accepts the selection; otherwise the
     * picker stays open with the selection unchanged.
     */
    private void finishWithSelection(View v) {
        if (selectionDelegate != null && selectionDelegate.onSelectionConfirmed(selectedItems))
            finishFragment();
    }

    @Override
    public boolean onFragmentCreate() {
        getNotificationCenter().addObserver(this, NotificationCenter.localMusicDidLoad);
        getNotificationCenter().addObserver(this, NotificationCenter.mediaDidLoad);
        getNotificationCenter().addObserver(this, NotificationCenter.messagesDeleted);
        getNotificationCenter().addObserver(this, NotificationCenter.didReceiveNewMessages);
        getNotificationCenter().addObserver(this, NotificationCenter.messageIdReplaced);

        // Starting cursor for the main history: MIN_VALUE when the low 32 bits of dialogId are
        // zero, else MAX_VALUE. dialogId is set only by setDialogId, so that must be called before
        // the fragment is created.
        mediaLoader.maxId[0] = (int) dialogId == 0 ? Integer.MIN_VALUE : Integer.MAX_VALUE;
        // The migrated history gets a starting cursor, the migrated chat's max id, only when
        // setChatInfo has already recorded a migrated chat.
        if (migratedDialogId != 0 && chatInfo != null) {
            mediaLoader.maxId[1] = chatInfo.migrated_from_max_id;
            mediaLoader.endReached[1] = false;
        }
        // Local files arrive later through localMusicDidLoad. loading is set before the request so
        // that the scroll listener does not send a second first-page request meanwhile.
        MediaController.loadLocalMusic();
        mediaLoader.loading = true;
        // The first page is always requested for the client user's own id, not for dialogId. The
        // mediaDidLoad handler accepts results only for that id, so paging requests made with
        // migratedDialogId never reach the list.
        getMessagesController().loadMedia(getUserConfig().getClientUserId(), 50, 0, MediaDataController2.MEDIA_MUSIC, true, classGuid);
        return true;
    }

    @Override
    public void onFragmentDestroy() {
        // Removes the same five observers that onFragmentCreate added.
        getNotificationCenter().removeObserver(this, NotificationCenter.localMusicDidLoad);
        getNotificationCenter().removeObserver(this, NotificationCenter.mediaDidLoad);
        getNotificationCenter().removeObserver(this, NotificationCenter.didReceiveNewMessages);
        getNotificationCenter().removeObserver(this, NotificationCenter.messagesDeleted);
        getNotificationCenter().removeObserver(this, NotificationCenter.messageIdReplaced);
        // The receiver is unregistered only if a scan was started and the activity is still
        // attached.
        if (scanReceiver != null && getParentActivity() != null)
            getParentActivity().unregisterReceiver(scanReceiver);
        super.onFragmentDestroy();
    }

    @Override
    public View createView(Context context) {
        actionBar.setBackButtonImage(R.drawable.ic_ab_back);
        actionBar.setTitle(LocaleController.getString("Music", R.string.Music));
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuListener() {
            @Override
            public void onItemClick(int id) {
                // Only id -1 is handled, and it closes the fragment.
                if (id == -1) {
                    finishFragment();
                }
            }
        });
        fragmentView = new FrameLayout(context);
        FrameLayout frameLayout = (FrameLayout) fragmentView;
        // The tab strip, list and player bar are added to this container; the empty view and the
        // context bar are added to the outer frame.
        ViewGroup viewPage = androidx.appcompat.widget.e1_2.a(context, 1);
        frameLayout.addView(viewPage, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));
        tabsView = new TabStrip(context, true);
        viewPage.addView(tabsView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 44));
        tabsView.setTextSize(12f);
        tabsView.setIndicatorHeight(AndroidUtilities.dp(0.25f));
        tabsView.setBackgroundColor(Color.TRANSPARENT);
        tabsView.setTextColors(Theme2.getColor("key_share_media_tab_color_1"), Theme2.getColor("key_share_media_tab_color_2"));
        tabsView.setTabColors(Theme2.getColor("key_share_media_tab_color_2"), Theme2.getColor("key_share_media_tab_color_1"));
        tabsView.setIndicatorColor(Theme2.getColor("key_global_light_color"));
        tabsView.setPadding(AndroidUtilities.dp(19f), AndroidUtilities.dp(5f), AndroidUtilities.dp(19f), AndroidUtilities.dp(5f));
        tabsView.addTab(LocaleController.getString("PotatoMusic", R.string.PotatoMusic));
        tabsView.addTab(LocaleController.getString("LocalMusic", R.string.LocalMusic));
        recyclerView = new RecyclerView(context);
        // Emptiness is checked again after each layout, since the setItems calls elsewhere do not
        // update the empty view themselves.
        recyclerView.addOnLayoutChangeListener((v, left, top, right, bottom, l, t, r, b) ->
                updateEmptyState(v, left, top, right, bottom, l, t, r, b)
        );
        recyclerView.setLayoutManager(layoutManager = new LinearLayoutManager(context));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Trace with 50 items: first visible 40 and last 47 gives 8 visible, and 40 + 8 =
                // 48 is not above 48; at first 41 and last 48, 41 + 8 = 49 is above 48, so a page
                // loads.
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                int visibleItemCount = firstVisibleItem == RecyclerView.NO_POSITION ? 0 : Math.abs(layoutManager.findLastVisibleItemPosition() - firstVisibleItem) + 1;
                int totalItemCount = recyclerView.getAdapter() != null ? recyclerView.getAdapter().getItemCount() : 0;
                // near the end of the list: load the next page, then the migrated chat's history
                if (visibleItemCount != 0 && firstVisibleItem + visibleItemCount > totalItemCount - 2 && !mediaLoader.loading) {
                    // Main history pages come first; the migrated history is requested only after
                    // a mediaDidLoad result has set endReached[0].
                    if (!mediaLoader.endReached[0]) {
                        mediaLoader.loading = true;
                        getMessagesController().loadMedia(getUserConfig().getClientUserId(), 50, mediaLoader.maxId[0], MediaDataController2.MEDIA_MUSIC, true, classGuid);
                    } else if (migratedDialogId != 0) {
                        if (!mediaLoader.endReached[1]) {
                            mediaLoader.loading = true;
                            getMessagesController().loadMedia(migratedDialogId, 50, mediaLoader.maxId[1], MediaDataController2.MEDIA_MUSIC, true, classGuid);
                        }
                    }
                }
            }
        });
        viewPage.addView(recyclerView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 0, 1.0f));
        emptyView = new EmptyView(context);
        emptyView.setText(LocaleController.getString("NoMusicYet2", R.string.NoMusicYet2));
        // A height of -1 fills the frame, and the 44dp top margin keeps the view below the 44dp
        // tab strip.
        frameLayout.addView(emptyView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, -1.0f, Gravity.TOP, 0.0f, 44.0f, 0.0f, 0.0f));

        scanLayout = new LinearLayout(context);
        // Stays hidden until tab 1 is selected.
        scanLayout.setVisibility(View.INVISIBLE);
        scanLayout.setOrientation(LinearLayout.HORIZONTAL);
        ImageView icon = new ImageView(context);
        icon.setImageResource(R.drawable.icon_music_scan);
        icon.setColorFilter(Theme2.getColor("key_global_light_color"));
        scanLayout.addView(icon, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
        TextView text = new TextView(context);
        text.setMaxLines(1);
        text.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        text.setEllipsize(TextUtils.TruncateAt.END);
        text.setText(LocaleController.getString("ScanMusic", R.string.ScanMusic));
        text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f);
        text.setTextColor(Theme2.getColor("key_global_light_color"));
        scanLayout.addView(text, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER_VERTICAL, 5, 0, 0, 0));
        // Because the scan control sits inside the empty view, it can be seen only while the local
        // tab shows no files.
        emptyView.addCustomView(scanLayout, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 16.0f, 12.0f, 16.0f, 0.0f));
        // The text and icon go to the scan animator's listener, which restores them when the
        // animation ends.
        scanLayout.setOnClickListener((v) ->
                startMediaScan(text, icon, v)
        );

        playerBar = new AudioPlayerBar(context);
        viewPage.addView(playerBar, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, Gravity.BOTTOM));

        if (!AndroidUtilities.isTablet()) {
            // Added only on non-tablets; with a height of 39 and a top margin of -36, only 3dp of
            // it lies inside the frame.
            frameLayout.addView(new FragmentContextView(context, this, false), LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, 39.0f, Gravity.TOP | Gravity.START, 0.0f, -36.0f, 0.0f, 0.0f));
        }

        adapter = new MediaFilesAdapter() {
            @Override
            public void onSelectionToggle(SharedDocumentCell cell, Object mItem) {
                boolean selected = selectedItems.contains(mItem);
                cell.setChecked(!selected, true);
                if (selected)
                    selectedItems.remove(mItem);
                else
                    selectedItems.add(mItem);
                playerBar.updateSelectedCount(selectedItems.size());
            }

            @Override
            public void onItemClick(SharedDocumentCell cell, Object mItem, int index) {
                if (cell == null)
                    return;
                if (mItem instanceof MessageObject) {
                    MessageObject message = (MessageObject) mItem;
                    if (cell.isLoaded()) {
                        if (message.isMusic()) {
                            // The whole loaded message list is passed as the playlist, with this
                            // message as the current one.
                            MediaController.getInstance().setPlaylist(mediaLoader.messages, message);
                        } else {
                            File file = FileLoader.getPathToMessage(message.messageOwner);
                            MediaController.openFile(SharedMusicFragment.this, message.getMimeType(), file, file.getName());
                        }
                    } else if (cell.isDownloading()) {
                        getFileLoader().cancelLoadFile(cell.getMessageObject().getDocument());
                        cell.updateDownloadState();
                    } else {
                        getFileLoader().loadFile(cell.getMessageObject().getDocument(), true, 0);
                        cell.showLoadingSize();
                        cell.updateDownloadState();
                    }
                } else if (mItem instanceof MediaController.AudioEntry) {
                    MediaController.AudioEntry entry = (MediaController.AudioEntry) mItem;
                    File file = new File(entry.path);
                    MediaController.openFile(SharedMusicFragment.this, entry.messageObject.messageOwner.media.document.mime_type, file, file.getName());
                }
            }
        };
        adapter.setType(1);
        adapter.setSelectable(true);
        adapter.setSelectedItems(selectedItems);
        recyclerView.setAdapter(adapter);
        tabsView.setOnTabSelectedListener((id) ->
                switchTab(id)
        );
        playerBar.setOnDoneClickListener((v) ->
                finishWithSelection(v)
        );

        // This is set before selectTab so that switchTab passes its early return and fills the
        // adapter for the restored tab.
        initialized = true;
        tabsView.selectTab(currentTab);
        return fragmentView;
    }

    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        // Each branch handles one notification id. List changes reach the adapter only if their
        // tab is current; the other tab's list is loaded by switchTab when that tab is selected.
        if (id == NotificationCenter.localMusicDidLoad) {
            documents.clear();
            documents.addAll((ArrayList<MediaController.AudioEntry>) args[0]);
            if (tabsView.getCurrentTab() == 1 && adapter != null)
                adapter.setItems(documents);
        } else if (id == NotificationCenter.mediaDidLoad) {
            // Results are accepted only for this fragment's classGuid, the music media type and
            // the client user's id. args[1] is the total count, args[2] holds the messages and
            // args[5] tells whether the end was reached.
            long did = (Long) args[0];
            int type = (Integer) args[3];
            Integer id1 = (Integer) args[4];
            if (type == classGuid && id1 == MediaDataController2.MEDIA_MUSIC && did == getUserConfig().getClientUserId()) {
                mediaLoader.loading = false;
                mediaLoader.totalCount = (Integer) args[1];
                ArrayList<MessageObject> arr = (ArrayList<MessageObject>) args[2];
                for (int a = 0; a < arr.size(); a++) {
                    MessageObject messageObject = arr.get(a);
                    mediaLoader.addMessage(messageObject, false, false);
                }
                // Only endReached[0] is updated here, so the scroll listener moves on to the
                // migrated history once this becomes true.
                mediaLoader.endReached[0] = (Boolean) args[5];
                if (tabsView.getCurrentTab() == 0 && adapter != null)
                    adapter.setItems(mediaLoader.messages);
            }
        } else if (id == NotificationCenter.messagesDeleted) {
            // Any nonzero args[1] makes the whole notification be ignored.
            int isLocked = (Integer) args[1];
            if (isLocked != 0)
                return;
            ArrayList<Integer> arr = (ArrayList<Integer>) args[0];
            boolean changed = false;
            for (int a = 0; a < arr.size(); a++) {
                Integer mid = arr.get(a);
                // The changed flag records whether any id was removed, so the list refreshes at
                // most once, after the loop.
                if (mediaLoader.deleteMessage(mid, 0))
                    changed = true;
            }
            if (changed) {
                if (tabsView.getCurrentTab() == 0)
                    adapter.setItems(mediaLoader.messages);
            }
        } else if (id == NotificationCenter.didReceiveNewMessages) {
            long uid = (Long) args[0];
            // Only new messages for the client user's id are considered, matching the id the first
            // page was requested for.
            if (uid == getUserConfig().getClientUserId()) {
                ArrayList<MessageObject> arr = (ArrayList<MessageObject>) args[1];
                boolean changed = false;
                for (int a = 0; a < arr.size(); a++) {
                    MessageObject obj = arr.get(a);
                    // Messages without media, or with secret media, are skipped.
                    if (obj.messageOwner.media == null || obj.isSecretMedia())
                        continue;
                    // A message of an unknown media type is skipped.
                    if (MediaDataController2.getMediaType(obj.messageOwner) == -1)
                        continue;
                    // The changed flag is set only when addMessage reports an addition, so
                    // repeated messages trigger no refresh.
                    if (mediaLoader.addMessage(obj, true, false))
                        changed = true;
                }
                if (changed) {
                    if (tabsView.getCurrentTab() == 0)
                        adapter.setItems(mediaLoader.messages);
                }
            }
        } else if (id == NotificationCenter.messageIdReplaced) {
            Integer mid = (Integer) args[0];
            Integer rid = (Integer) args[1];
            // Swaps message id args[0] for args[1] inside mediaLoader; no adapter refresh follows.
            mediaLoader.replaceMessageId(mid, rid);
        }
    }

    /**
     * A migrated chat id is stored negated as a dialog id, so 123 becomes -123. A null chatInfo or
     * a zero migrated id leaves migratedDialogId unchanged. Must be called before onFragmentCreate
     * for the migrated cursor to be set.
     */
    public void setChatInfo(TLRPC.ChatFull chatInfoToUse) {
        chatInfo = chatInfoToUse;
        if (chatInfo != null) {
            if (chatInfo.migrated_from_chat_id != 0)
                migratedDialogId = -chatInfo.migrated_from_chat_id;
        }
    }

    /**
     * With no delegate set, the done button does nothing.
     */
    public void setSelectionDelegate(SelectionDelegate delegate) {
        selectionDelegate = delegate;
    }

    /**
     * Read only in onFragmentCreate, so it must be set before the fragment is created.
     */
    public void setDialogId(long id) {
        dialogId = id;
    }
}
