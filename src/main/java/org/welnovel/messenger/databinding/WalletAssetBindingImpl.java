/*
 * Keeps the wallet asset header views in step with two inputs. A resources object supplies texts,
 * colors, icons and backgrounds. A WalletViewModel's observable flags, strings, list and delay
 * drive visibility, the balance texts, the hide icon and the broadcast ticker. Setters and
 * observable callbacks only record change bits and request a rebind; the view writes happen later
 * in executeBindings, which also re-registers every observable it reads. Clicks on six views
 * arrive through ClickCallback instances and are dispatched by id to view-model actions; with no
 * view model set, each click does nothing.
 */
package org.welnovel.messenger.databinding;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.util.Consumer;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.ObservableList;
import androidx.databinding.adapters.TextViewBindingAdapter;

import org.welnovel.messenger.generated.callback.ClickCallback;
import org.welnovel.ui.components.ViewBindingAdapters;
import org.welnovel.ui.main.DigitalWalletView;
import org.welnovel.ui.wallet.model.WalletMainInfo;
import org.welnovel.ui.wallet.viewModel.WalletViewModel;

/**
 * Binds the wallet asset header layout to a resources object (mainModel) and a WalletViewModel.
 * It tracks what changed in one long bit mask, mDirtyFlags, and rebuilds only the views tied to
 * set bits in executeBindings. Bit meanings are listed in the flag mapping block at the end of the
 * class.
 */
public class WalletAssetBindingImpl extends WalletAssetBinding4  implements ClickCallback.ClickHandler {

