/*
 * Binds layout_circlerefresh_moment, whose root is the SwipeRefreshLayout from the moment view
 * package, with a RecyclerView under it. bind makes a single id lookup, for swipe_target. It
 * reuses the root for swipeToLoadLayout, so getRoot, getRootView and that field all return one
 * object. inflate feeds its result to bind, which is the only caller of the private constructor.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import hppz.izmzo.tezssysh.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.welnovel.ui.moment.view.potatoswiperefresh.SwipeRefreshLayout;

public final class LayoutCirclerefreshMomentBinding implements ViewBinding {
    @NonNull
    private final SwipeRefreshLayout rootView;

    @NonNull
    public final RecyclerView swipeTarget;

    /**
     * Same object as rootView, exposed as a public field under its own name.
     */
    @NonNull
    public final SwipeRefreshLayout swipeToLoadLayout;

    private LayoutCirclerefreshMomentBinding(@NonNull SwipeRefreshLayout rootView,
            @NonNull RecyclerView swipeTarget, @NonNull SwipeRefreshLayout swipeToLoadLayout) {
        this.rootView = rootView;
        this.swipeTarget = swipeTarget;
        this.swipeToLoadLayout = swipeToLoadLayout;
    }

    @NonNull
    public SwipeRefreshLayout getRootView() {
        return rootView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutCirclerefreshMomentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutCirclerefreshMomentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent only supplies layout params here. Attachment happens through addView below, which
        // needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.layout_circlerefresh_moment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutCirclerefreshMomentBinding bind(@NonNull View rootView) {
        // id holds the last looked-up view so a failure can name it.
        int id;
        // Only the swipe_target lookup can fail. If it does, id holds R.id.swipe_target and the
        // exception names it.
        missingId: {
            id = R.id.swipe_target;
            RecyclerView swipeTarget = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (swipeTarget == null) {
                break missingId;
            }

            // No lookup is needed for the root. A root of another type throws ClassCastException
            // here rather than the missing-view error.
            SwipeRefreshLayout swipeToLoadLayout = (SwipeRefreshLayout) rootView;

            return new LayoutCirclerefreshMomentBinding((SwipeRefreshLayout) rootView, swipeTarget,
                    swipeToLoadLayout);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
