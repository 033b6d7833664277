/*
 * Gives typed access to a dialog's views under a LinearLayout root: an avatar image, close and
 * open buttons, a loading indicator and two text views. inflate builds the dialog_pwdrp_dialog
 * tree and passes it to bind. bind resolves all six ids in a fixed order and either returns a
 * fully populated holder or throws, naming the first missing view. Because the constructor is
 * private and called only from bind, no field of a returned holder is null.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import hppz.izmzo.tezssysh.R;

import org.welnovel.ui.components.BackupImageView;
import org.welnovel.ui.myviews.LoadingView;

/**
 * The type Dialog pwdrp dialog binding.
 */
public final class DialogPwdrpDialogBinding implements ViewBinding {
    /**
     * Private; callers get it as a LinearLayout through getRootLayout or as a View through
     * getRoot, and both return the same object.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final BackupImageView avatarImageView;

    @NonNull
    public final ImageView closeButton;

    @NonNull
    public final LoadingView loadingView;

    @NonNull
    public final TextView nameView;

    @NonNull
    public final ImageView openButton;

    @NonNull
    public final TextView titleView;

    private DialogPwdrpDialogBinding(@NonNull LinearLayout rootView,
            @NonNull BackupImageView avatarImageView, @NonNull ImageView closeButton,
            @NonNull LoadingView loadingView, @NonNull TextView nameView,
            @NonNull ImageView openButton, @NonNull TextView titleView) {
        this.rootView = rootView;
        this.avatarImageView = avatarImageView;
        this.closeButton = closeButton;
        this.loadingView = loadingView;
        this.nameView = nameView;
        this.openButton = openButton;
        this.titleView = titleView;
    }

    @NonNull
    public LinearLayout getRootLayout() {
        return rootView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogPwdrpDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogPwdrpDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only for layout params. When attachToParent is true, the view is
        // added afterwards through addView, so a null parent in that case throws
        // NullPointerException.
        View root = inflater.inflate(R.layout.dialog_pwdrp_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogPwdrpDialogBinding bind(@NonNull View rootView) {
        int id;
        // Lookups stop at the first null. For instance, if loadingView is absent, avatarImageView
        // and closeButton have been found, id is R.id.loadingView, and nameView, openButton and
        // titleView are skipped.
        missingId:
        {
            id = R.id.avatarImageView;
            BackupImageView avatarImageView = ViewBindings.findChildViewById(rootView, id);
            if (avatarImageView == null) {
                break missingId;
            }

            id = R.id.closeButton;
            ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
            if (closeButton == null) {
                break missingId;
            }

            id = R.id.loadingView;
            LoadingView loadingView = ViewBindings.findChildViewById(rootView, id);
            if (loadingView == null) {
                break missingId;
            }

            id = R.id.nameView;
            TextView nameView = ViewBindings.findChildViewById(rootView, id);
            if (nameView == null) {
                break missingId;
            }

            id = R.id.openButton;
            ImageView openButton = ViewBindings.findChildViewById(rootView, id);
            if (openButton == null) {
                break missingId;
            }

            id = R.id.titleView;
            TextView titleView = ViewBindings.findChildViewById(rootView, id);
            if (titleView == null) {
                break missingId;
            }

            // Reached only when all six lookups succeeded; the cast requires the root view to be a
            // LinearLayout.
            return new DialogPwdrpDialogBinding((LinearLayout) rootView, avatarImageView,
                    closeButton, loadingView, nameView, openButton, titleView);
        }
        // getResourceName turns the failing id into its full resource name for the exception text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
