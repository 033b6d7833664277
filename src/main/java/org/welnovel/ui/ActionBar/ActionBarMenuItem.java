/*
 * Builds one action-bar button as a frame holding an icon and, optionally, a text. Its clicks go
 * through onClicked to one of three behaviours: opening a search field, dropping down a list of
 * sub items, or reporting the item's tag to the parent menu. Sub items are text rows added to a
 * vertical popupLayout that is created on the first add and indexed by id in subItems. That layout
 * is wrapped in an ActionBarPopupWindow only on the first toggleSubMenu. The search field is built
 * by setIsSearchField and opened and closed by toggleSearch, which tells the parent menu's action
 * bar and the delegate in a fixed order, and dispatchDraw can paint a red dot over the children.
 */
package org.welnovel.ui.ActionBar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;

import org.welnovel.messenger.AndroidUtilities;

/**
 * One button of an ActionBarMenu: an icon or a text, optionally with a drop-down of sub items (shown in an
 * ActionBarPopupWindow) or a search field that replaces the title while it is open.
 */
public class ActionBarMenuItem extends FrameLayout {

    /** Events of the item's search field. */
    public interface ActionBarMenuItemDelegate {
        default void onSearchExpand() {
        }

        default boolean canCollapseSearch() {
            return true;
        }

        default void onSearchCollapse() {
        }

        default void onTextChanged(EditText editText) {
        }

        default void onSearchPressed() {
        }

        default void onSearchCleared() {
        }

        default void onSearchModeStarted() {
        }

        default void onSearchModeEnded() {
        }
    }

    /** Clicks on a sub item. */
    public interface ActionBarMenuItemClickListener {
        void onItemClick(int id);
    }

    protected ActionBarMenu parentMenu;
    private final ImageView iconView;
    private TextView textView;
    private EditText searchField;
    private LinearLayout popupLayout;
    private ActionBarPopupWindow popupWindow;
    /**
     * Sub item rows by id. A second sub item with the same id replaces the first here while both
     * rows stay in the popup, so hideSubItem and showSubItem reach only the newer one.
     */
    private final HashMap<Integer, View> subItems = new HashMap<>();
    private ActionBarMenuItemDelegate listener;
    private ActionBarMenuItemClickListener subMenuDelegate;
    /**
     * isSearchField decides whether a click opens search. searchFieldShown tracks whether the
     * field is open right now and is changed only by toggleSearch.
     */
    private boolean isSearchField;
    private boolean searchFieldShown;
    private boolean subMenuMode;
    private boolean dotEnabled = true;
    private boolean dotVisible;
    private int iconColor;
    /**
     * Created on the first draw that shows the dot, then reused.
     */
    private Paint dotPaint;

    public ActionBarMenuItem(Context context, ActionBarMenu menu, int backgroundColor, int iconColor) {
        this(context, menu, backgroundColor, iconColor, false);
    }

