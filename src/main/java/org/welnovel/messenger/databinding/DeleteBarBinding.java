/*
 * Binds a data-binding layout of a cancel image, a count text and a delete image to the fields of
 * its parent binding class. The public constructor maps the view tree into an array of slots, and
 * the private one casts each slot. A dirty-flag field tracks whether a rebind is still pending. No
 * variables or observable fields are bound, so executing the bindings only clears that flag.
 */
package org.welnovel.messenger.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import hppz.izmzo.tezssysh.R;

public class DeleteBarBinding extends ActionbarDialogSelectLayoutBinding
{
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Slots 1 to 3 must match the casts in the private constructor. Slot 0 is left for the
        // root layout, which is why mapBindings is asked for four slots.
        sViewsWithIds.put(R.id.cancel, 1);
        sViewsWithIds.put(R.id.count, 2);
        sViewsWithIds.put(R.id.delete, 3);
    }
    @androidx.annotation.NonNull
    private final android.widget.LinearLayout rootLayout;
    /**
     * Starts with every bit set so the binding counts as pending before invalidateAll runs. It is
     * read and written only under the lock on this.
     */
    private long dirtyFlags = -1L;

    public DeleteBarBinding(@Nullable DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private DeleteBarBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageView) bindings[3]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            dirtyFlags = 0L;
        }
    }

}
