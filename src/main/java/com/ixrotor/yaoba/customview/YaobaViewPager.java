/*
 * Wraps ViewPager's two touch entry points. An IllegalArgumentException thrown by the base class
 * is logged, and the event is then treated as not handled or not intercepted. Other exception
 * types still propagate.
 */
package com.ixrotor.yaoba.customview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

/**
 * 拦截多点触控的时候产生的异常
 */
public class YaobaViewPager extends ViewPager {

    public YaobaViewPager(Context context) {
        super(context);
        Log.d("YaobaViewPager", "self define ViewPager：" + context.getPackageName());
    }

    public YaobaViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        Log.d("YaobaViewPager", "self define ViewPager：" + context.getPackageName());
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Stays false when the base class throws, so the event is reported as unhandled.
        boolean handled = false;
        try {
            handled = super.onTouchEvent(ev);
        } catch (IllegalArgumentException ex) {
            Log.e("YaobaViewPager", ex.getMessage());
            ex.printStackTrace();
        }
        return handled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // False on an exception means the pager does not take the gesture from its children.
        boolean intercepted = false;
        try {
            intercepted = super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException ex) {
            Log.e("YaobaViewPager", ex.getMessage());
            ex.printStackTrace();
        }
        return intercepted;
    }

}
