// Stand-in for androidx.percentlayout:percentlayout (not served by the registry): the container of
// the record wave. It lays its children out as a FrameLayout; the percent size attributes of the
// library are not read, so children keep the sizes given in their layout_width/layout_height.
package androidx.percentlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class PercentFrameLayout extends FrameLayout {

    public PercentFrameLayout(Context context) {
        super(context);
    }

    public PercentFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PercentFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
