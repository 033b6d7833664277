/*
 * Binds one bank-detail row from five inputs, and each setter marks its own dirty bit through
 * markDirty: label text 0x1, line colour 0x2, value text 0x4, copy type 0x8 and view model 0x10.
 * invalidateAll sets 0x20. executeBindings takes the bits and updates only the parts whose mask
 * they touch: each text, the bottom line, the click listener, and the theme text colour, which
 * only the full-rebind bit reaches. The bottom line is drawn by a small private Drawable sized to
 * the row.
 */
package org.welnovel.messenger.databinding;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.wallet.viewModel.ConfirmPaymentBuyCoinViewModel;

/**
 * The binding made for bank_info_item (one line of the seller's bank details on the confirm-payment
 * page): the label (bankName) and the value (bankAccount), a line under the row in the separator
 * colour the page gives (bankIconResId); a tap copies the value through the view model, bankColorResId
 * naming which one (1 name, 2 bank, 3 account).
 */
public class BankInfoItemBindingImpl extends BankInfoItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    @Nullable
    private static final SparseIntArray viewsWithIds = null;

    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    private final TextView labelView;
    @NonNull
    private final TextView valueView;
    private long dirtyFlags = -1L;

    public BankInfoItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots with no id map: the root, the label and the value are all found by their
        // layout tags.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, includedLayouts, viewsWithIds));
    }

    private BankInfoItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.labelView = (TextView) bindings[1];
        this.labelView.setTag(null);
        this.valueView = (TextView) bindings[2];
        this.valueView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x20 is the full-rebind bit, one above the five setter bits, and every mask in
            // executeBindings includes it.
            dirtyFlags = 0x20L;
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
        if (variable instanceof ConfirmPaymentBuyCoinViewModel) {
            setBankInfoViewModel((ConfirmPaymentBuyCoinViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setBankName(@Nullable CharSequence bankName) {
        this.bankName = bankName;
        markDirty(0x1L);
    }

    @Override
    public void setBankIconResId(@Nullable Integer bankIconResId) {
        this.bankIconResId = bankIconResId;
        markDirty(0x2L);
    }

    @Override
    public void setBankAccount(@Nullable CharSequence bankAccount) {
        this.bankAccount = bankAccount;
        markDirty(0x4L);
    }

    @Override
    public void setBankColorResId(@Nullable Integer bankColorResId) {
        this.bankColorResId = bankColorResId;
        markDirty(0x8L);
    }

    @Override
    public void setBankInfoViewModel(@Nullable ConfirmPaymentBuyCoinViewModel bankInfoViewModel) {
        this.bankInfoViewModel = bankInfoViewModel;
        markDirty(0x10L);
    }

    /**
     * Every setter uses this: it sets the bit under the lock and then requests a rebind outside
     * it.
     */
    private void markDirty(long flag) {
        synchronized (this) {
            dirtyFlags |= flag;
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
        // The label text updates on its own bit 0x1 or on a full rebind.
        if ((flags & 0x21L) != 0) {
            TextViewBindingAdapter.setText(this.labelView, this.bankName);
        }
        if ((flags & 0x24L) != 0) {
            TextViewBindingAdapter.setText(this.valueView, this.bankAccount);
        }
        if ((flags & 0x20L) != 0) {
            // The theme colour is fetched only on a full rebind, so rows pick up a theme change
            // only after invalidateAll.
            int textColor = Theme2.getColor("key_buy_coin_main_text");
            this.labelView.setTextColor(textColor);
            this.valueView.setTextColor(textColor);
        }
        if ((flags & 0x22L) != 0) {
            // The integer is painted as a colour and not looked up as a resource; null removes the
            // background, and the line with it.
            this.rootLayout.setBackground(this.bankIconResId == null ? null : new BottomLineDrawable(safeUnbox(this.bankIconResId)));
        }
        // Mask 0x38 covers the copy type, the view model and the full rebind, the three inputs the
        // listener depends on.
        if ((flags & 0x38L) != 0) {
            final ConfirmPaymentBuyCoinViewModel viewModel = this.bankInfoViewModel;
            final Integer copyType = this.bankColorResId;
            // The lambda captures this pass's values, so changing what a tap copies needs a setter
            // and another pass. If either value is null, the listener is set to null.
            this.rootLayout.setOnClickListener(viewModel == null || copyType == null ? null : v -> viewModel.copySellerInfo(copyType));
        }
    }

    /** A one-pixel line along the bottom edge of the row. */
    private static class BottomLineDrawable extends Drawable {
        private final Paint paint = new Paint();

        /**
         * The colour's own alpha is used until setAlpha replaces it.
         */
        BottomLineDrawable(int color) {
            paint.setColor(color);
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            Rect bounds = getBounds();
            // Fills a rectangle one pixel high that ends at the bottom edge and spans the full
            // width of the bounds.
            canvas.drawRect(bounds.left, bounds.bottom - 1, bounds.right, bounds.bottom, paint);
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // Reported as translucent because most of the bounds stay unpainted.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
