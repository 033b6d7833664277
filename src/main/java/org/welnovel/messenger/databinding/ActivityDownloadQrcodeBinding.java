/*
 * Holds direct references to the twelve required child views of the download QR code layout, whose
 * root is a ScrollView. Both inflate methods end in bind, and bind can also be called on a view
 * tree the caller already has. bind looks each view up by id in a fixed order and stops at the
 * first one that is absent, throwing a NullPointerException that names it. So any binding that is
 * returned has every field set, and getRoot hands back the ScrollView itself.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import hppz.izmzo.tezssysh.R;

public final class ActivityDownloadQrcodeBinding implements ViewBinding {
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final ImageView avatarImage;

    @NonNull
    public final ImageView copyLinkIcon;

    @NonNull
    public final ImageView qrCodeIcon;

    @NonNull
    public final ImageView saveAsImageIcon;

    @NonNull
    public final View leftLine;

    @NonNull
    public final ConstraintLayout qrCodeLayout;

    @NonNull
    public final View rightLine;

    @NonNull
    public final TextView copyLinkLabel;

    @NonNull
    public final TextView hintLabel;

    @NonNull
    public final TextView nameText;

    @NonNull
    public final TextView saveAsImageLabel;

    @NonNull
    public final TextView shareLabel;

    /**
     * Private so that instances come only from bind, after every view has been found non-null; the
     * arguments arrive in the same order that bind looks them up.
     */
    private ActivityDownloadQrcodeBinding(@NonNull ScrollView rootView, @NonNull ImageView avatarIV, @NonNull ImageView ivCopyLink, @NonNull ImageView ivQrCode, @NonNull ImageView ivSaveAsImage, @NonNull View leftLine, @NonNull ConstraintLayout qrcodeLayout, @NonNull View rightLine, @NonNull TextView tvCopyLinkLabel, @NonNull TextView tvHintLabel, @NonNull TextView tvName, @NonNull TextView tvSaveAsImageLabel, @NonNull TextView tvShareLabel) {
        this.rootView = rootView;
        this.avatarImage = avatarIV;
        this.copyLinkIcon = ivCopyLink;
        this.qrCodeIcon = ivQrCode;
        this.saveAsImageIcon = ivSaveAsImage;
        this.leftLine = leftLine;
        this.qrCodeLayout = qrcodeLayout;
        this.rightLine = rightLine;
        this.copyLinkLabel = tvCopyLinkLabel;
        this.hintLabel = tvHintLabel;
        this.nameText = tvName;
        this.saveAsImageLabel = tvSaveAsImageLabel;
        this.shareLabel = tvShareLabel;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityDownloadQrcodeBinding inflate(@NonNull LayoutInflater inflater) {
        // Shorthand for inflating with no parent: the root gets no layout params from a container
        // and is attached nowhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityDownloadQrcodeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is passed as false so that inflate returns the layout's own root rather
        // than parent; a non-null parent still supplies layout params for that root.
        View root = inflater.inflate(R.layout.activity_download_qrcode, parent, false);
        // When attachToParent is true, parent must be non-null, since addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        // Goes through bind, so a layout lacking any required id fails here with the same
        // NullPointerException.
        return bind(root);
    }

    @NonNull
    public static ActivityDownloadQrcodeBinding bind(@NonNull View rootView) {
        // Resolve each required child view; the first missing one breaks out with its id.
        int id;
        missingId: {
            // id is reassigned before each lookup so that, after a break, it still holds the id
            // that was not found; for example, if tvName is absent, the checks stop there with id
            // equal to R.id.tvName.
            id = R.id.avatarIV;
            // findChildViewById searches the views below rootView, so rootView itself is never
            // matched against these ids.
            ImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
            if (avatarImage == null) {
                break missingId;
            }
            id = R.id.ivCopyLink;
            ImageView copyLinkIcon = ViewBindings.findChildViewById(rootView, id);
            if (copyLinkIcon == null) {
                break missingId;
            }
            id = R.id.ivQrCode;
            ImageView qrCodeIcon = ViewBindings.findChildViewById(rootView, id);
            if (qrCodeIcon == null) {
                break missingId;
            }
            id = R.id.ivSaveAsImage;
            ImageView saveAsImageIcon = ViewBindings.findChildViewById(rootView, id);
            if (saveAsImageIcon == null) {
                break missingId;
            }
            id = R.id.leftLine;
            View leftLine = ViewBindings.findChildViewById(rootView, id);
            if (leftLine == null) {
                break missingId;
            }
            id = R.id.qrcodeLayout;
            ConstraintLayout qrCodeLayout = ViewBindings.findChildViewById(rootView, id);
            if (qrCodeLayout == null) {
                break missingId;
            }
            id = R.id.rightLine;
            View rightLine = ViewBindings.findChildViewById(rootView, id);
            if (rightLine == null) {
                break missingId;
            }
            id = R.id.tvCopyLinkLabel;
            TextView copyLinkLabel = ViewBindings.findChildViewById(rootView, id);
            if (copyLinkLabel == null) {
                break missingId;
            }
            id = R.id.tvHintLabel;
            TextView hintLabel = ViewBindings.findChildViewById(rootView, id);
            if (hintLabel == null) {
                break missingId;
            }
            id = R.id.tvName;
            TextView nameText = ViewBindings.findChildViewById(rootView, id);
            if (nameText == null) {
                break missingId;
            }
            id = R.id.tvSaveAsImageLabel;
            TextView saveAsImageLabel = ViewBindings.findChildViewById(rootView, id);
            if (saveAsImageLabel == null) {
                break missingId;
            }
            id = R.id.tvShareLabel;
            TextView shareLabel = ViewBindings.findChildViewById(rootView, id);
            if (shareLabel == null) {
                break missingId;
            }

            // The cast assumes the layout's root element is a ScrollView; any other root type
            // throws ClassCastException here.
            return new ActivityDownloadQrcodeBinding((ScrollView) rootView, avatarImage,
                    copyLinkIcon, qrCodeIcon, saveAsImageIcon, leftLine, qrCodeLayout, rightLine,
                    copyLinkLabel, hintLabel, nameText, saveAsImageLabel, shareLabel);
        }
        // Reached only through a break; getResourceName turns the numeric id into its full
        // package:type/entry name, so a missing tvName yields a message ending in id/tvName.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
