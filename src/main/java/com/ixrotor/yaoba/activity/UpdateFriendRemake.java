/*
 * Lets the user set the remark name shown for a friend, starting from the ids, remark and name
 * passed in the launching Intent. The save tap runs a background thread that first changes the
 * contact remark through the IM kit's contact service. Only when that callback reports success is
 * the same remark posted to the app server as request type 1. A "GOOD" reply to that request
 * returns RESULT_OK, closes the screen and refreshes the cached user info.
 */
package com.ixrotor.yaoba.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.ixrotor.yaoba.LocationApplication;
import com.ixrotor.yaoba.R;
import com.ixrotor.yaoba.base.HttpBaseActivity;
import com.ixrotor.yaoba.im.AlibabaHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateFriendRemake extends HttpBaseActivity implements OnClickListener {

	private static final int MODIFYINFO = 0;

	private ImageView mImageViewBack;
	private TextView mTextViewNickName;
	private TextView mTextViewSave;

	private EditText mEditTextNickName;
	private TextView tv_name;

	/**
	 * Logged-in user's id from preferences; both requests below use userid from the Intent
	 * instead.
	 */
	private String strUserId = null;
	private String remark ="";
	private String userid =null;
	private String friendId =null;
	private String name =null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initView();
	}

	private void initView() {// 初始化控件

		View v = actionBar.getCustomView();// 获取标题栏视图
		mTextViewNickName = (TextView) v.findViewById(R.id.txtDesc);
		mTextViewNickName.setText("修改备注");
		mImageViewBack = (ImageView) v.findViewById(R.id.top1_back);
		mTextViewSave = (TextView) v.findViewById(R.id.rightSentTxt);// 设置右侧按键

		mImageViewBack.setVisibility(View.VISIBLE);

		mTextViewSave.setVisibility(View.VISIBLE);

		Intent intent = getIntent();
		// The Intent extras fill the remark fields; userid and friendId feed both requests, and
		// name is both the hint and the fallback remark.
		userid = intent.getStringExtra("strUserId");
		friendId = intent.getStringExtra("friendId");
		remark = intent.getStringExtra("remark");
		name = intent.getStringExtra("name");
		
		mImageViewBack.setOnClickListener(new OnClickListener() {// 点击事件
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTextViewSave.setOnClickListener(new OnClickListener() {// 点击事件
			@Override
			public void onClick(View v) {
				
				// Wraps the thread field in a new Thread, so each tap runs its Runnable again on a
				// fresh worker.
				new Thread(thread).start();
			}
		});
		mImageViewBack.setOnClickListener(new OnClickListener() {// 点击事件
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mEditTextNickName = (EditText) findViewById(R.id.nickNameEdt);
		// With name X and remark Y the hint reads X(Y); with an empty remark it is just X.
		if (remark.equals("")) {
			mEditTextNickName.setHint(name);
		} else {
			mEditTextNickName.setHint(name+"("+remark+")");
		}
		
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_name.setVisibility(View.GONE);
		// Caps the typed remark at 8 characters.
		mEditTextNickName.setFilters(new InputFilter[] { new InputFilter.LengthFilter(8) });

		strUserId = getSharedPreferences("userInfo", MODE_PRIVATE).getString("userid",null);//获取用户ID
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
	 * Sends the remark to the server; blank or whitespace-only input is replaced by the friend's
	 * name, while other text is sent untrimmed.
	 */
	private void modifityNickName(final String userId, final String friendsId) {
		JSONObject publish = new JSONObject();
		//判断备注如果为空则采取名字为备注
		String remarkName = mEditTextNickName.getText().toString();
			if (mEditTextNickName.getText().toString().trim().isEmpty()) {
				remarkName =name;
			}
		try {
			publish.put("userId", userId);
			publish.put("friendsId", friendsId);
			publish.put("remarkName", remarkName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Request id 1 routes the reply to case 1 of onSuccessResult.
		httpUtils.jsonRequest(1, publish.toString(),
				"http://api.app-server.example/app/interfaces/updateFriendsRemark.do",
				false, "发布中，请稍后...");
	}

	//自定义一个线程
	Thread thread =new Thread(new Runnable() {
		
		@Override
		public void run() {
			IWxCallback mCallback=new IWxCallback()
			{
			    // Success chains the server update; onError and onProgress do nothing, so an IM
			    // failure leaves the server unchanged and the screen open.
			    public void onSuccess(Object... result) {
			    	Log.e("remark", "云旺修改备注成功");
			    	modifityNickName(userid,friendId);
			    }

			    public void onError(int code, String info) {
			    }

			    public void onProgress(int progress) {
			    }
			};

		//判断备注如果为空则采取名字为备注
				String remarkName = mEditTextNickName.getText().toString();
					if (mEditTextNickName.getText().toString().trim().isEmpty()) {
						remarkName =name;
					}
			 	// Applies the same blank-to-name fallback before the IM call, so both systems get
			 	// the same remark.
			 	AlibabaHelper.getIMKit().getContactService().chgContactRemark(friendId, "YOUR_APP_KEY",remarkName, mCallback);
		}
	});

	@Override
	public int setCustomTop() {
		return R.layout.top1;
	}

	@Override
	public int setRes() {
		return R.layout.activity_nickname_modifity;
	}

	@Override
	public void onSuccessResult(String response, int type) throws JSONException {
		switch (type) {
		case 1:
			JSONObject result = new JSONObject(response);
			String code = result.getString("code");
			// Any code other than "GOOD" leaves the screen open without a message.
			if (code.equals("GOOD")) {
				Toast.makeText(this, "修改成功", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent();
				setResult(RESULT_OK, intent);
				finish();
				LocationApplication.getInstance().getUserInfo();
			}
			break;

		default:
			break;
		}

	}

	@Override
	public void onErrorResult(String desc, int type) throws JSONException {
		// Transport or server errors are only shown as a long toast.
		Toast.makeText(this, desc,Toast.LENGTH_LONG).show();
	}

	@Override
	public void onClick(View v) {
		
	}
}
