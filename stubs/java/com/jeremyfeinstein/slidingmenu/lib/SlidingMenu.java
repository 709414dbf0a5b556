/* Stand-in for the SlidingMenu view: a menu behind the content in one FrameLayout; toggle() shows or hides it. */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
	public interface CanvasTransformer {
		void transformCanvas(Canvas canvas, float percentOpen);
	}

	private final FrameLayout behind, above;
	private CanvasTransformer transformer;
	private Drawable shadow;
	private int shadowWidth, behindOffset, touchModeAbove;
	private float fadeDegree, behindScrollScale;
	private boolean open;

	public SlidingMenu(Context context) {
		super(context);
		behind = new FrameLayout(context);
		above = new FrameLayout(context);
		behind.setVisibility(INVISIBLE);
		addView(behind, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		addView(above, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		setWillNotDraw(false);
	}

	public void setMenu(View v) {
		behind.removeAllViews();
		if (v != null)
			behind.addView(v, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setContent(View v) {
		above.removeAllViews();
		if (v != null)
			above.addView(v, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public boolean isMenuShowing() {
		return open;
	}

	/**
	 * Shows or hides the menu at once; the library's SlidingMenu scrolls the content aside with an
	 * animation instead.
	 */
	public void toggle() {
		open = !open;
		behind.setVisibility(open ? VISIBLE : INVISIBLE);
		requestLayout();
		invalidate();
	}

	public void setShadowWidthRes(int resId) {
		shadowWidth = getResources().getDimensionPixelSize(resId);
		invalidate();
	}

	public void setShadowDrawable(int resId) {
		shadow = getResources().getDrawable(resId);
		invalidate();
	}

	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
		requestLayout();
	}

	public void setFadeDegree(float f) {
		fadeDegree = f;
	}

	/**
	 * Stored but never read here, so it changes nothing; in the library this mode decides whether
	 * a swipe on the content can open the menu.
	 */
	public void setTouchModeAbove(int mode) {
		touchModeAbove = mode;
	}

	public void setBehindScrollScale(float f) {
		behindScrollScale = f;
	}

	public void setBehindCanvasTransformer(CanvasTransformer t) {
		transformer = t;
		invalidate();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		above.setTranslationX(open ? Math.max(0, getWidth() - behindOffset) : 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (open && ev.getAction() == MotionEvent.ACTION_DOWN && ev.getX() >= above.getTranslationX()) {
			toggle();
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long time) {
		if (child == behind && transformer != null) {
			int save = canvas.save();
			transformer.transformCanvas(canvas, open ? 1f : 0f);
			boolean r = super.drawChild(canvas, child, time);
			canvas.restoreToCount(save);
			return r;
		}
		boolean r = super.drawChild(canvas, child, time);
		if (child == above && open && shadow != null && shadowWidth > 0) {
			int x = (int) above.getTranslationX();
			shadow.setBounds(x - shadowWidth, 0, x, getHeight());
			shadow.draw(canvas);
		}
		return r;
	}
}
