/*
 * A fragment that lists nearby places for a moment and reports the chosen one, or the choice of no
 * place, through a delegate. The arguments read in onFragmentCreate decide whether the picker
 * closes after a choice, whether a "no location" row leads the list, and whether a created chat
 * closes the picker. createView builds the action bar search, the list and its adapter, then 300
 * ms later checks the location permission and loads the last known location, which starts a nearby
 * search through the adapter. Location updates rerun that search; permission results either rerun
 * it or offer the app settings. A tap maps the row back to a venue or to null before notifying the
 * delegate.
 */
package org.welnovel.ui.moment.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import hppz.izmzo.tezssysh.R;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.FileLog;
import org.welnovel.messenger.LocaleController;
import org.welnovel.messenger.LocationController;
import org.welnovel.messenger.NotificationCenter;
import org.welnovel.messenger.TermsHelper;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.ui.ActionBar.ActionBar;
import org.welnovel.ui.ActionBar.AlertDialog2;
import org.welnovel.ui.ActionBar.BaseFragment;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.Adapters.BaseListAdapter;
import org.welnovel.ui.components.BackupImageView;
import org.welnovel.ui.components.SearchView;
import org.welnovel.ui.components.common.RecyclerListView;
import org.welnovel.ui.components.LayoutHelper;
import org.welnovel.ui.components.ScrollableContentLayout;
import org.welnovel.ui.moment.componets.fresh.SwipeToLoadLayout;
import org.welnovel.ui.myviews.SimpleDialogBuilder;

public class MomentLocationActivity extends BaseFragment implements NotificationCenter.NotificationCenterDelegate{

    private final static String TAG = "MomentLocationActivity";

    private final static int SEARCH_ITEM_ID=1, CLOSE_ITEM_ID=2;
    /**
     * With no delegate, taps on the list do nothing; it can be set directly or through
     * setLocationDelegate.
     */
    public   MomentLocationDelegate delegate ;
    private SwipeToLoadLayout  swipeLayout;
    private RecyclerListView locationList;
    private LocationAdapter locationAdapter;
    /**
     * Static so that the dialog's negative button can close the picker.
     */
    public static void onCloseClicked(MomentLocationActivity activity,View view){
        activity.finishFragment();
    }
    /**
     * Null until loadLastLocation runs and possibly null after it; searchNearby skips the search
     * while it is null, but refreshNearby still passes it on.
     */
    private Location currentLocation;
    /**
     * True while the search field is shown: row 0 then becomes a header, and taps that resolve to
     * no venue are ignored.
     */
    private boolean searching;


    /**
     * When the permission is missing it requests it and returns false; the answer arrives in
     * onRequestPermissionsResult, which then loads the location.
     */
    private boolean checkLocationPermission() {
        TermsHelper helper =TermsHelper.INSTANCE;
        if (!helper.hasLocationPermission(getParentActivity())) {
            helper.requestPermissions(getParentActivity(), helper.getLocationPermissions());
            return false;
        } else {
            return true;
        }
    }

    private void loadLastLocation() {
        currentLocation = LocationController.getLastKnownLocation();
        refreshNearby();
    }

