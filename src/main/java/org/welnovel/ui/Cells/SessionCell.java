package org.welnovel.ui.Cells;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.LocaleController;
import org.welnovel.messenger.R;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.components.LayoutHelper;

/**
 * Stand-in written from its one caller, SessionsFragment: one signed-in device of the account.
 * The name line shows the device and, on the right, "Online" for this device or when the other
 * device was last active; below come the app with its version, then the platform, address and
 * country. A divider is drawn at the bottom when asked for.
 */
public class SessionCell extends FrameLayout {

    private final TextView nameTextView;
    private final TextView onlineTextView;
    private final TextView detailTextView;
    private final TextView detailExTextView;
    private boolean needDivider;

    public SessionCell(Context context) {
        super(context);
        setWillNotDraw(false);

        // The name line: the device takes the room left of when it was online.
        LinearLayout nameLine = new LinearLayout(context);
        addView(nameLine, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, Gravity.START | Gravity.TOP, 16, 12, 16, 0));

        nameTextView = createLine(context, 16, "windowBackgroundWhiteBlackText");
        nameLine.addView(nameTextView, LayoutHelper.createLinear(0, LayoutHelper.WRAP_CONTENT, 1f, Gravity.CENTER_VERTICAL));

        onlineTextView = createLine(context, 14, "windowBackgroundWhiteGrayText3");
        onlineTextView.setGravity(Gravity.END);
        nameLine.addView(onlineTextView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 0f, Gravity.CENTER_VERTICAL, 8, 0, 0, 0));

        detailTextView = createLine(context, 14, "windowBackgroundWhiteBlackText");
        addView(detailTextView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, Gravity.START | Gravity.TOP, 16, 36, 16, 0));

        detailExTextView = createLine(context, 14, "windowBackgroundWhiteGrayText3");
        addView(detailExTextView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, Gravity.START | Gravity.TOP, 16, 59, 16, 12));
    }

    private static TextView createLine(Context context, int textSize, String colorKey) {
        TextView textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        textView.setTextColor(Theme2.getColor(colorKey));
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        return textView;
    }

    /** Shows the session; divider draws a line under it. This device's session (flags bit 1) is "Online". */
    public void setSession(TLRPC.Authorization session, boolean divider) {
        needDivider = divider;
        nameTextView.setText(!TextUtils.isEmpty(session.device_model) ? session.device_model : session.app_name);
        if ((session.flags & 1) != 0) {
            onlineTextView.setText(LocaleController.getString("Online", R.string.Online));
            onlineTextView.setTextColor(Theme2.getColor("windowBackgroundWhiteValueText"));
        } else {
            onlineTextView.setText(LocaleController.formatDateOnline(session.date_active));
            onlineTextView.setTextColor(Theme2.getColor("windowBackgroundWhiteGrayText3"));
        }
        detailTextView.setText(join(session.app_name, session.app_version));
        detailExTextView.setText(join(join(session.platform, session.ip), session.country));
        invalidate();
    }

    private static String join(String first, String second) {
        if (TextUtils.isEmpty(first)) {
            return TextUtils.isEmpty(second) ? "" : second;
        }
        return TextUtils.isEmpty(second) ? first : first + " " + second;
    }

    /** The list gives its rows no layout params (wrap content): a row takes the list's whole width. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY), heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (needDivider) {
            canvas.drawLine(AndroidUtilities.dp(16), getMeasuredHeight() - 1, getMeasuredWidth() - AndroidUtilities.dp(16), getMeasuredHeight() - 1, Theme2.dividerPaint);
        }
    }
}
