/*
 * Binds one followed-coin row of the wallet to three objects: the row's QuoteItemViewModel, the
 * screen's WalletViewResources and the FocusViewModel that handles taps. Six observable fields of
 * the row model are registered, and a change in any of them marks the row dirty. The colours from
 * the resources are reapplied only when the resources are set or everything is invalidated. The
 * tap listener is set once and reads the current models at click time.
 */
package org.welnovel.messenger.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import app.messenger.res.R;

import org.welnovel.ui.main.DigitalWalletView.WalletViewResources;
import org.welnovel.ui.wallet.viewModel.FocusViewModel;
import org.welnovel.ui.wallet.viewModel.QuoteItemViewModel;

/**
 * Data binding for item_wallet_focus_main, one followed coin: its name, what the user holds of it,
 * its price in the display currency and the day's change (green or red as the quotation colour mode
 * says); the resources colour the row's divider. The row model's fields are watched, so a row
 * rebound to another coin shows it. A tap opens the coin's page (the list model's onItemClick).
 */
public class ItemWalletFocusMainBindingImpl extends ItemWalletFocusMainBinding {

    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.divider, 1);
        sViewsWithIds.put(R.id.focusCoin, 2);
        sViewsWithIds.put(R.id.focusBalance, 3);
        sViewsWithIds.put(R.id.focusPrice, 4);
        sViewsWithIds.put(R.id.focusTrend, 5);
    }

    private final TextView coinText;
    private final TextView balanceText;
    private final TextView priceText;
    private final TextView trendText;

    /**
     * Bits: 0x1 new resources, 0x4 a new row model or a change in a watched field. invalidateAll
     * sets 0x6, where 0x2 serves only to reach the resources block.
     */
    private long mDirtyFlags = -1L;

    public ItemWalletFocusMainBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
    }

    private ItemWalletFocusMainBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Six watched fields, local ids 0 to 5, all taken from the row model.
        super(bindingComponent, root, 6, (View) bindings[1]);
        ((View) bindings[0]).setTag(null);
        coinText = (TextView) bindings[2];
        balanceText = (TextView) bindings[3];
        priceText = (TextView) bindings[4];
        trendText = (TextView) bindings[5];
        setRootTag(root);
        // The listener reads walletViewModel and walletAccountViewModel when the tap happens, so
        // setWalletViewModel needs no rebind. A tap with either model or the row's data missing
        // does nothing.
        root.setOnClickListener(v -> {
            if (walletViewModel != null && walletAccountViewModel != null && walletAccountViewModel.getData() != null) {
                walletViewModel.onItemClick(walletAccountViewModel.getData());
            }
        });
        invalidateAll();
    }

    @Override
    public void setWalletAccountViewModel(@Nullable QuoteItemViewModel walletAccountViewModel) {
        this.walletAccountViewModel = walletAccountViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        requestRebind();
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
        // Always false: none of the three variables can be set through this generic path, only
        // through the typed setters.
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x6L;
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
        // Every local id maps to the same bit, so a change in any of the six fields reruns the
        // whole row block.
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        WalletViewResources resources = this.mainViewModel;
        // 0x3 is new resources (0x1) or the 0x2 from invalidateAll. For example, after
        // setWalletAccountViewModel alone, flags = 0x4 and the colours are skipped.
        if ((dirtyFlags & 0x3L) != 0 && resources != null) {
            this.divider.setBackgroundColor(resources.getDividerColor());
            getRoot().setBackgroundColor(resources.getWalletBgColor());
            coinText.setTextColor(resources.getGeneralTextColor());
            priceText.setTextColor(resources.getGeneralTextColor());
            balanceText.setTextColor(resources.getAssetTextColor());
        }
        QuoteItemViewModel model = this.walletAccountViewModel;
        // This block runs on every pass that has a non-null model, whatever the flags, and rebinds
        // all six fields.
        if (model != null) {
            updateRegistration(0, model.getCoinName());
            updateRegistration(1, model.getPrice());
            updateRegistration(2, model.getTrendsPercent());
            updateRegistration(3, model.getBalanceText());
            updateRegistration(4, model.getTrendUp());
            updateRegistration(5, model.getSymbol());
            coinText.setText(model.getCoinName().get());
            balanceText.setText(model.getBalanceText().get());
            // Symbol and price are joined without a space; for example, "$" and "1.20" give
            // "$1.20".
            priceText.setText(model.getSymbol().get() + model.getPrice().get());
            boolean up = model.getTrendUp().get();
            // The sign comes from the trend flag; for example, trendUp false and a percent of
            // "2.5" give "-2.5%".
            trendText.setText((up ? "+" : "-") + model.getTrendsPercent().get() + "%");
            // The up and down colours are read here but not registered, so a change to them alone
            // shows only on the next pass.
            trendText.setBackground(org.welnovel.ui.ActionBar.Theme2.createRoundRectDrawable(org.welnovel.messenger.AndroidUtilities.dp(4),
                    up ? model.getUpColor().get() : model.getDownColor().get()));
        }
    }
}
