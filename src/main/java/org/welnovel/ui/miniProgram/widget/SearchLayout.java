/*
 * Provides a search panel for mini programs. show() slides the search bar down, grows the result
 * list, then focuses the field and opens the keyboard; hide() runs the reverse and ends with the
 * view GONE. The keyboard's search action resets paging and loads page 1, and scrolling to the
 * list's end loads the next page through the same loadPage path, which appends each page's apps to
 * dataList and passes it to SearchResultAdapter. searchGeneration is bumped whenever results are
 * cleared, and a reply captured under an older generation is dropped, so late replies for an
 * abandoned query cannot mix into new results. Orientation notifications are observed from hide()
 * until the next show() and switch the list and empty view between a landscape and a portrait
 * layout.
 */
package org.welnovel.ui.miniProgram.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import im.messenger.app.R;

import java.util.ArrayList;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.LocaleController;
import org.welnovel.messenger.NotificationCenter;
import org.welnovel.messenger.UserConfig;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.components.RequestDelegate;
import org.welnovel.ui.miniProgram.AppInfo;
import org.welnovel.ui.miniProgram.AppletSearchResponse;
import org.welnovel.ui.miniProgram.MiniProgramApi;
import org.welnovel.ui.miniProgram.MiniProgramUtils;
import org.welnovel.ui.miniProgram.adapter.SearchResultAdapter;
import org.welnovel.ui.miniProgram.widget.listview.XRecyclerView;
import org.welnovel.ui.miniProgram.widget.pullextend.ExtendListHeader;
import org.welnovel.ui.myviews.EmptyView;

public class SearchLayout extends RelativeLayout implements NotificationCenter.NotificationCenterDelegate {
    private static final String TAG = "SearchLayout";
    /**
     * Bar height in pixels, fixed when the class loads; list margins, the height cap and the top
     * bar's slide distance are derived from it.
     */
    private static final int sSearchBarHeight = AndroidUtilities.dp(58);
    /**
     * Recomputed on each animateTopLayout call: dp(27) in landscape, dp(30) otherwise.
     */
    private static int sTopOffset;
    /**
     * Cap on the animated list height; being static it is shared by every SearchLayout, and
     * animateListHeight recomputes it before each portrait animation.
     */
    private static int sListMaxHeight = AndroidUtilities.getScreenSize().y - sSearchBarHeight * 2;
    // 搜索结果适配器
    private SearchResultAdapter adapter;

    private RelativeLayout topLayout;
    private View divider;
    private RelativeLayout editTextLayout;
    private XRecyclerView recyclerView;
    /**
     * 1-based page number; onLoadMore increments it before loading, and loadPage steps it back
     * when offline so the same page is asked for again.
     */
    private int currentPage = 1;
    /**
     * Incremented by clearResults; loadPage captures it, and a reply whose captured value no
     * longer matches is ignored.
     */
    private int searchGeneration;
    /**
     * Query text fixed when search is pressed, so later pages use it even if the field is edited
     * without a new submit.
     */
    private String currentQuery;
    /**
     * True from hide() until the next show(); onAttachedToWindow reads it to decide whether to
     * observe orientation again.
     */
    private boolean listeningWhileHidden;
    public static final int ITEM_LIMIT = 200;
    private EditText searchEditText;
    private ImageView clearButton;
    private TextView cancelButton;
    private final AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
    private boolean isOpen = false;
    private boolean inActivity;
    private OnSearchCancelListener cancelListener;
    private OnSearchCloseListener closeListener;
    private EmptyView emptyView;
    /**
     * Accumulates the apps of every page for the current query; the adapter is handed this same
     * list after each page.
     */
    private ArrayList<AppInfo> dataList=new ArrayList<>();
    private Context mContext;
    /**
     * Account whose client user id is sent with each search, read once when the view is built.
     */
    private int currentAccount = UserConfig.selectedAccount;
    public SearchLayout(Context context) {
        super(context);
        initViews(context);
    }

    /**
     * The cancel listener runs before hide(), so it fires even when the panel is already closed
     * and hide() returns early.
     */
    private void onCancelClick(View view) {
        if (cancelListener != null) {
            cancelListener.onClick();
        }
        hide();
    }

