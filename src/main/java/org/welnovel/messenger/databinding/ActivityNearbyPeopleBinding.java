/*
 * Holds typed references to the six views of the nearby-people layout, under a RelativeLayout
 * root. inflate builds the view tree and hands it to bind. bind looks up each required view by id
 * and either constructs the holder or throws, naming the first id it could not find. Callers then
 * use the public final fields and place getRoot() into a window or parent.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import hppz.izmzo.tezssysh.R;

import org.welnovel.ui.components.common.RecyclerListView;
import org.welnovel.ui.moment.view.refresh.layout.SmartRefreshLayout;
import org.welnovel.ui.nearby.view.GreetNotifyView;

/**
 * The type Activity nearby people binding.
 */
public final class ActivityNearbyPeopleBinding implements ViewBinding {
    /**
     * Private, so the root is reached only through getRoot, or through getRootLayout, which
     * returns the same object already typed as RelativeLayout.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final FrameLayout firstLoad;

    @NonNull
    public final GreetNotifyView greeterNotifyView;

    @NonNull
    public final RecyclerListView listView;

    @NonNull
    public final RelativeLayout llBgNearby;

    @NonNull
    public final RecyclerListView rcyAd;

    @NonNull
    public final SmartRefreshLayout refreshLayout;

    private ActivityNearbyPeopleBinding(@NonNull RelativeLayout rootView,
            @NonNull FrameLayout firstLoad, @NonNull GreetNotifyView greeterNotifyView,
            @NonNull RecyclerListView listView, @NonNull RelativeLayout llBgNearby,
            @NonNull RecyclerListView rcyAd, @NonNull SmartRefreshLayout refreshLayout) {
        this.rootView = rootView;
        this.firstLoad = firstLoad;
        this.greeterNotifyView = greeterNotifyView;
        this.listView = listView;
        this.llBgNearby = llBgNearby;
        this.rcyAd = rcyAd;
        this.refreshLayout = refreshLayout;
    }

    @NonNull
    public RelativeLayout getRootLayout() {
        return rootView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityNearbyPeopleBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as inflating with no parent: the tree gets no parent layout params and is not
        // attached anywhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityNearbyPeopleBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here, so the parent only supplies layout params. Attaching
        // happens separately below, so the returned root is the inflated view and not the parent.
        View root = inflater.inflate(R.layout.activity_nearby_people, parent, false);
        // parent must be non-null when attachToParent is true, because addView is then called on
        // it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityNearbyPeopleBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup stores its id before searching, so when a break leaves the labeled block, id
        // names exactly the missing view. For example, if listView is absent, id is R.id.listView
        // and ll_bg_nearby, rcy_ad and refresh_layout are never looked up.
        missingId:
        {
            id = R.id.first_load;
            FrameLayout firstLoad = ViewBindings.findChildViewById(rootView, id);
            if (firstLoad == null) {
                break missingId;
            }

            id = R.id.greeterNotifyView;
            GreetNotifyView greeterNotifyView = ViewBindings.findChildViewById(rootView, id);
            if (greeterNotifyView == null) {
                break missingId;
            }

            id = R.id.listView;
            RecyclerListView listView = ViewBindings.findChildViewById(rootView, id);
            if (listView == null) {
                break missingId;
            }

            id = R.id.ll_bg_nearby;
            RelativeLayout llBgNearby = ViewBindings.findChildViewById(rootView, id);
            if (llBgNearby == null) {
                break missingId;
            }

            id = R.id.rcy_ad;
            RecyclerListView rcyAd = ViewBindings.findChildViewById(rootView, id);
            if (rcyAd == null) {
                break missingId;
            }

            id = R.id.refresh_layout;
            SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
            if (refreshLayout == null) {
                break missingId;
            }

            // Reached only when all six lookups succeeded. The cast requires the root to be a
            // RelativeLayout; any other root throws ClassCastException even if every id resolves.
            return new ActivityNearbyPeopleBinding((RelativeLayout) rootView, firstLoad,
                    greeterNotifyView, listView, llBgNearby, rcyAd, refreshLayout);
        }
        // Reached only through a break; the resource name turns the numeric id into a readable
        // name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
