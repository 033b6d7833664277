/*
 * Wraps item_discovery_gamecenter, a LinearLayout root that holds an image view and a name
 * TextView. bind resolves img_game_center and then tv_game_center_name, and throws a
 * NullPointerException naming the first id that is absent. inflate creates the root with the
 * parent's layout params but detached, adds it to the parent only when requested, and then binds
 * it.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.welnovel.messenger.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ItemDiscoveryGamecenterBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView imgGameCenter;

    @NonNull
    public final TextView tvGameCenterName;

    private ItemDiscoveryGamecenterBinding(@NonNull LinearLayout rootView, @NonNull ImageView imgGameCenter, @NonNull TextView tvGameCenterName) {
        this.rootView = rootView;
        this.imgGameCenter = imgGameCenter;
        this.tvGameCenterName = tvGameCenterName;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    @SuppressWarnings("UnnecessaryLocalVariable")
    public static ItemDiscoveryGamecenterBinding bind(@NonNull View view) {
        // Leaves the block with the id of the first view that is missing.
        int id;
        // Breaking out of the labeled block skips the return and leaves id set to the id that
        // failed, and the code below turns that id into a message.
        missingId: {
            id = R.id.img_game_center;
            ImageView imgGameCenter = ViewBindings.findChildViewById(view, id);
            if (imgGameCenter == null) {
                break missingId;
            }

            id = R.id.tv_game_center_name;
            TextView tvGameCenterName = ViewBindings.findChildViewById(view, id);
            if (tvGameCenterName == null) {
                break missingId;
            }

            // The root must be a LinearLayout, otherwise this cast throws ClassCastException after
            // both lookups succeeded.
            return new ItemDiscoveryGamecenterBinding((LinearLayout) view, imgGameCenter, tvGameCenterName);
        }
        // When the image is found but the name view is absent, the message ends in
        // "id/tv_game_center_name".
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ItemDiscoveryGamecenterBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemDiscoveryGamecenterBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The false flag keeps the inflater from attaching the view, so the explicit addView below
        // is the only attach, and it needs a non-null parent.
        View root = inflater.inflate(R.layout.item_discovery_gamecenter, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
