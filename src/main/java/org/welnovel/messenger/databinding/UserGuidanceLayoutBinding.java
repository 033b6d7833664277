/*
 * Binds the user_guidance_layout layout, whose root is itself the FrameLayout exposed as
 * layoutUserGuidance. bind does no child lookup: it checks rootView for null and wraps it. The
 * inflate overloads build the tree and pass its root to bind.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import hppz.izmzo.tezssysh.R;

public final class UserGuidanceLayoutBinding implements ViewBinding {
    @NonNull
    public final FrameLayout layoutUserGuidance;
    @NonNull
    private final FrameLayout rootView;

    private UserGuidanceLayoutBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout layoutUserGuidance) {
        this.rootView = rootView;
        this.layoutUserGuidance = layoutUserGuidance;
    }

    @NonNull
    public static UserGuidanceLayoutBinding bind(@NonNull View rootView) {
        // The explicit check is needed because casting null throws nothing; without it, a null
        // would be stored and the failure would surface later.
        if (rootView != null) {
            // The root doubles as layoutUserGuidance, so both fields refer to the same object and
            // getRoot() == layoutUserGuidance.
            FrameLayout layoutUserGuidance = (FrameLayout) rootView;
            // The cast throws ClassCastException if the root is not a FrameLayout.
            return new UserGuidanceLayoutBinding((FrameLayout) rootView, layoutUserGuidance);
        }
        throw new NullPointerException("rootView");
    }

    @NonNull
    public static UserGuidanceLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static UserGuidanceLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so that bind receives the layout's own FrameLayout, not parent.
        View root = inflater.inflate(R.layout.user_guidance_layout, parent, false);
        if (attachToParent) {
            // parent must be non-null when attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public FrameLayout getRoot() {
        return this.rootView;
    }
}
