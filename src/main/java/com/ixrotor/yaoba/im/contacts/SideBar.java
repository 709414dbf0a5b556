/*
 * Draws the 27 index entries A-Z and # in equal vertical slots and maps touch positions back to a
 * slot. While a finger is down it darkens the background, reports each newly touched letter to the
 * listener and shows it in the optional mTextDialog; release or cancel clears the choice. onDraw
 * and dispatchTouchEvent share choose, which marks the highlighted slot.
 */
package com.ixrotor.yaoba.im.contacts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 列表右侧的A-Z字母索引条，触摸时回调当前字母并在中间的提示框中显示
 */
public class SideBar extends View {

	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I",
			"J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",
			"W", "X", "Y", "Z", "#" };

	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	/** 当前选中的字母下标，-1为未选中 */
	private int choose = -1;
	private Paint paint = new Paint();
	private TextView mTextDialog;

	public SideBar(Context context) {
		super(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 设置触摸时显示当前字母的TextView
	 */
	public void setTextView(TextView mTextDialog) {
		this.mTextDialog = mTextDialog;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		int width = getWidth();
		// Integer slot height; with height 540 each slot is 20 px, and a view shorter than 27 px
		// draws nothing.
		int singleHeight = height / LETTERS.length;
		if (singleHeight <= 0) {
			return;
		}
		float density = getResources().getDisplayMetrics().density;
		// Text is 80% of a slot but capped at 14 dp, e.g. min(16, 42) on a density-3 screen.
		float textSize = Math.min(singleHeight * 0.8f, 14 * density);

		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(Color.rgb(0x66, 0x66, 0x66));
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			paint.setAntiAlias(true);
			paint.setTextSize(textSize);
			if (i == choose) {
				paint.setColor(Color.rgb(0x2E, 0xB8, 0x72));
				paint.setFakeBoldText(true);
			}
			float xPos = width / 2 - paint.measureText(LETTERS[i]) / 2;
			// The baseline sits half a text size below the slot centre so the letter looks
			// vertically centred.
			float yPos = singleHeight * i + singleHeight / 2 + textSize / 2;
			canvas.drawText(LETTERS[i], xPos, yPos, paint);
			// reset clears the highlight colour and fake bold, which is why the style is set again
			// at the top of each pass.
			paint.reset();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		final float y = event.getY();
		final int oldChoose = choose;
		// Maps y to a slot: y 100 on a 540-px bar gives 100/540*27 = 5, the letter F. Out-of-range
		// results are ignored below.
		final int c = getHeight() > 0 ? (int) (y / getHeight() * LETTERS.length) : -1;

		switch (action) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setBackgroundColor(Color.TRANSPARENT);
			choose = -1;
			invalidate();
			if (mTextDialog != null) {
				mTextDialog.setVisibility(View.INVISIBLE);
			}
			break;

		default:
			setBackgroundColor(Color.argb(0x40, 0, 0, 0));
			// Only a change of slot fires the listener, so dragging within one letter calls it
			// once.
			if (oldChoose != c && c >= 0 && c < LETTERS.length) {
				if (onTouchingLetterChangedListener != null) {
					onTouchingLetterChangedListener.onTouchingLetterChanged(LETTERS[c]);
				}
				if (mTextDialog != null) {
					mTextDialog.setText(LETTERS[c]);
					mTextDialog.setVisibility(View.VISIBLE);
				}
				choose = c;
				invalidate();
			}
			break;
		}
		// Always consumes the event so the bar keeps receiving the whole gesture.
		return true;
	}

	public void setOnTouchingLetterChangedListener(
			OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
		this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
	}

	public interface OnTouchingLetterChangedListener {
		public void onTouchingLetterChanged(String s);
	}
}
