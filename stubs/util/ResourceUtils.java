package util;

import android.content.Context;

/** Stand-in for the password dialog library's resource helper: colours by id and dp to pixels. */
public class ResourceUtils {

    public static int getColor(Context context, int colorResId) {
        return context.getResources().getColor(colorResId, context.getTheme());
    }

    public static int dpToPx(Context context, float dp) {
        return (int) Math.ceil(dp * context.getResources().getDisplayMetrics().density);
    }
}
