/*
 * Binds the transfer screen to a TransferViewModel and a TransferResources object. Eight
 * view-model observables are registered as local fields. Any change to them, or a new view model,
 * rebinds the data views; a new resources object restyles texts, colours and drawables; and only a
 * full rebind installs the amount text watcher and the click listeners. Typing flows back through
 * amountInputAttrChanged into the view model's amountInput, and taps reach
 * _internalCallbackOnClick by source id, which calls the matching view-model action. Setters
 * record bits under the instance lock, and executeBindings takes and clears them together.
 */
package org.welnovel.messenger.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.adapters.TextViewBindingAdapter;

import hppz.izmzo.tezssysh.R;

import org.welnovel.messenger.generated.callback.ClickCallback;
import org.welnovel.ui.wallet.TransferFragment.TransferResources;
import org.welnovel.ui.wallet.model.WalletMainInfo;
import org.welnovel.ui.wallet.viewModel.TransferViewModel;

/**
 * Data binding for activity_transfer, the transfer screen: the amount field is two-way with the
 * view model's amountInput; the address row shows the current address (or the no-address text when
 * the list came back empty) and opens the address list; the coin row shows the chosen coin (a tap
 * picks another) and its available balance, "all" fills it in; the error tip shows errorMessage
 * while balanceLow is set; the transfer button, enabled while the amount is valid, asks for the
 * payment password; texts, colours and drawables come from TransferResources.
 */
public class TransferActivityBindingImpl extends TransferActivityBinding implements ClickCallback.ClickHandler {

    /**
     * Id-to-slot table for mapBindings. Slot 0 is the root, and slots 12 to 15 are filled without
     * an entry here.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.amountInput, 1);
        sViewsWithIds.put(R.id.dotFrom, 2);
        sViewsWithIds.put(R.id.dotTo, 3);
        sViewsWithIds.put(R.id.from, 4);
        sViewsWithIds.put(R.id.ivAddressMore, 5);
        sViewsWithIds.put(R.id.to, 6);
        sViewsWithIds.put(R.id.tvAddressTitle, 7);
        sViewsWithIds.put(R.id.tvAddressValue, 8);
        sViewsWithIds.put(R.id.tvAddressValue2, 9);
        sViewsWithIds.put(R.id.tvTips1, 10);
        sViewsWithIds.put(R.id.tvTips2, 11);
    }

    // local fields: 0 amountInput, 1 errorMessage, 2 balanceLow, 3 currentWalletAddressString,
    // 4 addressListEmpty, 5 selectedCoin, 6 balance3, 7 amountInvalid; 0x100 walletItem,
    // 0x200 viewModel, 0x400 everything
    private static final long FIELDS = 0xffL;
    /**
     * Bits 0 to 7 (0x01 to 0x80) are field changes, so FIELDS masks all eight at once; for
     * example, a change in balance3 (field 6) sets 0x40.
     */
    private static final long WALLET_ITEM = 0x100L;
    private static final long VIEW_MODEL = 0x200L;
    private static final long ALL = 0x400L;

    /**
     * Starts all-ones; the constructor's invalidateAll replaces it with ALL alone, which
     * executeBindings treats as a request to redo everything.
     */
    private long mDirtyFlags = -1L;

    private final View.OnClickListener addressClickListener;
    private final View.OnClickListener coinClickListener;
    private final View.OnClickListener allClickListener;
    private final View.OnClickListener transferClickListener;
    @NonNull
    private final TextView coinName;
    @NonNull
    private final TextView available;
    @NonNull
    private final TextView allButton;
    @NonNull
    private final TextView transferButton;

