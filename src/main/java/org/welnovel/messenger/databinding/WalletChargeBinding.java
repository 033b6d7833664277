/*
 * Binds the deposit screen's views to a ChargeViewModel and a ChargeActivity.ChargeTheme presenter
 * through Android data binding. Setting either variable, or a change in one of eleven observable
 * view-model fields, ORs a bit into dirtyFlags and requests a rebind. executeBindings later takes
 * a snapshot of those bits, clears them, and writes only the views whose inputs changed. Eight
 * ClickCallback listeners send clicks back through _internalCallbackOnClick to view-model actions,
 * and a cached AddressLongClickListener forwards long presses on the QR image to the view model.
 * The presenter supplies theme colors and icons; fixed backgrounds, texts and click wiring are
 * applied only on a full invalidation.
 */
package org.welnovel.messenger.databinding;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import org.welnovel.app.R;
import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.LocaleController;
import org.welnovel.messenger.generated.callback.ClickCallback;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.components.BackupImageView;
import org.welnovel.ui.components.SnackView;
import org.welnovel.ui.components.ViewBindingAdapters;
import org.welnovel.ui.wallet.ChargeActivity;
import org.welnovel.ui.wallet.viewModel.ChargeViewModel;

/**
 * Implements ClickHandler so that every ClickCallback built in the constructor calls back into
 * _internalCallbackOnClick with its own fixed source id.
 */
public class WalletChargeBinding extends ChargeActivityBinding implements ClickCallback.ClickHandler {

    /**
     * Null because this layout includes no other binding layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids of untagged views to slots 34 to 39 of the bindings array that mapBindings
     * fills; the static block at the end builds it.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * Created lazily by executeBindings the first time a view model is present, then reused and
     * rebound on later passes instead of being reallocated.
     */
    private AddressLongClickListener longClickListener;
    /**
     * Bits 0x1 to 0x400 mirror observable local fields 0 to 10, 0x800 marks a new presenter,
     * 0x1000 a new view model, and 0x2000 a full invalidation. Higher bits are set only inside
     * executeBindings to record which branch each boolean took. The value starts at -1 so every
     * bit is pending until the constructor's invalidateAll replaces it.
     */
    private long dirtyFlags = -1L;
    /**
     * Root view, taken from slot 0 of the bindings array.
     */
    @NonNull
    private final FrameLayout frameContainer;
    /**
     * Label colored by the NORMAL address type: selected color when NORMAL is active, unselected
     * color otherwise.
     */
    @NonNull
    private final TextView leftTypeText;
    /**
     * Indicator for the NORMAL type; VISIBLE when NORMAL is active, INVISIBLE otherwise, so it
     * still keeps its layout space.
     */
    @NonNull
    private final View accentLine;
    @NonNull
    private final LinearLayout addressSwitchLayout;
    /**
     * Label colored by the BITPAY address type.
     */
    @NonNull
    private final TextView centerTypeText;
    /**
     * Indicator for the BITPAY type, toggled between VISIBLE and INVISIBLE.
     */
    @NonNull
    private final View addressSwitchSelected;
    @NonNull
    private final LinearLayout chainSwitchLayout;
    /**
     * Label colored by the LEGACY address type.
     */
    @NonNull
    private final TextView rightTypeText;
    /**
     * Indicator for the LEGACY type, toggled between VISIBLE and INVISIBLE.
     */
    @NonNull
    private final View chainSwitchSelected;
    /**
     * Receives the coin icon URL (getPicUrl) through ViewBindingAdapters.setImgUrl, not the QR
     * bitmap.
     */
    @NonNull
    private final BackupImageView qrCodeView;
    @NonNull
    private final AppCompatImageView addressIcon;
    @NonNull
    private final TextView saveButtonText;
    @NonNull
    private final LinearLayout saveButton;
    @NonNull
    private final AppCompatImageView memoIcon;
    @NonNull
    private final TextView copyButtonText;
    @NonNull
    private final TextView coinNameText;
    @NonNull
    private final TextView ruleText;
    @NonNull
    private final LinearLayout coinNameLayout;
    /**
     * ClickCallback with source id 1; attached to selectLayout and runs showCoinPicker.
     */
    @Nullable
    private final android.view.View.OnClickListener minRechargeClickListener;
    /**
     * Source id 3; attached to addressSwitchLayout and selects AddressType.BITPAY.
     */
    @Nullable
    private final android.view.View.OnClickListener bitpayClickListener;
    /**
     * Source id 2; attached to coinNameLayout and selects AddressType.NORMAL.
     */
    @Nullable
    private final android.view.View.OnClickListener normalClickListener;
    /**
     * Source id 8; attached to saveButton and runs copyAddress.
     */
    @Nullable
    private final android.view.View.OnClickListener saveClickListener;
    /**
     * Source id 6; attached to btnCopyMemo and runs copyMemo.
     */
    @Nullable
    private final android.view.View.OnClickListener copyMemoClickListener;
    /**
     * Source id 7; attached to btnSave and runs checkWritePermission.
     */
    @Nullable
    private final android.view.View.OnClickListener clearMemoClickListener;
    /**
     * Source id 4; attached to chainSwitchLayout and selects AddressType.LEGACY.
     */
    @Nullable
    private final android.view.View.OnClickListener legacyClickListener;
    /**
     * Source id 5; attached to btnCopyAddress and runs copyAddress.
     */
    @Nullable
    private final android.view.View.OnClickListener copyAddressClickListener;

