/*
 * Loads the phone's contacts on a background task and offers two ways to find friends: a row that
 * opens ContactsActivity with the loaded contacts, and a search box whose IME search action opens
 * Search2FriendsListActivity. MyAsynTask fills phoneNums while it runs and hands its list to
 * contactList on the main thread in onPostExecute. Both extras therefore carry only what the task
 * has finished by the time the row is tapped.
 */
package com.ixrotor.yaoba.im;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrotor.yaoba.R;
import com.ixrotor.yaoba.base.HttpBaseActivity;
import com.ixrotor.yaoba.im.contacts.SortModel;
import com.ixrotor.yaoba.tool.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class AddFriendsActivity extends HttpBaseActivity {

	private ImageView imgBack;
	private EditText etSearch;
	private RelativeLayout layoutToContacts;
	/**
	 * Refilled in onPostExecute; until then it is the empty list created in onCreate.
	 */
	private ArrayList<SortModel> contactList;
	/**
	 * Comma-separated numbers of every kept contact, built in doInBackground; for example, two
	 * kept numbers A and B become "A,B" once the trailing comma is trimmed.
	 */
	private StringBuffer phoneNums = new StringBuffer();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contactList = new ArrayList<SortModel>();
		// The task starts before the views are looked up, since its results touch only contactList
		// and phoneNums, not any view.
		new MyAsynTask().execute();

		// The back button is in the action bar's custom view rather than the activity layout, so
		// it is looked up through actionBar.
		imgBack = (ImageView) actionBar.getCustomView().findViewById(
				R.id.img_back);
		etSearch = (EditText) findViewById(R.id.addFriend_et_search);
		layoutToContacts = (RelativeLayout) findViewById(R.id.addFriend_layout_toContacts);

		registeListener();
	}

	/**
	 * 注册控件的点击事件的监听器
	 */
	private void registeListener() {

		// One listener serves both clickable views and dispatches on the view id.
		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {

				// 点击跳转到通讯录联系人界面
				case R.id.addFriend_layout_toContacts:
					Intent intent = new Intent(AddFriendsActivity.this,
							ContactsActivity.class);
					// Sends what the background task has delivered so far; before onPostExecute
					// the list is still empty and phoneNums may be empty or incomplete.
					intent.putExtra("contactList", contactList);
					intent.putExtra("phoneNums", phoneNums.toString());
					startActivity(intent);
					break;

				case R.id.img_back:
					finish();
					break;

				default:
					break;
				}
			}
		};
		imgBack.setOnClickListener(listener);
		layoutToContacts.setOnClickListener(listener);

		// 监听输入法搜索按钮，跳到搜索结果界面
		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the search action is acted on; other editor actions fall through untouched.
				if (EditorInfo.IME_ACTION_SEARCH == actionId) {
					String searchStr = etSearch.getText().toString();
					// Blank input shows a toast instead of opening the search screen.
					if(StringUtils.isNotBlank(searchStr)) {
						Intent intentToSearch = new Intent(AddFriendsActivity.this,Search2FriendsListActivity.class);
						intentToSearch.putExtra("searchStr", searchStr);
						startActivity(intentToSearch);
					} else {
						AlibabaHelper.showToast(AddFriendsActivity.this, "请输入搜索内容");
					}
				}
				// Returning false leaves the action unconsumed, so the editor's default handling
				// still runs.
				return false;
			}
		});
	}

	/**
	 * 开启子线程获取通讯录联系人信息
	 */
	class MyAsynTask extends AsyncTask<Void, Void, List<SortModel>> {

		@Override
		protected List<SortModel> doInBackground(Void... params) {
			String phoneNum = null;
			String name = null;

			// Rows come from the Phone data table, so a contact with several numbers yields one
			// SortModel per kept number.
			List<SortModel> phoneContacts = new ArrayList<SortModel>();
			String[] phone_projection = new String[] {
					ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
					ContactsContract.CommonDataKinds.Phone.NUMBER };
			ContentResolver resolver = getContentResolver();
			// With no selection or sort order, every phone row is read in the provider's default
			// order.
			Cursor cursor = resolver.query(
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					phone_projection, null, null, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					phoneNum = cursor.getString(1);
					// Blank numbers are skipped before filtering, and numbers that the filter
					// turns blank are skipped too, so every entry in phoneContacts has a usable phone.
					if (!TextUtils.isEmpty(phoneNum)) {
						phoneNum = StringUtils.mobileNOFilter(phoneNum);
						if(StringUtils.isNotBlank(phoneNum)) {
							phoneNums.append(phoneNum).append(",");
							name = cursor.getString(0);
							SortModel sm = new SortModel();
							sm.setName(name);
							sm.setPhone(phoneNum);
							phoneContacts.add(sm);
						}
					}
				}
				cursor.close();
				// Drops the trailing comma left by the loop; it is skipped when no number was
				// kept, so an empty buffer is never shortened.
				if(StringUtils.isNotBlank(phoneNums.toString())) {
					phoneNums.deleteCharAt(phoneNums.toString().length() - 1);
				}
			}
			return phoneContacts;
		}

		@Override
		protected void onPostExecute(List<SortModel> result) {
			super.onPostExecute(result);
			// Clearing then adding keeps the same list instance and replaces earlier results
			// instead of appending to them.
			if (null == contactList) {
				contactList = new ArrayList<SortModel>();
			}
			if (!contactList.isEmpty()) {
				contactList.clear();
			}
			contactList.addAll(result);
		}
	}

	@Override
	public void onSuccessResult(String result, int methodCode) throws JSONException {

	}

	@Override
	public void onErrorResult(String error, int methodCode) throws JSONException {

	}

	@Override
	public int setCustomTop() {
		return R.layout.titlebar_add_friend;
	}

	@Override
	public int setRes() {
		return R.layout.activity_add_friends;
	}

}
