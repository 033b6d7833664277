/*
 * Shows one user's album of moments as a vertical list: a header cell with avatar, name and cover
 * at position 0, an album-entry row at 1, one feed row per loaded moment from position 2, and a
 * footer as the last row. The fragment reads the user id in onFragmentCreate, and createView
 * builds the list, then starts the cover query and the first page load, which replaces the shared
 * moments list read by the inner adapter. Later pages are requested when the last row scrolls into
 * view; their results come back as a userMomentsLoaded notification carrying this fragment as
 * sender and are appended to the same list. Scrolling past a fixed offset restyles the action bar
 * from transparent to opaque and posts whether the header is visible. Other notifications patch
 * comments, likes, deletions and the cover in place.
 */
package org.welnovel.ui.moment.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.e1_2;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.tencent.shadow.core.runtime.ShadowActivity;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import io.reactivex.functions.Consumer;

import org.appspot.apprtc.g0_2;
import org.appspot.apprtc.s0_2;
import org.welnovel.messenger.ApplicationLoader;
import org.welnovel.messenger.FileLog;
import org.welnovel.messenger.BuildVars2;
import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.ImageReceiver;
import org.welnovel.messenger.R;
import org.welnovel.messenger.ToastHelper;
import org.welnovel.messenger.NotificationCenter;
import org.welnovel.messenger.LocaleController;
import org.welnovel.tgnet.ConnectionsManager;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.ui.ActionBar.ActionBar;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.ActionBar.ThemeDescription;
import org.welnovel.ui.ActionBar.ActionBarMenu;
import org.welnovel.ui.ActionBar.BaseFragment;
import org.welnovel.ui.Cells.EmptyCell;
import org.welnovel.ui.ChatRequestCallback;
import org.welnovel.ui.HolderFactory;
import org.welnovel.ui.MomentMediaViewer;
import org.welnovel.ui.components.common.RecyclerListView;
import org.welnovel.ui.components.AvatarDrawable;
import org.welnovel.ui.components.LayoutHelper;
import org.welnovel.ui.moment.cells.AlbumEntryCell;
import org.welnovel.ui.moment.cells.MomentFeedCell;
import org.welnovel.ui.moment.cells.MomentHeaderCell;
import org.welnovel.ui.moment.cells.MomentSummaryCell;
import org.welnovel.ui.moment.cells.MomentTextImageCell;
import org.welnovel.ui.moment.componets.MomentActionBar;
import org.welnovel.ui.moment.db.dbmodel.CommentDM;
import org.welnovel.ui.moment.db.dbmodel.CoordinateDM;
import org.welnovel.ui.moment.db.dbmodel.MomentDM;
import org.welnovel.ui.moment.db.dbmodel.MomentFileDM;
import org.welnovel.ui.moment.db.dbmodel.SettingDM;
import org.welnovel.ui.moment.messenger.MomentHelper;
import org.welnovel.ui.moment.view.MomentTextView;
import org.welnovel.ui.moment.view.potatoswiperefresh.SwipeRefreshLayout;

/**
 * Registered as a NotificationCenter observer between onFragmentCreate and onFragmentDestroy;
 * every event it listens to arrives through didReceivedNotification. The album owner comes either
 * from the "uid" argument or from a user passed to the second constructor.
 */
public class PersonAlbumActivity extends BaseFragment implements NotificationCenter.NotificationCenterDelegate {

    private static final String TAG = "PersonAlbumActivity";
    /**
     * Created only when the album belongs to the signed-in user, so it stays null on other users'
     * albums and every recolouring checks for null first.
     */
    private TextView                     messageButton;
    /**
     * Assigned when the header row is bound, so it is null until the first bind; userInfoDidLoad
     * uses it to set the subtitle.
     */
    private MomentHeaderCell             headerCell;
    RecyclerListView recyclerView;
    LinearLayoutManager layoutManager;
    private String                       coverPath;
    /**
     * These two flags are always set opposite to each other on each transition, so the action bar
     * is restyled once per crossing of the scroll threshold rather than on every scroll event.
     */
    private boolean                      actionBarReset;
    private boolean                      actionBarScrolled;
    private int                          userId;
    private TLRPC.User                   user;
    /**
     * Base cover height; updateHeaderScroll adds the pull offset from the swipe layout to it, so
     * an offset of 40 px gives a cover 40 px taller than this value.
     */
    private int                          headerHeight = AndroidUtilities.dpRounded(380);
    AlbumAdapter adapter;
    /**
     * Last value posted with momentTypeChanged; when it is 2, updatePermissionText leaves the
     * empty-album text blank.
     */
    private int                              momentType;
    /**
     * Shared by the fragment and the adapter; the moment at index i is shown at adapter position i
     * + 2.
     */
    ArrayList<MomentDM> moments      = new ArrayList<>();
    /**
     * Gates the scroll-triggered loadNextPage together with loadingMore; no code in this class
     * sets it back to true.
     */
    private boolean                          hasMore          = true;
    /**
     * True while a page request is in flight; cleared directly in the success handlers and on the
     * UI thread in onLoadMoreFailed.
     */
    private boolean                          loadingMore;
    /**
     * The window's soft input mode captured by the first onResume and restored in
     * onFragmentDestroy; it stays 0 if onResume never ran.
     */
    private int                              softInputMode;
    private boolean                          softInputModeSaved;

    /**
     * The bundle is read in onFragmentCreate, where "uid" supplies the album owner.
     */
    public PersonAlbumActivity(Bundle args) {
        super(args);
    }

    /**
     * Builds a centred light-grey "load more" label; onCreateViewHolder uses it for view type -3
     * with a fixed 100 dp height.
     */
    private View createLoadMoreView(Context context) {
        TextView tv = new TextView(context);
        tv.setTextColor(Color.LTGRAY);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(17);
        tv.setText(LocaleController.getString("loadMore", R.string.loadMore));
        return tv;
    }

    /**
     * Concatenates the thumbnail key of each of the first min files, falling back to the full file
     * key when a thumbnail key is empty. For two files with thumbnail keys "a" and "" and a file
     * key "b" on the second, min 2 gives "ab". min must not exceed files.size(); the only caller
     * caps it at the file count and at 4.
     */
    private String buildThumbnailKeys(List<MomentFileDM> files, int min) {
        StringBuilder keys = new StringBuilder();
        for (int i = 0; i < min; i++) {
            String thumbnailFileKey = files.get(i).getThumbnailFileKey();
            if (TextUtils.isEmpty(thumbnailFileKey)) {
                thumbnailFileKey = files.get(i).getFileKey();
            }
            keys.append(thumbnailFileKey);
        }
        return keys.toString();
    }

    /**
     * When the header row (position 0) is the first visible item its negated top is the distance
     * scrolled, so a header top of -150 px gives 150. When the header is off screen a fixed
     * dp(300) is returned, which is above the dp(200) threshold used by the scroll listener, so
     * the opaque action bar style holds.
     */
    private int getScrollOffset() {
        int scrollY = 0;
        final View topChild = layoutManager.findFirstVisibleItemPosition() == 0 ? layoutManager.findViewByPosition(0) : null;
        if (topChild == null) {
            scrollY = AndroidUtilities.dp(300);
        } else {
            scrollY = -topChild.getTop();
        }
        return scrollY;
    }

