package org.welnovel.ui.moment.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import hppz.izmzo.tezssysh.R;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.LocaleController;
import org.welnovel.ui.ActionBar.Theme2;

/**
 * The delete confirmation of a moment row: a layer over the whole row that shows one "Delete"
 * bubble centred on a point. A tap on the bubble confirms, a tap anywhere else dismisses it.
 */
public class MomentActionPopup extends FrameLayout {

    public interface OnDeleteListener {
        void onDelete();
    }

    private final TextView confirmView;
    private OnDeleteListener deleteListener;
    private int anchorX;
    private int anchorY;

    public MomentActionPopup(Context context) {
        super(context);
        setVisibility(GONE);
        confirmView = new TextView(context);
        confirmView.setText(LocaleController.getString("Delete", R.string.MomentDelete));
        confirmView.setTextColor(0xffffffff);
        confirmView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        confirmView.setGravity(Gravity.CENTER);
        confirmView.setPadding(AndroidUtilities.dp(14), AndroidUtilities.dp(6), AndroidUtilities.dp(14), AndroidUtilities.dp(6));
        confirmView.setBackgroundDrawable(Theme2.createRoundRectDrawable(AndroidUtilities.dp(4), 0xffe0453c));
        confirmView.setOnClickListener(v -> {
            dismiss();
            if (deleteListener != null) {
                deleteListener.onDelete();
            }
        });
        addView(confirmView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnDeleteListener(OnDeleteListener listener) {
        deleteListener = listener;
    }

    /** Shows the bubble centred on (x, y), in this layer's coordinates. */
    public void showAt(int x, int y) {
        anchorX = x;
        anchorY = y;
        setVisibility(VISIBLE);
        bringToFront();
        requestLayout();
    }

    public void dismiss() {
        setVisibility(GONE);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int w = confirmView.getMeasuredWidth();
        int h = confirmView.getMeasuredHeight();
        int l = Math.max(0, Math.min(anchorX - w / 2, getWidth() - w));
        int t = Math.max(0, Math.min(anchorY - h / 2, getHeight() - h));
        confirmView.layout(l, t, l + w, t + h);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches reach the layer itself only outside the bubble: they close it.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            dismiss();
        }
        return true;
    }
}
