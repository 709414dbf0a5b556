/*
 * Shows incoming friend requests and lets the user accept them. onCreate resets justAgreed and
 * asks the server for the list; onSuccessResult replaces newFriends with the parsed result and
 * installs a fresh adapter. Tapping a row's agree button records its index in mClickedPos and
 * acknowledges the request through the IM contact service; when that succeeds the backend is told,
 * and its success toasts, reloads the list, stores the accepted nickname in the static justAgreed
 * and agreeName and opens a chat. Rows already marked "1" open the chat on a plain tap. MyAsynTask
 * reads phone contacts off the main thread and matchContact copies contact names onto requests
 * whose phone numbers match.
 */
package com.ixrotor.yaoba.im;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContactService;
import com.ixrotor.yaoba.R;
import com.ixrotor.yaoba.adapter.NewFriendsAdapter;
import com.ixrotor.yaoba.base.HttpBaseActivity;
import com.ixrotor.yaoba.bean.NewFriendInfo;
import com.ixrotor.yaoba.im.contacts.SortModel;
import com.ixrotor.yaoba.tool.SharedPresUtil;
import com.ixrotor.yaoba.tool.StringUtils;
import com.ixrotor.yaoba.tool.YaobaRequestUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class NewFriendsActivity extends HttpBaseActivity implements View.OnClickListener {
	private IYWContactService contactService;
	private ImageView imgBack;
	private ListView listView;
	private List<NewFriendInfo> newFriends;
	private NewFriendsAdapter adapter;
	private List<SortModel> contacts;
	/**
	 * Row index of the last agree tap; read when the backend confirms, to pick the nickname and
	 * chat partner.
	 */
	private int mClickedPos;
	/**
	 * Set only after the backend confirms an acceptance and reset on each onCreate, so other
	 * screens can tell a chat was just opened this way.
	 */
	public static boolean justAgreed;
	public static String agreeName;
	private static final String TAG="NewFriendsActivity";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		justAgreed=false;
		contactService=AlibabaHelper.getIMKit().getContactService();
		imgBack = (ImageView)actionBar.getCustomView().findViewById(R.id.titleBar_newFriends_img_back);
		imgBack.setOnClickListener(this);
		listView = (ListView)findViewById(R.id.newFriends_listview);
		newFriends = new ArrayList<NewFriendInfo>();
		// Passing the activity as listener routes the rows' agree buttons to onClick.
		adapter  = new NewFriendsAdapter(this, newFriends,this);
		listView.setAdapter(adapter);
		// 请求新的朋友列表
		YaobaRequestUtils.requestNewFriendList(httpUtils);
		
		// 点击事件监听
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				NewFriendInfo info = newFriends.get(position);
				// "1" marks an accepted request; taps on other rows do nothing.
				if(info.getIsAgreed().equals("1")){
					AlibabaHelper.openChattingActivity(
							NewFriendsActivity.this, info.getUserId());
				}
			}
		});
	}
	
	@Override
	public void onSuccessResult(String response, int type) throws JSONException {
		StringBuffer successSB=new StringBuffer();
		successSB.append("onSuccessResult:response=").append(response);
		successSB.append(";type").append(String.valueOf(type));
		Log.d(TAG, successSB.toString());
		
		switch (type) {
		case YaobaRequestUtils.REQ_TYPE_NEW_FRIEND_LIST:
			// Replaces the list with the parsed response and always shows it, so an empty or
			// unparsable result clears the rows that the clicks would index.
			newFriends = YaobaRequestUtils.parseNewFriendListRequest(response);
			if(newFriends==null||newFriends.isEmpty()){
				AlibabaHelper.showToast(NewFriendsActivity.this, "暂无数据");
			}
			adapter = new NewFriendsAdapter(NewFriendsActivity.this,
					newFriends,this);
			listView.setAdapter(adapter);
			break;
		case YaobaRequestUtils.REQ_TYPE_AGREE_ADD_FRIEND:
			AlibabaHelper.showToast(this, "已同意好友请求");
			YaobaRequestUtils.requestNewFriendList(httpUtils);
			justAgreed = true;
			// mClickedPos indexes the same list the tapped row came from.
			agreeName = newFriends.get(mClickedPos).getNickName();
			AlibabaHelper.openChattingActivity(this, newFriends.get(mClickedPos)
					.getUserId());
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
      Log.e(TAG, errorSB.toString());
      // Every request type, known or not, ends in a toast with the server's description.
      switch (type) {
		case YaobaRequestUtils.REQ_TYPE_NEW_FRIEND_LIST:
			AlibabaHelper.showToast(this, desc);
			break;
		case YaobaRequestUtils.REQ_TYPE_AGREE_ADD_FRIEND:
			AlibabaHelper.showToast(this, desc);
			break;
		default:
			AlibabaHelper.showToast(this, desc);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.itemNewFriend_btn_agree: // 同意添加好友
			// The button's tag carries its row index; a negative value is only logged.
			final int position = (Integer) v.getTag();
			if (position < 0)
				Log.e(TAG, "onClick：数据错误");
			else {
				mClickedPos = position;
				String userId = SharedPresUtil.getInstance().getUserId();
				IWxCallback callback = new IWxCallback() {
					@Override
					public void onSuccess(Object... result) {
						// Uses the captured position rather than mClickedPos, so the agree id sent
						// matches the row whose request was acknowledged.
						Log.e("imdebug", "回应添加好友成功");
						// 告诉后台，同意添加好友
						YaobaRequestUtils.requestAgreeAddFriend(httpUtils,
								newFriends.get(position).getAgreeId());
					}
					
					@Override
					public void onProgress(int progress) {
						
					}
					
					@Override
					public void onError(int code, String info) {
					
					}
				};
				// true accepts the request, and the text is the reply message sent with it; the
				// backend is told only from the callback's onSuccess.
				contactService.ackAddContact(
						newFriends.get(position).getUserId(), "YOUR_APP_KEY",
						true, "已同意添加联系人为好友", callback);
			}
		break;
		case R.id.titleBar_newFriends_img_back:
			finish();
		break;
		}
	}
	
	@Override
	public int setCustomTop() {
		return R.layout.titlebar_new_friends;
	}
	
	@Override
	public int setRes() {
		return R.layout.activity_new_friends;
	}
	
	/**
	 * 比对手机联系人，匹配备注
	 * @param newFriends
	 */
	private List<NewFriendInfo> matchContact(List<NewFriendInfo> newFriends,
			List<SortModel> contacts){
		// If either list is null or empty, newFriends is returned unchanged.
		if(newFriends!=null&&!newFriends.isEmpty()&&contacts!=null&&!contacts.isEmpty()){
			int newFriendsSize = newFriends.size();
			int contactsSize = contacts.size();
			for(int i=0;i<newFriendsSize;i++){
				String phoneNum = newFriends.get(i).getPhoneNum();
				if(StringUtils.isNotBlank(phoneNum)){
					for(int j=0;j<contactsSize;j++){
						// Numbers must match exactly as strings, so "138 0000" and "1380000" do
						// not pair; the first matching contact's name wins.
						if(phoneNum.equals(contacts.get(j).getPhone())){
							newFriends.get(i).setContactName(contacts.get(j).getName());
							break;
						}
					}
				}
			}
		}	
		return newFriends;
	}
	
	/**
	 * 异步加载手机联系人列表
	 * 
	 */
	class MyAsynTask extends AsyncTask<Void, Void, List<SortModel>>{

		@Override
		protected List<SortModel> doInBackground(Void... params) {
			List<SortModel> phoneContacts = new ArrayList<SortModel>();
			// Column order matters: getString(0) reads the display name and getString(1) the
			// number.
			String[] phone_projection = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME , ContactsContract.CommonDataKinds.Phone.NUMBER};
			ContentResolver resolver = getContentResolver();
			Cursor cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					phone_projection, null, null, null);
			if(cursor!=null){
				while (cursor.moveToNext()) {
					String phoneNum = cursor.getString(1);
					// Rows without a number are skipped, since matching is by phone only.
					if(!TextUtils.isEmpty(phoneNum)){
						String name = cursor.getString(0);
						SortModel sm = new SortModel();
						sm.setName(name);
						sm.setPhone(phoneNum);
						phoneContacts.add(sm);
					}
				}
				// The cursor is closed before returning the collected contacts.
				cursor.close();
				return phoneContacts;
			}
			else{
				return phoneContacts;
			}
		}
		
		@Override
		protected void onPostExecute(List<SortModel> result) {
			super.onPostExecute(result);
			// Runs on the UI thread; doInBackground always returns a list, so the matched names
			// replace the adapter here.
			if(result!=null){
				contacts = result;
				newFriends = matchContact(newFriends, result);
				adapter = new NewFriendsAdapter(NewFriendsActivity.this, newFriends, NewFriendsActivity.this);
				listView.setAdapter(adapter);
			}
		}
	}
}
