/*
 * Binds a coin row of the follow list from three inputs. The theme, set through
 * setAddFocusHandler, drives the colours and the two icons. The item model gives the coin, and the
 * page view model, set through setAddFocusDataModel, receives taps. The item and the page share
 * dirty bit 0x1 and the theme has 0x2, so executeBindings can refresh the colours, the coin
 * content and the button icon separately. The followed state is read at bind time only, so a
 * change shows only after a setter or invalidateAll requests another pass.
 */
package org.welnovel.messenger.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import hppz.izmzo.tezssysh.R;

import org.welnovel.ui.components.BackupImageView;
import org.welnovel.ui.components.ViewBindingAdapters;
import org.welnovel.ui.wallet.AddFocusFragment.AddFocusTheme;
import org.welnovel.ui.wallet.model.CoinFocusResponse;
import org.welnovel.ui.wallet.viewModel.AddFocusViewModel;
import org.welnovel.ui.wallet.viewModel.CoinFocusViewModel;

/**
 * Data binding for item_add_focus, one coin of the follow list: its icon and name, and a button
 * showing the add or the remove icon as the user follows it or not; the button asks the page's
 * view model to turn the following over.
 */
public class ItemAddFocusBindingImpl extends ItemAddFocusBinding {

    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Slots 1 to 3 hold the icon, the name and the button; slot 0 is the root.
        sViewsWithIds.put(R.id.icon, 1);
        sViewsWithIds.put(R.id.nameText, 2);
        sViewsWithIds.put(R.id.focusButton, 3);
    }

    private final BackupImageView icon;
    private final TextView nameText;
    private final ImageView focusButton;
    private long mDirtyFlags = -1L;

    public ItemAddFocusBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }

    private ItemAddFocusBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        ((View) bindings[0]).setTag(null);
        icon = (BackupImageView) bindings[1];
        nameText = (TextView) bindings[2];
        focusButton = (ImageView) bindings[3];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void setAddFocusViewModel(@Nullable AddFocusViewModel addFocusViewModel) {
        this.addFocusViewModel = addFocusViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
    }

    @Override
    public void setAddFocusHandler(@Nullable AddFocusTheme addFocusHandler) {
        this.addFocusHandler = addFocusHandler;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        requestRebind();
    }

    @Override
    public void setAddFocusDataModel(@Nullable CoinFocusViewModel addFocusDataModel) {
        this.addFocusDataModel = addFocusDataModel;
        synchronized (this) {
            // Uses the same bit as the item model, so a new page view model also rewrites the coin
            // content and creates the click listener again.
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Always returns false, so all three inputs go through their typed setters.
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // There is no separate full-rebind bit; 0x3 simply sets both input bits.
            mDirtyFlags = 0x3L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        AddFocusViewModel item = this.addFocusViewModel;
        AddFocusTheme theme = this.addFocusHandler;
        CoinFocusViewModel page = this.addFocusDataModel;
        // Theme colours need bit 0x2 and a theme; a null theme leaves the old colours.
        if ((dirtyFlags & 0x2L) != 0 && theme != null) {
            getRoot().setBackgroundColor(theme.getFocusBgColor());
            nameText.setTextColor(theme.getItemNameColor());
        }
        // Coin content needs bit 0x1 and an item; with no item, the row keeps its previous coin.
        if ((dirtyFlags & 0x1L) != 0 && item != null) {
            CoinFocusResponse.CoinFocusItem coin = item.getCoin();
            ViewBindingAdapters.setImgUrl(icon, coin.pic_url);
            nameText.setText(coin.coin_name);
            // The lambda captures this pass's coin and page; with no page, the button's listener
            // is set to null.
            focusButton.setOnClickListener(page == null ? null : v -> page.toggleFocus(coin));
        }
        if ((dirtyFlags & 0x3L) != 0 && item != null && theme != null) {
            // Runs when either input changed, since the icon depends on both: a followed coin
            // shows the remove icon, and any other shows the add icon.
            focusButton.setImageDrawable(item.getFocused() ? theme.getUnaddIcon() : theme.getAddIcon());
        }
    }
}
