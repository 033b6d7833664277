/*
 * Binds the activity_my_qr_code layout, a RelativeLayout root with six required children: an
 * avatar BackupImageView, a CardView, name and description TextViews, the QR ImageView and a
 * RelativeLayout user-info container. bind looks them up one at a time and builds an instance only
 * when all six are found. Otherwise it throws a NullPointerException naming the first one missing.
 * Both inflate overloads build the tree and pass its root to bind, so any instance they return has
 * every field set.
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
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import hppz.izmzo.tezssysh.R;

import org.welnovel.ui.components.BackupImageView;

public final class MyQrCodeBinding implements ViewBinding {
    @NonNull
    public final BackupImageView avatorView;
    @NonNull
    public final CardView cardContainer;
    @NonNull
    public final TextView descriptionView;
    @NonNull
    public final TextView nameView;
    @NonNull
    public final ImageView qrCodeView;
    @NonNull
    private final RelativeLayout rootView;
    @NonNull
    public final RelativeLayout userInfoContainer;

    /**
     * Private, so each instance has passed bind's six null checks.
     */
    private MyQrCodeBinding(@NonNull RelativeLayout rootView, @NonNull BackupImageView avatorView, @NonNull CardView cardContainer, @NonNull TextView descriptionView, @NonNull TextView nameView, @NonNull ImageView qrCodeView, @NonNull RelativeLayout userInfoContainer) {
        this.rootView = rootView;
        this.avatorView = avatorView;
        this.cardContainer = cardContainer;
        this.descriptionView = descriptionView;
        this.nameView = nameView;
        this.qrCodeView = qrCodeView;
        this.userInfoContainer = userInfoContainer;
    }

    @NonNull
    public static MyQrCodeBinding bind(@NonNull View rootView) {
        // id holds the view looked up last and is reported if that view is missing
        int id = R.id.avatorView;
        // Lookups run in a fixed order; each success moves id to the next name before that view is
        // searched.
        BackupImageView avatorView = (BackupImageView) ViewBindings.findChildViewById(rootView, R.id.avatorView);
        if (avatorView != null) {
            id = R.id.cardContainer;
            // For example, if avatorView is found but cardContainer is not, id already equals
            // cardContainer's id, and the lookups below it are skipped.
            CardView cardContainer = (CardView) ViewBindings.findChildViewById(rootView, R.id.cardContainer);
            if (cardContainer != null) {
                id = R.id.descriptionView;
                TextView descriptionView = (TextView) ViewBindings.findChildViewById(rootView, R.id.descriptionView);
                if (descriptionView != null) {
                    id = R.id.nameView;
                    TextView nameView = (TextView) ViewBindings.findChildViewById(rootView, R.id.nameView);
                    if (nameView != null) {
                        id = R.id.qrCodeView;
                        // qrCodeView is typed as a plain ImageView, so any ImageView subclass with
                        // that id is accepted.
                        ImageView qrCodeView = (ImageView) ViewBindings.findChildViewById(rootView, R.id.qrCodeView);
                        if (qrCodeView != null) {
                            id = R.id.userInfoContainer;
                            RelativeLayout userInfoContainer = (RelativeLayout) ViewBindings.findChildViewById(rootView, R.id.userInfoContainer);
                            if (userInfoContainer != null) {
                                // The cast throws ClassCastException if rootView is not a
                                // RelativeLayout, even when all six children were found.
                                return new MyQrCodeBinding((RelativeLayout) rootView, avatorView, cardContainer, descriptionView, nameView, qrCodeView, userInfoContainer);
                            }
                        }
                    }
                }
            }
        }
        // This line runs only if one of the nested checks failed; getResourceName turns the int id
        // into its resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static MyQrCodeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MyQrCodeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated with attachToRoot false, so the returned root is the layout's own
        // RelativeLayout, which bind requires.
        View root = inflater.inflate(R.layout.activity_my_qr_code, parent, false);
        if (attachToParent) {
            // parent must be non-null when attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public RelativeLayout getRoot() {
        // Returns the outer RelativeLayout, which is a different view from userInfoContainer.
        return this.rootView;
    }
}