    /**
     * Ceiling division of listSize by ten, with a floor of one. Worked values: 0 gives 0 and then
     * 1, 10 gives 1, 11 gives 2, 25 gives 3.
     */
    private int calcPageCount(int listSize) {
        int pageCount;
        int size = 10; // moments per page
        if (listSize % size == 0) {
            pageCount = listSize / size;
        } else {
            pageCount = listSize / size + 1;
        }

        // Keeps the page number at least 1, which is also the page number loadMoments asks for.
        if (pageCount == 0) pageCount = 1;
        return pageCount;
    }

    /**
     * Called by the swipe layout with its current pull offset, it stretches the header cover by
     * that amount. Any exception is swallowed, so when child 0 is not a MomentHeaderCell because
     * the header has scrolled away the cast fails and the call does nothing.
     */
    private void updateHeaderScroll(final int offet) {
        try {
            View v = recyclerView.getChildAt(0);
            ((MomentHeaderCell) v).setHeightOffset(offet);
            ((MomentHeaderCell) v).setCoverHeight(headerHeight + offet);
        } catch (Exception ignore) {
        }
    }

    @Override
    protected void onHeaderStateChanged() {
        // Posts the header as visible only while the scroll offset is at most dp(200); above that
        // nothing is posted here.
        if (getScrollOffset() <= AndroidUtilities.dp(200)) {
            getNotificationCenter().postNotificationName(NotificationCenter.momentAlbumHeaderVisible, true);
        }
    }

    public void loadNextPage() {
        // Set before the request so the scroll listener does not fire a second request for the
        // same page. It is cleared when the request succeeds or fails.
        loadingMore = true;
        if (adapter != null) adapter.updateFooter(true);
        // Cursor for the request: the mid of the last loaded moment, or 0 when nothing is loaded
        // yet.
        final long maxMid = moments.size() > 0 ? moments.get(moments.size() - 1).getMid() : 0;
        // The page number comes from the list size minus one: 20 loaded moments give
        // calcPageCount(19) = 2, 21 give calcPageCount(20) = 2, and an empty list gives 1.
        int page = calcPageCount(moments.size() > 0 ? moments.size() - 1 : 0);
        // Success goes to onMomentsAppended, which posts userMomentsLoaded so
        // didReceivedNotification appends the page; failure goes to onLoadMoreFailed, which clears
        // loadingMore and shows a toast.
        getMomentController().loadUserMoments(userId, false, true, maxMid, page, this::onMomentsAppended, this::onLoadMoreFailed);
    }

    /**
     * Sends the same request as loadNextPage, but on success hands the page to the listener before
     * the userMomentsLoaded notification is posted, so the listener sees the page before it is
     * appended to the list.
     */
    public void loadMomentsWithCallback(Consumer<List<MomentDM>> listener) {
        loadingMore = true;
        if (adapter != null) adapter.updateFooter(true);
        final long maxMid = moments.size() > 0 ? moments.get(moments.size() - 1).getMid() : 0;
        int page = calcPageCount(moments.size() > 0 ? moments.size() - 1 : 0);
        getMomentController().loadUserMoments(userId, false, true, maxMid, page, moments -> onMomentsLoaded(listener, moments), this::onLoadMoreFailed);
    }

    @Override
    public boolean onFragmentCreate() {
        // The "uid" argument defaults to 0 when absent; the cached user is looked up only if the
        // second constructor did not supply one.
        if (arguments != null) {
            userId = arguments.getInt("uid", 0);
            if (user == null) {
                user = getMessagesController().getUser(userId);
            }
        }
        // A known user's id overrides the argument, so a fragment built from a TLRPC.User always
        // uses that user's id.
        if (user != null) {
            userId = user.id;
        }
        // Each observer added here is removed in onFragmentDestroy; a type added here without a
        // matching removal would keep this fragment registered after it closes.
        getNotificationCenter().addObserver(this, NotificationCenter.userMomentsLoaded);
        getNotificationCenter().addObserver(this, NotificationCenter.momentDeleted);
        getNotificationCenter().addObserver(this, NotificationCenter.momentLikeResult);
        getNotificationCenter().addObserver(this, NotificationCenter.momentCommentResult);
        getNotificationCenter().addObserver(this, NotificationCenter.momentCommentUpdated);
        getNotificationCenter().addObserver(this, NotificationCenter.momentCommentDeleted);
        getNotificationCenter().addObserver(this, NotificationCenter.momentCoverChanged);
        getNotificationCenter().addObserver(this, NotificationCenter.userInfoDidLoad);
        getNotificationCenter().addObserver(this, NotificationCenter.momentCoverLoaded);
        getNotificationCenter().addObserver(this, NotificationCenter.momentScrollToMoment);
        getNotificationCenter().addObserver(this, NotificationCenter.momentMediaViewerClose);
        getNotificationCenter().addObserver(this, NotificationCenter.momentTypeChanged);
        getNotificationCenter().addObserver(this, NotificationCenter.momentsReload);
        getNotificationCenter().addObserver(this, NotificationCenter.momentSendFinished);
        return true;
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        // Restores the mode saved by the first onResume, undoing the adjust-resize request made
        // there.
        getParentActivity().getWindow().setSoftInputMode(softInputMode);
        getNotificationCenter().removeObserver(this, NotificationCenter.userInfoDidLoad);
        getNotificationCenter().removeObserver(this, NotificationCenter.userMomentsLoaded);
        getNotificationCenter().removeObserver(this, NotificationCenter.momentDeleted);
        getNotificationCenter().removeObserver(this, NotificationCenter.momentLikeResult);
        getNotificationCenter().removeObserver(this, NotificationCenter.momentCommentResult);
        getNotificationCenter().removeObserver(this, NotificationCenter.momentCommentUpdated);
        getNotificationCenter().removeObserver(this, NotificationCenter.momentCommentDeleted);
        getNotificationCenter().removeObserver(this, NotificationCenter.momentCoverChanged);
        getNotificationCenter().removeObserver(this, NotificationCenter.momentCoverLoaded);
        getNotificationCenter().removeObserver(this, NotificationCenter.momentScrollToMoment);
        getNotificationCenter().removeObserver(this, NotificationCenter.momentMediaViewerClose);
        getNotificationCenter().removeObserver(this, NotificationCenter.momentTypeChanged);
        getNotificationCenter().removeObserver(this, NotificationCenter.momentsReload);
        getNotificationCenter().removeObserver(this, NotificationCenter.momentSendFinished);
        // Leaves observers with the header marked as not visible once the album is gone.
        getNotificationCenter().postNotificationName(NotificationCenter.momentAlbumHeaderVisible, false);
    }

