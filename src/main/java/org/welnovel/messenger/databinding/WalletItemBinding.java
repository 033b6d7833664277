/*
 * Binds one wallet row to two models: a currency item model whose name, subtitle, colors, icon and
 * visibility are pushed onto the row views, and an address model that receives row clicks. Setters
 * and observable changes only set bits in mDirtyFlags and request a rebind; executeBindings later
 * snapshots and clears those bits and refreshes just the views whose inputs changed. The name and
 * subtitle observables are registered as local fields 0 and 1, so their changes come back through
 * onFieldChange. A click passes the item's data to the address model when both models are set.
 */
package org.welnovel.messenger.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import org.welnovel.messenger.R;
import org.welnovel.messenger.generated.callback.ClickCallback;
import org.welnovel.ui.components.ViewBindingAdapters;
import org.welnovel.ui.wallet.viewModel.AddressViewModel;
import org.welnovel.ui.wallet.viewModel.CurrencyItemViewModel2;

public class WalletItemBinding extends ItemSelectAddressBinding implements ClickCallback.ClickHandler {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Puts the view with id layoutName at index 5 of the bindings array, which the constructor
     * hands to the superclass as its RelativeLayout.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * Bits: 1 name observable changed, 2 subtitle observable changed, 4 item model set, 8 address
     * model set, 16 full invalidation. It starts as -1, but the constructor's invalidateAll
     * replaces that with 16.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    private final RelativeLayout rootLayout;
    @NonNull
    private final ImageView iconView;
    @NonNull
    private final TextView addressText;
    @Nullable
    private final View.OnClickListener clickCallback;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.layoutName, 5);
    }

    public WalletItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 6 is the size of the bindings array that mapBindings fills from the root's view tree,
        // indices 0 to 5.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private WalletItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 2 is the number of observable slots this binding uses, matching the local field ids 0
        // and 1 registered in executeBindings; tvName and line are superclass fields filled from
        // bindings[1] and bindings[3].
        super(bindingComponent, root, 2,
                (RelativeLayout) bindings[5],
                (View) bindings[3],
                (TextView) bindings[1]
        );
        this.line.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.iconView = (ImageView) bindings[2];
        this.iconView.setTag(null);
        this.addressText = (TextView) bindings[4];
        this.addressText.setTag(null);
        this.tvName.setTag(null);
        setRootTag(root);
        // listeners
        this.clickCallback = new ClickCallback(this, 1);
        // Forces a full rebind so the first executeBindings pass sets every view, including the
        // click listener.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit is a change that executeBindings has not yet applied.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs: bit 16 alone satisfies every mask in executeBindings (0x14,
            // 0x15, 0x16 and 0x10), so it already covers the single change bits.
            mDirtyFlags = 16;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // 6 and 18 are the variable ids for the two models; any other id returns false, and a
        // value of the wrong type makes the cast throw.
        if (6 == variableId) {
            setItemViewModel((CurrencyItemViewModel2) variable);
        } else if (18 == variableId) {
            setAddressViewModel((AddressViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration: 0 for the name observable, 1 for
        // the subtitle observable.
        switch (localFieldId) {
            case 0:
                return onChangeNickNameObservable((ObservableField) object, fieldId);
            case 1:
                return onChangeAddressObservable((ObservableField) object, fieldId);
        }
        return false;
    }

    private boolean onChangeNickNameObservable(ObservableField<String> ItemViewModelNickName, int fieldId) {
        // Only fieldId 0 sets the dirty bit; any other field id is reported as not handled.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 1;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeAddressObservable(ObservableField<String> ItemViewModelAddress, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 2;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setItemViewModel(@Nullable CurrencyItemViewModel2 ItemViewModel) {
        this.mItemViewModel = ItemViewModel;
        synchronized (this) {
            // Bit 4 is in masks 0x14, 0x15 and 0x16, so a new item model refreshes colors, icon,
            // visibility, name and subtitle and re-registers both observables on the next pass.
            mDirtyFlags |= 4;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    public void setAddressViewModel(@Nullable AddressViewModel ViewModel) {
        this.mAddressViewModel = ViewModel;
        synchronized (this) {
            // Bit 8 is in none of the masks in executeBindings, so a new address model changes no
            // view; it is only read when the row is clicked.
            mDirtyFlags |= 8;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and clearing under one lock means a change arriving during this pass sets a
        // fresh bit and is applied on the next pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults apply when the item model is null: visibility 0 (View.VISIBLE), zero
        // colors, a null icon and null texts.
        int itemViewModelVis = 0;
        String nickNameObservableGet = null;
        int addColor = 0;
        int nameColor = 0;
        Drawable itemViewModelIcon = null;
        CurrencyItemViewModel2 itemViewModel = mItemViewModel;
        int lineColor = 0;
        String addressObservableGet = null;
        int itemViewModelBgColor = 0;

        // 0x17 is the union of bits 1, 2, 4 and 16, so a pass with only bit 8 set reads no model
        // values.
        if ((dirtyFlags & 0x17L) != 0) {
            if ((dirtyFlags & 0x14L) != 0 && itemViewModel != null) {
                itemViewModelVis = itemViewModel.getVisibility();
                nameColor = itemViewModel.getTextColor();
                addColor = itemViewModel.getHintColor();
                itemViewModelBgColor = itemViewModel.getBackgroundColor();
                itemViewModelIcon = itemViewModel.getIcon();
                lineColor = itemViewModel.getDividerColor();
            }

            // Example: if only the name observable fired, dirtyFlags is 1, so this block and the
            // tvName update run while the 0x14 and 0x16 checks fail and the colors and subtitle
            // stay as they were.
            if ((dirtyFlags & 0x15L) != 0) {
                ObservableField<String> nickNameObservable = null;
                if (itemViewModel != null) {
                    nickNameObservable = itemViewModel.getName();
                }
                // Moves slot 0 onto the current observable; passing null drops the listener on the
                // previous one, so an old model's name no longer triggers rebinds.
                updateRegistration(0, nickNameObservable);

                if (nickNameObservable != null) {
                    nickNameObservableGet = nickNameObservable.get();
                }
            }

            if ((dirtyFlags & 0x16L) != 0) {
                ObservableField<String> addressObservable = null;
                if (itemViewModel != null) {
                    addressObservable = itemViewModel.getSubtitle();
                }
                updateRegistration(1, addressObservable);

                if (addressObservable != null) {
                    addressObservableGet = addressObservable.get();
                }
            }
        }

        if ((dirtyFlags & 0x14L) != 0) {
            ViewBindingAdapters.setBgColor(this.line, lineColor);
            ViewBindingAdapters.setBgColor(this.rootLayout, itemViewModelBgColor);
            ViewBindingAdapters.setImageDrawable(this.iconView, itemViewModelIcon);
            this.iconView.setVisibility(itemViewModelVis);
            this.addressText.setTextColor(addColor);
            this.tvName.setTextColor(nameColor);
        }
        // The listener is attached only on a full invalidation, since clickCallback is final and
        // never changes after construction.
        if ((dirtyFlags & 0x10L) != 0) {
            this.rootLayout.setOnClickListener(this.clickCallback);
        }
        if ((dirtyFlags & 0x16L) != 0) {
            TextViewBindingAdapter.setText(this.addressText, addressObservableGet);
        }
        if ((dirtyFlags & 0x15L) != 0) {
            TextViewBindingAdapter.setText(this.tvName, nickNameObservableGet);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        // localize variables for thread safety
        CurrencyItemViewModel2 itemViewModel = mItemViewModel;
        boolean itemViewModelNull = false;
        boolean addressViewModelNull = false;
        AddressViewModel addressViewModel = mAddressViewModel;

        // Despite their names, these flags are true when the model is present.
        itemViewModelNull = (itemViewModel) != (null);
        addressViewModelNull = (addressViewModel) != (null);
        // The click is ignored unless both models are set, so onItemClick is never reached through
        // a null model here.
        if ((addressViewModelNull) && (itemViewModelNull)) {
            addressViewModel.onItemClick(itemViewModel.getData());
        }
    }
}
