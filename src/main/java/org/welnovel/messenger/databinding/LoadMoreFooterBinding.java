/*
 * Binds a load-more footer whose root is the custom LoadMoreFooterView, exposing a loading image,
 * a success image and a load-more text. inflate loads the footer layout detached and calls bind.
 * bind resolves the three children in order and throws NullPointerException naming the first
 * missing id, and the constructor stores the results. getRootLayout returns the root typed as the
 * footer view, so callers can use its own methods without a cast.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import hppz.izmzo.tezssysh.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.welnovel.ui.moment.componets.LoadMoreFooterView;

public final class LoadMoreFooterBinding implements ViewBinding {
    @NonNull
    private final LoadMoreFooterView rootView;

    @NonNull
    public final ImageView ivLoading;

    @NonNull
    public final ImageView ivSuccess;

    @NonNull
    public final TextView tvLoadMore;

    private LoadMoreFooterBinding(@NonNull LoadMoreFooterView rootView,
            @NonNull ImageView ivLoading, @NonNull ImageView ivSuccess, @NonNull TextView tvLoadMore) {
        this.rootView = rootView;
        this.ivLoading = ivLoading;
        this.ivSuccess = ivSuccess;
        this.tvLoadMore = tvLoadMore;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static LoadMoreFooterBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LoadMoreFooterBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches. The addView below does so only when attachToParent is true,
        // which needs a non-null parent.
        View root = inflater.inflate(R.layout.layout_circle_footer, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LoadMoreFooterBinding bind(@NonNull View rootView) {
        int id;
        // After a break, id holds the last id tried. If ivSuccess is missing, the message names
        // R.id.ivSuccess and the ivLoading already found is discarded.
        missingId: {
            id = R.id.ivLoading;
            ImageView ivLoading = ViewBindings.findChildViewById(rootView, id);
            if (ivLoading == null) {
                break missingId;
            }
            id = R.id.ivSuccess;
            ImageView ivSuccess = ViewBindings.findChildViewById(rootView, id);
            if (ivSuccess == null) {
                break missingId;
            }
            id = R.id.tvLoadMore;
            TextView tvLoadMore = ViewBindings.findChildViewById(rootView, id);
            if (tvLoadMore == null) {
                break missingId;
            }

            // The layout root must be a LoadMoreFooterView, or this cast throws
            // ClassCastException.
            return new LoadMoreFooterBinding((LoadMoreFooterView) rootView, ivLoading, ivSuccess,
                    tvLoadMore);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public LoadMoreFooterView getRootLayout() {
        return rootView;
    }
}
