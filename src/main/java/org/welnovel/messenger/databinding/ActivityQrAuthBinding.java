/*
 * Holds direct references to the ten required child views of the QR authorisation layout, whose
 * root is a RelativeLayout. Both inflate methods inflate the layout and pass its root to bind,
 * which checks each id in turn. On the first absent view, bind throws a NullPointerException
 * carrying that view's resource name, so a returned binding never has a null field.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import hppz.izmzo.tezssysh.R;

public final class ActivityQrAuthBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final Button cancelButton;

    @NonNull
    public final TextView descriptionDetail;

    @NonNull
    public final LinearLayout descriptionDetailLayout;

    @NonNull
    public final TextView descriptionText;

    @NonNull
    public final ImageView headImage;

    @NonNull
    public final View line;

    @NonNull
    public final ProgressBar loadingBar;

    @NonNull
    public final TextView loadingDescriptionText;

    @NonNull
    public final TextView nameText;

    @NonNull
    public final Button confirmButton;

    /**
     * Only bind calls this, after each argument has been checked non-null; parameter order matches
     * the lookup order in bind.
     */
    private ActivityQrAuthBinding(@NonNull RelativeLayout rootView, @NonNull Button cancleView, @NonNull TextView descDetail, @NonNull LinearLayout descDetailLayout, @NonNull TextView description, @NonNull ImageView head, @NonNull View line, @NonNull ProgressBar loading, @NonNull TextView loadingDescription, @NonNull TextView name, @NonNull Button sure) {
        this.rootView = rootView;
        this.cancelButton = cancleView;
        this.descriptionDetail = descDetail;
        this.descriptionDetailLayout = descDetailLayout;
        this.descriptionText = description;
        this.headImage = head;
        this.line = line;
        this.loadingBar = loading;
        this.loadingDescriptionText = loadingDescription;
        this.nameText = name;
        this.confirmButton = sure;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityQrAuthBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as the three-argument form with a null parent and no attaching.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityQrAuthBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false keeps the returned view as the layout root, which bind
        // needs; attaching is done separately just below.
        View root = inflater.inflate(R.layout.activity_qr_auth, parent, false);
        // A true attachToParent with a null parent would fail on addView, so callers pass a parent
        // whenever they ask for attaching.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityQrAuthBinding bind(@NonNull View rootView) {
        // Resolve each required child view; the first missing one breaks out with its id.
        int id;
        missingId: {
            // Each step stores the id before searching so the error path after the block can
            // report exactly which view was missing.
            id = R.id.cancleView;
            Button cancelButton = ViewBindings.findChildViewById(rootView, id);
            if (cancelButton == null) {
                break missingId;
            }
            id = R.id.desc_detail;
            TextView descriptionDetail = ViewBindings.findChildViewById(rootView, id);
            if (descriptionDetail == null) {
                break missingId;
            }
            id = R.id.desc_detail_layout;
            LinearLayout descriptionDetailLayout = ViewBindings.findChildViewById(rootView, id);
            if (descriptionDetailLayout == null) {
                break missingId;
            }
            id = R.id.description;
            TextView descriptionText = ViewBindings.findChildViewById(rootView, id);
            if (descriptionText == null) {
                break missingId;
            }
            id = R.id.head;
            ImageView headImage = ViewBindings.findChildViewById(rootView, id);
            if (headImage == null) {
                break missingId;
            }
            id = R.id.line;
            View line = ViewBindings.findChildViewById(rootView, id);
            if (line == null) {
                break missingId;
            }
            id = com.gen.mh.webapps.R.id.loading;
            ProgressBar loadingBar = ViewBindings.findChildViewById(rootView, id);
            if (loadingBar == null) {
                break missingId;
            }
            id = R.id.loadingDescription;
            TextView loadingDescriptionText = ViewBindings.findChildViewById(rootView, id);
            if (loadingDescriptionText == null) {
                break missingId;
            }
            id = R.id.name;
            TextView nameText = ViewBindings.findChildViewById(rootView, id);
            if (nameText == null) {
                break missingId;
            }
            id = R.id.sure;
            Button confirmButton = ViewBindings.findChildViewById(rootView, id);
            if (confirmButton == null) {
                break missingId;
            }

            // The root must be a RelativeLayout; if the layout's top element changes type, this
            // cast throws ClassCastException.
            return new ActivityQrAuthBinding((RelativeLayout) rootView, cancelButton,
                    descriptionDetail, descriptionDetailLayout, descriptionText, headImage, line,
                    loadingBar, loadingDescriptionText, nameText, confirmButton);
        }
        // Only a break reaches here; for example, if R.id.sure is absent, id still holds it and
        // the message names that resource.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
