/*
 * Binds a currency-picker list layout to a CurrencyPickerViewModel, driven by three dirty bits:
 * 0x1 when the model's observable adapter field changes, 0x2 when a new model is set, and 0x4 on
 * invalidateAll. The adapter field is registered as observable slot 0, so its changes arrive
 * through onFieldChange. Title text, colors and backgrounds are re-read only on bits 0x2 or 0x4,
 * while the recycler adapter is reapplied on any bit.
 */
package org.welnovel.messenger.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import hppz.izmzo.tezssysh.R;

public class WalletListBinding extends CurrencyPickerLayoutBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    // The close icon has no binding tag, so mapBindings locates it by id into slot 4 of the
    // five-slot array.
    sViewsWithIds.put(R.id.ivClose, 4);
  }

  // views
  @NonNull
  private final android.widget.RelativeLayout container;
  @NonNull
  private final android.widget.RelativeLayout header;
  // variables
  private long mDirtyFlags = -1;

  public WalletListBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View view) {
    this(bindingComponent, view,
        ViewDataBinding.mapBindings(bindingComponent, view, 5, sIncludes, sViewsWithIds));
  }

  private WalletListBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Reserves one observable slot, which holds the model's adapter field.
    super(bindingComponent, root, 1
        , (android.widget.ImageView) bindings[4]
        , (androidx.recyclerview.widget.RecyclerView) bindings[3]
        , (android.widget.TextView) bindings[1]
    );
    this.container = (android.widget.RelativeLayout) bindings[0];
    this.container.setTag(null);
    this.header = (android.widget.RelativeLayout) bindings[2];
    this.header.setTag(null);
    this.recyclerView.setTag(null);
    this.titleText.setTag(null);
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
      // Assigns 0x4, which falls inside both the 0x6 and 0x7 masks, so every binding is reapplied.
      mDirtyFlags = 0x4L;
    }
    requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet = true;
    if (18 == variableId) {
      setModel((org.welnovel.ui.wallet.viewModel.CurrencyPickerViewModel) variable);
    } else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setModel(
      @Nullable org.welnovel.ui.wallet.viewModel.CurrencyPickerViewModel ViewModel) {
    this.model = ViewModel;
    synchronized (this) {
      // Bit 0x2 marks the model as replaced. notifyPropertyChanged(18) then informs listeners on
      // variable id 18 before the rebind is scheduled.
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(18);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized (this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.String modelTitle = null;
    androidx.databinding.ObservableField<org.welnovel.ui.wallet.adapter.CurrencyPickerAdapter> modelAdapter = null;
    int modelListColor = 0;
    int modelTextColor = 0;
    android.graphics.drawable.Drawable modelTitleBackground = null;
    android.graphics.drawable.Drawable modelListBackground = null;
    org.welnovel.ui.wallet.adapter.CurrencyPickerAdapter modelAdapterGet = null;
    org.welnovel.ui.wallet.viewModel.CurrencyPickerViewModel model = this.model;

    // Mask 0x7 means any change; mask 0x6 means the model was set or everything was invalidated.
    // Example: a change to only the adapter field leaves dirtyFlags at 0x1. Since 0x1 & 0x6 is 0,
    // only the recycler adapter is reset.
    if ((dirtyFlags & 0x7L) != 0) {
      // read model.adapter
      modelAdapter = model != null ? model.getAdapter() : null;

      // Moves the slot-0 listener to the current model's adapter field, or clears it when the
      // model or its adapter is null. Later set() calls on that field then reach onAdapterChanged.
      updateRegistration(0, modelAdapter);


      if ((dirtyFlags & 0x7L) != 0) {
        // read model.adapter.get()
        modelAdapterGet = modelAdapter != null ? modelAdapter.get() : null;
      }

      if ((dirtyFlags & 0x6L) != 0) {
        // With a null model the defaults stay: a null title, null drawables, and color 0 for both
        // the header background and the title text.
        if (model != null) {
          // read model.title
          modelTitle = model.getTitle();
          // read model.titleBackground
          modelTitleBackground = model.getTitleBackground();
          // read model.listColor
          modelListColor = model.getListColor();
          // read model.textColor
          modelTextColor = model.getTextColor();
          // read model.listBackground
          modelListBackground = model.getListBackground();
        }
      }
    }
    if ((dirtyFlags & 0x6L) != 0) {

      org.welnovel.ui.components.ViewBindingAdapters.setBgColor(this.header, modelListColor);
      org.welnovel.ui.components.ViewBindingAdapters.setBgDrawable(this.recyclerView, modelListBackground);
      org.welnovel.ui.components.ViewBindingAdapters.setBgDrawable(this.titleText, modelTitleBackground);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, modelTitle);
      this.titleText.setTextColor(modelTextColor);
    }
    if ((dirtyFlags & 0x7L) != 0) {

      org.welnovel.ui.components.ViewBindingAdapters
          .setRecyclerAdapter(this.recyclerView, modelAdapterGet);
    }
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0:
        return onAdapterChanged((androidx.databinding.ObservableField<org.welnovel.ui.wallet.adapter.CurrencyPickerAdapter>) object, fieldId);
      default:
        return false;
    }
  }
  /**
   * fieldId 0 is the whole-object notification an ObservableField sends on set(). It sets bit 0x1,
   * and returning true tells the framework to schedule a rebind. Other field ids are ignored.
   */
  private boolean onAdapterChanged(androidx.databinding.ObservableField<org.welnovel.ui.wallet.adapter.CurrencyPickerAdapter> ViewModelAdapter, int fieldId) {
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

}