    /**
     * A zero backgroundColor leaves the item without a selector background, and a zero iconColor
     * leaves both text and icon untinted. With text true the text view is added and the icon view
     * is hidden, so the item shows text until setIcon makes the icon visible.
     */
    public ActionBarMenuItem(Context context, ActionBarMenu menu, int backgroundColor, int iconColor, boolean text) {
        super(context);
        parentMenu = menu;
        this.iconColor = iconColor;
        if (backgroundColor != 0) {
            setBackground(Theme2.getSelectorDrawable(backgroundColor, 0));
        }
        if (text) {
            textView = new TextView(context);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            textView.setGravity(Gravity.CENTER);
            textView.setPadding(AndroidUtilities.dp(4), 0, AndroidUtilities.dp(4), 0);
            textView.setSingleLine(true);
            if (iconColor != 0) {
                textView.setTextColor(iconColor);
            }
            addView(textView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
            // A touch on the text is the item's; a screen that makes the text unclickable turns the item off.
            textView.setOnClickListener(v -> performClick());
        }
        iconView = new ImageView(context);
        iconView.setScaleType(ImageView.ScaleType.CENTER);
        if (iconColor != 0) {
            iconView.setColorFilter(new PorterDuffColorFilter(iconColor, PorterDuff.Mode.SRC_IN));
        }
        addView(iconView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (text) {
            iconView.setVisibility(GONE);
        }
    }

    /**
     * An item with no menu, no background and no tint. A click on the item itself then reports
     * nothing, and sub item clicks go to the sub-menu delegate, since there is no parent menu.
     */
    public ActionBarMenuItem(Context context) {
        this(context, null, 0, 0);
    }

    // region icon and text

    public ImageView getIconView() {
        return iconView;
    }

    /**
     * Makes the icon visible even on a text item, where the constructor hid it.
     */
    public void setIcon(int resId) {
        iconView.setVisibility(VISIBLE);
        iconView.setImageResource(resId);
    }

    public void setIcon(Drawable drawable) {
        iconView.setVisibility(VISIBLE);
        iconView.setImageDrawable(drawable);
    }

    /**
     * SRC_IN gives every opaque pixel of the icon the colour; the text, when there is one, takes
     * the same colour.
     */
    public void setIconColor(int color) {
        iconColor = color;
        iconView.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        if (textView != null) {
            textView.setTextColor(color);
        }
    }

    public TextView getTextView() {
        return textView;
    }

    public TextView textView() {
        return textView;
    }

    public void setText(CharSequence text) {
        if (textView != null) {
            textView.setText(text);
        }
    }

    public void setTextColor(int color) {
        if (textView != null) {
            textView.setTextColor(color);
        }
    }

    public void setTextSize(float size) {
        if (textView != null) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        }
    }

    /** Extra space on both sides of the item. */
    public void setExtraPadding(int padding) {
        setPadding(padding, getPaddingTop(), padding, getPaddingBottom());
    }

    public void setHidden(boolean hidden) {
        // GONE rather than INVISIBLE, so the item also gives up its place in the row.
        setVisibility(hidden ? GONE : VISIBLE);
    }

    /** Lays the item out again after its content changed. */
    public void relayout() {
        // requestLayout measures the item again, and invalidate redraws it even when its size does
        // not change.
        requestLayout();
        invalidate();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // A disabled item is also drawn at half opacity.
        setAlpha(enabled ? 1f : 0.5f);
    }

    // endregion

    // region dot

    /** Whether the item may show its red dot at all. */
    public void setDotEnabled(boolean enabled) {
        // dotEnabled overrides dotVisible: the dot is painted only while both are true.
        dotEnabled = enabled;
        invalidate();
    }

    public void setDotVisible(boolean visible) {
        dotVisible = visible;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children draw first, so the dot lands on top of the icon. The colour is read on every
        // draw, so a theme change shows at the next redraw. The centre sits 8dp right of and 8dp
        // above the item's centre, with a 4dp radius: on a 48dp square item it is at (32dp, 16dp).
        super.dispatchDraw(canvas);
        if (dotEnabled && dotVisible) {
            if (dotPaint == null) {
                dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            }
            dotPaint.setColor(Theme2.getColor("key_global_red_dot_color"));
            float r = AndroidUtilities.dp(4);
            canvas.drawCircle(getMeasuredWidth() / 2f + AndroidUtilities.dp(8), getMeasuredHeight() / 2f - AndroidUtilities.dp(8), r, dotPaint);
        }
    }

    // endregion

    // region sub menu

    /** In sub-menu mode a click opens the drop-down even when the item also has an id of its own. */
    public void setSubMenuMode(boolean subMenuMode) {
        this.subMenuMode = subMenuMode;
    }

    public boolean hasSubMenu() {
        return popupLayout != null;
    }

    private void createPopupLayout() {
        // Every add path calls this; only the first call creates the layout. From then on
        // hasSubMenu is true, and onClicked opens the drop-down instead of reporting the item's
        // id.
        if (popupLayout != null) {
            return;
        }
        popupLayout = new LinearLayout(getContext());
        popupLayout.setOrientation(LinearLayout.VERTICAL);
        popupLayout.setBackground(Theme2.createRoundRectDrawable(AndroidUtilities.dp(6), Theme2.getColor("actionBarDefaultSubmenuBackground")));
        popupLayout.setPadding(0, AndroidUtilities.dp(4), 0, AndroidUtilities.dp(4));
    }

    public TextView addSubItem(int id, CharSequence text) {
        return addSubItem(id, (Drawable) null, text);
    }

    public TextView addSubItem(int id, int icon, CharSequence text) {
        // An icon id of 0 means a row without an icon.
        return addSubItem(id, icon == 0 ? null : getContext().getResources().getDrawable(icon), text);
    }

    /** A sub item with an icon, drawn in the given colour (as addColoredSubItem). */
    public TextView addSubItem(int id, int icon, CharSequence text, int color) {
        return addColoredSubItem(id, icon == 0 ? null : getContext().getResources().getDrawable(icon), text, color);
    }

    public TextView addSubItem(int id, Drawable icon, CharSequence text) {
        // Rows added without a colour use the theme's submenu item colour for both text and icon.
        return addColoredSubItem(id, icon, text, Theme2.getColor("actionBarDefaultSubmenuItem"));
    }

    /** A sub item drawn in its own colour (a destructive action, say). */
    public TextView addColoredSubItem(int id, Drawable icon, CharSequence text, int color) {
        return addColoredSubItem(id, icon, text, color, color);
    }

    /** A sub item with its own text colour and icon colour. */
    public TextView addColoredSubItem(int id, Drawable icon, CharSequence text, int color, int iconColor) {
        createPopupLayout();
        TextView cell = new TextView(getContext());
        cell.setText(text);
        cell.setTextColor(color);
        cell.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        cell.setGravity(Gravity.CENTER_VERTICAL);
        cell.setSingleLine(true);
        cell.setEllipsize(TextUtils.TruncateAt.END);
        cell.setPadding(AndroidUtilities.dp(16), 0, AndroidUtilities.dp(16), 0);
        cell.setMinWidth(AndroidUtilities.dp(196));
        cell.setBackground(Theme2.getSelectorDrawable(false));
        if (icon != null) {
            // Tints a fresh mutable copy when the drawable can be copied, so the same icon used
            // elsewhere keeps its colour; otherwise the given drawable itself is tinted.
            Drawable d = icon.getConstantState() != null ? icon.getConstantState().newDrawable().mutate() : icon;
            d.setColorFilter(new PorterDuffColorFilter(iconColor, PorterDuff.Mode.SRC_IN));
            cell.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
            cell.setCompoundDrawablePadding(AndroidUtilities.dp(12));
        }
        // The id travels in the tag. A click closes the drop-down before reporting the id; the
        // parent menu gets it when there is one, and the sub-menu delegate only when there is
        // none.
        cell.setTag(id);
        cell.setOnClickListener(v -> {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            if (parentMenu != null) {
                parentMenu.onItemClick((Integer) v.getTag());
            } else if (subMenuDelegate != null) {
                subMenuDelegate.onItemClick((Integer) v.getTag());
            }
        });
        // Each row is 48dp tall and at least 196dp wide, and rows stack in the order they were
        // added.
        popupLayout.addView(cell, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AndroidUtilities.dp(48)));
        subItems.put(id, cell);
        return cell;
    }

