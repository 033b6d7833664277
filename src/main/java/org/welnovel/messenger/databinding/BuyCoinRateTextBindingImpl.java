/*
 * Shows one rate line from a RateItem and keeps it current. The item's text is an ObservableField
 * registered as local field 0, so a change to it raises bit 0x1 through onFieldChange and triggers
 * a rebind. setItem raises 0x2 and invalidateAll raises 0x4.
 */
package org.welnovel.messenger.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import org.welnovel.ui.wallet.adapter.BuyCoinRateListAdapter.RateItem;

/**
 * The binding made for item_buy_coin_rate_text (one line of a coin's rates, "1 base = rate coin"): the
 * root text view shows the item's text, which is watched, in the item's colour.
 */
public class BuyCoinRateTextBindingImpl extends BuyCoinRateTextBinding {

    @NonNull
    private final TextView rootText;
    private long dirtyFlags = -1L;

    public BuyCoinRateTextBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1, null, null));
    }

    private BuyCoinRateTextBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field, the slot for the item's observable text.
        super(bindingComponent, root, 1);
        this.rootText = (TextView) bindings[0];
        this.rootText.setTag(null);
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
        if (variable instanceof RateItem) {
            setItem((RateItem) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setItem(@Nullable RateItem item) {
        this.item = item;
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Field 0 is the text; returning true tells ViewDataBinding to schedule a rebind.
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
            flags = dirtyFlags;
            dirtyFlags = 0;
        }
        // Any set bit runs the whole bind, because there is no per-input split.
        if (flags == 0) {
            return;
        }
        RateItem item = this.item;
        ObservableField<String> text = item != null ? item.getText() : null;
        // Moves the observation to the current item's field, or drops it when there is no item, so
        // an old item's text no longer triggers rebinds.
        updateRegistration(0, text);
        // A null item or field sets null text, which the TextView shows as empty.
        TextViewBindingAdapter.setText(this.rootText, text != null ? text.get() : null);
        if (item != null) {
            // The colour is written only when there is an item; otherwise the previous colour
            // stays.
            this.rootText.setTextColor(item.getColor());
        }
    }
}
