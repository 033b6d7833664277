/*
 * Shows a loading spinner: a gradient ring drawn around a tinted rocket icon, both pinned to the
 * bottom center of an inner container. start() spins the ring through an accelerating ramp and
 * then, from inside the same update listener, retargets rotateAnimator into an endless fast loop;
 * firstPhase tells that listener which stage it is in. fadeAnimator fades the ring while lifting
 * the rocket out of the container, then restores both views and runs the callback. reset() and
 * stop() share the animating flag with the animator listeners.
 */
package org.welnovel.ui.myviews;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.SweepGradient;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import hppz.izmzo.tezssysh.R;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.components.LayoutHelper;
import org.welnovel.ui.components.RequestDelegate;

public class LoadingView2 extends FrameLayout {
	
	private Paint paint;
	private View ringView;
	private View rocketView;
	private FrameLayout container;
	/**
	 * Set true by rotateAnimator's start listener, including its restart into the fast loop, and
	 * cleared by reset, by stop and at the end of the fade.
	 */
	public boolean animating;
	public ValueAnimator rotateAnimator;
	public ValueAnimator fadeAnimator;
	private boolean firstPhase = true;
	
	public LoadingView2(@NonNull Context context) {
		super(context);
		initView();
	}
	
	
	private void initView(){
		setBackground(null);
		container = new FrameLayout(getContext());
		addView(container, LayoutHelper.createFrame(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
		
		paint = new Paint();
		paint.setAntiAlias(true);
		
		ringView = new View(getContext()){
			@Override
			protected void onDraw(Canvas canvas) {
				
				// Stops 0, 0.5, 0.5, 1 make two sweeps from color 1 to color 2, with a hard edge
				// back to color 1 at the half-way point, so the ring shows two arcs whose seams
				// move as the view rotates.
				paint.setShader(
						new SweepGradient(
								getMeasuredWidth() / 2, getMeasuredHeight() / 2,
								new int[]{Theme2.getColor("key_loading_circle_color_1"),Theme2.getColor("key_loading_circle_color_2"),
										Theme2.getColor("key_loading_circle_color_1"),Theme2.getColor("key_loading_circle_color_2")}, new float[]{0f,0.5f,0.5f,1f})
				);
				
				int cx = getMeasuredWidth()/2;
				int cy = getMeasuredHeight()/2;
				paint.setStyle(Paint.Style.STROKE);
				
				int lineWidth = AndroidUtilities.dp(1.5f);
				paint.setStrokeWidth(lineWidth);
				// The stroke is centered on the circle, so shrinking the radius by the full stroke
				// width keeps the line inside the view's bounds; on the 28dp ring the radius is
				// 14dp minus 1.5dp.
				canvas.drawCircle(cx,cy,Math.min(cx,cy)-lineWidth,paint);
				
				super.onDraw(canvas);
			}
		};
		container.addView(ringView, LayoutHelper.createFrameGravity(28,28, Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM));
		
		rocketView = new View(getContext());
		Drawable drawable = getContext().getResources().getDrawable(R.drawable.icon_chat_loading_hj_x);
		drawable.setColorFilter(Theme2.getColor("key_loading_rocket_color"), PorterDuff.Mode.MULTIPLY);
		rocketView.setBackgroundDrawable(drawable);
		container.addView(rocketView, LayoutHelper.createFrameMargins(12,20,Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM,0,0,0,4.5f));
		
		setupAnimators();
	}
	
	public void setupAnimators(){
		
		// Seven turns over 1400ms; AccelerateInterpolator with its default factor maps time t to t
		// squared, so the 1800-degree switch point (five turns) is reached at about
		// sqrt(1800/2520) of the run, roughly 1180ms.
		rotateAnimator = ValueAnimator.ofFloat(0, 360 * 7f);
		rotateAnimator.setDuration(1400);
		rotateAnimator.setInterpolator(new AccelerateInterpolator());
		rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
		rotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float value = (float) animation.getAnimatedValue();
				ringView.setRotation(value);
				
				if(firstPhase){
					// After 5 turns the same animator is switched to a fast linear loop of one
					// turn per 200ms. start() resets the flag and restores the ramp settings
					// before each run.
					if(value >= 360 * 5 ){
						firstPhase = false;
						rotateAnimator.setFloatValues(0,360f);
						rotateAnimator.setDuration(200);
						rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
						rotateAnimator.setInterpolator(new LinearInterpolator());
						// Calling start() here restarts the animator from 0 degrees with the new
						// settings and fires onAnimationStart again.
						rotateAnimator.start();
					}
				}
			}
		});
		rotateAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				animating = true;
				super.onAnimationStart(animation);
			}
		});
		
		// Progress from 0 to 1 in 500ms; at 0.5 the ring is half transparent and the rocket has
		// moved up by half the container height.
		fadeAnimator = ValueAnimator.ofFloat(0, 1);
		fadeAnimator.setDuration(500);
		fadeAnimator.setInterpolator(new AccelerateInterpolator());
		fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float value = (float) animation.getAnimatedValue();
				ringView.setAlpha(1-value);
				rocketView.setTranslationY(-(container.getMeasuredHeight()*value));
			}
		});
		fadeAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// Android reports end after a cancel too, so the callback also runs when reset()
				// cancels a fade in progress; the fadeAnimator.cancel() below has no effect
				// because the fade has already finished.
				super.onAnimationEnd(animation);
				rotateAnimator.cancel();
				fadeAnimator.cancel();
				animating = false;
				rocketView.setTranslationY(0);
				ringView.setAlpha(1);
				if(callback != null)
					callback.run();
			}
		});
	}
	
	public RequestDelegate callback;
	
	public void setCallback(RequestDelegate callback) {
		this.callback = callback;
	}
	
	/**
	 * reset() first cancels any previous run so the ramp begins from 0; the settings below undo
	 * what the update listener changed for the fast loop.
	 */
	public void start(){
		reset();
		firstPhase = true;
		rotateAnimator.setFloatValues(0, 360 * 7f);
		rotateAnimator.setDuration(1400);
		rotateAnimator.setInterpolator(new AccelerateInterpolator());
		rotateAnimator.start();
	}
	
	public void reset(){
		rotateAnimator.cancel();
		fadeAnimator.cancel();
		animating = false;
		rocketView.setTranslationY(0);
		ringView.setAlpha(1);
	}
	
	/**
	 * With hasAnimate only the spin stops, leaving the ring at its current rotation and the fade
	 * animator untouched; otherwise all animation and view state is reset at once.
	 */
	public void stop(boolean hasAnimate){
		if(hasAnimate){
			rotateAnimator.cancel();
			animating = false;
		}else{
			//直接中断动画
			reset();
		}
	}
}
