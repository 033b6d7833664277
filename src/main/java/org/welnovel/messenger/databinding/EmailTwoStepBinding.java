/*
 * Gives typed access to the views of the two-step email layout, whose root is a LinearLayout.
 * inflate builds the layout and delegates to bind, which finds five required children by id and
 * returns a binding only when all are present; otherwise it throws with the resource name of the
 * first missing id.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.welnovel.messenger.R;

public final class EmailTwoStepBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout emailDescriptionContainer;

    @NonNull
    public final LinearLayout emailTitleContainer;

    @NonNull
    public final TextView emailTitleView;

    @NonNull
    public final EditText etEmailAddress;

    @NonNull
    public final TextView tvMailHint;

    /**
     * The parameter etEmailaddress fills the field etEmailAddress; only the letter case differs.
     */
    private EmailTwoStepBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout emailDescriptionContainer, @NonNull LinearLayout emailTitleContainer, @NonNull TextView emailTitleView, @NonNull EditText etEmailaddress, @NonNull TextView tvMailHint) {
        this.rootView = rootView;
        this.emailDescriptionContainer = emailDescriptionContainer;
        this.emailTitleContainer = emailTitleContainer;
        this.emailTitleView = emailTitleView;
        this.etEmailAddress = etEmailaddress;
        this.tvMailHint = tvMailHint;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static EmailTwoStepBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static EmailTwoStepBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with false and attaching by hand keeps bind working on the layout root; when
        // attachToParent is true, parent must not be null.
        View root = inflater.inflate(R.layout.layout_email_twostep, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static EmailTwoStepBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run in this order and stop at the first miss, so if both the title container and
        // the mail hint are absent, only emailTitleContainer is reported.
        missingId: {
            id = R.id.emailDescriptionContainer;
            LinearLayout emailDescriptionContainer = ViewBindings.findChildViewById(rootView, R.id.emailDescriptionContainer);
            if (emailDescriptionContainer == null) {
                break missingId;
            }

            id = R.id.emailTitleContainer;
            LinearLayout emailTitleContainer = ViewBindings.findChildViewById(rootView, R.id.emailTitleContainer);
            if (emailTitleContainer == null) {
                break missingId;
            }

            id = R.id.emailTitleView;
            TextView emailTitleView = ViewBindings.findChildViewById(rootView, R.id.emailTitleView);
            if (emailTitleView == null) {
                break missingId;
            }

            id = R.id.et_emailaddress;
            EditText etEmailAddress = ViewBindings.findChildViewById(rootView, R.id.et_emailaddress);
            if (etEmailAddress == null) {
                break missingId;
            }

            id = R.id.tv_mail_hint;
            TextView tvMailHint = ViewBindings.findChildViewById(rootView, R.id.tv_mail_hint);
            if (tvMailHint == null) {
                break missingId;
            }

            // The cast requires the layout's top element to be a LinearLayout.
            return new EmailTwoStepBinding((LinearLayout) rootView, emailDescriptionContainer, emailTitleContainer,
                    emailTitleView, etEmailAddress, tvMailHint);
        }
        // id still holds the value set just before the failed lookup, so the resource name and
        // message refer to that view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
