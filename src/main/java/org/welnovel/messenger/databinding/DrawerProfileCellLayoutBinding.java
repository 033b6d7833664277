/*
 * Gives typed access to the drawer_profile_cell_layout views: a FrameLayout root, an avatar image,
 * two image buttons, an info LinearLayout, a DotCounterView and two TextViews. Both inflate
 * overloads inflate without attaching, add the root to the parent themselves when asked, then pass
 * the root to bind. bind looks up the seven children in a fixed order and builds the holder only
 * when all are found. Otherwise it throws a NullPointerException naming the first id it could not
 * find.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.potato.messenger.R;

import org.welnovel.ui.components.BackupImageView;
import org.welnovel.ui.myviews.DotCounterView;

public final class DrawerProfileCellLayoutBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final BackupImageView avatarImage;
    @NonNull
    public final ImageView btnCloud;
    @NonNull
    public final ImageView btnShowAccount;
    @NonNull
    public final LinearLayout infoLayout;
    @NonNull
    public final DotCounterView messagePromptDot;
    @NonNull
    public final TextView tvName;
    @NonNull
    public final TextView tvPhone;

    private DrawerProfileCellLayoutBinding(@NonNull FrameLayout rootView,
            @NonNull BackupImageView avatarImage, @NonNull ImageView btnCloud,
            @NonNull ImageView btnShowAccount, @NonNull LinearLayout infoLayout,
            @NonNull DotCounterView messagePromptDot, @NonNull TextView tvName,
            @NonNull TextView tvPhone) {
        this.rootView = rootView;
        this.avatarImage = avatarImage;
        this.btnCloud = btnCloud;
        this.btnShowAccount = btnShowAccount;
        this.infoLayout = infoLayout;
        this.messagePromptDot = messagePromptDot;
        this.tvName = tvName;
        this.tvPhone = tvPhone;
    }

    /**
     * Overrides with the narrower FrameLayout type so callers need no cast.
     */
    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DrawerProfileCellLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DrawerProfileCellLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false makes inflate return the layout's own root rather than the parent, which
        // is what bind expects; parent layout params are still applied when parent is non-null. If
        // attachToParent is true while parent is null, addView throws NullPointerException.
        View root = inflater.inflate(R.layout.drawer_profile_cell_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DrawerProfileCellLayoutBinding bind(@NonNull View rootView) {
        // Leaves the block with id set to the first view that is missing.
        int id;
        // Each lookup searches below rootView; a null result breaks out with id still holding that
        // view's id, so the constructor is reached only when all seven views exist.
        missingId: {
            id = R.id.avatarImage;
            BackupImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
            if (avatarImage == null) {
                break missingId;
            }

            id = R.id.btnCloud;
            ImageView btnCloud = ViewBindings.findChildViewById(rootView, id);
            if (btnCloud == null) {
                break missingId;
            }

            id = R.id.btnShowAccount;
            ImageView btnShowAccount = ViewBindings.findChildViewById(rootView, id);
            if (btnShowAccount == null) {
                break missingId;
            }

            id = R.id.infoLayout;
            LinearLayout infoLayout = ViewBindings.findChildViewById(rootView, id);
            if (infoLayout == null) {
                break missingId;
            }

            id = R.id.messagePromptDot;
            DotCounterView messagePromptDot = ViewBindings.findChildViewById(rootView, id);
            if (messagePromptDot == null) {
                break missingId;
            }

            id = R.id.tvName;
            TextView tvName = ViewBindings.findChildViewById(rootView, id);
            if (tvName == null) {
                break missingId;
            }

            id = R.id.tvPhone;
            TextView tvPhone = ViewBindings.findChildViewById(rootView, id);
            if (tvPhone == null) {
                break missingId;
            }

            // Assumes the layout root is a FrameLayout; any other root type throws
            // ClassCastException.
            return new DrawerProfileCellLayoutBinding((FrameLayout) rootView, avatarImage, btnCloud,
                    btnShowAccount, infoLayout, messagePromptDot, tvName, tvPhone);
        }
        // Turns the numeric id into its resource name for the message. Checks stop at the first
        // gap, so only one view is reported even if several are absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
