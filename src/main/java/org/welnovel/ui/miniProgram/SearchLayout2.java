/*
 * Provides a collapsible mini-program search panel, with a search bar at the top and a full-size
 * panel under it that holds a result list and a no-result view. Tapping the bar calls openSearch,
 * which shows the panel and sets isExpanded. Typing a non-empty query clears earlier results and
 * calls searchApps, whose callback appends each batch of apps to dataList and hands the whole
 * accumulated list to the adapter. Cancel, the back key, dismiss and onDestroy all go through
 * closeSearch, which either keeps the query (label mode) or clears it through resetSearch.
 * isExpanded is the flag these open and close paths read and write.
 */
package org.welnovel.ui.miniProgram;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import hppz.izmzo.tezssysh.R;

import java.util.ArrayList;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.LocaleController;
import org.welnovel.messenger.NotificationCenter;
import org.welnovel.messenger.UserConfig;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.components.LayoutHelper;
import org.welnovel.ui.components.RequestDelegate;
import org.welnovel.ui.components.SearchView;
import org.welnovel.ui.miniProgram.adapter.SearchResultAdapter;
import org.welnovel.ui.miniProgram.widget.listview.XRecyclerView;
import org.welnovel.ui.myviews.EmptyView;

public class SearchLayout2 extends RelativeLayout implements NotificationCenter.NotificationCenterDelegate {

    private Context context;
    private SearchView searchView;
    private FrameLayout container;
    private XRecyclerView recyclerView;
    private EmptyView emptyView;
    private SearchResultAdapter adapter;
    /**
     * Page number sent to searchApps; onQueryChanged sets it back to 1 for each new query.
     */
    private int page=1;
    /**
     * Results collected for the current query across responses; each new query empties it, and
     * each non-empty response is appended before the whole list goes to the adapter.
     */
    private ArrayList<AppInfo> dataList=new ArrayList<>();
    /**
     * Used both as the search bar's height and as the panel's top margin, so the panel starts
     * right under the bar; change both together by changing only this value.
     */
    private static final int SEARCH_BAR_HEIGHT = 58;
    private boolean inActivity;

    private OnCloseListener closeListener;

    /**
     * Read once when the view is constructed, so a later change of the selected account does not
     * change which account's user id the search sends.
     */
    private int currentAccount = UserConfig.selectedAccount;
    private static final String TAG = "SearchLayout2 ";

    /**
     * Observes both the global notification center and the per-account instance 0.
     */
    private void registerNotifications()
    {
        NotificationCenter.getGlobalInstance().addObserver(this, NotificationCenter.globalMiniProgramChanged);
        NotificationCenter.getInstance(0).addObserver(this, NotificationCenter.miniProgramChanged);
    }

    /**
     * Hides the keyboard before clearing the text; clearing the text reaches onQueryChanged only
     * with an empty string, which starts no search.
     */
    private void resetSearch()
    {
        searchView.hideKeyboard();
        searchView.getSearchField().setText("");
        container.setVisibility(GONE);
        isExpanded=false;
    }

    @Override
    public void didReceivedNotification(final int id, int account, final Object... args) {

    }

    private void unregisterNotifications()
    {
        NotificationCenter.getGlobalInstance().removeObserver(this, NotificationCenter.globalMiniProgramChanged);
        NotificationCenter.getInstance(0).removeObserver(this, NotificationCenter.miniProgramChanged);

    }

    /**
     * Both constructors do all setup in init; the attribute set is passed to the superclass only.
     */
    public SearchLayout2(Context context) {
        super(context);
        init(context);
    }
    public SearchLayout2(Context context, AttributeSet attrs){
        super(context, attrs);
        init(context);
    }

    private SearchView.SearchCallback searchDelegate;

    /**
     * 关闭搜索；hasAnimator 为 false 时同时重置搜索内容
     *
     * @param hasAnimator 是否只切换为带动画的标签状态
     */
    private void closeSearch(boolean hasAnimator)
    {
        if(!isExpanded)
        {
          return;
        }
        // With true, the label state is restored and the panel hidden while the query and results stay in place.
        // With false, the query is cleared, the keyboard hidden and the panel collapsed.
        if (hasAnimator)
        {
            searchView.showLabel(true);
            container.setVisibility(GONE);
            isExpanded=false;
        }
        else
        {
            searchView.showLabel(false);
            resetSearch();
        }

    }

