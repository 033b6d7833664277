/*
 * Wraps floating_game_helper_robot_layout, keeping its RelativeLayout root and one inner
 * RelativeLayout found under the layoutMain id. Both inflate overloads pass the new tree to bind,
 * which yields a binding only when layoutMain is present and otherwise throws a
 * NullPointerException naming that id.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import hppz.izmzo.tezssysh.R;

public final class FloatingGameHelperRobotBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;
    @NonNull
    public final RelativeLayout layoutMain;

    private FloatingGameHelperRobotBinding(@NonNull RelativeLayout rootView,
                                           @NonNull RelativeLayout layoutMain) {
        this.rootView = rootView;
        this.layoutMain = layoutMain;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static FloatingGameHelperRobotBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is passed, so no parent-derived layout parameters are applied to the root.
        return inflate(inflater, (ViewGroup) null, false);
    }

    @NonNull
    public static FloatingGameHelperRobotBinding inflate(@NonNull LayoutInflater inflater,
                                                         @Nullable ViewGroup parent,
                                                         boolean attachToParent) {
        // Inflated with attachToRoot false; attaching is a separate addView below that needs a
        // non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.floating_game_helper_robot_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }

        return bind(root);
    }

    @NonNull
    public static FloatingGameHelperRobotBinding bind(@NonNull View rootView) {
        int id;
        id = R.id.layoutMain;
        // layoutMain must be a descendant distinct from the root, since the root is kept
        // separately in rootView and both fields are RelativeLayouts.
        RelativeLayout layoutMain = ViewBindings.findChildViewById(rootView, id);
        if (layoutMain != null) {
            // The cast throws ClassCastException if the inflated root is not a RelativeLayout.
            return new FloatingGameHelperRobotBinding((RelativeLayout) rootView, layoutMain);
        } else {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
    }
}
