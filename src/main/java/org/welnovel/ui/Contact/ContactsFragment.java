/*
 * Shows the account's contacts as a sectioned list with a floating letter index and a search bar
 * that slides with the list, and swaps to a search-result list when that bar is tapped. createView
 * stacks the contacts list, the letter index, the hidden result list, the 44dp search bar and the
 * empty view in one FrameLayout, and later children draw on top. Scroll callbacks move the bar
 * with the first row and highlight the current letter; tapping a letter scrolls back to its
 * section. Picks from either list go to an optional ContactPickCallback, whose picked count
 * reaches the adapter only if it is set before createView. A contactsDidLoad notification
 * refreshes the adapter and the letter sections.
 */
package org.welnovel.ui.Contact;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.messenger.main.R;

import java.util.ArrayList;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.FileLog;
import org.welnovel.messenger.LocaleController;
import org.welnovel.messenger.NotificationCenter;
import org.welnovel.tgnet.TLObject;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.ui.ActionBar.ActionBar;
import org.welnovel.ui.ActionBar.BaseFragment;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.Adapters.ContactsSearchAdapter;
import org.welnovel.ui.Contact.adapter.ContactSectionAdapter;
import org.welnovel.ui.components.SearchView;
import org.welnovel.ui.components.common.RecyclerListView;
import org.welnovel.ui.components.LayoutHelper;
import org.welnovel.ui.myviews.EmptyView;
import org.welnovel.ui.myviews.LetterIndexView;
import org.welnovel.ui.ptcells.ContactCell;

/**
 * 联系人列表界面
 */
public class ContactsFragment extends BaseFragment implements NotificationCenter.NotificationCenterDelegate {

    // 联系人列表
    private RecyclerView contactsList;
    // 联系人列表和搜索列表的切换头部
    private SearchView searchView;
    // 字母表索引
    private LetterIndexView sideIndexView;
    // 联系人列表适配器
    private ContactSectionAdapter contactsAdapter;
    // 头部悬浮装饰器
    private sections.SectionDecoration sectionDecoration;
    // 空视图展现
    private EmptyView emptyView;
    // 联系人选择回调
    private ContactPickCallback pickCallback;
    // 联系人搜索结果列表
    private RecyclerListView searchResultList;
    // 联系人搜索结果适配器
    private ContactsSearchAdapter searchResultAdapter;
    // 模式动画集合
    private AnimatorSet modeAnimator = new AnimatorSet();

