/*
 * Inflates or wraps the bind-info layout and returns one object holding typed references to its
 * root ConstraintLayout and twenty-two named child views, so callers read fields instead of
 * repeating findViewById lookups. Both inflate overloads end in bind. bind resolves each child by
 * id in a fixed order. It builds the object only when every lookup succeeds, and otherwise throws
 * with the name of the first absent id. The object keeps no state beyond these final references,
 * which are set once in the constructor and never change afterwards.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import hppz.izmzo.tezssysh.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.welnovel.ui.components.HintEditText;
import org.welnovel.ui.myviews.ExtendGroup;

/**
 * Every public field is non-null once construction succeeds, because bind calls the constructor
 * only after all of its lookups have found a view.
 */
public final class ActivityBindInfoLayoutBinding implements ViewBinding {
    /**
     * The inflated layout's top view, kept private and exposed only through getRoot.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView btnBindByPhone;

    @NonNull
    public final TextView btnChangeWay;

    @NonNull
    public final TextView btnDone;

    @NonNull
    public final TextView btnNext;

    /**
     * Declared as ExtendGroup, so the view carrying this id must be of that class or the cast in
     * bind throws ClassCastException.
     */
    @NonNull
    public final ExtendGroup divider;

    @NonNull
    public final View divider0;

    @NonNull
    public final View divider1;

    @NonNull
    public final HintEditText etAccount;

    @NonNull
    public final EditText etCountryCode;

    @NonNull
    public final EditText etVerifyCode;

    @NonNull
    public final ImageView ivCountryArrow;

    @NonNull
    public final ImageView ivSuccess;

    /**
     * layoutBindPhone, layoutEmail and layoutPhone are ConstraintLayout Groups; setting a Group's
     * visibility applies it to every view the group references.
     */
    @NonNull
    public final Group layoutBindPhone;

    /**
     * A nested ConstraintLayout found by its own id, and therefore a different view from rootView.
     */
    @NonNull
    public final ConstraintLayout layoutDone;

    @NonNull
    public final Group layoutEmail;

    @NonNull
    public final Group layoutPhone;

    @NonNull
    public final TextView tvAdd;

    @NonNull
    public final TextView tvBindEmailPrompt;

    @NonNull
    public final TextView tvCountry;

    @NonNull
    public final TextView tvSuccessPrompt;

    @NonNull
    public final TextView tvVerifyTimer;

    /**
     * Typed only as View, so a view of any class with this id satisfies the lookup.
     */
    @NonNull
    public final View vs;

