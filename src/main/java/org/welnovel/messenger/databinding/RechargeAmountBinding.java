/*
 * Wraps activity_recharge_amount_new, a ScrollView root with six required children: an
 * EditTextBoldCursor amount input, three text views, a LinearLayout and a button. bind resolves
 * them in the fixed order amountView, limitDesView, methodNameView, moneyMethodLayout,
 * rechargeView, typeViewText. It throws a NullPointerException naming the first one that is
 * absent. inflate creates the root detached, adds it to the parent only when requested, and then
 * binds it, so callers reach the children through these final fields.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.welnovel.messenger.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class RechargeAmountBinding implements ViewBinding {
    @NonNull
    private final ScrollView rootView;

    /**
     * Declared with the project's own EditTextBoldCursor type, so the view with id amountView in
     * the layout must be of that class or a subclass.
     */
    @NonNull
    public final org.welnovel.ui.components.EditTextBoldCursor amountView;

    @NonNull
    public final TextView limitDesView;

    @NonNull
    public final TextView methodNameView;

    @NonNull
    public final LinearLayout moneyMethodLayout;

    @NonNull
    public final Button rechargeView;

    @NonNull
    public final TextView typeViewText;

    private RechargeAmountBinding(@NonNull ScrollView rootView, @NonNull org.welnovel.ui.components.EditTextBoldCursor amountView, @NonNull TextView limitDesView, @NonNull TextView methodNameView, @NonNull LinearLayout moneyMethodLayout, @NonNull Button rechargeView, @NonNull TextView typeViewText) {
        this.rootView = rootView;
        this.amountView = amountView;
        this.limitDesView = limitDesView;
        this.methodNameView = methodNameView;
        this.moneyMethodLayout = moneyMethodLayout;
        this.rechargeView = rechargeView;
        this.typeViewText = typeViewText;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    @SuppressWarnings("UnnecessaryLocalVariable")
    public static RechargeAmountBinding bind(@NonNull View view) {
        // Leaves the block with the id of the first view that is missing.
        int id;
        // Because the lookups run in this order, a layout missing both limitDesView and
        // typeViewText reports only limitDesView.
        missingId: {
            id = R.id.amountView;
            org.welnovel.ui.components.EditTextBoldCursor amountView = ViewBindings.findChildViewById(view, id);
            if (amountView == null) {
                break missingId;
            }

            id = R.id.limitDesView;
            TextView limitDesView = ViewBindings.findChildViewById(view, id);
            if (limitDesView == null) {
                break missingId;
            }

            id = R.id.methodNameView;
            TextView methodNameView = ViewBindings.findChildViewById(view, id);
            if (methodNameView == null) {
                break missingId;
            }

            id = R.id.moneyMethodLayout;
            // findChildViewById returns its result typed to the assignment, so a view with this id
            // that is not a LinearLayout throws ClassCastException instead of the missing-view
            // error.
            LinearLayout moneyMethodLayout = ViewBindings.findChildViewById(view, id);
            if (moneyMethodLayout == null) {
                break missingId;
            }

            id = R.id.rechargeView;
            // The recharge control must be a Button or a subclass of it for this assignment to
            // succeed.
            Button rechargeView = ViewBindings.findChildViewById(view, id);
            if (rechargeView == null) {
                break missingId;
            }

            id = R.id.typeViewText;
            TextView typeViewText = ViewBindings.findChildViewById(view, id);
            if (typeViewText == null) {
                break missingId;
            }

            // The root must be a ScrollView, otherwise the cast throws ClassCastException after
            // all six children were found.
            return new RechargeAmountBinding((ScrollView) view, amountView, limitDesView, methodNameView, moneyMethodLayout, rechargeView, typeViewText);
        }
        // When every child but typeViewText is present, id holds R.id.typeViewText and the message
        // ends in "id/typeViewText".
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static RechargeAmountBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RechargeAmountBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout inflated is activity_recharge_amount_new, so renaming that resource means
        // changing this reference. Passing false keeps the view detached until addView, which
        // needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_recharge_amount_new, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
