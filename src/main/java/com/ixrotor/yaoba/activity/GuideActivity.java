/*
 * Shows the first-launch guide; its start button sets "isShowGuidePage" to false in
 * SharedPresUtil, opens WYMainActivity and finishes, so Back does not return to the guide.
 */
package com.ixrotor.yaoba.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ixrotor.yaoba.R;
import com.ixrotor.yaoba.tool.SharedPresUtil;

/**
 * 首次启动的引导页
 */
public class GuideActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		findViewById(R.id.guide_start).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPresUtil.getInstance().setBoolean("isShowGuidePage", false);
				startActivity(new Intent(GuideActivity.this, WYMainActivity.class));
				finish();
			}
		});
	}
}
