/*
 * Binds a coin price-detail screen to a CoinKLineViewModel and a CoinKLineFragment handler,
 * writing seven observable values into six text views and coloring them. Setters and observable
 * callbacks only OR bits into dirtyFlags and request a rebind. executeBindings later snapshots and
 * clears those bits, re-reads just the sources whose masks match, re-registers listeners and
 * writes the affected views. The handler supplies the colors: an aux color for the secondary
 * figures, and an up or down color chosen by the view model's upwardTrend flag. A tap on the
 * current price goes through a ClickCallback back to the view model.
 */
package org.welnovel.messenger.databinding;

import android.graphics.drawable.ColorDrawable;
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
import androidx.recyclerview.widget.RecyclerView;

import hppz.izmzo.tezssysh.R;

import org.welnovel.messenger.generated.callback.ClickCallback;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.wallet.CoinKLineFragment;
import org.welnovel.ui.wallet.view.KLineView;
import org.welnovel.ui.wallet.viewModel.CoinKLineViewModel;

/**
 * This is the data-binding implementation for the asset detail layout. Changes are recorded as
 * bits in dirtyFlags, and executeBindings() rebuilds only the views whose bits are set.
 */
public class WalletAssetDetailBinding extends CoinKLineBinding implements ClickCallback.ClickHandler {

  /**
   * Null because this layout includes no other binding layouts, and mapBindings receives it as is.
   */
  @Nullable
  private static final ViewDataBinding.IncludedLayouts includes;
  @Nullable
  private static final SparseIntArray viewsWithIds;

  static {
    includes = null;
    // Slots 9 and 10 hold the id-bearing views that the superclass constructor receives. Slots 0
    // to 8 are located through their binding tags instead.
    viewsWithIds = new SparseIntArray();
    viewsWithIds.put(R.id.klineTypeView, 9);
    viewsWithIds.put(R.id.klineView, 10);
  }

  @NonNull
  private final LinearLayout rootLayout;

  /**
   * Only this layout and contentLayout get a background, and only on a pass with 0x200 set. The
   * theme color is therefore applied at creation or after invalidateAll, not on every data change.
   */
  @NonNull
  private final LinearLayout detailLayout;

  @NonNull
  private final TextView currentPriceText;

  @NonNull
  private final TextView priceCnyText;

  @NonNull
  private final TextView trendPercentText;

  @NonNull
  private final TextView maxPriceText;

  @NonNull
  private final TextView minPriceText;

  @NonNull
  private final TextView volumeText;

  @NonNull
  private final LinearLayout contentLayout;
  /**
   * Created once per binding with source id 1 and attached to currentPriceText during the first
   * full pass.
   */
  @Nullable
  private final View.OnClickListener currentPriceClickListener;
  // 0x1-0x40: observable fields, 0x80: handler, 0x100: viewModel, 0x200: invalidate all,
  // 0x400/0x800: downward/upward trend color
  private long dirtyFlags = -1L;

  /**
   * mapBindings walks root and fills an 11-slot array, one slot per bound view, which the private
   * constructor unpacks. The array must exist before super can run, which is why this constructor
   * delegates.
   */
  public WalletAssetDetailBinding(@Nullable final DataBindingComponent bindingComponent,
      @NonNull final View root) {
    this(
        bindingComponent,
        root,
        ViewDataBinding.mapBindings(bindingComponent, root, 11, includes, viewsWithIds));
  }

