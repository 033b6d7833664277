/*
 * Gives callers typed, final references to the child views of a header layout whose root is a
 * LinearLayout, mixing text views, plain dividers, nested linear layouts and a BackupImageView.
 * inflate builds the tree and passes its root to bind, and bind can also be called on an existing
 * tree. bind finds each child by id and hands them to the private constructor, so the binding is
 * tied to the one tree it came from. A missing child makes bind throw instead of returning a
 * partial binding.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import hppz.izmzo.tezssysh.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.welnovel.ui.components.BackupImageView;

public final class RpmDetailHeaderCellBinding implements ViewBinding {

    /**
     * Returned by both getRootLayout and getRoot; bind casts the incoming root to LinearLayout
     * before storing it here.
     */
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final TextView aboutView;
    @NonNull
    public final View divider1;
    @NonNull
    public final View divider2;
    /**
     * A LinearLayout field, not an accessor method, so it is read as binding.getValueLayout
     * without parentheses.
     */
    @NonNull
    public final LinearLayout getValueLayout;
    @NonNull
    public final TextView groupRpmStatusText;
    @NonNull
    public final TextView hasNotBeenReceivedHint;
    /**
     * Of a project view class; bind casts the view found under id headView to BackupImageView, so
     * the layout must declare that class there or bind fails with ClassCastException.
     */
    @NonNull
    public final BackupImageView headView;
    @NonNull
    public final TextView legalText;
    @NonNull
    public final TextView nameView;
    @NonNull
    public final TextView receivedHintText;
    @NonNull
    public final LinearLayout rpmDetailHeaderBg;
    @NonNull
    public final LinearLayout rpmStatusLayout;
    @NonNull
    public final TextView singleRpmStatusText;
    @NonNull
    public final TextView valueText;
    @NonNull
    public final TextView valueType;

    /**
     * Private, so instances come only from bind, which calls it after every lookup returned a
     * non-null view.
     */
    private RpmDetailHeaderCellBinding(@NonNull LinearLayout rootView, @NonNull TextView aboutView,
                                       @NonNull View divider1, @NonNull View divider2, @NonNull LinearLayout getValueLayout,
                                       @NonNull TextView groupRpmStatusText, @NonNull TextView hasNotBeenReceivedHint,
                                       @NonNull BackupImageView headView, @NonNull TextView legalText, @NonNull TextView nameView,
                                       @NonNull TextView receivedHintText, @NonNull LinearLayout rpmDetailHeaderBg,
                                       @NonNull LinearLayout rpmStatusLayout, @NonNull TextView singleRpmStatusText,
                                       @NonNull TextView valueText, @NonNull TextView valueType) {
        this.rootView = rootView;
        this.aboutView = aboutView;
        this.divider1 = divider1;
        this.divider2 = divider2;
        this.getValueLayout = getValueLayout;
        this.groupRpmStatusText = groupRpmStatusText;
        this.hasNotBeenReceivedHint = hasNotBeenReceivedHint;
        this.headView = headView;
        this.legalText = legalText;
        this.nameView = nameView;
        this.receivedHintText = receivedHintText;
        this.rpmDetailHeaderBg = rpmDetailHeaderBg;
        this.rpmStatusLayout = rpmStatusLayout;
        this.singleRpmStatusText = singleRpmStatusText;
        this.valueText = valueText;
        this.valueType = valueType;
    }

    /**
     * Same object as getRoot, typed as LinearLayout so LinearLayout methods need no cast.
     */
    @NonNull
    public LinearLayout getRootLayout() {
        return rootView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    /**
     * Passes no parent, so the root's layout parameters are not built for any container.
     */
    @NonNull
    public static RpmDetailHeaderCellBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RpmDetailHeaderCellBinding inflate(@NonNull LayoutInflater inflater,
                                                     @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates unattached in every case so the returned view is the root itself; attaching, if
        // asked for, is done separately below.
        View root = inflater.inflate(R.layout.rpm_detail_header_cell, parent, false);
        // attachToParent true with a null parent reaches addView on null and throws
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RpmDetailHeaderCellBinding bind(@NonNull View rootView) {
        // Looks up every required child view; the first one missing breaks out and is reported by its id.
        int id;
        // id is updated before each lookup, so after a break it still holds the id that was not
        // found; on success the block returns and the throw below is skipped.
        missingId: {
            id = R.id.aboutView;
            // The generic lookup result is cast to TextView on assignment, so a view of another
            // class under this id throws ClassCastException rather than being reported as missing.
            TextView aboutView = ViewBindings.findChildViewById(rootView, id);
            if (aboutView == null) {
                break missingId;
            }

            // Ids divider_1 and divider_2 fill divider1 and divider2; the other ids in this layout
            // match their field names exactly.
            id = R.id.divider_1;
            View divider1 = ViewBindings.findChildViewById(rootView, id);
            if (divider1 == null) {
                break missingId;
            }

            id = R.id.divider_2;
            View divider2 = ViewBindings.findChildViewById(rootView, id);
            if (divider2 == null) {
                break missingId;
            }

            id = R.id.getValueLayout;
            LinearLayout getValueLayout = ViewBindings.findChildViewById(rootView, id);
            if (getValueLayout == null) {
                break missingId;
            }

            id = R.id.groupRpmStatusText;
            TextView groupRpmStatusText = ViewBindings.findChildViewById(rootView, id);
            if (groupRpmStatusText == null) {
                break missingId;
            }

            id = R.id.hasNotBeenReceivedHint;
            TextView hasNotBeenReceivedHint = ViewBindings.findChildViewById(rootView, id);
            if (hasNotBeenReceivedHint == null) {
                break missingId;
            }

            id = R.id.headView;
            BackupImageView headView = ViewBindings.findChildViewById(rootView, id);
            if (headView == null) {
                break missingId;
            }

            id = R.id.legalText;
            TextView legalText = ViewBindings.findChildViewById(rootView, id);
            if (legalText == null) {
                break missingId;
            }

            id = R.id.nameView;
            TextView nameView = ViewBindings.findChildViewById(rootView, id);
            if (nameView == null) {
                break missingId;
            }

            id = R.id.receivedHintText;
            TextView receivedHintText = ViewBindings.findChildViewById(rootView, id);
            if (receivedHintText == null) {
                break missingId;
            }

            // Lookups run in alphabetical order of id name, so of several missing views only the
            // one sorting first, for example rpmDetailHeaderBg before valueText, is named.
            id = R.id.rpmDetailHeaderBg;
            LinearLayout rpmDetailHeaderBg = ViewBindings.findChildViewById(rootView, id);
            if (rpmDetailHeaderBg == null) {
                break missingId;
            }

            id = R.id.rpmStatusLayout;
            LinearLayout rpmStatusLayout = ViewBindings.findChildViewById(rootView, id);
            if (rpmStatusLayout == null) {
                break missingId;
            }

            id = R.id.singleRpmStatusText;
            TextView singleRpmStatusText = ViewBindings.findChildViewById(rootView, id);
            if (singleRpmStatusText == null) {
                break missingId;
            }

            id = R.id.valueText;
            TextView valueText = ViewBindings.findChildViewById(rootView, id);
            if (valueText == null) {
                break missingId;
            }

            id = R.id.valueType;
            TextView valueType = ViewBindings.findChildViewById(rootView, id);
            if (valueType == null) {
                break missingId;
            }

            // The cast requires the layout's root element to be a LinearLayout, and fails only
            // after all children were found.
            return new RpmDetailHeaderCellBinding((LinearLayout) rootView, aboutView, divider1, divider2,
                    getValueLayout, groupRpmStatusText, hasNotBeenReceivedHint, headView, legalText,
                    nameView, receivedHintText, rpmDetailHeaderBg, rpmStatusLayout, singleRpmStatusText,
                    valueText, valueType);
        }
        // getResourceName converts the failed id into its package:type/entry name for the
        // exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
