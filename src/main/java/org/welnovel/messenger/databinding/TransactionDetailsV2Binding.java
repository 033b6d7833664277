/*
 * Binds the activity_transaction_details_v2 layout, a ScrollView root with eleven required
 * children. One RelativeLayout holds the remark row; ten TextViews show the amount, remark,
 * description and title/value pairs for number, time and type. bind looks up the eleven views in a
 * fixed order and builds an instance only when every one is found. Otherwise it throws a
 * NullPointerException naming the first one missing. Both inflate overloads build the tree and end
 * in bind, so any instance they return has all eleven fields non-null.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import hppz.izmzo.tezssysh.R;

public final class TransactionDetailsV2Binding implements ViewBinding {
    @NonNull
    public final RelativeLayout layoutRemark;
    @NonNull
    public final TextView moneyView;
    @NonNull
    public final TextView remarkTitleView;
    @NonNull
    public final TextView remarkView;
    @NonNull
    private final ScrollView rootView;
    @NonNull
    public final TextView transactionDescriptionView;
    @NonNull
    public final TextView transactionNumberTitleView;
    @NonNull
    public final TextView transactionNumberView;
    @NonNull
    public final TextView transactionTimeTitleView;
    @NonNull
    public final TextView transactionTimeView;
    @NonNull
    public final TextView transactionTypeTitleView;
    @NonNull
    public final TextView transactionTypeView;

    /**
     * Private, so each instance has passed every check in bind; the ScrollView root comes first,
     * then the children in lookup order.
     */
    private TransactionDetailsV2Binding(@NonNull ScrollView rootView, @NonNull RelativeLayout layoutRemark, @NonNull TextView moneyView, @NonNull TextView remarkTitleView, @NonNull TextView remarkView, @NonNull TextView transactionDescriptionView, @NonNull TextView transactionNumberTitleView, @NonNull TextView transactionNumberView, @NonNull TextView transactionTimeTitleView, @NonNull TextView transactionTimeView, @NonNull TextView transactionTypeTitleView, @NonNull TextView transactionTypeView) {
        this.rootView = rootView;
        this.layoutRemark = layoutRemark;
        this.moneyView = moneyView;
        this.remarkTitleView = remarkTitleView;
        this.remarkView = remarkView;
        this.transactionDescriptionView = transactionDescriptionView;
        this.transactionNumberTitleView = transactionNumberTitleView;
        this.transactionNumberView = transactionNumberView;
        this.transactionTimeTitleView = transactionTimeTitleView;
        this.transactionTimeView = transactionTimeView;
        this.transactionTypeTitleView = transactionTypeTitleView;
        this.transactionTypeView = transactionTypeView;
    }

    @NonNull
    public static TransactionDetailsV2Binding bind(@NonNull View rootView) {
        // id holds the view looked up last and is reported if that view is missing
        int id = R.id.layoutRemark;
        // The lookups are nested, so each runs only if every earlier one succeeded, and a single
        // missing view stops the rest.
        RelativeLayout layoutRemark = (RelativeLayout) ViewBindings.findChildViewById(rootView, R.id.layoutRemark);
        if (layoutRemark != null) {
            // Before each lookup, id is moved to that view's id, so id always names the view being
            // searched or the last one found missing.
            id = R.id.moneyView;
            TextView moneyView = (TextView) ViewBindings.findChildViewById(rootView, R.id.moneyView);
            if (moneyView != null) {
                id = R.id.remarkTitleView;
                TextView remarkTitleView = (TextView) ViewBindings.findChildViewById(rootView, R.id.remarkTitleView);
                if (remarkTitleView != null) {
                    id = R.id.remarkView;
                    TextView remarkView = (TextView) ViewBindings.findChildViewById(rootView, R.id.remarkView);
                    if (remarkView != null) {
                        id = R.id.transactionDescriptionView;
                        // Worked example: if the first four views are found but
                        // transactionDescriptionView is not, id already holds
                        // transactionDescriptionView's id, and the six lookups after it are
                        // skipped.
                        TextView transactionDescriptionView = (TextView) ViewBindings.findChildViewById(rootView, R.id.transactionDescriptionView);
                        if (transactionDescriptionView != null) {
                            id = R.id.transactionNumberTitleView;
                            TextView transactionNumberTitleView = (TextView) ViewBindings.findChildViewById(rootView, R.id.transactionNumberTitleView);
                            if (transactionNumberTitleView != null) {
                                id = R.id.transactionNumberView;
                                TextView transactionNumberView = (TextView) ViewBindings.findChildViewById(rootView, R.id.transactionNumberView);
                                if (transactionNumberView != null) {
                                    id = R.id.transactionTimeTitleView;
                                    // Title and value TextViews are separate required views, so a
                                    // layout that drops a title fails here even if its value view
                                    // exists.
                                    TextView transactionTimeTitleView = (TextView) ViewBindings.findChildViewById(rootView, R.id.transactionTimeTitleView);
                                    if (transactionTimeTitleView != null) {
                                        id = R.id.transactionTimeView;
                                        TextView transactionTimeView = (TextView) ViewBindings.findChildViewById(rootView, R.id.transactionTimeView);
                                        if (transactionTimeView != null) {
                                            id = R.id.transactionTypeTitleView;
                                            TextView transactionTypeTitleView = (TextView) ViewBindings.findChildViewById(rootView, R.id.transactionTypeTitleView);
                                            if (transactionTypeTitleView != null) {
                                                id = R.id.transactionTypeView;
                                                TextView transactionTypeView = (TextView) ViewBindings.findChildViewById(rootView, R.id.transactionTypeView);
                                                // Only when this last lookup succeeds does bind
                                                // construct an instance.
                                                if (transactionTypeView != null) {
                                                    // The cast throws ClassCastException if rootView is
                                                    // not a ScrollView, even when all eleven children
                                                    // were found.
                                                    return new TransactionDetailsV2Binding((ScrollView) rootView, layoutRemark, moneyView, remarkTitleView, remarkView, transactionDescriptionView, transactionNumberTitleView, transactionNumberView, transactionTimeTitleView, transactionTimeView, transactionTypeTitleView, transactionTypeView);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only through a failed null check; getResourceName converts the last id into a
        // readable resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        // A NullPointerException, rather than a null return, is the only failure signal, so
        // callers cannot tell a missing view from other errors by type.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static TransactionDetailsV2Binding inflate(@NonNull LayoutInflater inflater) {
        // A null parent means the ScrollView's layout params are not resolved against any parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TransactionDetailsV2Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false, so inflate returns the ScrollView itself rather than parent,
        // which is what bind needs.
        View root = inflater.inflate(R.layout.activity_transaction_details_v2, parent, false);
        if (attachToParent) {
            // parent must be non-null when attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public ScrollView getRoot() {
        // Returns the ScrollView root; the eleven child fields sit beneath it.
        return this.rootView;
    }
}
