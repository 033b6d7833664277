/*
 * Binds the backup-mnemonic screen to a BackupStrings model. Setters and invalidateAll only mark
 * dirty bits under the object lock and request a rebind. executeBindings later takes and clears
 * those bits and copies the model's go-ahead text, text colour and background in one pass.
 */
package org.welnovel.messenger.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import hppz.izmzo.tezssysh.R;

import org.welnovel.ui.logins.BackupMnemonicFragment;

/**
 * The binding made for backup_mnemonic_activity: the go-ahead button shows the view model's text
 * in its primary colour, over the backup background on the root. Nothing is watched; a new view
 * model rebinds.
 */
public class ActivityBackupMnemonicBindingImpl extends ActivityBackupMnemonicBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    @Nullable
    private static final SparseIntArray viewsWithIds;

    static {
        // Slot 1 of the bindings array holds tvOkGoAhead and slot 0 is the tagged root, which is
        // why mapBindings is given a size of 2.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.tvOkGoAhead, 1);
    }

    @NonNull
    private final LinearLayout rootLayout;
    /**
     * Every bit stays set until the constructor's invalidateAll replaces the value with 0x2.
     */
    private long dirtyFlags = -1L;

    public ActivityBackupMnemonicBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, includedLayouts, viewsWithIds));
    }

    private ActivityBackupMnemonicBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // With zero local fields this binding registers no observables, which is why onFieldChange
        // always answers false.
        super(bindingComponent, root, 0, (TextView) bindings[1]);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x2 is the rebind-everything bit and setViewModel uses 0x1; executeBindings tests
            // both through the mask 0x3.
            dirtyFlags = 0x2L;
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
        // The variable is matched by its type only, and variableId is ignored.
        if (variable instanceof BackupMnemonicFragment.BackupStrings) {
            setViewModel((BackupMnemonicFragment.BackupStrings) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(@Nullable BackupMnemonicFragment.BackupStrings viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long flags;
        synchronized (this) {
            // Taking and clearing the bits under the lock means a setter that runs during binding
            // sets a fresh bit and causes another pass, so its change is not lost.
            flags = dirtyFlags;
            dirtyFlags = 0;
        }
        final BackupMnemonicFragment.BackupStrings viewModel = this.mViewModel;
        // A null model writes nothing, so the views keep what they last showed. Example: after
        // invalidateAll the flags are 0x2, and 0x2 & 0x3 is 2, so a non-null model is applied.
        if ((flags & 0x3L) != 0 && viewModel != null) {
            tvOkGoAhead.setText(viewModel.getOkGoAheadText());
            // The primary-colour value goes straight to setTextColor, so it must be a colour int
            // and not a resource id.
            tvOkGoAhead.setTextColor(viewModel.getPrimaryColorKey());
            rootLayout.setBackground(viewModel.getBackground());
        }
    }
}
