/*
 * Holds typed references to the views of delete_contacts_layout: a bottom divider and three text
 * views under a RelativeLayout root. inflate creates the tree and passes it to bind. bind checks
 * each child id in turn and throws, naming the first one it cannot find. The private constructor
 * leaves inflate and bind as the only factories.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import hppz.izmzo.tezssysh.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DeleteContactsLayoutBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final View bottomLine;

    /**
     * Holds the same object as the root view. bind assigns it directly and never looks it up by
     * id.
     */
    @NonNull
    public final RelativeLayout layoutDeleteContact;

    @NonNull
    public final TextView tvDelete;

    @NonNull
    public final TextView tvSelectAll;

    @NonNull
    public final TextView tvSelected;

    private DeleteContactsLayoutBinding(@NonNull RelativeLayout rootView,
            @NonNull View bottomLine, @NonNull RelativeLayout layoutDeleteContact,
            @NonNull TextView tvDelete, @NonNull TextView tvSelectAll, @NonNull TextView tvSelected) {
        this.rootView = rootView;
        this.bottomLine = bottomLine;
        this.layoutDeleteContact = layoutDeleteContact;
        this.tvDelete = tvDelete;
        this.tvSelectAll = tvSelectAll;
        this.tvSelected = tvSelected;
    }

    @NonNull
    public RelativeLayout getRootView() {
        return rootView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static DeleteContactsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DeleteContactsLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToParent false and then calling addView keeps parent-based layout
        // params. It also means a null parent with attachToParent true fails at addView.
        View root = inflater.inflate(R.layout.delete_contacts_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DeleteContactsLayoutBinding bind(@NonNull View rootView) {
        // id holds the last looked-up view so a failure can name it.
        int id;
        // The order only decides which absent id gets reported. For example, with both tvDelete
        // and tvSelected absent, the block stops at tvDelete and reports that name.
        missingId: {
            id = R.id.bottomLine;
            View bottomLine = ViewBindings.findChildViewById(rootView, id);
            if (bottomLine == null) {
                break missingId;
            }

            // Reuses the root instead of searching for it by id. No null check is needed because
            // rootView is non-null, so this step can never trigger the missing-view exception.
            RelativeLayout layoutDeleteContact = (RelativeLayout) rootView;

            id = R.id.tvDelete;
            TextView tvDelete = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvDelete == null) {
                break missingId;
            }

            id = R.id.tvSelectAll;
            TextView tvSelectAll = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvSelectAll == null) {
                break missingId;
            }

            id = R.id.tvSelected;
            TextView tvSelected = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvSelected == null) {
                break missingId;
            }

            return new DeleteContactsLayoutBinding((RelativeLayout) rootView, bottomLine,
                    layoutDeleteContact, tvDelete, tvSelectAll, tvSelected);
        }
        // getResourceName turns the int left in id into the resource name used in the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
