/*
 * Shows a small fixed-size popup with three tappable rows (like, dislike and comment) next to an
 * anchor view, and reports taps through OnActionClickListener. The constructor inflates the
 * layout, wires the three rows to onClick and seeds the actions list with three default
 * ActionItems. showActions tints the icons from actions 0, 1 and 2, and onClick passes that same
 * item and index to the listener. Calling showActions while the popup is open closes it instead,
 * so one call works as a toggle.
 */
package org.welnovel.ui.moment.componets;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import hppz.izmzo.tezssysh.R;

import java.util.ArrayList;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.moment.model.ActionItem;

/**
 * PopupWindow工具类
 *
 * 支持多个Action
 */

public class ActionPopupWindow extends PopupWindow implements View.OnClickListener {

    private ImageView likeIcon;
    private ImageView dislikeIcon;
    private ImageView commentIcon;

    private LinearLayout likeLayout;
    private LinearLayout dislikeLayout;
    private LinearLayout commentLayout;


    private Rect anchorRect = new Rect();
    private final int[] anchorLocation = new int[2];

    /**
     * Indexes 0, 1 and 2 belong to the like, dislike and comment rows. showActions and onClick
     * read them directly, so the list needs at least three items.
     */
    private ArrayList<ActionItem> actions = new ArrayList<ActionItem>();

    private OnActionClickListener onActionClickListener;


    public ActionPopupWindow(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.extral_popupwindow, null);
        likeIcon = view.findViewById(R.id.likeImage);
        dislikeIcon = view.findViewById(R.id.disLikeImage);
        commentIcon = view.findViewById(R.id.commentImage);

        likeLayout = view.findViewById(R.id.likeLayout);
        dislikeLayout = view.findViewById(R.id.disLikeLayout);
        commentLayout = view.findViewById(R.id.commentLayout);

        likeLayout.setOnClickListener(this);
        dislikeLayout.setOnClickListener(this);
        commentLayout.setOnClickListener(this);

        // Size is fixed at 200dp by 36dp. A transparent ColorDrawable is set as the background so
        // the focusable, outside-touchable window closes on a touch outside it.
        setContentView(view);
        setWidth(AndroidUtilities.dp(200));
        setHeight(AndroidUtilities.dp(36));
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        setBackgroundDrawable(new ColorDrawable(0));
        setAnimationStyle(R.style.extal_pop_anim);
        buildDefaultActions();
    }

    private void buildDefaultActions(){
        addAction(new ActionItem("赞", R.drawable.moments_like));
        addAction(new ActionItem("踩", R.drawable.moments_unlike));
        addAction(new ActionItem("评论", R.drawable.moments_comments));
    }

    public void addAction(ActionItem action) {
        // Null items are skipped and others are appended, so items past the three defaults get no
        // row of their own.
        if (action != null) {
            actions.add(action);
        }
    }

    public ArrayList<ActionItem> getActions() {
        return actions;
    }

    public void setActions(ArrayList<ActionItem> actions){
        // Keeps the given list itself, which must still hold three items when the popup is shown
        // or tapped.
        this.actions = actions;
    }

    public void setOnActionClickListener(OnActionClickListener listener) {
        onActionClickListener = listener;
    }

    public void showActions(final View anchor, Context context,boolean enable) {
        anchor.getLocationOnScreen(anchorLocation);
        anchorRect.set(anchorLocation[0], anchorLocation[1], anchorLocation[0]
                + anchor.getWidth(), anchorLocation[1] + anchor.getHeight());

        likeLayout.setEnabled(enable);
        dislikeLayout.setEnabled(enable);
        commentLayout.setEnabled(enable);

        likeIcon.setEnabled(enable);
        // Icons are rebuilt from the current list on each show, so a list set through setActions
        // appears the next time the popup opens.
        likeIcon.setImageDrawable(Theme2.createTintedDrawable(context, actions.get(0).iconResId,-1));
        dislikeIcon.setImageDrawable(Theme2.createTintedDrawable(context, actions.get(1).iconResId,-1));
        commentIcon.setImageDrawable(Theme2.createTintedDrawable(context, actions.get(2).iconResId,-1));

        if (!this.isShowing()) {
            // The popup's right edge meets the anchor's left edge, and the popup is centred
            // vertically on the anchor. For example, a 72px popup beside a 24px anchor at y=500
            // gives y = 500 - (72 - 24) / 2 = 476.
            showAtLocation(
                    anchor,
                    Gravity.NO_GRAVITY,
                    anchorLocation[0] - this.getWidth(),
                    anchorLocation[1] - (this.getHeight() - anchor.getHeight()) / 2);
        } else {
            dismiss();
        }
    }


    @Override
    public void onClick(View v) {
        // Dismisses first, then maps the tapped row id to its fixed index. The listener is called
        // directly, so one must be set before the popup is shown.
        dismiss();
        switch (v.getId()) {
            case R.id.likeLayout:
                onActionClickListener.onActionClick(actions.get(0), 0);
                break;
            case R.id.disLikeLayout:
                onActionClickListener.onActionClick(actions.get(1), 1);
                break;
            case R.id.commentLayout:
                onActionClickListener.onActionClick(actions.get(2), 2);
                break;
        }
    }


    public interface OnActionClickListener {
        void onActionClick(ActionItem item, int pos);
    }

}
