/*
 * Static helpers that set a view's visibility or show and hide the soft keyboard. The visibility
 * helpers do nothing on a null view, and the keyboard calls hand the view to AndroidUtilities.
 */
package org.welnovel.messenger;

import android.view.View;

/** Shows and hides views and the soft keyboard. */
public class KeyboardUtils {

    public static void visible(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public static void invisible(View view) {
        if (view != null) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    public static void gone(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    public static void showView(View view) {
        visible(view);
    }

    /**
     * hideView uses GONE, so the view also gives up its layout space, unlike invisible.
     */
    public static void hideView(View view) {
        gone(view);
    }

    public static void showKeyboard(View view) {
        AndroidUtilities.showKeyboard(view);
    }

    /** Hides the keyboard that view's window shows. */
    public static void hide(View view) {
        AndroidUtilities.hideKeyboard(view);
    }
}
