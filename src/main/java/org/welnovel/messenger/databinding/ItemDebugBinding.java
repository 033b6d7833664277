/*
 * Binds a debug list item: a FrameLayout root holding a title text and a value text. inflate loads
 * the item layout detached and passes it to bind, which finds both texts by id. bind throws
 * NullPointerException naming the first one missing. getRoot and getRootLayout return the same
 * root.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import hppz.izmzo.tezssysh.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ItemDebugBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final TextView debugTitleView;

    @NonNull
    public final TextView valueTextView;

    private ItemDebugBinding(@NonNull FrameLayout rootView, @NonNull TextView debugTitleView,
            @NonNull TextView valueTextView) {
        this.rootView = rootView;
        this.debugTitleView = debugTitleView;
        this.valueTextView = valueTextView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemDebugBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemDebugBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToParent is honoured by the addView below rather than by the inflater. parent must
        // be non-null when it is true.
        View root = inflater.inflate(R.layout.item_debug, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemDebugBinding bind(@NonNull View rootView) {
        int id;
        // id is set before each lookup, so after a break it names the view not found. For example,
        // it holds R.id.valueTextView when only the title exists.
        missingId: {
            id = R.id.debugTitleView;
            TextView debugTitleView = ViewBindings.findChildViewById(rootView, id);
            if (debugTitleView == null) {
                break missingId;
            }
            id = R.id.valueTextView;
            TextView valueTextView = ViewBindings.findChildViewById(rootView, id);
            if (valueTextView == null) {
                break missingId;
            }

            // Throws ClassCastException if the root is not a FrameLayout.
            return new ItemDebugBinding((FrameLayout) rootView, debugTitleView, valueTextView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public FrameLayout getRootLayout() {
        return rootView;
    }
}
