/*
 * View binding for kline_type_item_layout, whose root is a single TextView with no child views to
 * look up, so bind only checks for null and casts.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import hppz.izmzo.tezssysh.R;

public final class KlineTypeItemBinding implements ViewBinding {
    @NonNull
    private final TextView rootView;

    private KlineTypeItemBinding(@NonNull TextView rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public TextView getRoot() {
        return rootView;
    }

    @NonNull
    public static KlineTypeItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static KlineTypeItemBinding inflate(@NonNull LayoutInflater inflater,
                                               @Nullable ViewGroup parent, boolean attachToParent) {
        // The view is inflated unattached and added afterwards only on request; attaching requires
        // a non-null parent.
        View root = inflater.inflate(R.layout.kline_type_item_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static KlineTypeItemBinding bind(@NonNull View rootView) {
        // Rejects a null view explicitly, despite the annotation, and names the parameter in the
        // message.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // Throws ClassCastException if the view passed in is not a TextView.
        return new KlineTypeItemBinding((TextView) rootView);
    }
}
