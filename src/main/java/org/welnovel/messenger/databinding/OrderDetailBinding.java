/*
 * Binds an order-detail screen to two variables: a theme object (paymentModel) that supplies
 * colors, drawables and label texts, and a view model whose seven observable fields supply order
 * data, amounts, an icon URL, a countdown and a boolean that swaps the bank-info panel for the
 * cancel panel. Setters and observable callbacks only set bits in mDirtyFlags and request a
 * rebind. executeBindings later takes a snapshot of those bits and updates only the views whose
 * masks match. Five included bank_info_item rows receive seller details, theme values and the view
 * model, and are executed at the end of the same pass. Three button clicks are routed by id
 * through _internalCallbackOnClick to view-model methods.
 */
package org.welnovel.messenger.databinding;

import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import org.welnovel.ui.components.BackupImageView;

/**
 * Extends the base binding, from which it inherits bankInfoLayout, notBankInfoLayout, tipText and
 * the paymentModel and viewModel fields used here. It implements the click handler so that its
 * ClickCallback listeners can call back into it with an id.
 */
public class OrderDetailBinding extends ActivityConfirmPaymentBuyCoinBinding implements org.welnovel.messenger.generated.callback.ClickCallback.ClickHandler {

    /**
     * Describes which slots of the bindings array hold included layouts, and which layout each one
     * inflates.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // 35 is the total number of bound slots. It must match the count passed to mapBindings in
        // the public constructor, so that slots 0 through 34 all exist.
        sIncludes = new ViewDataBinding.IncludedLayouts(35);
        // Slot 20, which the superclass receives as its first layout, includes three
        // bank_info_item layouts whose bindings land in slots 30, 31 and 32.
        sIncludes.setIncludes(20, new String[]{"bank_info_item", "bank_info_item", "bank_info_item"}, new int[]{30, 31, 32}, new int[]{org.welnovel.messenger.R.layout.bank_info_item, org.welnovel.messenger.R.layout.bank_info_item, org.welnovel.messenger.R.layout.bank_info_item});
        // Slot 21 includes two more rows at slots 33 and 34. The constructor casts the five
        // included bindings in this slot order.
        sIncludes.setIncludes(21, new String[]{"bank_info_item", "bank_info_item"}, new int[]{33, 34}, new int[]{org.welnovel.messenger.R.layout.bank_info_item, org.welnovel.messenger.R.layout.bank_info_item});
        // No view is located by id alone, so every view here comes from a numbered slot.
        sViewsWithIds = null;
    }

    /**
     * Bit layout: 0x1 to 0x40 are the seven observable fields in localFieldId order, 0x80 is the
     * theme, 0x100 is the view model and 0x200 is a full refresh. Every read and write goes
     * through the lock on this object. The starting value is replaced by invalidateAll at the end
     * of the constructor.
     */
    private long mDirtyFlags = -1;
    @NonNull
    private final ScrollView scrollView;
    @NonNull
    private final RelativeLayout rootLayout;
    @NonNull
    private final TextView amountText;
    @NonNull
    private final TextView amountLabel;
    @NonNull
    private final View amountDivider;
    @NonNull
    private final TextView statusText;
    @NonNull
    private final TextView coinCountText;
    @NonNull
    private final View statusDivider;
    @NonNull
    private final TextView coinText;
    @NonNull
    private final BackupImageView coinImage;
    @NonNull
    private final View footerDivider;
    /**
     * Its visibility is always set opposite to cancelContainer's, from the same boolean.
     */
    @NonNull
    private final LinearLayout bankInfoContainer;
    /**
     * Although annotated as nullable, the five row bindings are called without null checks in
     * setLifecycleOwner, hasPendingBindings, invalidateAll and executeBindings. Slots 30 to 34
     * must therefore always resolve to a binding.
     */
    @Nullable
    private final BankInfoItemBinding sellerNameInfo;
    @Nullable
    private final BankInfoItemBinding sellerBankInfo;
    @Nullable
    private final BankInfoItemBinding sellerAccountInfo;
    @Nullable
    private final BankInfoItemBinding receiverInfo;
    @Nullable
    private final BankInfoItemBinding receiveAccountInfo;
    @NonNull
    private final TextView bankLabel;
    @NonNull
    private final TextView tipsText;
    @NonNull
    private final LinearLayout buttonContainer;
    @NonNull
    private final Button confirmButton;
    @NonNull
    private final Button copyButton;
    @NonNull
    private final LinearLayout cancelContainer;
    @NonNull
    private final TextView cancelledText;
    @NonNull
    private final Button okButton;
    @NonNull
    private final TextView accountNameLabel;
    @NonNull
    private final TextView accountNameText;
    @NonNull
    private final TextView noteText;
    @NonNull
    private final View separator;
    @NonNull
    private final TextView payTypeLabel;
    @NonNull
    private final TextView payTypeText;
    @NonNull
    private final View bottomDivider;
    // callbacks
    @Nullable
    private final android.view.View.OnClickListener copyClickListener;
    /**
     * Created once in the constructor. They are attached to their buttons only in the full-refresh
     * block of executeBindings.
     */
    @Nullable
    private final android.view.View.OnClickListener okClickListener;
    @Nullable
    private final android.view.View.OnClickListener confirmClickListener;

