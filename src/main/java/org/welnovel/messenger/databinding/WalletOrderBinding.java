/*
 * Binds a buy-order form to a BuyCoinViewModel and a ThemeColors handler. It pushes eleven
 * observable view-model fields and the handler's colors into the views, and pulls the amount and
 * name inputs back into the view model. Every change sets a bit in mDirtyFlags and requests a
 * rebind; the change may be a new variable, a firing observable field or a full invalidation.
 * executeBindings later snapshots and clears those bits under the lock, recomputes only the values
 * whose masks match, and pushes them to their views. Clicks are routed by numeric source id
 * through _internalCallbackOnClick to view-model methods.
 */
package org.welnovel.messenger.databinding;

import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableStringBuilder;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import org.welnovel.messenger.LocaleController;
import org.welnovel.messenger.generated.callback.ClickCallback;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.wallet.BuyCoinFragment2.ThemeColors;
import org.welnovel.ui.wallet.model.WalletMainInfo.CoinInfo;
import org.welnovel.ui.wallet.viewModel.BuyCoinViewModel;

/**
 * The dirty bits in mDirtyFlags are laid out as follows. Bits 0x1 to 0x400 follow local field ids
 * 0 to 10; for example, 0x40 is id 6, the amount input field. 0x800 marks a new handler, 0x1000 a
 * new view model and 0x2000 a full rebind. Setters and field changes only set bits, and the views
 * change on the next executeBindings.
 */
