package org.welnovel.ui.userguidance;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.ApplicationLoader;
import org.welnovel.ui.ActionBar.ActionBarLayout;
import org.welnovel.ui.components.ActionCallback;
import org.welnovel.ui.components.RequestDelegate;
import org.welnovel.ui.userguidance.factory.EditProfileGuideFactory;
import org.welnovel.ui.userguidance.factory.KnockGuideStep;
import org.welnovel.ui.userguidance.factory.OpenMineGuideStep;
import org.welnovel.ui.userguidance.factory.OpenStoryGuideStep;
import org.welnovel.ui.userguidance.factory.StatusGuideStep;

import java.util.ArrayList;

/**
 * First-use guides: which guide has reached which step (kept per account), and the overlays that
 * show them. An overlay dims the screen except the highlighted spots; a tap on a spot runs its
 * action, a tap elsewhere closes the guide. Guides are known by id (1 add friend, 4 moments, 5 knock-knock, 6/7
 * friend recommendation, 8 open mine, 9 status, 10 edit profile, 11 story ...).
 */
public class GuidanceHelper {

    private static final String PREFS = "user_guidance";

    /** Step each guide has reached (0 when never shown). */
    private static final SparseIntArray states = new SparseIntArray();
    /** The overlay on screen for each guide. */
    private static final SparseArray<GuideOverlay> overlays = new SparseArray<>();
    private static int loadedAccount = -1;

    // region state

    /** Loads the account's guide steps. */
    public static void init(int account) {
        SharedPreferences prefs = prefs();
        synchronized (states) {
            states.clear();
            String prefix = "a" + account + "_";
            for (String key : prefs.getAll().keySet()) {
                if (key.startsWith(prefix)) {
                    try {
                        states.put(Integer.parseInt(key.substring(prefix.length())), prefs.getInt(key, 0));
                    } catch (NumberFormatException ignore) {
                    }
                }
            }
            loadedAccount = account;
        }
    }

    /** Closes every guide on screen, so the next check starts clean; steps are kept. */
    public static void reset() {
        for (int i = overlays.size() - 1; i >= 0; i--) {
            overlays.valueAt(i).remove();
        }
        overlays.clear();
    }

    public static int getStatus(int guideId) {
        synchronized (states) {
            return states.get(guideId, 0);
        }
    }

    /** Whether the guide has not yet reached [step], so it should still show. */
    public static boolean shouldShow(int guideId, int step) {
        return getStatus(guideId) < step;
    }

    public static boolean isStatusPending(int guideId, int step) {
        return shouldShow(guideId, step);
    }

    /** The guide has reached [step] (in memory; {@link #saveProgress} keeps it). */
    public static void setStatus(int guideId, int step) {
        synchronized (states) {
            if (states.get(guideId, 0) < step) {
                states.put(guideId, step);
            }
        }
    }

    public static void markShown(int guideId, int step) {
        setStatus(guideId, step);
    }

    public static void markGuideShown(int guideId, int step) {
        setStatus(guideId, step);
    }

    /** Stores the guide's step for the account, so it is not shown again. */
    public static void saveProgress(int account, int guideId) {
        int step = getStatus(guideId);
        if (step == 0) {
            step = 1;
            setStatus(guideId, step);
        }
        prefs().edit().putInt("a" + account + "_" + guideId, step).apply();
    }

    public static void syncStatus(int account, int guideId) {
        saveProgress(account, guideId);
    }

    public static void completeGuide(int account, int guideId) {
        saveProgress(account, guideId);
    }

    /** The guide was used: it is closed and marked done for the current account. */
    public static void markShown(Activity host, int guideId) {
        dismiss(host, guideId);
        setStatus(guideId, 1);
        if (loadedAccount >= 0) {
            saveProgress(loadedAccount, guideId);
        }
    }

