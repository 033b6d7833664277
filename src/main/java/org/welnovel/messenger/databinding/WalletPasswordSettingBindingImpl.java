package org.welnovel.messenger.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import hppz.izmzo.tezssysh.R;

import org.welnovel.ui.myviews.DotCounterView;
import org.welnovel.ui.wallet.WalletSettingActivity.WalletSettingResources;
import org.welnovel.ui.wallet.viewModel.WalletSecurityViewModel;

/**
 * The binding made for activity_wallet_password_setting: its layout holds the dot badge only, so the two variables
 * (the page's resources and its view model) are kept for the page to read and bind nothing.
 */
public class WalletPasswordSettingBindingImpl extends WalletPasswordSettingBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    @Nullable
    private static final SparseIntArray viewsWithIds;

    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.payemailDotView, 1);
    }

    @NonNull
    private final LinearLayout rootLayout;

    public WalletPasswordSettingBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, includedLayouts, viewsWithIds));
    }

    private WalletPasswordSettingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (DotCounterView) bindings[1]);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
    }

    /** Nothing in the layout is bound, so there is never a binding to run. */
    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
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
    }

    @Override
    public void setViewModel(@Nullable WalletSecurityViewModel value) {
        this.viewModel = value;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }
}
