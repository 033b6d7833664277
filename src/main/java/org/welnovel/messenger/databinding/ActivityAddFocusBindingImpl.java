package org.welnovel.messenger.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import hppz.izmzo.tezssysh.R;

import org.welnovel.ui.wallet.AddFocusFragment;
import org.welnovel.ui.wallet.adapter.AddFocusAdapter;
import org.welnovel.ui.wallet.viewModel.CoinFocusViewModel;

/**
 * The binding made for activity_add_focus (the follow list screen): the list shows the adapter the
 * view model holds, which is watched, so each new list from the server shows at once; the screen
 * takes the theme's wallet background.
 */
public class ActivityAddFocusBindingImpl extends ActivityAddFocusBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    @Nullable
    private static final SparseIntArray viewsWithIds;

    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.listView, 1);
    }

    @NonNull
    private final LinearLayout rootLayout;
    private long dirtyFlags = -1L;

    public ActivityAddFocusBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, includedLayouts, viewsWithIds));
    }

    private ActivityAddFocusBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One watched field: the view model's adapter, at local id 0.
        super(bindingComponent, root, 1, (RecyclerView) bindings[1]);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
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
        if (variable instanceof AddFocusFragment.AddFocusTheme) {
            setWalletHandler((AddFocusFragment.AddFocusTheme) variable);
        } else if (variable instanceof CoinFocusViewModel) {
            setWalletViewModel((CoinFocusViewModel) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void setWalletHandler(@Nullable AddFocusFragment.AddFocusTheme walletHandler) {
        this.mWalletHandler = walletHandler;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        super.requestRebind();
    }

    @Override
    public void setWalletViewModel(@Nullable CoinFocusViewModel walletViewModel) {
        this.mWalletViewModel = walletViewModel;
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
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
        if (flags == 0) {
            return;
        }
        final AddFocusFragment.AddFocusTheme theme = this.mWalletHandler;
        final CoinFocusViewModel model = this.mWalletViewModel;
        if (theme != null && (flags & 0x1L) != 0) {
            this.rootLayout.setBackgroundColor(theme.getWalletBgColor());
        }
        ObservableField<AddFocusAdapter> adapter = model == null ? null : model.getAdapterList();
        updateRegistration(0, adapter);
        if (adapter != null && (flags & 0x2L) != 0) {
            this.listView.setAdapter(adapter.get());
        }
    }
}
