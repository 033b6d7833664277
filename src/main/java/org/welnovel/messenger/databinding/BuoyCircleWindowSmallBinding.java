/*
 * Wraps the c_buoycircle_window_small layout, whose LinearLayout root holds two image views that
 * are found by id. inflate builds the root detached, adds it to the parent only when asked, and
 * then hands it to bind. bind looks up each child in a fixed order and throws a
 * NullPointerException naming the first id it cannot find.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.welnovel.messenger.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class BuoyCircleWindowSmallBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView halfHideSmallIcon;

    @NonNull
    public final ImageView smallIcon;

    /**
     * Refers to the same object as rootView, because bind assigns the root view to both fields.
     */
    @NonNull
    public final LinearLayout smallWindowLayout;

    private BuoyCircleWindowSmallBinding(@NonNull LinearLayout rootView, @NonNull ImageView halfHideSmallIcon, @NonNull ImageView smallIcon, @NonNull LinearLayout smallWindowLayout) {
        this.rootView = rootView;
        this.halfHideSmallIcon = halfHideSmallIcon;
        this.smallIcon = smallIcon;
        this.smallWindowLayout = smallWindowLayout;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    @SuppressWarnings("UnnecessaryLocalVariable")
    public static BuoyCircleWindowSmallBinding bind(@NonNull View view) {
        // Leaves the block with the id of the first view that is missing.
        int id;
        // Each failed lookup breaks out of this labeled block with id still holding that view's
        // id, so reaching the return means both children were found.
        missingId: {
            id = R.id.half_hide_small_icon;
            ImageView halfHideSmallIcon = ViewBindings.findChildViewById(view, id);
            if (halfHideSmallIcon == null) {
                break missingId;
            }

            id = R.id.small_icon;
            ImageView smallIcon = ViewBindings.findChildViewById(view, id);
            if (smallIcon == null) {
                break missingId;
            }

            // A root that is not a LinearLayout throws ClassCastException here, which happens only
            // after both children were found.
            LinearLayout smallWindowLayout = (LinearLayout) view;

            return new BuoyCircleWindowSmallBinding((LinearLayout) view, halfHideSmallIcon, smallIcon, smallWindowLayout);
        }
        // getResourceName gives the "package:id/name" form, so when small_icon is missing the
        // message ends in "id/small_icon".
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static BuoyCircleWindowSmallBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BuoyCircleWindowSmallBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing the parent with false lets the inflater use the parent's layout params without
        // attaching; when attachToParent is true, parent must be non-null or addView throws.
        View root = inflater.inflate(R.layout.c_buoycircle_window_small, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
