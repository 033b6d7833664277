/*
 * Holds typed references to the views of the to_save_qrcode_layout layout: ivLogo and tvLogo, the
 * qrCodeForScan image with its containers, layoutButton, and the text views tvAD, tvMobile,
 * tvMoney, tvNameForScan and tvRemark. inflate builds the view tree and passes its root to bind.
 * bind finds twelve children by id and fails fast on the first missing one. The root must be a
 * RelativeLayout, and it is stored twice, as rootView and as layoutNeedToScanContainer. A layout
 * change that drops or renames one of the looked-up ids makes bind throw.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.welnovel.messenger.R;

public final class QrCodeSaveBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView ivLogo;

    @NonNull
    public final LinearLayout layoutButton;

    @NonNull
    public final RelativeLayout layoutLogo;

    /**
     * Not looked up by id: bind assigns the root view itself, so this field and getRoot() return
     * the same RelativeLayout.
     */
    @NonNull
    public final RelativeLayout layoutNeedToScanContainer;

    @NonNull
    public final RelativeLayout layoutQrCodeForScan;

    @NonNull
    public final ImageView qrCodeForScan;

    @NonNull
    public final RelativeLayout qrContainer;

    @NonNull
    public final TextView tvAD;

    @NonNull
    public final TextView tvLogo;

    @NonNull
    public final TextView tvMobile;

    @NonNull
    public final TextView tvMoney;

    @NonNull
    public final TextView tvNameForScan;

    @NonNull
    public final TextView tvRemark;

    /**
     * Only bind calls this, after each looked-up view has been confirmed non-null.
     */
    private QrCodeSaveBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivLogo, @NonNull LinearLayout layoutButton,
            @NonNull RelativeLayout layoutLogo, @NonNull RelativeLayout layoutNeedToScanContainer, @NonNull RelativeLayout layoutQrCodeForScan,
            @NonNull ImageView qrCodeForScan, @NonNull RelativeLayout qrContainer, @NonNull TextView tvAD, @NonNull TextView tvLogo,
            @NonNull TextView tvMobile, @NonNull TextView tvMoney, @NonNull TextView tvNameForScan, @NonNull TextView tvRemark) {
        this.rootView = rootView;
        this.ivLogo = ivLogo;
        this.layoutButton = layoutButton;
        this.layoutLogo = layoutLogo;
        this.layoutNeedToScanContainer = layoutNeedToScanContainer;
        this.layoutQrCodeForScan = layoutQrCodeForScan;
        this.qrCodeForScan = qrCodeForScan;
        this.qrContainer = qrContainer;
        this.tvAD = tvAD;
        this.tvLogo = tvLogo;
        this.tvMobile = tvMobile;
        this.tvMoney = tvMoney;
        this.tvNameForScan = tvNameForScan;
        this.tvRemark = tvRemark;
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
    public static QrCodeSaveBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static QrCodeSaveBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is false here so inflate returns the layout root instead of parent; attaching is
        // done below by addView.
        View root = inflater.inflate(R.layout.to_save_qrcode_layout, parent, false);
        // With attachToParent true the parent must be non-null, or addView throws
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static QrCodeSaveBinding bind(@NonNull View rootView) {
        int id;
        // id is set before every lookup so that a break out of this block reports the view that
        // was not found. The first missing id in this order is the one reported.
        missingId: {
            id = R.id.ivLogo;
            ImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
            if (ivLogo == null) {
                break missingId;
            }

            id = R.id.layoutButton;
            LinearLayout layoutButton = ViewBindings.findChildViewById(rootView, id);
            if (layoutButton == null) {
                break missingId;
            }

            id = R.id.layoutLogo;
            RelativeLayout layoutLogo = ViewBindings.findChildViewById(rootView, id);
            if (layoutLogo == null) {
                break missingId;
            }

            // The root itself serves as this container, with no id check and no assignment to id.
            // A root that is not a RelativeLayout throws ClassCastException here, before any later
            // lookup runs.
            RelativeLayout layoutNeedToScanContainer = (RelativeLayout) rootView;

            id = R.id.layoutQrCodeForScan;
            RelativeLayout layoutQrCodeForScan = ViewBindings.findChildViewById(rootView, id);
            if (layoutQrCodeForScan == null) {
                break missingId;
            }

            id = R.id.qrCodeForScan;
            ImageView qrCodeForScan = ViewBindings.findChildViewById(rootView, id);
            if (qrCodeForScan == null) {
                break missingId;
            }

            id = R.id.qrContainer;
            RelativeLayout qrContainer = ViewBindings.findChildViewById(rootView, id);
            if (qrContainer == null) {
                break missingId;
            }

            id = R.id.tvAD;
            TextView tvAD = ViewBindings.findChildViewById(rootView, id);
            if (tvAD == null) {
                break missingId;
            }

            id = R.id.tvLogo;
            TextView tvLogo = ViewBindings.findChildViewById(rootView, id);
            if (tvLogo == null) {
                break missingId;
            }

            id = R.id.tvMobile;
            TextView tvMobile = ViewBindings.findChildViewById(rootView, id);
            if (tvMobile == null) {
                break missingId;
            }

            id = R.id.tvMoney;
            TextView tvMoney = ViewBindings.findChildViewById(rootView, id);
            if (tvMoney == null) {
                break missingId;
            }

            id = R.id.tvNameForScan;
            TextView tvNameForScan = ViewBindings.findChildViewById(rootView, id);
            if (tvNameForScan == null) {
                break missingId;
            }

            id = R.id.tvRemark;
            TextView tvRemark = ViewBindings.findChildViewById(rootView, id);
            if (tvRemark == null) {
                break missingId;
            }

            // The same root object fills both the first argument and layoutNeedToScanContainer.
            return new QrCodeSaveBinding((RelativeLayout) rootView, ivLogo, layoutButton, layoutLogo,
                    layoutNeedToScanContainer, layoutQrCodeForScan, qrCodeForScan, qrContainer, tvAD, tvLogo, tvMobile, tvMoney, tvNameForScan,
                    tvRemark);
        }
        // For example, a layout without tvMoney leaves id at R.id.tvMoney, and getResourceName
        // turns it into the full package:id/tvMoney form used in the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
