/*
 * Binds the layout_album layout, whose root is a SwipeRefreshLayout holding a RecyclerListView.
 * inflate inflates it detached, optionally adds it to a parent and calls bind. bind looks up the
 * list by id and exposes the root under a second name, so only the list can be reported missing.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import hppz.izmzo.tezssysh.R;

import org.welnovel.ui.components.common.RecyclerListView;
import org.welnovel.ui.moment.view.potatoswiperefresh.SwipeRefreshLayout;

public final class LayoutAlbumBinding implements ViewBinding {
    @NonNull
    private final SwipeRefreshLayout rootView;

    @NonNull
    public final RecyclerListView swipeTarget;

    /**
     * Same object as rootView; getRoot and this field return one instance.
     */
    @NonNull
    public final SwipeRefreshLayout swipeToLoadLayout;

    private LayoutAlbumBinding(@NonNull SwipeRefreshLayout rootView,
            @NonNull RecyclerListView swipeTarget, @NonNull SwipeRefreshLayout swipeToLoadLayout) {
        this.rootView = rootView;
        this.swipeTarget = swipeTarget;
        this.swipeToLoadLayout = swipeToLoadLayout;
    }

    @Override
    @NonNull
    public SwipeRefreshLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutAlbumBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the root is left detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutAlbumBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // With attachToParent true the parent must be non-null, since addView is called on it.
        View root = inflater.inflate(R.layout.layout_album, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutAlbumBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first view that is missing.
        int id;
        missingId: {
            id = R.id.swipe_target;
            RecyclerListView swipeTarget = ViewBindings.findChildViewById(rootView, id);
            if (swipeTarget == null) {
                break missingId;
            }

            // The root itself is used instead of a lookup, so no id is checked at this step; a
            // root of another type throws ClassCastException here.
            SwipeRefreshLayout swipeToLoadLayout = (SwipeRefreshLayout) rootView;

            return new LayoutAlbumBinding((SwipeRefreshLayout) rootView, swipeTarget,
                    swipeToLoadLayout);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
