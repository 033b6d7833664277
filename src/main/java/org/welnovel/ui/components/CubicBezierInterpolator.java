/*
 * Maps animation time to progress. getInterpolation inverts the curve's x coordinate to find the
 * parameter t for a given time, then evaluates the y coordinate at that t. Both coordinates use
 * the same helper, with the end points fixed at 0 and 1.
 */
package org.welnovel.ui.components;

import android.view.animation.Interpolator;

/** Easing along a cubic Bezier curve from (0,0) to (1,1) with two control points (as CSS's cubic-bezier). */
public class CubicBezierInterpolator implements Interpolator {

    public static final CubicBezierInterpolator DEFAULT = new CubicBezierInterpolator(0.25, 0.1, 0.25, 1);

    private final float x1;
    private final float y1;
    private final float x2;
    private final float y2;

    public CubicBezierInterpolator(double x1, double y1, double x2, double y2) {
        this.x1 = (float) x1;
        this.y1 = (float) y1;
        this.x2 = (float) x2;
        this.y2 = (float) y2;
    }

    /**
     * One coordinate of the curve at t, with the end points fixed at 0 and 1. With p1 = 1/3 and p2
     * = 2/3 it reduces to t, so such a curve returns x unchanged.
     */
    private static float bezier(float t, float p1, float p2) {
        float u = 1 - t;
        return 3 * u * u * t * p1 + 3 * u * t * t * p2 + t * t * t;
    }

    private static float bezierDerivative(float t, float p1, float p2) {
        float u = 1 - t;
        return 3 * u * u * p1 + 6 * u * t * (p2 - p1) + 3 * t * t * (1 - p2);
    }

    /** Finds the curve's t for the time x (Newton steps, then bisection), and returns its y. */
    @Override
    public float getInterpolation(float x) {
        if (x <= 0) {
            return 0;
        }
        if (x >= 1) {
            return 1;
        }
        // Newton steps start from t = x, which is already exact for the linear case and close for
        // gentle curves.
        float t = x;
        for (int i = 0; i < 8; i++) {
            float error = bezier(t, x1, x2) - x;
            if (Math.abs(error) < 1e-5f) {
                return bezier(t, y1, y2);
            }
            float d = bezierDerivative(t, x1, x2);
            // A near-flat slope would make the step huge, so the loop gives up and falls back to
            // bisection.
            if (Math.abs(d) < 1e-6f) {
                break;
            }
            t -= error / d;
        }
        // Bisection starts again from t = x within [0, 1] and narrows toward the time. It stops
        // when close enough or after 30 halvings.
        float lo = 0;
        float hi = 1;
        t = x;
        for (int i = 0; i < 30; i++) {
            float value = bezier(t, x1, x2);
            if (Math.abs(value - x) < 1e-5f) {
                break;
            }
            if (value < x) {
                lo = t;
            } else {
                hi = t;
            }
            t = (lo + hi) / 2;
        }
        return bezier(t, y1, y2);
    }
}
