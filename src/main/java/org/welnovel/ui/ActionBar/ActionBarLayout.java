package org.welnovel.ui.ActionBar;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.tencent.shadow.core.runtime.ShadowActivity;

import java.util.ArrayList;

import org.welnovel.messenger.AndroidUtilities;

/**
 * The stack of screens that LaunchActivity hosts. It shows the top screen (its ActionBar above its view);
 * presentFragment pushes a screen, closeLastFragment (back) pops the top one and shows the one below again.
 */
public class ActionBarLayout extends FrameLayout {

    /** Notified before the stack changes; a false answer stops the change. */
    public interface ActionBarLayoutDelegate {
        boolean onPreIme();

        boolean needPresentFragment(BaseFragment fragment, boolean removeLast, boolean forceWithoutAnimation, ActionBarLayout layout);

        boolean needAddFragmentToStack(BaseFragment fragment, ActionBarLayout layout);

        boolean needCloseLastFragment(ActionBarLayout layout);

        void onRebuildAllFragments(ActionBarLayout layout, boolean last);
    }

    /** The screens, bottom first; the last one is shown. */
    public ArrayList<BaseFragment> fragmentsStack;
    public ShadowActivity parentActivity;
    /** The account whose screens the stack shows. */
    public int currentAccount = org.welnovel.messenger.UserConfig.selectedAccount;

    private final FrameLayout containerView;
    private ActionBarLayoutDelegate delegate;
    private boolean inActionMode;
    private boolean animationEnabled = true;
    private boolean transitionAnimationInProgress;
    private Drawable headerShadowDrawable;
    /** Whether the screens were made in the dark theme. */
    private boolean madeDark = Theme2.isDarkTheme();

