/*
 * Shows a chat's shared media in six tabbed pages (video, photo, file, music, audio, link) and
 * lets the user pick messages to open, share, delete or forward. When started with fromMenu, it
 * instead returns the picked messages to a SelectionDelegate. The fragment's own list pages
 * through loadMedia, and results come back as mediaDidLoad notifications that fill one
 * MediaLoadState per media type; the sectioned adapters flatten those states into header, item and
 * loading rows. Selections live in two maps keyed by message id, side 0 for this dialog and side 1
 * for the chat it was migrated from. setChatInfo must precede onFragmentCreate, and createView
 * must run before anything touches the bars or pages.
 */
package org.welnovel.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.tencent.shadow.core.runtime.ShadowActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.ChatActivityFactory;
import org.welnovel.messenger.ChatObject;
import org.welnovel.messenger.FileLoader;
import org.welnovel.messenger.FileLog;
import org.welnovel.messenger.FileOpener;
import org.welnovel.messenger.LocaleController;
import org.welnovel.messenger.MediaController;
import org.welnovel.messenger.MediaLoadState;
import org.welnovel.messenger.MessageObject;
import org.welnovel.messenger.MessagesController2;
import org.welnovel.messenger.NotificationCenter;
import org.welnovel.messenger.UserObject;
import org.welnovel.messenger.Utilities;
import org.welnovel.messenger.VideoEditedInfo;
import org.welnovel.messenger.app.R;
import org.welnovel.messenger.browser.BrowserUtils;
import org.welnovel.messenger.query.MediaDataController2;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.ui.ActionBar.ActionBar;
import org.welnovel.ui.ActionBar.ActionBarMenuItem;
import org.welnovel.ui.ActionBar.AlertDialog2;
import org.welnovel.ui.ActionBar.BackDrawable;
import org.welnovel.ui.ActionBar.BaseFragment;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.ActionBar.ThemeDescription;
import org.welnovel.ui.Cells.BaseLinkCell;
import org.welnovel.ui.Cells.CheckBoxCell;
import org.welnovel.ui.Cells.DocumentCell;
import org.welnovel.ui.Cells.GraySectionCell;
import org.welnovel.ui.Cells.SharedDocumentCell;
import org.welnovel.ui.Cells.SharedLinkCell;
import org.welnovel.ui.Cells.SharedLoadingCell;
import org.welnovel.ui.Cells.SharedPhotoCell;
import org.welnovel.ui.Cells.TextInfoCell;
import org.welnovel.ui.components.BackupImageView;
import org.welnovel.ui.components.EmbedLauncher;
import org.welnovel.ui.components.FragmentContextView;
import org.welnovel.ui.components.LayoutHelper;
import org.welnovel.ui.components.SearchView;
import org.welnovel.ui.myviews.EmptyView;
import org.welnovel.ui.myviews.LoadingView;
import org.welnovel.ui.myviews.SectionedAdapterApi;

/**
 * Fragment that owns the tab pages, the selection maps, the bottom selection bar and the per-type
 * load state. It listens to NotificationCenter for loaded, new, deleted and downloaded media and
 * routes each event into that shared state.
 */
@SuppressWarnings("unchecked")
public class MediaActivity extends BaseFragment implements NotificationCenter.NotificationCenterDelegate{

    /**
     * Menu id of the text item created in createView; the action bar click listener handles the
     * same value 1 to toggle selection.
     */
    private static final int SELECT_ITEM = 1;
    /**
     * Search adapters for documents, music and links, built in createView with the mode codes 1, 4
     * and 3. switchToCurrentSelectedMode puts one of them on the list while a search is active.
     */
    private SearchAdapter documentsSearchAdapter;
    private SearchAdapter musicSearchAdapter;
    private SearchAdapter linksSearchAdapter;
    private SearchView searchView;

    /**
     * Dialog whose media is listed. A zero low 32 bits marks an encrypted dialog, which changes
     * the starting maxId and blocks server search.
     */
    private long dialogId;
    /**
     * Negative dialog id of the chat this one was migrated from, or 0 for none. When non-zero,
     * paging continues into that chat once the current dialog reports its end.
     */
    private long mergeDialogId;
    private boolean isPrivateChat;
    protected TLRPC.ChatFull info = null;
    /**
     * Index into mediaData for the fragment's own list. didReceivedNotification only fills
     * mediaData for MEDIA_AUDIO results, so this starting value decides which state gets its
     * loading flag in onFragmentCreate.
     */
    private int selectedMode = MediaDataController2.MEDIA_AUDIO;

    private FragmentContextView fragmentContextView;

    /**
     * searchWas and searching must both be true before the search adapters, keyboard hiding or
     * suppressed paging take effect.
     */
    private boolean searchWas;
    private boolean searching;
    private RecyclerView listView;
    private EmptyView emptyView;
    private TextView selectButton;
    private LoadingView loadingView;
    private SelectionBarView selectionBar;
    /**
     * True while the list is moving, or when data has just changed. The next transition to idle
     * then asks a sectioned adapter to refresh its header.
     */
    private boolean scrolling;
    /**
     * Number of selected messages for which canDeleteMessage(null) is false. The share button on
     * bar type 0 is shown only while this is 0 and the chat is manageable.
     */
    private int cantDeleteMessagesCount;

    /**
     * Set by updateOrientation from the display size. updateTabMode reads it to choose fixed tabs
     * in landscape and scrollable tabs in portrait.
     */
    private boolean isLandscape;
    private Context parentContext;
    private ActionBarMenuItem menuItem;
    /**
     * Pool of ready photo cells. PhotoVideoAdapter takes from the front before it creates a new
     * one.
     */
    private ArrayList<SharedPhotoCell> cellCache = new ArrayList<>(6);

    public MediaActivity(Bundle args) {
        super(args);
    }

    /**
     * Callbacks handed to PhotoViewer so the viewer can find the tapped thumbnail on screen and
     * read or change this fragment's selection while it is open.
     */
    private PhotoViewer.PhotoPlaceholderInfo provider = new PhotoViewer.PhotoViewerProvider() {
        @Override
        public PhotoViewer.PlaceInfo getPlaceForPhoto(MessageObject messageObject, TLRPC.FileLocation fileLocation, int index) {
            // Outside photo and video mode no on-screen thumbnail is reported, so the viewer opens
            // without a matching start position.
            if (messageObject == null || listView == null || (!(selectedMode == MediaDataController2.MEDIA_PHOTO || selectedMode == MediaDataController2.MEDIA_VIDEO))) {
                return null;
            }
            int count = listView.getChildCount();
            for (int a = 0; a < count; a++) {
                View view = listView.getChildAt(a);
                if (view instanceof SharedPhotoCell) {
                    SharedPhotoCell cell = (SharedPhotoCell) view;
                    // Scans at most six slots per cell and stops at the first empty slot, because
                    // cells fill their slots from the left.
                    int count2 = 6;
                    for (int i = 0; i < count2; i++) {
                        MessageObject message = cell.getMessageObject(i);
                        if (message == null) break;
                        BackupImageView imageView = cell.getImageView(i);
                        if (message.getId() == messageObject.getId()) {
                            // Window coordinates of the thumbnail become the viewer's start point;
                            // its bitmap is used as the placeholder thumb.
                            int coords[] = new int[2];
                            imageView.getLocationInWindow(coords);
                            PhotoViewer.PlaceInfo object = new PhotoViewer.PlaceInfo();
                            object.viewX = coords[0];
                            object.viewY = coords[1];
                            object.parentView = listView;
                            object.imageReceiver = imageView.getImageReceiver();
                            object.thumb = object.imageReceiver.getBitmap();
                            // Writes the list's own window position into the reused array; viewX
                            // and viewY were already copied, so they keep the thumbnail position.
                            object.parentView.getLocationInWindow(coords);
                            object.radius = AndroidUtilities.dp(40);
                            return object;
                        }
                    }
                }
            }
            return null;
        }

        // Total selected across both sides, so the viewer's counter matches the list.
        @Override
        public int getSelectedCount() {
            return MediaActivity.this.getSelectedCount();
        }

        // Pressing send in the viewer ends picking the same way as the bar's send button.
        @Override
        public void sendButtonPressed(int index, VideoEditedInfo videoEditedInfo) {
            finishWithResult();
        }

        // Toggles the message at the viewer index. Returns -1 when the index lies outside the
        // current mode's list, otherwise the new total selected count.
        @Override
        public int setPhotoChecked(int index, VideoEditedInfo videoEditedInfo) {
            MessageObject message = getMessageAt(index);
            if (message == null) {
                return -1;
            }
            // Side 0 for messages of this dialog, side 1 for the migrated chat.
            int side=(message.getDialogId()==dialogId?0:1);
            if (selectedFiles[side].containsKey(message.getId())) {
                selectedFiles[side].remove(message.getId());
            } else {
                // Outside fromMenu, adding stops at 100 in total: with 60 on side 0 and 40 on side
                // 1, the 101st tap is ignored. In fromMenu there is no cap.
                if (!fromMenu) {
                    int count = selectedFiles[0].size();
                    int count2 = selectedFiles[1].size();
                    if (count + count2 < 100) {
                        selectedFiles[side].put(message.getId(), message);
                    }
                }else{
                    selectedFiles[side].put(message.getId(), message);
                }
            }
            // Redraws every visible row so check marks in the list follow the change made in the
            // viewer.
            if (listView.getAdapter() != null) {
                listView.getAdapter().notifyDataSetChanged();
            }
            // updateSelectionMode toggles selectionMode when not fromMenu; in fromMenu only the
            // button text and the counter change.
            updateSelectionMode();
            if(fromMenu){
               updateSelectionCounter();
            }
            return MediaActivity.this.getSelectedCount();
        }

        // A file may be opened from the viewer only when preview is allowed, there is no media
        // restriction, and FileLoader resolves a path. The path's existence is not checked here.
        @Override
        public boolean canOpenFile(MessageObject messageObject, TLRPC.FileLocation fileLocation, int index) {
            if (messageObject == null) {
                return false;
            }
            File f=FileLoader.getPathToMessage(messageObject.messageOwner, true);
            return MessageObject.canPreview(messageObject)&&MessageObject.getMediaRestriction(messageObject.messageOwner) == null && f != null;
        }

        // Reports whether the message at the viewer index is in the selection map for its side.
        @Override
        public boolean isPhotoChecked(int index) {
            MessageObject message = getMessageAt(index);
            if (message == null || message.messageOwner == null) {
                return false;
            }
            // 0 is the current dialog, 1 the chat it was migrated from
            int side=(message.getDialogId()==dialogId?0:1);
            return selectedFiles[side].containsKey(message.messageOwner.id);
        }

        // Bounds check against the current mode's message list, so a stale viewer index yields
        // null instead of an exception.
        private MessageObject getMessageAt(int index) {
            if (index < 0 || index >= mediaData[selectedMode].messages.size()) {
                return null;
            }
            return mediaData[selectedMode].messages.get(index);
        }
    };
    /**
     * No resolvable chat counts as deletable. Otherwise the user must be the creator or hold admin
     * rights with delete_messages.
     */
    public boolean canDeleteMessages() {
        TLRPC.Chat chat = getCurrentChat();
        if (chat == null) {
            return true;
        }
        return chat.creator || chat.admin_rights != null && chat.admin_rights.delete_messages;
    }


    /**
     * Whether taps toggle check marks. In fromMenu it starts true in createView; otherwise the
     * select button, long press and back press flip it.
     */
    private boolean selectionMode = false;
    /**
     * Empties both selection maps. The bar and button are reset only when selection mode was on,
     * and in fromMenu the button text becomes empty instead of "Select".
     */
    public void resetSelectionState() {
            for (int i = 0; i < selectedFiles.length; i++) {
                selectedFiles[i].clear();
            }
            if (selectionMode) {
                selectButton.setText(fromMenu?"":LocaleController.getString("Select", R.string.Select));
                selectionBar.hide(true);
                selectionMode = false;
            }
    }

    /**
     * Cached total written by updateSelectionCounter, which only recomputes it in fromMenu; in
     * other modes it stays at its last value.
     */
    public int getSelectedCountValue() {
       return selectedCount;
    }

    /**
     * Unlike resetSelectionState, this always resets the button and bar and leaves the selection
     * maps untouched.
     */
    public void resetSelectionTitle() {
        selectButton.setText(LocaleController.getString("Select", R.string.Select));
        selectionBar.hide(true);
        selectionMode = false;
    }

    /**
     * Receiver for picked messages. The default body does nothing, so callers override
     * onFilesSelected and pass the instance to setDelegate before finishWithResult runs.
     */
    public static class SelectionDelegate {
        void onFilesSelected(ArrayList<MessageObject> files) {

        }
    }
    /**
     * Styles the TabLayout, builds the six SharedMediaLayout pages, binds them to the ViewPager
     * and wires the tab listeners. Needs viewPager and tabLayout, which createView finds just
     * before calling this.
     */
    public void setupTabIndicator(Context context){
                GradientDrawable gd = new GradientDrawable();
                // Radii pairs run top-left, top-right, bottom-right, bottom-left, so only the top
                // two corners of the indicator are rounded by 3dp.
                gd.setCornerRadii( new float[] {AndroidUtilities.dp(3), AndroidUtilities.dp(3),
                        AndroidUtilities.dp(3), AndroidUtilities.dp(3),0.0f, 0.0f,0.0f,0.0f});
        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(context,R.color.color007ee5));
        tabLayout.setSelectedTabIndicator(gd);
                tabLayout.setSelectedTabIndicatorHeight(AndroidUtilities.dp(3));
                tabLayout.setBackgroundColor(Theme2.getColor("discoveryItemBackground"));
                tabLayout.setTabTextColors(Theme2.getColor("key_group_tab_textNormal"), Theme2.getColor("key_group_tab_textSelected"));
        // One argument bundle is shared by all six pages; they all get this dialog, classGuid and,
        // when picking, the fromMenu flag.
        Bundle args = new Bundle();
        args.putLong("dialog_id", this.dialogId);
        args.putInt("classGuid", classGuid);
        if (fromMenu) {
            args.putBoolean("fromMenu", true);
        }

            // Clearing first keeps a second createView from appending a second set of pages.
            pages.clear();
            // Page order video, photo, file, music, audio, link; setupTabs titles and the tab
            // indices in setSelectedMaps rely on it.
            SharedMediaLayout mediaLayout1 = new SharedMediaLayout(context, args, MediaDataController2.MEDIA_VIDEO, this);
            SharedMediaLayout mediaLayout2 = new SharedMediaLayout(context, args, MediaDataController2.MEDIA_PHOTO, this);
            SharedMediaLayout mediaLayout3 = new SharedMediaLayout(context, args, MediaDataController2.MEDIA_FILE, this);
            SharedMediaLayout mediaLayout4 = new SharedMediaLayout(context, args, MediaDataController2.MEDIA_MUSIC, this);
            SharedMediaLayout mediaLayout5 = new SharedMediaLayout(context, args, MediaDataController2.MEDIA_AUDIO, this);
            SharedMediaLayout mediaLayout6 = new SharedMediaLayout(context, args, MediaDataController2.MEDIA_URL, this);

            pages.add(mediaLayout1);
            pages.add(mediaLayout2);
            pages.add(mediaLayout3);
            pages.add(mediaLayout4);
            pages.add(mediaLayout5);
            pages.add(mediaLayout6);
            // Every page starts loading right away, not only the visible one.
            for(int i=0;i<pages.size();i++){
                ((SharedMediaLayout)pages.get(i)).loadData();
            }
            pagerAdapter = new MediaPagerAdapter();
            viewPager.setAdapter(pagerAdapter);
            // setupWithViewPager creates tabs from the adapter, then setupTabs removes them and
            // adds exactly six with localized titles, so pages must keep six entries.
            tabLayout.setupWithViewPager(viewPager);
            setupTabs();
            tabLayout.setTabIndicatorFullWidth(false);
        updateTabMode();
         // Selecting a tab updates swipe-back, currentTab and reloads that page. Leaving a tab
         // clears its selection outside fromMenu and tells the page it was hidden.
         tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

                        @Override
                        public void onTabReselected(TabLayout.Tab tab) {
                   }

                        @Override
                        public void onTabSelected(TabLayout.Tab tab) {

                            // Swipe-back is updated from the new position before currentTab
                            // changes.
                            onTabChanged( tab.getPosition());
                            currentTab=tab.getPosition();
                            ViewGroup layout=getCurrentTabView();
                            if(layout  instanceof SharedMediaLayout) {
                                ((SharedMediaLayout) layout).loadData();
                            }
                        }

