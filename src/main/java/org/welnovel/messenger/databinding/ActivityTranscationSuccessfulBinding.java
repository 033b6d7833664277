/*
 * Binds the success screen layout, whose root is a ScrollView, to typed fields for a button, an
 * image, a container and a text view. inflate creates the tree and delegates to bind. bind
 * resolves the four ids in order and fails at the first one that is absent.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import hppz.izmzo.tezssysh.R;

/**
 * The type Activity transcation successful binding.
 */
public final class ActivityTranscationSuccessfulBinding implements ViewBinding {
    /**
     * getRootLayout returns this typed as ScrollView, and getRoot returns the same object as a
     * plain View.
     */
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final TextView btnOk;

    @NonNull
    public final ImageView ivSuccessful;

    @NonNull
    public final LinearLayout layoutMain;

    @NonNull
    public final TextView tvPaySuccessful;

    private ActivityTranscationSuccessfulBinding(@NonNull ScrollView rootView,
            @NonNull TextView btnOk, @NonNull ImageView ivSuccessful,
            @NonNull LinearLayout layoutMain, @NonNull TextView tvPaySuccessful) {
        this.rootView = rootView;
        this.btnOk = btnOk;
        this.ivSuccessful = ivSuccessful;
        this.layoutMain = layoutMain;
        this.tvPaySuccessful = tvPaySuccessful;
    }

    @NonNull
    public ScrollView getRootLayout() {
        return rootView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityTranscationSuccessfulBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityTranscationSuccessfulBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated detached (attachToRoot false), so the parent only contributes layout params. A
        // non-null parent is required when attachToParent is true, since addView is then called on
        // it.
        View root = inflater.inflate(R.layout.activity_transcation_successful_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityTranscationSuccessfulBinding bind(@NonNull View rootView) {
        int id;
        // id is overwritten before each lookup, so after a break it holds the id that failed.
        // Lookups run btnOk, iv_successful, layout_main, tv_pay_successful and stop at the first
        // null.
        missingId:
        {
            id = R.id.btnOk;
            TextView btnOk = ViewBindings.findChildViewById(rootView, id);
            if (btnOk == null) {
                break missingId;
            }

            id = R.id.iv_successful;
            ImageView ivSuccessful = ViewBindings.findChildViewById(rootView, id);
            if (ivSuccessful == null) {
                break missingId;
            }

            id = R.id.layout_main;
            LinearLayout layoutMain = ViewBindings.findChildViewById(rootView, id);
            if (layoutMain == null) {
                break missingId;
            }

            id = R.id.tv_pay_successful;
            TextView tvPaySuccessful = ViewBindings.findChildViewById(rootView, id);
            if (tvPaySuccessful == null) {
                break missingId;
            }

            // Throws ClassCastException if the bound root is not a ScrollView.
            return new ActivityTranscationSuccessfulBinding((ScrollView) rootView, btnOk,
                    ivSuccessful, layoutMain, tvPaySuccessful);
        }
        // Converts the failing id to its resource name so the NullPointerException message
        // identifies the view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
