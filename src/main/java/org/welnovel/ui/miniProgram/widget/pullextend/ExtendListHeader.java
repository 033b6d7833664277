/*
 * Builds a pull-to-extend header that opens a mini-program panel. The panel holds a horizontal row
 * of recently used apps, placed as the header view of a paged recommended list, and a search
 * overlay with its own paged result list. initHeaderViews looks up views in the layout from
 * createHeaderView and wires them. onRefresh clears the lists, then loadAll shows cached entries
 * first and asks MiniProgramApi for recent apps, applet pages and ad entries; the ads are merged
 * into the list by position. onOffsetChanged turns the pull offset into a progress value that
 * drives the expand point, the content alpha and the list scale, and marks the panel expanded at
 * exactly 1. Search moves through enterSearchMode and resetSearch using the searchActive and
 * searchMode flags, and registerNotifications must be paired with unregisterNotifications.
 */
package org.welnovel.ui.miniProgram.widget.pullextend;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;

import org.welnovel.messenger.ApplicationLoader;
import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.AttrStyleables;
import org.welnovel.messenger.LocaleController;
import org.welnovel.messenger.MessagesController2;
import org.welnovel.messenger.NotificationCenter;
import org.welnovel.messenger.R;
import org.welnovel.messenger.UserConfig;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.components.BackupImageView;
import org.welnovel.ui.components.LayoutHelper;
import org.welnovel.ui.components.RequestDelegate;
import org.welnovel.ui.components.SearchView;
import org.welnovel.ui.components.common.RecyclerListView;
import org.welnovel.ui.miniProgram.AppletSearchResponse;
import org.welnovel.ui.miniProgram.AppInfo2;
import org.welnovel.ui.miniProgram.MiniProgramApi;
import org.welnovel.ui.miniProgram.MiniProgramAppInfo;
import org.welnovel.ui.miniProgram.MiniProgramObject;
import org.welnovel.ui.miniProgram.MiniProgramUtils;
import org.welnovel.ui.miniProgram.adapter.MiniProgramListAdapter;
import org.welnovel.ui.miniProgram.adapter.RecommendAdapter;
import org.welnovel.ui.miniProgram.adapter.SearchResultAdapter;
import org.welnovel.ui.miniProgram.AppInfo;
import org.welnovel.ui.miniProgram.widget.listview.XRecyclerView;
import org.welnovel.ui.myviews.EmptyView;

public class ExtendListHeader extends PullExtendLayout implements NotificationCenter.NotificationCenterDelegate, ItemOperaCallback {
    public static final int DEFAULT_STATE = 0;
    public static final int DEFAULT_MODE = 0;
    private static final String TAG = "ExtendListHeader";
    /**
     * Static and mutable: updateHeaderHeight recomputes it on phones, so every instance sees the
     * latest value (90 dp for a tall header, otherwise 45 dp).
     */
    public static int HEADER_HEIGHT = AndroidUtilities.dp(ApplicationLoader.appConfig.isTallHeader() ? 90 : 45);
    public static int SEARCH_BAR_HEIGHT = AndroidUtilities.dp(40f);
    private static final int TITLE_BAR_HEIGHT = AndroidUtilities.dp(58f);
    /**
     * Shared by all instances and rewritten by updateSearchTopMargin; initSearchView adds the
     * search container with whatever value it holds at that moment.
     */
    private static int SEARCH_TOP_MARGIN = 0;
    /**
     * Shifts the main list up by 32 dp while search is shown; exitSearchMode puts it back to 0.
     */
    private static final int LIST_OFFSET = AndroidUtilities.dp(-32f);
    /**
     * Start scale for shrinkView and animateView; animateView adds half the progress to it.
     */
    private static final float SCALE_START = 0.6f;
    private static final float MIN_SCALE = 0.6f;
    /**
     * Minimum gap in milliseconds between two accepted entries into search, checked by
     * checkClickInterval.
     */
    private static final int CLICK_INTERVAL = 350; // 点击间隔
    private int currentAccount = UserConfig.selectedAccount;
    private XRecyclerView mainList;
    private RecommendAdapter mainAdapter;
    /**
     * collapseHeight and expandHeight both become screen height minus the header or search-bar
     * height in updateHeaderHeight; getMaxHeight reports the first, getMinHeight the second.
     */
    float collapseHeight = AndroidUtilities.getRealScreenSize().y - HEADER_HEIGHT;
    float expandHeight = AndroidUtilities.getRealScreenSize().y - HEADER_HEIGHT;
    /**
     * Set by onPullStart and cleared by onPullFinish; it picks which branch onOffsetChanged uses
     * to place the expand point.
     */
    boolean isRefreshing = false;
    private Context context;
    /**
     * Progress from the previous onOffsetChanged call; comparing it with the new value tells the
     * scroll listener whether the pull is shrinking.
     */
    private float lastOffsetPercent;
    private TextView titleView;
    private RelativeLayout contentLayout;
    private RelativeLayout headerLayout;
    private DocumentAdapter scrollListener;
    private ExpendPoint expandPoint;
    private boolean isExpanded = false;
    private ImageView backButton;
    private ImageView searchIcon;
    private RelativeLayout titleLayout;
    private boolean showBack;
    private boolean inActivity;
    private BackClickListener backListener;
    private HeaderTouchListener touchListener;
    private SearchStateListener stateListener;
    private LayoutChangeListener layoutListener;
    /**
     * Page requested by loadApps: loadAll resets it to 1 and each load-more adds one.
     */
    private int pageIndex = 1;
    /**
     * Applets in arrival order with no repeated names; appNameMap holds the same entries keyed by
     * name so later pages can be checked for duplicates.
     */
    private List<MiniProgramAppInfo> apps = new ArrayList<>();
    /**
     * Ad entries kept sorted by ad_space ascending, so updateAdsInList inserts them in that order.
     */
    private List<AppInfo2> adList = new ArrayList<>();
    private TreeMap<String, MiniProgramAppInfo> appNameMap = new TreeMap<>();
    /**
     * Time of the last search-entry attempt; it is updated even when the attempt is rejected.
     */
    private long lastClickTime = 0; // 点击间隔
    /**
     * Results from every search page so far; a new query clears it and each page appends to it.
     */
    private ArrayList<AppInfo> searchResults = new ArrayList<>();
    private int searchPage = 1;
    private int searchPadding = AndroidUtilities.dp(40f);
    private XRecyclerView searchList;
    private FrameLayout searchContainer;
    private SearchResultAdapter searchAdapter;
    private View headerView;
    private RecyclerListView recentList;
    private LinearLayoutManager recentLayoutManager;
    private MiniProgramListAdapter recentListAdapter;
    private List<MiniProgramObject> recentApps;
    private RelativeLayout layoutRecentAll;
    private SearchView searchView;
    private EmptyView emptyView;
    private TextView recentText;
    private TextView recommendText;
    private ImageView recentIcon;
    private ImageView recommendIcon;
    private View divider1;
    private View divider2;
    /**
     * searchActive marks the overlay as open and is cleared only in exitSearchMode; searchMode
     * also stops the main list from scrolling and is cleared at the start of resetSearch.
     */
    private boolean searchActive = false;
    private boolean searchMode;
    private SearchView.SearchCallback searchListener;

