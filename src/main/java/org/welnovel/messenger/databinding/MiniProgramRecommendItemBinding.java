/*
 * Binds the mini_program_recommend_item layout: a RelativeLayout root holding an image, name, memo
 * and open text views and a bottom line view. bind looks up each child by id and returns a binding
 * only when all five are found; otherwise it throws, naming the first missing view. inflate
 * creates the view tree and then goes through bind, and both root accessors return the same
 * RelativeLayout.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import hppz.izmzo.tezssysh.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.welnovel.ui.components.BackupImageView;

public final class MiniProgramRecommendItemBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootLayout;
    @NonNull
    public final View bottomLine;
    @NonNull
    public final BackupImageView ivImg;
    @NonNull
    public final RelativeLayout layoutItem;
    @NonNull
    public final TextView tvMemo;
    @NonNull
    public final TextView tvName;
    @NonNull
    public final TextView tvOpen;

    /**
     * Private, so instances come only from bind, which has already checked that no argument is
     * null.
     */
    private MiniProgramRecommendItemBinding(@NonNull RelativeLayout rootView, @NonNull View bottomLine, @NonNull BackupImageView ivImg, @NonNull RelativeLayout layoutItem, @NonNull TextView tvMemo, @NonNull TextView tvName, @NonNull TextView tvOpen) {
        this.rootLayout = rootView;
        this.bottomLine = bottomLine;
        this.ivImg = ivImg;
        this.layoutItem = layoutItem;
        this.tvMemo = tvMemo;
        this.tvName = tvName;
        this.tvOpen = tvOpen;
    }

    @NonNull
    public static MiniProgramRecommendItemBinding bind(@NonNull View rootView) {
        // id always holds the id being looked up, so when a lookup fails the exception below names
        // that view. Example: if bottomLine and iv_img are found but tv_memo is not, id equals
        // R.id.tv_memo when control falls through.
        int id = R.id.bottomLine;
        View bottomLine = ViewBindings.findChildViewById(rootView, R.id.bottomLine);
        if (bottomLine != null) {
            id = R.id.iv_img;
            BackupImageView ivImg = (BackupImageView) ViewBindings.findChildViewById(rootView, R.id.iv_img);
            if (ivImg != null) {
                // layoutItem is the root view itself, not a child, so it needs no lookup and is
                // the same object as rootLayout. The cast throws ClassCastException if the root is
                // not a RelativeLayout.
                RelativeLayout layoutItem = (RelativeLayout) rootView;
                id = R.id.tv_memo;
                TextView tvMemo = (TextView) ViewBindings.findChildViewById(rootView, R.id.tv_memo);
                if (tvMemo != null) {
                    id = R.id.tv_name;
                    TextView tvName = (TextView) ViewBindings.findChildViewById(rootView, R.id.tv_name);
                    if (tvName != null) {
                        id = R.id.tvOpen;
                        TextView tvOpen = (TextView) ViewBindings.findChildViewById(rootView, R.id.tvOpen);
                        if (tvOpen != null) {
                            return new MiniProgramRecommendItemBinding((RelativeLayout) rootView, bottomLine, ivImg, layoutItem, tvMemo, tvName, tvOpen);
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; getResourceName turns the failed id into its
        // resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static MiniProgramRecommendItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MiniProgramRecommendItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToRoot false so that parent only supplies layout parameters, then
        // attaches by hand. parent must be non-null whenever attachToParent is true.
        View root = inflater.inflate(R.layout.mini_program_recommend_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Returns the same object as getRoot, typed as RelativeLayout.
     */
    @NonNull
    public RelativeLayout getRootLayout() {
        return rootLayout;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootLayout;
    }
}
