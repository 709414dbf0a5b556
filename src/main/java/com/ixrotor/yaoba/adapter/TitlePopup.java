/*
 * A PopupWindow holding a row of action buttons, placed to the left of an anchor view and centred
 * on it vertically. Actions collected with addAction become equal-width TextViews each time show
 * runs. A tap dismisses the popup and then reports the item and its index to the registered
 * listener, if there is one.
 */
package com.ixrotor.yaoba.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixrotor.yaoba.R;

import java.util.ArrayList;

/**
 * 朋友圈点赞、评论弹出框，显示在锚点View的左侧
 */
public class TitlePopup extends PopupWindow {

	private Context mContext;
	private LinearLayout mLayoutActions;
	private ArrayList<ActionItem> mActionItems = new ArrayList<ActionItem>();
	private OnItemOnClickListener mItemOnClickListener;
	private final int[] mLocation = new int[2];

	public TitlePopup(Context context, int width, int height) {
		super(context);
		mContext = context;
		setWidth(width);
		setHeight(height);
		setFocusable(true);
		setTouchable(true);
		setOutsideTouchable(true);
		// A non-null background lets the window dismiss on outside touches. It is transparent, so
		// only the inflated layout is visible.
		setBackgroundDrawable(new ColorDrawable(0x00000000));
		View view = LayoutInflater.from(context).inflate(R.layout.title_popup, null);
		mLayoutActions = (LinearLayout) view.findViewById(R.id.titlePopup_layout_actions);
		setContentView(view);
	}

	/** 在锚点左侧显示 */
	public void show(View anchor) {
		populateActions();
		anchor.getLocationOnScreen(mLocation);
		// x puts the popup's right edge 10 px left of the anchor, and y centres it on the anchor.
		// Example: an anchor at (500, 300) with height 40 and a 200 by 60 popup give x = 290 and y
		// = 290.
		showAtLocation(anchor, Gravity.NO_GRAVITY, mLocation[0] - getWidth() - 10,
				mLocation[1] - (getHeight() - anchor.getHeight()) / 2);
	}

	private void populateActions() {
		// Rebuilt on each show, so actions added since the last show appear and earlier ones are
		// not duplicated.
		mLayoutActions.removeAllViews();
		for (int i = 0; i < mActionItems.size(); i++) {
			final int position = i;
			final ActionItem item = mActionItems.get(i);
			TextView tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.title_popup_item, mLayoutActions, false);
			tv.setText(item.mTitle);
			// Zero width with weight 1 splits the row equally among all actions.
			tv.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					if (mItemOnClickListener != null) {
						mItemOnClickListener.onItemClick(item, position);
					}
				}
			});
			mLayoutActions.addView(tv);
		}
	}

	public void addAction(ActionItem action) {
		if (action != null) {
			mActionItems.add(action);
		}
	}

	public ActionItem getAction(int position) {
		if (position < 0 || position >= mActionItems.size()) {
			return null;
		}
		return mActionItems.get(position);
	}

	public void setItemOnClickListener(OnItemOnClickListener onItemOnClickListener) {
		this.mItemOnClickListener = onItemOnClickListener;
	}

	/**
	 * 弹出框选项的点击回调
	 */
	public static interface OnItemOnClickListener {
		public void onItemClick(ActionItem item, int position);
	}
}
