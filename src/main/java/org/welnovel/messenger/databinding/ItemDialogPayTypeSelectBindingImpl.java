/*
 * Binds one row of CoinTypeDialog to its CoinTypeItemViewModel and to the dialog. No field is
 * watched, so the row changes only through the two setters or invalidateAll. Each setter also
 * notifies property listeners with its variable id. executeBindings sets the name and its colour
 * from the item, plus a click listener that hands the item to the dialog's onItemSelected.
 */
package org.welnovel.messenger.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import hppz.izmzo.tezssysh.R;

import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.wallet.adapter.CoinTypeItemViewModel;
import org.welnovel.ui.wallet.view.CoinTypeDialog;

/**
 * The binding made for item_dialog_pay_type_select (one row of CoinTypeDialog): the row shows its coin
 * type's name, in the wallet's colour when it is the current choice, and a tap on the row hands the row
 * to the dialog.
 */
public class ItemDialogPayTypeSelectBindingImpl extends ItemDialogPayTypeSelectBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    @Nullable
    private static final SparseIntArray viewsWithIds;

    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.payTypeText, 1);
    }

    @NonNull
    private final LinearLayout rootLayout;
    /**
     * Bits: 0x1 a new item, 0x2 a new dialog, 0x4 a full refresh from invalidateAll. Starting at
     * -1 keeps all bits set until the first pass.
     */
    private long dirtyFlags = -1L;

    public ItemDialogPayTypeSelectBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, includedLayouts, viewsWithIds));
    }

    private ItemDialogPayTypeSelectBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (TextView) bindings[1]);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x4L;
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
        // A null value is accepted for variable id 1 or 2, so a caller can clear either reference;
        // any other null or type returns false.
        if (variable instanceof CoinTypeItemViewModel || (variable == null && variableId == 1)) {
            setAdapter((CoinTypeItemViewModel) variable);
            return true;
        }
        if (variable instanceof CoinTypeDialog || (variable == null && variableId == 2)) {
            setWalletView((CoinTypeDialog) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setAdapter(@Nullable CoinTypeItemViewModel adapter) {
        this.adapter = adapter;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void setWalletView(@Nullable CoinTypeDialog walletView) {
        this.walletView = walletView;
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is registered (the super call passes 0 watched fields), so no change arrives
        // here.
        return false;
    }

    @Override
    protected void executeBindings() {
        long flags;
        synchronized (this) {
            flags = dirtyFlags;
            dirtyFlags = 0;
        }
        final CoinTypeItemViewModel adapter = this.adapter;
        final CoinTypeDialog walletView = this.walletView;
        // 0x5 is a new item or a full refresh. isSelected is read only here, so a new selection
        // shows only after setAdapter or invalidateAll is called again.
        if ((flags & 0x5L) != 0) {
            String name = adapter != null ? adapter.getName() : null;
            boolean selected = adapter != null && adapter.isSelected();
            TextViewBindingAdapter.setText(this.payTypeText, name);
            // The chosen row takes the wallet's primary colour. Every other row, including one
            // with no item, takes the colour under key_buy_coin_main_text.
            this.payTypeText.setTextColor(Theme2.getColor(selected ? Theme2.key_walletPrimary : "key_buy_coin_main_text"));
        }
        // 0x7 covers all three bits, so a new dialog alone rebuilds the listener without touching
        // the text.
        if ((flags & 0x7L) != 0) {
            this.rootLayout.setOnClickListener(adapter == null || walletView == null ? null : v -> walletView.onItemSelected(adapter));
        }
    }
}
