/*
 * Shows a fixed notice from the dialog_share_success layout that closes on its confirm button or
 * on a touch outside it.
 */
package com.ixrotor.yaoba.customview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixrotor.yaoba.R;

/**
 * 分享成功、积分已增加的提示
 */
public class ShareSuccessDialog extends Dialog {

	public ShareSuccessDialog(Context context) {
		super(context, R.style.Dialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_share_success);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// Width is the screen width less 120 raw pixels, a little narrower than DateTimeDialog.
		params.width = getContext().getResources().getDisplayMetrics().widthPixels - 120;
		getWindow().setAttributes(params);
		setCanceledOnTouchOutside(true);
		TextView tvSure = (TextView) findViewById(R.id.share_success_sure);
		tvSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