    @Override
    public View createView(Context context) {
        initActionBar(context, "album");
        actionBar.setCastShadows(false);
        actionBar.setAllowOverlayTitle(false);
        // Only the owner of the album gets themed menu items and the extra message button.
        if (userId == getUserConfig().getClientUserId()) {
            actionBar.setMenuItemsColor(Theme2.getColor(Theme2.key_albumHeaderTitle));
        }
        actionBar.setBackButtonImage(R.drawable.ic_ab_back);
        actionBar.setItemsColor(Theme2.getColor(Theme2.key_albumHeaderTitle), false);
        actionBar.setTitleColor(Theme2.getColor(Theme2.key_albumHeaderTitle));
        actionBar.setTitle(LocaleController.getString("album", R.string.Album));
        if (userId == getUserConfig().getClientUserId()) {
            ActionBarMenu menu = actionBar.createMenu();

            messageButton = new TextView(context);
            messageButton.setText(LocaleController.getString("Message", R.string.Message));
            messageButton.setTextSize(16);
            messageButton.setTextColor(Theme2.getColor(Theme2.key_albumHeaderTitle));
            messageButton.setGravity(Gravity.CENTER_VERTICAL);
            // Added under menu id 2, so tapping the text goes through the id 2 branch of the click
            // listener below.
            menu.addItemView(2, messageButton);

        }

        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuListener() {
            @Override
            public void onItemClick(int id) {
                // Id -1 is the back button; id 1 opens the message list without arguments, and id
                // 2 opens it with "type" set to 1.
                switch (id) {
                    case -1:
                        finishFragment();
                        break;
                    case 1:
                        presentFragment(new MomentMessageListFragment(null));
                        break;
                    case 2:
                        Bundle args2 = new Bundle();
                        args2.putInt("type", 1);
                        presentFragment(new MomentMessageListFragment(args2));
                        break;
                }
            }
        });
        // Starts fully transparent so the cover image shows through; the scroll listener switches
        // alpha between 0 and 255 as the threshold is crossed.
        actionBar.getBackground().setAlpha(0);