    /**
     * Inverse side of the two-way amount binding: it reads the EditText's current text and writes
     * it to the view model's amountInput. It does nothing while either the model or that field is
     * null.
     */
    private final InverseBindingListener amountInputAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            TransferViewModel model = viewModel;
            if (model != null && model.getAmountInput() != null) {
                model.getAmountInput().set(TextViewBindingAdapter.getTextString(amountInput));
            }
        }
    };

    public TransferActivityBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Sixteen slots: the root, the eleven ids, and four more views that the constructor casts
        // from slots 12 to 15.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, null, sViewsWithIds));
    }

    private TransferActivityBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 8,
                (EditText) bindings[1], (ImageView) bindings[2], (ImageView) bindings[3], (TextView) bindings[4],
                (ImageView) bindings[5], (TextView) bindings[6], (TextView) bindings[7], (TextView) bindings[8],
                (TextView) bindings[9], (TextView) bindings[10], (TextView) bindings[11]);
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        coinName = (TextView) bindings[12];
        available = (TextView) bindings[13];
        allButton = (TextView) bindings[14];
        transferButton = (TextView) bindings[15];
        // Each callback carries the source id that _internalCallbackOnClick switches on: 1
        // address, 2 coin, 3 all, 4 transfer. tvAddressValue and ivAddressMore share id 1.
        addressClickListener = new ClickCallback(this, 1);
        coinClickListener = new ClickCallback(this, 2);
        allClickListener = new ClickCallback(this, 3);
        transferClickListener = new ClickCallback(this, 4);
        invalidateAll();
    }

    @Override
    public void setWalletItem(@Nullable TransferResources walletItem) {
        this.walletItem = walletItem;
        synchronized (this) {
            mDirtyFlags |= WALLET_ITEM;
        }
        requestRebind();
    }

    @Override
    public void setViewModel(@Nullable TransferViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= VIEW_MODEL;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Always false: this binding takes its variables only through setWalletItem and
        // setViewModel.
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = ALL;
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
        // Ids above 7 were not registered. A notification with a nonzero fieldId is ignored;
        // ObservableField and ObservableBoolean report set() with field id 0, so those changes
        // pass.
        if (localFieldId < 0 || localFieldId > 7 || fieldId != 0) {
            return false;
        }
        synchronized (this) {
            mDirtyFlags |= 1L << localFieldId;
        }
        return true;
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        // The model is read once so every branch uses the same one; with no model, taps are
        // dropped.
        TransferViewModel model = viewModel;
        if (model == null) {
            return;
        }
        if (sourceId == 1) {
            model.openAddressList();
        } else if (sourceId == 2) {
            model.openCoinPicker();
        } else if (sourceId == 3) {
            model.fillMaxAmount();
        } else if (sourceId == 4) {
            model.showPasswordDialog();
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        TransferResources resources = this.walletItem;
        TransferViewModel model = this.viewModel;
        // ALL stands in for every other bit; it is set by invalidateAll, which the constructor
        // calls.
        boolean all = (dirtyFlags & ALL) != 0;

        if (all || (dirtyFlags & (FIELDS | VIEW_MODEL)) != 0) {
            // Registering the eight observables on each pass moves the listeners to the current
            // model's fields; a null model unregisters them all and blanks the views below.
            ObservableField<String> amount = model != null ? model.getAmountInput() : null;
            ObservableField<String> error = model != null ? model.getErrorMessage() : null;
            ObservableBoolean balanceLow = model != null ? model.getBalanceLow() : null;
            ObservableField<String> address = model != null ? model.getCurrentWalletAddressString() : null;
            ObservableBoolean noAddress = model != null ? model.getAddressListEmpty() : null;
            ObservableField<WalletMainInfo.CoinInfo> coin = model != null ? model.getSelectedCoin() : null;
            ObservableField<String> balance = model != null ? model.getBalance3() : null;
            ObservableBoolean valid = model != null ? model.getAmountInvalid() : null;
            updateRegistration(0, amount);
            updateRegistration(1, error);
            updateRegistration(2, balanceLow);
            updateRegistration(3, address);
            updateRegistration(4, noAddress);
            updateRegistration(5, coin);
            updateRegistration(6, balance);
            updateRegistration(7, valid);

            // TextViewBindingAdapter.setText leaves the field alone when the text is unchanged, so
            // the value echoed back from typing does not reset the cursor or loop.
            TextViewBindingAdapter.setText(amountInput, amount != null ? amount.get() : null);
            tvTips1.setText(error != null ? error.get() : null);
            // The error tip is GONE unless balanceLow is true, even when errorMessage holds text.
            tvTips1.setVisibility(balanceLow != null && balanceLow.get() ? View.VISIBLE : View.GONE);
            TextViewBindingAdapter.setText(tvAddressValue, address != null ? address.get() : null);
            tvAddressValue2.setVisibility(noAddress != null && noAddress.get() ? View.VISIBLE : View.GONE);
            // Shows the coin's symbol; a null field or an empty selection shows no text.
            coinName.setText(coin != null && coin.get() != null ? coin.get().symbol : null);
            // With resources whose available text is "Available" and a balance of "12.5", the row
            // reads "Available 12.5"; without resources, only the balance shows.
            String availableText = resources != null ? resources.getAvailableText() + " " : "";
            available.setText(availableText + (balance != null ? balance.get() : ""));
            // Enabled only when amountInvalid is present and true, so a missing model leaves the
            // button disabled.
            transferButton.setEnabled(valid != null && valid.get());
        }

        if (all || (dirtyFlags & WALLET_ITEM) != 0) {
            // With a null walletItem, none of this styling runs, so whatever was applied before
            // stays.
            if (resources != null) {
                getRoot().setBackgroundColor(resources.getBgColor());
                dotFrom.setImageDrawable(resources.getFromDotDrawable());
                dotTo.setImageDrawable(resources.getToDotDrawable());
                ivAddressMore.setImageDrawable(resources.getArrowDrawable());
                from.setText(resources.getFromText());
                from.setTextColor(resources.getTransferTextHintColor());
                to.setText(resources.getToText());
                to.setTextColor(resources.getTransferTextHintColor());
                tvAddressTitle.setText(resources.getChooseAddressText());
                tvAddressTitle.setTextColor(resources.getTransferTextNormalColor());
                tvAddressValue.setTextColor(resources.getCoinTextColor());
                tvAddressValue2.setText(resources.getNoAddressText());
                tvAddressValue2.setTextColor(resources.getTransferTextHintDarkerColor());
                amountInput.setHint(resources.getTransferEnterTipText());
                amountInput.setHintTextColor(resources.getInputHintColor());
                amountInput.setTextColor(resources.getTransferTextNormalColor());
                tvTips1.setTextColor(resources.getWithdrawErrorColor());
                tvTips2.setText(resources.getTransferTipText());
                tvTips2.setTextColor(resources.getTransferTextHintColor());
                coinName.setTextColor(resources.getCoinTextColor());
                available.setTextColor(resources.getTransferTextHintColor());
                allButton.setText(resources.getAllText());
                allButton.setTextColor(resources.getCoinTextColor());
                transferButton.setText(resources.getTransferFullText());
                transferButton.setTextColor(resources.getBtnTextColor());
                transferButton.setBackground(resources.getButtonDrawable());
            }
        }

        // The watcher and listeners are set only on a full rebind. They look up viewModel when
        // they fire, so a later setViewModel needs no reinstall.
        if (all) {
            TextViewBindingAdapter.setTextWatcher(amountInput, null, null, null, amountInputAttrChanged);
            tvAddressValue.setOnClickListener(addressClickListener);
            ivAddressMore.setOnClickListener(addressClickListener);
            coinName.setOnClickListener(coinClickListener);
            allButton.setOnClickListener(allClickListener);
            transferButton.setOnClickListener(transferClickListener);
        }
    }
}
