/*
 * Inflates or wraps the add_user_qrcode_item_layout view tree and keeps typed references to its
 * RelativeLayout root and four child views. Both inflate overloads end in bind, which resolves the
 * children by id. The constructor is private and only bind calls it. A returned binding therefore
 * always has every field set, and a tree lacking any of the four ids never yields one.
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

public final class AddUserQrcodeItemBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;
    @NonNull
    public final ImageView ivQrCodeForDraw;
    @NonNull
    public final FrameLayout layoutQrCodeForDraw;
    @NonNull
    public final TextView tv;
    @NonNull
    public final TextView tvZoom;

    private AddUserQrcodeItemBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivQrCodeForDraw,
                                     @NonNull FrameLayout layoutQrCodeForDraw, @NonNull TextView tv,
                                     @NonNull TextView tvZoom) {
        this.rootView = rootView;
        this.ivQrCodeForDraw = ivQrCodeForDraw;
        this.layoutQrCodeForDraw = layoutQrCodeForDraw;
        this.tv = tv;
        this.tvZoom = tvZoom;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static AddUserQrcodeItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, (ViewGroup) null, false);
    }

    @NonNull
    public static AddUserQrcodeItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                   boolean attachToParent) {
        // The view is inflated with attachToRoot false, so a given parent only supplies layout
        // parameters to the root. Attaching happens separately below, and that step needs a
        // non-null parent whenever attachToParent is true.
        View root = inflater.inflate(R.layout.add_user_qrcode_item_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }

        return bind(root);
    }

    @NonNull
    public static AddUserQrcodeItemBinding bind(@NonNull View rootView) {
        // id is reassigned before each lookup and read after the nested checks, so it still holds
        // the id of whichever lookup returned null. For example, if ivQrCodeForDraw is found but
        // layoutQrCodeForDraw is not, the exception names layoutQrCodeForDraw and the remaining
        // lookups never run.
        int id;
        id = R.id.ivQrCodeForDraw;
        ImageView ivQrCodeForDraw = (ImageView) ViewBindings.findChildViewById(rootView, id);
        if (ivQrCodeForDraw != null) {
            id = R.id.layoutQrCodeForDraw;
            FrameLayout layoutQrCodeForDraw = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (layoutQrCodeForDraw != null) {
                id = R.id.tv;
                TextView tv = (TextView) ViewBindings.findChildViewById(rootView, id);
                if (tv != null) {
                    id = R.id.tvZoom;
                    TextView tvZoom = (TextView) ViewBindings.findChildViewById(rootView, id);
                    if (tvZoom != null) {
                        // The cast throws ClassCastException if the layout's root is not a
                        // RelativeLayout, even when all four children were found.
                        return new AddUserQrcodeItemBinding((RelativeLayout) rootView, ivQrCodeForDraw, layoutQrCodeForDraw, tv, tvZoom);
                    }
                }
            }
        }

        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
