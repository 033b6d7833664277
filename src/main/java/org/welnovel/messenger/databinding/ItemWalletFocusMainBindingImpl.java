package org.welnovel.messenger.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import app.messenger.res.R;

import org.welnovel.ui.main.DigitalWalletView.WalletViewResources;
import org.welnovel.ui.wallet.viewModel.FocusViewModel;
import org.welnovel.ui.wallet.viewModel.QuoteItemViewModel;

/**
 * Data binding for item_wallet_focus_main, one followed coin: it keeps its three models; the
 * resources colour the row's divider.
 */
public class ItemWalletFocusMainBindingImpl extends ItemWalletFocusMainBinding {

    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.divider, 1);
    }

    private long mDirtyFlags = -1L;

    public ItemWalletFocusMainBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, sViewsWithIds));
    }

    private ItemWalletFocusMainBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (View) bindings[1]);
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void setWalletAccountViewModel(@Nullable QuoteItemViewModel walletAccountViewModel) {
        this.walletAccountViewModel = walletAccountViewModel;
    }

    @Override
    public void setMainViewModel(@Nullable WalletViewResources mainViewModel) {
        this.mainViewModel = mainViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
    }

    @Override
    public void setWalletViewModel(@Nullable FocusViewModel walletViewModel) {
        this.walletViewModel = walletViewModel;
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
        WalletViewResources resources = this.mainViewModel;
        if ((dirtyFlags & 0x3L) != 0 && resources != null) {
            this.divider.setBackgroundColor(resources.getDividerColor());
        }
    }
}
