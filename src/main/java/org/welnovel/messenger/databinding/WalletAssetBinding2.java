/*
 * Binds the wallet asset panel to a WalletViewModel. The view model's hideAsset flag picks the eye
 * icon, its assetValue and asset unit fill the amount texts, and seven click listeners forward
 * taps to view model methods. Setters and observable change callbacks only set bits in mDirtyFlags
 * under a lock and request a rebind. executeBindings later takes and clears those bits and updates
 * just the views whose bits are set. Static labels, text colours, listeners and theme backgrounds
 * are applied only on the full-invalidate bit, which the constructor sets through invalidateAll.
 */
package org.welnovel.messenger.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import hppz.izmzo.tezssysh.R;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.LocaleController;
import org.welnovel.ui.ActionBar.Theme2;

/**
 * Implements ClickHandler so that a single method, _internalCallbackOnClick, receives every click
 * routed through the ClickCallback listeners.
 */
public class WalletAssetBinding2 extends WalletAssetBinding implements org.welnovel.messenger.generated.callback.ClickCallback.ClickHandler {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Only layout_asset is mapped by id here, to slot 10 of the bindings array; mapBindings
        // fills the other slots on its own.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.layout_asset, 10);
    }

    /**
     * Starts with every bit set; the constructor's invalidateAll then narrows it to 0x10, the
     * full-rebind bit, before the first bind. Bit meanings are listed in the flag map at the end
     * of the class.
     */
    private long mDirtyFlags = -1;
    @NonNull
    private final FrameLayout container;
    /**
     * Not one of the superclass's fields; it is looked up directly by id in the constructor rather
     * than taken from the bindings array.
     */
    @NonNull
    private final android.widget.TextView amountUnit;
    @Nullable
    private final android.view.View.OnClickListener mCallback4;
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    @Nullable
    private final android.view.View.OnClickListener mCallback6;
    @Nullable
    private final android.view.View.OnClickListener mCallback3;
    @Nullable
    private final android.view.View.OnClickListener mCallback5;
    @Nullable
    private final android.view.View.OnClickListener mCallback7;
    @Nullable
    private final android.view.View.OnClickListener mCallback1;


    public WalletAssetBinding2(@Nullable DataBindingComponent bindingComponent,
                               @NonNull View root) {
        // mapBindings collects the 11 views, slots 0 to 10, that the private constructor casts by
        // index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }

    private WalletAssetBinding2(androidx.databinding.DataBindingComponent bindingComponent,
                                View root, Object[] bindings) {

        // The 2 is the number of observable slots this binding tracks. It matches the registration
        // ids 0 (hideAsset) and 1 (assetValue) used in executeBindings and onFieldChange. Slot 0
        // is the root FrameLayout, kept below as container, and slot 10 is the layout_asset
        // ConstraintLayout.
        super(bindingComponent, root, 2
                , (android.widget.TextView) bindings[7], (android.widget.TextView) bindings[9], (android.widget.TextView) bindings[6]
                , (android.widget.TextView) bindings[5], (android.widget.TextView) bindings[8], (android.view.View) bindings[4]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[10], (android.widget.ImageView) bindings[3], (android.widget.TextView) bindings[2]
                , (android.view.View) bindings[1]);

        // Removes the layout tags left on the mapped views once they have been collected.
        this.btnDeposit.setTag(null);
        this.btnPwdRp.setTag(null);
        this.btnReceive.setTag(null);
        this.btnScan.setTag(null);
        this.btnWithDraw.setTag(null);
        this.functionBackgroundLayout.setTag(null);
        this.container = (android.widget.FrameLayout) bindings[0];
        this.container.setTag(null);
        this.amountUnit = root.findViewById(R.id.walletAmountUnit);
        this.showAmount.setTag(null);
        this.tvAmount.setTag(null);
        this.viewWalletTop.setTag(null);
        // Each ClickCallback passes its number to _internalCallbackOnClick, so the numbers 1 to 7 must match the
        // cases there and the listeners set in executeBindings.
        setRootTag(root);
        // listeners
        mCallback4 = new org.welnovel.messenger.generated.callback.ClickCallback(this, 4);
        mCallback2 = new org.welnovel.messenger.generated.callback.ClickCallback(this, 2);
        mCallback6 = new org.welnovel.messenger.generated.callback.ClickCallback(this, 6);
        mCallback3 = new org.welnovel.messenger.generated.callback.ClickCallback(this, 3);
        mCallback5 = new org.welnovel.messenger.generated.callback.ClickCallback(this, 5);
        mCallback7 = new org.welnovel.messenger.generated.callback.ClickCallback(this, 7);
        mCallback1 = new org.welnovel.messenger.generated.callback.ClickCallback(this, 1);
        // Schedules the first bind; no view text, listener or colour is set until executeBindings
        // runs.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any remaining bit, including the 0x10 set by invalidateAll, counts as pending. The
            // lock pairs with the one in executeBindings that clears the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, because 0x10 alone already makes executeBindings run every
            // block: each of its masks (0x10, 0x19, 0x1a, 0x1b) includes that bit.
            mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field ids follow the updateRegistration calls: 0 is the hideAsset
        // ObservableBoolean and 1 is the assetValue field. Any other id is ignored and reported as
        // no change.
        switch (localFieldId) {
            case 0 :
                return onChangeHideAsset((androidx.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeAssetValue((androidx.databinding.ObservableField<java.lang.CharSequence>) object, fieldId);
        }
        return false;
    }

    private boolean onChangeHideAsset(androidx.databinding.ObservableBoolean ViewModelHideAsset, int fieldId) {
        // fieldId 0 means the observable's value as a whole changed. In that case bit 0x1 is set,
        // and returning true lets the framework schedule a rebind.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeAssetValue(androidx.databinding.ObservableField<java.lang.CharSequence> ViewModelAssetValue, int fieldId) {
        // The same rule applies to assetValue, which marks bit 0x2. That bit is tested only by the
        // amount masks in executeBindings.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Any other variable id returns false, so the caller can tell the variable does not belong
        // to this layout.
        if (13 == variableId) {
            setMainViewModel((org.welnovel.ui.main.DigitalWalletView.WalletViewResources) variable);
        }
        else if (18 == variableId) {
            setWalletViewModel((org.welnovel.ui.wallet.viewModel.WalletViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setMainViewModel(@Nullable org.welnovel.ui.main.DigitalWalletView.WalletViewResources Profile) {
        // Stores the value only: no dirty bit is set and no rebind is requested.
        this.mMainViewModel = Profile;
    }

    @Override
    public void setWalletViewModel(@Nullable org.welnovel.ui.wallet.viewModel.WalletViewModel ViewModel) {
        this.mWalletViewModel = ViewModel;
        synchronized (this) {
            // Bit 0x8 belongs to both the 0x19 and 0x1a masks, so a new view model makes
            // executeBindings reread hideAsset and assetValue and re-register on the new
            // observables. The 0x10 block with labels and listeners is skipped.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        // Copies and zeroes the flags under the lock, so a change that arrives while the views are
        // being updated sets fresh bits for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read once into a local, so every read below uses the same view model even if it is
        // replaced in the meantime.
        org.welnovel.ui.wallet.viewModel.WalletViewModel viewModel = mWalletViewModel;
        java.lang.CharSequence ViewModelAssetValueGet = null;
        ObservableField<java.lang.String> ViewModelAssetValue = null;
        ObservableBoolean ViewModelHideAsset = null;
        boolean ViewModelHideAssetGet = false;
        android.graphics.drawable.Drawable voidR1IdDrawableIndIcWalletInvisibleAndroidDrawableIcWalletInvisiblePotatoVoidR1IdDrawableIndIcWalletVisibleAndroidDrawableIcWalletVisiblePotato = null;

        // Only on a full rebind does the current theme add the day (0x80) or night (0x100) bit,
        // and only to the local copy of the flags.
        if ((dirtyFlags & 0x10L) != 0) {
            if ((dirtyFlags & 0x10L) != 0) {
                if (Theme2.isCurrentThemeNight()) {
                    dirtyFlags |= 0x100L;
                }
                else {
                    dirtyFlags |= 0x80L;
                }
            }
        }

        // 0x1b is 0x10, 0x8, 0x2 and 0x1 combined, so nothing in this block runs unless the view
        // model or one of its two observables changed, or everything was invalidated. For example,
        // a hideAsset change alone gives 0x1, which passes the 0x19 test below but not 0x1a, so
        // the amount is neither reread nor reset.
        if ((dirtyFlags & 0x1bL) != 0) {

                if ((dirtyFlags & 0x19L) != 0) {

                        if (viewModel != null) {
                            // read ViewModel.hideAsset
                            ViewModelHideAsset = viewModel.getHideAsset();
                        }
                        // Registering under id 0 makes later hideAsset changes call onFieldChange
                        // with localFieldId 0. With a null view model, the registration receives
                        // null.
                        updateRegistration(0, ViewModelHideAsset);


                        // A null view model or observable leaves the flag false, which selects the
                        // visible icon.
                        if (ViewModelHideAsset != null) {
                            // read ViewModel.hideAsset.get()
                            ViewModelHideAssetGet = ViewModelHideAsset.get();
                        }
                    if((dirtyFlags & 0x19L) != 0) {
                        if(ViewModelHideAssetGet) {
                                dirtyFlags |= 0x40L;
                        }
                        else {
                                dirtyFlags |= 0x20L;
                        }
                    }


                        // read hideAsset.get() ? @drawable/icon_wallet_invisible : @drawable/icon_wallet_visible
                        voidR1IdDrawableIndIcWalletInvisibleAndroidDrawableIcWalletInvisiblePotatoVoidR1IdDrawableIndIcWalletVisibleAndroidDrawableIcWalletVisiblePotato = ViewModelHideAssetGet ? AppCompatResources.getDrawable(showAmount.getContext(), R.drawable.icon_wallet_invisible) : AppCompatResources.getDrawable(showAmount.getContext(), R.drawable.icon_wallet_visible);
                }

                if ((dirtyFlags & 0x1aL) != 0) {

                        if (viewModel != null) {
                            // read ViewModel.assetValue
                            ViewModelAssetValue = viewModel.getAssetValue();
                        }
                        // The same registration for assetValue, under id 1. When the view model is
                        // null, tvAmount is later set to null text.
                        updateRegistration(1, ViewModelAssetValue);


                        if (ViewModelAssetValue != null) {
                            // read ViewModel.assetValue.get()
                            ViewModelAssetValueGet = ViewModelAssetValue.get();
                        }
                }
        }
        // Labels, text colours, click listeners and backgrounds are set only on the full-rebind
        // bit. After a theme or locale change they refresh only through invalidateAll, not through
        // setWalletViewModel or observable changes.
        if ((dirtyFlags & 0x10L) != 0) {
            this.btnDeposit.setOnClickListener(mCallback5);
            TextViewBindingAdapter.setText(this.btnDeposit, LocaleController.getString("Recharge", R.string.Recharge));

            this.btnDeposit.setTextColor(Theme2.getColor("key_day333333_nightffffff"));
            this.btnPwdRp.setOnClickListener(mCallback7);
            TextViewBindingAdapter.setText(this.btnPwdRp, LocaleController.getString("PwdRedPacket", R.string.PwdRedPacket));

            this.btnPwdRp.setTextColor(Theme2.getColor("key_day333333_nightffffff"));
            this.btnReceive.setOnClickListener(mCallback4);
            TextViewBindingAdapter.setText(this.btnReceive, LocaleController.getString("CollectionCode", R.string.CollectionCode));

            this.btnReceive.setTextColor(Theme2.getColor("key_day333333_nightffffff"));
            this.btnScan.setOnClickListener(mCallback3);
            TextViewBindingAdapter.setText(this.btnScan, LocaleController.getString("ScanForPay", R.string.ScanForPay));

            this.btnScan.setTextColor(Theme2.getColor("key_day333333_nightffffff"));
            this.btnWithDraw.setOnClickListener(mCallback6);
            TextViewBindingAdapter.setText(this.btnWithDraw, LocaleController.getString("wallet_withdraw", R.string.wallet_withdraw));

            this.btnWithDraw.setTextColor(Theme2.getColor("key_day333333_nightffffff"));
            // Rounded background with a 14 dp corner radius, converted to pixels for the current
            // screen density.
            this.functionBackgroundLayout.setBackground(Theme2
                    .createRoundRectDrawable(AndroidUtilities.dp(14.0F), Theme2.getColor("key_dayffffff_night1C1C1E")));
            this.showAmount.setOnClickListener(mCallback2);
            this.tvAmount.setOnClickListener(mCallback1);
            // The theme is read again here rather than taken from the 0x80 or 0x100 bits set
            // above.
            this.viewWalletTop.setBackground(Theme2.isCurrentThemeNight()?
                            AppCompatResources.getDrawable(viewWalletTop.getContext(), R.drawable.bg_wallet_index_night)
                            :AppCompatResources.getDrawable(viewWalletTop.getContext(), R.drawable.bg_wallet_index_day));
        }
        // Runs whenever the hideAsset block ran, including on a 0x8 view model change, so the icon
        // matches the flag read in this pass.
        if ((dirtyFlags & 0x19L) != 0) {
            this.showAmount.setImageDrawable(voidR1IdDrawableIndIcWalletInvisibleAndroidDrawableIcWalletInvisiblePotatoVoidR1IdDrawableIndIcWalletVisibleAndroidDrawableIcWalletVisiblePotato);
        }
        // The unit is read straight from getAssetUnit() without a registration, so a change to the
        // unit alone does not trigger this block. It refreshes only together with assetValue, with
        // a new view model or on a full rebind. A null view model leaves it as an empty string.
        if ((dirtyFlags & 0x1aL) != 0) {
            TextViewBindingAdapter.setText(this.tvAmount, ViewModelAssetValueGet);
            // The total's unit (the display currency) beside it.
            TextViewBindingAdapter.setText(this.amountUnit, viewModel == null ? "" : viewModel.getAssetUnit().get());
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Each case copies mWalletViewModel to a local once and skips the call when it is null, so
        // taps before setWalletViewModel do nothing. Source ids map to views as set in
        // executeBindings: 1 tvAmount, 2 showAmount, 3 btnScan, 4 btnReceive, 5 btnDeposit, 6
        // btnWithDraw and 7 btnPwdRp.
        switch(sourceId) {
            case 4: {
                // localize variables for thread safety
                // ViewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // ViewModel
                org.welnovel.ui.wallet.viewModel.WalletViewModel walletViewModel = mWalletViewModel;

                viewModelJavaLangObjectNull = (walletViewModel) != (null);
                if (viewModelJavaLangObjectNull) {

                    walletViewModel.onReceiveClick();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // ViewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // ViewModel
                org.welnovel.ui.wallet.viewModel.WalletViewModel walletViewModel = mWalletViewModel;

                viewModelJavaLangObjectNull = (walletViewModel) != (null);
                if (viewModelJavaLangObjectNull) {

                    walletViewModel.onShowAmountClick();
                }
                break;
            }
            case 6: {
                // localize variables for thread safety
                // ViewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // ViewModel
                org.welnovel.ui.wallet.viewModel.WalletViewModel walletViewModel = mWalletViewModel;

                viewModelJavaLangObjectNull = (walletViewModel) != (null);
                if (viewModelJavaLangObjectNull) {

                    walletViewModel.onWithdrawClick();
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                // ViewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // ViewModel
                org.welnovel.ui.wallet.viewModel.WalletViewModel walletViewModel = mWalletViewModel;

                viewModelJavaLangObjectNull = (walletViewModel) != (null);
                if (viewModelJavaLangObjectNull) {

                    walletViewModel.onScanClick();
                }
                break;
            }
            case 5: {
                // localize variables for thread safety
                // ViewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // ViewModel
                org.welnovel.ui.wallet.viewModel.WalletViewModel walletViewModel = mWalletViewModel;

                viewModelJavaLangObjectNull = (walletViewModel) != (null);
                if (viewModelJavaLangObjectNull) {

                    walletViewModel.onDepositClick();
                }
                break;
            }
            case 7: {
                // localize variables for thread safety
                // ViewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // ViewModel
                org.welnovel.ui.wallet.viewModel.WalletViewModel walletViewModel = mWalletViewModel;

                viewModelJavaLangObjectNull = (walletViewModel) != (null);
                if (viewModelJavaLangObjectNull) {

                    walletViewModel.onPwdRedPacketClick();
                }
                break;
            }
            case 1: {
                // localize variables for thread safety
                // ViewModel
                org.welnovel.ui.wallet.viewModel.WalletViewModel walletViewModel = mWalletViewModel;
                // ViewModel != null
                boolean viewModelJavaLangObjectNull = false;

                viewModelJavaLangObjectNull = (walletViewModel) != (null);
                if (viewModelJavaLangObjectNull) {

                    walletViewModel.onAmountClick();
                }
            }
        }
    }
    /* flag mapping
        flag 0 (0x1L): ViewModel.hideAsset
        flag 1 (0x2L): ViewModel.assetValue
        flag 3 (0x8L): ViewModel
        flag 4 (0x10L): invalidate all
        flag 5 (0x20L): hideAsset.get() is false
        flag 6 (0x40L): hideAsset.get() is true
        flag 7 (0x80L): day theme
        flag 8 (0x100L): night theme
    flag mapping end*/
}
