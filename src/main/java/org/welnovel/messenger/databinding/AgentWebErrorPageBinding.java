/*
 * Binds the agentweb_error_page layout, a LinearLayout root holding two TextViews, webError and
 * webErrorDesc, and exposes them as fields. Callers either inflate the layout, which passes the
 * new root to bind, or call bind on a view they already have. bind looks up both children and
 * throws a NullPointerException naming the first one it cannot find.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import hppz.izmzo.tezssysh.R;

public final class AgentWebErrorPageBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final TextView webError;
    @NonNull
    public final TextView webErrorDesc;

    /**
     * Private, so every instance comes from bind, which has already checked that both views are
     * non-null.
     */
    private AgentWebErrorPageBinding(@NonNull LinearLayout rootView, @NonNull TextView webError, @NonNull TextView webErrorDesc) {
        this.rootView = rootView;
        this.webError = webError;
        this.webErrorDesc = webErrorDesc;
    }

    @NonNull
    public static AgentWebErrorPageBinding bind(@NonNull View rootView) {
        // id holds the view looked up last and is reported if that view is missing
        int id = R.id.webError;
        // webError is looked up before webErrorDesc, so when both are absent the message names
        // webError.
        TextView webError = (TextView) ViewBindings.findChildViewById(rootView, R.id.webError);
        if (webError != null) {
            id = R.id.webErrorDesc;
            TextView webErrorDesc = (TextView) ViewBindings.findChildViewById(rootView, R.id.webErrorDesc);
            if (webErrorDesc != null) {
                // The cast throws ClassCastException if rootView is not a LinearLayout.
                return new AgentWebErrorPageBinding((LinearLayout) rootView, webError, webErrorDesc);
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static AgentWebErrorPageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AgentWebErrorPageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false, so inflate returns the layout's own root rather than parent, and
        // that root is what bind needs; parent still supplies the root's layout params.
        View root = inflater.inflate(R.layout.agentweb_error_page, parent, false);
        if (attachToParent) {
            // parent must be non-null whenever attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }
}
