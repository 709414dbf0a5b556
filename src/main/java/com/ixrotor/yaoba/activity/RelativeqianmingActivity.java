/*
 * Edits the current user's signature (qianming). initView reuses the nickname-edit layout, hides
 * its nickname field and label, and fills the signature box from the "qianming" extra, while the
 * action bar supplies back and save. Save compares the box with that extra, and only a changed
 * value goes to modifityqianming. That method sends the user id read from the "userInfo"
 * preferences together with the new text. A "GOOD" code in the reply returns RESULT_OK, closes the
 * screen and reloads the user info from the server.
 */
package com.ixrotor.yaoba.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrotor.yaoba.LocationApplication;
import com.ixrotor.yaoba.R;
import com.ixrotor.yaoba.base.HttpBaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class RelativeqianmingActivity  extends HttpBaseActivity{

	private TextView mTextViewQianming ;
	private TextView mTextViewSave ;
	private EditText mRelativeqianming;
	private ImageView mImageViewBack ;
	private String strUserId = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.initView();
		
	}

	private void initView() {
		View v = actionBar.getCustomView();
		mTextViewQianming = (TextView) v.findViewById(R.id.txtDesc);
		mTextViewQianming.setText("签名 ");
		mImageViewBack=(ImageView) v.findViewById(R.id.top1_back);
		mTextViewSave = (TextView) v.findViewById(R.id.rightSentTxt);
		//返回按钮
		mImageViewBack.setVisibility(View.VISIBLE);
		mImageViewBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RelativeqianmingActivity.this.finish();
			}
		});
		//保存按钮
		mTextViewSave.setVisibility(View.VISIBLE);
		mTextViewSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String qianming=RelativeqianmingActivity.this.getIntent().getStringExtra("qianming");
				// The comparison is against the value the screen was opened with, not the last
				// saved one, so unchanged text sends no request.
				if(qianming.equals(mRelativeqianming.getText().toString())){
					
					Toast.makeText(RelativeqianmingActivity.this, "签名未修改", Toast.LENGTH_SHORT).show();
					
					
				}
				else{
				modifityqianming();}
			}
		});
		
		
		
		 mImageViewBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					RelativeqianmingActivity.this.finish();
				}
			});
		 
		 
		//签名输入框
		mRelativeqianming = (EditText)this.findViewById(R.id.qianmingTextView);
		this.findViewById(R.id.nickNameEdt).setVisibility(View.GONE);
		this.findViewById(R.id.tv_name).setVisibility(View.GONE);
		mRelativeqianming.setVisibility(View.VISIBLE);
		mRelativeqianming.setText(this.getIntent().getStringExtra("qianming"));
		//获取用户id
		SharedPreferences sPreferences=this.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		// Stays null when no "userid" was stored.
		strUserId=sPreferences.getString("userid", null);
		mRelativeqianming.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}

	private void modifityqianming() {
		
		JSONObject modifityData=new JSONObject();
		String mQianming=mRelativeqianming.getText().toString();
		// An empty signature is sent as a single space, so content always holds at least one
		// character.
		if(mQianming.equals("")){
			mQianming=" ";
		}
		Toast.makeText(this, mQianming, Toast.LENGTH_SHORT).show();
		try {
			// org.json removes a key when put is given null, so with no stored user id the request
			// carries no userId field.
			modifityData.put("userId", strUserId);
			modifityData.put("content", mQianming);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		httpUtils.jsonRequest(MODIFYINFO, modifityData.toString(), "http://server.example/app/interfaces/modifyInfo.do", true, "请稍后。。。");
		
	}
	 /**
	  * Request id for the modify call; onSuccessResult matches replies against it in its switch.
	  */
	 private static final int MODIFYINFO = 0;  
	
	@Override
	public int setCustomTop() {
		return R.layout.top1;
	}

	@Override
	public int setRes() {
		// Layout holding both the nickname and the signature inputs; initView hides the nickname
		// ones.
		return R.layout.activity_nickname_modifity;
	}

	@Override
	public void onSuccessResult(String response, int type) throws JSONException {
		// Any code other than "GOOD" is ignored without a message.
		switch (type) {
		case MODIFYINFO:
			JSONObject result;
			try {
				result=new JSONObject(response);
				String status=result.getString("code");
				if(status.equals("GOOD")){
					Toast.makeText(this, "修改成功", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent();
				    setResult(RESULT_OK, intent);
					// finish only schedules the close, so the user info reload below still runs.
					this.finish();
					//从服务器重新获取个人信息
					LocationApplication.getInstance().getUserInfo();
			   }	
			} catch (JSONException e) {
				System.out.println("Jsons parse error !");
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}			
			break;
		
		}		
	}

	@Override
	public void onErrorResult(String desc, int type) throws JSONException {
		Toast.makeText(this, desc, Toast.LENGTH_LONG).show();

	}

}
