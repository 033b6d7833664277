/*
 * Share panel that pairs a label array with an icon array into grid items, shows them in a paged
 * grid with `columns` columns and two rows per page, and themes a title bar, dividers and a cancel
 * button around it. Each constructor fills missing labels or icons with three default share
 * entries and then calls initView, which inflates the layout, sizes the pager, finds the views and
 * applies the theme in that order. Item taps go to per-position click listeners when given,
 * otherwise to the ShareActionListener by position; cancel calls the CancelListener and then
 * onDismiss. Item and pager sizes follow the current screen width and are recomputed on
 * configuration changes.
 */
package org.welnovel.ui.myviews;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import hppz.izmzo.tezssysh.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.LocaleController;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.components.BackupImageView;
import org.welnovel.ui.components.ChatAttachView.AttachAdapter;
import org.welnovel.ui.components.ChatAttachView.AttachItem;
import org.welnovel.ui.components.ChatAttachView.GridViewPager;
import org.welnovel.ui.components.LayoutHelper;

public class ShareAlertView extends FrameLayout {

    private ShareActionListener actionListener;
    private BackupImageView iconView;
    private TextView titleView;
    private TextView cancelView;
    private LinearLayout titleLayout;
    /**
     * Refreshed from the display size each time getItemHeight runs, and set again on orientation
     * changes.
     */
    private boolean portrait = true;

    private String[] items;
    private Drawable[] icons;
    /**
     * The last width computed from the screen width; getItemWidth computes it again on each call, so
     * a new panel or a relayout after rotation uses the current width.
     */
    private static int itemWidth;
    private CancelListener cancelListener;
	private View dividerView;
	private View line;
	private LinearLayout menuLayout;

	/**
	 * Static, so the column count is shared by every instance of the panel.
	 */
	private static int columns = 4;
    private View contentView;
    private GridViewPager viewPager;
    private Context context;
    /**
     * Indexed by item position; when set, these replace the ShareActionListener for item taps.
     */
    private View.OnClickListener[] clickListeners;
    /**
     * When true, updateTheme hides the cancel button.
     */
    private boolean hideCancel;

    /**
     * Every item is 90dp tall whatever the orientation.
     */
    private int getItemHeight() {
        portrait = AndroidUtilities.displaySize.x < AndroidUtilities.displaySize.y;
        return AndroidUtilities.dp(90);
    }

    private int getItemWidth() {
        // Integer division, so a 1080px-wide screen with 4 columns gives 270px items and any
        // leftover pixels are dropped.
        itemWidth = AndroidUtilities.getScreenSize().x / columns;
        return itemWidth;
    }

    private void reload(Context context) {
        initView(context);
    }

    public ShareAlertView(Context context) {
        super(context);
	    // Three default labels, paired in order with the three default icons below.
	    this.items = new String[]{
		    LocaleController.getString("webShareFriend", R.string.webShareFriend),
		    LocaleController.getString("webShareLink", R.string.webShareLink),
		    LocaleController.getString("webShareMoments", R.string.webShareMoments)
	    };
	    this.icons = new Drawable[]{Theme2.webShareFriendDrawable, Theme2.webShareLinkDrawable, Theme2.webShareMomentsDrawable};
        initView(context);
    }

    public ShareAlertView(Context context,String[] items,Drawable[] icons,boolean hidden){
	    super(context);
	    this.items = items;
	    this.icons = icons;
	    this.hideCancel = hidden;
	    if (this.items == null) {
		    this.items = new String[]{
				    LocaleController.getString("webShareFriend", R.string.webShareFriend),
				    LocaleController.getString("webShareLink", R.string.webShareLink),
				    LocaleController.getString("webShareMoments", R.string.webShareMoments)
		    };
	    }
	    if (this.icons == null) {
		    this.icons = new Drawable[]{Theme2.webShareFriendDrawable, Theme2.webShareLinkDrawable, Theme2.webShareMomentsDrawable};
	    }
	    initView(context);
    }
    