    /**
     * Opens this app's system details page through a package URI, then closes the picker.
     */
    private void openAppSettings(View view){
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getParentActivity().getPackageName(), null);
        intent.setData(uri);
        getParentActivity().startActivity(intent);
        finishFragment();
    }

    private void onCancelClicked(View view){
        finishFragment();
    }

    /**
     * Searches with no query text around the current location; it needs the adapter that
     * createView makes.
     */
    private void refreshNearby(){
        locationAdapter.searchPlaces(null, currentLocation);
    }

    private void onRefresh() {
        refreshNearby();
    }
    /**
     * Each change of the search text triggers a new search, but only once a location is known.
     */
    private void searchNearby(String search){
        if (currentLocation!=null)
            locationAdapter.searchPlaces(search, currentLocation);
    }

    public interface MomentLocationDelegate{
        void onLocationSelected(LocationInfo locationInfo);
    }

    /**
     * Kept through shrinking so that its public fields keep their names. It is an inner class, so
     * each instance references the fragment, and the constructor never sets city.
     */
    @Keep
    public class LocationInfo{
        public String name,address,city;
        public double lat,lng;
        public LocationInfo(String name, String address, double lat,double lng){
            this.name=name;
            this.address=address;
            this.lat=lat;
            this.lng=lng;
        }

    }

    /**
     * The positive button opens the app settings and the negative button closes the picker; the
     * dialog can be dismissed with back.
     */
    private void showLocationServiceDialog(){

        AlertDialog2.AlertDialogBuilder builder =new AlertDialog2.AlertDialogBuilder(getParentActivity());
        final SimpleDialogBuilder simpleBuilder=new SimpleDialogBuilder(getParentActivity());
        simpleBuilder.setTitle(LocaleController.getString("NeedLocationService", R.string.NeedLocationService))
                .setMessage(  LocaleController.getString("", R.string.OpenLocationServiceForPotato),true)
                .setPositiveButton(  LocaleController.getString("OpenLocationService", R.string.OpenLocationService),x-> openAppSettings(x))
                .setNegativeButton( LocaleController.getString("OK", R.string.OK),x-> onCloseClicked(this, x));
        builder.setView(simpleBuilder);
        final Dialog alertDialog=builder.create();
        alertDialog.setCancelable(true);
        showDialog(alertDialog);
    }

    @Override
    public boolean onBackPressed() {
       return super.onBackPressed();
    }

    public MomentLocationActivity(Bundle bundle) {
        super(bundle);  }

    private boolean finishAfterSelect=true;
    /**
     * Defaults to true only when no arguments are given; with a bundle, the getBoolean default of
     * false applies unless the key is present.
     */
    private boolean finishAfterChatCreated=true;
    private boolean needEmptyPlace=true;
    @Override
    public boolean onFragmentCreate() {
        if(arguments!=null){
            finishAfterSelect=arguments.getBoolean("finishAfterSelect", true);
            finishAfterChatCreated=arguments. getBoolean("finishedAfterChatCreated", false);
            needEmptyPlace=arguments.getBoolean("needEmptyPlace",true);
        }
        // The chatCreated observer is added only when the flag is set. The flag only changes in
        // this method, so onFragmentDestroy removes exactly the observers added here.
        getNotificationCenter().addObserver(this, NotificationCenter.locationUpdated);
        if (finishAfterChatCreated) {
            getNotificationCenter().addObserver(this, NotificationCenter.chatCreated);
        }
        return true;
    }

    @Override
    public void onFragmentDestroy() {
       getNotificationCenter().removeObserver(this, NotificationCenter.locationUpdated);
        if (finishAfterChatCreated) {
        getNotificationCenter().removeObserver(this, NotificationCenter.chatCreated);
        }
        super.onFragmentDestroy();
    }

    @Override
    public View createView(final Context context) {
        actionBar.setBackButtonEnabled(true);
        actionBar.setTitle(LocaleController.getString("MYLOCATION", R.string.MyLocation));
        actionBar.setBackText(LocaleController.getString("Cancel", R.string.Cancel));
        actionBar.setItemsColor(Theme2.getColor(Theme2.key_actionBarIcon), false);

        actionBar.setBackButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeSelection();
            }
        });

        actionBar.setBackTextColor(Theme2.getColor("location_momentLocationCancle"));
        actionBar.setTitleColor(Theme2.getColor(Theme2.key_primaryText));
        actionBar.setParentFragment(this);
        actionBar.createMenu().addItem(SEARCH_ITEM_ID, Theme2.getTintedDrawable(context,R.drawable.icon_information_search,Theme2.getColor(Theme2.key_actionBarIcon)));
        actionBar.setMenuListener(new ActionBar.ActionBarMenuListener() {
            @Override
            public void onMenuItemClick(int id) {
                // The first search tap creates the search field with its callbacks; later taps
                // only show and focus the existing field again.
                if (id==CLOSE_ITEM_ID){
                    actionBar.closeSearchField();
                }else if (id==SEARCH_ITEM_ID) {
                    if (actionBar.getSearchView()==null) {
                        searching=true;
                        // Rebinding row 0 switches it from the "no location" row to the
                        // recommendation header.
                        locationAdapter.notifyItemChanged(0);
                        actionBar.openSearchField(LocaleController.getString("SearchNearbyLocation",
                                R.string.SearchNearbyLocation),new SearchView.SearchCallback() {
                            @Override
                            public void onCancelled() {
                                searching=false;
                               actionBar.getSearchView().setVisibility(View.GONE);
                                locationAdapter.notifyItemChanged(0);
                               actionBar.getSearchView().setText("");
                                searchNearby(null);
                            }

                            @Override
                            public void onQueryChanged(String s) {
                                searchNearby(s);
                            }
                        });
                    }else {
                        searching=true;
                        locationAdapter.notifyItemChanged(0);
                       actionBar.getSearchView().setVisibility(View.VISIBLE);
                       actionBar.getSearchView().requestFocus();
                    }
                }
            }
        });

        ViewGroup view = new ScrollableContentLayout(context);

        fragmentView = view;
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_sendmoment_selectlocation, null, false);

        view.addView(contentView, LayoutHelper.createLayoutParams(LayoutHelper.MATCH_PARENT, -1.0f, Gravity.LEFT | Gravity.TOP, 0, 0, 0, 0));
        swipeLayout = contentView.findViewById(R.id.swipeToLoadLayout);
        // Both refresh and load-more gestures are disabled; the list changes only through location
        // updates and searches.
        swipeLayout.setRefreshEnabled(false);
        swipeLayout.setLoadMoreEnabled(false);
        locationList = contentView.findViewById(R.id.swipe_target);
        locationList.setVerticalScrollBarEnabled(false);
        locationList.setOverScrollMode(RecyclerListView.OVER_SCROLL_ALWAYS);



        LinearLayoutManager layoutManager=new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        locationList.setLayoutManager(layoutManager);
        // The adapter exists only from here on, and every call to refreshNearby or searchNearby
        // needs it.
        locationAdapter=new LocationAdapter(currentAccount, context);
        locationList.setAdapter(locationAdapter);
        locationList.setOnItemClickListener(new RecyclerListView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (delegate==null) {
                    return;
                }
                final TLRPC.MessageMedia location;
                // With the empty-place row, row 0, or any row while there are no venues, yields
                // null; other rows map to items[position - 1], so with 3 venues row 2 gives the
                // second venue. Without it, only rows inside 0..count-1 map to items[position].
                if (needEmptyPlace){
                    location=(position==0||locationAdapter.getLocationCount()==0)?null:locationAdapter.getLocation(position);
                }else {
                    location=(position<0||position>=locationAdapter.getLocationCount())?
                            null:locationAdapter.getLocation(position);
                }

                if (location==null){
                    // While searching, row 0 is only a header, and with no venues row 1 (row 0
                    // without the empty-place row) is the load-more placeholder, so both taps are
                    // ignored instead of reporting "no location".
                    if (searching||locationAdapter.getLocationCount()==0&&position==(needEmptyPlace?1:0))
                        return;
                    // Null tells the delegate that the "no location" row was chosen.
                    delegate.onLocationSelected(null);
                }else {
                    // The venue's title, address and geo coordinates are copied into a
                    // LocationInfo.
                    delegate.onLocationSelected(new LocationInfo(location.title,location.address,
                            location.geo.lat, location.geo._long));
                }
                if(finishAfterSelect)
                closeSelection();
            }
        });

        // The delay gives the fragment's view time to attach before the permission prompt; the
        // location is only loaded when the permission is already granted.
        AndroidUtilities.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (checkLocationPermission()){
                    loadLastLocation();
                }
            }
        },300);

        return view;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        TermsHelper helper=TermsHelper.INSTANCE;
        // The settings dialog is shown whenever the permission is still missing, whatever the
        // request code.
        if (!helper.hasLocationPermission(getParentActivity())){
            showLocationServiceDialog();
        }
        if (requestCode == helper.getRequestCode()) {
            // granted stays true only if every entry was granted: the results GRANTED and DENIED
            // give false. Empty arrays leave it true.
            boolean granted = true;
            for (int i = 0; i < permissions.length; i++) {
                if (granted && grantResults[i]== PackageManager.PERMISSION_GRANTED) {
                    granted = true;
                } else {
                    granted = false;
                }
            }
            FileLog.debug("getLastKnownLocation request permission result "+granted);
            if (granted) {
                loadLastLocation();
            }
        }
    }

    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        // chatCreated closes the picker when the flag is set; each locationUpdated reloads the
        // last location and reruns the nearby search.
        if (id == NotificationCenter.chatCreated) {
            if (finishAfterChatCreated) {
                onChatCreated();
            }
        }else if (id==NotificationCenter.locationUpdated){
            FileLog.debug("update poi with current location update");
            loadLastLocation();
        }
    }

    public void setLocationDelegate(MomentLocationDelegate delegate){
        this.delegate =delegate;
    }

    /** Leaves the picker (back, or a place was picked). */
    private void closeSelection() {
        finishFragment();
    }

    /** The group made with the picked place exists: the picker closes. */
    private void onChatCreated() {
        finishFragment();
    }

    /**
     * Venues come from the base adapter's items list, and their icon URLs from urls at the same
     * index.
     */
    private class LocationAdapter extends BaseListAdapter {
        private Context context;


        public LocationAdapter(int currentAccount,Context context) {
            super(currentAccount);
            this.context=context;

        }

        /**
         * Holders are recycled between header and content modes, so every bind restores the
         * content layout, icon background, size, tint and text colours.
         */
        private   void styleCell(LocationViewHolder cell){
            cell.contentLayout.setVisibility(View.VISIBLE);
            cell.headerLayout.setVisibility(View.GONE);
            Drawable circle = Theme2.createCircleDrawable(AndroidUtilities.dp(40), Theme2.getColor( "key_loaction_cell_icon_bg"), Theme2.getColor( "key_loaction_cell_icon_bg"));
            cell.iconView.setBackground(circle);
            cell.iconView.setSize(AndroidUtilities.dp(25),AndroidUtilities.dp(25));
            cell.iconView.getImageHolder().setColorFilter(new PorterDuffColorFilter(Theme2.getColor("windowBackgroundWhiteGrayText3"), PorterDuff.Mode.MULTIPLY));
            cell.titleView.setTextColor(Theme2.getColor( Theme2.key_primaryText));
            cell.addressView.setTextColor(Theme2.getColor(Theme2.key_secondaryText));
        }


        @Override
        public boolean isEnabled(RecyclerView.ViewHolder holder) {
            return true;
        }

        public TLRPC.MessageMediaVenue getLocation(int position){
            // Shifts by one when the empty-place row leads the list: row 1 maps to items[0].
            return needEmptyPlace?items.get(position-1):items.get(position);
        }

        public int getLocationCount(){
            return items.size();
        }

        @Override
        public int getItemCount() {
            // With the empty-place row, n venues give n + 1 rows and zero venues give 2, the
            // empty-place row plus a load-more row. Without it, n venues give n rows and zero
            // venues give the single load-more row.
            return needEmptyPlace?(items.size()>0?items.size()+1:2): (items.size()>0?items.size():1);
        }


        @Override
        public int getItemViewType(int position) {
            if(needEmptyPlace) {
                if(position==0)
                    return 0;
                if(position==1&&items.size()==0){
                    return 2;
                }
                return 1;
            }else{
                if(items.size()==0&&position==0)
                    return 2;
                return 1;
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            LocationViewHolder cell=(LocationViewHolder)holder;
            // Type 2 needs no binding, because its text is set when the view is created.
            if (holder.getItemViewType() == 0) {
                cell.headerTitle.setTextColor(Theme2.getColor(Theme2.key_primaryText));
                if (searching) {
                   cell.contentLayout.setVisibility(View.GONE);
                   cell.headerTitle.setText(LocaleController.getString("recommendlocation", R.string.recommendlocation));
                   cell.headerLayout.setVisibility(View.VISIBLE);
                } else {
                    styleCell(cell);
                    cell.titleView.setText(LocaleController.getString("NoLocation", R.string.NoLocation));
                    cell.addressView.setText(LocaleController.getString("CancelLocation", R.string.CancelLocation));
                    // This replaces the circle background that styleCell just set with the
                    // send-location icon.
                    cell.iconView.setBackground(Theme2.createCircleIconDrawable(AndroidUtilities.dp(18), 0xffededed, R.drawable.icon_location_send));
                }
            }else if(holder.getItemViewType()==1){
                // Undoes the shift from the empty-place row, so the same index reads both items
                // and urls.
                position=needEmptyPlace?position-1:position;
                TLRPC.MessageMediaVenue item = items.get(position);
                styleCell(cell);
                cell.titleView.setText(item.title);
                cell.addressView.setText(item.address);
                String image = urls.get(position);
                cell.iconView.setImage(image,null,null);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
           View view;
            // Types 0 and 1 share one layout and switch between their header and content parts at
            // bind time. For type 2, which is a plain 50 dp TextView, every holder field stays
            // null.
            if(viewType!=2){
               view = LayoutInflater.from(context).inflate(R.layout.item_moment_loc, null, false);
               View loc1=view.findViewById(R.id.location_divider1);
               View loc2= view.findViewById(R.id.location_divider2);
               loc1.setBackgroundColor(Theme2.getColor("divider"));
               loc2.setBackgroundColor(Theme2.getColor("divider"));
            }else{
               TextView text=new TextView(context);
               text.setText(LocaleController.getString("loadMore", R.string.loadMore));
               text.setTextColor(Color.LTGRAY);
               text.setGravity(Gravity.CENTER);
               text.setLayoutParams(new RecyclerView.LayoutParams(-1,AndroidUtilities.dp(50)));
                view=text;
            }
            return new LocationViewHolder(view);
        }

        /**
         * Looks up every sub-view once; for views that lack these ids the fields stay null.
         */
        public class LocationViewHolder extends RecyclerView.ViewHolder {
            public TextView titleView,addressView,headerTitle;
            public RelativeLayout headerLayout;
           private BackupImageView iconView;
            public RelativeLayout contentLayout;


            public LocationViewHolder(View itemView) {
               super(itemView);
                titleView=itemView.findViewById(R.id.tv_loctitle);
                addressView=itemView.findViewById(R.id.tv_locdetail);
                headerLayout=itemView.findViewById(R.id.rl_locationheader);
                headerTitle=itemView.findViewById(R.id.tv_headertitle);
                iconView=itemView.findViewById(R.id.iv_locatinoicon);
                contentLayout=itemView.findViewById(R.id.rl_locationContent);
            }
        }
    }
}
