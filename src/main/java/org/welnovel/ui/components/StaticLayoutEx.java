/*
 * Wraps StaticLayout.Builder so callers can pass constructor-style arguments in one call.
 */
package org.welnovel.ui.components;

import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

/** Builds a StaticLayout that keeps at most maxLines lines, the last ellipsized to ellipsisWidth. */
public class StaticLayoutEx {

    public static StaticLayout createStaticLayout(CharSequence source, TextPaint paint, int width, Layout.Alignment align, float spacingMult, float spacingAdd, boolean includePad, TextUtils.TruncateAt ellipsize, int ellipsisWidth, int maxLines) {
        // A null source becomes empty text, and negative widths are clamped to 0.
        CharSequence text = source == null ? "" : source;
        // The builder's setLineSpacing takes the added spacing first and the multiplier second,
        // the reverse of this method's parameter order.
        return StaticLayout.Builder.obtain(text, 0, text.length(), paint, Math.max(0, width))
                .setAlignment(align)
                .setLineSpacing(spacingAdd, spacingMult)
                .setIncludePad(includePad)
                .setEllipsize(ellipsize)
                .setEllipsizedWidth(Math.max(0, ellipsisWidth))
                .setMaxLines(maxLines)
                .build();
    }
}
