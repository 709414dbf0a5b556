/*
 * Shows a date picker and a 24-hour time picker in a dialog and, on confirm, hands the choice to a
 * TimeListener as text in the pattern yyyy-MM-dd HH:mm. Cancel, an outside touch and confirm all
 * dismiss it; only confirm calls the listener.
 */
package com.ixrotor.yaoba.customview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.ixrotor.yaoba.R;

import java.util.Locale;

/**
 * 选择出发日期和时间
 */
public class DateTimeDialog extends Dialog {
	private TimeListener mListener;

	public DateTimeDialog(Context context, TimeListener listener) {
		super(context, R.style.Dialog);
		mListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_date_time);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// Window width is the screen width less 80 raw pixels, not density-independent units.
		params.width = getContext().getResources().getDisplayMetrics().widthPixels - 80;
		getWindow().setAttributes(params);
		setCanceledOnTouchOutside(true);

		final DatePicker datePicker = (DatePicker) findViewById(R.id.date_picker);
		final TimePicker timePicker = (TimePicker) findViewById(R.id.time_picker);
		timePicker.setIs24HourView(true);
		// The minimum is one second before now, which keeps today selectable and blocks earlier
		// days.
		datePicker.setMinDate(System.currentTimeMillis() - 1000);
		TextView tvSure = (TextView) findViewById(R.id.tv_date_sure);
		TextView tvCancel = (TextView) findViewById(R.id.tv_date_cancel);

		View.OnClickListener click = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismisses first, so the listener runs after the dialog has been closed.
				dismiss();
				if (v.getId() == R.id.tv_date_sure && mListener != null) {
					// DatePicker months count from 0, hence the +1; a month index of 0 prints as
					// 01.
					String time = String.format(Locale.CHINA, "%04d-%02d-%02d %02d:%02d", datePicker.getYear(),
							datePicker.getMonth() + 1, datePicker.getDayOfMonth(), timePicker.getHour(),
							timePicker.getMinute());
					mListener.onTimeSure(time);
				}
			}
		};
		tvSure.setOnClickListener(click);
		tvCancel.setOnClickListener(click);
	}

	public interface TimeListener {
		void onTimeSure(String time);
	}
}
