/*
 * Wraps the message tip layout, whose root is a RelativeLayout, in a binding object. No child
 * views are looked up by id, so bind only checks and casts the root, and inflate hands over to
 * bind after any attachment.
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

public final class MessageTipViewBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final RelativeLayout tipViewBg;

    private MessageTipViewBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout tipViewBg) {
        this.rootView = rootView;
        this.tipViewBg = tipViewBg;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MessageTipViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MessageTipViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.message_tip_view_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MessageTipViewBinding bind(@NonNull View rootView) {
        // Checked explicitly despite the annotation, because the annotation does not stop Java
        // callers from passing null.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // tipViewBg and rootView refer to the same object, so changes made through either field
        // affect one view. A root that is not a RelativeLayout throws ClassCastException here.
        RelativeLayout tipViewBg = (RelativeLayout) rootView;

        return new MessageTipViewBinding((RelativeLayout) rootView, tipViewBg);
    }
}
