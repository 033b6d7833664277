// Stand-in for the web app SDK's floating "liquid" button over a page (the SDK is not served by any registry).
package com.gen.mh.webapp_extensions.views;

import android.content.Context;
import android.widget.FrameLayout;

/** A view the host lays over the page and shows once the page's plug-ins are ready. */
public class LiquidView extends FrameLayout {

    public LiquidView(Context context) {
        super(context);
    }
}