  private WalletAssetDetailBinding(final DataBindingComponent bindingComponent, final View root,
      final Object[] bindings) {
    // 7 matches the seven observable slots, 0 to 6, dispatched in onFieldChange and registered in executeBindings.
    super(bindingComponent, root, 7
        , (RecyclerView) bindings[9]
        , (KLineView) bindings[10]
    );
    // setTag(null) clears the binding tag that mapBindings used to find each view, so the views no
    // longer carry it after construction.
    this.rootLayout = (LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.detailLayout = (LinearLayout) bindings[1];
    this.detailLayout.setTag(null);
    this.currentPriceText = (TextView) bindings[2];
    this.currentPriceText.setTag(null);
    this.priceCnyText = (TextView) bindings[3];
    this.priceCnyText.setTag(null);
    this.trendPercentText = (TextView) bindings[4];
    this.trendPercentText.setTag(null);
    this.maxPriceText = (TextView) bindings[5];
    this.maxPriceText.setTag(null);
    this.minPriceText = (TextView) bindings[6];
    this.minPriceText.setTag(null);
    this.volumeText = (TextView) bindings[7];
    this.volumeText.setTag(null);
    this.contentLayout = (LinearLayout) bindings[8];
    this.contentLayout.setTag(null);
    // The listener is created before invalidateAll so that the first full pass in executeBindings can attach it.
    setRootTag(root);
    // listeners
    currentPriceClickListener = new ClickCallback(this, 1);
    // invalidate all
    invalidateAll();
  }

  @Override
  public void setHandler(@Nullable final CoinKLineFragment Activity) {
    // Only dirtyFlags is guarded by the lock. The handler field itself is read later in
    // executeBindings without it.
    this.handler = Activity;
    synchronized (this) {
      // 0x80 marks a handler change. executeBindings tests it through the 0x280 mask to re-read the aux price
      // color.
      this.dirtyFlags |= 0x80L;
    }
    // 1 is the same id that setVariable maps to setHandler, so property-change listeners on this
    // binding can tell which variable moved. setViewModel pairs with 18 in the same way.
    notifyPropertyChanged(1);
    super.requestRebind();
  }

  @Override
  public void setViewModel(
      @Nullable final CoinKLineViewModel ViewModel) {
    this.viewModel = ViewModel;
    synchronized (this) {
      // 0x100 marks a viewModel change. Every 0x3xx mask in executeBindings includes it, so all seven fields are
      // re-read and re-registered.
      this.dirtyFlags |= 0x100L;
    }
    notifyPropertyChanged(18);
    super.requestRebind();
  }

  @Override
  public final void _internalCallbackOnClick(final int sourceId, final View callbackArg_0) {

    // Reading the field once into a local keeps the null check and the call on the same reference
    // if setViewModel runs in between. With no view model the tap does nothing. sourceId is not
    // consulted because only one callback exists.
    final CoinKLineViewModel viewModel = this.viewModel;

    final boolean viewModelNonNull0 = (viewModel != null);
    if (viewModelNonNull0) {
      viewModel.onCurrentPriceClick();
    }
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      // Any pending bit, including 0x200 after invalidateAll, reports unbound changes.
      if (this.dirtyFlags != 0L) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // This assigns rather than ORs. 0x200 is part of every mask in executeBindings, so the next pass rebuilds
      // everything.
      this.dirtyFlags = 0x200L;
    }
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(final int localFieldId, final Object object,
      final int fieldId) {
    boolean retVal = false;
    // localFieldId matches the index given to updateRegistration in executeBindings. An unknown id returns
    // false.
    switch (localFieldId) {
      case 0: {
        retVal = this
            .onChangeViewModelMaxPrice((ObservableField<String>) object,
                fieldId);
        break;
      }
      case 1: {
        retVal = this
            .onChangeViewModelCurrentTrendPercent(
                (ObservableField<String>) object, fieldId);
        break;
      }
      case 2: {
        retVal = this
            .onChangeViewModelCurrentPrice(
                (ObservableField<String>) object, fieldId);
        break;
      }
      case 3: {
        retVal = this
            .onChangeViewModelMinPrice((ObservableField<String>) object,
                fieldId);
        break;
      }
      case 4: {
        retVal = this
            .onChangeViewModelVolume((ObservableField<String>) object,
                fieldId);
        break;
      }
      case 5: {
        retVal = this
            .onChangeViewModelCurrentPriceWithCNY(
                (ObservableField<String>) object, fieldId);
        break;
      }
      case 6: {
        retVal = this
            .onChangeViewModelUpwardTrend((ObservableBoolean) object, fieldId);
        break;
      }
    }
    return retVal;
  }

  /**
   * Each onChange helper accepts only fieldId 0, the id an ObservableField or ObservableBoolean
   * reports from set(), and sets its own low bit. For example, a new maxPrice sets 0x1, so the
   * next pass matches only the 0x301 mask and rewrites maxPriceText alone.
   */
  private boolean onChangeViewModelMaxPrice(
      final ObservableField<String> ViewModelMaxPrice,
      final int fieldId) {
    switch (fieldId) {
      case 0: {
        synchronized (this) {
          this.dirtyFlags |= 0x1L;
        }
        return true;
      }
    }
    return false;
  }

  private boolean onChangeViewModelCurrentTrendPercent(
      final ObservableField<String> ViewModelCurrentTrendPercent,
      final int fieldId) {
    switch (fieldId) {
      case 0: {
        synchronized (this) {
          this.dirtyFlags |= 0x2L;
        }
        return true;
      }
    }
    return false;
  }

  private boolean onChangeViewModelCurrentPrice(
      final ObservableField<String> ViewModelCurrentPrice,
      final int fieldId) {
    switch (fieldId) {
      case 0: {
        synchronized (this) {
          this.dirtyFlags |= 0x4L;
        }
        return true;
      }
    }
    return false;
  }

  private boolean onChangeViewModelMinPrice(
      final ObservableField<String> ViewModelMinPrice,
      final int fieldId) {
    switch (fieldId) {
      case 0: {
        synchronized (this) {
          this.dirtyFlags |= 0x8L;
        }
        return true;
      }
    }
    return false;
  }

  private boolean onChangeViewModelVolume(
      final ObservableField<String> ViewModelVolume,
      final int fieldId) {
    switch (fieldId) {
      case 0: {
        synchronized (this) {
          this.dirtyFlags |= 0x10L;
        }
        return true;
      }
    }
    return false;
  }

  private boolean onChangeViewModelCurrentPriceWithCNY(
      final ObservableField<String> ViewModelCurrentPriceWithCNY,
      final int fieldId) {
    switch (fieldId) {
      case 0: {
        synchronized (this) {
          this.dirtyFlags |= 0x20L;
        }
        return true;
      }
    }
    return false;
  }

  private boolean onChangeViewModelUpwardTrend(
      final ObservableBoolean ViewModelUpwardTrend, final int fieldId) {
    switch (fieldId) {
      case 0: {
        synchronized (this) {
          this.dirtyFlags |= 0x40L;
        }
        return true;
      }
    }
    return false;
  }

  /**
   * Returns false for ids other than 1 and 18 so the caller can tell that the variable does not
   * belong to this layout. A wrong object type for a known id fails with a ClassCastException.
   */
  @Override
  public boolean setVariable(final int variableId, @Nullable final Object variable) {
    boolean variableSet = true;
    if (1 == variableId) {
      setHandler((CoinKLineFragment) variable);
    }
    else if (18 == variableId) {
      setViewModel((CoinKLineViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Snapshot and clear happen in one locked step. Bits set while the pass runs land in the
    // cleared field and trigger another rebind rather than being lost.
    synchronized (this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    final CoinKLineFragment handler = this.handler;
    final CoinKLineViewModel viewModel = this.viewModel;
    ObservableField<String> viewModelMaxPrice = null;
    String viewModelMaxPriceGet = null;
    ObservableField<String> viewModelCurrentTrendPercent = null;
    String viewModelCurrentTrendPercentGet = null;
    ObservableField<String> viewModelCurrentPrice = null;
    String viewModelCurrentPriceGet = null;
    ObservableField<String> viewModelMinPrice = null;
    String viewModelMinPriceGet = null;
    ObservableField<String> viewModelVolume = null;
    String viewModelVolumeGet = null;
    ObservableField<String> viewModelCurrentPriceWithCNY = null;
    String viewModelCurrentPriceWithCNYGet = null;
    ObservableBoolean viewModelUpwardTrend = null;
    boolean viewModelUpwardTrendGet = false;
    int handlerUpColor = 0;
    int handlerDownColor = 0;
    int trendColor = 0;
    int handlerAuxPriceColor = 0;
    // The aux color depends only on the handler. A viewModel-only change (0x100) therefore skips
    // it and leaves those four text colors as they were. With a null handler the color written is
    // 0.
    if ((dirtyFlags & 0x280L) != 0) {
      if (handler != null) {
        // read handler.auxPriceColor
        handlerAuxPriceColor = handler.getAuxPriceColor();
      }
    }
    if ((dirtyFlags & 0x3ffL) != 0) {
      if ((dirtyFlags & 0x301L) != 0) {
        if (viewModel != null) {
          // read viewModel.maxPrice
          viewModelMaxPrice = viewModel.getMaxPrice();
        }
        // Registration runs even when the source is null. A new or removed view model therefore
        // drops the listener on the old field before any value is read.
        updateRegistration(0, viewModelMaxPrice);

        if (viewModelMaxPrice != null) {
          // read viewModel.maxPrice.get()
          viewModelMaxPriceGet = viewModelMaxPrice.get();
        }
      }
      if ((dirtyFlags & 0x302L) != 0) {
        if (viewModel != null) {
          // read viewModel.currentTrendPercent
          viewModelCurrentTrendPercent = viewModel.getCurrentTrendPercent();
        }
        updateRegistration(1, viewModelCurrentTrendPercent);

        if (viewModelCurrentTrendPercent != null) {
          // read viewModel.currentTrendPercent.get()
          viewModelCurrentTrendPercentGet = viewModelCurrentTrendPercent.get();
        }
      }
      if ((dirtyFlags & 0x304L) != 0) {
        if (viewModel != null) {
          // read viewModel.currentPrice
          viewModelCurrentPrice = viewModel.getCurrentPrice();
        }
        updateRegistration(2, viewModelCurrentPrice);

        if (viewModelCurrentPrice != null) {
          // read viewModel.currentPrice.get()
          viewModelCurrentPriceGet = viewModelCurrentPrice.get();
        }
      }
      if ((dirtyFlags & 0x308L) != 0) {
        if (viewModel != null) {
          // read viewModel.minPrice
          viewModelMinPrice = viewModel.getMinPrice();
        }
        updateRegistration(3, viewModelMinPrice);

        if (viewModelMinPrice != null) {
          // read viewModel.minPrice.get()
          viewModelMinPriceGet = viewModelMinPrice.get();
        }
      }
      if ((dirtyFlags & 0x310L) != 0) {
        if (viewModel != null) {
          // read viewModel.volume
          viewModelVolume = viewModel.getVolume();
        }
        updateRegistration(4, viewModelVolume);

        if (viewModelVolume != null) {
          // read viewModel.volume.get()
          viewModelVolumeGet = viewModelVolume.get();
        }
      }
      if ((dirtyFlags & 0x320L) != 0) {
        if (viewModel != null) {
          // read viewModel.currentPriceWithCNY
          viewModelCurrentPriceWithCNY = viewModel.getCurrentPriceWithCNY();
        }
        updateRegistration(5, viewModelCurrentPriceWithCNY);

        if (viewModelCurrentPriceWithCNY != null) {
          // read viewModel.currentPriceWithCNY.get()
          viewModelCurrentPriceWithCNYGet = viewModelCurrentPriceWithCNY.get();
        }
      }
      // 0x3c0 covers upwardTrend (0x40) plus handler, viewModel and full invalidation, because the
      // trend color needs both the flag and the handler's colors. The result sets exactly one of
      // 0x800 or 0x400 in the local copy, which selects the color read below.
      if ((dirtyFlags & 0x3c0L) != 0) {
        if (viewModel != null) {
          // read viewModel.upwardTrend
          viewModelUpwardTrend = viewModel.getUpwardTrend();
        }
        updateRegistration(6, viewModelUpwardTrend);

        if (viewModelUpwardTrend != null) {
          // read viewModel.upwardTrend.get()
          viewModelUpwardTrendGet = viewModelUpwardTrend.get();
        }
        if ((dirtyFlags & 0x3c0L) != 0) {
          if (viewModelUpwardTrendGet) {
            dirtyFlags |= 0x800L;
          } else {
            dirtyFlags |= 0x400L;
          }
        }
      }
    }

    // Only the needed color is fetched. If upwardTrend is true, 0x800 is set, upColor is read and
    // downColor stays 0, so trendColor equals upColor. These two bits exist only in the local
    // snapshot and are never stored back into the field.
    if ((dirtyFlags & 0xc00L) != 0) {
      if ((dirtyFlags & 0x800L) != 0) {
        if (handler != null) {
          // read handler.upColor
          handlerUpColor = handler.getUpColor();
        }
      }
      if ((dirtyFlags & 0x400L) != 0) {
        if (handler != null) {
          // read handler.downColor
          handlerDownColor = handler.getDownColor();
        }
      }
    }
    // With a null handler both colors stay 0, so the price and percent texts are given color 0.
    if ((dirtyFlags & 0x3c0L) != 0) {
      // read viewModel.upwardTrend ? handler.upColor : handler.downColor
      trendColor = viewModelUpwardTrendGet ? handlerUpColor : handlerDownColor;
    }
    // Listener setup sits under 0x200 because only invalidateAll sets that bit, and the
    // constructor calls it once, so the listener is attached on the first pass.
    if ((dirtyFlags & 0x200L) != 0) {
      // read Theme.walletAssetDetailContentBg
      detailLayout.setBackground(new ColorDrawable(Theme2.getColor("key_walletAssetDetailContentBg")));
      this.currentPriceText.setOnClickListener(this.currentPriceClickListener);

      // read Theme.walletAssetDetailContentBg
      this.contentLayout.setBackground(new ColorDrawable(Theme2.getColor("key_walletAssetDetailContentBg")));
    }
    // Each text is written under the same mask that read it, so a value is set only when it was
    // fetched in this pass. A null field or a null view model passes null to setText.
    if ((dirtyFlags & 0x304L) != 0) {
      TextViewBindingAdapter.setText(this.currentPriceText, viewModelCurrentPriceGet);
    }
    if ((dirtyFlags & 0x3c0L) != 0) {
      this.currentPriceText.setTextColor(trendColor);
      this.trendPercentText.setTextColor(trendColor);
    }
    if ((dirtyFlags & 0x320L) != 0) {
      TextViewBindingAdapter.setText(this.priceCnyText, viewModelCurrentPriceWithCNYGet);
    }
    // priceCnyText takes the aux color, while currentPriceText and trendPercentText take the trend
    // color. The two groups therefore refresh under different masks.
    if ((dirtyFlags & 0x280L) != 0) {
      this.priceCnyText.setTextColor(handlerAuxPriceColor);
      this.maxPriceText.setTextColor(handlerAuxPriceColor);
      this.minPriceText.setTextColor(handlerAuxPriceColor);
      this.volumeText.setTextColor(handlerAuxPriceColor);
    }
    if ((dirtyFlags & 0x302L) != 0) {
      TextViewBindingAdapter.setText(this.trendPercentText, viewModelCurrentTrendPercentGet);
    }
    if ((dirtyFlags & 0x301L) != 0) {
      TextViewBindingAdapter.setText(this.maxPriceText, viewModelMaxPriceGet);
    }
    if ((dirtyFlags & 0x308L) != 0) {
      TextViewBindingAdapter.setText(this.minPriceText, viewModelMinPriceGet);
    }
    if ((dirtyFlags & 0x310L) != 0) {
      TextViewBindingAdapter.setText(this.volumeText, viewModelVolumeGet);
    }

  }
}