public class WalletOrderBinding extends BuyCoinBinding implements ClickCallback.ClickHandler {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // These views carry ids but no binding expressions; mapBindings stores them at slots 19
        // and 20 of the 21-slot array, and the constructor passes both to the superclass.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(potato.messenger.app.R.id.layoutError, 19);
        sViewsWithIds.put(potato.messenger.app.R.id.tabHost, 20);
    }

    // views
    @NonNull
    private final android.widget.ScrollView scrollView;
    @NonNull
    private final android.widget.TextView orderFieldLabel;
    @NonNull
    private final android.widget.TextView hintLabel;
    @NonNull
    private final android.widget.LinearLayout buyLayout;
    @NonNull
    private final android.widget.TextView descriptionText;
    @NonNull
    private final android.widget.ImageView clearIcon;
    @NonNull
    private final View divider;
    @NonNull
    private final android.widget.Button submitButton;
    @NonNull
    private final android.widget.TextView unitPriceLabel;
    @NonNull
    private final android.widget.LinearLayout currencyLayout;
    @NonNull
    private final android.widget.TextView quantityLabel;
    @NonNull
    private final android.widget.TextView balanceLabel;
    @NonNull
    private final android.widget.TextView tradingNotesLabel;
    @NonNull
    private final View bottomDivider;
    @Nullable
    private final android.view.View.OnClickListener currencyClickListener;
    @Nullable
    private final android.view.View.OnClickListener buyClickListener;
    @Nullable
    private final android.view.View.OnClickListener submitClickListener;
    @Nullable
    private final android.view.View.OnClickListener clearClickListener;
    // writes the amount input's text back into the view model
    private InverseBindingListener priceInverseListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            String callbackArg_0 = TextViewBindingAdapter.getTextString(amountInput);
            // localize variables for thread safety
            BuyCoinViewModel viewModel = WalletOrderBinding.this.viewModel;
            boolean viewModelQuantityJavaLangObjectNull = false;
            ObservableField<String> viewModelQuantity = null;
            // Text edited before a view model is set, or while getAmountInput returns null, is
            // dropped rather than stored.
            viewModelQuantityJavaLangObjectNull = (viewModel) != (null);
            if (viewModelQuantityJavaLangObjectNull) {


                // The field object is fetched fresh on every change, so a view model that swaps
                // its field still receives the text.
                viewModelQuantity = viewModel.getAmountInput();

                viewModelQuantityJavaLangObjectNull = (viewModelQuantity) != (null);
                if (viewModelQuantityJavaLangObjectNull) {
                    viewModelQuantity.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    // writes the name input's text back into the view model
    private InverseBindingListener amountInverseListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            String callbackArg_0 = TextViewBindingAdapter.getTextString(nameInput);

            BuyCoinViewModel viewModel = WalletOrderBinding.this.viewModel;
            boolean viewModelPayerNameJavaLangObjectNull = false;
            ObservableField<String> viewModelPayerName = null;
            // This is the same guarded write as the amount listener, but it targets the field
            // returned by getAddress; with no view model, the typed name is not kept.
            viewModelPayerNameJavaLangObjectNull = (viewModel) != (null);
            if (viewModelPayerNameJavaLangObjectNull) {


                viewModelPayerName = viewModel.getAddress();

                viewModelPayerNameJavaLangObjectNull = (viewModelPayerName) != (null);
                if (viewModelPayerNameJavaLangObjectNull) {
                    viewModelPayerName.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    // control flags
    private long mDirtyFlags = -1L;

    /**
     * mapBindings walks the root and collects 21 views, found either by their binding tags or
     * through sViewsWithIds, into the array that the private constructor unpacks.
     */
    public WalletOrderBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root ) {
        this(bindingComponent, root,
                mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }

    private WalletOrderBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 11 is the count of observable local fields, ids 0 to 10, that onFieldChange dispatches.
        // Slots 7, 19, 2, 13, 18, 3 and 20 fill the superclass views in that order.
        super(bindingComponent, root, 11
                , (android.widget.EditText) bindings[7]
                , (android.widget.LinearLayout) bindings[19]
                , (android.widget.LinearLayout) bindings[2]
                , (android.widget.EditText) bindings[13]
                , (android.widget.TextView) bindings[18]
                , (android.widget.TextView) bindings[3]
                , (androidx.recyclerview.widget.RecyclerView) bindings[20]
        );
        // Clearing each tag removes the binding marker that mapBindings used to find that view.
        this.amountInput.setTag(null);
        this.layoutMain.setTag(null);
        this.scrollView = (android.widget.ScrollView) bindings[0];
        this.scrollView.setTag(null);
        this.orderFieldLabel = (android.widget.TextView) bindings[1];
        this.orderFieldLabel.setTag(null);
        this.hintLabel = (android.widget.TextView) bindings[10];
        this.hintLabel.setTag(null);
        this.buyLayout = (android.widget.LinearLayout) bindings[11];
        this.buyLayout.setTag(null);
        this.descriptionText = (android.widget.TextView) bindings[12];
        this.descriptionText.setTag(null);
        this.clearIcon = (android.widget.ImageView) bindings[14];
        this.clearIcon.setTag(null);
        this.divider = (View) bindings[15];
        this.divider.setTag(null);
        this.submitButton = (android.widget.Button) bindings[16];
        this.submitButton.setTag(null);
        this.unitPriceLabel = (android.widget.TextView) bindings[17];
        this.unitPriceLabel.setTag(null);
        this.currencyLayout = (android.widget.LinearLayout) bindings[4];
        this.currencyLayout.setTag(null);
        this.quantityLabel = (android.widget.TextView) bindings[5];
        this.quantityLabel.setTag(null);
        this.balanceLabel = (android.widget.TextView) bindings[6];
        this.balanceLabel.setTag(null);
        this.tradingNotesLabel = (android.widget.TextView) bindings[8];
        this.tradingNotesLabel.setTag(null);
        this.bottomDivider = (View) bindings[9];
        this.bottomDivider.setTag(null);
        this.nameInput.setTag(null);
        this.noteView.setTag(null);
        this.promptView.setTag(null);
        // Stores this binding on the root view so it can be looked up from the view later.
        setRootTag(root);
        // listeners
        currencyClickListener = new ClickCallback(this, 1);
        buyClickListener = new ClickCallback(this, 2);
        submitClickListener = new ClickCallback(this, 4);
        clearClickListener = new ClickCallback(this, 3);
        // mDirtyFlags starts at -1L, but invalidateAll replaces that value with 0x2000 alone.
        // Every mask in executeBindings includes 0x2000, so the first pass runs every block.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        // Any set bit counts as pending work, including a lone handler or view-model bit.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This assigns rather than ORs, because 0x2000 alone already selects every block in
            // executeBindings, so earlier bits add nothing.
            mDirtyFlags = 0x2000L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // 13 and 18 are the variable ids for handler and viewModel. Any other id leaves this
        // binding untouched and returns false.
        if (13 == variableId) {
            setHandler((ThemeColors) variable);
        } else if (18 == variableId) {
            setViewModel((BuyCoinViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setHandler(@Nullable ThemeColors Profile) {
        // The field is written outside the lock and the bit inside it. executeBindings reads
        // this.handler when it runs, so it sees whichever handler was set last.
        this.handler = Profile;
        synchronized (this) {
            mDirtyFlags |= 0x800L;
        }
        // Tells observers of this binding that the handler property changed, then schedules a pass
        // that refreshes the 0x2800 color block.
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    public void setViewModel(@Nullable BuyCoinViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized (this) {
            // 0x1000 selects every view-model block, because each of their masks contains 0x3000,
            // but it does not select the handler colors.
            mDirtyFlags |= 0x1000L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        // With no view model set, every click is ignored. Ids 1 and 2, the currency and buy rows,
        // both only hide the keyboard. Id 4 submits the order, and id 3, the clear icon, moves
        // focus to the amount input.
        switch (sourceId) {
            case 1: {
                BuyCoinViewModel viewModel = this.viewModel;


                boolean viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.hideKeyboard();
                }
                break;
            }
            case 2: {
                BuyCoinViewModel viewModel = this.viewModel;


                boolean viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.hideKeyboard();
                }
                break;
            }
            case 4: {
                BuyCoinViewModel viewModel = this.viewModel;


                boolean viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.onBuyClicked();
                }
                break;
            }
            case 3: {
                BuyCoinViewModel viewModel = this.viewModel;


                boolean viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.focusAmountInput();
                }
                break;
            }
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the index passed to updateRegistration in executeBindings, so case n
        // sets bit 1 << n; for example, id 6 sets 0x40. Returning true tells the framework that a
        // rebind is needed.
        switch (localFieldId) {
            case 0:
                return onChangeViewModelPrompt((ObservableField<String>) object, fieldId);
            case 1:
                return onChangeViewModelTotalPrice((ObservableField<String>) object, fieldId);
            case 2:
                return onChangeViewModelNameHint((ObservableField<String>) object, fieldId);
            case 3:
                return onChangeViewModelCurrentCoin((ObservableField<CoinInfo>) object, fieldId);
            case 4:
                return onChangeViewModelNameLable((ObservableField<SpannableStringBuilder>) object, fieldId);
            case 5:
                return onChangeViewModelCountLabel((ObservableField<String>) object, fieldId);
            case 6:
                return onChangeViewModelQuantity((ObservableField<String>) object, fieldId);
            case 7:
                return onChangeViewModelQuantityHint((ObservableField<String>) object, fieldId);
            case 8:
                return onChangeViewModelName((ObservableField<String>) object, fieldId);
            case 9:
                return onChangeViewModelUnitPrice((ObservableField<String>) object, fieldId);
            case 10:
                return onChangeViewModelCanPlaceOrder((ObservableBoolean) object, fieldId);
        }
        return false;
    }

    private boolean onChangeViewModelPrompt(ObservableField<String> viewModelPrompt, int fieldId) {
        // A fieldId of 0 means the field's whole value changed; any other property id is ignored
        // and returns false.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelTotalPrice(ObservableField<String> viewModelTotalPrice, int fieldId) {
        // Bit 0x2 belongs to local id 1, which executeBindings registers with getSubmitText, so it
        // refreshes the submit button's text.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelNameHint(ObservableField<String> viewModelNameHint, int fieldId) {
        // Bit 0x4 belongs to local id 2, registered with getBankAccountName, and drives the hint
        // of nameInput.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelCurrentCoin(ObservableField<CoinInfo> viewModelCurrentCoin, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelNameLable(ObservableField<SpannableStringBuilder> viewModelNameLable, int fieldId) {
        // Bit 0x10 belongs to local id 4, registered with getPayerHint, and drives
        // descriptionText.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelCountLabel(ObservableField<String> viewModelCountLabel, int fieldId) {
        // Bit 0x20 belongs to local id 5, registered with getPurchaseLabel, and drives
        // quantityLabel.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelQuantity(ObservableField<String> viewModelQuantity, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelQuantityHint(ObservableField<String> viewModelQuantityHint, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelName(ObservableField<String> viewModelName, int fieldId) {
        // Bit 0x100 belongs to local id 8, registered with getAddress, and drives the text of
        // nameInput.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelUnitPrice(ObservableField<String> viewModelUnitPrice, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelCanPlaceOrder(ObservableBoolean viewModelCanPlaceOrder, int fieldId) {
        // Bit 0x400 belongs to local id 10, registered with getSubmitEnabled, and drives whether
        // the submit button is enabled.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The snapshot and clear happen together under the lock. A change that arrives while the
        // views are being updated sets fresh bits and triggers another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int handlerMainTextColor = 0;
        int handlerDividerColor = 0;
        int handlerHintTextColor = 0;
        java.lang.String handlerTradingNotesLabel = null;
        // handler and viewModel are each read once into locals, so the whole pass works with one
        // pair even if a setter runs meanwhile.
        ThemeColors handler = this.handler;
        int handlerCardBackgroundColor = 0;
        android.graphics.drawable.Drawable handlerCheckedButtonBackground = null;
        java.lang.String viewModelQuantityHintGet = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelPrompt = null;
        ColorStateList handlerButtonTextColors = null;
        int viewModelVisibility = 0;
        java.lang.String viewModelUnitPriceGet = null;
        ObservableBoolean viewModelSubmitEnabled = null;
        androidx.databinding.ObservableField<CoinInfo> viewModelCurrentCoin = null;
        java.lang.String viewModelSubmitTextGet = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelCountLabel = null;
        java.lang.String viewModelAmountInputGet = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelAmountInput = null;
        BuyCoinViewModel viewModel = this.viewModel;
        java.lang.String viewModelCurrentCoinName = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelSubmitText = null;
        CoinInfo viewModelCurrentCoinGet = null;
        java.lang.String viewModelPromptGet = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelUnitPrice = null;
        android.text.SpannableStringBuilder viewModelPayerHintGet = null;
        java.lang.String viewModelCountLabelViewModelPackageLabel = null;
        boolean handlerButtonBackgroundValue = false;
        java.lang.String viewModelNameJavaLangObjectNull = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelQuantityHint = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelName = null;
        java.lang.String viewModelNameHintGet = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelNameHint = null;
        androidx.databinding.ObservableField<android.text.SpannableStringBuilder> viewModelPayerHint = null;
        java.lang.String viewModelTradingNotesText = null;

        // 0x2800 means either a new handler or a full rebind. With a null handler every color
        // stays 0 and the drawable and color list stay null, and the views below receive exactly
        // those values.
        if ((dirtyFlags & 0x2800L) != 0) {


            if (handler != null) {
                handlerMainTextColor = handler.getMainTextColor();
                handlerDividerColor = handler.getDividerColor();
                handlerHintTextColor = handler.getHintTextColor();
                handlerTradingNotesLabel = handler.getTradingNotesLabel();
                handlerCheckedButtonBackground = handler.getCheckedButtonBackground();
                handlerCardBackgroundColor = handler.getCardBackgroundColor();
                handlerButtonTextColors = handler.getButtonTextColors();
            }
        }
        // 0x37ff covers every field bit plus the view-model and full-rebind bits, but not 0x800,
        // so a change to the handler alone skips all view-model reads.
        if ((dirtyFlags & 0x37ffL) != 0) {


            if ((dirtyFlags & 0x3001L) != 0) {

                    if (viewModel != null) {
                        viewModelPrompt = viewModel.getBuyPrompt();
                    }
                // Registering, or re-registering with null, keeps local id 0 pointed at the
                // current prompt field. When the view model is replaced, the listener moves from
                // the old field to the new one.
                updateRegistration(0, viewModelPrompt);


                if (viewModelPrompt != null) {
                    viewModelPromptGet = viewModelPrompt.get();
                }
            }
            if ((dirtyFlags & 0x3002L) != 0) {

                    if (viewModel != null) {
                        viewModelSubmitText = viewModel.getSubmitText();
                    }
                updateRegistration(1, viewModelSubmitText);


                if (viewModelSubmitText != null) {
                    viewModelSubmitTextGet = viewModelSubmitText.get();
                }
            }
            if ((dirtyFlags & 0x3004L) != 0) {

                    if (viewModel != null) {
                        viewModelNameHint = viewModel.getBankAccountName();
                    }
                updateRegistration(2, viewModelNameHint);


                if (viewModelNameHint != null) {
                    viewModelNameHintGet = viewModelNameHint.get();
                }
            }
            if ((dirtyFlags & 0x3008L) != 0) {

                    if (viewModel != null) {
                        viewModelCurrentCoin = viewModel.getSelectedCoin();
                    }
                updateRegistration(3, viewModelCurrentCoin);


                if (viewModelCurrentCoin != null) {
                    viewModelCurrentCoinGet = viewModelCurrentCoin.get();
                }


                // With no coin selected the name stays null; formatString is still called with
                // that null argument, and tradingNotesLabel receives null text.
                if (viewModelCurrentCoinGet != null) {
                    viewModelCurrentCoinName = viewModelCurrentCoinGet.getName();
                }
                viewModelTradingNotesText = LocaleController.formatString("TradingNotes",
                        potato.messenger.app.R.string.TradingNotes, viewModelCurrentCoinName);
            }
            if ((dirtyFlags & 0x3010L) != 0) {

                    if (viewModel != null) {
                        viewModelPayerHint = viewModel.getPayerHint();
                    }
                updateRegistration(4, viewModelPayerHint);


                if (viewModelPayerHint != null) {
                    viewModelPayerHintGet = viewModelPayerHint.get();
                }
            }
            if ((dirtyFlags & 0x3020L) != 0) {

                    if (viewModel != null) {
                        viewModelCountLabel = viewModel.getPurchaseLabel();
                    }
                updateRegistration(5, viewModelCountLabel);


                if (viewModelCountLabel != null) {
                    viewModelCountLabelViewModelPackageLabel = viewModelCountLabel.get();
                }
            }
            // addressVisibility is not observable, so the clear icon's visibility only updates
            // when the view model is set or everything is invalidated.
            if ((dirtyFlags & 0x3000L) != 0) {

                    if (viewModel != null) {
                        viewModelVisibility = viewModel.addressVisibility();
                    }
            }
            if ((dirtyFlags & 0x3040L) != 0) {

                    if (viewModel != null) {
                        viewModelAmountInput = viewModel.getAmountInput();
                    }
                updateRegistration(6, viewModelAmountInput);


                if (viewModelAmountInput != null) {
                    viewModelAmountInputGet = viewModelAmountInput.get();
                }
            }
            if ((dirtyFlags & 0x3080L) != 0) {

                    if (viewModel != null) {
                        viewModelQuantityHint = viewModel.getRangeHint();
                    }
                updateRegistration(7, viewModelQuantityHint);


                if (viewModelQuantityHint != null) {
                    viewModelQuantityHintGet = viewModelQuantityHint.get();
                }
            }
            if ((dirtyFlags & 0x3100L) != 0) {

                    if (viewModel != null) {
                        viewModelName = viewModel.getAddress();
                    }
                updateRegistration(8, viewModelName);


                if (viewModelName != null) {
                    viewModelNameJavaLangObjectNull = viewModelName.get();
                }
            }
            if ((dirtyFlags & 0x3200L) != 0) {

                    if (viewModel != null) {
                        viewModelUnitPrice = viewModel.getUnitPrice();
                    }
                updateRegistration(9, viewModelUnitPrice);


                if (viewModelUnitPrice != null) {
                    viewModelUnitPriceGet = viewModelUnitPrice.get();
                }
            }
            if ((dirtyFlags & 0x3400L) != 0) {

                    if (viewModel != null) {
                        viewModelSubmitEnabled = viewModel.getSubmitEnabled();
                    }
                updateRegistration(10, viewModelSubmitEnabled);


                // A missing enabled field leaves the value false, so the submit button ends up
                // disabled.
                if (viewModelSubmitEnabled != null) {
                    handlerButtonBackgroundValue = viewModelSubmitEnabled.get();
                }
            }
        }

        // In the writing phase, each block reuses the mask that computed its value, so a value is
        // only pushed to a view when it was recomputed in this pass.
        if ((dirtyFlags & 0x3080L) != 0) {

            amountInput.setHint(viewModelQuantityHintGet);
        }
        if ((dirtyFlags & 0x3040L) != 0) {

            // Here is the full loop for typing in amountInput. priceInverseListener sets the
            // amount field, the field fires, onFieldChange(6, ..., 0) sets 0x40, and the next pass
            // reaches this line. TextViewBindingAdapter.setText leaves the view alone when the
            // text is unchanged, which keeps the round trip from looping.
            TextViewBindingAdapter.setText(this.amountInput, viewModelAmountInputGet);
        }
        // All handler colors are applied together. The card and divider backgrounds get new
        // ColorDrawables on every handler change.
        if ((dirtyFlags & 0x2800L) != 0) {

            this.amountInput.setTextColor(handlerMainTextColor);
            this.amountInput.setHintTextColor(handlerHintTextColor);
            this.hintLabel.setTextColor(handlerHintTextColor);
            this.buyLayout.setBackground(new ColorDrawable(handlerCardBackgroundColor));
            this.descriptionText.setTextColor(handlerMainTextColor);
            this.divider.setBackground(new ColorDrawable(handlerDividerColor));
            this.submitButton.setBackground(handlerCheckedButtonBackground);
            this.submitButton.setTextColor(handlerButtonTextColors);
            // unitPriceLabel shows the handler's trading-notes label, while the unit price itself
            // goes to hintLabel further down.
            TextViewBindingAdapter.setText(this.unitPriceLabel, handlerTradingNotesLabel);
            this.unitPriceLabel.setTextColor(handlerMainTextColor);
            this.currencyLayout.setBackground(new ColorDrawable(handlerCardBackgroundColor));
            this.quantityLabel.setTextColor(handlerMainTextColor);
            this.balanceLabel.setTextColor(handlerMainTextColor);
            this.tradingNotesLabel.setTextColor(handlerMainTextColor);
            this.bottomDivider.setBackground(new ColorDrawable(handlerDividerColor));
            this.nameInput.setTextColor(handlerMainTextColor);
            this.nameInput.setHintTextColor(handlerHintTextColor);
            this.noteView.setTextColor(handlerHintTextColor);
        }
        // These steps run only on a full rebind: the text watchers that feed the inverse
        // listeners, the click listeners, and the Theme2 colors and localized label. None of them
        // depend on the handler or the view model.
        if ((dirtyFlags & 0x2000L) != 0) {

            // The three nulls leave the before, on and after hooks empty; only the inverse
            // listener is attached, and it runs on each text change.
            TextViewBindingAdapter.setTextWatcher(this.amountInput, null, null, null, priceInverseListener);
            this.layoutMain.setBackground(new ColorDrawable(Theme2.getColor("key_walletBg")));
            TextViewBindingAdapter.setText(this.orderFieldLabel, LocaleController.getString("BuyCoinOrderField", potato.messenger.app.R.string.BuyCoinOrderField));
            this.orderFieldLabel.setTextColor(Theme2.getColor("key_buy_coin_note_text"));
            this.buyLayout.setOnClickListener(buyClickListener);
            this.clearIcon.setOnClickListener(clearClickListener);
            this.submitButton.setOnClickListener(submitClickListener);
            this.currencyLayout.setOnClickListener(currencyClickListener);
            TextViewBindingAdapter.setTextWatcher(this.nameInput, null, null, null, amountInverseListener);
        }
        if ((dirtyFlags & 0x3200L) != 0) {

            TextViewBindingAdapter.setText(this.hintLabel, viewModelUnitPriceGet);
        }
        if ((dirtyFlags & 0x3010L) != 0) {

            TextViewBindingAdapter.setText(this.descriptionText, viewModelPayerHintGet);
        }
        if ((dirtyFlags & 0x3000L) != 0) {

            this.clearIcon.setVisibility(viewModelVisibility);
        }
        if ((dirtyFlags & 0x3400L) != 0) {

            // This uses the value read from getSubmitEnabled in this pass, or false when that
            // field is missing.
            this.submitButton.setEnabled(handlerButtonBackgroundValue);
        }
        if ((dirtyFlags & 0x3002L) != 0) {

            TextViewBindingAdapter.setText(this.submitButton, viewModelSubmitTextGet);
        }
        if ((dirtyFlags & 0x3020L) != 0) {

            TextViewBindingAdapter.setText(this.quantityLabel, viewModelCountLabelViewModelPackageLabel);
        }
        // The coin name and the notes text change together, because both are derived above from
        // the selected coin.
        if ((dirtyFlags & 0x3008L) != 0) {

            TextViewBindingAdapter.setText(this.tradingNotesLabel, viewModelCurrentCoinName);
            TextViewBindingAdapter.setText(this.noteView, viewModelTradingNotesText);
        }
        if ((dirtyFlags & 0x3004L) != 0) {

            this.nameInput.setHint(viewModelNameHintGet);
        }
        if ((dirtyFlags & 0x3100L) != 0) {

            TextViewBindingAdapter.setText(this.nameInput, viewModelNameJavaLangObjectNull);
        }
        if ((dirtyFlags & 0x3001L) != 0) {

            // The prompt is written last, but each block is independent, so the order of these
            // writes does not change the result.
            TextViewBindingAdapter.setText(this.promptView, viewModelPromptGet);
        }
    }
}
