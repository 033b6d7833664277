/*
 * Wraps item_recharge_type, a FrameLayout containing a BackupImageView and an ImageView, in typed
 * fields. inflate builds the tree and passes it to bind. bind requires both children and throws a
 * NullPointerException naming the first id it cannot find.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import hppz.izmzo.tezssysh.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.welnovel.ui.components.BackupImageView;

public final class ItemRechargeTypeBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    /**
     * Cast to BackupImageView in bind, so the XML element with the rechargeIcon id must be of that
     * class, or bind throws ClassCastException.
     */
    @NonNull
    public final BackupImageView rechargeIcon;

    @NonNull
    public final ImageView selectedIcon;

    private ItemRechargeTypeBinding(@NonNull FrameLayout rootView,
            @NonNull BackupImageView rechargeIcon, @NonNull ImageView selectedIcon) {
        this.rootView = rootView;
        this.rechargeIcon = rechargeIcon;
        this.selectedIcon = selectedIcon;
    }

    @NonNull
    public FrameLayout getRootView() {
        return rootView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemRechargeTypeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemRechargeTypeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated without attaching. addView below does the attaching and needs a non-null parent
        // when attachToParent is true.
        View root = inflater.inflate(R.layout.item_recharge_type, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemRechargeTypeBinding bind(@NonNull View rootView) {
        // id holds the last looked-up view so a failure can name it.
        int id;
        // If rechargeIcon is absent, selectedIcon is never searched and the message names
        // rechargeIcon. If only selectedIcon is absent, the message names selectedIcon.
        missingId: {
            id = R.id.rechargeIcon;
            BackupImageView rechargeIcon = (BackupImageView) ViewBindings.findChildViewById(rootView, id);
            if (rechargeIcon == null) {
                break missingId;
            }

            id = R.id.selectedIcon;
            ImageView selectedIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (selectedIcon == null) {
                break missingId;
            }

            // The root cast throws ClassCastException if the layout's root is not a FrameLayout.
            return new ItemRechargeTypeBinding((FrameLayout) rootView, rechargeIcon, selectedIcon);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
