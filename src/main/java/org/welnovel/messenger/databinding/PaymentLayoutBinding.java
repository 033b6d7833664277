/*
 * Holds the LinearLayout root of the payment layout and its single list view, found by id at bind
 * time. Every inflate call passes through bind, which throws with the resource name when the list
 * is absent.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.messenger.client.R;

import org.welnovel.ui.components.common.RecyclerListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class PaymentLayoutBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final RecyclerListView rcvPaymentList;

    private PaymentLayoutBinding(@NonNull LinearLayout rootView,
            @NonNull RecyclerListView rcvPaymentList) {
        this.rootView = rootView;
        this.rcvPaymentList = rcvPaymentList;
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
    public static PaymentLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PaymentLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false still applies the parent's layout params; addView runs
        // only when asked, and then parent must not be null.
        View root = inflater.inflate(R.layout.activity_payment_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PaymentLayoutBinding bind(@NonNull View rootView) {
        int id = R.id.rcvPaymentList;
        RecyclerListView rcvPaymentList = ViewBindings.findChildViewById(rootView, id);
        if (rcvPaymentList == null) {
            // getResourceName turns the numeric id into a readable package:id/name string, so the
            // message names the missing view rather than an integer.
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // This cast assumes the layout's top view is a LinearLayout; any other type throws
        // ClassCastException.
        return new PaymentLayoutBinding((LinearLayout) rootView, rcvPaymentList);
    }
}
