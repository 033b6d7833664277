/*
 * Keeps the views of a coin-purchase payment screen in step with two variables: a style object
 * (viewState) that supplies drawables and colors, and a FastBuyCoinViewModel that supplies
 * observable texts, flags and visibility values. The setters and the per-observable change
 * handlers OR bits into mDirtyFlags and ask for a rebind. executeBindings then takes and clears
 * those bits under the lock, reads only the sources whose bits are set, re-registers observers on
 * the observables it reads, and writes the results to the views. Three click callbacks with source
 * ids 1 to 3 send clicks to view-model methods through _internalCallbackOnClick, and do nothing
 * while no view model is set.
 */
package org.welnovel.messenger.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class BuyCoinPayBinding extends FastBuyCoinBinding implements org.welnovel.messenger.generated.callback.ClickCallback.ClickHandler {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Views that carry no binding expression are found by id and placed in fixed slots 16 to
        // 19 of the array that mapBindings fills, and the constructor casts those slots back to
        // payIconList, rightArrow, selectListView and rateTextList; the other slots, 0 to 15, hold
        // the views that have bindings.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(org.welnovel.messenger2.R.id.payIconList, 16);
        sViewsWithIds.put(org.welnovel.messenger2.R.id.rightArrow, 17);
        sViewsWithIds.put(org.welnovel.messenger2.R.id.selectListView, 18);
        sViewsWithIds.put(org.welnovel.messenger2.R.id.rateTextList, 19);
    }
    /**
     * Bits 0 to 11 track the twelve observables, bit 12 (0x1000) viewState, bit 13 (0x2000)
     * payViewModel and bit 14 (0x4000) a full bind. Bits 15 to 18 are only ever set on the local
     * copy inside executeBindings. Every access is synchronized on this. The starting value of -1
     * is replaced by 0x4000 when the constructor calls invalidateAll.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    private final android.widget.FrameLayout frameRoot;
    @NonNull
    private final androidx.core.widget.NestedScrollView scrollView;
    @NonNull
    private final android.widget.TextView maintenanceText;
    /**
     * Despite its name, this field holds array slot 6. It only ever receives the large container
     * background from viewState.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView10;
    /**
     * Each of the three listeners is a ClickCallback that carries a source id (2, 3 and 1) back to
     * _internalCallbackOnClick. They are attached to their views only during a full bind (bit
     * 0x4000).
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback49;
    @Nullable
    private final android.view.View.OnClickListener mCallback50;
    @Nullable
    private final android.view.View.OnClickListener mCallback48;

    public BuyCoinPayBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The size of 20 must cover the highest slot index used, which is 19 (rateTextList).
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }
    private BuyCoinPayBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 12 is the number of observable slots, matching the local field ids 0 to 11 that
        // updateRegistration and onFieldChange use; the casts must match the view types at those
        // slots in the layout.
        super(bindingComponent, root, 12
                , (android.widget.TextView) bindings[9], (android.widget.TextView) bindings[3]
                , (android.widget.Button) bindings[10], (androidx.recyclerview.widget.RecyclerView) bindings[16]
                , (android.widget.LinearLayout) bindings[5], (android.widget.TextView) bindings[13]
                , (android.widget.TextView) bindings[14], (android.widget.LinearLayout) bindings[11]
                , (android.widget.TextView) bindings[12], (androidx.recyclerview.widget.RecyclerView) bindings[19]
                , (android.widget.ImageView) bindings[17], (androidx.recyclerview.widget.RecyclerView) bindings[18]
                , (android.widget.LinearLayout) bindings[2], (android.widget.TextView) bindings[8]
                , (android.widget.TextView) bindings[7], (android.widget.TextView) bindings[4]
        );
        // Clearing the tags on the bound views removes the markers that mapBindings used to find
        // them, so they do not linger on the views afterwards.
        this.btnBuyForPayType.setTag(null);
        this.buyCoinTypeLabel.setTag(null);
        this.confirmButton.setTag(null);
        this.frameRoot = (android.widget.FrameLayout) bindings[0];
        this.frameRoot.setTag(null);
        this.scrollView = (androidx.core.widget.NestedScrollView) bindings[1];
        this.scrollView.setTag(null);
        this.maintenanceText = (android.widget.TextView) bindings[15];
        this.maintenanceText.setTag(null);
        this.mboundView10 = (android.widget.LinearLayout) bindings[6];
        this.mboundView10.setTag(null);
        this.payTypeRemainCountLayout.setTag(null);
        this.questionLabel.setTag(null);
        this.questionText.setTag(null);
        this.rateAndQuestionContainer.setTag(null);
        this.rateLabel.setTag(null);
        this.selectTypeLayout.setTag(null);
        this.tvPayTypeRemainCount.setTag(null);
        this.tvPayTypeRemainHint.setTag(null);
        this.tvTypeDes.setTag(null);
        // Stores this binding on the root view, so the binding can later be fetched from that
        // view.
        setRootTag(root);
        // The ids given here must match the case labels in _internalCallbackOnClick: 2 for the
        // buy-for-pay-type button, 3 for the confirm button and 1 for the select-type layout.
        mCallback49 = new org.welnovel.messenger.generated.callback.ClickCallback(this, 2);
        mCallback50 = new org.welnovel.messenger.generated.callback.ClickCallback(this, 3);
        mCallback48 = new org.welnovel.messenger.generated.callback.ClickCallback(this, 1);
        // This is called last so that the first rebind runs only after every view field and
        // callback has been assigned.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs, so any pending bits are dropped. Bit 0x4000 alone
                // is enough because every mask tested in executeBindings includes it. For example,
                // 0x6001 and 0x5000 both match 0x4000, so every view-model read, every style read
                // and the one-time setup all run.
                mDirtyFlags = 0x4000L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // A pending observable change, a variable change or a requested full bind all make
            // this non-zero.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Only the two ids known to this layout are accepted. Any other id leaves both fields
        // untouched and returns false, which tells the caller the variable does not belong here.
        boolean variableSet = true;
        // variable ids: 13 = viewState, 19 = payViewModel
        if (13 == variableId) {
            setViewState((org.welnovel.ui.wallet.view.BuyCoinView.BuyCoinStyles) variable);
        }
        else if (19 == variableId) {
            setPayViewModel((org.welnovel.ui.wallet.viewModel.FastBuyCoinViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewState(@Nullable org.welnovel.ui.wallet.view.BuyCoinView.BuyCoinStyles viewState) {
        // Bit 0x1000 matches the 0x5000 mask (all style reads and style writes) and the 0x7004
        // mask (the question text, which also depends on viewState). It does not touch the
        // view-model blocks.
        this.viewState = viewState;
        synchronized(this) {
            mDirtyFlags |= 0x1000L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }
    @Override
    public void setPayViewModel(@Nullable org.welnovel.ui.wallet.viewModel.FastBuyCoinViewModel payViewModel) {
        // Bit 0x2000 appears in every 0x6xxx mask and in 0x7004. As a result, replacing the view
        // model makes the next bind read every observable again and move each observer
        // registration onto the new model's observables.
        this.payViewModel = payViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2000L;
        }
        notifyPropertyChanged(19);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot number that executeBindings passed to updateRegistration.
        // Returning true reports that a dirty bit was set, so a rebind is needed. An unknown slot
        // returns false and changes nothing.
        switch (localFieldId) {
            case 0 :
                return onVmSelectEnableChanged((androidx.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onVmBuyForPayTypeTextChanged((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onVmIsEEPayChanged((androidx.databinding.ObservableBoolean) object, fieldId);
            case 3 :
                return onVmCanPlaceOrderChanged((androidx.databinding.ObservableBoolean) object, fieldId);
            case 4 :
                return onVmShowRemainLayoutChanged((androidx.databinding.ObservableBoolean) object, fieldId);
            case 5 :
                return onVmInvalidViewVisChanged((androidx.databinding.ObservableInt) object, fieldId);
            case 6 :
                return onVmMainViewVisChanged((androidx.databinding.ObservableInt) object, fieldId);
            case 7 :
                return onVmConfirmBtnTextChanged((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 8 :
                return onVmPayTypeRemainTextChanged((androidx.databinding.ObservableField<java.lang.CharSequence>) object, fieldId);
            case 9 :
                return onVmRateLabelTextChanged((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 10 :
                return onVmPayTypeDescChanged((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 11 :
                return onVmPayTypeRemainHintChanged((androidx.databinding.ObservableField<java.lang.CharSequence>) object, fieldId);
        }
        return false;
    }
    // fieldId 0 means the observable itself changed
    private boolean onVmSelectEnableChanged(androidx.databinding.ObservableBoolean VmSelectEnable, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onVmBuyForPayTypeTextChanged(androidx.databinding.ObservableField<java.lang.String> VmBuyForPayTypeText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x4 falls inside mask 0x7004, so a change to isEEPay makes the next bind pick the
     * question text again.
     */
    private boolean onVmIsEEPayChanged(androidx.databinding.ObservableBoolean VmIsEEPay, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onVmCanPlaceOrderChanged(androidx.databinding.ObservableBoolean VmCanPlaceOrder, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x10 leads, through mask 0x6010, to the visibility of the remaining-count layout being
     * recomputed.
     */
    private boolean onVmShowRemainLayoutChanged(androidx.databinding.ObservableBoolean VmShowRemainLayout, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x20 feeds mask 0x6020, which sets the maintenance text's visibility straight from this
     * int.
     */
    private boolean onVmInvalidViewVisChanged(androidx.databinding.ObservableInt VmInvalidViewVis, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onVmMainViewVisChanged(androidx.databinding.ObservableInt VmMainViewVis, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x80 makes the next bind re-read and reapply the confirm button's label (mask 0x6080).
     */
    private boolean onVmConfirmBtnTextChanged(androidx.databinding.ObservableField<java.lang.String> VmConfirmBtnText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onVmPayTypeRemainTextChanged(androidx.databinding.ObservableField<java.lang.CharSequence> VmPayTypeRemainText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onVmRateLabelTextChanged(androidx.databinding.ObservableField<java.lang.String> VmRateLabelText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x400 refreshes tvTypeDes through mask 0x6400.
     */
    private boolean onVmPayTypeDescChanged(androidx.databinding.ObservableField<java.lang.String> VmPayTypeDesc, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x800, the highest observable bit, refreshes tvPayTypeRemainHint through mask 0x6800.
     * Bits above it belong to the two variables and the full bind.
     */
    private boolean onVmPayTypeRemainHintChanged(androidx.databinding.ObservableField<java.lang.CharSequence> VmPayTypeRemainHint, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The bits are copied and cleared in one locked step. A change that arrives while this
        // method runs sets fresh bits, which drive the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Both variables are read into locals once, so the whole pass works with one consistent
        // pair even if a setter runs at the same time.
        org.welnovel.ui.wallet.view.BuyCoinView.BuyCoinStyles viewState = this.viewState;
        java.lang.String vmBuyForPayTypeTextGet = null;
        java.lang.String vmRateLabelTextGet = null;
        boolean viewModelIsEEPayGet = false;
        int vmInvalidViewVisGet = 0;
        boolean vmCanPlaceOrderGet = false;
        int vmMainViewVisGet = 0;
        java.lang.String vmConfirmBtnTextGet = null;
        java.lang.CharSequence vmPayTypeRemainTextGet = null;
        org.welnovel.ui.wallet.viewModel.FastBuyCoinViewModel viewModel = this.payViewModel;
        java.lang.CharSequence vmPayTypeRemainHintGet = null;
        boolean viewModelSelectEnableGet = false;
        java.lang.String vmTypeDesGet = null;
        int remainLayoutVis = 0;
        android.text.SpannableStringBuilder vmPayTypeQuestions = null;
        android.graphics.drawable.GradientDrawable viewStateMainBg = null;
        android.graphics.drawable.GradientDrawable viewStateMainBgSmall = null;
        android.graphics.drawable.GradientDrawable viewStateMainBgLarge = null;
        android.graphics.drawable.Drawable viewStateButtonBg = null;
        android.graphics.drawable.GradientDrawable viewStateMainBgWide = null;
        android.content.res.ColorStateList viewStateButtonTextColor = null;
        int viewStateMainQuestionColor = 0;
        android.graphics.drawable.Drawable viewStatePayTypeBtnBg = null;
        int viewStateMainColor = 0;

        // This block runs when viewState changed or a full bind is pending. If viewState is null,
        // every style value stays null or 0 and is still written to the views below.
        if ((dirtyFlags & 0x5000L) != 0) {

            if (viewState != null) {
                // read viewState.getMainBg()
                viewStateMainBg = viewState.getContainerBg();
                // read viewState.getMainBgSmall()
                viewStateMainBgSmall = viewState.getContainerBgSmall();
                // read viewState.getMainBgLarge()
                viewStateMainBgLarge = viewState.getContainerBgLarge();
                // read viewState.getButtonBg()
                viewStateButtonBg = viewState.getCheckedButtonBg();
                // read viewState.getMainBgWide()
                viewStateMainBgWide = viewState.getSectionBg();
                // read viewState.getButtonTextColor()
                viewStateButtonTextColor = viewState.getButtonTextColors();
                // read viewState.getMainQuestionColor()
                viewStateMainQuestionColor = viewState.getQuestionTextColor();
                // read viewState.getPayTypeBtnBg()
                viewStatePayTypeBtnBg = viewState.getIconDrawable();
                // read viewState.getMainColor()
                viewStateMainColor = viewState.getMainTextColor();
            }
        }
        // Mask 0x7fff covers bits 0 to 14, so any change to any source enters the view-model
        // section.
        if ((dirtyFlags & 0x7fffL) != 0) {


            // Every block below follows the same pattern. Its mask is its own bit plus 0x2000 and
            // 0x4000. It fetches the observable and registers it under its slot, which also moves
            // the observer away from a previous object or drops it when the observable is null. It
            // then reads the value, which stays false, 0 or null when the model or the observable
            // is missing.
            if ((dirtyFlags & 0x6001L) != 0) {

                    // read viewModel.getSelectEnable()
                    androidx.databinding.ObservableBoolean viewModelSelectEnable = null;
                if (viewModel != null) {
                    // read viewModel.getSelectEnable()
                    viewModelSelectEnable = viewModel.getSelectEnable();
                }
                updateRegistration(0, viewModelSelectEnable);



                if (viewModelSelectEnable != null) {
                    // read viewModel.getSelectEnable().get()
                    viewModelSelectEnableGet = viewModelSelectEnable.get();
                }
            }
            if ((dirtyFlags & 0x6002L) != 0) {

                    // read viewModel.getBuyForPayTypeText()
                    androidx.databinding.ObservableField<java.lang.String> viewModelBuyForPayTypeText = null;
                if (viewModel != null) {
                    // read viewModel.getBuyForPayTypeText()
                    viewModelBuyForPayTypeText = viewModel.getBuyForPayTypeText();
                }
                updateRegistration(1, viewModelBuyForPayTypeText);



                if (viewModelBuyForPayTypeText != null) {
                    // read viewModel.getBuyForPayTypeText().get()
                    vmBuyForPayTypeTextGet = viewModelBuyForPayTypeText.get();
                }
            }
            // This mask also includes 0x1000, because the question text chosen here comes from
            // viewState as well as from isEEPay.
            if ((dirtyFlags & 0x7004L) != 0) {

                    // read viewModel.getIsEEPay()
                    androidx.databinding.ObservableBoolean viewModelIsEEPay = null;
                if (viewModel != null) {
                    // read viewModel.getIsEEPay()
                    viewModelIsEEPay = viewModel.getIsEEPay();
                }
                updateRegistration(2, viewModelIsEEPay);



                if (viewModelIsEEPay != null) {
                    // read viewModel.getIsEEPay().get()
                    viewModelIsEEPayGet = viewModelIsEEPay.get();
                }
                // This inner test always passes inside this block, so exactly one branch bit is
                // set on the local copy. For example, if isEEPay is true, 0x40000 is set and the
                // expression below returns viewState.getHelpTextBuilder(); if it is false, it
                // returns getQuestionTextBuilder(); with no viewState it returns null either way.
                if((dirtyFlags & 0x7004L) != 0) {
                    if(viewModelIsEEPayGet) {
                            dirtyFlags |= 0x40000L;
                    }
                    else {
                            dirtyFlags |= 0x20000L;
                    }
                }


                    // read viewModel.getIsEEPay() ? viewState.getHelpTextBuilder() : viewState.getQuestionTextBuilder()
                    vmPayTypeQuestions = viewModelIsEEPayGet ? ((dirtyFlags & 0x40000L) != 0 ? ((viewState != null) ? viewState.getHelpTextBuilder() : null) : null) : ((dirtyFlags & 0x20000L) != 0 ? ((viewState != null) ? viewState.getQuestionTextBuilder() : null) : null);
            }
            if ((dirtyFlags & 0x6008L) != 0) {

                    // read viewModel.getCanPlaceOrder()
                    androidx.databinding.ObservableBoolean viewModelCanPlaceOrder = null;
                if (viewModel != null) {
                    // read viewModel.getCanPlaceOrder()
                    viewModelCanPlaceOrder = viewModel.getCanPlaceOrder();
                }
                updateRegistration(3, viewModelCanPlaceOrder);



                if (viewModelCanPlaceOrder != null) {
                    // read viewModel.getCanPlaceOrder().get()
                    vmCanPlaceOrderGet = viewModelCanPlaceOrder.get();
                }
            }
            // A true showRemainLayout maps to View.VISIBLE. False, or a missing model or
            // observable, maps to View.GONE.
            if ((dirtyFlags & 0x6010L) != 0) {

                    // read viewModel.getShowRemainLayout()
                    androidx.databinding.ObservableBoolean viewModelShowRemainLayout = null;
                if (viewModel != null) {
                    // read viewModel.getShowRemainLayout()
                    viewModelShowRemainLayout = viewModel.getShowRemainLayout();
                }
                updateRegistration(4, viewModelShowRemainLayout);



                boolean viewModelShowRemainLayoutGet = false;
                if (viewModelShowRemainLayout != null) {
                    // read viewModel.getShowRemainLayout().get()
                    viewModelShowRemainLayoutGet = viewModelShowRemainLayout.get();
                }
                if((dirtyFlags & 0x6010L) != 0) {
                    if(viewModelShowRemainLayoutGet) {
                            dirtyFlags |= 0x10000L;
                    }
                    else {
                            dirtyFlags |= 0x8000L;
                    }
                }


                    // read viewModel.getShowRemainLayout() ? View.VISIBLE : View.GONE
                    remainLayoutVis = ((viewModelShowRemainLayoutGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // The int is later passed straight to setVisibility. The default of 0 equals
            // View.VISIBLE, so without a view model the maintenance text is left visible.
            if ((dirtyFlags & 0x6020L) != 0) {

                    // read viewModel.getInvalidViewVis()
                    androidx.databinding.ObservableInt viewModelInvalidViewVis = null;
                if (viewModel != null) {
                    // read viewModel.getInvalidViewVis()
                    viewModelInvalidViewVis = viewModel.getInvalidViewVis();
                }
                updateRegistration(5, viewModelInvalidViewVis);



                if (viewModelInvalidViewVis != null) {
                    // read viewModel.getInvalidViewVis().get()
                    vmInvalidViewVisGet = viewModelInvalidViewVis.get();
                }
            }
            // As with invalidViewVis, a missing model gives 0 (View.VISIBLE) for the scroll view.
            // Both views can therefore end up visible at once unless the model sets them.
            if ((dirtyFlags & 0x6040L) != 0) {

                    // read viewModel.getMainViewVis()
                    androidx.databinding.ObservableInt viewModelMainViewVis = null;
                if (viewModel != null) {
                    // read viewModel.getMainViewVis()
                    viewModelMainViewVis = viewModel.getMainViewVis();
                }
                updateRegistration(6, viewModelMainViewVis);



                if (viewModelMainViewVis != null) {
                    // read viewModel.getMainViewVis().get()
                    vmMainViewVisGet = viewModelMainViewVis.get();
                }
            }
            if ((dirtyFlags & 0x6080L) != 0) {

                    // read viewModel.getConfirmBtnText()
                    androidx.databinding.ObservableField<java.lang.String> viewModelConfirmBtnText = null;
                if (viewModel != null) {
                    // read viewModel.getConfirmBtnText()
                    viewModelConfirmBtnText = viewModel.getConfirmBtnText();
                }
                updateRegistration(7, viewModelConfirmBtnText);



                if (viewModelConfirmBtnText != null) {
                    // read viewModel.getConfirmBtnText().get()
                    vmConfirmBtnTextGet = viewModelConfirmBtnText.get();
                }
            }
            if ((dirtyFlags & 0x6100L) != 0) {

                    // read viewModel.getPayTypeRemainText()
                    androidx.databinding.ObservableField<java.lang.CharSequence> viewModelPayTypeRemainText = null;
                if (viewModel != null) {
                    // read viewModel.getPayTypeRemainText()
                    viewModelPayTypeRemainText = viewModel.getPayTypeRemainText();
                }
                updateRegistration(8, viewModelPayTypeRemainText);



                if (viewModelPayTypeRemainText != null) {
                    // read viewModel.getPayTypeRemainText().get()
                    vmPayTypeRemainTextGet = viewModelPayTypeRemainText.get();
                }
            }
            if ((dirtyFlags & 0x6200L) != 0) {

                    // read viewModel.getRateLabelText()
                    androidx.databinding.ObservableField<java.lang.String> viewModelRateLabelText = null;
                if (viewModel != null) {
                    // read viewModel.getRateLabelText()
                    viewModelRateLabelText = viewModel.getRateLabelText();
                }
                updateRegistration(9, viewModelRateLabelText);



                if (viewModelRateLabelText != null) {
                    // read viewModel.getRateLabelText().get()
                    vmRateLabelTextGet = viewModelRateLabelText.get();
                }
            }
            if ((dirtyFlags & 0x6400L) != 0) {

                    // read viewModel.getPayTypeDesc()
                    androidx.databinding.ObservableField<java.lang.String> viewModelPayTypeDesc = null;
                if (viewModel != null) {
                    // read viewModel.getPayTypeDesc()
                    viewModelPayTypeDesc = viewModel.getPayTypeDesc();
                }
                updateRegistration(10, viewModelPayTypeDesc);



                if (viewModelPayTypeDesc != null) {
                    // read viewModel.getPayTypeDesc().get()
                    vmTypeDesGet = viewModelPayTypeDesc.get();
                }
            }
            if ((dirtyFlags & 0x6800L) != 0) {

                    // read viewModel.getPayTypeRemainHint()
                    androidx.databinding.ObservableField<java.lang.CharSequence> viewModelPayTypeRemainHint = null;
                if (viewModel != null) {
                    // read viewModel.getPayTypeRemainHint()
                    viewModelPayTypeRemainHint = viewModel.getPayTypeRemainHint();
                }
                updateRegistration(11, viewModelPayTypeRemainHint);



                if (viewModelPayTypeRemainHint != null) {
                    // read viewModel.getPayTypeRemainHint().get()
                    vmPayTypeRemainHintGet = viewModelPayTypeRemainHint.get();
                }
            }
        }
        // This block runs only when invalidateAll has set 0x4000, never for a later variable or
        // observable change. It attaches the two button listeners and sets the fixed label texts,
        // each looked up by key with a resource id as fallback.
        if ((dirtyFlags & 0x4000L) != 0) {

            this.btnBuyForPayType.setOnClickListener(this.mCallback49);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.buyCoinTypeLabel, org.welnovel.messenger.LocaleController.getString("buyCoinPayType", org.welnovel.messenger2.R.string.buyCoinPayType));
            this.confirmButton.setOnClickListener(this.mCallback50);
            // The maintenance text is given a solid background in the theme's window color.
            int windowBackgroundColor = org.welnovel.ui.ActionBar.Theme2.getColor("global_window_background");
            this.maintenanceText.setBackground(new android.graphics.drawable.ColorDrawable(windowBackgroundColor));
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.maintenanceText, org.welnovel.messenger.LocaleController.getString("buyCoinUnderMaintenance", org.welnovel.messenger2.R.string.buyCoinUnderMaintenance));
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.questionLabel, org.welnovel.messenger.LocaleController.getString("buyCoinQuestions", org.welnovel.messenger2.R.string.buyCoinQuestions));
        }
        if ((dirtyFlags & 0x6002L) != 0) {

            // A null text from a missing model is passed on as-is, leaving the button label to the
            // adapter's handling of null.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.btnBuyForPayType, vmBuyForPayTypeTextGet);
        }
        // Mask 0x5000 matches the style-read block above, so the values written here are the ones
        // just read, or null and 0 when viewState is null.
        if ((dirtyFlags & 0x5000L) != 0) {

            this.btnBuyForPayType.setTextColor(viewStateButtonTextColor);
            this.btnBuyForPayType.setBackground(viewStatePayTypeBtnBg);
            this.buyCoinTypeLabel.setTextColor(viewStateMainColor);
            this.confirmButton.setBackground(viewStateButtonBg);
            this.confirmButton.setTextColor(viewStateButtonTextColor);
            this.maintenanceText.setTextColor(viewStateMainColor);
            this.mboundView10.setBackground(viewStateMainBgLarge);
            this.questionLabel.setTextColor(viewStateMainColor);
            this.questionText.setTextColor(viewStateMainQuestionColor);
            this.questionText.setBackground(viewStateMainBgWide);
            this.rateAndQuestionContainer.setBackground(viewStateMainBg);
            this.rateLabel.setTextColor(viewStateMainColor);
            this.selectTypeLayout.setBackground(viewStateMainBgSmall);
            this.tvPayTypeRemainCount.setTextColor(viewStateMainColor);
            this.tvPayTypeRemainHint.setTextColor(viewStateMainColor);
            this.tvTypeDes.setTextColor(viewStateMainColor);
        }
        // The confirm button is enabled only when canPlaceOrder is true. The default false
        // disables it when the model is missing.
        if ((dirtyFlags & 0x6008L) != 0) {

            this.confirmButton.setEnabled(vmCanPlaceOrderGet);
        }
        if ((dirtyFlags & 0x6080L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.confirmButton, vmConfirmBtnTextGet);
        }
        // The main scroll view and the maintenance text take their visibility from separate
        // observables; nothing here makes the two exclusive.
        if ((dirtyFlags & 0x6040L) != 0) {

            this.scrollView.setVisibility(vmMainViewVisGet);
        }
        if ((dirtyFlags & 0x6020L) != 0) {

            this.maintenanceText.setVisibility(vmInvalidViewVisGet);
        }
        if ((dirtyFlags & 0x6010L) != 0) {

            this.payTypeRemainCountLayout.setVisibility(remainLayoutVis);
        }
        // The same mask as the question block, so the text changes whenever isEEPay, viewState or
        // the model changes.
        if ((dirtyFlags & 0x7004L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.questionText, vmPayTypeQuestions);
        }
        if ((dirtyFlags & 0x6200L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.rateLabel, vmRateLabelTextGet);
        }
        // Sets the select-type layout's click listener and clickable state together. When
        // selectEnable is false or missing, the layout is made non-clickable.
        if ((dirtyFlags & 0x6001L) != 0) {

            androidx.databinding.adapters.ViewBindingAdapter.setOnClick(this.selectTypeLayout, this.mCallback48, viewModelSelectEnableGet);
        }
        if ((dirtyFlags & 0x6100L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvPayTypeRemainCount, vmPayTypeRemainTextGet);
        }
        if ((dirtyFlags & 0x6800L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvPayTypeRemainHint, vmPayTypeRemainHintGet);
        }
        if ((dirtyFlags & 0x6400L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTypeDes, vmTypeDesGet);
        }
    }
    /**
     * Reads payViewModel once and sends the click by the source id given to each ClickCallback in
     * the constructor. If no view model is set, the click is dropped. An id outside 1 to 3 falls
     * through the switch and does nothing.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // payViewModel != null
        boolean payViewModelJavaLangObjectNull = false;
        // payViewModel
        org.welnovel.ui.wallet.viewModel.FastBuyCoinViewModel payViewModel = this.payViewModel;



        payViewModelJavaLangObjectNull = (payViewModel) != (null);
        switch(sourceId) {
            // Source id 2 belongs to the buy-for-pay-type button (mCallback49).
            case 2: {
                if (payViewModelJavaLangObjectNull) {



                    payViewModel.onBuyForPayTypeClick();
                }
                break;
            }
            // Source id 3 belongs to the confirm button (mCallback50).
            case 3: {
                if (payViewModelJavaLangObjectNull) {



                    payViewModel.onConfirmClick();
                }
                break;
            }
            // Source id 1 belongs to the select-type layout (mCallback48). It is reachable only
            // while selectEnable leaves that layout clickable.
            case 1: {
                if (payViewModelJavaLangObjectNull) {



                    payViewModel.onSelectTypeClick();
                }
                break;
            }
        }
    }

    /* flag mapping
        flag 0 (0x1L): viewModel.selectEnable
        flag 1 (0x2L): viewModel.buyForPayTypeText
        flag 2 (0x4L): viewModel.isEEPay
        flag 3 (0x8L): viewModel.canPlaceOrder
        flag 4 (0x10L): viewModel.showRemainLayout
        flag 5 (0x20L): viewModel.invalidViewVis
        flag 6 (0x40L): viewModel.mainViewVis
        flag 7 (0x80L): viewModel.confirmBtnText
        flag 8 (0x100L): viewModel.payTypeRemainText
        flag 9 (0x200L): viewModel.rateLabelText
        flag 10 (0x400L): viewModel.payTypeDesc
        flag 11 (0x800L): viewModel.payTypeRemainHint
        flag 12 (0x1000L): viewState
        flag 13 (0x2000L): payViewModel
        flag 14 (0x4000L): null
        flag 15 (0x8000L): viewModel.showRemainLayout ? View.VISIBLE : View.GONE
        flag 16 (0x10000L): viewModel.showRemainLayout ? View.VISIBLE : View.GONE
        flag 17 (0x20000L): viewModel.isEEPay ? viewState.questionSpan : viewState.payTypeQuestions
        flag 18 (0x40000L): viewModel.isEEPay ? viewState.questionSpan : viewState.payTypeQuestions
    flag mapping end*/
}
