/*
 * Turns sizes and margins given in dp into pixel layout params for FrameLayout, LinearLayout,
 * RelativeLayout, RecyclerView and plain margin params. Every builder runs through two helpers.
 * getSize passes negative sizes through so MATCH_PARENT and WRAP_CONTENT keep their meaning, and
 * dp multiplies by the system display density and rounds up. Most public methods are aliases that
 * forward their arguments unchanged to one of the createFrame, createLinear or createRelative
 * builders, so a change to a builder reaches every name that forwards to it. The density is read
 * again on every call, not cached.
 */
package org.welnovel.ui.components;

import android.content.res.Resources;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Builds layout params from sizes and margins given in dp.
 * A size below zero (MATCH_PARENT, WRAP_CONTENT) is kept as it is.
 */
public class LayoutHelper {

    /**
     * These equal the framework's ViewGroup.LayoutParams.MATCH_PARENT and WRAP_CONTENT (-1 and
     * -2), which is why getSize must not scale negative values.
     */
    public static final int MATCH_PARENT = -1;
    public static final int WRAP_CONTENT = -2;

    /**
     * Any negative size comes back unscaled, cast to int, and a positive one goes through dp. At
     * density 3, getSize(-1) is MATCH_PARENT, getSize(48) is 144 and getSize(0) is 0.
     */
    private static int getSize(float size) {
        return (int) (size < 0 ? size : dp(size));
    }

    /**
     * Rounds up, so a nonzero positive dp value never becomes 0 px: 0.5 dp at density 1 gives
     * ceil(0.5) = 1. A negative value rounds toward zero: -4.5 at density 1 gives -4.
     */
    private static int dp(float value) {
        // Zero returns at once without reading the density, so zero margins are exactly 0.
        if (value == 0) {
            return 0;
        }
        // Uses the system resources rather than a context, so the density is that of the default
        // display metrics.
        float density = Resources.getSystem().getDisplayMetrics().density;
        return (int) Math.ceil(density * value);
    }

    // ---------------------------------------------------------------- FrameLayout

    public static FrameLayout.LayoutParams createFrame(int width, float height, int gravity, float leftMargin, float topMargin, float rightMargin, float bottomMargin) {
        // Width and height go through getSize, but margins go through dp only. A negative margin
        // is therefore scaled like a positive one instead of being passed through.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(getSize(width), getSize(height), gravity);
        layoutParams.setMargins(dp(leftMargin), dp(topMargin), dp(rightMargin), dp(bottomMargin));
        return layoutParams;
    }

