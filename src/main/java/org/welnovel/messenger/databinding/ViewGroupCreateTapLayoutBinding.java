/*
 * Gives callers typed, final references to a LinearLayout-rooted layout holding a relative layout,
 * a radio group, radio buttons and a line view. inflate builds the tree and passes its root to
 * bind, which finds each child by id and hands them to the private constructor. A missing child
 * makes bind throw rather than return a partial binding.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import hppz.izmzo.tezssysh.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ViewGroupCreateTapLayoutBinding implements ViewBinding {

    /**
     * Named root here rather than rootView; getRootLayout and getRoot both return it.
     */
    @NonNull
    private final LinearLayout root;
    @NonNull
    public final View blackLine;
    /**
     * Field names differ from their ids: contactsRadio, manageRadio and recentRadio come from
     * rb_contacts, rb_manage and rb_recent, tapGroup from rg_tap and tapLayout from rl_tap.
     */
    @NonNull
    public final RadioButton contactsRadio;
    @NonNull
    public final RadioButton manageRadio;
    @NonNull
    public final RadioButton recentRadio;
    @NonNull
    public final RadioGroup tapGroup;
    @NonNull
    public final RelativeLayout tapLayout;

    /**
     * Parameters keep the id-based names and are mapped to the renamed fields; because the three
     * buttons share the type RadioButton, reordering the arguments in bind would bind the wrong
     * buttons without any error.
     */
    private ViewGroupCreateTapLayoutBinding(@NonNull LinearLayout rootView, @NonNull View blackLine,
                                            @NonNull RadioButton rbContacts, @NonNull RadioButton rbManage, @NonNull RadioButton rbRecent,
                                            @NonNull RadioGroup rgTap, @NonNull RelativeLayout rlTap) {
        this.root = rootView;
        this.blackLine = blackLine;
        this.contactsRadio = rbContacts;
        this.manageRadio = rbManage;
        this.recentRadio = rbRecent;
        this.tapGroup = rgTap;
        this.tapLayout = rlTap;
    }

    @NonNull
    public LinearLayout getRootLayout() {
        return root;
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }

    @NonNull
    public static ViewGroupCreateTapLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewGroupCreateTapLayoutBinding inflate(@NonNull LayoutInflater inflater,
                                                          @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates unattached so the returned view is the root itself; a true attachToParent with
        // a null parent throws NullPointerException at addView.
        View root = inflater.inflate(R.layout.view_group_create_tap_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewGroupCreateTapLayoutBinding bind(@NonNull View rootView) {
        // Looks up every required child view; the first one missing breaks out and is reported by its id.
        int id;
        // id keeps the last id tried, so after a break it names the view that was not found.
        missingId: {
            id = R.id.black_line;
            View blackLine = ViewBindings.findChildViewById(rootView, id);
            if (blackLine == null) {
                break missingId;
            }

            id = R.id.rb_contacts;
            RadioButton rbContacts = ViewBindings.findChildViewById(rootView, id);
            if (rbContacts == null) {
                break missingId;
            }

            id = R.id.rb_manage;
            RadioButton rbManage = ViewBindings.findChildViewById(rootView, id);
            if (rbManage == null) {
                break missingId;
            }

            id = R.id.rb_recent;
            RadioButton rbRecent = ViewBindings.findChildViewById(rootView, id);
            if (rbRecent == null) {
                break missingId;
            }

            id = R.id.rg_tap;
            RadioGroup rgTap = ViewBindings.findChildViewById(rootView, id);
            if (rgTap == null) {
                break missingId;
            }

            id = R.id.rl_tap;
            RelativeLayout rlTap = ViewBindings.findChildViewById(rootView, id);
            if (rlTap == null) {
                break missingId;
            }

            // Reached only when all six lookups succeeded; the cast requires the layout's root
            // element to be a LinearLayout.
            return new ViewGroupCreateTapLayoutBinding((LinearLayout) rootView, blackLine, rbContacts,
                    rbManage, rbRecent, rgTap, rlTap);
        }
        // getResourceName turns the failed numeric id into its package:type/entry name for the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