    /**
     * Passes null attributes and skips applyAttributes, so showBack and inActivity stay false for
     * views built in code.
     */
    public ExtendListHeader(Context context) {
        super(context, null);
        initContext(context);
    }


    private void setSearchVisible(boolean turnOn) {
        searchView.setVisibility(turnOn ? View.VISIBLE : View.GONE);
    }

    /**
     * Ignored when the last attempt was under 350 ms ago, so a double tap on the search bar or
     * icon opens search only once.
     */
    private void enterSearchMode() {
        if (!checkClickInterval()) return;

        // In the dropdown (not in an activity), both the content and the overlay switch to the
        // search background colour; resetSearch switches them back.
        if (!inActivity) {
            contentLayout.setBackgroundColor(Theme2.getColor("miniProgramSearchViewBG"));
            searchContainer.setBackgroundColor(Theme2.getColor("miniProgramSearchViewBG"));
        }
        showSearchLayout();
        if (stateListener != null) {
            stateListener.onSearchStarted();
        }
    }

    private void showSearchLayout() {
        // Old results are cleared first, so a reopened search starts with an empty list.
        clearSearchResults();

        // The floating search icon is visible only after the list has scrolled away from the
        // header, so the list is sent back to position 0 to bring the search bar into view.
        if (searchIcon.getVisibility() == View.VISIBLE) {
            mainList.setTranslationY(LIST_OFFSET);
            mainList.scrollToPosition(0);
            mainList.smoothScrollBy(0, 0);
        } else {
            mainList.setTranslationY(LIST_OFFSET);
        }
        backButton.setVisibility(View.GONE);
        searchView.setTranslationY(0);
        titleView.setVisibility(View.GONE);
        searchView.showSearch(true);
        searchContainer.setVisibility(VISIBLE);
        // The overlay is positioned after it becomes visible, using the current header height and
        // inActivity.
        updateSearchTopMargin();

        searchActive = true;
        searchMode = true;
        // A light theme uses the plain field background; a dark theme uses the dropdown variant.
        searchView.getContainer().setBackgroundResource(!Theme2.isDarkTheme() ? R.drawable.search_miniprogram_et_bg : R.drawable.search_miniprogram_et_in_droplist_bg);
    }

    /**
     * Adds the page's apps in order, skipping any name already seen; the first app with a name
     * wins. If A is held and a page brings A and B, only B is added. A null page or a null apps
     * list leaves everything unchanged.
     */
    private void appendApps(List<MiniProgramAppInfo> tempList) {
        if (tempList == null) {
            return;
        }
        if (apps == null) {
            return;
        }
        if (appNameMap == null) {
            appNameMap = new TreeMap<>();
        }
        int size = tempList.size();
        for (int i = 0; i < size; i++) {
            MiniProgramAppInfo appInfo = tempList.get(i);
            String name = appInfo.getName();
            if (!appNameMap.containsKey(name)) {
                appNameMap.put(name, appInfo);
                apps.add(appInfo);
            }
        }
    }

    /**
     * Undoes the search layout: the title returns, the list shift is removed, the keyboard closes,
     * the field is emptied and the overlay hides. searchMode is left for resetSearch to clear.
     */
    private void exitSearchMode() {
        titleView.setVisibility(View.VISIBLE);
        mainList.setTranslationY(0);

        searchView.hideKeyboard();
        searchView.getSearchField().setText("");
        searchContainer.setVisibility(GONE);
        searchActive = false;
    }

    /**
     * Appends the cached recent objects for the selected account to recentApps; loadAll calls it
     * after resetAppLists has emptied that list. Any exception is swallowed and the row keeps its
     * current state.
     */
    private void refreshRecentApps() {
        ensureRecentAdapter();
        try {
            List<MiniProgramObject> recent = MiniProgramUtils.INSTANCE.loadMiniProgramObjects(UserConfig.selectedAccount);
            recentApps.addAll(recent);
            updateRecentVisibility();
            recentListAdapter.setDatas(recentApps);
        } catch (Exception e) {
        }
    }

    /**
     * Shows cached recommended apps before the network answers; an empty or missing cache leaves
     * the adapter's data as it is, and exceptions are swallowed.
     */
    private void loadRecommendApps() {
        ensureMainAdapter();
        try {
            List<MiniProgramAppInfo> recent = MiniProgramUtils.INSTANCE.loadMiniProgramInfos(UserConfig.selectedAccount);
            if (recent == null || recent.isEmpty()) {
                return;
            }
            mainAdapter.setData(recent);
        } catch (Exception e) {
        }
    }

    /**
     * On a phone with a 2400 px screen, density 3 and no tall header, HEADER_HEIGHT is 135 px and
     * both heights become 2265 px. Tablets subtract SEARCH_BAR_HEIGHT (40 dp) instead and leave
     * HEADER_HEIGHT alone.
     */
    private void updateHeaderHeight() {
        if (AndroidUtilities.isTablet()) {
            collapseHeight = AndroidUtilities.getRealScreenSize().y - SEARCH_BAR_HEIGHT;
            expandHeight = AndroidUtilities.getRealScreenSize().y - SEARCH_BAR_HEIGHT;
        } else {
            HEADER_HEIGHT = AndroidUtilities.dp(ApplicationLoader.appConfig.isTallHeader() ? 90 : 45);
            collapseHeight = AndroidUtilities.getRealScreenSize().y - HEADER_HEIGHT;
            expandHeight = AndroidUtilities.getRealScreenSize().y - HEADER_HEIGHT;
        }
    }

