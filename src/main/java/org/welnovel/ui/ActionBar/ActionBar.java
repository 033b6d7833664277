package org.welnovel.ui.ActionBar;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.welnovel.messenger.AndroidUtilities;

import java.util.HashMap;

/**
 * The bar above a screen: a back button at the left, the title (and subtitle), the menu of buttons at the
 * right, and, over them while active, a search field or an action mode menu. Clicks on the back button and on
 * the menu's items reach the ActionBarMenuListener with the item's id (-1 for back).
 */
public class ActionBar extends FrameLayout {

    /**
     * Clicks on the bar reach onMenuItemClick(id), with -1 for the back button; unless a screen answers them
     * there, it hands them to onItemClick. canOpenMenu may refuse the menu.
     */
    public static class ActionBarMenuOnItemClick {
        public void onItemClick(int id) {
        }

        public void onMenuItemClick(int id) {
            onItemClick(id);
        }

        public boolean canOpenMenu() {
            return true;
        }
    }

    /** The listener type the screens name; the same as ActionBarMenuOnItemClick. */
    public static class ActionBarMenuListener extends ActionBarMenuOnItemClick {
    }

    /** Told when the bar's title and subtitle are laid over other content or taken off it. */
    public interface ActionBarOverlayListener {
        void onOverlayChanged(boolean hasTitle, boolean hasSubTitle);
    }

    /** Told when an animation of the bar (showing, hiding, collapsing) ends. */
    public interface AnimationListener {
        void onAnimationEnd();
    }

    /** The back button's id in onItemClick. */
    public static final int BACK_ID = -1;
    /** The id of the search item the bar adds for setSearchDelegate. */
    public static final int SEARCH_ID = -2;

    protected BaseFragment parentFragment;
    public ActionBarMenuOnItemClick actionBarMenuOnItemClick;

    private ImageView backButtonImageView;
    private TextView backTextView;
    private SimpleTextView titleTextView;
    private SimpleTextView subtitleTextView;
    private ActionBarMenu menu;
    private ActionBarMenu actionMode;
    private View.OnClickListener backButtonListener;
    private boolean occupyStatusBar = Build.VERSION.SDK_INT >= 21;
    private boolean addToContainer = true;
    private boolean castShadows = true;
    private boolean allowOverlayTitle;
    private boolean isSearchFieldVisible;
    private boolean actionModeVisible;
    private boolean titleCentered;
    private boolean allowClick = true;
    private boolean isBackOverlay;
    private CharSequence lastTitle;
    private int extraHeight;
    private final HashMap<View, Integer> visibilityBeforeSearch = new HashMap<>();

    protected int itemsBackgroundColor;
    protected int itemsActionModeBackgroundColor;
    protected int itemsColor;
    protected int itemsActionModeColor;

    public ActionBar(Context context) {
        super(context);
        itemsColor = Theme2.getColor("actionBarDefaultIcon");
        itemsActionModeColor = Theme2.getColor("actionBarActionModeDefaultIcon");
        itemsBackgroundColor = Theme2.getColor("actionBarDefaultSelector");
        itemsActionModeBackgroundColor = Theme2.getColor("actionBarActionModeDefaultSelector");
        setOnClickListener(v -> {
        });
    }

    // region sizes

    /** The height of the bar's own row (without the status bar). */
    public static int getCurrentActionBarHeight() {
        Context context = null;
        try {
            context = org.welnovel.messenger.ApplicationLoader.applicationContext;
        } catch (Throwable ignore) {
            // no application yet
        }
        boolean landscape = context != null && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        return AndroidUtilities.dp(landscape ? 48 : 56);
    }

    public static int getActionBarHeight() {
        return getCurrentActionBarHeight();
    }

    static int statusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /** The bar's height on screen: its row and the status bar it covers (content under it starts there). */
    public int getBarHeight() {
        return getCurrentActionBarHeight() + getTopInset();
    }

