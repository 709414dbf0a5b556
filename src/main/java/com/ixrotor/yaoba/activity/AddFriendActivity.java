/*
 * Sends a friend request to the user whose id arrives in the "scanResult" extra. The scan-again
 * button drives the flow: it first adds the contact through the Alibaba IM contact service. Only
 * when that succeeds does SendAddFriend post the request to the server, with the trimmed
 * verification text. A "GOOD" reply shows a toast and closes the screen; a request error shows the
 * error, clears the text and also closes.
 */
package com.ixrotor.yaoba.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContactService;
import com.ixrotor.yaoba.R;
import com.ixrotor.yaoba.im.AlibabaHelper;
import com.umeng.socialize.utils.Log;
import com.zennevio.android.zbitiframe.http.HttpRequestUtils;
import com.zennevio.android.zbitiframe.http.JsonRequestCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class AddFriendActivity extends Activity implements OnClickListener {
	private ImageView back;
	private EditText mVertifyInfo;
	private HttpRequestUtils httpUtils;
	/**
	 * Request id passed to jsonRequest and matched in the success switch.
	 */
	private static final int ADDFRIEND 	= 0;
	private String strOtherUsetId;
	private IYWContactService contactService;
	private String strUserId 	= null;
	public static final int RESULT_OK_SCAN = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_verification);
		contactService = AlibabaHelper.getIMKit().getContactService();
		SharedPreferences pr = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		// The user's id is read from the "userInfo" preferences and is null if absent; org.json's
		// put with a null value drops the key rather than sending null.
		strUserId = pr.getString("userid", null);
		// Without the extra, strOtherUsetId stays null and is passed as-is to addContact.
		if (getIntent().getStringExtra("scanResult") != null) {
			strOtherUsetId = getIntent().getStringExtra("scanResult");
		}
		initView();

	}

	private void initView() {
		mVertifyInfo = (EditText) findViewById(R.id.et_verifyInfo);
		// One HttpRequestUtils serves the screen; its callback dispatches on the request id.
		httpUtils = new HttpRequestUtils(this, new JsonRequestCallback() {

			@Override
			public void onSuccessResult(String mess, int id)
					throws JSONException {
				switch (id){
				case ADDFRIEND:
					Log.e("",mess);
					try {
						JSONObject j = new JSONObject(mess);
						// Only "GOOD" closes the screen; any other code is ignored and the user
						// stays here.
						if(j.getString("code").equals("GOOD")){
							Toast.makeText(AddFriendActivity.this, "请求已发送", Toast.LENGTH_SHORT).show();
							AddFriendActivity.this.finish();
						};
					}
					catch (JSONException je) {
						System.out.println("Jsons parse error !");
						je.printStackTrace();
					}catch (Exception e) {
						e.printStackTrace();
					}
				}
			}	
			@Override
			public void onErrorResult(String errorDesc, int errorCode)
					throws JSONException {
				
				// Errors clear the typed text and close the screen.
				Toast.makeText(getApplicationContext(), errorDesc, Toast.LENGTH_SHORT).show();
				mVertifyInfo.setText("");
				AddFriendActivity.this.finish();
			}
		});
		back = (ImageView) this.findViewById(R.id.add_friend_back);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AddFriendActivity.this.finish();
			}
		});
		
		
		// This button's listener starts the IM contact add that leads to the server request.
		mButtonScanAgain	= (Button)findViewById(R.id.btn_scan_again);
		mButtonScanAgain.setOnClickListener(ScanClickListener);
		
		
	
		mVertifyInfo.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				
			}
		});

	}
	/**
	 * Posts userId, verifyInfo and friendUserId with request id ADDFRIEND, passing true and a wait
	 * message to jsonRequest.
	 */
	private void SendAddFriend(){
		JSONObject addFriendData =  new JSONObject();
		try {
			addFriendData.put("userId", strUserId);
			addFriendData.put("verifyInfo",mVertifyInfo.getText().toString().trim());
			addFriendData.put("friendUserId", strOtherUsetId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		httpUtils.jsonRequest(ADDFRIEND, addFriendData.toString(),
				"http://api.tribe-app.example/app/interfaces/addFriend.do", true, "请稍后。。。");
	}
	private Button  mButtonScanAgain;
	/**
	 * SendAddFriend is reached only from onSuccess. An IM error or progress update produces no
	 * server call and no message.
	 */
	View.OnClickListener ScanClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			IWxCallback cb = new IWxCallback() {
				
				@Override
				public void onSuccess(Object... arg0) {
					Log.e("friend_add","云旺添加好友成功");
					SendAddFriend();
				}
				
				@Override
				public void onProgress(int arg0) {
				}
				
				@Override
				public void onError(int arg0, String arg1) {
				}
			};
			// second argument is the IM service app key
			contactService.addContact(strOtherUsetId, "YOUR_IM_APP_KEY", "", "添加好友成功", cb);
		}
	};

	/**
	 * Activity-level click handler with no actions; the buttons use their own listeners.
	 */
	@Override
	public void onClick(View v) {
		
		
	}


}
