/*
 * Binds the cell_no_more layout, a FrameLayout root with one TextView, noMoreView. inflate builds
 * the view tree and hands its root to bind, which throws a NullPointerException naming noMoreView
 * if that child is absent.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import hppz.izmzo.tezssysh.R;

public final class CellNoMoreBinding implements ViewBinding {
    @NonNull
    public final TextView noMoreView;
    @NonNull
    private final FrameLayout rootView;

    private CellNoMoreBinding(@NonNull FrameLayout rootView, @NonNull TextView noMoreView) {
        this.rootView = rootView;
        this.noMoreView = noMoreView;
    }

    @NonNull
    public static CellNoMoreBinding bind(@NonNull View rootView) {
        TextView noMoreView = (TextView) ViewBindings.findChildViewById(rootView, R.id.noMoreView);
        // Only one view is required, so no running id is kept and the missing name comes straight
        // from noMoreView's id.
        if (noMoreView == null) {
            String missingId = rootView.getResources().getResourceName(R.id.noMoreView);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // rootView must itself be a FrameLayout, or the cast throws ClassCastException.
        return new CellNoMoreBinding((FrameLayout) rootView, noMoreView);
    }

    @NonNull
    public static CellNoMoreBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent, the root's layout params are not resolved against any parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CellNoMoreBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.cell_no_more, parent, false);
        if (attachToParent) {
            // The root is added only after inflation, so parent must be non-null when
            // attachToParent is true.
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