    /**
     * Same body as the int-width version. An int width widens to float in getSize, so both give
     * the same pixels.
     */
    public static FrameLayout.LayoutParams createFrame(float width, float height, int gravity, float leftMargin, float topMargin, float rightMargin, float bottomMargin) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(getSize(width), getSize(height), gravity);
        layoutParams.setMargins(dp(leftMargin), dp(topMargin), dp(rightMargin), dp(bottomMargin));
        return layoutParams;
    }

    public static FrameLayout.LayoutParams createFrame(int width, int height, int gravity, int leftMargin, int topMargin, int rightMargin, int bottomMargin) {
        // The cast makes Java pick the (int, float, ...) overload above; without it the call would
        // resolve to this method itself and recurse without end. The int margins widen to float
        // for dp.
        return createFrame(width, (float) height, gravity, leftMargin, topMargin, rightMargin, bottomMargin);
    }

    /**
     * No margins are set here, so they keep the framework default of 0.
     */
    public static FrameLayout.LayoutParams createFrame(int width, int height, int gravity) {
        return new FrameLayout.LayoutParams(getSize(width), getSize(height), gravity);
    }

    public static FrameLayout.LayoutParams createFrame(int width, float height, int gravity) {
        return new FrameLayout.LayoutParams(getSize(width), getSize(height), gravity);
    }

    public static FrameLayout.LayoutParams createFrame(float width, float height, int gravity) {
        return new FrameLayout.LayoutParams(getSize(width), getSize(height), gravity);
    }

    /**
     * No gravity argument, so FrameLayout.LayoutParams keeps its own default gravity.
     */
    public static FrameLayout.LayoutParams createFrame(int width, float height) {
        return new FrameLayout.LayoutParams(getSize(width), getSize(height));
    }

    public static FrameLayout.LayoutParams createFrame(int width, int height) {
        return new FrameLayout.LayoutParams(getSize(width), getSize(height));
    }

    public static FrameLayout.LayoutParams createFrame(float width, float height) {
        return new FrameLayout.LayoutParams(getSize(width), getSize(height));
    }

    /**
     * Forwards every argument unchanged to the seven-argument createFrame, so the result is the
     * same as a direct call. The width is scaled like any other.
     */
    public static FrameLayout.LayoutParams createFrameFixedWidth(int width, float height, int gravity, float leftMargin, float topMargin, float rightMargin, float bottomMargin) {
        return createFrame(width, height, gravity, leftMargin, topMargin, rightMargin, bottomMargin);
    }

    /**
     * Forwards to the float-width createFrame, which gives the same pixels as the int-width one
     * for whole numbers.
     */
    public static FrameLayout.LayoutParams createFrameFloat(float width, float height, int gravity, float leftMargin, float topMargin, float rightMargin, float bottomMargin) {
        return createFrame(width, height, gravity, leftMargin, topMargin, rightMargin, bottomMargin);
    }

    /**
     * All-int arguments resolve to the three-argument createFrame(int, int, int), so this is that
     * call under another name.
     */
    public static FrameLayout.LayoutParams createFrameGravity(int width, int height, int gravity) {
        return createFrame(width, height, gravity);
    }

    /**
     * The int width and float height select the same seven-argument builder as
     * createFrameFixedWidth.
     */
    public static FrameLayout.LayoutParams createFrameGravity(int width, float height, int gravity, float leftMargin, float topMargin, float rightMargin, float bottomMargin) {
        return createFrame(width, height, gravity, leftMargin, topMargin, rightMargin, bottomMargin);
    }

    public static FrameLayout.LayoutParams createFrameGravity(int width, float height, int gravity) {
        return createFrame(width, height, gravity);
    }

    /**
     * This and createFrameWithGravity are further names for createFrame(int, int, int) with
     * nothing added.
     */
    public static FrameLayout.LayoutParams createGravityFrame(int width, int height, int gravity) {
        return createFrame(width, height, gravity);
    }

    public static FrameLayout.LayoutParams createFrameWithGravity(int width, int height, int gravity) {
        return createFrame(width, height, gravity);
    }

    /**
     * The margin-named aliases down to createLayoutParams all forward to the same seven-argument
     * createFrame. Margins become pixels there through dp.
     */
    public static FrameLayout.LayoutParams createFrameMargin(int width, float height, int gravity, float leftMargin, float topMargin, float rightMargin, float bottomMargin) {
        return createFrame(width, height, gravity, leftMargin, topMargin, rightMargin, bottomMargin);
    }

    public static FrameLayout.LayoutParams createFrameMarginFloat(float width, float height, int gravity, float leftMargin, float topMargin, float rightMargin, float bottomMargin) {
        return createFrame(width, height, gravity, leftMargin, topMargin, rightMargin, bottomMargin);
    }

    public static FrameLayout.LayoutParams createFrameMargins(int width, float height, int gravity, float leftMargin, float topMargin, float rightMargin, float bottomMargin) {
        return createFrame(width, height, gravity, leftMargin, topMargin, rightMargin, bottomMargin);
    }

    public static FrameLayout.LayoutParams createFrameWithMargins(int width, float height, int gravity, float leftMargin, float topMargin, float rightMargin, float bottomMargin) {
        return createFrame(width, height, gravity, leftMargin, topMargin, rightMargin, bottomMargin);
    }

    public static FrameLayout.LayoutParams createFrameWithIntWidth(int width, float height, int gravity, float leftMargin, float topMargin, float rightMargin, float bottomMargin) {
        return createFrame(width, height, gravity, leftMargin, topMargin, rightMargin, bottomMargin);
    }

    public static FrameLayout.LayoutParams createLayoutParams(int width, float height, int gravity, float leftMargin, float topMargin, float rightMargin, float bottomMargin) {
        return createFrame(width, height, gravity, leftMargin, topMargin, rightMargin, bottomMargin);
    }

    /**
     * Two-size aliases from here on forward to createFrame(int, int), giving params with default
     * gravity and zero margins.
     */
    public static FrameLayout.LayoutParams createFrameParams(int width, int height) {
        return createFrame(width, height);
    }

    public static FrameLayout.LayoutParams createFrameParams(int width, int height, int gravity) {
        return createFrame(width, height, gravity);
    }

    public static FrameLayout.LayoutParams createFrameSimple(int width, int height) {
        return createFrame(width, height);
    }

    public static FrameLayout.LayoutParams createFrameSize(int width, int height) {
        return createFrame(width, height);
    }

    public static FrameLayout.LayoutParams createSizedFrame(int width, int height) {
        return createFrame(width, height);
    }

    /**
     * Forwards to createFrame(int, int), so despite the general name the result is FrameLayout
     * params.
     */
    public static FrameLayout.LayoutParams createParams(int width, int height) {
        return createFrame(width, height);
    }

    /** Margin params that every ViewGroup converts to its own. */
    public static ViewGroup.MarginLayoutParams create(int width, int height) {
        return new ViewGroup.MarginLayoutParams(getSize(width), getSize(height));
    }

    /**
     * Sizes are scaled as in the other builders, and margins stay 0.
     */
    public static RecyclerView.LayoutParams createRecycler(int width, int height) {
        return new RecyclerView.LayoutParams(getSize(width), getSize(height));
    }

    // ---------------------------------------------------------------- LinearLayout

    public static LinearLayout.LayoutParams createLinear(int width, int height, float weight, int gravity, int leftMargin, int topMargin, int rightMargin, int bottomMargin) {
        // Weight passes through unscaled because it is a share of spare space, not a length.
        // Gravity is the child's own gravity inside the LinearLayout.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(getSize(width), getSize(height), weight);
        layoutParams.setMargins(dp(leftMargin), dp(topMargin), dp(rightMargin), dp(bottomMargin));
        layoutParams.gravity = gravity;
        return layoutParams;
    }

    /**
     * Same as the int-margin version. Float margins allow fractional dp values, which dp still
     * rounds up.
     */
    public static LinearLayout.LayoutParams createLinear(int width, int height, float weight, int gravity, float leftMargin, float topMargin, float rightMargin, float bottomMargin) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(getSize(width), getSize(height), weight);
        layoutParams.setMargins(dp(leftMargin), dp(topMargin), dp(rightMargin), dp(bottomMargin));
        layoutParams.gravity = gravity;
        return layoutParams;
    }

    /**
     * No gravity is set, so the child keeps the LinearLayout.LayoutParams default.
     */
    public static LinearLayout.LayoutParams createLinear(int width, int height, float weight, int leftMargin, int topMargin, int rightMargin, int bottomMargin) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(getSize(width), getSize(height), weight);
        layoutParams.setMargins(dp(leftMargin), dp(topMargin), dp(rightMargin), dp(bottomMargin));
        return layoutParams;
    }

    public static LinearLayout.LayoutParams createLinear(int width, int height, float weight, int gravity) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(getSize(width), getSize(height), weight);
        layoutParams.gravity = gravity;
        return layoutParams;
    }

    /**
     * With seven int arguments this overload wins over the weight one. So createLinear(w, h, 1, 0,
     * 0, 0, 0) sets gravity 1, not weight 1; pass 1f to mean weight.
     */
    public static LinearLayout.LayoutParams createLinear(int width, int height, int gravity, int leftMargin, int topMargin, int rightMargin, int bottomMargin) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(getSize(width), getSize(height));
        layoutParams.setMargins(dp(leftMargin), dp(topMargin), dp(rightMargin), dp(bottomMargin));
        layoutParams.gravity = gravity;
        return layoutParams;
    }

    /**
     * Only this gravity-and-margins overload takes a float height. An int height also reaches it
     * when a margin is a float literal.
     */
    public static LinearLayout.LayoutParams createLinear(int width, float height, int gravity, float leftMargin, float topMargin, float rightMargin, float bottomMargin) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(getSize(width), getSize(height));
        layoutParams.setMargins(dp(leftMargin), dp(topMargin), dp(rightMargin), dp(bottomMargin));
        layoutParams.gravity = gravity;
        return layoutParams;
    }

    /**
     * Six arguments can only mean margins. int margins widen to float here, and no gravity or
     * weight is set.
     */
    public static LinearLayout.LayoutParams createLinear(int width, int height, float leftMargin, float topMargin, float rightMargin, float bottomMargin) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(getSize(width), getSize(height));
        layoutParams.setMargins(dp(leftMargin), dp(topMargin), dp(rightMargin), dp(bottomMargin));
        return layoutParams;
    }

    /**
     * With three int arguments the third is gravity; createLinear(w, h, 1f) goes to the weight
     * overload instead.
     */
    public static LinearLayout.LayoutParams createLinear(int width, int height, int gravity) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(getSize(width), getSize(height));
        layoutParams.gravity = gravity;
        return layoutParams;
    }

    /**
     * Weight without margins or gravity. A weight of 0 gives the same params as
     * createLinear(width, height).
     */
    public static LinearLayout.LayoutParams createLinear(int width, int height, float weight) {
        return new LinearLayout.LayoutParams(getSize(width), getSize(height), weight);
    }

    public static LinearLayout.LayoutParams createLinear(int width, int height) {
        return new LinearLayout.LayoutParams(getSize(width), getSize(height));
    }

    /**
     * A float height, such as 0.5f for a thin line, is scaled by dp and rounded up, so it never
     * collapses to 0 px.
     */
    public static LinearLayout.LayoutParams createLinear(int width, float height) {
        return new LinearLayout.LayoutParams(getSize(width), getSize(height));
    }

    /**
     * Forwards to the float-height createLinear, so a fractional height rounds up to at least one
     * pixel.
     */
    public static LinearLayout.LayoutParams createLinearDivider(int width, float height) {
        return createLinear(width, height);
    }

    /**
     * Both createLinearGravity overloads forward unchanged, by argument count, to the gravity
     * builders above.
     */
    public static LinearLayout.LayoutParams createLinearGravity(int width, int height, int gravity) {
        return createLinear(width, height, gravity);
    }

    public static LinearLayout.LayoutParams createLinearGravity(int width, int height, int gravity, int leftMargin, int topMargin, int rightMargin, int bottomMargin) {
        return createLinear(width, height, gravity, leftMargin, topMargin, rightMargin, bottomMargin);
    }

    public static LinearLayout.LayoutParams createLinearWithGravity(int width, int height, int gravity, int leftMargin, int topMargin, int rightMargin, int bottomMargin) {
        return createLinear(width, height, gravity, leftMargin, topMargin, rightMargin, bottomMargin);
    }

    /**
     * Of the three createLinearMargins overloads, the six-argument one sets only margins, the
     * seven-int one also sets gravity, and the eight-argument one adds weight.
     */
    public static LinearLayout.LayoutParams createLinearMargins(int width, int height, float leftMargin, float topMargin, float rightMargin, float bottomMargin) {
        return createLinear(width, height, leftMargin, topMargin, rightMargin, bottomMargin);
    }

    public static LinearLayout.LayoutParams createLinearMargins(int width, int height, int gravity, int leftMargin, int topMargin, int rightMargin, int bottomMargin) {
        return createLinear(width, height, gravity, leftMargin, topMargin, rightMargin, bottomMargin);
    }

    public static LinearLayout.LayoutParams createLinearMargins(int width, int height, float weight, int gravity, float leftMargin, float topMargin, float rightMargin, float bottomMargin) {
        return createLinear(width, height, weight, gravity, leftMargin, topMargin, rightMargin, bottomMargin);
    }

    /**
     * createLinearWithMargins repeats the three createLinearMargins overloads, one for one.
     */
    public static LinearLayout.LayoutParams createLinearWithMargins(int width, int height, float leftMargin, float topMargin, float rightMargin, float bottomMargin) {
        return createLinear(width, height, leftMargin, topMargin, rightMargin, bottomMargin);
    }

    public static LinearLayout.LayoutParams createLinearWithMargins(int width, int height, int gravity, int leftMargin, int topMargin, int rightMargin, int bottomMargin) {
        return createLinear(width, height, gravity, leftMargin, topMargin, rightMargin, bottomMargin);
    }

    public static LinearLayout.LayoutParams createLinearWithMargins(int width, int height, float weight, int gravity, float leftMargin, float topMargin, float rightMargin, float bottomMargin) {
        return createLinear(width, height, weight, gravity, leftMargin, topMargin, rightMargin, bottomMargin);
    }

    /**
     * Margins only: no gravity, and the weight stays at the constructor default.
     */
    public static LinearLayout.LayoutParams createLinearOffset(int width, int height, float leftMargin, float topMargin, float rightMargin, float bottomMargin) {
        return createLinear(width, height, leftMargin, topMargin, rightMargin, bottomMargin);
    }

    /**
     * createLinearParams and createLinearRow both give params for the bare width and height.
     */
    public static LinearLayout.LayoutParams createLinearParams(int width, int height) {
        return createLinear(width, height);
    }

    public static LinearLayout.LayoutParams createLinearRow(int width, int height) {
        return createLinear(width, height);
    }

    /**
     * Both createLinearWeight overloads with three or four arguments forward to the matching
     * weight builders.
     */
    public static LinearLayout.LayoutParams createLinearWeight(int width, int height, float weight) {
        return createLinear(width, height, weight);
    }

    public static LinearLayout.LayoutParams createLinearWeight(int width, int height, float weight, int gravity) {
        return createLinear(width, height, weight, gravity);
    }

    /**
     * Builds the weighted params first, then sets the margins through dp. Gravity stays at its
     * default.
     */
    public static LinearLayout.LayoutParams createLinearWeight(int width, int height, float weight, float leftMargin, float topMargin, float rightMargin, float bottomMargin) {
        LinearLayout.LayoutParams layoutParams = createLinear(width, height, weight);
        layoutParams.setMargins(dp(leftMargin), dp(topMargin), dp(rightMargin), dp(bottomMargin));
        return layoutParams;
    }

    /**
     * Forwards to the float-margin eight-argument builder.
     */
    public static LinearLayout.LayoutParams createLinearWeightGravity(int width, int height, float weight, int gravity, float leftMargin, float topMargin, float rightMargin, float bottomMargin) {
        return createLinear(width, height, weight, gravity, leftMargin, topMargin, rightMargin, bottomMargin);
    }

    /**
     * Weight builder under another name.
     */
    public static LinearLayout.LayoutParams createWeightParams(int width, int height, float weight) {
        return createLinear(width, height, weight);
    }

    /**
     * createMarginParams and createMargins both set only the four margins.
     */
    public static LinearLayout.LayoutParams createMarginParams(int width, int height, float leftMargin, float topMargin, float rightMargin, float bottomMargin) {
        return createLinear(width, height, leftMargin, topMargin, rightMargin, bottomMargin);
    }

    public static LinearLayout.LayoutParams createMargins(int width, int height, float leftMargin, float topMargin, float rightMargin, float bottomMargin) {
        return createLinear(width, height, leftMargin, topMargin, rightMargin, bottomMargin);
    }

    /**
     * The four createLayout overloads each map by argument count to the createLinear overload with
     * the same parameters. They give LinearLayout params, not FrameLayout ones.
     */
    public static LinearLayout.LayoutParams createLayout(int width, int height) {
        return createLinear(width, height);
    }

    public static LinearLayout.LayoutParams createLayout(int width, int height, int gravity) {
        return createLinear(width, height, gravity);
    }

    public static LinearLayout.LayoutParams createLayout(int width, int height, float leftMargin, float topMargin, float rightMargin, float bottomMargin) {
        return createLinear(width, height, leftMargin, topMargin, rightMargin, bottomMargin);
    }

    public static LinearLayout.LayoutParams createLayout(int width, int height, int gravity, int leftMargin, int topMargin, int rightMargin, int bottomMargin) {
        return createLinear(width, height, gravity, leftMargin, topMargin, rightMargin, bottomMargin);
    }

    /**
     * createSize gives the bare LinearLayout params for width and height.
     */
    public static LinearLayout.LayoutParams createSize(int width, int height) {
        return createLinear(width, height);
    }

    /**
     * The float height goes through getSize, so a size such as 40f scales like an int.
     */
    public static LinearLayout.LayoutParams createSquare(int width, float height) {
        return createLinear(width, height);
    }

    // ---------------------------------------------------------------- RelativeLayout

    public static RelativeLayout.LayoutParams createRelative(float width, float height, int leftMargin, int topMargin, int rightMargin, int bottomMargin, int alignParent, int alignRelative, int anchorRelative) {
        // alignParent, alignRelative and anchorRelative use -1 to mean none. A value of 0 or more
        // is a RelativeLayout verb or, for anchorRelative, a view id.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(getSize(width), getSize(height));
        // A subject-less rule, such as aligning to a parent edge, is added only when alignParent
        // is not negative.
        if (alignParent >= 0) {
            layoutParams.addRule(alignParent);
        }
        // A rule that needs an anchor is added only when both the verb and the anchor id are 0 or
        // more. If either is -1 it is silently skipped.
        if (alignRelative >= 0 && anchorRelative >= 0) {
            layoutParams.addRule(alignRelative, anchorRelative);
        }
        // Margins are written field by field through dp. The int margins widen to float, and 0
        // stays 0.
        layoutParams.leftMargin = dp(leftMargin);
        layoutParams.topMargin = dp(topMargin);
        layoutParams.rightMargin = dp(rightMargin);
        layoutParams.bottomMargin = dp(bottomMargin);
        return layoutParams;
    }

    public static RelativeLayout.LayoutParams createRelative(int width, int height, int leftMargin, int topMargin, int rightMargin, int bottomMargin) {
        // -1 for all three rule arguments, so no rule is added and only the margins are set.
        return createRelative(width, height, leftMargin, topMargin, rightMargin, bottomMargin, -1, -1, -1);
    }

    public static RelativeLayout.LayoutParams createRelative(int width, int height, int leftMargin, int topMargin, int rightMargin, int bottomMargin, int alignParent) {
        // Only the parent rule can be added, and only when alignParent is 0 or more.
        return createRelative(width, height, leftMargin, topMargin, rightMargin, bottomMargin, alignParent, -1, -1);
    }

    public static RelativeLayout.LayoutParams createRelative(float width, float height, int leftMargin, int topMargin, int rightMargin, int bottomMargin, int alignRelative, int anchorRelative) {
        // Float sizes select this overload, and alignParent is -1, so only the anchored rule can
        // be added.
        return createRelative(width, height, leftMargin, topMargin, rightMargin, bottomMargin, -1, alignRelative, anchorRelative);
    }

    public static RelativeLayout.LayoutParams createRelative(int width, int height, int alignParent, int alignRelative, int anchorRelative) {
        // Zero margins pass through dp's zero shortcut, so the params carry rules and sizes only.
        return createRelative(width, height, 0, 0, 0, 0, alignParent, alignRelative, anchorRelative);
    }

    public static RelativeLayout.LayoutParams createRelative(int width, int height, int alignParent) {
        return createRelative(width, height, 0, 0, 0, 0, alignParent, -1, -1);
    }

    /**
     * Bare sizes with no rules and zero margins.
     */
    public static RelativeLayout.LayoutParams createRelative(int width, int height) {
        return createRelative(width, height, 0, 0, 0, 0, -1, -1, -1);
    }

    /**
     * createRelativeAnchored and createRelativeRules forward all nine arguments unchanged to the
     * full builder. The int sizes of createRelativeRules widen to float.
     */
    public static RelativeLayout.LayoutParams createRelativeAnchored(float width, float height, int leftMargin, int topMargin, int rightMargin, int bottomMargin, int alignParent, int alignRelative, int anchorRelative) {
        return createRelative(width, height, leftMargin, topMargin, rightMargin, bottomMargin, alignParent, alignRelative, anchorRelative);
    }

    public static RelativeLayout.LayoutParams createRelativeRules(int width, int height, int leftMargin, int topMargin, int rightMargin, int bottomMargin, int alignParent, int alignRelative, int anchorRelative) {
        return createRelative(width, height, leftMargin, topMargin, rightMargin, bottomMargin, alignParent, alignRelative, anchorRelative);
    }

    public static int getAbsoluteGravity(int gravity) {
        // Layout direction 0 is left to right, so START resolves to LEFT and END to RIGHT.
        // Gravities without relative bits come back unchanged.
        return Gravity.getAbsoluteGravity(gravity, 0);
    }
}
