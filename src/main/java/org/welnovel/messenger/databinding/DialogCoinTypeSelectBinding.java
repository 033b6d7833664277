/*
 * Wraps dialog_coin_type_select, a LinearLayout root that holds a RecyclerListView and a title
 * TextView. bind checks listView before titleView, so when both are missing the error names
 * listView. inflate creates the root detached, adds it to the parent when requested, and then
 * binds it.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.welnovel.messenger.R;

import org.welnovel.ui.components.common.RecyclerListView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DialogCoinTypeSelectBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final RecyclerListView listView;

    @NonNull
    public final TextView titleView;

    private DialogCoinTypeSelectBinding(@NonNull LinearLayout rootView, @NonNull RecyclerListView listView, @NonNull TextView titleView) {
        this.rootView = rootView;
        this.listView = listView;
        this.titleView = titleView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    @SuppressWarnings("UnnecessaryLocalVariable")
    public static DialogCoinTypeSelectBinding bind(@NonNull View view) {
        // Leaves the block with the id of the first view that is missing.
        int id;
        // id is reassigned before each lookup, so the code after the block reports whichever
        // lookup broke out.
        missingId: {
            id = R.id.listView;
            RecyclerListView listView = ViewBindings.findChildViewById(view, id);
            if (listView == null) {
                break missingId;
            }

            id = R.id.titleView;
            TextView titleView = ViewBindings.findChildViewById(view, id);
            if (titleView == null) {
                break missingId;
            }

            // The root must be a LinearLayout, otherwise the cast throws ClassCastException even
            // though both children were found.
            return new DialogCoinTypeSelectBinding((LinearLayout) view, listView, titleView);
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static DialogCoinTypeSelectBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogCoinTypeSelectBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating against the parent without attaching keeps its layout params, and the manual
        // addView below then attaches it when asked, which needs a non-null parent.
        View root = inflater.inflate(R.layout.dialog_coin_type_select, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
