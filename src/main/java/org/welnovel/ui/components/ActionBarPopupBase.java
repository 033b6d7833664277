/*
 * Wraps a list-style popup layout that subclasses fill in a popup window that closes on an outside
 * tap or the back key. The constructor builds the layout, hands it to initLayout, and only then
 * wraps it in the window. Because initLayout runs inside this constructor, it runs before the
 * subclass's own field initializers and constructor body. showAsDropDown sets the shown flag, and
 * the window's dismiss listener clears it after onPopupDismissed runs.
 */
package org.welnovel.ui.components;

import android.content.Context;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.R;
import org.welnovel.ui.ActionBar.ActionBarPopupWindow;
import org.welnovel.ui.ActionBar.Theme2;

public abstract class ActionBarPopupBase {
    ActionBarPopupWindow popupWindow;
    ActionBarPopupWindow.ActionBarPopupWindowLayout layout;
    boolean shown;

    public ActionBarPopupBase(Context context, final Theme2.ResourcesProvider resourcesProvider, final boolean containsSwipeBack){
        layout = new ActionBarPopupWindow.ActionBarPopupWindowLayout(context, R.drawable.popup_fixed_alert2, resourcesProvider, containsSwipeBack ? 1 : 0);
        layout.setAnimationEnabled(false);
        layout.setOnTouchListener((v, event) -> {
            return dismissOnTouchOutside(v, event);
        });
        layout.setDispatchKeyEventListener(this::onKeyBack);

        initLayout(layout);

        // -2 is the LayoutParams value WRAP_CONTENT, so the window takes the size the layout
        // measures.
        popupWindow = new ActionBarPopupWindow(layout, -2, -2);
        popupWindow.setAnimationEnabled(false);
        popupWindow.setAnimationStyle(R.style.PopupContextAnimation2);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setClippingEnabled(true);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        popupWindow.setSoftInputMode(0);
        popupWindow.getContentView().setFocusableInTouchMode(true);
        popupWindow.setOnDismissListener(this::onDismissed);
    }

    protected abstract void initLayout(ActionBarPopupWindow.ActionBarPopupWindowLayout layout);

    protected abstract void onPopupDismissed();

    /**
     * Acts only when the finger lifts: a release outside the view's hit rectangle dismisses a
     * showing window. The rectangle is a shared temporary, so it is valid only during this call.
     * Returning false leaves the touch unconsumed, so the layout still gets its normal handling.
     */
    private boolean dismissOnTouchOutside(View view, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            if (popupWindow != null && popupWindow.isShowing()) {
                Rect rect = AndroidUtilities.tempRect;
                view.getHitRect(rect);
                if (!rect.contains((int) event.getX(), (int) event.getY())) {
                    popupWindow.dismiss();
                }
            }
        }
        return false;
    }

    private void onKeyBack(KeyEvent keyEvent) {
        // Repeat count 0 limits this to the first back-key event, so holding the key does not
        // dismiss again.
        if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0) {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }
    }

    /**
     * The subclass hook runs before shown is cleared, so isShown() still returns true inside
     * onPopupDismissed.
     */
    private void onDismissed() {
        onPopupDismissed();
        shown = false;
    }

    public void dismiss(){
        if(popupWindow!=null){
            popupWindow.dismiss();
        }
    }

    public boolean isLayoutEmpty(){
        return layout.getItemsCount()==0;
    }

    public boolean isShown(){
        return shown;
    }

    public void showAsDropDown(View parentView, int x, int y) {
        // The flag is set before showing and is cleared only through the dismiss listener, not by
        // dismiss() itself.
        shown = true;
        popupWindow.showAsDropDown(parentView, x, y);
    }
}
