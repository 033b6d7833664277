/*
 * Binds the activity_match layout to a LinearLayout content view, a MatchDoorView and a nullable
 * DoorViewModel variable. Every static inflate and bind overload ends in a ViewDataBinding call
 * keyed on R.layout.activity_match. The overloads without a component argument pass
 * DataBindingUtil.getDefaultComponent(). The setter is abstract, so the concrete subclass decides
 * how a new model reaches the views.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import org.welnovel.messenger.R;
import org.welnovel.ui.knockknock.view.MatchDoorView;

import viewmodel.DoorViewModel;

public abstract class MatchActivityBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout content;
    @NonNull
    public final MatchDoorView doorView;
    /**
     * Null until assigned; getViewModel returns it as held, with no fallback value.
     */
    @Bindable
    protected DoorViewModel viewModel;

    protected MatchActivityBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout content,
                                   MatchDoorView doorView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.content = content;
        this.doorView = doorView;
    }

    @NonNull
    public static MatchActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static MatchActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // A null parent and a false attach flag return the inflated layout detached, with no
        // layout params from any parent.
        return ViewDataBinding.inflateInternal(inflater, R.layout.activity_match, null, false, component);
    }

    @NonNull
    public static MatchActivityBinding inflate(@NonNull LayoutInflater inflater,
                                               @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static MatchActivityBinding inflate(@NonNull LayoutInflater inflater,
                                               @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.activity_match, root, attachToRoot, component);
    }

    public static MatchActivityBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static MatchActivityBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast holds only when the view came from activity_match, the layout id passed to
        // ViewDataBinding.bind here.
        return (MatchActivityBinding)bind(component, view, R.layout.activity_match);
    }

    /**
     * Accepts null per its annotation; what setting the value does to the views is defined by the
     * concrete subclass.
     */
    public abstract void setViewModel(@Nullable DoorViewModel viewModel);

    @Nullable
    public DoorViewModel getViewModel() {
        return viewModel;
    }
}
