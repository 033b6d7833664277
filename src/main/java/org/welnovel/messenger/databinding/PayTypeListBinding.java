package org.welnovel.messenger.databinding;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.recyclerview.widget.RecyclerView;

import hppz.izmzo.tezssysh.R;

import org.welnovel.messenger.LocaleController;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.wallet.view.CoinTypeDialog;

/**
 * Data binding for the pay type list dialog; one variable, id 13, drives the close icon and title
 * color, and two dirty bits track what must be rebound.
 */
public class PayTypeListBinding extends DialogPayTypeSelectBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray viewsWithIds;

    static {
        includedLayouts = null;

        viewsWithIds = new SparseIntArray();
        // payTypeList has an id but no binding expression, so it is mapped by id to slot 4 of the
        // five-slot bindings array.
        viewsWithIds.put(R.id.payTypeList, 4);
    }

    @NonNull
    private final ConstraintLayout rootLayout;
    @NonNull
    private final View divider;
    private long dirtyFlags = -1L;


    public PayTypeListBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 5 must match the bindings array size used below, slots 0 to 4.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, includedLayouts, viewsWithIds));
    }

    private PayTypeListBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots 2, 4 and 1 go to the superclass as closeImgView, the list and titleView; slot 0 is
        // the root and slot 3 the divider.
        super(bindingComponent, root, 0
                , (ImageView) bindings[2]
                , (RecyclerView) bindings[4]
                , (TextView) bindings[1]
        );

        // Tags used by data binding to locate views are cleared once the views are held in fields.
        this.closeImgView.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.divider = (View) bindings[3];
        this.divider.setTag(null);
        this.titleView.setTag(null);

        setRootTag(root);
        // Marks everything dirty so the first binding pass also applies the divider color and
        // title text.
        invalidateAll();
    }

    /**
     * Sets the variable value.
     *
     * @param variableId The desired variable to update.
     * @param value      The new value of the variable.
     * @return {@code true} if the variable is updated, {@code false} if the ViewDataBinding does not
     * have a variable with the given id.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object value) {
        boolean variableSet = true;
        // Only variable id 13 is handled; any other id returns false and leaves the binding
        // unchanged.
        if (13 == variableId) {
            setPayTypeAdapter((CoinTypeDialog.CloseButtonStyle) value);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setPayTypeAdapter(@Nullable CoinTypeDialog.CloseButtonStyle Profile) {
        this.payTypeAdapter = Profile;
        synchronized (this) {
            // Bit 0x1 records that the style changed; it is set under the lock because
            // executeBindings reads and clears the flags under the same lock.
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    /**
     * Returns {@code true} if any dirty flag is still set, meaning that the data has been changed
     * before the bindings (and UI) have been updated.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Invalidates all binding expressions, requesting that they be re-evaluated next time the UI is
     * bound.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs 0x2; since 0x2 is also inside the 0x3 mask, this still makes
            // the style-dependent views rebind.
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    /**
     * No observable fields are bound here, so a field change never causes a rebind.
     *
     * @param localFieldId The index into the field array of the listener.
     * @param object       The listener to be checked. May be {@code null}.
     * @param fieldId      The field uniquely identifying a field of the listener.
     * @return always {@code false}.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Applies the pending changes recorded in the dirty flags to the views.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Flags are copied and cleared atomically so changes made during this pass schedule
            // another rebind instead of being lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        CoinTypeDialog.CloseButtonStyle payTypeAdapter = this.payTypeAdapter;
        int payTypeAdapterMainTextColor = 0;
        Drawable payTypeAdapterCloseIcon = null;
        if ((dirtyFlags & 0x3L) != 0) {
            // With a null style the icon stays null and the color stays 0, so the close image is
            // cleared and the title color becomes 0.
            if (payTypeAdapter != null) {
                // read profile.mainTextColor
                payTypeAdapterMainTextColor = payTypeAdapter.getMainTextColor();
                // read profile.closeIcon
                payTypeAdapterCloseIcon = payTypeAdapter.getCloseIcon();
            }
        }

        if ((dirtyFlags & 0x3L) != 0) {

            this.closeImgView.setImageDrawable(payTypeAdapterCloseIcon);
            this.titleView.setTextColor(payTypeAdapterMainTextColor);
        }

        // Only invalidateAll sets 0x2, so the divider color and title text are applied on full
        // rebinds only, not when the style alone changes.
        if ((dirtyFlags & 0x2L) != 0) {

            View divider = this.divider;
            int bgColor = Theme2.getColor("key_buy_coin_pay_type_divider1");
            Drawable drawable  = new ColorDrawable(bgColor);
            divider.setBackground(drawable);

            TextViewBindingAdapter.setText(titleView, LocaleController.getString("buyCoinSelectPayType", R.string.buyCoinSelectPayType));
        }
    }

}
