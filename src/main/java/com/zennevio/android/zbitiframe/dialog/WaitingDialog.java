/*
 * Loading dialog. IDialog inflates the layout, and initView then finds the message text and two
 * images and starts an animation on each image right away. createDialog builds the dialog with
 * myDialogTheme, sets its message and keeps the instance in a static field. DialogTool later calls
 * setCancelable(true), which overrides the false set in initView.
 */
package com.zennevio.android.zbitiframe.dialog;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennevio.android.zbitiframe.R;

public class WaitingDialog extends IDialog {

	/**
	 * Holds the most recently created dialog; each createDialog call overwrites it.
	 */
	private static WaitingDialog wd = null;

	private TextView waitingMsg_tv;

	private ImageView waitingImg_iv;

	private ImageView waitingImg2_iv;

	public WaitingDialog(Context context) {
		super(context);
		initView(context);
	}

	public WaitingDialog(Context context, int theme) {
		super(context, theme);
		initView(context);
	}

	/**
	 * This runs after the super constructor has set the content view, so the lookups find the
	 * views in the layout.
	 */
	public void initView(Context context) {
		setCancelable(false);
		waitingMsg_tv = (TextView) findViewById(R.id.waitingMsg_tv);
		waitingImg_iv = (ImageView) findViewById(R.id.waitingImg_iv);

		Animation anim1 = AnimationUtils.loadAnimation(context,
				R.anim.waitingdialog_img_anim);
		waitingImg_iv.startAnimation(anim1);

		waitingImg2_iv = (ImageView) findViewById(R.id.waitingImg2_iv);
		Animation anim2 = AnimationUtils.loadAnimation(context,
				R.anim.waitingdialog_img2_anim);
		waitingImg2_iv.startAnimation(anim2);
	}

	public static WaitingDialog createDialog(Context context, String msg) {
		wd = new WaitingDialog(context, R.style.myDialogTheme);
		wd.setMessage(msg);
		return wd;
	}

	/**
	 * The message can be changed before or after the dialog is shown.
	 */
	public void setMessage(String msg) {
		waitingMsg_tv.setText(msg);
	}
	
	@Override
	public int getLayoutId(){
		return R.layout.waitingdialog_layout;	
	}
}
