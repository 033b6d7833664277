/*
 * Binds the child views of the activity_confirm_pay_layout layout to final, non-null fields so
 * callers can use them without their own id lookups. Both inflate overloads inflate the layout and
 * pass its root to bind. bind finds each required child by id and hands them all to the private
 * constructor, and it can also be given a view inflated elsewhere. A missing child stops binding
 * with an exception, so an instance exists only when every view was found.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import hppz.izmzo.tezssysh.R;

import org.welnovel.ui.myviews.pwlib.PasswordInput;

public final class ActivityConfirmPayLayoutBinding implements ViewBinding {
    /**
     * bind casts the root it receives to ScrollView, so a root of any other type fails with
     * ClassCastException.
     */
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final PasswordInput inputPassword;

    @NonNull
    public final ImageView ivIcon;

    @NonNull
    public final RelativeLayout layoutInfo;

    @NonNull
    public final ProgressBar loadingView;

    @NonNull
    public final LinearLayout passwordLayout;

    @NonNull
    public final TextView tvBlance;

    @NonNull
    public final TextView tvPayAmount;

    @NonNull
    public final TextView tvPinMoney;

    @NonNull
    public final TextView tvTitle;

    private ActivityConfirmPayLayoutBinding(@NonNull ScrollView rootView,
            @NonNull PasswordInput inputPassword, @NonNull ImageView ivIcon,
            @NonNull RelativeLayout layoutInfo, @NonNull ProgressBar loadingView,
            @NonNull LinearLayout passwordLayout, @NonNull TextView tvBlance,
            @NonNull TextView tvPayAmount, @NonNull TextView tvPinMoney,
            @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.inputPassword = inputPassword;
        this.ivIcon = ivIcon;
        this.layoutInfo = layoutInfo;
        this.loadingView = loadingView;
        this.passwordLayout = passwordLayout;
        this.tvBlance = tvBlance;
        this.tvPayAmount = tvPayAmount;
        this.tvPinMoney = tvPinMoney;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityConfirmPayLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes no parent, so the root's layout_ attributes are not resolved against a container
        // and the root stays detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityConfirmPayLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflates detached: the parent, if any, only supplies layout params, and attaching
        // happens in the separate step below. With attachToParent true the parent must be
        // non-null, because addView is called on it directly.
        View root = inflater.inflate(R.layout.activity_confirm_pay_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Checks the children in a fixed order. If inputPassword and ivIcon are found but layoutInfo
     * is not, id still holds R.id.layoutInfo at the break, the later lookups never run, and the
     * exception names that view.
     */
    @NonNull
    public static ActivityConfirmPayLayoutBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first view that is missing.
        int id;
        missingId: {
            id = R.id.inputPassword;
            // findChildViewById searches the views below rootView, so these ids must belong to
            // descendants, not to the root.
            PasswordInput inputPassword = ViewBindings.findChildViewById(rootView, id);
            if (inputPassword == null) {
                break missingId;
            }

            id = R.id.ivIcon;
            ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivIcon == null) {
                break missingId;
            }

            id = R.id.layoutInfo;
            RelativeLayout layoutInfo = ViewBindings.findChildViewById(rootView, id);
            if (layoutInfo == null) {
                break missingId;
            }

            id = R.id.loadingView;
            ProgressBar loadingView = ViewBindings.findChildViewById(rootView, id);
            if (loadingView == null) {
                break missingId;
            }

            id = R.id.passwordLayout;
            LinearLayout passwordLayout = ViewBindings.findChildViewById(rootView, id);
            if (passwordLayout == null) {
                break missingId;
            }

            id = R.id.tvBlance;
            TextView tvBlance = ViewBindings.findChildViewById(rootView, id);
            if (tvBlance == null) {
                break missingId;
            }

            id = R.id.tvPayAmount;
            TextView tvPayAmount = ViewBindings.findChildViewById(rootView, id);
            if (tvPayAmount == null) {
                break missingId;
            }

            id = R.id.tvPinMoney;
            TextView tvPinMoney = ViewBindings.findChildViewById(rootView, id);
            if (tvPinMoney == null) {
                break missingId;
            }

            id = R.id.tvTitle;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            // Reached only when all nine lookups returned a view.
            return new ActivityConfirmPayLayoutBinding((ScrollView) rootView, inputPassword, ivIcon,
                    layoutInfo, loadingView, passwordLayout, tvBlance, tvPayAmount, tvPinMoney,
                    tvTitle);
        }
        // getResourceName turns the numeric id into its package:type/name form so the message is
        // readable.
        String missingId = rootView.getResources().getResourceName(id);
        // Failures surface as NullPointerException rather than a checked exception, so callers
        // must catch that type if they want to recover.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
