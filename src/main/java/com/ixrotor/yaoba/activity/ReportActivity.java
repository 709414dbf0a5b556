/*
 * Lets the user pick one report reason from the report_content_list string array and hands it back
 * to the caller. Tapping a row records its position and passes it to the adapter. Submit returns
 * the chosen string as the "reportContent" extra with RESULT_OK, while cancel returns
 * RESULT_CANCELED with no data.
 */
package com.ixrotor.yaoba.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrotor.yaoba.R;
import com.ixrotor.yaoba.adapter.ReportListAdapter;
import com.ixrotor.yaoba.base.HttpBaseActivity;
import com.ixrotor.yaoba.im.AlibabaHelper;

import org.json.JSONException;

public class ReportActivity extends HttpBaseActivity {

	private static final String TAG = "ReportActivity";
	
	private TextView txtCancel;
	
	private TextView txtSubmit;
	
	private ListView reportListView;
	
	private ReportListAdapter adapter;
	
	private String reportContents[];//举报内容
	
	/**
	 * -1 means nothing is picked; otherwise it is a list position, which indexes reportContents
	 * directly because the adapter is built from that array.
	 */
	private int selectIndex = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initView();
	}
	
	private void initView() {
		txtCancel = (TextView)actionBar.getCustomView().findViewById(R.id.left_button);
		txtSubmit = (TextView)actionBar.getCustomView().findViewById(R.id.right_button);
		reportListView = (ListView)findViewById(R.id.report_listview);
			
		reportContents = getResources().getStringArray(R.array.report_content_list);
		if (reportContents == null || reportContents.length == 0) {
			AlibabaHelper.showToast(this, "获取数据失败");
			finish();
		}
		adapter = new ReportListAdapter(this, reportContents);
		reportListView.setAdapter(adapter);
		registeListener();
	}
	
	private void registeListener() {
		txtCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Passing null data leaves the caller with no extras to read.
				setResult(RESULT_CANCELED, null);
				finish();
			}
		});
		
		txtSubmit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Submit is blocked with a toast until a row has been tapped.
				if (selectIndex < 0) {
					AlibabaHelper.showToast(ReportActivity.this, "请选择举报原因");
				} else {
					Intent data = new Intent();
					data.putExtra("reportContent", reportContents[selectIndex]);
					setResult(RESULT_OK, data);
					finish();
				}
			}
		});
		
		reportListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				selectIndex = position;
				// The adapter receives the same index the activity keeps, so the two stay in step.
				adapter.setSelectIndex(selectIndex);
			}
		});
	}
	
	@Override
	public int setCustomTop() {
		return R.layout.titlebar_report;
	}

	@Override
	public int setRes() {
		return R.layout.activity_report;
	}

	/**
	 * No request is sent from this screen, so both network callbacks are left empty.
	 */
	@Override
	public void onSuccessResult(String response, int type) throws JSONException {
		
	}

	@Override
	public void onErrorResult(String desc, int type) throws JSONException {
		
	}
}