    private void updateLayoutParams() {
        int height = AndroidUtilities.getRealScreenSize().y;
        // The cast depends on the parent: a RelativeLayout is expected when inActivity is set, a
        // LinearLayout otherwise. Either way the view takes the full width and the full real
        // screen height.
        if (inActivity) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
            } else {
                layoutParams.width = LayoutParams.MATCH_PARENT;
                layoutParams.height = height;
            }
            this.setLayoutParams(layoutParams);
        } else {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
            } else {
                layoutParams.width = LayoutParams.MATCH_PARENT;
                layoutParams.height = height;
            }
            this.setLayoutParams(layoutParams);
        }

        // The main list is also given the full screen height, with no bottom margin in either
        // mode.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mainList.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
        } else {
            layoutParams.height = height;
        }
        if (inActivity) {
            layoutParams.bottomMargin = 0;
        } else {
            layoutParams.bottomMargin = AndroidUtilities.dp(0);
        }
        mainList.setLayoutParams(layoutParams);
        mainList.requestLayout();

        // 适配布局
        ViewGroup.LayoutParams layoutParams1 = headerLayout.getLayoutParams();
        if (layoutParams1 != null) {
            layoutParams1.width = LayoutParams.MATCH_PARENT;
            layoutParams1.height = LayoutParams.WRAP_CONTENT;
            headerLayout.setLayoutParams(layoutParams1);
        }
        requestLayout();

        // titleView may still be null when this runs from applyAttributes before the header views
        // are wired, so it is looked up here.
        if (titleView == null) {
            titleView = findViewById(org.litepal.R.id.title);
        }
        // Inside an activity the title is always shown; in the dropdown it is hidden on tablets.
        if (inActivity) {
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(AndroidUtilities.isTablet() ? GONE : VISIBLE);
        }

        // The title row sits 46 dp down inside an activity. In the dropdown it sits 35 dp plus the
        // header height down, for example 35 + 45 = 80 dp on a phone without a tall header.
        RelativeLayout.LayoutParams params = titleLayout != null ? (RelativeLayout.LayoutParams) titleLayout.getLayoutParams() : null;
        if (inActivity) {
            if (params != null) {
                params.topMargin = AndroidUtilities.dpRounded(46);
            }
        } else {
            if (params != null) {
                params.topMargin = AndroidUtilities.dpRounded(35) + (AndroidUtilities.isTablet() ? SEARCH_BAR_HEIGHT : HEADER_HEIGHT);
            }
        }
    }

    private void placeholder() {

    }

    /**
     * Index 0 of getCompoundDrawables is the left drawable of the field and of the label; each is
     * tinted with the title text colour only when it exists.
     */
    private void tintSearchIcons() {
        if (searchView.getSearchField().getCompoundDrawables() != null) {
            final Drawable searchEditDrawable = searchView.getSearchField().getCompoundDrawables()[0];
            if (searchEditDrawable != null) {
                searchEditDrawable.setColorFilter(Theme2.getColor("miniProgramTitleText"), PorterDuff.Mode.DST_OVER);
            }
        }
        if (searchView.getLabel().getCompoundDrawables() != null) {
            final Drawable labelDrawable = searchView.getLabel().getCompoundDrawables()[0];
            if (labelDrawable != null) {
                labelDrawable.setColorFilter(Theme2.getColor("miniProgramTitleText"), PorterDuff.Mode.DST_OVER);
            }
        }
    }


    private int getAccountId() {
        return UserConfig.selectedAccount;
    }

    /**
     * On a phone in the dropdown the margin is 40 × 2 + 45 = 125 dp; inside an activity the header
     * height is taken back out, giving 80 dp. Nothing changes until the container exists.
     */
    private void updateSearchTopMargin() {
        FrameLayout.LayoutParams layoutParams = searchContainer != null ? (FrameLayout.LayoutParams) searchContainer.getLayoutParams() : null;
        if (layoutParams != null) {
            if (AndroidUtilities.isTablet()) {
                SEARCH_TOP_MARGIN = searchPadding * 2 + SEARCH_BAR_HEIGHT - (!inActivity ? 0: SEARCH_BAR_HEIGHT);
            } else {
                SEARCH_TOP_MARGIN = searchPadding * 2 + HEADER_HEIGHT - (!inActivity ? 0: HEADER_HEIGHT);
            }
            layoutParams.topMargin = SEARCH_TOP_MARGIN;
            searchContainer.setLayoutParams(layoutParams);
        }
    }

    private void shrinkRecentList() {
        shrinkView(recentList);
    }

    /**
     * Gives the search list a fixed 300 dp height at the top, 58 + 18 = 76 dp down.
     */
    private void layoutListAtTop() {
        if (searchList != null) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AndroidUtilities.dp(300));
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            lp.topMargin = TITLE_BAR_HEIGHT + AndroidUtilities.dp(18);
            searchList.setLayoutParams(lp);
        }
    }

    /**
     * Gives the search list the full screen height aligned to the bottom, 58 + 16 = 74 dp from the
     * top.
     */
    private void layoutListAtBottom() {
        if (searchList != null) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AndroidUtilities.getRealScreenSize().y);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lp.topMargin = TITLE_BAR_HEIGHT + AndroidUtilities.dp(16);
            searchList.setLayoutParams(lp);
        }
    }

    /**
     * Sets the same starting state that animateView produces near progress 0: scale 0.6, with a
     * lower alpha of 0.3.
     */
    private void shrinkView(View v) {
        v.setScaleX(SCALE_START);
        v.setScaleY(SCALE_START);
        v.setAlpha(0.3f);
    }

    /**
     * Scale is 0.6 plus half the progress, capped at 1, so it reaches 1 at progress 0.8; alpha is
     * progress plus 0.04 until progress reaches 1. At progress 0.5 this gives scale 0.85 and alpha
     * 0.54.
     */
    private void animateView(View v, float progress) {
        float scale = SCALE_START + (progress / 2); // 从0.6→1.1
        if (scale > 1.0f) {
            scale = 1.0f;
        }
        float alpha = progress >= 1 ? 1f : (0.04f + progress);
        v.setScaleX(scale);
        v.setScaleY(scale);
        v.setAlpha(alpha);
    }

    /**
     * Rebuilds the adapter list from apps and then inserts each ad: a negative ad_space goes to
     * the front, a space within the current size goes at that index, and anything larger is
     * appended. With apps [a, b, c] and ads at 1 and 10 the result is [a, X, b, c, Y]. Because
     * inserts shift later entries, ads at -2 then -1 end up with the -1 ad first.
     */
    private void updateAdsInList() {
        ArrayList<Object> sources = new ArrayList<>();
        if (!apps.isEmpty()) {
            sources.addAll(apps);
        }
        for (int i = 0; i < adList.size(); i++) {
            AppInfo2 app = adList.get(i);
            if (app.getAd_space() < 0) {
                sources.add(0, app);
            } else if (app.getAd_space() <= sources.size()) {
                sources.add(app.getAd_space(), app);
            } else {
                sources.add(app);
            }
        }
        // The whole list is replaced on every call; it runs after each applet page and after the
        // ad list arrives.
        mainAdapter.setData(sources);
    }

    private void clearSearchResults() {
        if (searchAdapter != null) {
            searchAdapter.clearData();
        }
        if (searchResults != null) {
            searchResults.clear();
        }
    }

    /**
     * Empties apps, the name index and recentApps, creating the lists if they are missing, so
     * loadAll refills them from an empty state.
     */
    private void resetAppLists() {
        if (apps == null) {
            apps = new ArrayList<>();
        }
        apps.clear();
        if (recentApps == null) {
            recentApps = new ArrayList<>();
        }
        if (appNameMap != null) {
            appNameMap.clear();
        }
        recentApps.clear();
    }


    /**
     * Fetches one page for the query. When offline it shows a toast and marks the load failed, and
     * an empty query marks the list as having no more pages. Pages that return apps are appended
     * to searchResults and the whole list is handed back to the adapter.
     */
    private void searchApps(final int page, final String searchZk) {
        if (!AndroidUtilities.isNetworkAvailable(context)) {
            AndroidUtilities.showToast(LocaleController.getString("networkConnectFailure", R.string.networkConnectFailure));
            searchList.setLoadFailed();
            return;
        }
        if ("".equals(searchZk)) {
            searchList.setNoMore();
            return;
        }
        MiniProgramApi.searchApplets(UserConfig.getInstance(currentAccount).getClientUserId(), page, searchZk, new RequestDelegate() {
            @Override
            public void run(Object... args) {
                // No response is treated as a failure: the empty view replaces the list.
                if (args == null || args.length <= 0) {
                    searchList.setLoadFailed();
                    emptyView.setVisibility(VISIBLE);
                    searchList.setVisibility(GONE);
                    return;
                }
                // Runs before the response is checked, so a null response only ends the load-more
                // spinner and changes nothing else.
                searchList.loadMoreComplete();
                AppletSearchResponse resp = (AppletSearchResponse) args[0];
                if (searchAdapter == null) {
                    searchAdapter = new SearchResultAdapter();
                    searchList.setAdapter(searchAdapter);
                }
                if (resp != null && resp.getData() != null && resp.getData().getApps() != null && resp.getData().getApps().size() > 0) {
                    searchList.setVisibility(VISIBLE);
                    emptyView.setVisibility(INVISIBLE);
                    searchResults.addAll(resp.getData().getApps());
                    searchAdapter.setSearchKey(searchZk);
                    searchAdapter.setData(searchResults);
                } else if (resp != null && resp.getData() != null && resp.getData().getApps() != null && resp.getData().getApps().size() == 0) {
                    searchList.setNoMore();
                    if (searchResults.isEmpty()) {
                        emptyView.setVisibility(VISIBLE);
                        searchList.setVisibility(GONE);
                    }
                }
            }
        });
    }

    /**
     * The recent row hides when there is nothing to show, and the same flag is stored in
     * MiniProgramUtils.
     */
    private void updateRecentVisibility() {
        boolean hasData = recentApps != null && recentApps.size() > 0;
        layoutRecentAll.setVisibility(hasData ? View.VISIBLE : View.GONE);
        MiniProgramUtils.INSTANCE.setHasRecentApps(hasData);
    }

    public ExtendListHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initContext(context);
        applyAttributes(context, attrs);
    }

    private void initContext(Context context) {
        this.context = context;
        updateHeaderHeight();
    }

    /**
     * Index 0 of the MiniProgramLayout styleable sets showBack and index 1 sets inActivity, both
     * defaulting to false. Each view is null-checked because this may run before initHeaderViews
     * has looked them up.
     */
    private void applyAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, AttrStyleables.Styleable.MiniProgramLayout);
        showBack = typedArray.getBoolean(0, false);
        inActivity = typedArray.getBoolean(1, false);
        typedArray.recycle();
        updateLayoutParams();
        updateSearchTopMargin();

        if (backButton != null) {
            backButton.setVisibility(showBack ? VISIBLE : GONE);
        }
        // Inside an activity the expand point is hidden and the activity background is used; a
        // light theme also gets fixed text, icon, divider and adapter colours.
        if (inActivity) {

            if (mainAdapter != null) {
                mainAdapter.setDisplayMode(DEFAULT_MODE);
            }
            // 删除“展开收起”点
            if (expandPoint != null) {
                expandPoint.setVisibility(View.GONE);
            }
            if (contentLayout != null) {
                contentLayout.setBackgroundColor(Theme2.getColor("miniProgramDropdownListBgInActivity"));
            }
            if (searchContainer != null) {
                searchContainer.setBackgroundColor(Theme2.getColor("miniProgramDropdownListBgInActivity"));
            }

            if (!Theme2.isDarkTheme()) {
                if (searchView != null) {
                    searchView.getContainer().setBackgroundResource(R.drawable.search_miniprogram_et_bg);
                }
                if (titleView != null) {
                    titleView.setVisibility(View.VISIBLE);
                    titleView.setTextColor(getResources().getColor(R.color.color323232));
                }
                if (recentIcon != null) {
                    recentIcon.setColorFilter(getResources().getColor(R.color.color007ee5));
                }
                if (recommendIcon != null) {
                    recommendIcon.setColorFilter(getResources().getColor(R.color.color007ee5));
                }
                if (recentText != null) {
                    recentText.setTextColor(getResources().getColor(R.color.color787878));
                }
                if (recommendText != null) {
                    recommendText.setTextColor(getResources().getColor(R.color.color787878));
                }
                if (divider1 != null) {
                    divider1.setBackgroundColor(getResources().getColor(R.color.colore6e6e6));
                    divider1.setAlpha(1f);
                }
                if (divider2 != null) {
                    divider2.setBackgroundColor(getResources().getColor(R.color.colore6e6e6));
                    divider2.setAlpha(1f);
                }
                if (searchIcon != null) {
                    searchIcon.setColorFilter(getResources().getColor(R.color.color007ee5));
                }
                if (recentListAdapter != null) {
                    recentListAdapter.setTextColor(getResources().getColor(R.color.color323232));
                }
                if (mainAdapter != null) {
                    mainAdapter.setInActivity(inActivity);
                    mainAdapter.setNameColor(getResources().getColor(R.color.color323232));
                    mainAdapter.setMemoColor(getResources().getColor(R.color.colorababab));
                    mainAdapter.setEnterTextColor(getResources().getColor(R.color.color007ee5));
                    mainAdapter.setEnterBackground(R.drawable.miniprogram_entrance_btn_in_activity_bg);
                    mainAdapter.setBottomLineColor(getResources().getColor(R.color.colore6e6e6));
                }

            }
        }
    }

    /**
     * Does nothing until recentList is found, and creates the adapter only once. It starts with
     * notifications unregistered; registerNotifications turns them on later if the adapter exists.
     */
    private void ensureRecentAdapter() {
        if (recentList == null) {
            return;
        }
        if (recentListAdapter == null) {
            recentListAdapter = new MiniProgramListAdapter();
            if (inActivity && !Theme2.isDarkTheme()) {
                recentListAdapter.setTextColor(getResources().getColor(R.color.color323232));
            }
            recentListAdapter.unregisterNotifications();
            recentList.setAdapter(recentListAdapter);
        }
    }

    /**
     * Connects drag and swipe on the recent row to an ItemDragCallback, which receives this view
     * as its callback object.
     */
    private void attachItemTouchHelper() {
        if (recentList != null) {
            ItemDragCallback dragCallback = new ItemDragCallback(this, UserConfig.selectedAccount);
            ItemTouchHelper itemTouchHelper = new ItemTouchHelper(dragCallback);
            itemTouchHelper.attachToRecyclerView(recentList);
        }
    }

    /**
     * Creates the recommended adapter once, choosing the entrance button background by theme; it
     * is a no-op before mainList is found.
     */
    private void ensureMainAdapter() {
        if (mainList == null) {
            return;
        }
        if (mainAdapter == null) {
            mainAdapter = new RecommendAdapter();
            mainAdapter.setEnterBackground(Theme2.isDarkTheme() ? R.drawable.miniprogram_entrance_btn_dark_bg : R.drawable.miniprogram_entrance_btn_bg);
            mainList.setAdapter(mainAdapter);
        }
    }

    /**
     * Needs headerView to be inflated already, since the search field lives inside it. It builds
     * the search overlay container, the paged result list and the empty view, and adds them to
     * this layout.
     */
    private void initSearchView() {
        searchView = headerView.findViewById(R.id.layoutSearch);
        searchView.setBackgroundColor(Color.TRANSPARENT);
        searchView.setPadding(0, 0, 0, 0);

        searchView.setCancelTextColor(Theme2.getColor("key_global_light_color"));
        searchView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                enterSearchMode();
            }
        });
        // Cancelling runs resetSearch. Submitting a non-empty query resets paging to page 1 and
        // clears old results before the request. Text changes do nothing.
        searchListener = new SearchView.SearchCallback() {
            @Override
            public void onCancelled() {
                resetSearch();
            }

            @Override
            public void onSearchSubmitted(CharSequence query) {
                if (searchAdapter == null) {
                    return;
                }

                if (query.length() != 0) {
                    if (searchResults == null) {
                        searchResults = new ArrayList<>();
                    }

                    if (searchList != null) {
                        searchList.reset();
                    }

                    clearSearchResults();
                    searchPage = 1;
                    searchApps(searchPage, query.toString());
                }
            }

            @Override
            public void onQueryChanged(String query) {
            }
        };
        searchView.setNeedCancelButton(true);
        searchView.setCallback(searchListener);
        searchView.setHint(LocaleController.getString("searchMiniprogram", R.string.searchMiniprogram));
        searchView.setQueryTextColor(Theme2.getColor("miniProgramTitleText"));
        searchView.getContainer()
                .setBackground(null);
        searchView.getContainer().setBackgroundResource(R.drawable.search_miniprogram_et_in_droplist_bg);
        searchView.getSearchField().setTextColor(Theme2.getColor("key_global_general_text_color"));
        // Enters search only when the field is not already in search mode.
        searchView.setOnClickListener(this::onSearchViewClick);
        searchContainer = new FrameLayout(context);
        searchContainer.setClickable(true);
        searchContainer.setBackgroundColor(Theme2.getColor("miniProgramDropdownListBg"));
        searchContainer.setVisibility(GONE);
        // The container is placed at SEARCH_TOP_MARGIN as it is at this moment;
        // updateSearchTopMargin later rewrites the top margin.
        addView(searchContainer, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, -1.0f, Gravity.TOP, 0f, SEARCH_TOP_MARGIN, 0f, 0f));
        searchAdapter = new SearchResultAdapter();
        searchPage = 1;
        searchList = new XRecyclerView(context, null);
        searchList.reset();

        // Each load-more asks for the next page using whatever text is in the field at that time.
        searchList.setLoadMoreListener(new XRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (searchView != null) {
                    searchPage++;
                    searchApps(searchPage, searchView.getSearchField()
                            .getText().toString());
                }
            }
        });
        searchList.setAdapter(searchAdapter);
        searchList.setOverScrollMode(OVER_SCROLL_NEVER);
        searchList.setVerticalScrollBarEnabled(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        searchList.setLayoutManager(layoutManager);
        emptyView = new EmptyView(context);
        emptyView.setEmptyText(LocaleController.getString("NoResult", R.string.NoResult));
        emptyView.setVisibility(View.GONE);
        searchContainer.addView(searchList);
        searchContainer.addView(emptyView);
        // Any change in scroll state closes the keyboard so the results can be browsed.
        searchList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                searchView.hideKeyboard();
            }
        });
    }

    private void initSearchUi() {
        initSearchView();
    }


    /**
     * Returns true when at least 350 ms have passed since the previous attempt, and records the
     * current time either way. Attempts at 0, 200 and 400 ms give true, false, false, because each
     * rejected tap still moves the reference time.
     */
    private boolean checkClickInterval() {
        long now = System.currentTimeMillis();
        boolean allowed = (now - lastClickTime) >= CLICK_INTERVAL;
        lastClickTime = now;
        return allowed;
    }

    private void onSearchViewClick(View view) {
        if (!searchView.isSearchMode()) {
            enterSearchMode();
        }
    }

    /**
     * Order of loading: cached recent apps, the network recent apps, cached recommended apps, page
     * 1 of applets, then the ad entries. The ads are sorted by ad_space before they replace
     * adList, so updateAdsInList inserts them from lowest to highest.
     */
    private void loadAll() {
        refreshRecentApps();
        loadRecentApps();
        loadRecommendApps();
        pageIndex = 1;
        loadApps();
        MiniProgramApi.fetchAppList(new RequestDelegate() {
            @Override
            public void run(Object... args) {
                if (args != null && args.length > 0) {
                    Object object = args[0];
                    if (object != null) {
                        ArrayList<AppInfo2> list = (ArrayList<AppInfo2>) object;
                        Collections.sort(list, (o1, o2) -> Integer.compare(o1.getAd_space(), o2.getAd_space()));
                        adList.clear();
                        adList.addAll(list);
                        updateAdsInList();
                    }
                }
            }
        });
    }

    /**
     * A missing or null response marks the load failed. Otherwise the page is de-duplicated into
     * apps and merged with the ads, and an empty page marks the end of paging.
     */
    private void loadApps() {
        ensureMainAdapter();
        MiniProgramApi.fetchAppletList(pageIndex, new RequestDelegate() {
            @Override
            public void run(Object... args) {

                if (args == null || args.length <= 0) {
                    mainList.setLoadFailed();
                    return;
                }
                mainList.loadMoreComplete();
                List<MiniProgramAppInfo> resp2 = (ArrayList<MiniProgramAppInfo>) args[0];
                if (resp2 == null) {
                    mainList.setLoadFailed();
                    return;
                }
                if (apps == null) {
                    apps = new ArrayList<>();
                }
                appendApps(resp2);
                updateAdsInList();
                // Only the state after page 1 is cached, so the offline view holds the first page.
                if (pageIndex == 1 && !apps.isEmpty()) {
                    MiniProgramUtils.INSTANCE.saveMiniProgramInfos(UserConfig.selectedAccount, apps);
                }
                if (resp2.size() == 0) {
                    mainList.setNoMore();
                }
            }
        });
    }

    /**
     * Replaces recentApps with the server list, updates the row and adapter, and saves the list to
     * the cache. A null response keeps the current list.
     */
    public void loadRecentApps() {
        ensureRecentAdapter();
        MiniProgramApi.fetchUsedApps(UserConfig.getInstance(UserConfig.selectedAccount).getClientUserId(), new RequestDelegate() {
            @Override
            public void run(Object... args) {
                if (args == null || args.length <= 0 || args[0] == null) {
                    return;
                }
                if (recentApps == null) {
                    recentApps = new ArrayList<>();
                }
                recentApps.clear();
                recentApps.addAll((ArrayList<MiniProgramObject>) args[0]);
                updateRecentVisibility();
                recentListAdapter.setDatas(recentApps);
                MiniProgramUtils.INSTANCE.saveMiniProgramObjects(UserConfig.selectedAccount, recentApps);
            }
        });
    }

    /**
     * The search margin and layout sizes are computed before updateHeaderHeight refreshes the
     * header height.
     */
    public void refreshLayout() {
        updateSearchTopMargin();
        updateLayoutParams();
        updateHeaderHeight();
    }

    /**
     * Uses three kinds of NotificationCenter instance: the global one, account 0 and the selected
     * account. Call unregisterNotifications while the same account is selected, since both methods
     * look instances up by UserConfig.selectedAccount.
     */
    public void registerNotifications() {
        NotificationCenter.getGlobalInstance()
                .addObserver(this, NotificationCenter.miniProgramListUpdated);
        NotificationCenter.getInstance(0)
                .addObserver(this, NotificationCenter.recentAppsUpdated);
        NotificationCenter.getInstance(UserConfig.selectedAccount)
                .addObserver(this, NotificationCenter.miniProgramSwitchChanged);
        NotificationCenter.getInstance(UserConfig.selectedAccount).addObserver(this, NotificationCenter.headerExpanded);
        if (recentListAdapter != null) {
            recentListAdapter.registerNotifications();
        }
    }

    public void setScrollListener(DocumentAdapter listener) {
        this.scrollListener = listener;
    }

    public void setBackListener(BackClickListener listener) {
        this.backListener = listener;
    }

    public void setTouchListener(HeaderTouchListener listener) {
        this.touchListener = listener;
    }

    public void setStateListener(SearchStateListener listener) {
        this.stateListener = listener;
    }

    public void setLayoutListener(LayoutChangeListener listener) {
        this.layoutListener = listener;
    }

    /**
     * Being offline only shows a toast; the lists are still reset and reloaded. Afterwards the
     * floating search icon is hidden and the search bar follows the miniProgramEnabled switch.
     */
    @Override
    public void onRefresh() {
        if (!AndroidUtilities.isNetworkAvailable(context)) {
            AndroidUtilities.showToast(LocaleController.getString("networkConnectFailure", R.string.networkConnectFailure));
        }
        if (mainList != null) {
            mainList.reset();
        }
        resetAppLists();
        loadAll();
        if (searchIcon != null) {
            searchIcon.setVisibility(View.GONE);
        }
        setSearchVisible(MessagesController2.getInstance(UserConfig.selectedAccount).miniProgramEnabled);
    }

    @Override
    public void onSearchHide() {
        NotificationCenter.getInstance(UserConfig.selectedAccount)
                .postNotificationName(NotificationCenter.searchVisibilityChanged, false);
    }

    @Override
    public void onSearchShow() {
        NotificationCenter.getInstance(UserConfig.selectedAccount)
                .postNotificationName(NotificationCenter.searchVisibilityChanged, true);
    }

    @Override
    public void onScrollOffset(int offset, int type) {
        NotificationCenter.getInstance(UserConfig.selectedAccount)
                .postNotificationName(NotificationCenter.headerOffsetChanged, offset, type);
    }

    /**
     * List or recent-app updates only redo the layout; a switch change shows or hides the search
     * bar.
     */
    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        if (id == NotificationCenter.miniProgramListUpdated || id == NotificationCenter.recentAppsUpdated) {
            refreshLayout();
        } else if (id == NotificationCenter.miniProgramSwitchChanged) {
            setSearchVisible(MessagesController2.getInstance(UserConfig.selectedAccount).miniProgramEnabled);
        }
    }

    @Override
    public void onDismiss() {
        NotificationCenter.getInstance(UserConfig.selectedAccount)
                .postNotificationName(NotificationCenter.itemActionStarted);
    }

    public void unregisterNotifications() {
        NotificationCenter.getGlobalInstance()
                .removeObserver(this, NotificationCenter.miniProgramListUpdated);
        NotificationCenter.getInstance(0)
                .removeObserver(this, NotificationCenter.recentAppsUpdated);
        NotificationCenter.getInstance(UserConfig.selectedAccount)
                .removeObserver(this, NotificationCenter.miniProgramSwitchChanged);
        NotificationCenter.getInstance(UserConfig.selectedAccount).removeObserver(this, NotificationCenter.headerExpanded);
    }

    /**
     * remove false only ends the drag. Otherwise pos must be a valid index into recentApps. The
     * item is removed, a fresh adapter replaces the old one, and the list is saved before the
     * server is asked about that app. A true answer deletes the app's local cache and storage.
     */
    @Override
    public void onItemDelete(boolean remove, final int pos) {
        if (scrollListener != null) {
            scrollListener.onItemDragChanged(false);
        }
        if (remove) {
            NotificationCenter.getInstance(UserConfig.selectedAccount)
                    .postNotificationName(NotificationCenter.itemActionStarted);
            if (recentApps != null && !recentApps.isEmpty()) {
                final MiniProgramObject inter = recentApps.get(pos);
                recentApps.remove(pos);
                recentListAdapter.unregisterNotifications();
                recentListAdapter = null;
                ensureRecentAdapter();
                if (recentListAdapter != null) {
                    recentListAdapter.setDatas(recentApps);
                }
                MiniProgramUtils.INSTANCE.saveMiniProgramObjects(UserConfig.selectedAccount, recentApps);
                updateRecentVisibility();
                if (inter != null) {
                    MiniProgramApi.queryAppUsed(UserConfig.getInstance(UserConfig.selectedAccount).getClientUserId(), inter.getAppId(), new RequestDelegate() {
                        @Override
                        public void run(Object... args) {
                            if ((Boolean) args[0]) {
                                MiniProgramUtils.removeAppCache(inter.getAppId());
                                MiniProgramUtils.removeAppStorage(inter.getAppId());
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Tells the scroll listener a drag started and posts the pressed image together with
     * inActivity.
     */
    @Override
    public void onItemPress(BackupImageView image) {
        if (scrollListener != null) {
            scrollListener.onItemDragChanged(true);
        }
        NotificationCenter.getInstance(UserConfig.selectedAccount)
                .postNotificationName(NotificationCenter.itemPressed, image, inActivity);
    }

    /**
     * searchMode is cleared and the back button restored even when no search is open; the
     * remaining steps run only while searchActive is set.
     */
    public void resetSearch() {
        searchMode = false;
        if (inActivity && showBack) {
            backButton.setVisibility(VISIBLE);
        }


        if (!searchActive) {
            return;
        }
        // In the dropdown the background returns to the dropdown colour and dropdown mode is
        // switched on in MiniProgramUtils.
        if (!inActivity) {
            contentLayout.setBackgroundColor(Theme2.getColor("miniProgramDropdownListBg"));
            searchContainer.setBackgroundColor(Theme2.getColor("miniProgramDropdownListBg"));
            MiniProgramUtils.setDropdownMode(true);
        }

        if (!inActivity) {
            searchView.getContainer().setBackgroundResource(R.drawable.search_miniprogram_et_in_droplist_bg);
        } else {
            if (!Theme2.isDarkTheme()) {
                searchView.getContainer().setBackgroundResource(R.drawable.search_miniprogram_et_bg);
            }
        }
        if (stateListener != null) {
            stateListener.onSearchEnded();
        }
        searchView.showLabel(true);
        exitSearchMode();
    }

    /**
     * Recomputes the heights first, so a changed header setting is picked up before the pull
     * layout reads the limit.
     */
    @Override
    public int getMaxHeight() {
        updateHeaderHeight();
        return (int) collapseHeight;
    }

    /**
     * Collapses the panel state: it posts a scrolled-to-top event, clears isExpanded, closes any
     * search and scrolls both lists back to their start.
     */
    public void onBackPressed() {
        NotificationCenter.getInstance(UserConfig.selectedAccount).postNotificationName(NotificationCenter.headerScrolledToTop);
        isExpanded = false;
        if (searchIcon != null) {
            searchIcon.setVisibility(GONE);
        }
        resetSearch();
        if (mainList != null) {
            mainList.smoothScrollToPosition(0);
        }
        if (recentLayoutManager != null) {
            recentLayoutManager.scrollToPositionWithOffset(0, 0);
        }
    }

    /**
     * progress is the offset size divided by collapseHeight; with collapseHeight 2265 and offset
     * -1132, progress is about 0.5. The expand point moves up by half the offset, plus half its
     * own height.
     */
    @Override
    public void onOffsetChanged(int offset) {
        updateHeaderHeight();
        float progress = Math.abs(offset) / (collapseHeight);
        if (scrollListener != null) {
            scrollListener.onOffsetPercentChanged(progress, lastOffsetPercent > progress);
        }
        lastOffsetPercent = progress;
        // Outside a refresh and at progress up to 1, the content fades in with progress. At any
        // point the expand point's final alpha is 1 - progress, set after these branches.
        if (!isRefreshing) {
            expandPoint.setVisibility(View.VISIBLE);
            int dy = Math.abs(offset) - (int) collapseHeight;
            if (progress <= 1.0f) {
                expandPoint.setProgress(progress);
                expandPoint.setTranslationY(-Math.abs(offset) / 2 + expandPoint.getHeight() / 2);
                contentLayout.setAlpha(progress);
            } else {
                float scale = Math.min(1.0f, dy / (expandHeight - collapseHeight));
                expandPoint.setTranslationY(-(int) collapseHeight / 2 + expandPoint.getHeight() / 2 + (int) collapseHeight * scale / 2);
                expandPoint.setProgress(1f);
                expandPoint.setAlpha(Math.max(1 - scale * 2, 0f));
            }
        } else {
            expandPoint.setVisibility(View.VISIBLE);
            expandPoint.setProgress(progress);
            expandPoint.setTranslationY(-Math.abs(offset) / 2 + expandPoint.getHeight() / 2);
        }
        if (Math.abs(offset) >= expandHeight) {
            expandPoint.setVisibility(INVISIBLE);
        }
        expandPoint.setAlpha(1 - progress);
        animateView(mainList, progress);
        // Exactly 1 is needed, which happens only when the offset size equals collapseHeight; then
        // the panel is marked expanded and its texts, colours and layout are refreshed for the
        // current theme.
        boolean isExpandComplete = progress == 1;
        if (isExpandComplete) {
            isExpanded = true;
            NotificationCenter.getInstance(UserConfig.selectedAccount)
                    .postNotificationName(NotificationCenter.headerExpanded);
            titleView.setText(LocaleController.getString("MiniProgram", R.string.MiniProgram));
            recentText.setText(LocaleController.getString("recentUsed", R.string.recentUsed));
            recommendText.setText(LocaleController.getString("recommend", R.string.recommend));
            contentLayout.setBackgroundColor(Theme2.getColor("miniProgramDropdownListBg"));
            searchContainer.setBackgroundColor(Theme2.getColor("miniProgramDropdownListBg"));
            mainAdapter.setEnterBackground(Theme2.isDarkTheme() ? R.drawable.miniprogram_entrance_btn_dark_bg : R.drawable.miniprogram_entrance_btn_bg);
            mainAdapter.notifyDataSetChanged();
            searchView.setCancelTextColor(Theme2.getColor("key_global_light_color"));
            searchView.getSearchField().setTextColor(Theme2.getColor("key_global_general_text_color"));
            searchView.setQueryTextColor(Theme2.getColor("miniProgramTitleText"));
            refreshLayout();
        }
    }

    @Override
    public void onRefreshComplete() {
        onBackPressed();
    }


    /**
     * Wires every view found in the layout from createHeaderView and needs that layout's ids to
     * exist. It must run before any method that uses these views without a null check.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initHeaderViews(View view) {
        updateHeaderHeight();

        contentLayout = findViewById(R.id.pull_to_refresh_header_content);
        titleView = findViewById(org.litepal.R.id.title);
        titleView.setText(LocaleController.getString("MiniProgram", R.string.MiniProgram));
        searchIcon = findViewById(R.id.ivSearchIcon);
        searchIcon.setColorFilter(Color.WHITE);
        searchIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                enterSearchMode();
            }
        });
        titleLayout = findViewById(R.id.layoutTitle);
        backButton = findViewById(R.id.ivBack);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (backListener != null) {
                    backListener.onBackClicked();
                }
            }
        });
        backButton.setColorFilter(new PorterDuffColorFilter(
                Theme2.getColor(Theme2.iconColorKey), PorterDuff.Mode.MULTIPLY));
        contentLayout.setBackgroundColor(Theme2.getColor("miniProgramDropdownListBg"));
        mainList = findViewById(R.id.xRecyclerView);
        // Vertical scrolling of the main list is turned off while searchMode is set, so the list
        // stays put under the overlay.
        mainList.setLayoutManager(new LinearLayoutManager(context) {
            @Override
            public boolean canScrollVertically() {
                return !searchMode;
            }
        });
        // Holds the search bar, the recent row and the section labels; it becomes the header view
        // of the main list further down.
        headerView = LayoutInflater.from(ApplicationLoader.applicationContext)
                .inflate(R.layout.recently_use_miniprogram_layout, null, false);
        headerLayout = headerView.findViewById(R.id.headerView);
        recentIcon = headerView.findViewById(R.id.ivRecentUse);
        recommendIcon = headerView.findViewById(R.id.ivRecommend);
        divider1 = headerView.findViewById(R.id.line);
        divider2 = headerView.findViewById(R.id.line2);
        initSearchView();
        recentText = headerView.findViewById(R.id.tvRecentUse);
        recentText.setText(LocaleController.getString("recentUsed", R.string.recentUsed));
        recommendText = headerView.findViewById(R.id.tvRecommend);
        recommendText.setText(LocaleController.getString("recommend", R.string.recommend));
        layoutRecentAll = headerView.findViewById(R.id.layoutRecentAll);
        recentList = headerView.findViewById(R.id.list);
        recentList.nestedInHeader = true;
        recentList.setLayoutManager(new LinearLayoutManager(context) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        // The recent row scrolls horizontally; the layout manager set just before is replaced
        // here.
        recentLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recentList.setLayoutManager(recentLayoutManager);
        // ACTION_DOWN reports a touch start. ACTION_MOVE reports a touch end once the first item
        // is fully visible and a touch start otherwise. Returning false leaves the events to the
        // row itself.
        recentList.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                if (touchListener != null) {
                    int action = e.getAction();
                    if (action == MotionEvent.ACTION_DOWN) {
                        touchListener.onTouchStart();
                    } else if (action == MotionEvent.ACTION_MOVE) {
                        if (recentLayoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                            touchListener.onTouchEnd();
                        } else {
                            touchListener.onTouchStart();
                        }
                    }
                }
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            }
        });
        attachItemTouchHelper();

        expandPoint = findViewById(R.id.expend_point);
        // The floating search icon hides while the search bar is on screen and the first item is
        // visible. Otherwise it shows only if mini programs are enabled and the scroll moved
        // vertically.
        mainList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int firstVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager())
                        .findFirstVisibleItemPosition();
                if (searchView != null) {
                    boolean isSearchViewVisible = AndroidUtilities.isViewVisible(searchView);

                    if (isSearchViewVisible && firstVisibleItem == 0) {
                        searchIcon.setVisibility(View.GONE);
                    } else {
                        searchIcon.setVisibility(MessagesController2.getInstance(UserConfig.selectedAccount).miniProgramEnabled && dy != 0 ? View.VISIBLE : View.GONE);
                    }
                }
            }
        });

        // A press on the main list reports a touch end. Any disallow request from a child is
        // passed to the parent as true, so the parent stops intercepting.
        mainList.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                if (touchListener != null) {
                    if (e.getAction() == MotionEvent.ACTION_DOWN) {
                        touchListener.onTouchEnd();
                    }
                }
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
            }
        });
        mainList.addHeaderView(headerView);
        mainList.setLoadMoreListener(new XRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                pageIndex++;
                loadApps();
            }
        });

        // Adapter positions include MiniProgramListAdapter.headerCount rows, which are subtracted
        // first. A click reports the launch with type 18 inside an activity or 16 in the dropdown,
        // opens the app, and posts a notification 310 ms later.
        recentList.setOnItemClickListener(new RecyclerListView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                position = position - MiniProgramListAdapter.headerCount;
                if (position >= 0 && recentApps.size() != 0) {
                    final MiniProgramObject info = recentApps.get(position);
                    int type = inActivity ? 18 : 16;
                    MiniProgramApi.reportAppLaunch(info.getAppId(), type);
                    MiniProgramUtils.openMiniProgram(info);
                    AndroidUtilities.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            NotificationCenter.getGlobalInstance()
                                    .postNotificationName(NotificationCenter.itemClickDelayFinished);
                        }
                    }, 300 + 10);
                }
            }
        });

        ensureRecentAdapter();
        ensureMainAdapter();
    }

    public LayoutChangeListener getLayoutListener() {
        return layoutListener;
    }

    /**
     * Keeps the context for the rest of the view and inflates the layout whose ids initHeaderViews
     * looks up.
     */
    @Override
    protected View createHeaderView(Context context, AttributeSet attrs) {
        this.context = context;
        return LayoutInflater.from(context).inflate(R.layout.extend_header_to_list_miniprogram_v212, null);
    }

    public boolean isExpandedState() {
        return isExpanded;
    }

    @Override
    public int getMinHeight() {
        updateHeaderHeight();
        return (int) expandHeight;
    }

    @Override
    protected void onPullRelease() {
    }

    @Override
    protected void onPullCancel() {
    }

    @Override
    protected void onPullReset() {
    }

    @Override
    protected void onPullStart() {
        isRefreshing = true;
    }

    /**
     * Puts the expand point back at full alpha and zero offset before clearing isRefreshing.
     */
    @Override
    protected void onPullFinish() {
        expandPoint.setVisibility(View.VISIBLE);
        expandPoint.setAlpha(1f);
        expandPoint.setTranslationY(0);
        isRefreshing = false;
    }

    public boolean isSearchActive() {
        return searchActive;
    }


    /**
     * Called from the touch listeners on the recent row and the main list.
     */
    public interface HeaderTouchListener {
        void onTouchStart();

        void onTouchEnd();
    }

    public interface BackClickListener {
        void onBackClicked();
    }

    /**
     * Told when enterSearchMode opens search and when resetSearch closes it.
     */
    public interface SearchStateListener {
        void onSearchStarted();

        void onSearchEnded();
    }

    public interface LayoutChangeListener {
        void onLayoutChanged();
    }

    public interface PositionListener {
        void onPositionSelected(int position);
    }
}
