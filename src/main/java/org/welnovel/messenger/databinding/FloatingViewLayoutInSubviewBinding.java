/*
 * Binds the floating_view_layout_in_subview layout, a RelativeLayout root that must contain a
 * FrameLayout with id layoutMain. bind checks for that child and throws a NullPointerException
 * naming it when absent. Both inflate overloads end in bind, so every returned instance carries a
 * non-null layoutMain.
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

public final class FloatingViewLayoutInSubviewBinding implements ViewBinding {
    @NonNull
    public final FrameLayout layoutMain;
    @NonNull
    private final RelativeLayout rootView;

    private FloatingViewLayoutInSubviewBinding(@NonNull RelativeLayout rootView, @NonNull FrameLayout layoutMain) {
        this.rootView = rootView;
        this.layoutMain = layoutMain;
    }

    @NonNull
    public static FloatingViewLayoutInSubviewBinding bind(@NonNull View rootView) {
        // The lookup searches rootView's children, so layoutMain is a different view from the
        // RelativeLayout kept in rootView.
        FrameLayout layoutMain = (FrameLayout) ViewBindings.findChildViewById(rootView, R.id.layoutMain);
        if (layoutMain == null) {
            String missingId = rootView.getResources().getResourceName(R.id.layoutMain);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // The cast throws ClassCastException if rootView is not a RelativeLayout.
        return new FloatingViewLayoutInSubviewBinding((RelativeLayout) rootView, layoutMain);
    }

    @NonNull
    public static FloatingViewLayoutInSubviewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FloatingViewLayoutInSubviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so that the inflated root, not parent, is handed to bind.
        View root = inflater.inflate(R.layout.floating_view_layout_in_subview, parent, false);
        if (attachToParent) {
            // parent must be non-null when attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public RelativeLayout getRoot() {
        // Returns the outer RelativeLayout, not layoutMain.
        return this.rootView;
    }
}
