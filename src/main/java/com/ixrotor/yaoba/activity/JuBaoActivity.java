/*
 * Lets the user report another user by picking one of seven categories and adding a note, then
 * sends the report through the asynchronous HTTP helper. Checking a radio button shows only that
 * category's text box and stores a labelled content string. Submitting rebuilds that string from
 * the visible box and posts it as JSON. The reporter id comes from SharedPresUtil and the reported
 * id from the intent extra "otherId". A success reply shows a toast and closes the screen, and an
 * error reply shows the error text.
 */
package com.ixrotor.yaoba.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrotor.yaoba.R;
import com.ixrotor.yaoba.tool.SharedPresUtil;
import com.zennevio.android.zbitiframe.http.HttpRequestUtils;
import com.zennevio.android.zbitiframe.http.JsonRequestCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class JuBaoActivity extends Activity {
	
	private String userId = null;
	private String otherId = null;
	/**
	 * Stays null until a category is checked, which the submit handler reads as "nothing chosen";
	 * afterwards it holds "label：text" with a full-width colon that report() depends on.
	 */
	private String content = null;
	private HttpRequestUtils mHttp;//初始化异步访问网络类
	private ImageView back;
	private TextView submit;
	private RadioGroup rg;
	private RadioButton rb1,rb2,rb3,rb4,rb5,rb6,rb7;
	private EditText et1,et2,et3,et4,et5,et6,et7;
	/**
	 * Only holds the box text as it was at the moment the category was checked; report() does not
	 * use it.
	 */
	private String strContent;
	private ScrollView sv;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_jubao);
		userId = SharedPresUtil.getInstance().getUserId();
		// If the extra is absent this is null, and org.json's put with a null value then leaves
		// the "userId" key out of the request.
		otherId = getIntent().getStringExtra("otherId");
		initView();
		// mHttp is first used in report(), which can only run from a click, so creating it after
		// initView is enough.
		initHttp();
	}
	
	private void initView(){
		rg=(RadioGroup) findViewById(R.id.jubao_rg);
		rb1=(RadioButton) findViewById(R.id.rb1);
		rb2=(RadioButton) findViewById(R.id.rb2);
		rb3=(RadioButton) findViewById(R.id.rb3);
		rb4=(RadioButton) findViewById(R.id.rb4);
		rb5=(RadioButton) findViewById(R.id.rb5);
		rb6=(RadioButton) findViewById(R.id.rb6);
		rb7=(RadioButton) findViewById(R.id.rb7);
		
		sv=(ScrollView) findViewById(R.id.sv);
		
		et1=(EditText) findViewById(R.id.et1);
		et2=(EditText) findViewById(R.id.et2);
		et3=(EditText) findViewById(R.id.et3);
		et4=(EditText) findViewById(R.id.et4);
		et5=(EditText) findViewById(R.id.et5);
		et6=(EditText) findViewById(R.id.et6);
		et7=(EditText) findViewById(R.id.et7);
		
		back = (ImageView)findViewById(R.id.jubao_back);
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		submit = (TextView)findViewById(R.id.jubao_submit);
		submit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A null content means no radio button has been checked yet, so nothing is sent.
				if(content==null){
					Toast.makeText(JuBaoActivity.this, "请选择举报类别", Toast.LENGTH_SHORT).show();
				}else{
					report();
				}
			}
		});
		 rg.setOnCheckedChangeListener(new OnCheckedChangeListenerImp());
	}
	/**
	 * Each branch makes exactly one box visible, hides the other six and resets content to that
	 * category's label plus what the box holds now; a checkedId matching none of the seven changes
	 * nothing.
	 */
	public class OnCheckedChangeListenerImp implements OnCheckedChangeListener{
		public void onCheckedChanged(RadioGroup group, int checkedId){
			
			if(rb1.getId()==checkedId){
				et1.setVisibility(View.VISIBLE);
				et2.setVisibility(View.GONE);
				et3.setVisibility(View.GONE);
				et4.setVisibility(View.GONE);
				et5.setVisibility(View.GONE);
				et6.setVisibility(View.GONE);
				et7.setVisibility(View.GONE);
						
				// If the box is still empty at this point, content is just the label, for example
				// "欺诈：", and the note is filled in at submit time.
				strContent=et1.getText().toString().trim();
				content="信息不符："+strContent;
				
			}else if(rb2.getId()==checkedId){
				et2.setVisibility(View.VISIBLE);
				et1.setVisibility(View.GONE);
				et3.setVisibility(View.GONE);
				et4.setVisibility(View.GONE);
				et5.setVisibility(View.GONE);
				et6.setVisibility(View.GONE);
				et7.setVisibility(View.GONE);
				
				strContent=et2.getText().toString().trim();
				content="欺诈："+strContent;
				
			}else if(rb3.getId()==checkedId){
				et3.setVisibility(View.VISIBLE);
				et2.setVisibility(View.GONE);
				et1.setVisibility(View.GONE);
				et4.setVisibility(View.GONE);
				et5.setVisibility(View.GONE);
				et6.setVisibility(View.GONE);
				et7.setVisibility(View.GONE);
				
				strContent=et3.getText().toString().trim();
				content="违法行为："+strContent;
			}else if(rb4.getId()==checkedId){
				et4.setVisibility(View.VISIBLE);
				et2.setVisibility(View.GONE);
				et3.setVisibility(View.GONE);
				et1.setVisibility(View.GONE);
				et5.setVisibility(View.GONE);
				et6.setVisibility(View.GONE);
				et7.setVisibility(View.GONE);
				
				strContent=et4.getText().toString().trim();
				content="淫秽色情："+strContent;
			}else if(rb5.getId()==checkedId){
				et5.setVisibility(View.VISIBLE);
				et2.setVisibility(View.GONE);
				et3.setVisibility(View.GONE);
				et4.setVisibility(View.GONE);
				et1.setVisibility(View.GONE);
				et6.setVisibility(View.GONE);
				et7.setVisibility(View.GONE);
				
				strContent=et5.getText().toString().trim();
				content="血腥暴力："+strContent;
			}else if(rb6.getId()==checkedId){
				et6.setVisibility(View.VISIBLE);
				et2.setVisibility(View.GONE);
				et3.setVisibility(View.GONE);
				et4.setVisibility(View.GONE);
				et5.setVisibility(View.GONE);
				et1.setVisibility(View.GONE);
				et7.setVisibility(View.GONE);
						
				strContent=et6.getText().toString().trim();
				content="诽谤辱骂："+strContent;
			}else if(rb7.getId()==checkedId){
				et7.setVisibility(View.VISIBLE);
				et2.setVisibility(View.GONE);
				et3.setVisibility(View.GONE);
				et4.setVisibility(View.GONE);
				et5.setVisibility(View.GONE);
				et6.setVisibility(View.GONE);
				et1.setVisibility(View.GONE);
				
				strContent=et7.getText().toString().trim();
				content="其他："+strContent;
			}
		}

	}
	/**
	 * Runs only after a category is chosen, so content is non-null and contains the full-width
	 * colon.
	 */
	public void report() {
		// 提交时取所选类别输入框里的文字
		for (EditText et : new EditText[] { et1, et2, et3, et4, et5, et6, et7 }) {
			if (et.getVisibility() == View.VISIBLE) {
				// Keeps the text up to and including the first "：" and appends the box text; for
				// example "欺诈：" with "fake photos" typed becomes "欺诈：fake photos". If several
				// boxes are visible, the last in et1 to et7 order wins.
				content = content.substring(0, content.indexOf("：") + 1) + et.getText().toString().trim();
			}
		}
		try {
			JSONObject jsonReport = new JSONObject();
			// The server's "userId" field carries the reported person's id, while "sessionId"
			// carries the reporter's own id.
			jsonReport.put("userId", otherId);
			jsonReport.put("sessionId", userId);
			jsonReport.put("content", content);
			// Request code 0 is passed, but the callbacks below ignore the code, so every reply
			// from this helper is treated as a reply to the report.
			mHttp.jsonRequest(0, jsonReport.toString(),"http://api.example/app/interfaces/reportUser.do", false, "正在加载……");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void initHttp() {
		mHttp = new HttpRequestUtils(JuBaoActivity.this, new JsonRequestCallback() {

			@Override
			public void onSuccessResult(String jsonObject, int requestCode)
					throws JSONException {
				Toast.makeText(getApplicationContext(), "举报成功，开始受理", Toast.LENGTH_SHORT).show();
				// The screen is closed only on success; on error it stays open so the user can try
				// again.
				finish();
			}

			@Override
			public void onErrorResult(String errorCode, int requestCode)
					throws JSONException {
				Toast.makeText(getApplicationContext(), errorCode, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
