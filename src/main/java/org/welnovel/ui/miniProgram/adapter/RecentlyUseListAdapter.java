/*
 * Lists recently used mini-programs as swipeable rows, each with one delete action. Each bind sets
 * up the row's slide layout and inflates its content once, and the slide listener tracks in
 * isSlideOpen whether a row is open. Tapping delete calls deleteRecentApp, which shows a loading
 * dialog, asks the server with the app id, and on success removes the row from datas, clears the
 * app's cache and data and posts a deletion notification. When the list becomes empty the owner is
 * told through OnListEmptyListener. setData must be called to fill datas, since deleteRecentApp
 * removes rows from that list.
 */
package org.welnovel.ui.miniProgram.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hppz.izmzo.tezssysh.R;

import java.util.List;

import org.welnovel.messenger.ApplicationLoader;
import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.LocaleController;
import org.welnovel.messenger.NotificationCenter;
import org.welnovel.messenger.UserConfig;
import org.welnovel.ui.ActionBar.BaseFragment;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.components.BackupImageView;
import org.welnovel.ui.components.RequestDelegate;
import org.welnovel.ui.components.dialog.LoadingDialog;
import org.welnovel.ui.miniProgram.MiniProgramApi;
import org.welnovel.ui.miniProgram.MiniProgramObject;
import org.welnovel.ui.miniProgram.MiniProgramUtils;
import org.welnovel.ui.myviews.slidelayout.SlideActionView;
import org.welnovel.ui.myviews.slidelayout.SlideGroupHelper;
import org.welnovel.ui.myviews.slidelayout.SlideLayout;

/**
 * 最近使用
 */

public class RecentlyUseListAdapter extends BaseListAdapter<MiniProgramObject> {

    static final String TAG = "RecentlyUseListAdapter";
    private List<MiniProgramObject> datas;
    private OnListEmptyListener listener;
    private LoadingDialog dialog;
    private BaseFragment baseFragment;
    private int currentAccount = UserConfig.selectedAccount;

    public RecentlyUseListAdapter(BaseFragment baseFragment,OnListEmptyListener listener) {
        super(R.layout.mini_program_item_layout_2);
        this.listener = listener;
        this.baseFragment=baseFragment;
    }

    /**
     * True while a row is open; reset 200 ms after a row closes, and deleteRecentApp acts only
     * while it is true.
     */
    private boolean isSlideOpen = false;

    /**
     * One helper shared by every row's slide layout.
     */
    private SlideGroupHelper swipeHelper = new SlideGroupHelper();

    /**
     * Called on every bind, so it first clears the action views; without that, a recycled row
     * would gain another delete action each time it is bound.
     */
    private SlideLayout setupSlideLayout(SlideLayout view) {
        final SlideLayout slideLayout = view;

        slideLayout.setOnSlideStateListener(new SlideLayout.OnSlideStateListener() {
            @Override
            public void onClosed() {
                //延迟200毫秒再标记为关闭
                ApplicationLoader.applicationHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isSlideOpen = false;
                    }
                }, 200);
            }

