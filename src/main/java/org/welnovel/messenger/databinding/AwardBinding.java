/*
 * Holds typed references to the views of the award layout so callers need not look them up one by
 * one. A binding comes from inflate, which inflates the layout and passes its root to bind, or
 * from calling bind directly on an already inflated root. bind resolves every required child by id
 * in a fixed order and either returns a fully populated instance or throws, so a returned binding
 * holds no null view. getRoot hands back the root that bind received.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.welnovel.messenger.R;

import org.welnovel.ui.components.BackupImageView;

/**
 * Every field is set once in the private constructor, and bind is the only caller of that
 * constructor in this class.
 */
public final class AwardBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView awardAmountHint;

    @NonNull
    public final EditText awardAmountInput;

    @NonNull
    public final TextView awardAmountSuffix;

    @NonNull
    public final Button awardBtn;

    @NonNull
    public final BackupImageView coinIcon;

    @NonNull
    public final TextView coinName;

    @NonNull
    public final TextView coinType;

    @NonNull
    public final LinearLayout contentContainer;

    /**
     * Same object as rootView: bind casts the root itself instead of looking it up, so both fields
     * point at one ConstraintLayout.
     */
    @NonNull
    public final ConstraintLayout decorView;

    @NonNull
    public final View divider1;

    @NonNull
    public final View divider2;

    @NonNull
    public final TextView errorText;

    @NonNull
    public final TextView usd;

    private AwardBinding(@NonNull ConstraintLayout rootView, @NonNull TextView awardAmountHint, @NonNull EditText awardAmountInput, @NonNull TextView awardAmountSuffix, @NonNull Button awardBtn, @NonNull BackupImageView coinIcon, @NonNull TextView coinName, @NonNull TextView coinType, @NonNull LinearLayout contentContainer, @NonNull ConstraintLayout decorView, @NonNull View divider1, @NonNull View divider2, @NonNull TextView errorText, @NonNull TextView usd) {
        this.rootView = rootView;
        this.awardAmountHint = awardAmountHint;
        this.awardAmountInput = awardAmountInput;
        this.awardAmountSuffix = awardAmountSuffix;
        this.awardBtn = awardBtn;
        this.coinIcon = coinIcon;
        this.coinName = coinName;
        this.coinType = coinType;
        this.contentContainer = contentContainer;
        this.decorView = decorView;
        this.divider1 = divider1;
        this.divider2 = divider2;
        this.errorText = errorText;
        this.usd = usd;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AwardBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, nothing is attached and the root's XML layout parameters have no
        // container to be resolved against.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AwardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false makes the inflater return the layout's own root rather than the parent, so
        // bind always receives that root; attaching is done by hand just after. When
        // attachToParent is true, parent must be non-null.
        View root = inflater.inflate(R.layout.activity_award, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AwardBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup records its id first, and a failed lookup breaks out of this labeled block
        // with that id still set, so the code after the block knows which view was missing.
        // Reaching the return inside the block means every lookup succeeded.
        missingId: {
            id = R.id.award_amount_hint;
            // A null result means no descendant of rootView carries this id.
            TextView awardAmountHint = ViewBindings.findChildViewById(rootView, R.id.award_amount_hint);
            if (awardAmountHint == null) {
                break missingId;
            }

            id = R.id.award_amount_input;
            EditText awardAmountInput = ViewBindings.findChildViewById(rootView, R.id.award_amount_input);
            if (awardAmountInput == null) {
                break missingId;
            }

            id = R.id.award_amount_suffix;
            TextView awardAmountSuffix = ViewBindings.findChildViewById(rootView, R.id.award_amount_suffix);
            if (awardAmountSuffix == null) {
                break missingId;
            }

            id = R.id.award_btn;
            Button awardBtn = ViewBindings.findChildViewById(rootView, R.id.award_btn);
            if (awardBtn == null) {
                break missingId;
            }

            id = R.id.coinIcon;
            BackupImageView coinIcon = ViewBindings.findChildViewById(rootView, R.id.coinIcon);
            if (coinIcon == null) {
                break missingId;
            }

            id = R.id.coinName;
            TextView coinName = ViewBindings.findChildViewById(rootView, R.id.coinName);
            if (coinName == null) {
                break missingId;
            }

            id = R.id.coinType;
            TextView coinType = ViewBindings.findChildViewById(rootView, R.id.coinType);
            if (coinType == null) {
                break missingId;
            }

            id = R.id.contentContainer;
            LinearLayout contentContainer = ViewBindings.findChildViewById(rootView, R.id.contentContainer);
            if (contentContainer == null) {
                break missingId;
            }

            // The root needs no lookup; the cast requires the layout's top element to be a
            // ConstraintLayout, otherwise a ClassCastException is thrown before the remaining
            // checks.
            ConstraintLayout decorView = (ConstraintLayout) rootView;

            id = R.id.divider1;
            View divider1 = ViewBindings.findChildViewById(rootView, R.id.divider1);
            if (divider1 == null) {
                break missingId;
            }

            id = R.id.divider2;
            View divider2 = ViewBindings.findChildViewById(rootView, R.id.divider2);
            if (divider2 == null) {
                break missingId;
            }

            id = R.id.errorText;
            TextView errorText = ViewBindings.findChildViewById(rootView, R.id.errorText);
            if (errorText == null) {
                break missingId;
            }

            id = R.id.usd;
            TextView usd = ViewBindings.findChildViewById(rootView, R.id.usd);
            if (usd == null) {
                break missingId;
            }

            return new AwardBinding((ConstraintLayout) rootView, awardAmountHint, awardAmountInput,
                    awardAmountSuffix, awardBtn, coinIcon, coinName, coinType, contentContainer, decorView,
                    divider1, divider2, errorText, usd);
        }
        // Turns the recorded id into its full resource name, of the form package:id/usd when the
        // usd lookup was the one that failed, so the message names the view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