    public int getTopInset() {
        return occupyStatusBar ? statusBarHeight(getContext()) : 0;
    }

    public boolean hasTopInset() {
        return occupyStatusBar;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = getCurrentActionBarHeight() + getTopInset() + extraHeight;
        int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        // The titles stop before the menu's items at the right (a screen's builder may add its own row there), measured
        // first; centred titles keep as much room on the left.
        int menuWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            if (child instanceof ActionBarMenu && child != actionMode && child.getVisibility() != GONE
                    && (lp.gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT) {
                measureChildWithMargins(child, widthMeasureSpec, 0, heightSpec, 0);
                menuWidth = Math.max(menuWidth, child.getMeasuredWidth() + lp.rightMargin);
            }
        }
        for (SimpleTextView view : new SimpleTextView[]{titleTextView, subtitleTextView}) {
            if (view != null) {
                LayoutParams lp = (LayoutParams) view.getLayoutParams();
                lp.rightMargin = titleCentered ? menuWidth : Math.max(menuWidth, AndroidUtilities.dp(16));
                lp.leftMargin = titleCentered ? menuWidth : lp.leftMargin;
            }
        }
        super.onMeasure(widthMeasureSpec, heightSpec);
    }

    public void setExtraHeight(int value) {
        extraHeight = value;
        requestLayout();
    }

    public void setOccupyStatusBar(boolean value) {
        occupyStatusBar = value;
        updateInsets();
    }

    public boolean getOccupyStatusBar() {
        return occupyStatusBar;
    }

    public boolean isStatusBarShown() {
        return occupyStatusBar;
    }

    /** The y where the bar's content (below the status bar) starts. */
    public int getContextViewTop() {
        return getTopInset();
    }

    private void updateInsets() {
        int top = getTopInset();
        for (View view : new View[]{backButtonImageView, backTextView, titleTextView, subtitleTextView, menu, actionMode}) {
            if (view != null) {
                ((LayoutParams) view.getLayoutParams()).topMargin = top;
            }
        }
        layoutTitles();
        requestLayout();
    }

    // endregion

    // region back button

    private void createBackButtonImage() {
        if (backButtonImageView != null) {
            return;
        }
        backButtonImageView = new ImageView(getContext());
        backButtonImageView.setScaleType(ImageView.ScaleType.CENTER);
        backButtonImageView.setBackground(Theme2.getSelectorDrawable(itemsBackgroundColor, 0));
        if (itemsColor != 0) {
            backButtonImageView.setColorFilter(new PorterDuffColorFilter(itemsColor, PorterDuff.Mode.SRC_IN));
        }
        backButtonImageView.setPadding(AndroidUtilities.dp(1), 0, 0, 0);
        LayoutParams lp = new LayoutParams(AndroidUtilities.dp(54), getCurrentActionBarHeight(), Gravity.LEFT | Gravity.TOP);
        lp.topMargin = getTopInset();
        addView(backButtonImageView, lp);
        backButtonImageView.setOnClickListener(v -> onBackClick(v));
        layoutTitles();
    }

    private void onBackClick(View v) {
        if (isSearchFieldVisible) {
            closeSearchField();
            return;
        }
        if (backButtonListener != null) {
            backButtonListener.onClick(v);
        } else if (actionBarMenuOnItemClick != null) {
            actionBarMenuOnItemClick.onMenuItemClick(BACK_ID);
        }
    }

    public void setBackButtonImage(int resource) {
        if (resource == 0) {
            if (backButtonImageView != null) {
                backButtonImageView.setVisibility(GONE);
                layoutTitles();
            }
            return;
        }
        createBackButtonImage();
        backButtonImageView.setVisibility(VISIBLE);
        backButtonImageView.setImageResource(resource);
        layoutTitles();
    }

    public void setBackButtonImage(Drawable drawable) {
        setBackButtonDrawable(drawable);
    }

