/*
 * Edits the current user's nickname inside one group. The group id and the current nickname come
 * from the Intent extras "tribe_id" and "tribe_nick", and the input field is prefilled with the
 * old nickname. The right button sends the field's text through the IM kit's tribe service. On
 * success it shows a toast, returns the new nickname under "tribe_nick" with RESULT_OK, and
 * finishes; on error it shows a failure toast and stays open.
 */
package com.ixrotor.yaoba.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.tribe.IYWTribeService;
import com.alibaba.mobileim.utility.IMNotificationUtils;
import com.ixrotor.yaoba.R;
import com.ixrotor.yaoba.im.AlibabaHelper;
import com.ixrotor.yaoba.tool.SharedPresUtil;

/**
 * 编辑个人在群中的信息
 */
public class EditMyTribeProfileActivity extends Activity {
	
    private long tribeId;
    private EditText mNickInput;
    private TextView right_button;
    private String oldNick;
    private String userId;
    private YWIMKit mIMKit;
    private IYWTribeService mTribeService;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before setContentView, so it comes first here, even before
		// super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_my_tribe_profile);
		
		Intent intent = getIntent();
		if(intent != null){
			// A missing "tribe_id" falls back to 0, and oldNick stays null when "tribe_nick" is
			// absent.
			tribeId = intent.getLongExtra("tribe_id", 0);
			oldNick = intent.getStringExtra("tribe_nick");
		}
		init();
	}
	
	private void init() {
		// These fields are set only here, and uploadModifiedUserNick depends on them, so init must
		// run before the button can send anything.
		mIMKit = AlibabaHelper.getIMKit();
		mTribeService = mIMKit.getTribeService();
		ImageView left_button = (ImageView) findViewById(R.id.left_button);
		TextView title_self_title = (TextView) findViewById(R.id.title_self_title);
		title_self_title.setText("修改群名片");
		left_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				EditMyTribeProfileActivity.this.finish();
			}
		});
		//获取userId
		userId = SharedPresUtil.getInstance().getUserId();
		right_button = (TextView) findViewById(R.id.right_button);
		mNickInput = (EditText)findViewById(R.id.tribeone_name);
		mNickInput.setText(oldNick);
		right_button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The text is sent exactly as typed; it is neither trimmed nor checked for being
				// empty.
				uploadModifiedUserNick(mNickInput.getText().toString());
			}
		});
	}
	
	//修改群名片
	private void uploadModifiedUserNick(final String userNick) {
	     // userNick is final so the callback can put it into the result Intent; the app key is
	     // read from the IM core for each call.
	     mTribeService.modifyTribeUserNick(tribeId, mIMKit.getIMCore().getAppKey(), userId, userNick, new IWxCallback(){
			@Override
			public void onSuccess(Object... result) {
				IMNotificationUtils.showToast("修改成功", EditMyTribeProfileActivity.this);
				Intent intent = new Intent();
				intent.putExtra("tribe_nick", userNick);
				setResult(RESULT_OK, intent);
				finish();
			}
			@Override
			public void onError(int code, String info) {
				IMNotificationUtils.showToast("修改失败", EditMyTribeProfileActivity.this);
			} 
			@Override
			public void onProgress(int progress) {
			}
	    });
	}
	
}
