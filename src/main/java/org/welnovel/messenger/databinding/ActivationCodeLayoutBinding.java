/*
 * Binds the activation-code layout to typed fields. inflate builds the view tree from
 * R.layout.activity_activation_code_layout and passes its root to bind, which can also be called
 * on a root inflated elsewhere. bind finds the inviteCodeView EditText, the leaveMsgTv TextView
 * and the line View and stores them in final fields. It either returns a complete binding or
 * throws a NullPointerException naming the first id it could not find.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hppz.izmzo.tezssysh.R;

public final class ActivationCodeLayoutBinding implements androidx.viewbinding.ViewBinding {

    @androidx.annotation.NonNull
    private final RelativeLayout rootView;

    @androidx.annotation.NonNull
    public final EditText inviteCodeView;

    @androidx.annotation.NonNull
    public final TextView leaveMsgText;

    @androidx.annotation.NonNull
    public final View line;

    private ActivationCodeLayoutBinding(
            @androidx.annotation.NonNull RelativeLayout rootView,
            @androidx.annotation.NonNull EditText inviteCodeView,
            @androidx.annotation.NonNull TextView leaveMsgText,
            @androidx.annotation.NonNull View line
    ) {
        this.rootView = rootView;
        this.inviteCodeView = inviteCodeView;
        this.leaveMsgText = leaveMsgText;
        this.line = line;
    }

    /**
     * Returns the same object as getRoot, but typed as RelativeLayout so callers need no cast.
     */
    @androidx.annotation.NonNull
    public RelativeLayout getRootView() {
        return rootView;
    }

    @Override
    @androidx.annotation.NonNull
    public View getRoot() {
        return rootView;
    }

    @androidx.annotation.NonNull
    public static ActivationCodeLayoutBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @androidx.annotation.NonNull
    public static ActivationCodeLayoutBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the inflater can build layout parameters for the root;
        // attaching is done below instead. With attachToParent true the parent must be non-null,
        // because addView is called on it directly.
        View root = inflater.inflate(R.layout.activity_activation_code_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @androidx.annotation.NonNull
    public static ActivationCodeLayoutBinding bind(@androidx.annotation.NonNull View rootView) {
        // id holds the view being looked up, so a missing one can be named in the error.
        int id;
        // Each lookup sets id before searching, so a break leaves id holding the view that was not
        // found. The return inside the block means the code after the block runs only after a
        // break.
        missingId: {
            id = R.id.inviteCodeView;
            EditText inviteCodeView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (inviteCodeView == null) {
                break missingId;
            }

            id = R.id.leaveMsgTv;
            TextView leaveMsgText = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (leaveMsgText == null) {
                break missingId;
            }

            id = R.id.line;
            View line = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (line == null) {
                break missingId;
            }

            // The cast requires the layout's root element to be a RelativeLayout, and it runs only
            // after all three lookups succeed.
            return new ActivationCodeLayoutBinding((RelativeLayout) rootView, inviteCodeView, leaveMsgText, line);
        }
        // getResourceName returns a package:type/entry string, so a missing leaveMsgTv gives a
        // message ending in id/leaveMsgTv.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
