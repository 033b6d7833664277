/*
 * Binds the utils_toast_view layout, whose root is the utilcode library's
 * ToastUtils.UtilsMaxWidthRelativeLayout, holding a message text view and four icon views. bind
 * finds the message by the platform id and the icons by app ids, and returns a binding only when
 * all five exist; otherwise it throws, naming the first missing one. inflate builds the tree and
 * hands it to bind.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import hppz.izmzo.tezssysh.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ToastViewBinding implements ViewBinding {
    @NonNull
    private final ToastUtils.UtilsMaxWidthRelativeLayout rootView;
    @NonNull
    public final TextView message;
    @NonNull
    public final View bottomIconView;
    @NonNull
    public final View leftIconView;
    @NonNull
    public final View rightIconView;
    @NonNull
    public final View topIconView;

    /**
     * The parameters keep the utv prefix of the layout ids while the public fields drop it; they
     * pair up in the order bottom, left, right, top.
     */
    private ToastViewBinding(@NonNull ToastUtils.UtilsMaxWidthRelativeLayout rootView, @NonNull TextView message, @NonNull View utvBottomIconView, @NonNull View utvLeftIconView, @NonNull View utvRightIconView, @NonNull View utvTopIconView) {
        this.rootView = rootView;
        this.message = message;
        this.bottomIconView = utvBottomIconView;
        this.leftIconView = utvLeftIconView;
        this.rightIconView = utvRightIconView;
        this.topIconView = utvTopIconView;
    }

    @NonNull
    public static ToastViewBinding bind(@NonNull View rootView) {
        // The message is looked up by the platform id android.R.id.message, not an app id, so the
        // layout's text view must carry that id for binding to succeed.
        int id = android.R.id.message;
        TextView message = (TextView) ViewBindings.findChildViewById(rootView, android.R.id.message);
        if (message != null) {
            // Each later lookup first records its id, so a failure at the top icon, for instance,
            // reports R.id.utvTopIconView.
            id = R.id.utvBottomIconView;
            View utvBottomIconView = ViewBindings.findChildViewById(rootView, R.id.utvBottomIconView);
            if (utvBottomIconView != null) {
                id = R.id.utvLeftIconView;
                View utvLeftIconView = ViewBindings.findChildViewById(rootView, R.id.utvLeftIconView);
                if (utvLeftIconView != null) {
                    id = R.id.utvRightIconView;
                    View utvRightIconView = ViewBindings.findChildViewById(rootView, R.id.utvRightIconView);
                    if (utvRightIconView != null) {
                        id = R.id.utvTopIconView;
                        View utvTopIconView = ViewBindings.findChildViewById(rootView, R.id.utvTopIconView);
                        if (utvTopIconView != null) {
                            // The cast requires the root to be a UtilsMaxWidthRelativeLayout; any
                            // other root type throws ClassCastException.
                            return new ToastViewBinding((ToastUtils.UtilsMaxWidthRelativeLayout) rootView, message, utvBottomIconView, utvLeftIconView, utvRightIconView, utvTopIconView);
                        }
                    }
                }
            }
        }
        // Reached only when some lookup returned null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ToastViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ToastViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching so parent only supplies layout parameters; when
        // attachToParent is true the view is added by hand, which requires a non-null parent.
        View root = inflater.inflate(R.layout.utils_toast_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Returns the same object as getRoot, with its concrete root type.
     */
    @NonNull
    public ToastUtils.UtilsMaxWidthRelativeLayout getRootView() {
        return rootView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
