/*
 * Binds a layout whose RelativeLayout root holds one OptBar. inflate loads it detached, attaches
 * it only when asked, and hands the root to bind. bind checks for the single required child and
 * wraps both.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import hppz.izmzo.tezssysh.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.welnovel.ui.components.OptBar;

public final class SlowModelTimeBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final OptBar optBar;

    private SlowModelTimeBinding(@NonNull RelativeLayout rootView, @NonNull OptBar optBar) {
        this.rootView = rootView;
        this.optBar = optBar;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static SlowModelTimeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SlowModelTimeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent must be non-null when attachToParent is true, since the addView below uses it.
        View root = inflater.inflate(R.layout.slow_model_time, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SlowModelTimeBinding bind(@NonNull View rootView) {
        // With one child there is no labelled block: the id is used directly both in the lookup
        // and, on failure, in the message.
        OptBar optBar = ViewBindings.findChildViewById(rootView, R.id.opt_bar);
        if (optBar == null) {
            String missingId = rootView.getResources().getResourceName(R.id.opt_bar);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // Throws ClassCastException if the root is not a RelativeLayout.
        return new SlowModelTimeBinding((RelativeLayout) rootView, optBar);
    }

    @NonNull
    public RelativeLayout getRootLayout() {
        return rootView;
    }
}
