package org.welnovel.messenger.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import hppz.izmzo.tezssysh.R;

import org.welnovel.ui.components.BackupImageView;
import org.welnovel.ui.wallet.AddFocusFragment.AddFocusTheme;
import org.welnovel.ui.wallet.viewModel.AddFocusViewModel;
import org.welnovel.ui.wallet.viewModel.CoinFocusViewModel;

/**
 * The binding made for item_add_focus (one coin of the follow list): the coin's icon and name, and
 * the add or remove button by whether the coin is followed; a tap on the button asks the list's view
 * model to follow or unfollow the coin.
 */
public class ItemAddFocusBindingImpl extends ItemAddFocusBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    @Nullable
    private static final SparseIntArray viewsWithIds;

    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.icon, 1);
        viewsWithIds.put(R.id.nameText, 2);
        viewsWithIds.put(R.id.focusButton, 3);
    }

    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    private final BackupImageView icon;
    @NonNull
    private final TextView nameText;
    @NonNull
    private final ImageView focusButton;
    private long dirtyFlags = -1L;

    public ItemAddFocusBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, includedLayouts, viewsWithIds));
    }

    private ItemAddFocusBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.icon = (BackupImageView) bindings[1];
        this.nameText = (TextView) bindings[2];
        this.focusButton = (ImageView) bindings[3];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x7L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (variable instanceof AddFocusViewModel) {
            setAddFocusViewModel((AddFocusViewModel) variable);
        } else if (variable instanceof AddFocusTheme) {
            setAddFocusHandler((AddFocusTheme) variable);
        } else if (variable instanceof CoinFocusViewModel) {
            setAddFocusDataModel((CoinFocusViewModel) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void setAddFocusViewModel(@Nullable AddFocusViewModel addFocusViewModel) {
        this.addFocusViewModel = addFocusViewModel;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        super.requestRebind();
    }

    @Override
    public void setAddFocusHandler(@Nullable AddFocusTheme addFocusHandler) {
        this.addFocusHandler = addFocusHandler;
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        super.requestRebind();
    }

    @Override
    public void setAddFocusDataModel(@Nullable CoinFocusViewModel addFocusDataModel) {
        this.addFocusDataModel = addFocusDataModel;
        synchronized (this) {
            dirtyFlags |= 0x4L;
        }
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long flags;
        synchronized (this) {
            flags = dirtyFlags;
            dirtyFlags = 0;
        }
        if (flags == 0) {
            return;
        }
        final AddFocusViewModel row = this.addFocusViewModel;
        final AddFocusTheme theme = this.addFocusHandler;
        final CoinFocusViewModel list = this.addFocusDataModel;
        if (theme != null) {
            this.rootLayout.setBackgroundColor(theme.getFocusBgColor());
            this.nameText.setTextColor(theme.getItemNameColor());
        }
        if (row != null) {
            TextViewBindingAdapter.setText(this.nameText, row.getCoin().coin_name);
            this.icon.setImage(row.getCoin().pic_url, null, null);
            if (theme != null) {
                this.focusButton.setImageDrawable(row.getFocused() ? theme.getUnaddIcon() : theme.getAddIcon());
            }
        }
        this.focusButton.setOnClickListener(row == null || list == null ? null : v -> list.toggleFocus(row.getCoin()));
    }
}