    /**
     * Private so that instances come only from bind, which guarantees that every argument is
     * non-null. Many parameters share a type, so a swapped argument in the call in bind would
     * still compile; the order there must match this list exactly.
     */
    private ActivityBindInfoLayoutBinding(@NonNull ConstraintLayout rootView,
            @NonNull TextView btnBindByPhone, @NonNull TextView btnChangeWay,
            @NonNull TextView btnDone, @NonNull TextView btnNext, @NonNull ExtendGroup divider,
            @NonNull View divider0, @NonNull View divider1, @NonNull HintEditText etAccount,
            @NonNull EditText etCountryCode, @NonNull EditText etVerifyCode,
            @NonNull ImageView ivCountryArrow, @NonNull ImageView ivSuccess,
            @NonNull Group layoutBindPhone, @NonNull ConstraintLayout layoutDone,
            @NonNull Group layoutEmail, @NonNull Group layoutPhone, @NonNull TextView tvAdd,
            @NonNull TextView tvBindEmailPrompt, @NonNull TextView tvCountry,
            @NonNull TextView tvSuccessPrompt, @NonNull TextView tvVerifyTimer, @NonNull View vs) {
        this.rootView = rootView;
        this.btnBindByPhone = btnBindByPhone;
        this.btnChangeWay = btnChangeWay;
        this.btnDone = btnDone;
        this.btnNext = btnNext;
        this.divider = divider;
        this.divider0 = divider0;
        this.divider1 = divider1;
        this.etAccount = etAccount;
        this.etCountryCode = etCountryCode;
        this.etVerifyCode = etVerifyCode;
        this.ivCountryArrow = ivCountryArrow;
        this.ivSuccess = ivSuccess;
        this.layoutBindPhone = layoutBindPhone;
        this.layoutDone = layoutDone;
        this.layoutEmail = layoutEmail;
        this.layoutPhone = layoutPhone;
        this.tvAdd = tvAdd;
        this.tvBindEmailPrompt = tvBindEmailPrompt;
        this.tvCountry = tvCountry;
        this.tvSuccessPrompt = tvSuccessPrompt;
        this.tvVerifyTimer = tvVerifyTimer;
        this.vs = vs;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityBindInfoLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes no parent, so the inflated root gets no parent-derived layout params and stays
        // detached for the caller to place.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityBindInfoLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here even when a parent is given. The parent still supplies
        // layout params for the root, and attaching is done by hand below, so bind receives the
        // layout's own root view rather than the parent that an attaching inflate would return.
        View root = inflater.inflate(R.layout.activity_bind_info_layout, parent, false);
        // When attachToParent is true, parent must be non-null, because it is dereferenced here
        // without a check.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityBindInfoLayoutBinding bind(@NonNull View rootView) {
        // A missing child view leaves the block with its id for the error message.
        int id;
        // Lookups run in declaration order and stop at the first null, so the exception names only
        // the earliest missing id. For example, if both btnDone and tvAdd were absent, the message
        // would end in the package:id/btnDone form that getResourceName returns.
        missingId: {
            id = R.id.btnBindByPhone;
            // findChildViewById searches the views beneath rootView, not rootView itself. The cast
            // throws ClassCastException if the found view has another class, which is a separate
            // failure from the missing-id path.
            TextView btnBindByPhone = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (btnBindByPhone == null) {
                break missingId;
            }

            id = R.id.btnChangeWay;
            TextView btnChangeWay = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (btnChangeWay == null) {
                break missingId;
            }

            id = R.id.btnDone;
            TextView btnDone = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (btnDone == null) {
                break missingId;
            }

            id = R.id.btnNext;
            TextView btnNext = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (btnNext == null) {
                break missingId;
            }

            id = R.id.divider;
            ExtendGroup divider = (ExtendGroup) ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }

            id = R.id.divider0;
            View divider0 = ViewBindings.findChildViewById(rootView, id);
            if (divider0 == null) {
                break missingId;
            }

            id = R.id.divider1;
            View divider1 = ViewBindings.findChildViewById(rootView, id);
            if (divider1 == null) {
                break missingId;
            }

            id = R.id.etAccount;
            HintEditText etAccount = (HintEditText) ViewBindings.findChildViewById(rootView, id);
            if (etAccount == null) {
                break missingId;
            }

            id = R.id.etCountryCode;
            EditText etCountryCode = (EditText) ViewBindings.findChildViewById(rootView, id);
            if (etCountryCode == null) {
                break missingId;
            }

            id = R.id.etVerifyCode;
            EditText etVerifyCode = (EditText) ViewBindings.findChildViewById(rootView, id);
            if (etVerifyCode == null) {
                break missingId;
            }

            id = R.id.ivCountryArrow;
            ImageView ivCountryArrow = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (ivCountryArrow == null) {
                break missingId;
            }

            id = R.id.ivSuccess;
            ImageView ivSuccess = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (ivSuccess == null) {
                break missingId;
            }

            id = R.id.layoutBindPhone;
            Group layoutBindPhone = (Group) ViewBindings.findChildViewById(rootView, id);
            if (layoutBindPhone == null) {
                break missingId;
            }

            id = R.id.layoutDone;
            ConstraintLayout layoutDone = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (layoutDone == null) {
                break missingId;
            }

            id = R.id.layoutEmail;
            Group layoutEmail = (Group) ViewBindings.findChildViewById(rootView, id);
            if (layoutEmail == null) {
                break missingId;
            }

            id = R.id.layoutPhone;
            Group layoutPhone = (Group) ViewBindings.findChildViewById(rootView, id);
            if (layoutPhone == null) {
                break missingId;
            }

            id = R.id.tvAdd;
            TextView tvAdd = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvAdd == null) {
                break missingId;
            }

            id = R.id.tvBindEmailPrompt;
            TextView tvBindEmailPrompt = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvBindEmailPrompt == null) {
                break missingId;
            }

            id = R.id.tvCountry;
            TextView tvCountry = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvCountry == null) {
                break missingId;
            }

            id = R.id.tvSuccessPrompt;
            TextView tvSuccessPrompt = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvSuccessPrompt == null) {
                break missingId;
            }

            id = R.id.tvVerifyTimer;
            TextView tvVerifyTimer = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvVerifyTimer == null) {
                break missingId;
            }

            id = R.id.vs;
            View vs = ViewBindings.findChildViewById(rootView, id);
            if (vs == null) {
                break missingId;
            }

            // The root is cast to ConstraintLayout, so binding a view of any other class throws
            // ClassCastException even when every child id is present.
            return new ActivityBindInfoLayoutBinding((ConstraintLayout) rootView, btnBindByPhone,
                    btnChangeWay, btnDone, btnNext, divider, divider0, divider1, etAccount,
                    etCountryCode, etVerifyCode, ivCountryArrow, ivSuccess, layoutBindPhone,
                    layoutDone, layoutEmail, layoutPhone, tvAdd, tvBindEmailPrompt, tvCountry,
                    tvSuccessPrompt, tvVerifyTimer, vs);
        }
        // getResourceName turns the integer id into its full resource name, so the message names
        // the view rather than a raw number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