    /**
     * No included sub-layouts are mapped, so mapBindings receives null for includes.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps a view id to its slot in the bindings array, for views located by id rather than by
     * layout tag.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // ivBeneficiary lands in slot 26, which the constructor casts to ImageView and hands to
        // the superclass.
        sViewsWithIds.put(hppz.izmzo.tezssysh.R.id.ivBeneficiary, 26);
    }
    // views
    @NonNull
    private final LinearLayout llRoot;
    @NonNull
    private final ImageView ivHideAsset;
    @NonNull
    private final TextView tvBalance;
    @NonNull
    private final View vAccentBar;
    @NonNull
    private final LinearLayout llItemOne;
    @NonNull
    private final LinearLayout llItemTwo;
    @NonNull
    private final ImageView ivItemOne;
    @NonNull
    private final TextView tvItemOne;
    @NonNull
    private final LinearLayout llItemThree;
    @NonNull
    private final ImageView ivItemThree;
    @NonNull
    private final TextView tvItemThree;
    @NonNull
    private final LinearLayout llItemFour;
    @NonNull
    private final ImageView ivItemFour;
    @NonNull
    private final TextView tvItemFour;
    /**
     * The receive-money row. Its visibility follows showReceiveMoney, and a click on it reaches
     * onReceiveClick through callback id 2.
     */
    @NonNull
    private final LinearLayout mboundView5;
    @NonNull
    private final TextView mboundView6;
    /**
     * The withdraw row, clicked through callback id 3. The text view mboundView8 inside it shows
     * the withdraw text in the header color.
     */
    @NonNull
    private final LinearLayout mboundView7;
    @NonNull
    private final TextView mboundView8;
    /**
     * Shows the asset value string from the view model, rewritten whenever that field or the view
     * model changes.
     */
    @NonNull
    private final TextView mboundView9;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    /**
     * Listeners are final and created once in the constructor. Each ClickCallback carries a source
     * id from 1 to 6, which picks the view-model action in _internalCallbackOnClick.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback5;
    @Nullable
    private final android.view.View.OnClickListener mCallback6;
    @Nullable
    private final android.view.View.OnClickListener mCallback3;
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    @Nullable
    private final android.view.View.OnClickListener mCallback4;

    /**
     * mapBindings walks the root and fills a 27-slot array (indices 0 to 26) with the views this
     * binding needs. The private constructor then unpacks that array.
     */
    public WalletAssetBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 27, sIncludes, sViewsWithIds));
    }
    private WalletAssetBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 8 is the number of local observable slots, matching registration ids 0 to 7 used by
        // updateRegistration and onFieldChange. The eight views passed here become superclass
        // fields such as announcementContainer and broadcast.
        super(bindingComponent, root, 8
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.TextView) bindings[13]
            , (android.view.View) bindings[11]
            , (org.welnovel.ui.wallet.view.TextBannerView) bindings[3]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.ImageView) bindings[26]
            , (android.view.View) bindings[14]
            , (android.view.View) bindings[12]
            );
        // Each captured view has its tag cleared once it is held in a field, so the lookup tags do
        // not stay on the live views.
        this.announcementContainer.setTag(null);
        this.assetTotalTip.setTag(null);
        this.bottomStub.setTag(null);
        this.broadcast.setTag(null);
        this.cashBtnContainer.setTag(null);
        // Slot 0 is the root layout. The other slots are cast to the view types the layout
        // declares; a mismatch would throw ClassCastException at construction.
        this.llRoot = (android.widget.LinearLayout) bindings[0];
        this.llRoot.setTag(null);
        this.ivHideAsset = (android.widget.ImageView) bindings[1];
        this.ivHideAsset.setTag(null);
        this.tvBalance = (android.widget.TextView) bindings[10];
        this.tvBalance.setTag(null);
        this.vAccentBar = (android.view.View) bindings[15];
        this.vAccentBar.setTag(null);
        this.llItemOne = (android.widget.LinearLayout) bindings[16];
        this.llItemOne.setTag(null);
        this.llItemTwo = (android.widget.LinearLayout) bindings[17];
        this.llItemTwo.setTag(null);
        this.ivItemOne = (android.widget.ImageView) bindings[18];
        this.ivItemOne.setTag(null);
        this.tvItemOne = (android.widget.TextView) bindings[19];
        this.tvItemOne.setTag(null);
        this.llItemThree = (android.widget.LinearLayout) bindings[20];
        this.llItemThree.setTag(null);
        this.ivItemThree = (android.widget.ImageView) bindings[21];
        this.ivItemThree.setTag(null);
        this.tvItemThree = (android.widget.TextView) bindings[22];
        this.tvItemThree.setTag(null);
        this.llItemFour = (android.widget.LinearLayout) bindings[23];
        this.llItemFour.setTag(null);
        this.ivItemFour = (android.widget.ImageView) bindings[24];
        this.ivItemFour.setTag(null);
        this.tvItemFour = (android.widget.TextView) bindings[25];
        this.tvItemFour.setTag(null);
        this.mboundView5 = (android.widget.LinearLayout) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.TextView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (android.widget.LinearLayout) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (android.widget.TextView) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (android.widget.TextView) bindings[9];
        this.mboundView9.setTag(null);
        this.middleStub.setTag(null);
        this.topStub.setTag(null);
        // Associates the root view with this binding, so the binding can be looked up from the
        // root later.
        setRootTag(root);
        // listeners
        mCallback2 = new org.welnovel.messenger.generated.callback.ClickCallback(this, 2);
        mCallback5 = new org.welnovel.messenger.generated.callback.ClickCallback(this, 5);
        mCallback6 = new org.welnovel.messenger.generated.callback.ClickCallback(this, 6);
        mCallback3 = new org.welnovel.messenger.generated.callback.ClickCallback(this, 3);
        mCallback1 = new org.welnovel.messenger.generated.callback.ClickCallback(this, 1);
        mCallback4 = new org.welnovel.messenger.generated.callback.ClickCallback(this, 4);
        // Schedules the first full bind. Until that pass runs, hasPendingBindings reports true.
        invalidateAll();
    }

    /**
     * Replaces the flags (no OR) with bit 10, the full-rebind bit. Every mask tested in
     * executeBindings includes 0x400, so on the next pass all views are written and all
     * observables re-registered.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x400L;
        }
        // requestRebind only schedules the pass; the views change later, when executeBindings
        // runs.
        requestRebind();
    }

    /**
     * Reports outstanding work whenever any change bit is set. This binding has no child bindings
     * whose state it would need to check.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 13 and 18 are the binding variable ids of the two layout variables
        if (13 == variableId) {
            setMainModel((org.welnovel.ui.main.DigitalWalletView.WalletViewResources) variable);
        }
        else if (18 == variableId) {
            setWalletViewModel((org.welnovel.ui.wallet.viewModel.WalletViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Stores the resources object, marks bit 8 and schedules a rebind. Only the text, color, icon
     * and background writes gated by 0x500 react, so the views driven by the view model are left
     * untouched.
     */
    @Override
    public void setMainModel(@Nullable org.welnovel.ui.main.DigitalWalletView.WalletViewResources Profile) {
        this.mainModel = Profile;
        synchronized(this) {
            mDirtyFlags |= 0x100L;
        }
        // Notifies listeners of property id 13 before the rebind is requested, so observers of
        // this binding see the change right away.
        notifyPropertyChanged(13);
        super.requestRebind();
    }
    /**
     * Swapping the view model sets bit 9. Every view-model mask (0x601 to 0x680, plus 0x600)
     * contains it, so the next pass re-reads each observable from the new model and moves every
     * registration onto it.
     */
    @Override
    public void setWalletViewModel(@Nullable org.welnovel.ui.wallet.viewModel.WalletViewModel ViewModel) {
        this.walletViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x200L;
        }
        // Notifies listeners of property id 18, the id setVariable routes to this setter.
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    /**
     * Called when a registered observable fires. localFieldId is the slot passed to
     * updateRegistration: 0 hideAsset, 1 showReceiveMoney, 2 assetValue, 3 myAsset, 4 assetUnit, 5
     * showAnnouncement, 6 broadcasts, 7 the animation delay. Returning true makes the base class
     * schedule a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeViewModelHideAsset((ObservableBoolean) object, fieldId);
            case 1:
                return onChangeViewModelShowReceiveMoney((ObservableBoolean) object, fieldId);
            case 2:
                return onChangeViewModelAssetValue((ObservableField) object, fieldId);
            case 3:
                return onChangeViewModelMyAsset((ObservableBoolean) object, fieldId);
            case 4:
                return onChangeViewModelAssetUnit((ObservableField) object, fieldId);
            case 5:
                return onChangeViewModelShowAnnouncement((ObservableBoolean) object, fieldId);
            case 6:
                return onChangeViewModelBroadcasts((ObservableList) object, fieldId);
            case 7:
                return onChangeViewModelBroadcastAnimDelay((ObservableInt) object, fieldId);
            default:
                return false;
        }
    }

    /**
     * Only fieldId 0, the whole-value change id, counts. Bit 0x10 makes the next pass re-read the
     * unit and rewrite tvBalance. Any other id is ignored and returns false, so no rebind is
     * scheduled.
     */
    private boolean onChangeViewModelAssetUnit(ObservableField<String> ViewModelAssetUnit, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
                return true;
            }
        }
        return false;
    }

    /**
     * Sets 0x4, after which the next pass rewrites only mboundView9 with the new value.
     */
    private boolean onChangeViewModelAssetValue(ObservableField<String> ViewModelAssetValue, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
                return true;
            }
        }
        return false;
    }

    /**
     * Sets 0x80, so the next pass hands the new delay to the broadcast view's looper interval.
     */
    private boolean onChangeViewModelBroadcastAnimDelay(ObservableInt ViewModelBroadcastAnimDelay, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x80L;
                return true;
            }
        }
        return false;
    }

    /**
     * Any list change reported with fieldId 0 marks 0x40. The whole list is then handed to the
     * broadcast view again, not just the changed items.
     */
    private boolean onChangeViewModelBroadcasts(ObservableList<WalletMainInfo.Broadcast.WalletAssetItem> ViewModelBroadcasts,
            int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x40L;
                return true;
            }
        }
        return false;
    }

    /**
     * Bit 0x1 leads to the flag being re-read and the icon on ivHideAsset swapped.
     */
    private boolean onChangeViewModelHideAsset(ObservableBoolean ViewModelHideAsset, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
                return true;
            }
        }
        return false;
    }

    /**
     * Bit 0x8 drives the three stubs and the cash button container together, as a pair of opposite
     * visibilities.
     */
    private boolean onChangeViewModelMyAsset(ObservableBoolean ViewModelMyAsset, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
                return true;
            }
        }
        return false;
    }

    /**
     * Bit 0x20 affects only announcementContainer's visibility.
     */
    private boolean onChangeViewModelShowAnnouncement(ObservableBoolean ViewModelShowAnnouncement, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x20L;
                return true;
            }
        }
        return false;
    }

    /**
     * Bit 0x2 affects only the receive-money row's visibility.
     */
    private boolean onChangeViewModelShowReceiveMoney(ObservableBoolean ViewModelShowReceiveMoney, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
                return true;
            }
        }
        return false;
    }

    /**
     * Reads both models once, computes each value whose bits are set, then writes only to the
     * views whose mask matches. The placeholder values (null or 0) in the view-model else branches
     * are never applied, because each view write is gated by the same mask that guards its
     * computation.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes and clears the flags under the lock. A change that arrives during this pass
        // therefore sets fresh bits and triggers another pass instead of being wiped out.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        DigitalWalletView.WalletViewResources mainModel = this.mainModel;
        WalletViewModel walletViewModel = this.walletViewModel;
        String itemFourText;
        String itemThreeText;
        int itemTextColor;
        int accentBarColor;
        Drawable itemOneBackground;
        String receiveMoneyText;
        String assetTotalTipText;
        Drawable itemFourIcon;
        String itemOneText;
        String cashActionText;
        Drawable itemOneIcon;
        Drawable itemThreeIcon;
        int headerTextColor;
        // Resource values are fetched when bit 8 or the full-rebind bit is set. With a null
        // resources object the views are still written, with null texts and drawables and color 0,
        // which is fully transparent.
        if ((dirtyFlags & 0x500L) != 0 && mainModel != null) {
            itemFourText = mainModel.getDepositText();
            itemThreeText = mainModel.getScanText();
            itemTextColor = mainModel.getGeneralTextColor();
            accentBarColor = mainModel.getAssetDividerColor();
            itemOneBackground = mainModel.getCornerBackground();
            assetTotalTipText = mainModel.getAssetsText();
            headerTextColor = mainModel.getAssetTextColor();
            itemFourIcon = mainModel.getRechargeIcon();
            itemOneText = mainModel.getBalanceText();
            cashActionText = mainModel.getWithdrawText();
            itemOneIcon = mainModel.getBalanceIcon();
            itemThreeIcon = mainModel.getScanIcon();
            receiveMoneyText = mainModel.getReceivedText();
        } else {
            itemTextColor = 0;
            accentBarColor = 0;
            headerTextColor = 0;
            receiveMoneyText = null;
            itemFourText = null;
            assetTotalTipText = null;
            itemThreeText = null;
            itemOneBackground = null;
            itemFourIcon = null;
            itemOneText = null;
            cashActionText = null;
            itemOneIcon = null;
            itemThreeIcon = null;
        }
        Consumer broadcastListener;
        Drawable hideAssetDrawable;
        int broadcastAnimDelay;
        int announcementVisibility;
        int receiveMoneyVisibility;
        String assetValue;
        int cashButtonsVisibility;
        String assetUnit;
        int myAssetVisibility;
        androidx.databinding.ObservableArrayList<WalletMainInfo.Broadcast.WalletAssetItem> broadcasts;
        // 0x6ff covers every view-model bit plus bits 9 and 10, leaving out only bit 8. Example:
        // after setMainModel alone, dirtyFlags is 0x100; 0x100 & 0x500 is nonzero, so the resource
        // views update, while 0x100 & 0x6ff is 0, so this whole block is skipped.
        if ((dirtyFlags & 0x6ffL) != 0) {
            // Example: toggling hideAsset gives dirtyFlags 0x1. This mask is then 0x1 and the icon
            // is recomputed, while every other sub-block below finds its mask zero and is skipped.
            long hideAssetDirty = dirtyFlags & 0x601L;
            if (hideAssetDirty != 0) {
                ObservableBoolean hideAsset = walletViewModel != null ? walletViewModel.getHideAsset() : null;
                // Moves slot 0's listener onto the current observable, or drops it when that is
                // null, so later toggles reach onChangeViewModelHideAsset. A missing model or
                // field counts as false.
                updateRegistration(0, hideAsset);
                boolean hideAssetValue = hideAsset != null ? hideAsset.get() : false;
                if (hideAssetDirty != 0) {
                    dirtyFlags |= hideAssetValue ? 0x100000L : 0x80000L;
                }
                Context context;
                int drawableRes;
                if (hideAssetValue) {
                    context = ivHideAsset.getContext();
                    drawableRes = hppz.izmzo.tezssysh.R.drawable.btn_dw_home_assets_hide;
                } else {
                    context = ivHideAsset.getContext();
                    drawableRes = hppz.izmzo.tezssysh.R.drawable.btn_dw_home_assets_show;
                }
                // Loads the drawable through AppCompatResources with the icon view's own context:
                // true shows btn_dw_home_assets_hide and false shows btn_dw_home_assets_show.
                hideAssetDrawable = AppCompatResources.getDrawable(context, drawableRes);
            } else {
                hideAssetDrawable = null;
            }
            long receiveMoneyDirty = dirtyFlags & 0x602L;
            // Starts as GONE, so the announcement stays hidden unless showAnnouncement is present
            // and true.
            announcementVisibility = View.GONE;
            if (receiveMoneyDirty != 0) {
                ObservableBoolean showReceiveMoney = walletViewModel != null ? walletViewModel.getShowReceiveMoney() : null;
                // Registering slot 1 routes later changes of this flag to
                // onChangeViewModelShowReceiveMoney. A missing model or field hides the row.
                updateRegistration(1, showReceiveMoney);
                boolean showReceiveMoneyValue = showReceiveMoney != null ? showReceiveMoney.get() : false;
                if (receiveMoneyDirty != 0) {
                    dirtyFlags |= showReceiveMoneyValue ? 0x1000L : 0x800L;
                }
                receiveMoneyVisibility = showReceiveMoneyValue ? View.VISIBLE : View.GONE;
            } else {
                receiveMoneyVisibility = 0;
            }
            if ((dirtyFlags & 0x604L) != 0) {
                ObservableField<String> assetValueField = walletViewModel != null ? walletViewModel.getAssetValue() : null;
                // The value string may be null when the model or field is missing, and the text
                // view then receives null.
                updateRegistration(2, assetValueField);
                assetValue = assetValueField != null ? assetValueField.get() : null;
            } else {
                assetValue = null;
            }
            // The click consumer is not observable, so it is fetched only when the view model is
            // swapped or on a full rebind (0x600), never when one of its fields changes.
            broadcastListener = (dirtyFlags & 0x600L) != 0 && walletViewModel != null ? walletViewModel.getBroadcastItemClick() : null;
            long myAssetDirty = dirtyFlags & 0x608L;
            if (myAssetDirty != 0) {
                ObservableBoolean myAsset = walletViewModel != null ? walletViewModel.getMyAsset() : null;
                updateRegistration(3, myAsset);
                boolean myAssetValue = myAsset != null ? myAsset.get() : false;
                if (myAssetDirty != 0) {
                    if (myAssetValue) {
                        dirtyFlags = dirtyFlags | 0x4000L | 0x40000L;
                    } else {
                        dirtyFlags = dirtyFlags | 0x2000L | 0x20000L;
                    }
                }
                // The two visibilities are opposites. With myAsset true, the three stubs show and
                // the cash button container hides. With false or a missing field, the stubs hide
                // and the cash buttons show.
                myAssetVisibility = myAssetValue ? View.VISIBLE : View.GONE;
                cashButtonsVisibility = myAssetValue ? View.GONE : View.VISIBLE;
            } else {
                cashButtonsVisibility = 0;
                myAssetVisibility = 0;
            }
            if ((dirtyFlags & 0x610L) != 0) {
                ObservableField<String> assetUnitField = walletViewModel != null ? walletViewModel.getAssetUnit() : null;
                // Slot 4 registration routes unit changes to onChangeViewModelAssetUnit, which
                // marks 0x10.
                updateRegistration(4, assetUnitField);
                assetUnit = assetUnitField != null ? assetUnitField.get() : null;
            } else {
                assetUnit = null;
            }
            long announcementDirty = dirtyFlags & 0x620L;
            if (announcementDirty != 0) {
                ObservableBoolean showAnnouncement = walletViewModel != null ? walletViewModel.getShowAnnouncement() : null;
                // Slot 5 registration routes announcement flag changes to
                // onChangeViewModelShowAnnouncement.
                updateRegistration(5, showAnnouncement);
                boolean showAnnouncementValue = showAnnouncement != null ? showAnnouncement.get() : false;
                if (announcementDirty != 0) {
                    dirtyFlags |= showAnnouncementValue ? 0x10000L : 0x8000L;
                }
                if (showAnnouncementValue) {
                    announcementVisibility = View.VISIBLE;
                }
            } else {
                announcementVisibility = 0;
            }
            if ((dirtyFlags & 0x640L) != 0) {
                // The list itself is registered, so additions and removals mark bit 6.
                broadcasts = walletViewModel != null ? walletViewModel.getBroadcasts() : null;
                updateRegistration(6, broadcasts);
            } else {
                broadcasts = null;
            }
            if ((dirtyFlags & 0x680L) != 0) {
                ObservableInt animDelay = walletViewModel != null ? walletViewModel.getBroadcastAnimDelay() : null;
                updateRegistration(7, animDelay);
                // A missing model or field gives a delay of 0.
                broadcastAnimDelay = animDelay != null ? animDelay.get() : 0;
            } else {
                broadcastAnimDelay = 0;
            }
        } else {
            myAssetVisibility = 0;
            cashButtonsVisibility = 0;
            broadcastAnimDelay = 0;
            broadcasts = null;
            broadcastListener = null;
            announcementVisibility = 0;
            receiveMoneyVisibility = 0;
            hideAssetDrawable = null;
            assetUnit = null;
            assetValue = null;
        }

        // View writes start here. Each one uses the same mask as the computation of the value it
        // applies.
        if ((dirtyFlags & 0x620L) != 0) {
            this.announcementContainer.setVisibility(announcementVisibility);
        }
        if ((dirtyFlags & 0x500L) != 0) {
            TextViewBindingAdapter.setText(this.assetTotalTip, assetTotalTipText);
            this.assetTotalTip.setTextColor(headerTextColor);
            // A new ColorDrawable is created on each resource update, so the accent bar always
            // shows a flat color.
            this.vAccentBar.setBackground(new ColorDrawable(accentBarColor));
            // llItemOne gets the corner background and the balance icon and text, but no click
            // listener is attached to it below.
            ViewBindingAdapters.setBgDrawable(this.llItemOne, itemOneBackground);
            ViewBindingAdapters.setImageDrawable(this.ivItemOne, itemOneIcon);
            TextViewBindingAdapter.setText(this.tvItemOne, itemOneText);
            this.tvItemOne.setTextColor(itemTextColor);
            ViewBindingAdapters.setImageDrawable(this.ivItemThree, itemThreeIcon);
            TextViewBindingAdapter.setText(this.tvItemThree, itemThreeText);
            this.tvItemThree.setTextColor(itemTextColor);
            ViewBindingAdapters.setImageDrawable(this.ivItemFour, itemFourIcon);
            TextViewBindingAdapter.setText(this.tvItemFour, itemFourText);
            this.tvItemFour.setTextColor(itemTextColor);
            // The receive and withdraw labels use the header text color, not the item color used
            // for the three item rows.
            TextViewBindingAdapter.setText(this.mboundView6, receiveMoneyText);
            this.mboundView6.setTextColor(headerTextColor);
            TextViewBindingAdapter.setText(this.mboundView8, cashActionText);
            this.mboundView8.setTextColor(headerTextColor);
        }
        // topStub, middleStub and bottomStub share one visibility, and cashBtnContainer takes the
        // opposite one.
        if ((dirtyFlags & 0x608L) != 0) {
            this.bottomStub.setVisibility(myAssetVisibility);
            this.cashBtnContainer.setVisibility(cashButtonsVisibility);
            this.middleStub.setVisibility(myAssetVisibility);
            this.topStub.setVisibility(myAssetVisibility);
        }
        if ((dirtyFlags & 0x600L) != 0) {
            // The broadcast view receives three separate writes (click, interval, items), each
            // gated on its own bit, so a delay change does not reload the list.
            ViewBindingAdapters.setLooperClick(this.broadcast, broadcastListener);
        }
        if ((dirtyFlags & 0x680L) != 0) {
            ViewBindingAdapters.setLooperInterval(this.broadcast, broadcastAnimDelay);
        }
        if ((dirtyFlags & 0x640L) != 0) {
            ViewBindingAdapters.setLooperRes(this.broadcast, broadcasts);
        }
        // Click listeners are attached only on a full rebind. They never change, so later partial
        // passes leave them in place.
        if ((dirtyFlags & 0x400L) != 0) {
            this.ivHideAsset.setOnClickListener(mCallback1);
            this.llItemTwo.setOnClickListener(mCallback4);
            this.llItemThree.setOnClickListener(mCallback5);
            this.llItemFour.setOnClickListener(mCallback6);
            this.mboundView5.setOnClickListener(mCallback2);
            this.mboundView7.setOnClickListener(mCallback3);
        }
        if ((dirtyFlags & 0x601L) != 0) {
            this.ivHideAsset.setImageDrawable(hideAssetDrawable);
        }
        // tvBalance shows the unit string, not the amount; the amount goes to mboundView9.
        if ((dirtyFlags & 0x610L) != 0) {
            TextViewBindingAdapter.setText(this.tvBalance, assetUnit);
        }
        if ((dirtyFlags & 0x602L) != 0) {
            this.mboundView5.setVisibility(receiveMoneyVisibility);
        }
        if ((dirtyFlags & 0x604L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView9, assetValue);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel
        org.welnovel.ui.wallet.viewModel.WalletViewModel viewModel = walletViewModel;

        // Source ids match the ClickCallback ids set in the constructor: 1 is ivHideAsset, 2 the
        // receive row, 3 the withdraw row, 4 llItemTwo, 5 llItemThree and 6 llItemFour. Any other
        // id falls through with no effect.
        switch(sourceId) {
            case 1: {
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {

                    // Toggling the amount is left to the view model; if it flips hideAsset, the
                    // registered observable marks bit 0 and the icon is swapped on the next pass.
                    viewModel.onShowAmountClick();
                }
                break;
            }
            case 2: {
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {

                    viewModel.onReceiveClick();
                }
                break;
            }
            case 5: {
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {

                    viewModel.onScanClick();
                }
                break;
            }
            case 3: {
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {

                    viewModel.onWithdrawClick();
                }
                break;
            }
            case 6: {
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {

                    viewModel.onDepositClick();
                }
                break;
            }
            case 4: {
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {

                    viewModel.onPwdRedPacketClick();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.HideAsset
        flag 1 (0x2L): viewModel.ShowReceiveMoney
        flag 2 (0x4L): viewModel.AssetValue
        flag 3 (0x8L): viewModel.MyAsset
        flag 4 (0x10L): viewModel.AssetUnit
        flag 5 (0x20L): viewModel.ShowAnnouncement
        flag 6 (0x40L): viewModel.broadcasts
        flag 7 (0x80L): viewModel.BroadcastAnimDelay
        flag 8 (0x100L): mainModel
        flag 9 (0x200L): walletViewModel
        flag 10 (0x400L): null
        flag 11 (0x800L): viewModel.ShowReceiveMoney.Boolean ? View.VISIBLE : View.GONE
        flag 12 (0x1000L): viewModel.ShowReceiveMoney.Boolean ? View.VISIBLE : View.GONE
        flag 13 (0x2000L): viewModel.MyAsset.Boolean ? View.VISIBLE : View.GONE
        flag 14 (0x4000L): viewModel.MyAsset.Boolean ? View.VISIBLE : View.GONE
        flag 15 (0x8000L): viewModel.ShowAnnouncement.Boolean ? View.VISIBLE : View.GONE
        flag 16 (0x10000L): viewModel.ShowAnnouncement.Boolean ? View.VISIBLE : View.GONE
        flag 17 (0x20000L): viewModel.MyAsset.Boolean ? View.GONE : View.VISIBLE
        flag 18 (0x40000L): viewModel.MyAsset.Boolean ? View.GONE : View.VISIBLE
        flag 19 (0x80000L): viewModel.HideAsset.Boolean ? R.drawable.btn_dw_home_assets_hide : R.drawable.btn_dw_home_assets_show
        flag 20 (0x100000L): viewModel.HideAsset.Boolean ? R.drawable.btn_dw_home_assets_hide : R.drawable.btn_dw_home_assets_show
    flag mapping end*/
}