    /**
     * Only the search action with non-empty text starts a load, but every action is reported as
     * handled because the method returns true.
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (searchEditText != null && !"".equals(searchEditText.getText().toString())) {
                AndroidUtilities.hideKeyboard(searchEditText);
                if (dataList == null) {
                    dataList = new ArrayList<>();
                }
                if (recyclerView != null) {
                    recyclerView.reset();
                }
                // Clearing bumps the generation before the new request goes out, so a reply for
                // the previous query that arrives later is discarded.
                clearResults();
                currentPage = 1;
                currentQuery = searchEditText.getText().toString();
                loadPage(currentPage, currentQuery);
            }
        }
        return true;
    }

    private void onClearClick(View view) {
        clearSearchText();
    }

    /**
     * Opening also calls updateMiniProgramSwitch(false); closing does not. The bar and list
     * animations are started together.
     */
    private void setOpen(boolean open) {
        if (open) {
            MiniProgramUtils.updateMiniProgramSwitch(false);
        }
        isOpen = open;
        animateTopLayout(open);
        animateListHeight(open);
    }

    /**
     * Landscape is observed on the global instance and portrait on instance 0;
     * unregisterNotifications removes from the same pair.
     */
    private void registerNotifications() {
        NotificationCenter.getGlobalInstance().addObserver(this, NotificationCenter.screenOrientationLandscape);
        NotificationCenter.getInstance(0).addObserver(this, NotificationCenter.screenOrientationPortrait);
    }

    /**
     * Run again on every show(), so colours, hint, cancel text and button drawables follow the
     * theme current at that moment.
     */
    private void applyTheme() {
        topLayout.setBackgroundColor(getSearchBackgroundColor());
        divider.setBackgroundColor(getSearchBackgroundColor());
        recyclerView.setBackgroundColor(getSearchBackgroundColor());
        emptyView.setBackgroundColor(Theme2.getColor("key_global_divider"));
        // 调用公用方法切换主题
        searchEditText.setCompoundDrawablesWithIntrinsicBounds(Theme2.searchIconDrawable, null, null, null);
        searchEditText.setHintTextColor(Theme2.getColor("key_search_view_hint_text_color"));
        searchEditText.setTextColor(Theme2.getColor("key_global_general_text_color"));
        searchEditText.setHint(LocaleController.getString("searchMiniprogram", R.string.searchMiniprogram));

        Drawable clearBackgroundDrawable = getResources().getDrawable(
                R.drawable.icon_btn_close);
        // The close icon's background and its cross are tinted separately, each from its own theme
        // key, with MULTIPLY blending.
        clearBackgroundDrawable.setColorFilter(Theme2.getColor("key_search_view_clear_btn_bg"), PorterDuff.Mode.MULTIPLY);
        clearButton.setBackground(clearBackgroundDrawable);
        Drawable clearDrawable = getResources().getDrawable(R.drawable.icon_btn_close_x);
        clearDrawable.setColorFilter(Theme2.getColor("key_search_view_clear_btn_x"), PorterDuff.Mode.MULTIPLY);
        clearButton.setImageDrawable(clearDrawable);
        cancelButton.setTextColor(Theme2.getColor("key_global_light_color"));
        cancelButton.setText(LocaleController.getString("Cancel", R.string.Cancel));
        editTextLayout.setBackgroundResource(Theme2.isDarkTheme() ? R.drawable.search_miniprogram_et_dark_mode_bg : R.drawable.search_miniprogram_et_bg);
    }

    public int getSearchBackgroundColor() {
        return Theme2.getColor("miniProgramSearchViewBG");
    }

