package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import hppz.izmzo.tezssysh.R;

/**
 * The type Activity backup mnemonic binding.
 */
public abstract class ActivityBackupMnemonicBinding extends ViewDataBinding {
    /**
     * The Tv ok go ahead.
     */
    @NonNull
    public final TextView tvOkGoAhead;

    /**
     * Instantiates a new Activity backup mnemonic binding.
     *
     * @param _bindingComponent the binding component
     * @param _root             the root
     * @param _localFieldCount  the local field count
     * @param tvOkGoAhead       the tv ok go ahead
     */
    protected ActivityBackupMnemonicBinding(Object _bindingComponent, android.view.View _root,
            int _localFieldCount, TextView tvOkGoAhead) {
        // _localFieldCount is the number of observable slots the concrete subclass registers.
        super(_bindingComponent, _root, _localFieldCount);
        this.tvOkGoAhead = tvOkGoAhead;
    }

    /**
     * The view model set through setViewModel is stored here; the concrete subclass writes it.
     */
    @Bindable
    protected org.welnovel.ui.logins.BackupMnemonicFragment.BackupStrings mViewModel;

    /**
     * Sets view model.
     *
     * @param viewModel the view model
     */
    public abstract void setViewModel(@Nullable org.welnovel.ui.logins.BackupMnemonicFragment.BackupStrings viewModel);

    /**
     * Gets view model.
     *
     * @return the view model
     */
    @Nullable
    public org.welnovel.ui.logins.BackupMnemonicFragment.BackupStrings getViewModel() {
        return mViewModel;
    }

    /**
     * Inflate activity backup mnemonic binding.
     *
     * @param inflater the inflater
     * @return the activity backup mnemonic binding
     */
    @NonNull
    public static ActivityBackupMnemonicBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses the app-wide default DataBindingComponent; the deprecated overloads let a caller
        // pass its own.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflate activity backup mnemonic binding.
     *
     * @param inflater   the inflater
     * @param root       the root
     * @param attachToRoot the attach to root
     * @return the activity backup mnemonic binding
     */
    @NonNull
    public static ActivityBackupMnemonicBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflate activity backup mnemonic binding.
     *
     * @param inflater   the inflater
     * @param root       the root
     * @param attachToRoot the attach to root
     * @param bindingComponent the binding component
     * @return the activity backup mnemonic binding
     */
    @NonNull
    @Deprecated
    public static ActivityBackupMnemonicBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // inflateInternal creates the concrete generated subclass; the cast relies on the layout
        // being backup_mnemonic_activity.
        return (ActivityBackupMnemonicBinding)ViewDataBinding.<ActivityBackupMnemonicBinding>inflateInternal(inflater, R.layout.backup_mnemonic_activity, root, attachToRoot, bindingComponent);
    }
    /**
     * Inflate activity backup mnemonic binding.
     *
     * @param inflater the inflater
     * @param bindingComponent the binding component
     * @return the activity backup mnemonic binding
     */
    @NonNull
    @Deprecated
    public static ActivityBackupMnemonicBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        return (ActivityBackupMnemonicBinding)ViewDataBinding.<ActivityBackupMnemonicBinding>inflateInternal(inflater, R.layout.backup_mnemonic_activity, null, false, bindingComponent);
    }
    /**
     * Bind activity backup mnemonic binding.
     *
     * @param view the view
     * @return the activity backup mnemonic binding
     */
    public static ActivityBackupMnemonicBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Bind activity backup mnemonic binding.
     *
     * @param view the view
     * @param bindingComponent the binding component
     * @return the activity backup mnemonic binding
     */
    @Deprecated
    public static ActivityBackupMnemonicBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // The view must already be inflated from backup_mnemonic_activity, otherwise no binding of
        // this type can be produced.
        return (ActivityBackupMnemonicBinding)bind(bindingComponent, view, R.layout.backup_mnemonic_activity);
    }
}
