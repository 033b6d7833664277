/*
 * Lays out text views in a horizontal LinearLayout inside a scroll view and keeps one index as the
 * selected tab. Look setters store a value and then either rebuild every tab's layout params
 * through relayoutTabs or recolour the tabs through updateTabs. dispatchDraw then paints the
 * underline and the optional border over the children. Taps go through onTabTapped, which reports
 * the tap and calls selectTab; selectTab's listener fires only when the index changes, while
 * setSelectedTab moves the selection silently.
 */
package org.welnovel.ui.myviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A row of text tabs: the selected one has its own text (and background) colour and, when an
 * indicator height is set, a line under it. The tabs may fill the width equally, scroll, or sit
 * in a rounded, bordered frame (segmented look).
 */
public class TabStrip extends HorizontalScrollView {

    /** Told which tab (segment) became current. */
    public interface TabSelectionListener {
        void setCurrentTab(int segment);
    }

    public interface OnTabClickListener {
        void onTabClick(int index);
    }

    public interface OnTabSelectedListener {
        void onTabSelected(int index);
    }

    private final LinearLayout tabsLayout;
    private final ArrayList<TextView> tabs = new ArrayList<>();
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * Stays -1 until the first tab is added, which makes tab 0 selected.
     */
    private int selectedTab = -1;
    private int textColor = 0xff8a8a8e;
    private int selectedTextColor = 0xff222222;
    private int tabColor;
    private int selectedTabColor;
    private int tabBackgroundColor;
    private int selectedTabBackgroundColor;
    private float textSizeDp = 14;
    /**
     * 0 by default, so no underline is drawn until setIndicatorHeight is called.
     */
    private int indicatorHeight;
    private int tabPadding;
    /**
     * Applies to every tab; with MATCH_PARENT each tab takes the strip's full height.
     */
    private int tabHeight = LinearLayout.LayoutParams.MATCH_PARENT;
    private int tabMarginStart;
    private int tabMarginEnd;
    private boolean fillEqually;
    private boolean borderEnabled;
    private int borderWidth;
    private int cornerRadius;
    private boolean scrollable = true;
    private OnTabClickListener onTabClickListener;
    private OnTabSelectedListener onTabSelectedListener;

    /** @param fillEqually whether the tabs share the width equally */
    public TabStrip(Context context, boolean fillEqually) {
        super(context);
        this.fillEqually = fillEqually;
        setHorizontalScrollBarEnabled(false);
        // Stretches the inner row to at least the strip's width, so weighted tabs in fill-equally
        // mode have space to share.
        setFillViewport(true);
        setWillNotDraw(false);
        tabsLayout = new LinearLayout(context);
        tabsLayout.setOrientation(LinearLayout.HORIZONTAL);
        tabsLayout.setGravity(Gravity.CENTER_VERTICAL);
        addView(tabsLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorPaint.setColor(0xff3a8bd8);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(0xffd0d0d0);
        // The default stroke is the density in whole pixels, and never below 1px.
        borderWidth = Math.max(1, (int) getResources().getDisplayMetrics().density);
        tabPadding = (int) (12 * getResources().getDisplayMetrics().density);
    }

    // ---------------------------------------------------------------- tabs

    /** Adds a tab with the title and returns its text view. */
    public TextView addTab(CharSequence title) {
        // The index is fixed here and captured by the click listener; tabs are only ever appended,
        // so it stays the tab's position.
        final int index = tabs.size();
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine(true);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizeDp);
        tab.setPadding(tabPadding, 0, tabPadding, 0);
        tab.setOnClickListener(v -> onTabTapped(index));
        tabs.add(tab);
        tabsLayout.addView(tab, tabLayoutParams());
        // The first tab becomes selected without calling the selection listener.
        if (selectedTab < 0) {
            selectedTab = 0;
        }
        updateTabs();
        return tab;
    }

