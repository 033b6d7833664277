/*
 * Shows three cards for creating a group: a fast create card, a create-from-tags card and a
 * create-from-location card. A tap on a card opens the matching flow, and the tag and location
 * flows return to this fragment through callbacks that open GroupCreateActivity preset with the
 * chosen users or place. The "new" badges on the tag and location cards come from AppConfig flags,
 * which a tap clears before the card is rebound. The fragment listens for closeChats from its
 * create until its destroy and removes itself from the stack when that event arrives.
 */
package org.welnovel.ui.chat;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import hppz.izmzo.tezssysh.R;

import java.util.ArrayList;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.NotificationCenter;
import org.welnovel.messenger.LocaleController;
import org.welnovel.messenger.config.AppConfig;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.tgnet.TLRPC2;
import org.welnovel.ui.ActionBar.ActionBar;
import org.welnovel.ui.ActionBar.BaseFragment;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.Cells.EmptyCell;
import org.welnovel.ui.GroupCreateActivity;
import org.welnovel.ui.components.common.RecyclerListView;
import org.welnovel.ui.components.LayoutHelper;
import org.welnovel.ui.ActivityHelper;
import org.welnovel.ui.moment.ui.MomentLocationActivity;
import org.welnovel.ui.myviews.DotView;

public class GroupCreateTypeFragment extends BaseFragment implements NotificationCenter.NotificationCenterDelegate{

    private RecyclerListView listView;
    private GroupCreateTypeAdapter adapter;

    /**
     * Row indices are assigned in initRows; the adapter and the click handler both compare
     * positions against these fields, so reordering rows only needs changes there.
     */
    private int itemCount;
    private int fastCreateRow;
    private int labelCreateRow;
    private int locationCreateRow;

    /**
     * Numbers rows in display order, giving fast=0, label=1, location=2 and itemCount=3; it must
     * run before the adapter is first asked for its size.
     */
    private void initRows() {
        itemCount = 0;
        fastCreateRow = itemCount++;
        labelCreateRow = itemCount++;
        locationCreateRow = itemCount++;
    }


    @Override
    public boolean onFragmentCreate() {
        // Registered here and removed in onFragmentDestroy, so the fragment receives closeChats
        // only while it exists.
        getNotificationCenter().addObserver(this, NotificationCenter.closeChats);
        initRows();
        return true;
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        getNotificationCenter().removeObserver(GroupCreateTypeFragment.this, NotificationCenter.closeChats);
    }

