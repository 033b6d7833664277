package org.welnovel.messenger.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import org.welnovel.ui.main.DigitalWalletView.WalletViewResources;
import org.welnovel.ui.wallet.viewModel.AssetItemViewModel;
import org.welnovel.ui.wallet.viewModel.WalletViewModel;

/**
 * Data binding for item_asset, one coin row of My Assets: it keeps the row's three models; the
 * resources colour the row's background.
 */
public class AssetItemBindingImpl extends AssetItemBinding {

    private long mDirtyFlags = -1L;

    public AssetItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, null, null));
    }

    private AssetItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void setAssetModel(@Nullable AssetItemViewModel assetModel) {
        this.assetModel = assetModel;
    }

    @Override
    public void setItemModel(@Nullable WalletViewResources itemModel) {
        this.itemModel = itemModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
    }

    @Override
    public void setBalanceModel(@Nullable WalletViewModel balanceModel) {
        this.balanceModel = balanceModel;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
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
        WalletViewResources resources = this.itemModel;
        if ((dirtyFlags & 0x3L) != 0 && resources != null) {
            getRoot().setBackgroundColor(resources.getWalletBgColor());
        }
    }
}
