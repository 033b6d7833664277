/*
 * Binds the children of the dialog_warning layout, whose root is a LinearLayout, to final fields.
 * inflate inflates the layout and calls bind. bind finds the two message texts, the two action
 * texts and the title image by id and builds the instance, or throws naming the first one missing.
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

public final class DialogWarningBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView msg1;

    @NonNull
    public final TextView msg2;

    @NonNull
    public final TextView negativeTv;

    @NonNull
    public final TextView positiveTv;

    @NonNull
    public final ImageView title;

    /**
     * The parameters negativetv and positivetv are stored in the fields negativeTv and positiveTv;
     * only the case differs.
     */
    private DialogWarningBinding(@NonNull LinearLayout rootView, @NonNull TextView msg1,
            @NonNull TextView msg2, @NonNull TextView negativetv, @NonNull TextView positivetv,
            @NonNull ImageView title) {
        this.rootView = rootView;
        this.msg1 = msg1;
        this.msg2 = msg2;
        this.negativeTv = negativetv;
        this.positiveTv = positivetv;
        this.title = title;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogWarningBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and leaves the root detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogWarningBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The root is never attached during inflation; with attachToParent true the parent must be
        // non-null for addView.
        View root = inflater.inflate(R.layout.dialog_warning, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogWarningBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first view that is missing.
        int id;
        missingId: {
            id = R.id.msg1;
            TextView msg1 = ViewBindings.findChildViewById(rootView, id);
            if (msg1 == null) {
                break missingId;
            }

            id = R.id.msg2;
            TextView msg2 = ViewBindings.findChildViewById(rootView, id);
            if (msg2 == null) {
                break missingId;
            }

            id = R.id.negativetv;
            TextView negativetv = ViewBindings.findChildViewById(rootView, id);
            if (negativetv == null) {
                break missingId;
            }

            id = R.id.positivetv;
            TextView positivetv = ViewBindings.findChildViewById(rootView, id);
            if (positivetv == null) {
                break missingId;
            }

            // This id comes from the org.litepal R class rather than the app's own R, so the title
            // view in dialog_warning must carry the id value that constant holds.
            id = org.litepal.R.id.title;
            ImageView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            // Reached only when all five lookups succeed; the cast throws ClassCastException if
            // the root is not a LinearLayout.
            return new DialogWarningBinding((LinearLayout) rootView, msg1, msg2, negativetv,
                    positivetv, title);
        }
        // For example, with msg1 present but msg2 missing, id holds R.id.msg2 and its resource
        // name goes into the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
