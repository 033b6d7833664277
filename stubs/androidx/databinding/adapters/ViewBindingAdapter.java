// Stands in for the androidx data-binding runtime (androidx.databinding:databinding-adapters), which the registry does not serve.
package androidx.databinding.adapters;

import android.view.View;

/** The view adapters that the bindings call. */
public class ViewBindingAdapter {
    private ViewBindingAdapter() {
    }

    /** Sets the click listener and whether the view takes clicks. */
    public static void setOnClick(View view, View.OnClickListener clickListener, boolean clickable) {
        view.setOnClickListener(clickListener);
        view.setClickable(clickable);
    }
}
