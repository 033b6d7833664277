/*
 * Holds typed references to fifteen views of the item_knock_chat_recv layout: a ConstraintLayout
 * root and, for an incoming and an outgoing side, an audio view, an image, a message text, an
 * error icon and a progress bar, plus two containers, a hint and a text view. inflate creates the
 * layout and then calls bind, which looks up every child id in a fixed order and stops at the
 * first one it cannot find. Callers read the public final fields, and getRoot hands back the root
 * to place in a list or on screen.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import org.welnovel.messenger.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.welnovel.ui.components.BackupImageView;
import org.welnovel.ui.moment.ui.MomentAudioView;

public final class KnockChatRecvBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final MomentAudioView audioIn;

    @NonNull
    public final MomentAudioView audioOut;

    @NonNull
    public final TextView hint;

    @NonNull
    public final BackupImageView imageIn;

    @NonNull
    public final BackupImageView imageOut;

    @NonNull
    public final ImageView inError;

    @NonNull
    public final ConstraintLayout leftContainer;

    @NonNull
    public final TextView msgIn;

    @NonNull
    public final TextView msgOut;

    @NonNull
    public final ImageView outError;

    @NonNull
    public final ProgressBar progressIn;

    @NonNull
    public final ProgressBar progressOut;

    @NonNull
    public final ConstraintLayout rightContainer;

    @NonNull
    public final TextView text;

    /**
     * Private, so instances come only from bind, which passes a non-null value for every argument.
     */
    private KnockChatRecvBinding(@NonNull ConstraintLayout rootView,
            @NonNull MomentAudioView audioIn, @NonNull MomentAudioView audioOut,
            @NonNull TextView hint, @NonNull BackupImageView imageIn,
            @NonNull BackupImageView imageOut, @NonNull ImageView inError,
            @NonNull ConstraintLayout leftContainer, @NonNull TextView msgIn,
            @NonNull TextView msgOut, @NonNull ImageView outError,
            @NonNull ProgressBar progressIn, @NonNull ProgressBar progressOut,
            @NonNull ConstraintLayout rightContainer, @NonNull TextView text) {
        this.rootView = rootView;
        this.audioIn = audioIn;
        this.audioOut = audioOut;
        this.hint = hint;
        this.imageIn = imageIn;
        this.imageOut = imageOut;
        this.inError = inError;
        this.leftContainer = leftContainer;
        this.msgIn = msgIn;
        this.msgOut = msgOut;
        this.outError = outError;
        this.progressIn = progressIn;
        this.progressOut = progressOut;
        this.rightContainer = rightContainer;
        this.text = text;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static KnockChatRecvBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's layout attributes are not resolved against any container, and
        // the caller must attach getRoot() itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static KnockChatRecvBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is always told not to attach, so it returns the layout root rather than the
        // parent, and bind receives that root; the attach is then done by hand, which means parent
        // must be non-null whenever attachToParent is true.
        View root = inflater.inflate(R.layout.item_knock_chat_recv, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static KnockChatRecvBinding bind(@NonNull View rootView) {
        // Holds the id of the lookup in progress, so after a break it names the view that was
        // missing.
        int id;
        // Each lookup breaks out of this labelled block on null. Only when all fourteen views are
        // found does the return inside the block run, so the code after the block runs only on
        // failure.
        missingId: {
            id = R.id.audioIn;
            MomentAudioView audioIn = ViewBindings.findChildViewById(rootView, id);
            if (audioIn == null) {
                break missingId;
            }

            id = R.id.audioOut;
            MomentAudioView audioOut = ViewBindings.findChildViewById(rootView, id);
            if (audioOut == null) {
                break missingId;
            }

            id = R.id.hint;
            TextView hint = ViewBindings.findChildViewById(rootView, id);
            if (hint == null) {
                break missingId;
            }

            id = R.id.imageIn;
            BackupImageView imageIn = ViewBindings.findChildViewById(rootView, id);
            if (imageIn == null) {
                break missingId;
            }

            id = R.id.imageOut;
            BackupImageView imageOut = ViewBindings.findChildViewById(rootView, id);
            if (imageOut == null) {
                break missingId;
            }

            id = R.id.in_error;
            ImageView inError = ViewBindings.findChildViewById(rootView, id);
            if (inError == null) {
                break missingId;
            }

            id = R.id.leftContainer;
            ConstraintLayout leftContainer = ViewBindings.findChildViewById(rootView, id);
            if (leftContainer == null) {
                break missingId;
            }

            id = R.id.msg_in;
            TextView msgIn = ViewBindings.findChildViewById(rootView, id);
            if (msgIn == null) {
                break missingId;
            }

            id = R.id.msg_out;
            TextView msgOut = ViewBindings.findChildViewById(rootView, id);
            if (msgOut == null) {
                break missingId;
            }

            id = R.id.out_error;
            ImageView outError = ViewBindings.findChildViewById(rootView, id);
            if (outError == null) {
                break missingId;
            }

            id = R.id.progressIn;
            ProgressBar progressIn = ViewBindings.findChildViewById(rootView, id);
            if (progressIn == null) {
                break missingId;
            }

            id = R.id.progressOut;
            ProgressBar progressOut = ViewBindings.findChildViewById(rootView, id);
            if (progressOut == null) {
                break missingId;
            }

            id = R.id.rightContainer;
            ConstraintLayout rightContainer = ViewBindings.findChildViewById(rootView, id);
            if (rightContainer == null) {
                break missingId;
            }

            // This id is taken from org.litepal.R, not from the app's R class; any descendant that
            // carries the same id value matches.
            id = org.litepal.R.id.text;
            TextView text = ViewBindings.findChildViewById(rootView, id);
            if (text == null) {
                break missingId;
            }

            // The cast assumes the layout root is a ConstraintLayout; a root of another type
            // throws ClassCastException, but only after every lookup has passed.
            return new KnockChatRecvBinding((ConstraintLayout) rootView, audioIn, audioOut, hint,
                imageIn, imageOut, inError, leftContainer, msgIn, msgOut, outError, progressIn,
                progressOut, rightContainer, text);
        }
        // Turns the numeric id into its full resource name for the message; for example, if
        // msg_out is absent, the first eight lookups pass and the name ends in id/msg_out.
        String missingId = rootView.getResources().getResourceName(id);
        // Reported as NullPointerException because a missing view would break the @NonNull
        // contract of the fields.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
