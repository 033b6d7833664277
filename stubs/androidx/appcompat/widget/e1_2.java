package androidx.appcompat.widget;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * Stand-in for the small factory that the app's files name under this shortened name: it makes a
 * LinearLayout of the given orientation (LinearLayout.HORIZONTAL 0, VERTICAL 1).
 */
public class e1_2 {

    public static LinearLayout a(Context context, int orientation) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(orientation);
        return layout;
    }
}
