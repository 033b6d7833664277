package org.welnovel.ui.myviews;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.components.LayoutHelper;

/**
 * A loading indicator laid over a screen: a spinning progress in the middle, with a text under it
 * that stands alone when the progress is hidden (an empty list's message).
 * Type 0 covers the screen and takes its touches while it shows; type 1 is the bare spinner.
 */
public class LoadingView extends FrameLayout {

    public static final int TYPE_OVERLAY = 0;
    public static final int TYPE_PLAIN = 1;

    private final int type;
    private ProgressBar progressBar;
    private TextView textView;

    public LoadingView(Context context) {
        this(context, TYPE_OVERLAY);
    }

    public LoadingView(Context context, int type) {
        super(context);
        this.type = type;
        init(context);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.type = TYPE_OVERLAY;
        init(context);
    }

    private void init(Context context) {
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        addView(content, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER));

        progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        content.addView(progressBar, LayoutHelper.createLinear(type == TYPE_PLAIN ? 32 : 40, type == TYPE_PLAIN ? 32 : 40, Gravity.CENTER_HORIZONTAL));

        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        textView.setTextColor(Theme2.getColor("windowBackgroundWhiteGrayText"));
        textView.setGravity(Gravity.CENTER);
        textView.setVisibility(GONE);
        content.addView(textView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL, 20, 8, 20, 0));

        if (type == TYPE_OVERLAY) {
            setClickable(true);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return type == TYPE_OVERLAY || super.onTouchEvent(event);
    }

    public void show() {
        showProgress();
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    public void showLoading() {
        show();
    }

    public void hideLoading() {
        hide();
    }

    /** Shows the spinning loader. */
    public void start() {
        show();
    }

    /** Stops and hides the loader. */
    public void stop() {
        hide();
    }

    /** Shows the spinner in place of the text. */
    public void showProgress() {
        progressBar.setVisibility(VISIBLE);
        textView.setVisibility(GONE);
    }

    /** Hides the spinner; the text, if any, shows alone. */
    public void hideProgress() {
        progressBar.setVisibility(GONE);
        textView.setVisibility(textView.length() > 0 ? VISIBLE : GONE);
    }

    public void setText(CharSequence text) {
        textView.setText(text);
        if (progressBar.getVisibility() != VISIBLE) {
            textView.setVisibility(text != null && text.length() > 0 ? VISIBLE : GONE);
        }
    }

    public TextView getTextView() {
        return textView;
    }
}
