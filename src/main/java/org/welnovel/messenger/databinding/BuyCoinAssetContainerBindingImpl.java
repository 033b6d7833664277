/*
 * Gives the buy-coin row its rounded background from the wallet resources and exposes the coin
 * list view to its owner. setBuyCoinAssetModel and invalidateAll each set a dirty bit and request
 * a rebind. executeBindings applies the corner background whenever either bit is set and a model
 * is present.
 */
package org.welnovel.messenger.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import hppz.izmzo.tezssysh.R;

import org.welnovel.ui.components.common.RecyclerListView;
import org.welnovel.ui.main.DigitalWalletView.WalletViewResources;

/**
 * Data binding for buy_coin_asset_container: the row of coins to buy; the list's adapter is set by
 * its owner, the resources only give the row its background.
 */
public class BuyCoinAssetContainerBindingImpl extends BuyCoinAssetContainerBinding {

    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // The list view sits in slot 1 and is handed to the base class; slot 0 is the root layout.
        sViewsWithIds.put(R.id.buyCoinListView, 1);
    }

    private final LinearLayout rootLayout;
    /**
     * Every bit stays set until the constructor's invalidateAll leaves only 0x2.
     */
    private long mDirtyFlags = -1L;

    public BuyCoinAssetContainerBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, sViewsWithIds));
    }

    private BuyCoinAssetContainerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (RecyclerListView) bindings[1]);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void setBuyCoinAssetModel(@Nullable WalletViewResources buyCoinAssetModel) {
        this.mBuyCoinAssetModel = buyCoinAssetModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Always returns false, so the model can only be set through its typed setter.
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x2 is the full-rebind bit and the setter uses 0x1; executeBindings tests both with
            // 0x3.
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
        // No observables are registered, so there is no field change to react to.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        WalletViewResources model = this.mBuyCoinAssetModel;
        // A null model writes nothing, so the previous background stays. Example: a setter call
        // leaves the flags at 0x1, 0x1 & 0x3 is non-zero, and the background is applied.
        if ((dirtyFlags & 0x3L) != 0 && model != null) {
            this.rootLayout.setBackground(model.getCornerBackground());
        }
    }
}
