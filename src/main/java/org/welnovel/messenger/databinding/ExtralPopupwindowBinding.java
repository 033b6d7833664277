/*
 * Gives typed access to extral_popupwindow: three LinearLayout rows for comment, dislike and like,
 * each paired with an ImageView, under a LinearLayout root. inflate creates the tree and passes it
 * to bind. bind finds the six children in order and throws a NullPointerException naming the first
 * absent id. Otherwise it returns a holder built through the private constructor.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import hppz.izmzo.tezssysh.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ExtralPopupwindowBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView commentImage;

    @NonNull
    public final LinearLayout commentLayout;

    @NonNull
    public final ImageView disLikeImage;

    @NonNull
    public final LinearLayout disLikeLayout;

    @NonNull
    public final ImageView likeImage;

    @NonNull
    public final LinearLayout likeLayout;

    private ExtralPopupwindowBinding(@NonNull LinearLayout rootView,
            @NonNull ImageView commentImage, @NonNull LinearLayout commentLayout,
            @NonNull ImageView disLikeImage, @NonNull LinearLayout disLikeLayout,
            @NonNull ImageView likeImage, @NonNull LinearLayout likeLayout) {
        this.rootView = rootView;
        this.commentImage = commentImage;
        this.commentLayout = commentLayout;
        this.disLikeImage = disLikeImage;
        this.disLikeLayout = disLikeLayout;
        this.likeImage = likeImage;
        this.likeLayout = likeLayout;
    }

    /**
     * Typed as LinearLayout. getRoot returns the same object as a plain View to satisfy the
     * ViewBinding interface.
     */
    @NonNull
    public LinearLayout getRootView() {
        return rootView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ExtralPopupwindowBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is passed, so the root's XML layout params are not resolved against a
        // container and nothing is attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ExtralPopupwindowBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // addView is called on parent directly, so attachToParent true requires a non-null parent.
        View root = inflater.inflate(R.layout.extral_popupwindow, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ExtralPopupwindowBinding bind(@NonNull View rootView) {
        // id holds the last looked-up view so a failure can name it.
        int id;
        // id is set before each lookup so that a break leaves it naming the failing view. For
        // example, if likeImage is absent, the first four lookups succeed, id ends as
        // R.id.likeImage, and likeLayout is never searched.
        missingId: {
            id = R.id.commentImage;
            ImageView commentImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (commentImage == null) {
                break missingId;
            }

            id = R.id.commentLayout;
            LinearLayout commentLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (commentLayout == null) {
                break missingId;
            }

            id = R.id.disLikeImage;
            ImageView disLikeImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (disLikeImage == null) {
                break missingId;
            }

            id = R.id.disLikeLayout;
            LinearLayout disLikeLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (disLikeLayout == null) {
                break missingId;
            }

            id = R.id.likeImage;
            ImageView likeImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (likeImage == null) {
                break missingId;
            }

            id = R.id.likeLayout;
            LinearLayout likeLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (likeLayout == null) {
                break missingId;
            }

            // Runs only after all six lookups pass. Casting rootView throws ClassCastException if
            // the layout root is not a LinearLayout.
            return new ExtralPopupwindowBinding((LinearLayout) rootView, commentImage, commentLayout,
                    disLikeImage, disLikeLayout, likeImage, likeLayout);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
