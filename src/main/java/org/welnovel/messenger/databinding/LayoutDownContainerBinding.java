/*
 * Wraps layout_down_container, which exposes only its RelativeLayout root. With no child ids to
 * look up, bind only checks for null and casts. inflate builds the root detached, adds it to the
 * parent when asked, and then binds it.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.welnovel.messenger.R;

import androidx.viewbinding.ViewBinding;

public final class LayoutDownContainerBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    private LayoutDownContainerBinding(@NonNull RelativeLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    @SuppressWarnings("UnnecessaryLocalVariable")
    public static LayoutDownContainerBinding bind(@NonNull View view) {
        // This explicit null check takes the place of id lookups, and its message is the field
        // name "rootView" rather than a resource name.
        if (view == null) {
            throw new NullPointerException("rootView");
        }
        // A root of any type other than RelativeLayout throws ClassCastException.
        return new LayoutDownContainerBinding((RelativeLayout) view);
    }

    @NonNull
    public static LayoutDownContainerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutDownContainerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attaching through addView below needs a non-null parent whenever attachToParent is true.
        View root = inflater.inflate(R.layout.layout_down_container, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
