/*
 * Binds one coin's holding page to a theme and an AssetDetailViewModel2. Four of the model's
 * observable fields (amount, available, frozen, enabled) are registered in slots 0–3. A change in
 * any of them sets bit 0x2; setting the theme sets 0x1 and setting the model sets 0x2.
 * executeBindings takes and clears the bits under the lock, repaints colours and icons only for
 * 0x1, and rewrites the texts and icon alpha whenever a model is present. Taps go to the model's
 * actions object: the icons only while enabled is true, the market line whatever the flag.
 */
package org.welnovel.messenger.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import org.welnovel.messenger.R;
import org.welnovel.ui.wallet.AssetDetailActivity;
import org.welnovel.ui.wallet.viewModel.AssetDetailViewModel;
import org.welnovel.ui.wallet.viewModel.AssetDetailViewModel2;

/**
 * The binding made for activity_asset_detail (one coin's holding): the amount held, what is available
 * and what is pending, and the four tinted action icons, dimmed while the coin is switched off. The
 * view model's amounts and enabled flag are watched, so a reload shows at once. A tap on an icon
 * opens its page for the coin.
 */
public class ActivityAssetDetailBindingImpl extends ActivityAssetDetailBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    @Nullable
    private static final SparseIntArray viewsWithIds;

    static {
        viewsWithIds = new SparseIntArray();
        // These indices match the bindings array: 1–3 are the three amount texts, 4–7 the action
        // icons passed to the superclass, and 8 the market text; 0 is the root.
        viewsWithIds.put(R.id.amountText, 1);
        viewsWithIds.put(R.id.availableText, 2);
        viewsWithIds.put(R.id.frozenText, 3);
        viewsWithIds.put(R.id.chargeIcon, 4);
        viewsWithIds.put(R.id.otcIcon, 5);
        viewsWithIds.put(R.id.transferIcon, 6);
        viewsWithIds.put(R.id.withdrawIcon, 7);
        viewsWithIds.put(R.id.marketText, 8);
    }

    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    private final TextView amountText;
    @NonNull
    private final TextView availableText;
    @NonNull
    private final TextView frozenText;
    /** The coin's price and its change today; a tap opens the coin's k-line (the actions' openMarket). */
    @NonNull
    private final TextView marketText;
    /**
     * All bits stay set until invalidateAll in the constructor resets them to 0x3.
     */
    private long dirtyFlags = -1L;

    public ActivityAssetDetailBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Nine views are mapped: the root plus the eight ids above.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, includedLayouts, viewsWithIds));
    }

    private ActivityAssetDetailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Watched fields: amount (0), available (1), frozen (2), enabled (3).
        super(bindingComponent, root, 4, (ImageView) bindings[4], (ImageView) bindings[5], (ImageView) bindings[6],
                (ImageView) bindings[7]);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.amountText = (TextView) bindings[1];
        this.availableText = (TextView) bindings[2];
        this.frozenText = (TextView) bindings[3];
        this.marketText = (TextView) bindings[8];
        setRootTag(root);
        // Unlike the action icons, the market line does not check the enabled flag; it does
        // nothing while no model or actions object is set.
        this.marketText.setOnClickListener(v -> {
            if (viewModel != null && viewModel.getActions() != null) {
                viewModel.getActions().openMarket();
            }
        });
        // Each icon passes its index to act, which picks the actions method to call.
        this.chargeIcon.setOnClickListener(v -> act(0));
        this.otcIcon.setOnClickListener(v -> act(1));
        this.transferIcon.setOnClickListener(v -> act(2));
        this.withdrawIcon.setOnClickListener(v -> act(3));
        invalidateAll();
    }

    /** A tap on an action icon of an enabled coin: charge, buy, transfer or withdraw it. */
    private void act(int icon) {
        // The enabled flag is read when the tap happens, so a tap while the coin is switched off,
        // or before a model is set, is ignored.
        AssetDetailViewModel actions = viewModel != null && viewModel.getEnabled().get() ? viewModel.getActions() : null;
        if (actions == null) {
            return;
        }
        if (icon == 0) {
            actions.openOrderPage();
        } else if (icon == 1) {
            actions.openTransferPage();
        } else if (icon == 2) {
            actions.openSendPage();
        } else {
            actions.openRecordPage();
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x3L;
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
        // The choice rests on the variable's type, and variableId is ignored; any other type
        // leaves the state as it was and returns false.
        if (variable instanceof AssetDetailActivity.AssetDetailTheme) {
            setHandler((AssetDetailActivity.AssetDetailTheme) variable);
        } else if (variable instanceof AssetDetailViewModel2) {
            setViewModel((AssetDetailViewModel2) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void setHandler(@Nullable AssetDetailActivity.AssetDetailTheme handler) {
        this.handler = handler;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        super.requestRebind();
    }

    @Override
    public void setViewModel(@Nullable AssetDetailViewModel2 viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slots 0–3 are the four model fields registered in executeBindings. They share bit 0x2
        // because the texts and alphas are redrawn together.
        if (localFieldId >= 0 && localFieldId < 4) {
            synchronized (this) {
                dirtyFlags |= 0x2L;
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
        // With no bits set there is nothing to redo, so the registrations stay as they are.
        if (flags == 0) {
            return;
        }
        final AssetDetailActivity.AssetDetailTheme theme = this.handler;
        final AssetDetailViewModel2 model = this.viewModel;
        ObservableField<String> amount = model == null ? null : model.getAmount();
        ObservableField<String> available = model == null ? null : model.getAvailable();
        ObservableField<String> frozen = model == null ? null : model.getFrozen();
        ObservableBoolean enabled = model == null ? null : model.getEnabled();
        // Registering on each pass moves the watches onto the current model's fields; with a null
        // model, each slot is left without a watch.
        updateRegistration(0, amount);
        updateRegistration(1, available);
        updateRegistration(2, frozen);
        updateRegistration(3, enabled);
        // Colours and icons are applied only when the theme bit is set; a null theme leaves what
        // was drawn before.
        if (theme != null && (flags & 0x1L) != 0) {
            this.rootLayout.setBackgroundColor(theme.getWalletBgColor());
            this.amountText.setTextColor(theme.getValueColor());
            this.availableText.setTextColor(theme.getTextColor());
            this.frozenText.setTextColor(theme.getTextColor());
            this.marketText.setTextColor(theme.getTextColor());
            this.chargeIcon.setImageDrawable(theme.getRechargeIcon());
            this.otcIcon.setImageDrawable(theme.getOtcIcon());
            this.transferIcon.setImageDrawable(theme.getTransferIcon());
            this.withdrawIcon.setImageDrawable(theme.getCoinIcon());
        }
        if (model != null) {
            // Example: with a theme whose available label is "Available" and an available value of
            // "12.5", the text becomes "Available 12.5"; without a theme it is just "12.5".
            String availableLabel = theme == null ? "" : theme.getAvailableLabel() + " ";
            String pendingLabel = theme == null ? "" : theme.getPendingLabel() + " ";
            TextViewBindingAdapter.setText(this.amountText, amount.get());
            TextViewBindingAdapter.setText(this.availableText, availableLabel + available.get());
            TextViewBindingAdapter.setText(this.frozenText, pendingLabel + frozen.get());
            AssetDetailViewModel actions = model.getActions();
            if (actions != null) {
                // Price and change are joined by two spaces, so "3.21" and "+1.5%" give "3.21
                // +1.5%". The line keeps its old text when the model has no actions object.
                this.marketText.setText(new android.text.SpannableStringBuilder(actions.getCurrentPriceText().get()).append("  ").append(actions.getChangeText().get()));
            }
            // A disabled coin shows its four icons at half opacity: enabled false gives alpha 0.5,
            // and act refuses their taps then too.
            float alpha = enabled.get() ? 1f : 0.5f;
            this.chargeIcon.setAlpha(alpha);
            this.otcIcon.setAlpha(alpha);
            this.transferIcon.setAlpha(alpha);
            this.withdrawIcon.setAlpha(alpha);
        }
    }
}
