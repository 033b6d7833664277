/*
 * Keeps a wallet focus-list panel in step with two bound variables: a resources object supplying
 * drawables, and a FocusViewModel exposing an observable adapter and an observable show-empty
 * flag. Setters and observable changes each set a bit in mDirtyFlags and request a rebind.
 * executeBindings later takes and clears those bits and updates only the views whose inputs
 * changed. Bit 0x1 marks the adapter observable, 0x2 the show-empty flag, 0x4 the resources
 * object, 0x8 the view model and 0x10 a full refresh. Clicks on the two clickable views come back
 * through _internalCallbackOnClick to the view model.
 */
package org.welnovel.messenger.databinding;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.databinding.ViewDataBinding;

public class WalletProfileBinding extends WalletFocusMainBinding implements org.welnovel.messenger.generated.callback.ClickCallback.ClickHandler {

    @androidx.annotation.Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps the divider's id to slot 8 of the nine-slot bindings array that mapBindings builds.
     */
    @androidx.annotation.Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        sViewsWithIds.put(hppz.izmzo.tezssysh.R.id.divider, 8);
    }

    /**
     * Starts with every bit set; the constructor's invalidateAll then replaces it with the
     * full-refresh bit 0x10.
     */
    private long mDirtyFlags = -1L;
    // views
    @androidx.annotation.NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @androidx.annotation.NonNull
    private final android.widget.TextView mboundView2;
    @androidx.annotation.NonNull
    private final android.widget.TextView mboundView6;
    // listeners
    @androidx.annotation.Nullable
    private final View.OnClickListener mCallback1;
    @androidx.annotation.Nullable
    private final View.OnClickListener mCallback2;

    public WalletProfileBinding(@androidx.annotation.Nullable androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        // mapBindings collects nine views (slots 0 to 8) from root, and the private constructor
        // then hands them out by slot.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    private WalletProfileBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 2 is the number of observable slots this binding watches: slot 0 for the view model's
        // adapter field and slot 1 for its show-empty flag. This matches updateRegistration and
        // onFieldChange.
        super(bindingComponent, root, 2
                , (android.view.View) bindings[8]
                , (android.view.View) bindings[5]
                , (androidx.recyclerview.widget.RecyclerView) bindings[7]
                , (androidx.appcompat.widget.AppCompatImageView) bindings[4]
                , (android.view.View) bindings[1]
                , (android.widget.TextView) bindings[3]
        );
        // The tags on the bound views are cleared, and setRootTag then records this binding on the
        // root view.
        this.emptyView.setTag(null);
        this.focusList.setTag(null);
        this.ivMore.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView6 = (android.widget.TextView) bindings[6];
        this.mboundView6.setTag(null);
        this.moreLayout.setTag(null);
        this.tvMore.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new org.welnovel.messenger.generated.callback.ClickCallback(this, 1);
        // Ids 1 and 2 are the sourceId values that _internalCallbackOnClick switches on.
        // executeBindings attaches callback 1 to moreLayout and callback 2 to emptyView.
        mCallback2 = new org.welnovel.messenger.generated.callback.ClickCallback(this, 2);
        // Forces the first executeBindings to take the full-refresh path, which sets texts, colors
        // and listeners and reads both variables.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Uses assignment, not OR: pending partial bits are replaced by 0x10. Nothing is lost,
            // because every mask tested in executeBindings includes 0x10.
            mDirtyFlags = 0x10L;
        }
        requestRebind();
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
    public boolean setVariable(int variableId, @androidx.annotation.Nullable Object variable) {
        boolean variableSet = true;
        // Id 13 routes to setFocusListAdapter and id 18 to setFocusViewModel. Any other id is not
        // set and is reported by returning false. A value of the wrong type throws
        // ClassCastException at the cast.
        if (13 == variableId) {
            setFocusListAdapter((org.welnovel.ui.main.DigitalWalletView.WalletViewResources) variable);
        } else if (18 == variableId) {
            setFocusViewModel((org.welnovel.ui.wallet.viewModel.FocusViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setFocusListAdapter(@androidx.annotation.Nullable org.welnovel.ui.main.DigitalWalletView.WalletViewResources Profile) {
        this.focusListAdapter = Profile;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        // Notifies observers of this binding under the same id that setVariable accepts, then
        // schedules executeBindings.
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    public void setFocusViewModel(@androidx.annotation.Nullable org.welnovel.ui.wallet.viewModel.FocusViewModel ViewModel) {
        this.focusViewModel = ViewModel;
        synchronized (this) {
            // Setting 0x8 makes the next pass re-read both observables from the new view model and
            // re-register them.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot that was passed to updateRegistration: 0 for the adapter
        // ObservableField and 1 for the show-empty ObservableBoolean. Returning true tells the
        // base class that a rebind is needed.
        switch (localFieldId) {
            case 0:
                return onChangeViewModelListAdapter((androidx.databinding.ObservableField<org.welnovel.ui.wallet.adapter.WalletFocusListAdapter>) object, fieldId);
            case 1:
                return onChangeViewModelShowEmpty((androidx.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }

    private boolean onChangeViewModelListAdapter(androidx.databinding.ObservableField<org.welnovel.ui.wallet.adapter.WalletFocusListAdapter> ViewModelListAdapter, int fieldId) {
        // Only fieldId 0 marks the adapter dirty; changes reported under other property ids are
        // ignored.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelShowEmpty(androidx.databinding.ObservableBoolean ViewModelShowEmpty, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Flags are read and cleared under the lock. A setter that runs during this pass therefore
        // sets its bit for the next pass instead of having it wiped.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        org.welnovel.ui.main.DigitalWalletView.WalletViewResources focusListAdapter = this.focusListAdapter;
        org.welnovel.ui.wallet.viewModel.FocusViewModel focusViewModel = this.focusViewModel;
        androidx.databinding.ObservableField<org.welnovel.ui.wallet.adapter.WalletFocusListAdapter> viewModelListAdapter = null;
        Drawable walletBgListEmptyView = null;
        Drawable walletBgBottomLayout = null;
        Drawable emptyViewAddContactIcon = null;
        androidx.databinding.ObservableBoolean viewModelShowEmpty = null;
        boolean viewModelShowEmptyGet = false;
        int viewModelShowEmptyViewVISIBLEViewGONE = 0;
        int viewModelShowEmptyViewGONEViewVISIBLE = 0;
        int colorPrimaryText = 0;
        org.welnovel.ui.wallet.adapter.WalletFocusListAdapter walletFocusListAdapter = null;
        Drawable iconMoreDrawable = null;

        // Mask 0x14 runs when the resources object was set or on full refresh. With a null
        // resources object, the three drawables stay null and the views below get null backgrounds
        // and a null start drawable.
        if ((dirtyFlags & 0x14L) != 0) {
            if (focusListAdapter != null) {
                walletBgBottomLayout = focusListAdapter.getBottomCornerBg();
                emptyViewAddContactIcon = focusListAdapter.getAddIcon();
                walletBgListEmptyView = focusListAdapter.getAddIconBackground();
            }
        }
        // Theme colors and the more icon are read only on full refresh, so a theme change shows up
        // only after invalidateAll.
        if ((dirtyFlags & 0x10L) != 0) {
            iconMoreDrawable = org.welnovel.ui.ActionBar.Theme2.moreIconDrawable;
            colorPrimaryText = org.welnovel.ui.ActionBar.Theme2.getColor(org.welnovel.ui.ActionBar.Theme2.textColorKey);
        }
        if ((dirtyFlags & 0x1bL) != 0) {

            // Mask 0x19: the adapter is re-read when its observable changed, when the view model
            // was replaced, or on full refresh.
            if ((dirtyFlags & 0x19L) != 0) {
                if (focusViewModel != null) {
                    viewModelListAdapter = focusViewModel.getListAdapter();
                }
                // Re-points slot 0 at the current observable so that its later set() calls reach
                // onFieldChange. This runs even when the view model is null.
                updateRegistration(0, viewModelListAdapter);

                if (viewModelListAdapter != null) {
                    // read ViewModel.ListAdapter.get()
                    walletFocusListAdapter = viewModelListAdapter.get();
                }
            }
            if ((dirtyFlags & 0x1aL) != 0) {
                if (focusViewModel != null) {
                    viewModelShowEmpty = focusViewModel.getShowEmpty();
                }
                updateRegistration(1, viewModelShowEmpty);

                if (viewModelShowEmpty != null) {
                    // read ViewModel.ShowEmpty.get()
                    viewModelShowEmptyGet = viewModelShowEmpty.get();
                }
                if ((dirtyFlags & 0x1aL) != 0) {
                    if (viewModelShowEmptyGet) {
                        dirtyFlags |= 0x40L;
                        dirtyFlags |= 0x100L;
                    } else {
                        dirtyFlags |= 0x20L;
                        dirtyFlags |= 0x80L;
                    }
                }

                // 0 and 8 are View.VISIBLE and View.GONE. When show-empty is true, emptyView and
                // mboundView6 are VISIBLE and focusList is GONE; when it is false, each is
                // inverted. A null view model reads as false, so the list shows.
                viewModelShowEmptyViewVISIBLEViewGONE = viewModelShowEmptyGet ? 0 : 8;
                viewModelShowEmptyViewGONEViewVISIBLE = viewModelShowEmptyGet ? 8 : 0;
            }
        }

        if ((dirtyFlags & 0x10L) != 0) {
            // Listeners and localized texts are set only on full refresh, since they depend on
            // neither variable.
            this.emptyView.setOnClickListener(mCallback2);
            org.welnovel.ui.components.ViewBindingAdapters.setImageDrawable(this.ivMore, iconMoreDrawable);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2,
                    org.welnovel.messenger.LocaleController.getString("Quote", hppz.izmzo.tezssysh.R.string.Quote));
            this.mboundView2.setTextColor(org.welnovel.ui.ActionBar.Theme2.getColor("key_global_general_text_color"));
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView6,
                    org.welnovel.messenger.LocaleController.getString("AddFocus", hppz.izmzo.tezssysh.R.string.AddFocus));
            this.mboundView6.setTextColor(colorPrimaryText);
            this.moreLayout.setOnClickListener(mCallback1);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvMore,
                    org.welnovel.messenger.LocaleController.getString("More", hppz.izmzo.tezssysh.R.string.More));
            this.tvMore.setTextColor(colorPrimaryText);
        }
        if ((dirtyFlags & 0x1aL) != 0) {
            this.emptyView.setVisibility(viewModelShowEmptyViewVISIBLEViewGONE);
            this.focusList.setVisibility(viewModelShowEmptyViewGONEViewVISIBLE);
            this.mboundView6.setVisibility(viewModelShowEmptyViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x14L) != 0) {
            // emptyView gets the getBottomCornerBg drawable and moreLayout gets the
            // getAddIconBackground one, both read from the resources object above.
            this.emptyView.setBackground(walletBgBottomLayout);
            androidx.databinding.adapters.TextViewBindingAdapter.setDrawableStart(this.mboundView6, emptyViewAddContactIcon);
            this.moreLayout.setBackground(walletBgListEmptyView);
        }
        if ((dirtyFlags & 0x19L) != 0) {
            // A null adapter, from either no view model or an empty observable, is passed to
            // setRecyclerAdapter as null.
            org.welnovel.ui.components.ViewBindingAdapters.setRecyclerAdapter(this.focusList, walletFocusListAdapter);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        // focusViewModel != null
        boolean focusViewModelJavaLangObjectNull = false;
        org.welnovel.ui.wallet.viewModel.FocusViewModel focusViewModel = this.focusViewModel;

        // sourceId 1 comes from moreLayout and 2 from emptyView. With no view model set, the click
        // is ignored, and any other id does nothing.
        switch (sourceId) {
            case 1: {
                focusViewModelJavaLangObjectNull = (focusViewModel) != (null);
                if (focusViewModelJavaLangObjectNull) {
                    focusViewModel.onMoreClick();
                }
                break;
            }
            case 2: {
                focusViewModelJavaLangObjectNull = (focusViewModel) != (null);
                if (focusViewModelJavaLangObjectNull) {
                    focusViewModel.onEmptyViewClick();
                }
                break;
            }
        }
    }
}
