/*
 * Drives a bottom-sheet selection layout from two variables: a style object that supplies colours
 * and backgrounds, and a dialog that supplies an observable done-enabled flag and the close, back
 * and done actions. Setters and the observable's change callback set bits in dirtyFlags and
 * request a rebind. executeBindings reads and clears those bits under the lock and updates only
 * the views whose inputs changed. Button clicks go through ClickCallback into
 * _internalCallbackOnClick, which forwards to the dialog if one is set.
 */
package org.welnovel.messenger.databinding;

import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.recyclerview.widget.RecyclerView;

import app.messenger.client.R;

import org.welnovel.messenger.LocaleController;
import org.welnovel.messenger.generated.callback.ClickCallback;
import org.welnovel.ui.wallet.view.BuyCoinPayTypeSelectBottomDialog;

public class WalletDoneBinding extends BottomSheetListSelectBinding implements ClickCallback.ClickHandler {


    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewsWithIds;

    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.titleLayout, 7);
    }

    /**
     * Bits: 0x1 the done-enabled observable changed, 0x2 select listener set, 0x4 view model set,
     * 0x8 full invalidation. Starting at -1 sets every bit.
     */
    private long dirtyFlags = -1L;
    @NonNull
    private final ConstraintLayout rootLayout;
    @NonNull
    private final TextView doneButton;
    @NonNull
    private final FrameLayout contentFrame;
    @Nullable
    private final View.OnClickListener refreshClickListener;
    @Nullable
    private final View.OnClickListener closeClickListener;
    @Nullable
    private final View.OnClickListener actionClickListener;

    public WalletDoneBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills an array of 8 views from the root; the indices used below are
        // positions in that array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, includes, viewsWithIds));
    }

    private WalletDoneBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1, (ImageView) bindings[2], (ImageView) bindings[1], (RecyclerView) bindings[6],
                (TextView) bindings[3], (FrameLayout) bindings[7]);
        this.backView.setTag(null);
        this.close.setTag(null);
        rootLayout = (ConstraintLayout) bindings[0];
        rootLayout.setTag(null);
        doneButton = (TextView) bindings[4];
        doneButton.setTag(null);
        this.contentFrame = (FrameLayout) bindings[5];
        this.contentFrame.setTag(null);
        this.selectListView.setTag(null);
        this.title.setTag(null);
        setRootTag(root);
        // The ids here are the sourceId values _internalCallbackOnClick switches on: 1 close, 2 back, 3 done.
        refreshClickListener = new ClickCallback(this, 3);
        closeClickListener = new ClickCallback(this, 1);
        actionClickListener = new ClickCallback(this, 2);
        // invalidateAll sets dirtyFlags to 8, which both masks 0xa and 0xd include, so the first
        // pass applies every block.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 8;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0 is registered, so any other id returns false and causes no rebind.
        switch (localFieldId) {
            case 0: {
                return onSelfDoneEnableChange((ObservableBoolean) object, fieldId);
            }
        }
        return false;
    }

    private boolean onSelfDoneEnableChange(ObservableBoolean SelfDoneEnable, int fieldId) {
        // ObservableBoolean reports fieldId 0 when set, so a value change marks bit 0x1; returning
        // true lets the base class schedule the rebind.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (13 == variableId) {
            setSelectListener((BuyCoinPayTypeSelectBottomDialog.DialogStyle) variable);
        } else if (15 == variableId) {
            setViewModel((BuyCoinPayTypeSelectBottomDialog) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setSelectListener(@Nullable BuyCoinPayTypeSelectBottomDialog.DialogStyle Profile) {
        // The field is written before the bit is set and the rebind requested, so the later
        // executeBindings reads the new value.
        super.selectListener = Profile;
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    public void setViewModel(@Nullable BuyCoinPayTypeSelectBottomDialog Self) {
        super.viewModel = Self;
        synchronized (this) {
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(15);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Because the flags are copied and cleared under the lock, a setter that runs during
            // this pass sets fresh bits for the next rebind instead of losing them.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        ColorStateList doneButtonTextColor = null;
        GradientDrawable rootLayoutBackground = null;
        int contentFrameBackgroundColor = 0;
        int titleTextColor = 0;
        GradientDrawable selectListViewBackground = null;
        boolean doneButtonEnabled = false;
        BuyCoinPayTypeSelectBottomDialog.DialogStyle selectListener = this.selectListener;
        ObservableBoolean SelfDoneEnable = null;
        BuyCoinPayTypeSelectBottomDialog viewModel = this.viewModel;
        // 0xa is 0x2|0x8. With a null listener the values stay null or 0, so the views are reset
        // and contentFrame gets a transparent ColorDrawable(0).
        if ((dirtyFlags & 0xaL) != 0) {
            if (selectListener != null) {
                doneButtonTextColor = selectListener.getDoneTextColors();
                selectListViewBackground = selectListener.getContainerBackground();
                contentFrameBackgroundColor = selectListener.getListContainerColor();
                titleTextColor = selectListener.getTitleColor();
                rootLayoutBackground = selectListener.getBottomBackground();
            }
        }
        // 0xd is 0x1|0x4|0x8. For example, setSelectListener alone leaves flags at 0x2, which
        // passes 0xa but not 0xd, so the button's enabled state is left as is.
        if ((dirtyFlags & 0xdL) != 0) {
            if (viewModel != null) {
                SelfDoneEnable = viewModel.getConfirmEnabled();
            }
            // Re-registering on each pass moves the listener to the current view model's
            // observable; with no view model it registers null and doneButtonEnabled stays false.
            updateRegistration(0, SelfDoneEnable);
            if (SelfDoneEnable != null) {
                doneButtonEnabled = SelfDoneEnable.get();
            }
        }
        // Listeners and the localized Done text depend on no variable, so they are applied only on
        // full invalidation.
        if ((dirtyFlags & 0x8L) != 0) {
            this.backView.setOnClickListener(this.actionClickListener);
            this.close.setOnClickListener(this.closeClickListener);
            TextViewBindingAdapter.setText(this.doneButton, LocaleController.getString("Done", R.string.Done));
            this.doneButton.setOnClickListener(this.refreshClickListener);
        }
        if ((dirtyFlags & 0xaL) != 0) {
            this.rootLayout.setBackground(rootLayoutBackground);
            this.doneButton.setTextColor(doneButtonTextColor);
            this.contentFrame.setBackground(new ColorDrawable(contentFrameBackgroundColor));
            this.selectListView.setBackground(selectListViewBackground);
            this.title.setTextColor(titleTextColor);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            this.doneButton.setEnabled(doneButtonEnabled);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg) {
        switch (sourceId) {
            case 1: {
                // The view model is read into a local once, so the null check and the call use one
                // reference; with no view model the click does nothing.
                androidx.appcompat.app.AppCompatDialog dialog = this.viewModel;
                boolean viewModelNotNull = (dialog != null);
                if (viewModelNotNull) {
                    dialog.dismiss();
                }
                break;
            }
            case 2: {
                BuyCoinPayTypeSelectBottomDialog selectDialog = this.viewModel;
                boolean viewModelNotNull = (selectDialog != null);
                if (viewModelNotNull) {
                    selectDialog.resetSelection();
                }
                break;
            }
            case 3: {
                BuyCoinPayTypeSelectBottomDialog selectDialog = this.viewModel;
                boolean viewModelNotNull = (selectDialog != null);
                if (viewModelNotNull) {
                    selectDialog.confirmSelection();
                }
                break;
            }
        }
    }

}
