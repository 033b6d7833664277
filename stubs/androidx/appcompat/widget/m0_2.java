package androidx.appcompat.widget;

import android.content.Context;

/**
 * Stand-in for the text view that the app's files name under this shortened name (a TextView of
 * appcompat, AppCompatTextView).
 */
public class m0_2 extends AppCompatTextView {

    public m0_2(Context context) {
        super(context);
    }
}