    /**
     * mapBindings walks the root hierarchy into a 40-slot array: tagged views land at their tag
     * index, and views with ids listed in sViewsWithIds land at slots 34 to 39.
     */
    public WalletChargeBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 40, WalletChargeBinding.sIncludes, WalletChargeBinding.sViewsWithIds));
    }

    /**
     * The view fields of the base class are passed to super from fixed slots of the array. The 11
     * is the number of observable local fields, ids 0 to 10, that updateRegistration and
     * onFieldChange use.
     */
    private WalletChargeBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 11, (LinearLayout) bindings[8], (Barrier) bindings[38], (FrameLayout) bindings[26], (TextView) bindings[21], (TextView) bindings[22], (LinearLayout) bindings[37], (FrameLayout) bindings[23], (HorizontalScrollView) bindings[7], (LinearLayout) bindings[35], (ConstraintLayout) bindings[5], (AppCompatImageView) bindings[4], (AppCompatImageView) bindings[18], (ConstraintLayout) bindings[30], (NestedScrollView) bindings[34], (ConstraintLayout) bindings[1], (SnackView) bindings[39], (TextView) bindings[31], (TextView) bindings[6], (LinearLayout) bindings[36], (TextView) bindings[19], (TextView) bindings[20], (TextView) bindings[32]);
        // Tags that mapBindings used to locate views are cleared once each view has been captured;
        // the same step repeats for every bound view below.
        this.addrTypeLayout.setTag(null);
        this.btnCopy.setTag(null);
        this.btnCopyAddress.setTag(null);
        this.btnCopyMemo.setTag(null);
        this.btnSave.setTag(null);
        this.chainLayout.setTag(null);
        this.container.setTag(null);
        this.ivArrow.setTag(null);
        this.ivQrCode.setTag(null);
        this.frameContainer = (FrameLayout) bindings[0];
        this.frameContainer.setTag(null);
        this.leftTypeText = (TextView) bindings[10];
        this.leftTypeText.setTag(null);
        this.accentLine = (View) bindings[11];
        this.accentLine.setTag(null);
        this.addressSwitchLayout = (LinearLayout) bindings[12];
        this.addressSwitchLayout.setTag(null);
        this.centerTypeText = (TextView) bindings[13];
        this.centerTypeText.setTag(null);
        this.addressSwitchSelected = (View) bindings[14];
        this.addressSwitchSelected.setTag(null);
        this.chainSwitchLayout = (LinearLayout) bindings[15];
        this.chainSwitchLayout.setTag(null);
        this.rightTypeText = (TextView) bindings[16];
        this.rightTypeText.setTag(null);
        this.chainSwitchSelected = (View) bindings[17];
        this.chainSwitchSelected.setTag(null);
        this.qrCodeView = (BackupImageView) bindings[2];
        this.qrCodeView.setTag(null);
        this.addressIcon = (AppCompatImageView) bindings[24];
        this.addressIcon.setTag(null);
        this.saveButtonText = (TextView) bindings[25];
        this.saveButtonText.setTag(null);
        this.saveButton = (LinearLayout) bindings[27];
        this.saveButton.setTag(null);
        this.memoIcon = (AppCompatImageView) bindings[28];
        this.memoIcon.setTag(null);
        this.copyButtonText = (TextView) bindings[29];
        this.copyButtonText.setTag(null);
        this.coinNameText = (TextView) bindings[3];
        this.coinNameText.setTag(null);
        this.ruleText = (TextView) bindings[33];
        this.ruleText.setTag(null);
        this.coinNameLayout = (LinearLayout) bindings[9];
        this.coinNameLayout.setTag(null);
        this.minLayout.setTag(null);
        this.selectLayout.setTag(null);
        this.tvLabelMin.setTag(null);
        this.tvLabelSelectChainType.setTag(null);
        this.tvMainAddress.setTag(null);
        this.tvMemo.setTag(null);
        this.tvMin.setTag(null);
        // Links the root view to this binding so the binding can be looked up from the root later.
        setRootTag(root);
        // Listeners are created after every view field is assigned. Each captures this binding and
        // its source id, and clicks are resolved against the view model current at click time.
        this.minRechargeClickListener = new ClickCallback(this, 1);
        this.bitpayClickListener = new ClickCallback(this, 3);
        this.normalClickListener = new ClickCallback(this, 2);
        this.saveClickListener = new ClickCallback(this, 8);
        this.copyMemoClickListener = new ClickCallback(this, 6);
        this.clearMemoClickListener = new ClickCallback(this, 7);
        this.legacyClickListener = new ClickCallback(this, 4);
        this.copyAddressClickListener = new ClickCallback(this, 5);
        // Requests a full first pass so executeBindings writes every view, even before any
        // variable is set.
        invalidateAll();
    }

    /**
     * Each onChange method handles a change of a whole observable, fieldId 0, by setting its own
     * dirty bit and returning true, which tells the base class to schedule a rebind. Other field
     * ids are ignored and return false. This one covers local field 4, the active address type, at
     * bit 0x10.
     */
    private boolean onChangeActiveAddrType(ObservableField<ChargeViewModel.AddressType> activeAddrType, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                WalletChargeBinding.this.dirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    /**
     * Local field 9, the coin icon URL, at bit 0x200.
     */
    private boolean onChangeCoinIcon(ObservableField<String> coinIcon, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                WalletChargeBinding.this.dirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }

    /**
     * Local field 5, the coin name text, at bit 0x20.
     */
    private boolean onChangeCoinName(ObservableField<String> coinName, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                WalletChargeBinding.this.dirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    /**
     * Local field 8, the main address, at bit 0x100.
     */
    private boolean onChangeMainAddress(ObservableField<String> mainAddress, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                WalletChargeBinding.this.dirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }

    /**
     * Local field 10, the memo, at bit 0x400.
     */
    private boolean onChangeMemo(ObservableField<String> memo, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                WalletChargeBinding.this.dirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }

    /**
     * Local field 6, the minimum recharge text, at bit 0x40.
     */
    private boolean onChangeMinRecharge(ObservableField<String> minRecharge, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                WalletChargeBinding.this.dirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    /**
     * Local field 3, the QR bitmap, at bit 0x8.
     */
    private boolean onChangeQrCodeImage(ObservableField<Bitmap> qrCodeImage, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                WalletChargeBinding.this.dirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    /**
     * Local field 2, the rule or tips text, at bit 0x4.
     */
    private boolean onChangeRuleContent(ObservableField<String> ruleContent, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                WalletChargeBinding.this.dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    /**
     * Local field 0, the isBch flag that shows the address-type row, at bit 0x1.
     */
    private boolean onChangeShowAddressSwitch(ObservableBoolean showAddressSwitch, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                WalletChargeBinding.this.dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    /**
     * Local field 1, the multiple-chains flag, at bit 0x2.
     */
    private boolean onChangeShowChainSwitcher(ObservableBoolean showChainSwitcher, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                WalletChargeBinding.this.dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    /**
     * Local field 7, the memo flag, at bit 0x80.
     */
    private boolean onChangeShowMemo(ObservableBoolean showMemo, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                WalletChargeBinding.this.dirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x800 drives the presenter color and icon block and the address-label colors. The id 13
     * passed to notifyPropertyChanged is the same id that setVariable accepts for the presenter.
     */
    @Override
    public void setPresenter(@Nullable ChargeActivity.ChargeTheme presenter) {
        this.presenter = presenter;
        synchronized (this) {
            this.dirtyFlags |= 0x800L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    /**
     * Bit 0x1000 is part of every field mask in executeBindings (0x3001, 0x3002 and so on), so a
     * new view model causes all eleven observables to be read again and re-registered. The id 18
     * matches setVariable.
     */
    @Override
    public void setViewModel(@Nullable ChargeViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            this.dirtyFlags |= 0x1000L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    /**
     * Dispatches on the ClickCallback source id given in the constructor. Every case checks the
     * view model for null first, so a click before setViewModel, or after setting it to null, does
     * nothing.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        ChargeViewModel.AddressType viewModelSetAddressTypeNORMAL = null;
        ChargeViewModel viewModel4 = this.viewModel;
        ChargeViewModel viewModel3 = this.viewModel;
        ChargeViewModel.AddressType viewModelSetAddressTypeLEGACY = null;
        ChargeViewModel viewModel2 = this.viewModel;
        // Cases 2, 3 and 4 only call setAddressType. The label and indicator changes follow later,
        // when the address-type observable notifies local field 4.
        switch (sourceId) {
            case 1: {
                boolean viewModelPresent2 = viewModel4 != null;
                if (viewModelPresent2) {
                    viewModel4.showCoinPicker();
                }
                break;
            }
            case 2: {
                boolean viewModelPresent1 = viewModel3 != null;
                if (viewModelPresent1) {
                    viewModelSetAddressTypeNORMAL = ChargeViewModel.AddressType.NORMAL;
                }
                if (viewModelPresent1) {
                    viewModel3.setAddressType(viewModelSetAddressTypeNORMAL);
                }
                break;
            }
            case 3: {
                boolean viewModelPresent3 = viewModel4 != null;
                ChargeViewModel.AddressType viewModelSetAddressTypeBITPAY = null;
                if (viewModelPresent3) {
                    viewModelSetAddressTypeBITPAY = ChargeViewModel.AddressType.BITPAY;
                }
                if (viewModelPresent3) {
                    viewModel4.setAddressType(viewModelSetAddressTypeBITPAY);
                }
                break;
            }
            case 4: {
                boolean viewModelPresent = viewModel3 != null;
                if (viewModelPresent) {
                    viewModelSetAddressTypeLEGACY = ChargeViewModel.AddressType.LEGACY;
                }
                if (viewModelPresent) {
                    viewModel3.setAddressType(viewModelSetAddressTypeLEGACY);
                }
                break;
            }
            case 5: {
                boolean viewModelPresent7 = viewModel2 != null;
                if (viewModelPresent7) {
                    viewModel2.copyAddress();
                }
                break;
            }
            case 6: {
                boolean viewModelPresent5 = viewModel2 != null;
                if (viewModelPresent5) {
                    viewModel2.copyMemo();
                }
                break;
            }
            case 7: {
                boolean viewModelPresent6 = viewModel2 != null;
                if (viewModelPresent6) {
                    viewModel2.checkWritePermission();
                }
                break;
            }
            case 8: {
                // Reads the field again instead of using the copies taken above; the value is the
                // same within one call.
                ChargeViewModel viewModel1 = this.viewModel;
                boolean viewModelPresent8 = viewModel1 != null;
                if (viewModelPresent8) {
                    viewModel1.copyAddress();
                }
                break;
            }

        }
    }

    /**
     * Returns true while any dirty bit is set, including the -1 start value and the bits set by
     * setPresenter, setViewModel and the onChange methods.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Setting only bit 0x2000 is enough for a full pass, because every mask tested in
     * executeBindings includes 0x2000. Assigning the value also drops any partial bits, since the
     * full pass covers them.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 0x2000L;
        }
        requestRebind();
    }

    /**
     * localFieldId is the index that updateRegistration gave each observable in executeBindings.
     * The casts rely on that pairing: for example, index 3 must always be the Bitmap field.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeShowAddressSwitch((ObservableBoolean) object, fieldId);
            case 1:
                return onChangeShowChainSwitcher((ObservableBoolean) object, fieldId);
            case 2:
                return onChangeRuleContent((ObservableField<String>) object, fieldId);
            case 3:
                return onChangeQrCodeImage((ObservableField<Bitmap>) object, fieldId);
            case 4:
                return onChangeActiveAddrType((ObservableField<ChargeViewModel.AddressType>) object, fieldId);
            case 5:
                return onChangeCoinName((ObservableField<String>) object, fieldId);
            case 6:
                return onChangeMinRecharge((ObservableField<String>) object, fieldId);
            case 7:
                return onChangeShowMemo((ObservableBoolean) object, fieldId);
            case 8:
                return onChangeMainAddress((ObservableField<String>) object, fieldId);
            case 9:
                return onChangeCoinIcon((ObservableField<String>) object, fieldId);
            case 10:
                return onChangeMemo((ObservableField<String>) object, fieldId);
        }
        return false;
    }

    /**
     * Accepts only variable ids 13 (presenter) and 18 (view model). Any other id returns false so
     * the caller knows this binding has no such variable.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (13 == variableId) {
            setPresenter((ChargeActivity.ChargeTheme) variable);
        } else if (18 == variableId) {
            setViewModel((ChargeViewModel) variable);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Runs in three stages: read presenter values, read and register the view-model observables,
     * then write each view group whose mask matches the snapshot.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // The bits are copied and cleared under the lock, so a change that arrives during this
        // pass sets fresh bits for the next pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        ChargeActivity.ChargeTheme presenter = this.presenter;
        ChargeViewModel viewModel = this.viewModel;

        Drawable arrowIcon = null;
        int buttonTextColor = 0;
        int ruleTextColor = 0;
        int copyTextColor = 0;
        Drawable copyIcon = null;
        Drawable saveIcon = null;
        int addressTextColor = 0;
        // Runs on a presenter change or a full pass. With a null presenter the colors stay 0 and
        // the drawables stay null, and those defaults are still written to the views below.
        if ((dirtyFlags & 0x2800L) != 0L && presenter != null) {
            arrowIcon = presenter.getArrowIcon();
            buttonTextColor = presenter.getGeneralTextColor();
            ruleTextColor = presenter.getRuleContentColor();
            copyTextColor = presenter.getGeneralTextColor2();
            copyIcon = presenter.getCopyCodeIcon();
            saveIcon = presenter.getSaveCodeIcon();
            addressTextColor = presenter.getGeneralTextColor3();
        }

        int addrTypeVisibility = 0;
        int chainVisibility = 0;
        String aModelRuleContentGet = null;
        Bitmap aModelQrCodeImageGet = null;
        AddressLongClickListener viewModelLongClickListener = null;
        boolean isBitpay = false;
        boolean isNormal = false;
        boolean isLegacy = false;
        int bitpayVisibility = 0;
        int normalVisibility = 0;
        int legacyVisibility = 0;
        String aModelCoinNameGet = null;
        String aModelMinRechargeGet = null;
        Drawable addressBackground = null;
        int copyVisibility = 0;
        int memoVisibility = 0;
        int addressGravity = 0;
        String aModelMainAddressGet = null;
        String aModelCoinIconGet = null;
        String aModelMemoGet = null;
        // Skips every model read when no input bit is set. Each inner block reads one observable
        // only if its own bit, the view-model bit or the full bit is set.
        if ((dirtyFlags & 0x3fffL) != 0L) {
            if ((dirtyFlags & 0x3001L) != 0L) {
                ObservableBoolean aModelShowAddressSwitch = null;
                if (viewModel != null) {
                    // read aModel.showAddressSwitch
                    aModelShowAddressSwitch = viewModel.isBch();
                }
                // Links local field 0 to the current observable so its changes reach
                // onFieldChange; passing null, when the view model is absent, removes any earlier
                // registration.
                updateRegistration(0, aModelShowAddressSwitch);
                boolean aModelShowAddressSwitchGet = false;
                if (aModelShowAddressSwitch != null) {
                    aModelShowAddressSwitchGet = aModelShowAddressSwitch.get();
                }
                // Records the branch taken in high bits of the snapshot. These bits live only in
                // the local copy and never reach the field.
                dirtyFlags |= aModelShowAddressSwitchGet ? 0x2000000000L : 0x1000000000L;
                // With no view model the flag reads as false, so the address-type row is GONE.
                addrTypeVisibility = aModelShowAddressSwitchGet ? View.VISIBLE : View.GONE;
            }
            if ((dirtyFlags & 0x3002L) != 0L) {
                ObservableBoolean aModelShowChainSwitcher = null;
                if (viewModel != null) {
                    // read aModel.showChainSwitcher
                    aModelShowChainSwitcher = viewModel.getHasMultipleChains();
                }
                updateRegistration(1, aModelShowChainSwitcher);
                boolean aModelShowChainSwitcherGet = false;
                if (aModelShowChainSwitcher != null) {
                    aModelShowChainSwitcherGet = aModelShowChainSwitcher.get();
                }
                dirtyFlags |= aModelShowChainSwitcherGet ? 0x8000L : 0x4000L;
                // Drives both chainLayout and its label, which are GONE unless the view model
                // reports more than one chain.
                chainVisibility = aModelShowChainSwitcherGet ? View.VISIBLE : View.GONE;
            }
            if ((dirtyFlags & 0x3004L) != 0L) {
                ObservableField<String> aModelRuleContent = null;
                if (viewModel != null) {
                    // read aModel.ruleContent
                    aModelRuleContent = viewModel.getTips();
                }
                updateRegistration(2, aModelRuleContent);
                if (aModelRuleContent != null) {
                    aModelRuleContentGet = aModelRuleContent.get();
                }
            }
            if ((dirtyFlags & 0x3008L) != 0L) {
                ObservableField<Bitmap> aModelQrCodeImage = null;
                if (viewModel != null) {
                    // read aModel.qrCodeImage
                    aModelQrCodeImage = viewModel.getQrBitmap();
                }
                updateRegistration(3, aModelQrCodeImage);
                if (aModelQrCodeImage != null) {
                    aModelQrCodeImageGet = aModelQrCodeImage.get();
                }
            }
            // A null view model skips this block and leaves the listener null, so the later write
            // at the 0x3000 mask clears the QR long-click handler.
            if ((dirtyFlags & 0x3000L) != 0L && viewModel != null) {
                // read viewModel::showSaveMenu, reusing the cached listener
                AddressLongClickListener listener = this.longClickListener;
                if (listener == null) {
                    listener = new AddressLongClickListener();
                    this.longClickListener = listener;
                }
                // bind stores the view model and returns the same cached instance, so repeated
                // passes do not allocate a new listener.
                viewModelLongClickListener = listener.bind(viewModel);
            }
            // The mask includes the presenter bit 0x800, so a theme change alone also re-reads the
            // address type; the label colors need both inputs.
            if ((dirtyFlags & 0x3810L) != 0L) {
                ObservableField<ChargeViewModel.AddressType> aModelActiveAddrType = null;
                if (viewModel != null) {
                    // read aModel.activeAddrType
                    aModelActiveAddrType = viewModel.getAddressType();
                }
                updateRegistration(4, aModelActiveAddrType);
                ChargeViewModel.AddressType aModelActiveAddrTypeGet = null;
                if (aModelActiveAddrType != null) {
                    aModelActiveAddrTypeGet = aModelActiveAddrType.get();
                }
                // Identity comparison against the enum constants. A null type, for example with no
                // view model, makes all three flags false, so all labels get the unselected color
                // and all indicators become INVISIBLE.
                isBitpay = aModelActiveAddrTypeGet == ChargeViewModel.AddressType.BITPAY;
                isNormal = aModelActiveAddrTypeGet == ChargeViewModel.AddressType.NORMAL;
                isLegacy = aModelActiveAddrTypeGet == ChargeViewModel.AddressType.LEGACY;
                // These branch bits later decide which presenter colors to fetch. Example: BITPAY
                // active sets 0x800000, 0x100000000 and 0x10000000.
                dirtyFlags |= isBitpay ? 0x800000L : 0x400000L;
                if ((dirtyFlags & 0x3010L) != 0L) {
                    dirtyFlags |= isBitpay ? 0x8000000L : 0x4000000L;
                }
                if ((dirtyFlags & 0x3810L) != 0L) {
                    dirtyFlags |= isNormal ? 0x200000000L : 0x100000000L;
                }
                if ((dirtyFlags & 0x3010L) != 0L) {
                    dirtyFlags |= isNormal ? 0x800000000L : 0x400000000L;
                }
                if ((dirtyFlags & 0x3010L) != 0L) {
                    dirtyFlags |= isLegacy ? 0x200000L : 0x100000L;
                }
                if ((dirtyFlags & 0x3810L) != 0L) {
                    dirtyFlags |= isLegacy ? 0x20000000L : 0x10000000L;
                }
                // Indicator visibility depends only on the address type, so unlike the label
                // colors it is skipped when only the presenter changed.
                if ((dirtyFlags & 0x3010L) != 0L) {
                    bitpayVisibility = isBitpay ? View.VISIBLE : View.INVISIBLE;
                    normalVisibility = isNormal ? View.VISIBLE : View.INVISIBLE;
                    legacyVisibility = isLegacy ? View.VISIBLE : View.INVISIBLE;
                }
            }
            if ((dirtyFlags & 0x3020L) != 0L) {
                ObservableField<String> aModelCoinName = null;
                if (viewModel != null) {
                    // read aModel.coinName
                    aModelCoinName = viewModel.getCoinTypeText();
                }
                updateRegistration(5, aModelCoinName);
                if (aModelCoinName != null) {
                    aModelCoinNameGet = aModelCoinName.get();
                }
            }
            if ((dirtyFlags & 0x3040L) != 0L) {
                ObservableField<String> aModelMinRecharge = null;
                if (viewModel != null) {
                    // read aModel.minRecharge
                    aModelMinRecharge = viewModel.getMinRechargeText();
                }
                updateRegistration(6, aModelMinRecharge);
                if (aModelMinRecharge != null) {
                    aModelMinRechargeGet = aModelMinRecharge.get();
                }
            }
            if ((dirtyFlags & 0x3080L) != 0L) {
                ObservableBoolean aModelShowMemo = null;
                if (viewModel != null) {
                    // read aModel.showMemo
                    aModelShowMemo = viewModel.getShowMemo();
                }
                updateRegistration(7, aModelShowMemo);
                boolean aModelShowMemoGet = false;
                if (aModelShowMemo != null) {
                    aModelShowMemoGet = aModelShowMemo.get();
                }
                // Records the memo branch in high bits. Nothing below reads them, because the view
                // writes are keyed on 0x3080 instead.
                if (aModelShowMemoGet) {
                    dirtyFlags |= 0x20000L | 0x80000L | 0x2000000L | 0x80000000L;
                } else {
                    dirtyFlags |= 0x10000L | 0x40000L | 0x1000000L | 0x40000000L;
                }
                // With a memo, the address loses its own rounded box, so address and memo share
                // the plain look. Without a memo, the address gets a 10dp rounded background in
                // the key_walletChargeAddressBg color.
                addressBackground = aModelShowMemoGet ? null
                        : Theme2.createRoundRectDrawable(AndroidUtilities.dp(10.0F), Theme2.getColor("key_walletChargeAddressBg"));
                // With a memo, btnCopy is GONE while btnCopyAddress, btnCopyMemo and tvMemo are
                // VISIBLE; without a memo the opposite holds.
                copyVisibility = aModelShowMemoGet ? View.GONE : View.VISIBLE;
                memoVisibility = aModelShowMemoGet ? View.VISIBLE : View.GONE;
                // Without a memo the address text is centered; with a memo it aligns to the start
                // edge and is centered vertically.
                addressGravity = aModelShowMemoGet ? (Gravity.START | Gravity.CENTER_VERTICAL) : Gravity.CENTER;
            }
            if ((dirtyFlags & 0x3100L) != 0L) {
                ObservableField<String> aModelMainAddress = null;
                if (viewModel != null) {
                    // read aModel.mainAddress
                    aModelMainAddress = viewModel.getAddress();
                }
                updateRegistration(8, aModelMainAddress);
                if (aModelMainAddress != null) {
                    aModelMainAddressGet = aModelMainAddress.get();
                }
            }
            if ((dirtyFlags & 0x3200L) != 0L) {
                ObservableField<String> aModelCoinIcon = null;
                if (viewModel != null) {
                    // read aModel.coinIcon
                    aModelCoinIcon = viewModel.getPicUrl();
                }
                updateRegistration(9, aModelCoinIcon);
                if (aModelCoinIcon != null) {
                    aModelCoinIconGet = aModelCoinIcon.get();
                }
            }
            if ((dirtyFlags & 0x3400L) != 0L) {
                ObservableField<String> aModelMemo = null;
                if (viewModel != null) {
                    // read aModel.memo
                    aModelMemo = viewModel.getMemo();
                }
                updateRegistration(10, aModelMemo);
                if (aModelMemo != null) {
                    aModelMemoGet = aModelMemo.get();
                }
            }
        }

        // colors of the address type labels: selected for the active type, unselected otherwise
        int unselectedColor = 0;
        int selectedColor = 0;
        // Fetches each presenter color only when a branch needs it. 0x110400000 means some address
        // type is inactive and needs the unselected color; 0x220800000 means some type is active
        // and needs the selected color. Both stay 0 with a null presenter.
        if ((dirtyFlags & 0x330c00000L) != 0L) {
            if ((dirtyFlags & 0x110400000L) != 0L && presenter != null) {
                unselectedColor = presenter.getAddressSwitchNormalColor();
            }
            if ((dirtyFlags & 0x220800000L) != 0L && presenter != null) {
                selectedColor = presenter.getAddressSwitchSelectedColor();
            }
        }

        // The same mask as the address-type read block, so label colors are recomputed on an
        // address-type, presenter, view-model or full change.
        long addrTypeDirty = dirtyFlags & 0x3810L;
        int normalTextColor = 0;
        int bitpayTextColor = 0;
        int legacyTextColor = 0;
        if (addrTypeDirty != 0L) {
            // Example: with LEGACY active, rightTypeText gets selectedColor, while leftTypeText
            // and centerTypeText get unselectedColor.
            bitpayTextColor = isBitpay ? selectedColor : unselectedColor;
            legacyTextColor = isLegacy ? selectedColor : unselectedColor;
            normalTextColor = isNormal ? selectedColor : unselectedColor;
        }

        // Applies the isBch visibility computed above; the mask is the same one that guarded
        // computing it.
        if ((dirtyFlags & 0x3001L) != 0L) {
            this.addrTypeLayout.setVisibility(addrTypeVisibility);
        }

        // Runs only on a full invalidation. Backgrounds come from Theme2 colors read at that
        // moment, so a theme color change reaches these views only after another invalidateAll.
        if ((dirtyFlags & 0x2000L) != 0L) {
            this.btnCopy.setBackground(Theme2.createRoundRectDrawable(AndroidUtilities.dp(10.0F), Theme2.getColor("key_walletChargeCopyBg")));
            this.btnCopyAddress.setBackground(Theme2.createRoundRectDrawable(AndroidUtilities.dp(10.0F), Theme2.getColor("key_walletChargeCopyBg")));
            this.btnCopyAddress.setOnClickListener(this.copyAddressClickListener);
            TextViewBindingAdapter.setText(this.btnCopyAddress, LocaleController.getString("wallet_copy_address", R.string.wallet_copy_address));
            this.btnCopyMemo.setBackground(Theme2.createRoundRectDrawable(AndroidUtilities.dp(10.0F), Theme2.getColor("key_walletChargeCopyBg")));
            this.btnCopyMemo.setOnClickListener(this.copyMemoClickListener);
            TextViewBindingAdapter.setText(this.btnCopyMemo, LocaleController.getString("CopyMemo", R.string.CopyMemo));
            this.btnSave.setBackground(Theme2.createRoundRectDrawable(AndroidUtilities.dp(10.0F), Theme2.getColor("key_walletChargeCopyBg")));
            // btnSave uses the listener with source id 7, which calls checkWritePermission.
            this.btnSave.setOnClickListener(this.clearMemoClickListener);
            this.container.setBackground(Theme2.createRoundRectDrawable(AndroidUtilities.dp(10.0F), Theme2.getColor("key_dayffffff_night1C1C1E")));
            this.accentLine.setBackground(Theme2.createRoundRectDrawable(AndroidUtilities.dp(2.0F), Theme2.getColor("key_global_theme_color")));
            // The type switchers are wired to different ids: addressSwitchLayout to 3 (BITPAY),
            // chainSwitchLayout to 4 (LEGACY), and coinNameLayout to 2 (NORMAL).
            this.addressSwitchLayout.setOnClickListener(this.bitpayClickListener);
            this.addressSwitchSelected.setBackground(Theme2.createRoundRectDrawable(AndroidUtilities.dp(10.0F), Theme2.getColor("key_walletChargeAddressSwitchSelected")));
            this.chainSwitchLayout.setOnClickListener(this.legacyClickListener);
            this.chainSwitchSelected.setBackground(Theme2.createRoundRectDrawable(AndroidUtilities.dp(10.0F), Theme2.getColor("key_walletChargeAddressSwitchSelected")));
            TextViewBindingAdapter.setText(this.saveButtonText, LocaleController.getString("Save", R.string.Save));
            this.saveButton.setOnClickListener(this.saveClickListener);
            TextViewBindingAdapter.setText(this.copyButtonText, LocaleController.getString("Copy", R.string.Copy));
            this.coinNameText.setTextColor(Theme2.getColor("key_walletChargeCoinName"));
            this.coinNameLayout.setOnClickListener(this.normalClickListener);
            this.minLayout.setBackground(Theme2.createRoundRectDrawable(AndroidUtilities.dp(10.0F), Theme2.getColor("key_dayffffff_night1C1C1E")));
            this.selectLayout.setBackground(Theme2.createRoundRectDrawable(AndroidUtilities.dp(10.0F), Theme2.getColor("key_dayffffff_night1C1C1E")));
            this.selectLayout.setOnClickListener(this.minRechargeClickListener);
            TextViewBindingAdapter.setText(this.tvLabelMin, LocaleController.getString("MinimumRecharge", R.string.MinimumRecharge));
            this.tvLabelMin.setTextColor(Theme2.getColor("key_global_general_text_color"));
            TextViewBindingAdapter.setText(this.tvLabelSelectChainType, LocaleController.getString("chainType", R.string.wallet_deposit_chain_type));
            this.tvLabelSelectChainType.setTextColor(Theme2.getColor("key_global_general_text_color"));
        }

        // Memo-dependent writes. btnCopyAddress shares the memo visibility, so two copy buttons
        // appear only when a memo exists; otherwise only btnCopy shows.
        if ((dirtyFlags & 0x3080L) != 0L) {
            this.btnCopy.setVisibility(copyVisibility);
            this.btnCopyAddress.setVisibility(memoVisibility);
            this.btnCopyMemo.setVisibility(memoVisibility);
            this.tvMainAddress.setBackground(addressBackground);
            this.tvMainAddress.setGravity(addressGravity);
            this.tvMemo.setBackground(addressBackground);
            this.tvMemo.setVisibility(memoVisibility);
        }

        // Presenter-dependent writes. saveButtonText and copyButtonText share getGeneralTextColor;
        // the address and memo texts share getGeneralTextColor3.
        if ((dirtyFlags & 0x2800L) != 0L) {
            this.btnCopyAddress.setTextColor(copyTextColor);
            this.btnCopyMemo.setTextColor(copyTextColor);
            ViewBindingAdapters.setImageDrawable(this.ivArrow, arrowIcon);
            ViewBindingAdapters.setImageDrawable(this.addressIcon, saveIcon);
            this.saveButtonText.setTextColor(buttonTextColor);
            ViewBindingAdapters.setImageDrawable(this.memoIcon, copyIcon);
            this.copyButtonText.setTextColor(buttonTextColor);
            this.ruleText.setTextColor(ruleTextColor);
            this.tvMainAddress.setTextColor(addressTextColor);
            this.tvMemo.setTextColor(addressTextColor);
        }

        // Both the chain row and its label follow the same multiple-chains flag.
        if ((dirtyFlags & 0x3002L) != 0L) {
            this.chainLayout.setVisibility(chainVisibility);
            this.tvLabelSelectChainType.setVisibility(chainVisibility);
        }

        if ((dirtyFlags & 0x3008L) != 0L) {
            ViewBindingAdapters.setImageBitmap(this.ivQrCode, aModelQrCodeImageGet);
        }

        // Written on every view-model or full change. It is null when no view model is set, which
        // removes any earlier long-click handler.
        if ((dirtyFlags & 0x3000L) != 0L) {
            this.ivQrCode.setOnLongClickListener(viewModelLongClickListener);
        }

        // Written on every address-type, presenter, view-model or full change, using the colors
        // chosen above.
        if (addrTypeDirty != 0L) {
            this.leftTypeText.setTextColor(normalTextColor);
            this.centerTypeText.setTextColor(bitpayTextColor);
            this.rightTypeText.setTextColor(legacyTextColor);
        }

        // Exactly one indicator is VISIBLE when an address type is active, and none when the type
        // is null or unmatched.
        if ((dirtyFlags & 0x3010L) != 0L) {
            this.accentLine.setVisibility(normalVisibility);
            this.addressSwitchSelected.setVisibility(bitpayVisibility);
            this.chainSwitchSelected.setVisibility(legacyVisibility);
        }

        if ((dirtyFlags & 0x3200L) != 0L) {
            ViewBindingAdapters.setImgUrl(this.qrCodeView, aModelCoinIconGet);
        }

        if ((dirtyFlags & 0x3020L) != 0L) {
            TextViewBindingAdapter.setText(this.coinNameText, aModelCoinNameGet);
        }

        if ((dirtyFlags & 0x3004L) != 0L) {
            TextViewBindingAdapter.setText(this.ruleText, aModelRuleContentGet);
        }

        if ((dirtyFlags & 0x3100L) != 0L) {
            TextViewBindingAdapter.setText(this.tvMainAddress, aModelMainAddressGet);
        }

        if ((dirtyFlags & 0x3400L) != 0L) {
            TextViewBindingAdapter.setText(this.tvMemo, aModelMemoGet);
        }

        if ((dirtyFlags & 0x3040L) != 0L) {
            TextViewBindingAdapter.setText(this.tvMin, aModelMinRechargeGet);
        }
    }

    static {
        // No included layouts. The ids below are the views mapBindings finds by id rather than by
        // tag, at slots 34 to 39 of the bindings array.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(org.litepal.R.id.scrollView, 34);
        sViewsWithIds.put(R.id.chainSwitchContainer, 35);
        sViewsWithIds.put(R.id.tvLayout, 36);
        sViewsWithIds.put(R.id.btnLayout, 37);
        sViewsWithIds.put(R.id.barrierMemo, 38);
        sViewsWithIds.put(R.id.snackView, 39);
    }

    /**
     * A reusable long-click listener that holds the current view model and forwards long presses
     * to it.
     */
    public static class AddressLongClickListener implements android.view.View.OnLongClickListener {
        private ChargeViewModel viewModel;

        @Override
        public boolean onLongClick(android.view.View arg0) {
            // The boolean returned by showSaveMenu is passed back to Android and decides whether
            // the long press is consumed.
            return this.viewModel.showSaveMenu(arg0);
        }

        /**
         * Stores the view model and returns this listener, or null when the view model is null, so
         * the caller can pass the result straight to setOnLongClickListener.
         */
        public WalletChargeBinding.AddressLongClickListener bind(ChargeViewModel viewModel) {
            this.viewModel = viewModel;
            return (viewModel == null) ? null : this;
        }
    }
}
