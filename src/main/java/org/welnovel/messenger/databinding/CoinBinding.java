/*
 * Binds a three-view coin layout (root ConstraintLayout, a text view, an image view) for the
 * data-binding framework. The constructor maps the views and calls invalidateAll, which sets dirty
 * bit 0x2 and requests a rebind. executeBindings later consumes that bit to recolor the text from
 * Theme2. The model is only stored, and no observable fields are tracked.
 */
package org.welnovel.messenger.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import hppz.izmzo.tezssysh.R;

import org.welnovel.ui.ActionBar.Theme2;

public class CoinBinding extends BuyCoinAssetBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    // The image view has no binding tag, so mapBindings finds it by id and stores it at index 2 of
    // its three-slot array.
    sViewsWithIds.put(R.id.coinImgView, 2);
  }

  // variables
  private long mDirtyFlags = -1;

  public CoinBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View view) {
    this(bindingComponent, view,
        ViewDataBinding.mapBindings(bindingComponent, view, 3, sIncludes, sViewsWithIds));
  }

  private CoinBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
        , (android.widget.TextView) bindings[1]
        , (org.welnovel.ui.components.BackupImageView) bindings[2]
    );
    this.buyCoinAsset.setTag(null);
    this.buyCoinText.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      // The flags start at -1, so every bit is set and a fresh instance reports pending work until
      // executeBindings clears them.
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // This assigns the flags rather than ORing into them, and 0x2 is the only bit
      // executeBindings checks.
      mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet = true;
    // Only variable id 13 belongs to this layout. Any other id returns false, so the caller knows
    // the value was not applied.
    if (13 == variableId) {
      setModel((org.welnovel.ui.main.DigitalWalletView.WalletViewResources) variable);
    } else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setModel(
      @Nullable org.welnovel.ui.main.DigitalWalletView.WalletViewResources Profile) {
    // This only stores the reference. No dirty bit is set and no rebind is requested here.
    this.model = Profile;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized (this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }

    if ((dirtyFlags & 0x2L) != 0) {
      {
        this.buyCoinText.setTextColor(Theme2.getColor("key_global_general_text_color"));
      }
    }
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      default:
        return false;
    }
  }

}