    //----------------------------------- override methods -------------------------------------------------------------
    //================================= activity ======================================================================
    @Override
    public boolean onFragmentCreate() {
        // Added here and removed in onFragmentDestroy, so notifications arrive only while the
        // fragment lives; didReceivedNotification reads contactsAdapter and sideIndexView, which
        // only createView assigns.
        getNotificationCenter().addObserver(this, NotificationCenter.contactsDidLoad);
        return true;
    }
    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        getNotificationCenter().removeObserver(this, NotificationCenter.contactsDidLoad);
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Drops the attached row views and, 100 ms later, re-notifies the adapter through
        // refreshContacts so the rows are created again under the new configuration.
        contactsList.removeAllViews();
        contactsList.postDelayed(() -> refreshContacts(),100);
    }
    @Override
    public View createView(Context context) {
        actionBar.setBackButtonImage(R.drawable.ic_ab_back);
        actionBar.setTitle(LocaleController.getString("Contacts", R.string.Contacts));
        actionBar.refreshTitle();
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuListener() {
            @Override
            public void onItemClick(int id) {
                // Id -1 is handled as back: while searching it only leaves search mode, and
                // otherwise it closes the fragment.
                if (id == -1) {
                    if (searchView.isSearchMode())
                        closeSearchMode();
                    else
                        finishFragment();
                }
            }
        });
        FrameLayout frameLayout = new FrameLayout(context);
        contactsList = new RecyclerView(context) {
            @Override
            public boolean dispatchTouchEvent(MotionEvent ev) {
                // The bar's bottom edge is its height plus its translation, which the scroll code
                // keeps between minus its height and 0; with a 132px bar moved up by 60px, touches
                // in the top 72px are refused, so they never start a scroll or a row click in the
                // list.
                float y = ev.getY();
                if (y < searchView.getMeasuredHeight() + searchView.getTranslationY())
                    return false;
                return super.dispatchTouchEvent(ev);
            }
            @Override
            protected void onLayout(boolean changed, int l, int t, int r, int b) {
                super.onLayout(changed, l, t, r, b);
                // Outside search mode this list decides the empty view, and searchResultList's
                // onLayout does the same in search mode, so after each layout the list on screen
                // sets it.
                if (!searchView.isSearchMode()) {
                    if (getAdapter() != null && getAdapter().getItemCount() != 0) {
                        emptyView.setVisibility(GONE);
                    } else {
                        emptyView.setVisibility(VISIBLE);
                    }
                }
            }
        };
        // The 44dp top padding equals the search bar's height, and with clipToPadding off, rows
        // scroll up behind the bar instead of being cut at the padding.
        contactsList.setPadding(0, AndroidUtilities.dp(44), 0, 0);
        contactsList.setClipToPadding(false);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        contactsList.setLayoutManager(layoutManager);
        sectionDecoration = new sections.SectionDecoration();
        contactsList.addItemDecoration(sectionDecoration);
        frameLayout.addView(contactsList, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT, Gravity.TOP));
        sideIndexView = new LetterIndexView(context,true,false,false);
        frameLayout.addView(sideIndexView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.MATCH_PARENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL));


        searchResultList = new RecyclerListView(context, null, null) {
            @Override
            protected void onLayout(boolean changed, int l, int t, int r, int b) {
                super.onLayout(changed, l, t, r, b);
                if (searchView.isSearchMode()) {
                    if (getAdapter() != null && getAdapter().getItemCount() != 0) {
                        emptyView.setVisibility(GONE);
                    } else {
                        emptyView.setVisibility(VISIBLE);
                    }
                }
            }
        };
        searchResultList.setLayoutManager(new LinearLayoutManager(context));
        // Starts gone and fully transparent; openSearchMode makes it visible and fades it in.
        searchResultList.setAlpha(0);
        searchResultList.setBackgroundColor(Theme2.getColor("windowBackgroundWhite"));
        searchResultList.setVisibility(View.GONE);
        // The 44dp top margin keeps results below the search bar rather than under it.
        frameLayout.addView(searchResultList, LayoutHelper.createFrameWithMargins(LayoutHelper.MATCH_PARENT,LayoutHelper.MATCH_PARENT,Gravity.TOP,0,44,0,0));

        // Added after both lists so it draws over them and gets touches in its area first.
        searchView = new SearchView(context);
        searchView.setNeedCancelButton(true);
        searchView.setHint(LocaleController.getString("SearchContactOrUserName", R.string.SearchContactOrUserName));
        frameLayout.addView(searchView, LayoutHelper.createFrameSize(LayoutHelper.MATCH_PARENT, 44));

        //-------------------------------------
        emptyView = new EmptyView(context);
        emptyView.setVisibility(View.GONE);
        emptyView.setText(LocaleController.getString("NoContacts", R.string.NoContacts));
        // Added last with the same 44dp margin, so it covers both lists below the bar.
        frameLayout.addView(emptyView, LayoutHelper.createFrameWithMargins(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT, Gravity.TOP, 0, 44, 0, 0));

        //----- 如果由调用来源，设置已选中信息
        contactsAdapter = new ContactSectionAdapter();
        // Only applies when setPickCallback ran before createView; the picked count is passed
        // straight to setChatId.
        if (pickCallback != null)
            contactsAdapter.setChatId(pickCallback.getPickedCount());
        sectionDecoration.setAdapter(contactsAdapter);
        contactsList.setAdapter(contactsAdapter);
        // Runs before the letter index copies getSectionTitles below; a later contactsDidLoad
        // repeats both steps in the same order.
        contactsAdapter.update();

        contactsList.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                updateSectionLabel();
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                updateSectionLabel();
            }

            private void updateSectionLabel(){
                // Worked example with a 132px top padding and a 180px first row: at rest the row's
                // bottom is 312, so the translation is 312 − (180 + 132) = 0; after scrolling 90px
                // its bottom is 222 and the bar moves up by 90px, so it leaves with the row.
                int position = layoutManager.findFirstVisibleItemPosition();
                if(position == 0){
                    View view = layoutManager.findViewByPosition(0);
                    if(view != null){
                        int viewHeight = view.getMeasuredHeight();
                        int paddingTop = viewHeight + contactsList.getPaddingTop();
                        searchView.setTranslationY(view.getBottom() - paddingTop);

                        // A positive top means the first row has not reached the list's top edge,
                        // so the index highlights "search" instead of a letter.
                        if (view.getTop() > 0) {
                            sideIndexView.setSelectedSection("search");
                        } else {
                            sideIndexView.setSelectedSection(contactsAdapter
                                    .getSectionTitle(contactsAdapter.getSectionForPosition(position)));
                        }
                    }
                }
                else{
                    // Past the first row the bar is pinned fully hidden at minus its height, and
                    // the check moves it only while part of it still shows.
                    sideIndexView.setSelectedSection(contactsAdapter.getSectionTitle(contactsAdapter.getSectionForPosition(position)));
                    if(searchView.getTranslationY() > -searchView.getMeasuredHeight()){
                        searchView.setTranslationY(-searchView.getMeasuredHeight());
                    }

                }


            }
        });

        //----- 联系人列表事件点击
        contactsAdapter.setClickListener((cell, user) -> onContactPicked(cell, user));
        //----- 搜索框行为事件点击
        searchView.setOnClickListener(v -> onSearchClick(v));
        searchView.setCallback(new SearchView.SearchCallback() {

            @Override
            public void onCancelled() {
                closeSearchMode();
            }

            @Override
            public void onQueryChanged(String query) {
                if(query.length() != 0){
                    searchResultAdapter.notifyDataSetChanged();
                    if(emptyView != null)
                        emptyView.setText(LocaleController.getString("NoResult", R.string.NoResult));
                }

                searchResultAdapter.search(query);
            }
        });

        // 设置索引字母
        ArrayList<String> sectionTitles = new ArrayList<>();
        // The copy keeps the adapter's own list unchanged when the first empty title is removed,
        // so the index shows no blank entry.
        sectionTitles.addAll(contactsAdapter.getSectionTitles());
        sectionTitles.remove("");
        sideIndexView.setSections(sectionTitles);
        sideIndexView.setOnSectionListener(new LetterIndexView.OnSectionListener() {

            @Override
            public void onSectionSelected(String section) {
                // The index is looked up in the adapter's full list, empty title included, so it
                // is the section number getPositionForSection expects; a section the adapter lacks
                // scrolls to the very top and shows the bar at translation 0.
                ArrayList<String> sectionTitles = contactsAdapter.getSectionTitles();
                if (sectionTitles != null) {
                    int index = sectionTitles.indexOf(section);
                    if (index < 0)
                    {
                        // The negative-padding offset lines the row up with the list's top edge
                        // instead of below the padding.
                        layoutManager.scrollToPositionWithOffset(0, -contactsList.getPaddingTop());
                        searchView.setTranslationY(0);
                    }
                    else
                    {
                        int position = contactsAdapter.getPositionForSection(index);
                        // For the first section the bar is moved up by the padding as well, so it
                        // does not cover the row the list jumps to.
                        if (position == 0)
                        {

                            layoutManager.scrollToPositionWithOffset(position, -contactsList.getPaddingTop());
                            searchView.setTranslationY(-contactsList.getPaddingTop());
                        }
                        else
                            layoutManager.scrollToPositionWithOffset(position, -contactsList.getPaddingTop());
                    }
                }
            }

            @Override
            public void onTouchReleased() {

            }
        });
        // ------- 搜索结果列表初始化--------------------
        searchResultAdapter = new ContactsSearchAdapter(currentAccount, context, null, true, false, false, true, 0);
        searchResultList.setAdapter(searchResultAdapter);
        searchResultList.setOnItemClickListener(new RecyclerListView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int positon) {
                // The result is cast to TLRPC.User and passed with no cell; the fragment closes
                // only when the callback returns true.
                TLRPC.User user = (TLRPC.User) searchResultAdapter.getResultItem(positon);
                if(pickCallback != null && pickCallback.onUserPicked(null, user)){
                    finishFragment();
                }
            }
        });
        searchResultList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any change of scroll state in the results hides the keyboard of the search
                // field.
                AndroidUtilities.hideKeyboard(searchView.getSearchField());
            }
        });
        fragmentView = frameLayout;
        frameLayout.setBackgroundColor(Theme2.getColor("fragmentBackground"));
        return fragmentView;
    }
    //----------------------------------- open method -------------------------------------------------------------
    /**
     * 设置联系人选择回调
     *
     * @param pickCallback 联系人选择回调
     */
    public void setPickCallback(ContactPickCallback pickCallback) {
        // Must be called before createView for getPickedCount to reach the adapter; without a
        // callback, taps on contacts and results do nothing.
        this.pickCallback = pickCallback;
    }

    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        // Repeats the setup from createView: refresh the adapter, then copy its section titles
        // without the empty one into the index.
        if (id == NotificationCenter.contactsDidLoad) {
            contactsAdapter.update();
            ArrayList<String> sectionTitles = new ArrayList<>(contactsAdapter.getSectionTitles());
            sectionTitles.remove("");
            sideIndexView.setSections(sectionTitles);
        }
    }

    /**
     * Base behaviour declines every pick and reports zero picked; callers override onUserPicked,
     * and returning true closes the fragment.
     */
    public static class ContactPickCallback {

        public boolean onUserPicked(ContactCell cell, TLObject user) {
            return false;
        }

        public int getPickedCount(){
            return 0;
        }
    }

    //----------------------------------- private method -------------------------------------------------------------

    /**
     * 刷新当前联系人列表展现
     */
    private void refreshContacts() {
        contactsAdapter.notifyDataSetChanged();
    }

    /**
     * 联系人点击事件
     *
     * @param cell 点击的单元格
     * @param user 点击的联系人
     */
    private void onContactPicked(ContactCell cell, TLObject user) {
        if (pickCallback != null && pickCallback.onUserPicked(cell, user)){
            finishFragment();
        }
    }

    /**
     * 搜索点击事件，打开搜索行为
     */
    private void onSearchClick(View v) {
        FileLog.debug("searchView searchView.setOnClickListener");
        // Taps while search is already open are ignored, so the fade runs once per opening.
        if(searchView.isSearchMode())
            return;
        FileLog.debug("searchView OnClickListener");
        searchResultList.setVisibility(View.VISIBLE);
        openSearchMode();
    }

    private void openSearchMode() {
        // The bar, the action bar and the result list are switched first; the cross-fade below
        // then hides the letter index while the results appear.
        searchView.showSearchAnimated();
        actionBar.enterSearchMode(true);
        FileLog.debug("searchView openSearchMode");
        searchResultList.setVisibility(View.VISIBLE);
        // A fresh AnimatorSet is used each time; a running one is cancelled first so the alpha fades of
        // open and close never fight.
        if(modeAnimator.isRunning())
            modeAnimator.cancel();
        modeAnimator = new AnimatorSet();
        modeAnimator.playTogether(ObjectAnimator.ofFloat(sideIndexView,"alpha",1,0),
                ObjectAnimator.ofFloat(searchResultList,"alpha",0,1));
        modeAnimator.start();
    }

    private void closeSearchMode() {
        // Reverses openSearchMode: the bar shows its label again, the action bar leaves search
        // mode, and the letter index fades from 0 back to 1.
        searchView.showLabelAnimated();
        actionBar.exitSearchMode(true);
        FileLog.debug("searchView closeSearchMode");
        searchResultList.setVisibility(View.GONE);
        if(modeAnimator.isRunning())
            modeAnimator.cancel();
        modeAnimator = new AnimatorSet();
        modeAnimator.playTogether(ObjectAnimator.ofFloat(sideIndexView,"alpha",0,1),
                ObjectAnimator.ofFloat(searchResultList,"alpha",1,0));
        modeAnimator.start();
    }

}