    private LinearLayout.LayoutParams tabLayoutParams() {
        // Fill-equally tabs get width 0 and weight 1 so they split the width; otherwise each tab
        // wraps its text.
        LinearLayout.LayoutParams lp = fillEqually
                ? new LinearLayout.LayoutParams(0, tabHeight, 1f)
                : new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, tabHeight);
        lp.leftMargin = tabMarginStart;
        lp.rightMargin = tabMarginEnd;
        return lp;
    }

    /**
     * Layout settings are applied to each tab when it is added, so changing one of them re-applies
     * them to every existing tab.
     */
    private void relayoutTabs() {
        for (TextView tab : tabs) {
            tab.setLayoutParams(tabLayoutParams());
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizeDp);
        }
        updateTabs();
    }

    private void onTabTapped(int index) {
        // The click listener hears every tap, even on the current tab; selectTab then decides
        // whether the selection listener fires.
        if (onTabClickListener != null) {
            onTabClickListener.onTabClick(index);
        }
        selectTab(index);
    }

    /** Makes the tab current and tells the selection listener. */
    public void selectTab(int index) {
        // Out-of-range indices are ignored, so the selection never points past the list.
        if (index < 0 || index >= tabs.size()) {
            return;
        }
        boolean changed = index != selectedTab;
        selectedTab = index;
        updateTabs();
        scrollToTab(index);
        if (changed && onTabSelectedListener != null) {
            onTabSelectedListener.onTabSelected(index);
        }
    }

    /** Makes the tab current without telling the listener. */
    public void setSelectedTab(int index) {
        if (index < 0 || index >= tabs.size()) {
            return;
        }
        selectedTab = index;
        updateTabs();
        scrollToTab(index);
    }

    public void setCurrentPosition(int index) {
        setSelectedTab(index);
    }

    public int getSelectedTab() {
        return selectedTab;
    }

    public int getCurrentTab() {
        return selectedTab;
    }

    public int getTabCount() {
        return tabs.size();
    }

    public void setTabVisibility(int index, int visibility) {
        if (index >= 0 && index < tabs.size()) {
            tabs.get(index).setVisibility(visibility);
        }
    }

    private void scrollToTab(int index) {
        if (!scrollable || index < 0 || index >= tabs.size()) {
            return;
        }
        TextView tab = tabs.get(index);
        // Posted so it runs after pending layout. The target centres the tab: e.g. a 300px strip
        // and a 100px tab at left 400 scroll to 400-(300-100)/2 = 300, and tabs near the start
        // clamp at 0.
        post(() -> smoothScrollTo(Math.max(0, tab.getLeft() - (getWidth() - tab.getWidth()) / 2), 0));
    }

    private void updateTabs() {
        for (int i = 0; i < tabs.size(); i++) {
            TextView tab = tabs.get(i);
            boolean selected = i == selectedTab;
            tab.setTextColor(selected ? selectedTextColor : textColor);
            int background = selected ? selectedTabBackgroundColor : tabBackgroundColor;
            // A colour of 0 means no background; the drawable is rebuilt on each update.
            if (background != 0) {
                GradientDrawable drawable = new GradientDrawable();
                drawable.setColor(background);
                float r = cornerRadius;
                boolean first = i == 0;
                boolean last = i == tabs.size() - 1;
                // Radii come in pairs for top-left, top-right, bottom-right and bottom-left. Only
                // the outer corners of the first and last tab are rounded, and a single tab rounds
                // all four.
                drawable.setCornerRadii(new float[]{first ? r : 0, first ? r : 0, last ? r : 0, last ? r : 0, last ? r : 0, last ? r : 0, first ? r : 0, first ? r : 0});
                tab.setBackground(drawable);
            } else {
                tab.setBackground(null);
            }
        }
        if (selectedTab >= 0 && selectedTab < tabs.size() && selectedTabColor != 0) {
            // A non-zero selected tab colour is re-applied on every update, replacing any colour
            // given by setIndicatorColor.
            indicatorPaint.setColor(selectedTabColor);
        }
        invalidate();
    }

    // ---------------------------------------------------------------- listeners

    public void setOnTabClickListener(OnTabClickListener listener) {
        onTabClickListener = listener;
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        onTabSelectedListener = listener;
    }

    // ---------------------------------------------------------------- look

    public void setTextColors(int normal, int selected) {
        textColor = normal;
        selectedTextColor = selected;
        updateTabs();
    }

    /** Colours of the tabs' indicator: normal and selected (the line under the current tab). */
    public void setTabColors(int normal, int selected) {
        tabColor = normal;
        selectedTabColor = selected;
        // Set directly as well, so the indicator takes the colour even before any tab is selected.
        indicatorPaint.setColor(selected);
        updateTabs();
    }

    public void setTabBackgroundColors(int normal, int selected) {
        tabBackgroundColor = normal;
        selectedTabBackgroundColor = selected;
        updateTabs();
    }

    public void setIndicatorColor(int color) {
        indicatorPaint.setColor(color);
        invalidate();
    }

    /** Height of the line under the current tab, in pixels (0 for none). */
    public void setIndicatorHeight(int height) {
        indicatorHeight = height;
        invalidate();
    }

    /** Text size in dp. */
    public void setTextSize(float size) {
        textSizeDp = size;
        relayoutTabs();
    }

    public void setTextSize(int size) {
        setTextSize((float) size);
    }

    public void setTabPadding(int padding) {
        tabPadding = padding;
        relayoutTabs();
    }

    public void setTabHeight(int height) {
        tabHeight = height;
        relayoutTabs();
    }

    public void setTabMargins(int start, int end) {
        tabMarginStart = start;
        tabMarginEnd = end;
        relayoutTabs();
    }

    public void setFillEqually(boolean value) {
        fillEqually = value;
        relayoutTabs();
    }

    public void setScrollable(boolean value) {
        scrollable = value;
    }

    public void setBorderEnabled(boolean value) {
        borderEnabled = value;
        invalidate();
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        // Giving a colour also switches the border on.
        borderEnabled = true;
        invalidate();
    }

    public void setBorderWidth(int width) {
        // Kept at 1px or more.
        borderWidth = Math.max(1, width);
        invalidate();
    }

    public void setCornerRadius(int radius) {
        cornerRadius = radius;
        updateTabs();
    }

    @Override
    public boolean onInterceptTouchEvent(android.view.MotionEvent ev) {
        // When not scrollable it never intercepts, so drags do not scroll the strip and taps reach
        // the tabs.
        return scrollable && super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after the children so the underline sits on top of the tab backgrounds, along the
        // bottom edge from the tab's left to its right.
        if (indicatorHeight > 0 && selectedTab >= 0 && selectedTab < tabs.size()) {
            View tab = tabs.get(selectedTab);
            canvas.drawRect(tab.getLeft(), getHeight() - indicatorHeight, tab.getRight(), getHeight(), indicatorPaint);
        }
        if (borderEnabled) {
            borderPaint.setStrokeWidth(borderWidth);
            float half = borderWidth / 2f;
            // The canvas here uses scrolled content coordinates, so adding getScrollX keeps the
            // frame on the visible area. The half-stroke inset keeps the line inside the view,
            // e.g. 1px in from each edge for a 2px stroke.
            rect.set(getScrollX() + half, half, getScrollX() + getWidth() - half, getHeight() - half);
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, borderPaint);
            // Dividers go at the left edge of each visible tab after the first, separating the
            // segments; hidden tabs get none.
            for (int i = 1; i < tabs.size(); i++) {
                View tab = tabs.get(i);
                if (tab.getVisibility() == VISIBLE) {
                    canvas.drawLine(tab.getLeft(), 0, tab.getLeft(), getHeight(), borderPaint);
                }
            }
        }
    }
}
