/*
 * Binds a share-item layout with a RelativeLayout root: a container, an image with its background
 * layout, a title and a spacer view. bind looks up all five children by id in declaration order
 * and returns a binding only when every one is present. Otherwise it throws, naming the first
 * missing id.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.messenger.client.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * The constructor is private, so bind is the only path to an instance, and each public field is a
 * view confirmed to exist.
 */
public final class WebShareViewItemBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;
    @NonNull
    public final LinearLayout container;
    @NonNull
    public final ImageView imageView;
    @NonNull
    public final RelativeLayout imageViewBg;
    @NonNull
    public final TextView tvTitle;
    @NonNull
    public final View viewSpace;

    private WebShareViewItemBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout container,
            @NonNull ImageView imageView, @NonNull RelativeLayout imageViewBg,
            @NonNull TextView tvTitle, @NonNull View viewSpace) {
        this.rootView = rootView;
        this.container = container;
        this.imageView = imageView;
        this.imageViewBg = imageViewBg;
        this.tvTitle = tvTitle;
        this.viewSpace = viewSpace;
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
    public static WebShareViewItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static WebShareViewItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false still applies the parent's layout params; addView runs
        // only when attachToParent is true, and then parent must not be null.
        View root = inflater.inflate(R.layout.web_share_view_item_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static WebShareViewItemBinding bind(@NonNull View rootView) {
        // Each failed lookup breaks out with its id for the error below.
        int id;
        // Each lookup overwrites id before searching, so at the break it holds the failing id;
        // with imageView and tvTitle both missing, only imageView is reported.
        missingId: {
            id = R.id.container;
            LinearLayout container = ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }

            id = R.id.imageView;
            ImageView imageView = ViewBindings.findChildViewById(rootView, id);
            if (imageView == null) {
                break missingId;
            }

            id = R.id.imageViewBg;
            // imageViewBg shares the RelativeLayout type with the root but is a separate child;
            // the root itself is never searched for, only cast.
            RelativeLayout imageViewBg = ViewBindings.findChildViewById(rootView, id);
            if (imageViewBg == null) {
                break missingId;
            }

            id = R.id.tvTitle;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            id = R.id.viewSpace;
            View viewSpace = ViewBindings.findChildViewById(rootView, id);
            if (viewSpace == null) {
                break missingId;
            }

            // The root cast assumes the layout's top view is a RelativeLayout; any other type
            // throws ClassCastException.
            return new WebShareViewItemBinding((RelativeLayout) rootView, container, imageView,
                    imageViewBg, tvTitle, viewSpace);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
