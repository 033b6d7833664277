/*
 * Connects the withdraw screen's views to a WithdrawViewModel and a WithdrawDrawables presenter,
 * copying observable view-model values into the views and typed text back into the view model.
 * Setters and observable change callbacks only set bits in a shared dirty-flag word and request a
 * rebind. executeBindings later takes a snapshot of those bits and refreshes only the views whose
 * inputs changed. Clicks reach the view model through numbered ClickCallback listeners that are
 * routed by _internalCallbackOnClick. Text watchers installed on the first full rebind write edits
 * in the address, amount, memo and fee views back into the matching observable fields.
 */
package org.welnovel.messenger.databinding;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import org.welnovel.messenger.LocaleController;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.components.ViewBindingAdapters;
import org.welnovel.ui.wallet.WithdrawActivity;
import org.welnovel.ui.wallet.model.WalletMainInfo;
import org.welnovel.ui.wallet.viewModel.WithdrawViewModel;

/**
 * Acts as its own ClickHandler: each ClickCallback built in the constructor holds this instance
 * and a numeric id, and a click calls back into _internalCallbackOnClick with that id. The
 * layout's views are inherited fields of ActivityWithdrawBinding, while the five views it does not
 * expose are kept here.
 */
public class WalletWithdrawBinding extends ActivityWithdrawBinding implements org.welnovel.messenger.generated.callback.ClickCallback.ClickHandler {

    /**
     * Null because the layout has no included sub-layouts for mapBindings to resolve.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps four view ids to binding slots 37 to 40, so that mapBindings can find these views by id
     * rather than by a binding tag; the constructor passes those slots to the superclass.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Each slot index is a position in the 41-element array that mapBindings returns, above
        // the tagged slots 0 to 36.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(hppz.izmzo.tezssysh.R.id.container, 37);
        sViewsWithIds.put(hppz.izmzo.tezssysh.R.id.ivCoinIcon, 38);
        sViewsWithIds.put(hppz.izmzo.tezssysh.R.id.chainSwitchContainer, 39);
        sViewsWithIds.put(hppz.izmzo.tezssysh.R.id.tvLabelMemo, 40);
    }

    /**
     * The layout root, taken from binding slot 0; it gets no bound values but has its tag cleared
     * like the other views.
     */
    @NonNull
    private final android.widget.FrameLayout containerLayout;
    
    /**
     * Inverse half of the two-way address binding; executeBindings installs it as the after-change
     * watcher of addressInput on a full rebind. It copies the current text into viewModel.address,
     * which fires onChangeViewModelAddress and schedules a rebind that writes the same text back.
     */
    private InverseBindingListener addressAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // localize variables for thread safety
            // viewModel.address
            androidx.databinding.ObservableField<java.lang.String> viewModelAddress = null;
            // text of addressInput
            java.lang.String viewModelAddressGetValue = null;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.address != null
            boolean viewModelAddressJavaLangObjectNull = false;
            // viewModel
            WithdrawViewModel viewModel = mViewModel;

            // Reads the text as a String, so any spans or formatting in the edit text are dropped
            // before it reaches the view model.
            viewModelAddressGetValue = TextViewBindingAdapter.getTextString(addressInput);

