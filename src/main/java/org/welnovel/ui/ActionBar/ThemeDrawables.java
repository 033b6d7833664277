package org.welnovel.ui.ActionBar;

import android.content.Context;
import android.graphics.drawable.Drawable;

/** Loads a drawable resource as a drawable of its own (its colour can be changed without touching others). */
public final class ThemeDrawables {

    private ThemeDrawables() {
    }

    public static Drawable getDrawable(Context context, int resId) {
        return context.getResources().getDrawable(resId).mutate();
    }
}
