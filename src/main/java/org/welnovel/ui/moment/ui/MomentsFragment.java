/*
 * Shows a feed of moments in a RecyclerView under an action bar that fades in, with
 * pull-to-refresh, paging, ad rows and an inline comment bar. The moments list is shared with the
 * adapter, whose first two rows are the cover header and an unread-count row, so list index i is
 * adapter position i + 2 throughout. Refresh, load-more, comment, like and ad results do not touch
 * the list directly. They are posted through the notification center and applied in
 * didReceivedNotification, which edits the list and then notifies the adapter. The scroll position
 * is saved in MomentHelper on each scroll state change and restored when the view is created
 * again.
 */
package org.welnovel.ui.moment.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.google.gson.Gson;

import hppz.izmzo.tezssysh.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.welnovel.logstatistic.StatLogger;
import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.BuildVars2;
import org.welnovel.messenger.FileLog;
import org.welnovel.messenger.LaunchRequest;
import org.welnovel.messenger.LocaleController;
import org.welnovel.messenger.MediaController2;
import org.welnovel.messenger.MomentsProtoController;
import org.welnovel.messenger.NotificationCenter;
import org.welnovel.messenger.UserConfig;
import org.welnovel.messenger.ad.AdDetailInfo;
import org.welnovel.messenger.ad.AdManager;
import org.welnovel.messenger.ad.AdTimeline;
import org.welnovel.messenger.config.AppConfig;
import org.welnovel.messenger.config.AppConfig2;
import org.welnovel.ui.ActionBar.ActionBar;
import org.welnovel.ui.ActionBar.ActionBarLayout;
import org.welnovel.ui.ActionBar.AlertDialog2;
import org.welnovel.ui.ActionBar.BaseFragment;
import org.welnovel.ui.ActionBar.BottomSheet;
import org.welnovel.ui.ActionBar.OnDoubleClickListener;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.MomentsRefreshGuard;
import org.welnovel.ui.components.LayoutHelper;
import org.welnovel.ui.components.RequestDelegate;
import org.welnovel.ui.components.ScrollableContentLayout;
import org.welnovel.ui.moment.cells.MomentHeaderCell;
import org.welnovel.ui.moment.cells.MomentItemView;
import org.welnovel.ui.moment.componets.CommentInputView;
import org.welnovel.ui.moment.componets.CommentListView;
import org.welnovel.ui.moment.db.dbmodel.CommentDM;
import org.welnovel.ui.moment.db.dbmodel.MomentDM;
import org.welnovel.ui.moment.db.dbmodel.SettingDM;
import org.welnovel.ui.moment.messenger.MomentHelper;
import org.welnovel.ui.moment.messenger.MomentMediaManager;
import org.welnovel.ui.moment.messenger.video.VideoOverlayManager;
import org.welnovel.ui.moment.model.CommentConfig;
import org.welnovel.ui.moment.view.likeView.ArgbEvaluatorCompat;
import org.welnovel.ui.moment.view.potatoswiperefresh.SwipeRefreshLayout;
import org.welnovel.ui.moment.viewholder.AdCycleViewHolder;
import org.welnovel.ui.moment.viewholder.MomentListAdapter2;
import org.welnovel.ui.moment.viewholder.MomentViewHolder;
import org.welnovel.ui.myviews.DotCounterView;
import org.welnovel.ui.nearby.view.GreetActionSheet;
import org.welnovel.ui.userguidance.GuidanceHelper;

import srv.contact.ContactService;

/**
 * Registers as an observer in onFragmentCreate and removes each of those registrations in
 * onFragmentDestroy. createView must run before the comment-bar, layout and refresh code, because
 * commentBar, recyclerView and refreshLayout are only assigned there.
 */
