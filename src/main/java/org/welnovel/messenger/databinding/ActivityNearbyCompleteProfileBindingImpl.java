/*
 * Both setHandler and invalidateAll set bit 0x1 and request a rebind. executeBindings reads the
 * handler's colour at bind time only, and no field is observed.
 */
package org.welnovel.messenger.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import org.welnovel.ui.nearby.ui.CompleteProfileFragment.BackgroundColorModel;

/**
 * Data binding for activity_nearby_complete_profile: the root takes the handler's background colour.
 */
public class ActivityNearbyCompleteProfileBindingImpl extends ActivityNearbyCompleteProfileBinding {

    private long mDirtyFlags = -1L;

    public ActivityNearbyCompleteProfileBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // There is one binding slot, the root, and no id map, so no other view in the layout is
        // bound.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, null, null));
    }

    private ActivityNearbyCompleteProfileBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // With zero local fields nothing is observed, so a colour change inside the handler needs
        // setHandler or invalidateAll before it shows.
        super(bindingComponent, root, 0);
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void setHandler(@Nullable BackgroundColorModel handler) {
        this.handler = handler;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (variable instanceof BackgroundColorModel) {
            setHandler((BackgroundColorModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // invalidateAll uses the same bit as setHandler, because with only one bound value a
            // separate full-rebind bit would test the same thing.
            mDirtyFlags = 0x1L;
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
        // A null handler skips the write and leaves the root's current background in place.
        if ((dirtyFlags & 0x1L) != 0 && handler != null) {
            getRoot().setBackgroundColor(handler.getColor());
        }
    }
}
