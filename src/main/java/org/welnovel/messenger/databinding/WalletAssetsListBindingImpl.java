/*
 * Binds the coin list of My Assets: the RecyclerView takes its background from a
 * WalletViewResources object and its adapter from an AssetListViewModel. Each setter sets its own
 * bit and schedules a rebind. executeBindings takes and clears the bits under the lock and redoes
 * only the part whose input changed, or both parts on a full rebind.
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
import org.welnovel.ui.main.DigitalWalletView.WalletViewResources;
import org.welnovel.ui.wallet.viewModel.AssetListViewModel;

/**
 * Data binding for wallet_assets_list, the coin rows of My Assets: the list shows the view model's
 * adapter on the resources' rounded background.
 */
public class WalletAssetsListBindingImpl extends WalletAssetsListBinding {

    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.assetList, 1);
    }

    /**
     * Bits are 0x1 profile, 0x2 main view model and 0x4 full rebind; the constructor's
     * invalidateAll leaves just 0x4.
     */
    private long mDirtyFlags = -1L;

    public WalletAssetsListBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Two slots: the root and assetList.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, sViewsWithIds));
    }

    private WalletAssetsListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (RecyclerView) bindings[1]);
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void setProfile(@Nullable WalletViewResources profile) {
        this.profile = profile;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
    }

    @Override
    public void setMainViewModel(@Nullable AssetListViewModel mainViewModel) {
        this.mainViewModel = mainViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Always false; variables go through setProfile and setMainViewModel.
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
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
        // Zero local fields are registered, so no observable change can arrive here.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        WalletViewResources profile = this.profile;
        AssetListViewModel viewModel = this.mainViewModel;
        // 0x5 is the profile bit or the full-rebind bit; with a null profile, the background is
        // left as it was rather than cleared.
        if ((dirtyFlags & 0x5L) != 0 && profile != null) {
            this.assetList.setBackground(profile.getWalletCornerBg());
        }
        // 0x6 is the view-model bit or the full-rebind bit, so a new profile alone does not reset
        // the adapter; a null model passes a null adapter.
        if ((dirtyFlags & 0x6L) != 0) {
            ViewBindingAdapters.setRecyclerAdapter(this.assetList, viewModel != null ? viewModel.getAdapter() : null);
        }
    }
}
