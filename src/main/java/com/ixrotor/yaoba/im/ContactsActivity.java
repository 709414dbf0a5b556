/*
 * Shows the phone's contacts as a list sorted by pinyin initial, with a letter side bar, a filter
 * box and a per-row action that depends on each contact's friend status. Contacts come from the
 * launching intent's extras or, when those are missing or empty, from a background query of the
 * device phone book in MyAsynTask. Either path sends a status request carrying comma-separated
 * phone numbers, and onSuccessResult merges the returned statuses into sourceDateList by phone
 * number and re-sorts. In onClick the status decides whether tapping a row opens a chat, opens
 * friend verification, or sends an invitation whose reply arrives under tag 6001.
 */
package com.ixrotor.yaoba.im;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrotor.yaoba.R;
import com.ixrotor.yaoba.base.HttpBaseActivity;
import com.ixrotor.yaoba.bean.ContactFriendStatus;
import com.ixrotor.yaoba.im.contacts.CharacterParser;
import com.ixrotor.yaoba.im.contacts.PinyinComparator;
import com.ixrotor.yaoba.im.contacts.SideBar;
import com.ixrotor.yaoba.im.contacts.SortAdapter3;
import com.ixrotor.yaoba.im.contacts.SortModel;
import com.ixrotor.yaoba.tool.SharedPresUtil;
import com.ixrotor.yaoba.tool.StringUtils;
import com.ixrotor.yaoba.tool.YaobaRequestUtils;
import com.zennevio.android.zbitiframe.http.HttpRequestUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 联系人
 *
 */
public class ContactsActivity extends HttpBaseActivity implements View.OnClickListener {

	private static final String TAG = "ContactsActivity";

	private ImageView imgBack;


	private ListView sortListView;
	private SideBar sideBar;
	private TextView dialog;
	private SortAdapter3 adapter;
	private ClearEditText mClearEditText;

	// 联系人状态列表
	private List<ContactFriendStatus> contactsStatus;

	Context mContext;

	/**
	 * 汉字转换成拼音的类
	 */
	private CharacterParser characterParser;

	/**
	 * Master list of all loaded contacts. filterData reads it, and initViews, sortAndLoadContacts
	 * and onSuccessResult replace or extend it.
	 */
	private ArrayList<SortModel> sourceDateList;
	private String phoneNums;

	/**
	 * 根据拼音来排列ListView里面的数据类
	 */
	private PinyinComparator pinyinComparator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Set before initViews because the background contact query and the toasts use mContext.
		mContext = this;

