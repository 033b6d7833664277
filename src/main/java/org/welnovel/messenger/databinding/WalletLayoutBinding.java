/*
 * Gives typed access to activity_wallet_layout, whose ScrollView root contains nine required
 * TextViews. inflate creates the tree without attaching it, adds it to the parent when asked, then
 * delegates to bind. bind finds each TextView in a fixed order and builds the holder once all nine
 * are present. If one is missing it throws a NullPointerException naming that id.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.potato.messenger.R;

/**
 * The nine TextView fields are final and set once by the private constructor, so an instance
 * always refers to the same views it was bound to.
 */
public final class WalletLayoutBinding implements ViewBinding {
    @NonNull
    private final ScrollView rootView;
    @NonNull
    public final TextView btnRecharge;
    @NonNull
    public final TextView btnWithDraw;
    @NonNull
    public final TextView coinBagView;
    @NonNull
    public final TextView detail;
    @NonNull
    public final TextView monthlyExpenditure;
    @NonNull
    public final TextView monthlyExpenditureView;
    @NonNull
    public final TextView monthlyIncome;
    @NonNull
    public final TextView monthlyIncomeView;
    @NonNull
    public final TextView myWallet;

    private WalletLayoutBinding(@NonNull ScrollView rootView, @NonNull TextView btnRecharge,
            @NonNull TextView btnWithDraw, @NonNull TextView coinBagView,
            @NonNull TextView detail, @NonNull TextView monthlyExpenditure,
            @NonNull TextView monthlyExpenditureView, @NonNull TextView monthlyIncome,
            @NonNull TextView monthlyIncomeView, @NonNull TextView myWallet) {
        this.rootView = rootView;
        this.btnRecharge = btnRecharge;
        this.btnWithDraw = btnWithDraw;
        this.coinBagView = coinBagView;
        this.detail = detail;
        this.monthlyExpenditure = monthlyExpenditure;
        this.monthlyExpenditureView = monthlyExpenditureView;
        this.monthlyIncome = monthlyIncome;
        this.monthlyIncomeView = monthlyIncomeView;
        this.myWallet = myWallet;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static WalletLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the returned ScrollView is detached until the caller adds it
        // somewhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static WalletLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater does not attach here, so the ScrollView itself is returned; addView
        // attaches it when requested and throws NullPointerException if attachToParent is true but
        // parent is null.
        View root = inflater.inflate(R.layout.activity_wallet_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static WalletLayoutBinding bind(@NonNull View rootView) {
        // Leaves the block with id set to the first view that is missing.
        int id;
        // Each view is found below rootView in order; the first null breaks out with id set to
        // that view. For example, if detail and myWallet are both missing, the break happens at
        // detail, the fourth check, and only detail is reported.
        missingId: {
            id = R.id.btnRecharge;
            TextView btnRecharge = ViewBindings.findChildViewById(rootView, id);
            if (btnRecharge == null) {
                break missingId;
            }

            id = R.id.btnWithDraw;
            TextView btnWithDraw = ViewBindings.findChildViewById(rootView, id);
            if (btnWithDraw == null) {
                break missingId;
            }

            id = R.id.coinBagView;
            TextView coinBagView = ViewBindings.findChildViewById(rootView, id);
            if (coinBagView == null) {
                break missingId;
            }

            id = R.id.detail;
            TextView detail = ViewBindings.findChildViewById(rootView, id);
            if (detail == null) {
                break missingId;
            }

            id = R.id.monthlyExpenditure;
            TextView monthlyExpenditure = ViewBindings.findChildViewById(rootView, id);
            if (monthlyExpenditure == null) {
                break missingId;
            }

            id = R.id.monthlyExpenditureView;
            TextView monthlyExpenditureView = ViewBindings.findChildViewById(rootView, id);
            if (monthlyExpenditureView == null) {
                break missingId;
            }

            id = R.id.monthlyIncome;
            TextView monthlyIncome = ViewBindings.findChildViewById(rootView, id);
            if (monthlyIncome == null) {
                break missingId;
            }

            id = R.id.monthlyIncomeView;
            TextView monthlyIncomeView = ViewBindings.findChildViewById(rootView, id);
            if (monthlyIncomeView == null) {
                break missingId;
            }

            id = R.id.myWallet;
            TextView myWallet = ViewBindings.findChildViewById(rootView, id);
            if (myWallet == null) {
                break missingId;
            }

            // The cast requires the layout root to be a ScrollView; another root type throws
            // ClassCastException.
            return new WalletLayoutBinding((ScrollView) rootView, btnRecharge, btnWithDraw,
                    coinBagView, detail, monthlyExpenditure, monthlyExpenditureView, monthlyIncome,
                    monthlyIncomeView, myWallet);
        }
        // Converts the remembered id to its resource name so the error message names the missing
        // view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