    public ActionBarLayout(Context context) {
        super(context);
        if (context instanceof ShadowActivity) {
            parentActivity = (ShadowActivity) context;
        }
        containerView = new FrameLayout(context);
        addView(containerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Takes the stack to manage (the activity keeps the same list). */
    public void init(ArrayList<BaseFragment> stack) {
        fragmentsStack = stack;
    }

    private ArrayList<BaseFragment> stack() {
        if (fragmentsStack == null) {
            fragmentsStack = new ArrayList<>();
        }
        return fragmentsStack;
    }

    public void setDelegate(ActionBarLayoutDelegate delegate) {
        this.delegate = delegate;
    }

    public void setAnimationEnabled(boolean animationEnabled) {
        this.animationEnabled = animationEnabled;
    }

    public boolean checkTransitionAnimation() {
        return transitionAnimationInProgress;
    }

    public boolean isTransitionAnimationInProgress() {
        return transitionAnimationInProgress;
    }

    public boolean isInActionMode() {
        return inActionMode;
    }

    // region stack queries

    public BaseFragment getLastFragment() {
        ArrayList<BaseFragment> stack = stack();
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    /** The screen on top (the one shown). */
    public BaseFragment getCurrentFragment() {
        return getLastFragment();
    }

    public int getFragmentCount() {
        return stack().size();
    }

    /** The top-most screen of the class in the stack, or null. */
    @SuppressWarnings("unchecked")
    public <T extends BaseFragment> T findFragment(Class<T> cls) {
        ArrayList<BaseFragment> stack = stack();
        for (int a = stack.size() - 1; a >= 0; a--) {
            BaseFragment fragment = stack.get(a);
            if (cls.isInstance(fragment)) {
                return (T) fragment;
            }
        }
        return null;
    }

    public boolean containsFragment(Class<? extends BaseFragment> cls) {
        return findFragment(cls) != null;
    }

    // endregion

    // region showing

    private void addFragmentViews(BaseFragment fragment) {
        LinearLayout screen = new LinearLayout(getContext());
        screen.setOrientation(LinearLayout.VERTICAL);
        fragment.fragmentContainer = screen;
        View fragmentView = fragment.fragmentView;
        if (fragmentView == null) {
            fragmentView = fragment.createView(parentActivity != null ? parentActivity : getContext());
            fragment.fragmentView = fragmentView;
        } else {
            ViewGroup parent = (ViewGroup) fragmentView.getParent();
            if (parent != null) {
                fragment.onRemoveFromParent();
                parent.removeView(fragmentView);
            }
        }
        ActionBar bar = fragment.actionBar;
        if (bar != null && bar.getAddToContainer()) {
            ViewGroup parent = (ViewGroup) bar.getParent();
            if (parent != null) {
                parent.removeView(bar);
            }
            screen.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (fragmentView != null) {
            if (!fragment.hasOwnBackground && fragmentView.getBackground() == null) {
                fragmentView.setBackgroundColor(Theme2.getColor("windowBackgroundWhite"));
            }
            screen.addView(fragmentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        }
        containerView.addView(screen, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Shows the top screen's views (and only them). */
    public void showLastFragment() {
        BaseFragment last = getLastFragment();
        for (int a = 0; a < containerView.getChildCount(); a++) {
            View child = containerView.getChildAt(a);
            if (child instanceof ViewGroup) {
                ((ViewGroup) child).removeAllViews();
            }
        }
        containerView.removeAllViews();
        if (last == null) {
            return;
        }
        last.setParentLayout(this);
        addFragmentViews(last);
    }

    /** Makes every screen's views again and shows the top one. */
    public void rebuildAllFragmentViews() {
        rebuildAllFragmentViews(true, true);
    }

    /** Makes every screen's views again (after a theme or language change). */
    public void rebuildAllFragmentViews(boolean last, boolean showLastAfter) {
        ArrayList<BaseFragment> stack = stack();
        int count = last ? stack.size() : stack.size() - 1;
        for (int a = 0; a < count; a++) {
            BaseFragment fragment = stack.get(a);
            fragment.clearViews();
            fragment.setParentLayout(this);
        }
        if (delegate != null) {
            delegate.onRebuildAllFragments(this, last);
        }
        if (showLastAfter) {
            showLastFragment();
        }
    }

    /**
     * Brings the open screens to the theme in use when it is no longer the one they were made in (the automatic night
     * theme follows the system): the shared paints take its colours and the screens under the top one are made again.
     */
    public void applyTheme() {
        if (madeDark != Theme2.isDarkTheme()) {
            madeDark = !madeDark;
            Theme2.refreshColors();
            rebuildAllFragmentViews(false, false);
        }
    }

    // endregion

    // region push

    /**
     * Opens what a username names (a user, bot or channel) over {@code from}, as its account's
     * messages controller resolves it ({@code mode} as openByUserName takes it).
     */
    public void presentFragment(String username, BaseFragment from, int mode) {
        if (from == null) {
            return;
        }
        from.getMessagesController().openByUserName(username, from, mode);
    }

    public boolean presentFragment(BaseFragment fragment) {
        return presentFragment(fragment, false, false, true, false);
    }

    public boolean presentFragment(BaseFragment fragment, boolean removeLast) {
        return presentFragment(fragment, removeLast, false, true, false);
    }

    public boolean presentFragment(BaseFragment fragment, boolean removeLast, boolean forceWithoutAnimation) {
        return presentFragment(fragment, removeLast, forceWithoutAnimation, true, false);
    }

    /**
     * Pushes the screen and shows it; with removeLast the screen that was on top leaves the stack.
     * False when the screen refuses to open (onFragmentCreate) or the delegate stops it.
     */
    public boolean presentFragment(BaseFragment fragment, boolean removeLast, boolean forceWithoutAnimation, boolean check, boolean preview) {
        if (fragment == null || (check && delegate != null && !delegate.needPresentFragment(fragment, removeLast, forceWithoutAnimation, this))
                || !fragment.onFragmentCreate()) {
            return false;
        }
        fragment.inPreviewMode = preview;
        BaseFragment current = getLastFragment();
        if (current != null) {
            current.onPause();
        }
        fragment.setParentLayout(this);
        stack().add(fragment);
        showLastFragment();
        fragment.onTransitionAnimationStart(true, false);
        fragment.onResume();
        fragment.onTransitionAnimationEnd(true, false);
        fragment.onBecomeFullyVisible();
        if (removeLast && current != null) {
            removeFragmentFromStack(current);
        }
        if (current != null) {
            current.onTransitionAnimationEnd(false, false);
            current.onBecomeFullyHidden();
        }
        return true;
    }

    /** Opens a new screen of the class (made with its no-argument constructor). */
    public boolean openFragment(Class<? extends BaseFragment> cls) {
        BaseFragment fragment;
        try {
            fragment = cls.newInstance();
        } catch (Exception e) {
            return false;
        }
        return presentFragment(fragment);
    }

    /** Opens the screen, closing first the copy of its class already in the stack, if any. */
    public boolean showFragment(BaseFragment fragment, boolean animated) {
        BaseFragment existing = findFragment(fragment.getClass());
        if (existing != null) {
            if (existing == getLastFragment()) {
                return presentFragment(fragment, true, !animated);
            }
            removeFragmentFromStack(existing);
        }
        return presentFragment(fragment, false, !animated);
    }

    /** Puts the screen into the stack under the top one, without showing it. */
    public boolean addFragmentToStack(BaseFragment fragment) {
        return addFragmentToStack(fragment, -1);
    }

    public boolean addFragmentToStack(BaseFragment fragment, int position) {
        if (delegate != null && !delegate.needAddFragmentToStack(fragment, this) || !fragment.onFragmentCreate()) {
            return false;
        }
        fragment.setParentLayout(this);
        ArrayList<BaseFragment> stack = stack();
        if (position == -1 || position > stack.size()) {
            if (!stack.isEmpty()) {
                BaseFragment previous = stack.get(stack.size() - 1);
                previous.onPause();
                previous.clearViews();
            }
            stack.add(fragment);
        } else {
            stack.add(position, fragment);
        }
        return true;
    }

    // endregion

    // region pop

    public void closeLastFragment() {
        closeLastFragment(true);
    }

    /** Pops the top screen; the one below shows again. The bottom screen is not closed this way. */
    public void closeLastFragment(boolean animated) {
        if (delegate != null && !delegate.needCloseLastFragment(this) || checkTransitionAnimation()) {
            return;
        }
        ArrayList<BaseFragment> stack = stack();
        if (stack.isEmpty()) {
            return;
        }
        if (stack.size() == 1) {
            if (parentActivity != null) {
                BaseFragment last = stack.get(0);
                last.onPause();
                last.onFragmentDestroy();
                last.setParentLayout(null);
                stack.clear();
                containerView.removeAllViews();
                parentActivity.finish();
            }
            return;
        }
        BaseFragment current = stack.get(stack.size() - 1);
        BaseFragment previous = stack.get(stack.size() - 2);
        current.onTransitionAnimationStart(false, true);
        previous.onTransitionAnimationStart(true, true);
        closeFragment(current);
        previous.setParentLayout(this);
        showLastFragment();
        previous.onResume();
        current.onTransitionAnimationEnd(false, true);
        previous.onTransitionAnimationEnd(true, true);
        previous.onBecomeFullyVisible();
    }

    private void closeFragment(BaseFragment fragment) {
        fragment.onPause();
        fragment.onFragmentDestroy();
        fragment.setParentLayout(null);
        stack().remove(fragment);
    }

    /** Closes the top count screens. */
    public void closeLastFragments(int count) {
        for (int a = 0; a < count && getFragmentCount() > 1; a++) {
            BaseFragment last = getLastFragment();
            if (a == count - 1 || getFragmentCount() == 2) {
                closeLastFragment(false);
            } else {
                closeFragment(last);
            }
        }
        if (getLastFragment() != null && getLastFragment().fragmentView == null) {
            showLastFragment();
            getLastFragment().onResume();
        }
    }

    /** Closes the screens above the given layer (index into the stack), showing that one. */
    public void closeFragmentsToLayer(int layer) {
        int count = getFragmentCount() - 1 - layer;
        if (count > 0) {
            closeLastFragments(count);
        }
    }

    /** Closes every screen above the top-most one of the class. */
    public void returnToFragment(Class<? extends BaseFragment> cls) {
        BaseFragment target = findFragment(cls);
        if (target == null) {
            return;
        }
        closeFragmentsToLayer(stack().indexOf(target));
    }

    /** Closes every screen but the bottom one. */
    public void resetToRoot() {
        closeFragmentsToLayer(0);
    }

    /** Takes the screen out of the stack, wherever it is; if it was shown, the one below shows. */
    public void removeFragmentFromStack(BaseFragment fragment) {
        ArrayList<BaseFragment> stack = stack();
        int index = stack.indexOf(fragment);
        if (index < 0) {
            return;
        }
        if (index == stack.size() - 1 && stack.size() > 1) {
            closeLastFragment(false);
            return;
        }
        closeFragment(fragment);
        if (stack.isEmpty()) {
            containerView.removeAllViews();
        }
    }

    public void removeAllFragments() {
        ArrayList<BaseFragment> stack = stack();
        while (!stack.isEmpty()) {
            closeFragment(stack.get(stack.size() - 1));
        }
        containerView.removeAllViews();
    }

    // endregion

    // region host callbacks

    /** Closes the search field of the top screen's bar, if it is open. */
    public void closeSearch() {
        BaseFragment last = getLastFragment();
        if (last != null && last.actionBar != null) {
            last.actionBar.closeSearchField();
        }
    }

    /** Back: the top screen may handle it; otherwise it closes. */
    public void onBackPressed() {
        BaseFragment last = getLastFragment();
        if (last == null) {
            return;
        }
        if (last.actionBar != null && last.actionBar.isSearchFieldVisible()) {
            last.actionBar.closeSearchField();
            return;
        }
        if (last.onBackPressed()) {
            closeLastFragment(true);
        }
    }

    public void onResume() {
        BaseFragment last = getLastFragment();
        if (last != null) {
            last.onResume();
        }
    }

    public void onPause() {
        BaseFragment last = getLastFragment();
        if (last != null) {
            last.onPause();
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        BaseFragment last = getLastFragment();
        if (last != null) {
            last.onConfigurationChanged(newConfig);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        BaseFragment last = getLastFragment();
        if (last != null) {
            last.onActivityResultFragment(requestCode, resultCode, data);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        AndroidUtilities.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the screen that asked hears it: the one in front (a screen asks while it is shown).
        BaseFragment last = getLastFragment();
        if (last != null) {
            last.onRequestPermissionsResultFragment(requestCode, permissions, grantResults);
        }
    }

    /** Draws the shadow under a screen's header at y. */
    public void drawHeaderShadow(Canvas canvas, int y) {
        if (headerShadowDrawable == null) {
            headerShadowDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0x20000000, 0});
        }
        headerShadowDrawable.setBounds(0, y, getMeasuredWidth(), y + AndroidUtilities.dp(3));
        headerShadowDrawable.draw(canvas);
    }

    // endregion

    /** Tells the screen on top that the activity stopped. */
    public void onStop() {
        BaseFragment last = getLastFragment();
        if (last != null) {
            last.onStopFragment();
        }
    }
}
