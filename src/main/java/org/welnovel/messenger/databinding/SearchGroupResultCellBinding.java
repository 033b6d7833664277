/*
 * Binds a search result row whose LinearLayout root holds an avatar, several text fields, a group
 * info block, a divider and a status button. bind looks up the nine child views in a fixed order,
 * stops at the first one missing and reports it by resource name; otherwise it hands all of them
 * to the private constructor. inflate only adds the step of creating the view from the layout
 * first.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.messenger.client.R;

import org.welnovel.ui.components.BackupImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class SearchGroupResultCellBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final BackupImageView avatar;
    @NonNull
    public final TextView brief;
    /**
     * container is the same object as rootView, so changes made through either field affect one
     * view.
     */
    @NonNull
    public final LinearLayout container;
    @NonNull
    public final View divider;
    @NonNull
    public final LinearLayout groupInfo;
    @NonNull
    public final TextView labels;
    @NonNull
    public final TextView locationInfo;
    @NonNull
    public final TextView name;
    @NonNull
    public final TextView number;
    @NonNull
    public final Button statusBtn;

    private SearchGroupResultCellBinding(@NonNull LinearLayout rootView, @NonNull BackupImageView avatar,
            @NonNull TextView brief, @NonNull LinearLayout container,
            @NonNull View divider, @NonNull LinearLayout groupInfo,
            @NonNull TextView labels, @NonNull TextView locationInfo,
            @NonNull TextView name, @NonNull TextView number,
            @NonNull Button statusBtn) {
        this.rootView = rootView;
        this.avatar = avatar;
        this.brief = brief;
        this.container = container;
        this.divider = divider;
        this.groupInfo = groupInfo;
        this.labels = labels;
        this.locationInfo = locationInfo;
        this.name = name;
        this.number = number;
        this.statusBtn = statusBtn;
    }

    @NonNull
    public LinearLayout getRootLayout() {
        return rootView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static SearchGroupResultCellBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SearchGroupResultCellBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false still applies the parent's layout params; addView runs
        // only when attachToParent is true, and then parent must be non-null.
        View root = inflater.inflate(R.layout.search_group_result_cell, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SearchGroupResultCellBinding bind(@NonNull View rootView) {
        // Each failed lookup breaks out with its id for the error below.
        int id;
        // Lookups run from avatar first to statusBtn last; with brief and name both absent, id
        // holds R.id.brief at the break and only that view is reported.
        missingId: {
            id = R.id.avatar;
            BackupImageView avatar = ViewBindings.findChildViewById(rootView, id);
            if (avatar == null) {
                break missingId;
            }

            id = R.id.brief;
            TextView brief = ViewBindings.findChildViewById(rootView, id);
            if (brief == null) {
                break missingId;
            }

            // container is not searched for: it is the root itself cast to LinearLayout, so it can
            // never be the missing id, and a root of another type throws ClassCastException here
            // before the later lookups run.
            LinearLayout container = (LinearLayout) rootView;

            id = R.id.divider;
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }

            id = R.id.groupInfo;
            LinearLayout groupInfo = ViewBindings.findChildViewById(rootView, id);
            if (groupInfo == null) {
                break missingId;
            }

            id = R.id.labels;
            TextView labels = ViewBindings.findChildViewById(rootView, id);
            if (labels == null) {
                break missingId;
            }

            id = R.id.locationInfo;
            TextView locationInfo = ViewBindings.findChildViewById(rootView, id);
            if (locationInfo == null) {
                break missingId;
            }

            id = R.id.name;
            TextView name = ViewBindings.findChildViewById(rootView, id);
            if (name == null) {
                break missingId;
            }

            id = R.id.number;
            TextView number = ViewBindings.findChildViewById(rootView, id);
            if (number == null) {
                break missingId;
            }

            id = R.id.statusBtn;
            // findChildViewById returns null when the id is absent; if a view with that id exists
            // but is not a Button, the assignment fails with ClassCastException instead.
            Button statusBtn = ViewBindings.findChildViewById(rootView, id);
            if (statusBtn == null) {
                break missingId;
            }

            return new SearchGroupResultCellBinding((LinearLayout) rootView, avatar, brief,
                    container, divider, groupInfo, labels, locationInfo, name, number,
                    statusBtn);
        }
        // This point is reached only through a break, so id still holds the one whose lookup
        // failed.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
