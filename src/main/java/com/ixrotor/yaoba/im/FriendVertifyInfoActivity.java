/*
 * Collects a short verification message and sends a friend request to the user whose id arrives in
 * the launching intent's "addUserId" extra. onCreate reads that id first, closing the screen with
 * a toast when it is blank, then wires the remaining-characters hint and the title-bar buttons.
 * Submit passes the message and target id to YaobaRequestUtils.requestAddFriend through the
 * inherited httpUtils. The reply comes back through onSuccessResult or onErrorResult keyed by
 * request type: success toasts and closes the screen, failure shows the server's description.
 */
package com.ixrotor.yaoba.im;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrotor.yaoba.R;
import com.ixrotor.yaoba.base.HttpBaseActivity;
import com.ixrotor.yaoba.tool.StringUtils;
import com.ixrotor.yaoba.tool.YaobaRequestUtils;

import org.json.JSONException;

public class FriendVertifyInfoActivity extends HttpBaseActivity {
	private ImageView imgBack;
	private TextView txtSubmit, txtCountHint;
	private EditText etContent;
	private String addUserId;
	private static final String TAG="FriendVertifyInfoActivity";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getIntentData();
		initView();
	}
	
	private void getIntentData(){
		Intent intent = getIntent();
		if(intent!=null&&intent.getExtras()!=null){
			// The "" default applies only when extras exist but lack the key; without extras
			// addUserId stays unset and the blank check below decides.
			addUserId = intent.getExtras().getString("addUserId", "");
		}
		if(StringUtils.isBlank(addUserId)){
			AlibabaHelper.showToast(this, "获取用户信息失败");
			this.finish();
		}
	}
	
	private void initView(){
		initTitle();
		etContent = (EditText)findViewById(R.id.friendVertifyInfo_et_content);
		txtCountHint = (TextView)findViewById(R.id.friendVertifyInfo_txt_inputHint);
		etContent.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Reads the whole field rather than the changed span, then counts down from a
				// 50-character budget; for example 12 typed characters show "还能输入38字" (38 left).
				String inputContent = etContent.getText().toString();
				if(StringUtils.isBlank(inputContent)){
					txtCountHint.setText("50字");
				}
				else{
					int inputCount = inputContent.length();
					if(inputCount==0){
						txtCountHint.setText("50字");
					}
					if(inputCount>0){
						txtCountHint.setText("还能输入" + String.valueOf(50-inputCount) + "字");
					}
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}
	
	private void initTitle(){
		// Both title views are looked up in the action bar's custom view, not in the content
		// layout.
		imgBack = (ImageView)actionBar.getCustomView().findViewById(R.id.titleBar_friendVertifyInfo_img_back);
		txtSubmit = (TextView)actionBar.getCustomView().findViewById(R.id.titleBar_friendVertifyInfo_txt_submit);
		txtSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = etContent.getText().toString();
				// Blank input (as StringUtils.isBlank judges it) only raises a toast and sends no
				// request.
				if(StringUtils.isBlank(content)){
					AlibabaHelper.showToast(FriendVertifyInfoActivity.this, "请输入验证信息");
				}
				else{
					// The response is delivered asynchronously to onSuccessResult or onErrorResult
					// with type REQ_TYPE_ADD_FRIEND.
					YaobaRequestUtils.requestAddFriend(httpUtils, content, addUserId);
				}
			}
		});
		imgBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FriendVertifyInfoActivity.this.finish();
			}
		});
	}

	@Override
	public void onSuccessResult(String response, int type) throws JSONException {
		StringBuffer successSB = new StringBuffer();
		successSB.append("onSuccessResult:response=").append(response);
		successSB.append(";type").append(String.valueOf(type));
		
		// Only the add-friend request type is handled; on success the screen closes after the
		// toast.
		switch (type) {
		case YaobaRequestUtils.REQ_TYPE_ADD_FRIEND:
			AlibabaHelper.showToast(this, "加好友请求已发送");
			this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onErrorResult(String desc, int type) throws JSONException {
	      StringBuffer errorSB=new StringBuffer();
	      errorSB.append("onErrorResult:desc=").append(desc);
	      errorSB.append(";type").append(String.valueOf(type));
	      switch (type) {
		case YaobaRequestUtils.REQ_TYPE_ADD_FRIEND:
			// The server's error description is shown unchanged and the screen stays open so the
			// user can retry.
			AlibabaHelper.showToast(this, desc);
			break;
		default:
			break;
		}
	}
	
	@Override
	public int setCustomTop() {
		// Layout the base activity uses for the title bar that initTitle searches.
		return R.layout.titlebar_friend_vertify_info;
	}

	@Override
	public int setRes() {
		// Content layout holding the editor and the count hint.
		return R.layout.activity_friend_vertify_info;
	}
}
