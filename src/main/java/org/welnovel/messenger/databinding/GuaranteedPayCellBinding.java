/*
 * Binds the guaranteed_pay_cell layout to typed fields for fifteen child views under a FrameLayout
 * root. The two inflate overloads create the view tree and then call bind, which is the only path
 * to the private constructor. bind looks each view up by id in a fixed order and returns a binding
 * only when every one is present. Otherwise it throws a NullPointerException naming the first
 * missing id. After that, callers read the public final fields directly, and the same views are
 * returned on every access.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hppz.izmzo.tezssysh.R;

public final class GuaranteedPayCellBinding implements androidx.viewbinding.ViewBinding {

    /**
     * Kept private: callers reach it through getRoot, typed as View for the ViewBinding interface,
     * or through getRootView, typed as FrameLayout.
     */
    @androidx.annotation.NonNull
    private final FrameLayout rootView;

    @androidx.annotation.NonNull
    public final ImageView ivIconFrom;

    @androidx.annotation.NonNull
    public final ImageView ivIconTo;

    @androidx.annotation.NonNull
    public final ImageView ivMsgBothCheck;

    @androidx.annotation.NonNull
    public final ImageView ivMsgCheck;

    @androidx.annotation.NonNull
    public final RelativeLayout layoutBottom;

    @androidx.annotation.NonNull
    public final RelativeLayout layoutMain;

    @androidx.annotation.NonNull
    public final RelativeLayout layoutMsgCheck;

    @androidx.annotation.NonNull
    public final LinearLayout layoutTop;

    @androidx.annotation.NonNull
    public final TextView tvIconAmount;

    @androidx.annotation.NonNull
    public final TextView tvIconAmount2;

    @androidx.annotation.NonNull
    public final TextView tvIconName;

    @androidx.annotation.NonNull
    public final TextView tvIconName2;

    @androidx.annotation.NonNull
    public final TextView tvStatus;

    @androidx.annotation.NonNull
    public final TextView tvTime;

    @androidx.annotation.NonNull
    public final TextView tvType;

    /**
     * Private, so instances come only from bind, which passes the constructor a non-null view for
     * every argument.
     */
    private GuaranteedPayCellBinding(
            @androidx.annotation.NonNull FrameLayout rootView,
            @androidx.annotation.NonNull ImageView ivIconFrom,
            @androidx.annotation.NonNull ImageView ivIconTo,
            @androidx.annotation.NonNull ImageView ivMsgBothCheck,
            @androidx.annotation.NonNull ImageView ivMsgCheck,
            @androidx.annotation.NonNull RelativeLayout layoutBottom,
            @androidx.annotation.NonNull RelativeLayout layoutMain,
            @androidx.annotation.NonNull RelativeLayout layoutMsgCheck,
            @androidx.annotation.NonNull LinearLayout layoutTop,
            @androidx.annotation.NonNull TextView tvIconAmount,
            @androidx.annotation.NonNull TextView tvIconAmount2,
            @androidx.annotation.NonNull TextView tvIconName,
            @androidx.annotation.NonNull TextView tvIconName2,
            @androidx.annotation.NonNull TextView tvStatus,
            @androidx.annotation.NonNull TextView tvTime,
            @androidx.annotation.NonNull TextView tvType
    ) {
        this.rootView = rootView;
        this.ivIconFrom = ivIconFrom;
        this.ivIconTo = ivIconTo;
        this.ivMsgBothCheck = ivMsgBothCheck;
        this.ivMsgCheck = ivMsgCheck;
        this.layoutBottom = layoutBottom;
        this.layoutMain = layoutMain;
        this.layoutMsgCheck = layoutMsgCheck;
        this.layoutTop = layoutTop;
        this.tvIconAmount = tvIconAmount;
        this.tvIconAmount2 = tvIconAmount2;
        this.tvIconName = tvIconName;
        this.tvIconName2 = tvIconName2;
        this.tvStatus = tvStatus;
        this.tvTime = tvTime;
        this.tvType = tvType;
    }

    @androidx.annotation.NonNull
    public FrameLayout getRootView() {
        return rootView;
    }

    @Override
    @androidx.annotation.NonNull
    public View getRoot() {
        return rootView;
    }

    /**
     * Same as inflate(inflater, null, false). The root is created without a parent, so the layout
     * parameters of the layout's root element are not applied, and the caller must add getRoot to
     * a container itself.
     */
    @androidx.annotation.NonNull
    public static GuaranteedPayCellBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @androidx.annotation.NonNull
    public static GuaranteedPayCellBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the inflater can build layout parameters; attachToRoot
        // stays false and attaching is done separately. With attachToParent true the parent must
        // be non-null, since parent.addView is called directly.
        View root = inflater.inflate(R.layout.guaranteed_pay_cell, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @androidx.annotation.NonNull
    public static GuaranteedPayCellBinding bind(@androidx.annotation.NonNull View rootView) {
        // id holds the view being looked up, so a missing one can be named in the error.
        int id;
        // Each step assigns id before the lookup, so a break leaves id naming the missing view. If
        // several views are missing, only the first in this order, from iv_icon_from to tv_type,
        // is reported. The return inside the block makes the code after it run only after a break.
        missingId: {
            id = R.id.iv_icon_from;
            // findChildViewById is generic, and its result is cast to the type of the local
            // variable. A view that has this id but a different class therefore throws a
            // ClassCastException here, not a NullPointerException.
            ImageView ivIconFrom = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (ivIconFrom == null) {
                break missingId;
            }

            id = R.id.iv_icon_to;
            ImageView ivIconTo = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (ivIconTo == null) {
                break missingId;
            }

            id = R.id.iv_msg_both_check;
            ImageView ivMsgBothCheck = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (ivMsgBothCheck == null) {
                break missingId;
            }

            id = R.id.iv_msg_check;
            ImageView ivMsgCheck = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (ivMsgCheck == null) {
                break missingId;
            }

            // This id, like layout_top below, is read from com.gen.mh.webapps.R rather than the
            // app's R. The lookup matches whichever view in this tree carries that int value.
            id = com.gen.mh.webapps.R.id.layout_bottom;
            RelativeLayout layoutBottom = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (layoutBottom == null) {
                break missingId;
            }

            id = R.id.layout_main;
            RelativeLayout layoutMain = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (layoutMain == null) {
                break missingId;
            }

            id = R.id.layout_msg_check;
            RelativeLayout layoutMsgCheck = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (layoutMsgCheck == null) {
                break missingId;
            }

            id = com.gen.mh.webapps.R.id.layout_top;
            LinearLayout layoutTop = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (layoutTop == null) {
                break missingId;
            }

            id = R.id.tv_icon_amount;
            TextView tvIconAmount = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (tvIconAmount == null) {
                break missingId;
            }

            id = R.id.tv_icon_amount_2;
            TextView tvIconAmount2 = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (tvIconAmount2 == null) {
                break missingId;
            }

            id = R.id.tv_icon_name;
            TextView tvIconName = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (tvIconName == null) {
                break missingId;
            }

            id = R.id.tv_icon_name_2;
            TextView tvIconName2 = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (tvIconName2 == null) {
                break missingId;
            }

            id = R.id.tv_status;
            TextView tvStatus = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (tvStatus == null) {
                break missingId;
            }

            id = R.id.tv_time;
            TextView tvTime = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (tvTime == null) {
                break missingId;
            }

            id = R.id.tv_type;
            TextView tvType = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (tvType == null) {
                break missingId;
            }

            // The cast requires the layout's root element to be a FrameLayout. It is reached only
            // once all fifteen lookups have returned non-null views.
            return new GuaranteedPayCellBinding((FrameLayout) rootView, ivIconFrom, ivIconTo,
                    ivMsgBothCheck, ivMsgCheck, layoutBottom, layoutMain, layoutMsgCheck, layoutTop,
                    tvIconAmount, tvIconAmount2, tvIconName, tvIconName2, tvStatus, tvTime, tvType);
        }
        // getResourceName returns a package:type/entry string, so when tv_time is missing the
        // message ends in id/tv_time. The exception type is NullPointerException even though
        // nothing was dereferenced.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
