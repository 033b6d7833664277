// Stand-in for androidx.percentlayout:percentlayout (not served by the registry): the record
// screen's root. It lays its children out as a RelativeLayout; the percent size attributes of the
// library are not read, so children keep the sizes given in their layout_width/layout_height.
package androidx.percentlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class PercentRelativeLayout extends RelativeLayout {

    public PercentRelativeLayout(Context context) {
        super(context);
    }

    public PercentRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PercentRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
