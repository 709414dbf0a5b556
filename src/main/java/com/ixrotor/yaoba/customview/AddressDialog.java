/*
 * Collects a start point, an end point and a time, then hands them to an AddressListener when
 * confirmed. Tapping the time label opens a DateTimeDialog whose choice is written back into that
 * label. In search mode (isNeed true) the confirm button reads "搜索", and only the time is
 * required. Otherwise start, end and time must all be filled before the dialog closes.
 */
package com.ixrotor.yaoba.customview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrotor.yaoba.R;

/**
 * 接放车位的地址输入
 *
 */
public class AddressDialog extends Dialog {
    private AddressListener addressListener;
    /**
     * When true, empty start and end values are passed on instead of being rejected.
     */
    private boolean mIsNeed;

    public AddressDialog(Context context, boolean isNeed, AddressListener addressListener) {
        super(context, R.style.Dialog);
        mIsNeed = isNeed;
        this.addressListener = addressListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_car_info);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Width is the screen width minus 80 raw pixels, not dp. On a 1080-pixel screen the dialog
        // is 1000 pixels wide.
        params.width = getContext().getResources().getDisplayMetrics().widthPixels - 80;
        getWindow().setAttributes(params);
        setCanceledOnTouchOutside(true);

        final EditText etStartPoint = (EditText) findViewById(R.id.et_start_point);
        final EditText etEndPoint = (EditText) findViewById(R.id.et_end_point);
        final TextView tvTime = (TextView) findViewById(R.id.tv_time);
        TextView tvSure = (TextView) findViewById(R.id.tv_sure);
        if (mIsNeed) {
            tvSure.setText("搜索");
        }

        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_time:
                        // A new picker is created on each tap. Its result only replaces the label
                        // text, and the confirm handler reads that text back later.
                        DateTimeDialog dialog = new DateTimeDialog(getContext(), new DateTimeDialog.TimeListener() {
                            @Override
                            public void onTimeSure(String time) {
                                tvTime.setText(time);
                            }
                        });
                        dialog.show();
                        break;
                    case R.id.tv_sure:
                        // Start and end are trimmed, so input made only of spaces counts as empty.
                        // The time text is taken as is.
                        String start = etStartPoint.getText().toString().trim();
                        String end = etEndPoint.getText().toString().trim();
                        String time = tvTime.getText().toString();
                        // Checks run in the order start, end, time. The first one that fails shows
                        // a toast and returns, which leaves the dialog open for correction.
                        if (!mIsNeed) {
                            if (start.isEmpty()) {
                                Toast.makeText(getContext(), "请确定起点", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            if (end.isEmpty()) {
                                Toast.makeText(getContext(), "请确定终点", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        if (time.isEmpty()) {
                            Toast.makeText(getContext(), "请确定时间", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The dialog closes before the callback runs. With a null listener, a
                        // valid confirm just closes it.
                        dismiss();
                        if (addressListener != null) {
                            addressListener.onSure(start, end, time);
                        }
                        break;
                }
            }
        };
        tvTime.setOnClickListener(click);
        tvSure.setOnClickListener(click);
    }

    public interface AddressListener {
        void onSure(String start, String end, String time);
    }
}
