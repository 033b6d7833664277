/*
 * Keeps the root view's visibility in step with an ObservableInt read from an AdViewModel.
 * setViewModel and changes to that observable set bits in a dirty mask and ask for a rebind.
 * executeBindings then takes and clears the mask, re-registers the observable and passes its
 * current value to setVisibility. Bit 0x1 marks an observable change, 0x2 a new view model and 0x4
 * a full invalidation.
 */
package org.welnovel.messenger.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import app.potato.messenger.R;

public class AdBannerBinding  extends WalletAdBannerAssetBinding {

    @androidx.annotation.Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @androidx.annotation.Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.adBanner, 1);
    }
    /**
     * All bits start set, so the first executeBindings pass always applies.
     */
    private long mDirtyFlags = -1L;
    // views
    @androidx.annotation.NonNull
    private final ConstraintLayout rootLayout;

    public AdBannerBinding(@androidx.annotation.Nullable androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private AdBannerBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observable slots this binding can listen through; local field 0
        // is the only one used.
        super(bindingComponent, root, 1
                , (org.welnovel.ui.banner.Banner) bindings[1]
        );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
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
            // Bit 0x4 falls inside the 0x7 test in executeBindings, so a full invalidation
            // reapplies the visibility.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    private boolean onChangeAdVm(androidx.databinding.ObservableInt adVm, int fieldId) {
        switch (fieldId) {
            // Only field id 0 marks the visibility as stale; other ids return false and cause no
            // rebind.
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeAdVm((androidx.databinding.ObservableInt) object, fieldId);
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @androidx.annotation.Nullable Object variable)  {
        boolean variableSet = true;
        // Only id 2, the view model, is accepted; any other id returns false.
        if (2 == variableId) {
            setViewModel((org.welnovel.ui.wallet.viewModel.AdViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@androidx.annotation.Nullable org.welnovel.ui.wallet.viewModel.AdViewModel AdVm) {
        this.viewModel = AdVm;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and then clearing the mask under the lock means a change that arrives during
            // the pass sets a fresh bit and schedules another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        org.welnovel.ui.wallet.viewModel.AdViewModel viewModel = this.viewModel;
        androidx.databinding.ObservableInt viewModelAdVm = null;
        int viewModelAdVisValue = 0;

        if ((dirtyFlags & 0x7L) != 0) {

                if (viewModel != null) {
                    // read viewModel.adVis
                    viewModelAdVm = viewModel.getAdVis();
                }
                // Moves the listener in local field 0 to the current observable; passing null
                // drops the earlier one, so a replaced or removed view model stops causing
                // rebinds.
                updateRegistration(0, viewModelAdVm);

                if (viewModelAdVm != null) {
                    // read viewModel.adVis value
                    viewModelAdVisValue = viewModelAdVm.get();
                }
        }
        if ((dirtyFlags & 0x7L) != 0) {
            // With no view model or no observable the value stays 0, which is View.VISIBLE, so the
            // banner shows.
            this.rootLayout.setVisibility(viewModelAdVisValue);
        }
    }
}
