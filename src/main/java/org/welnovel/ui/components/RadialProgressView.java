package org.welnovel.ui.components;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

/** A view that draws a RadialProgress ring over its whole area (a file's download progress). */
public class RadialProgressView extends View {

    private final RadialProgress progress = new RadialProgress(this);

    public RadialProgressView(Context context) {
        super(context);
    }

    public void setProgress(float value, boolean animated) {
        progress.setProgress(value, animated);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        progress.setBounds(0, 0, getWidth(), getHeight());
        progress.draw2(canvas);
    }
}
