/*
 * Binds one amount cell of the fast buy-coin grid. When the styles change, it builds a text
 * ColorStateList and a StateListDrawable background, so the cell's selected state alone switches
 * between the selected and normal looks without a rebind. When the adapter changes, it points the
 * click listener at the adapter's onItemClick. Both steps depend on the dirty bits set by the
 * setters.
 */
package org.welnovel.messenger.databinding;

import android.content.res.ColorStateList;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import hppz.izmzo.tezssysh.R;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.wallet.adapter.FastCoinAdapter;
import org.welnovel.ui.wallet.view.BuyCoinView.BuyCoinStyles;
import org.welnovel.ui.wallet.viewModel.FastBuyCoinViewModel;

/**
 * The binding made for item_fast_coin_select (one amount cell of the fast buy-coin grid): the
 * cell's colours and background come from the page's styles, the chosen cell (selected state) in
 * the selected colours; a tap on the cell goes to the adapter.
 */
public class ItemFastCoinSelectBindingImpl extends ItemFastCoinSelectBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    @Nullable
    private static final SparseIntArray viewsWithIds;

    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.amountText, 1);
    }

    @NonNull
    private final LinearLayout rootLayout;
    /**
     * Bits: 0x1 a new adapter, 0x2 new styles, 0x4 a new view model, 0x8 a full refresh from
     * invalidateAll. Starting at -1 keeps all bits set until the first pass.
     */
    private long dirtyFlags = -1L;

    public ItemFastCoinSelectBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, includedLayouts, viewsWithIds));
    }

    private ItemFastCoinSelectBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (TextView) bindings[1]);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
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
        if (variable instanceof FastCoinAdapter) {
            setFastCoinAdapter((FastCoinAdapter) variable);
        } else if (variable instanceof BuyCoinStyles) {
            setCoinSelectView((BuyCoinStyles) variable);
        } else if (variable instanceof FastBuyCoinViewModel) {
            setFastCoinViewModel((FastBuyCoinViewModel) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void setFastCoinAdapter(@Nullable FastCoinAdapter fastCoinAdapter) {
        this.fastCoinAdapter = fastCoinAdapter;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        super.requestRebind();
    }

    @Override
    public void setCoinSelectView(@Nullable BuyCoinStyles coinSelectView) {
        this.coinSelectView = coinSelectView;
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        super.requestRebind();
    }

    @Override
    public void setFastCoinViewModel(@Nullable FastBuyCoinViewModel fastCoinViewModel) {
        this.fastCoinViewModel = fastCoinViewModel;
        synchronized (this) {
            dirtyFlags |= 0x4L;
        }
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No field is watched, so nothing arrives here.
        return false;
    }

    @Override
    protected void executeBindings() {
        long flags;
        synchronized (this) {
            flags = dirtyFlags;
            dirtyFlags = 0;
        }
        // 0xA is new styles or a full refresh; a new adapter alone (0x1) leaves the colours and
        // background as they are.
        if ((flags & 0xAL) != 0) {
            BuyCoinStyles styles = this.coinSelectView;
            // With no styles, the colours and background from an earlier pass stay.
            if (styles != null) {
                // The first state set that matches wins, so the selected entry must come before
                // the empty set, which matches every state. For example, a selected cell gets
                // getSelectedTextColor and any other cell gets getMainTextColor.
                this.amountText.setTextColor(new ColorStateList(
                        new int[][]{new int[]{android.R.attr.state_selected}, new int[]{}},
                        new int[]{styles.getSelectedTextColor(), styles.getMainTextColor()}));
                android.graphics.drawable.StateListDrawable background = new android.graphics.drawable.StateListDrawable();
                // The same ordering rule holds for the background: selected cells get the theme's
                // checked-button colour and others the container colour, both as rounded
                // rectangles with a 10dp radius.
                background.addState(new int[]{android.R.attr.state_selected},
                        Theme2.createRoundRectDrawable(AndroidUtilities.dp(10), Theme2.getColor("key_buy_coin_checked_button_bg")));
                background.addState(new int[]{},
                        Theme2.createRoundRectDrawable(AndroidUtilities.dp(10), styles.getContainerBgColor()));
                this.rootLayout.setBackground(background);
            }
        }
        // 0x9 is a new adapter or a full refresh; a null adapter removes the listener.
        if ((flags & 0x9L) != 0) {
            final FastCoinAdapter adapter = this.fastCoinAdapter;
            this.rootLayout.setOnClickListener(adapter == null ? null : adapter::onItemClick);
        }
    }
}