    /**
     * Checks connectivity first and shows the list's load-error state without a request when
     * offline; an empty word marks the list as having no more items, also without a request.
     * Otherwise it asks MiniProgramApi for the given page of apps for the current user, and the
     * callback updates the list, the empty view and dataList on the result.
     */
    private void searchApps(int page, final String searchWord){

        if(!AndroidUtilities.isNetworkAvailable(context)){
            AndroidUtilities.showToast(LocaleController.getString("networkConnectFailure",R.string.networkConnectFailure));
            recyclerView.showLoadError();
            return;
        }
        if("".equals(searchWord)){
            recyclerView.showNoMore();
            return;
        }
        // The user id comes from the account captured in currentAccount when the view was built.
        int userId = UserConfig.getInstance(currentAccount).getClientUserId();

        MiniProgramApi.searchApplets(userId, page,searchWord, new RequestDelegate() {
            @Override
            public void run(final Object... args) {
                // A response for a query other than the current text is ignored.
                if (!searchWord.equals(searchView.getSearchField().getText().toString())) {
                    return;
                }
                // No response object at all is treated as a failure and goes to the error branch
                // below.
                if (args != null && args.length > 0) {
                    recyclerView.loadMoreComplete();
                    AppletSearchResponse recommendResponse = (AppletSearchResponse) (args[0]);
                    // Guards against the adapter being absent when the first results arrive. The
                    // adapter is normally attached to the list in init.
                    if (adapter == null) {
                        adapter = new SearchResultAdapter();
                        recyclerView.setAdapter(adapter);
                    }
                    // A non-empty app list shows the list, hides the empty view and passes the
                    // whole accumulated dataList, not just this batch, together with the query to
                    // the adapter.
                    if (recommendResponse != null && recommendResponse.getData() != null && recommendResponse.getData().getApps() != null && recommendResponse.getData().getApps().size()>0) {
                        recyclerView.setVisibility(VISIBLE);
                        emptyView.setVisibility(INVISIBLE);
                        dataList.addAll(recommendResponse.getData().getApps());
                        adapter.setSearchKey(searchWord);
                        adapter.setNewData(dataList);
                    } else {
                        // An empty app list means the results have run out; the empty view
                        // replaces the list only when no earlier response for this query added
                        // anything, so a query whose second batch is empty keeps its first-batch
                        // rows.
                        if (recommendResponse != null && recommendResponse.getData() != null && recommendResponse.getData().getApps() != null && recommendResponse.getData().getApps().size()==0) {
                            recyclerView.showNoMore();
                            Log.d(TAG,"noMoreLoading");
                            if(dataList.isEmpty()){
                                emptyView.setVisibility(VISIBLE);
                                recyclerView.setVisibility(GONE);
                                Log.d(TAG,"dataList isEmpty");
                            }

                        }
                    }

                } else {
                    // On a missing response the empty view replaces the list even if earlier
                    // batches for this query were shown.
                    recyclerView.showLoadError();
                    emptyView.setVisibility(VISIBLE);
                    recyclerView.setVisibility(GONE);
                }
            }
        });
    }

    /**
     * Empties both the adapter's data and this view's own dataList so the next response starts
     * from an empty list.
     */
    private void clearAdapterData(){
        if(adapter != null){
            adapter.clearData();
        }
        if(dataList != null){
            dataList.clear();
        }
    }

