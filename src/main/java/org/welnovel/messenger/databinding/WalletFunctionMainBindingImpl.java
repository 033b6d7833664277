/*
 * Binds the wallet page's function row, whose only bound view is the root, and a
 * WalletViewResources object supplies its background. setMainViewModel sets bit 0x1 and schedules
 * a rebind, and invalidateAll sets 0x2. executeBindings takes and clears the bits under the lock,
 * then applies the background when either bit is set.
 */
package org.welnovel.messenger.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import org.welnovel.ui.main.DigitalWalletView;
import org.welnovel.ui.wallet.viewModel.WalletInfoViewModel;

/**
 * Data binding for wallet_function_main, the wallet page's function row: it keeps its two models;
 * the resources give the row its rounded background.
 */
public class WalletFunctionMainBindingImpl extends WalletFunctionMainBinding {

    /**
     * Bits are 0x1 resources and 0x2 full rebind.
     */
    private long mDirtyFlags = -1L;

    public WalletFunctionMainBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // One slot for the root and no id table, so no child views are bound.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, null, null));
    }

    private WalletFunctionMainBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void setMainViewModel(@Nullable DigitalWalletView.WalletViewResources mainViewModel) {
        this.mainViewModel = mainViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
    }

    @Override
    public void setWalletViewModel(@Nullable WalletInfoViewModel walletViewModel) {
        this.walletViewModel = walletViewModel;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Always false; variables go through the typed setters.
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigned rather than ORed, because 0x2 alone stands for every change.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        DigitalWalletView.WalletViewResources resources = this.mainViewModel;
        // 0x3 covers both bits; a null resources object leaves the current background.
        if ((dirtyFlags & 0x3L) != 0 && resources != null) {
            getRoot().setBackground(resources.getWalletCornerBg());
        }
    }
}