    public void setBackButtonDrawable(Drawable drawable) {
        createBackButtonImage();
        backButtonImageView.setVisibility(drawable == null ? GONE : VISIBLE);
        backButtonImageView.setImageDrawable(drawable);
        layoutTitles();
    }

    public void setBackIcon(int resource) {
        setBackButtonImage(resource);
    }

    public void setBackIcon(Drawable drawable) {
        setBackButtonDrawable(drawable);
    }

    /** The default back arrow. */
    public void setDefaultBackButton() {
        setBackButtonDrawable(new BackDrawable(false));
    }

    public void initBackButton() {
        setDefaultBackButton();
    }

    /** Lets go of what the bar holds on to once its screen is gone: its click listeners and overlay listener. */
    public void release() {
        backButtonListener = null;
        actionBarMenuOnItemClick = null;
        animationListener = null;
        overlayListener = null;
    }

    /** The default back arrow (as setDefaultBackButton). */
    public void setBackButtonImage() {
        setDefaultBackButton();
    }

    public void showBackButton() {
        if (backButtonImageView == null || backButtonImageView.getDrawable() == null) {
            setDefaultBackButton();
        }
        backButtonImageView.setVisibility(VISIBLE);
        layoutTitles();
    }

    public void setShowBackButton(boolean show) {
        setBackButtonVisible(show);
    }

    public void setBackButtonVisible(boolean visible) {
        if (visible) {
            showBackButton();
        } else if (backButtonImageView != null) {
            backButtonImageView.setVisibility(GONE);
            layoutTitles();
        }
    }

    public void setBackButtonEnabled(boolean enabled) {
        setBackButtonVisible(enabled);
    }

    public ImageView getBackButton() {
        return backButtonImageView;
    }

    public void setBackButtonListener(View.OnClickListener listener) {
        backButtonListener = listener;
        if (backButtonImageView == null) {
            showBackButton();
        }
    }

    public void setBackButtonClickListener(View.OnClickListener listener) {
        setBackButtonListener(listener);
    }

