/*
 * Binds the quotes filter bar to a QuoteViewModel and a QuoteFragment.ArrowDrawables state:
 * sortable header buttons, a change-column header, an arrow image and a list. Setting either
 * variable, or a change in the view model's filter ObservableInt, sets a bit in mDirtyFlags and
 * requests a rebind. executeBindings later takes and clears those bits and refreshes only the
 * views tied to them. Clicks on the name, volume and price buttons and on the container all go
 * through _internalCallbackOnClick to onFilterClick on the current view model, and the same
 * numbers 1 to 4 choose each column's arrow drawable.
 */
package org.welnovel.messenger.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.recyclerview.widget.RecyclerView;

import hppz.izmzo.tezssysh.R;

import org.welnovel.messenger.LocaleController;
import org.welnovel.messenger.generated.callback.ClickCallback;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.components.ViewBindingAdapters;
import org.welnovel.ui.wallet.QuoteFragment;
import org.welnovel.ui.wallet.adapter.FilterAdapter;
import org.welnovel.ui.wallet.viewModel.QuoteViewModel;

/**
 * Implements ClickHandler so that each ClickCallback made in the constructor calls back into
 * _internalCallbackOnClick with its own source id.
 */
public class WalletFilterBinding extends QuotesActivityLayoutBinding implements ClickCallback.ClickHandler {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * filterLayout is found by its id rather than by a binding tag and is placed in slot 8 of the
     * array built by mapBindings.
     */
    @Nullable
    private static final SparseIntArray viewsWithIds = new SparseIntArray();
    static {
        viewsWithIds.put(R.id.filterLayout, 8);
    }
    // views
    @NonNull
    private final ConstraintLayout containerLayout;
    @NonNull
    private final LinearLayout linearContainer;
    @NonNull
    private final AppCompatImageView ivArrow;
    // listeners
    @Nullable
    private final View.OnClickListener mCallback4;
    /**
     * Source ids of the four callbacks: 1 is the name button, 2 the volume button, 3 the price
     * button and 4 linearContainer, as attached in executeBindings.
     */
    @Nullable
    private final View.OnClickListener mCallback1;
    @Nullable
    private final View.OnClickListener mCallback3;
    @Nullable
    private final View.OnClickListener mCallback2;