public class MomentsFragment
extends BaseFragment
implements NotificationCenter.NotificationCenterDelegate {
    /**
     * Created in createView. Its visibility is switched between View.VISIBLE and View.GONE by
     * setCommentBarVisibility, back presses and fling scrolls.
     */
    CommentInputView commentBar;
    LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private MomentListAdapter2 momentsAdapter;
    /**
     * Unread-message count read from the moments preferences in onFragmentCreate and handed to the
     * adapter's count row.
     */
    private int unreadCount;
    /**
     * Backing list handed to the adapter at construction and again after each edit through
     * setMoments. It holds real moments plus the ad rows from cycleMoments that insertAdsIntoList
     * interleaves.
     */
    private ArrayList<MomentDM> moments = new ArrayList<>();
    private ArrayList<MomentDM> cachedMoments = new ArrayList<>();
    /**
     * Saved header scroll distance in pixels, taken from MomentHelper.sequence. createView makes
     * the action-bar background opaque only when this exceeds 200dp.
     */
    private int titleAlpha = 0;
    private String headerUrl = "";
    /**
     * Set to false when a load-more page comes back empty, and reset by onRefresh. While it is
     * false the scroll listener does not start another page.
     */
    private boolean hasMore = true;
    /**
     * Privacy settings from the server. Stays null until fetched, and appendUidToNotView requires
     * it to be non-null.
     */
    private SettingDM setting;
    private AlertDialog2 loadingDialog;
    private DotCounterView unreadDotView;
    /**
     * Paging cursor: the mid and uid of the last moment of the most recent page, which loadMore
     * passes to loadMomentsPage.
     */
    private long lastMid;
    private long lastUid;
    /**
     * Guard against overlapping page loads. The scroll listener sets it and both load-more
     * callbacks clear it.
     */
    private boolean loadingMore;
    /**
     * Kept so removal and insertion animations can be restored after the refresh branch sets the
     * RecyclerView's animator to null.
     */
    private DefaultItemAnimator itemAnimator;
    /**
     * Only set by the momentScrollToTop notification. refreshMoments ignores calls made within
     * 2000 ms of it.
     */
    private long lastRefreshTime;
    private Context context;
    /**
     * Set in createView when MomentHelper already has moments. It makes the next insertAdsIntoList
     * skip its posted full notify, once.
     */
    private boolean skipNextNotify;
    /**
     * Static and public. Stamped with the current time on each comment add, comment delete, like
     * change and comment state change.
     */
    public static long lastActionTime;
    /**
     * One synthetic MomentDM per ad slot. These same objects are inserted into moments, so they
     * can later be found there and removed again.
     */
    private ArrayList<MomentDM> cycleMoments;
    /**
     * Makes a fling hide the comment bar only once; it is reset when scrolling becomes idle.
     */
    private boolean commentBarHiddenByScroll;
    /**
     * Layout sizes cached by computeCommentScrollOffset and onKeyboardLayoutChanged, then reused
     * by computeCommentScrollOffsetFromHeights without querying the window again.
     */
    private int keyboardHeight;
    private int commentBarHeight;
    private int screenHeight;
    private int commentItemHeight;
    /**
     * Distance from the bottom of the reply row being answered to the bottom of its moment item,
     * measured by measureCommentOffsets.
     */
    private int replyOffset;
    /**
     * Target of the open comment bar: the adapter position of the moment, the reply type and, for
     * replies, the comment id and its index in the comment list.
     */
    private CommentConfig commentConfig;
    private final int initialOffset = -1;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Base cover height. onSwipeProgress grows the header cover beyond it by the pull distance.
     */
    private int scrollThreshold = AndroidUtilities.dp2(340.0f);
    long lastLoadTime;

    public MomentsFragment(Bundle args) {
        super(args);
    }

    /**
     * Removes the previous ad rows from the list before building new ones, so ad rows do not pile
     * up across timeline updates. Each slot becomes one MomentDM carrying that slot's ad list. The
     * new rows are not inserted here; insertAdsIntoList does that afterwards.
     */
    private void replaceWithCycleDetails(List<List<AdDetailInfo>> adCycleDetailInfo) {
        if (this.cycleMoments != null && !this.cycleMoments.isEmpty()) {
            for (MomentDM momentDM : this.cycleMoments) {
                this.moments.remove(momentDM);
            }
            // The adapter gets a full rebind because the removed ad rows can sit anywhere in the
            // list.
            if (this.momentsAdapter != null) {
                this.momentsAdapter.setMoments(this.moments);
                this.momentsAdapter.notifyDataSetChanged();
            }
        }
        this.cycleMoments = new ArrayList<>();
        // An empty timeline leaves cycleMoments empty, so insertAdsIntoList then adds nothing.
        for (List<AdDetailInfo> details : adCycleDetailInfo) {
            MomentDM momentDM = new MomentDM();
            momentDM.setAdCycleDetailInfo(details);
            this.cycleMoments.add(momentDM);
        }
    }

    /**
     * Same replacement as replaceWithCycleDetails, except that each single ad becomes its own row
     * through setAdDetailInfo instead of a slot list.
     */
    private void replaceWithAdDetails(ArrayList<AdDetailInfo> adDetailInfo) {
        if (this.cycleMoments != null && !this.cycleMoments.isEmpty()) {
            for (MomentDM momentDM : this.cycleMoments) {
                this.moments.remove(momentDM);
            }
            if (this.momentsAdapter != null) {
                this.momentsAdapter.setMoments(this.moments);
                this.momentsAdapter.notifyDataSetChanged();
            }
        }
        this.cycleMoments = new ArrayList<>();
        for (AdDetailInfo adDetailInfo2 : adDetailInfo) {
            MomentDM momentDM = new MomentDM();
            momentDM.setAdDetailInfo(adDetailInfo2);
            this.cycleMoments.add(momentDM);
        }
    }

    /**
     * The dialog is only created in showLoading, so before that first call this does nothing.
     */
    private void dismissLoading() {
        if (this.loadingDialog != null) {
            this.loadingDialog.dismiss();
        }
    }

    /**
     * Loads the client user's privacy settings and then hides the given user's moments. Both
     * success callbacks store the settings, but only the second goes on to openUserSetting. That
     * call now finds setting set and proceeds to updateUserPrivateSetting. On error, the loading
     * dialog opened by onReportMenuClick is dismissed.
     */
    private void fetchSettingThen(final int uid) {
        this.getMomentsController().fetchPrivacySettings(this.getUserConfig().getClientUserId(), new MomentsProtoController.SettingCallback(){

            @Override
            public void onSettingLoaded(@NotNull SettingDM setting) {
                MomentsFragment.this.setting = setting;
            }
        }, new MomentsProtoController.SettingCallback(){

            @Override
            public void onSettingLoaded(@NotNull SettingDM setting) {
                MomentsFragment.this.setting = setting;
                MomentsFragment.this.openUserSetting(uid);
            }
        }, new MomentsProtoController.ErrorCallback(){

            @Override
            public void onError(@NotNull Throwable e) {
                MomentsFragment.this.dismissLoading();
                if (BuildVars2.LOGS_ENABLED) {
                    FileLog.e(e);
                }
            }
        });
    }

    /**
     * Bound to the action-bar back button in createView.
     */
    private void onCloseClick(View view) {
        this.finishFragment();
    }

    // moments are loaded in pages of 10
    private int calcPageCount(int dataPostition) {
        int n = dataPostition / 10;
        if (dataPostition % 10 != 0) {
            ++n;
        }
        return n > 0 ? n : 1;
    }

    /**
     * Computes the offset for scrollToPositionWithOffset that keeps the commented moment above the
     * comment bar while the keyboard is open. It also caches the keyboard, screen and bar heights
     * for computeCommentScrollOffsetFromHeights.
     */
    private int computeCommentScrollOffset(CommentConfig commentConfig) {
        if (commentConfig == null) {
            return 0;
        }
        Rect rect = new Rect();
        // The visible frame excludes the keyboard. Its top is pinned to the status bar height, so
        // keyboard height = root height - visible height.
        this.fragmentView.getWindowVisibleDisplayFrame(rect);
        int n = AndroidUtilities.statusBarHeight;
        int n2 = this.fragmentView.getRootView().getHeight();
        if (rect.top != n) {
            rect.top = n;
        }
        this.keyboardHeight = n2 - (rect.bottom - rect.top);
        this.screenHeight = n2;
        this.commentBarHeight = this.commentBar.getHeight();
        // Example: screen 2000, item 600, keyboard 800, emoji padding 0, bar 120 and action bar
        // 150 give 2000 - 600 - 800 - 0 - 120 - 150 = 330 as the item's top offset.
        n2 = this.screenHeight - this.commentItemHeight - this.keyboardHeight - this.commentBar.getEmojiPadding() - this.commentBarHeight - ActionBar.getCurrentActionBarHeight();
        if (commentConfig.commentType == CommentConfig.CommentReplyType.REPLY) {
            // For a reply the item is pushed further down by replyOffset, so the answered row
            // lands above the bar instead of the item's bottom.
            n2 += this.replyOffset;
        }
        return n2;
    }

    /**
     * Same formula built from the cached heights, used while the keyboard is moving. It leaves out
     * the emoji padding and action-bar height that computeCommentScrollOffset subtracts.
     */
    private int computeCommentScrollOffsetFromHeights(CommentConfig commentConfig) {
        if (commentConfig == null) {
            return 0;
        }
        int n = this.screenHeight - this.commentItemHeight - this.keyboardHeight - this.commentBarHeight;
        if (commentConfig.commentType == CommentConfig.CommentReplyType.REPLY) {
            n += this.replyOffset;
        }
        return n;
    }

    /**
     * Returns the comma-separated not-view list with uid appended unless it is already there. The
     * loop stops at a matching entry, and only reaching the last index without a match appends.
     * Examples: "5,7" with 9 gives "5,7,9", with 7 it is unchanged, and an empty list gives "9".
     */
    @NotNull
    private String appendUidToNotView(int uid) {
        String notView = this.setting.getNotView();
        if (TextUtils.isEmpty(notView)) {
            notView = String.valueOf(uid);
        } else {
            String[] parts = notView.split(",");
            for (int i = 0; i < parts.length && !parts[i].equals(String.valueOf(uid)); i++) {
                if (i == parts.length - 1) {
                    notView = this.setting.getNotView() + "," + uid;
                }
            }
        }
        return notView;
    }

    /**
     * Searches only the text comments, by id. It returns null when nothing matches, and onSend
     * then sends nothing.
     */
    private CommentDM findCommentByConfig(MomentDM momentDM, CommentConfig commentConfig) {
        for (CommentDM commentDM : momentDM.getTextComments()) {
            if (commentDM.getId() != commentConfig.commentId) continue;
            return commentDM;
        }
        return null;
    }

    /**
     * Reads the new-moment flag from the notice config. Called from createView and again when
     * loadNewMomentNotice returns.
     */
    private void updateUnreadVisibility() {
        if (this.getMomentsNoticeConfig().hasNewMoment()) {
            this.unreadDotView.setVisibility(View.VISIBLE);
        } else {
            this.unreadDotView.setVisibility(View.GONE);
        }
    }

    /**
     * The keyboard is hidden before refreshing. hasMore is reset so paging can start again after
     * an earlier empty page.
     */
    private void onRefresh() {
        AndroidUtilities.hideKeyboard(this.refreshLayout);
        this.hasMore = true;
        this.refreshMoments();
    }

    /**
     * Called repeatedly while the list is pulled down. The header cell gets the pull distance and
     * a cover height of 340dp plus that distance.
     */
    private void onSwipeProgress(int hProgress) {
        try {
            View view = this.recyclerView.getChildAt(0);
            ((MomentHeaderCell)view).setHeightOffset(hProgress);
            ((MomentHeaderCell)view).setCoverHeight(this.scrollThreshold + hProgress);
        }
        catch (Exception exception) {
            // the first child is not always the header cell
        }
    }

    private static void showLoadMoreFailed() {
        MomentHelper.getInstance().showToast(LocaleController.getString("loadMoreFailed", R.string.loadMoreFailed));
    }

    /**
     * Runs when loadMomentsPage returns a page. The cursor is taken from the page as fetched,
     * before removeMomentsOfUnknownUsers is applied. The list itself is appended in the
     * momentsLoadedMore branch of didReceivedNotification. Returns null to satisfy the Kotlin
     * Function1 callback type.
     */
    private Unit onLoadMoreSuccess(List list) {
        this.loadingMore = false;
        if (BuildVars2.LOGS_ENABLED) {
            FileLog.d("loadmore " + list.size() + " " + this.moments.size());
        }
        this.updateCursor(list);
        MomentHelper.getInstance().removeMomentsOfUnknownUsers(this.currentAccount, list);
        this.getNotificationCenter().postNotificationName(NotificationCenter.momentsLoadedMore, list);
        return null;
    }

    /**
     * Only releases the load-more guard, so the next scroll to the end tries again.
     */
    private Unit onLoadMoreError(Exception e) {
        this.loadingMore = false;
        return null;
    }

    /**
     * Second half of a refresh, run 500 ms after onRefreshSuccess. The momentsRefreshed handler
     * then replaces the whole list.
     */
    private void deliverRefreshedMoments(List list, Long time) throws Exception {
        this.updateCursor(list);
        MomentHelper.getInstance().removeMomentsOfUnknownUsers(this.currentAccount, list);
        this.getNotificationCenter().postNotificationName(NotificationCenter.momentsRefreshed, list);
    }

    /**
     * The spinner and dialog stop at once, but the data is delivered 500 ms later on the main
     * thread through an RxJava timer.
     */
    private Unit onRefreshSuccess(final List list) {
        this.refreshLayout.setRefreshing(false);
        this.dismissLoading();
        Observable.timer(500L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(time -> this.deliverRefreshedMoments(list, time));
        return null;
    }

    /**
     * The failure notification leads to a toast 500 ms later.
     */
    private Unit onRefreshError(Exception e) {
        this.refreshLayout.setRefreshing(false);
        this.dismissLoading();
        this.getNotificationCenter().postNotificationName(NotificationCenter.momentsRefreshFailed);
        return null;
    }

    /**
     * Global-layout handler that reacts to the keyboard opening or closing. Because rect.top is
     * zeroed inside the height expression, the keyboard height here is the root height minus the
     * visible frame's bottom. It returns early when that height is unchanged, while the input
     * panel is animating, or while the emoji popup is open in popup state. Below 20dp the keyboard
     * counts as closed and the comment bar is hidden (8 is View.GONE). Otherwise the commented
     * moment is scrolled above the bar using the cached heights.
     */
    private void onKeyboardLayoutChanged() {
        Rect rect = new Rect();
        View view = this.fragmentView;
        if (view == null) {
            return;
        }
        view.getWindowVisibleDisplayFrame(rect);
        int n = AndroidUtilities.statusBarHeight;
        int n2 = this.fragmentView.getRootView().getHeight();
        if (rect.top != n) {
            rect.top = n;
        }
        n = n2 - (rect.bottom - (rect.top = 0));
        if (n == this.keyboardHeight) {
            return;
        }
        if (this.commentBar.getPanelState() == CommentInputView.STATE_ANIMATING) {
            return;
        }
        if (this.commentBar.isPopupShowing() && this.commentBar.getPanelState() == CommentInputView.STATE_POPUP) {
            return;
        }
        this.keyboardHeight = n;
        this.screenHeight = n2;
        this.commentBarHeight = this.commentBar.getHeight();
        if (n < AndroidUtilities.dp(20.0f)) {
            this.setCommentBarVisibility(8, null);
            return;
        }
        if (this.layoutManager != null && this.commentConfig != null) {
            this.layoutManager.scrollToPositionWithOffset(this.commentConfig.position, this.computeCommentScrollOffsetFromHeights(this.commentConfig));
        }
    }

    /**
     * Handles the menu built by showMomentMenu. Item 0 shows the loading dialog and adds the uid
     * to the not-view privacy list. Item 1 opens a report page for that uid.
     */
    private void onReportMenuClick(BottomSheet bottomSheet, int uid, View view, int position, int borderRadius) {
        bottomSheet.dismiss();
        if (position == 0) {
            this.showLoading();
            this.openUserSetting(uid);
        } else if (position == 1) {
            this.presentFragment(AndroidUtilities.createReportFragment(new LaunchRequest(String.valueOf(uid), 5, 0)));
        }
    }

    /**
     * A null or empty page leaves the cursor unchanged, so an empty load-more page retries from
     * the same point.
     */
    private void updateCursor(List<MomentDM> newMoments) {
        if (newMoments != null && newMoments.size() > 0) {
            this.lastMid = newMoments.get(newMoments.size() - 1).getMid();
            this.lastUid = newMoments.get(newMoments.size() - 1).getUid();
        }
    }

    /**
     * Filters the ad timeline into ad slots and inserts them into the feed. Each slot's ads first
     * pass filterAds. Each ad is then serialized with Gson and dropped if the JSON is empty, or if
     * it is neither cached nor allowed by canShowAd. recordAd is called for every ad examined,
     * kept or dropped. An exception during the check is logged and leaves that ad in place.
     */
    private Unit processAdTimeline(AdManager adManager2, AdTimeline timeline) {
        if (timeline == null) {
            return null;
        }
        List<List<AdDetailInfo>> ordered = timeline.getTimeline_v2();
        if (ordered == null) {
            return null;
        }
        // A removed slot is followed by position-- at the end of the loop, so the next pass
        // revisits the same index, which now holds the following slot. A kept slot uses continue
        // and skips that decrement. Example with slots [A, empty, C]: A is kept at 0, the empty
        // slot is removed at 1, and C is then checked at 1.
        for (int position = 0; position < ordered.size(); position++) {
            ArrayList<AdDetailInfo> filtered = adManager2.filterAds(ordered.get(position));
            if (filtered.isEmpty()) {
                if (position == ordered.size() - 1) {
                    ordered.remove(position);
                    break;
                }
                ordered.remove(position);
            } else {
                for (int i = 0; i < filtered.size(); i++) {
                    AdDetailInfo adDetailInfo = filtered.get(i);
                    try {
                        String adString = new Gson().toJson(adDetailInfo);
                        if (adString != null && !adString.isEmpty()) {
                            AdManager.AdType adType = AdManager.AdType.MOMENT_AD;
                            if (!adManager2.isAdCached(adType, adDetailInfo.getId()) && !adManager2.canShowAd(adString, adType, adDetailInfo.getId())) {
                                // i-- makes up for the removal, so the next ad, now shifted into
                                // index i, is not skipped.
                                filtered.remove(i);
                                i--;
                            }
                        } else {
                            filtered.remove(i);
                            i--;
                        }
                        adManager2.recordAd(adString, AdManager.AdType.MOMENT_AD, adDetailInfo.getId());
                    }
                    catch (Exception e) {
                        FileLog.e(e);
                    }
                }
                // keep at most five ads per slot
                for (int ads = 0; ads < filtered.size(); ads++) {
                    // Each pass beyond index 4 removes the element at index 5 and steps back. With
                    // 8 ads, the three after the fifth are removed and the first five are kept.
                    if (ads > 4) {
                        filtered.remove(5);
                        ads--;
                    }
                }
                // The kept ads are copied into the timeline's own slot list, which
                // replaceWithCycleDetails then attaches to the ad row.
                if (filtered.size() > 0) {
                    ordered.get(position).clear();
                    ordered.get(position).addAll(filtered);
                    continue;
                }
                if (position == ordered.size() - 1) {
                    ordered.remove(position);
                    break;
                }
                ordered.remove(position);
            }
            position--;
        }
        // Order matters: old ad rows are removed and the new ones built before insertAdsIntoList
        // places them.
        this.replaceWithCycleDetails(ordered);
        this.insertAdsIntoList();
        return null;
    }

    /**
     * Starts loading the cover image, then refreshes the feed. Both callbacks move to the UI
     * thread before posting momentCoverLoaded, with the file path on success or "err" on failure.
     * The handler passes either value to the adapter's setUrl for the header row.
     */
    private void loadCover() {
        this.getMomentsController().loadCovers(this.getUserConfig().getClientUserId(), new Function1<File, Unit>(){

            @Override
            public Unit invoke(final File file) {
                if (BuildVars2.LOGS_ENABLED) {
                    FileLog.d("loadcover success");
                }
                AndroidUtilities.runOnUIThread(new Runnable(){

                    @Override
                    public void run() {
                        MomentsFragment.this.getNotificationCenter().postNotificationName(NotificationCenter.momentCoverLoaded, file.getAbsolutePath());
                    }
                });
                return null;
            }
        }, new Function1<Throwable, Unit>(){

            @Override
            public Unit invoke(Throwable throwable) {
                if (BuildVars2.LOGS_ENABLED) {
                    FileLog.d("loadcover failed ");
                }
                AndroidUtilities.runOnUIThread(new Runnable(){

                    @Override
                    public void run() {
                        MomentsFragment.this.getNotificationCenter().postNotificationName(NotificationCenter.momentCoverLoaded, "err");
                    }
                });
                return null;
            }
        });
        // A list with nothing restored always shows the spinner and loads. A restored list is
        // refreshed from the top only when MomentsRefreshGuard allows it, after the saved scroll
        // state is zeroed.
        if (this.moments.size() == 0) {
            this.refreshLayout.setRefreshing(true);
            this.refreshMoments();
        } else if (!MomentsRefreshGuard.isRefreshBlocked(this.currentAccount)) {
            MomentHelper.getInstance().setOffset(0);
            MomentHelper.getInstance().setPosition(0);
            this.recyclerView.scrollToPosition(0);
            this.refreshLayout.setRefreshing(true);
            this.refreshMoments();
        }
    }

    /**
     * Measures the commented item's height and, for replies, replyOffset. The layout child index
     * is the adapter position minus the first visible position, because the layout manager's
     * children are only the attached rows. If that row is not attached, the heights from the last
     * call remain.
     */
    private void measureCommentOffsets(CommentConfig commentConfig) {
        if (commentConfig == null) {
            return;
        }
        int firstVisible = this.layoutManager.findFirstVisibleItemPosition();
        View view = this.layoutManager.getChildAt(commentConfig.position - firstVisible);
        if (view != null) {
            this.commentItemHeight = view.getHeight();
        }
        if (commentConfig.commentType == CommentConfig.CommentReplyType.REPLY && view != null) {
            ViewGroup commentList = (CommentListView)view.findViewWithTag("commentListView");
            if (commentList != null) {
                View childView = commentList.getChildAt(commentConfig.commentPosition);
                if (childView != null) {
                    this.replyOffset = 0;
                    // sum the space below the reply row up to the moment item
                    do {
                        // Example: a reply row whose bottom is at 300 in a comment list 400 tall
                        // adds 100. That list's bottom at 900 in an item 1000 tall adds another
                        // 100, for 200 in total. The climb stops once the parent is the item view.
                        int childBottom = childView.getBottom();
                        childView = (View)childView.getParent();
                        if (childView != null) {
                            this.replyOffset = childView.getHeight() - childBottom + this.replyOffset;
                        }
                    } while (childView != null && childView != view);
                }
            }
        }
    }

    /**
     * Fetches the settings first when they are not yet known. Either way the call ends in
     * updateUserPrivateSetting, with uid appended to the not-view list.
     */
    final void openUserSetting(int uid) {
        if (this.setting == null) {
            this.fetchSettingThen(uid);
        } else {
            this.updateUserPrivateSetting(uid);
        }
    }

    /**
     * Opens the compose screen. Used by the compose menu item and by the guide callback.
     */
    private void openSendMoment() {
        this.presentFragment(new MomentsSendActivity(null));
    }

    /**
     * Handles momentAdRemoved. A slot holding one ad loses its whole row, at adapter position
     * index + 2, from both moments and cycleMoments. Otherwise only that ad is taken out of the
     * slot, in the list entry and in the matching cycleMoments entry, and the row is rebound in
     * place. An ad row that is not in moments is ignored.
     */
    private void removeAdDetail(MomentDM moment, AdDetailInfo adDetailInfo) {
        int index = this.moments.indexOf(moment);
        if (index >= 0) {
            List<AdDetailInfo> details = moment.getAdCycleDetailInfo();
            if (details == null) {
                return;
            }
            if (details.size() == 1) {
                this.moments.remove(moment);
                this.removeItemAt(index + 2);
                if (this.cycleMoments != null) {
                    this.cycleMoments.remove(moment);
                }
            } else {
                List<AdDetailInfo> detailsInList = this.moments.get(index).getAdCycleDetailInfo();
                if (detailsInList != null) {
                    detailsInList.remove(adDetailInfo);
                }
                if (this.cycleMoments != null) {
                    int cycleIndex = this.cycleMoments.indexOf(moment);
                    if (cycleIndex >= 0 && this.cycleMoments.size() > cycleIndex) {
                        List<AdDetailInfo> detailsInCycle = this.cycleMoments.get(cycleIndex).getAdCycleDetailInfo();
                        if (detailsInCycle != null) {
                            detailsInCycle.remove(adDetailInfo);
                        }
                    }
                }
                if (this.momentsAdapter != null) {
                    this.momentsAdapter.setMoments(this.moments);
                    this.momentsAdapter.notifyItemChanged(index + 2);
                }
            }
        }
    }

    /**
     * Animates removal of the adapter row at index after the list has already lost its element.
     * The animator is reattached if a refresh cleared it. The rows from index onward are rebound
     * in a posted pass with an empty payload, because they have moved up by one. Index 0, the
     * header, is not removed. Example: index 7 with 20 items left rebinds positions 7 to 19.
     */
    private void removeItemAt(final int index) {
        if (this.momentsAdapter != null && index > 0) {
            if (this.recyclerView.getItemAnimator() == null) {
                this.recyclerView.setItemAnimator(this.itemAnimator);
            }
            this.momentsAdapter.setMoments(this.moments);
            this.momentsAdapter.notifyItemRemoved(index);
            this.recyclerView.post(new Runnable(){

                @Override
                public void run() {
                    MomentsFragment.this.momentsAdapter.notifyItemRangeChanged(index, MomentsFragment.this.momentsAdapter.getItemCount() - index, "");
                }
            });
        }
    }

    /**
     * Sends new privacy rules. The not-view list gains the uid, and the other fields are copied
     * from setting, or set to "", 1 and 10 when setting is null. On success the settings are
     * stored, the moments cache is invalidated and the feed refreshed, and the refresh callbacks
     * dismiss the loading dialog. On failure the dialog is dismissed here.
     */
    private void updateUserPrivateSetting(int uid) {
        ContactService.PrivacyRules.PrivacyRulesBuilder privacyRulesBuilder = ContactService.PrivacyRules.newBuilder();
        privacyRulesBuilder.setUserId(this.getUserConfig().getClientUserId());
        privacyRulesBuilder.setNotView(this.appendUidToNotView(uid));
        privacyRulesBuilder.setInvisible(this.setting == null ? "" : this.setting.getInvisible());
        privacyRulesBuilder.setVisibleRange(this.setting == null ? 1 : this.setting.getVisibleRange());
        privacyRulesBuilder.setStrangerView(this.setting == null ? 10 : this.setting.getStrangerView());
        this.getMomentsController().updateSettings(privacyRulesBuilder, new MomentsProtoController.SettingCallback(){

            @Override
            public void onSettingLoaded(@NotNull SettingDM setting) {
                MomentsFragment.this.setting = setting;
                MomentsFragment.this.getMomentsCache().invalidate();
                MomentsFragment.this.refreshMoments();
            }
        }, new MomentsProtoController.ErrorCallback(){

            @Override
            public void onError(@NotNull Throwable e) {
                MomentsFragment.this.dismissLoading();
                FileLog.d("updateUserPrivateSetting " + e.getMessage());
            }
        });
    }

    /**
     * Every global layout of the fragment view, including keyboard show and hide, runs
     * onKeyboardLayoutChanged.
     */
    private void addLayoutListener() {
        this.fragmentView.getViewTreeObserver().addOnGlobalLayoutListener(() -> this.onKeyboardLayoutChanged());
    }

    /**
     * The dialog is created once and reused. The user cannot cancel it, so it stays open until a
     * refresh or settings callback calls dismissLoading.
     */
    final void showLoading() {
        if (this.loadingDialog == null) {
            this.loadingDialog = new AlertDialog2(this.getParentActivity(), 1);
            this.loadingDialog.setMessage(LocaleController.getString("Loading", R.string.Loading));
            this.loadingDialog.setCanceledOnTouchOutside(false);
            this.loadingDialog.setCancelable(false);
        }
        this.loadingDialog.show();
    }

    /**
     * Interleaves ad rows into the moments list. With 12 moments and 3 slots, size = min(3, 12 /
     * 5) = 2, so rows go in at index 5 and index 11. A list of fewer than five moments gets no
     * ads. After setMoments a full rebind is posted, unless skipNextNotify consumes this call.
     */
    private void insertAdsIntoList() {
        if (this.cycleMoments == null || this.cycleMoments.isEmpty() || this.moments == null) {
            return;
        }
        // one ad after every five moments
        int size = Math.min(this.cycleMoments.size(), this.moments.size() / 5);
        int i = 0;
        while (i < size) {
            ArrayList<MomentDM> arrayList = this.moments;
            int n = i++;
            // i is incremented before i * 5 is read, so slot n goes to n + (n + 1) * 5, which
            // counts the ad rows already inserted.
            arrayList.add(n + i * 5, this.cycleMoments.get(n));
        }
        if (this.momentsAdapter != null) {
            this.momentsAdapter.setMoments(this.moments);
            if (this.skipNextNotify) {
                this.skipNextNotify = false;
                return;
            }
            this.recyclerView.post(new Runnable(){

                @Override
                public void run() {
                    MomentsFragment.this.momentsAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Builds a two-item action sheet for a moment's author. Clicks go to onReportMenuClick along
     * with the sheet, so it can be dismissed first.
     */
    private void showMomentMenu(int uid) {
        BottomSheet.ActionSheetBuilder builder = new BottomSheet.ActionSheetBuilder(this.context, false);
        BottomSheet bottomSheet = builder.create();
        GreetActionSheet sheetLayout = new GreetActionSheet(this.context, new GreetActionSheet.ActionSheetItem[]{new GreetActionSheet.ActionSheetItem(LocaleController.getString("dontLookHisMoment", R.string.dontLookHisMoment)), new GreetActionSheet.ActionSheetItem(LocaleController.getString("Report", R.string.Report))});
        sheetLayout.setOnItemClickListener((view, position, borderRadius) -> this.onReportMenuClick(bottomSheet, uid, view, position, borderRadius));
        builder.setCustomView(sheetLayout);
        builder.setApplyTopPadding(false);
        builder.setApplyBottomPadding(false);
        bottomSheet.show();
    }

    /**
     * Handles momentAdDetailLoaded. AdManager parses the string and hands the timeline to
     * processAdTimeline. With no AdManager for this account, nothing happens.
     */
    private void loadAdDetail(String adDetail) {
        AdManager adManager2 = AdManager.Companion.getInstance(this.currentAccount);
        if (adManager2 == null) {
            return;
        }
        adManager2.parseAdDetail(adDetail, timeline -> this.processAdTimeline(adManager2, timeline));
    }

    /**
     * Only logs the request code, and only when logging is on.
     */
    @Override
    public void onActivityResultFragment(int requestCode, int resultCode, Intent data) {
        if (!BuildVars2.LOGS_ENABLED) return;
        FileLog.d("onActivityResultFragment " + requestCode);
    }

    /**
     * Fades in and grows from zero size over 500 ms. The interpolator multiplies progress by 10,
     * so alpha reaches full within the first 50 ms. The scale pivot X is half the view's width
     * (pivot type 1 is Animation.RELATIVE_TO_SELF).
     */
    public Animation createEntryAnimation() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setInterpolator(new Interpolator(){

            @Override
            public float getInterpolation(float paramFloat) {
                return paramFloat * 10.0f;
            }
        });
        alphaAnimation.setDuration(500L);
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, 1, 0.5f, -1, 0.0f);
        scaleAnimation.setDuration(500L);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alphaAnimation);
        return animationSet;
    }

    /**
     * Returning false consumes the press. The adapter popup is dismissed in every case. Then the
     * emoji popup, the comment bar and the video overlay are closed, one per press in that order.
     * True is returned only when none of them was open.
     */
    @Override
    public boolean onBackPressed() {
        if (this.momentsAdapter != null) {
            this.momentsAdapter.dismissPopup();
        }
        if (this.commentBar != null && this.commentBar.isPopupShowing()) {
            this.commentBar.hidePopup(true);
            return false;
        }
        if (this.commentBar != null && this.commentBar.getVisibility() == View.VISIBLE) {
            this.commentBar.setVisibility(View.GONE);
            return false;
        }
        if (VideoOverlayManager.getInstance().isShowing()) {
            VideoOverlayManager.getInstance().hide();
            return false;
        }
        return true;
    }

    /**
     * Makes the header transparent when the saved position is the first row and the saved offset
     * is under 200dp.
     */
    @Override
    protected void checkFirstLaunchAds() {
        if (MomentHelper.getInstance().getPosition() < 1 && MomentHelper.getInstance().getOffset() < AndroidUtilities.dp(200.0f)) {
            this.getNotificationCenter().postNotificationName(NotificationCenter.momentHeaderTransparent, Boolean.TRUE);
        }
    }

    /**
     * The adapter popup is dismissed on every resume, so none is left over from before a pause.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (this.momentsAdapter != null) {
            this.momentsAdapter.dismissPopup();
        }
    }

    /**
     * Restores state before the view exists: the unread count and header url from preferences, all
     * observers registered, and the list reloaded from the controller's stored moments. The number
     * of pages follows the last visible adapter position saved by the scroll listener, minus the
     * two header rows. For example, position 25 gives index 23, which gives 3 pages and a call to
     * queryMoments(4). The new-moment notice is requested and updates the dot when it returns.
     */
    @Override
    public boolean onFragmentCreate() {
        if (this.parentActivity != null) {
            this.unreadCount = AppConfig2.Companion.getInstance().getMomentsPreferences().getInt("momentUnreadMessageCount", 0);
        }
        this.headerUrl = AppConfig2.Companion.getInstance().getUserPreferences().getString("headerUrl", "");
        this.getNotificationCenter().addObserver(this, NotificationCenter.momentCoverChanged);
        this.getNotificationCenter().addObserver(this, NotificationCenter.momentPublished);
        this.getNotificationCenter().addObserver(this, NotificationCenter.momentTextCommentAdded);
        this.getNotificationCenter().addObserver(this, NotificationCenter.momentLikeChanged);
        this.getNotificationCenter().addObserver(this, NotificationCenter.momentCommentStateChanged);
        this.getNotificationCenter().addObserver(this, NotificationCenter.momentReplyAdded);
        this.getNotificationCenter().addObserver(this, NotificationCenter.momentCommentAdded);
        this.getNotificationCenter().addObserver(this, NotificationCenter.momentCommentDeleted);
        this.getNotificationCenter().addObserver(this, NotificationCenter.momentUnreadCountChanged);
        this.getNotificationCenter().addObserver(this, NotificationCenter.momentsRefreshed);
        this.getNotificationCenter().addObserver(this, NotificationCenter.momentsRefreshFailed);
        this.getNotificationCenter().addObserver(this, NotificationCenter.momentsLoadedMore);
        this.getNotificationCenter().addObserver(this, NotificationCenter.momentCommentRemoved);
        this.getNotificationCenter().addObserver(this, NotificationCenter.momentCoverLoaded);
        this.getNotificationCenter().addObserver(this, NotificationCenter.momentDeleted);
        this.getNotificationCenter().addObserver(this, NotificationCenter.stopMomentVideo);
        this.getNotificationCenter().addObserver(this, NotificationCenter.momentItemChanged);
        this.getNotificationCenter().addObserver(this, NotificationCenter.momentScrollToTop);
        this.getNotificationCenter().addObserver(this, NotificationCenter.momentsReloadRequested);
        this.getNotificationCenter().addObserver(this, NotificationCenter.momentAdDetailLoaded);
        this.getNotificationCenter().addObserver(this, NotificationCenter.momentAdRemoved);
        this.getNotificationCenter().addObserver(this, NotificationCenter.momentListScrollToEnd);
        // With no unread count, the saved header scroll distance becomes the input createView uses
        // for the action-bar alpha.
        if (this.unreadCount == 0) {
            this.titleAlpha = MomentHelper.sequence;
        }
        int page = this.calcPageCount(MomentHelper.getInstance().getVisiblePosition() - 2);
        List<MomentDM> moments = this.getMomentsController().queryMoments(page + 1);
        MomentHelper.getInstance().removeMomentsOfUnknownUsers(this.currentAccount, moments);
        this.moments.addAll(moments);
        this.updateCursor(moments);
        this.enterTime = System.currentTimeMillis();
        MomentsProtoController.Companion.getInstance(UserConfig.selectedAccount).loadNewMomentNotice(new RequestDelegate(){

            @Override
            public void run(Object ... args) {
                MomentsFragment.this.updateUnreadVisibility();
            }
        });
        return true;
    }

    /**
     * Tears down in order: the list is cleared, the adapter and recycler references dropped, the
     * shared AdCycleViewHolder scroll state reset, media released, the controller's moments reset
     * and the comment bar destroyed. Every observer added in onFragmentCreate is removed here, so
     * a new notification id must be added in both places. Finally the adjust-resize request is
     * withdrawn, momentHeaderTransparent is posted with false, the guide removed, the page stay
     * logged and the moment-ad record cleared.
     */
    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        if (this.moments != null && this.moments.size() > 0) {
            this.moments.clear();
        }
        if (this.momentsAdapter != null) {
            this.momentsAdapter = null;
        }
        if (this.recyclerView != null) {
            this.recyclerView = null;
        }
        AdCycleViewHolder.scrollState = 0;
        MomentMediaManager.getInstance().release(this.getParentActivity());
        this.getMomentsController().resetMoments();
        this.commentBar.onDestroy();
        this.getNotificationCenter().removeObserver(this, NotificationCenter.momentCoverChanged);
        this.getNotificationCenter().removeObserver(this, NotificationCenter.momentDeleted);
        this.getNotificationCenter().removeObserver(this, NotificationCenter.momentPublished);
        this.getNotificationCenter().removeObserver(this, NotificationCenter.momentTextCommentAdded);
        this.getNotificationCenter().removeObserver(this, NotificationCenter.momentLikeChanged);
        this.getNotificationCenter().removeObserver(this, NotificationCenter.momentCommentStateChanged);
        this.getNotificationCenter().removeObserver(this, NotificationCenter.momentReplyAdded);
        this.getNotificationCenter().removeObserver(this, NotificationCenter.momentCommentAdded);
        this.getNotificationCenter().removeObserver(this, NotificationCenter.momentCommentDeleted);
        this.getNotificationCenter().removeObserver(this, NotificationCenter.momentUnreadCountChanged);
        this.getNotificationCenter().removeObserver(this, NotificationCenter.momentsRefreshed);
        this.getNotificationCenter().removeObserver(this, NotificationCenter.momentsRefreshFailed);
        this.getNotificationCenter().removeObserver(this, NotificationCenter.momentsLoadedMore);
        this.getNotificationCenter().removeObserver(this, NotificationCenter.momentCommentRemoved);
        this.getNotificationCenter().removeObserver(this, NotificationCenter.momentCoverLoaded);
        this.getNotificationCenter().removeObserver(this, NotificationCenter.stopMomentVideo);
        this.getNotificationCenter().removeObserver(this, NotificationCenter.momentItemChanged);
        this.getNotificationCenter().removeObserver(this, NotificationCenter.momentScrollToTop);
        this.getNotificationCenter().removeObserver(this, NotificationCenter.momentsReloadRequested);
        this.getNotificationCenter().removeObserver(this, NotificationCenter.momentAdDetailLoaded);
        this.getNotificationCenter().removeObserver(this, NotificationCenter.momentAdRemoved);
        this.getNotificationCenter().removeObserver(this, NotificationCenter.momentListScrollToEnd);
        AndroidUtilities.removeAdjustResize(this.getParentActivity(), this.classGuid);
        if (this.refreshLayout != null) {
            this.refreshLayout.refreshHeader.reset();
        }
        this.getNotificationCenter().postNotificationName(NotificationCenter.momentHeaderTransparent, Boolean.FALSE);
        GuidanceHelper.removeGuide(4);
        this.leaveTime = System.currentTimeMillis();
        StatLogger.logPageStay(5, this.enterTime, this.leaveTime);
        this.getAdController().setAdRecord(AdManager.AdType.MOMENT_AD.ordinal(), "");
    }

    /**
     * Builds the action bar, a custom content layout that places the list, comment bar and emoji
     * popup around the keyboard, the refresh layout and the RecyclerView. It also sets up the
     * adapter, the scroll listener and the comment bar delegate. The layout manager is scrolled to
     * the position saved in MomentHelper before the adapter is attached, and loadCover starts the
     * first refresh at the end.
     */
    @Override
    @SuppressLint(value={"RtlHardcoded"})
    public View createView(final Context context) {
        this.context = context;
        this.setPageName(context, "moments");
        AdManager.Companion.getInstance(this.currentAccount).requestMomentAds();
        this.actionBar.setAddToContainer(true);
        this.actionBar.setAllowOverlayTitle(false);
        this.actionBar.setTitle(LocaleController.getString("Moments", R.string.Moments));
        this.actionBar.setTitleColor(Theme2.getColor(Theme2.key_momentActionBarText));
        this.actionBar.setItemsColor(Theme2.getColor(Theme2.key_momentActionBarText), false);
        this.actionBar.setBackButtonImage(R.drawable.ic_ab_back);
        this.actionBar.setBackButtonClickListener(view -> this.onCloseClick(view));
        if (BuildVars2.DEBUG_VERSION) {
            FileLog.d("statusstate " + this.titleAlpha + " " + MomentHelper.getInstance().getPosition() + " " + MomentHelper.getInstance().getOffset());
        }
        // A saved scroll at the very top resets the header distance, so the action bar starts
        // transparent.
        if (MomentHelper.getInstance().getPosition() == 0 && MomentHelper.getInstance().getOffset() == 0) {
            MomentHelper.sequence = 0;
            this.titleAlpha = 0;
        }
        // The background is fully opaque only once the header has scrolled past 200dp. Below that
        // it stays invisible until the scroll listener computes an alpha.
        this.actionBar.getBackground().setAlpha(this.titleAlpha > AndroidUtilities.dp(200.0f) ? 255 : 0);
        // Menu item id 1 is the compose button handled in the menu listener below.
        this.actionBar.createMenu().addItem(1, R.drawable.photo_w, AndroidUtilities.dp(56.0f));
        this.unreadDotView = this.actionBar.getDotCounterView();
        this.updateUnreadVisibility();
        // When the guide's action runs, the guide is marked shown and completed, the compose
        // screen opens and the new-moment dot is cleared, just as with the compose button.
        GuidanceHelper.showGuide(this.currentAccount, context, null, new RequestDelegate(){

            @Override
            public void run(Object ... args) {
                GuidanceHelper.markGuideShown(4, 1);
                MomentsFragment.this.openSendMoment();
                GuidanceHelper.completeGuide(MomentsFragment.this.currentAccount, 4);
                MomentsFragment.this.getNotificationCenter().postNotificationName(NotificationCenter.momentGuideFinished);
                MomentsFragment.this.unreadDotView.setVisibility(View.GONE);
                MomentsFragment.this.getMomentsNoticeConfig().setHasNewMoment(false);
            }
        }, 4, 1);
        this.actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuListener(){

            @Override
            public void onItemClick(int id) {
                // -1 is the back button id.
                if (id == -1) {
                    MomentsFragment.this.finishFragment();
                } else if (id == 1) {
                    MomentsFragment.this.unreadDotView.setVisibility(View.GONE);
                    MomentsFragment.this.getMomentsNoticeConfig().setHasNewMoment(false);
                    MomentsFragment.this.openSendMoment();
                }
            }
        });
        // A double tap on the action bar scrolls to the top. On a long list it first jumps to row
        // 10, so the smooth scroll stays short. The refresh is skipped when MomentsRefreshGuard
        // blocks it.
        this.actionBar.setOnClickListener(new OnDoubleClickListener(){

            @Override
            public void onDoubleClick() {
                if (MomentsFragment.this.recyclerView == null || MomentsFragment.this.layoutManager == null) {
                    return;
                }
                if (MomentsFragment.this.layoutManager.findFirstVisibleItemPosition() > 10) {
                    MomentsFragment.this.recyclerView.scrollToPosition(10);
                }
                MomentsFragment.this.recyclerView.smoothScrollToPosition(0);
                if (!MomentsRefreshGuard.isRefreshBlocked(MomentsFragment.this.currentAccount)) {
                    MomentsFragment.this.refreshLayout.setRefreshing(true);
                    MomentsFragment.this.refreshMoments();
                }
            }

            @Override
            public void onSingleClick() {
            }
        });
        // Content root that lays out its children around the keyboard and the emoji panel.
        // commentBarMeasuredHeight is refreshed on each measure pass.
        ScrollableContentLayout contentLayout = new ScrollableContentLayout(context){
            int commentBarMeasuredHeight = 0;

            @Override
            protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
                boolean result = super.drawChild(canvas, child, drawingTime);
                if (child == MomentsFragment.this.actionBar) {
                    ActionBarLayout actionBarLayout = MomentsFragment.this.parentLayout;
                }
                return result;
            }

            @Override
            protected boolean isActionBarVisible() {
                return MomentsFragment.this.actionBar.getVisibility() == View.VISIBLE;
            }

            // Lays out children by gravity, as a FrameLayout does. When the keyboard is closed
            // (20dp or less) outside multi-window, exceptBottom reserves the emoji panel's height,
            // so bottom- and center-gravity children sit above it. The emoji popup is placed just
            // below the comment bar, or in multi-window just above it with a 1dp overlap. The
            // action bar is shifted up by the top padding.
            @Override
            @SuppressLint(value={"RtlHardcoded"})
            protected void onLayout(boolean changed, int l, int t, int r, int b) {
                int count = this.getChildCount();
                int exceptBottom;
                if (this.getKeyboardHeight() <= AndroidUtilities.dp(20.0f) && !AndroidUtilities.isInMultiwindow) {
                    exceptBottom = MomentsFragment.this.commentBar.getEmojiPadding();
                } else {
                    exceptBottom = 0;
                }
                this.setBottomClip(exceptBottom);
                for (int i2 = 0; i2 < count; ++i2) {
                    int childTop;
                    int childLeft;
                    View nowChild = this.getChildAt(i2);
                    if (nowChild.getVisibility() == View.GONE) continue;
                    FrameLayout.LayoutParams lp2 = (FrameLayout.LayoutParams)nowChild.getLayoutParams();
                    int width = nowChild.getMeasuredWidth();
                    int height = nowChild.getMeasuredHeight();
                    int childGravity = lp2.gravity;
                    // Unspecified gravity falls back to top-left, as in FrameLayout.
                    if (childGravity == FrameLayout.LayoutParams.UNSPECIFIED_GRAVITY) {
                        childGravity = Gravity.TOP | Gravity.LEFT;
                    }
                    int verticalGravity = childGravity & Gravity.VERTICAL_GRAVITY_MASK;
                    int gravity = childGravity & Gravity.HORIZONTAL_GRAVITY_MASK;
                    switch (gravity) {
                        case Gravity.CENTER_HORIZONTAL: {
                            childLeft = (r - l - width) / 2 + lp2.leftMargin - lp2.rightMargin;
                            break;
                        }
                        case Gravity.RIGHT: {
                            childLeft = r - width - lp2.rightMargin;
                            break;
                        }
                        default: {
                            childLeft = lp2.leftMargin;
                        }
                    }
                    switch (verticalGravity) {
                        case Gravity.CENTER_VERTICAL: {
                            childTop = (b - exceptBottom - t - height) / 2 + lp2.topMargin - lp2.bottomMargin;
                            break;
                        }
                        case Gravity.TOP: {
                            childTop = lp2.topMargin + this.getPaddingTop();
                            if (nowChild != MomentsFragment.this.actionBar) {
                                MomentsFragment.this.actionBar.getVisibility();
                            }
                            break;
                        }
                        case Gravity.BOTTOM: {
                            childTop = b - exceptBottom - t - height - lp2.bottomMargin;
                            break;
                        }
                        default: {
                            childTop = lp2.topMargin;
                        }
                    }
                    if (MomentsFragment.this.commentBar.isPopupView(nowChild)) {
                        if (AndroidUtilities.isInMultiwindow) {
                            childTop = MomentsFragment.this.commentBar.getTop() - nowChild.getMeasuredHeight() + AndroidUtilities.dp(1.0f);
                        } else {
                            childTop = MomentsFragment.this.commentBar.getBottom();
                        }
                    } else if (nowChild != MomentsFragment.this.recyclerView && nowChild == MomentsFragment.this.actionBar) {
                        childTop -= this.getPaddingTop();
                    }
                    nowChild.layout(childLeft, childTop, childLeft + width, childTop + height);
                }
                this.notifyHeightChanged();
            }

            // Takes the full size from the spec and measures the action bar and comment bar first,
            // then every other visible child with the full spec. The emoji popup gets an exact
            // width and the height from its layout params. In multi-window its height is instead
            // top padding + remaining height - comment bar + action bar - status bar, capped at
            // 320dp on tablets.
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
                int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
                this.setMeasuredDimension(widthSize, heightSize);
                heightSize -= this.getPaddingTop();
                this.measureChildWithMargins(MomentsFragment.this.actionBar, widthMeasureSpec, 0, heightMeasureSpec, 0);
                int actionBarHeight = MomentsFragment.this.actionBar.getMeasuredHeight();
                MomentsFragment.this.actionBar.getVisibility();
                boolean noCommentBar = this.getKeyboardHeight() <= AndroidUtilities.dp(20.0f) && !AndroidUtilities.isInMultiwindow;
                if (noCommentBar) {
                    heightSize -= MomentsFragment.this.commentBar.getEmojiPadding();
                }
                int count = this.getChildCount();
                this.measureChildWithMargins(MomentsFragment.this.commentBar, widthMeasureSpec, 0, heightMeasureSpec, 0);
                this.commentBarMeasuredHeight = MomentsFragment.this.commentBar.getMeasuredHeight();
                for (int i2 = 0; i2 < count; ++i2) {
                    View nowChild = this.getChildAt(i2);
                    // The action bar and comment bar were already measured above, so they are
                    // skipped here.
                    if (nowChild == null || nowChild.getVisibility() == View.GONE || nowChild == MomentsFragment.this.commentBar || nowChild == MomentsFragment.this.actionBar) continue;
                    if (!MomentsFragment.this.commentBar.isPopupView(nowChild)) {
                        this.measureChildWithMargins(nowChild, widthMeasureSpec, 0, heightMeasureSpec, 0);
                        continue;
                    }
                    if (AndroidUtilities.isInMultiwindow) {
                        int top = actionBarHeight;
                        if (AndroidUtilities.isTablet()) {
                            nowChild.measure(View.MeasureSpec.makeMeasureSpec(widthSize, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(Math.min(AndroidUtilities.dp(320.0f), this.getPaddingTop() + (heightSize - this.commentBarMeasuredHeight + top - AndroidUtilities.statusBarHeight)), View.MeasureSpec.EXACTLY));
                            continue;
                        }
                        nowChild.measure(View.MeasureSpec.makeMeasureSpec(widthSize, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(this.getPaddingTop() + (heightSize - this.commentBarMeasuredHeight + top - AndroidUtilities.statusBarHeight), View.MeasureSpec.EXACTLY));
                        continue;
                    }
                    nowChild.measure(View.MeasureSpec.makeMeasureSpec(widthSize, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(nowChild.getLayoutParams().height, View.MeasureSpec.EXACTLY));
                }
            }
        };
        // This layout becomes fragmentView. onKeyboardLayoutChanged and computeCommentScrollOffset
        // read the window frame through it.
        this.fragmentView = contentLayout;
        View container = LayoutInflater.from(context).inflate(R.layout.layout_circlerefresh_moment, null, false);
        contentLayout.addView(container, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));
        this.refreshLayout = container.findViewById(R.id.swipeToLoadLayout);
        // Only pull-to-refresh is used here; paging is driven by the scroll listener.
        this.refreshLayout.setLoadMoreEnabled(false);
        this.refreshLayout.setOnRefreshListener(() -> this.onRefresh());
        this.refreshLayout.setOnPullListener(progress -> this.onSwipeProgress(progress));
        this.recyclerView = container.findViewById(R.id.swipe_target);
        this.recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        this.recyclerView.setClickable(true);
        this.recyclerView.setVerticalScrollBarEnabled(false);
        this.itemAnimator = new DefaultItemAnimator();
        this.itemAnimator.setAddDuration(200L);
        this.itemAnimator.setRemoveDuration(200L);
        ((SimpleItemAnimator)this.recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        this.layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        // Restores the last saved scroll position before the adapter is attached.
        this.layoutManager.scrollToPositionWithOffset(MomentHelper.getInstance().getPosition(), MomentHelper.getInstance().getOffset());
        // When moments were restored, the first ad insertion must not trigger a notify, and the
        // adapter is attached 50 ms later.
        if (MomentHelper.getInstance().getMoments().size() > 0) {
            this.skipNextNotify = true;
        }
        this.recyclerView.setLayoutManager(this.layoutManager);
        // The adapter holds the same list object as this fragment.
        this.momentsAdapter = new MomentListAdapter2(context, this.moments, this, this.headerUrl);
        this.momentsAdapter.setListener(new MomentCellListener(this, context));
        this.momentsAdapter.setCount(this.unreadCount);
        // The empty state is hidden while no moments are loaded; the refresh handler shows it
        // again.
        this.momentsAdapter.setEmptyHidden(this.moments.size() == 0);
        this.momentsAdapter.setHasStableIds(true);
        AndroidUtilities.runOnUIThread(new Runnable(){

            @Override
            public void run() {
                MomentsFragment.this.recyclerView.setAdapter(MomentsFragment.this.momentsAdapter);
            }
        }, this.skipNextNotify ? 50L : 0L);
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener(){

            // Maps the header's scroll to an action-bar alpha: |top| / 340dp * 255, capped at 255.
            // Example: a header top at -170dp gives 127. When the header row is not laid out, it
            // has scrolled off and 255 is returned. The distance is also saved in
            // MomentHelper.sequence for the next createView.
            private int computeTitleAlpha() {
                View firstVisibleItemView = MomentsFragment.this.layoutManager.findViewByPosition(0);
                int maxDistance = AndroidUtilities.dp(340.0f);
                if (firstVisibleItemView != null) {
                    int top = firstVisibleItemView.getTop();
                    float alpha = (float)Math.abs(top) / maxDistance * 255.0f;
                    MomentHelper.sequence = Math.abs(top);
                    return (int)(alpha > 255.0f ? 255.0f : alpha);
                }
                MomentHelper.sequence = maxDistance;
                return 255;
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                View firstItem = MomentsFragment.this.layoutManager.getChildAt(0);
                if (firstItem != null) {
                    MomentHelper.getInstance().setOffset(firstItem.getTop());
                    MomentHelper.getInstance().setVisiblePosition(MomentsFragment.this.layoutManager.findLastVisibleItemPosition());
                    MomentHelper.getInstance().setPosition(MomentsFragment.this.layoutManager.getPosition(firstItem));
                }
                AdCycleViewHolder.scrollState = newState;
                if (MomentsFragment.this.getParentActivity() == null) {
                    return;
                }
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // A fling (settling state) closes the keyboard, popup and comment bar once;
                    // returning to idle re-arms this.
                    MomentsFragment.this.commentBarHiddenByScroll = false;
                } else if (newState != RecyclerView.SCROLL_STATE_DRAGGING && newState == RecyclerView.SCROLL_STATE_SETTLING && MomentsFragment.this.commentBar != null && MomentsFragment.this.commentBar.getVisibility() == View.VISIBLE && !MomentsFragment.this.commentBarHiddenByScroll) {
                    MomentsFragment.this.commentBarHiddenByScroll = true;
                    MomentsFragment.this.commentBar.closeKeyboard();
                    MomentsFragment.this.commentBar.hidePopup(false);
                    MomentsFragment.this.commentBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int alpha = this.computeTitleAlpha();
                MomentsFragment.this.actionBar.getBackground().setAlpha(alpha);
                MomentsFragment.this.getNotificationCenter().postNotificationName(NotificationCenter.momentHeaderTransparent, alpha < 255);
                int startColor = (Integer)ArgbEvaluatorCompat.getInstance().evaluate(alpha / 255.0f, Theme2.getColor(Theme2.key_momentActionBarText), Theme2.getColor("location_momentLocationCancle"));
                int fontColor = (Integer)ArgbEvaluatorCompat.getInstance().evaluate(alpha / 255.0f, Theme2.getColor(Theme2.key_momentActionBarText), Theme2.getColor("moment_blackTextColor"));
                MomentsFragment.this.actionBar.setItemsColor(startColor, false);
                MomentsFragment.this.actionBar.setMenuIconColor(startColor);
                MomentsFragment.this.actionBar.setTitleColor(fontColor);
                if (MomentsFragment.this.momentsAdapter != null && MomentsFragment.this.layoutManager.findLastVisibleItemPosition() == MomentsFragment.this.momentsAdapter.getItemCount() - 1 && !MomentsFragment.this.loadingMore && dy != 0 && MomentsFragment.this.hasMore) {
                    MomentsFragment.this.loadingMore = true;
                    if (MomentsFragment.this.momentsAdapter != null) {
                        MomentsFragment.this.momentsAdapter.setFooter(LocaleController.getString("loadMore", R.string.loadMore));
                    }
                    MomentsFragment.this.loadMore();
                }
            }
        });
        // The comment input is limited to 200 characters and added with gravity 83 (Gravity.BOTTOM
        // | Gravity.LEFT). It stays hidden until a moment is commented on.
        this.commentBar = new CommentInputView(this.getParentActivity(), contentLayout, null, false, null, null);
        this.commentBar.setMaxLength(200);
        this.commentBar.setExtraButtonsVisible(false);
        contentLayout.addView(this.commentBar, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 83));
        this.commentBar.setDelegate(new CommentInputView.Delegate(){

            // Posts the new text comment under the moment's mid. Used as the second success
            // callback of postComment.
            private Unit notifyTextCommentAdded(MomentDM moment, CommentDM commentDM) {
                if (BuildVars2.LOGS_ENABLED) {
                    FileLog.d("addTextComment 2");
                }
                MomentsFragment.this.getNotificationCenter().postNotificationName(NotificationCenter.momentTextCommentAdded, moment.getMid(), commentDM);
                return null;
            }

            private Unit notifyReplyAdded(CommentDM commentDM) {
                MomentsFragment.this.getNotificationCenter().postNotificationName(NotificationCenter.momentReplyAdded, commentDM);
                return null;
            }

            @Override
            public void onWindowSizeChanged(int size) {
            }

            @Override
            public void onKeyboardShown() {
                if (MomentsFragment.this.layoutManager != null && MomentsFragment.this.commentConfig != null) {
                    MomentsFragment.this.measureCommentOffsets(MomentsFragment.this.commentConfig);
                    MomentsFragment.this.layoutManager.scrollToPositionWithOffset(MomentsFragment.this.commentConfig.position, MomentsFragment.this.computeCommentScrollOffset(MomentsFragment.this.commentConfig));
                }
            }

            @Override
            public void onSend(CharSequence lastInputText, int type, int time) {
                if (TextUtils.isEmpty(lastInputText)) {
                    return;
                }
                if (MomentsFragment.this.commentConfig.commentType == CommentConfig.CommentReplyType.PUBLIC) {
                    // Index position - 2 exists only when size >= position - 1. For example,
                    // position 5 needs at least four moments.
                    if (MomentsFragment.this.moments.size() < MomentsFragment.this.commentConfig.position - 1) {
                        return;
                    }
                    final MomentDM moment = MomentsFragment.this.moments.get(MomentsFragment.this.commentConfig.position - 2);
                    MomentsFragment.this.getMomentsController().postComment(moment, lastInputText.toString(), 0, new Function1<CommentDM, Unit>(){

                        @Override
                        public Unit invoke(CommentDM commentDM) {
                            if (BuildVars2.LOGS_ENABLED) {
                                FileLog.d("addTextComment 1");
                            }
                            MomentsFragment.this.getNotificationCenter().postNotificationName(NotificationCenter.momentTextCommentAdded, moment.getMid(), commentDM);
                            return null;
                        }
                    }, commentDM -> this.notifyTextCommentAdded(moment, commentDM), e -> null, false);
                } else if (MomentsFragment.this.commentConfig.commentType == CommentConfig.CommentReplyType.REPLY) {
                    MomentDM moment = MomentsFragment.this.moments.get(MomentsFragment.this.commentConfig.position - 2);
                    CommentDM comment = MomentsFragment.this.findCommentByConfig(moment, MomentsFragment.this.commentConfig);
                    if (comment != null) {
                        MomentsFragment.this.getMomentsController().postComment(moment, lastInputText.toString(), comment.getUid(), new Function1<CommentDM, Unit>(){

                            @Override
                            public Unit invoke(CommentDM commentDM) {
                                MomentsFragment.this.getNotificationCenter().postNotificationName(NotificationCenter.momentReplyAdded, commentDM);
                                return null;
                            }
                        }, commentDM -> this.notifyReplyAdded(commentDM), e -> {
                            e.printStackTrace();
                            return null;
                        }, false);
                    }
                }
                // 8 is View.GONE; the bar closes after each send.
                MomentsFragment.this.setCommentBarVisibility(8, null);
            }

            @Override
            public void onTextChanged(CharSequence charSequence, boolean bigChange) {
            }
        });
        this.commentBar.setVisibility(View.GONE);
        contentLayout.addView(this.actionBar);
        this.addLayoutListener();
        this.loadCover();
        return this.fragmentView;
    }

    /**
     * Saves the list into MomentHelper, pauses ad cycling, stops playback and posts
     * momentHeaderTransparent with false. The saved list is what makes createView set
     * skipNextNotify next time.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (this.commentBar != null) {
            this.commentBar.onPause();
            this.commentBar.setFieldFocused(false);
        }
        if (this.momentsAdapter != null && this.momentsAdapter.popupWindow != null) {
            this.momentsAdapter.popupWindow.dismiss();
        }
        AdCycleViewHolder.paused = true;
        if (this.moments != null && this.moments.size() > 0) {
            MomentHelper.getInstance().setMoments(this.moments);
        }
        MediaController2.getInstance().stopPlayback();
        this.getNotificationCenter().postNotificationName(NotificationCenter.momentHeaderTransparent, Boolean.FALSE);
    }

    /**
     * Applies each moments event to the shared list and then to the adapter. Moments are matched
     * by mid and mapped to adapter position index + 2. Where it is checked, a position of 0 means
     * no match, since moment rows never sit there.
     */
    @Override
    @SuppressLint(value={"CheckResult"})
    public void didReceivedNotification(int id, int account, final Object ... args) {
        if (id == NotificationCenter.momentUnreadCountChanged) {
            // args[0] is the new count. The count row at position 1 is rebound only when the count
            // differs.
            int count = (Integer)args[0];
            int deletion = (Integer)args[1];
            if (this.momentsAdapter != null && this.momentsAdapter.getMomentCount() != count) {
                this.momentsAdapter.setCount(count);
                this.momentsAdapter.notifyItemChanged(1);
            }
        } else if (id == NotificationCenter.momentCommentAdded) {
            if (BuildVars2.LOGS_ENABLED) {
                FileLog.d("NotificationCenter.commentAdd");
            }
            MomentsFragment.lastActionTime = System.currentTimeMillis();
            CommentDM comment = (CommentDM)args[1];
            int changedIndex = 0;
            for (int index = 0; index < this.moments.size(); index++) {
                MomentDM momentDM = this.moments.get(index);
                if (momentDM.getMid() != comment.getMid()) continue;
                List<CommentDM> comments = momentDM.getComments();
                // Drops a repeat: if the moment already has a comment of type 2 by the same uid
                // with the same operation, 1 or 2, nothing changes.
                for (int i2 = 0; i2 < comments.size(); ++i2) {
                    CommentDM commentDM = comments.get(i2);
                    if (commentDM.getUid() == comment.getUid() && commentDM.getCommentType() == 2 && commentDM.getCommentType() == comment.getCommentType() && (commentDM.getOperation() == 2 || commentDM.getOperation() == 1) && commentDM.getOperation() == comment.getOperation()) {
                        return;
                    }
                }
                // The same comment again (its pending copy first, then the server's) replaces the one shown.
                comments.removeIf(c -> c.getTaskId() != null && c.getTaskId().equals(comment.getTaskId()));
                // Operation 1 with type 2 goes to the front of the comments; everything else is
                // appended.
                if (comment.getOperation() == 1 && comment.getCommentType() == 2) {
                    momentDM.getComments().add(0, comment);
                } else {
                    momentDM.getComments().add(comment);
                }
                changedIndex = index + 2;
                break;
            }
            if (this.momentsAdapter != null && changedIndex != 0) {
                this.momentsAdapter.setMoments(this.moments);
                this.momentsAdapter.notifyItemChanged(changedIndex);
            }
        } else if (id == NotificationCenter.momentCommentDeleted) {
            if (BuildVars2.LOGS_ENABLED) {
                FileLog.d("NotificationCenter commentdelete ");
            }
            MomentsFragment.lastActionTime = System.currentTimeMillis();
            // args are the mid and the aid. The first comment with that aid is removed.
            long mid = (Long)args[0];
            long aid = (Long)args[1];
            MomentDM momentDM = null;
            int itemIndex = 0;
            for (int index2 = 0; index2 < this.moments.size(); index2++) {
                MomentDM moment = this.moments.get(index2);
                if (moment.getMid() == mid) {
                    itemIndex = index2 + 2;
                    momentDM = moment;
                    break;
                }
            }
            if (momentDM != null) {
                List<CommentDM> comments = momentDM.getComments();
                for (int j2 = 0; j2 < comments.size(); ++j2) {
                    CommentDM commentDM = comments.get(j2);
                    if (commentDM.getAid() == aid) {
                        comments.remove(commentDM);
                        break;
                    }
                }
            }
            if (this.momentsAdapter != null) {
                this.momentsAdapter.setMoments(this.moments);
                this.momentsAdapter.notifyItemChanged(itemIndex);
            }
        } else if (id == NotificationCenter.momentReplyAdded) {
            // The reply replaces the pending entry with the same task id and is appended at the
            // end.
            CommentDM comment = (CommentDM)args[0];
            int changedIndex = 0;
            for (int index3 = 0; index3 < this.moments.size(); index3++) {
                MomentDM momentDM = this.moments.get(index3);
                if (momentDM.getMid() == comment.getMid()) {
                    List<CommentDM> comments = momentDM.getComments();
                    for (int j = 0; j < comments.size(); j++) {
                        CommentDM commentDM = comments.get(j);
                        if (commentDM.getTaskId().equals(comment.getTaskId())) {
                            comments.remove(commentDM);
                            break;
                        }
                    }
                    comments.add(comment);
                    changedIndex = index3 + 2;
                    break;
                }
            }
            if (this.momentsAdapter != null) {
                this.momentsAdapter.setMoments(this.moments);
                this.momentsAdapter.notifyItemChanged(changedIndex);
            }
        } else if (id == NotificationCenter.momentLikeChanged) {
            MomentsFragment.lastActionTime = System.currentTimeMillis();
            // A non-zero args[0] means args[1] is a mid, and takeOwnLikeComment on that moment
            // decides whether a rebind is needed. Otherwise args[1] is the comment itself, and
            // updateCommentInList returns its adapter position or -1. Comments with isPublish set
            // are not rebound.
            if ((Integer)args[0] != 0) {
                MomentDM item = null;
                int changedIndex = 0;
                for (int i3 = 0; i3 < this.moments.size(); ++i3) {
                    MomentDM momentDM = this.moments.get(i3);
                    if (momentDM.getMid() == (Long)args[1]) {
                        changedIndex = i3 + 2;
                        item = momentDM;
                        break;
                    }
                }
                if (item != null) {
                    CommentDM comment = this.getMomentsController().takeOwnLikeComment(item);
                    if (this.momentsAdapter != null && comment != null) {
                        this.momentsAdapter.setMoments(this.moments);
                        this.momentsAdapter.notifyItemChanged(changedIndex);
                        return;
                    }
                }
                return;
            }
            CommentDM comment = (CommentDM)args[1];
            int index4 = this.getMomentsController().updateCommentInList(this.moments, comment);
            if (this.momentsAdapter != null && index4 != -1 && !comment.isPublish()) {
                this.momentsAdapter.setMoments(this.moments);
                this.momentsAdapter.notifyItemChanged(index4);
            }
        } else if (id == NotificationCenter.momentCommentStateChanged) {
            MomentsFragment.lastActionTime = System.currentTimeMillis();
            // Same two forms as momentLikeChanged, using takeOwnDeleteComment and
            // findAndUpdateComment.
            if ((Integer)args[0] != 0) {
                MomentDM item = null;
                int changedIndex = 0;
                for (int i4 = 0; i4 < this.moments.size(); ++i4) {
                    MomentDM momentDM = this.moments.get(i4);
                    if (momentDM.getMid() == (Long)args[1]) {
                        changedIndex = i4 + 2;
                        item = momentDM;
                        break;
                    }
                }
                if (item != null) {
                    CommentDM comment = this.getMomentsController().takeOwnDeleteComment(item);
                    if (this.momentsAdapter != null && comment != null) {
                        this.momentsAdapter.setMoments(this.moments);
                        this.momentsAdapter.notifyItemChanged(changedIndex);
                        return;
                    }
                }
                return;
            }
            CommentDM comment = (CommentDM)args[1];
            int index5 = this.getMomentsController().findAndUpdateComment(this.moments, comment);
            if (this.momentsAdapter != null && index5 != -1 && !comment.isPublish()) {
                this.momentsAdapter.setMoments(this.moments);
                this.momentsAdapter.notifyItemChanged(index5);
            }
        } else if (id == NotificationCenter.momentPublished) {
            // args[0] == 0 adds a new moment at the top, adapter position 2. args[0] == 1 swaps
            // the pending moment with the same task id for args[1] and rebinds that row with an
            // empty payload.
            if ((Integer)args[0] == 0) {
                this.moments.add(0, (MomentDM)args[1]);
                if (this.momentsAdapter != null) {
                    this.momentsAdapter.setMoments(this.moments);
                    // The first moment needs a full rebind because the empty state changes, and so
                    // does a covered feed (its list off the window: the rows' ids are their positions,
                    // so an insert there comes back showing older rows); otherwise the new row at 2 is
                    // animated in.
                    if (this.moments.size() == 1 || !this.recyclerView.isAttachedToWindow()) {
                        this.momentsAdapter.notifyDataSetChanged();
                    } else {
                        if (this.recyclerView.getItemAnimator() == null) {
                            this.recyclerView.setItemAnimator(this.itemAnimator);
                        }
                        this.momentsAdapter.notifyItemInserted(2);
                        this.recyclerView.post(new Runnable(){

                            @Override
                            public void run() {
                                // The rows from position 3 on have moved down by one and are
                                // rebound afterwards.
                                MomentsFragment.this.momentsAdapter.notifyItemRangeChanged(3, MomentsFragment.this.momentsAdapter.getItemCount() - 3, "");
                            }
                        });
                    }
                }
            } else if ((Integer)args[0] == 1) {
                MomentDM moment = (MomentDM)args[1];
                for (int index = 0; index < this.moments.size(); index++) {
                    if (this.moments.get(index).getTaskId().equals(moment.getTaskId())) {
                        this.moments.set(index, moment);
                        if (this.momentsAdapter != null) {
                            this.momentsAdapter.setMoments(this.moments);
                            this.momentsAdapter.notifyItemChanged(index + 2, "");
                        }
                        return;
                    }
                }
            }
        } else if (id == NotificationCenter.momentTextCommentAdded) {
            // Replaces the pending text comment with the same task id, appends the new one, and
            // rebinds the row with an empty payload.
            long momid = (Long)args[0];
            CommentDM comment = (CommentDM)args[1];
            int changedIndex = 0;
            for (int index6 = 0; index6 < this.moments.size(); index6++) {
                MomentDM momentDM = this.moments.get(index6);
                if (momentDM.getMid() == momid) {
                    List<CommentDM> comments1 = momentDM.getComments();
                    for (int j = 0; j < comments1.size(); j++) {
                        CommentDM commentDM = comments1.get(j);
                        if (commentDM.getTaskId().equals(comment.getTaskId())) {
                            comments1.remove(commentDM);
                            break;
                        }
                    }
                    comments1.add(comment);
                    changedIndex = index6 + 2;
                    break;
                }
            }
            if (this.momentsAdapter != null) {
                this.momentsAdapter.setMoments(this.moments);
                this.momentsAdapter.notifyItemChanged(changedIndex, "");
            }
        } else if (id == NotificationCenter.momentCommentRemoved) {
            // The removal needs the comment's index among the text comments for the animation. A
            // match is a non-zero aid equal to args[1], or a task id equal to args[2]. The comment
            // is taken out of the full comment list, then the bound row animates it out at that
            // index. A row that is not on screen is not animated. The mid loop has no break, so
            // the last matching moment is used.
            long mid = (Long)args[0];
            long aid = (Long)args[1];
            String taskId = (String)args[2];
            MomentDM momentDM = null;
            for (int index7 = 0; index7 < this.moments.size(); index7++) {
                MomentDM moment = this.moments.get(index7);
                if (moment.getMid() == mid) {
                    momentDM = moment;
                }
            }
            if (momentDM != null) {
                List<CommentDM> textComments = momentDM.getTextComments();
                int removedIndex = 0;
                while (true) {
                    if (removedIndex >= textComments.size()) {
                        removedIndex = -1;
                        break;
                    }
                    CommentDM commentDM = textComments.get(removedIndex);
                    if (commentDM.getAid() == aid && commentDM.getAid() != 0L || commentDM.getTaskId().equals(taskId)) {
                        momentDM.getComments().remove(commentDM);
                        break;
                    }
                    removedIndex++;
                }
                if (removedIndex != -1) {
                    MomentViewHolder holder = (MomentViewHolder)this.recyclerView.findViewHolderForAdapterPosition(this.moments.indexOf(momentDM) + 2);
                    if (holder != null) {
                        holder.commentListView.removeCommentWithAnimation(momentDM.getTextComments(), removedIndex);
                        ((MomentItemView)holder.itemView).refreshVotes();
                    }
                }
            }
        } else if (id == NotificationCenter.momentsLoadedMore) {
            // An empty page ends paging and clears the footer. Ads are requested again so the
            // longer list can take more ad rows.
            List list = (List)args[0];
            int oldSize = this.moments.size();
            this.moments.addAll(list);
            this.getMomentsController().sortMoments(this.moments);
            if (list.size() == 0) {
                this.hasMore = false;
            }
            if (this.momentsAdapter != null) {
                this.momentsAdapter.setMoments(this.moments);
                this.momentsAdapter.setFooter(list.size() != 0 ? LocaleController.getString("loadMore", R.string.loadMore) : "");
                // notifyItemRangeInserted starts at the adapter position just after the moments
                // that were in the list before this page (list index + 2).
                this.momentsAdapter.notifyItemRangeInserted(oldSize + 2, list.size());
            }
            AdManager.Companion.getInstance(this.currentAccount).requestMomentAds();
        } else if (id == NotificationCenter.momentsRefreshed) {
            // Replaces the whole list. The animator is removed so the rebind of positions 2
            // onward, posted to run after this pass, does not animate; with 12 adapter items it
            // rebinds positions 2 to 11. Ads are requested again because the old ad rows left with
            // the cleared list.
            List list = (List)args[0];
            this.moments.clear();
            this.moments.addAll(list);
            if (this.momentsAdapter != null) {
                this.momentsAdapter.setMoments(this.moments);
                MediaController2.getInstance().stopPlayback();
                this.momentsAdapter.setEmptyHidden(false);
                this.recyclerView.setItemAnimator(null);
                this.recyclerView.post(new Runnable(){

                    @Override
                    public void run() {
                        MomentsFragment.this.momentsAdapter.notifyItemRangeChanged(2, MomentsFragment.this.momentsAdapter.getItemCount() - 2, "");
                    }
                });
            }
            AdManager.Companion.getInstance(this.currentAccount).requestMomentAds();
        } else if (id == NotificationCenter.momentsRefreshFailed) {
            // The toast is shown 500 ms later, the same delay a successful delivery uses.
            AndroidUtilities.runOnUIThread(() -> MomentsFragment.showLoadMoreFailed(), 500L);
        } else if (id == NotificationCenter.momentDeleted) {
            // The list loses the moment before removeItemAt animates adapter position index + 2.
            long mid = (Long)args[0];
            int itemIndex2 = 0;
            for (int index = 0; index < this.moments.size(); index++) {
                if (this.moments.get(index).getMid() == mid) {
                    this.moments.remove(index);
                    itemIndex2 = index + 2;
                    break;
                }
            }
            if (itemIndex2 != 0) {
                this.removeItemAt(itemIndex2);
            }
        } else if (id == NotificationCenter.momentCoverChanged) {
            if (BuildVars2.LOGS_ENABLED) {
                FileLog.d("changecover momentactivity");
            }
            // The new cover path is shown at once while the file uploads. Success does nothing
            // more, and failure prints the stack trace.
            String path = (String)args[0];
            File file = new File(path);
            if (this.momentsAdapter != null) {
                this.momentsAdapter.setUrl(path);
                this.momentsAdapter.notifyItemChanged(0);
            }
            this.getMomentsController().uploadCoverChange(file, new Function0<Unit>(){

                @Override
                public Unit invoke() {
                    return null;
                }
            }, new Function1<Exception, Unit>(){

                @Override
                public Unit invoke(Exception e) {
                    e.printStackTrace();
                    return null;
                }
            });
        } else if (id == NotificationCenter.momentCoverLoaded) {
            // args[0] is a path or "err" from loadCover.
            if (this.momentsAdapter != null) {
                this.momentsAdapter.setUrl((String)args[0]);
                this.momentsAdapter.notifyItemChanged(0);
            }
        } else if (id == NotificationCenter.stopMomentVideo) {
            VideoOverlayManager.getInstance().hide();
            MediaController2.getInstance().stopPlayback();
        } else if (id == NotificationCenter.momentItemChanged) {
            // args[0] is an adapter position.
            int index = (Integer)args[0];
            if (this.momentsAdapter != null) {
                this.momentsAdapter.notifyItemChanged(index);
            }
        } else if (id == NotificationCenter.momentScrollToTop) {
            if (this.recyclerView != null) {
                // Also stamps lastRefreshTime, so a refresh within the next 2000 ms is ignored.
                this.recyclerView.scrollToPosition(0);
                this.lastRefreshTime = System.currentTimeMillis();
            }
        } else if (id == NotificationCenter.momentAdDetailLoaded) {
            Object adDetail = args[0];
            if (adDetail instanceof String) {
                this.loadAdDetail((String)adDetail);
            }
        } else if (id == NotificationCenter.momentAdRemoved) {
            this.removeAdDetail((MomentDM)args[0], (AdDetailInfo)args[1]);
        } else if (id == NotificationCenter.momentsReloadRequested) {
            // The dialog appears only when this fragment is the top one.
            if (this.parentLayout.getLastFragment() instanceof MomentsFragment) {
                this.showLoading();
            }
            this.refreshMoments();
        } else if (id == NotificationCenter.momentListScrollToEnd && this.momentsAdapter != null) {
            // Scrolls to the last row only when the last visible row has view type 8, exactly one
            // row follows it, and the list can still scroll down.
            int lastVisibleItemPosition = this.layoutManager.findLastVisibleItemPosition();
            if (this.momentsAdapter.getItemViewType(lastVisibleItemPosition) == 8 && this.momentsAdapter.getItemCount() == lastVisibleItemPosition + 2 && this.recyclerView.canScrollVertically(1)) {
                this.recyclerView.smoothScrollToPosition(this.momentsAdapter.getItemCount() - 1);
            }
        }
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        if (this.commentBar != null) {
            this.commentBar.onResume();
        }
        AdCycleViewHolder.paused = false;
        AndroidUtilities.requestAdjustResize(this.getParentActivity(), this.classGuid);
        this.refreshTheme();
        AppConfig appConfig = AppConfig.INSTANCE;
        if (appConfig.isMomentsRefreshNeeded()) {
            this.refreshMoments();
            appConfig.setMomentsRefreshNeeded(false);
        }
    }

    @Override
    protected void onTransitionAnimationEnd(boolean isOpen, boolean backward) {
        // Orientation 2 is Configuration.ORIENTATION_LANDSCAPE. Returning to this page in
        // landscape rebinds the header.
        if (this.getParentActivity() != null && this.getParentActivity().getResources().getConfiguration().orientation == 2 && backward && this.momentsAdapter != null) {
            this.momentsAdapter.notifyItemChanged(0);
        }
    }

    /**
     * Requests the page after the cursor; the uid cursor is narrowed to int for the call.
     */
    public void loadMore() {
        if (BuildVars2.LOGS_ENABLED) {
            FileLog.d("loadmore lastmid " + this.lastMid);
        }
        this.getMomentsController().loadMomentsPage(false, this.lastMid, (int)this.lastUid, list -> this.onLoadMoreSuccess(list), e -> this.onLoadMoreError(e));
    }

    /**
     * Throttled only after momentScrollToTop: within 2000 ms of it the spinner is stopped and
     * nothing loads. Otherwise the first page is requested (true, cursor 0), and results come back
     * through onRefreshSuccess or onRefreshError.
     */
    @SuppressLint(value={"CheckResult"})
    public void refreshMoments() {
        if (System.currentTimeMillis() - this.lastRefreshTime < 2000L) {
            this.refreshLayout.setRefreshing(false);
            return;
        }
        this.getMomentsController().loadMomentsPage(true, 0L, 0, list -> this.onRefreshSuccess(list), e -> this.onRefreshError(e));
    }

    /** Opens the comment bar for the moment at adapter position (commentConfig holds that position and the reply). */
    public void showCommentBar(int position, CommentConfig commentConfig) {
        this.setCommentBarVisibility(View.VISIBLE, commentConfig);
    }

    /**
     * Stores the target config, hides any open popup, shows or hides the bar, and measures the
     * target row before the keyboard moves the layout. A visibility of 0 (View.VISIBLE) focuses
     * the input and opens the keyboard; 8 (View.GONE) closes it. A null config keeps the old hint.
     */
    public void setCommentBarVisibility(int visibility, CommentConfig commentConfig) {
        this.commentConfig = commentConfig;
        if (this.commentBar.isPopupShowing()) {
            this.commentBar.hidePopup(false);
        }
        this.commentBar.setVisibility(visibility);
        this.measureCommentOffsets(commentConfig);
        if (commentConfig != null) {
            if (commentConfig.commentType == CommentConfig.CommentReplyType.REPLY) {
                this.commentBar.setHint(String.format(LocaleController.getString("Reply %s:", R.string.ReplayWho), commentConfig.replyName));
            } else {
                this.commentBar.setHint(LocaleController.getString("Comment", R.string.Comment));
            }
        }
        if (visibility == 0) {
            this.commentBar.focusInput();
            this.commentBar.openKeyboard();
        } else if (8 == visibility) {
            this.commentBar.closeKeyboard();
        }
    }

}
