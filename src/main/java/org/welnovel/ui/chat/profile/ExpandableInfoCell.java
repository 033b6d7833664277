/*
 * Shows a text block with an optional title, which can collapse to three lines with an arrow
 * button that toggles between short and full text. setContent measures the text with a
 * StaticLayout and, when expansion is enabled and the text runs past three lines, builds a
 * truncated copy and shows the arrow. collapse and expand swap the content between the stored
 * short and full texts and turn the arrow. A long press copies the full, untruncated text.
 */
package org.welnovel.ui.chat.profile;

import android.content.Context;
import android.text.Layout;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.e1_2;

import hppz.izmzo.tezssysh.R;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.Cells.CellFactory;
import org.welnovel.ui.components.LayoutHelper;
import org.welnovel.ui.moment.messenger.MomentHelper;

public class ExpandableInfoCell extends FrameLayout {

    private TextView titleView;
    private TextView contentView;
    private ImageView arrowView;
    private FrameLayout expandButtonContainer;
    /**
     * Full text shown when expanded. When the text is truncated it carries transparent trailing
     * characters.
     */
    private SpannableStringBuilder expandedText;
    /**
     * Short form ending in "..."; it is set only when setContent truncates.
     */
    private StringBuilder collapsedText;
    private boolean expanded;
    private StaticLayout collapsedLayout;
    private boolean canExpand;
    /**
     * Plain string of the last content, copied on long press whatever the expand state.
     */
    private String copyText;

    public ExpandableInfoCell(@NonNull Context context) {
        super(context);
        LinearLayout mainContainer = e1_2.a(context, 1);
        setPadding(AndroidUtilities.dp(16f), AndroidUtilities.dp(5), AndroidUtilities.dp(16f), AndroidUtilities.dp(5));

        titleView = new TextView(context);
        titleView.setTextSize(12f);
        titleView.setTextColor(Theme2.getColor("key_profile_label_text"));
        titleView.setVisibility(View.GONE);

        contentView = CellFactory.addAndCreateTextView(mainContainer, titleView,
                LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER_VERTICAL,0,0,0,0), context);
        contentView.setTextSize(16f);
        contentView.setTextColor(Theme2.getColor("key_profile_sub_text"));
        contentView.setGravity(Gravity.CENTER_VERTICAL);
        contentView.setMovementMethod(LinkMovementMethod.getInstance());

        mainContainer.addView(contentView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER_VERTICAL,0,0,0,0));

        addView(mainContainer, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));

        // The long-press listener sits on the container, so presses on both the title and the
        // content trigger the copy.
        mainContainer.setOnLongClickListener(this::onContentLongClick);

        expandButtonContainer = new FrameLayout(context);
        arrowView = new ImageView(context);
        arrowView.setImageResource(R.drawable.icon_list_arrow_unfold);
        expandButtonContainer.addView(arrowView, LayoutHelper.createFrame(20, -2.0f,
                Gravity.LEFT, 0, 0, 0, 0));
        addView(expandButtonContainer,LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT,LayoutHelper.WRAP_CONTENT, Gravity.RIGHT|Gravity.BOTTOM));
        expandButtonContainer.setOnClickListener(this::onExpandClick);
        // Starts hidden; setContent shows it only when the text needs more than three lines.
        expandButtonContainer.setVisibility(View.GONE);
    }

    private void collapse() {
        expanded = false;
        contentView.setText(collapsedText);
        arrowView.setRotation(0);
    }

    private void expand() {
        expanded = true;
        arrowView.setRotation(180);
        contentView.setText(expandedText);
    }

    /**
     * Returning true consumes the long press, so no other long-click handling runs after the copy.
     */
    private boolean onContentLongClick(View v) {
        MomentHelper.getInstance().copyToClipboard(copyText);
        return true;
    }

    private void onExpandClick(View v) {
        if (expanded) {
            collapse();
        } else {
            expand();
        }
    }

    private void setContentRightMargin(int dpValue){
        if (contentView == null){
            return;
        }
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) contentView.getLayoutParams();
        layoutParams.rightMargin = AndroidUtilities.dp(dpValue);
        contentView.setLayoutParams(layoutParams);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    public TextView getContentView() {
        return contentView;
    }

    /**
     * Has to be called before setContent, because setContent reads it when deciding whether to
     * measure and truncate.
     */
    public void setCanExpand(boolean canExpand) {
        this.canExpand = canExpand;
    }

    /**
     * An empty or null title changes nothing, so a title shown earlier stays visible.
     */
    public void setTitle(String title){
        if (!TextUtils.isEmpty(title)){
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
    }

    /**
     * Without expansion the text is shown as given.
     */
    public void setContent(CharSequence t) {
        copyText = t.toString();
        CharSequence text = t;
        expandedText = new SpannableStringBuilder(text);
        if (canExpand) {
            // Measures at screen width minus 64dp as an estimate of the content width, with no
            // extra line spacing.
            collapsedLayout = new StaticLayout(text,
                    contentView.getPaint(),
                    AndroidUtilities.displayMetrics.widthPixels - AndroidUtilities.dp(64f),
                    Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f,
                    false);
            if (collapsedLayout.getLineCount() > 3) {
                expandButtonContainer.setVisibility(VISIBLE);
                expanded = false;
                arrowView.setRotation(0);
                // Line end of index 2 is the end of the third line. Three characters are dropped
                // so the "..." stays in about the same space: a third line ending at 120 keeps 117
                // characters plus "...".
                int textEnd = collapsedLayout.getLineEnd(2);
                StringBuilder truncated = new StringBuilder(text.toString().subSequence(0, textEnd - 3));
                truncated.append("...");
                collapsedText = truncated;
                text = truncated.toString();
                // invisible trailing text keeps room for the arrow button
                SpannableString more = new SpannableString("123");
                // Colour 0 is fully transparent ARGB, so these characters take up width without
                // being visible.
                more.setSpan(new ForegroundColorSpan(0), 0,
                        more.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                expandedText.append(more);
            } else {
                expandButtonContainer.setVisibility(GONE);
                // Short text counts as already expanded, so expand state stays consistent with a
                // hidden button.
                expanded = true;
            }
        }
        contentView.setText(text);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean b = super.onInterceptTouchEvent(ev);
        if (b) {
            // Once this cell intercepts a gesture, it stops its parent from taking the rest of
            // that gesture.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return b;
    }
}
