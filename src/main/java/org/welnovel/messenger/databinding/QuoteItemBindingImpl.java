/*
 * Binds one quote row: five text views show the row model's title, volume, current price,
 * converted price and gain, and the gain view's background is picked from the arrow drawables by
 * the row's up flag. The six row observables are registered as local fields 0 to 5, so a change in
 * any of them sets its bit through onFieldChange and schedules a rebind, while the three setters
 * set the higher bits. executeBindings does not look at which bits are set and rebinds the whole
 * row on any change.
 */
package org.welnovel.messenger.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import hppz.izmzo.tezssysh.R;

import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.wallet.QuoteFragment.ArrowDrawables;
import org.welnovel.ui.wallet.adapter.QuoteItemViewModel;
import org.welnovel.ui.wallet.viewModel.QuoteViewModel;

/**
 * The binding made for quote_item_layout (one row of the quotes screen): pair, volume, price, its worth
 * in the user's currency, and the change over the day on the rise or fall background of the arrows
 * (model). The row's observable fields are watched, so a refreshed quote shows at once.
 */
public class QuoteItemBindingImpl extends QuoteItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    @Nullable
    private static final SparseIntArray viewsWithIds;

    static {
        // Maps each id to its slot in the bindings array; slot 0 is the root, so the TextViews
        // land in slots 1 to 5, which the constructor casts in that order.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.changeView, 1);
        viewsWithIds.put(R.id.pairNameView, 2);
        viewsWithIds.put(R.id.price1View, 3);
        viewsWithIds.put(R.id.price2View, 4);
        viewsWithIds.put(R.id.volumeView, 5);
    }

    /** Local fields 0 to 5: the row's title, volume, price, converted price, change and rise flag. */
    private static final int FIELD_COUNT = 6;
    /** The variable bits follow the field bits; the last bit asks for a full rebind. */
    private static final long ADAPTER = 1L << FIELD_COUNT;
    /**
     * With FIELD_COUNT at 6, ADAPTER is 64, MODEL 128, VIEW_MODEL 256 and ALL 512, so none of them
     * overlap the field bits 1 to 32.
     */
    private static final long MODEL = ADAPTER << 1;
    private static final long VIEW_MODEL = MODEL << 1;
    private static final long ALL = VIEW_MODEL << 1;

    @NonNull
    private final LinearLayout rootLayout;
    private long dirtyFlags = -1L;

    public QuoteItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots: the root plus the five ids in viewsWithIds.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, includedLayouts, viewsWithIds));
    }

    private QuoteItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // FIELD_COUNT tells the base class how many observables this binding may register through
        // updateRegistration.
        super(bindingComponent, root, FIELD_COUNT, (TextView) bindings[1], (TextView) bindings[2], (TextView) bindings[3],
                (TextView) bindings[4], (TextView) bindings[5]);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = ALL;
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
        // Dispatches on the value's type and ignores variableId; a null value matches no branch
        // and returns false.
        if (variable instanceof QuoteItemViewModel) {
            setAdapter((QuoteItemViewModel) variable);
        } else if (variable instanceof ArrowDrawables) {
            setModel((ArrowDrawables) variable);
        } else if (variable instanceof QuoteViewModel) {
            setViewModel((QuoteViewModel) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void setModel(@Nullable ArrowDrawables arrowDrawables) {
        this.model = arrowDrawables;
        markDirty(MODEL);
    }

    @Override
    public void setAdapter(@Nullable QuoteItemViewModel quoteItemViewModel) {
        this.adapter = quoteItemViewModel;
        markDirty(ADAPTER);
    }

    @Override
    public void setViewModel(@Nullable QuoteViewModel quoteViewModel) {
        this.viewModel = quoteViewModel;
        markDirty(VIEW_MODEL);
    }

    /**
     * Shared by the three setters: it sets the bit under the lock first, then schedules the
     * rebind, so the pass that runs sees the bit.
     */
    private void markDirty(long bit) {
        synchronized (this) {
            dirtyFlags |= bit;
        }
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Ids outside 0 to 5 were never registered here; returning false tells the base class
        // nothing changed.
        if (localFieldId < 0 || localFieldId >= FIELD_COUNT) {
            return false;
        }
        synchronized (this) {
            // fieldId is not checked, so any property change on a watched observable counts. For
            // example, a new gain (field 4) sets bit 1 << 4 = 16.
            dirtyFlags |= 1L << localFieldId;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        long flags;
        synchronized (this) {
            flags = dirtyFlags;
            dirtyFlags = 0;
        }
        // Nothing is pending, for example on a second call before any change, so the work is
        // skipped.
        if (flags == 0) {
            return;
        }
        QuoteItemViewModel row = this.adapter;
        ArrowDrawables arrows = this.model;
        // A null row gives null observables, which unregister the old fields below and clear every
        // text.
        ObservableField<CharSequence> title = row != null ? row.getTitle() : null;
        ObservableField<String> volume = row != null ? row.getVolume() : null;
        ObservableField<String> curPrice = row != null ? row.getCurPrice() : null;
        ObservableField<String> cnyPrice = row != null ? row.getCnyPrice() : null;
        ObservableField<String> gain = row != null ? row.getGain() : null;
        ObservableBoolean up = row != null ? row.getUp() : null;
        // Registering on each pass keeps the listeners on the current row's observables, so when
        // the row object changes, the old ones stop reporting.
        updateRegistration(0, title);
        updateRegistration(1, volume);
        updateRegistration(2, curPrice);
        updateRegistration(3, cnyPrice);
        updateRegistration(4, gain);
        updateRegistration(5, up);

        TextViewBindingAdapter.setText(this.pairNameView, title != null ? title.get() : null);
        TextViewBindingAdapter.setText(this.volumeView, volume != null ? volume.get() : null);
        TextViewBindingAdapter.setText(this.price1View, curPrice != null ? curPrice.get() : null);
        TextViewBindingAdapter.setText(this.price2View, cnyPrice != null ? cnyPrice.get() : null);
        TextViewBindingAdapter.setText(this.changeView, gain != null ? gain.get() : null);
        Drawable changeBackground = null;
        if (arrows != null) {
            // A missing up flag counts as a fall; with no arrow drawables, the background is
            // cleared.
            changeBackground = up != null && up.get() ? arrows.getRiseBackground() : arrows.getFallBackground();
        }
        this.changeView.setBackground(changeBackground);
        // Colours are read again on every pass, so a theme switch shows on the next data change.
        int textColor = Theme2.getColor("key_global_general_text_color");
        this.pairNameView.setTextColor(textColor);
        this.price1View.setTextColor(textColor);
    }
}
