/*
 * Shows a moment's text folded to six lines with a toggle between full text and collapsed, plus an
 * update-status line and an image view from the inflated layout. setContentText measures the text
 * off-screen with a StaticLayout to decide whether to fold it, and it honours the current expanded
 * flag. A caller restoring a row therefore calls setExpanded first and setContentText after.
 * Tapping the toggle flips the flag and reports the new state through OnExpandListener. A long
 * press opens a copy/share popup and tints the text until the popup is dismissed.
 */
package org.welnovel.ui.moment.componets;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import hppz.izmzo.tezssysh.R;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.LocaleController;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.LaunchActivity;
import org.welnovel.ui.components.BackupImageView;
import org.welnovel.ui.moment.messenger.MomentHelper;
import org.welnovel.ui.moment.view.MomentContentTextView;
import org.welnovel.ui.myviews.LinkMovementHelper;

import org.jetbrains.annotations.NotNull;

/**
 * 类说明: 文本显示控件--可展开--可粘贴
 */

public class MomentContentView extends LinearLayout {

    private PopupWindow popupWindow;

    private MomentContentTextView contentView;
    private TextView updateStatusView;
    private BackupImageView imageView;
    private TextView expandView;

    /**
     * Changed only by onExpandClick or setExpanded. setExpanded alone does not touch the views;
     * the next setContentText applies it.
     */
    private boolean expanded = false;

    private OnExpandListener expandListener;

    private TextPaint textPaint = new TextPaint();

    //默认显示行数是6行
    private int maxLines = 6;

    /**
     * When false, a long press does nothing: no popup and no tint.
     */
    private boolean popupEnabled = true;

    public MomentContentView(Context context) {
        super(context);
        init();
    }

    public MomentContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MomentContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    public BackupImageView getImageView(){
        return imageView;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setContentColor(int color){
        contentView.setTextColor(color);
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setOnExpandListener(OnExpandListener expandListener) {
        this.expandListener = expandListener;
    }

    /**
     * Selection is refreshed only when enabling. Disabling just clears the selectable flag.
     */
    public void setTextSelectable(boolean isTextSelectable){
        contentView.setSelectable(isTextSelectable);
        if(isTextSelectable){
            contentView.updateSelection();
        }
    }

    public void setPopupEnabled(boolean popupEnabled) {
        this.popupEnabled = popupEnabled;
    }

    public void setContentText(final CharSequence content) {
        // For example, text measured at 7 lines is folded to 6 with the full-text label, unless
        // expanded, in which case it shows in full with the collapse label. Text of 6 lines or
        // fewer shows in full and the toggle is hidden.
        if (maxLines > 0) {
            int textLine = getLineCount2(content);
            if (textLine > 6) {
                contentView.setMaxLines(maxLines);
                expandView.setVisibility(VISIBLE);
                if (expanded) {
                    contentView.setMaxLines(Integer.MAX_VALUE);
                    expandView.setText(
                            LocaleController.getString("Collapse", R.string.Collapse));
                } else {
                    contentView.setMaxLines(maxLines);
                    expandView.setText(
                            LocaleController.getString("FullText", R.string.FullText));
                }
            } else {
                contentView.setMaxLines(Integer.MAX_VALUE);
                expandView.setVisibility(GONE);
            }
        }
        contentView.setText(content, TextView.BufferType.SPANNABLE);
        contentView.setMovementMethod(LinkMovementHelper.getInstance());
    }

    /**
     * Right-to-left text ends its last line at the right edge, so the text is laid out from the
     * right then; otherwise from the left.
     */
    public void setLastLineGravityRight(boolean right) {
        contentView.setGravity((right ? Gravity.RIGHT : Gravity.LEFT) | Gravity.TOP);
    }

    public void setContentTextColor(int color) {
        contentView.setTextColor(color);
    }

    public void setExpandTextColor(int color) {
        expandView.setTextColor(color);
    }

    public void setContentTypeface(Typeface typeface) {
        contentView.setTypeface(typeface);
    }



    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_magic_text, this);
        contentView = findViewById(R.id.contentText);
        contentView.setTextColor(Theme2.getColor("moment_contentTextColor"));
        updateStatusView = findViewById(R.id.updateStatusText);
        updateStatusView.setTextColor(Theme2.getColor("moment_contentTextColor"));
        imageView =findViewById(R.id.img_backupImage);
        // Field initializers run before this constructor body, so menuItems is already built here.
        // Positions 0 and 1 map to copy and share.
        popupWindow = MomentHelper.getInstance().createMenuPopupDefault(getContext(),
                menuItems, new MomentHelper.ItemClickListener() {
                    @Override
                    public void onItemSelected(int position) {
                        if (position == 0) {
                            copyContent();
                        } else if (position == 1) { //分享
                            shareContent();
                        }
                    }

                    @Override
                    public void onDismiss() {
                        // Clears the long-press tint by setting a fully transparent background.
                        contentView.setBackgroundColor(0x00ffffff);
                    }
                });
        expandView = findViewById(R.id.textPlus);
        expandView.setTextColor(Theme2.getColor("moment_textplusColor"));

        expandView.setOnClickListener(this::onExpandClick);
        contentView.setOnLongPressListener(this::showPopup);
        // This paint is used only for line counting; the text view's own text size is not read.
        textPaint.setTextSize(AndroidUtilities.sp(15));
    }

