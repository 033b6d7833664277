/*
 * Binds the main wallet page: a root FrameLayout holding a LinearLayout that contains five
 * included layouts, plus a scroll view and a web3Layout frame. The constructor maps all nine
 * views, registers the included bindings as contained ones and then invalidates everything.
 * Changes are tracked in dirtyFlags under a lock: setProfile and the five included-binding
 * callbacks set bits, and executeBindings takes and clears them. When the profile bit or the
 * invalidate-all bit is set, executeBindings pushes the profile into four of the included bindings
 * and colours the content layout. Each pass then runs the pending bindings of all five included
 * layouts.
 */
package org.welnovel.messenger.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import hppz.izmzo.tezssysh.R;

import org.welnovel.ui.main.DigitalWalletView;
import org.welnovel.ui.wallet.viewModel.WalletViewModel2;

public class WalletMainBinding2 extends WalletMainBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes;

    @Nullable
    private static final SparseIntArray viewIds;

    static {
        // Nine slots in all: 0 is the root FrameLayout, 1 the LinearLayout, 2 to 6 the includes
        // and 7 to 8 the id-mapped views.
        includes = new ViewDataBinding.IncludedLayouts(9);
        includes.setIncludes(1, new String[]{"new_wallet_asset", "wallet_ad_banner_asset", "buy_coin_asset_container", "wallet_function_main", "wallet_focus_main"}, new int[]{2, 3, 4, 5, 6}, new int[]{R.layout.new_wallet_asset, R.layout.wallet_ad_banner_asset, R.layout.buy_coin_asset_container, R.layout.wallet_function_main, R.layout.wallet_focus_main});
        viewIds = new SparseIntArray();
        viewIds.put(R.id.wallet_scroll, 7);
        viewIds.put(R.id.web3Layout, 8);
    }

    @NonNull
    private final LinearLayout contentLayout;

    @NonNull
    private final FrameLayout contentFrame;

    /**
     * Bits: 0x01 newWallet, 0x02 walletFunction, 0x04 walletFocus, 0x08 buyCoin, 0x10 adBanner,
     * 0x20 profile, 0x80 invalidate all; guarded by synchronized (this).
     */
    private long dirtyFlags;

    public WalletMainBinding2(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root once and fills a nine-slot array, which the private
        // constructor unpacks by index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, includes, viewIds));
    }

    private WalletMainBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 5 is the count of observed local fields, matching the five cases in onFieldChange.
        super(bindingComponent, root, 5,
                (WalletAdBannerAssetBinding) bindings[3],
                (BuyCoinAssetContainerBinding) bindings[4],
                (WalletAssetBinding) bindings[2],
                (WalletFocusMainBinding) bindings[6],
                (WalletFunctionMainBinding) bindings[5],
                (NestedScrollView) bindings[7],
                (FrameLayout) bindings[8]);
        // Marks everything dirty; invalidateAll just below then replaces this with 0x80.
        this.dirtyFlags = -1L;
        // Makes this binding the container of each included binding, so their rebind requests are
        // routed through this one.
        setContainedBinding(this.adBanner);
        setContainedBinding(this.buyCoin);
        this.contentFrame = (FrameLayout) bindings[0];
        // Clears the tag that mapBindings used to locate this view, leaving the view with no tag.
        this.contentFrame.setTag(null);
        this.contentLayout = (LinearLayout) bindings[1];
        this.contentLayout.setTag(null);
        setContainedBinding(this.newWallet);
        setContainedBinding(this.walletFocus);
        setContainedBinding(this.walletFunction);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId picks the included binding: 0 newWallet, 1 walletFunction, 2 walletFocus, 3
        // buyCoin, 4 adBanner; any other id reports no change.
        switch (localFieldId) {
            case 0:
                return onNewWalletAssetChanged((WalletAssetBinding) object, fieldId);
            case 1:
                return onWalletFunctionChanged((WalletFunctionMainBinding) object, fieldId);
            case 2:
                return onWalletFocusChanged((WalletFocusMainBinding) object, fieldId);
            case 3:
                return onBuyCoinAssetChanged((BuyCoinAssetContainerBinding) object, fieldId);
            case 4:
                return onAdBannerAssetChanged((WalletAdBannerAssetBinding) object, fieldId);
        }
        return false;
    }

    private boolean onNewWalletAssetChanged(WalletAssetBinding newWalletAsset, int fieldId) {
        // fieldId 0 means the whole observed object changed; other field ids are ignored and
        // return false.
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x01;
            }
            return true;
        }
        return false;
    }

    private boolean onWalletFunctionChanged(WalletFunctionMainBinding walletFunction, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x02;
            }
            return true;
        }
        return false;
    }

    private boolean onWalletFocusChanged(WalletFocusMainBinding walletFocus, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x04;
            }
            return true;
        }
        return false;
    }

    private boolean onBuyCoinAssetChanged(BuyCoinAssetContainerBinding buyCoinAsset, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x08;
            }
            return true;
        }
        return false;
    }

    private boolean onAdBannerAssetChanged(WalletAdBannerAssetBinding adBannerAsset, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x10;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Flags are copied and cleared under the lock, so a change arriving during this pass
            // sets fresh bits for the next pass instead of being lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        org.welnovel.ui.main.DigitalWalletView.WalletViewResources profile = this.mainModel;
        // Profile changed (0x20) or everything invalidated (0x80)
        if ((dirtyFlags & 0xa0L) != 0L) {
            // A null profile is still passed on to the included bindings; only the colour call
            // below is guarded.
            this.buyCoin.setBuyCoinAssetModel(profile);
            this.newWallet.setMainViewModel(profile);
            this.walletFocus.setFocusListAdapter(profile);
            this.walletFunction.setMainViewModel(profile);
            // The page's own background, down to the bottom of the screen.
            if (profile != null) {
                this.contentLayout.setBackgroundColor(profile.getWalletBgColor());
            }
        }
        // Runs each included binding's own pending work every pass, whether or not this binding's
        // bits were set.
        executeBindingsOn(this.newWallet);
        executeBindingsOn(this.adBanner);
        executeBindingsOn(this.buyCoin);
        executeBindingsOn(this.walletFunction);
        executeBindingsOn(this.walletFocus);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Pending if this binding has any bit set or any included binding has pending work.
            if (this.dirtyFlags != 0L)
                return true;
        }
        if (this.newWallet.hasPendingBindings())
            return true;
        if (this.adBanner.hasPendingBindings())
            return true;
        if (this.buyCoin.hasPendingBindings())
            return true;
        if (this.walletFunction.hasPendingBindings())
            return true;
        if (this.walletFocus.hasPendingBindings())
            return true;
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces any accumulated bits with the single invalidate-all bit, which
            // executeBindings treats like a profile change.
            this.dirtyFlags = 0x80L;
        }
        this.newWallet.invalidateAll();
        this.adBanner.invalidateAll();
        this.buyCoin.invalidateAll();
        this.walletFunction.invalidateAll();
        this.walletFocus.invalidateAll();
        requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // Passed to the included bindings too, so their observers follow the same lifecycle.
        super.setLifecycleOwner(lifecycleOwner);
        this.newWallet.setLifecycleOwner(lifecycleOwner);
        this.adBanner.setLifecycleOwner(lifecycleOwner);
        this.buyCoin.setLifecycleOwner(lifecycleOwner);
        this.walletFunction.setLifecycleOwner(lifecycleOwner);
        this.walletFocus.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public void setProfile(@Nullable DigitalWalletView.WalletViewResources profile) {
        this.mainModel = profile;
        synchronized (this) {
            // 0x20 makes the next executeBindings push the new profile; 13 is the same variable id
            // that setVariable maps to this setter.
            this.dirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    public void setViewModel(@Nullable WalletViewModel2 viewModel) {
        // Only stores the value; it sets no dirty bit and requests no rebind.
        this.walletModel = viewModel;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Variable id 13 is the profile and 18 the view model; any other id returns false to tell
        // the caller that this layout has no such variable, and a value of the wrong type throws
        // ClassCastException.
        if (13 == variableId) {
            setProfile((org.welnovel.ui.main.DigitalWalletView.WalletViewResources) variable);
        } else if (18 == variableId) {
            setViewModel((org.welnovel.ui.wallet.viewModel.WalletViewModel2) variable);
        } else {
            return false;
        }
        return true;
    }
}
