/*
 * Binds one pay-method icon row. A full rebind gives the root layout a background that draws a
 * rounded frame only in the selected state, and the adapter, when set, becomes the root's click
 * target. Setters record a dirty bit and request a rebind. executeBindings later takes and clears
 * the bits under the instance lock and applies only the parts those bits cover.
 */
package org.welnovel.messenger.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.wallet.adapter.PayTypeAdapter;
import org.welnovel.ui.wallet.viewModel.FastBuyCoinViewModel;

/**
 * The binding made for item_pay_type_icon (one pay-method icon of the fast buy-coin page): the
 * chosen icon (selected state) gets a frame; a tap on it goes to the adapter.
 */
public class PayTypeIconBindingImpl extends PayTypeIconBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    @Nullable
    private static final SparseIntArray viewsWithIds = null;

    @NonNull
    private final LinearLayout rootLayout;
    /**
     * Pending bits are 0x1 adapter, 0x2 view model and 0x4 full rebind. The field starts all-ones
     * until the constructor's invalidateAll replaces it with 0x4; reading and clearing happen
     * together under the lock, so a setter on another thread either lands in this pass or
     * schedules the next.
     */
    private long dirtyFlags = -1L;

    public PayTypeIconBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // One binding slot: with no id table, only the root view is mapped.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1, includedLayouts, viewsWithIds));
    }

    private PayTypeIconBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the tag read while mapping; setRootTag then records this binding on the root
        // view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, because 0x4 alone makes executeBindings redo both the
            // background and the click listener.
            dirtyFlags = 0x4L;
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
        // Picks the setter by the value's type and never looks at variableId; a null value matches
        // no branch and returns false, so nulls must go through the typed setters.
        if (variable instanceof PayTypeAdapter) {
            setAdapter((PayTypeAdapter) variable);
        } else if (variable instanceof FastBuyCoinViewModel) {
            setViewModel((FastBuyCoinViewModel) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void setAdapter(@Nullable PayTypeAdapter adapter) {
        this.adapter = adapter;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        super.requestRebind();
    }

    @Override
    public void setViewModel(@Nullable FastBuyCoinViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            dirtyFlags |= 0x2L;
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
            flags = dirtyFlags;
            dirtyFlags = 0;
        }
        if ((flags & 0x4L) != 0) {
            // Built only on a full rebind, so the theme colour is read once and a later colour
            // change needs invalidateAll. With only the selected state listed, an unselected item
            // draws no background.
            android.graphics.drawable.StateListDrawable background = new android.graphics.drawable.StateListDrawable();
            background.addState(new int[]{android.R.attr.state_selected}, Theme2.createRoundRectDrawable(AndroidUtilities.dp(6),
                    Theme2.getColor(Theme2.key_linkText), AndroidUtilities.dp(1), 0));
            this.rootLayout.setBackground(background);
        }
        // 0x5 means the adapter bit or the full-rebind bit. A null adapter clears the listener;
        // otherwise each tap calls adapter.onItemClick with the tapped view.
        if ((flags & 0x5L) != 0) {
            final PayTypeAdapter adapter = this.adapter;
            this.rootLayout.setOnClickListener(adapter == null ? null : adapter::onItemClick);
        }
    }
}
