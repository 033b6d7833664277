/*
 * Declares the data binding for quotes_activity_layout: four filter TextViews in a filter
 * LinearLayout, a RecyclerView list, and two bindable values, an ArrowDrawables and a
 * QuoteViewModel. All static factories end in the data binding library's inflateInternal or bind
 * with this layout id, using DataBindingUtil's default component when none is given. The abstract
 * setters are left to a concrete subclass, which decides how new values reach the views. The
 * getters return the protected fields, which remain null until that subclass assigns them.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import hppz.izmzo.tezssysh.R;

import org.welnovel.ui.wallet.QuoteFragment.ArrowDrawables;
import org.welnovel.ui.wallet.viewModel.QuoteViewModel;

public abstract class QuotesActivityLayoutBinding extends ViewDataBinding {
  @NonNull
  public final TextView btnNameFilter;

  @NonNull
  public final TextView btnPriceFilter;

  @NonNull
  public final TextView btnQuoteChangeFilter;

  @NonNull
  public final TextView btnVolumeFilter;

  @NonNull
  public final LinearLayout filterLayout;

  @NonNull
  public final RecyclerView listview;

  /**
   * Stays null until the implementation of setQuoteFilterState assigns it; getQuoteFilterState
   * returns whatever was stored last.
   */
  @Bindable
  protected ArrowDrawables quoteFilterState;

  @Bindable
  protected QuoteViewModel quotesViewModel;

  /**
   * The views arrive already resolved from the constructing subclass, so each public field is
   * final and fixed for the binding's life. Only the two bindable values can change.
   */
  protected QuotesActivityLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView btnNameFilter, TextView btnPriceFilter,
      TextView btnQuoteChangeFilter, TextView btnVolumeFilter, LinearLayout filterLayout,
      RecyclerView listview) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnNameFilter = btnNameFilter;
    this.btnPriceFilter = btnPriceFilter;
    this.btnQuoteChangeFilter = btnQuoteChangeFilter;
    this.btnVolumeFilter = btnVolumeFilter;
    this.filterLayout = filterLayout;
    this.listview = listview;
  }

  @Deprecated
  public static QuotesActivityLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    return (QuotesActivityLayoutBinding)bind(component, view, R.layout.quotes_activity_layout);
  }

  @NonNull
  public static QuotesActivityLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment through the two-argument overload, which reaches
    // inflateInternal with a null root.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static QuotesActivityLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static QuotesActivityLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (QuotesActivityLayoutBinding)inflateInternal(inflater, R.layout.quotes_activity_layout, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static QuotesActivityLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (QuotesActivityLayoutBinding)inflateInternal(inflater, R.layout.quotes_activity_layout, null, false, component);
  }

  /**
   * Expects the root view of a quotes_activity_layout inflation; another layout's binding fails
   * the cast in the two-argument overload.
   */
  public static QuotesActivityLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public abstract void setQuoteFilterState(@Nullable ArrowDrawables quoteFilterState);

  @Nullable
  public ArrowDrawables getQuoteFilterState() {
    return quoteFilterState;
  }

  public abstract void setQuotesViewModel(@Nullable QuoteViewModel quotesViewModel);

  @Nullable
  public QuoteViewModel getQuotesViewModel() {
    return quotesViewModel;
  }
}
