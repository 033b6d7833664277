/*
 * Builds a vertical, centred column of an image, a 16dp main text and a 14dp secondary message,
 * and sets their visibility by content: the image hides for resource 0 and the message hides while
 * it is empty. showLoading and showEmpty switch between a spinner created on first use and the
 * texts, and refresh applies again the theme colours the constructor first sets.
 */
package org.welnovel.ui.myviews;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.components.LayoutHelper;

/**
 * What a list shows while it has nothing: an image, a message, an optional second line and
 * custom views (such as a "scan" button) under them, centred.
 */
public class EmptyView extends LinearLayout {

    private final ImageView imageView;
    private final TextView textView;
    private final TextView messageView;

    public EmptyView(Context context) {
        this(context, null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);

        imageView = new ImageView(context);
        // Hidden until setImageResource gets a non-zero id, so an empty view without an image
        // takes no space above the text.
        imageView.setVisibility(GONE);
        addView(imageView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL));

        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        textView.setGravity(Gravity.CENTER);
        addView(textView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL, 20, 12, 20, 0));

        messageView = new TextView(context);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        messageView.setGravity(Gravity.CENTER);
        messageView.setVisibility(GONE);
        addView(messageView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL, 20, 6, 20, 0));
        // Called last so both text views exist before their colours are set.
        refresh();
    }

    /** Reads the theme's colours again. */
    public void refresh() {
        textView.setTextColor(Theme2.getColor("windowBackgroundWhiteGrayText"));
        messageView.setTextColor(Theme2.getColor("windowBackgroundWhiteGrayText2"));
        requestLayout();
        invalidate();
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    public void setEmptyText(CharSequence text) {
        setText(text);
    }

    /** A second, smaller line under the text. */
    public void setMessage(CharSequence message) {
        messageView.setText(message);
        // A null or empty message collapses the line (GONE), so only the main text's margins set
        // the spacing.
        messageView.setVisibility(message == null || message.length() == 0 ? GONE : VISIBLE);
    }

    public void setImageResource(int resId) {
        imageView.setImageResource(resId);
        // Passing 0 hides the image; any other id shows it.
        imageView.setVisibility(resId == 0 ? GONE : VISIBLE);
    }

    public TextView getTextView() {
        return textView;
    }

    /** Adds a view under the texts. */
    public void addCustomView(View view, LayoutParams layoutParams) {
        addView(view, layoutParams);
    }

    /** While the list loads: a spinner in place of the texts. */
    public void showLoading() {
        if (progressBar == null) {
            progressBar = new android.widget.ProgressBar(getContext());
            // Created on first use and inserted at index 0, so the spinner sits above the image
            // and texts; later calls reuse it, and the image keeps its own visibility.
            addView(progressBar, 0, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL));
        }
        progressBar.setVisibility(VISIBLE);
        textView.setVisibility(GONE);
        messageView.setVisibility(GONE);
    }

    /** Nothing to show: the texts again, without the spinner. */
    public void showEmpty() {
        if (progressBar != null) {
            progressBar.setVisibility(GONE);
        }
        textView.setVisibility(VISIBLE);
        // Follows setMessage's rule: an empty message stays hidden when the texts come back.
        messageView.setVisibility(messageView.getText().length() == 0 ? GONE : VISIBLE);
    }

    /**
     * Null until showLoading first runs; showEmpty checks for that.
     */
    private android.widget.ProgressBar progressBar;
}
