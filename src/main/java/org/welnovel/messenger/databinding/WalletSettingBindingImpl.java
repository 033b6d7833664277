/*
 * Binds the wallet settings page: the pay-setting, currency and support rows take their texts from
 * a WalletSettingResources handler, and the currency row's value follows the view model's selected
 * currency. The constructor maps the views once, passes the dot badge in slot 1 to the parent
 * binding, and attaches tap listeners that read mViewModel only when tapped. currencyChanged is
 * the one live link: setViewModel moves it from the old view model's currency to the new one, and
 * it rewrites currencyValue on each change. Everything else is written synchronously by
 * executeBindings, which runs from either setter or from invalidateAll.
 */
package org.welnovel.messenger.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.Observable;
import androidx.databinding.ViewDataBinding;

import hppz.izmzo.tezssysh.R;

import org.welnovel.ui.myviews.DotCounterView;
import org.welnovel.ui.wallet.WalletSettingActivity.WalletSettingResources;
import org.welnovel.ui.wallet.viewModel.WalletSettingViewModel;

/**
 * The binding made for activity_wallet_setting: the pay-setting row (with the dot badge), the currency row
 * showing the view model's selected currency, and the support row; their texts come from the page's
 * resources and their taps go to the view model.
 */
public class WalletSettingBindingImpl extends WalletSettingBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    @Nullable
    private static final SparseIntArray viewsWithIds;

    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.dotView, 1);
    }

    @NonNull
    private final LinearLayout rootLayout;
    private final TextView paySettingText;
    private final TextView currencyLabel;
    private final TextView currencyValue;
    private final TextView supportText;
    /**
     * Reads mViewModel at change time; it is attached only to the current, non-null view model's
     * currency, so that field is set whenever it fires.
     */
    private final Observable.OnPropertyChangedCallback currencyChanged = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            currencyValue.setText(mViewModel.getSelectedCurrency().get());
        }
    };

    public WalletSettingBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, includedLayouts, viewsWithIds));
    }

    private WalletSettingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (DotCounterView) bindings[1]);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.paySettingText = root.findViewById(R.id.paySettingText);
        this.currencyLabel = root.findViewById(R.id.currencyLabel);
        this.currencyValue = root.findViewById(R.id.currencyValue);
        this.supportText = root.findViewById(R.id.supportText);
        root.findViewById(R.id.paySettingRow).setOnClickListener(v -> mViewModel.openWalletPage());
        root.findViewById(R.id.currencyRow).setOnClickListener(v -> mViewModel.showCurrencyPicker());
        this.supportText.setOnClickListener(v -> mViewModel.openSupportChat());
        setRootTag(root);
    }

    @Override
    public void invalidateAll() {
        executeBindings();
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // The variable is chosen by its type and variableId is ignored; a null variable matches
        // neither type, so it returns false and changes nothing.
        if (variable instanceof WalletSettingResources) {
            setHandler((WalletSettingResources) variable);
        } else if (variable instanceof WalletSettingViewModel) {
            setViewModel((WalletSettingViewModel) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void setHandler(@Nullable WalletSettingResources value) {
        this.mHandler = value;
        executeBindings();
    }

    @Override
    public void setViewModel(@Nullable WalletSettingViewModel value) {
        // Detaching from the old view model first keeps its currency changes from overwriting this
        // page, and setting the same view model again leaves exactly one registration.
        if (this.mViewModel != null) {
            this.mViewModel.getSelectedCurrency().removeOnPropertyChangedCallback(currencyChanged);
        }
        this.mViewModel = value;
        if (value != null) {
            value.getSelectedCurrency().addOnPropertyChangedCallback(currencyChanged);
        }
        // Runs the bindings so the new currency shows at once instead of waiting for its next
        // change.
        executeBindings();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // The handler and the view model are applied independently, so either may be set first;
        // when one is missing, its views keep their current text.
        if (mHandler != null) {
            paySettingText.setText(mHandler.getPaySettingText());
            currencyLabel.setText(mHandler.getCurrencyUnitText());
            supportText.setText(mHandler.getSupportText());
        }
        if (mViewModel != null) {
            currencyValue.setText(mViewModel.getSelectedCurrency().get());
        }
    }
}
