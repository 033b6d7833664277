/*
 * Binds the layout_circle_header layout, whose root is a RefreshHeaderView, to an arrow, loading
 * and success ImageView plus a refresh TextView. inflate creates the tree and calls bind. bind
 * looks up the four views by id and returns a binding only when all are present, otherwise it
 * throws a NullPointerException naming the missing id.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import hppz.izmzo.tezssysh.R;

import org.welnovel.ui.moment.componets.RefreshHeaderView;

public final class LayoutCircleHeaderBinding implements androidx.viewbinding.ViewBinding {

    @androidx.annotation.NonNull
    private final RefreshHeaderView rootView;

    /**
     * The field names differ from the ids they are found by. arrowIcon, loadingIcon, successIcon
     * and refreshText hold the views with ids ivArrow, ivLoading, ivSuccess and tvRefresh, so
     * search the layout by those ids.
     */
    @androidx.annotation.NonNull
    public final ImageView arrowIcon;

    @androidx.annotation.NonNull
    public final ImageView loadingIcon;

    @androidx.annotation.NonNull
    public final ImageView successIcon;

    @androidx.annotation.NonNull
    public final TextView refreshText;

    private LayoutCircleHeaderBinding(
            @androidx.annotation.NonNull RefreshHeaderView rootView,
            @androidx.annotation.NonNull ImageView ivArrow,
            @androidx.annotation.NonNull ImageView ivLoading,
            @androidx.annotation.NonNull ImageView ivSuccess,
            @androidx.annotation.NonNull TextView tvRefresh
    ) {
        this.rootView = rootView;
        this.arrowIcon = ivArrow;
        this.loadingIcon = ivLoading;
        this.successIcon = ivSuccess;
        this.refreshText = tvRefresh;
    }

    @androidx.annotation.NonNull
    public RefreshHeaderView getRootView() {
        return rootView;
    }

    @Override
    @androidx.annotation.NonNull
    public View getRoot() {
        return rootView;
    }

    @androidx.annotation.NonNull
    public static LayoutCircleHeaderBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @androidx.annotation.NonNull
    public static LayoutCircleHeaderBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout parameters. With attachToParent true it must be
        // non-null, since addView is called on it directly.
        View root = inflater.inflate(R.layout.layout_circle_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @androidx.annotation.NonNull
    public static LayoutCircleHeaderBinding bind(@androidx.annotation.NonNull View rootView) {
        // id holds the view being looked up, so a missing one can be named in the error.
        int id;
        // id is assigned before each lookup, so a break leaves it naming the missing view, and the
        // code after the block runs only after a break.
        missingId: {
            id = R.id.ivArrow;
            ImageView ivArrow = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (ivArrow == null) {
                break missingId;
            }

            id = R.id.ivLoading;
            ImageView ivLoading = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (ivLoading == null) {
                break missingId;
            }

            id = R.id.ivSuccess;
            ImageView ivSuccess = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (ivSuccess == null) {
                break missingId;
            }

            id = R.id.tvRefresh;
            TextView tvRefresh = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (tvRefresh == null) {
                break missingId;
            }

            // The cast requires the layout's root element to be a RefreshHeaderView, so changing
            // the root tag in the layout to another class makes bind throw a ClassCastException.
            return new LayoutCircleHeaderBinding((RefreshHeaderView) rootView, ivArrow, ivLoading, ivSuccess, tvRefresh);
        }
        // getResourceName returns package:type/entry, so a missing tvRefresh gives a message
        // ending in id/tvRefresh.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
