/*
 * Offers two time-sorting choices in a small popup. A tap on either one closes the popup and
 * reports an order flag to the listener. The popup is half the screen wide and 70 dp tall.
 */
package com.ixrotor.yaoba.customview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixrotor.yaoba.R;

/**
 * 时间排序方式
 *
 */
public class TimerOrderPop extends PopupWindow {
    private OrderListener mListener;

    public TimerOrderPop(Context context, OrderListener listener) {
        mListener = listener;
        View rootView = LayoutInflater.from(context).inflate(R.layout.pop_select_order, null);
        setContentView(rootView);
        // Half the screen width, rounded down. On a 1080-pixel screen that is 540.
        setWidth((int) (context.getResources().getDisplayMetrics().widthPixels / 2f));
        setHeight((int) (context.getResources().getDisplayMetrics().density * 70));
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.white)));
        setOutsideTouchable(true);
        update();
        TextView tv_time_asc = (TextView) rootView.findViewById(R.id.tv_time_asc);
        TextView tv_time_desc = (TextView) rootView.findViewById(R.id.tv_time_desc);
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                String order = "0";//0倒序，2正序
                // Only the two labels share this listener. Any view other than tv_time_asc yields
                // "0".
                if (v.getId() == R.id.tv_time_asc) {
                    order = "2";
                } else {
                    order = "0";
                }
                // With a null listener the tap only closes the popup.
                if (mListener != null) {
                    mListener.clicked(order);
                }
            }
        };
        tv_time_asc.setOnClickListener(click);
        tv_time_desc.setOnClickListener(click);
    }

    public interface OrderListener {
        public void clicked(String orderFlag);
    }
}
