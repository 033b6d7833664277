/*
 * Fills one asset row from three inputs. The wallet resources give the colours, the asset item
 * model gives the coin and its balance, and the wallet view model gives the hide flag, the unit
 * and the tap action. The typed setters mark bit 0x1 and request a rebind, except setBalanceModel,
 * which only stores its value for the next pass and for the click listener. executeBindings
 * recolours the row when the resources or a full rebind call for it, and rewrites the three texts
 * on every pass that has an asset model.
 */
package org.welnovel.messenger.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import hppz.izmzo.tezssysh.R;

import org.welnovel.ui.main.DigitalWalletView.WalletViewResources;
import org.welnovel.ui.wallet.model.WalletMainInfo;
import org.welnovel.ui.wallet.model.WalletManager;
import org.welnovel.ui.wallet.viewModel.AssetItemViewModel;
import org.welnovel.ui.wallet.viewModel.WalletViewModel;

/**
 * Data binding for item_asset, one coin row of My Assets: the coin, the amount held and its worth in
 * the wallet's unit (hidden while the balance card hides the total); the resources colour the row.
 * A tap opens the coin's page (the balance model's onAssetClick).
 */
public class AssetItemBindingImpl extends AssetItemBinding {

    /**
     * Maps the three text views to slots 1 to 3; slot 0 is the root.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.assetCoin, 1);
        sViewsWithIds.put(R.id.assetAmount, 2);
        sViewsWithIds.put(R.id.assetValue, 3);
    }

    private long mDirtyFlags = -1L;
    private final TextView coinText;
    private final TextView amountText;
    private final TextView valueText;

    public AssetItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }

    private AssetItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        ((View) bindings[0]).setTag(null);
        coinText = (TextView) bindings[1];
        amountText = (TextView) bindings[2];
        valueText = (TextView) bindings[3];
        setRootTag(root);
        // The listener reads both fields at tap time, so later setter calls take effect without
        // registering it again. It does nothing while either model is null.
        root.setOnClickListener(v -> {
            if (assetModel != null && balanceModel != null) {
                balanceModel.onAssetClick(assetModel.getAsset());
            }
        });
        invalidateAll();
    }

    @Override
    public void setAssetModel(@Nullable AssetItemViewModel assetModel) {
        this.assetModel = assetModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
    }

    @Override
    public void setItemModel(@Nullable WalletViewResources itemModel) {
        this.itemModel = itemModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
    }

    /**
     * Sets no dirty bit and requests no rebind, so a new balance model shows in the texts only at
     * the next pass started by another setter or invalidateAll.
     */
    @Override
    public void setBalanceModel(@Nullable WalletViewModel balanceModel) {
        this.balanceModel = balanceModel;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Always returns false, so every variable must be set through its typed setter.
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x2 is the full-rebind bit and both data setters share 0x1; the colour block tests
            // both with 0x3.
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
            coinText.setTextColor(resources.getGeneralTextColor());
            amountText.setTextColor(resources.getGeneralTextColor());
            valueText.setTextColor(resources.getAssetTextColor());
        }
        // This block is not gated on dirty bits, so the texts are recomputed on every pass while
        // an asset model is set.
        if (assetModel != null) {
            WalletMainInfo.Assets.AssetBalance asset = assetModel.getAsset();
            // The hide flag and the unit are read here and not observed, so toggling them needs a
            // rebind before it shows.
            boolean hidden = balanceModel != null && balanceModel.getHideAsset().get();
            String unit = balanceModel == null ? "" : balanceModel.getAssetUnit().get();
            // amount() must be a decimal string, or BigDecimal throws NumberFormatException; it is
            // parsed even when the row is hidden.
            java.math.BigDecimal amount = new java.math.BigDecimal(asset.amount());
            // A missing or empty price counts as zero, so the value line still shows, formatted
            // from 0.
            java.math.BigDecimal price = new java.math.BigDecimal(asset.price == null || asset.price.isEmpty() ? "0" : asset.price);
            coinText.setText(asset.displayName());
            amountText.setText(hidden ? "****" : WalletManager.INSTANCE.formatAmount(asset.amount(), asset.coinType()));
            // Worked value: amount "2.5" times price "4" gives 10.0, whose plain string goes to
            // formatNumber and is shown after "≈ " and before the unit. A null unit leaves only a
            // trailing space.
            valueText.setText(hidden ? "****" : "≈ " + WalletManager.INSTANCE.formatNumber(amount.multiply(price).toPlainString()) + " " + (unit == null ? "" : unit));
        }
    }
}