    public void setSubMenuDelegate(ActionBarMenuItemClickListener delegate) {
        subMenuDelegate = delegate;
    }

    public void hideSubItem(int id) {
        // An id that was never added is ignored.
        View view = subItems.get(id);
        if (view != null) {
            view.setVisibility(GONE);
        }
    }

    public void showSubItem(int id) {
        View view = subItems.get(id);
        if (view != null) {
            view.setVisibility(VISIBLE);
        }
    }

    public boolean isSubItemVisible(int id) {
        // False for an id that was never added as well as for a hidden row.
        View view = subItems.get(id);
        return view != null && view.getVisibility() == VISIBLE;
    }

    public ActionBarPopupWindow getPopupWindow() {
        return popupWindow;
    }

    /** Opens (or closes) the drop-down under the item. */
    public void toggleSubMenu() {
        // Does nothing until a sub item exists, and a call while the drop-down is open closes it.
        // The window is created once around popupLayout and reused, so rows added or hidden later
        // show on the next open.
        if (popupLayout == null) {
            return;
        }
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            return;
        }
        if (popupWindow == null) {
            popupWindow = new ActionBarPopupWindow(popupLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Anchored to the item's lower-left corner with no offset.
        popupWindow.showAsDropDown(this, 0, 0);
    }

    public void closeSubMenu() {
        // Does nothing when the window was never created or is already closed.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    // endregion

    // region search

    /** Makes the item a search button: a click opens a search field over the bar. */
    public ActionBarMenuItem setIsSearchField(boolean value) {
        // The field is built only once. Passing false afterwards keeps the field but stops clicks
        // from opening it, while toggleSearch still works on it.
        if (value && searchField == null) {
            searchField = new EditText(getContext());
            searchField.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            searchField.setSingleLine(true);
            searchField.setBackground(null);
            searchField.setPadding(0, 0, 0, 0);
            searchField.setImeOptions(EditorInfo.IME_ACTION_SEARCH | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
            searchField.setTextColor(Theme2.getColor("actionBarDefaultSearch"));
            searchField.setHintTextColor(Theme2.getColor("actionBarDefaultSearchPlaceholder"));
            searchField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Runs on every text change, including programmatic ones such as the clearing
                    // in toggleSearch and clearSearchText, so the delegate hears those too.
                    if (listener != null) {
                        listener.onTextChanged(searchField);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            searchField.setOnEditorActionListener((v, actionId, event) -> {
                // Reacts to the keyboard's search action and to a hardware Enter. Returning false
                // leaves the editor's default handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    hideKeyboard(searchField);
                    if (listener != null) {
                        listener.onSearchPressed();
                    }
                }
                return false;
            });
            searchField.setVisibility(GONE);
        }
        isSearchField = value;
        return this;
    }

    public ActionBarMenuItem setActionBarMenuItemSearchListener(ActionBarMenuItemDelegate listener) {
        this.listener = listener;
        return this;
    }

    public void setDelegate(ActionBarMenuItemDelegate delegate) {
        listener = delegate;
    }

    public ActionBarMenuItemDelegate getDelegate() {
        return listener;
    }

    public boolean isSearchField() {
        return isSearchField;
    }

    public EditText getSearchField() {
        return searchField;
    }

    public boolean isSearchFieldVisible() {
        return searchFieldShown;
    }

    public void setSearchFieldHint(CharSequence hint) {
        if (searchField != null) {
            searchField.setHint(hint);
        }
    }

    public void setSearchFieldText(CharSequence text) {
        if (searchField != null) {
            searchField.setText(text);
            // Puts the caret after the new text.
            searchField.setSelection(searchField.length());
        }
    }

    public void clearSearchText() {
        if (searchField != null) {
            // The delegate hears onTextChanged from the watcher first, then onSearchCleared.
            searchField.setText("");
            if (listener != null) {
                listener.onSearchCleared();
            }
        }
    }

    /** Opens or closes the search field; true when it is open afterwards. */
    public boolean toggleSearch(boolean openKeyboard) {
        // Without a field, that is when setIsSearchField(true) was never called, nothing happens
        // and the result reports the field as closed.
        if (searchField == null) {
            return false;
        }
        if (searchFieldShown) {
            // The delegate can veto closing. The field then stays open, and true is returned
            // because it is still shown.
            if (listener != null && !listener.canCollapseSearch()) {
                return true;
            }
            // The flag drops first, so the callbacks below already see isSearchFieldVisible() as
            // false. Focus is cleared and the keyboard hidden, the action bar is told, the item
            // itself is set visible, and only then do onSearchCollapse and onSearchModeEnded run.
            searchFieldShown = false;
            searchField.setVisibility(GONE);
            searchField.clearFocus();
            hideKeyboard(searchField);
            if (parentMenu != null && parentMenu.parentActionBar != null) {
                parentMenu.parentActionBar.onSearchFieldVisibilityChanged(false, searchField);
            }
            setVisibility(VISIBLE);
            if (listener != null) {
                listener.onSearchCollapse();
                listener.onSearchModeEnded();
            }
            return false;
        }
        // The action bar is told before the field becomes visible. Emptying the text reaches the
        // delegate through onTextChanged. Focus is requested before the keyboard is asked for, so
        // typing goes into the field. onSearchExpand runs before onSearchModeStarted.
        searchFieldShown = true;
        if (parentMenu != null && parentMenu.parentActionBar != null) {
            parentMenu.parentActionBar.onSearchFieldVisibilityChanged(true, searchField);
        }
        searchField.setVisibility(VISIBLE);
        searchField.setText("");
        searchField.requestFocus();
        if (openKeyboard) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(searchField, 0);
            }
        }
        if (listener != null) {
            listener.onSearchExpand();
            listener.onSearchModeStarted();
        }
        return true;
    }

    public void openSearch(boolean openKeyboard) {
        // Acts only when the field is closed, so repeated calls do nothing.
        if (!searchFieldShown) {
            toggleSearch(openKeyboard);
        }
    }

    public void closeSearch() {
        // Acts only when the field is open, and the delegate can still veto the close through
        // canCollapseSearch.
        if (searchFieldShown) {
            toggleSearch(false);
        }
    }

    private static void hideKeyboard(View view) {
        // The view's window token tells the input method which window's keyboard to hide.
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    // endregion

    /** What a click on the item does: the search field, the drop-down, or the menu's click listener. */
    void onClicked() {
        // Checked in order: a search item opens or closes search with the keyboard, an item with
        // sub items opens or closes the drop-down, and otherwise the parent menu gets the id from
        // the item's tag. With no parent menu the click does nothing.
        if (textView != null && textView.getVisibility() == VISIBLE && !textView.isClickable()) {
            return;
        }
        if (isSearchField) {
            toggleSearch(true);
        } else if (popupLayout != null) {
            toggleSubMenu();
        } else if (parentMenu != null) {
            parentMenu.onItemClick((Integer) getTag());
        }
    }

    // region members the screens call

    /** Sets what a click on the item does, in place of its own handling; returns the item, to chain. */
    public ActionBarMenuItem setOnItemClick(View.OnClickListener listener) {
        setOnClickListener(listener);
        return this;
    }

    /**
     * Gives the sub item {@code id} (added before) a click handler of its own; the drop-down closes
     * first. Returns the item, to chain.
     */
    public ActionBarMenuItem addSubItem(int id, View.OnClickListener listener) {
        // Replaces the handler that addColoredSubItem set, so this row no longer reaches the
        // parent menu or the sub-menu delegate. An id that has not been added yet is ignored, so
        // the sub item must be added first.
        View view = subItems.get(id);
        if (view != null) {
            view.setOnClickListener(v -> {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                listener.onClick(v);
            });
        }
        return this;
    }

    // endregion
}