    /**
     * mapBindings walks the root view and fills a 35-slot array, using sIncludes to create the
     * included row bindings. The private constructor then reads that array.
     */
    public OrderDetailBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 35, sIncludes, sViewsWithIds));
    }

    private OrderDetailBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 7 tells the base class how many observable slots to track. This matches localFieldId
        // values 0 to 6 handled in onFieldChange and registered in executeBindings.
        super(bindingComponent, root, 7
                , (LinearLayout) bindings[20]
                , (LinearLayout) bindings[21]
                , (TextView) bindings[18]
        );
        // Each view's tag is cleared once its slot has been read, so the view keeps no lookup
        // marker.
        this.bankInfoLayout.setTag(null);
        this.notBankInfoLayout.setTag(null);
        this.scrollView = (ScrollView) bindings[0];
        this.scrollView.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[1];
        this.rootLayout.setTag(null);
        this.amountText = (TextView) bindings[10];
        this.amountText.setTag(null);
        this.amountLabel = (TextView) bindings[11];
        this.amountLabel.setTag(null);
        this.amountDivider = (View) bindings[12];
        this.amountDivider.setTag(null);
        this.statusText = (TextView) bindings[13];
        this.statusText.setTag(null);
        this.coinCountText = (TextView) bindings[14];
        this.coinCountText.setTag(null);
        this.statusDivider = (View) bindings[15];
        this.statusDivider.setTag(null);
        this.coinText = (TextView) bindings[16];
        this.coinText.setTag(null);
        this.coinImage = (BackupImageView) bindings[17];
        this.coinImage.setTag(null);
        this.footerDivider = (View) bindings[19];
        this.footerDivider.setTag(null);
        this.bankInfoContainer = (LinearLayout) bindings[2];
        this.bankInfoContainer.setTag(null);
        this.sellerNameInfo = (BankInfoItemBinding) bindings[30];
        // Links the row to this binding, so a rebind requested by the row is passed up to this
        // binding.
        setContainedBinding(this.sellerNameInfo);
        this.sellerBankInfo = (BankInfoItemBinding) bindings[31];
        setContainedBinding(this.sellerBankInfo);
        this.sellerAccountInfo = (BankInfoItemBinding) bindings[32];
        setContainedBinding(this.sellerAccountInfo);
        this.receiverInfo = (BankInfoItemBinding) bindings[33];
        setContainedBinding(this.receiverInfo);
        this.receiveAccountInfo = (BankInfoItemBinding) bindings[34];
        setContainedBinding(this.receiveAccountInfo);
        this.bankLabel = (TextView) bindings[22];
        this.bankLabel.setTag(null);
        this.tipsText = (TextView) bindings[23];
        this.tipsText.setTag(null);
        this.buttonContainer = (LinearLayout) bindings[24];
        this.buttonContainer.setTag(null);
        this.confirmButton = (Button) bindings[25];
        this.confirmButton.setTag(null);
        this.copyButton = (Button) bindings[26];
        this.copyButton.setTag(null);
        this.cancelContainer = (LinearLayout) bindings[27];
        this.cancelContainer.setTag(null);
        this.cancelledText = (TextView) bindings[28];
        this.cancelledText.setTag(null);
        this.okButton = (Button) bindings[29];
        this.okButton.setTag(null);
        this.accountNameLabel = (TextView) bindings[3];
        this.accountNameLabel.setTag(null);
        this.accountNameText = (TextView) bindings[4];
        this.accountNameText.setTag(null);
        this.noteText = (TextView) bindings[5];
        this.noteText.setTag(null);
        this.separator = (View) bindings[6];
        this.separator.setTag(null);
        this.payTypeLabel = (TextView) bindings[7];
        this.payTypeLabel.setTag(null);
        this.payTypeText = (TextView) bindings[8];
        this.payTypeText.setTag(null);
        this.bottomDivider = (View) bindings[9];
        this.bottomDivider.setTag(null);
        this.tipText.setTag(null);
        // Stores this binding on the root view so it can be retrieved from that view later.
        setRootTag(root);
        // Each callback's id must match a case in _internalCallbackOnClick.
        this.copyClickListener = new org.welnovel.messenger.generated.callback.ClickCallback(this, 2);
        this.okClickListener = new org.welnovel.messenger.generated.callback.ClickCallback(this, 3);
        // confirmButton uses id 1, copyButton uses id 2 and okButton uses id 3; the buttons are
        // wired to these listeners in executeBindings.
        this.confirmClickListener = new org.welnovel.messenger.generated.callback.ClickCallback(this, 1);
        // Marks everything dirty so that the first pass writes every view, wires the click
        // listeners and registers the observables.
        invalidateAll();
    }

    /**
     * Each onChange method sets one bit when its observable reports fieldId 0, the id the library
     * sends when the whole value changes. Returning true lets the base class schedule a rebind;
     * any other fieldId returns false and nothing is scheduled.
     */
    private boolean onChangeViewModelAmount(androidx.databinding.ObservableField<String> ViewModelAmountString, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x2 feeds the five row texts and both tip texts through mask 0x302.
     */
    private boolean onChangeViewModelOrderDetail(androidx.databinding.ObservableField<org.welnovel.messenger.PaymentApi.OrderDetail> ViewModelOrderDetail, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x4 drives the image URL given to coinImage.
     */
    private boolean onChangeViewModelPayTypeIcon(androidx.databinding.ObservableField<String> ViewModelPayTypeIcon, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x8 tracks the ObservableBoolean that executeBindings reads from getLoading(); it
     * decides which of the two containers is shown.
     */
    private boolean onChangeViewModelCanceled(androidx.databinding.ObservableBoolean ViewModelCanceled, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x10 refreshes coinCountText's text.
     */
    private boolean onChangeViewModelCoinCountAndCoinType(androidx.databinding.ObservableField<String> ViewModelCoinCountAndCoinType, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x20 refreshes amountLabel's text.
     */
    private boolean onChangeViewModelPriceAndCurrNameAndCoinType(androidx.databinding.ObservableField<String> ViewModelPriceAndCurrNameAndCoinType, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x40 refreshes noteText's text.
     */
    private boolean onChangeViewModelCountDown(androidx.databinding.ObservableField<String> ViewModelCountDown, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setPaymentModel(@Nullable org.welnovel.ui.wallet.ConfirmPaymentFragment.ConfirmPaymentTheme Profile) {
        this.paymentModel = Profile;
        synchronized (this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    public void setViewModel(@Nullable org.welnovel.ui.wallet.viewModel.ConfirmPaymentBuyCoinViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // Forwards the owner to all five included rows, so they observe with the same lifecycle as
        // this binding.
        super.setLifecycleOwner(lifecycleOwner);
        this.sellerNameInfo.setLifecycleOwner(lifecycleOwner);
        this.sellerBankInfo.setLifecycleOwner(lifecycleOwner);
        this.sellerAccountInfo.setLifecycleOwner(lifecycleOwner);
        this.receiverInfo.setLifecycleOwner(lifecycleOwner);
        this.receiveAccountInfo.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0) {
        // localize variables for thread safety
        org.welnovel.ui.wallet.viewModel.ConfirmPaymentBuyCoinViewModel androidDatabindingViewmodelBuycoinConfirmpaymentConfirmpaymentbuycoinviewmodelViewModel = this.viewModel;
        boolean androidDatabindingViewmodelBuycoinConfirmpaymentConfirmpaymentbuycoinviewmodelViewModelJavaLangObjectNull = false;

        switch (sourceId) {
            case 1: {
                androidDatabindingViewmodelBuycoinConfirmpaymentConfirmpaymentbuycoinviewmodelViewModelJavaLangObjectNull = (androidDatabindingViewmodelBuycoinConfirmpaymentConfirmpaymentbuycoinviewmodelViewModel) != (null);
                if (androidDatabindingViewmodelBuycoinConfirmpaymentConfirmpaymentbuycoinviewmodelViewModelJavaLangObjectNull) {
                    androidDatabindingViewmodelBuycoinConfirmpaymentConfirmpaymentbuycoinviewmodelViewModel.showCancelTradingDialog();
                }
                break;
            }
            case 2: {
                androidDatabindingViewmodelBuycoinConfirmpaymentConfirmpaymentbuycoinviewmodelViewModelJavaLangObjectNull = (androidDatabindingViewmodelBuycoinConfirmpaymentConfirmpaymentbuycoinviewmodelViewModel) != (null);
                if (androidDatabindingViewmodelBuycoinConfirmpaymentConfirmpaymentbuycoinviewmodelViewModelJavaLangObjectNull) {
                    androidDatabindingViewmodelBuycoinConfirmpaymentConfirmpaymentbuycoinviewmodelViewModel.showPaymentConfirmDialog();
                }
                break;
            }
            case 3: {
                androidDatabindingViewmodelBuycoinConfirmpaymentConfirmpaymentbuycoinviewmodelViewModelJavaLangObjectNull = (androidDatabindingViewmodelBuycoinConfirmpaymentConfirmpaymentbuycoinviewmodelViewModel) != (null);
                if (androidDatabindingViewmodelBuycoinConfirmpaymentConfirmpaymentbuycoinviewmodelViewModelJavaLangObjectNull) {
                    androidDatabindingViewmodelBuycoinConfirmpaymentConfirmpaymentbuycoinviewmodelViewModel.onBackPressed();
                }
                break;
            }
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (sellerNameInfo.hasPendingBindings()) {
            return true;
        }
        if (sellerBankInfo.hasPendingBindings()) {
            return true;
        }
        if (sellerAccountInfo.hasPendingBindings()) {
            return true;
        }
        if (receiverInfo.hasPendingBindings()) {
            return true;
        }
        if (receiveAccountInfo.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x200L;
        }
        sellerNameInfo.invalidateAll();
        sellerBankInfo.invalidateAll();
        sellerAccountInfo.invalidateAll();
        receiverInfo.invalidateAll();
        receiveAccountInfo.invalidateAll();
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeViewModelAmount((androidx.databinding.ObservableField<String>) object, fieldId);
            case 1:
                return onChangeViewModelOrderDetail((androidx.databinding.ObservableField<org.welnovel.messenger.PaymentApi.OrderDetail>) object, fieldId);
            case 2:
                return onChangeViewModelPayTypeIcon((androidx.databinding.ObservableField<String>) object, fieldId);
            case 3:
                return onChangeViewModelCanceled((androidx.databinding.ObservableBoolean) object, fieldId);
            case 4:
                return onChangeViewModelCoinCountAndCoinType((androidx.databinding.ObservableField<String>) object, fieldId);
            case 5:
                return onChangeViewModelPriceAndCurrNameAndCoinType((androidx.databinding.ObservableField<String>) object, fieldId);
            case 6:
                return onChangeViewModelCountDown((androidx.databinding.ObservableField<String>) object, fieldId);
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (13 == variableId) {
            setPaymentModel((org.welnovel.ui.wallet.ConfirmPaymentFragment.ConfirmPaymentTheme) variable);
        } else if (18 == variableId) {
            setViewModel((org.welnovel.ui.wallet.viewModel.ConfirmPaymentBuyCoinViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Copying and clearing under the lock means a change arriving during this pass sets fresh
        // bits and triggers another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        org.welnovel.ui.wallet.ConfirmPaymentFragment.ConfirmPaymentTheme paymentModel = this.paymentModel;
        org.welnovel.ui.wallet.viewModel.ConfirmPaymentBuyCoinViewModel viewModel = this.viewModel;
        int paymentModelSecondaryTextColor;
        String paymentModelPayTypeLabelText;
        int paymentModelDividerColor;
        int paymentModelConfirmButtonTextColor;
        String paymentModelAccountNameLabelText;
        int paymentModelMainTextColor;
        int paymentModelBackgroundColor;
        int paymentModelButtonPanelColor;
        int paymentModelSeparatorColor;
        String paymentModelCoinLabelText;
        int paymentModelNoteTextColor;
        Drawable paymentModelCopyButtonBackground;
        int paymentModelTipTextColor;
        String paymentModelAccountNameText;
        String paymentModelCopyButtonText;
        ColorStateList paymentModelCopyButtonTextColor;
        String paymentModelBankLabelText;
        String paymentModelAmountText;
        String paymentModelStatusText;
        String paymentModelConfirmButtonText;
        Drawable paymentModelOkButtonBackground;
        Drawable paymentModelConfirmButtonBackground;
        Spannable paymentModelBankNameText;
        // 0x280 is the theme bit or a full refresh. With no theme set, every color falls back to 0
        // and every text and drawable to null. Those defaults are still written to the views
        // below, for example new ColorDrawable(0) as a background.
        if ((dirtyFlags & 0x280L) != 0 && paymentModel != null) {
            // read the theme values of paymentModel
            paymentModelSecondaryTextColor = paymentModel.getHintTextColor();
            paymentModelPayTypeLabelText = paymentModel.getMeansOfTransactionLabel();
            paymentModelDividerColor = paymentModel.getCardColor();
            paymentModelConfirmButtonTextColor = paymentModel.getFillColor();
            paymentModelAccountNameLabelText = paymentModel.getPlatformCashierTitle();
            paymentModelBackgroundColor = paymentModel.getBaseColor();
            paymentModelButtonPanelColor = paymentModel.getPanelColor();
            paymentModelSeparatorColor = paymentModel.getSecondaryColor();
            paymentModelCoinLabelText = paymentModel.getPaymentQuantityLabel();
            paymentModelNoteTextColor = paymentModel.getNoteTextColor();
            paymentModelCopyButtonBackground = paymentModel.getCancelButtonBackground();
            paymentModelTipTextColor = paymentModel.getCountDownColor();
            paymentModelAccountNameText = paymentModel.getPlatformNoteText();
            paymentModelCopyButtonText = paymentModel.getPaymentCompletedText();
            paymentModelCopyButtonTextColor = paymentModel.getButtonTextColors();
            paymentModelBankLabelText = paymentModel.getTradingNotesTitle();
            paymentModelAmountText = paymentModel.getPaymentAmountLabel();
            paymentModelStatusText = paymentModel.getPaymentPriceLabel();
            paymentModelBankNameText = paymentModel.getCopySpannable();
            paymentModelConfirmButtonText = paymentModel.getCancelOrderText();
            paymentModelOkButtonBackground = paymentModel.getBackgroundDrawable();
            paymentModelConfirmButtonBackground = paymentModel.getConfirmButtonBackground();
            paymentModelMainTextColor = paymentModel.getMainTextColor();
        } else {
            paymentModelMainTextColor = 0;
            paymentModelSecondaryTextColor = 0;
            paymentModelBackgroundColor = 0;
            paymentModelDividerColor = 0;
            paymentModelConfirmButtonTextColor = 0;
            paymentModelButtonPanelColor = 0;
            paymentModelSeparatorColor = 0;
            paymentModelNoteTextColor = 0;
            paymentModelTipTextColor = 0;
            paymentModelPayTypeLabelText = null;
            paymentModelAccountNameLabelText = null;
            paymentModelCoinLabelText = null;
            paymentModelCopyButtonBackground = null;
            paymentModelAccountNameText = null;
            paymentModelCopyButtonText = null;
            paymentModelCopyButtonTextColor = null;
            paymentModelBankLabelText = null;
            paymentModelAmountText = null;
            paymentModelStatusText = null;
            paymentModelBankNameText = null;
            paymentModelConfirmButtonText = null;
            paymentModelOkButtonBackground = null;
            paymentModelConfirmButtonBackground = null;
        }

        String viewModelAmountString;
        String viewModelCoinCountAndCoinType;
        boolean sellerNameIsNull;
        boolean sellerAccountIsNull;
        String orderDetailSellerAccount;
        String orderDetailSellerName;
        String viewModelPriceAndCurrNameAndCoinType;
        String viewModelPayTypeIcon;
        boolean sellerBankIsNull;
        String orderDetailSellerBank;
        String orderDetailTipsPart1;
        String viewModelCountDown;
        String orderDetailTipsPart2;
        int bankInfoContainerVisibility;
        int cancelContainerVisibility;
        // 0x37f covers every observable bit, the view-model bit and the full-refresh bit, but not
        // the theme bit 0x80. A theme-only change therefore skips all view-model reads.
        if ((dirtyFlags & 0x37fL) != 0) {
            // Each sub-mask joins one observable bit with 0x300. For example, an amount change
            // sets only 0x1, so 0x301 matches here and no other read in this block runs.
            if ((dirtyFlags & 0x301L) != 0) {
                // read viewModel.getAmountText().get()
                androidx.databinding.ObservableField<String> viewModelAmountStringField = viewModel != null ? viewModel.getAmountText() : null;
                // Registers slot 0 on the current field, replacing any earlier registration. A
                // null field clears the slot, so changes from a previous view model stop arriving.
                updateRegistration(0, viewModelAmountStringField);
                viewModelAmountString = viewModelAmountStringField != null ? viewModelAmountStringField.get() : null;
            } else {
                viewModelAmountString = null;
            }
            // Kept in a local because the same mask is tested again below, when the seller texts
            // are formatted and written.
            long orderDetailChangedFlags = dirtyFlags & 0x302L;
            if (orderDetailChangedFlags != 0) {
                // read viewModel.getOrderDetail().get()
                androidx.databinding.ObservableField<org.welnovel.messenger.PaymentApi.OrderDetail> viewModelOrderDetail = viewModel != null ? viewModel.getOrderDetail() : null;
                updateRegistration(1, viewModelOrderDetail);
                org.welnovel.messenger.PaymentApi.OrderDetail orderDetail = viewModelOrderDetail != null ? viewModelOrderDetail.get() : null;
                // A null view model, a null field and a null value all lead to the same five
                // nulls.
                if (orderDetail != null) {
                    orderDetailTipsPart1 = orderDetail.getTips_part1();
                    orderDetailTipsPart2 = orderDetail.getTips_part2();
                    orderDetailSellerAccount = orderDetail.getSellerAccount();
                    orderDetailSellerBank = orderDetail.getSellerBank();
                    orderDetailSellerName = orderDetail.getSellerName();
                } else {
                    orderDetailSellerName = null;
                    orderDetailTipsPart1 = null;
                    orderDetailTipsPart2 = null;
                    orderDetailSellerAccount = null;
                    orderDetailSellerBank = null;
                }
                // These flags decide, further down, which seller values are replaced by empty text
                // before formatting.
                sellerAccountIsNull = orderDetailSellerAccount == null;
                sellerBankIsNull = orderDetailSellerBank == null;
                sellerNameIsNull = orderDetailSellerName == null;
                if (orderDetailChangedFlags != 0) {
                    dirtyFlags |= sellerAccountIsNull ? 0x20000L : 0x10000L;
                }
                if ((dirtyFlags & 0x302L) != 0) {
                    dirtyFlags |= sellerBankIsNull ? 0x8000L : 0x4000L;
                }
                if ((dirtyFlags & 0x302L) != 0) {
                    dirtyFlags |= sellerNameIsNull ? 0x2000L : 0x1000L;
                }
            } else {
                orderDetailSellerName = null;
                orderDetailTipsPart1 = null;
                orderDetailTipsPart2 = null;
                orderDetailSellerAccount = null;
                orderDetailSellerBank = null;
                sellerAccountIsNull = false;
                sellerBankIsNull = false;
                sellerNameIsNull = false;
            }
            if ((dirtyFlags & 0x304L) != 0) {
                // read viewModel.getPayIconUrl().get()
                androidx.databinding.ObservableField<String> viewModelPayTypeIconField = viewModel != null ? viewModel.getPayIconUrl() : null;
                updateRegistration(2, viewModelPayTypeIconField);
                viewModelPayTypeIcon = viewModelPayTypeIconField != null ? viewModelPayTypeIconField.get() : null;
            } else {
                viewModelPayTypeIcon = null;
            }
            // Mask 0x308 matches the boolean's own bit, a new view model or a full refresh.
            long canceledChangedFlags = dirtyFlags & 0x308L;
            if (canceledChangedFlags != 0) {
                // read viewModel.getLoading().get()
                androidx.databinding.ObservableBoolean viewModelCanceled = viewModel != null ? viewModel.getLoading() : null;
                updateRegistration(3, viewModelCanceled);
                // A missing view model or field counts as false, which shows the bank-info panel
                // and hides the cancel panel.
                boolean canceled = viewModelCanceled != null ? viewModelCanceled.get() : false;
                if (canceledChangedFlags != 0) {
                    dirtyFlags |= canceled ? 0x800L : 0x400L;
                }
                boolean notCanceled = !canceled;
                // a cancelled order shows the cancel panel instead of the bank info
                cancelContainerVisibility = canceled ? View.VISIBLE : View.GONE;
                if ((dirtyFlags & 0x308L) != 0) {
                    dirtyFlags |= notCanceled ? 0x80000L : 0x40000L;
                }
                // Whenever computed here, the two visibilities are opposite, so exactly one
                // container is visible.
                bankInfoContainerVisibility = notCanceled ? View.VISIBLE : View.GONE;
            } else {
                // 0 equals View.VISIBLE. These defaults are never applied, though, because the
                // containers are written only under the same 0x308 mask, which is clear in this
                // branch.
                cancelContainerVisibility = 0;
                bankInfoContainerVisibility = 0;
            }
            if ((dirtyFlags & 0x310L) != 0) {
                // read viewModel.getCoinCountText().get()
                androidx.databinding.ObservableField<String> viewModelCoinCountAndCoinTypeField = viewModel != null ? viewModel.getCoinCountText() : null;
                updateRegistration(4, viewModelCoinCountAndCoinTypeField);
                viewModelCoinCountAndCoinType = viewModelCoinCountAndCoinTypeField != null ? viewModelCoinCountAndCoinTypeField.get() : null;
            } else {
                viewModelCoinCountAndCoinType = null;
            }
            if ((dirtyFlags & 0x320L) != 0) {
                // read viewModel.getPriceText().get()
                androidx.databinding.ObservableField<String> viewModelPriceAndCurrNameAndCoinTypeField = viewModel != null ? viewModel.getPriceText() : null;
                updateRegistration(5, viewModelPriceAndCurrNameAndCoinTypeField);
                viewModelPriceAndCurrNameAndCoinType = viewModelPriceAndCurrNameAndCoinTypeField != null ? viewModelPriceAndCurrNameAndCoinTypeField.get() : null;
            } else {
                viewModelPriceAndCurrNameAndCoinType = null;
            }
            if ((dirtyFlags & 0x340L) != 0) {
                // read viewModel.getRemainTime().get()
                androidx.databinding.ObservableField<String> viewModelCountDownField = viewModel != null ? viewModel.getRemainTime() : null;
                // Slot 6 is registered on the countdown field, so every change to its value reruns
                // only this read and the noteText write.
                updateRegistration(6, viewModelCountDownField);
                viewModelCountDown = viewModelCountDownField != null ? viewModelCountDownField.get() : null;
            } else {
                viewModelCountDown = null;
            }
        } else {
            // Nothing from the view model changed, so every local takes a default. None of them is
            // written, because every later view-model mask is also unmatched.
            bankInfoContainerVisibility = 0;
            cancelContainerVisibility = 0;
            orderDetailTipsPart2 = null;
            viewModelCoinCountAndCoinType = null;
            viewModelPayTypeIcon = null;
            viewModelPriceAndCurrNameAndCoinType = null;
            viewModelCountDown = null;
            orderDetailSellerName = null;
            orderDetailTipsPart1 = null;
            orderDetailSellerAccount = null;
            orderDetailSellerBank = null;
            sellerAccountIsNull = false;
            sellerBankIsNull = false;
            sellerNameIsNull = false;
            viewModelAmountString = null;
        }

        // Recomputed from the same bits; nothing since the reads has changed bits 0x2, 0x100 or
        // 0x200.
        long orderDetailDirtyFlags = dirtyFlags & 0x302L;
        String receiveAccountValue;
        String receiverValue;
        String bankAccountValue;
        String beneficiaryBankValue;
        String actualNameValue;
        // Example: with a seller name but no bank, ActualNameOf and Receiver are formatted with
        // the name, while BeneficiaryBank is formatted with an empty string. The name feeds two
        // strings, and the account feeds both BankAccount and ReceiveAccount.
        if (orderDetailDirtyFlags != 0) {
            // missing seller details are shown as empty text
            if (sellerNameIsNull) {
                orderDetailSellerName = "";
            }
            if (sellerBankIsNull) {
                orderDetailSellerBank = "";
            }
            if (sellerAccountIsNull) {
                orderDetailSellerAccount = "";
            }
            actualNameValue = org.welnovel.messenger.LocaleController.formatString("ActualNameOf", org.welnovel.messenger.R.string.ActualNameOf, orderDetailSellerName);
            receiverValue = org.welnovel.messenger.LocaleController.formatString("Receiver", org.welnovel.messenger.R.string.Receiver, orderDetailSellerName);
            beneficiaryBankValue = org.welnovel.messenger.LocaleController.formatString("BeneficiaryBank", org.welnovel.messenger.R.string.BeneficiaryBank, orderDetailSellerBank);
            bankAccountValue = org.welnovel.messenger.LocaleController.formatString("BankAccount", org.welnovel.messenger.R.string.BankAccount, orderDetailSellerAccount);
            receiveAccountValue = org.welnovel.messenger.LocaleController.formatString("ReceiveAccount", org.welnovel.messenger.R.string.ReceiveAccount, orderDetailSellerAccount);
        } else {
            actualNameValue = null;
            beneficiaryBankValue = null;
            bankAccountValue = null;
            receiverValue = null;
            receiveAccountValue = null;
        }
        // Writes every themed color, drawable and label. Each row also receives the Spannable from
        // getCopySpannable through setBankName, and the separator color value through
        // setBankIconResId.
        if ((dirtyFlags & 0x280L) != 0) {
            // A new ColorDrawable is created for each view rather than shared.
            this.scrollView.setBackground(new ColorDrawable(paymentModelBackgroundColor));
            this.rootLayout.setBackground(new ColorDrawable(paymentModelBackgroundColor));
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.amountText, paymentModelAmountText);
            this.amountText.setTextColor(paymentModelMainTextColor);
            this.amountLabel.setTextColor(paymentModelMainTextColor);
            this.amountDivider.setBackground(new ColorDrawable(paymentModelSeparatorColor));
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.statusText, paymentModelStatusText);
            this.statusText.setTextColor(paymentModelMainTextColor);
            this.coinCountText.setTextColor(paymentModelMainTextColor);
            this.statusDivider.setBackground(new ColorDrawable(paymentModelDividerColor));
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.coinText, paymentModelCoinLabelText);
            this.coinText.setTextColor(paymentModelMainTextColor);
            this.footerDivider.setBackground(new ColorDrawable(paymentModelDividerColor));
            this.sellerNameInfo.setBankName(paymentModelBankNameText);
            this.sellerNameInfo.setBankIconResId(paymentModelSeparatorColor);
            this.sellerBankInfo.setBankName(paymentModelBankNameText);
            this.sellerBankInfo.setBankIconResId(paymentModelSeparatorColor);
            this.sellerAccountInfo.setBankName(paymentModelBankNameText);
            this.sellerAccountInfo.setBankIconResId(paymentModelSeparatorColor);
            this.receiverInfo.setBankName(paymentModelBankNameText);
            this.receiverInfo.setBankIconResId(paymentModelSeparatorColor);
            this.receiveAccountInfo.setBankName(paymentModelBankNameText);
            this.receiveAccountInfo.setBankIconResId(paymentModelSeparatorColor);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.bankLabel, paymentModelBankLabelText);
            this.bankLabel.setTextColor(paymentModelMainTextColor);
            this.tipsText.setTextColor(paymentModelSecondaryTextColor);
            this.buttonContainer.setBackground(new ColorDrawable(paymentModelButtonPanelColor));
            this.confirmButton.setBackground(paymentModelConfirmButtonBackground);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.confirmButton, paymentModelConfirmButtonText);
            this.confirmButton.setTextColor(paymentModelConfirmButtonTextColor);
            this.copyButton.setBackground(paymentModelCopyButtonBackground);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.copyButton, paymentModelCopyButtonText);
            this.copyButton.setTextColor(paymentModelCopyButtonTextColor);
            this.okButton.setBackground(paymentModelOkButtonBackground);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.accountNameLabel, paymentModelAccountNameLabelText);
            this.accountNameLabel.setTextColor(paymentModelMainTextColor);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.accountNameText, paymentModelAccountNameText);
            this.accountNameText.setTextColor(paymentModelSecondaryTextColor);
            this.noteText.setTextColor(paymentModelNoteTextColor);
            this.separator.setBackground(new ColorDrawable(paymentModelDividerColor));
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.payTypeLabel, paymentModelPayTypeLabelText);
            this.payTypeLabel.setTextColor(paymentModelMainTextColor);
            this.payTypeText.setTextColor(paymentModelMainTextColor);
            this.bottomDivider.setBackground(new ColorDrawable(paymentModelSeparatorColor));
            this.tipText.setTextColor(paymentModelTipTextColor);
        }
        // amountLabel takes its color from the theme block but its text from the price field, so
        // the two update under different masks.
        if ((dirtyFlags & 0x320L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.amountLabel, viewModelPriceAndCurrNameAndCoinType);
        }
        if ((dirtyFlags & 0x310L) != 0) {
            // coinCountText follows the same split: its color comes from the theme and its text
            // from the coin-count field.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.coinCountText, viewModelCoinCountAndCoinType);
        }
        // Runs whenever the icon field or the view model changes, including with a null URL when
        // no view model is set.
        if ((dirtyFlags & 0x304L) != 0) {
            org.welnovel.ui.components.ViewBindingAdapters.setImgUrl(this.coinImage, viewModelPayTypeIcon);
        }
        if ((dirtyFlags & 0x308L) != 0) {
            // Both containers are written together, so the pair never disagrees after a pass.
            this.bankInfoContainer.setVisibility(bankInfoContainerVisibility);
            this.cancelContainer.setVisibility(cancelContainerVisibility);
        }
        if (orderDetailDirtyFlags != 0) {
            // Fills each row's value and both tip texts. The inherited tipText gets part 1 and
            // tipsText gets part 2; tipsText's color is set in the theme block.
            this.sellerNameInfo.setBankAccount(actualNameValue);
            this.sellerBankInfo.setBankAccount(beneficiaryBankValue);
            this.sellerAccountInfo.setBankAccount(bankAccountValue);
            this.receiverInfo.setBankAccount(receiverValue);
            this.receiveAccountInfo.setBankAccount(receiveAccountValue);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tipsText, orderDetailTipsPart2);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tipText, orderDetailTipsPart1);
        }
        // Runs only on a full refresh, from the constructor or invalidateAll. It passes the fixed
        // values 1, 2, 3, 1, 3 to the rows' setBankColorResId, attaches the three click listeners,
        // and sets the cancelled and OK texts and colors from LocaleController and Theme2. A theme
        // change alone does not rerun this block.
        if ((dirtyFlags & 0x200L) != 0) {
            this.sellerNameInfo.setBankColorResId(1);
            this.sellerBankInfo.setBankColorResId(2);
            this.sellerAccountInfo.setBankColorResId(3);
            this.receiverInfo.setBankColorResId(1);
            this.receiveAccountInfo.setBankColorResId(3);
            this.confirmButton.setOnClickListener(confirmClickListener);
            this.copyButton.setOnClickListener(copyClickListener);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.cancelledText, org.welnovel.messenger.LocaleController.getString("OrderCancelled", org.welnovel.messenger.R.string.OrderCancelled));
            this.cancelledText.setTextColor(org.welnovel.ui.ActionBar.Theme2.getColor("key_buy_coin_main_text"));
            this.okButton.setOnClickListener(okClickListener);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.okButton, org.welnovel.messenger.LocaleController.getString("OK", org.welnovel.messenger.R.string.OK));
            this.okButton.setTextColor(org.welnovel.ui.ActionBar.Theme2.getColor("key_global_light_color"));
        }
        if ((dirtyFlags & 0x300L) != 0) {
            // Every row receives the same view model whenever the model is replaced and on a full
            // refresh.
            this.sellerNameInfo.setBankInfoViewModel(viewModel);
            this.sellerBankInfo.setBankInfoViewModel(viewModel);
            this.sellerAccountInfo.setBankInfoViewModel(viewModel);
            this.receiverInfo.setBankInfoViewModel(viewModel);
            this.receiveAccountInfo.setBankInfoViewModel(viewModel);
        }
        if ((dirtyFlags & 0x340L) != 0) {
            // The countdown text goes to noteText, whose color comes from the theme's note color.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.noteText, viewModelCountDown);
        }
        if ((dirtyFlags & 0x301L) != 0) {
            // The amount field is written to payTypeText, while payTypeLabel takes its text from
            // the theme.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.payTypeText, viewModelAmountString);
        }
        // Runs the rows' pending bindings now, after all of their setters above have been called,
        // so the rows reflect this pass's values when executeBindings returns.
        ViewDataBinding.executeBindingsOn(this.sellerNameInfo);
        ViewDataBinding.executeBindingsOn(this.sellerBankInfo);
        ViewDataBinding.executeBindingsOn(this.sellerAccountInfo);
        ViewDataBinding.executeBindingsOn(this.receiverInfo);
        ViewDataBinding.executeBindingsOn(this.receiveAccountInfo);
    }
}