            // With no view model set yet, the typed text is dropped and only stays in the view.
            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {

                viewModelAddress = viewModel.getAddress();

                viewModelAddressJavaLangObjectNull = (viewModelAddress) != (null);
                if (viewModelAddressJavaLangObjectNull) {

                    // Setting the field notifies its registered callback in slot 3, marking bit
                    // 0x8, so the clear-address button's visibility is recomputed from the new
                    // text.
                    viewModelAddress.set(((java.lang.String) (viewModelAddressGetValue)));
                }
            }
        }
    };
    /**
     * Same round trip as the address watcher, for amountInput and viewModel.amount; the set marks
     * bit 0x400 through onChangeViewModelAmount.
     */
    private InverseBindingListener amountAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // localize variables for thread safety
            // text of amountInput
            java.lang.String viewModelAmountGetValue = null;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.amount != null
            boolean viewModelAmountJavaLangObjectNull = false;
            // viewModel
            WithdrawViewModel viewModel = mViewModel;
            // viewModel.amount
            androidx.databinding.ObservableField<java.lang.String> viewModelAmount = null;

            viewModelAmountGetValue = TextViewBindingAdapter.getTextString(amountInput);

            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {

                viewModelAmount = viewModel.getAmount();

                viewModelAmountJavaLangObjectNull = (viewModelAmount) != (null);
                if (viewModelAmountJavaLangObjectNull) {

                    // On the rebind that follows, TextViewBindingAdapter.setText compares the new
                    // value with the view's text and skips equal text, so the cursor is not reset
                    // while the user types.
                    viewModelAmount.set(((java.lang.String) (viewModelAmountGetValue)));
                }
            }
        }
    };
    /**
     * Same round trip for memoInput and viewModel.memo; the write marks bit 0x800, which also
     * recomputes the clear-memo button's visibility.
     */
    private InverseBindingListener memoAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // localize variables for thread safety
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.memo != null
            boolean viewModelMemoJavaLangObjectNull = false;
            // viewModel
            WithdrawViewModel viewModel = mViewModel;
            // viewModel.memo
            androidx.databinding.ObservableField<java.lang.String> viewModelMemo = null;
            // text of memoInput
            java.lang.String viewModelMemoGetValue = null;

            viewModelMemoGetValue = TextViewBindingAdapter.getTextString(memoInput);

            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {

                viewModelMemo = viewModel.getMemo();

                viewModelMemoJavaLangObjectNull = (viewModelMemo) != (null);
                if (viewModelMemoJavaLangObjectNull) {

                    viewModelMemo.set(((java.lang.String) (viewModelMemoGetValue)));
                }
            }
        }
    };
    /**
     * Watches tvServiceFee, a TextView with no user input, so it fires when executeBindings itself
     * sets the fee text and copies that text back into viewModel.fee.
     */
    private InverseBindingListener feeAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // localize variables for thread safety
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // text of tvServiceFee
            java.lang.String viewModelFeeGetValue = null;
            // viewModel.fee
            androidx.databinding.ObservableField<java.lang.String> viewModelFee = null;
            // viewModel.fee != null
            boolean viewModelFeeJavaLangObjectNull = false;
            // viewModel
            WithdrawViewModel viewModel = mViewModel;

            viewModelFeeGetValue = TextViewBindingAdapter.getTextString(tvServiceFee);

            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {

                viewModelFee = viewModel.getFee();

                viewModelFeeJavaLangObjectNull = (viewModelFee) != (null);
                if (viewModelFeeJavaLangObjectNull) {

                    // Because setText skips equal text, the write-back from the fee view does not
                    // keep triggering new rebinds once view and field agree.
                    viewModelFee.set(((java.lang.String) (viewModelFeeGetValue)));
                }
            }
        }
    };
    /**
     * Dirty bits: 0x1 to 0x1000 mark view-model observable slots 0 to 12, 0x2000 the presenter,
     * 0x4000 the view model and 0x8000 a full rebind. Starting at -1 sets every bit, so
     * hasPendingBindings reports true before the first execution.
     */
    private long mDirtyFlags = -1L;
    /**
     * Shows the selected coin's icon, loaded from its picture URL in the coin block of
     * executeBindings.
     */
    @NonNull
    private final org.welnovel.ui.components.BackupImageView coinIconView;
    /**
     * Shows the full name of the selected coin and takes its text colour on a full rebind.
     */
    @NonNull
    private final android.widget.TextView titleView;
    /**
     * Confirm button: its click runs case 10, its enabled state follows viewModel.submitEnabled
     * and its background comes from the presenter.
     */
    @NonNull
    private final android.widget.Button confirmButton;
    /**
     * Error banner: its text comes from errorMessage and its visibility from insufficientBalance,
     * and the two are refreshed under separate bits.
     */
    @NonNull
    private final android.widget.TextView errorView;
    /**
     * The ten click listeners are built once in the constructor and attached only on a full
     * rebind; the id each one carries selects the case in _internalCallbackOnClick, whatever the
     * field name says.
     */
    @Nullable

    private final android.view.View.OnClickListener scanClickListener;
    @Nullable

    private final android.view.View.OnClickListener switchChainClickListener;
    @Nullable

    private final android.view.View.OnClickListener chooseAddressClickListener;
    @Nullable

    private final android.view.View.OnClickListener pastAmountClickListener;
    @Nullable

    private final android.view.View.OnClickListener clearAddressClickListener;
    @Nullable

    private final android.view.View.OnClickListener allClickListener;
    @Nullable

    private final android.view.View.OnClickListener fillClickListener;
    @Nullable

    private final android.view.View.OnClickListener feeClickListener;
    @Nullable

    private final android.view.View.OnClickListener pastArrivalClickListener;
    @Nullable

    private final android.view.View.OnClickListener confirmClickListener;
    /**
     * Taken from slot 17; its visibility follows viewModel.memoRequired.
     */
    @NonNull
    private final androidx.constraintlayout.widget.Group chainSwitchGroup;

    /**
     * mapBindings walks the inflated root and fills a 41-slot array with views found by binding
     * tag or by the ids in sViewsWithIds, and the private constructor then casts each slot.
     */
    public WalletWithdrawBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 41, sIncludes, sViewsWithIds));
    }
    /**
     * The 13 passed to the superclass is the number of observable slots that updateRegistration
     * uses, matching cases 0 to 12 in onFieldChange.
     */
    private WalletWithdrawBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 13
            , (android.widget.EditText) bindings[8]
            , (android.view.View) bindings[7]
            , (android.view.View) bindings[22]
            , (android.widget.EditText) bindings[20]
            , (android.view.View) bindings[19]
            , (android.widget.TextView) bindings[21]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[9]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[15]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[16]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[11]
            , (android.widget.HorizontalScrollView) bindings[5]
            , (android.widget.LinearLayout) bindings[39]
            , (androidx.core.widget.NestedScrollView) bindings[37]
            , (android.widget.FrameLayout) bindings[38]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[12]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[29]
            , (android.widget.EditText) bindings[14]
            , (android.view.View) bindings[13]
            , (android.view.View) bindings[1]
            , (android.widget.TextView) bindings[6]
            , (android.view.View) bindings[27]
            , (android.view.View) bindings[26]
            , (android.widget.TextView) bindings[33]
            , (android.widget.TextView) bindings[34]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[32]
            , (android.widget.TextView) bindings[40]
            , (android.widget.TextView) bindings[28]
            , (android.widget.TextView) bindings[30]
            , (android.widget.TextView) bindings[31]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[23]
            );
        // Clearing each view's tag removes the binding marker that mapBindings used to find it,
        // leaving the tag free for other uses.
        this.addressInput.setTag(null);
        this.addressLayout.setTag(null);
        this.amountDivider.setTag(null);
        this.amountInput.setTag(null);
        this.amountLayout.setTag(null);
        this.btnAllBalance.setTag(null);
        this.btnClearAddress.setTag(null);
        this.btnClearMemo.setTag(null);
        this.btnPast.setTag(null);
        this.btnPastMemo.setTag(null);
        this.btnScan.setTag(null);
        this.chainContainer.setTag(null);
        this.ivMemoInfo.setTag(null);
        this.ivServiceFeeInfo.setTag(null);
        // Root from slot 0; setRootTag below ties the root view to this binding so it can be
        // looked up from the view later.
        this.containerLayout = (android.widget.FrameLayout) bindings[0];
        this.containerLayout.setTag(null);
        // Slots 17, 2, 3, 35 and 36 hold views that only this class keeps, so they are cast and
        // stored here instead of in the superclass call.
        this.chainSwitchGroup = (androidx.constraintlayout.widget.Group) bindings[17];
        this.chainSwitchGroup.setTag(null);
        this.coinIconView = (org.welnovel.ui.components.BackupImageView) bindings[2];
        this.coinIconView.setTag(null);
        this.titleView = (android.widget.TextView) bindings[3];
        this.titleView.setTag(null);
        this.confirmButton = (android.widget.Button) bindings[35];
        this.confirmButton.setTag(null);
        this.errorView = (android.widget.TextView) bindings[36];
        this.errorView.setTag(null);
        this.memoInput.setTag(null);
        this.memoLayout.setTag(null);
        this.selectLayout.setTag(null);
        this.tbLabelAddr.setTag(null);
        this.tipsDivider.setTag(null);
        this.tipsLayout.setTag(null);
        this.tvArrival.setTag(null);
        this.tvArrivalUnit.setTag(null);
        this.tvBalence.setTag(null);
        this.tvChainLabel.setTag(null);
        this.tvLabelAmount.setTag(null);
        this.tvLabelArrival.setTag(null);
        this.tvLabelServiceFee.setTag(null);
        this.tvServiceFee.setTag(null);
        this.tvServiceFeeUnit.setTag(null);
        this.tvUnit.setTag(null);
        this.tvlabelUseable.setTag(null);
        setRootTag(root);
        // listeners
        scanClickListener = new org.welnovel.messenger.generated.callback.ClickCallback(this, 4);
        switchChainClickListener = new org.welnovel.messenger.generated.callback.ClickCallback(this, 5);
        chooseAddressClickListener = new org.welnovel.messenger.generated.callback.ClickCallback(this, 1);
        pastAmountClickListener = new org.welnovel.messenger.generated.callback.ClickCallback(this, 3);
        clearAddressClickListener = new org.welnovel.messenger.generated.callback.ClickCallback(this, 2);
        allClickListener = new org.welnovel.messenger.generated.callback.ClickCallback(this, 8);
        fillClickListener = new org.welnovel.messenger.generated.callback.ClickCallback(this, 6);
        feeClickListener = new org.welnovel.messenger.generated.callback.ClickCallback(this, 9);
        pastArrivalClickListener = new org.welnovel.messenger.generated.callback.ClickCallback(this, 7);
        confirmClickListener = new org.welnovel.messenger.generated.callback.ClickCallback(this, 10);
        // Replaces the initial all-ones flags with only the full-rebind bit 0x8000, whose masks
        // pull in every view block, and schedules the first executeBindings.
        invalidateAll();
    }

    /**
     * The presenter is a plain object and is not registered for change callbacks, so a changed
     * drawable inside an existing presenter shows up only after this setter or invalidateAll runs
     * again.
     */
    @Override
    public void setPresenter(@Nullable org.welnovel.ui.wallet.WithdrawActivity.WithdrawDrawables Profile) {
        this.mPresenter = Profile;
        synchronized(this) {
            // Bit 0x2000 is part of the 0xa000 mask, which refetches the three drawables and
            // reapplies them to the layouts, info icons and confirm button.
            mDirtyFlags |= 0x2000L;
        }
        // Property id 13 is the same id setVariable maps to this setter, so observers of this
        // binding learn which variable changed.
        notifyPropertyChanged(13);
        super.requestRebind();
    }
    /**
     * Replacing the view model sets bit 0x4000, which every view-model mask (0xc00n) contains, so
     * the next rebind re-reads every field and moves each registration to the new instance's
     * observables.
     */
    @Override
    public void setViewModel(@Nullable org.welnovel.ui.wallet.viewModel.WithdrawViewModel ViewModel) {
        // Passing null is allowed: the rebind then unregisters all thirteen slots and sets texts
        // to null and the state-based views to GONE or disabled.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x4000L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    /**
     * Called by ClickCallback with its stored id; each case reads mViewModel once into a local and
     * does nothing if no view model is set, and ids outside 1 to 10 fall through without effect.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0) {
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // viewModel
                org.welnovel.ui.wallet.viewModel.WithdrawViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    // Only the coin-picker action receives the clicked view; every other case
                    // calls a no-argument method.
                    viewModel.showCoinPicker(callbackArg_0);
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                org.welnovel.ui.wallet.viewModel.WithdrawViewModel viewModel = mViewModel;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.clearAddress();
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                // viewModel
                org.welnovel.ui.wallet.viewModel.WithdrawViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    // Reached from btnPast through the listener with id 3, so that paste button
                    // fills the address rather than the amount field.
                    viewModel.pasteAddress();
                }
                break;
            }
            case 4: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                org.welnovel.ui.wallet.viewModel.WithdrawViewModel viewModel = mViewModel;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    // Reached from btnScan.
                    viewModel.openScanner();
                }
                break;
            }
            case 5: {
                // localize variables for thread safety
                // viewModel
                org.welnovel.ui.wallet.viewModel.WithdrawViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    // Reached from the ivMemoInfo icon, which carries the listener with id 5.
                    viewModel.showMemoHelp();
                }
                break;
            }
            case 6: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                org.welnovel.ui.wallet.viewModel.WithdrawViewModel viewModel = mViewModel;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    // Reached from btnClearMemo, whose listener field is fillClickListener with id
                    // 6.
                    viewModel.clearMemo();
                }
                break;
            }
            case 7: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                org.welnovel.ui.wallet.viewModel.WithdrawViewModel viewModel = mViewModel;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    // Reached from btnPastMemo through the listener with id 7.
                    viewModel.pasteMemo();
                }
                break;
            }
            case 8: {
                // localize variables for thread safety
                // viewModel
                org.welnovel.ui.wallet.viewModel.WithdrawViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    // Reached from btnAllBalance through the listener with id 8.
                    viewModel.fillMaxAmount();
                }
                break;
            }
            case 9: {
                // localize variables for thread safety
                // viewModel
                org.welnovel.ui.wallet.viewModel.WithdrawViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    // Reached from the ivServiceFeeInfo icon through the listener with id 9.
                    viewModel.showWithdrawTips();
                }
                break;
            }
            case 10: {
                // localize variables for thread safety
                // viewModel
                org.welnovel.ui.wallet.viewModel.WithdrawViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    // Reached from confirmButton; the button is disabled while submitEnabled is
                    // false, so this case only runs when that flag allowed the click.
                    viewModel.showPasswordDialog();
                }
                break;
            }
        }
    }

    /**
     * Any set bit, including the initial -1 or only the presenter bit, means executeBindings still
     * has work to apply.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        // Assignment rather than OR drops any partial bits, since 0x8000 alone already makes every
        // block in executeBindings run.
        synchronized(this) {
            mDirtyFlags = 0x8000L;
        }
        requestRebind();
    }

    /**
     * The base class calls this when a registered observable changes, with localFieldId being the
     * slot given to updateRegistration; returning true makes it request a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slots and bits: 0 submitEnabled 0x1, 1 receiveAmount 0x2, 2 balance 0x4, 3 address 0x8,
        // 4 fee 0x10, 5 insufficientBalance 0x20, 6 selectedCoin 0x40, 7 selectedChain 0x80, 8
        // errorMessage 0x100, 9 memoRequired 0x200, 10 amount 0x400, 11 memo 0x800, 12
        // hasMultipleChains 0x1000.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelConfirmEnable((androidx.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeViewModelAmountOnArrival((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeViewModelCurrentSelectedBalance((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeViewModelAddress((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeViewModelFee((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 5 :
                return onChangeViewModelShowError((androidx.databinding.ObservableBoolean) object, fieldId);
            case 6 :
                return onChangeViewModelCurrentCoin((androidx.databinding.ObservableField<org.welnovel.ui.wallet.model.WalletMainInfo.CoinInfo>) object, fieldId);
            case 7 :
                return onChangeViewModelCurrentChainType((androidx.databinding.ObservableField<org.welnovel.ui.wallet.model.WalletMainInfo.CoinInfo.ChainInfo>) object, fieldId);
            case 8 :
                return onChangeViewModelErrorText((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 9 :
                return onChangeViewModelShowMemo((androidx.databinding.ObservableBoolean) object, fieldId);
            case 10 :
                return onChangeViewModelAmount((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 11 :
                return onChangeViewModelMemo((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 12 :
                return onChangeViewModelShowChainType((androidx.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    /**
     * Each handler sets the bit 1 << slot, so slot 0 gives 0x1 and slot 12 gives 0x1000; only
     * fieldId 0, the whole-value change that ObservableField and ObservableBoolean send, counts,
     * and any other id returns false without a rebind.
     */
    private boolean onChangeViewModelConfirmEnable(androidx.databinding.ObservableBoolean ViewModelConfirmEnable, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelAmountOnArrival(androidx.databinding.ObservableField<java.lang.String> ViewModelAmountOnArrival, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelCurrentSelectedBalance(androidx.databinding.ObservableField<java.lang.String> ViewModelCurrentSelectedBalance, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelAddress(androidx.databinding.ObservableField<java.lang.String> ViewModelAddress, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * A fee change sets 0x10 and only reruns the fee block, leaving the other views untouched.
     */
    private boolean onChangeViewModelFee(androidx.databinding.ObservableField<java.lang.String> ViewModelFee, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelShowError(androidx.databinding.ObservableBoolean ViewModelShowError, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelCurrentCoin(androidx.databinding.ObservableField<org.welnovel.ui.wallet.model.WalletMainInfo.CoinInfo> ViewModelCurrentCoin, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    /**
     * A new chain sets 0x80, which rebuilds only the amount hint, since the chain's minWithdraw is
     * the only value read from it.
     */
    private boolean onChangeViewModelCurrentChainType(androidx.databinding.ObservableField<org.welnovel.ui.wallet.model.WalletMainInfo.CoinInfo.ChainInfo> ViewModelCurrentChainTypeObservable, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelErrorText(androidx.databinding.ObservableField<java.lang.String> ViewModelErrorText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelShowMemo(androidx.databinding.ObservableBoolean ViewModelShowMemo, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelAmount(androidx.databinding.ObservableField<java.lang.String> ViewModelAmount, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelMemo(androidx.databinding.ObservableField<java.lang.String> ViewModelMemo, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x1000 is checked with mask 0xd000, which also contains 0x8000 and 0x4000, so chain-row
     * visibility is refreshed on full rebinds and view-model swaps too.
     */
    private boolean onChangeViewModelShowChainType(androidx.databinding.ObservableBoolean ViewModelShowChainType, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Variable ids 13 and 18 pick the presenter and view-model setters; any other id leaves this
     * binding unchanged and returns false, and a value of the wrong type fails at the cast.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (13 == variableId) {
            setPresenter((org.welnovel.ui.wallet.WithdrawActivity.WithdrawDrawables) variable);
        }
        else if (18 == variableId) {
            setViewModel((org.welnovel.ui.wallet.viewModel.WithdrawViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Runs on the binding's rebind pass. It computes every value first and then writes to views,
     * each write guarded by the same mask as its computation, so a view is touched only when one
     * of its inputs is dirty.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and zeroing under the lock means changes that arrive while views are being
        // updated set fresh bits and schedule another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // presenter
        WithdrawActivity.WithdrawDrawables presenter = mPresenter;
        // viewModel
        WithdrawViewModel viewModel = mViewModel;
        // presenter.addrBgDrawable
        Drawable presenterAddrBgDrawable = null;
        // presenter.confirmBtnDrawable
        StateListDrawable presenterConfirmBtnDrawable = null;
        // presenter.questionIcon
        Drawable presenterQuestionIcon = null;
        // Mask 0xa000 is the presenter bit or a full rebind; with a null presenter all three
        // drawables stay null, and the write block below then clears those backgrounds and icons.
        if ((dirtyFlags & 0xa000L) != 0 && presenter != null) {
            presenterAddrBgDrawable = presenter.getBackground();
            presenterConfirmBtnDrawable = presenter.createStateDrawable();
            presenterQuestionIcon = presenter.getQuestionIcon();
        }
        // viewModel.confirmEnable.get()
        boolean viewModelConfirmEnableGetValue = false;
        // viewModel.amountOnArrival.get()
        java.lang.String viewModelAmountOnArrivalGetValue = null;
        // viewModel.currentSelectedBalance.get()
        java.lang.String viewModelCurrentSelectedBalanceGetValue = null;
        // viewModel.address.get()
        java.lang.String viewModelAddressGetValue = null;
        // address is not empty ? VISIBLE : GONE
        int clearAddressVisibility = 0;
        // viewModel.fee.get()
        java.lang.String viewModelFeeGetValue = null;
        // viewModel.showError.get() ? VISIBLE : GONE
        int errorVisibility = 0;
        // viewModel.currentCoin.get().name
        java.lang.String coinName = null;
        // viewModel.currentCoin.get().iconUrl
        java.lang.String coinIconUrl = null;
        // first part of the coin name before "-"
        java.lang.String coinUnit = null;
        // minimum withdraw amount hint
        java.lang.String amountHint = null;
        // viewModel.errorText.get()
        java.lang.String viewModelErrorTextGetValue = null;
        // viewModel.showMemo.get() ? VISIBLE : GONE
        int memoVisibility = 0;
        // viewModel.amount.get()
        java.lang.String viewModelAmountGetValue = null;
        // viewModel.memo.get()
        java.lang.String viewModelMemoGetValue = null;
        // memo is not empty ? VISIBLE : GONE
        int clearMemoVisibility = 0;
        // viewModel.showChainType.get() ? VISIBLE : GONE
        int chainTypeVisibility = 0;

        // dirty flag bound by local field
        if ((dirtyFlags & 0xdfffL) != 0) {

            // Each block tests its own slot bit together with 0xc000, so for example a changed
            // submitEnabled (0x1), a new view model (0x4000) or a full rebind (0x8000) all
            // recompute the confirm state.
            if ((dirtyFlags & 0xc001L) != 0) {
                ObservableBoolean viewModelConfirmEnable = null;
                if (viewModel != null) {
                    viewModelConfirmEnable = viewModel.getSubmitEnabled();
                }
                // updateRegistration replaces whatever observable slot 0 held before with this one
                // and unregisters it when given null, so the binding only listens to the current
                // view model's fields.
                updateRegistration(0, viewModelConfirmEnable);
                if (viewModelConfirmEnable != null) {
                    viewModelConfirmEnableGetValue = viewModelConfirmEnable.get();
                }
            }
            if ((dirtyFlags & 0xc002L) != 0) {
                ObservableField<java.lang.String> viewModelAmountOnArrival = null;
                if (viewModel != null) {
                    viewModelAmountOnArrival = viewModel.getReceiveAmount();
                }
                updateRegistration(1, viewModelAmountOnArrival);
                if (viewModelAmountOnArrival != null) {
                    viewModelAmountOnArrivalGetValue = viewModelAmountOnArrival.get();
                }
            }
            if ((dirtyFlags & 0xc004L) != 0) {
                ObservableField<java.lang.String> viewModelCurrentSelectedBalance = null;
                if (viewModel != null) {
                    viewModelCurrentSelectedBalance = viewModel.getBalance();
                }
                updateRegistration(2, viewModelCurrentSelectedBalance);
                if (viewModelCurrentSelectedBalance != null) {
                    viewModelCurrentSelectedBalanceGetValue = viewModelCurrentSelectedBalance.get();
                }
            }
            if ((dirtyFlags & 0xc008L) != 0) {
                ObservableField<java.lang.String> viewModelAddress = null;
                if (viewModel != null) {
                    viewModelAddress = viewModel.getAddress();
                }
                updateRegistration(3, viewModelAddress);
                if (viewModelAddress != null) {
                    viewModelAddressGetValue = viewModelAddress.get();
                }
                // A null or empty address counts as no address: "" gives length 0 and the clear
                // button is GONE, while "T" gives length 1 and makes it VISIBLE.
                boolean hasAddress = (viewModelAddressGetValue != null ? viewModelAddressGetValue.length() : 0) > 0;
                if((dirtyFlags & 0xc008L) != 0) {
                    if(hasAddress) {
                            dirtyFlags |= 0x200000L;
                    }
                    else {
                            dirtyFlags |= 0x100000L;
                    }
                }
                clearAddressVisibility = ((hasAddress) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            if ((dirtyFlags & 0xc010L) != 0) {
                ObservableField<java.lang.String> viewModelFee = null;
                if (viewModel != null) {
                    viewModelFee = viewModel.getFee();
                }
                updateRegistration(4, viewModelFee);
                if (viewModelFee != null) {
                    viewModelFeeGetValue = viewModelFee.get();
                }
            }
            if ((dirtyFlags & 0xc020L) != 0) {
                ObservableBoolean viewModelShowError = null;
                if (viewModel != null) {
                    // The error banner's visibility follows insufficientBalance, while its text
                    // comes from the separate errorMessage field in slot 8.
                    viewModelShowError = viewModel.getInsufficientBalance();
                }
                updateRegistration(5, viewModelShowError);
                boolean viewModelShowErrorGetValue = false;
                if (viewModelShowError != null) {
                    viewModelShowErrorGetValue = viewModelShowError.get();
                }
                if((dirtyFlags & 0xc020L) != 0) {
                    if(viewModelShowErrorGetValue) {
                            dirtyFlags |= 0x20000L;
                    }
                    else {
                            dirtyFlags |= 0x10000L;
                    }
                }
                errorVisibility = ((viewModelShowErrorGetValue) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // With no coin selected, name, icon URL and unit all stay null, so the icon loader
            // gets null and the name and unit views are emptied.
            if ((dirtyFlags & 0xc040L) != 0) {
                ObservableField<WalletMainInfo.CoinInfo> viewModelCurrentCoin = null;
                if (viewModel != null) {
                    viewModelCurrentCoin = viewModel.getSelectedCoin();
                }
                updateRegistration(6, viewModelCurrentCoin);
                WalletMainInfo.CoinInfo viewModelCurrentCoinGet = null;
                if (viewModelCurrentCoin != null) {
                    viewModelCurrentCoinGet = viewModelCurrentCoin.get();
                }
                if (viewModelCurrentCoinGet != null) {
                    coinName = viewModelCurrentCoinGet.getName();
                    coinIconUrl = viewModelCurrentCoinGet.getPicUrl();
                }
                java.lang.String[] coinNameParts = null;
                if (coinName != null) {
                    // Splitting on "-" takes the unit from the name, e.g. "USDT-TRC20" gives
                    // ["USDT", "TRC20"] and unit "USDT"; a name with no dash gives a one-element
                    // array holding the whole name.
                    coinNameParts = coinName.split("-");
                }
                if (coinNameParts != null) {
                    // getFromArray returns null for an index outside the array, which covers a
                    // name such as "-" whose split yields an empty array.
                    coinUnit = ViewDataBinding.getFromArray(coinNameParts, 0);
                }
            }
            if ((dirtyFlags & 0xc080L) != 0) {
                ObservableField<WalletMainInfo.CoinInfo.ChainInfo> viewModelCurrentChainTypeObservable = null;
                if (viewModel != null) {
                    viewModelCurrentChainTypeObservable = viewModel.getSelectedChain();
                }
                updateRegistration(7, viewModelCurrentChainTypeObservable);
                WalletMainInfo.CoinInfo.ChainInfo viewModelCurrentChainTypeGet = null;
                if (viewModelCurrentChainTypeObservable != null) {
                    viewModelCurrentChainTypeGet = viewModelCurrentChainTypeObservable.get();
                }
                // When no chain is selected, minWithdraw is null and the hint shows the label
                // alone.
                java.lang.String minWithdraw = viewModelCurrentChainTypeGet != null ? viewModelCurrentChainTypeGet.minWithdraw : null;
                // Builds the hint as the localized label plus a space and the chain minimum, e.g.
                // a minimum of "10" gives "<label> 10".
                amountHint = LocaleController.getString("withdrawMinimunAmount", hppz.izmzo.tezssysh.R.string.wallet_min_withdraw_amount) + (minWithdraw != null ? " " + minWithdraw : "");
            }
            if ((dirtyFlags & 0xc100L) != 0) {
                ObservableField<java.lang.String> viewModelErrorText = null;
                if (viewModel != null) {
                    viewModelErrorText = viewModel.getErrorMessage();
                }
                updateRegistration(8, viewModelErrorText);
                if (viewModelErrorText != null) {
                    viewModelErrorTextGetValue = viewModelErrorText.get();
                }
            }
            if ((dirtyFlags & 0xc200L) != 0) {
                ObservableBoolean viewModelShowMemo = null;
                if (viewModel != null) {
                    // memoRequired drives memoVisibility, which is applied to chainSwitchGroup in
                    // the write phase below.
                    viewModelShowMemo = viewModel.getMemoRequired();
                }
                updateRegistration(9, viewModelShowMemo);
                boolean viewModelShowMemoGetValue = false;
                if (viewModelShowMemo != null) {
                    viewModelShowMemoGetValue = viewModelShowMemo.get();
                }
                if((dirtyFlags & 0xc200L) != 0) {
                    if(viewModelShowMemoGetValue) {
                            dirtyFlags |= 0x2000000L;
                    }
                    else {
                            dirtyFlags |= 0x1000000L;
                    }
                }
                memoVisibility = ((viewModelShowMemoGetValue) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            if ((dirtyFlags & 0xc400L) != 0) {
                ObservableField<java.lang.String> viewModelAmount = null;
                if (viewModel != null) {
                    viewModelAmount = viewModel.getAmount();
                }
                updateRegistration(10, viewModelAmount);
                if (viewModelAmount != null) {
                    viewModelAmountGetValue = viewModelAmount.get();
                }
            }
            if ((dirtyFlags & 0xc800L) != 0) {
                ObservableField<java.lang.String> viewModelMemo = null;
                if (viewModel != null) {
                    viewModelMemo = viewModel.getMemo();
                }
                updateRegistration(11, viewModelMemo);
                if (viewModelMemo != null) {
                    viewModelMemoGetValue = viewModelMemo.get();
                }
                // Same emptiness rule as the address: a null or empty memo hides the clear-memo
                // button.
                boolean hasMemo = (viewModelMemoGetValue != null ? viewModelMemoGetValue.length() : 0) > 0;
                if((dirtyFlags & 0xc800L) != 0) {
                    if(hasMemo) {
                            dirtyFlags |= 0x800000L;
                    }
                    else {
                            dirtyFlags |= 0x400000L;
                    }
                }
                clearMemoVisibility = ((hasMemo) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            if ((dirtyFlags & 0xd000L) != 0) {
                ObservableBoolean viewModelShowChainType = null;
                if (viewModel != null) {
                    // When the view model reports a single chain, both the chain container and its
                    // label are set to GONE further down.
                    viewModelShowChainType = viewModel.getHasMultipleChains();
                }
                updateRegistration(12, viewModelShowChainType);
                boolean viewModelShowChainTypeGetValue = false;
                if (viewModelShowChainType != null) {
                    viewModelShowChainTypeGetValue = viewModelShowChainType.get();
                }
                if((dirtyFlags & 0xd000L) != 0) {
                    if(viewModelShowChainTypeGetValue) {
                            dirtyFlags |= 0x80000L;
                    }
                    else {
                            dirtyFlags |= 0x40000L;
                    }
                }
                chainTypeVisibility = ((viewModelShowChainTypeGetValue) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
        }
        // batch finished
        if ((dirtyFlags & 0x8000L) != 0) {
            // api target 1

            this.addressInput.setHint(LocaleController.getString("enterAddressTip", hppz.izmzo.tezssysh.R.string.wallet_enter_address_tip));
            // Everything in this block runs only on a full rebind: theme colours, localized texts,
            // click listeners and text watchers; a theme or locale change therefore needs
            // invalidateAll to be reapplied.
            this.addressInput.setTextColor(Theme2.getColor("key_walletWithdrawCoinTip"));
            this.addressInput.setHintTextColor(Theme2.getColor("key_walletWithdrawInputHint"));
            // Installs only the after-change callback, so the inverse listener runs once per edit,
            // after the text has changed.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.addressInput, null, null, null, addressAttrChanged);
            this.amountDivider.setBackground(new android.graphics.drawable.ColorDrawable(Theme2.getColor("key_daye9e9e9_night414141")));
            this.amountInput.setTextColor(Theme2.getColor("key_walletWithdrawCoinTip"));
            this.amountInput.setHintTextColor(Theme2.getColor("key_walletWithdrawInputHint"));
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.amountInput, null, null, null, amountAttrChanged);
            this.btnAllBalance.setOnClickListener(allClickListener);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.btnAllBalance, LocaleController.getString("all", hppz.izmzo.tezssysh.R.string.wallet_all));
            this.btnAllBalance.setTextColor(Theme2.getColor("key_global_light_color"));
            // Both clear buttons get a rounded background with a 20dp corner radius converted to
            // pixels for the device density.
            org.welnovel.ui.components.ViewBindingAdapters.setBgDrawable(this.btnClearAddress, Theme2.createRoundRectDrawable(org.welnovel.messenger.AndroidUtilities.dp(20.0f), 0xffb2b2b2));
            this.btnClearAddress.setOnClickListener(clearAddressClickListener);
            org.welnovel.ui.components.ViewBindingAdapters.setBgDrawable(this.btnClearMemo, Theme2.createRoundRectDrawable(org.welnovel.messenger.AndroidUtilities.dp(20.0f), 0xffb2b2b2));
            // btnClearMemo gets the id 6 listener, which clears the memo.
            this.btnClearMemo.setOnClickListener(fillClickListener);
            this.btnPast.setOnClickListener(pastAmountClickListener);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.btnPast, LocaleController.getString("past", hppz.izmzo.tezssysh.R.string.past));
            this.btnPastMemo.setOnClickListener(pastArrivalClickListener);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.btnPastMemo, LocaleController.getString("past", hppz.izmzo.tezssysh.R.string.past));
            this.btnScan.setOnClickListener(scanClickListener);
            // ivMemoInfo is wired to the listener with id 5, which _internalCallbackOnClick sends to
            // onMemoInfoClick despite the field name.
            this.ivMemoInfo.setOnClickListener(switchChainClickListener);
            // The service-fee info icon gets the id 9 listener, which shows the withdraw tips.
            this.ivServiceFeeInfo.setOnClickListener(feeClickListener);
            this.titleView.setTextColor(Theme2.getColor("key_global_general_text_color"));
            // Enabling is handled separately under bit 0x1, so the listener stays attached while
            // the button is disabled.
            this.confirmButton.setOnClickListener(confirmClickListener);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.confirmButton, LocaleController.getString("ConfirmWithdraw", hppz.izmzo.tezssysh.R.string.ConfirmWithdraw));
            this.errorView.setBackground(new android.graphics.drawable.ColorDrawable(Theme2.getColor("key_walletWithdrawErrorBg")));
            this.errorView.setTextColor(Theme2.getColor("key_walletWithdrawError"));
            this.memoInput.setHint(LocaleController.getString("memoTip", hppz.izmzo.tezssysh.R.string.wallet_memo_tip));
            this.memoInput.setTextColor(Theme2.getColor("key_walletWithdrawCoinTip"));
            this.memoInput.setHintTextColor(Theme2.getColor("key_walletWithdrawInputHint"));
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.memoInput, null, null, null, memoAttrChanged);
            // Tapping the whole selection row sends id 1, which opens the coin picker with the row
            // as the anchor view.
            this.selectLayout.setOnClickListener(chooseAddressClickListener);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tbLabelAddr, LocaleController.getString("wallet_choose_address", hppz.izmzo.tezssysh.R.string.wallet_choose_address));
            this.tipsDivider.setBackground(new android.graphics.drawable.ColorDrawable(Theme2.getColor("key_daye9e9e9_night414141")));
            this.tvArrival.setTextColor(Theme2.getColor("key_global_general_text_color"));
            this.tvArrivalUnit.setTextColor(Theme2.getColor("key_global_general_text_color"));
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvChainLabel, LocaleController.getString("wallet_deposit_chain_type", hppz.izmzo.tezssysh.R.string.wallet_deposit_chain_type));
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvLabelAmount, LocaleController.getString("PaymentQuantity", hppz.izmzo.tezssysh.R.string.PaymentQuantity));
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvLabelArrival, LocaleController.getString("amountOnArrival", hppz.izmzo.tezssysh.R.string.wallet_amount_on_arrival));
            this.tvLabelArrival.setTextColor(Theme2.getColor("key_global_general_text_color"));
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvLabelServiceFee, LocaleController.getString("serviceFee", hppz.izmzo.tezssysh.R.string.wallet_fee));
            this.tvLabelServiceFee.setTextColor(Theme2.getColor("key_global_general_text_color"));
            this.tvServiceFee.setTextColor(Theme2.getColor("key_global_general_text_color"));
            // Watching a TextView means the fee written by this method is read straight back into
            // viewModel.fee.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.tvServiceFee, null, null, null, feeAttrChanged);
            this.tvServiceFeeUnit.setTextColor(Theme2.getColor("key_global_general_text_color"));
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvlabelUseable, LocaleController.getString("wallet_available", hppz.izmzo.tezssysh.R.string.wallet_available));
        }
        if ((dirtyFlags & 0xc008L) != 0) {
            // api target 1

            TextViewBindingAdapter.setText(this.addressInput, viewModelAddressGetValue);
            // The clear-address button is shown or hidden in the same block that writes the
            // address text, both under 0xc008.
            this.btnClearAddress.setVisibility(clearAddressVisibility);
        }
        // The same presenter background drawable is set on five layouts, so any state change made
        // to that drawable affects all of them.
        if ((dirtyFlags & 0xa000L) != 0) {
            // api target 1

            this.addressLayout.setBackground(presenterAddrBgDrawable);
            this.amountLayout.setBackground(presenterAddrBgDrawable);
            ViewBindingAdapters.setImageDrawable(this.ivMemoInfo, presenterQuestionIcon);
            ViewBindingAdapters.setImageDrawable(this.ivServiceFeeInfo, presenterQuestionIcon);
            ViewBindingAdapters.setBgDrawable(this.confirmButton, presenterConfirmBtnDrawable);
            this.memoLayout.setBackground(presenterAddrBgDrawable);
            this.selectLayout.setBackground(presenterAddrBgDrawable);
            this.tipsLayout.setBackground(presenterAddrBgDrawable);
        }
        // Only a chain change, a view-model swap or a full rebind updates this hint; a coin change
        // alone leaves it as it was.
        if ((dirtyFlags & 0xc080L) != 0) {
            // api target 1

            this.amountInput.setHint(amountHint);
        }
        // Writes the view model's amount into the input, and setText leaves the view alone when
        // the text already matches what was typed.
        if ((dirtyFlags & 0xc400L) != 0) {
            // api target 1

            TextViewBindingAdapter.setText(this.amountInput, viewModelAmountGetValue);
        }
        // The clear-memo button and the memo text are refreshed together under bit 0x800 and the
        // view-model and full-rebind bits.
        if ((dirtyFlags & 0xc800L) != 0) {
            // api target 1

            this.btnClearMemo.setVisibility(clearMemoVisibility);
            TextViewBindingAdapter.setText(this.memoInput, viewModelMemoGetValue);
        }
        // One visibility value hides or shows both the chain container and its label.
        if ((dirtyFlags & 0xd000L) != 0) {
            // api target 1

            this.chainContainer.setVisibility(chainTypeVisibility);
            this.tvChainLabel.setVisibility(chainTypeVisibility);
        }
        // The group's visibility comes from memoRequired, so whether this group is shown is
        // decided by the memo flag alone.
        if ((dirtyFlags & 0xc200L) != 0) {
            // api target 1

            this.chainSwitchGroup.setVisibility(memoVisibility);
        }
        // The unit fields take the part of the name before the first dash, while titleView and
        // tvUnit show the full coin name.
        if ((dirtyFlags & 0xc040L) != 0) {
            // api target 1

            ViewBindingAdapters.setImgUrl(this.coinIconView, coinIconUrl);
            TextViewBindingAdapter.setText(this.titleView, coinName);
            TextViewBindingAdapter.setText(this.tvArrivalUnit, coinUnit);
            TextViewBindingAdapter.setText(this.tvServiceFeeUnit, coinUnit);
            // tvUnit gets the full name, e.g. "USDT-TRC20", while the arrival and fee units show
            // only "USDT".
            TextViewBindingAdapter.setText(this.tvUnit, coinName);
        }
        // A missing view model or field leaves the value false, so the confirm button is disabled
        // until submitEnabled is set to true.
        if ((dirtyFlags & 0xc001L) != 0) {
            // api target 1

            this.confirmButton.setEnabled(viewModelConfirmEnableGetValue);
        }
        // Text and visibility of the error banner come from two fields, so a message can be set
        // while the banner stays GONE.
        if ((dirtyFlags & 0xc100L) != 0) {
            // api target 1

            TextViewBindingAdapter.setText(this.errorView, viewModelErrorTextGetValue);
        }
        // insufficientBalance alone decides whether the banner appears.
        if ((dirtyFlags & 0xc020L) != 0) {
            // api target 1

            this.errorView.setVisibility(errorVisibility);
        }
        // Arrival amount from receiveAmount; null clears the view.
        if ((dirtyFlags & 0xc002L) != 0) {
            // api target 1

            TextViewBindingAdapter.setText(this.tvArrival, viewModelAmountOnArrivalGetValue);
        }
        // Available balance from the balance field, shown in tvBalence.
        if ((dirtyFlags & 0xc004L) != 0) {
            // api target 1

            TextViewBindingAdapter.setText(this.tvBalence, viewModelCurrentSelectedBalanceGetValue);
        }
        // Setting this text fires feeAttrChanged, which copies the same value back into
        // viewModel.fee.
        if ((dirtyFlags & 0xc010L) != 0) {
            // api target 1

            TextViewBindingAdapter.setText(this.tvServiceFee, viewModelFeeGetValue);
        }
    }
}
