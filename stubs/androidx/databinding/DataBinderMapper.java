// Stands in for the androidx data-binding runtime (androidx.databinding:databinding-runtime), which the registry does not serve.
package androidx.databinding;

import android.view.View;

/** Maps a layout to the binding class made for it. */
public abstract class DataBinderMapper {
    /** The binding of view, whose root came from layoutId; null if this mapper does not know the layout. */
    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId);

    /** The binding of a layout whose root is a merge of several views; null by default. */
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] view, int layoutId) {
        return null;
    }

    /** The layout id that a root tag "layout/name_0" names, or 0. */
    public abstract int getLayoutId(String tag);
}
