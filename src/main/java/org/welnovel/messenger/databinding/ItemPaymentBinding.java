/*
 * Binds the item_payment layout to typed fields for six child views under a LinearLayout root. The
 * inflate overloads create the tree and delegate to bind. bind looks each view up by id in a fixed
 * order and builds the binding only when all six are found. A missing view ends the lookups and
 * raises a NullPointerException naming its id.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import hppz.izmzo.tezssysh.R;

public final class ItemPaymentBinding implements androidx.viewbinding.ViewBinding {
    @androidx.annotation.NonNull
    private final LinearLayout rootView;

    @androidx.annotation.NonNull
    public final ImageView arrowView;

    @androidx.annotation.NonNull
    public final LinearLayout container;

    @androidx.annotation.NonNull
    public final View dividingLineView;

    @androidx.annotation.NonNull
    public final TextView optionDescriptionView;

    @androidx.annotation.NonNull
    public final TextView optionNameView;

    @androidx.annotation.NonNull
    public final View topDivider;

    /**
     * Private, so instances come only from bind, which passes a non-null view for every argument.
     */
    private ItemPaymentBinding(
            @androidx.annotation.NonNull LinearLayout rootView,
            @androidx.annotation.NonNull ImageView arrowView,
            @androidx.annotation.NonNull LinearLayout container,
            @androidx.annotation.NonNull View dividingLineView,
            @androidx.annotation.NonNull TextView optionDescriptionView,
            @androidx.annotation.NonNull TextView optionNameView,
            @androidx.annotation.NonNull View topDivider
    ) {
        this.rootView = rootView;
        this.arrowView = arrowView;
        this.container = container;
        this.dividingLineView = dividingLineView;
        this.optionDescriptionView = optionDescriptionView;
        this.optionNameView = optionNameView;
        this.topDivider = topDivider;
    }

    @androidx.annotation.NonNull
    public LinearLayout getRootView() {
        return rootView;
    }

    @Override
    @androidx.annotation.NonNull
    public View getRoot() {
        return rootView;
    }

    @androidx.annotation.NonNull
    public static ItemPaymentBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
        // Inflates without a parent. The root's layout parameters from the layout file are not
        // applied, and the caller must attach getRoot itself.
        return inflate(inflater, null, false);
    }

    @androidx.annotation.NonNull
    public static ItemPaymentBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout parameters during inflation; attaching happens in the
        // next step. With attachToParent true a null parent fails at parent.addView.
        View root = inflater.inflate(R.layout.item_payment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @androidx.annotation.NonNull
    public static ItemPaymentBinding bind(@androidx.annotation.NonNull View rootView) {
        // id holds the view being looked up, so a missing one can be named in the error.
        int id;
        // id is set before each lookup, so a break leaves it on the missing view. If several views
        // are absent, the first in order (arrowView, container, dividingLineView,
        // optionDescriptionView, optionNameView, top_divider) is the one reported.
        missingId: {
            id = R.id.arrowView;
            ImageView arrowView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (arrowView == null) {
                break missingId;
            }

            id = R.id.container;
            LinearLayout container = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }

            id = R.id.dividingLineView;
            // dividingLineView and topDivider are typed as plain View, so any widget class
            // carrying these ids is accepted. arrowView, container and the two TextViews throw a
            // ClassCastException if their class does not match.
            View dividingLineView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (dividingLineView == null) {
                break missingId;
            }

            id = R.id.optionDescriptionView;
            TextView optionDescriptionView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (optionDescriptionView == null) {
                break missingId;
            }

            id = R.id.optionNameView;
            TextView optionNameView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (optionNameView == null) {
                break missingId;
            }

            id = R.id.top_divider;
            View topDivider = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (topDivider == null) {
                break missingId;
            }

            // The cast requires the layout's root element to be a LinearLayout. The container
            // field is a separate LinearLayout found by id, not the root.
            return new ItemPaymentBinding((LinearLayout) rootView, arrowView, container, dividingLineView, optionDescriptionView, optionNameView, topDivider);
        }
        // getResourceName returns package:type/entry, so a missing optionNameView yields a message
        // ending in id/optionNameView.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
