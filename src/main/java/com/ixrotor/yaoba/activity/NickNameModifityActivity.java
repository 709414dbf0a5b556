/*
 * Lets the user edit their nickname and send it to the server. The current name arrives as the
 * "nickName" intent extra and prefills the field; the save text in the top bar checks the input
 * and calls modifityNickName, which posts with request code MODIFYINFO. onSuccessResult matches
 * that code and, on "GOOD", returns RESULT_OK to the caller, closes the screen and asks
 * LocationApplication to refresh the user info.
 */
package com.ixrotor.yaoba.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrotor.yaoba.LocationApplication;
import com.ixrotor.yaoba.R;
import com.ixrotor.yaoba.base.HttpBaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 *<p>文件名称:NickNameModifityActivity.java</p>
 *<p>文件描述:修改昵称</p>
 */
public class NickNameModifityActivity extends HttpBaseActivity implements OnClickListener {
	private EditText mEditTextNickName;
	
	private ImageView mImageViewBack;
	
	private TextView mTextViewNickName;
	
	private TextView mTextViewSave;		
	
	/**
	 * Request code tying the modifyInfo call to its branch in onSuccessResult.
	 */
	private final static int MODIFYINFO = 0x00;
	
	/**
	 * Read from the userInfo preferences in initView; null when no id is stored.
	 */
	private String strUserId = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		initView();
	}
	/**
	 * 初始化布局
	 */
	private void initView() {		
		View v = actionBar.getCustomView();
		mTextViewNickName = (TextView) v.findViewById(R.id.txtDesc);
		mTextViewNickName.setText(R.string.nickName);
		mImageViewBack = (ImageView) v.findViewById(R.id.top1_back);
		mTextViewSave =(TextView)v.findViewById(R.id.rightSentTxt);
		mImageViewBack.setVisibility(View.VISIBLE);
		mTextViewSave.setVisibility(View.VISIBLE);
		mImageViewBack.setOnClickListener( new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		mTextViewSave.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String niceName = getIntent().getStringExtra("nickName");
				// Empty input is refused first, then input equal to the original extra is refused
				// as unchanged, so only a new, non-empty name reaches the server.
				if(mEditTextNickName.getText().toString().equals("")){
					Toast.makeText(NickNameModifityActivity.this, "昵称不为空", Toast.LENGTH_SHORT).show();
				}else {
					if (niceName.equals(mEditTextNickName.getText().toString())) {
						Toast.makeText(NickNameModifityActivity.this, "昵称未修改", Toast.LENGTH_SHORT).show();
					} else {
						modifityNickName();
					}
				}
				
			}
		});
		mImageViewBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mEditTextNickName = (EditText)findViewById(R.id.nickNameEdt);
		// Caps the nickname at 8 characters, both while typing and for the prefilled value set
		// next.
		mEditTextNickName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
		mEditTextNickName.setText(getIntent().getStringExtra("nickName"));
		strUserId =getSharedPreferences("userInfo",MODE_PRIVATE).getString("userid", null);
		mEditTextNickName.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
	}
	/**
	 *发送到服务器 
	 */	
	private void modifityNickName(){
		JSONObject modifityData = new JSONObject();
		try {
			
			modifityData.put("userId", strUserId);			
			// The name is trimmed before sending, so " Tom " goes out as "Tom"; a null strUserId
			// makes put drop the userId key.
			modifityData.put("nickName",mEditTextNickName.getText().toString().trim());
		} catch (JSONException e) {

			e.printStackTrace();
		}
		httpUtils.jsonRequest(MODIFYINFO, modifityData.toString(),
				"http://api.service.example/app/interfaces/modifyInfo.do", true, "请稍后。。。");
	}

	public void onSuccessResult(String response, int requestCode) throws JSONException {
		switch (requestCode) {
		case MODIFYINFO:			
			JSONObject responseJson;
			try {
				responseJson = new JSONObject(response);
				String code = responseJson.getString("code");
				// Only a "GOOD" code acts; any other code is ignored with no message.
				if (code.equals("GOOD")) {
					Toast.makeText(this, "修改成功", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent();
					// RESULT_OK with an empty intent tells the caller the change went through; the
					// new name itself is not returned.
					setResult(RESULT_OK,intent );
					finish();
					//更新本地数据
					LocationApplication.getInstance().getUserInfo();
				}
			} catch (JSONException e) {
				System.out.println("Jsons parse error !");
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		
		default:
			break;
		}
		
	}
	/**
	 * 请求错误
	 */
	public void onErrorResult(String errorString,int requestCode) throws JSONException {
		Toast.makeText(this, errorString, Toast.LENGTH_LONG).show();		
	
	}
	@Override
	public void onClick(View v) {
		
	}	
	@Override
	public int setCustomTop() {
		
		return R.layout.top1;
	}
	@Override
	public int setRes() {
		
		return R.layout.activity_nickname_modifity;
	}	
	
}
