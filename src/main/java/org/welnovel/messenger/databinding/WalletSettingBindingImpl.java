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
import org.welnovel.ui.wallet.viewModel.WalletSettingViewModel;

/**
 * The binding made for activity_wallet_setting: its layout holds the dot badge only, so the two variables
 * (the page's resources and its view model) are kept for the page to read and bind nothing.
 */
public class WalletSettingBindingImpl extends WalletSettingBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    @Nullable
    private static final SparseIntArray viewsWithIds;

    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.dotView, 1);
    }

    @NonNull
    private final LinearLayout rootLayout;

    public WalletSettingBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, includedLayouts, viewsWithIds));
    }

    private WalletSettingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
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
            setHandler((WalletSettingResources) variable);
        } else if (variable instanceof WalletSettingViewModel) {
            setViewModel((WalletSettingViewModel) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void setHandler(@Nullable WalletSettingResources value) {
        this.mHandler = value;
    }

    @Override
    public void setViewModel(@Nullable WalletSettingViewModel value) {
        this.mViewModel = value;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }
}
