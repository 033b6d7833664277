/*
 * Hands the ten child views of a ConstraintLayout-rooted edit layout to the superclass once, at
 * construction. These are a status view, a name field, a remaining-count text, a duration row with
 * an arrow, a delete text, a barrier and two dividers. No variables or observables are bound. The
 * dirty mask only records whether the first pass has run: invalidateAll sets it and
 * executeBindings clears it without touching any view.
 */
package org.welnovel.messenger.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import app.potato.messenger.R;

public class NameEditBinding  extends ActivityEditOnlineStatusLayoutBinding {

    @androidx.annotation.Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @androidx.annotation.Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Slots 1 to 10 are filled from these ids; the superclass constructor takes them in its
        // own parameter order, not in slot order.
        sViewsWithIds.put(R.id.svEmoji, 1);
        sViewsWithIds.put(R.id.etName, 2);
        sViewsWithIds.put(R.id.tvRemainCount, 3);
        sViewsWithIds.put(R.id.barrier0, 4);
        sViewsWithIds.put(R.id.divider0, 5);
        sViewsWithIds.put(R.id.tvDurationLabel, 6);
        sViewsWithIds.put(R.id.ivArrow, 7);
        sViewsWithIds.put(R.id.tvDuration, 8);
        sViewsWithIds.put(R.id.divider1, 9);
        sViewsWithIds.put(R.id.tvDelete, 10);
    }
    private long mDirtyFlags = -1L;
    // views
    @androidx.annotation.NonNull
    private final ConstraintLayout rootLayout;

    public NameEditBinding(@androidx.annotation.Nullable androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        // Eleven slots are mapped: the root at 0 plus the ten ids above.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private NameEditBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means this binding has no observable slots to listen through.
        super(bindingComponent, root, 0
                , (androidx.constraintlayout.widget.Barrier) bindings[4]
                , (android.view.View) bindings[5]
                , (android.view.View) bindings[9]
                , (android.widget.EditText) bindings[2]
                , (android.widget.ImageView) bindings[7]
                , (org.welnovel.ui.myviews.StatusView) bindings[1]
                , (android.widget.TextView) bindings[10]
                , (android.widget.TextView) bindings[8]
                , (android.widget.TextView) bindings[6]
                , (android.widget.TextView) bindings[3]
        );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Leaves bit 0x1 set, so hasPendingBindings stays true until the first executeBindings.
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
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable is registered, so every change is declined and none schedules a rebind.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @androidx.annotation.Nullable Object variable)  {
        // Nothing is stored; the result is true for any variable id.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected void executeBindings() {
        // Only clears the mask; the views keep whatever the inflated layout gave them.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