		initViews();
		registeListener();
	}

	private void initViews() {
		//返回按钮
		imgBack = (ImageView) actionBar.getCustomView().findViewById(R.id.titleBar_contactList_img_back);
		//实例化汉字转拼音类
		characterParser = CharacterParser.getInstance();

		pinyinComparator = new PinyinComparator();

		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialog);

		sortListView = (ListView) findViewById(R.id.contacts_listview);
		mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);

		//根据a-z进行排序源数据
		sourceDateList = new ArrayList<SortModel>();
		Collections.sort(sourceDateList, pinyinComparator);
		adapter = new SortAdapter3(sourceDateList,this,this);
		sortListView.setAdapter(adapter);

		/**
		 * 获取传递过来的联系人数据
		 */
		Intent intent = getIntent();
		// Intent extras, when present, replace the empty list with the passed one. A missing
		// "contactList" extra makes getSerializable return null, which sends control to the
		// device-query branch below.
		if(intent != null && intent.getExtras() != null){
			sourceDateList = (ArrayList<SortModel>) intent.getExtras().getSerializable("contactList");
			phoneNums = intent.getStringExtra("phoneNums");

			adapter.updateListView(sourceDateList);
			adapter.notifyDataSetChanged();
		}

		//如果收到搜索界面传递过来的联系人信息
		if (sourceDateList != null && !sourceDateList.isEmpty()) {
			Log.d(TAG, "已收到搜索界面传递来的联系人信息");
			// Statuses for the passed contacts are requested with the phone list from the same
			// intent, and the reply is handled in onSuccessResult.
			YaobaRequestUtils.requestContactFriendStatus(httpUtils , phoneNums.toString());

			for (int i = 0; i < sourceDateList.size(); i++) {

				// 汉字转换成拼音
				String pinyin = characterParser.getSelling(sourceDateList.get(i).getName());
				// Example: if getSelling returns "zhangsan", sortString is "Z", which matches
				// [A-Z]. A conversion starting with a digit or symbol, such as "1", gets "#".
				String sortString = pinyin.substring(0, 1).toUpperCase();

				// 正则表达式，判断首字母是否是英文字母
				if (sortString.matches("[A-Z]")) {
					sourceDateList.get(i).setSortLetters(sortString.toUpperCase());
				} else {
					sourceDateList.get(i).setSortLetters("#");
				}
			}

			// 根据a-z进行排序源数据
			Collections.sort(sourceDateList, pinyinComparator);
		} else {
			Log.e(TAG, "未接收到搜索界面传递来的联系人信息");
			// With no usable passed contacts, the device phone book is read off the main thread,
			// and the results reach sortAndLoadContacts in onPostExecute.
			new MyAsynTask().execute();
		}
	}
	
	private void registeListener() {
		//返回监听
		View.OnClickListener clickListener=new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.titleBar_contactList_img_back:
					finish();
					break;

				default:
					break;
				}
			}
		};
		imgBack.setOnClickListener(clickListener);
		//设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					sortListView.setSelection(position);
				}
			}
		});

		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});

		// 根据输入框输入值的改变来过滤搜索
		mClearEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// 当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
				filterData(s.toString());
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
	 * 根据输入框中的值来过滤数据并更新ListView
	 */
	private void filterData(String filterStr) {
		// 过滤后的数据列表
		List<SortModel> filterDateList = new ArrayList<SortModel>();
		// Emptiness is tested before trimming. "  " is not empty but trims to "", and then every
		// name matches because indexOf("") is 0, so whitespace-only input also shows everything.
		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = sourceDateList;
		} else {
			String filterString = filterStr.trim();
			filterDateList.clear();
			for (SortModel sortModel : sourceDateList) {
				String name = sortModel.getName();
				// A contact matches if its name contains the text, if its pinyin starts with it
				// ("zh" matches "zhangsan"), or if its phone starts with it ("138"). All three
				// tests are case-sensitive.
				if (name.indexOf(filterString) != -1 || characterParser.getSelling(name).startsWith(filterString)
						|| sortModel.getPhone().startsWith(filterString)) {
					filterDateList.add(sortModel);
				}
			}
		}
		// 根据a-z进行排序
		Collections.sort(filterDateList, pinyinComparator);
		// 更新过滤后的列表
		adapter.updateListView(filterDateList);
	}

	/**
	 * 为了便于数据的处理，需要将两个数据源进行合并
	 * 
	 * @param result
	 */
	private void sortAndLoadContacts(List<SortModel> result) {
		// Same sort-letter rule as in initViews: an uppercase A-Z first pinyin letter, otherwise
		// "#".
		for (int i = 0; i < result.size(); i++) {

			// 汉字转换成拼音
			String pinyin = characterParser.getSelling(result.get(i).getName());
			String sortString = pinyin.substring(0, 1).toUpperCase();

			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				result.get(i).setSortLetters(sortString.toUpperCase());
			} else {
				result.get(i).setSortLetters("#");
			}

		}

		// sourceDateList is null here when the intent carried extras without a contact list.
		if (sourceDateList == null) {
			sourceDateList = new ArrayList<SortModel>();
		}

		// Device contacts are appended to whatever the list already holds, and then the whole list
		// is re-sorted.
		sourceDateList.addAll(result);

		// 根据a-z进行排序
		Collections.sort(sourceDateList, pinyinComparator);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onSuccessResult(String json, int tag) throws JSONException {
		switch(tag) {
			case YaobaRequestUtils.REQ_TYPE_CONTACT_FRIEND_STATUS :
				// contactsStatusResult yields null on failure, which is reported with a toast.
				// Otherwise the statuses are copied onto matching contacts in place.
				contactsStatus = YaobaRequestUtils.contactsStatusResult(mContext,json);

				if(contactsStatus == null){
					Log.e("ContactsActivity","获取联系人状态信息失败");
					AlibabaHelper.showToast(mContext,"获取联系人状态信息失败");
				}else{
					sourceDateList = (ArrayList<SortModel>) addContactsStatus(sourceDateList,contactsStatus);

					// Re-sorted and handed to the adapter so rows reflect the new statuses.
					Collections.sort(sourceDateList, pinyinComparator);
					adapter.updateListView(sourceDateList);
				}

				break;

			// 6001 is the tag requestivniteFriend uses. A response code of "GOOD" shows a
			// confirmation, and any other code is ignored.
			case 6001:
				JSONObject response;
				try {
					response = new JSONObject(json);

					String code = response.getString("code");
					if (code.equals("GOOD")) {
							AlibabaHelper.showToast(this,"邀请好友请求已发送");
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

	/**
	 * 将获得到的联系人状态信息添加到新获取到的通信录联系人在信息列表中
	 * @param sortModels
	 * @param contactsStatus
	 * @return
	 */
	private List<SortModel> addContactsStatus(List<SortModel> sortModels, List<ContactFriendStatus> contactsStatus) {
		// Null or empty inputs leave the list untouched and return it as is.
		if(sortModels == null || sortModels.isEmpty()
				|| contactsStatus == null || contactsStatus.isEmpty()){
			return sortModels;
		}

		int sortSize = sortModels.size();
		int contactsSize = contactsStatus.size();

		// Each contact is compared with every status by exact phone-number string, so both sides
		// must format numbers the same way. The first match sets both status and user id. For
		// example, 200 contacts and 50 statuses mean up to 10,000 comparisons.
		for(int i = 0;i < sortSize; i++){
			String phoneNum = sortModels.get(i).getPhone();
			for(int j = 0;j < contactsSize; j++){
				if(phoneNum.equals(contactsStatus.get(j).getPhoneNum())){
					sortModels.get(i).setContactStatus(contactsStatus.get(j).getFriendStatus());
					sortModels.get(i).setUserId(contactsStatus.get(j).getUserId());
					break;
				}
			}
		}
		return sortModels;
	}

	@Override
	public void onErrorResult(String desc, int tag) throws JSONException {
		StringBuffer errorSB = new StringBuffer();
		errorSB.append("onErrorResult:desc=").append(desc);
		errorSB.append(";type").append(String.valueOf(tag));

		Log.d(TAG,errorSB.toString());

		// Only these two tags get a toast; other failures are only logged.
		if(YaobaRequestUtils.REQ_TYPE_CONTACT_FRIEND_STATUS == tag){
			AlibabaHelper.showToast(mContext,"获取联系人状态信息失败");
		}else if(6001 == tag){
			AlibabaHelper.showToast(this,"请求加好友失败");
		}
		return;
	}

	@Override
	public int setCustomTop() {
		// Layout for the action bar's custom view. initViews looks up the back button in
		// actionBar.getCustomView(), so titleBar_contactList_img_back has to be in this layout.
		return R.layout.titlebar_contact_list;
	}

	@Override
	public int setRes() {
		return R.layout.activity_contacts_list;
	}

	/**
	 * Static, so it needs only the http helper. It posts the current user id plus the contact's
	 * phone and name as JSON under tag 6001 with a progress message, and the reply is handled
	 * under that tag in onSuccessResult and onErrorResult.
	 */
	public static void requestivniteFriend(HttpRequestUtils httpUtils,String telephone,String userName) {
		JSONObject params = new JSONObject();

		try {
			params.put("userId", SharedPresUtil.getInstance().getUserId());
			params.put("telephone", telephone);
			params.put("username", userName);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		httpUtils.jsonRequest(6001, params.toString(),
				"http://api.service.example/app/interfaces/sendPhoneMessage.do", true, "正在发送短信，请稍等");

	}

	/**
	 * Reads device contacts in doInBackground and merges them on the main thread in onPostExecute.
	 * As an inner class it uses the activity's mContext and httpUtils.
	 */
	class MyAsynTask extends AsyncTask<Void,Void,List<SortModel>>{

		@Override
		protected List<SortModel> doInBackground(Void... arg0) {
			StringBuffer phoneNums = new StringBuffer();

			List<SortModel> phoneContacts = new ArrayList<SortModel>();

			String[] phone_projection = new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
					ContactsContract.CommonDataKinds.Phone.NUMBER, };

			ContentResolver resolver = mContext.getContentResolver();

			// Only display name and number are requested, so column 0 is the name and column 1 the
			// number. A contact with several numbers yields several rows and several SortModels.
			Cursor cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, phone_projection, null, null,
					null);

			if (cursor != null) {

				while (cursor.moveToNext()) {
					String phone_number = cursor.getString(1);
					if (!TextUtils.isEmpty(phone_number)) {
						// 电话号码的格式校验
						if (StringUtils.isNotBlank(StringUtils.mobileNOFilter(phone_number))) {
							phoneNums.append(phone_number).append(",");
							String name = cursor.getString(0);
							SortModel sm = new SortModel();
							sm.setName(name);
							sm.setPhone(phone_number);
							phoneContacts.add(sm);
						}
					}
				}

				cursor.close();

				if (StringUtils.isNotBlank(phoneNums.toString())) {
					// Drops the trailing comma, so "a,b," becomes "a,b". When no number passed the
					// check, no status request is sent.
					phoneNums.deleteCharAt(phoneNums.toString().length() - 1);
					YaobaRequestUtils.requestContactFriendStatus(httpUtils , phoneNums.toString());
				}

			}

			// Returns an empty list when the cursor is null or no number qualifies;
			// sortAndLoadContacts then adds nothing.
			return phoneContacts;
		}

		@Override
		protected void onPostExecute(List<SortModel> result) {
			super.onPostExecute(result);

			sortAndLoadContacts(result);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.contactstatus_TV:
				// The row position comes from the view tag: an index into the list the adapter
				// shows, which is the filtered list while a filter is typed.
				int postion = (Integer)v.getTag();
				// getItem reads the adapter's current rows, so the position and the model come
				// from the same displayed list.
				SortModel model = (SortModel) adapter.getItem(postion);
				String status = model.getContactStatus();
				// Status "3" opens a chat with the contact's user id and "2" opens friend
				// verification. Anything else, including no status at all, sends an invitation to
				// the phone number.
				if("3".equals(status)){
					Log.d(TAG,"是好友,发起私聊");
					AlibabaHelper.openChattingActivity(mContext,model.getUserId());
				}else if("2".equals(status)){
					Log.d(TAG,"非好友,添加好友");
					YaobaRequestUtils.intentToFriendVertify(mContext,model.getUserId());
				}else{
					String phone = model.getPhone();
					String name = model.getName();
					// 向通信录里的好友发送邀请信息
					requestivniteFriend(httpUtils, phone, name);
				}
				break;

			default:
				break;
		}
	}
}