    /**
     * Builds the views in order: the search bar with its callback, the panel placed under the bar,
     * then the list and the empty view stacked inside the panel, and finally the adapter and a
     * scroll listener. The panel starts hidden and only openSearch shows it.
     */
    private void init(Context context) {
        this
                .context = context;
        searchDelegate = new SearchView.SearchCallback() {
            @Override
            public void onCancelled() {
                closeSearch(true);
            }

            @Override
            public void onQueryChanged(String text) {
                // Queries typed before the adapter exists are ignored.
                if(adapter == null){
                    return;
                }
                // An empty query starts no search and leaves the previous results on screen.
                if (text.length()!=0)
                {
                    if(dataList==null){
                        dataList=new ArrayList<>();
                    }
                    if(recyclerView != null){

                        // The list's loading state is reset before the old data is cleared and the
                        // first page is requested again.
                        recyclerView.reset();
                    }
                    clearAdapterData();
                    page=1;

                    searchApps(page,text);
                }
            }
        };
        searchView=new SearchView(context);

        searchView.setNeedCancelButton(true);
        searchView.setCallback(searchDelegate);
        searchView.setHint(LocaleController.getString("SearchContactOrUserName", R.string.SearchContactOrUserName));
        addView(searchView, LayoutHelper.createRelative(android.view.ViewGroup.LayoutParams.MATCH_PARENT, SEARCH_BAR_HEIGHT));
        // Black bar background in the dark theme, light grey otherwise; the colour is chosen once
        // at construction.
        searchView.setBackgroundColor(Color.parseColor(Theme2.isDarkTheme()?"#ff000000":"#fff7f7f7"));
        // A tap opens the panel only when the bar is not already in search mode, so repeated taps
        // do not reopen it.
        searchView.setOnClickListener(view -> {
            onSearchClick(view);
        });
        container=new FrameLayout(context);
        container.setClickable(true);
        container.setBackgroundColor(Theme2.getColor("key_global_divider"));
        container.setVisibility(GONE);
        // Fills the rest of the layout under the search bar through the top margin; being
        // clickable keeps touches on the panel from reaching views underneath.
        addView(container,LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT,Gravity.TOP,0,SEARCH_BAR_HEIGHT,0,0));
        recyclerView=new XRecyclerView(context,null);
        recyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        recyclerView.setVerticalScrollBarEnabled(true);
        LinearLayoutManager mlayoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(mlayoutManager);


        emptyView=new EmptyView(context);
        emptyView.setText(LocaleController.getString("NoResult",R.string.NoResult));
        emptyView.setVisibility(GONE);
        // The list and the empty view overlap in the same frame; searchApps switches which one is
        // visible.
        container.addView(recyclerView);
        container.addView(emptyView);

        adapter = new SearchResultAdapter();
        recyclerView.setAdapter(adapter);
        // Any change in the list's scroll state hides the keyboard.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                searchView.hideKeyboard();
            }
        });

    }
    /**
     * True while the result panel is shown; set by openSearch, cleared by closeSearch and
     * resetSearch, and read by isSearchOpen and handleBackPressed.
     */
    private boolean isExpanded=false;
    private void onSearchClick(View view){
        if(!searchView.isSearchMode())
        {
            openSearch();
        }

    }

    private void openSearch()
    {
        // Puts the bar back at its resting offset before switching it into search mode.
        searchView.setTranslationY(0.0f);
        searchView.showSearch(true);
        container.setVisibility(VISIBLE);
        isExpanded=true;
    }

    /**
     * Opening goes through openSearch; closing uses the non-animated path, which also clears the
     * query and the keyboard.
     */
    private void setOpenState(boolean open){
        if(open){
            MiniProgramUtils.updateMiniProgramSwitch(false);
        }
        if(open)
        {
            openSearch();
        }
        else
        {
            closeSearch(false);
        }

    }
    /**
     * Does nothing while the panel is closed; otherwise it closes with a full reset, then hides
     * the empty view and resets the list's loading state.
     */
    public void dismiss() {
        if (!isSearchOpen()) {
            return;
        }
        setOpenState(false);

        registerNotifications();

        if(emptyView != null){
            emptyView.setVisibility(INVISIBLE);
        }

        if(recyclerView != null){
            recyclerView.reset();
        }

    }

    /**
     * Stored here and forwarded to the adapter when one exists.
     */
    public void setInActivity(boolean in){
        this.inActivity = in;
        if(adapter != null){
            adapter.setInActivity(in);
        }
    }
    /**
     * Returns the theme colour for this key, not the colour actually set on the search bar in
     * init.
     */
    public int getBackgroundColor()
    {
        return Theme2.getColor("miniProgramSearchViewBG");
    }

    public boolean isSearchOpen() {
        return isExpanded;
    }

    public void setCloseListener(OnCloseListener l) {
        this.closeListener = l;
    }

    /**
     * 处理返回键
     *
     * @return 搜索已展开时关闭搜索并返回false，否则返回true
     */
    public boolean handleBackPressed() {
        // Uses the label close, so the typed query and the shown results remain for the next time
        // the panel is opened.
        if (isExpanded) {
            closeSearch(true);

            return  false;
        }
        return true;
    }


    public interface OnClickCallback {
        void onClick();
    }

    public interface OnCloseListener {
        void close();
    }

    /**
     * Also runs when the panel is already closed, since closeSearch then returns early and only
     * the unregistering takes effect.
     */
    public void onDestroy(){
        // Closes the search state before unregistering observers.
        setOpenState(false);
        unregisterNotifications();

    }



}
