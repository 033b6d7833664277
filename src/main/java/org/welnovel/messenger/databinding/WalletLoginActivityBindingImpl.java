/*
 * Binds the wallet sign-in layout to a WalletStrings object and a LoginViewModel. The strings
 * object styles the texts, hint, key icon and root background. The model's step observable is
 * registered as local field 0, and its changes set bit 0x2 just as a new model does, after which
 * the section visibilities are read again from the model's getters. executeBindings takes and
 * clears the bits together under the lock and applies each part only when its bit is set.
 */
package org.welnovel.messenger.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;

import org.welnovel.messenger.R;
import org.welnovel.ui.logins.WalletPasswordFragment.WalletStrings;

import walletviewmodel.LoginViewModel;

/**
 * The binding made for wallet_login_activity (the wallet sign-in steps): the texts, colours, key
 * icon and background come from the login handler; which parts show comes from the view model's
 * step, which is watched, so a step change shows at once.
 */
public class WalletLoginActivityBindingImpl extends WalletLoginActivityBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    @Nullable
    private static final SparseIntArray viewsWithIds;

    static {
        // Slot numbers for the ten child views; the constructor casts slots 1 to 10 in this order,
        // with slot 0 being the root.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.editBackupMnemonic, 1);
        viewsWithIds.put(R.id.imgPhone, 2);
        viewsWithIds.put(R.id.layoutBindingPt, 3);
        viewsWithIds.put(R.id.layoutMnemonic, 4);
        viewsWithIds.put(R.id.layoutRecoveryKey, 5);
        viewsWithIds.put(R.id.llObtainSecretKey, 6);
        viewsWithIds.put(R.id.llSecretKeyStorage, 7);
        viewsWithIds.put(R.id.tvAccessExistingSecretKey, 8);
        viewsWithIds.put(R.id.tvMnemonicHint, 9);
        viewsWithIds.put(R.id.tvThisDevice, 10);
    }

    @NonNull
    private final LinearLayout rootLayout;
    /**
     * Bits are 0x1 login handler and 0x2 view model or step change; there is no separate
     * full-rebind bit.
     */
    private long dirtyFlags = -1L;

    public WalletLoginActivityBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Eleven slots: the root plus the ten ids.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 11, includedLayouts, viewsWithIds));
    }

    private WalletLoginActivityBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Watched field: the view model's step (0).
        super(bindingComponent, root, 1, (EditText) bindings[1], (ImageView) bindings[2], (LinearLayout) bindings[3],
                (LinearLayout) bindings[4], (LinearLayout) bindings[5], (LinearLayout) bindings[6],
                (LinearLayout) bindings[7], (TextView) bindings[8], (TextView) bindings[9], (TextView) bindings[10]);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x3 is both bits, so a full rebind just redoes both parts.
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
        // Chosen by the value's type, not variableId; a null value matches nothing and returns
        // false.
        if (variable instanceof WalletStrings) {
            setLoginHandler((WalletStrings) variable);
        } else if (variable instanceof LoginViewModel) {
            setViewModel((LoginViewModel) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void setLoginHandler(@Nullable WalletStrings loginHandler) {
        this.mLoginHandler = loginHandler;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        super.requestRebind();
    }

    @Override
    public void setViewModel(@Nullable LoginViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Field 0 is the step; its change reuses the view-model bit, since that bit drives the
        // visibility block.
        if (localFieldId == 0) {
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
        final WalletStrings strings = this.mLoginHandler;
        final LoginViewModel model = this.mViewModel;
        // Runs on every pass, not only on 0x2, so the registration always follows the current
        // model; a null model unregisters the step.
        ObservableInt step = model == null ? null : model.getStep();
        updateRegistration(0, step);
        // A null strings object leaves the earlier texts and colours in place.
        if ((flags & 0x1L) != 0 && strings != null) {
            rootLayout.setBackground(strings.getBackground());
            tvAccessExistingSecretKey.setText(strings.getAccessExistingKeyText());
            tvAccessExistingSecretKey.setTextColor(strings.getPrimaryColorKey());
            tvThisDevice.setText(strings.getThisDeviceName());
            tvThisDevice.setTextColor(strings.getPrimaryColorKey());
            tvMnemonicHint.setText(strings.getEnterMnemonicTipText());
            tvMnemonicHint.setTextColor(strings.getSecondaryColorKey());
            editBackupMnemonic.setHint(strings.getEnterMnemonicText());
            editBackupMnemonic.setTextColor(strings.getSettingTextKey());
            editBackupMnemonic.setHintTextColor(strings.getSettingHintKey());
            imgPhone.setImageDrawable(strings.getSecretKeyIcon());
        }
        // The step value itself is not read here; its change only triggers reading the visibility
        // getters again. Each getter drives a group of views; for example, the recovery-key layout
        // and the access-existing-key text share one value.
        if ((flags & 0x2L) != 0 && model != null) {
            layoutRecoveryKey.setVisibility(model.getRecoveryKeyVisibility());
            tvAccessExistingSecretKey.setVisibility(model.getRecoveryKeyVisibility());
            layoutMnemonic.setVisibility(model.getMnemonicVisibility());
            editBackupMnemonic.setVisibility(model.getMnemonicVisibility());
            tvMnemonicHint.setVisibility(model.getMnemonicVisibility());
            llSecretKeyStorage.setVisibility(model.getSecretKeyVisibility());
            llObtainSecretKey.setVisibility(model.getSecretKeyVisibility());
            tvThisDevice.setVisibility(model.getSecretKeyVisibility());
            layoutBindingPt.setVisibility(model.getBindAccountVisibility());
        }
    }
}
