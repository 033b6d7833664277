/*
 * Stores snapshots of a view's translation, scale, alpha and layout size on the view itself, keyed
 * by resource-id tags, so that named states can be saved, copied, restored at once or animated
 * toward. captureState reads the live view into the snapshot under a tag, creating and attaching
 * one if none exists. applyState writes a stored snapshot back to the view. animateTo captures the
 * current values and builds a 200 ms animator toward the snapshot under another tag. animateTo
 * never starts the animator, so the caller must start the one inside the returned holder.
 */
package org.welnovel.ui.moment.messenger.imagewatcher;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

import hppz.izmzo.tezssysh.R;

/**
 * Description：View State
 */
public class ImageWatcherViewState {
    /**
     * Each state kind is keyed by a resource id because View.setTag(int, Object) only accepts such
     * ids as keys, which lets one view carry all eight snapshots at once.
     */
    static final  int         stateOrigin = R.id.state_origin;
    static final  int         stateThumb = R.id.state_thumb;
    static final  int         stateDefault = R.id.state_default;
    static final  int         stateCurrent = R.id.state_current;
    static final  int         stateTemp = R.id.state_temp;
    static final  int         stateTouchDrag = R.id.state_touch_drag;
    static final  int         stateExit = R.id.state_exit;
    static final  int         stateTouchScale = R.id.state_touch_scale;

    float                 alpha;
    float                 scaleX;
    float                 scaleY;
    float                 translationX;
    float                 translationY;
    /**
     * Pixel size: captureState reads the laid-out size into it, and applyState and animateTo write
     * it into the view's layout params.
     */
    int                   width;
    int                   height;
    /**
     * Key this snapshot was created for; getState and applyState look snapshots up by the key
     * passed in, not by this field.
     */
    int                   tag;

    private ImageWatcherViewState(int tag) {
        this.tag = tag;
    }

    /**
     * Removes the snapshot under that key, so later getState and applyState calls for it find
     * nothing; a null view is ignored.
     */
    static void clearTag(View v, int tag) {
        if (v == null) return;
        v.setTag(tag, null);
    }

    /**
     * The copy is not attached to any view, so getState cannot find it unless the caller stores it
     * with View.setTag under newTag.
     */
    static ImageWatcherViewState copyState(ImageWatcherViewState iw, int newTag) {
        ImageWatcherViewState r = new ImageWatcherViewState(newTag);
        r.width = iw.width;
        r.height = iw.height;
        r.translationX = iw.translationX;
        r.translationY = iw.translationY;
        r.scaleX = iw.scaleX;
        r.scaleY = iw.scaleY;
        r.alpha = iw.alpha;
        return r;
    }

    /**
     * Returns null for a null view or an empty key; the cast throws ClassCastException if some
     * other object was stored under that key.
     */
    static ImageWatcherViewState getState(View v, int tag) {
        if (v == null) return null;
        return (ImageWatcherViewState) (v.getTag(tag) != null ? v.getTag(tag) : null);
    }

