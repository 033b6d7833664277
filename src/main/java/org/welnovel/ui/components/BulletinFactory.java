/*
 * Builds a short toast whose view is a centred 14dp TextView on the caller's background, colour
 * and padding. Both public entry points end in showToast, which returns at once and does the work
 * later on the UI thread.
 */
package org.welnovel.ui.components;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.ApplicationLoader;
import org.welnovel.messenger.FileLog;

/**
 * Short notices over any screen ("code sent", "link copied"): a toast showing the text on the
 * given background, in the given colour and padding, at the given gravity of the screen.
 */
public final class BulletinFactory {

    private BulletinFactory() {
    }

    public static void show(CharSequence text, int gravity, Drawable background, int textColor, int paddingHorizontal, int paddingVertical) {
        showToast(text, gravity, background, textColor, paddingHorizontal, paddingVertical);
    }

    public static void showToast(CharSequence text, int gravity, Drawable background, int textColor, int paddingHorizontal, int paddingVertical) {
        // Null or empty text shows nothing, and nothing is posted to the UI thread.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // Views and the toast are made on the UI thread with the application context, so any
        // thread may call this. An exception there is logged, because the caller has already
        // returned and cannot catch it.
        AndroidUtilities.runOnUIThread(() -> {
            try {
                TextView view = new TextView(ApplicationLoader.applicationContext);
                view.setText(text);
                view.setTextColor(textColor);
                view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                view.setGravity(Gravity.CENTER);
                view.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
                if (background != null) {
                    view.setBackground(background);
                }
                Toast toast = new Toast(ApplicationLoader.applicationContext);
                toast.setView(view);
                toast.setDuration(Toast.LENGTH_SHORT);
                // A bottom gravity lifts the toast 64dp off the edge; any other vertical gravity
                // uses no offset. For example, BOTTOM | CENTER_HORIZONTAL masks to BOTTOM and
                // gives dp(64), while TOP or CENTER gives 0.
                toast.setGravity(gravity, 0, (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM ? AndroidUtilities.dp(64) : 0);
                toast.show();
            } catch (Exception e) {
                FileLog.e(e);
            }
        });
    }
}
