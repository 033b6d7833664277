/*
 * Binds the coin-following page to a theme object, which paints the root background, and to a view
 * model, which holds the list adapter in an observable field. Each setter sets a dirty bit (0x1
 * theme, 0x2 view model) and asks for a rebind. executeBindings then takes and clears the bits
 * under the lock and applies only the parts whose bits are set. A change inside the watched
 * adapter field arrives through onFieldChange and sets 0x2, so the list gets the new adapter on
 * the next pass.
 */
package org.welnovel.messenger.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.recyclerview.widget.RecyclerView;

import hppz.izmzo.tezssysh.R;

import org.welnovel.ui.components.ViewBindingAdapters;
import org.welnovel.ui.wallet.AddFocusFragment;
import org.welnovel.ui.wallet.adapter.AddFocusAdapter;
import org.welnovel.ui.wallet.viewModel.CoinFocusViewModel;

/**
 * Data binding for activity_add_focus, the page that picks coins to follow: the theme colours the
 * page; the list shows the view model's adapter, which is watched, so each list the server sends
 * back shows at once.
 */
public class ActivityAddFocusBindingImpl extends ActivityAddFocusBinding {

    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // The list view is found at index 1 of the array that mapBindings fills; index 0 is the
        // root.
        sViewsWithIds.put(R.id.listView, 1);
    }

    /**
     * Starts with every bit set; invalidateAll in the constructor narrows it to the two bits this
     * binding reads.
     */
    private long mDirtyFlags = -1L;

    public ActivityAddFocusBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, sViewsWithIds));
    }

    private ActivityAddFocusBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Watched field: the view model's adapter (0).
        super(bindingComponent, root, 1, (RecyclerView) bindings[1]);
        ((View) bindings[0]).setTag(null);
        // setRootTag ties this binding to its root view; invalidateAll then schedules the first
        // full pass.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void setWalletHandler(@Nullable AddFocusFragment.AddFocusTheme walletHandler) {
        this.mWalletHandler = walletHandler;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
    }

    @Override
    public void setWalletViewModel(@Nullable CoinFocusViewModel walletViewModel) {
        this.mWalletViewModel = walletViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x3L;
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
        if (localFieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        AddFocusFragment.AddFocusTheme theme = this.mWalletHandler;
        CoinFocusViewModel viewModel = this.mWalletViewModel;
        // Registering on every pass moves the watch onto the current view model's field; with no
        // view model, slot 0 is left without a watch.
        ObservableField<AddFocusAdapter> adapter = viewModel == null ? null : viewModel.getAdapterList();
        updateRegistration(0, adapter);
        // Example: after only setWalletHandler the flags are 0x1, so the background is painted and
        // the list keeps its adapter; a null theme leaves the earlier background.
        if ((dirtyFlags & 0x1L) != 0 && theme != null) {
            getRoot().setBackgroundColor(theme.getWalletBgColor());
        }
        if ((dirtyFlags & 0x2L) != 0) {
            // With no view model, the list is given a null adapter.
            ViewBindingAdapters.setRecyclerAdapter(this.listView, adapter != null ? adapter.get() : null);
        }
    }
}
