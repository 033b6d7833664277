/*
 * Wraps one attachment item view: a RelativeLayout root holding an image, the FrameLayout around
 * it and a name label. bind checks the three ids in turn and builds the holder only if all of them
 * exist. inflate creates the tree first and then calls bind.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import hppz.izmzo.tezssysh.R;

/**
 * The type Chat attach item binding.
 */
public final class ChatAttachItemBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView ivImg;

    @NonNull
    public final FrameLayout ivImgLayout;

    @NonNull
    public final TextView tvName;

    private ChatAttachItemBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivImg,
            @NonNull FrameLayout ivImgLayout, @NonNull TextView tvName) {
        this.rootView = rootView;
        this.ivImg = ivImg;
        this.ivImgLayout = ivImgLayout;
        this.tvName = tvName;
    }

    @NonNull
    public RelativeLayout getRootLayout() {
        return rootView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ChatAttachItemBinding inflate(@NonNull LayoutInflater inflater) {
        // Creates a standalone item with no parent and no attachment, which leaves it without
        // parent layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ChatAttachItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false keeps root as the item view itself. Attachment, if
        // requested, happens through addView below, which needs a non-null parent.
        View root = inflater.inflate(R.layout.chat_attach_item_view_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ChatAttachItemBinding bind(@NonNull View rootView) {
        int id;
        // A missing view breaks out with id still set to the one just searched. For example, a
        // layout lacking iv_img_layout fails with that name, and tv_name is never looked up.
        missingId:
        {
            id = R.id.iv_img;
            ImageView ivImg = ViewBindings.findChildViewById(rootView, id);
            if (ivImg == null) {
                break missingId;
            }

            id = R.id.iv_img_layout;
            FrameLayout ivImgLayout = ViewBindings.findChildViewById(rootView, id);
            if (ivImgLayout == null) {
                break missingId;
            }

            id = R.id.tv_name;
            TextView tvName = ViewBindings.findChildViewById(rootView, id);
            if (tvName == null) {
                break missingId;
            }

            // The root must be a RelativeLayout or this cast throws ClassCastException.
            return new ChatAttachItemBinding((RelativeLayout) rootView, ivImg, ivImgLayout, tvName);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
