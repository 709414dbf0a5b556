/*
 * A button that runs the caller's click listener and then disables itself and counts down once a
 * second, restoring its text when done. Clicks are routed through its own onClick, which
 * setOnClickListener protects. onDestroy saves the time left and when it was saved into the shared
 * App.map, and onCreate restores from that map. A countdown survives the view being rebuilt only
 * if both calls are made.
 */
package com.ixrotor.yaoba.tool;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import java.util.HashMap;

/**
 * 倒计时按钮：点击后先执行调用方的监听，再开始倒计时
 */
public class TimeButton extends Button implements View.OnClickListener {
	private static final String TIME = "time";
	private static final String CTIME = "ctime";
	/**
	 * Countdown length in milliseconds, 60 seconds by default; zero or less turns the countdown
	 * off.
	 */
	private long lenght = 60 * 1000;
	private String textBefore = "获取验证码";
	private String textAfter = "s";
	private OnClickListener mOnclickListener;
	private CountDownTimer timer;
	private long remain;

	public TimeButton(Context context) {
		super(context);
		// Registers the button as its own listener by calling super directly, so the override
		// below does not store it as the caller's listener.
		super.setOnClickListener(this);
	}

	public TimeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnClickListener(this);
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		// Any listener that is not a TimeButton is stored and run by onClick before the countdown,
		// so callers cannot replace the countdown.
		if (l instanceof TimeButton) {
			super.setOnClickListener(l);
		} else {
			this.mOnclickListener = l;
		}
	}

	@Override
	public void onClick(View v) {
		if (mOnclickListener != null) {
			mOnclickListener.onClick(v);
		}
		if (lenght > 0) {
			start(lenght);
		}
	}

	private void start(long time) {
		remain = time;
		// Disabled while counting so that it cannot be clicked again until onFinish.
		setEnabled(false);
		setText(time / 1000 + textAfter);
		timer = new CountDownTimer(time, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				remain = millisUntilFinished;
				setText(millisUntilFinished / 1000 + textAfter);
			}

			@Override
			public void onFinish() {
				remain = 0;
				setEnabled(true);
				setText(textBefore);
			}
		};
		timer.start();
	}

	/** 恢复上次未走完的倒计时 */
	public void onCreate(Bundle bundle) {
		if (App.map == null || !App.map.containsKey(TIME)) {
			return;
		}
		// Example: 40000 ms was saved with 15000 ms passed since then, so 25000 ms is left and the
		// countdown restarts at 25 s.
		long left = App.map.get(TIME) - (System.currentTimeMillis() - App.map.get(CTIME));
		// The map is cleared so the saved time is restored only once.
		App.map.clear();
		if (left > 0) {
			start(left);
		}
	}

	/** 保存剩余时间并停止计时 */
	public void onDestroy() {
		if (App.map == null) {
			App.map = new HashMap<String, Long>();
		}
		// Saves only when a countdown has started; a finished timer has remain set to 0, so
		// onCreate will not restart it.
		if (timer != null) {
			timer.cancel();
			App.map.put(TIME, remain);
			App.map.put(CTIME, System.currentTimeMillis());
		}
	}

	public TimeButton setTextAfter(String text) {
		this.textAfter = text;
		return this;
	}

	public TimeButton setTextBefore(String text) {
		this.textBefore = text;
		setText(text);
		return this;
	}

	public TimeButton setLenght(long lenght) {
		this.lenght = lenght;
		return this;
	}
}