    /**
     * Used when each item needs its own click handler; a null listener array leaves item taps to
     * the ShareActionListener.
     */
    public ShareAlertView(Context context,String[] items,Drawable[] icons,OnClickListener[] listener,boolean hidden){
	    super(context);
	    this.items = items;
	    this.icons = icons;
	    this.clickListeners = listener;
	    this.hideCancel = hidden;
	    if (this.items == null) {
		    this.items = new String[]{
				    LocaleController.getString("webShareFriend", R.string.webShareFriend),
				    LocaleController.getString("webShareLink", R.string.webShareLink),
				    LocaleController.getString("webShareMoments", R.string.webShareMoments)
		    };
	    }
	    if (this.icons == null) {
		    this.icons = new Drawable[]{Theme2.webShareFriendDrawable, Theme2.webShareLinkDrawable, Theme2.webShareMomentsDrawable};
	    }
	    initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        this.contentView = LayoutInflater.from(context).inflate(R.layout.layout_web_share_alert_2, null);
        addView(contentView, LayoutHelper.createFrame(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        this.viewPager = contentView.findViewById(R.id.viewPager);
        columns = items == null ? 0 : columns;
        viewPager.setColumnCount(columns);
        // Two rows per page: with 4 columns a page holds 8 items.
        viewPager.setPageSize(columns * 2);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        List<AttachItem> list = createItems();
        if (list != null) {
            // The adapter binds each item with the sizes from getItemWidth and getItemHeight;
            // refresh makes it bind the new list.
            ShareItemAdapter adapter = new ShareItemAdapter(R.layout.web_share_view_item_layout, list);
            viewPager.setGridAdapter(adapter);
            adapter.refresh();
        }
        // Runs before the other views are looked up, since it only needs the pager.
        updateLayoutParams();
        line = contentView.findViewById(R.id.line);
        dividerView = contentView.findViewById(R.id.dividerView);
        cancelView = contentView.findViewById(R.id.cancleView);
        titleLayout = contentView.findViewById(R.id.layoutTitle);
        menuLayout = contentView.findViewById(R.id.layoutMenu);
        titleView = contentView.findViewById(R.id.tvTitle);
        iconView = contentView.findViewById(R.id.ivIcon);
        iconView.setRoundRadius(AndroidUtilities.dp(4));
        // Must follow the lookups above, because updateTheme styles the views they find.
        updateTheme();
        cancelView.setText(LocaleController.getString("Cancel", R.string.Cancel));
        cancelView.setOnClickListener(v -> onCancelClicked(v));
    }

    private List<AttachItem> createItems() {
        // Pairs labels and icons by index up to the shorter array, so 3 labels with 2 icons give 2
        // items; returns null only when either array is null, and an empty list when either is
        // empty.
        if (items != null && icons != null) {
            // Keys are the loop indices, so the copy below comes out in the same ascending order
            // the items were created in.
            TreeMap<Integer, AttachItem> attachItemTreeMap = new TreeMap<>();
            int length = Math.min(items.length, icons.length);
            for (int i = 0; i < length; i++) {
                AttachItem item = new AttachItem();
                item.setTitle(items[i].toString());
                item.setIcon(icons[i]);
                item.setIndex(i);
                attachItemTreeMap.put(i, item);
            }
            List<AttachItem> attachItems = new ArrayList<>(attachItemTreeMap.size());
            for (Map.Entry<Integer, AttachItem> item : attachItemTreeMap.entrySet()) {
                attachItems.add(item.getValue());
            }
            return attachItems;
        }
        return null;
    }

    private class ShareItemAdapter extends AttachAdapter<AttachItem> {

        public ShareItemAdapter(int layoutId, List<AttachItem> dataList) {
            super(layoutId, dataList);
        }

        @Override
        public void bindItem(View itemView, final int position, AttachItem item) {
            if (item == null || itemView == null) {
                return;
            }
            // Item size is reapplied on every bind, so a refresh after a width change resizes the
            // items.
            itemView.setVisibility(item.isVisible() ? View.VISIBLE : View.GONE);
            itemView.setLayoutParams(new ViewGroup.LayoutParams(getItemWidth(), getItemHeight()));
	        
	        // The button background is chosen from the theme at bind time, so a refresh after a
	        // theme switch picks up the other drawable.
	        Drawable bgDrawable = itemView.getContext().getResources()
		        .getDrawable(Theme2.isDarkTheme() ? R.drawable.btn_confirm_white_bg_dark
			        : R.drawable.btn_confirm_white_bg);
	        if(bgDrawable!=null){
		        RelativeLayout imageViewBg = itemView.findViewById(R.id.imageViewBg);
		        imageViewBg.setBackground(bgDrawable);
	        }
            ImageView itemIcon = itemView.findViewById(R.id.imageView);
            TextView textView = itemView.findViewById(R.id.tvTitle);
            textView.setText(item.getTitle());
            textView.setTextColor(Theme2.getColor("key_day333333_nightffffff"));
            itemIcon.setImageDrawable(item.getIcon());
            // With a listener array, a null entry gives that item no click handler here, and the
            // ShareActionListener is not called for any item.
            if(clickListeners!=null){
            	if(clickListeners[position]!=null){
            		itemView.setOnClickListener(clickListeners[position]);
	            }
	        } else {
            itemView.setOnClickListener(view -> this.onItemClick(position, view));
        	}
        }

        /**
         * Positions 0 to 3 map to the four ShareActionListener callbacks in order; other
         * positions, or no listener, do nothing.
         */
        private void onItemClick(int position, View itemView) {
            if (actionListener != null) {
                switch (position) {
                    case 0: {
                        actionListener.onFriendClick();
                        break;
                    }
                    case 1: {
                        actionListener.onLinkClick();
                        break;
                    }
                    case 2: {
                        actionListener.onMomentsClick();
                        break;
                    }
                    case 3: {
                        actionListener.onFourthItemClick();
                        break;
                    }
                }
            }
        }
    }

    /**
     * The CancelListener runs before onDismiss; either may be unset.
     */
    private void onCancelClicked(View view) {
        if (cancelListener != null) {
            cancelListener.onCancel();
        }
        if (actionListener != null) {
            actionListener.onDismiss();
        }
    }

    private void updateLayoutParams() {
        if (viewPager == null) {
            return;
        }
        // The cast requires the pager's parent in the inflated layout to be a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)viewPager.getLayoutParams();
        params.topMargin = AndroidUtilities.dp(20);
        params.gravity = Gravity.CENTER_VERTICAL;
        // Width spans one full row of columns; height fits every item in rows of `columns`, for
        // example 3 items in 4 columns give ceil(0.75) = 1 row, 90dp, and 5 items give 2 rows,
        // 180dp.
        params.width = getItemWidth() * columns;
        params.height = items == null ? getItemHeight() : (int) (Math.ceil((float) items.length / (float) columns) * getItemHeight());

        viewPager.setLayoutParams(params);
        // Rebinding lets the items take the newly computed item width.
        if (viewPager.getGridAdapter() != null) {
            viewPager.getGridAdapter().refresh();
        }
        viewPager.requestLayout();
        requestLayout();
    }

    /**
     * Can be called again after a theme change: it re-reads every color and background and
     * refreshes the grid so the items re-pick theirs.
     */
    public void updateTheme() {
        if (contentView == null) {
            return;
        }
        menuLayout.setBackgroundColor(Theme2.getColor(Theme2.key_webShareBackground));
        if (cancelView != null) {
            cancelView.setTextColor(Theme2.getColor("key_day333333_nightffffff"));
            cancelView.setBackgroundColor(Theme2.getColor("key_dayffffff_night282828"));
	        cancelView.setVisibility(hideCancel?GONE:VISIBLE);
        }
        titleView.setTextColor(Theme2.getColor("key_day333333_nightffffff"));

        titleLayout.setBackground(context.getResources()
		        .getDrawable(Theme2.isDarkTheme() ? R.drawable.currency_picker_title_bg_dark
				        : R.drawable.currency_picker_title_bg));
        dividerView.setBackgroundColor(Theme2.getColor("key_webShareDivider"));
	    line.setBackgroundColor(Theme2.getColor("key_webShareDivider"));
        viewPager.setBackgroundColor(Theme2.getColor(Theme2.key_webShareBackground));
        if (viewPager.getGridAdapter() != null) {
            viewPager.getGridAdapter().refresh();
        }
        viewPager.requestLayout();

        // Comes after the color set above, so the cancel text ends up with this color.
        cancelView.setTextColor(Theme2.getColor("key_webShareCancleText"));
        requestLayout();
        invalidate();
    }

    public void setCancelListener(CancelListener delegate) {
        this.cancelListener = delegate;
    }

    /**
     * Receives item taps only when no per-position click listeners were given, plus onDismiss when
     * cancel is tapped.
     */
    @Deprecated
    public void setActionListener(ShareActionListener delegate) {
        this.actionListener = delegate;
    }

    /**
     * The relayout here sizes the items and the pager from the new orientation's screen width.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Orientations other than portrait and landscape leave the portrait flag unchanged.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            portrait = true;
        }
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            portrait = false;
        }
        updateLayoutParams();
    }

    public void setTitle(String title) {
        if (this.titleView != null) {
            this.titleView.setText(title);
        }
    }

    public void setIcon(Drawable drawable) {
        if (this.iconView != null) {
            this.iconView.setDrawable(drawable);
        }
    }

    /**
     * Callbacks for grid positions 0 to 3 in order, plus onDismiss after a cancel tap.
     */
    @Deprecated
    public interface ShareActionListener {

        public void onDismiss();

        void onFriendClick();

        void onLinkClick();

        void onMomentsClick();

        void onFourthItemClick();
    }

    /**
     * The browse screen's more-menu under its own names: group sends the page to chats (the first item),
     * moments copies the link (the second), friend shares it to moments (the third), link is the fourth.
     */
    public interface BrowseMoreMenuListener extends ShareActionListener {
        void onGroup();

        void onFriend();

        void onMoments();

        void onLink();

        @Override
        default void onFriendClick() {
            onGroup();
        }

        @Override
        default void onLinkClick() {
            onMoments();
        }

        @Override
        default void onMomentsClick() {
            onFriend();
        }

        @Override
        default void onFourthItemClick() {
            onLink();
        }
    }

    /**
     * Called when the cancel button is tapped, before ShareActionListener.onDismiss.
     */
    public interface CancelListener {
        public void onCancel();
    }
}
