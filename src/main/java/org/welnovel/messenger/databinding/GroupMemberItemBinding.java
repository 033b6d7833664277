/*
 * Holds typed references to the views of a group member row: an admin area with its icon, an
 * avatar placeholder, a name container, name, online-status and title texts, and a divider.
 * inflate builds the row from its layout resource and hands the root to bind. bind looks up each
 * child id in a fixed order and fails on the first one absent, while the constructor only stores
 * the views it receives. getRoot and getRootLayout return the same root, typed as View for the
 * ViewBinding interface and as ConstraintLayout respectively.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import hppz.izmzo.tezssysh.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class GroupMemberItemBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout adminView;

    @NonNull
    public final View divider;

    @NonNull
    public final ImageView ivAdmin;

    @NonNull
    public final FrameLayout ivAvatarPlaceHolder;

    @NonNull
    public final FrameLayout nameContainer;

    @NonNull
    public final TextView tvName;

    @NonNull
    public final TextView tvOnlineStatus;

    @NonNull
    public final TextView tvTitle;

    private GroupMemberItemBinding(@NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout adminView, @NonNull View divider,
            @NonNull ImageView ivAdmin, @NonNull FrameLayout ivAvatarPlaceHolder,
            @NonNull FrameLayout nameContainer, @NonNull TextView tvName,
            @NonNull TextView tvOnlineStatus, @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.adminView = adminView;
        this.divider = divider;
        this.ivAdmin = ivAdmin;
        this.ivAvatarPlaceHolder = ivAvatarPlaceHolder;
        this.nameContainer = nameContainer;
        this.tvName = tvName;
        this.tvOnlineStatus = tvOnlineStatus;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static GroupMemberItemBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the layout params declared on the root are not resolved
        // against any container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static GroupMemberItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflates detached, so parent only supplies layout params and attaching is left to
        // the explicit addView below. parent must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.group_member_item_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static GroupMemberItemBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup stores its id in id before searching. A break out of this block therefore
        // leaves id naming the view that was not found.
        missingId: {
            id = R.id.adminView;
            ConstraintLayout adminView = ViewBindings.findChildViewById(rootView, id);
            if (adminView == null) {
                break missingId;
            }
            id = R.id.divider;
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }
            id = R.id.ivAdmin;
            ImageView ivAdmin = ViewBindings.findChildViewById(rootView, id);
            if (ivAdmin == null) {
                break missingId;
            }
            id = R.id.ivAvatarPlaceHolder;
            FrameLayout ivAvatarPlaceHolder = ViewBindings.findChildViewById(rootView, id);
            if (ivAvatarPlaceHolder == null) {
                break missingId;
            }
            id = R.id.nameContainer;
            FrameLayout nameContainer = ViewBindings.findChildViewById(rootView, id);
            if (nameContainer == null) {
                break missingId;
            }
            id = R.id.tvName;
            TextView tvName = ViewBindings.findChildViewById(rootView, id);
            if (tvName == null) {
                break missingId;
            }
            id = R.id.tvOnlineStatus;
            TextView tvOnlineStatus = ViewBindings.findChildViewById(rootView, id);
            if (tvOnlineStatus == null) {
                break missingId;
            }
            id = R.id.tvTitle;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            // The cast requires the given root to be a ConstraintLayout; any other root type
            // throws ClassCastException.
            return new GroupMemberItemBinding((ConstraintLayout) rootView, adminView, divider,
                    ivAdmin, ivAvatarPlaceHolder, nameContainer, tvName, tvOnlineStatus, tvTitle);
        }
        // Reached only by a break. For example, if tvName is absent, id still holds R.id.tvName
        // and its resource name goes into the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public ConstraintLayout getRootLayout() {
        return rootView;
    }
}
