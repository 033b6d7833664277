/*
 * Gives typed access to activity_pwd_rp_history, whose NestedScrollView root contains an avatar, a
 * list view, a FrameLayout container and nine TextViews. inflate builds the tree without attaching
 * it, optionally adds it to a parent, and passes the root to bind. bind resolves the twelve
 * children one after another and builds the holder only after all are found. If any lookup fails,
 * bind throws a NullPointerException naming the first missing id. The holder keeps the resolved
 * references; it does not set text or read state itself.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.potato.messenger.R;

import org.welnovel.ui.components.BackupImageView;
import org.welnovel.ui.components.common.RecyclerListView;

/**
 * Exposes each required child as a public final field so callers can read them directly; getRoot
 * returns the scroll view container.
 */
public final class PwdRpHistoryBinding implements ViewBinding {
    @NonNull
    private final NestedScrollView rootView;
    @NonNull
    public final TextView amountTextView;
    @NonNull
    public final BackupImageView avatarImageView;
    @NonNull
    public final RecyclerListView listView;
    @NonNull
    public final TextView luckyCountTextView;
    @NonNull
    public final TextView luckyTextView;
    @NonNull
    public final TextView nameTextView;
    @NonNull
    public final FrameLayout receivedContainer;
    @NonNull
    public final TextView receivedCountTextView;
    @NonNull
    public final TextView receivedTextView;
    @NonNull
    public final TextView sendRpCountTextView;
    @NonNull
    public final TextView unitTextView;
    @NonNull
    public final TextView yearView;

    private PwdRpHistoryBinding(@NonNull NestedScrollView rootView, @NonNull TextView amountTextView,
            @NonNull BackupImageView avatarImageView, @NonNull RecyclerListView listView,
            @NonNull TextView luckyCountTextView, @NonNull TextView luckyTextView,
            @NonNull TextView nameTextView, @NonNull FrameLayout receivedContainer,
            @NonNull TextView receivedCountTextView, @NonNull TextView receivedTextView,
            @NonNull TextView sendRpCountTextView, @NonNull TextView unitTextView,
            @NonNull TextView yearView) {
        this.rootView = rootView;
        this.amountTextView = amountTextView;
        this.avatarImageView = avatarImageView;
        this.listView = listView;
        this.luckyCountTextView = luckyCountTextView;
        this.luckyTextView = luckyTextView;
        this.nameTextView = nameTextView;
        this.receivedContainer = receivedContainer;
        this.receivedCountTextView = receivedCountTextView;
        this.receivedTextView = receivedTextView;
        this.sendRpCountTextView = sendRpCountTextView;
        this.unitTextView = unitTextView;
        this.yearView = yearView;
    }

    @Override
    @NonNull
    public NestedScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static PwdRpHistoryBinding inflate(@NonNull LayoutInflater inflater) {
        // Equivalent to inflating with no parent; the returned root is detached and the caller
        // must add it to a hierarchy.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PwdRpHistoryBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is told not to attach, so it returns the scroll view itself; attachment
        // happens only through addView below. With attachToParent true and a null parent, addView
        // throws NullPointerException.
        View root = inflater.inflate(R.layout.activity_pwd_rp_history, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PwdRpHistoryBinding bind(@NonNull View rootView) {
        // Leaves the block with id set to the first view that is missing.
        int id;
        // All twelve lookups search below rootView in declaration order and stop at the first
        // null. For example, with every view present except yearView, eleven checks pass, the last
        // breaks out with id equal to R.id.yearView, and that is the id named in the exception.
        // Reordering these blocks changes which view gets reported when several are missing.
        missingId: {
            id = R.id.amountTextView;
            TextView amountTextView = ViewBindings.findChildViewById(rootView, id);
            if (amountTextView == null) {
                break missingId;
            }

            id = R.id.avatarImageView;
            BackupImageView avatarImageView = ViewBindings.findChildViewById(rootView, id);
            if (avatarImageView == null) {
                break missingId;
            }

            id = R.id.listView;
            RecyclerListView listView = ViewBindings.findChildViewById(rootView, id);
            if (listView == null) {
                break missingId;
            }

            id = R.id.luckyCountTextView;
            TextView luckyCountTextView = ViewBindings.findChildViewById(rootView, id);
            if (luckyCountTextView == null) {
                break missingId;
            }

            id = R.id.luckyTextView;
            TextView luckyTextView = ViewBindings.findChildViewById(rootView, id);
            if (luckyTextView == null) {
                break missingId;
            }

            id = R.id.nameTextView;
            TextView nameTextView = ViewBindings.findChildViewById(rootView, id);
            if (nameTextView == null) {
                break missingId;
            }

            id = R.id.receivedContainer;
            FrameLayout receivedContainer = ViewBindings.findChildViewById(rootView, id);
            if (receivedContainer == null) {
                break missingId;
            }

            id = R.id.receivedCountTextView;
            TextView receivedCountTextView = ViewBindings.findChildViewById(rootView, id);
            if (receivedCountTextView == null) {
                break missingId;
            }

            id = R.id.receivedTextView;
            TextView receivedTextView = ViewBindings.findChildViewById(rootView, id);
            if (receivedTextView == null) {
                break missingId;
            }

            id = R.id.sendRpCountTextView;
            TextView sendRpCountTextView = ViewBindings.findChildViewById(rootView, id);
            if (sendRpCountTextView == null) {
                break missingId;
            }

            id = R.id.unitTextView;
            TextView unitTextView = ViewBindings.findChildViewById(rootView, id);
            if (unitTextView == null) {
                break missingId;
            }

            id = R.id.yearView;
            TextView yearView = ViewBindings.findChildViewById(rootView, id);
            if (yearView == null) {
                break missingId;
            }

            // Reached only when every lookup succeeded; the cast requires the layout root to be a
            // NestedScrollView, and any other root type throws ClassCastException.
            return new PwdRpHistoryBinding((NestedScrollView) rootView, amountTextView,
                    avatarImageView, listView, luckyCountTextView, luckyTextView, nameTextView,
                    receivedContainer, receivedCountTextView, receivedTextView, sendRpCountTextView,
                    unitTextView, yearView);
        }
        // getResourceName turns the stored id into a readable name for the message; only the first
        // missing view appears.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