            @Override
            public void isOpen() {
                isSlideOpen = true;
            }
        });
        slideLayout.setSlideEnabled(true);
        slideLayout.clearActionViews();

        //删除
        SlideActionView deleteView = new SlideActionView(slideLayout.getContext());
        deleteView.setAction(Theme2.slideDeleteIcon, LocaleController.getString("Delete", R.string.Delete), Color.parseColor("#ffffff"));
        // The delete action is 68 dp wide; -1 as the height is MATCH_PARENT, filling the row's
        // height.
        deleteView.setLayoutParams(new LinearLayout.LayoutParams(AndroidUtilities.dp(68), -1));
        deleteView.setBackgroundColor(Theme2.getColor("key_global_slide_item_delete_bg"));
        slideLayout.addActionView(deleteView);

        slideLayout.setGroupHelper(swipeHelper);
        return slideLayout;
    }

    @Override
    protected void bindItem(BaseViewHolder holder, final int position) {
        final MiniProgramObject app = getItem(position);
        if(app != null) {
            final SlideLayout slideLayout = (SlideLayout) holder.getView(R.id.slideLayout);
            setupSlideLayout(slideLayout);
            Context context =  holder.getViewContext(R.id.slideLayout);
            slideLayout.setOnActionClickListener(new SlideLayout.OnSlideActionListener() {
                @Override
                public void onActionClick(int index) {
                    slideLayout.requestDisallowInterceptTouchEvent(true);

                    // The row's current position, not the one from bind time, which earlier
                    // removals leave stale.
                    deleteRecentApp(app,holder.getAdapterPosition());

                }
            });
            // The content view is inflated only for a new slide layout; a recycled one reuses its
            // existing content and only gets its colours, icon and name bound again.
            if (slideLayout.getContentView() == null) {
                slideLayout.setContentView(View.inflate(context, R.layout.mini_program_item_layout_2_1, null));
            }

            View itemView = slideLayout.getContentView();

            RelativeLayout parentLayout = itemView.findViewById(R.id.layoutMain);
            parentLayout.setBackgroundColor(Theme2.getColor("miniProgramRecentlyAdapterItemBG"));

            //底线:
            View view1 = itemView.findViewById(R.id.bottomLine);
            view1.setBackgroundColor(Theme2.getColor("miniProgramRecentlyAdapterItemLine"));


            BackupImageView icon = itemView.findViewById(R.id.iv_img);
            icon.setRoundRadius(AndroidUtilities.dp(60));
            TextView nameText = itemView.findViewById(R.id.tv_name);
            nameText.setTextColor(Theme2.getColor("miniProgramRecentUserText"));

            icon.setImage(app.getIconUrl(), null, null);
            nameText.setText(app.getName());
            slideLayout.setBackground(Theme2.getSelectorDrawable(false));

        }


    }

    /**
     * Does nothing unless a row is open or closed less than 200 ms ago. The loading dialog is
     * created on first use, and only when the fragment has a parent activity, then reused. On
     * success the row at the given position is removed and the app's recent entry, cache and data
     * are dropped; the dialog is dismissed whether the request succeeded or not.
     */
    public void deleteRecentApp(MiniProgramObject miniProgramObject,int position){
        if (!isSlideOpen) {
            return;
        }

        if(dialog == null){
            if(baseFragment!=null&&baseFragment.getParentActivity()!=null)
            {
                dialog = new LoadingDialog(baseFragment.getParentActivity());
            }

        }
        if(baseFragment!=null&&dialog!=null){
            baseFragment.showDialog(dialog);
        }

        MiniProgramApi.queryAppUsed(UserConfig.getInstance(currentAccount).getClientUserId(), miniProgramObject.getAppId(), new RequestDelegate() {
            @Override
            public void run(Object... args) {
                // The first callback argument is read as the request's success flag.
                boolean success = (boolean) (args[0]);
                if (success) {
                    try {
                        // An out-of-range position skips the removal, but the cleanup below
                        // still runs.
                        if(datas != null && datas.size() > position){

                            datas.remove(position);
                            notifyItemRemoved(position);
                        }

                        // When the last row is gone, the recent section is marked as not shown and
                        // the owner is told the list is empty.
                        if(datas.size() == 0 && listener != null){
                            //最近使用列表已清空
                            MiniProgramUtils.INSTANCE.setShowRecent(false);
                            listener.onListEmpty();
                        }
                        NotificationCenter.getInstance(currentAccount).postNotificationName(NotificationCenter.recentMiniProgramDeleted);

                        MiniProgramUtils.cleanAppCache(miniProgramObject.getAppId());
                        MiniProgramUtils.deleteAppData(miniProgramObject.getAppId());
                    } catch (Exception e) {
                    }

                }
                // Runs after the success branch, also when that branch threw and the exception was
                // caught above.
                if (dialog != null) {
                    dialog.dismissLoading();
                }
            }
        });
    }

    /**
     * Exposes the same flag deleteRecentApp checks, including its 200 ms delay after a row closes.
     */
    public boolean isSwipeOpen ( ) {
        return isSlideOpen;
    }

    public interface OnListEmptyListener {
        void onListEmpty();
    }

    /**
     * Keeps the given list as datas, which deleteRecentApp later removes rows from, and passes it
     * to the base adapter.
     */
    public void setData(List<MiniProgramObject> datas){
        this.datas = datas;
        super.setNewData(datas);
    }

}