    /**
     * Does nothing when no snapshot exists; otherwise the view must already have layout params.
     */
    static void applyState(View v, int tag) {
        ImageWatcherViewState t = ImageWatcherViewState.getState(v, tag);
        if(t==null) return;
        v.setTranslationX(t.translationX);
        v.setTranslationY(t.translationY);
        v.setScaleX(t.scaleX);
        v.setScaleY(t.scaleY);
        v.setAlpha(t.alpha);
        // Layout is only requested when the size really differs, because requestLayout starts a
        // new measure and layout pass.
        if(v.getLayoutParams().width!=t.width||v.getLayoutParams().height!=t.height){
            v.getLayoutParams().width=t.width;
            v.getLayoutParams().height=t.height;
            v.requestLayout();
        }

    }
    /**
     * The returned holder's animator is null when the target is null or has no snapshot under the
     * given key, so callers must null-check getAnimator before starting it.
     */
    static AnimatorHolder animateTo(final View target, int state_default) {
        ValueAnimator va = null;
        if (target!=null) {
            // This refreshes the shared stateCurrent snapshot on the view, so the tween starts
            // from the live values.
            final ImageWatcherViewState current=captureState(target,stateCurrent);
            // A view that is not yet laid out reports 0x0, so the origin snapshot's size becomes
            // the start size. For example, with an origin of 300x200 and a target of 600x400,
            // halfway through the tween the size is 450x300 instead of 300x200.
            if(current.width==0&&current.height==0){
                ImageWatcherViewState state_origin=getState(target,stateOrigin);
                if(state_origin!=null){
                    current.setWidth(state_origin.width).setHeight(state_origin.height);
                }
            }
            final ImageWatcherViewState to = getState(target,state_default);

            if(to!=null) {
                va = ValueAnimator.ofFloat(0f, 1f).setDuration(200);
                va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float process = (float) animation.getAnimatedValue();
                        // Linear interpolation, from + (to - from) * process: a translationX going
                        // from 0 to 100 is 25 when process is 0.25.
                        target.setTranslationX((to.translationX - current.translationX) * process + current.translationX);
                        target.setTranslationY((to.translationY - current.translationY) * process + current.translationY);
                        target.setScaleX((to.scaleX - current.scaleX) * process + current.scaleX);
                        target.setScaleY((to.scaleY - current.scaleY) * process + current.scaleY);
                        target.setAlpha((to.alpha - current.alpha) * process + current.alpha);
                        // A target with a zero width or height leaves the size alone, so snapshots
                        // that only record the transform do not collapse the view; the int cast
                        // truncates each frame's size.
                        if (to.width != 0 && to.height != 0) {
                            target.getLayoutParams().width = (int) ((to.width - current.width) * process + current.width);
                            target.getLayoutParams().height = (int) ((to.height - current.height) * process + current.height);
                            target.requestLayout();
                        }
                    }
                });
            }
        }
        return new AnimatorHolder(va);
    }

    /**
     * Reuses and overwrites the snapshot already stored under the key, so anyone holding that
     * object sees the new values; returns null only for a null view.
     */
    static ImageWatcherViewState captureState(View v, int tag) {
        if(v==null) return null;
        ImageWatcherViewState t = getState(v, tag);
        if (t == null) {
            t = new ImageWatcherViewState(tag);
            v.setTag(tag, t);
        }
        t.width = v.getWidth();
        t.height = v.getHeight();
        t.translationX = v.getTranslationX();
        t.translationY = v.getTranslationY();
        t.scaleX = v.getScaleX();
        t.scaleY = v.getScaleY();
        t.alpha = v.getAlpha();
        return t;
    }

    ImageWatcherViewState setAlpha(float alpha) {
        this.alpha = alpha;
        return this;
    }

    ImageWatcherViewState setHeight(int height) {
        this.height = height;
        return this;
    }

    ImageWatcherViewState setScaleX(float scaleX) {
        this.scaleX = scaleX;
        return this;
    }

    /**
     * Scales the stored value rather than replacing it: 1.5 multiplied by 2 gives 3.
     */
    ImageWatcherViewState multiplyScaleX(float multiplier) {
        this.scaleX *= multiplier;
        return this;
    }

    ImageWatcherViewState setScaleY(float scaleY) {
        this.scaleY = scaleY;
        return this;
    }

    ImageWatcherViewState multiplyScaleY(float multiplier) {
        this.scaleY *= multiplier;
        return this;
    }

    ImageWatcherViewState setTranslationX(float translationX) {
        this.translationX = translationX;
        return this;
    }

    ImageWatcherViewState setTranslationY(float translationY) {
        this.translationY = translationY;
        return this;
    }

    ImageWatcherViewState setWidth(int width) {
        this.width = width;
        return this;
    }

    /**
     * Wraps a possibly null animator so addListener can be chained without null checks; listeners
     * are silently dropped when there is no animator.
     */
    static class AnimatorHolder {
        ValueAnimator animator;

        AnimatorHolder(ValueAnimator animator) {
            this.animator = animator;
        }

        AnimatorHolder addListener(Animator.AnimatorListener l) {
            if(animator!=null)
            animator.addListener(l);
            return this;
        }

        ValueAnimator getAnimator() {
            return animator;
        }
    }
}
