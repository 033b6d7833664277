/*
 * Binds the activity_set_password layout, keeping its LinearLayout root and fourteen child views.
 * These are three EditTextBoldCursor inputs, six TextViews, three LinearLayout groups and two
 * plain View dividers. Either inflate overload produces the tree and hands it to bind, which looks
 * each id up in turn and throws a NullPointerException naming the first id that is absent. The
 * private constructor is only reached once all fourteen lookups succeed, so every public field on
 * a returned instance is non-null.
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

import org.welnovel.ui.components.EditTextBoldCursor;

public final class SetPasswordBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final TextView btnForgot;
    @NonNull
    public final TextView btnNext;
    /**
     * divider and divider1 are plain Views, so any view class under those ids satisfies the
     * lookup.
     */
    @NonNull
    public final View divider;
    @NonNull
    public final View divider1;
    /**
     * The three inputs use the app's EditTextBoldCursor type. A platform EditText placed under
     * etConfirm, etOldPwd or etPwd would throw ClassCastException in bind rather than the
     * missing-view error.
     */
    @NonNull
    public final EditTextBoldCursor etConfirm;
    @NonNull
    public final EditTextBoldCursor etOldPwd;
    @NonNull
    public final EditTextBoldCursor etPwd;
    @NonNull
    public final LinearLayout layoutInput;
    @NonNull
    public final LinearLayout layoutLabel;
    @NonNull
    public final LinearLayout layoutOldPwd;
    @NonNull
    public final TextView tvConfirmlabel;
    @NonNull
    public final TextView tvOldPwdLabel;
    @NonNull
    public final TextView tvPrompt;
    @NonNull
    public final TextView tvPwdLabel;

    /**
     * Assigns the references as passed. Only bind calls this, and it calls it only after every
     * argument has been checked against null.
     */
    private SetPasswordBinding(@NonNull LinearLayout rootView, @NonNull TextView btnForgot,
                               @NonNull TextView btnNext, @NonNull View divider, @NonNull View divider1,
                               @NonNull EditTextBoldCursor etConfirm, @NonNull EditTextBoldCursor etOldPwd,
                               @NonNull EditTextBoldCursor etPwd, @NonNull LinearLayout layoutInput,
                               @NonNull LinearLayout layoutLabel, @NonNull LinearLayout layoutOldPwd,
                               @NonNull TextView tvConfirmlabel, @NonNull TextView tvOldPwdLabel,
                               @NonNull TextView tvPrompt, @NonNull TextView tvPwdLabel) {
        this.rootView = rootView;
        this.btnForgot = btnForgot;
        this.btnNext = btnNext;
        this.divider = divider;
        this.divider1 = divider1;
        this.etConfirm = etConfirm;
        this.etOldPwd = etOldPwd;
        this.etPwd = etPwd;
        this.layoutInput = layoutInput;
        this.layoutLabel = layoutLabel;
        this.layoutOldPwd = layoutOldPwd;
        this.tvConfirmlabel = tvConfirmlabel;
        this.tvOldPwdLabel = tvOldPwdLabel;
        this.tvPrompt = tvPrompt;
        this.tvPwdLabel = tvPwdLabel;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static SetPasswordBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is passed, so no parent-derived layout parameters are applied to the root.
        return inflate(inflater, (ViewGroup) null, false);
    }

    @NonNull
    public static SetPasswordBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                             boolean attachToParent) {
        // The inflated resource is activity_set_password, whose name does not follow the class
        // name, so id changes in that layout must be matched in bind below. attachToRoot is false,
        // and the addView that follows needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.activity_set_password, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }

        return bind(root);
    }

    @NonNull
    public static SetPasswordBinding bind(@NonNull View rootView) {
        // id is reassigned before each of the fourteen lookups and read only after the nesting
        // falls through, so it holds the id that failed. For example, if btnForgot through
        // etOldPwd resolve but etPwd does not, the message names etPwd and the seven later lookups
        // never run.
        int id;
        id = R.id.btnForgot;
        // The view class comes from the generic return of findChildViewById, so a view of the
        // wrong class under an id throws ClassCastException at this assignment.
        TextView btnForgot = ViewBindings.findChildViewById(rootView, id);
        if (btnForgot != null) {
            id = R.id.btnNext;
            TextView btnNext = ViewBindings.findChildViewById(rootView, id);
            if (btnNext != null) {
                id = R.id.divider;
                View divider = ViewBindings.findChildViewById(rootView, id);
                if (divider != null) {
                    id = R.id.divider1;
                    View divider1 = ViewBindings.findChildViewById(rootView, id);
                    if (divider1 != null) {
                        id = R.id.etConfirm;
                        EditTextBoldCursor etConfirm = ViewBindings.findChildViewById(rootView, id);
                        if (etConfirm != null) {
                            id = R.id.etOldPwd;
                            EditTextBoldCursor etOldPwd = ViewBindings.findChildViewById(rootView, id);
                            if (etOldPwd != null) {
                                id = R.id.etPwd;
                                EditTextBoldCursor etPwd = ViewBindings.findChildViewById(rootView, id);
                                if (etPwd != null) {
                                    id = R.id.layoutInput;
                                    LinearLayout layoutInput = ViewBindings.findChildViewById(rootView, id);
                                    if (layoutInput != null) {
                                        id = R.id.layoutLabel;
                                        LinearLayout layoutLabel = ViewBindings.findChildViewById(rootView, id);
                                        if (layoutLabel != null) {
                                            id = R.id.layoutOldPwd;
                                            LinearLayout layoutOldPwd = ViewBindings.findChildViewById(rootView, id);
                                            if (layoutOldPwd != null) {
                                                id = R.id.tvConfirmlabel;
                                                TextView tvConfirmlabel = ViewBindings.findChildViewById(rootView, id);
                                                if (tvConfirmlabel != null) {
                                                    id = R.id.tvOldPwdLabel;
                                                    TextView tvOldPwdLabel = ViewBindings.findChildViewById(rootView, id);
                                                    if (tvOldPwdLabel != null) {
                                                        id = R.id.tvPrompt;
                                                        TextView tvPrompt = ViewBindings.findChildViewById(rootView, id);
                                                        if (tvPrompt != null) {
                                                            id = R.id.tvPwdLabel;
                                                            TextView tvPwdLabel = ViewBindings.findChildViewById(rootView, id);
                                                            if (tvPwdLabel != null) {
                                                                // The cast throws ClassCastException if the inflated
                                                                // root is not a LinearLayout, even after every child
                                                                // lookup succeeded.
                                                                return new SetPasswordBinding((LinearLayout) rootView, btnForgot, btnNext, divider, divider1, etConfirm, etOldPwd, etPwd, layoutInput, layoutLabel, layoutOldPwd, tvConfirmlabel, tvOldPwdLabel, tvPrompt, tvPwdLabel);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // getResourceName yields the package:type/entry form, so a missing tvPwdLabel produces a
        // message ending in id/tvPwdLabel.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
