/*
 * A ViewPager that takes every touch over its pages and shares horizontal drags with an enclosing
 * scrolling parent. In onTouchEvent it blocks parent interception on touch down, hands the drag
 * back to the parent only when swiping past the first or last page, and treats a touch that lifts
 * exactly where it went down as a tap. A tap opens an activity chosen by the current page, then
 * notifies the optional OnSingleTouchListener.
 */
package com.ixrotor.yaoba.tool;

import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.ixrotor.yaoba.activity.AdviceActivity;
import com.ixrotor.yaoba.activity.XingQuXiaoZuActivity;
import com.ixrotor.yaoba.fragment.HomeFragment;
import com.ixrotor.yaoba.im.ADInfo;

import java.util.ArrayList;
import java.util.List;

public class ChildViewPager extends ViewPager {
	OnSingleTouchListener onSingleTouchListener;
	PointF downP = new PointF();
	PointF curP = new PointF();
	private List<ADInfo> imageUrls = new ArrayList<ADInfo>();

	public ChildViewPager(Context context) {
		super(context);
	}

	public ChildViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Always true, so child views do not get the gesture and onTouchEvent sees every event.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// 每次进行onTouch事件都记录当前的按下的坐标
		curP.x = ev.getX();
		curP.y = ev.getY();

		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// 记录按下时候的坐标
			// 切记不可用 downP = curP ，这样在改变curP的时候，downP也会改变
			downP.x = ev.getX();
			downP.y = ev.getY();
			// 此句代码是为了通知他的父 ViewPager 现在进行的是本控件的操作，不要对我的操作进行干扰
			getParent().requestDisallowInterceptTouchEvent(true);
		}

		if (ev.getAction() == MotionEvent.ACTION_MOVE) {

			int moveX = (int) (curP.x - downP.x);
			int moveY = (int) (curP.y - downP.y);
			// Requires an adapter to be set; with 4 pages lastIndex is 3.
			int lastIndex = getAdapter().getCount() - 1;

			// 左右滑动
			if (Math.abs(moveX) > Math.abs(moveY)) {
				// 向右滑动,赛选出第一页
				if (moveX > 0 && getCurrentItem() == 0) {
					getParent().requestDisallowInterceptTouchEvent(false);
					// 向左滑动,赛选出最后一页
				} else if (moveX < 0 && getCurrentItem() == lastIndex) {
					getParent().requestDisallowInterceptTouchEvent(false);
					// 拦截
				} else {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				// 上下滑动
			} else {
				Math.abs(moveX);
				Math.abs(moveY);
			}
		}

		// 未移动的抬起视为单击，不再交给父类处理
		if (ev.getAction() == MotionEvent.ACTION_UP
				&& downP.x == curP.x && downP.y == curP.y) {
			onSingleTouch();
			return true;
		}

		if (ev.getAction() == MotionEvent.ACTION_CANCEL) {
			getParent().requestDisallowInterceptTouchEvent(false);
		}

		return super.onTouchEvent(ev);
	}

	public void onSingleTouch() {
		// Page 1 opens XingQuXiaoZuActivity; every other page opens AdviceActivity with the url of
		// the HomeFragment.imageUrls entry at the same index, so that list needs an entry for each
		// such page.
		if (getCurrentItem() == 1) {
			Intent intent = new Intent(getContext(), XingQuXiaoZuActivity.class);
			getContext().startActivity(intent);
		} else if(getCurrentItem() == 0){
				imageUrls = HomeFragment.imageUrls;
				Intent intent = new Intent(getContext(), AdviceActivity.class);
				intent.putExtra("url",
						imageUrls.get(getCurrentItem()).getUrl());
				getContext().startActivity(intent);
		}else{
			imageUrls = HomeFragment.imageUrls;
			Intent intent = new Intent(getContext(), AdviceActivity.class);
			intent.putExtra("url",
					imageUrls.get(getCurrentItem()).getUrl());
			getContext().startActivity(intent);
		}

		Log.e("dbg", "getCurrentItem=" + getCurrentItem());
		if (onSingleTouchListener != null) {
			onSingleTouchListener.onSingleTouch();
		}
	}

	public void setOnSingleTouchListener(OnSingleTouchListener onSingleTouchListener) {
		this.onSingleTouchListener = onSingleTouchListener;
	}

	public interface OnSingleTouchListener {
		public void onSingleTouch();
	}
}
