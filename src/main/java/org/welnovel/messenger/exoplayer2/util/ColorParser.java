package org.welnovel.messenger.exoplayer2.util;

import android.graphics.Color;

/** Colours written as in CSS, turned into Android colour ints. */
public final class ColorParser {

    private ColorParser() {
    }

    /**
     * A CSS colour: "#RRGGBB", "#RRGGBBAA" (alpha last, as CSS writes it), "rgb(r,g,b)",
     * "rgba(r,g,b,a)" with a from 0 to 1, or a colour name.
     */
    public static int parseCssColor(String colorExpression) {
        String expression = colorExpression.replace(" ", "");
        if (expression.startsWith("#")) {
            long value = Long.parseLong(expression.substring(1), 16);
            if (expression.length() == 7) {
                return 0xFF000000 | (int) value;
            } else if (expression.length() == 9) {
                return (int) (((value & 0xFF) << 24) | (value >>> 8));
            }
            throw new IllegalArgumentException(colorExpression);
        }
        String lower = expression.toLowerCase(java.util.Locale.US);
        if (lower.startsWith("rgba(") || lower.startsWith("rgb(")) {
            String[] parts = lower.substring(lower.indexOf('(') + 1, lower.lastIndexOf(')')).split(",");
            int alpha = parts.length > 3 ? Math.round(Float.parseFloat(parts[3]) * 255) : 255;
            return Color.argb(alpha, Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
        }
        return Color.parseColor(lower);
    }
}