        // The inflated content is added first and the action bar second, so the bar draws over the
        // top of the list.
        ViewGroup group = new FrameLayout(context);
        fragmentView = group;
        LayoutInflater inflater = LayoutInflater.from(context);
        @SuppressLint("InflateParams") View contentView = inflater.inflate(R.layout.layout_album, null);
        group.addView(contentView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));
        group.addView(actionBar, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
        SwipeRefreshLayout layout = contentView.findViewById(R.id.swipeToLoadLayout);
        // Pull-to-refresh is disabled, but the layout still reports pull offsets, which
        // updateHeaderScroll turns into a taller cover.
        layout.setRefreshEnabled(false);
        recyclerView = contentView.findViewById(R.id.swipe_target);
        layout.setOnOffsetListener(this::updateHeaderScroll);
        recyclerView.setVerticalScrollBarEnabled(false);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setGlowColor(AvatarDrawable.getColorForId(5));
        // The adapter copies userId now, so onFragmentCreate must already have resolved the album
        // owner.
        adapter = new AlbumAdapter(context, userId);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerview, int dx, int dy) {
                super.onScrolled(recyclerview, dx, dy);
                // Above dp(200) the bar becomes opaque with dark items; between 0 (exclusive) and
                // dp(200) it goes back to transparent. At exactly 0 neither branch runs and the
                // bar keeps its current style.
                if (getScrollOffset() > AndroidUtilities.dp(200)) {
                    if (!actionBarScrolled) {
                        actionBarScrolled = true;
                        actionBarReset = false;
                        if (BuildVars2.LOGS_ENABLED) {
                            g0_2.a(new StringBuilder("scrow >300"), getScrollOffset());
                        }
                        actionBar.getBackground().setAlpha(255);
                        actionBar.setItemsColor(Theme2.getColor("location_momentLocationCancle"), false);
                        actionBar.setBackButtonDrawable(Theme2.getTintedDrawable(recyclerview.getContext(), R.drawable.ic_ab_back, Theme2.getColor("location_momentLocationCancle")));
                        actionBar.setMenuItemsColor(Theme2.getColor("location_momentLocationCancle"));
                        actionBar.setTitleColor(Theme2.getColor("moment_blackTextColor"));
                        if (messageButton != null) {
                            messageButton.setTextColor(Theme2.getColor("location_momentLocationCancle"));
                        }
                    }
                    // Posted on every scroll event while past the threshold, not only when the
                    // threshold is first crossed.
                    getNotificationCenter().postNotificationName(NotificationCenter.momentAlbumHeaderVisible, false);
                } else if (getScrollOffset() <= AndroidUtilities.dp(200) && getScrollOffset() > 0) {
                    if (!actionBarReset) {
                        actionBarReset = true;
                        actionBarScrolled = false;
                        actionBar.getBackground().setAlpha(0);
                        actionBar.setItemsColor(Theme2.getColor(Theme2.key_albumHeaderItems), false);
                        actionBar.setBackButtonImage(R.drawable.ic_ab_back);
                        actionBar.setMenuItemsColor(Theme2.getColor(Theme2.key_albumHeaderItems));
                        actionBar.setTitleColor(Theme2.getColor(Theme2.key_albumHeaderTitle));
                        if (messageButton != null) {
                            messageButton.setTextColor(Theme2.getColor(Theme2.key_albumHeaderItems));
                        }
                        // Unlike the hidden case, header-visible is posted only on the transition
                        // back below the threshold.
                        getNotificationCenter().postNotificationName(NotificationCenter.momentAlbumHeaderVisible, true);
                    }
                }

                // The last adapter position is the footer, so a page is requested once the footer
                // becomes visible. dy != 0 skips callbacks with no movement, and loadingMore and
                // hasMore prevent duplicate or pointless requests.
                if (layoutManager.findLastVisibleItemPosition() == adapter.getItemCount() - 1) {
                    if (!loadingMore && dy != 0 && hasMore) {
                        loadNextPage();
                    }
                }
            }
        });
        // Runs after the adapter is attached, so the first-page callback in loadMoments can update
        // its footer and refresh it.
        refreshData();
        return fragmentView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Marks the header as not visible while the fragment is paused; onHeaderStateChanged or
        // scrolling can post it as visible again.
        getNotificationCenter().postNotificationName(NotificationCenter.momentAlbumHeaderVisible, false);
    }

    @Override
    public ThemeDescription[] getThemeDescriptions() {

        // Each entry ties a view, or a named field inside one of the listed cell classes, to a
        // theme colour key so those parts are repainted when the theme changes; the string arrays
        // name fields of those cell classes.
        return new ThemeDescription[]{
                new ThemeDescription(recyclerView, ThemeDescription.FLAG_BACKGROUND, null, null, null, null, "moment_windowBackgroundColor"),
                new ThemeDescription(actionBar, ThemeDescription.FLAG_BACKGROUND, null, null, null, null, "actionBarDefault"),
                new ThemeDescription(actionBar, ThemeDescription.FLAG_AB_ITEMSCOLOR, null, null, null, null, "actionBarDefaultIcon"),
                new ThemeDescription(actionBar, ThemeDescription.FLAG_AB_TITLECOLOR, null, null, null, null, "actionBarDefaultTitle"),
                new ThemeDescription(actionBar, ThemeDescription.FLAG_AB_SELECTORCOLOR, null, null, null, null, "actionBarDefaultSelector"),

                new ThemeDescription(recyclerView, 0, new Class[]{MomentHeaderCell.class}, new String[]{"textView"}, null, null, null, "momment_headerNameColor"),
                new ThemeDescription(recyclerView, 0, new Class[]{MomentHeaderCell.class}, null, new Drawable[]{Theme2.avatarPrimaryDrawable, Theme2.avatarSecondaryDrawable}, null, "avatar_text"),

                new ThemeDescription(recyclerView, 0, new Class[]{MomentTextImageCell.class}, new String[]{"dateTextView"}, null, null, null, "moment_blackTextColor"),

                new ThemeDescription(recyclerView, 0, new Class[]{AlbumEntryCell.class}, new String[]{"dateTextView"}, null, null, null, "moment_blackTextColor"),
                new ThemeDescription(recyclerView, 0, new Class[]{MomentFeedCell.class}, new String[]{"dateTextView"}, null, null, null, "moment_blackTextColor"),

                new ThemeDescription(recyclerView, 0, new Class[]{AlbumEntryCell.class}, new String[]{"cameraImage"}, null, null, null, "moment_albumCameraIconColor"),
                new ThemeDescription(recyclerView, ThemeDescription.FLAG_BACKGROUND_FILTER, new Class[]{AlbumEntryCell.class}, new String[]{"cameraImage"}, null, null, null, "moment_albumBackgroundIconColor"),

                new ThemeDescription(recyclerView, ThemeDescription.FLAG_BACKGROUND, new Class[]{MomentTextImageCell.class}, new String[]{"rightContainer"}, null, null, null, "moment_albumBackgroundGray"),
                new ThemeDescription(recyclerView, 0, new Class[]{MomentTextImageCell.class}, new String[]{"shareTextView"}, null, null, null, "moment_contentTextColor"),
                new ThemeDescription(recyclerView, 0, new Class[]{MomentTextImageCell.class}, new String[]{"contentView"}, null, null, null, "moment_contentTextColorGray"),
                new ThemeDescription(recyclerView, 0, new Class[]{MomentFeedCell.class}, new String[]{"onlyText"}, null, null, null, "moment_contentTextColor"),
                new ThemeDescription(recyclerView, ThemeDescription.FLAG_BACKGROUND_FILTER, new Class[]{MomentFeedCell.class}, new String[]{"onlyText"}, null, null, null, "moment_albumBackgroundGray"),
                new ThemeDescription(recyclerView, 0, new Class[]{MomentFeedCell.class}, new String[]{"contentView"}, null, null, null, "moment_contentTextColor"),
                new ThemeDescription(recyclerView, 0, new Class[]{MomentFeedCell.class}, new String[]{"countView"}, null, null, null, "moment_contentTextColorGray"),
        };
    }


    /**
     * Rows are laid out as header, album entry, the moments, then footer, which is why
     * getItemCount adds 3. With 5 moments there are 8 rows: 0 header, 1 entry, 2 to 6 moments, 7
     * footer.
     */
    class AlbumAdapter extends RecyclerView.Adapter {
        /**
         * Copy of the album owner's id taken at construction; some checks below read the outer
         * fragment's userId instead.
         */
        private int     userId;
        /**
         * setFooterText changes nothing unless this is true and a footer view has been created.
         */
        private boolean footerEnabled = true;
        private boolean loading       = true;
        /**
         * Path of the cover to show, set by momentCoverChanged or momentCoverLoaded; after a
         * failed cover query it holds "err", posted by notifyCoverFailed.
         */
        private String headUrl;
        private boolean firstPage = true;

        boolean            headerEnabled = true;
        /**
         * Set each time a footer holder is created; setFooterText always updates the most recently
         * created footer.
         */
        private View       footerView;
        /**
         * Partial-bind payloads for the header row: "cover" passes headUrl to setCover, while
         * "coverfile" decodes headUrl as a local file.
         */
        final static String COVER_PAYLOAD       = "cover";
        final static String COVER_FILE_PAYLOAD  = "coverfile";
        Context context;
        final PersonAlbumActivity activity = PersonAlbumActivity.this;

        AlbumAdapter(Context context, int userId) {
            this.context = context;
            this.userId = userId;
        }

        public static void ignoreSettingResult(SettingDM setting) {
        }

        void setHeadUrl(String path) {
            this.headUrl = path;
        }

        public void setLoading(boolean loading) {
            this.loading = loading;
        }

        /**
         * Builds two alternative footer bodies: a 50-high "load more" label and a hidden
         * permission container holding a message and a divider. setFooterText finds both by id and
         * shows one of them at a time.
         */
        private View createFooter(Context context) {
            ViewGroup viewGroup = e1_2.a(context, LinearLayout.VERTICAL);
            TextView textView = new TextView(context);
            textView.setId(R.id.momentfootertext);
            textView.setText(LocaleController.getString("loadMore", R.string.loadMore));
            textView.setTextColor(Color.LTGRAY);
            textView.setGravity(Gravity.CENTER);
            viewGroup.addView(textView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 50));
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setId(R.id.albumpermissioncontainer);
            MomentTextView messageTextView = new MomentTextView(context);
            messageTextView.setTextColor(Color.LTGRAY);
            messageTextView.setId(R.id.albumpermissiontext);
            linearLayout.addView(messageTextView, LayoutHelper.createLinearWithGravity(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL, 60, 20, 60, 0));
            View divider = new View(context);
            divider.setBackgroundColor(Theme2.getColor("divider"));
            linearLayout.addView(divider, LayoutHelper.createLinearWithMargins(LayoutHelper.MATCH_PARENT, 1, 50, 20, 50, 20));
            viewGroup.addView(linearLayout, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
            linearLayout.setVisibility(View.GONE);
            return viewGroup;
        }

        final MomentActionBar createActionBar() {
            return new MomentActionBar(context);
        }

        /**
         * Flattens the files of every non-audio moment into one item per file, recording its index
         * and the moment's file count. Moments A with 3 files, B as audio and C with 1 file give
         * four items: A0, A1, A2 with totalCount 3 and C0 with totalCount 1.
         */
        final List<AlbumMediaItem> buildMediaItems() {
            List<AlbumMediaItem> mediaItems = new ArrayList<>();
            for (int i = 0; i < moments.size(); ++i) {
                MomentDM moment = moments.get(i);
                if (moment.isAudioMoment()) continue;
                if (moment.getFiles().size() > 0) {
                    for (int j = 0; j < moment.getFiles().size(); j++) {
                        AlbumMediaItem item = new AlbumMediaItem();
                        item.mediaIndex = j;
                        item.itemType = moment.getFiles().get(j).getType();
                        item.totalCount = moment.getFiles().size();
                        item.momentFile = moment.getFiles().get(j);
                        item.momentDM = moment;
                        mediaItems.add(item);
                    }
                }
            }
            return mediaItems;
        }

        /**
         * Takes an adapter position, not a list index; buildArgs does the conversion.
         */
        final void openMoment(int position) {
            Bundle args = buildArgs(position);
            presentFragment(new MomentDetailActivity(args));
        }

        @NonNull private Bundle buildArgs(int position) {
            // Subtracting 2 skips the header and entry rows, so this is valid only for positions
            // of moment rows.
            MomentDM moment = moments.get(position - 2);
            Bundle args = new Bundle();
            args.putLong("mid", moment.getMid());
            args.putInt("uid", moment.getUid());
            return args;
        }

        /**
         * Opens the cover picker and closes the dialog that asked for it.
         */
        private void onChangeCoverConfirm(AlertDialog dialog, View view) {
            presentFragment(new ChangeCoverFragment());
            dialog.dismiss();

        }

        /**
         * Shows a dialog whose only content is a tappable "change cover" label; the click listener
         * is attached after show() and dismisses the dialog through onChangeCoverConfirm.
         */
        private void showChangeCoverDialog(View view) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getParentActivity());
            TextView item = new TextView(getParentActivity());
            item.setGravity(Gravity.CENTER);
            item.setText(LocaleController.getString("ChangeCover", R.string.ChangeCover));
            item.setTextColor(Color.BLACK);
            item.setMinHeight(AndroidUtilities.dp(50));
            builder.setView(item);
            AlertDialog dialog = builder.create();
            dialog.show();
            item.setOnClickListener(v -> onChangeCoverConfirm(dialog, v));

        }

        /**
         * Opens the detail screen for a link-preview moment; the mid is stored through
         * putSerializable as a boxed long rather than through putLong as buildArgs does.
         */
        private void openUrlMoment(MomentDM moment, View v) {
            Bundle args = new Bundle();
            args.putSerializable("mid", moment.getMid());
            args.putInt("uid", moment.getUid());
            presentFragment(new MomentDetailActivity(args));
        }

        /**
         * Same detail navigation as openUrlMoment, used for the game-preview tap.
         */
        private void openGameMoment(MomentDM moment, View v) {
            Bundle args = new Bundle();
            args.putSerializable("mid", moment.getMid());
            args.putInt("uid", moment.getUid());
            presentFragment(new MomentDetailActivity(args));
        }

        /**
         * Chooses the footer text once no more pages will load. Non-mutual contacts get text keyed
         * on the stranger-view setting (10 or 11; other values give empty text). Mutual contacts
         * who appear in the invisible list get an empty permission footer. Otherwise the
         * visible-range setting decides the text.
         */
        private void updatePermissionText(boolean loadmore, TLRPC.User user, SettingDM setting) {
            if (loadmore) {
                setFooterText(false, LocaleController.getString("loadMore", R.string.loadMore));
            } else {
                if (!user.mutual_contact) {
                    String permissionText = "";
                    switch (setting.getStrangerView()) {
                         case 10: permissionText = LocaleController.getString("albumPermissionSeven", R.string.albumPermissionSeven); break;
                         case 11: permissionText = LocaleController.getString("albumPermissionFifteen", R.string.albumPermissionFifteen); break;
                    }
                    setFooterText(true, permissionText);
                } else {
                    boolean invisible = false;
                    String invisibleRaw = setting.getInvisible();
                    // invisible to
                    if (!TextUtils.isEmpty(setting.getInvisible())) {
                        // The setting is a comma-separated list of user ids: "12,34" gives
                        // ["12","34"] and "12" gives ["12"]. Entries are compared as exact
                        // strings, so an id with surrounding spaces would not match.
                        String[] invisibles = invisibleRaw.contains(",") ? setting.getInvisible().split(",") :
                                                        new String[]{invisibleRaw};

                        List<String> invisibleArr = new ArrayList<>(Arrays.asList(invisibles));
                        // "" + id turns the signed-in user's numeric id into its decimal string so
                        // it can be compared with the split entries.
                        if (invisibleArr.contains("" + getUserConfig().getClientUserId())) {
                            setFooterText(true, "");
                            invisible = true;
                        }
                    }

                    if (!invisible) {
                        // vis range
                        String permissionText = "";
                        switch (setting.getVisibleRange()) {
                            case 1:
                                if (moments.size() > 0) {
                                    permissionText = LocaleController.getString("noMoreData", R.string.noMoreData);
                                } else {
                                    // With visible range 1 and no moments, the empty-album text is
                                    // left blank when momentType is 2.
                                    if (momentType != 2) {
                                        permissionText = LocaleController.getString("personalbumemptytext", R.string.personalbumemptytext);
                                    }
                                }
                                break;
                            case 2: permissionText = LocaleController.getString("albumPermissionHalfayear", R.string.albumPermissionHalfayear); break;
                            case 3: permissionText = LocaleController.getString("albumPermissionMonth", R.string.albumPermissionMonth); break;
                        }

                        // The permission container is shown except for range 1 with moments
                        // loaded: range 1 with 5 moments gives the plain "no more data" label,
                        // range 1 with none gives the container, and ranges 2 and 3 always give
                        // the container.
                        setFooterText(setting.getVisibleRange() != 1 || moments.size() == 0, permissionText);
                    }
                }
            }
        }

        private static void ignoreSettingUpdate(SettingDM setting) { // ignore setting get success
        }

        /**
         * If the setting request fails, the footer falls back to the plain "no more data" label.
         */
        private void onPermissionError(Throwable e) {
            setFooterText(false, LocaleController.getString("noMoreData", R.string.noMoreData));
        }

        /**
         * With permission true the container replaces the load-more label, and an empty content
         * hides only the message, leaving the divider visible; with permission false the plain
         * label shows the content.
         */
        private void setFooterText(boolean permission, String content) {
            if (footerEnabled && footerView != null) {
                LinearLayout container = footerView.findViewById(R.id.albumpermissioncontainer);
                TextView text = footerView.findViewById(R.id.momentfootertext);
                if (permission) {
                    container.setVisibility(View.VISIBLE);
                    text.setVisibility(View.GONE);
                    TextView textview = container.findViewById(R.id.albumpermissiontext);
                    if (TextUtils.isEmpty(content)) {
                        textview.setVisibility(View.GONE);
                    } else {
                        textview.setVisibility(View.VISIBLE);
                        textview.setText(content);
                    }
                } else {
                    container.setVisibility(View.GONE);
                    text.setVisibility(View.VISIBLE);
                    text.setText(content);
                }
            }
        }

        public void setFirstPage(boolean firstPage) {
            this.firstPage = firstPage;
        }

        /**
         * With loadmore true the footer shows "load more". Otherwise, for another user whose
         * TLRPC.User is cached, the privacy setting is fetched and updatePermissionText runs when
         * it arrives. For the signed-in user's own album, or an uncached owner, an empty album
         * gets the empty text in the permission container and a non-empty one gets a blank plain
         * label.
         */
        void updateFooter(boolean loadmore) {
            if (!loadmore) {
                TLRPC.User owner = getMessagesController().getUser(userId);
                if (userId != getUserConfig().getClientUserId() && owner != null ) {
                    getMomentController().loadUserSetting(userId, new IgnoreSettingCallback(), setting -> updatePermissionText(loadmore, owner, setting), this::onPermissionError);
                } else {
                    String footerText = moments.size() > 0 ? "" : LocaleController.getString("momentemptytext", R.string.momentemptytext);
                    setFooterText(moments.size() == 0, footerText);
                }
            } else {
                setFooterText(false, LocaleController.getString("loadMore", R.string.loadMore));
            }
        }

        // 0: header, 3: album entry row, -2: footer, 1: moment rows
        @Override
        public int getItemViewType(int i) {
            // With no moments there are three rows, so position 2 is the footer (-2) and no moment
            // row is produced.
            if (i == 0) {
                return 0;
            }
            if (i == 1) {
                return 3;
            }
            if (i == getItemCount() - 1) {
                return -2;
            } else {
                return 1;
            }
        }

        @SuppressLint("WrongConstant")
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
            // Without payloads the full bind runs; otherwise only the first payload is read. Both
            // payloads are sent with notifyItemChanged(0, ...), so the holder is the header cell.
            if (payloads.isEmpty()) {
                onBindViewHolder(holder, position);
            } else {
                String payload = (String) payloads.get(0);
                switch (payload) {
                    case AlbumAdapter.COVER_PAYLOAD:
                        ((MomentHeaderCell) holder.itemView).setCover(headUrl);
                        break;
                    case AlbumAdapter.COVER_FILE_PAYLOAD:
                        ((MomentHeaderCell) holder.itemView).setCoverBitmap(MomentHelper.getInstance().decodeSampledBitmap(new File(headUrl), 800, 800));
                        break;
                }
            }
        }

        @Override
        public int getItemCount() {
            return moments.size() + 3;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
            RecyclerListView.Holder holder = null;
            switch (type) {
                case 0: {

                    MomentHeaderCell cell = new MomentHeaderCell(context, null, null, null);
                    // The header row is fixed at 350 dp, while the cover inside it is sized
                    // separately by setCoverHeight.
                    cell.setLayoutParams(new RecyclerView.LayoutParams(-1, AndroidUtilities.dpRounded(350)));
                    holder = new RecyclerListView.Holder(cell);
                    break;
                }
                case 1: {
                    MomentFeedCell cell = new MomentFeedCell(context); // moment cell
                    cell.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
                    holder = new RecyclerListView.Holder(cell);
                    break;
                }
                case 2: {
                    MomentTextImageCell cell = new MomentTextImageCell(context);
                    cell.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
                    holder = new RecyclerListView.Holder(cell);
                    break;
                }
                case 3: {
                    View cell; // add album
                    // Other users get an EmptyCell, which the bind below sets to zero height, so
                    // the entry row takes no space on their albums.
                    cell = userId == getUserConfig().getClientUserId() ? new AlbumEntryCell(context) : new EmptyCell(context);
                    cell.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
                    holder = new RecyclerListView.Holder(cell);
                    break;
                }
                case 4: {
                    MomentSummaryCell cell = new MomentSummaryCell(context);
                    cell.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
                    holder = new RecyclerListView.Holder(cell);
                    break;
                }
                case -2: {
                    footerView = createFooter(context);
                    holder = HolderFactory.create(-1, -2, footerView, footerView);
                    break;
                }
                case -1:
                    View emptyView = LayoutInflater.from(context).inflate(R.layout.layout_moment_empty, viewGroup, false);

                    holder = new RecyclerListView.Holder(emptyView);
                    break;

                case -3: {
                    View loadView = createLoadMoreView(context);
                    loadView.setLayoutParams(new RecyclerView.LayoutParams(-1, AndroidUtilities.dp(100)));
                    holder = new RecyclerListView.Holder(loadView);
                    break;
                }
                default:
                    break;
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position1) {
            // Every bind stores the cell, binds avatar and name, resets the cover height to 380 dp
            // and requests the full user; the userInfoDidLoad notification then fills in the
            // subtitle.
            if (holder.getItemViewType() == 0) {
                headerCell = (MomentHeaderCell) holder.itemView;
                ((MomentHeaderCell) holder.itemView).bindHead(user, "50_50");
                ((MomentHeaderCell) holder.itemView).setTitle(MomentHelper.getInstance().getUserName(user)); // show name
                ((MomentHeaderCell) holder.itemView).setCoverHeight(AndroidUtilities.dp(380));
                getMessagesController().loadFullUser(user, ConnectionsManager.generateClassGuid(), true, null);
                // Only the album owner can tap the cover to open the change-cover dialog.
                if (PersonAlbumActivity.this.userId == getUserConfig().getClientUserId()) {
                    ((MomentHeaderCell) holder.itemView).getCoverImage().setOnClickListener(this::showChangeCoverDialog);
                }
            } else if (holder.getItemViewType() == 1) {
                MomentFeedCell cell = (MomentFeedCell) holder.itemView;
                // Adapter position minus 2 gives the list index of the moment shown in this row.
                MomentDM moment = moments.get(position1 - 2);

                // For the first moment row, a post from today on the user's own album has no date
                // label; any other first row shows the date without a year label.
                if (position1 == 2) {
                    if (PersonAlbumActivity.this.userId == getUserConfig().getClientUserId() && (MomentHelper.getInstance().isToday(moment.getPostTime()))) {
                        cell.setDateVisible(false);
                    } else {
                        cell.setContent(MomentHelper.getInstance().buildDateSpan(moment.getPostTime(), userId));
                        cell.setDateVisible(true);
                        cell.setYearVisible(false);
                    }
                } else {
                    // Each later row compares its date parts with the previous moment's. Index 2
                    // is printed with the "year" label, so a change there shows a year label and
                    // the date. Same year but a difference at index 0 or 1 shows only the date,
                    // and a full match hides it, so posts sharing all three values share one
                    // label.
                    MomentDM lastMoment = moments.get(position1 - 3);
                    int[] lastTime = MomentHelper.getInstance().splitDate(lastMoment.getPostTime());
                    int[] currentTime = MomentHelper.getInstance().splitDate(moment.getPostTime());
                    if (currentTime[2] == lastTime[2]) {
                        cell.setYearVisible(false);
                        if (currentTime[1] == lastTime[1] && currentTime[0] == lastTime[0]) {
                            cell.setDateVisible(false);
                        } else {
                            cell.setContent(MomentHelper.getInstance().buildDateSpan(moment.getPostTime(), userId));
                            cell.setDateVisible(true);
                        }
                    } else {
                        cell.setYearVisible(true);
                        cell.setYearText(new SpannableStringBuilder(currentTime[2] + LocaleController.getString("year", R.string.year)));
                        cell.setContent(MomentHelper.getInstance().buildDateSpan(moment.getPostTime(), userId));
                        cell.setDateVisible(true);
                    }
                }
                CoordinateDM location = moment.getCoordinate();
                // Falls back to the address when the coordinate has no name.
                cell.setLocation(!TextUtils.isEmpty(location.getName()) ? location.getName() : location.getAddress());

                // Audio moments are shown collapsed; all others are expanded.
                if (moment.isAudioMoment()) {
                    cell.collapseContent();
                } else {
                    cell.expandContent();
                }

                // Flags 4 and 8 both use content type 5, bound with the whole moment instead of
                // the separate text and media calls below.
                if (moment.getFlags() == 4 || moment.getFlags() == 8) {
                    cell.setContentType(5);
                    cell.bindMoment(moment);
                } else {
                    if (moment.getFiles().size() > 0) {
                        cell.setContentType(1);
                        cell.setShortContent(moment.getText(), 1);
                        // At most four files go into the thumbnail key, so a moment with 6 files
                        // builds its key from the first 4.
                        int photomax = moments.get(position1 - 2).getFiles().size();
                        photomax = photomax > 4 ? 4 : photomax;
                        String thumbKey = buildThumbnailKeys(moment.getFiles(), photomax);
                        // The tag holds the last key this cell displayed; a recycled cell already
                        // showing the same thumbnails skips setPhotos.
                        if (cell.getTag() == null || !cell.getTag().equals(thumbKey)) {
                            cell.setTag(thumbKey);
                            cell.setPhotos(moment.getFiles());
                        }
                    } else {
                        // Text type 6 is bound as a link preview and 7 as a game preview, both as
                        // content type 4; anything else is plain text as content type 0.
                        if (moment.getTextTp() == 6) {
                            cell.setContentType(4);
                            cell.setUrlPreviewWithKey(moment.getUrl(), moment.getUrlContent(), moment.getUrlFileKey(), moment.getUrlFileName(), v -> openUrlMoment(moment, v));
                        } else if (moment.getTextTp() == 7) {
                            cell.setContentType(4);
                            cell.setUrlPreview(moment.getGameUrl(), moment.getGameContent(), moment.getGameIcon(), v -> openGameMoment(moment, v));
                        } else {
                            cell.setContentType(0);
                        }
                        cell.setContentText(moment.getText(), moment);
                    }
                }
                // A new delegate is set on every bind and captures position1 at bind time; clicks
                // on the row, its content or its music all open the detail screen for that
                // position.
                cell.setDelegate(new MomentFeedCell.Delegate() {
                    @Override
                    public void onMomentClicked() {
                        openMoment(position1);
                    }

                    @Override
                    public void onAudioClicked() {

                    }

                    @Override
                    public void onContentClicked(MomentDM moment) {
                        openMoment(position1);
                    }

                    @Override
                    public void onPhotoClicked(@Nullable List<MomentFileDM> files, MomentFileDM file, ImageReceiver receiver) {
                        // storage permission is needed before opening the media
                        ShadowActivity parentActivity = getParentActivity();
                        // From Android M on, a missing storage permission triggers a request for
                        // storage and camera with code 4 and returns without opening the media, so
                        // the user must tap again after granting. Below M no runtime check is
                        // made.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (parentActivity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                parentActivity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 4);
                                return;
                            }
                        }
                        // Opens the media screen on the tapped file of this row's moment, passing
                        // along the image receiver.
                        presentFragment(new MomentMediaActivity(moments.size() > 0 ? moments.get(position1 - 2) : null, receiver, file));

                    }

                    @Override
                    public void onMusicClicked(MomentDM moment) {
                        openMoment(position1);
                    }

                    @Override
                    public void onOpenGoogleMap() {

                    }
                });

            } else if (holder.getItemViewType() == -2) {

            } else if (holder.getItemViewType() == 3) {

                // On the owner's album the entry row opens the moment composer with "from" set to
                // 1; after a send finishes, refreshData reloads both the cover and the first page.
                if (PersonAlbumActivity.this.userId == getUserConfig().getClientUserId()) {
                    ((AlbumEntryCell) holder.itemView).setDelegate(new AlbumEntryCell.AlbumClickListener() {
                        @Override
                        public void onAlbumClick() {
                            Bundle args = new Bundle();
                            args.putInt("from", 1);
                            MomentsSendActivity fragment = new MomentsSendActivity(args);
                            fragment.setSendDelegate(new MomentsSendActivity.SendDelegate() {
                                @Override
                                public void onSendFinished() {
                                    refreshData();
                                }
                            });
                            presentFragment(fragment);
                        }
                    });
                } else {
                    ((EmptyCell) holder.itemView).setHeight(AndroidUtilities.dp(0));
                }
            }
        }

        /**
         * One media file of a moment, with its position among the moment's files and their total;
         * filled in by buildMediaItems.
         */
        class AlbumMediaItem implements Serializable {

            int itemType;
            int        totalCount;
            MomentDM momentDM;
            int        mediaIndex;
            MomentFileDM momentFile;

            public AlbumMediaItem() {
            }
        }
    }

    /**
     * These Unit-returning helpers match the Function1-style callbacks taken by the moment
     * controller; each ignores its input and returns null.
     */
    private static Unit returnNull() {
        return null;
    }

    private static Unit ignoreFailure(Exception e) {
        return null;
    }

    public static Unit ignoreEmpty() {
        return null;
    }

    /**
     * Saves the downloaded cover's absolute path and posts momentCoverLoaded;
     * didReceivedNotification then passes the path to the adapter with the "cover" payload.
     */
    private Unit onCoverDownloaded(File file) {
        if (BuildVars2.LOGS_ENABLED) {
            FileLog.debug("invoke queryCover " + file.getName());
        }
        coverPath = file.getAbsolutePath();
        getNotificationCenter().postNotificationName(NotificationCenter.momentCoverLoaded, coverPath);
        return null;
    }

    private void notifyCoverFailed() {
        getNotificationCenter().postNotificationName(NotificationCenter.momentCoverLoaded, "err");
    }

    /**
     * On failure "err" is posted as the cover path on the UI thread, and the adapter receives it
     * as headUrl.
     */
    private Unit onCoverError(Throwable throwable) {
        AndroidUtilities.runOnUIThread(this::notifyCoverFailed);
        return null;
    }

    public static Unit ignoreException(Exception e) {
        return null;
    }

    /**
     * Starts the cover query and the first page load together; nothing fixes the order in which
     * their results arrive.
     */
    private void refreshData() {
        getMomentController().queryCover(userId, this::onCoverDownloaded, this::onCoverError);
        loadMoments();
    }

    private void loadMoments() {
        // Requests page 1 with cursor 0. On success the list is replaced rather than appended to,
        // then the footer is recomputed as "no more pages" before the adapter is refreshed.
        getMomentController().loadUserMoments(userId, true, true, 0, 1, new Function1<List<MomentDM>, Unit>() {
            @Override
            public Unit invoke(List<MomentDM> moments) {
                // The callback parameter shadows the field, so the field is reached through the
                // qualified this.
                PersonAlbumActivity.this.moments.clear();
                PersonAlbumActivity.this.moments.addAll(moments);
                if (PersonAlbumActivity.this.adapter != null) {
                    PersonAlbumActivity.this.adapter.updateFooter(false);
                    PersonAlbumActivity.this.adapter.notifyDataSetChanged();
                }
                return null;
            }
        }, PersonAlbumActivity::onUserMomentsError);
    }

    public static Unit ignoreError(Exception e) {
        return null;
    }

    public static Unit ignoreLoadError(Exception e) {
        return null;
    }

    private static Unit ignoreCancel(Exception e) {
        return null;
    }

    private static Unit ignoreCancelled(Exception e) {
        return null;
    }

    /**
     * Static so it can be passed as a method reference from the static onUserMomentsError.
     */
    private static void showLoadMoreError() {
        ToastHelper.show("loadMoreFailed", R.string.loadMoreFailed, ApplicationLoader.applicationContext, 0);
    }

    private Unit onMomentsLoaded(Consumer<List<MomentDM>> listener, List<MomentDM> moments) {
        if (BuildVars2.LOGS_ENABLED) {
            FileLog.debug("loadUserMoments more" + moments.size());
        }
        // Cleared before the listener runs; an exception from the listener is printed and the page
        // is still posted below.
        loadingMore = false;
        try {
            listener.accept(moments);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This fragment is the sender, so only this instance's handler appends the page; other
        // instances reject it by the args[1] check.
        getNotificationCenter().postNotificationName(NotificationCenter.userMomentsLoaded, moments, this);
        return null;
    }

    /**
     * Takes a raw List so it can be used for the untyped success callback in loadNextPage; it
     * clears the in-flight flag and posts the page for appending.
     */
    private Unit onMomentsAppended(List moments) {
        if (BuildVars2.LOGS_ENABLED) {
            FileLog.debug("loadUserMoments more" + moments.size());
        }
        loadingMore = false;
        getNotificationCenter().postNotificationName(NotificationCenter.userMomentsLoaded, moments, this);
        return null;
    }

    private Unit onLoadMoreFailed(Exception e) {
        // The flag is cleared on the UI thread, where the scroll listener reads it.
        AndroidUtilities.runOnUIThread(() -> loadingMore = false);
        onUserMomentsError(e);
        return null;
    }

    /**
     * Logs only when logging is on, but always shows the toast, through the UI thread.
     */
    private static Unit onUserMomentsError(Exception e) {
        if (BuildVars2.LOGS_ENABLED) {
            FileLog.debug("loadUserMoments failed " + e.getMessage());
            e.printStackTrace();
        }
        AndroidUtilities.runOnUIThread(PersonAlbumActivity::showLoadMoreError);
        return null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 19 with a granted first result opens VideoAndPictureFragment; other
        // results are just forwarded to super.
        if (requestCode == 19 && grantResults != null && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                presentFragment(new VideoAndPictureFragment());
            }
        }
    }

    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        if (id == NotificationCenter.userInfoDidLoad) {
            // args[1] carries the full user; the subtitle changes only if it belongs to this
            // album's owner and the header has been bound.
            TLRPC.UserFull userFull = (TLRPC.UserFull) args[1];
            if (headerCell != null && userId == userFull.user.id) {
                headerCell.setSubtitle(userFull.about);
            }
        } else if (id == NotificationCenter.momentCommentUpdated) {
            // The updated comment replaces any existing comment with the same aid: the match is
            // searched among the text comments, removed from the full comment list, and the new
            // comment is then appended. With no match it is simply appended.
            long tag = (Long) args[0];
            CommentDM comment = (CommentDM) args[1];
            MomentDM moment = null;
            for (int i = 0; i < moments.size(); i++) {
                if (moments.get(i).getMid() == tag) {
                    moment = moments.get(i);
                    break;
                }
            }
            if (moment != null) {
                List<CommentDM> textCmts = moment.getTextComments();
                for (int j = 0; j < textCmts.size(); j++) {
                    CommentDM cmt = textCmts.get(j);
                    if (cmt.getAid() == comment.getAid()) {
                        moment.getComments().remove(cmt);
                        break;
                    }
                }
                moment.getComments().add(comment);
            }
        } else if (id == NotificationCenter.momentCommentDeleted) { // del comment
            // args carry the moment's mid and the deleted comment's aid; the first text comment
            // with that aid is removed from the full comment list.
            long mid = (Long) args[0];
            long aid = (Long) args[1];
            MomentDM moment = null;
            for (int i = 0; i < moments.size(); i++) {
                if (moments.get(i).getMid() == mid) {
                    moment = moments.get(i);
                    break;
                }
            }
            if (moment != null) {
                List<CommentDM> textCmts = moment.getTextComments();
                for (int j = 0; j < textCmts.size(); j++) {
                    CommentDM cmt = textCmts.get(j);
                    if (cmt.getAid() == aid) {
                        moment.getComments().remove(cmt);
                        break;
                    }
                }
            }
        } else if (id == NotificationCenter.momentLikeResult) {
            // A non-zero state with a mid makes the controller refresh that moment's likes; state
            // 0 carries a comment that the controller adds as a like to the matching moment in the
            // list.
            int state = (int) args[0];
            if (state != 0) {

                long mid = (long) args[1];
                MomentDM moment = null;
                for (int i = 0; i < moments.size(); i++) {
                    if (moments.get(i).getMid() == mid) {
                        moment = moments.get(i);
                        break;
                    }
                }
                if (moment != null) {
                    getMomentController().refreshLikes(moment);
                }
            } else {
                CommentDM comment = (CommentDM) args[1];
                getMomentController().addLike(moments, comment);
            }
        } else if (id == NotificationCenter.momentCommentResult) {

            // Same split as for likes: a non-zero state refreshes one moment's comments by mid,
            // and state 0 hands a new comment to the controller to add.
            int state = (int) args[0];
            if (state != 0) {
                long mid = (long) args[1];
                MomentDM moment = null;
                for (int i = 0; i < moments.size(); i++) {
                    if (moments.get(i).getMid() == mid) {
                        moment = moments.get(i);
                        break;
                    }
                }
                if (moment != null) {
                    getMomentController().refreshComments(moment);
                }
            } else {
                CommentDM comment = (CommentDM) args[1];
                getMomentController().addComment(moments, comment);
            }

        } else if (id == NotificationCenter.userMomentsLoaded) {
            List data = (List) args[0];
            // The sender check applies only when a second argument is present; a notification
            // carrying just a list is accepted.
            if (args.length > 1 && args[1] != this) {
                return;
            }
            // Every page loaded by this screen is appended here. An empty page ends pagination for
            // this screen until it is recreated.
            moments.addAll(data);
            if (data.size() == 0) {
                hasMore = false;
            }
            if (adapter != null) {
                // An empty page switches the footer to its end-of-list text; a non-empty page
                // keeps "load more".
                adapter.updateFooter(data.size() == 0 ? false : true);
                adapter.notifyDataSetChanged();
            }
        } else if (id == NotificationCenter.momentDeleted) {
            // Removes the first moment whose mid matches and stops, since the list has just
            // changed; the footer is recomputed only when that removal leaves the list empty.
            Log.d(TAG, "momentDeleteMom: ");
            long mid = (Long) args[0];
            for (int i = 0; i < moments.size(); i++) {
                MomentDM moment = moments.get(i);
                if (moment.getMid() == mid) {
                    moments.remove(moment);
                    if (moments.size() == 0) adapter.updateFooter(false);
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        } else if (id == NotificationCenter.momentCoverChanged) {
            // A newly chosen cover is shown at once from its local file through the "coverfile"
            // payload, and then uploaded.
            String path = (String) args[0];
            if (BuildVars2.LOGS_ENABLED) {
                s0_2.a("changecover albumactivity", path);
            }
            File file = new File(path);
            if (adapter != null) {
                adapter.setHeadUrl(path);
                adapter.notifyItemChanged(0, AlbumAdapter.COVER_FILE_PAYLOAD);
            }
            getMomentController().uploadCover(file, new ChatRequestCallback(), new IgnoreErrorCallback());

        } else if (id == NotificationCenter.momentCoverLoaded) {
            // The path is either a downloaded cover or "err" after a failed query; both go to the
            // header through the "cover" payload.
            String path = (String) args[0];
            if (adapter != null) {
                adapter.setHeadUrl(path);
                adapter.notifyItemChanged(0, AlbumAdapter.COVER_PAYLOAD);
            }
        } else if (id == NotificationCenter.momentScrollToMoment) {
            long mtag = (Long) args[0];
            int position1 = -1;
            // position1 stays -1 when nothing matches.
            for (int i = 0; i < moments.size(); i++) {
                MomentDM moment = moments.get(i);
                if (moment.getMid() == mtag) {
                    position1 = i;
                    break;
                }
            }
            // layoutManager is null until createView runs, so a scroll request before that is
            // ignored.
            if (position1 != -1 && layoutManager != null) {

                // The list index plus 2 is the adapter position of the moment's row, since
                // moments start at position 2.
                layoutManager.smoothScrollToPosition(recyclerView, null, position1 + 2);
            }
        } else if (id == NotificationCenter.momentMediaViewerClose) {
            MomentMediaViewer.getInstance().closeViewer();
        } else if (id == NotificationCenter.momentTypeChanged) {
            momentType = (int) args[0];
        } else if (id == NotificationCenter.momentsReload || id == NotificationCenter.momentSendFinished && (int) args[0] == 0) {
            loadMoments();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Saved only on the first resume, because requestAdjustResize below changes the mode and a
        // later save would capture the changed value.
        if (!softInputModeSaved) {
            softInputMode = getParentActivity().getWindow().getAttributes().softInputMode;
            softInputModeSaved = true;
        }
        AndroidUtilities.requestAdjustResize(getParentActivity(), classGuid);
    }

    /**
     * The user given here makes onFragmentCreate skip the cache lookup, and its id then becomes
     * userId.
     */
    public PersonAlbumActivity(TLRPC.User user) {
        this.user = user;
    }
}