    public WalletFilterBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root view and fills a nine-slot array, indices 0 to 8, which the
        // private constructor unpacks.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, includes, viewsWithIds));
    }
    private WalletFilterBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 reserves one slot for the observed filter ObservableInt. Slots
        // 1, 2, 3 and 5 are header TextViews, 7 is the RecyclerView and 8 the filter LinearLayout,
        // while slots 0, 4 and 6 are kept in this class.
        super(bindingComponent, root, 1
                , (TextView) bindings[1]
                , (TextView) bindings[3]
                , (TextView) bindings[5]
                , (TextView) bindings[2]
                , (LinearLayout) bindings[8]
                , (RecyclerView) bindings[7]
        );
        // Each located view has its tag reset to null once it is held in a field.
        this.btnNameFilter.setTag(null);
        this.btnPriceFilter.setTag(null);
        this.btnQuoteChangeFilter.setTag(null);
        this.btnVolumeFilter.setTag(null);
        this.listview.setTag(null);
        this.containerLayout = (ConstraintLayout) bindings[0];
        this.containerLayout.setTag(null);
        this.linearContainer = (LinearLayout) bindings[4];
        this.linearContainer.setTag(null);
        this.ivArrow = (AppCompatImageView) bindings[6];
        this.ivArrow.setTag(null);
        // Links this binding to its root view so the binding can be fetched from that view later.
        setRootTag(root);
        // listeners
        mCallback4 = new ClickCallback(this, 4);
        mCallback1 = new ClickCallback(this, 1);
        mCallback3 = new ClickCallback(this, 3);
        mCallback2 = new ClickCallback(this, 2);
        // Leaves only the invalidate-all bit set, so the first executeBindings applies texts,
        // colours, listeners, arrows and the adapter.
        invalidateAll();
    }

    /**
     * Any set bit, including the all-ones starting value of mDirtyFlags, means executeBindings
     * still has work to do.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * 13 and 18 are the same ids the two setters pass to notifyPropertyChanged. Any other id
     * returns false, so the caller knows this binding has no such variable.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (13 == variableId) {
            setQuoteFilterState((QuoteFragment.ArrowDrawables) variable);
        }
        else if (18 == variableId) {
            setQuotesViewModel((QuoteViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Stores into the field inherited from QuotesActivityLayoutBinding and marks bit 0x2; the new
     * state reaches the views only when the scheduled executeBindings runs.
     */
    @Override
    public void setQuoteFilterState(@Nullable QuoteFragment.ArrowDrawables quoteFilterState) {
        super.quoteFilterState = quoteFilterState;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }
    /**
     * Marks bit 0x4; the next executeBindings re-fetches the filter ObservableInt and the adapter
     * from this view model, so replacing the view model swaps both.
     */
    @Override
    public void setQuotesViewModel(@Nullable QuoteViewModel quotesViewModel) {
        super.quotesViewModel = quotesViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    /**
     * Assigns rather than ORs because 0x8 alone passes every mask in executeBindings (0xf, 0xc and
     * 0x8), which makes the other bits redundant.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    /**
     * Local field 0 is the ObservableInt registered through updateRegistration(0, ...) in
     * executeBindings; returning true tells the base class that a rebind is needed.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((ObservableInt) object, fieldId);
        }
        return false;
    }
    /**
     * Only fieldId 0 marks the filter bit 0x1; any other property id on the ObservableInt is
     * ignored and returns false.
     */
    private boolean onChangeViewModel(ObservableInt ViewModelFilter, int fieldId) {
        switch (fieldId) {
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
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Flags are copied and cleared under the lock, so a setter called while bindings run sets
        // fresh bits and triggers another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        final QuoteFragment.ArrowDrawables quoteFilterState = this.quoteFilterState;
        final QuoteViewModel quotesViewModel = this.quotesViewModel;
        int colorFilterColor = 0;
        Drawable ivArrowDrawable = null;
        ObservableInt quotesViewModelFilter = null;
        Drawable volumeFilterArrow = null;
        FilterAdapter quotesViewModelFilterAdapter = null;
        Drawable nameFilterArrow = null;
        Drawable priceFilterArrow = null;
        int quotesViewModelFilterInt = 0;

        // Worked case: after setQuotesViewModel the flags are 0x4, so this block and the 0xc block
        // run but the 0x8 blocks do not. After a filter change the flags are 0x1, so only the
        // arrows are recomputed.
        if ((dirtyFlags & 0xfL) != 0) {
                if (quotesViewModel != null) {
                    quotesViewModelFilter = quotesViewModel.getFilter();
                }
                // Re-registers local field 0 on the current view model's filter. A null filter
                // drops the earlier registration, so changes on a replaced view model no longer
                // mark bit 0x1.
                updateRegistration(0, quotesViewModelFilter);

                if (quotesViewModelFilter != null) {
                    // With no view model or no filter the value stays 0 and is still passed to
                    // getArrow.
                    quotesViewModelFilterInt = quotesViewModelFilter.get();
                }
            // Column numbers match the click ids: 1 is name, 2 volume, 3 price and 4 the arrow
            // image. With no filter state every drawable stays null, and null is what the views
            // receive below.
            if (quoteFilterState != null) {
                ivArrowDrawable = quoteFilterState.getArrow(4, quotesViewModelFilterInt);
                volumeFilterArrow = quoteFilterState.getArrow(2, quotesViewModelFilterInt);
                nameFilterArrow = quoteFilterState.getArrow(1, quotesViewModelFilterInt);
                priceFilterArrow = quoteFilterState.getArrow(3, quotesViewModelFilterInt);
            }

                // The adapter is read only when the view model changed or everything is
                // invalidated, not on a filter change alone.
                if ((dirtyFlags & 0xcL) != 0) {
                        if (quotesViewModel != null) {
                            quotesViewModelFilterAdapter = quotesViewModel.getFilterAdapter();
                        }
                }
        }
        if ((dirtyFlags & 0x8L) != 0) {
            // The filter text colour is read from Theme2 only under the invalidate-all bit, so a
            // later theme change reaches these buttons only after invalidateAll.
            colorFilterColor = Theme2.getColor(Theme2.key_filterText);
        }
        if ((dirtyFlags & 0xfL) != 0) {
                ViewBindingAdapters.setDrawableEnd(this.btnNameFilter, nameFilterArrow);
                ViewBindingAdapters.setDrawableEnd(this.btnPriceFilter, priceFilterArrow);
                ViewBindingAdapters.setDrawableEnd(this.btnVolumeFilter, volumeFilterArrow);
                ViewBindingAdapters.setImageDrawable(this.ivArrow, ivArrowDrawable);
        }
        // Texts, colours and listeners are applied once per invalidateAll; btnQuoteChangeFilter
        // gets text and colour here but no click listener.
        if ((dirtyFlags & 0x8L) != 0) {
                this.btnNameFilter.setOnClickListener(mCallback1);
                TextViewBindingAdapter.setText(this.btnNameFilter, LocaleController.getString("PaymentCheckoutName", R.string.PaymentCheckoutName));
                this.btnNameFilter.setTextColor(colorFilterColor);
                this.btnPriceFilter.setOnClickListener(mCallback3);
                TextViewBindingAdapter.setText(this.btnPriceFilter, LocaleController.getString("LastPrice", R.string.LastPrice));
                this.btnPriceFilter.setTextColor(colorFilterColor);
                TextViewBindingAdapter.setText(this.btnQuoteChangeFilter, LocaleController.getString("ChangeOn24h", R.string.ChangeOn24h));
                this.btnQuoteChangeFilter.setTextColor(colorFilterColor);
                this.btnVolumeFilter.setOnClickListener(mCallback2);
                TextViewBindingAdapter.setText(this.btnVolumeFilter, LocaleController.getString("Volume", R.string.Volume));
                this.btnVolumeFilter.setTextColor(colorFilterColor);
                this.linearContainer.setOnClickListener(mCallback4);
        }
        // Uses the same mask as the adapter fetch above, so the list is never handed the null
        // default left when that fetch is skipped.
        if ((dirtyFlags & 0xcL) != 0) {
                this.listview.setAdapter(quotesViewModelFilterAdapter);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // The view model is read at click time. Clicks made before one is set do nothing, and
        // later clicks reach whichever view model is current, with each case passing its own
        // source id as the column to onFilterClick.
        switch(sourceId) {
            case 4: {
                // quotesViewModel != null
                boolean quotesViewModelJavaLangObjectNull = false;
                // quotesViewModel
                QuoteViewModel quotesViewModel = this.quotesViewModel;

                quotesViewModelJavaLangObjectNull = (quotesViewModel) != (null);
                if (quotesViewModelJavaLangObjectNull) {
                    quotesViewModel.onFilterClick(4);
                }
                break;
            }
            case 1: {
                // quotesViewModel != null
                boolean quotesViewModelJavaLangObjectNull = false;
                // quotesViewModel
                QuoteViewModel quotesViewModel = this.quotesViewModel;

                quotesViewModelJavaLangObjectNull = (quotesViewModel) != (null);
                if (quotesViewModelJavaLangObjectNull) {
                    quotesViewModel.onFilterClick(1);
                }
                break;
            }
            case 3: {
                // quotesViewModel != null
                boolean quotesViewModelJavaLangObjectNull = false;
                // quotesViewModel
                QuoteViewModel quotesViewModel = this.quotesViewModel;

                quotesViewModelJavaLangObjectNull = (quotesViewModel) != (null);
                if (quotesViewModelJavaLangObjectNull) {
                    quotesViewModel.onFilterClick(3);
                }
                break;
            }
            case 2: {
                // quotesViewModel != null
                boolean quotesViewModelJavaLangObjectNull = false;
                // quotesViewModel
                QuoteViewModel quotesViewModel = this.quotesViewModel;

                quotesViewModelJavaLangObjectNull = (quotesViewModel) != (null);
                if (quotesViewModelJavaLangObjectNull) {
                    quotesViewModel.onFilterClick(2);
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): quotesViewModel.filter
        flag 1 (0x2L): quoteFilterState
        flag 2 (0x4L): quotesViewModel
        flag 3 (0x8L): invalidate all
    flag mapping end*/
}
