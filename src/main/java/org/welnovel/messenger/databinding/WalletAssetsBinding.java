/*
 * Implements the data binding for a wallet screen made of a scroll view whose inner container
 * holds two included layouts. It pushes three variables into those includes: an asset-list view
 * model, a profile and a wallet view model. Each setter stores its value, sets a dirty bit and
 * asks for a rebind. executeBindings later reads and clears the bits and forwards only the changed
 * values to the included bindings. Invalidation, lifecycle owner and pending checks are all
 * propagated to the two included bindings, so the parent and its children stay in step.
 */
package org.welnovel.messenger.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import hppz.izmzo.tezssysh.R;

public class WalletAssetsBinding extends ActivityMyAssetBinding {

    /**
     * Describes the includes inside the binding slot at index 1 (the container). Their bindings
     * land in slots 2 and 3 of the array that mapBindings returns.
     */
    @androidx.annotation.Nullable
    private static final ViewDataBinding.IncludedLayouts INCLUDES;
    @androidx.annotation.Nullable
    private static final SparseIntArray VIEW_IDS;

    static {
        INCLUDES = new ViewDataBinding.IncludedLayouts(4);
        INCLUDES.setIncludes(1,
                new String[]{"wallet_asset_bak", "wallet_assets_list"},
                new int[]{2, 3},
                new int[]{R.layout.wallet_asset_bak, R.layout.wallet_assets_list});
        // No views outside the includes are looked up by id; slots 0 and 1 are tagged views in the
        // layout.
        VIEW_IDS = null;
    }

    @androidx.annotation.NonNull
    private final NestedScrollView nestedScrollView;
    /**
     * Starts with every bit set. The constructor's invalidateAll then replaces this with 0x20
     * before any binding runs.
     */
    private long mDirtyFlags = -1L;
    // views
    @androidx.annotation.NonNull
    private final LinearLayout container;

    public WalletAssetsBinding(@androidx.annotation.Nullable DataBindingComponent bindingComponent,
                               @androidx.annotation.NonNull View root) {
        // mapBindings fills a four-slot array: slot 0 the root NestedScrollView, slot 1 the
        // LinearLayout container, slots 2 and 3 the two included bindings.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, INCLUDES, VIEW_IDS));
    }

    private WalletAssetsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the count of local fields this binding observes. It matches the two cases, 0
        // and 1, in onFieldChange.
        super(bindingComponent, root, 2
                , (org.welnovel.messenger.databinding.WalletAssetBinding3) bindings[2]
                , (org.welnovel.messenger.databinding.WalletAssetsListBinding) bindings[3]
        );
        this.nestedScrollView = (NestedScrollView) bindings[0];
        // Clearing the tags after mapping removes the binding markers from these views.
        this.nestedScrollView.setTag(null);
        this.container = (LinearLayout) bindings[1];
        this.container.setTag(null);

        // Registers each included binding as a child of this binding.
        setContainedBinding(walletAsset);
        setContainedBinding(walletAssetList);

        setRootTag(root);
        invalidateAll();
    }


    @Override
    public void setLifecycleOwner(@androidx.annotation.Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // Passes the owner to both included bindings; without this, their own LiveData observation
        // would not follow this binding's owner.
        super.setLifecycleOwner(lifecycleOwner);
        walletAsset.setLifecycleOwner(lifecycleOwner);
        walletAssetList.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean hasPendingBindings() {
        // After construction, each read or write of mDirtyFlags in this class happens inside
        // synchronized(this). The child checks run outside the lock because they use the
        // children's own state.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (walletAsset.hasPendingBindings()) {
            return true;
        }
        if (walletAssetList.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x20 is the bit every mask in executeBindings includes, so a full invalidation makes
            // all three forwarding branches run.
            mDirtyFlags = 0x20L;
        }
        walletAsset.invalidateAll();
        walletAssetList.invalidateAll();
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Maps observed-field slots to handlers: slot 0 is the asset list include and slot 1 the
        // asset include. Any other slot reports no change.
        switch (localFieldId) {
            case 0:
                return onChangeWalletAssetList((org.welnovel.messenger.databinding.WalletAssetsListBinding) object, fieldId);
            case 1:
                return onChangeWalletAsset((org.welnovel.messenger.databinding.WalletAssetBinding3) object, fieldId);
        }
        return false;
    }


    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes a snapshot of the flags and clears them in one locked step. A setter that runs
        // after this point sets its bit again and is picked up on the next pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        org.welnovel.ui.wallet.viewModel.AssetListViewModel assetViewModel = this.viewModelAsset;
        org.welnovel.ui.main.DigitalWalletView.WalletViewResources profile = this.profile;
        org.welnovel.ui.wallet.viewModel.WalletViewModel viewModel = this.viewModel;
        // 0x28 is 0x20 | 0x08, so this runs after invalidateAll or setProfile. For example, if
        // only setProfile ran (flags 0x08), only this branch forwards anything.
        if ((dirtyFlags & 0x28L) != 0) {

            this.walletAsset.setMainModel(profile);
            this.walletAssetList.setProfile(profile);
        }
        // 0x30 is 0x20 | 0x10, so setViewModel or a full invalidation triggers this.
        if ((dirtyFlags & 0x30L) != 0) {

            this.walletAsset.setWalletViewModel(viewModel);
        }
        // 0x24 is 0x20 | 0x04, so setViewModelAsset or a full invalidation triggers this.
        if ((dirtyFlags & 0x24L) != 0) {

            this.walletAssetList.setMainViewModel(assetViewModel);
        }
        // Runs the children's bindings right away, so their views update in this same pass.
        ViewDataBinding.executeBindingsOn(walletAsset);
        ViewDataBinding.executeBindingsOn(walletAssetList);
    }

    private boolean onChangeWalletAssetList(org.welnovel.messenger.databinding.WalletAssetsListBinding WalletAssetList, int fieldId) {
        // fieldId 0 marks a change of the include as a whole. It sets the dirty bit and returns
        // true; other field ids are ignored.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeWalletAsset(org.welnovel.messenger.databinding.WalletAssetBinding3 WalletAsset, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setViewModelAsset(@androidx.annotation.Nullable org.welnovel.ui.wallet.viewModel.AssetListViewModel MainViewModel) {
        this.viewModelAsset = MainViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        // Announces the change under the same id that setVariable routes to this setter, then
        // schedules a rebind.
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    public void setProfile(@androidx.annotation.Nullable org.welnovel.ui.main.DigitalWalletView.WalletViewResources Profile) {
        this.profile = Profile;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    public void setViewModel(@androidx.annotation.Nullable org.welnovel.ui.wallet.viewModel.WalletViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @androidx.annotation.Nullable Object variable) {

        // Dispatches the numeric variable ids to the typed setters. An unknown id returns false so
        // the caller can tell it was not accepted, and a value of the wrong type throws
        // ClassCastException at the cast.
        if (11 == variableId) {
            setViewModelAsset((org.welnovel.ui.wallet.viewModel.AssetListViewModel) variable);
        } else if (13 == variableId) {
            setProfile((org.welnovel.ui.main.DigitalWalletView.WalletViewResources) variable);
        } else if (18 == variableId) {
            setViewModel((org.welnovel.ui.wallet.viewModel.WalletViewModel) variable);
        } else {
            return false;
        }
        return true;
    }
}