    private static SharedPreferences prefs() {
        return ApplicationLoader.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    // endregion

    // region showing

    /** Shows the spots over the activity; [onDone] runs when the guide is closed by a tap elsewhere. */
    public static boolean show(Activity host, Context context, ArrayList<GuideItem> items, RequestDelegate onDone, int guideId, int step) {
        return showItems(root(host), context, items, onDone != null ? onDone::run : null, guideId, step);
    }

    public static boolean show(Activity host, Context context, ArrayList<GuideItem> items, ActionCallback onDone, int guideId, int step) {
        return showItems(root(host), context, items, onDone != null ? onDone::onAction : null, guideId, step);
    }

    /**
     * Shows the spots over the screen stack. Without spots there is nothing to point at: the guide
     * only moves to [step] and [onShown] runs, so the caller can lay itself out for it.
     */
    public static boolean show(ActionBarLayout host, Context context, ArrayList<GuideItem> items, RequestDelegate onShown, int guideId, int step) {
        if (items == null || items.isEmpty()) {
            if (!shouldShow(guideId, step)) {
                return false;
            }
            setStatus(guideId, step);
            if (onShown != null) {
                onShown.run();
            }
            return false;
        }
        return showItems(host, context, items, onShown, guideId, step);
    }

    public static boolean show(ActionBarLayout host, Context context, int guideId, int step) {
        return show(host, context, null, null, guideId, step);
    }

    /**
     * Highlights [anchor] for guide [guideId] at [step] unless it has got there already: a tap on
     * it runs [onClick], a tap elsewhere [onDismiss]. False when nothing was shown.
     */
    public static boolean showGuide(int account, Context context, View anchor, RequestDelegate onClick, RequestDelegate onDismiss, int guideId, int step) {
        if (loadedAccount != account) {
            init(account);
        }
        if (context == null || !shouldShow(guideId, step) || overlays.get(guideId) != null) {
            return false;
        }
        if (anchor == null) {
            // No spot: a guide with its own step (5, knock-knock's door) shows it over the screen in use.
            Context screen = ApplicationLoader.currentCtx;
            return screen instanceof Activity && showItems(root((Activity) screen), screen, new ArrayList<>(), onDismiss, guideId, step);
        }
        ViewGroup root = anchor.getRootView() instanceof ViewGroup ? (ViewGroup) anchor.getRootView() : null;
        if (root == null) {
            return false;
        }
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int pad = AndroidUtilities.dp(4);
        GuideRect rect = new GuideRect(location[0] - pad, location[1] - pad, anchor.getWidth() + pad * 2, anchor.getHeight() + pad * 2);
        ArrayList<GuideItem> items = new ArrayList<>(1);
        items.add(new GuideItem(anchor, v -> {
            hide(guideId);
            if (onClick != null) {
                onClick.run();
            }
        }, GuideItem.SHAPE_ROUND_RECT, rect));
        return showItems(root, context, items, onDismiss, guideId, step);
    }

    public static boolean showGuide(int account, Context context, View anchor, RequestDelegate onClick, int guideId, int step) {
        return showGuide(account, context, anchor, onClick, onClick, guideId, step);
    }

    public static boolean showGuidance(int account, Context context, View anchor, RequestDelegate onClick, int guideId, int step) {
        return showGuide(account, context, anchor, onClick, guideId, step);
    }

    /** Closes the guide's overlay, if it shows. */
    public static void hide(int guideId) {
        GuideOverlay overlay = overlays.get(guideId);
        if (overlay != null) {
            overlays.remove(guideId);
            overlay.remove();
        }
    }

    public static void removeGuide(int guideId) {
        hide(guideId);
    }

    public static void dismiss(Activity host, int guideId) {
        hide(guideId);
    }

    private static ViewGroup root(Activity host) {
        if (host == null || host.getWindow() == null) {
            return null;
        }
        View decor = host.getWindow().getDecorView();
        return decor instanceof ViewGroup ? (ViewGroup) decor : null;
    }

    private static boolean showItems(ViewGroup root, Context context, ArrayList<GuideItem> items, RequestDelegate onDone, int guideId, int step) {
        if (root == null || context == null || items == null || !shouldShow(guideId, step)) {
            return false;
        }
        GuideOverlay overlay = new GuideOverlay(context, items, () -> {
            overlays.remove(guideId);
            if (onDone != null) {
                onDone.run();
            }
        });
        // The guide's tip (its text and button) over the dimmed screen; the button closes the guide as a tap elsewhere does.
        View tip = stepView(guideId, args -> {
            overlay.remove();
            overlay.onClosed.run();
        });
        if (items.isEmpty() && tip == null) {
            return false;
        }
        hide(guideId);
        if (tip != null) {
            overlay.addView(tip, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        overlays.put(guideId, overlay);
        setStatus(guideId, step);
        root.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return true;
    }

    /** The step view of a guide (5 knock-knock, 8 open mine, 9 status, 10 edit profile, 11 story), or null for a guide with spots only. */
    private static View stepView(int guideId, RequestDelegate close) {
        switch (guideId) {
            case 8:
                return new OpenMineGuideStep().createView(null, null, close);
            case 9:
                return new StatusGuideStep().createStatusView(close);
            case 10:
                return new EditProfileGuideFactory().createEditProfileView(close);
            case 11:
                return new OpenStoryGuideStep().createView(null, null, close);
            case 5:
                return new KnockGuideStep().createView(null, null, close);
            default:
                return null;
        }
    }

    // endregion

    /** The dimmed layer with clear spots; spot taps run the spot's action, other taps close it. */
    @SuppressLint("ViewConstructor")
    private static class GuideOverlay extends FrameLayout {

        private final ArrayList<GuideItem> items;
        private final Runnable onClosed;
        private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int[] offset = new int[2];
        private boolean removed;

        GuideOverlay(Context context, ArrayList<GuideItem> items, Runnable onClosed) {
            super(context);
            this.items = items;
            this.onClosed = onClosed;
            setWillNotDraw(false);
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            setClickable(true);
        }

        private RectF localRect(GuideRect rect) {
            getLocationOnScreen(offset);
            RectF r = rect.toRectF();
            r.offset(-offset[0], -offset[1]);
            return r;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(Color.argb(0x99, 0, 0, 0));
            float radius = AndroidUtilities.dp(8);
            for (GuideItem item : items) {
                if (item.getRect() == null) {
                    continue;
                }
                RectF r = localRect(item.getRect());
                if (item.getShape() == GuideItem.SHAPE_OVAL) {
                    canvas.drawOval(r, clearPaint);
                } else {
                    canvas.drawRoundRect(r, radius, radius, clearPaint);
                }
            }
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() != MotionEvent.ACTION_UP) {
                return true;
            }
            for (GuideItem item : items) {
                if (item.getRect() != null && localRect(item.getRect()).contains(event.getX(), event.getY())) {
                    View.OnClickListener listener = item.getListener();
                    if (listener != null) {
                        listener.onClick(item.getView() != null ? item.getView() : this);
                    }
                    return true;
                }
            }
            remove();
            onClosed.run();
            return true;
        }

        void remove() {
            if (removed) {
                return;
            }
            removed = true;
            if (getParent() instanceof ViewGroup) {
                ((ViewGroup) getParent()).removeView(this);
            }
        }
    }
}