    /** A text back button ("Back", "Cancel") instead of the arrow. */
    public void setBackText(CharSequence text) {
        if (backTextView == null) {
            backTextView = new TextView(getContext());
            backTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            backTextView.setGravity(Gravity.CENTER_VERTICAL);
            backTextView.setPadding(AndroidUtilities.dp(16), 0, AndroidUtilities.dp(8), 0);
            backTextView.setTextColor(itemsColor);
            backTextView.setBackground(Theme2.getSelectorDrawable(itemsBackgroundColor, 0));
            LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, getCurrentActionBarHeight(), Gravity.LEFT | Gravity.TOP);
            lp.topMargin = getTopInset();
            addView(backTextView, lp);
            backTextView.setOnClickListener(this::onBackClick);
        }
        backTextView.setText(text);
        backTextView.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
        if (backButtonImageView != null && !TextUtils.isEmpty(text)) {
            backButtonImageView.setVisibility(GONE);
        }
        layoutTitles();
    }

    public void setBackTitle(CharSequence text) {
        setBackText(text);
    }

    public void setBackTextColor(int color) {
        if (backTextView != null) {
            backTextView.setTextColor(color);
        }
    }

    public boolean isBackOverlay() {
        return isBackOverlay;
    }

    public void setBackOverlay(boolean value) {
        isBackOverlay = value;
    }

    // endregion

    // region title

    private void createTitleTextView() {
        if (titleTextView != null) {
            return;
        }
        titleTextView = new SimpleTextView(getContext());
        titleTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        titleTextView.setTextColor(Theme2.getColor("actionBarDefaultTitle"));
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        titleTextView.setTypeface(Typeface.DEFAULT_BOLD);
        addView(titleTextView, 0, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.TOP));
        layoutTitles();
    }

    private void createSubtitleTextView() {
        if (subtitleTextView != null) {
            return;
        }
        subtitleTextView = new SimpleTextView(getContext());
        subtitleTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        subtitleTextView.setVisibility(GONE);
        subtitleTextView.setTextColor(Theme2.getColor("actionBarDefaultSubtitle"));
        subtitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        addView(subtitleTextView, 0, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.TOP));
        layoutTitles();
    }

    /** Places title and subtitle after the back button, in the middle when centred, one above the other. */
    private void layoutTitles() {
        int start = AndroidUtilities.dp(16);
        boolean arrow = backButtonImageView != null && backButtonImageView.getVisibility() == VISIBLE;
        if (backTextView != null && backTextView.getVisibility() == VISIBLE) {
            // A back text that a screen gives beside its arrow stands right of the arrow; the titles start after it.
            ((LayoutParams) backTextView.getLayoutParams()).leftMargin = arrow ? AndroidUtilities.dp(38) : 0;
            backTextView.setPadding(arrow ? 0 : AndroidUtilities.dp(16), 0, AndroidUtilities.dp(arrow ? 4 : 8), 0);
            backTextView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            start = arrow ? AndroidUtilities.dp(42) + backTextView.getMeasuredWidth() : AndroidUtilities.dp(72);
        } else if (arrow) {
            start = AndroidUtilities.dp(64);
        }
        boolean hasSubtitle = subtitleTextView != null && subtitleTextView.getVisibility() == VISIBLE;
        int barHeight = getCurrentActionBarHeight();
        int top = getTopInset();
        for (SimpleTextView view : new SimpleTextView[]{titleTextView, subtitleTextView}) {
            if (view == null) {
                continue;
            }
            LayoutParams lp = (LayoutParams) view.getLayoutParams();
            lp.gravity = (titleCentered ? Gravity.CENTER_HORIZONTAL : Gravity.LEFT) | Gravity.TOP;
            lp.leftMargin = titleCentered ? 0 : start;
            lp.rightMargin = titleCentered ? 0 : AndroidUtilities.dp(16);
            lp.height = hasSubtitle ? barHeight / 2 : barHeight;
            lp.topMargin = top + (view == subtitleTextView ? barHeight / 2 - AndroidUtilities.dp(4) : hasSubtitle ? AndroidUtilities.dp(4) : 0);
            view.setLayoutParams(lp);
        }
    }

    public void setTitle(CharSequence value) {
        if (value != null && titleTextView == null) {
            createTitleTextView();
        }
        lastTitle = value;
        if (titleTextView != null) {
            titleTextView.setText(value);
            titleTextView.setVisibility(value != null && !isSearchFieldVisible ? VISIBLE : INVISIBLE);
        }
        notifyOverlayListener();
    }

    public void setTitle(CharSequence value, boolean animated) {
        setTitle(value);
    }

    public void setTitleText(CharSequence value) {
        setTitle(value);
    }

    public CharSequence getTitle() {
        return titleTextView == null ? null : titleTextView.getText();
    }

    /** Shows the last title set again (after a search or an action mode hid it). */
    public void refreshTitle() {
        setTitle(lastTitle);
    }

    public SimpleTextView getTitleTextView() {
        return titleTextView;
    }

    public SimpleTextView getTitleView() {
        return titleTextView;
    }

    /** Gives the title its default look (bold, the theme's title colour), as a new title gets it. */
    public void setupTitleStyle() {
        createTitleTextView();
        titleTextView.setTextColor(Theme2.getColor("actionBarDefaultTitle"));
        titleTextView.setTypeface(Typeface.DEFAULT_BOLD);
    }

    /** Makes room for a subtitle under the title (empty until one is set). */
    public void setTitleSubtitle() {
        createSubtitleTextView();
    }

    /** Takes the menu's items (the actions on the right) away. */
    public void clearActions() {
        if (menu != null) {
            menu.clearItems();
        }
    }

    public void setTitleColor(int color) {
        if (titleTextView == null) {
            createTitleTextView();
        }
        titleTextView.setTextColor(color);
    }

    public void setTitleVisible(boolean visible) {
        if (titleTextView != null) {
            titleTextView.setVisibility(visible ? VISIBLE : INVISIBLE);
        }
    }

    public void setSubtitle(CharSequence value) {
        if (value != null && subtitleTextView == null) {
            createSubtitleTextView();
        }
        if (subtitleTextView != null) {
            subtitleTextView.setVisibility(!TextUtils.isEmpty(value) && !isSearchFieldVisible ? VISIBLE : GONE);
            subtitleTextView.setText(value);
            layoutTitles();
        }
        notifyOverlayListener();
    }

    public SimpleTextView getSubtitleTextView() {
        return subtitleTextView;
    }

    public void setSubtitleColor(int color) {
        if (subtitleTextView == null) {
            createSubtitleTextView();
        }
        subtitleTextView.setTextColor(color);
    }

    public void setTitleCentered() {
        titleCentered = true;
        layoutTitles();
    }

    public void centerTitle() {
        setTitleCentered();
    }

    public void setTitleCentered(boolean centered) {
        titleCentered = centered;
        layoutTitles();
    }

    /** Kept for its callers: the title stops before the menu's items either way. */
    public void setAllowOverlayTitle(boolean value) {
        allowOverlayTitle = value;
    }

    public void setAllowOverlayTitle() {
        setAllowOverlayTitle(true);
    }

    // endregion

    // region menu

    public ActionBarMenu createMenu() {
        if (menu != null) {
            return menu;
        }
        menu = new ActionBarMenu(getContext(), this);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, getCurrentActionBarHeight(), Gravity.RIGHT | Gravity.TOP);
        lp.topMargin = getTopInset();
        addView(menu, 0, lp);
        return menu;
    }

    private org.welnovel.ui.myviews.DotCounterView dotCounterView;

    /** A red dot at the bar's top right corner (over its last menu item), made on first use and hidden until shown. */
    public org.welnovel.ui.myviews.DotCounterView getDotCounterView() {
        if (dotCounterView == null) {
            dotCounterView = new org.welnovel.ui.myviews.DotCounterView(getContext());
            dotCounterView.showDot();
            dotCounterView.setVisibility(GONE);
            LayoutParams lp = new LayoutParams(AndroidUtilities.dp(8), AndroidUtilities.dp(8), Gravity.RIGHT | Gravity.TOP);
            lp.topMargin = getTopInset() + AndroidUtilities.dp(14);
            lp.rightMargin = AndroidUtilities.dp(14);
            addView(dotCounterView, lp);
        }
        return dotCounterView;
    }

    /** The menu, made on first use (its callers add items to it at once). */
    public ActionBarMenu getActionMenu() {
        return createMenu();
    }

    public ActionBarMenu getActionBarMenu() {
        return createMenu();
    }

    public ActionBarMenu getActionBar() {
        return createMenu();
    }

    public ActionBarMenu getMenu() {
        return createMenu();
    }

    public void setMenuVisible(boolean visible) {
        if (menu != null) {
            menu.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public void setActionBarMenuOnItemClick(ActionBarMenuOnItemClick listener) {
        actionBarMenuOnItemClick = listener;
    }

    public ActionBarMenuOnItemClick getActionBarMenuOnItemClick() {
        return actionBarMenuOnItemClick;
    }

    public void setActionBarMenuOnItemClickListener(ActionBarMenuOnItemClick listener) {
        setActionBarMenuOnItemClick(listener);
    }

    public void setActionBarMenuListener(ActionBarMenuOnItemClick listener) {
        setActionBarMenuOnItemClick(listener);
    }

    public void setMenuListener(ActionBarMenuOnItemClick listener) {
        setActionBarMenuOnItemClick(listener);
    }

    public ActionBarMenuOnItemClick getMenuListener() {
        return actionBarMenuOnItemClick;
    }

    public void setMenuItemClickListener(ActionBarMenuOnItemClick listener) {
        setActionBarMenuOnItemClick(listener);
    }

    public void setItemClickListener(ActionBarMenuOnItemClick listener) {
        setActionBarMenuOnItemClick(listener);
    }

    public void setActionBarListener(ActionBarMenuOnItemClick listener) {
        setActionBarMenuOnItemClick(listener);
    }

    // endregion

    // region colours

    @Override
    public void setBackgroundColor(int color) {
        setBackground(new ColorDrawable(color));
    }

    public void setBackgroundDrawable(Drawable drawable, boolean animated) {
        setBackground(drawable);
    }

    public void setBackgroundStyle(Drawable background) {
        setBackground(background);
    }

    public void setActionBarBackground(Drawable background) {
        setBackground(background);
    }

    public void setActionBarColor(String key) {
        setBackgroundColor(Theme2.getColor(key));
    }

    public void setBarBackgroundColor(String key) {
        setActionBarColor(key);
    }

    public void setItemsColor(int color) {
        setItemsColor(color, false);
    }

    public void setItemsColor(int color, boolean isActionMode) {
        if (isActionMode) {
            itemsActionModeColor = color;
            if (actionMode != null) {
                actionMode.redrawItemsColor(color, true);
            }
        } else {
            itemsColor = color;
            if (backButtonImageView != null) {
                backButtonImageView.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
            }
            if (backTextView != null) {
                backTextView.setTextColor(color);
            }
            if (menu != null) {
                menu.redrawItemsColor(color, false);
            }
        }
    }

    public void setMenuItemsColor(int color) {
        if (menu != null) {
            menu.redrawItemsColor(color, false);
        }
    }

    public void setMenuIconColor(int color) {
        setItemsColor(color, false);
    }

    public void setItemsBackgroundColor(int color, boolean isActionMode) {
        if (isActionMode) {
            itemsActionModeBackgroundColor = color;
        } else {
            itemsBackgroundColor = color;
            if (backButtonImageView != null) {
                backButtonImageView.setBackground(Theme2.getSelectorDrawable(color, 0));
            }
            if (menu != null) {
                menu.updateItemsBackgroundColor();
            }
        }
    }

    /** The default look: the theme's bar colour, icons and title. */
    public void setDefaultStyle() {
        setBackgroundColor(Theme2.getColor("actionBarDefault"));
        setItemsColor(Theme2.getColor("actionBarDefaultIcon"), false);
        setItemsBackgroundColor(Theme2.getColor("actionBarDefaultSelector"), false);
        if (titleTextView != null) {
            titleTextView.setTextColor(Theme2.getColor("actionBarDefaultTitle"));
        }
        if (subtitleTextView != null) {
            subtitleTextView.setTextColor(Theme2.getColor("actionBarDefaultSubtitle"));
        }
    }

    /** Applies a look by its number (Theme2.defaultActionBarStyle, 0, is the default look, the only one). */
    public void setStyle(int style) {
        setDefaultStyle();
    }

    public void applyDefaultStyle() {
        setDefaultStyle();
    }

    public void applyTheme() {
        setDefaultStyle();
    }

    public void updateStyle() {
        setDefaultStyle();
    }

    public void setCastShadows(boolean value) {
        castShadows = value;
    }

    public boolean getCastShadows() {
        return castShadows;
    }

    // endregion

    // region container

    /** Whether the layout puts the bar above the screen's view (false: the screen places it itself). */
    public void setAddToContainer(boolean value) {
        addToContainer = value;
    }

    public boolean getAddToContainer() {
        return addToContainer;
    }

    public void setParentFragment(BaseFragment fragment) {
        parentFragment = fragment;
    }

    public void setAllowClick(boolean value) {
        allowClick = value;
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void show(boolean animated) {
        show();
    }

    public void hide(boolean animated) {
        hide();
    }

    public void showTitleBar() {
        show();
    }

    public void hideTitleBar() {
        hide();
    }

    public void showTitleBar(boolean animated) {
        show();
    }

    public void hideTitleBar(boolean animated) {
        hide();
    }

    public void onPause() {
        if (menu != null) {
            menu.close();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        return true;
    }

    // endregion

    // region search

    public boolean isSearchFieldVisible() {
        return isSearchFieldVisible;
    }

    /** The menu's search item tells the bar its field opened or closed: the field takes the title's place. */
    void onSearchFieldVisibilityChanged(boolean visible, EditText searchField) {
        isSearchFieldVisible = visible;
        if (titleTextView != null) {
            titleTextView.setVisibility(visible ? INVISIBLE : VISIBLE);
        }
        if (subtitleTextView != null && !TextUtils.isEmpty(subtitleTextView.getText())) {
            subtitleTextView.setVisibility(visible ? INVISIBLE : VISIBLE);
        }
        if (menu != null) {
            for (int a = 0; a < menu.getChildCount(); a++) {
                View child = menu.getChildAt(a);
                if (!(child instanceof ActionBarMenuItem) || !((ActionBarMenuItem) child).isSearchField()) {
                    if (visible) {
                        if (!visibilityBeforeSearch.containsKey(child)) {
                            visibilityBeforeSearch.put(child, child.getVisibility());
                        }
                        child.setVisibility(GONE);
                    } else {
                        Integer before = visibilityBeforeSearch.get(child);
                        child.setVisibility(before != null ? before : VISIBLE);
                    }
                }
            }
            if (!visible) {
                visibilityBeforeSearch.clear();
            }
        }
        if (visible) {
            if (searchField.getParent() != this) {
                if (searchField.getParent() instanceof ViewGroup) {
                    ((ViewGroup) searchField.getParent()).removeView(searchField);
                }
                LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getCurrentActionBarHeight(), Gravity.TOP);
                lp.topMargin = getTopInset();
                lp.leftMargin = backButtonImageView != null && backButtonImageView.getVisibility() == VISIBLE ? AndroidUtilities.dp(64) : AndroidUtilities.dp(16);
                lp.rightMargin = AndroidUtilities.dp(56);
                addView(searchField, lp);
            }
        }
    }

    /** The view that popups opened from the bar hang under: the menu, or the bar itself before it has one. */
    public View getAnchorView() {
        return menu != null ? menu : this;
    }

    /** Gives the menu's search item (made on first use) the delegate for its field's events. */
    public void setSearchDelegate(ActionBarMenuItem.ActionBarMenuItemDelegate delegate) {
        ActionBarMenuItem item = createMenu().getSearchItem();
        if (item == null) {
            item = menu.addItem(SEARCH_ID, 0);
            item.setIsSearchField(true);
            item.setVisibility(GONE);
        }
        item.setDelegate(delegate);
    }

    /** Opens the search field over the bar. */
    public void enterSearchMode(boolean animated) {
        ActionBarMenuItem item = menu != null ? menu.getSearchItem() : null;
        if (item != null) {
            item.openSearch(true);
        }
    }

    public void exitSearchMode(boolean animated) {
        closeSearchField();
        if (animationListener != null) {
            AnimationListener listener = animationListener;
            animationListener = null;
            listener.onAnimationEnd();
        }
    }

    /** Empties the bar: no title, no subtitle, no menu items. */
    public void clearContent() {
        setTitle(null);
        setSubtitle(null);
        if (menu != null) {
            menu.clearItems();
        }
    }

    public void openSearchField(String text, boolean animated) {
        if (menu != null && text != null) {
            menu.openSearchField(!isSearchFieldVisible, text);
        }
    }

    public void closeSearchField() {
        closeSearchField(true);
    }

    public void closeSearchField(boolean closeKeyboard) {
        if (!isSearchFieldVisible || menu == null) {
            return;
        }
        menu.closeSearchField();
    }

    public void setSearchFieldText(String text) {
        ActionBarMenuItem item = menu != null ? menu.getSearchItem() : null;
        if (item != null) {
            item.setSearchFieldText(text);
        }
    }

    public EditText getSearchView() {
        ActionBarMenuItem item = menu != null ? menu.getSearchItem() : null;
        return item != null ? item.getSearchField() : null;
    }

    // endregion

    // region action mode

    /** The menu that replaces the bar's content while items are selected. */
    public ActionBarMenu createActionMode() {
        if (actionMode != null) {
            return actionMode;
        }
        actionMode = new ActionBarMenu(getContext(), this);
        actionMode.isActionMode = true;
        actionMode.setBackgroundColor(Theme2.getColor("actionBarActionModeDefault"));
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getCurrentActionBarHeight(), Gravity.RIGHT | Gravity.TOP);
        lp.topMargin = getTopInset();
        addView(actionMode, lp);
        actionMode.setVisibility(INVISIBLE);
        return actionMode;
    }

    public void showActionMode() {
        if (actionMode == null || actionModeVisible) {
            return;
        }
        actionModeVisible = true;
        actionMode.setVisibility(VISIBLE);
        if (menu != null) {
            menu.setVisibility(INVISIBLE);
        }
        if (titleTextView != null) {
            titleTextView.setVisibility(INVISIBLE);
        }
    }

    public void hideActionMode() {
        if (actionMode == null || !actionModeVisible) {
            return;
        }
        actionModeVisible = false;
        actionMode.setVisibility(INVISIBLE);
        if (menu != null) {
            menu.setVisibility(VISIBLE);
        }
        if (titleTextView != null) {
            titleTextView.setVisibility(VISIBLE);
        }
    }

    public boolean isActionModeShowed() {
        return actionMode != null && actionModeVisible;
    }

    public void clearActionMode() {
        hideActionMode();
        if (actionMode != null) {
            removeView(actionMode);
            actionMode = null;
        }
    }

    // endregion

    private AnimationListener animationListener;

    /**
     * Told once when the search field's closing (exitSearchMode) has ended; this bar closes it
     * without an animation, so at once.
     */
    public void setAnimationListener(AnimationListener listener) {
        animationListener = listener;
    }

    /** The bar's whole height: the status bar, its own row and any extra height. */
    public int getTotalHeight() {
        return getCurrentActionBarHeight() + getTopInset() + extraHeight;
    }

    /** How far content scrolls under the bar until the bar covers it: the bar's own row. */
    public int getCollapseHeight() {
        return getCurrentActionBarHeight();
    }

    private ActionBarOverlayListener overlayListener;

    /** Told with the title and subtitle state each time either is set. */
    public void setOverlayListener(ActionBarOverlayListener listener) {
        overlayListener = listener;
    }

    private void notifyOverlayListener() {
        if (overlayListener != null) {
            overlayListener.onOverlayChanged(!TextUtils.isEmpty(getTitle()), subtitleTextView != null && !TextUtils.isEmpty(subtitleTextView.getText()));
        }
    }

    /** Shows the settings made so far (title, background, back button, shadow) at once. */
    public void commit() {
        requestLayout();
        invalidate();
    }

    /**
     * Opens the menu's search field (made on first use) with the hint; its text goes to the
     * callback's onQueryChanged, closing it to onCancelled.
     */
    public void openSearchField(String hint, org.welnovel.ui.components.SearchView.SearchCallback callback) {
        setSearchDelegate(new ActionBarMenuItem.ActionBarMenuItemDelegate() {
            @Override
            public void onTextChanged(EditText editText) {
                callback.onQueryChanged(editText.getText().toString());
            }

            @Override
            public void onSearchCollapse() {
                callback.onCancelled();
            }
        });
        ActionBarMenuItem item = menu.getSearchItem();
        item.setSearchFieldHint(hint);
        item.setVisibility(VISIBLE);
        item.openSearch(true);
    }

    /** The "no results" state of a search takes the title's place: while it shows, the title is hidden. */
    public void setNoResultsShown(boolean shown) {
        setTitleVisible(!shown);
    }
}
