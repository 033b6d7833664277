/*
 * Binds the layout_select_signout_time layout, a LinearLayout root with four text views and three
 * divider views, to final fields. inflate inflates the layout detached, optionally adds it to a
 * parent and calls bind. bind looks up the dividers first and then the texts, and builds the
 * instance only when all seven are found. The first missing id is named in the exception.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import hppz.izmzo.tezssysh.R;

public final class LayoutSelectSignoutTimeBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final View divider1;

    @NonNull
    public final View divider2;

    @NonNull
    public final View divider3;

    @NonNull
    public final TextView tv1month;

    @NonNull
    public final TextView tv1week;

    @NonNull
    public final TextView tv3month;

    @NonNull
    public final TextView tv6month;

    /**
     * Each parameter maps to the field of the same name; the constructor is private, so only bind
     * creates instances, and only after its checks.
     */
    private LayoutSelectSignoutTimeBinding(@NonNull LinearLayout rootView,
            @NonNull View divider1, @NonNull View divider2, @NonNull View divider3,
            @NonNull TextView tv1month, @NonNull TextView tv1week, @NonNull TextView tv3month,
            @NonNull TextView tv6month) {
        this.rootView = rootView;
        this.divider1 = divider1;
        this.divider2 = divider2;
        this.divider3 = divider3;
        this.tv1month = tv1month;
        this.tv1week = tv1week;
        this.tv3month = tv3month;
        this.tv6month = tv6month;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutSelectSignoutTimeBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so the root is detached and its layout_ attributes go
        // unresolved.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutSelectSignoutTimeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // With attachToParent true, parent must be non-null because addView is called on it
        // directly.
        View root = inflater.inflate(R.layout.layout_select_signout_time, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutSelectSignoutTimeBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first view that is missing.
        int id;
        missingId: {
            // Dividers are checked before the text views, so a layout missing both divider2 and
            // tv_1week reports only divider2.
            id = R.id.divider1;
            View divider1 = ViewBindings.findChildViewById(rootView, id);
            if (divider1 == null) {
                break missingId;
            }

            id = R.id.divider2;
            View divider2 = ViewBindings.findChildViewById(rootView, id);
            if (divider2 == null) {
                break missingId;
            }

            id = R.id.divider3;
            View divider3 = ViewBindings.findChildViewById(rootView, id);
            if (divider3 == null) {
                break missingId;
            }

            // The text lookups follow the order tv_1month, tv_1week, tv_3month, tv_6month, which
            // decides the reported id when several are missing.
            id = R.id.tv_1month;
            TextView tv1month = ViewBindings.findChildViewById(rootView, id);
            if (tv1month == null) {
                break missingId;
            }

            id = R.id.tv_1week;
            TextView tv1week = ViewBindings.findChildViewById(rootView, id);
            if (tv1week == null) {
                break missingId;
            }

            id = R.id.tv_3month;
            TextView tv3month = ViewBindings.findChildViewById(rootView, id);
            if (tv3month == null) {
                break missingId;
            }

            id = R.id.tv_6month;
            TextView tv6month = ViewBindings.findChildViewById(rootView, id);
            if (tv6month == null) {
                break missingId;
            }

            // Reached only after all seven lookups succeed; the cast throws ClassCastException if
            // the root is not a LinearLayout.
            return new LayoutSelectSignoutTimeBinding((LinearLayout) rootView, divider1, divider2,
                    divider3, tv1month, tv1week, tv3month, tv6month);
        }
        // getResourceName converts the int id into its package:type/name form for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
