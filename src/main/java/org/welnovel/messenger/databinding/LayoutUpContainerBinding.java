/*
 * Wraps the root LinearLayout of a container layout that needs no child references, so binding
 * only checks for null and casts the root. inflate loads the layout detached, adds it to the
 * parent only when asked, and returns the wrapper.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import hppz.izmzo.tezssysh.R;

import androidx.viewbinding.ViewBinding;

public final class LayoutUpContainerBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    private LayoutUpContainerBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutUpContainerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutUpContainerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.layout_up_container, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutUpContainerBinding bind(@NonNull View rootView) {
        // No child is looked up here, so the only check is for a null root, reported under the
        // fixed name rootView.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // Any root that is not a LinearLayout throws ClassCastException here.
        return new LayoutUpContainerBinding((LinearLayout) rootView);
    }

    @NonNull
    public LinearLayout getRootLayout() {
        return rootView;
    }
}