    /**
     * Switches between unlimited lines and maxLines, updates the label, then gives the listener
     * the new state.
     */
    private void onExpandClick(View view) {
        if (!expanded) {
            contentView.setMaxLines(Integer.MAX_VALUE);
            expandView.setText(
                    LocaleController.getString("Collapse", R.string.Collapse));
            setExpanded(true);
        } else {
            contentView.setMaxLines(maxLines);
            expandView.setText(
                    LocaleController.getString("FullText", R.string.FullText));
            setExpanded(false);
        }
        if (expandListener != null) {
            expandListener.onExpandChanged(isExpanded());
        }
    }

    private void showPopup(View view, int x, int y) {
        if (popupEnabled) {
            // The popup opens 50dp left of and above the press point, and the text is tinted with
            // the theme's selected colour while it shows.
            popupWindow.showAtLocation(view, Gravity.LEFT | Gravity.TOP, x- AndroidUtilities.dp(50), y- AndroidUtilities.dp(50));
            contentView.setBackgroundColor(Theme2.getColor(Theme2.key_momentContentSelected));
        }
    }

    private void shareContent() {
        // getContext() must be a LaunchActivity because it is cast directly.
        MomentHelper.getInstance().showChatPicker((LaunchActivity) getContext(),
                contentView.getText().toString());
    }

    private void copyContent() {
        MomentHelper.getInstance().copyToClipboard(contentView.getText().toString());
    }

    public interface OnExpandListener {
        void onExpandChanged(boolean isExpanded);
    }

    @NotNull
    private int getLineCount2(CharSequence content) {
        // The width approximates the text area as screen width minus 76dp, with 1.0 line spacing
        // and no extra. The count can differ from the view's real wrapping if its width or text
        // size differs.
        StaticLayout layout = new StaticLayout(content, textPaint, AndroidUtilities.displayMetrics.widthPixels - AndroidUtilities.dp(76), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0, false);
        return layout.getLineCount();
    }

    private MomentHelper.MenuItem2[] menuItems = new MomentHelper.MenuItem2[]{
            new MomentHelper.MenuItem2(0, LocaleController.getString("Copy", R.string.Copy)),
            new MomentHelper.MenuItem2(1, LocaleController.getString("share", R.string.share))
    };

    public void setOnContentClickListener(OnClickListener l){
        this.contentView.setOnClickListener(l);
    }


    public void setUpdateStatus(String updateStatusStr) {
        // Null or empty input hides the line; any other string is shown.
        if(!TextUtils.isEmpty(updateStatusStr)) {
            updateStatusView.setVisibility(View.VISIBLE);
            updateStatusView.setText(updateStatusStr);
        } else {
            updateStatusView.setVisibility(View.GONE);
        }
    }
}
