/*
 * Binds one row of the buy-coin pay-type sheet to its PayTypeItemViewModel and to the sheet. The
 * row model itself is registered as an observable, so any change it reports sets the same bit as
 * setAdapter and a rebind follows. Any pending bit reruns the whole binding: texts, colours,
 * visibilities, check state, icon and a click listener that passes the row to the sheet's
 * onItemClick.
 */
package org.welnovel.messenger.databinding;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import hppz.izmzo.tezssysh.R;

import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.components.BackupImageView;
import org.welnovel.ui.wallet.adapter.PayTypeItemViewModel;
import org.welnovel.ui.wallet.view.BuyCoinPayTypeSelectBottomDialog;

/**
 * The binding made for item_select_buy_coin_pay_type (one row of the pay-type sheet): icon, name and
 * description of the row's coin or pay type, a check box on rows that are chosen directly and an
 * arrow on rows that lead on; a tap on the row goes to the sheet. The row's view model is watched, so
 * marking it selected shows at once.
 */
public class ItemSelectBuyCoinPayTypeBindingImpl extends ItemSelectBuyCoinPayTypeBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    @Nullable
    private static final SparseIntArray viewsWithIds;

    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.arrowImg, 1);
        viewsWithIds.put(R.id.checkBox, 2);
        viewsWithIds.put(R.id.icon, 3);
        viewsWithIds.put(R.id.typeDesc, 4);
        viewsWithIds.put(R.id.typeText, 5);
    }

    @NonNull
    private final LinearLayout rootLayout;
    /**
     * Bits: 0x1 a new row or a change the row reported, 0x2 a new sheet, 0x4 a full refresh from
     * invalidateAll. Starting at -1 keeps all bits set until the first pass.
     */
    private long dirtyFlags = -1L;

    public ItemSelectBuyCoinPayTypeBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, includedLayouts, viewsWithIds));
    }

    private ItemSelectBuyCoinPayTypeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observed field: the row's view model, at local id 0.
        super(bindingComponent, root, 1, (ImageView) bindings[1], (CheckBox) bindings[2], (BackupImageView) bindings[3],
                (TextView) bindings[4], (TextView) bindings[5]);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        // The check box does not consume taps, so a tap on it reaches the row's listener and goes
        // to the sheet.
        this.checkBox.setClickable(false);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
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
        // Matched by type alone; variableId is not read, and a null value returns false.
        if (variable instanceof PayTypeItemViewModel) {
            setAdapter((PayTypeItemViewModel) variable);
        } else if (variable instanceof BuyCoinPayTypeSelectBottomDialog) {
            setPayTypeView((BuyCoinPayTypeSelectBottomDialog) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void setAdapter(@Nullable PayTypeItemViewModel adapter) {
        this.adapter = adapter;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        super.requestRebind();
    }

    @Override
    public void setPayTypeView(@Nullable BuyCoinPayTypeSelectBottomDialog payTypeView) {
        this.payTypeView = payTypeView;
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local id 0 is the row model; mapping its change to 0x1 treats it like a newly set row.
        if (localFieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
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
        // Any nonzero flag gives a full pass; there is no per-view mask here.
        if (flags == 0) {
            return;
        }
        final PayTypeItemViewModel row = this.adapter;
        final BuyCoinPayTypeSelectBottomDialog sheet = this.payTypeView;
        // The registration follows the current row: it moves the watch when the row is replaced
        // and drops it when the row is null.
        updateRegistration(0, row);
        // With a null row, every view keeps what the last pass set; only the click listener is
        // cleared below.
        if (row != null) {
            TextViewBindingAdapter.setText(this.typeText, row.getName());
            TextViewBindingAdapter.setText(this.typeDesc, row.getDesc());
            this.typeDesc.setVisibility(row.getDescVisibility());
            this.typeText.setTextColor(Theme2.getColor("key_buy_coin_main_text"));
            this.checkBox.setVisibility(row.getCheckVisibility());
            this.checkBox.setChecked(row.isChecked());
            this.arrowImage.setVisibility(row.getArrowVisibility());
            // TextUtils.isEmpty is true for null and for an empty string, so both hide the icon
            // with GONE and free its space.
            if (!TextUtils.isEmpty(row.getIcon())) {
                this.icon.setImage(row.getIcon(), null, null);
                this.icon.setVisibility(View.VISIBLE);
            } else {
                this.icon.setVisibility(View.GONE);
            }
        }
        // The lambda captures this pass's row and sheet, and a listener is set only when both are
        // non-null.
        this.rootLayout.setOnClickListener(row == null || sheet == null ? null : v -> sheet.onItemClick(row));
    }
}
