/*
 * A PopupWindow that puts a second, full-screen popup behind itself as a backdrop. Each
 * constructor builds the backdrop, and each show call opens the backdrop first so it lies under
 * the main popup. Update calls go to both popups, and dismissing the main popup also dismisses the
 * backdrop through its dismiss listener.
 */
package com.ixrotor.yaoba.tool;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class PopWrapper extends PopupWindow {
	private View contentView;
	private PopupWindow popBg;

	public PopWrapper(Context context) {
		super(context);
		createBgPop(context);
	}

	public PopWrapper(Context context, AttributeSet attrs) {
		super(context, attrs);
		createBgPop(context);
	}

	public PopWrapper(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		createBgPop(context);
	}

	public PopWrapper(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		createBgPop(context);
	}

	public PopWrapper(View contentView) {
		super(contentView);
		createBgPop(contentView.getContext());
	}

	public PopWrapper(Context context, int width, int height) {
		super(width, height);
		createBgPop(context);
	}

	public PopWrapper(View contentView, int width, int height) {
		super(contentView, width, height);
		createBgPop(contentView.getContext());
	}

	public PopWrapper(View contentView, int width, int height, boolean focusable) {
		super(contentView, width, height, focusable);
		createBgPop(contentView.getContext());
	}

	@Override
	public void setContentView(View contentView) {
		// Besides keeping the view, this forces wrap-content size, a non-null background drawable
		// and outside-touch dismissal, so taps outside the popup close it.
		super.setContentView(contentView);
		this.contentView = contentView;
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new ColorDrawable());
		setOutsideTouchable(true);
	}

	private void createBgPop(Context context) {
		setFocusable(true);

		View popBgView = new View(context);
		popBgView.setBackgroundColor(0x33000000);

		popBg = new PopupWindow(popBgView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// Calling setOnDismissListener again replaces this listener, and after that the backdrop
		// is no longer dismissed together with the popup.
		this.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				popBg.dismiss();
			}
		});
	}

	public void setWrapperBackgroundColor(int color) {
		popBg.getContentView().setBackgroundColor(color);
	}

	@SuppressLint("NewApi")
	@Override
	public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
		// The backdrop is shown before the main popup so that the main popup opens above it.
		popBg.showAtLocation(anchor, Gravity.TOP, 0, 0);
		super.showAsDropDown(anchor, xoff, yoff, gravity);
	}

	@Override
	public void showAsDropDown(View anchor, int xoff, int yoff) {
		// This overload also passes the offsets to the backdrop, while the other show methods
		// place it at 0,0.
		popBg.showAtLocation(anchor, Gravity.TOP, xoff, yoff);
		super.showAsDropDown(anchor, xoff, yoff);
	}

	@Override
	public void showAsDropDown(View anchor) {
		popBg.showAtLocation(anchor, Gravity.TOP, 0, 0);
		super.showAsDropDown(anchor);
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		// The backdrop always uses TOP at 0,0, whatever gravity and position are given for the
		// main popup.
		popBg.showAtLocation(parent, Gravity.TOP, 0, 0);
		super.showAtLocation(parent, gravity, x, y);
	}

	@Override
	public void update() {
		popBg.update();
		super.update();
	}

	@Override
	public void update(int x, int y, int width, int height, boolean force) {
		popBg.update(x, y, width, height, force);
		super.update(x, y, width, height, force);
	}
}
