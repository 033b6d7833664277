/*
 * Binds the image and text of the item_nearby_top_ad layout, whose root is a FrameLayout, to final
 * fields. inflate inflates the layout detached, optionally adds it to a parent and calls bind.
 * bind looks up both children by id and either builds the instance or throws naming the first
 * missing id.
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

import org.welnovel.ui.components.BackupImageView;

public final class ItemNearbyTopAdBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final BackupImageView imgTopAd;

    @NonNull
    public final TextView tvTopText;

    private ItemNearbyTopAdBinding(@NonNull FrameLayout rootView, @NonNull BackupImageView imgTopAd,
            @NonNull TextView tvTopText) {
        this.rootView = rootView;
        this.imgTopAd = imgTopAd;
        this.tvTopText = tvTopText;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemNearbyTopAdBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes no parent and false, so the returned root is not attached to anything.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemNearbyTopAdBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToParent true requires a non-null parent, because addView is called on it without
        // a check.
        View root = inflater.inflate(R.layout.item_nearby_top_ad, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemNearbyTopAdBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first view that is missing.
        int id;
        missingId: {
            id = R.id.img_top_ad;
            BackupImageView imgTopAd = ViewBindings.findChildViewById(rootView, id);
            if (imgTopAd == null) {
                break missingId;
            }

            // Reached only if img_top_ad was found, so a missing tv_top_text is reported only when
            // the image exists.
            id = R.id.tv_top_text;
            TextView tvTopText = ViewBindings.findChildViewById(rootView, id);
            if (tvTopText == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the root is not a FrameLayout.
            return new ItemNearbyTopAdBinding((FrameLayout) rootView, imgTopAd, tvTopText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
