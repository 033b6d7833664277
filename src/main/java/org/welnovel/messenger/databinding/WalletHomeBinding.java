/*
 * Keeps the wallet home screen in sync with two variables: a WalletViewResources that supplies
 * texts and colors, and a WalletViewModel that supplies observable state, a broadcast list and
 * click handlers. Setters and field-change handlers only mark bits in mDirtyFlags. executeBindings
 * later snapshots those bits and updates only the views whose inputs changed. Each pass
 * re-registers listeners on the view model's observables in slots 0 to 7, which is how their
 * changes reach onFieldChange. Clicks go from the ClickCallback listeners to
 * _internalCallbackOnClick, which forwards them to the current view model.
 */
package org.welnovel.messenger.databinding;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.adapters.TextViewBindingAdapter;

import hppz.izmzo.tezssysh.R;

import org.welnovel.ui.components.ViewBindingAdapters;
import org.welnovel.ui.main.DigitalWalletView.WalletViewResources;
import org.welnovel.ui.wallet.model.WalletMainInfo;
import org.welnovel.ui.wallet.view.TextBannerView;
import org.welnovel.ui.wallet.viewModel.WalletViewModel;

import androidx.appcompat.content.res.AppCompatResources;

public class WalletHomeBinding extends WalletAssetBinding3 implements org.welnovel.messenger.generated.callback.ClickCallback.ClickHandler {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Only two views are located by id, into slots 22 and 23 of the 24-slot bindings array. The
     * other slots are filled from tags in the layout.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        sViewsWithIds.put(R.id.ivBeneficiary, 22);
        sViewsWithIds.put(R.id.totalAssetContainer, 23);

    }

    // views
    @NonNull
    private final ConstraintLayout mRootLayout;
    @NonNull
    private final android.widget.ImageView mIconView;
    @NonNull
    private final TextView mTitleView;
    @NonNull
    private final View mDividerView;
    @NonNull
    private final ConstraintLayout mAssetContainer;
    @NonNull
    private final TextView mBalanceView;
    @NonNull
    private final TextView mValueView;
    @NonNull
    private final TextView mUnitView;
    @NonNull
    private final android.widget.ImageView mToggleView;
    @NonNull
    private final View mAnnouncementDivider;
    @NonNull
    private final View mReceiveDivider;
    @NonNull
    private final ConstraintLayout mReceiveContainer;
    @NonNull
    private final TextView mReceiveTitle;
    @NonNull
    private final View mBottomDivider;
    @NonNull
    private final ConstraintLayout mBannerContainer;

    // listeners
    @Nullable
    private final View.OnClickListener mHideAssetListener;
    @Nullable
    private final View.OnClickListener mMyAssetListener;
    @Nullable
    private final View.OnClickListener mAnnouncementListener;
    @Nullable
    private final View.OnClickListener mReceiveListener;
    @Nullable
    private final View.OnClickListener mBannerListener;

    // dirty flags
    private long mDirtyFlags = -1L;

    public WalletHomeBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills 24 slots, with index 0 as the root layout.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 24, sIncludes, sViewsWithIds));
    }

    private WalletHomeBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 8 is the number of observables this binding can register, matching local ids 0 to 7
        // in onFieldChange. The other arguments are the base class's views, taken from their
        // slots.
        super(bindingComponent, root, 8, (LinearLayout) bindings[3]
                , (TextView) bindings[18]
                , (View) bindings[14]
                , (TextBannerView) bindings[4]
                , (LinearLayout) bindings[5]
                , (android.widget.ImageView) bindings[22]
                , (View) bindings[19]
                , (View) bindings[17]
                , (LinearLayout) bindings[23]
        );
        // Clearing each tag removes the marker that the view was located by.
        this.announcementContainer.setTag(null);
        this.assetTotalTip.setTag(null);
        this.bottomStub.setTag(null);
        this.broadcast.setTag(null);
        this.cashBtnContainer.setTag(null);
        this.mRootLayout = (ConstraintLayout) bindings[0];
        this.mRootLayout.setTag(null);
        this.mIconView = (android.widget.ImageView) bindings[1];
        this.mIconView.setTag(null);
        this.mTitleView = (TextView) bindings[10];
        this.mTitleView.setTag(null);
        this.mDividerView = (View) bindings[11];
        this.mDividerView.setTag(null);
        this.mAssetContainer = (ConstraintLayout) bindings[12];
        this.mAssetContainer.setTag(null);
        this.mBalanceView = (TextView) bindings[13];
        this.mBalanceView.setTag(null);
        this.mValueView = (TextView) bindings[15];
        this.mValueView.setTag(null);
        this.mUnitView = (TextView) bindings[16];
        this.mUnitView.setTag(null);
        this.mToggleView = (android.widget.ImageView) bindings[2];
        this.mToggleView.setTag(null);
        this.mAnnouncementDivider = (View) bindings[20];
        this.mAnnouncementDivider.setTag(null);
        this.mReceiveDivider = (View) bindings[21];
        this.mReceiveDivider.setTag(null);
        this.mReceiveContainer = (ConstraintLayout) bindings[6];
        this.mReceiveContainer.setTag(null);
        this.mReceiveTitle = (TextView) bindings[7];
        this.mReceiveTitle.setTag(null);
        this.mBottomDivider = (View) bindings[8];
        this.mBottomDivider.setTag(null);
        this.mBannerContainer = (ConstraintLayout) bindings[9];
        this.mBannerContainer.setTag(null);
        this.middleStub.setTag(null);
        this.topStub.setTag(null);
        setRootTag(root);
        // listeners
        mHideAssetListener = new org.welnovel.messenger.generated.callback.ClickCallback(this, 1);
        mMyAssetListener = new org.welnovel.messenger.generated.callback.ClickCallback(this, 5);
        mAnnouncementListener = new org.welnovel.messenger.generated.callback.ClickCallback(this, 2);
        mReceiveListener = new org.welnovel.messenger.generated.callback.ClickCallback(this, 3);
        mBannerListener = new org.welnovel.messenger.generated.callback.ClickCallback(this, 4);
        // Starts the first pass with 0x400, the only bit that attaches the click listeners below.
        invalidateAll();
    }

    /**
     * Bit layout of mDirtyFlags: 0x1 to 0x80 are the eight observed view-model fields in slot
     * order, 0x100 is mainModel, 0x200 is walletViewModel and 0x400 means everything. Assigning
     * 0x400 rather than OR-ing it also discards the initial -1.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x400L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Any set bit counts as pending, including one from a field change that has not been
        // executed yet.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Id 13 routes to setMainModel and id 18 to setWalletViewModel. A value of the wrong type
        // throws ClassCastException at the cast. Unknown ids return false.
        boolean variableSet = true;
        if (13 == variableId) {
            setMainModel((org.welnovel.ui.main.DigitalWalletView.WalletViewResources) variable);
        } else if (18 == variableId) {
            setWalletViewModel((org.welnovel.ui.wallet.viewModel.WalletViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setMainModel(@Nullable org.welnovel.ui.main.DigitalWalletView.WalletViewResources Profile) {
        // Marks 0x100, which only the 0x500 mask tests. A new mainModel therefore refreshes texts
        // and colors but leaves the views driven by the view model untouched.
        this.mainModel = Profile;
        synchronized (this) {
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    public void setWalletViewModel(@Nullable org.welnovel.ui.wallet.viewModel.WalletViewModel ViewModel) {
        // 0x200 is in every view-model mask (0x601, 0x602 and so on). A new view model therefore
        // re-reads all eight observables and moves each registration onto the new instance.
        this.walletViewModel = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateRegistration in executeBindings. Each cast
        // relies on that slot always holding the same observable type.
        switch (localFieldId) {
            case 0:
                return onChangeHideAsset((androidx.databinding.ObservableBoolean) object, fieldId);
            case 1:
                return onChangeShowReceiveMoney((androidx.databinding.ObservableBoolean) object, fieldId);
            case 2:
                return onChangeAssetValue((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 3:
                return onChangeMyAsset((androidx.databinding.ObservableBoolean) object, fieldId);
            case 4:
                return onChangeAssetUnit((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 5:
                return onChangeShowAnnouncement((androidx.databinding.ObservableBoolean) object, fieldId);
            case 6:
                return onChangeBroadcasts((androidx.databinding.ObservableList<org.welnovel.ui.wallet.model.WalletMainInfo.Broadcast.WalletAssetItem>) object, fieldId);
            case 7:
                return onChangeBroadcastAnimDelay((androidx.databinding.ObservableInt) object, fieldId);
        }
        return false;
    }

    private boolean onChangeHideAsset(androidx.databinding.ObservableBoolean ViewModelHideAsset, int fieldId) {
        // Only fieldId 0 marks the bit, and any other id is reported as no change. Every handler
        // below follows this pattern with its own bit, from 0x1 for slot 0 up to 0x80 for slot 7.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeShowReceiveMoney(androidx.databinding.ObservableBoolean ViewModelShowReceiveMoney, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeAssetValue(androidx.databinding.ObservableField<java.lang.String> ViewModelAssetValue, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeMyAsset(androidx.databinding.ObservableBoolean ViewModelMyAsset, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeAssetUnit(androidx.databinding.ObservableField<java.lang.String> ViewModelAssetUnit, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeShowAnnouncement(androidx.databinding.ObservableBoolean ViewModelShowAnnouncement, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeBroadcasts(androidx.databinding.ObservableList<org.welnovel.ui.wallet.model.WalletMainInfo.Broadcast.WalletAssetItem> ViewModelBroadcasts, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeBroadcastAnimDelay(androidx.databinding.ObservableInt ViewModelBroadcastAnimDelay, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing under the lock means a change that arrives while views are updating
        // sets fresh bits for another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Reading both variables once into locals keeps the whole pass on one pair of objects even
        // if a setter runs meanwhile.
        WalletViewResources mainModel = this.mainModel;
        WalletViewModel walletViewModel = this.walletViewModel;
        java.lang.String mainModelTitleText = null;
        java.lang.String mainModelReceiveTitleText = null;
        int mainModelDividerColor = 0;
        java.lang.String mainModelAssetTotalTipText = null;
        int mainModelTextColor = 0;
        java.lang.String mainModelBalanceText = null;
        Drawable walletViewModelHideAssetDrawable = null;
        int walletViewModelShowReceiveMoneyVisibility = 0;
        java.lang.String walletViewModelAssetValueGet = null;
        androidx.core.util.Consumer walletViewModelBroadcastItemClick = null;
        int walletViewModelMyAssetVisibility = 0;
        int walletViewModelMyAssetHiddenVisibility = 0;
        java.lang.String walletViewModelAssetUnitGet = null;
        int walletViewModelShowAnnouncementVisibility = 0;
        androidx.databinding.ObservableArrayList<WalletMainInfo.Broadcast.WalletAssetItem> walletViewModelBroadcasts = null;
        int walletViewModelBroadcastAnimDelayGet = 0;

        // With a null mainModel the texts stay null and both colors stay 0, and those are the
        // values applied further down.
        if ((dirtyFlags & 0x500L) != 0) {

            if (mainModel != null) {
                // read mainModel texts and colors
                mainModelTitleText = mainModel.getWalletText();
                mainModelReceiveTitleText = mainModel.getReceivedText();
                mainModelDividerColor = mainModel.getDividerColor();
                mainModelAssetTotalTipText = mainModel.getAssetsText();
                mainModelTextColor = mainModel.getAssetTextColor();
                mainModelBalanceText = mainModel.getBalanceText();
            }
        }
        // 0x6ff covers walletViewModel, full invalidation and all eight field bits, and each inner
        // block narrows this to 0x600 plus its own field bit. For example, if only hideAsset
        // changed, the flags are 0x1, so only the 0x601 block runs.
        if ((dirtyFlags & 0x6ffL) != 0) {

            if ((dirtyFlags & 0x601L) != 0) {
                ObservableBoolean walletViewModelHideAsset = null;
                boolean walletViewModelHideAssetGet = false;
                if (walletViewModel != null) {
                    // read walletViewModel.hideAsset
                    walletViewModelHideAsset = walletViewModel.getHideAsset();
                }
                // Attaches a listener to this observable in slot 0 and replaces the one from the
                // previous pass. Passing null when no view model is set detaches it.
                updateRegistration(0, walletViewModelHideAsset);
                if (walletViewModelHideAsset != null) {
                    // read walletViewModel.hideAsset.get()
                    walletViewModelHideAssetGet = walletViewModelHideAsset.get();
                }
                if ((dirtyFlags & 0x601L) != 0) {
                    if (walletViewModelHideAssetGet) {
                        dirtyFlags |= 0x40000L;
                    } else {
                        dirtyFlags |= 0x20000L;
                    }
                }
                // read walletViewModel.hideAsset.get() ? btn_dw_home_assets_hide : btn_dw_home_assets_show
                walletViewModelHideAssetDrawable = walletViewModelHideAssetGet ? AppCompatResources.getDrawable(mToggleView.getContext(), R.drawable.btn_dw_home_assets_hide) : AppCompatResources.getDrawable(mToggleView.getContext(), R.drawable.btn_dw_home_assets_show);
            }
            if ((dirtyFlags & 0x602L) != 0) {
                ObservableBoolean walletViewModelShowReceiveMoney = null;
                boolean walletViewModelShowReceiveMoneyGet = false;
                // With no view model the flag stays false, so the receive container ends up GONE.
                if (walletViewModel != null) {
                    // read walletViewModel.showReceiveMoney
                    walletViewModelShowReceiveMoney = walletViewModel.getShowReceiveMoney();
                }
                updateRegistration(1, walletViewModelShowReceiveMoney);
                if (walletViewModelShowReceiveMoney != null) {
                    // read walletViewModel.showReceiveMoney.get()
                    walletViewModelShowReceiveMoneyGet = walletViewModelShowReceiveMoney.get();
                }
                if ((dirtyFlags & 0x602L) != 0) {
                    if (walletViewModelShowReceiveMoneyGet) {
                        dirtyFlags |= 0x1000L;
                    } else {
                        dirtyFlags |= 0x800L;
                    }
                }
                // read walletViewModel.showReceiveMoney.get() ? View.VISIBLE : View.GONE
                walletViewModelShowReceiveMoneyVisibility = walletViewModelShowReceiveMoneyGet ? View.VISIBLE : View.GONE;
            }
            if ((dirtyFlags & 0x604L) != 0) {
                ObservableField<java.lang.String> walletViewModelAssetValue = null;
                if (walletViewModel != null) {
                    // read walletViewModel.assetValue
                    walletViewModelAssetValue = walletViewModel.getAssetValue();
                }
                updateRegistration(2, walletViewModelAssetValue);
                // Without the field there is no get(), and the value text is set to null.
                if (walletViewModelAssetValue != null) {
                    // read walletViewModel.assetValue.get()
                    walletViewModelAssetValueGet = walletViewModelAssetValue.get();
                }
            }
            // broadcastItemClick is read through a plain getter and is not observed, so it is
            // refreshed only on 0x600: a new view model or a full invalidation.
            if ((dirtyFlags & 0x600L) != 0) {

                if (walletViewModel != null) {
                    // read walletViewModel.broadcastItemClick
                    walletViewModelBroadcastItemClick = walletViewModel.getBroadcastItemClick();
                }
            }
            // myAsset drives two opposite visibilities. For example, flags 0x8 with myAsset false
            // give GONE for the top, middle and bottom stubs and VISIBLE for cashBtnContainer and
            // mIconView, and true does the reverse.
            if ((dirtyFlags & 0x608L) != 0) {
                ObservableBoolean walletViewModelMyAsset = null;
                boolean walletViewModelMyAssetGet = false;
                if (walletViewModel != null) {
                    // read walletViewModel.myAsset
                    walletViewModelMyAsset = walletViewModel.getMyAsset();
                }
                updateRegistration(3, walletViewModelMyAsset);
                if (walletViewModelMyAsset != null) {
                    // read walletViewModel.myAsset.get()
                    walletViewModelMyAssetGet = walletViewModelMyAsset.get();
                }
                if ((dirtyFlags & 0x608L) != 0) {
                    if (walletViewModelMyAssetGet) {
                        dirtyFlags |= 0x4000L;
                        dirtyFlags |= 0x100000L;
                    } else {
                        dirtyFlags |= 0x2000L;
                        dirtyFlags |= 0x80000L;
                    }
                }
                // read walletViewModel.myAsset.get() ? View.VISIBLE : View.GONE
                walletViewModelMyAssetVisibility = walletViewModelMyAssetGet ? View.VISIBLE : View.GONE;
                // read walletViewModel.myAsset.get() ? View.GONE : View.VISIBLE
                walletViewModelMyAssetHiddenVisibility = walletViewModelMyAssetGet ? View.GONE : View.VISIBLE;
            }
            // The unit text follows the same null rules as the value text: no view model or no
            // field leaves it null.
            if ((dirtyFlags & 0x610L) != 0) {
                ObservableField<java.lang.String> walletViewModelAssetUnit = null;
                if (walletViewModel != null) {
                    // read walletViewModel.assetUnit
                    walletViewModelAssetUnit = walletViewModel.getAssetUnit();
                }
                updateRegistration(4, walletViewModelAssetUnit);
                if (walletViewModelAssetUnit != null) {
                    // read walletViewModel.assetUnit.get()
                    walletViewModelAssetUnitGet = walletViewModelAssetUnit.get();
                }
            }
            // A missing view model or field leaves the announcement flag false, which hides
            // announcementContainer.
            if ((dirtyFlags & 0x620L) != 0) {
                ObservableBoolean walletViewModelShowAnnouncement = null;
                boolean walletViewModelShowAnnouncementGet = false;
                if (walletViewModel != null) {
                    // read walletViewModel.showAnnouncement
                    walletViewModelShowAnnouncement = walletViewModel.getShowAnnouncement();
                }
                updateRegistration(5, walletViewModelShowAnnouncement);
                if (walletViewModelShowAnnouncement != null) {
                    // read walletViewModel.showAnnouncement.get()
                    walletViewModelShowAnnouncementGet = walletViewModelShowAnnouncement.get();
                }
                if ((dirtyFlags & 0x620L) != 0) {
                    if (walletViewModelShowAnnouncementGet) {
                        dirtyFlags |= 0x10000L;
                    } else {
                        dirtyFlags |= 0x8000L;
                    }
                }
                // read walletViewModel.showAnnouncement.get() ? View.VISIBLE : View.GONE
                walletViewModelShowAnnouncementVisibility = walletViewModelShowAnnouncementGet ? View.VISIBLE : View.GONE;
            }
            // The list itself is registered in slot 6, so changes to its contents come back
            // through onChangeBroadcasts and set 0x40.
            if ((dirtyFlags & 0x640L) != 0) {

                if (walletViewModel != null) {
                    // read walletViewModel.broadcasts
                    walletViewModelBroadcasts = walletViewModel.getBroadcasts();
                }
                updateRegistration(6, walletViewModelBroadcasts);
            }
            // The delay stays 0 when the view model or its field is missing.
            if ((dirtyFlags & 0x680L) != 0) {
                ObservableInt walletViewModelBroadcastAnimDelay = null;
                if (walletViewModel != null) {
                    // read walletViewModel.broadcastAnimDelay
                    walletViewModelBroadcastAnimDelay = walletViewModel.getBroadcastAnimDelay();
                }
                updateRegistration(7, walletViewModelBroadcastAnimDelay);
                if (walletViewModelBroadcastAnimDelay != null) {
                    // read walletViewModel.broadcastAnimDelay.get()
                    walletViewModelBroadcastAnimDelayGet = walletViewModelBroadcastAnimDelay.get();
                }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x620L) != 0) {

            this.announcementContainer.setVisibility(walletViewModelShowAnnouncementVisibility);
        }
        // Every view styled by mainModel shares one text color and one divider color, and each
        // divider gets its own ColorDrawable. TextViewBindingAdapter.setText skips the update when
        // the text is unchanged.
        if ((dirtyFlags & 0x500L) != 0) {

            TextViewBindingAdapter.setText(this.assetTotalTip, mainModelAssetTotalTipText);
            this.assetTotalTip.setTextColor(mainModelTextColor);
            TextViewBindingAdapter.setText(this.mTitleView, mainModelTitleText);
            this.mTitleView.setTextColor(mainModelTextColor);
            this.mDividerView.setBackground(new ColorDrawable(mainModelDividerColor));
            TextViewBindingAdapter.setText(this.mBalanceView, mainModelBalanceText);
            this.mBalanceView.setTextColor(mainModelTextColor);
            this.mValueView.setTextColor(mainModelTextColor);
            this.mUnitView.setTextColor(mainModelTextColor);
            this.mAnnouncementDivider.setBackground(new ColorDrawable(mainModelDividerColor));
            this.mReceiveDivider.setBackground(new ColorDrawable(mainModelDividerColor));
            TextViewBindingAdapter.setText(this.mReceiveTitle, mainModelReceiveTitleText);
            this.mReceiveTitle.setTextColor(mainModelTextColor);
            this.mBottomDivider.setBackground(new ColorDrawable(mainModelDividerColor));
        }
        // One myAsset value produces both visibilities, so the stubs and the cash and icon views
        // are always on opposite sides.
        if ((dirtyFlags & 0x608L) != 0) {

            this.bottomStub.setVisibility(walletViewModelMyAssetVisibility);
            this.cashBtnContainer.setVisibility(walletViewModelMyAssetHiddenVisibility);
            this.mIconView.setVisibility(walletViewModelMyAssetHiddenVisibility);
            this.middleStub.setVisibility(walletViewModelMyAssetVisibility);
            this.topStub.setVisibility(walletViewModelMyAssetVisibility);
        }
        // The three broadcast settings are applied under separate masks, so a change to only the
        // delay or only the list touches just that setting.
        if ((dirtyFlags & 0x600L) != 0) {

            ViewBindingAdapters.setLooperClick(this.broadcast, walletViewModelBroadcastItemClick);
        }
        if ((dirtyFlags & 0x680L) != 0) {

            ViewBindingAdapters.setLooperInterval(this.broadcast, walletViewModelBroadcastAnimDelayGet);
        }
        if ((dirtyFlags & 0x640L) != 0) {

            ViewBindingAdapters.setLooperRes(this.broadcast, walletViewModelBroadcasts);
        }
        // Listeners are attached only on a full invalidation, and changing either variable does
        // not reattach them. The callbacks read walletViewModel at click time, so they follow a
        // newly set view model anyway.
        if ((dirtyFlags & 0x400L) != 0) {

            this.mRootLayout.setOnClickListener(mHideAssetListener);
            this.mAssetContainer.setOnClickListener(mMyAssetListener);
            this.mToggleView.setOnClickListener(mAnnouncementListener);
            this.mReceiveContainer.setOnClickListener(mReceiveListener);
            this.mBannerContainer.setOnClickListener(mBannerListener);
        }
        if ((dirtyFlags & 0x602L) != 0) {

            // mReceiveContainer visibility follows showReceiveMoney. The 0x2 bit and its branch
            // bits, 0x800 and 0x1000, drive it.
            this.mReceiveContainer.setVisibility(walletViewModelShowReceiveMoneyVisibility);
        }
        // 0x604 covers a new view model, full invalidation or an assetValue change.
        if ((dirtyFlags & 0x604L) != 0) {

            TextViewBindingAdapter.setText(this.mValueView, walletViewModelAssetValueGet);
        }
        if ((dirtyFlags & 0x610L) != 0) {

            TextViewBindingAdapter.setText(this.mUnitView, walletViewModelAssetUnitGet);
        }
        // The toggle icon shows the hide drawable when hideAsset is true, and the show drawable
        // when it is false or cannot be read.
        if ((dirtyFlags & 0x601L) != 0) {

            this.mToggleView.setImageDrawable(walletViewModelHideAssetDrawable);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0) {
        // localize variables for thread safety
        org.welnovel.ui.wallet.viewModel.WalletViewModel walletViewModel = this.walletViewModel;
        // walletViewModel != null
        boolean walletViewModelJavaLangObjectNull = (walletViewModel) != (null);
        // sourceId is the id given to the ClickCallback on the clicked view. With no view model
        // set every click is dropped, and ids outside 1 to 5 do nothing.
        switch (sourceId) {
            case 3: {
                // walletViewModel != null
                if (walletViewModelJavaLangObjectNull) {
                    walletViewModel.onReceiveClick();
                }
                break;
            }
            // Source 5, from mAssetContainer, reaches the same handler as source 3.
            case 5: {
                // walletViewModel != null
                if (walletViewModelJavaLangObjectNull) {
                    walletViewModel.onReceiveClick();
                }
                break;
            }
            case 2: {
                // walletViewModel != null
                if (walletViewModelJavaLangObjectNull) {
                    walletViewModel.onShowAmountClick();
                }
                break;
            }
            // Source 4 comes from mBannerContainer.
            case 4: {
                // walletViewModel != null
                if (walletViewModelJavaLangObjectNull) {
                    walletViewModel.onBannerContainerClick();
                }
                break;
            }
            // Source 1 comes from the root layout, so a click anywhere not caught by a child lands
            // here.
            case 1: {
                // walletViewModel != null
                if (walletViewModelJavaLangObjectNull) {
                    walletViewModel.onAmountClick();
                }
                break;
            }
        }
    }
}
