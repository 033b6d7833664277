/*
 * Binds one coin tab of the buy-coin screen to a view model and a coin info. Each setter stores
 * its value, sets a dirty bit and requests a rebind; executeBindings then takes and clears the
 * bits under the lock and redraws only what changed. The view model's checked flag is watched at
 * local id 0, so a change to it rebinds the underline and the click listener.
 */
package org.welnovel.messenger.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import hppz.izmzo.tezssysh.R;

import org.welnovel.ui.wallet.model.WalletMainInfo;
import org.welnovel.ui.wallet.viewModel.BuyableCoinViewModel;

/**
 * The binding made for item_buyable_coin_type (one coin tab of the buy-coin screen): the tab shows
 * its coin's symbol, the checked tab its underline (the view model's checked flag is watched), and
 * a tap on the tab goes to the view model.
 */
public class ItemBuyableCoinTypeBindingImpl extends ItemBuyableCoinTypeBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    @Nullable
    private static final SparseIntArray viewsWithIds;

    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.text, 1);
        viewsWithIds.put(R.id.underline, 2);
    }

    @NonNull
    private final LinearLayout rootLayout;
    /**
     * Pending-change bits: 0x1 the checked flag fired, 0x2 a new view model, 0x4 a new coin info;
     * invalidateAll sets all three (0x7). Starting at -1 keeps every bit set until the first pass
     * clears them.
     */
    private long dirtyFlags = -1L;

    public ItemBuyableCoinTypeBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, includedLayouts, viewsWithIds));
    }

    private ItemBuyableCoinTypeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One watched field: the view model's checked flag, at local id 0.
        super(bindingComponent, root, 1, (TextView) bindings[1], (View) bindings[2]);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x7L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Dispatch goes by the value's type only. variableId is never read, and a null value
        // matches neither branch, so it returns false.
        if (variable instanceof BuyableCoinViewModel) {
            setViewModel((BuyableCoinViewModel) variable);
        } else if (variable instanceof WalletMainInfo.CoinInfo) {
            setCoinTypeModel((WalletMainInfo.CoinInfo) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void setViewModel(@Nullable BuyableCoinViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        super.requestRebind();
    }

    @Override
    public void setCoinTypeModel(@Nullable WalletMainInfo.CoinInfo coinTypeModel) {
        this.coinTypeModel = coinTypeModel;
        synchronized (this) {
            dirtyFlags |= 0x4L;
        }
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local id 0, the checked flag, is watched. Returning true lets the framework
        // schedule the rebind that this bit triggers.
        if (localFieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long flags;
        synchronized (this) {
            // The flags are copied and reset inside the lock, so a setter that runs during this
            // pass leaves its bit for the next pass instead of losing it.
            flags = dirtyFlags;
            dirtyFlags = 0;
        }
        final BuyableCoinViewModel model = this.viewModel;
        final WalletMainInfo.CoinInfo coin = this.coinTypeModel;
        // 0x3 joins a checked change and a new view model. After setViewModel alone, flags = 0x2
        // and 0x2 & 0x3 = 0x2, so this block runs and the text block (0x4) is skipped.
        if ((flags & 0x3L) != 0) {
            ObservableBoolean checked = model == null ? null : model.getChecked();
            // Re-registering moves the watch from the old model's flag to the new one; a null
            // model drops the watch.
            updateRegistration(0, checked);
            this.underline.setVisibility(model == null ? View.INVISIBLE : model.getUnderlineVisibility());
            this.rootLayout.setOnClickListener(model == null ? null : model::onClick);
        }
        if ((flags & 0x4L) != 0) {
            TextViewBindingAdapter.setText(this.text, coin == null ? null : coin.getSymbol());
        }
    }
}
