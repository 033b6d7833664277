package org.welnovel.messenger;

import android.content.Context;
import android.widget.Toast;

/** Shows a string of the app (key, R.string id) as a toast; duration 0 is short, any other value long. */
public class ToastHelper {

    public static void show(String key, int res, Context context, int duration) {
        show(LocaleController.getString(key, res), context, duration);
    }

    public static void show(String text, Context context, int duration) {
        if (text == null || text.length() == 0) {
            return;
        }
        final Context ctx = context != null ? context : ApplicationLoader.applicationContext;
        AndroidUtilities.runOnUIThread(() -> {
            try {
                Toast.makeText(ctx, text, duration == 0 ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                FileLog.e(e);
            }
        });
    }

    public static void showToast(String key, int res, Context context, int duration) {
        show(key, res, context, duration);
    }

    public static void showLocalized(String key, int res, Context context, int duration) {
        show(key, res, context, duration);
    }
}