    public int getBackgroundColor() {
        return getSearchBackgroundColor();
    }
    /**
     * Landscape variant for the empty view: top margin dp(58), height the full screen height.
     */
    private void applyCompactLayout() {
        if (emptyView != null) {
            RelativeLayout.LayoutParams emptyParams = (RelativeLayout.LayoutParams) emptyView.getLayoutParams();
            emptyParams.topMargin = AndroidUtilities.dp(58);
            emptyParams.height = AndroidUtilities.getScreenSize().y;
            emptyView.setLayoutParams(emptyParams);
            emptyView.refresh();
        }
    }
    /**
     * Portrait variant for the empty view: top margin dp(68), height the full screen height.
     */
    private void applyExpandedLayout(){
        if (emptyView != null) {
            RelativeLayout.LayoutParams emptyParams = (RelativeLayout.LayoutParams) emptyView.getLayoutParams();
            emptyParams.topMargin = AndroidUtilities.dp(68);
            emptyParams.height = AndroidUtilities.getScreenSize().y;
            emptyView.setLayoutParams(emptyParams);
            emptyView.refresh();
        }
    }
    /**
     * Landscape list: fixed dp(300) height pinned to the top, starting dp(18) plus the bar height,
     * about dp(76), below it.
     */
    private void layoutListCompact(){
        if(recyclerView!=null){
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, AndroidUtilities.dp(300));
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.topMargin = AndroidUtilities.dp(18) + sSearchBarHeight;
            recyclerView.setLayoutParams(params);
        }
    }

    /**
     * Portrait list: as tall as the screen, anchored to the bottom, with a top margin of dp(16)
     * plus the bar height.
     */
    private void layoutListBottom(){
        if(recyclerView!=null) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, AndroidUtilities.getScreenSize().y);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.topMargin = AndroidUtilities.dp(16) + sSearchBarHeight;
            recyclerView.setLayoutParams(params);
        }
    }
    /**
     * In portrait the list is laid out bottom-anchored, sListMaxHeight is recomputed, and the
     * height is animated while clamped at that cap; in landscape nothing animates and the compact
     * layout is applied at once.
     */
    private void animateListHeight(boolean open) {
        if (recyclerView == null) {
            return;
        }
        recyclerView.setVisibility(View.VISIBLE);
        if (!AndroidUtilities.isLandscape()) {
            layoutListBottom();
            applyExpandedLayout();
            // Starts from screen height minus two bar heights; isLandscape() is false inside this
            // branch, so half of HEADER_HEIGHT is what gets subtracted.
            sListMaxHeight = AndroidUtilities.getScreenSize().y - sSearchBarHeight * 2 - (AndroidUtilities.isLandscape() ? ExtendListHeader.SEARCH_BAR_HEIGHT : ExtendListHeader.HEADER_HEIGHT / 2);
            if (AndroidUtilities.isFullScreenDevice() || AndroidUtilities.hasNotch()) {
                sListMaxHeight += AndroidUtilities.dp(20);
            }
            // Inside an activity, a hidden navigation bar adds its own height, plus dp(5) on tall
            // screens and dp(10) with a notch; with the bar shown, tall screens lose dp(20).
            if (inActivity) {
                sListMaxHeight += AndroidUtilities.isNavigationBarVisible(mContext) ? 0 : AndroidUtilities.getNavigationBarHeight(mContext);
                if (!AndroidUtilities.isNavigationBarVisible(mContext)) {
                    if (AndroidUtilities.isTallScreen()) {
                        sListMaxHeight += AndroidUtilities.dp(5);
                    }
                    if (AndroidUtilities.hasNotch()) {
                        sListMaxHeight += AndroidUtilities.dp(10);
                    }
                } else {
                    if (AndroidUtilities.isTallScreen()) {
                        sListMaxHeight -= AndroidUtilities.dp(20);
                    }
                }
            }
            // This check is always true inside the portrait branch, so a further dp(10) is always
            // removed here.
            if (!AndroidUtilities.isLandscape()) {
                sListMaxHeight -= AndroidUtilities.dp(10);
            }
            // Holds the screen height, so the animation runs between 0 and the full screen height,
            // and the clamp below decides where the list actually stops.
            final int width = AndroidUtilities.getScreenSize().y;
            // One params object is reused by every frame; it is bottom-anchored, so a growing
            // height moves the list's top edge upward.
            final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            ValueAnimator animator;
            if (open) {
                animator = ValueAnimator.ofFloat(0, width);
            } else {
                animator = ValueAnimator.ofFloat(width, 0);
            }
            animator.setDuration(300);
            animator.setInterpolator(interpolator);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    params.height = ((Float) animation.getAnimatedValue()).intValue();

                    // Example: cap 1500 and screen height 2000; opening frames above 1500 are set
                    // to 1500, so the list reaches full size once three quarters of the value
                    // range is covered, and closing stays at 1500 until the value drops below it.
                    if (params.height >= sListMaxHeight) {
                        params.height = sListMaxHeight;
                    }
                    recyclerView.setLayoutParams(params);
                }
            });
            animator.start();
        } else {
            layoutListCompact();
            applyCompactLayout();
        }
    }

    private void animateTopLayout(boolean open) {
        if (topLayout == null) {
            return;
        }
        // Total slide is the bar height plus this offset, e.g. dp(58) + dp(30) = dp(88) in
        // portrait.
        sTopOffset = AndroidUtilities.dp(AndroidUtilities.isLandscape() ? 27 : 30);
        ArrayList<Animator> list = new ArrayList<>();
        float start = open ? 0 : (sSearchBarHeight + sTopOffset);
        float end = open ? (sSearchBarHeight + sTopOffset) : 0;
        if (open) {
            topLayout.setVisibility(View.VISIBLE);
        }
        list.add(ObjectAnimator.ofFloat(topLayout,
                "translationY", start, end));

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(list);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                 // On close, text, focus, keyboard and results are cleared as the slide starts and
                 // the close listener is told; on open the panel is made visible before it moves.
                 // A null field skips both.
                 if (searchEditText != null) {
                     if (!open) {
                         searchEditText.setText("");
                         searchEditText.clearFocus();
                         AndroidUtilities.hideKeyboard(searchEditText);
                         clearResults();
                         if (closeListener != null) {
                             closeListener.close();
                         }
                     } else {
                         setVisibility(View.VISIBLE);
                     }
                 }
            }
            @Override
            public void onAnimationEnd(Animator animation) {
                // Focus and keyboard wait until the opening slide ends, and the panel goes GONE
                // only after the closing slide, so it stays visible while moving.
                if (searchEditText != null) {
                    if (open) {
                        searchEditText.requestFocus();
                        AndroidUtilities.showKeyboard(searchEditText);
                    } else {
                        setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animatorSet.setDuration(200);
        animatorSet.start();
    }

    private void unregisterNotifications() {
        NotificationCenter.getGlobalInstance().removeObserver(this, NotificationCenter.screenOrientationLandscape);
        NotificationCenter.getInstance(0).removeObserver(this, NotificationCenter.screenOrientationPortrait);
    }

    /**
     * Orientation observers are dropped while the panel is open; hide() adds them back.
     */
    public void show() {
        setOpen(true);
        unregisterNotifications();
        listeningWhileHidden = false;
        applyTheme();
    }

    /**
     * Forwarded so taps report the matching launch type; the flag also changes the height
     * arithmetic in animateListHeight.
     */
    public void setInActivity(boolean inActivity) {
        this.inActivity = inActivity;
        if (adapter != null) {
            adapter.setInActivity(inActivity);
        }
    }

    /**
     * Bumping the generation here invalidates any request in flight, so each path that clears
     * results also discards replies to earlier requests.
     */
    private void clearResults() {
        searchGeneration++;
        if (adapter != null) {
            adapter.clearData();
        }
        if (dataList != null) {
            dataList.clear();
        }
    }

    /**
     * Resets text and list paging state but does not call clearResults, so shown results stay and
     * the generation is unchanged; the text watcher also reacts to the emptied text.
     */
    private void clearSearchText() {
        searchEditText.setText("");
        searchEditText.requestFocus();
        clearButton.setVisibility(View.GONE);
        AndroidUtilities.showKeyboard(searchEditText);
        recyclerView.reset();
    }

    // 加载指定页的搜索结果
    private void loadPage(int pageindex, String appletsName) {
    // With no network, the list is told the load failed. currentPage is stepped back so the next
    // load-more retries this page.
    if (!AndroidUtilities.isNetworkAvailable(mContext)) {
        currentPage = pageindex - 1;
        AndroidUtilities.showToast(LocaleController.getString("networkConnectFailure", R.string.networkConnectFailure));
        recyclerView.loadMoreError();
        return;
    }
    // An emptied field ends paging without sending a request, even when currentQuery still holds
    // text.
    if ("".equals(searchEditText.getText().toString())) {
        recyclerView.noMoreLoading();
        return;
    }
    // Captured before the request; the callback compares it with the current value and returns if
    // they differ.
    final int generation = searchGeneration;
    MiniProgramApi.searchApplets(UserConfig.getInstance(currentAccount).getClientUserId(), pageindex, appletsName, new RequestDelegate() {
        @Override
        public void run(Object... args) {
            if (generation != searchGeneration) {
                return;
            }
            // An empty or missing args array counts as a failure and shows the empty view only
            // when no results are displayed yet.
            if (args != null && args.length > 0) {
                // Any reply with arguments first completes the load-more state, whatever the page
                // contains.
                recyclerView.loadMoreComplete();
                AppletSearchResponse response = (AppletSearchResponse) args[0];
                if (adapter == null) {
                    adapter = new SearchResultAdapter();
                    recyclerView.setAdapter(adapter);
                }
                // A non-empty page is appended and the whole accumulated list handed over; e.g. 20
                // apps on page 1 then 15 on page 2 gives the adapter 35 items. The key is set
                // first, so these rows tint the query.
                if (response != null && response.getData() != null && response.getData().getApps() != null && response.getData().getApps().size() > 0) {
                    recyclerView.setVisibility(VISIBLE);
                    emptyView.setVisibility(INVISIBLE);
                    dataList.addAll(response.getData().getApps());
                    adapter.setSearchKey(appletsName);
                    adapter.setData(dataList);
                } else if (response != null && response.getData() != null && response.getData().getApps() != null && response.getData().getApps().size() == 0) {
                    recyclerView.noMoreLoading();
                    //没有更多数据；已加载数据为空时显示emptyView
                    Log.d(TAG, "noMoreLoading");
                    if (dataList.isEmpty()) {
                        emptyView.setVisibility(VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        Log.d(TAG, "dataList isEmpty");
                    }
                }
            } else {
                recyclerView.loadMoreError();
                if (dataList.isEmpty()) {
                    emptyView.setVisibility(VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
            }
        }
    });
}

    /**
     * Inflates the layout, wires listeners, builds the list and adapter, applies the theme, then
     * adds the tree and stays GONE until show().
     */
    private void initViews(Context context) {
        mContext = context;
        View inflate = View.inflate(context, R.layout.up_down_search_layout, null);
        topLayout = inflate.findViewById(R.id.layoutSearchTop);
        divider = inflate.findViewById(R.id.line);
        editTextLayout = inflate.findViewById(R.id.layoutEditText);
        cancelButton = inflate.findViewById(R.id.tvCancel);
        cancelButton.setOnClickListener(v -> onCancelClick(v));
        clearButton = inflate.findViewById(R.id.btnClear);
        clearButton.setVisibility(View.GONE);
        searchEditText = inflate.findViewById(R.id.etSearch);
        searchEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH
                | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        searchEditText.setCompoundDrawablePadding(AndroidUtilities.dp(5));
        searchEditText.setGravity(Gravity.CENTER_VERTICAL);
        searchEditText.setInputType(EditorInfo.TYPE_CLASS_TEXT);
        bindListeners();
        currentPage = 1;
        recyclerView = inflate.findViewById(R.id.resultList);
        recyclerView.reset();
        // Each scroll to the end bumps the page and loads with the submitted query, falling back
        // to the field text before any submit.
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onLoadMore() {
                if (searchEditText != null) {
                    currentPage++;
                    loadPage(currentPage, currentQuery != null ? currentQuery : searchEditText.getText().toString());
                }

            }
        });
        adapter = new SearchResultAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.setVerticalScrollBarEnabled(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        emptyView = inflate.findViewById(R.id.emptyView);
        emptyView.setEmptyText(LocaleController.getString("NoResult", R.string.NoResult));
        emptyView.setVisibility(View.GONE);
        applyTheme();
        addView(inflate);
        setVisibility(GONE);
    }

    private void bindListeners() {
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is shown exactly while the field holds text, including text set
                // programmatically.
                if (!TextUtils.isEmpty(s.toString())) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
            }
        });
        searchEditText.setOnEditorActionListener((v, actionId, event) -> onEditorAction(v, actionId, event));
        clearButton.setOnClickListener(v -> onClearClick(v));
    }

    /**
     * Received only while observers are registered, that is after hide(); landscape picks the
     * compact layout and portrait the bottom-anchored one, matching animateListHeight.
     */
    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        if (id == NotificationCenter.screenOrientationLandscape) {
            layoutListCompact();
            applyCompactLayout();
        } else if (id == NotificationCenter.screenOrientationPortrait) {
            layoutListBottom();
            applyExpandedLayout();
        }
    }

    /**
     * Returns early when already closed, so repeated calls neither rerun the closing animation nor
     * register observers twice.
     */
    public void hide() {
        if (!isOpen()) {
            return;
        }
        setOpen(false);
        registerNotifications();
        listeningWhileHidden = true;
        if (emptyView != null) {
            emptyView.setVisibility(View.INVISIBLE);
        }
        if (recyclerView != null) {
            recyclerView.reset();
        }
    }

    public boolean isOpen() {
        return isOpen;
    }

    /**
     * Registers again after reattachment only when the panel was hidden with observers active;
     * detaching always unregisters.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (listeningWhileHidden) {
            registerNotifications();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unregisterNotifications();
    }

    public void setCancelListener(OnSearchCancelListener l) {
        cancelListener = l;
    }

    public void setCloseListener(OnSearchCloseListener l) {
        closeListener = l;
    }

    public interface OnSearchCancelListener {
        void onClick();
    }

    public interface OnSearchCloseListener {
        void close();
    }

    public SearchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }
}
