/*
 * Shows an AddressListViewModel's adapter in the address screen's RecyclerView. The two setters
 * record dirty bits and request a rebind. executeBindings takes and clears the bits under the
 * instance lock and sets the list adapter again when the list view model changed or on a full
 * rebind.
 */
package org.welnovel.messenger.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import hppz.izmzo.tezssysh.R;

import org.welnovel.ui.components.ViewBindingAdapters;
import org.welnovel.ui.wallet.viewModel.AddressListViewModel;
import org.welnovel.ui.wallet.viewModel.AddressViewModel;

/**
 * Data binding for activity_wallet_address, the address screen: the list shows the list view
 * model's adapter; the address view model is kept for the rows, which report to it themselves.
 */
public class WalletAddressBindingImpl extends WalletAddressBinding {

    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.addressList, 1);
    }

    /**
     * Bits are 0x1 list view model, 0x2 address view model and 0x4 full rebind; the constructor's
     * invalidateAll leaves just 0x4.
     */
    private long mDirtyFlags = -1L;

    public WalletAddressBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Two slots: the root and the addressList RecyclerView.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, sViewsWithIds));
    }

    private WalletAddressBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (RecyclerView) bindings[1]);
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void setWalletViewModel(@Nullable AddressListViewModel walletViewModel) {
        this.walletViewModel = walletViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
    }

    @Override
    public void setAddressViewModel(@Nullable AddressViewModel addressViewModel) {
        this.addressViewModel = addressViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Always false; variables are set only through the typed setters.
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigned rather than ORed, because 0x4 alone stands for every change.
            mDirtyFlags = 0x4L;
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
        // No observables are registered (zero local fields), so there is nothing to react to.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        AddressListViewModel viewModel = this.walletViewModel;
        // 0x5 is the list-view-model bit or the full-rebind bit; a null view model passes a null
        // adapter.
        if ((dirtyFlags & 0x5L) != 0) {
            ViewBindingAdapters.setRecyclerAdapter(this.addressList, viewModel != null ? viewModel.getAdapter() : null);
        }
    }
}
