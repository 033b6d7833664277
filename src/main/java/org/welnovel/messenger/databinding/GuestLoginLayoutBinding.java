/*
 * Binds guest_login_layout: a ConstraintLayout with a title, first and last name inputs, two text
 * buttons, three divider views and an ExtendGroup. inflate creates the view tree and passes it to
 * bind. bind searches for the nine children by id in a fixed order and either builds the holder
 * through the private constructor or throws, naming the first id it could not find. Several fields
 * are named differently from their ids, so check the ids when editing the XML.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import hppz.izmzo.tezssysh.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.welnovel.ui.myviews.ExtendGroup;

public final class GuestLoginLayoutBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView btnChangeLoginWay;

    @NonNull
    public final TextView btnNext;

    /**
     * Filled from R.id.d1. dividerTwo and dividerThree come from d2 and d3 in the same way.
     */
    @NonNull
    public final View dividerOne;

    @NonNull
    public final View dividerTwo;

    @NonNull
    public final View dividerThree;

    /**
     * Filled from R.id.divider and cast to ExtendGroup. A view of another class under that id
     * fails with ClassCastException rather than the missing-view error.
     */
    @NonNull
    public final ExtendGroup dividerGroup;

    @NonNull
    public final EditText etFirstName;

    @NonNull
    public final EditText etLastName;

    @NonNull
    public final TextView tvTitle;

    private GuestLoginLayoutBinding(@NonNull ConstraintLayout rootView,
            @NonNull TextView btnChangeLoginWay, @NonNull TextView btnNext,
            @NonNull View dividerOne, @NonNull View dividerTwo, @NonNull View dividerThree,
            @NonNull ExtendGroup dividerGroup, @NonNull EditText etFirstName,
            @NonNull EditText etLastName, @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.btnChangeLoginWay = btnChangeLoginWay;
        this.btnNext = btnNext;
        this.dividerOne = dividerOne;
        this.dividerTwo = dividerTwo;
        this.dividerThree = dividerThree;
        this.dividerGroup = dividerGroup;
        this.etFirstName = etFirstName;
        this.etLastName = etLastName;
        this.tvTitle = tvTitle;
    }

    /**
     * Same object as getRoot, typed as ConstraintLayout so callers need no cast.
     */
    @NonNull
    public ConstraintLayout getRootView() {
        return rootView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static GuestLoginLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static GuestLoginLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent only supplies layout params here. Attachment is done by addView below, which
        // requires a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.guest_login_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static GuestLoginLayoutBinding bind(@NonNull View rootView) {
        // id holds the last looked-up view so a failure can name it.
        int id;
        // id is overwritten before each lookup, so on a break it holds the failing id. For
        // example, with d2 absent, btnChangeLoginWay, btnNext and d1 are found, id is R.id.d2, and
        // the remaining five are not searched.
        missingId: {
            id = R.id.btnChangeLoginWay;
            TextView btnChangeLoginWay = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (btnChangeLoginWay == null) {
                break missingId;
            }

            id = R.id.btnNext;
            TextView btnNext = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (btnNext == null) {
                break missingId;
            }

            id = R.id.d1;
            View dividerOne = ViewBindings.findChildViewById(rootView, id);
            if (dividerOne == null) {
                break missingId;
            }

            id = R.id.d2;
            View dividerTwo = ViewBindings.findChildViewById(rootView, id);
            if (dividerTwo == null) {
                break missingId;
            }

            id = R.id.d3;
            View dividerThree = ViewBindings.findChildViewById(rootView, id);
            if (dividerThree == null) {
                break missingId;
            }

            id = R.id.divider;
            ExtendGroup dividerGroup = (ExtendGroup) ViewBindings.findChildViewById(rootView, id);
            if (dividerGroup == null) {
                break missingId;
            }

            id = R.id.etFirstName;
            EditText etFirstName = (EditText) ViewBindings.findChildViewById(rootView, id);
            if (etFirstName == null) {
                break missingId;
            }

            id = R.id.etLastName;
            EditText etLastName = (EditText) ViewBindings.findChildViewById(rootView, id);
            if (etLastName == null) {
                break missingId;
            }

            id = R.id.tvTitle;
            TextView tvTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            // Reached only when all nine lookups succeed. The root cast throws ClassCastException
            // if the layout root is not a ConstraintLayout.
            return new GuestLoginLayoutBinding((ConstraintLayout) rootView, btnChangeLoginWay,
                    btnNext, dividerOne, dividerTwo, dividerThree, dividerGroup, etFirstName,
                    etLastName, tvTitle);
        }
        // The name is resolved only on this failure path. The message then carries the full
        // resource name rather than a bare int.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
