/*
 * Wraps a layout whose root is itself a TextView, so the binding holds no child fields and getRoot
 * returns that TextView.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import hppz.izmzo.tezssysh.R;

public final class VoiceToTextButtonBinding implements ViewBinding {
    @NonNull
    private final TextView rootView;

    private VoiceToTextButtonBinding(@NonNull TextView rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public TextView getRoot() {
        return rootView;
    }

    @NonNull
    public static VoiceToTextButtonBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static VoiceToTextButtonBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.voice_to_text_button, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static VoiceToTextButtonBinding bind(@NonNull View rootView) {
        // Explicit null check, since the @NonNull annotation alone does not stop a null argument
        // at run time.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // The cast requires the layout root to be a TextView; any other view type throws
        // ClassCastException.
        return new VoiceToTextButtonBinding((TextView) rootView);
    }
}