                        @Override
                        public void onTabUnselected(TabLayout.Tab tab) {
                            // The tab being left is looked up by its own position, not by
                            // currentTab, which may already hold the new one.
                            ViewGroup layout=pages.get(tab.getPosition());
                            if(layout  instanceof SharedMediaLayout) {
                                SharedMediaLayout mediaLayout=((SharedMediaLayout) layout);
                                if(!fromMenu) {
                                    mediaLayout.clearSelection();
                                }
                                mediaLayout.onTabHidden();
                            }
                            if(tab.getCustomView() instanceof TextView){
                                ((TextView)tab.getCustomView()).setTextColor(Theme2.getColor("key_group_tab_textNormal"));
                            }
                        }
         });
            // Only tabs with a TextView custom view get the colour swap; tab 0 starts highlighted.
            if(tabLayout.getTabAt(0)!=null&&tabLayout.getTabAt(0).getCustomView()instanceof TextView) {
                ((TextView) tabLayout.getTabAt(0).getCustomView()).setTextColor(Theme2.getColor("key_group_tab_textSelected"));
            }
    }
    /**
     * Request code 500 is the one used when a document is handed to an outside viewer in
     * onItemClick. On return the opener's cache is cleared.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 500) {
            FileOpener.INSTANCE.clearCache();
        }
    }

    /**
     * Back first closes an open search, then leaves non-menu selection mode and drops queued
     * downloads. Returning false keeps the fragment; only the last case lets the base class finish
     * it.
     */
    @Override
    public boolean onBackPressed() {
        loadingView.setVisibility(View.GONE);
        if (searching) {
            closeSearch();
            return false;
        }else if (!fromMenu&&selectionMode) {
            clearSelection();
            pendingDownloads.clear();
            return false;
        }
        return super.onBackPressed();
    }

    /**
     * Resets searching and searchWas before switchToCurrentSelectedMode, so it picks the normal
     * adapter rather than a search adapter.
     */
    private void closeSearch() {
        searchView.hide(true);
        searchView.getEditText().setText("");
        actionBar.showTitleBar(true);
        mediaTabsView.show(true);
        searchWas = false;
        searching = false;
        switchToCurrentSelectedMode();
    }

    /**
     * Reverse of closeSearch, except that the search flags are not set here.
     */
    private void showSearchBar() {
        searchView.show(true);
        actionBar.hideTitleBar(true);
        mediaTabsView.hide(true);
    }

    /**
     * Orientation is re-read first because updateTabMode depends on isLandscape.
     */
    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        updateOrientation();
        updateTabMode();
    }

    /**
     * Registers six observers; onFragmentDestroy removes the same six, and both lists must change
     * together.
     */
    @Override
    public boolean onFragmentCreate() {
        getNotificationCenter().addObserver(this, NotificationCenter.mediaDidLoad);
        getNotificationCenter().addObserver(this, NotificationCenter.closeChats);
        getNotificationCenter().addObserver(this, NotificationCenter.fileDidLoad);
        getNotificationCenter().addObserver(this, NotificationCenter.fileDidFailedLoad);
        getNotificationCenter().addObserver(this, NotificationCenter.didReceiveNewMessages);
        getNotificationCenter().addObserver(this, NotificationCenter.messagesDeleted);
        // dialog_id, isPrivateChat and fromMenu come from the fragment arguments; a missing
        // dialog_id becomes 0.
        Bundle args = this.getArguments();
        dialogId = args.getLong("dialog_id", 0);
        isPrivateChat = args.getBoolean("isPrivateChat", false);
        fromMenu = args.getBoolean("fromMenu", false);
        // One load state per media type, all for the same dialog.
        for (int a = 0; a < mediaData.length; a++) {
            mediaData[a] = new MediaLoadState(dialogId);
            // Starting page cursor for side 0 is Integer.MIN_VALUE for encrypted dialogs and
            // Integer.MAX_VALUE for others.
            mediaData[a].maxId[0] = (int) dialogId == 0 ? Integer.MIN_VALUE : Integer.MAX_VALUE;
            // Side 1 starts from migrated_from_max_id only if setChatInfo ran before this method;
            // otherwise mergeDialogId or info is still unset.
            if (mergeDialogId != 0) {
                if (info != null) {
                    mediaData[a].maxId[1] = info.migrated_from_max_id;
                    mediaData[a].endReached[1] = false;
                }
            }
        }
        // Marks the current mode as loading up front, so the loading view is shown until its first
        // mediaDidLoad arrives.
        mediaData[selectedMode].loading = true;
        return true;
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        getNotificationCenter().removeObserver(this, NotificationCenter.mediaDidLoad);
        getNotificationCenter().removeObserver(this, NotificationCenter.closeChats);
        getNotificationCenter().removeObserver(this, NotificationCenter.fileDidLoad);
        getNotificationCenter().removeObserver(this, NotificationCenter.fileDidFailedLoad);
        getNotificationCenter().removeObserver(this, NotificationCenter.didReceiveNewMessages);
        getNotificationCenter().removeObserver(this, NotificationCenter.messagesDeleted);
    }

    /**
     * Builds the action bar, adapters, list, pager and selection bar, then restores the selection
     * UI. Order matters: setupTabIndicator must fill pages before the selection block indexes
     * pages.get(currentTab).
     */
    @Override
    public View createView(Context context) {
        // Reads the display size through the parent activity, so the fragment must be attached.
        updateOrientation();
        parentContext = context;
        actionBar.setBackButtonDrawable(new BackDrawable(false));
        if(fromMenu) {
            actionBar.setTitle(LocaleController.getString("MyCloudDisk",R.string.MyCloudDisk));
        }else{
            actionBar.setTitle(LocaleController.getString("SharedMedia", R.string.SharedMedia));
        }

        actionBar.setAllowOverlayTitle(false);
        // Id -1 is the back arrow: it leaves selection mode when active, otherwise it closes. Id 1
        // is the select/cancel text item.
        this.actionBar.setActionBarMenuOnItemClick( new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                if (id == -1) {
                    if (!fromMenu&&selectionMode) {
                        // Both sides are emptied before updateSelectionMode, which flips
                        // selectionMode off outside fromMenu.
                        for (int a = 1; a >= 0; a--) {
                            selectedFiles[a].clear();
                        }
                        updateSelectionMode();
                    } else {
                        finishFragment();
                    }
                } else if (id == 1) {
                    for (int a = 1; a >= 0; a--) {
                        selectedFiles[a].clear();
                    }
                    updateSelectionMode();
                    updateSelectionCounter();
                    ((SharedMediaLayout)pages.get(currentTab)).setSelectionMode(selectionMode);
                    if(((SharedMediaLayout)pages.get(currentTab)).getListView()!=null) {
                        RecyclerView.Adapter adapter = ((SharedMediaLayout) pages.get(currentTab)).getListView().getAdapter();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        });

        // Views animated when a long press starts selection; cleared so a recreated view does not
        // keep old entries.
        actionModeViews.clear();
        // In fromMenu the button starts blank; updateSelectionMode shows "Cancel" once at least
        // one item is picked.
        selectButton = this.actionBar.createMenu().addTextItem(1, fromMenu?"":LocaleController.getString("Select", R.string.Select));
        selectButton.setTextColor(Theme2.getColor("key_global_light_color"));
        // List adapters per media type. Each reads mediaData by its type code and must be
        // refreshed through update(), which recomputes its cached item count.
        documentsAdapter = new DocumentsAdapter(context, MediaDataController2.MEDIA_FILE);
        musicAdapter = new DocumentsAdapter(context, MediaDataController2.MEDIA_MUSIC);
        linksAdapter = new LinksAdapter(context);
        this.photoAdapter = new PhotoVideoAdapter(context, MediaDataController2.MEDIA_PHOTO);
        this.videoAdapter = new PhotoVideoAdapter(context, MediaDataController2.MEDIA_VIDEO);
        this.audioAdapter = new AudioAdapter(context, MediaDataController2.MEDIA_AUDIO);

        // Mode codes for SearchAdapter: 1 documents, 4 music, 3 links. They choose both the server
        // filter and the cell type.
        this.documentsSearchAdapter = new SearchAdapter(context, 1);
        this.musicSearchAdapter = new SearchAdapter(context, 4);
        this.linksSearchAdapter = new SearchAdapter(context, 3);

        this.fragmentView = new FrameLayout(context);
        // If a previous layoutManager exists, its first visible row and top offset are captured so
        // scrolling can be restored on the new list.
        int pos = -1;
        int top = 0;
        if (this.layoutManager != null) {
            pos = this.layoutManager.findFirstVisibleItemPosition();
            RecyclerView.ViewHolder holder = null;
            // The last row is skipped and pos falls back to -1, so no restore happens when only
            // the final row is first visible.
            if (pos != this.layoutManager.getItemCount() - 1) {
                holder = this.listView.findViewHolderForAdapterPosition(pos);
            }
            if (holder != null) {
                top = holder.itemView.getTop();
            } else {
                pos = -1;
            }
        }

        FrameLayout container = (FrameLayout) this.fragmentView;
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        container.addView(linearLayout);
       mediaTabsView = new MediaTabsView(context);

        // The inflated layout supplies the ViewPager and TabLayout and takes all remaining height
        // through weight 1.
        View content = LayoutInflater.from(context).inflate(R.layout.layout_groupinfo_bottom,linearLayout,false);

        viewPager=content.findViewById(R.id.group_viewpager);

        tabLayout=content.findViewById(R.id.group_tablayout);

        linearLayout.addView(content, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 0, 1.0f));

        searchView = new SearchView(context);

        // RecyclerView subclass whose setAdapter only forwards to the base class.
        mediaListView = new RecyclerView(context) {
            @Override
            public void setAdapter(@Nullable RecyclerView.Adapter adapter) {
                super.setAdapter(adapter);
            }
        };
        mediaListView.setClipToPadding(false);
        // listView and mediaListView refer to the same list; the provider, notifications and mode
        // switching use listView.
        listView = mediaListView;
        mediaListView.setLayoutManager(this.layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // On drag during a search the keyboard is hidden. When movement stops after scrolling, a
        // sectioned adapter refreshes its header; scrolling then tracks whether the list is still
        // moving.
        mediaListView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING && searching&&searchWas) {
                    AndroidUtilities.hideKeyboard(getParentActivity().getCurrentFocus());
                }
                if(scrolling&&newState == RecyclerView.SCROLL_STATE_IDLE && mediaListView.getAdapter() instanceof SectionedAdapterApi){
                    ((SectionedAdapterApi)mediaListView.getAdapter()).updateSectionHeader();
                }
                scrolling = newState != RecyclerView.SCROLL_STATE_IDLE;
            }

            // Pages the list: once the last visible row is within two rows of the end and nothing
            // is loading, 50 more items are requested. Searches skip this.
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (searching&&searchWas) {
                    return;
                }
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                // Example: first visible 10, last 18, so visible 9; with 20 rows, 10 + 9 = 19 > 18
                // triggers a load. With last 17, 18 > 18 does not.
                int visibleItemCount = firstVisibleItem == RecyclerView.NO_POSITION ? 0 : Math.abs(layoutManager.findLastVisibleItemPosition() - firstVisibleItem) + 1;
                int totalItemCount = recyclerView.getAdapter() == null ? 0 : recyclerView.getAdapter().getItemCount();

                if (visibleItemCount != 0 && firstVisibleItem + visibleItemCount > totalItemCount - 2 && !mediaData[selectedMode].loading) {
                    if (!mediaData[selectedMode].endReached[0]) {
                        mediaData[selectedMode].loading = true;
                        // Requests older items of this dialog from maxId[0]; the reply returns as
                        // mediaDidLoad tagged with this classGuid.
                        getMediaDataController().loadMedia(dialogId, 50, mediaData[selectedMode].maxId[0], selectedMode, true, classGuid);
                    } else if (mergeDialogId != 0 && !mediaData[selectedMode].endReached[1]) {
                        mediaData[selectedMode].loading = true;
                        getMediaDataController().loadMedia(mergeDialogId, 50, mediaData[selectedMode].maxId[1], selectedMode, true, classGuid);
                    }
                }
                if(mediaListView.getAdapter() instanceof SectionedAdapterApi){
                    SectionedAdapterApi adapter=(SectionedAdapterApi)mediaListView.getAdapter();
                    int first=layoutManager.findFirstVisibleItemPosition();
                    int last=layoutManager.findLastVisibleItemPosition();
                    adapter.getSectionForPosition(first);
                    adapter.getSectionForPosition(last);
                }
            }
        });

        // Restores the scroll position captured above, if one was found.
        if (pos != -1) {
            layoutManager.scrollToPositionWithOffset(pos, top);
        }

        emptyView = new EmptyView(context);
        loadingView = new LoadingView(context, 1);
        // Bar type 1 (picking) holds a send button and a counter; type 0 holds open, delete and
        // share buttons.
        if (fromMenu) {
            selectionBar = new SelectionBarView(context,1);
        }else {
            selectionBar = new SelectionBarView(context,0);
            // The share button is shown only for chats that ChatObject.canManage allows.
            selectionBar.shareButton.setVisibility(ChatObject.canManage(getCurrentChat()) ? View.VISIBLE : View.GONE);
        }
        cantDeleteMessagesCount = 0;
        // Bar buttons report positions 0 to 3, which onActionItemClicked maps to page actions or
        // finishWithResult.
        selectionBar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onActionItemClicked(parent, view, position, id);
            }

        });
        selectionBar.setBackgroundColor(Theme2.getColor("key_global_item_bg"));
        // Added below the pager in the vertical layout; show and hide then change its height
        // between 0 and 40dp.
        linearLayout.addView(selectionBar);
        selectionBar.setVisibility(View.VISIBLE);
        setupTabIndicator(context);
        // On phones a player bar is overlaid at the top, 39dp tall with a -36dp top margin.
        if (!AndroidUtilities.isTablet()) {
            container.addView(fragmentContextView = new FragmentContextView(context, this, false), LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, 39, Gravity.TOP | Gravity.START, 0, -36, 0, 0));
        }
        // Picking mode starts with selection on. updateSelectionMode and updateSelectionCounter
        // then set the button text and bar from the current counts.
        if (fromMenu) {
            selectionMode = true;
            updateSelectionMode();
            updateSelectionCounter();
        }
        // Syncs the button, bar and visible page with selectionMode without animation. The page
        // gets both selection maps so it shares these picks.
        if (selectionMode) {
            selectButton.setText(LocaleController.getString("Cancel", R.string.Cancel));
            selectionBar.show(false);
            ((SharedMediaLayout)pages.get(currentTab)).setSelectionMode(selectionMode);
            ((SharedMediaLayout)pages.get(currentTab)).setSelectedMessages(selectedFiles[0],selectedFiles[1]);
            if(((SharedMediaLayout)pages.get(currentTab)).getListView()!=null) {
                RecyclerView.Adapter adapter = ((SharedMediaLayout) pages.get(currentTab)).getListView().getAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        } else {
            selectButton.setText(LocaleController.getString("Select", R.string.Select));
            selectionBar.hide(false);
        }
        return fragmentView;
    }

    /**
     * Closes the fragment, then joins every tab's pick list into one list and hands it to the
     * delegate. Tab order follows HashMap iteration, and only tabs filled through setSelectedMaps
     * contribute.
     */
    public void finishWithResult() {
        finishFragment();
        ArrayList<MessageObject> result=new ArrayList<>();
        for(int key:tabMessages.keySet()){
            result.addAll(tabMessages.get(key));
        }
        // Both selection maps are emptied before the delegate runs; the result list was already
        // copied out of tabMessages.
        for (int a = 1; a >= 0; a--) {
            selectedFiles[a].clear();
        }
        if(delegate!=null){
            delegate.onFilesSelected(result);
        }

    }

    /**
     * Stores the chat info and derives mergeDialogId as the negated migrated chat id, e.g. 1234
     * gives -1234. Null info, or a zero id, leaves mergeDialogId unchanged.
     */
    public void setChatInfo(TLRPC.ChatFull chatInfo) {
        info = chatInfo;
        if (info != null) {
            if (info.migrated_from_chat_id != 0) {
                mergeDialogId = -info.migrated_from_chat_id;
            }
        }
    }

    public void setDelegate(SelectionDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Downloads still needed before a share, keyed by local file name. They are fetched one at a
     * time and drained by fileDidLoad or fileDidFailedLoad.
     */
    private HashMap<String, MessageObject> pendingDownloads = new HashMap<String, MessageObject>();
    /**
     * Dispatches by notification id; each branch reads its arguments positionally.
     */
    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        if (id == NotificationCenter.mediaDidLoad) {
            long did = (Long) args[0];
            // Only replies to this fragment's own requests are used. Arguments: 0 dialog, 1 total
            // count, 2 messages, 3 guid, 4 media type, 5 end reached.
            if (((Integer) args[3]) == classGuid) {
                int type = (Integer) args[4];
                // Only audio results update this fragment's load state; other types are handled by
                // the pages.
                if (type == MediaDataController2.MEDIA_AUDIO) {
                    this.mediaData[type].loading = false;
                    this.mediaData[type].totalCount = (Integer) args[1];
                    ArrayList<MessageObject> arr = (ArrayList<MessageObject>) args[2];
                    boolean enc = (int) dialogId == 0;
                    // A reply for any dialog other than this one is treated as coming from the
                    // migrated chat.
                    int side = did == dialogId ? 0 : 1;

                    for (int a = 0; a < arr.size(); a++) {
                        MessageObject message = arr.get(a);
                        this.mediaData[type].addMessage(message, false, enc);
                    }
                    this.mediaData[type].endReached[side] = (Boolean) args[5];
                    // When this dialog is exhausted and a migrated chat exists, the next load
                    // starts at once, keeping loading true.
                    if (side == 0 && this.mediaData[type].endReached[side] && mergeDialogId != 0) {
                        this.mediaData[type].loading = true;
                        getMediaDataController().loadMedia(mergeDialogId, 50, this.mediaData[type].maxId[1], type, true, classGuid);
                    }

                    // The loading view is hidden only when no chained load was started.
                    if (!this.mediaData[type].loading) {
                        if (loadingView != null) {
                            loadingView.setVisibility(View.GONE);
                        }
                    }
                    // Marks data as changed, so the next idle scroll state refreshes the section
                    // header.
                    scrolling = true;
                }
            }
        } else if (id == NotificationCenter.messagesDeleted) {
            TLRPC.Chat currentChat = null;
            // Only negative dialog ids resolve to a chat; users and encrypted dialogs leave
            // currentChat null.
            if ((int) dialogId < 0) {
                currentChat = getMessagesController().getChat(-(int) dialogId);
            }
            int did = (Integer) args[1];
            int side = 0;
            // In a channel, id 0 with a migrated chat means the deletions are on side 1, and a
            // different channel id is ignored. Outside channels only id 0 is accepted.
            if (ChatObject.isChannel(currentChat)) {
                if (did == 0 && mergeDialogId != 0) {
                    side = 1;
                } else if (did != currentChat.id) {
                    return;
                }
            } else if (did != 0) {
                return;
            }
            ArrayList<Integer> mids = (ArrayList<Integer>) args[0];
            boolean changed = false;
            // Each id is removed from every media type's state, because the event does not say
            // which type held it.
            for (Integer i:mids) {
                for (MediaLoadState mediaDate : mediaData) {
                    if (mediaDate.deleteMessage(i, side)) {
                        changed = true;
                    }
                }
            }
            // Only the adapter currently on the list is refreshed; the others recompute when they
            // are next attached.
            if (changed) {
                scrolling = true;
                if (listView.getAdapter() instanceof DocumentsAdapter) {
                    ((DocumentsAdapter) listView.getAdapter()).update();
                } else if (listView.getAdapter() instanceof PhotoVideoAdapter) {
                    ((PhotoVideoAdapter) listView.getAdapter()).update();
                }
                else if (listView.getAdapter() instanceof LinksAdapter) {
                    ((LinksAdapter) listView.getAdapter()).update();
                }
            }

        } else if (id == NotificationCenter.didReceiveNewMessages) {
            long did = (Long) args[0];
            // New messages are taken only for this dialog, not for the migrated chat.
            if (did == dialogId) {
                ArrayList<MessageObject> arr = (ArrayList<MessageObject>) args[1];
                boolean enc = (int) dialogId == 0;
                boolean changed = false;
                for (int a = 0; a < arr.size(); a++) {
                    MessageObject message = arr.get(a);
                    // Messages without media, or still being sent, are skipped, and getMediaType
                    // returning -1 means no tab matches.
                    if (message.messageOwner.media != null && !message.isSending()) {
                        int type = MediaDataController2.getMediaType(message.messageOwner);
                        if (type == -1) {
                            continue;
                        }
                        // addMessage reports whether the state changed, and only a change triggers
                        // a redraw.
                        if (this.mediaData[type].addMessage(message, true, enc)) {
                            changed = true;
                        }
                    }
                }
                if (changed) {
                    scrolling = true;
                    if (listView.getAdapter() instanceof DocumentsAdapter) {
                        ((DocumentsAdapter) listView.getAdapter()).update();
                    } else if (listView.getAdapter() instanceof PhotoVideoAdapter) {
                        ((PhotoVideoAdapter) listView.getAdapter()).update();
                    } else if (listView.getAdapter() instanceof LinksAdapter) {
                        ((LinksAdapter) listView.getAdapter()).update();
                    }
                }
            }
        } else if (id == NotificationCenter.messageReceivedByServer) {
            // Replaces a message's old id with the id given by the server in every media type's
            // state.
            Integer mid =(Integer) args[0];
            Integer newMid = (Integer) args[1];
            for (MediaLoadState mediaDate : mediaData) {
                mediaDate.replaceMid(mid,newMid);
            }
        } else if (id == NotificationCenter.fileDidLoad||id == NotificationCenter.fileDidFailedLoad) {
            if (pendingDownloads.size() > 0) {
                // The first argument is matched against the file-name keys added in openMessages.
                if (args != null && args.length > 0 && pendingDownloads.keySet().contains(args[0])) {
                    pendingDownloads.remove(args[0]);
                    if (pendingDownloads.isEmpty()) {
                        shareSelected();
                    }else{
                        MessageObject item = pendingDownloads.values().iterator().next();
                        getFileLoader().loadMessageFile(item.messageOwner);
                    }
                }
            }
        } else if (id == NotificationCenter.closeChats) {
            removeSelfFromStack();
        }
    }

    private RecyclerView mediaListView;
    private LinearLayoutManager layoutManager;
    private int selectedMediaTab = 0;
    /**
     * Index 0 holds picks from this dialog and index 1 from the migrated chat, each keyed by
     * message id. setSelectedMaps may swap in maps owned by a page.
     */
    private HashMap<Integer, MessageObject>[] selectedFiles = new HashMap[] {new HashMap<>(), new HashMap<>()};
    private ArrayList<View> actionModeViews = new ArrayList<>();

    /**
     * Thumbnails per photo or video row; PhotoVideoAdapter also uses it to compute its row count.
     */
    private int columnsCount = 4;
    private SelectionDelegate delegate;

    private DocumentsAdapter documentsAdapter;
    private DocumentsAdapter musicAdapter;
    private LinksAdapter linksAdapter;
    private PhotoVideoAdapter videoAdapter;
    private PhotoVideoAdapter photoAdapter;
    private AudioAdapter audioAdapter;


    /**
     * Sets the migrated dialog directly; like setChatInfo it must run before onFragmentCreate to
     * affect the starting cursors.
     */
    public void setMigratedFromDialogId(long did) {
        mergeDialogId = did;
    }

    /**
     * Shows a message when no app can open the item: message type 3 gets the "no player" text, and
     * every other type names the document's mime type.
     */
    private void showNoHandlerDialog(MessageObject item) {
        if (getParentActivity() == null) {
            return;
        }
        AlertDialog2.AlertDialogBuilder builder = new AlertDialog2.AlertDialogBuilder(getParentActivity());
        builder.setTitle(LocaleController.getString("AppName", R.string.AppName));
        builder.setPositiveButton(LocaleController.getString("OK", R.string.OK), null);
        if (item.type == 3) {
            builder.setMessage(LocaleController.getString("NoPlayerInstalled", R.string.NoPlayerInstalled));
        } else {
            builder.setMessage(LocaleController.formatString("NoHandleAppInstalled", R.string.NoHandleAppInstalled, item.getDocument().mime_type));
        }
        showDialog(builder.create());
    }

    /**
     * Refuses with a toast when nothing is selected. Otherwise opens a dialog picker in
     * select-only mode whose choice arrives in onForwardDialogSelected.
     */
    private void showForwardDialog() {

        if (getSelectedCount() == 0) {
            AndroidUtilities.showToast(LocaleController.getString("NoContentForward", R.string.NoContentForward));
            return;
        }
        Bundle args = new Bundle();
        args.putBoolean("onlySelect", true);
        args.putInt("dialogsType", 3);
        ChatFragment fragment = new ChatFragment(args);
        fragment.setDelegate((dialogsFragment, dids, message, param) -> onForwardDialogSelected(dialogsFragment, dids, message, param));
        presentFragment(fragment);
    }

    /**
     * Collects picks side 1 first, then side 0, each by ascending id, then clears them. Ids of 0
     * or below are skipped.
     */
    private void onForwardDialogSelected(ChatFragment fragment, ArrayList<Long> ids, CharSequence message, boolean param) {
        ArrayList<MessageObject> fmessages = new ArrayList<>();
        for (int a = 1; a >= 0; a--) {
            ArrayList<Integer> ids2 = new ArrayList<>(selectedFiles[a].keySet());
            Collections.sort(ids2);
            for (Integer id : ids2) {
                if (id > 0) {
                    fmessages.add(selectedFiles[a].get(id));
                }
            }
            selectedFiles[a].clear();
        }
        actionBar.hideActionMode();

        cantDeleteMessagesCount = 0;

        // Several targets, the user's own chat, or an attached comment are sent directly. A single
        // other target instead opens that chat with the messages staged in its input panel.
        if (ids.size() > 1 || ids.get(0) == getUserConfig().getClientUserId() || message != null) {
            for (int a = 0; a < ids.size(); a++) {
                long did = ids.get(a);
                if (message != null) {
                    getSendMessagesHelper().sendMessage(message.toString(), did, null, null, true, null, null, null);
                }
                getSendMessagesHelper().sendMessages(fmessages, did);
            }
            fragment.finishFragment();
        } else {
            // Splits the dialog id into 32-bit halves: -100 gives lower -100, so chat_id 100. For
            // (5L << 32) the lower half is 0, so enc_id 5.
            long did = ids.get(0);
            int lower_part = (int) did;
            int high_part = (int) (did >> 32);
            Bundle args1 = new Bundle();
            args1.putBoolean("scrollToTopOnResume", true);
            if (lower_part != 0) {
                if (lower_part > 0) {
                    args1.putInt("user_id", lower_part);
                } else if (lower_part < 0) {
                    args1.putInt("chat_id", -lower_part);
                }
            } else {
                args1.putInt("enc_id", high_part);
            }
            if (lower_part != 0) {
                // A chat that checkCanOpenChat rejects stops the forward before anything opens.
                if (!getMessagesController().checkCanOpenChat(args1, fragment)) {
                    return;
                }
            }
            ChatActivity chatActivity = ChatActivityFactory.create(getNotificationCenter(), NotificationCenter.closeChats, new Object[0], args1);

            presentFragment(chatActivity, true);
            // The field panel is filled after presentFragment, so it targets the chat just shown.
            chatActivity.showFieldPanel(true, null, fmessages, null, false);
            // On phones this fragment leaves the stack once the chat opens.
            if (!AndroidUtilities.isTablet()) {
                removeSelfFromStack();
            }
        }
    }

    /**
     * Gathers picks from both maps. Links are shared as text; other media go through openMessages,
     * which may wait for downloads and call back here.
     */
    private void shareSelected() {
        ArrayList<MessageObject> fmessages = new ArrayList<>();
        for (HashMap<Integer, MessageObject> mid:selectedFiles) {
            for (Integer id : mid.keySet()) {
                fmessages.add(mid.get(id));
            }
        }
        if(fmessages.size()==0)return;
        if (selectedMode == MediaDataController2.MEDIA_URL) {
            loadingView.setVisibility(View.VISIBLE);
            shareMessages(getParentActivity(), fmessages);
        }else {
           openMessages(getParentActivity(), fmessages);
        }
    }

    /**
     * hideLoadingLater is the completion callback passed to FileOpener. It posts to the UI thread
     * so the view change runs there whatever thread calls it.
     */
    private void hideLoading(){
        loadingView.setVisibility(View.GONE);
    }
    private void hideLoadingLater(Object... args){
        AndroidUtilities.runOnUIThread(() -> hideLoading());
    }

    /**
     * Resolves each message to a local file, trying attachPath first and then the FileLoader path.
     * Missing files are queued, and the list is shared only when nothing is missing.
     */
    public void openMessages(ShadowActivity ctx, List<MessageObject> file) {
        if(file==null)return;
        loadingView.setVisibility(View.VISIBLE);
        for (MessageObject messageObject : file) {
            File pathFile = null;
            if (!TextUtils.isEmpty(messageObject.messageOwner.attachPath)) {
                pathFile = new File(messageObject.messageOwner.attachPath);
            }
            if (pathFile == null || !pathFile.exists()) {
                pathFile = FileLoader.getPathToMessage(messageObject.messageOwner);
            }
            // A null path is not queued, so that message is neither downloaded nor waited for.
            if (pathFile != null && !pathFile.exists()) {
                pendingDownloads.put(pathFile.getName(), messageObject);
            }
        }
        if (pendingDownloads.isEmpty()) {
            FileOpener.INSTANCE.shareList(ctx, file,this::hideLoadingLater);
        } else {
            // Only the first queued file starts downloading; the file notifications start the rest
            // one by one.
            MessageObject item = pendingDownloads.values().iterator().next();
            getFileLoader().loadMessageFile(item.messageOwner);
        }
    }

    /**
     * Joins the message texts, each followed by a newline (["a","b"] gives "a\nb\n"), and opens a
     * chooser for a plain-text share. Null entries and null texts are skipped.
     */
    public void shareMessages(ShadowActivity ctx, ArrayList<MessageObject> file) {
        if(file==null)return;
        String text="";
        for(MessageObject messageObject:file){
           if(messageObject!=null&&messageObject.messageText!=null){
               text+=messageObject.messageText+"\n";
           }
        }

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // NEW_TASK lets the chooser start from the passed context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(Intent.createChooser(intent, LocaleController.getString("ShareFile", R.string.ShareFile)));
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Toggles one message on its side and keeps cantDeleteMessagesCount in step, then updates the
     * share button and the cell's check mark. Adding stops at 100 in total.
     */
    private void onItemCheckClick(View view, MessageObject message, int a) {
        if (message == null) {
            return;
        }
        int side = message.getDialogId() == dialogId ? 0 : 1;
        boolean checked;
        if (selectedFiles[side].containsKey(message.getId())) {
            selectedFiles[side].remove(message.getId());
            if (!message.canDeleteMessage(null)) {
                cantDeleteMessagesCount--;
            }
            checked = false;
        } else {
            // The cap is checked before insertion, so 100 picked items leave the 101st unchecked.
            if (selectedFiles[0].size() + selectedFiles[1].size() >= 100) {
                return;
            }
            selectedFiles[side].put(message.getId(), message);
            if (!message.canDeleteMessage(null)) {
                cantDeleteMessagesCount++;
            }
            checked = true;
        }
        if (selectionBar.shareButton != null) {
            selectionBar.shareButton.setVisibility(ChatObject.canManage(getCurrentChat()) && cantDeleteMessagesCount == 0 ? View.VISIBLE : View.GONE);
        }
        // Cleared so this toggle does not trigger a header refresh on the next idle scroll state.
        scrolling = false;
        // Photo cells need the slot index a, because one cell holds several messages.
        if (view instanceof SharedPhotoCell) {
            ((SharedPhotoCell) view).setChecked(true, a, checked, true);
        } else if (view instanceof SharedDocumentCell) {
            ((SharedDocumentCell) view).setChecked(checked, true);
        } else if (view instanceof SharedLinkCell) {
            ((SharedLinkCell) view).setChecked(checked, true);
        } else if (view instanceof DocumentCell) {
            ((DocumentCell) view).setChecked(checked, true);
        }
        // In picking mode every toggle refreshes the counter and the button text immediately.
        if (fromMenu) {
            updateSelectionCounter();
            updateSelectionMode();
        }
    }

    /**
     * Routes a tap by state: outside fromMenu, selection mode toggles; otherwise photos and videos
     * open the viewer, files open or download, links open, and audio plays.
     */
    private void onItemClick(int index, View view, MessageObject message, int a) {
        if (message == null) {
            return;
        }
        if (!fromMenu && selectionMode) {
            onItemCheckClick(view, message, a);
        } else if (selectedMode == MediaDataController2.MEDIA_PHOTO || selectedMode == MediaDataController2.MEDIA_VIDEO) {
            PhotoViewer.getInstance().setParentActivity(getParentActivity());
            PhotoViewer.getInstance().setMediaType(selectedMode);
            PhotoViewer.getInstance().setPrivateChat(isPrivateChat);
            // Indexes point into mediaData[selectedMode].messages, the list handed to the viewer.
            // Picking mode opens the viewer in select mode with the same provider.
            if (fromMenu) {
                PhotoViewer.getInstance().openPhotoForSelect(mediaData[selectedMode].messages, index, 0, dialogId, mergeDialogId, provider);
            } else {
                PhotoViewer.getInstance().openPhoto(mediaData[selectedMode].messages, index, dialogId, mergeDialogId, provider);
            }
        } else if (selectedMode == MediaDataController2.MEDIA_FILE || selectedMode == MediaDataController2.MEDIA_MUSIC) {
            if (view instanceof SharedDocumentCell) {
                SharedDocumentCell cell = (SharedDocumentCell) view;
                // A loaded music file first tries to become the playlist; if setPlaylist accepts
                // it, nothing is opened.
                if (cell.isLoaded()) {
                    if (message.isMusic() && MediaController.getInstance().setPlaylist(mediaData[selectedMode].messages, message)) {
                        return;
                    }
                    String fileName;
                    if (message.messageOwner.media != null) {
                        fileName = FileLoader.getDocumentFileName(message.getDocument());
                    } else {
                        fileName = "";
                    }
                    File f = null;
                    // A non-empty attachPath is preferred; if that file is missing, the FileLoader
                    // path is used.
                    if (message.messageOwner.attachPath != null && message.messageOwner.attachPath.length() != 0) {
                        f = new File(message.messageOwner.attachPath);
                    }
                    if (f == null || !f.exists()) {
                        f = FileLoader.getPathToMessage(message.messageOwner);
                    }
                    if (f != null && f.exists()) {
                        // Files ending in "attheme" are applied as a theme and previewed; if
                        // applyThemeFile returns null, an error dialog is shown instead.
                        if (f.getName().endsWith("attheme")) {
                            Theme2.ThemeInfo themeInfo = Theme2.applyThemeFile(f, message.getDocumentName(), true);
                            if (themeInfo != null) {
                                presentFragment(new ThemePreviewActivity(f, themeInfo));
                            } else {
                                AlertDialog2.AlertDialogBuilder builder = new AlertDialog2.AlertDialogBuilder(getParentActivity());
                                builder.setTitle(LocaleController.getString("AppName", R.string.AppName));
                                builder.setMessage(LocaleController.getString("IncorrectTheme", R.string.IncorrectTheme));
                                builder.setPositiveButton(LocaleController.getString("OK", R.string.OK), null);
                                showDialog(builder.create());
                            }
                        } else {
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                MimeTypeMap myMime = MimeTypeMap.getSingleton();
                                // The mime type comes from the extension: "Report.PDF" gives "pdf"
                                // and its mapped type. An unknown extension falls back to the
                                // document's mime type, and an empty one, or no dot at all, ends
                                // as "text/plain".
                                int idx = fileName.lastIndexOf('.');
                                String realMimeType = null;
                                if (idx != -1) {
                                    realMimeType = myMime.getMimeTypeFromExtension(fileName.substring(idx + 1).toLowerCase());
                                    if (realMimeType == null) {
                                        realMimeType = message.getDocument().mime_type;
                                        if (realMimeType == null || realMimeType.length() == 0) {
                                            realMimeType = null;
                                        }
                                    }
                                }
                                // The file is exposed through a FileProvider content URI with read
                                // permission granted. Request code 500 brings the result back to
                                // onActivityResult.
                                intent.setDataAndType(FileProvider.getUriForFile(getParentActivity(), "hppz.izmzo.tezssysh.provider", f), realMimeType != null ? realMimeType : "text/plain");
                                if (realMimeType != null) {
                                    // If starting the viewer with the real type fails, the same
                                    // file is retried as plain text.
                                    try {
                                        ((ComponentActivity) getParentActivity()).startActivityForResult(intent, 500);
                                    } catch (Exception e) {
                                        intent.setDataAndType(FileProvider.getUriForFile(getParentActivity(), "hppz.izmzo.tezssysh.provider", f), "text/plain");
                                        ((ComponentActivity) getParentActivity()).startActivityForResult(intent, 500);
                                    }
                                } else {
                                    ((ComponentActivity) getParentActivity()).startActivityForResult(intent, 500);
                                }
                            } catch (Exception e) {
                                // Any failure while building or starting the intent ends in a "no
                                // app installed" dialog naming the mime type, unless the activity
                                // is gone.
                                if (getParentActivity() == null) {
                                    return;
                                }
                                AlertDialog2.AlertDialogBuilder builder = new AlertDialog2.AlertDialogBuilder(getParentActivity());
                                builder.setTitle(LocaleController.getString("AppName", R.string.AppName));
                                builder.setPositiveButton(LocaleController.getString("OK", R.string.OK), null);
                                builder.setMessage(LocaleController.formatString("NoHandleAppInstalled", R.string.NoHandleAppInstalled, message.getDocument().mime_type));
                                showDialog(builder.create());
                            }
                        }
                    }
                } else if (!cell.isLoading()) {
                    // A file that is not loaded starts downloading on tap, and a tap during
                    // download cancels it; the cell's icons are refreshed either way.
                    getFileLoader().loadFile(cell.getMessage().getDocument(), true, 0);
                    cell.updateLoadingState();
                    cell.updateFileExistIcon();
                } else {
                    getFileLoader().cancelLoadFile(cell.getMessage().getDocument());
                    cell.updateFileExistIcon();
                }
            }
        } else if (selectedMode == MediaDataController2.MEDIA_URL) {
            // Links with an embed URL open in the embed player. Otherwise the page URL, or the
            // cell's first link, opens in the browser, and any exception is only logged.
            String link = null;
            try {
                TLRPC.WebPage webPage = message.messageOwner.media.webpage;
                if (webPage != null && !(webPage instanceof TLRPC.WebPageEmpty)) {
                    if (webPage.embed_url != null && webPage.embed_url.length() != 0) {
                        openWebPage(webPage);
                        return;
                    }
                    link = webPage.url;
                }
                if (link == null) {
                    link = ((SharedLinkCell) view).getLink(0);
                }
                if (link != null) {
                    BrowserUtils.openUrl(getParentActivity(), link);
                }
            } catch (Exception e) {
                FileLog.e(e);
            }
        } else if (selectedMode == MediaDataController2.MEDIA_AUDIO) {
            // Audio taps replace the playlist with the loaded audio list, starting at this
            // message.
            MediaController.getInstance().setPlaylist(mediaData[selectedMode].messages, message);
        }
    }

    /**
     * Starts selection with this item checked and animates the action-mode views. Returns false,
     * leaving the event unhandled, while selection mode is already on.
     */
    private boolean onItemLongClick(MessageObject item, View view, int a) {
        if (selectionMode) {
            return false;
        }
        AndroidUtilities.hideKeyboard(getParentActivity().getCurrentFocus());
        // Picks bypass the 100 cap here, because this is always the first item of a new selection.
        selectedFiles[item.getDialogId() == dialogId ? 0 : 1].put(item.getId(), item);
        if (!item.canDeleteMessage(null)) {
            cantDeleteMessagesCount++;
        }
        selectionBar.shareButton.setVisibility(ChatObject.canManage(getCurrentChat()) && cantDeleteMessagesCount == 0 ? View.VISIBLE : View.GONE);
        // Each action-mode view grows vertically from 0.1 to full scale over 250 ms.
        AnimatorSet animatorSet = new AnimatorSet();
        ArrayList<Animator> animators = new ArrayList<>();
        for (int i = 0; i < actionModeViews.size(); i++) {
            View view2 = actionModeViews.get(i);
            AndroidUtilities.clearDrawableAnimation(view2);
            animators.add(ObjectAnimator.ofFloat(view2, "scaleY", 0.1f, 1.0f));
        }
        animatorSet.playTogether(animators);
        animatorSet.setDuration(250);
        animatorSet.start();
        scrolling = false;
        if (view instanceof SharedDocumentCell) {
            ((SharedDocumentCell) view).setChecked(true, true);
        } else if (view instanceof SharedPhotoCell) {
            ((SharedPhotoCell) view).setChecked(true, a, true, true);
        } else if (view instanceof SharedLinkCell) {
            ((SharedLinkCell) view).setChecked(true, true);
        }
        // Since selectionMode was false, updateSelectionMode switches it on and shows the bar.
        updateSelectionMode();
        return true;
    }

    private void openWebPage(TLRPC.WebPage webPage) {
        EmbedLauncher.show(getParentActivity(), webPage.site_name, webPage.description, webPage.url, webPage.embed_url, webPage.embed_width, webPage.embed_height);
    }

    /**
     * Bottom bar whose height animates between 0 and 40dp. Buttons report fixed positions to one
     * AdapterView-style listener: open 0, delete 1, share 2, send 3.
     */
    private class SelectionBarView extends FrameLayout implements View.OnClickListener {
        /**
         * Target visibility, set when a show or hide starts rather than when it ends;
         * updateSelectionCounter reads it.
         */
        public boolean isShown;
        private FrameLayout container;

        private TextView countView;

        private ImageView deleteButton;
        private ImageView shareButton;
        private ImageView openButton;
        private ImageView sendButton;
        private AdapterView.OnItemClickListener listener;
        private int barType;

        /**
         * Runs from the constructor after barType is set, and builds only the buttons for that
         * type.
         */
        private void init() {
            container = new FrameLayout(getContext());
            addView(container, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, 40));

            // Type 0 spreads three tinted buttons left, centre and right inside 20dp side padding.
            if (barType == 0) {
                container.setPadding(AndroidUtilities.dp(20), AndroidUtilities.dp(7), AndroidUtilities.dp(20), AndroidUtilities.dp(7));
                openButton = new ImageView(getContext());
                deleteButton = new ImageView(getContext());
                shareButton = new ImageView(getContext());
                container.addView(openButton, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.LEFT | Gravity.CENTER_VERTICAL));
                container.addView(deleteButton, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER));
                container.addView(shareButton, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL));

                openButton.setColorFilter(Theme2.getColor("key_global_light_color"), PorterDuff.Mode.MULTIPLY);
                deleteButton.setColorFilter(Theme2.getColor("key_global_light_color"), PorterDuff.Mode.MULTIPLY);
                shareButton.setColorFilter(Theme2.getColor("key_global_light_color"), PorterDuff.Mode.MULTIPLY);

                openButton.setPadding(AndroidUtilities.dp(3), AndroidUtilities.dp(3),AndroidUtilities.dp(3), AndroidUtilities.dp(3));
                deleteButton.setPadding(AndroidUtilities.dp(3), AndroidUtilities.dp(3),AndroidUtilities.dp(3), AndroidUtilities.dp(3));
                shareButton.setPadding(AndroidUtilities.dp(3), AndroidUtilities.dp(3),AndroidUtilities.dp(3), AndroidUtilities.dp(3));

                openButton.setImageResource(R.drawable.btn_chatfiles_open);
                deleteButton.setImageResource(R.drawable.btn_chatfiles_share);
                shareButton.setImageResource(R.drawable.btn_chatfiles_dele);

                openButton.setOnClickListener(this);
                deleteButton.setOnClickListener(this);
                shareButton.setOnClickListener(this);

            }else if (barType == 1) {
                sendButton = new ImageView(getContext());
                sendButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                if (Theme2.isDark()) {
                    sendButton.setImageResource(R.drawable.btn_send_black);
                }else{
                    sendButton.setImageResource(R.drawable.btn_a_send_58x58);
                }
                sendButton.setOnClickListener(this);
                // Margins and gravity are mirrored for right-to-left locales.
                container.addView(sendButton, LayoutHelper.createFrame(34, 34, (LocaleController.isRTL ? Gravity.LEFT : Gravity.RIGHT) | Gravity.CENTER_VERTICAL, LocaleController.isRTL ? 20 : 0, 0, LocaleController.isRTL ? 0 : 20, 0));

                countView = new TextView(getContext());
                countView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                // 59dp keeps the counter beside the 34dp send button: 20dp margin plus 34dp button
                // plus a 5dp gap.
                container.addView(countView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, (LocaleController.isRTL ? Gravity.LEFT : Gravity.RIGHT) | Gravity.CENTER_VERTICAL, LocaleController.isRTL ? 59 : 20, 0, LocaleController.isRTL ? 20 : 59, 0));
            }

            // Shared by both animators. It writes each animated value into the layout height,
            // creating params when the view has none yet.
            heightUpdater = new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int height = (int) animation.getAnimatedValue();
                    ViewGroup.LayoutParams layoutParams = getLayoutParams();
                    if (layoutParams == null) {
                        layoutParams = new ViewGroup.LayoutParams(-1, 0);
                    }
                    layoutParams.height = height;
                    setLayoutParams(layoutParams);
                }
            };
        }

        public SelectionBarView(Context context) {
            this(context,0);
        }
        public SelectionBarView(Context context,int type) {
            super(context);
            barType=type;
            init();
        }

        /**
         * The listener gets a null parent and the position as both position and id; a click on no
         * known button sends -1.
         */
        @Override
        public void onClick(View v) {
            if (listener != null) {
                int position = -1;
                if (openButton == v) {
                    position = 0;
                } else if (deleteButton == v) {
                    position = 1;
                } else if (shareButton == v) {
                    position = 2;
                }else if (sendButton == v) {
                    position = 3;
                }
                listener.onItemClick(null, v, position, position);
            }
        }

        public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
            this.listener = listener;
        }

        /**
         * showing and hiding block repeated animated calls until the running animation ends.
         */
        private boolean showing;
        private boolean hiding;
        private ValueAnimator showAnimator;
        private ValueAnimator.AnimatorUpdateListener heightUpdater;
        private ValueAnimator hideAnimator;

        /**
         * Animated show grows from 0 to 40dp with the animator's default duration. Without
         * animation the height is set to 40dp at once.
         */
        public void show(boolean animator) {
            if (animator) {
                if (showing) {
                    return;
                }
                cancelShowAnimator();

                showAnimator = ValueAnimator.ofInt(0,AndroidUtilities.dp(40));
                showAnimator.addUpdateListener(heightUpdater);
                showAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                showAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        showing = false;
                    }
                });
                isShown = true;
                showing = true;
                showAnimator.start();
            } else {
                ViewGroup.LayoutParams layoutParams = getLayoutParams();
                if (layoutParams == null) {
                    layoutParams = new ViewGroup.LayoutParams(-1, 0);
                }
                layoutParams.height = AndroidUtilities.dp(40);
                setLayoutParams(layoutParams);
                isShown = true;
            }
        }

        /**
         * Animated hide shrinks from the current measured height to 0 over 200 ms. Without
         * animation the height becomes 0 at once.
         */
        public void hide(boolean animator) {
            if (animator) {
                if (hiding) {
                    return;
                }
                cancelShowAnimator();
                hideAnimator = ValueAnimator.ofInt(getMeasuredHeight(),0);
                hideAnimator.setDuration(200).addUpdateListener(heightUpdater);
                hideAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                hideAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        hiding = false;
                    }
                });
                isShown = false;
                hiding = true;
                hideAnimator.start();
            } else {
                ViewGroup.LayoutParams layoutParams = getLayoutParams();
                if (layoutParams == null) {
                    layoutParams = new ViewGroup.LayoutParams(-1, 0);
                }
                layoutParams.height = 0;
                setLayoutParams(layoutParams);
                isShown = false;
            }
        }

        private void cancelShowAnimator() {
            if(showAnimator!=null&&showAnimator.isRunning()){
                showAnimator.cancel();
            }

        }

        /**
         * Formats the count with a singular or plural string. The first digits get the light
         * colour and the rest grey, e.g. for 12 the first two characters, which assumes the
         * localized text begins with the number.
         */
        public void setCount(int i) {
            if(countView!=null) {
                String newString = String.valueOf(i);
                SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
                if (i > 1) {
                    stringBuilder.append(LocaleController.formatString("CountForFile", R.string.CountForFile, newString));
                } else {
                    stringBuilder.append(LocaleController.formatString("CountForOneFile", R.string.CountForOneFile, newString));
                }
                stringBuilder.setSpan(new ForegroundColorSpan(Theme2.getColor("key_global_light_color")), 0, newString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                stringBuilder.setSpan(new ForegroundColorSpan(0xffb2b2b2), newString.length(), stringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                countView.setText(stringBuilder);
            }
        }

        /**
         * Returns the open, delete and share buttons for 0, 1 and 2; any other index, including
         * the send button's position, gives null.
         */
        public View getButton(int i) {
            if(i==0){
                return openButton;
            }else if(i==1){
                return deleteButton;
            }else if(i==2){
                return shareButton;
            }
            return null;
        }
    }

    /**
     * Segmented control of five text tabs, shown at 45dp and hidden at 0. A tap stores the index
     * in selectedMediaTab and notifies the listener.
     */
    private class MediaTabsView extends FrameLayout {

        private LinearLayout tabsContainer;

        private boolean showing;
        private boolean hiding;
        private ValueAnimator showAnimator;
        private ValueAnimator.AnimatorUpdateListener heightUpdater;
        private AdapterView.OnItemClickListener listener;

        /**
         * tabWidth and tabHeight serve as corner radii for the outline and for the end tabs.
         */
        private int tabWidth = AndroidUtilities.dp(8);

        private int tabHeight = AndroidUtilities.dp(8);
        //分割线宽度
        int c = AndroidUtilities.dp(0.25f);

        /**
         * Tab drawn as selected; selectTab restores its colours before highlighting the new one.
         */
        private int selectedIndex = 0;


        public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
            this.listener = listener;
        }

        private ValueAnimator hideAnimator;

        /**
         * Animated show grows to 45dp over 200 ms; the immediate path cancels any running
         * animation first.
         */
        public void show(boolean animator) {
            if (animator) {
                if (showing) {
                    return;
                }
                cancelAnimators();
                showAnimator = ValueAnimator.ofInt(0, AndroidUtilities.dp(45)).setDuration(200);
                showAnimator.addUpdateListener(heightUpdater);
                showAnimator.start();
            } else {
                cancelAnimators();
                ViewGroup.LayoutParams layoutParams = getLayoutParams();
                if (layoutParams == null) {
                    layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                layoutParams.height = AndroidUtilities.dp(45);
                setLayoutParams(layoutParams);

            }
        }

        public MediaTabsView(Context context) {
            super(context);
            init();
        }

        /**
         * Stops both animators so a late frame cannot override the height just set.
         */
        private void cancelAnimators() {
            if (showAnimator != null) {
                showAnimator.cancel();
            }
            if (hideAnimator != null) {
                hideAnimator.cancel();

            }
        }

        /**
         * Tabs must exist before updateCorners and selectTab run, since both read children by
         * index. setWillNotDraw(false) lets onDraw paint the dividers on this FrameLayout.
         */
        private void init() {
            setWillNotDraw(false);

            setBackgroundColor(Theme2.getColor("actionBarDefault"));

            addView(tabsContainer = new LinearLayout(getContext()), LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER));

            tabsContainer.setOrientation(LinearLayout.HORIZONTAL);

            GradientDrawable drawable=new GradientDrawable();
            // The outer outline is twice the tab stroke, and the c padding below keeps the tabs
            // from covering it.
            drawable.setStroke(c+c,Theme2.getColor("key_share_media_tab_color_1"));
            drawable.setCornerRadii( new float[] {tabWidth, tabWidth, tabWidth,
                    tabWidth,tabWidth, tabWidth, tabWidth,tabWidth,tabWidth});

            tabsContainer.setPadding(c,c,c,c);

            tabsContainer.setBackground(drawable);

            addTab(LocaleController.getString("MediaPhoto", R.string.MediaPhoto));
            addTab(LocaleController.getString("MediaVideo", R.string.MediaVideo));
            addTab(LocaleController.getString("MediaDocument", R.string.MediaDocument));
            addTab(LocaleController.getString("MediaLink", R.string.MediaLink));
            addTab(LocaleController.getString("MediaMusic", R.string.MediaMusic));



            updateCorners();

            // Restores the previous choice from selectedMediaTab when the view is rebuilt.
            selectTab(selectedMediaTab);

            heightUpdater = new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int height = (int) animation.getAnimatedValue();
                    ViewGroup.LayoutParams layoutParams = getLayoutParams();
                    if (layoutParams == null) {
                        layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    }
                    layoutParams.height = height;
                    setLayoutParams(layoutParams);
                }
            };
        }

        /**
         * Animated hide shrinks from 45dp to 0 over 200 ms; the immediate path sets the height to
         * 0.
         */
        public void hide(boolean animator) {
            if (animator) {
                if (hiding)
                    return;
                cancelAnimators();
                hideAnimator = ValueAnimator.ofInt(AndroidUtilities.dp(45), 0).setDuration(200);
                hideAnimator.addUpdateListener(heightUpdater);
                hideAnimator.start();
            } else {
                cancelAnimators();
                ViewGroup.LayoutParams layoutParams = getLayoutParams();
                if (layoutParams == null) {
                    layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                layoutParams.height = 0;
                setLayoutParams(layoutParams);

            }
        }

        /**
         * The tag is the child count before adding, so tabs get indices 0 to 4 in call order. Each
         * tab gets its own drawable so its colours can change alone.
         */
        private void addTab(String name) {
            TextView view = new TextView(getContext());
            view.setTag(tabsContainer.getChildCount());
            view.setTextColor(Theme2.getColor("key_share_media_tab_color_1"));
            view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            view.setGravity(Gravity.CENTER);
            FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(AndroidUtilities.dp(67), AndroidUtilities.dp(30));
            GradientDrawable drawable=new GradientDrawable();

            //设置描边的宽度于颜色
            drawable.setStroke(c,Theme2.getColor("key_share_media_tab_color_1"));
            drawable.setColor(Theme2.getColor("key_share_media_tab_color_2"));
            view.setBackground(drawable);

            view.setText(name);
            tabsContainer.addView(view, params);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The stored index survives a rebuild because init passes selectedMediaTab to
                    // selectTab.
                    int index = (int) v.getTag();
                    selectedMediaTab = index;
                    selectTab(index);
                    if (listener != null) {
                        listener.onItemClick(null, v, index, index);
                    }
                }
            });
        }
        /**
         * Rounds the left corners of the first tab and the right corners of the last. Radii run
         * top-left, top-right, bottom-right, bottom-left, and at least one tab must exist.
         */
        private void updateCorners(){
            View firstview=tabsContainer.getChildAt(0);
            //获取圆形背景
            GradientDrawable drawable1=(GradientDrawable)firstview.getBackground();

            //设置圆角
            drawable1.setCornerRadii( new float[] {tabHeight, tabHeight,0, 0 , 0, 0,tabHeight, tabHeight});
            //应用背景
            firstview.setBackground(drawable1);


            View edview=tabsContainer.getChildAt(tabsContainer.getChildCount()-1);
            //获取圆形背景
            GradientDrawable drawable2=(GradientDrawable)edview.getBackground();
            //设置圆角
            drawable2.setCornerRadii( new float[] { 0, 0, tabHeight,tabHeight, tabHeight, tabHeight,0,0});
            //应用背景
            edview.setBackground(drawable2);
        }

        /**
         * Swaps colours: the old tab gets colour 1 text on colour 2, the new one the reverse. If
         * index equals selectedIndex, both steps hit the same view and it ends selected.
         */
        public void selectTab(int index) {
            TextView oview = (TextView) tabsContainer.getChildAt(selectedIndex);
            TextView nview = (TextView) tabsContainer.getChildAt(index);
            selectedIndex = index;

            oview.setTextColor(Theme2.getColor("key_share_media_tab_color_1"));
            ((GradientDrawable)oview.getBackground()).setColor(Theme2.getColor("key_share_media_tab_color_2"));


            nview.setTextColor(Theme2.getColor("key_share_media_tab_color_2"));
            ((GradientDrawable)nview.getBackground()).setColor(Theme2.getColor("key_share_media_tab_color_1"));

        }

        /**
         * Draws 1px dividers along the top and bottom edges, inset by half a pixel so each line
         * falls fully inside the view.
         */
        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            canvas.drawLine(0, 0.5f, getMeasuredWidth(), 0.5f, Theme2.getDividerPaint(1.0f));
            canvas.drawLine(0, getMeasuredHeight() - 0.5f, getMeasuredWidth(), getMeasuredHeight() - 0.5f, Theme2.getDividerPaint(1.0f));
        }
    }

    /**
     * Flattens month sections into rows: one header plus one row per document, and a final loading
     * row while either side can still load. For sections of 3 and 2 that gives 4, 3 and 1, so 8
     * rows, and position 5 is section 1, row 1.
     */
    private class DocumentsAdapter extends RecyclerView.Adapter implements SectionedAdapterApi{
        private Context context;
        private int type;
        /**
         * Row total cached by update(). getSectionForPosition checks against it, so update must
         * follow any change to mediaData before a redraw.
         */
        private int itemCount;
        public DocumentsAdapter(Context context,int type) {
            this.context = context;
            this.type=type;
        }

        public Object getItem(int section, int position) {
            return null;
        }

        /**
         * Row 0 of a section is its header and is not selectable.
         */
        public boolean isEnabled(int section, int row) {
            return row != 0;
        }

        public void bindSectionRow(final int section, final int position,RecyclerView.ViewHolder holder) {
            // The loading row is skipped first, because its section index equals sections.size()
            // and would have no name.
            if (holder.getItemViewType() == 2) {
                return;
            }
            String name= mediaData[type].sections.get(section);
            ArrayList<MessageObject> messages = mediaData[type].sectionArrays.get(name);
            switch (holder.getItemViewType()) {
                case 0: {
                    // The header shows the month and year of the section's first message, with
                    // seconds turned into milliseconds, plus the item count.
                    MessageObject message = messages.get(0);
                    int count = mediaData[type].sectionArrays.get(mediaData[type].sections.get(section)).size();
                    GraySectionCell cell = (GraySectionCell) holder.itemView;
                    if (type == MediaDataController2.MEDIA_FILE) {
                        cell.setText(LocaleController.getInstance().formatterMonthYear.format(message.messageOwner.date * 1000L).toUpperCase(), String.format(count > 1 ? LocaleController.getString("CountDocuments", R.string.CountDocuments) : LocaleController.getString("CountDocument", R.string.CountDocument), count));
                    }else if (type == MediaDataController2.MEDIA_MUSIC) {
                        // Music headers use the documents wording while picking and the music
                        // wording otherwise.
                        if(fromMenu){
                            cell.setText(LocaleController.getInstance().formatterMonthYear.format(message.messageOwner.date * 1000L).toUpperCase(), String.format(LocaleController.getString("CountDocuments", R.string.CountDocuments),count));
                        }else{
                            cell.setText(LocaleController.getInstance().formatterMonthYear.format(message.messageOwner.date * 1000L).toUpperCase(), String.format(LocaleController.getString("CountMusic", R.string.CountMusic),count));
                        }
                    }
                    break;
                }
                case 1: {
                    SharedDocumentCell cell = (SharedDocumentCell) holder.itemView;
                    //主要内容Item
                    MessageObject message = messages.get(position - 1);
                    // The last argument is true for every row except a section's final one. The
                    // final section's last row also gets true while more data is loading.
                    cell.setDocument(selectionMode, message, position != messages.size() || section == mediaData[type].sections.size() - 1 && mediaData[type].loading == true);
                    if (selectionMode) {
                        // Check marks are read from the side map of the message's dialog, so picks
                        // survive rebinding.
                        cell.setChecked(selectedFiles[message.getDialogId() == dialogId ? 0 : 1].containsKey(message.getId()), false);
                    } else {
                        cell.setChecked(false, false);
                    }
                    // Listeners are set again on each bind, so they always capture the message now
                    // shown in the recycled cell.
                    cell.setCheckClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onItemCheckClick(cell, message, -1);
                        }
                    });
                    cell.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onItemClick(position, cell, message, -1);
                        }
                    });
                    cell.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            if (!selectionMode) {
                                onItemLongClick(message, cell, -1);
                                return true;
                            }
                            return false;
                        }
                    });
                    break;
                }
            }
        }

        @Override
        public int getItemCount() {
            return itemCount;
        }
        /**
         * View type 0 is a header, 1 a document row and 2 the trailing loading row past the real
         * sections.
         */
        @Override
        public int getItemViewType(int position) {
            //得到对应的section和row
            int sectionIndex = getSectionForPosition(position);
            int rowIndex = getPositionInSectionForPosition(position);
            if (sectionIndex < mediaData[type].sections.size()) {
                if (rowIndex == 0) {
                    return 0;
                }
                return 1;
            } else {
                return 2;
            }
        }


        /**
         * Any section index past the real ones is the loading row, counted as a single row.
         */
        @Override
        public int getCountForSection(int section) {
            if (section < mediaData[type].sections.size()) {
                int row;
                ArrayList<MessageObject> messages = mediaData[type].sectionArrays.get(mediaData[type].sections.get(section));
                row = messages.size() + 1;
                return row;
            } else {
                return 1;
            }
        }

        /**
         * Subtracts the sizes of all earlier sections; with sections of 4 and 3 rows, position 5
         * becomes row 1 of section 1.
         */
        @Override
        public int getPositionInSectionForPosition(int position) {
            int sectionIndex = getSectionForPosition(position);
            int rowIndex = position;
            for (int i = 0; i < sectionIndex; i ++) {
                rowIndex -= getCountForSection(i);
            }
            return rowIndex;
        }


        /**
         * Linear scan over section sizes. Returns -1 for a position outside 0 to itemCount - 1.
         */
        @Override
        public int getSectionForPosition(int position) {
            if (position >= 0 && position < getItemCount()) {
                int totalCount = 0;
                int count = getSectionCount();
                for (int i = 0; i < count; i ++) {
                    int c = getCountForSection(i);
                    totalCount += c;
                    if (position < totalCount) {
                        return i;
                    }
                }
            }
            return -1;
        }

        /**
         * Exceptions while binding are logged with the media type, so one bad row does not crash
         * the list.
         */
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder,
                                     int i) {
            try {
                int section = getSectionForPosition(i);
                int row = getPositionInSectionForPosition(i);
                bindSectionRow(section, row, viewHolder);
            }catch (Exception e){
                FileLog.e("medialist->doc->"+type,e);
            }
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                          int viewType) {
            View view = null;
            switch (viewType) {
                case 0:
                    view = new GraySectionCell(context);
                    break;
                case 1:
                    view = new SharedDocumentCell(context, 2, 0, false);
                    break;
                default: {
                    view = new SharedLoadingCell(context,null);
                }
                break;
            }
            return new RecyclerView.ViewHolder(view){};
        }

        /**
         * Looks up the first visible section's first message and size. Returns early when the
         * position maps to no real section, either -1 or the loading row.
         */
        @Override
        public void updateSectionHeader() {
            int section = getSectionForPosition(layoutManager.findFirstVisibleItemPosition());
            ArrayList<String> keys = mediaData[type].sections;
            if (section < 0 || section >= keys.size()) {
                return;
            }
            String name=keys.get(section);
            MessageObject object = mediaData[type].sectionArrays.get(name).get(0);
            int count= mediaData[type].sectionArrays.get(keys.get(section)).size();
        }

        /**
         * Sums the sizes of earlier sections: with sizes 4 and 3, section 2 starts at 7.
         */
        @Override
        public int getStartPositionForSection(int section) {
            int totalCount = 0;
            for (int i = 0; i < section; i ++) {
                int count = getCountForSection(i);
                totalCount += count;
            }
            return totalCount;
        }

        /**
         * Adds one loading section when some items exist and either side has not reached its end.
         * An empty list gets no loading row.
         */
        @Override
        public int getSectionCount() {
            int rows = mediaData[type].sections.size();
            if (!mediaData[type].sections.isEmpty() && (!mediaData[type].endReached[0] || !mediaData[type].endReached[1])) {
                rows++;
            }
            return rows;
        }

        /**
         * Recomputes the cached row total, shows the empty view at 0, then redraws and refreshes
         * the header.
         */
        public void update() {
            int itemCount=0;
            int count = getSectionCount();
            for (int i = 0; i < count; i ++) {
                itemCount += getCountForSection(i);
            }
            this.itemCount=itemCount;
            if(this.itemCount==0){
                emptyView.setVisibility(View.VISIBLE);
            }else{
                emptyView.setVisibility(View.GONE);
            }
            notifyDataSetChanged();
            updateSectionHeader();
        }
    }

    /**
     * Same section layout as DocumentsAdapter, fixed to links and drawn with link cells.
     */
    private class LinksAdapter extends RecyclerView.Adapter implements SectionedAdapterApi {
        private Context context;
        private int type=MediaDataController2.MEDIA_URL;
        private int itemCount;

        public LinksAdapter(Context context) {
            this.context = context;
        }

        public Object getItem(int section, int position) {
            return null;
        }

        public boolean isEnabled(int section, int row) {
            return row != 0;
        }

        /**
         * Binds a link header or a link row; loading rows return before sections are read.
         */
        public void bindSectionRow(int section, int position, RecyclerView.ViewHolder holder) {
            if (holder.getItemViewType() == 2) {
                return;
            }
            String name= mediaData[type].sections.get(section);
            ArrayList<MessageObject> messages = mediaData[type].sectionArrays.get(name);
            switch (holder.getItemViewType()) {
                case 0: {
                    MessageObject message = messages.get(0);
                    int count = mediaData[type].sectionArrays.get(mediaData[type].sections.get(section)).size();
                    GraySectionCell cell = (GraySectionCell) holder.itemView;
                    // Link headers choose the singular or plural link wording by count.
                    cell.setText(LocaleController.getInstance().formatterMonthYear.format(message.messageOwner.date * 1000L).toUpperCase(), String.format(count > 1 ? LocaleController.getString("CountLinks", R.string.CountLinks) : LocaleController.getString("CountLink", R.string.CountLink), count));
                    break;
                }
                case 1: {
                    SharedLinkCell cell = (SharedLinkCell) holder.itemView;
                    MessageObject message = messages.get(position - 1);
                    // Same last-row rule as document rows: false only for a section's final row,
                    // unless it is the last section and more is loading.
                    cell.setLink(selectionMode, message, position != messages.size() || section == mediaData[type].sections.size() - 1 && mediaData[type].loading == true);
                    if (selectionMode) {
                        cell.setChecked(selectedFiles[message.getDialogId() == dialogId ? 0 : 1].containsKey(message.getId()), false);
                    } else {
                        cell.setChecked(false, false);
                    }
                    // Row taps, check-box taps and long presses go to the same handlers as the
                    // other adapters.
                    cell.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onItemClick(position, cell, message, -1);
                        }
                    });
                    cell.setCheckClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onItemCheckClick(cell,  message, -1);
                        }
                    });
                    cell.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            if (!selectionMode) {
                                onItemLongClick(message, cell, -1);
                                return true;
                            }
                            return false;
                        }
                    });
                    break;
                }
            }
        }

        @Override
        public int getItemCount() {
            return itemCount;
        }
        @Override
        public int getItemViewType(int position) {
            //得到对应的section和row
            int sectionIndex = getSectionForPosition(position);
            int rowIndex = getPositionInSectionForPosition(position);
            if (sectionIndex < mediaData[type].sections.size()) {
                if (rowIndex == 0) {
                    return 0;
                }
                return 1;
            } else {
                return 2;
            }
        }

        @Override
        public int getCountForSection(int section) {
            if (section < mediaData[type].sections.size()) {
                int row;
                ArrayList<MessageObject> messages = mediaData[type].sectionArrays.get(mediaData[type].sections.get(section));
                row = messages.size() + 1;
                return row;
            } else {
                return 1;
            }
        }

        @Override
        public int getPositionInSectionForPosition(int position) {
            int sectionIndex = getSectionForPosition(position);
            int rowIndex = position;
            for (int i = 0; i < sectionIndex; i ++) {
                rowIndex -= getCountForSection(i);
            }
            return rowIndex;
        }

        @Override
        public int getSectionForPosition(int position) {
            if (position >= 0 && position < getItemCount()) {
                int totalCount = 0;
                int count = getSectionCount();
                for (int i = 0; i < count; i ++) {
                    int c = getCountForSection(i);
                    totalCount += c;
                    if (position < totalCount) {
                        return i;
                    }
                }
            }
            return -1;
        }
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder,
                                     int i) {
            try {
                int section = getSectionForPosition(i);
                int row = getPositionInSectionForPosition(i);
                bindSectionRow(section, row, viewHolder);
            }catch (Exception e){
                FileLog.e("medialist->link->",e);
            }

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                          int viewType) {
            View view = null;
            switch (viewType) {
                case 0:
                    view = new GraySectionCell(context);
                    break;
                case 1:
                    view = new SharedLinkCell(context);
                    ((SharedLinkCell) view).setDelegate(new BaseLinkCell.Delegate() {
                        @Override
                        public boolean canPerformActions() {
                            return !selectionMode||fromMenu;
                        }

                        @Override
                        public void onLinkPress(TLRPC.WebPage page) {
                            openWebPage(page);
                        }
                    });
                    break;
                default:
                    view = new SharedLoadingCell(context,null);
                    break;
            }
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void updateSectionHeader() {
            int section = getSectionForPosition(layoutManager.findFirstVisibleItemPosition());
            if (section < 0 || section >= mediaData[type].sections.size()) {
                return;
            }
            String name=mediaData[type].sections.get(section);
            MessageObject object = mediaData[type].sectionArrays.get(name).get(0);
            int count= mediaData[type].sectionArrays.get(mediaData[type].sections.get(section)).size();
        }

        @Override
        public int getStartPositionForSection(int section) {
            int totalCount = 0;
            for (int i = 0; i < section; i ++) {
                int c = getCountForSection(i);
                totalCount += c;
            }
            return totalCount;
        }

        @Override
        public int getSectionCount() {
            int rows = mediaData[type].sections.size();
            if (!mediaData[type].sections.isEmpty() && (!mediaData[type].endReached[0] || !mediaData[type].endReached[1])) {
                rows++;
            }
            return rows;
        }
        /**
         * Recomputes the row total and the empty view, then redraws and refreshes the header.
         */
        public void update() {
            int itemCount=0;
            int count = getSectionCount();
            for (int i = 0; i < count; i ++) {
                itemCount += getCountForSection(i);
            }
            this.itemCount=itemCount;
            if(this.itemCount==0){
                emptyView.setVisibility(View.VISIBLE);
            }else{
                emptyView.setVisibility(View.GONE);
            }
            notifyDataSetChanged();
            updateSectionHeader();
        }
    }

    /**
     * Same sectioned layout for voice audio, drawn with DocumentCell rows, which get tap and
     * check-box listeners but no long press.
     */
    private class AudioAdapter extends RecyclerView.Adapter implements SectionedAdapterApi {
        private Context context;
        private int itemCount;
        private int type;

        public AudioAdapter(Context context,int type) {
            this.context = context;
            this.type=type;
        }

        public Object getItem(int section, int position) {
            return null;
        }

        public boolean isEnabled(int section, int row) {
            return row != 0;
        }

        /**
         * Binds an audio header, showing month, year and count, or an audio row.
         */
        public void bindSectionRow(final int section, final int position,RecyclerView.ViewHolder holder) {
            if(holder.getItemViewType() == 2){
                return;
            }
            String name= mediaData[type].sections.get(section);
            ArrayList<MessageObject> messages = mediaData[type].sectionArrays.get(name);

            switch (holder.getItemViewType()) {
                case 0: {
                    MessageObject message = messages.get(0);
                    int count = mediaData[type].sectionArrays.get(mediaData[type].sections.get(section)).size();
                    GraySectionCell cell = (GraySectionCell) holder.itemView;
                    cell.setText(LocaleController.getInstance().formatterMonthYear.format(message.messageOwner.date * 1000L).toUpperCase(), String.format(LocaleController.getString("CountAudio", R.string.CountAudio), count));
                    break;
                }
                case 1: {
                    DocumentCell cell = (DocumentCell) holder.itemView;
                    MessageObject message = messages.get(position - 1);
                    // The last argument follows the same rule as the document list: true except at
                    // a section's end, unless it is the final section and more is loading.
                    cell.setDocument(selectionMode, message, position != messages.size() || section == mediaData[type].sections.size() - 1 && mediaData[type].loading == true);
                    if (selectionMode) {
                        cell.setChecked(selectedFiles[message.getDialogId() == dialogId ? 0 : 1].containsKey(message.getId()), false);
                    } else {
                        cell.setChecked(false, false);
                    }
                    cell.setCheckClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onItemCheckClick(cell,  message, -1);
                        }
                    });
                    cell.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onItemClick(position, cell, message, -1);
                        }
                    });
                    break;
                }
            }
        }

        /**
         * Cached total from update().
         */
        @Override
        public int getItemCount() {
            return itemCount;
        }
        @Override
        public int getItemViewType(int position) {
            //得到对应的section和row
            int sectionIndex = getSectionForPosition(position);
            int rowIndex = getPositionInSectionForPosition(position);
            if (sectionIndex < mediaData[type].sections.size()) {
                if(rowIndex == 0){
                    return 0;
                }
                return 1;
            } else {
                return 2;
            }
        }

        @Override
        public int getCountForSection(int section) {
            if (section < mediaData[type].sections.size()) {
                int row;
                ArrayList<MessageObject> messages = mediaData[type].sectionArrays.get(mediaData[type].sections.get(section));
                row = messages.size() + 1;
                return row;
            } else {
                return 1;
            }
        }

        @Override
        public int getPositionInSectionForPosition(int position) {
            int sectionIndex = getSectionForPosition(position);
            int rowIndex = position;
            for (int i = 0; i < sectionIndex; i ++) {
                rowIndex -= getCountForSection(i);
            }
            return rowIndex;
        }

        @Override
        public int getSectionForPosition(int position) {
            if (position >= 0 && position < getItemCount()) {
                int totalCount = 0;
                int count = getSectionCount();
                for (int i = 0; i < count; i ++) {
                    int c = getCountForSection(i);
                    totalCount += c;
                    if (position < totalCount) {
                        return i;
                    }
                }
            }
            return -1;
        }
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder,
                                     int i) {
            try {
                int section = getSectionForPosition(i);
                int row = getPositionInSectionForPosition(i);
                bindSectionRow(section, row, viewHolder);
            }catch (Exception e){
                FileLog.e("medialist->doc->"+type,e);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                          int viewType) {
            View view = null;
            switch (viewType) {
                case 0:
                    view = new GraySectionCell(context);
                    break;
                case 1:
                    view = new DocumentCell(context, 2,0,false);
                    break;
                default: {
                    view = new SharedLoadingCell(context,null);
                }
                break;
            }
            return new RecyclerView.ViewHolder(view){};
        }

        @Override
        public void updateSectionHeader() {
            int section = getSectionForPosition(layoutManager.findFirstVisibleItemPosition());
            ArrayList<String> keys = mediaData[type].sections;
            if (section >= keys.size()) {
                return;
            }
            String name=keys.get(section);
            MessageObject object = mediaData[type].sectionArrays.get(name).get(0);
            int count= mediaData[type].sectionArrays.get(keys.get(section)).size();
        }

        @Override
        public int getStartPositionForSection(int section) {
            int totalCount = 0;
            for (int i = 0; i < section; i ++) {
                int count = getCountForSection(i);
                totalCount += count;
            }
            return totalCount;
        }

        @Override
        public int getSectionCount() {
            int rows = mediaData[type].sections.size();
            if (!mediaData[type].sections.isEmpty() && (!mediaData[type].endReached[0] || !mediaData[type].endReached[1])) {
                rows++;
            }
            return rows;
        }

        /**
         * Recomputes the row total and the empty view, then redraws; unlike the other adapters it
         * does not refresh the header.
         */
        public void update() {
            int itemCount=0;
            int count = getSectionCount();
            for (int i = 0; i < count; i ++) {
                itemCount += getCountForSection(i);
            }
            this.itemCount=itemCount;
            if(this.itemCount==0){
                emptyView.setVisibility(View.VISIBLE);
            }else{
                emptyView.setVisibility(View.GONE);
            }
            notifyDataSetChanged();
        }


    }

    /**
     * Sections of thumbnail rows, columnsCount per row after a header. There is no loading row,
     * because getSectionCount counts only real sections.
     */
    private class PhotoVideoAdapter extends RecyclerView.Adapter implements SectionedAdapterApi {
        private Context context;
        private int type;
        private int itemCount;

        public PhotoVideoAdapter(Context context,int type) {
            this.context = context;
            this.type=type;
        }
        public Object getItem(int section, int position) {
            return null;
        }


        /**
         * Binds a header or a row of up to columnsCount thumbnails; slots past the section's end
         * are cleared.
         */
        public void bindSectionRow(final int section, final int position,RecyclerView.ViewHolder holder) {
            if (holder.getItemViewType() == 2) {
                return;
            }
            String name= mediaData[type].sections.get(section);
            ArrayList<MessageObject> messages = mediaData[type].sectionArrays.get(name);
            switch (holder.getItemViewType()) {
                case 0: {
                    MessageObject message = messages.get(0);
                    GraySectionCell cell = (GraySectionCell) holder.itemView;
                    int count = mediaData[type].sectionArrays.get(mediaData[type].sections.get(section)).size();
                    // Photo headers pick singular or plural wording; video headers use a single
                    // video wording.
                    if (type == MediaDataController2.MEDIA_PHOTO) {
                        cell.setText(LocaleController.getInstance().formatterMonthYear.format(message.messageOwner.date * 1000L).toUpperCase(), String.format(count > 1 ? LocaleController.getString("CountPhotos", R.string.CountPhotos) : LocaleController.getString("CountPhoto", R.string.CountPhoto), count));
                    }else if(type == MediaDataController2.MEDIA_VIDEO){
                        cell.setText(LocaleController.getInstance().formatterMonthYear.format(message.messageOwner.date * 1000L).toUpperCase(),String.format(LocaleController.getString("CountVideo", R.string.CountVideo),count));
                    }
                    break;
                }
                case 1: {
                    SharedPhotoCell cell = (SharedPhotoCell) holder.itemView;
                    // The cell must know picking mode and slot count before its items are set.
                    cell.setFromMenu(fromMenu);
                    cell.setItemsCount(columnsCount);
                    for (int a = 0; a < columnsCount; a++) {
                        // Slot a of row position draws item (position - 1) * columnsCount + a; row
                        // 2, slot 3 with 4 columns is item 7.
                        int index = (position - 1) * columnsCount + a;
                        if (index < messages.size()) {
                            MessageObject message = messages.get(index);
                            cell.setIsFirst(position == 1);
                            // The index passed is the message's place in the whole type list, the
                            // one PhotoViewer opens, not its place in the section.
                            cell.setItem(a, mediaData[type].messages.indexOf(message), message);
                            if (selectionMode) {
                                cell.setChecked(true, a, selectedFiles[(message.getDialogId() == dialogId ? 0 : 1)].containsKey(message.getId()), false);
                            } else {
                                cell.setChecked(false, a, false, false);
                            }
                        } else {
                            // Slots after the section's last item get a null message so they draw
                            // empty.
                            cell.setItem(a, index, null);
                        }
                    }
                    cell.requestLayout();
                    break;
                }
            }
        }


        /**
         * Cached total from update().
         */
        @Override
        public int getItemCount() {
            return this.itemCount;
        }
        @Override
        public int getItemViewType(int position) {
            //得到对应的section和row
            int sectionIndex = getSectionForPosition(position);
            int rowIndex = getPositionInSectionForPosition(position);
            if (sectionIndex < mediaData[type].sections.size()) {
                if(rowIndex == 0){
                    return 0;
                }
                return 1;
            } else {
                return 2;
            }
        }

        @Override
        public int getCountForSection(int section) {
            if (section < mediaData[type].sections.size()) {
                int row;
                ArrayList<MessageObject> messages = mediaData[type].sectionArrays.get(mediaData[type].sections.get(section));
                row = (int) Math.ceil((float) messages.size() / columnsCount) + 1;
                return row;
            } else {
                return 1;
            }
        }

        @Override
        public int getPositionInSectionForPosition(int position) {
            int sectionIndex = getSectionForPosition(position);
            int rowIndex = position;
            for (int i = 0; i < sectionIndex; i ++) {
                rowIndex -= getCountForSection(i);
            }
            return rowIndex;
        }

        @Override
        public int getSectionForPosition(int position) {
            if (position >= 0 && position < getItemCount()) {
                int totalCount = 0;
                int count = getSectionCount();
                for (int i = 0; i < count; i ++) {
                    int c = getCountForSection(i);
                    totalCount += c;
                    if (position < totalCount) {
                        return i;
                    }
                }
            }
            return -1;
        }
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder,
                                     int i) {
            try {
                int section = getSectionForPosition(i);
                int row = getPositionInSectionForPosition(i);
                bindSectionRow(section, row, viewHolder);
            }catch (Exception e){
                FileLog.e("medialist->photovideo->",e);
            }
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                          int viewType) {
            View view = null;
            switch (viewType) {
                case 0:
                    view = new GraySectionCell(context);
                    break;
                case 1:
                    // A pooled cell is taken from the front before a new one is built; the
                    // delegate is set either way.
                    if (!cellCache.isEmpty()) {
                        view = cellCache.get(0);
                        cellCache.remove(0);
                    }else {
                        view = new SharedPhotoCell(context);
                    }
                    ((SharedPhotoCell) view).setDelegate(new SharedPhotoCell.Delegate() {
                        @Override
                        public void didClickItem(SharedPhotoCell photoCell, int position, MessageObject message, int index) {

                            onItemClick(position, photoCell, message, index);
                        }

                        @Override
                        public boolean didLongClickItem(SharedPhotoCell photoCell, int position, MessageObject message, int index) {
                            return onItemLongClick(message, photoCell, index);
                        }

                        @Override
                        public void didClickCheckBox(SharedPhotoCell photoCell, int position, MessageObject message, int index) {
                            onItemCheckClick(photoCell, message, index);
                        }
                    });
                    break;
                default:
                    view = new SharedLoadingCell(context,null);
                    break;
            }
            return new RecyclerView.ViewHolder(view){};
        }

        @Override
        public void updateSectionHeader() {
            int section = getSectionForPosition(layoutManager.findFirstVisibleItemPosition());
            if (section < 0) {
                return;
            }
            String name=mediaData[type].sections.get(section);
            MessageObject object = mediaData[type].sectionArrays.get(name).get(0);
            int count= mediaData[type].sectionArrays.get(mediaData[type].sections.get(section)).size();
        }

        @Override
        public int getStartPositionForSection(int section) {
            int totalCount = 0;
            for (int i = 0; i < section; i ++) {
                int count = getCountForSection(i);
                totalCount += count;
            }
            return totalCount;
        }

        @Override
        public int getSectionCount() {
            return mediaData[type].sections.size();
        }

        /**
         * Recomputes the row total and the empty view, then redraws and refreshes the header.
         */
        public void update() {
            int itemCount=0;
            int count = getSectionCount();
            for (int i = 0; i < count; i ++) {
                itemCount += getCountForSection(i);
            }
            this.itemCount=itemCount;
            if(this.itemCount==0){
                emptyView.setVisibility(View.VISIBLE);
            }else{
                emptyView.setVisibility(View.GONE);
            }
            notifyDataSetChanged();
            updateSectionHeader();
        }
    }



    /**
     * Search over documents, music or links. Local name matches fill searchResults and server
     * matches fill filteredResults, shown in that order; requestId drops replies that a newer
     * query has replaced.
     */
    public class SearchAdapter extends RecyclerView.Adapter {
        /**
         * Incremented for each server request; only a reply whose captured value still matches is
         * applied.
         */
        int requestId;

        /**
         * Id of the server request in flight, or 0; it is cancelled when a new search starts.
         */
        int currentRequest = 0;
        private Timer searchTimer;
        private ArrayList<MessageObject> searchResults = new ArrayList<>();
        protected ArrayList<MessageObject> filteredResults = new ArrayList<>();
        private Context context;
        private int mediaType;

        /**
         * Server search for the query, 50 per page starting before max_id. Encrypted dialogs (low
         * 32 bits zero) and peers that cannot be resolved make no request; an empty query clears
         * the server results.
         */
        public void searchMessages(final String query,final  int max_id,long did) {
            int lower_id = (int) did;
            if (lower_id == 0) {
                return;
            }

            if (currentRequest != 0) {
                getConnectionsManager().cancelRequest(currentRequest, true);
                currentRequest = 0;
            }

            // Checked after the cancel, so clearing the query also stops the old request.
            if (query == null || query.length() == 0) {
                filteredResults.clear();
                requestId = 0;
                notifyDataSetChanged();
                return;
            }
            TLRPC.TL_messages_search req = new TLRPC.TL_messages_search();
            req.limit = 50;
            req.offset_id = max_id;
            // Mode 1 filters documents, 3 URLs and 4 music; any other mode sends no filter.
            if (mediaType == 1)
                req.filter = new TLRPC.TL_inputMessagesFilterDocument();
            else if (mediaType == 3)
                req.filter = new TLRPC.TL_inputMessagesFilterUrl();
            else if (mediaType == 4)
                req.filter =new TLRPC.TL_inputMessagesFilterMusic();
            req.q = query;
            req.peer = getMessagesController().getInputPeer(lower_id);
            if (req.peer == null) {
                return;
            }
            final int reqId = ++requestId;
            // The reply is turned into MessageObjects, then handed to the UI thread. An error
            // produces an empty list that still replaces the server results.
            currentRequest = getConnectionsManager().sendRequest(req, (response, error) -> {
                final ArrayList<MessageObject> messageObjects = new ArrayList<>();
                if (error == null) {
                    TLRPC.messages_Messages res = (TLRPC.messages_Messages) response;
                    for (int a = 0; a < res.messages.size(); a++) {
                        messageObjects.add(new MessageObject(currentAccount, res.messages.get(a), false));
                    }
                }
                AndroidUtilities.runOnUIThread(() -> {
                    if (reqId == requestId) {
                        filteredResults = messageObjects;
                        notifyDataSetChanged();
                    }
                    // currentRequest is reset even for a dropped reply, so a later search does not
                    // cancel a finished id.
                    currentRequest = 0;
                });
            }, 2);
            // Ties the request to this fragment's classGuid.
            getConnectionsManager().bindRequestToGuid(currentRequest, classGuid);
        }
        /**
         * Moves results onto the UI thread.
         */
        private void postResults(final ArrayList<MessageObject> documents) {
            AndroidUtilities.runOnUIThread(()->updateResults(documents));
        }

        /**
         * Local results arrive late, so they are applied only while a search is still open, and
         * the empty view follows the new total.
         */
        private void updateResults(ArrayList results) {
            if (searching&&searchWas) {
                searchResults = results;
                if (getItemCount() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
                notifyDataSetChanged();
            }
        }


        /**
         * Runs on the UI thread. If the type has loaded messages, documents and music search the
         * server from the oldest loaded id and links from the start. Documents and music are also
         * filtered locally on a background queue.
         */
        private void runSearch(final String query) {
            AndroidUtilities.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    if ((mediaData[mediaType]).messages.isEmpty() == false) {
                        if (mediaType == 1||mediaType == 4) {
                            ArrayList<MessageObject> messageObjects = mediaData[mediaType].messages;
                            // The last loaded message supplies both the starting id and the
                            // dialog, which may be the migrated chat.
                            MessageObject object = messageObjects.get(messageObjects.size() - 1);
                            searchMessages(query, object.getId(),object.getDialogId());
                        }else if(mediaType == 3) {
                            searchMessages(query, 0,dialogId);
                        }
                    }
                    if (mediaType == 1||mediaType == 4) {
                        // The snapshot keeps the background filter from reading a list the UI
                        // thread may change.
                        final ArrayList<MessageObject> copy = new ArrayList<>();
                        copy.addAll((mediaData[mediaType]).messages);
                        Utilities.searchQueue.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                // A blank or spaces-only query gives an empty local result.
                                String search1 = query.trim().toLowerCase();
                                if (search1.length() == 0) {
                                    postResults(new ArrayList<>());
                                    return;
                                }
                                // The transliterated form is tried as a second term only when it
                                // differs from the query and is not empty.
                                String search2 = LocaleController.getInstance().getTranslitString(search1);
                                if (search1.equals(search2) || search2.length() == 0) {
                                    search2 = null;
                                }
                                String search[] = new String[1 + (search2 != null ? 1 : 0)];
                                search[0] = search1;
                                if (search2 != null) {
                                    search[1] = search2;
                                }

                                ArrayList<MessageObject> resultArray = new ArrayList<>();
                                for (int a = 0; a < copy.size(); a++) {
                                    MessageObject message = copy.get(a);

                                    // A message matches if any term is in its lowercased document
                                    // name. Music can also match its first audio attribute's
                                    // performer or title; a message with no name is skipped before
                                    // that check.
                                    for (String q2 : search) {
                                        String name= message.getDocumentName();
                                        if(name==null||name.length()==0)continue;
                                        name=name.toLowerCase();
                                        if (name.contains(q2)) {
                                            resultArray.add(message);
                                            break;
                                        }
                                        if (mediaType == 4) {
                                            // Message type 0 keeps its document inside a web page;
                                            // other types keep it in the media.
                                            TLRPC.Document document = message.type == 0 ? message.messageOwner.media.webpage.document : message.messageOwner.media.document;

                                            boolean found = false;
                                            for (int b = 0; b < document.attributes.size(); b++) {
                                                TLRPC.DocumentAttribute attribute = document.attributes.get(b);
                                                if (attribute instanceof TLRPC.DocumentAttributeAudio) {
                                                    if(attribute.performer != null) { found = attribute.performer.toLowerCase().contains(q2); }
                                                    if (!found) {
                                                        if(attribute.title != null) { found = attribute.title.toLowerCase().contains(q2); }
                                                    }
                                                    // Only the first audio attribute is checked.
                                                    break;
                                                }
                                            }
                                            if (found) {
                                                resultArray.add(message);
                                                break;
                                            }
                                        }
                                    }
                                }
                                postResults(resultArray);
                            }
                        });
                    }
                }
            });
        }

        /**
         * Local results come first; later indices map into the server list, so with 3 local
         * results index 4 is server result 1.
         */
        public MessageObject getItemAt(int i) {
            if (i < searchResults.size()) {
                return searchResults.get(i);
            }
            return filteredResults.get(i - searchResults.size());
        }
        public boolean isLoadingHolder(RecyclerView.ViewHolder holder) {
            int a = holder.getItemViewType();
            return a != filteredResults.size() + searchResults.size();
        }

        public boolean isSearchRow(int position) {
            int localCount = searchResults.size();
            int localTotalCount = filteredResults.size();
            if (position >= 0 && position < localCount) {
                return false;
            } else if (position > localCount && position <= localCount + localTotalCount) {
                return true;
            }
            return false;
        }


        public SearchAdapter(Context context, int type) {
            this.context = context;
            mediaType = type;
        }

        /**
         * Total rows are local plus server results.
         */
        @Override
        public int getItemCount() {
            int count = searchResults.size();
            int count2 = filteredResults.size();
            if (count2 != 0) {
                count += count2;
            }
            return count;
        }

        @Override
        public int getItemViewType(int i) {
            return 0;
        }

        /**
         * Document and music rows get tap, check-box and long-press handlers. Link rows get only
         * their check state; link presses go through the cell delegate.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            try {
                if (mediaType == 1||mediaType == 4) {
                    SharedDocumentCell cell = (SharedDocumentCell) holder.itemView;
                    final MessageObject message = getItemAt(position);
                    // The last argument is false only for the final row.
                    cell.setSearchDocument(message, position != getItemCount() - 1);
                    if (selectionMode) {
                        cell.setChecked(selectedFiles[message.getDialogId() == dialogId ? 0 : 1].containsKey(message.getId()), false);
                    } else {
                        cell.setChecked(false, false);
                    }
                    cell.setCheckClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onItemCheckClick(cell,  message, -1);
                        }
                    });
                    cell.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onItemClick(position, cell, message, -1);
                        }
                    });
                    cell.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            if (!selectionMode) {
                                onItemLongClick(message, cell, -1);
                                return true;
                            }
                            return false;
                        }
                    });
                } else if (mediaType == 3) {
                    final SharedLinkCell cell = (SharedLinkCell) holder.itemView;
                    final MessageObject message = getItemAt(position);
                    cell.setLink(selectionMode, message, position != getItemCount() - 1);
                    if (selectionMode) {
                        cell.setChecked(selectedFiles[message.getDialogId() == dialogId ? 0 : 1].containsKey(message.getId()), false);
                    } else {
                        cell.setChecked(false, false);
                    }
                }
            }catch (Exception e){
                FileLog.e("medialist->search->"+mediaType,e);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            FrameLayout view = null;
            if (mediaType == 1||mediaType == 4) {
                view = new SharedDocumentCell(context);
            } else {
                view = new SharedLinkCell(context);
                ((SharedLinkCell) view).setDelegate(new BaseLinkCell.Delegate() {
                    @Override
                    public boolean canPerformActions() {
                        // Link presses act only outside selection mode.
                        return !selectionMode;
                    }

                    @Override
                    public void onLinkPress(TLRPC.WebPage page) {
                        openWebPage(page);
                    }
                });
            }
            return new RecyclerView.ViewHolder(view){};
        }

        /**
         * Restarts a 200 ms debounce on each change, so only the last query in a burst runs. A
         * null query clears only the local results.
         */
        public void searchQueryChanged(final String query) {
            try {
                if (searchTimer != null) {
                    searchTimer.cancel();
                }
            } catch (Exception e) {
                FileLog.e(e);
            }
            if (query == null) {
                searchResults.clear();
                notifyDataSetChanged();
            } else {
                final Timer timer = new Timer();
                searchTimer = timer;
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        try {
                            // The timer cancels itself on its first run, so its 300 ms repeat
                            // never fires again.
                            timer.cancel();
                            // The field is cleared only if no newer timer has replaced this one.
                            if (searchTimer == timer) {
                                searchTimer = null;
                            }
                        } catch (Exception e) {
                            FileLog.e(e);
                        }
                        runSearch(query);
                    }
                }, 200, 300);
            }
        }
    }


    private void onHookEmpty() {

    }
    /**
     * Picking mode read from the arguments. Selection starts on, the bar has a send button and
     * counter, setPhotoChecked has no 100 cap, and picks go to the delegate.
     */
    private boolean fromMenu;


    //显示弹出框
    void showDeleteDialog(DialogInterface.OnDismissListener onDismiss){
        // Asks before deleting the selection. For private chats with others and for non-channel
        // chats it may add a "delete for everyone" check box, whose state is passed on in
        // checks[0].
        if (getParentActivity() == null) {
            return;
        }
        // With nothing selected, only a toast is shown.
        if (getSelectedCount() == 0) {
            AndroidUtilities.showToast(LocaleController.getString("NoContentDelete", R.string.NoContentDelete));
            return;
        }
        AlertDialog2.AlertDialogBuilder builder = new AlertDialog2.AlertDialogBuilder(getParentActivity());
        builder.setMessage(LocaleController.formatString("AreYouSureDeleteMessagesText", R.string.AreYouSureDeleteMessagesText));
        builder.setTitle(LocaleController.getString("DeleteChatUser", R.string.DeleteChatUser));
        final boolean[] checks = new boolean[1];
        int lower_part = (int) dialogId;

        // Encrypted dialogs (low half 0) skip the extra option.
        if (lower_part != 0) {
            TLRPC.Chat currentChat = null;
            TLRPC.User currentUser = null;
            if (lower_part > 0) {
                currentUser = getMessagesController().getUser(lower_part);
            } else {
                currentChat = getMessagesController().getChat(-lower_part);
            }
            if (currentUser != null || !ChatObject.isChannel(currentChat)) {
                int currentDate = getConnectionsManager().getCurrentTime();

                // The user's own chat never gets the option.
                if (currentUser != null && currentUser.id != getUserConfig().getClientUserId() || currentChat != null) {
                    boolean hasOutgoing = false;
                    // Service messages are skipped. An outgoing message at most 172800 seconds (48
                    // hours) old sets hasOutgoing, and an incoming one resets it and stops that
                    // side. The outer loop ends as soon as a side leaves it true.
                    for (int a = 1; a >= 0; a--) {
                        HashMap<Integer, MessageObject> map =selectedFiles[a];
                        for (HashMap.Entry<Integer, MessageObject> entry : map.entrySet()) {
                            MessageObject message = entry.getValue();
                            if (message.messageOwner.action != null) {
                                continue;
                            }
                            if (message.isOut()) {
                                if (currentDate - message.messageOwner.date <= 172800) {
                                    hasOutgoing = true;
                                }
                            }else{
                                hasOutgoing=false;
                                break;
                            }
                        }
                        if(hasOutgoing)break;
                    }
                    // The check box is added only when the scan left hasOutgoing true; its label
                    // names the chat or the user.
                    if (hasOutgoing) {
                        FrameLayout frameLayout = new FrameLayout(getParentActivity());
                        CheckBoxCell cell = new CheckBoxCell(getParentActivity(), true);
                        cell.setBackgroundDrawable(Theme2.getSelectorDrawable(false));
                        if (currentChat != null) {
                            cell.setText(LocaleController.getString("DeleteForAll", R.string.DeleteForAll), "", false, false);
                        } else {
                            cell.setText(LocaleController.formatString("DeleteForUser", R.string.DeleteForUser, UserObject.getUserName(currentUser)), "", false, false);
                        }
                        cell.setPadding(LocaleController.isRTL ? AndroidUtilities.dp(16) : AndroidUtilities.dp(8), 0, LocaleController.isRTL ? AndroidUtilities.dp(8) : AndroidUtilities.dp(16), 0);
                        frameLayout.addView(cell, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, 48, Gravity.TOP | Gravity.START, 0, 0, 0, 0));
                        cell.setOnClickListener(view -> onDeleteForAllClick(checks, view));
                        builder.setView(frameLayout);
                    }
                }
            }
        }
        // OK passes the shared checks array to onDeleteConfirmed; the caller's dismiss listener is
        // attached to the dialog.
        builder.setPositiveButton(LocaleController.getString("OK", R.string.OK), (dialogInterface, i) -> onDeleteConfirmed(checks, dialogInterface, i));
        builder.setNegativeButton(LocaleController.getString("Cancel", R.string.Cancel), null);
        builder.setButtonColors(Theme2.getColor("text_important"), Theme2.getColor("dialogButton"));
        showDialog(builder.create(), onDismiss);
    }

    /**
     * Toggles the shared flag and the box together so the two stay in step.
     */
    private static void onDeleteForAllClick(boolean[] checks, View view) {
        checks[0] = !checks[0];
        ((CheckBoxCell) view).setChecked(checks[0], true);
    }

    //处理删除饿点击事件
    private void onDeleteConfirmed(final boolean[] checks, DialogInterface dialogInterface, int i) {
        // Deletes each side on its own: the channel id comes from the first selected message's
        // peer, and encrypted chats also send the random ids of messages that are not type 10. The
        // side is emptied after its call.
        for (int a = 1; a >= 0; a--) {
            ArrayList<Integer> ids = new ArrayList<>(selectedFiles[a].keySet());
            int channelId = 0;
            if (!ids.isEmpty()) {
                MessageObject msg = selectedFiles[a].get(ids.get(0));
                if (msg.messageOwner.to_id.channel_id != 0) {
                    channelId = msg.messageOwner.to_id.channel_id;
                }
            }
            // The encrypted chat is looked up from the high 32 bits of the dialog id only when the
            // low half is zero.
            int lower_part = (int) dialogId;
            TLRPC.EncryptedChat encryptedChat = null;
            if (lower_part == 0) {
                encryptedChat = getMessagesController().getEncryptedChat((int) (dialogId >> 32));
            }
            ArrayList<Long> random_ids = null;
            if (encryptedChat != null) {
                random_ids = new ArrayList<>();
                HashMap<Integer, MessageObject> map = selectedFiles[a];
                for (HashMap.Entry<Integer, MessageObject> entry : map.entrySet()) {
                    MessageObject msg = entry.getValue();
                    if (msg.messageOwner.random_id != 0 && msg.type != 10) {
                        random_ids.add(msg.messageOwner.random_id);
                    }
                }
            }
            getMessagesController().deleteMessages(ids, random_ids, encryptedChat, channelId, checks[0]);
            selectedFiles[a].clear();
        }
        // Once both sides are gone, selection mode is toggled, the action mode is cleared and the
        // count of undeletable picks is reset.
        updateSelectionMode();
        actionBar.clearActionMode();

        cantDeleteMessagesCount = 0;
    }

    /**
     * Empties both sides, leaves selection mode if it was on, then pushes the mode into the
     * visible page and redraws its rows.
     */
    private void clearSelection() {
        for (int a = 0; a < selectedFiles.length; a++) {
            selectedFiles[a].clear();
        }
        if (selectionMode) {
            selectButton.setText(fromMenu?"":LocaleController.getString("Select", R.string.Select));
            selectionBar.hide(true);
            selectionMode = false;

        }
        ((SharedMediaLayout)pages.get(currentTab)).setSelectionMode(selectionMode);
        if(((SharedMediaLayout)pages.get(currentTab)).getListView()!=null) {
            RecyclerView.Adapter adapter = ((SharedMediaLayout) pages.get(currentTab)).getListView().getAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }
    /**
     * Landscape means the display is wider than it is tall; needs an attached activity.
     */
    private void updateOrientation(){
        {
            Point p = new Point();
            getParentActivity().getWindowManager().getDefaultDisplay().getSize(p);
            isLandscape = p.x > p.y;
        }
    }

    /**
     * Turns selection on with an animated bar, without changing the pages or the selection maps.
     */
    public void enterSelectionMode(){
            selectButton.setText(LocaleController.getString("Cancel", R.string.Cancel));
            selectionBar.show(true);
        selectionMode = true;
    }

    /**
     * Maps bar positions to the visible page: 0 open, 1 share, 2 delete, 3 finish picking.
     * Positions 0 to 2 need the page to be a SharedMediaLayout.
     */
    private void onActionItemClicked(AdapterView<?> parent, View view, int position, long id) {
        ViewGroup layout=getCurrentTabView();
        if(layout instanceof SharedMediaLayout) {
            SharedMediaLayout mediaLayout=((SharedMediaLayout) layout);
            switch (position) {
                case 0:
                    mediaLayout.openSelected();
                    break;
                case 1:
                    mediaLayout.shareSelected();
                    break;
                case 2:
                    mediaLayout.deleteSelected(null);
                    break;
                case 3:
                    finishWithResult();
                    break;
            }
        }
    }

    private ViewPager viewPager;
    private TabLayout tabLayout;

    /**
     * Returns the page under the selected tab, or null when tabs are not built or the index is
     * past the pages.
     */
    private ViewGroup getCurrentTabView(){
        if(tabLayout!=null) {
            if(tabLayout.getSelectedTabPosition()<=pages.size()-1)
            return pages.get(tabLayout.getSelectedTabPosition());
        }
        return null;
    }

    private ArrayList<ViewGroup> pages = new ArrayList<ViewGroup>();
    private MediaPagerAdapter pagerAdapter;
    private int currentTab = 0;

    /**
     * The swipe-back gesture is enabled only while the first tab is selected.
     */
    private void onTabChanged(int position) {
        swipeBackEnabled=position==0;
    }
    /**
     * Sum of both sides' map sizes.
     */
    private int getSelectedCount(){
        HashMap<Integer, MessageObject>[] hashMaps=selectedFiles;
        int count=0;
        for(HashMap<Integer, MessageObject> hashMap:hashMaps){
            count+=hashMap.size();
        }
        return count;
    }

    /**
     * Uses the chat info's id when known, otherwise resolves the chat from the dialog id; null
     * when neither is set.
     */
    private TLRPC.Chat getCurrentChat() {
        if (info != null) {
            return getMessagesController().getChat(info.id);
        } else if (dialogId != 0) {
            return ChatObject.getChatForDialog(currentAccount, dialogId);
        }else{
            return null;
        }
    }

    /**
     * Serves the prebuilt pages. instantiateItem detaches a page from any old parent first, since
     * Android rejects adding a view that already has one.
     */
    private class MediaPagerAdapter extends PagerAdapter {
        public MediaPagerAdapter() {
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View arg0, @NonNull Object arg1) {
            // Pages are their own keys, so the view and the key object are the same instance.
            return arg0 == arg1;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View view = pages.get(position);
            if(view.getParent() != null) {
                ((ViewGroup)view.getParent()).removeView(view);
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }

    private MediaTabsView mediaTabsView;
    /**
     * One load state per media type constant, created in onFragmentCreate.
     */
    private MediaLoadState[] mediaData = new MediaLoadState[MediaDataController2.MEDIA_TYPES_COUNT];
    /**
     * Rebuilds a tab's pick list from both maps, side 1 first and ascending ids within each,
     * skipping ids of 0 or below, and stores it under the tab index.
     */
    private void fillTabMessages(int tab,ArrayList<MessageObject> list){
        list.clear();
        for (int a = 1; a >= 0; a--) {
            if (selectedFiles[a].size() > 0) {
                ArrayList<Integer> ids = new ArrayList<>(selectedFiles[a].keySet());
                Collections.sort(ids);
                for (Integer id : ids) {
                    if (id > 0) {
                        list.add(selectedFiles[a].get(id));
                    }
                }
            }
        }
        tabMessages.put(tab, list);
    }

    /**
     * Cached total of all tab pick lists; updateSelectionCounter sets it.
     */
    private int selectedCount = 0;
    /**
     * One reusable list per tab, in page order, refilled by fillTabMessages.
     */
    private ArrayList<MessageObject> videoMessages=new ArrayList<>();
    private ArrayList<MessageObject> photoMessages=new ArrayList<>();
    private ArrayList<MessageObject> documentMessages=new ArrayList<>();
    private ArrayList<MessageObject> musicMessages=new ArrayList<>();
    private ArrayList<MessageObject> audioMessages=new ArrayList<>();
    private ArrayList<MessageObject> linkMessages=new ArrayList<>();
    /**
     * Pick lists by tab index; finishWithResult joins them and updateSelectionCounter sums them.
     */
    private HashMap<Integer,ArrayList<MessageObject>> tabMessages=new HashMap<>();
    /**
     * Picking mode only: totals every tab's picks, writes the bar counter, and hides the bar at 0
     * or shows it above 0; 2 videos and 1 photo show 3.
     */
    public void updateSelectionCounter(){
        if(fromMenu){
            selectedCount=0;
            for(int key:tabMessages.keySet()){
                selectedCount+=tabMessages.get(key).size();
            }
            selectionBar.setCount(selectedCount);
            if(selectedCount<=0&& selectionBar.isShown) {
                selectionBar.hide(true);
            }else if(selectedCount>0&& !selectionBar.isShown){
                selectionBar.show(true);
            }
        }
    }

    /**
     * A page hands over its selection maps, which replace this fragment's. The current tab's list
     * is refilled, while other tabs keep their earlier picks for finishWithResult.
     */
    public void setSelectedMaps(HashMap<Integer, MessageObject> localMap, HashMap<Integer, MessageObject> groupMap){
        selectedFiles[0]=localMap;
        selectedFiles[1]=groupMap;

        if(currentTab==0){
            fillTabMessages(currentTab,videoMessages);
        }else if(currentTab==1){
            fillTabMessages(currentTab,photoMessages);
        }else if(currentTab==2){
            fillTabMessages(currentTab,documentMessages);
        }else if(currentTab==3){
            fillTabMessages(currentTab,musicMessages);
        }else if(currentTab==4){
            fillTabMessages(currentTab,audioMessages);
        }else if(currentTab==5){
            fillTabMessages(currentTab,linkMessages);
        }
    }

    /**
     * Picks the list's adapter and empty text from the search state and selectedMode. It starts
     * the first load when a type is empty, idle and not ended, and shows the loading view while
     * that list is still empty.
     */
    private void switchToCurrentSelectedMode() {
        if (searching && searchWas) {
            if (listView != null) {
                // Search adapters exist only for files, links and music; in other modes the
                // current adapter stays.
                if (selectedMode == MediaDataController2.MEDIA_FILE) {
                    listView.setAdapter(documentsSearchAdapter);
                    documentsSearchAdapter.notifyDataSetChanged();
                } else if (selectedMode == MediaDataController2.MEDIA_URL) {
                    listView.setAdapter(linksSearchAdapter);
                    linksSearchAdapter.notifyDataSetChanged();
                } else if (selectedMode == MediaDataController2.MEDIA_MUSIC) {
                    listView.setAdapter(musicSearchAdapter);
                    musicSearchAdapter.notifyDataSetChanged();
                }
            }
            if (emptyView != null) {
                emptyView.setText(LocaleController.getString("NoResult", R.string.NoResult));
            }
        } else if (selectedMode != MediaDataController2.MEDIA_FILE && selectedMode != MediaDataController2.MEDIA_MUSIC) {
            // Modes that are not files or music are handled here. Photo mode does not start a
            // first load itself, and audio matches no branch, so nothing changes for it.
            if (selectedMode == MediaDataController2.MEDIA_URL) {
                emptyView.setText(LocaleController.getString("NoLinksYet", R.string.NoLinksYet));
                listView.setAdapter(linksAdapter);
                linksAdapter.update();
                searchView.setVisibility(View.VISIBLE);
                if (!mediaData[selectedMode].loading && !mediaData[selectedMode].endReached[0] && mediaData[selectedMode].messages.isEmpty()) {
                    mediaData[selectedMode].loading = true;
                    getMediaDataController().loadMedia(dialogId, 50, 0, selectedMode, true, classGuid);
                }
                if (mediaData[selectedMode].loading && mediaData[selectedMode].messages.isEmpty()) {
                    loadingView.setVisibility(View.VISIBLE);
                } else {
                    loadingView.setVisibility(View.GONE);
                }
                listView.setPadding(0, 0, 0, AndroidUtilities.dp(4));
            } else if (selectedMode == MediaDataController2.MEDIA_PHOTO) {
                emptyView.setText(LocaleController.getString("NoPhotosYet", R.string.NoPhotosYet));
                listView.setAdapter(photoAdapter);
                photoAdapter.update();
                searchView.setVisibility(View.GONE);
                if (mediaData[selectedMode].loading && mediaData[selectedMode].messages.isEmpty()) {
                    loadingView.setVisibility(View.VISIBLE);
                } else {
                    loadingView.setVisibility(View.GONE);
                }
                listView.setPadding(0, 0, 0, AndroidUtilities.dp(4));
            } else if (selectedMode == MediaDataController2.MEDIA_VIDEO) {
                emptyView.setText(LocaleController.getString("NoVideoYet", R.string.NoVideoYet));
                listView.setAdapter(videoAdapter);
                videoAdapter.update();
                searchView.setVisibility(View.GONE);
                if (!mediaData[selectedMode].loading && !mediaData[selectedMode].endReached[0] && mediaData[selectedMode].messages.isEmpty()) {
                    mediaData[selectedMode].loading = true;
                    getMediaDataController().loadMedia(dialogId, 50, 0, selectedMode, true, classGuid);
                }
                if (mediaData[selectedMode].loading && mediaData[selectedMode].messages.isEmpty()) {
                    loadingView.setVisibility(View.VISIBLE);
                } else {
                    loadingView.setVisibility(View.GONE);
                }
                listView.setPadding(0, 0, 0, AndroidUtilities.dp(4));
            }
        } else {
            // Files and music share the search bar and the first-load rule.
            if (selectedMode == MediaDataController2.MEDIA_FILE) {
                emptyView.setText(LocaleController.getString("NoFilesYet", R.string.NoFilesYet));
                listView.setAdapter(documentsAdapter);
                documentsAdapter.update();
            } else if (selectedMode == MediaDataController2.MEDIA_MUSIC) {
                emptyView.setText(LocaleController.getString("NoMusicYet", R.string.NoMusicYet));
                listView.setAdapter(musicAdapter);
                musicAdapter.update();
            }
            searchView.setVisibility(View.VISIBLE);
            if (!mediaData[selectedMode].loading && !mediaData[selectedMode].endReached[0] && mediaData[selectedMode].messages.isEmpty()) {
                mediaData[selectedMode].loading = true;
                getMediaDataController().loadMedia(dialogId, 50, 0, selectedMode, true, classGuid);
            }
            if (mediaData[selectedMode].loading && mediaData[selectedMode].messages.isEmpty()) {
                loadingView.setVisibility(View.VISIBLE);
            } else {
                loadingView.setVisibility(View.GONE);
            }
            listView.setPadding(0, 0, 0, AndroidUtilities.dp(4));
        }
    }

    /**
     * In picking mode only the button text changes, blank when nothing is picked and "Cancel"
     * otherwise. Otherwise selection mode is flipped and the visible page is updated and redrawn.
     */
    private void updateSelectionMode() {
        if (fromMenu) {
            selectButton.setText(getSelectedCount() <= 0 ? "" : LocaleController.getString("Cancel", R.string.Cancel));
        } else {
            if (selectionMode) {
                selectButton.setText(LocaleController.getString("Select", R.string.Select));
                selectionBar.hide(true);
                selectionMode = false;
            } else {
                selectButton.setText(LocaleController.getString("Cancel", R.string.Cancel));
                selectionBar.show(true);
                selectionMode = true;
            }
            ((SharedMediaLayout)pages.get(currentTab)).setSelectionMode(selectionMode);
            if(((SharedMediaLayout)pages.get(currentTab)).getListView()!=null) {
                RecyclerView.Adapter adapter = ((SharedMediaLayout) pages.get(currentTab)).getListView().getAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Opens the chat at this message. A high half of 1 gives chat_id from the low half, a positive
     * low half gives user_id, and a zero low half gives enc_id from the high half.
     */
    public void openChat(MessageObject object) {
        Bundle args = new Bundle();
        int lower_part = (int) dialogId;
        int high_id = (int) (dialogId >> 32);
        if (lower_part != 0) {
            if (high_id == 1) {
                args.putInt("chat_id", lower_part);
            } else {
                if (lower_part > 0) {
                    args.putInt("user_id", lower_part);
                } else if (lower_part < 0) {
                    // A negative id names a chat. If that chat has migrated, e.g. -50 to channel
                    // 70, migrated_to is -50 and chat_id is 70.
                    TLRPC.Chat chat = MessagesController2.getInstance(currentAccount).getChat(-lower_part);
                    if (chat != null && chat.migrated_to != null) {
                        args.putInt("migrated_to", lower_part);
                        lower_part = -chat.migrated_to.channel_id;
                    }
                    args.putInt("chat_id", -lower_part);
                }
            }
        } else {
            args.putInt("enc_id", high_id);
        }
        args.putInt("message_id", object.getId());
        presentFragment(ChatActivityFactory.create(NotificationCenter.getInstance(currentAccount), NotificationCenter.closeChats, new Object[0], args), false, false);
    }

    @Override
    public ThemeDescription[] getThemeDescriptions() {
        // Photo cells redraw their check boxes whenever one of the linked colours changes.
        ThemeDescription.ThemeDescriptionDelegate cellDelegate = new ThemeDescription.ThemeDescriptionDelegate() {
            @Override
            public void didSetColor(String operation, int color) {
                int count = listView.getChildCount();
                for (int a = 0; a < count; a++) {
                    View child = listView.getChildAt(a);
                    if (child instanceof SharedPhotoCell) {
                        ((SharedPhotoCell) child).updateCheckBoxColor();
                    }
                }
            }
        };
        // Array size 41 must match the indices 0 to 40 filled below.
        ThemeDescription[] descriptions = new ThemeDescription[41];
        descriptions[0] = new ThemeDescription(fragmentView, ThemeDescription.FLAG_BACKGROUND, null, null, null, null, "windowBackgroundWhite");
        descriptions[1] = new ThemeDescription(emptyView, ThemeDescription.FLAG_BACKGROUND, null, null, null, null, "windowBackgroundGray");
        descriptions[2] = new ThemeDescription(loadingView, ThemeDescription.FLAG_BACKGROUND, null, null, null, null, "windowBackgroundGray");
        descriptions[3] = new ThemeDescription(actionBar, ThemeDescription.FLAG_BACKGROUND, null, null, null, null, "actionBarDefault");
        descriptions[4] = new ThemeDescription(listView, ThemeDescription.FLAG_LISTGLOWCOLOR, null, null, null, null, "actionBarDefault");
        descriptions[5] = new ThemeDescription(actionBar, ThemeDescription.FLAG_AB_ITEMSCOLOR, null, null, null, null, "actionBarDefaultIcon");
        descriptions[6] = new ThemeDescription(actionBar, ThemeDescription.FLAG_AB_TITLECOLOR, null, null, null, null, "actionBarDefaultTitle");
        descriptions[7] = new ThemeDescription(actionBar, ThemeDescription.FLAG_AB_SELECTORCOLOR, null, null, null, null, "actionBarDefaultSelector");
        descriptions[8] = new ThemeDescription(actionBar, ThemeDescription.FLAG_AB_SUBMENUBACKGROUND, null, null, null, null, "actionBarDefaultSubmenuBackground");
        descriptions[9] = new ThemeDescription(actionBar, ThemeDescription.FLAG_AB_SUBMENUITEM, null, null, null, null, "actionBarDefaultSubmenuItem");
        descriptions[10] = new ThemeDescription(listView, ThemeDescription.FLAG_SELECTOR, null, null, null, null, "listSelectorSDK21");
        descriptions[11] = new ThemeDescription(emptyView, ThemeDescription.FLAG_TEXTCOLOR, null, null, null, null, "emptyListPlaceholder");
        descriptions[12] = new ThemeDescription(actionBar, ThemeDescription.FLAG_AB_AM_ITEMSCOLOR, null, null, null, null, "actionBarActionModeDefaultIcon");
        descriptions[13] = new ThemeDescription(actionBar, ThemeDescription.FLAG_AB_AM_BACKGROUND, null, null, null, null, "actionBarActionModeDefault");
        descriptions[14] = new ThemeDescription(actionBar, ThemeDescription.FLAG_AB_AM_TOPBACKGROUND, null, null, null, null, "actionBarActionModeDefaultTop");
        descriptions[15] = new ThemeDescription(actionBar, ThemeDescription.FLAG_AB_AM_SELECTORCOLOR, null, null, null, null, "actionBarActionModeDefaultSelector");
        descriptions[16] = new ThemeDescription(actionBar, ThemeDescription.FLAG_AB_SEARCH, null, null, null, null, "actionBarDefaultSearch");
        descriptions[17] = new ThemeDescription(actionBar, ThemeDescription.FLAG_AB_SEARCHPLACEHOLDER, null, null, null, null, "actionBarDefaultSearchPlaceholder");
        descriptions[18] = new ThemeDescription(listView, 0, new Class[]{GraySectionCell.class}, new String[]{"textView"}, null, null, null, "windowBackgroundWhiteGrayText2");
        descriptions[19] = new ThemeDescription(listView, ThemeDescription.FLAG_CELLBACKGROUNDCOLOR, new Class[]{GraySectionCell.class}, null, null, null, "graySection");
        descriptions[20] = new ThemeDescription(listView, ThemeDescription.FLAG_TEXTCOLOR, new Class[]{SharedDocumentCell.class}, new String[]{"nameTextView"}, null, null, null, "windowBackgroundWhiteBlackText");
        descriptions[21] = new ThemeDescription(listView, ThemeDescription.FLAG_TEXTCOLOR, new Class[]{SharedDocumentCell.class}, new String[]{"dateTextView"}, null, null, null, "windowBackgroundWhiteGrayText3");
        descriptions[22] = new ThemeDescription(listView, ThemeDescription.FLAG_PROGRESSBAR, new Class[]{SharedDocumentCell.class}, new String[]{"loadingView"}, null, null, null, "sharedMedia_startStopLoadIcon");
        descriptions[23] = new ThemeDescription(listView, ThemeDescription.FLAG_IMAGECOLOR, new Class[]{SharedDocumentCell.class}, new String[]{"statusImageView"}, null, null, null, "sharedMedia_startStopLoadIcon");
        descriptions[24] = new ThemeDescription(listView, ThemeDescription.FLAG_CHECKBOX, new Class[]{SharedDocumentCell.class}, new String[]{"checkBox"}, null, null, null, "checkbox");
        descriptions[25] = new ThemeDescription(listView, ThemeDescription.FLAG_CHECKBOXCHECK, new Class[]{SharedDocumentCell.class}, new String[]{"checkBox"}, null, null, null, "checkboxCheck");
        descriptions[26] = new ThemeDescription(listView, ThemeDescription.FLAG_IMAGECOLOR, new Class[]{SharedDocumentCell.class}, new String[]{"thumbImageView"}, null, null, null, "files_folderIcon");
        descriptions[27] = new ThemeDescription(listView, ThemeDescription.FLAG_TEXTCOLOR, new Class[]{SharedDocumentCell.class}, new String[]{"extTextView"}, null, null, null, "files_iconText");
        descriptions[28] = new ThemeDescription(listView, 0, new Class[]{GraySectionCell.class}, new String[]{"textView"}, null, null, null, "windowBackgroundWhiteGrayText2");
        descriptions[29] = new ThemeDescription(listView, ThemeDescription.FLAG_CELLBACKGROUNDCOLOR, new Class[]{GraySectionCell.class}, null, null, null, "graySection");
        descriptions[30] = new ThemeDescription(listView, 0, new Class[]{SharedLoadingCell.class}, new String[]{"progressBar"}, null, null, null, "progressCircle");
        descriptions[31] = new ThemeDescription(listView, ThemeDescription.FLAG_CELLBACKGROUNDCOLOR, new Class[]{TextInfoCell.class}, null, null, null, "windowBackgroundWhite");
        descriptions[32] = new ThemeDescription(listView, ThemeDescription.FLAG_CHECKTAG, new Class[]{TextInfoCell.class}, new String[]{"textView"}, null, null, null, "windowBackgroundWhiteBlackText");
        descriptions[33] = new ThemeDescription(listView, 0, new Class[]{TextInfoCell.class}, new String[]{"textView"}, null, null, null, "windowBackgroundWhiteBlackText");
        descriptions[34] = new ThemeDescription(listView, ThemeDescription.FLAG_CHECKBOX, new Class[]{SharedPhotoCell.class}, null, null, cellDelegate, "checkbox");
        descriptions[35] = new ThemeDescription(listView, ThemeDescription.FLAG_CHECKBOXCHECK, new Class[]{SharedPhotoCell.class}, null, null, cellDelegate, "checkboxCheck");
        descriptions[36] = new ThemeDescription(fragmentContextView, ThemeDescription.FLAG_CELLBACKGROUNDCOLOR, new Class[]{FragmentContextView.class}, new String[]{"frameLayout"}, null, null, null, "inappPlayerBackground");
        descriptions[37] = new ThemeDescription(fragmentContextView, 0, new Class[]{FragmentContextView.class}, new String[]{"playButton"}, null, null, null, "inappPlayerPlayPause");
        descriptions[38] = new ThemeDescription(fragmentContextView, ThemeDescription.FLAG_TEXTCOLOR, new Class[]{FragmentContextView.class}, new String[]{"titleTextView"}, null, null, null, "inappPlayerTitle");
        descriptions[39] = new ThemeDescription(fragmentContextView, ThemeDescription.FLAG_TEXTCOLOR, new Class[]{FragmentContextView.class}, new String[]{"frameLayout"}, null, null, null, "inappPlayerPerformer");
        descriptions[40] = new ThemeDescription(fragmentContextView, ThemeDescription.FLAG_CELLBACKGROUNDCOLOR, new Class[]{FragmentContextView.class}, new String[]{"closeButton"}, null, null, null, "inappPlayerClose");
        return descriptions;
    }

    /**
     * Re-reads orientation, tab mode and selection state on return. Needs the pages built in
     * createView.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Marks data as changed so the next idle scroll state refreshes the header.
        scrolling = true;
        updateOrientation();
        updateTabMode();
        ((SharedMediaLayout)pages.get(currentTab)).setSelectionMode(selectionMode);
        if(((SharedMediaLayout)pages.get(currentTab)).getListView()!=null) {
            RecyclerView.Adapter adapter = ((SharedMediaLayout) pages.get(currentTab)).getListView().getAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Exactly six tabs, titled in the same order as pages: video, photo, file, music, audio, link.
     */
    private void setupTabs(){
        tabLayout.removeAllTabs();
        for(int i=0;i<6;i++) {
            tabLayout.addTab(tabLayout.newTab());
        }
        tabLayout.getTabAt(0).setText(LocaleController.getString("MediaVideo", R.string.MediaVideo));
        tabLayout.getTabAt(1).setText(LocaleController.getString("MediaPhoto", R.string.MediaPhoto));
        tabLayout.getTabAt(2).setText(LocaleController.getString("MediaDocument", R.string.MediaDocument));
        tabLayout.getTabAt(3).setText(LocaleController.getString("MediaMusic", R.string.MediaMusic));
        tabLayout.getTabAt(4).setText(LocaleController.getString("MediaAudio", R.string.MediaAudio));
        tabLayout.getTabAt(5).setText(LocaleController.getString("MediaLink", R.string.MediaLink));
    }
    /**
     * Tabs fill a fixed row in landscape and scroll in portrait. The tab at currentTab is selected
     * again, so those tabs must exist.
     */
    public void updateTabMode(){
        if(tabLayout!=null) {
            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
            tabLayout.setTabMode(isLandscape ? TabLayout.MODE_FIXED : TabLayout.MODE_SCROLLABLE);
            tabLayout.getTabAt(currentTab).select();
        }
    }

}
