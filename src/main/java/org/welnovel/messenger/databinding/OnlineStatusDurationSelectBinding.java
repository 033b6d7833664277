/*
 * Binds a panel for choosing an online-status duration: a list of durations, a customize area,
 * month, day, hour and minute wheels, date-time and label texts, and cancel and done texts.
 * inflate loads the layout detached and passes its root to bind. bind resolves all twelve children
 * in a fixed order before anything is built, so a binding never holds a partial set of views. Any
 * missing id ends the lookup at once with a NullPointerException naming it, and the constructor
 * only stores the views. getRoot and getRootLayout return the same ConstraintLayout.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import hppz.izmzo.tezssysh.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.welnovel.ui.components.DatePicker.LoopView;

public final class OnlineStatusDurationSelectBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * A ConstraintLayout Barrier takes its position from the edge of the views it references and
     * draws nothing itself.
     */
    @NonNull
    public final Barrier barrierCustomize;

    @NonNull
    public final View divider0;

    @NonNull
    public final ConstraintLayout layoutCustomize;

    /**
     * The constructor takes the four LoopView wheels as day, hour, minute and month, the same
     * order bind passes them. Keep both in step when adding or reordering one, since they share a
     * type and a swap would still compile.
     */
    @NonNull
    public final LoopView lvDay;

    @NonNull
    public final LoopView lvHour;

    @NonNull
    public final LoopView lvMin;

    @NonNull
    public final LoopView lvMonth;

    @NonNull
    public final RecyclerView rvDurations;

    @NonNull
    public final TextView tvCancel;

    @NonNull
    public final TextView tvCustomizeDateTime;

    @NonNull
    public final TextView tvCustomizeLabel;

    @NonNull
    public final TextView tvDone;

    private OnlineStatusDurationSelectBinding(@NonNull ConstraintLayout rootView,
            @NonNull Barrier barrierCustomize, @NonNull View divider0,
            @NonNull ConstraintLayout layoutCustomize, @NonNull LoopView lvDay,
            @NonNull LoopView lvHour, @NonNull LoopView lvMin, @NonNull LoopView lvMonth,
            @NonNull RecyclerView rvDurations, @NonNull TextView tvCancel,
            @NonNull TextView tvCustomizeDateTime, @NonNull TextView tvCustomizeLabel,
            @NonNull TextView tvDone) {
        this.rootView = rootView;
        this.barrierCustomize = barrierCustomize;
        this.divider0 = divider0;
        this.layoutCustomize = layoutCustomize;
        this.lvDay = lvDay;
        this.lvHour = lvHour;
        this.lvMin = lvMin;
        this.lvMonth = lvMonth;
        this.rvDurations = rvDurations;
        this.tvCancel = tvCancel;
        this.tvCustomizeDateTime = tvCustomizeDateTime;
        this.tvCustomizeLabel = tvCustomizeLabel;
        this.tvDone = tvDone;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static OnlineStatusDurationSelectBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static OnlineStatusDurationSelectBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated without attaching, so the root's layout params are resolved against parent. The
        // explicit addView below attaches it and requires a non-null parent.
        View root = inflater.inflate(R.layout.online_status_duration_select_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static OnlineStatusDurationSelectBinding bind(@NonNull View rootView) {
        int id;
        // Each step writes id first, so the labelled break leaves the failing id behind. For
        // example, with rvDurations absent, the seven views before it are found and dropped, and
        // the message names R.id.rvDurations.
        missingId: {
            id = R.id.barrierCustomize;
            Barrier barrierCustomize = ViewBindings.findChildViewById(rootView, id);
            if (barrierCustomize == null) {
                break missingId;
            }
            id = R.id.divider0;
            View divider0 = ViewBindings.findChildViewById(rootView, id);
            if (divider0 == null) {
                break missingId;
            }
            id = R.id.layoutCustomize;
            ConstraintLayout layoutCustomize = ViewBindings.findChildViewById(rootView, id);
            if (layoutCustomize == null) {
                break missingId;
            }
            id = R.id.lvDay;
            LoopView lvDay = ViewBindings.findChildViewById(rootView, id);
            if (lvDay == null) {
                break missingId;
            }
            id = R.id.lvHour;
            LoopView lvHour = ViewBindings.findChildViewById(rootView, id);
            if (lvHour == null) {
                break missingId;
            }
            id = R.id.lvMin;
            LoopView lvMin = ViewBindings.findChildViewById(rootView, id);
            if (lvMin == null) {
                break missingId;
            }
            id = R.id.lvMonth;
            LoopView lvMonth = ViewBindings.findChildViewById(rootView, id);
            if (lvMonth == null) {
                break missingId;
            }
            id = R.id.rvDurations;
            RecyclerView rvDurations = ViewBindings.findChildViewById(rootView, id);
            if (rvDurations == null) {
                break missingId;
            }
            id = R.id.tvCancel;
            TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
            if (tvCancel == null) {
                break missingId;
            }
            id = R.id.tvCustomizeDateTime;
            TextView tvCustomizeDateTime = ViewBindings.findChildViewById(rootView, id);
            if (tvCustomizeDateTime == null) {
                break missingId;
            }
            id = R.id.tvCustomizeLabel;
            TextView tvCustomizeLabel = ViewBindings.findChildViewById(rootView, id);
            if (tvCustomizeLabel == null) {
                break missingId;
            }
            id = R.id.tvDone;
            TextView tvDone = ViewBindings.findChildViewById(rootView, id);
            if (tvDone == null) {
                break missingId;
            }

            // The root must be a ConstraintLayout; any other root type throws ClassCastException
            // here.
            return new OnlineStatusDurationSelectBinding((ConstraintLayout) rootView,
                    barrierCustomize, divider0, layoutCustomize, lvDay, lvHour, lvMin, lvMonth,
                    rvDurations, tvCancel, tvCustomizeDateTime, tvCustomizeLabel, tvDone);
        }
        // getResourceName turns the numeric id back into its package:type/name form for the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Returns the same object as getRoot, typed as ConstraintLayout so callers can use its layout
     * methods without a cast.
     */
    @NonNull
    public ConstraintLayout getRootLayout() {
        return rootView;
    }
}
