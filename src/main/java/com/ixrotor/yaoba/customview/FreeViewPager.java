/*
 * A ViewPager nested inside another pager. It hands the swipe to its parent when the user drags
 * right on the first page or left on the last page. Otherwise it keeps the gesture to itself.
 * Direction is judged by comparing the x of consecutive move events.
 */
package com.ixrotor.yaoba.customview;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 在首页右划、末页左划时把手势交还给父容器的ViewPager
 *
 */
public class FreeViewPager extends ViewPager {

    private int mScreenW;
    private float mLastX;
    private float mNowX;
    private int mPageCount;

    public FreeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScreenW = getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        // The page count is read once here, so later changes to the adapter's size are not seen. A
        // null adapter would throw here.
        mPageCount = adapter.getCount();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                mNowX = ev.getX();
                // getScrollX() % mScreenW == 0 holds only when the pager rests exactly on a page
                // edge, given pages as wide as the screen. For example, scrollX 0 on page 0
                // qualifies, and the parent may then intercept.
                if (mNowX > mLastX && getCurrentItem() == 0 && getScrollX() % mScreenW == 0) {
                    //向右划，第一页
                    requestDisallowInterceptTouchEvent(false);
                } else if (mNowX < mLastX && getCurrentItem() == mPageCount - 1 && getScrollX() % mScreenW == 0) {
                    //向左划，最后一页
                    requestDisallowInterceptTouchEvent(false);
                } else {
                    // In all other moves the parent is kept from intercepting, so inner pages
                    // swipe normally.
                    requestDisallowInterceptTouchEvent(true);
                }
                // Updated on every move, so each comparison uses only the last step, not the whole
                // drag.
                mLastX = mNowX;
                break;
            case MotionEvent.ACTION_UP:
                break;
        }
        return super.onTouchEvent(ev);
    }
	
}
