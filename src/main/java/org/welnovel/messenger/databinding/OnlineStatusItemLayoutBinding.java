/*
 * Binds the online_status_item_layout layout, whose root is a ConstraintLayout, to eight child
 * views. These include the ConstraintLayout helpers Barrier and Guideline as well as a StatusView,
 * icon and check ImageViews, a name TextView and a divider. inflate creates the tree and calls
 * bind. bind looks up every view by id and returns a binding only when all are found, otherwise it
 * throws a NullPointerException naming the missing id.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import hppz.izmzo.tezssysh.R;

import org.welnovel.ui.myviews.StatusView;

public final class OnlineStatusItemLayoutBinding implements androidx.viewbinding.ViewBinding {

    @androidx.annotation.NonNull
    private final ConstraintLayout rootView;

    /**
     * Found by the id barrier1, although the field is named barrier.
     */
    @androidx.annotation.NonNull
    public final Barrier barrier;

    @androidx.annotation.NonNull
    public final View divider;

    @androidx.annotation.NonNull
    public final Guideline guidelineB;

    @androidx.annotation.NonNull
    public final Guideline guidelineT;

    @androidx.annotation.NonNull
    public final ImageView ivCheck;

    @androidx.annotation.NonNull
    public final ImageView ivIcon;

    /**
     * Typed as StatusView, so a view with id svStatus must be that class or a subclass, or the
     * lookup's assignment throws a ClassCastException.
     */
    @androidx.annotation.NonNull
    public final StatusView svStatus;

    @androidx.annotation.NonNull
    public final TextView tvName;

    private OnlineStatusItemLayoutBinding(
            @androidx.annotation.NonNull ConstraintLayout rootView,
            @androidx.annotation.NonNull Barrier barrier,
            @androidx.annotation.NonNull View divider,
            @androidx.annotation.NonNull Guideline guidelineB,
            @androidx.annotation.NonNull Guideline guidelineT,
            @androidx.annotation.NonNull ImageView ivCheck,
            @androidx.annotation.NonNull ImageView ivIcon,
            @androidx.annotation.NonNull StatusView svStatus,
            @androidx.annotation.NonNull TextView tvName
    ) {
        this.rootView = rootView;
        this.barrier = barrier;
        this.divider = divider;
        this.guidelineB = guidelineB;
        this.guidelineT = guidelineT;
        this.ivCheck = ivCheck;
        this.ivIcon = ivIcon;
        this.svStatus = svStatus;
        this.tvName = tvName;
    }

    @androidx.annotation.NonNull
    public ConstraintLayout getRootView() {
        return rootView;
    }

    @Override
    @androidx.annotation.NonNull
    public View getRoot() {
        return rootView;
    }

    @androidx.annotation.NonNull
    public static OnlineStatusItemLayoutBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root's layout parameters are not applied and the caller
        // attaches getRoot itself.
        return inflate(inflater, null, false);
    }

    @androidx.annotation.NonNull
    public static OnlineStatusItemLayoutBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout parameters during inflation. With attachToParent true a
        // null parent fails at parent.addView.
        View root = inflater.inflate(R.layout.online_status_item_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @androidx.annotation.NonNull
    public static OnlineStatusItemLayoutBinding bind(@androidx.annotation.NonNull View rootView) {
        // id holds the view being looked up, so a missing one can be named in the error.
        int id;
        // Each step sets id before searching, so a break leaves id on the view that was missing.
        // Only the first missing view in this order is reported, and the code after the block runs
        // only after a break.
        missingId: {
            id = R.id.barrier1;
            Barrier barrier = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (barrier == null) {
                break missingId;
            }

            id = R.id.divider;
            View divider = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }

            id = R.id.guidelineB;
            // Guidelines and barriers are views in the tree, so they are looked up like any other
            // child. Removing either guideline from the layout makes bind throw, even though it
            // only positions other views.
            Guideline guidelineB = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (guidelineB == null) {
                break missingId;
            }

            id = R.id.guidelineT;
            Guideline guidelineT = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (guidelineT == null) {
                break missingId;
            }

            id = R.id.ivCheck;
            ImageView ivCheck = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (ivCheck == null) {
                break missingId;
            }

            id = R.id.ivIcon;
            ImageView ivIcon = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (ivIcon == null) {
                break missingId;
            }

            id = R.id.svStatus;
            StatusView svStatus = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (svStatus == null) {
                break missingId;
            }

            id = R.id.tvName;
            TextView tvName = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (tvName == null) {
                break missingId;
            }

            // The cast requires the layout's root element to be a ConstraintLayout, and it is
            // reached only after all eight lookups succeed.
            return new OnlineStatusItemLayoutBinding((ConstraintLayout) rootView, barrier, divider,
                    guidelineB, guidelineT, ivCheck, ivIcon, svStatus, tvName);
        }
        // getResourceName returns package:type/entry, so a missing barrier gives a message ending
        // in id/barrier1.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
