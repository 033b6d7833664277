/*
 * Fills the four rows of the wallet password page with texts from a WalletSettingResources object
 * and sends their taps to a WalletSecurityViewModel. The constructor maps the inflated views once.
 * It passes the dot badge found in slot 1 to the parent binding, finds the rows by id, and
 * attaches listeners that read the viewModel field only when a tap happens. Texts change only
 * inside executeBindings, which runs at once when the resources object is set or invalidateAll is
 * called, so no binding is left pending.
 */
package org.welnovel.messenger.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import hppz.izmzo.tezssysh.R;

import org.welnovel.ui.myviews.DotCounterView;
import org.welnovel.ui.wallet.WalletSettingActivity.WalletSettingResources;
import org.welnovel.ui.wallet.viewModel.WalletSecurityViewModel;

/**
 * The binding made for activity_wallet_password_setting: the change, reset, pay e-mail (with its dot badge) and
 * no-password rows; their texts come from the page's resources and their taps go to the view model.
 */
public class WalletPasswordSettingBindingImpl extends WalletPasswordSettingBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    @Nullable
    private static final SparseIntArray viewsWithIds;

    static {
        viewsWithIds = new SparseIntArray();
        // Puts the dot badge in slot 1 of the array that mapBindings fills; slot 0 is the root,
        // hence the size of 2 passed below.
        viewsWithIds.put(R.id.payemailDotView, 1);
    }

    @NonNull
    private final LinearLayout rootLayout;
    private final TextView changePasswordText;
    private final TextView resetPasswordText;
    private final TextView payEmailText;
    private final TextView payWithoutPasswordText;

    public WalletPasswordSettingBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, includedLayouts, viewsWithIds));
    }

    private WalletPasswordSettingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (DotCounterView) bindings[1]);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.changePasswordText = root.findViewById(R.id.changePasswordText);
        this.resetPasswordText = root.findViewById(R.id.resetPasswordText);
        this.payEmailText = root.findViewById(R.id.payEmailText);
        this.payWithoutPasswordText = root.findViewById(R.id.payWithoutPasswordText);
        // The listeners read viewModel at tap time, not now, so a view model set after
        // construction is the one called; the e-mail tap is caught on the whole row, not its text.
        this.changePasswordText.setOnClickListener(v -> viewModel.openChangePassword());
        this.resetPasswordText.setOnClickListener(v -> viewModel.onPasswordClick());
        root.findViewById(R.id.payEmailRow).setOnClickListener(v -> viewModel.onTransferClick());
        this.payWithoutPasswordText.setOnClickListener(v -> viewModel.openSecurity());
        setRootTag(root);
    }

    @Override
    public void invalidateAll() {
        executeBindings();
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // The variable is chosen by its type and variableId is ignored; a null variable matches
        // neither type, so it returns false and leaves both fields unchanged.
        if (variable instanceof WalletSettingResources) {
            setPresenter((WalletSettingResources) variable);
        } else if (variable instanceof WalletSecurityViewModel) {
            setViewModel((WalletSecurityViewModel) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void setPresenter(@Nullable WalletSettingResources value) {
        this.presenter = value;
        executeBindings();
    }

    @Override
    public void setViewModel(@Nullable WalletSecurityViewModel value) {
        // There is no rebinding here, since the view model is used only by the click listeners.
        this.viewModel = value;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // With no resources set, the rows keep whatever text they already show.
        if (presenter != null) {
            changePasswordText.setText(presenter.getModifyPasswordText());
            resetPasswordText.setText(presenter.getResetPasswordText());
            payEmailText.setText(presenter.getPayEmailSettingText());
            payWithoutPasswordText.setText(presenter.getPayWithoutPasswordText());
        }
    }
}
