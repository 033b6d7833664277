/*
 * Wraps hwpush_layout8, a FrameLayout root with an ImageView under big_pic. Only big_pic is looked
 * up by id. The statusBarLatestEventContent field is filled with the root itself, so it and
 * getRoot return the same object, and bind throws a NullPointerException naming big_pic when that
 * child is absent.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import hppz.izmzo.tezssysh.R;

public final class HwpushLayout8Binding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final ImageView bigPic;
    /**
     * Not a separate child: bind assigns the root here, so changes made through this field act on
     * the whole tree.
     */
    @NonNull
    public final FrameLayout statusBarLatestEventContent;

    private HwpushLayout8Binding(@NonNull FrameLayout rootView, @NonNull ImageView bigPic,
                                 @NonNull FrameLayout statusBarLatestEventContent) {
        this.rootView = rootView;
        this.bigPic = bigPic;
        this.statusBarLatestEventContent = statusBarLatestEventContent;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static HwpushLayout8Binding inflate(@NonNull LayoutInflater inflater) {
        // No parent is passed, so no parent-derived layout parameters are applied to the root.
        return inflate(inflater, (ViewGroup) null, false);
    }

    @NonNull
    public static HwpushLayout8Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                               boolean attachToParent) {
        // Inflated without attaching; the addView below needs a non-null parent whenever
        // attachToParent is true.
        View root = inflater.inflate(R.layout.hwpush_layout8, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }

        return bind(root);
    }

    @NonNull
    public static HwpushLayout8Binding bind(@NonNull View rootView) {
        int id;
        // findChildViewById searches the root's children and their subtrees rather than the root
        // itself, which is why the content layout is taken from rootView directly instead of being
        // looked up.
        id = R.id.big_pic;
        ImageView bigPic = ViewBindings.findChildViewById(rootView, id);
        if (bigPic != null) {
            // The root view itself is the status bar content layout.
            FrameLayout statusBarLatestEventContent = (FrameLayout) rootView;
            return new HwpushLayout8Binding(statusBarLatestEventContent, bigPic, statusBarLatestEventContent);
        } else {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
    }
}
