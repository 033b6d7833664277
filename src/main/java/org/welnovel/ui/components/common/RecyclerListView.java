package org.welnovel.ui.components.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EdgeEffect;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.welnovel.ui.ActionBar.Theme2;

/**
 * A RecyclerView that reports a tap on a row to {@link OnItemClickListener} and a long press to
 * {@link OnItemLongClickListener}. A row takes clicks only when the adapter is a
 * {@link SelectionAdapter} that says the row is enabled (or the adapter is no SelectionAdapter).
 * An empty view, when set, is shown while the adapter has no rows.
 */
public class RecyclerListView extends RecyclerView {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(View view, int position);
    }

    /** The view holder that the lists' adapters create: it only holds the row's view. */
    public static class Holder extends RecyclerView.ViewHolder {
        public Holder(View itemView) {
            super(itemView);
        }
    }

    /** An adapter whose rows say whether they take clicks. */
    public abstract static class SelectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /** True if the row of this holder takes clicks; by default the rows that {@link #isSpecialPosition} names. */
        public boolean isEnabled(RecyclerView.ViewHolder holder) {
            return isSelectable(holder);
        }

        /** The same question under the name some adapters answer it by. */
        public boolean isSelectable(RecyclerView.ViewHolder holder) {
            return isSpecialPosition(holder);
        }

        /** The rows that take clicks when the adapter does not override {@link #isEnabled}: those {@link #isItemEnabled} names. */
        public boolean isSpecialPosition(RecyclerView.ViewHolder holder) {
            return isItemEnabled(holder);
        }

        /** The rows that take clicks, under the name some adapters give it: by default all of them. */
        public boolean isItemEnabled(RecyclerView.ViewHolder holder) {
            return true;
        }

        /** True if the row of this holder may be slid open to show its actions (a SlideLayout row); by default all may. */
        public boolean canSwipe(RecyclerView.ViewHolder holder) {
            return true;
        }

        /** Whether the rows may be dragged to reorder them. */
        public boolean canDrag() {
            return false;
        }
    }

    /** Selector looks: 0 a plain highlight, 1 a highlight without padding, 2 none. */
    public static final int SELECTOR_TYPE_DEFAULT = 0;
    public static final int SELECTOR_TYPE_NONE = 2;

    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;
    private View emptyView;
    private boolean instantClick;
    private int sectionsType;
    private int selectorType;
    private int glowColor;
    private int topGlowOffset;
    private int bottomGlowOffset;
    /** Set by a list that lies inside a pulled header: its touches are not given to the parent. */
    public boolean nestedInHeader;

    private Theme2.ResourcesProvider resourcesProvider;
    private View currentChildView;
    private int currentChildPosition = NO_POSITION;
    private final Rect selectorRect = new Rect();
    private Drawable selectorDrawable;
    private GestureDetector gestureDetector;
    private boolean tapTakenByButton;
    /** The item animator set aside while animations are off (setAnimationEnabled(false)). */
    private ItemAnimator disabledItemAnimator;
    /** Sliding rows this list closed because canSwipe said no; they slide again when reused for a row that may. */
    private final java.util.Set<View> slideDisabledRows = new java.util.HashSet<>();

    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            checkIfEmpty();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            checkIfEmpty();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            checkIfEmpty();
        }
    };

    public RecyclerListView(Context context) {
        this(context, null);
    }

    public RecyclerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /** A list whose colours may come from the given provider instead of the app's theme. */
    public RecyclerListView(Context context, AttributeSet attrs, Theme2.ResourcesProvider resourcesProvider) {
        super(context, attrs);
        this.resourcesProvider = resourcesProvider;
        init(context);
    }

    public RecyclerListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * A row that slides open (a SlideLayout) is kept closed where the adapter's canSwipe says no; a row kept closed
     * here slides again when it is reused where canSwipe says yes. Rows that their adapter keeps closed itself stay so.
     */
    @Override
    public void onChildAttachedToWindow(@NonNull View child) {
        super.onChildAttachedToWindow(child);
        Adapter adapter = getAdapter();
        if (child instanceof org.welnovel.ui.myviews.slidelayout.SlideLayout && adapter instanceof SelectionAdapter) {
            ViewHolder holder = getChildViewHolder(child);
            if (holder != null && !((SelectionAdapter) adapter).canSwipe(holder)) {
                ((org.welnovel.ui.myviews.slidelayout.SlideLayout) child).setSlideEnabled(false);
                slideDisabledRows.add(child);
            } else if (holder != null && slideDisabledRows.remove(child)) {
                ((org.welnovel.ui.myviews.slidelayout.SlideLayout) child).setSlideEnabled(true);
            }
        }
    }

    private void init(Context context) {
        setSelectorType(SELECTOR_TYPE_DEFAULT);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                if (instantClick && currentChildView != null && !tapTakenByButton) {
                    performItemClick(currentChildView, currentChildPosition);
                    clearSelection();
                }
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (!instantClick && currentChildView != null && !tapTakenByButton) {
                    View view = currentChildView;
                    int position = currentChildPosition;
                    view.playSoundEffect(android.view.SoundEffectConstants.CLICK);
                    performItemClick(view, position);
                }
                clearSelection();
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (currentChildView != null && onItemLongClickListener != null) {
                    if (onItemLongClickListener.onItemLongClick(currentChildView, currentChildPosition)) {
                        currentChildView.performHapticFeedback(android.view.HapticFeedbackConstants.LONG_PRESS);
                    }
                }
                clearSelection();
            }
        });
        addOnItemTouchListener(new OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                handleTouch(e);
                return false;
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
                if (disallowIntercept) {
                    clearSelection();
                }
            }
        });
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState != SCROLL_STATE_IDLE) {
                    clearSelection();
                }
            }
        });
    }

    private void handleTouch(MotionEvent e) {
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            if (nestedInHeader && getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            if (getScrollState() == SCROLL_STATE_IDLE) {
                View child = findChildViewUnder(e.getX(), e.getY());
                if (child != null && isChildEnabled(child)) {
                    // A button in the row takes the tap itself: the row's item click does not run too.
                    tapTakenByButton = buttonUnder(child, e.getX() - child.getLeft(), e.getY() - child.getTop());
                    currentChildView = child;
                    currentChildPosition = getChildAdapterPosition(child);
                    child.setPressed(true);
                    selectorRect.set(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
                    invalidate();
                } else {
                    currentChildView = null;
                    currentChildPosition = NO_POSITION;
                }
            }
        }
        if (currentChildView != null || action == MotionEvent.ACTION_DOWN) {
            gestureDetector.onTouchEvent(e);
        }
        if (action == MotionEvent.ACTION_CANCEL) {
            clearSelection();
        } else if (action == MotionEvent.ACTION_UP && currentChildView == null) {
            clearSelection();
        }
    }

    /** Whether the point (in the view's own pixels) lies on a shown view inside it with a click action of its own, which takes the tap. */
    private static boolean buttonUnder(View view, float x, float y) {
        if (!(view instanceof android.view.ViewGroup)) {
            return false;
        }
        android.view.ViewGroup group = (android.view.ViewGroup) view;
        for (int i = group.getChildCount() - 1; i >= 0; i--) {
            View c = group.getChildAt(i);
            float cx = x + group.getScrollX() - c.getLeft() - c.getTranslationX();
            float cy = y + group.getScrollY() - c.getTop() - c.getTranslationY();
            if (c.getVisibility() == VISIBLE && cx >= 0 && cy >= 0 && cx < c.getWidth() && cy < c.getHeight()) {
                if (c.isClickable() && c.hasOnClickListeners() || buttonUnder(c, cx, cy)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isChildEnabled(View child) {
        if (onItemClickListener == null && onItemLongClickListener == null) {
            return false;
        }
        Adapter<?> adapter = getAdapter();
        ViewHolder holder = getChildViewHolder(child);
        if (holder == null || holder.getAdapterPosition() == NO_POSITION) {
            return false;
        }
        if (adapter instanceof SelectionAdapter) {
            return ((SelectionAdapter) adapter).isEnabled(holder);
        }
        return true;
    }

    private void performItemClick(View view, int position) {
        if (onItemClickListener != null && position != NO_POSITION) {
            onItemClickListener.onItemClick(view, position);
        }
    }

    private void clearSelection() {
        if (currentChildView != null) {
            currentChildView.setPressed(false);
            currentChildView = null;
        }
        currentChildPosition = NO_POSITION;
        if (!selectorRect.isEmpty()) {
            selectorRect.setEmpty();
            invalidate();
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        onItemLongClickListener = listener;
    }

    public OnItemLongClickListener getOnItemLongClickListener() {
        return onItemLongClickListener;
    }

    /**
     * Turns the item animations off (the item animator is set aside) or back on (it is restored), e.g. so
     * that a refresh after a drag redraws the rows in place instead of animating them.
     */
    public void setAnimationEnabled(boolean enabled) {
        if (enabled) {
            if (getItemAnimator() == null && disabledItemAnimator != null) {
                setItemAnimator(disabledItemAnimator);
            }
            disabledItemAnimator = null;
        } else if (getItemAnimator() != null) {
            disabledItemAnimator = getItemAnimator();
            setItemAnimator(null);
        }
    }

    /** Rows take their click on touch down instead of on release. */
    public void setInstantClick(boolean value) {
        instantClick = value;
    }

    public void setEmptyView(View view) {
        if (emptyView == view) {
            return;
        }
        emptyView = view;
        checkIfEmpty();
    }

    public View getEmptyView() {
        return emptyView;
    }

    private void checkIfEmpty() {
        if (emptyView == null || getAdapter() == null) {
            return;
        }
        boolean empty = getAdapter().getItemCount() == 0;
        emptyView.setVisibility(empty ? VISIBLE : GONE);
        setVisibility(empty ? INVISIBLE : VISIBLE);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        Adapter<?> old = getAdapter();
        if (old != null) {
            old.unregisterAdapterDataObserver(observer);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }
        checkIfEmpty();
    }

    public void setSectionsType(int type) {
        sectionsType = type;
    }

    public int getSectionsType() {
        return sectionsType;
    }

    public void setSelectorType(int type) {
        selectorType = type;
        selectorDrawable = type == SELECTOR_TYPE_NONE ? null : new ColorDrawable(getThemedColor("listSelectorSDK21"));
    }

    private int getThemedColor(String key) {
        Integer color = resourcesProvider != null ? resourcesProvider.getColor(key) : null;
        return color != null ? color : Theme2.getColor(key);
    }

    public void setSelectorDrawableColor(int color) {
        selectorDrawable = new ColorDrawable(color);
    }

    /** Lays the rows out in the given orientation (RecyclerView.VERTICAL or HORIZONTAL). */
    public void setScrollOrientation(int orientation) {
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) layoutManager).setOrientation(orientation);
        } else {
            setLayoutManager(new LinearLayoutManager(getContext(), orientation, false));
        }
    }

    public void setGlowColor(int color) {
        glowColor = color;
        setEdgeEffectFactory(new EdgeEffectFactory() {
            @NonNull
            @Override
            protected EdgeEffect createEdgeEffect(@NonNull RecyclerView view, int direction) {
                EdgeEffect edgeEffect = new EdgeEffect(view.getContext());
                edgeEffect.setColor(glowColor);
                return edgeEffect;
            }
        });
    }

    public void setTopGlowOffset(int offset) {
        topGlowOffset = offset;
        invalidate();
    }

    public void setBottomGlowOffset(int offset) {
        bottomGlowOffset = offset;
        invalidate();
    }

    @Override
    public void draw(Canvas c) {
        if (topGlowOffset == 0 && bottomGlowOffset == 0) {
            super.draw(c);
            return;
        }
        // the glows are drawn inside the offsets: the list's content is clipped to them
        int save = c.save();
        c.clipRect(0, topGlowOffset, getWidth(), getHeight() - bottomGlowOffset);
        super.draw(c);
        c.restoreToCount(save);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (selectorDrawable != null && !selectorRect.isEmpty()) {
            selectorDrawable.setBounds(selectorRect);
            selectorDrawable.draw(canvas);
        }
        super.dispatchDraw(canvas);
    }
}
