/*
 * Binds one currency-picker row to its item view model and to the picker's view model. The setters
 * and the watched coin-name field each set a dirty bit. executeBindings uses bit masks to rebind
 * the name text and colour only when the item or its name changed, and the click listener only
 * when either model changed. A tap passes the item's data to the picker's selectCurrency.
 */
package org.welnovel.messenger.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import hppz.izmzo.tezssysh.R;

import org.welnovel.ui.wallet.viewModel.CurrencyItemViewModel;
import org.welnovel.ui.wallet.viewModel.CurrencyPickerViewModel;

/**
 * The binding made for item_currency_picker (one row of the currency picker): the row shows its
 * currency's name in the picker's primary colour, and a tap on the row picks its currency through the
 * picker's view model (accountModel). The name field is watched.
 */
public class ItemCurrencyPickerBindingImpl extends ItemCurrencyPickerBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    @Nullable
    private static final SparseIntArray viewsWithIds;

    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.divider, 1);
        viewsWithIds.put(R.id.nameText, 2);
    }

    @NonNull
    private final LinearLayout rootLayout;
    /**
     * Bits: 0x1 the coin name changed, 0x2 a new item model, 0x4 a new picker model, 0x8 a full
     * refresh from invalidateAll. Starting at -1 keeps all bits set until the first pass.
     */
    private long dirtyFlags = -1L;

    public ItemCurrencyPickerBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, includedLayouts, viewsWithIds));
    }

    private ItemCurrencyPickerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observed field: the row's coin name, at local id 0.
        super(bindingComponent, root, 1, (View) bindings[1], (TextView) bindings[2]);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x8 alone is enough for a full pass, because both masks in executeBindings (0xb and
            // 0xe) include it.
            dirtyFlags = 0x8L;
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
        // Matched by type alone; variableId is not read, and a null value returns false.
        if (variable instanceof CurrencyItemViewModel) {
            setCurrencyModel((CurrencyItemViewModel) variable);
        } else if (variable instanceof CurrencyPickerViewModel) {
            setAccountModel((CurrencyPickerViewModel) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void setCurrencyModel(@Nullable CurrencyItemViewModel currencyModel) {
        this.currencyModel = currencyModel;
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        super.requestRebind();
    }

    @Override
    public void setAccountModel(@Nullable CurrencyPickerViewModel accountModel) {
        this.accountModel = accountModel;
        synchronized (this) {
            dirtyFlags |= 0x4L;
        }
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local id 0 is the item's coin name; its bit reruns only the text block.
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
        final CurrencyItemViewModel item = this.currencyModel;
        final CurrencyPickerViewModel picker = this.accountModel;
        // 0xb is a name change, a new item or a full refresh. After setAccountModel alone, flags =
        // 0x4: 0x4 & 0xb = 0 leaves the text as it is, while 0x4 & 0xe = 0x4 rebuilds the click
        // listener.
        if ((flags & 0xbL) != 0) {
            ObservableField<String> name = item != null ? item.getCoinName() : null;
            updateRegistration(0, name);
            TextViewBindingAdapter.setText(this.nameText, name != null ? name.get() : null);
            // With a null item the text is cleared, but the colour from the previous pass stays.
            if (item != null) {
                this.nameText.setTextColor(item.getPrimaryTextColor());
            }
        }
        if ((flags & 0xeL) != 0) {
            // The lambda keeps the item and picker read in this pass; a new model replaces the
            // listener through the 0xe block.
            this.rootLayout.setOnClickListener(item == null || picker == null ? null : v -> picker.selectCurrency(item.getData()));
        }
    }
}
