/*
 * Binds the children of the chat_recommend_friends_item layout, whose root is a RelativeLayout, to
 * final non-null fields. The inflate overloads inflate the layout detached, optionally add it to a
 * parent, and pass the root to bind. bind looks up each child by id in order and builds the
 * instance only when all are found. Unlike the other children, layoutItem is not looked up: it is
 * the root itself.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import hppz.izmzo.tezssysh.R;

import org.welnovel.ui.components.BackupImageView;

public final class ChatRecommendFriendsItemBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final View bottomLine;

    @NonNull
    public final BackupImageView ivImg;

    /**
     * Same object as rootView, since bind assigns the root to it.
     */
    @NonNull
    public final RelativeLayout layoutItem;

    @NonNull
    public final View longBottomLine;

    @NonNull
    public final TextView tvAdd;

    @NonNull
    public final TextView tvMemo;

    @NonNull
    public final TextView tvName;

    @NonNull
    public final ImageView tvRemove;

    private ChatRecommendFriendsItemBinding(@NonNull RelativeLayout rootView,
            @NonNull View bottomLine, @NonNull BackupImageView ivImg,
            @NonNull RelativeLayout layoutItem, @NonNull View longBottomLine, @NonNull TextView tvAdd,
            @NonNull TextView tvMemo, @NonNull TextView tvName, @NonNull ImageView tvRemove) {
        this.rootView = rootView;
        this.bottomLine = bottomLine;
        this.ivImg = ivImg;
        this.layoutItem = layoutItem;
        this.longBottomLine = longBottomLine;
        this.tvAdd = tvAdd;
        this.tvMemo = tvMemo;
        this.tvName = tvName;
        this.tvRemove = tvRemove;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ChatRecommendFriendsItemBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent, so the root's layout_ attributes are ignored and the root is left detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ChatRecommendFriendsItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated detached; with attachToParent true, parent must be non-null because addView is
        // called on it.
        View root = inflater.inflate(R.layout.chat_recommend_friends_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ChatRecommendFriendsItemBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first view that is missing.
        int id;
        missingId: {
            id = R.id.bottomLine;
            View bottomLine = ViewBindings.findChildViewById(rootView, id);
            if (bottomLine == null) {
                break missingId;
            }

            // The layout's ids here are snake_case, such as iv_img, while the fields are
            // camelCase, so lookups must use the R.id names.
            id = R.id.iv_img;
            BackupImageView ivImg = ViewBindings.findChildViewById(rootView, id);
            if (ivImg == null) {
                break missingId;
            }

            // No lookup happens here: the root is taken as layoutItem, so id still holds
            // R.id.iv_img, but no break can occur at this step. If the root is not a
            // RelativeLayout, this cast throws ClassCastException before any later view is
            // checked.
            RelativeLayout layoutItem = (RelativeLayout) rootView;

            id = R.id.longBottomLine;
            View longBottomLine = ViewBindings.findChildViewById(rootView, id);
            if (longBottomLine == null) {
                break missingId;
            }

            id = R.id.tvAdd;
            TextView tvAdd = ViewBindings.findChildViewById(rootView, id);
            if (tvAdd == null) {
                break missingId;
            }

            id = R.id.tv_memo;
            TextView tvMemo = ViewBindings.findChildViewById(rootView, id);
            if (tvMemo == null) {
                break missingId;
            }

            id = R.id.tv_name;
            TextView tvName = ViewBindings.findChildViewById(rootView, id);
            if (tvName == null) {
                break missingId;
            }

            id = R.id.tvRemove;
            ImageView tvRemove = ViewBindings.findChildViewById(rootView, id);
            if (tvRemove == null) {
                break missingId;
            }

            // Reached only after all six id lookups succeeded; the root object arrives twice, once
            // as rootView and once as layoutItem.
            return new ChatRecommendFriendsItemBinding((RelativeLayout) rootView, bottomLine,
                    ivImg, layoutItem, longBottomLine, tvAdd, tvMemo, tvName, tvRemove);
        }
        // If tvAdd were absent, id would hold R.id.tvAdd here and the message would name that
        // view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