    @Override
    public View createView(Context context) {
        actionBar.setTitle(LocaleController.getString("GroupCreateType", R.string.GroupCreateType));
        actionBar.setBackButtonImage(R.drawable.ic_ab_back);
        actionBar.setDefaultStyle();
        actionBar.setAllowOverlayTitle(true);
        // Id -1 is the back button set just above, which closes this screen.
        actionBar.setActionBarMenuListener(new ActionBar.ActionBarMenuListener() {
            @Override
            public void onItemClick(final int id) {
                if (id == -1) {
                    finishFragment();
                }
            }
        });

        fragmentView = new FrameLayout(context);
        fragmentView.setBackgroundColor(Theme2.getColor("fragmentBackground"));
        FrameLayout frameLayout = (FrameLayout) fragmentView;
        listView = new RecyclerListView(context,null,null);
        adapter = new GroupCreateTypeAdapter(context);
        ActivityHelper.setLinearLayoutManager(context,1,false,listView);
        // The list pads 12.5dp at top and bottom, and setClipToPadding(false) lets cards scroll
        // through that padding instead of being cut at its edge.
        listView.setPadding(0,AndroidUtilities.dp(12.5f),0,AndroidUtilities.dp(12.5f));
        listView.setClipToPadding(false);
        listView.setAdapter(adapter);
        frameLayout.addView(listView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT, 51));
        listView.setOnItemClickListener((view, position) -> onItemClick(view,position));
        return fragmentView;
    }

    /**
     * Maps the tapped position to one of the three flows; a position matching no row does nothing.
     */
    private void onItemClick(View view, int position) {
        if (position == fastCreateRow){
            presentFragment(new GroupCreateActivity());
        } else if (position == labelCreateRow){
            // FOR_CREATE mode makes the tag picker hand its selected users back through the
            // listener, which opens the group creator prefilled with them.
            TagSelectActivity layout = new TagSelectActivity();
            layout.setMode(TagSelectActivity.SelectMode.FOR_CREATE);
            layout.setListener(this::openGroupCreateWithUsers);
            presentFragment(layout);
            // Clearing the flag and rebinding the row makes setType hide the label card's badge
            // right away, so it does not wait for the next full refresh.
            AppConfig.instance.setLabelCreateNew(false);
            adapter.notifyItemChanged(labelCreateRow);
        } else if (position == locationCreateRow){
            // The two bundle flags are read by the location screen; the delegate receives the
            // chosen place and opens the group creator with it.
            MomentLocationActivity activity = new MomentLocationActivity(null);
            Bundle bundle = new Bundle();
            bundle.putBoolean("finishAfterSelect", false);
            bundle.putBoolean("finishedAfterChatCreated", true);
            activity.setArguments(bundle);
            activity.delegate = this::openGroupCreateWithLocation;
            presentFragment(activity);
            // Same badge clearing as for the label row, but for the location card.
            AppConfig.instance.setLocationCreateNew(false);
            adapter.notifyItemChanged(locationCreateRow);
        }
    }

    private void openGroupCreateWithUsers(ArrayList users){
        GroupCreateActivity activity = new GroupCreateActivity();
        activity.setInitialUsers(users);
        presentFragment(activity);
    }

    /**
     * Turns the picked place into the chat geo point for the new group. A null info gives an empty
     * channel location. Otherwise the address, name and coordinates are copied, with lng going
     * into the _long field.
     */
    private void openGroupCreateWithLocation(MomentLocationActivity.LocationInfo info) {
        GroupCreateActivity activity = new GroupCreateActivity();
        TLRPC.ChatGeoPoint location;
        if (info == null) {
            location = new TLRPC.TL_channelLocationEmpty();
        } else {
            location = new TLRPC2.TL_channelLocation();
            location.address = info.address;
            location.name = info.name;
            location._long = info.lng;
            location.lat = info.lat;
        }
        activity.setChannelLocation(location);
        presentFragment(activity);
    }

    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        // closeChats pulls this fragment out of the back stack, so it does not stay under the
        // chats that are closing.
        if (id == NotificationCenter.closeChats){
            removeSelfFromStack();
        }
    }

    /**
     * One card per option: type title, hint, coloured dot, illustration, "go create" label and a
     * "new" badge, all inflated from item_group_create_type.
     */
    private class GroupCreateTypeCell extends FrameLayout{

        private View typeView;
        private DotView dotView;
        private TextView typeTextView;
        private TextView hintTextView;
        private TextView createTextView;
        private ImageView imageView;
        private ImageView newView;

        public GroupCreateTypeCell(@NonNull Context context) {
            super(context);
            inflate(context, R.layout.item_group_create_type,this);
            typeView = findViewById(R.id.typeView);
            dotView = findViewById(R.id.dotView);
            typeTextView = findViewById(R.id.type);
            hintTextView = findViewById(R.id.typeHint);
            createTextView = findViewById(R.id.create);
            imageView = findViewById(R.id.imageView);
            newView = findViewById(R.id.newView);

            createTextView.setText(LocaleController.getString("GoCreate", R.string.GoCreate));
            createTextView.setTextColor(Theme2.getColor("key_global_light_color"));
            typeTextView.setTextColor(Theme2.getColor("key_global_general_text_color"));
            hintTextView.setTextColor(Theme2.getColor("key_global_hint_label_text_color"));
            // Dark theme gets the night variant of the badge drawable; setType makes the same
            // choice for the illustration.
            if (Theme2.isDarkTheme()) {
                newView.setBackgroundResource(R.drawable.img_tag_new_night);
            } else {
                newView.setBackgroundResource(R.drawable.img_tag_new);
            }
            // The type label gets a 4dp rounded fill, and the create label gets a 0.5dp outline in
            // the light accent colour with 12dp corners.
            GradientDrawable typeViewBackground = new GradientDrawable();
            typeViewBackground.setCornerRadius(AndroidUtilities.dp(4));
            typeViewBackground.setColor(Theme2.getColor("key_create_type_view_bg"));
            typeView.setBackground(typeViewBackground);
            GradientDrawable textDrawable = new GradientDrawable();
            textDrawable.setStroke(AndroidUtilities.dp(0.5f),Theme2.getColor("key_global_light_color"));
            textDrawable.setCornerRadius(AndroidUtilities.dp(12));
            createTextView.setBackground(textDrawable);
            setElevation(AndroidUtilities.dp(5.5f));
        }

        /**
         * Type 0, 1 or 2 sets the text, dot colour and theme-specific image of the fast, label or
         * location card. Any other value leaves those views as they were and still applies
         * showNew.
         */
        public void setType(int type,boolean showNew){
            switch (type){
                case 0://快速创建群聊
                    typeTextView.setText(LocaleController.getString("FastCreate", R.string.FastCreate));
                    hintTextView.setText(LocaleController.getString("FastCreateHint", R.string.FastCreateHint));
                    dotView.setBackgroundColor(Theme2.getColor("key_fastCreateGroupDot"));
                    if (Theme2.isDarkTheme()){
                        imageView.setBackgroundResource(R.drawable.img_tag_fast_night);
                    }else {
                        imageView.setBackgroundResource(R.drawable.img_tag_fast);
                    }
                    break;
                case 1://标签创建群聊
                    typeTextView.setText(LocaleController.getString("LabelCreate", R.string.LabelCreate));
                    hintTextView.setText(LocaleController.getString("LabelCreateHint", R.string.LabelCreateHint));
                    dotView.setBackgroundColor(Theme2.getColor("key_labelCreateGroupDot"));
                    if (Theme2.isDarkTheme()){
                        imageView.setBackgroundResource(R.drawable.img_tag_choosetag_night);
                    }else {
                        imageView.setBackgroundResource(R.drawable.img_tag_choosetag);
                    }
                    break;
                case 2://有位置创建群聊
                    typeTextView.setText(LocaleController.getString("LocationCreate", R.string.LocationCreate));
                    hintTextView.setText(LocaleController.getString("LocationCreateHint", R.string.LocationCreateHint));
                    dotView.setBackgroundColor(Theme2.getColor("key_locationCreateGroupDot"));
                    if (Theme2.isDarkTheme()){
                        imageView.setBackgroundResource(R.drawable.img_tag_location_night);
                    }else {
                        imageView.setBackgroundResource(R.drawable.img_tag_location);
                    }
                    break;
            }
            // INVISIBLE rather than GONE keeps the badge's space, so the card layout does not
            // shift when the badge is cleared.
            newView.setVisibility(showNew ? View.VISIBLE : View.INVISIBLE);
        }

    }

    private class GroupCreateTypeAdapter extends RecyclerListView.SelectionAdapter{

        private Context context;

        public GroupCreateTypeAdapter(Context context){
            this.context = context;
        }

        @Override
        public boolean isEnabled(RecyclerView.ViewHolder holder) {
            int p = holder.getAdapterPosition();
            return p == fastCreateRow || p == labelCreateRow || p == locationCreateRow;
        }

        @Override
        public int getItemCount() {
            return itemCount;
        }

        @Override
        public int getItemViewType(int position) {
            // All three option rows use view type 1 (the card), and any other position gets type
            // 0, a spacer EmptyCell.
            return (position == fastCreateRow
                    || position == labelCreateRow
                    || position == locationCreateRow)
                    ? 1 : 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            switch (holder.getItemViewType()){
                case 0:
                    EmptyCell cell = (EmptyCell)holder.itemView;
                    cell.setHeight(AndroidUtilities.dp(20));
                    break;
                case 1:
                    View view = holder.itemView;
                    if (view instanceof GroupCreateTypeCell){
                        GroupCreateTypeCell createTypeCell = (GroupCreateTypeCell)view;
                        // The fast row always passes false, so it never shows a badge. The label
                        // and location rows read their current AppConfig flags on every bind.
                        if (position == fastCreateRow){
                            createTypeCell.setType(0,false);
                        } else if (position == labelCreateRow){
                            createTypeCell.setType(1, AppConfig.instance.isLabelCreateNew());
                        } else if (position == locationCreateRow){
                            createTypeCell.setType(2,AppConfig.instance.isLocationCreateNew());
                        }
                    }
                    break;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            switch (viewType){
                // An unknown view type falls through to the spacer cell, so the method always
                // returns a holder.
                default:
                case 0:
                    view = new EmptyCell(context);
                    break;
                case 1:
                    view = new GroupCreateTypeCell(context);
                    // Each card gets a 7.5dp vertical margin. Between two cards that adds up to
                    // 15dp, and the list padding adds another 12.5dp at the top and bottom edges.
                    ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.MATCH_PARENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(0,AndroidUtilities.dp(7.5f),0,AndroidUtilities.dp(7.5f));
                    view.setLayoutParams(layoutParams);
                    break;
            }
            return new RecyclerListView.Holder(view);
        }

    }

}
