/*
 * Gives typed access to group_info_label_cell_layout: a LinearLayout root holding an arrow image,
 * a divider view and two TextViews. Inflation never attaches inside the inflater; the root is
 * added to the parent only when requested, then handed to bind. bind requires all four children
 * and throws NullPointerException naming the first missing one.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.potato.messenger.R;

public final class GroupInfoLabelCellLayoutBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final ImageView arrowImageView;
    @NonNull
    public final View divider;
    @NonNull
    public final TextView labelTextView;
    @NonNull
    public final TextView leftTextView;

    private GroupInfoLabelCellLayoutBinding(@NonNull LinearLayout rootView,
            @NonNull ImageView arrowImageView, @NonNull View divider,
            @NonNull TextView labelTextView, @NonNull TextView leftTextView) {
        this.rootView = rootView;
        this.arrowImageView = arrowImageView;
        this.divider = divider;
        this.labelTextView = labelTextView;
        this.leftTextView = leftTextView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static GroupInfoLabelCellLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static GroupInfoLabelCellLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating unattached returns the layout root itself; addView then attaches it, and fails
        // with NullPointerException if attachToParent is true but parent is null.
        View root = inflater.inflate(R.layout.group_info_label_cell_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static GroupInfoLabelCellLayoutBinding bind(@NonNull View rootView) {
        // Leaves the block with id set to the first view that is missing.
        int id;
        // Lookups run in declaration order; for example, if only labelTextView is absent,
        // arrowImageView and divider are found, the third check breaks out, and id is
        // R.id.labelTextView when the exception is built.
        missingId: {
            id = R.id.arrowImageView;
            ImageView arrowImageView = ViewBindings.findChildViewById(rootView, id);
            if (arrowImageView == null) {
                break missingId;
            }

            id = R.id.divider;
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }

            id = R.id.labelTextView;
            TextView labelTextView = ViewBindings.findChildViewById(rootView, id);
            if (labelTextView == null) {
                break missingId;
            }

            id = R.id.leftTextView;
            TextView leftTextView = ViewBindings.findChildViewById(rootView, id);
            if (leftTextView == null) {
                break missingId;
            }

            // The cast requires the root to be a LinearLayout; otherwise ClassCastException is
            // thrown.
            return new GroupInfoLabelCellLayoutBinding((LinearLayout) rootView, arrowImageView,
                    divider, labelTextView, leftTextView);
        }
        // Resolves the id to its resource name so the exception message names the view instead of
        // an integer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
