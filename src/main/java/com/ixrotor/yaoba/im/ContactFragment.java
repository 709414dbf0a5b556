/*
 * Shows the signed-in user's friends sorted by pinyin initial, under a header row with entries for
 * friend requests, group chats and interest tribes. onCreateView builds the views through
 * initViews, which starts getBuluo and installs an empty adapter. onResume requests the friend
 * list when an account is present; onSuccessResult turns that response into SortModel rows with
 * filledFiendsData, sorts them and installs a new adapter. getBuluo collects the ids of groups the
 * user has joined into mList, and the group-chat entry passes that list to TribeListActivity.
 * Tapping a friend stores a display label in the static raname before the chat opens.
 */
package com.ixrotor.yaoba.im;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.contact.IYWDBContact;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixrotor.yaoba.LocationApplication;
import com.ixrotor.yaoba.R;
import com.ixrotor.yaoba.activity.XingQuBuluoActivity;
import com.ixrotor.yaoba.bean.BuluoIntroduce;
import com.ixrotor.yaoba.bean.FriendInfo;
import com.ixrotor.yaoba.im.contacts.CharacterParser;
import com.ixrotor.yaoba.im.contacts.PinyinComparator;
import com.ixrotor.yaoba.im.contacts.SideBar;
import com.ixrotor.yaoba.im.contacts.SortAdapter;
import com.ixrotor.yaoba.im.contacts.SortModel;
import com.ixrotor.yaoba.tool.LoginCheck;
import com.ixrotor.yaoba.tool.SharedPresUtil;
import com.ixrotor.yaoba.tool.YaobaRequestUtils;
import com.zennevio.android.zbitiframe.http.HttpRequestUtils;
import com.zennevio.android.zbitiframe.http.JsonRequestCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 显示好友的片段
 */
public class ContactFragment extends Fragment implements JsonRequestCallback {
	private static final String TAG = "ContactFragment";
	private ListView sortListView;
	private SideBar sideBar;
	private TextView dialog;
	private SortAdapter adapter;

	/**
	 * 汉字转换成拼音的类
	 */
	private CharacterParser characterParser;
	/**
	 * These rows must stay in the adapter's order, because item clicks index this list with the
	 * list position minus one.
	 */
	private List<SortModel> SourceDateList;

	/**
	 * 根据拼音来排列ListView里面的数据类
	 */
	private PinyinComparator pinyinComparator;

	private Context context;

	private View view;

	private List<IYWDBContact> contacts;

        /**
         * Set on each friend tap to the remark name, or to the nickname when the remark is blank.
         */
        public static String raname="";
        public static String rname="";
      
          public static String name="";
	
	/**
	 * 跳转到好友申请和群聊的按钮
	 */
	private LinearLayout layoutAddFriend;
	
	/** 有新好友提示的小红点 */
	private View vRedPoint;

	private LinearLayout layoutGroupChat;
	private LinearLayout ll_buluo;

	private List<FriendInfo> friendList;
	public HttpRequestUtils httpUtils;
	private HttpRequestUtils mhttp;
	/**
	 * Each successful group-list response appends to this list; nothing in this class clears it.
	 */
	private ArrayList<String>mList=new ArrayList<String>();
	private boolean isShowRedPoint = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 获取context
		context = getActivity();
		// 初始化配置项
		this.httpUtils = new HttpRequestUtils(context, this);
		// Contacts come from the IM kit's cache and do not feed the rows; those come from the
		// friend-list request.
		contacts = this.cacheIOOrDBIOGetContacts();

		view = inflater.inflate(R.layout.fragment_contacts_list, container,
				false);
		
		initViews(view);
		// 注册监听器
		registeListener();
		return view;
	}

	@SuppressWarnings("unchecked")
	private void initViews(View v) {
		// The joined-group fetch starts first, so mList can fill while the rest of the view is set
		// up.
		getBuluo();
		// 实例化汉字转拼音类
		characterParser = CharacterParser.getInstance();

		pinyinComparator = new PinyinComparator();

		sideBar = (SideBar) v.findViewById(R.id.sidrbar);
		dialog = (TextView) v.findViewById(R.id.dialog);
		sideBar.setTextView(dialog);

		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				int position = adapter.getPositionForSection(s.charAt(0));
				// -1 means no row has that letter, so the list does not move. Otherwise the header
				// count is added; a section at row 3 with one header selects row 4.
				if (position != -1) {
					// 列表加了一个头部
					sortListView.setSelection(position + sortListView.getHeaderViewsCount());
				}

			}
		});

		sortListView = (ListView) v.findViewById(R.id.friends_lv);
		
		// 加头部的view
		 View view = this.getActivity().getLayoutInflater().inflate(R.layout.contact_add, null);
		
		// 小红点
		vRedPoint = view.findViewById(R.id.contactFragment_view_redpoint);
		
		layoutAddFriend = (LinearLayout) view.findViewById(R.id.linearlayoutAdd);
		layoutGroupChat = (LinearLayout) view.findViewById(R.id.linearlayoutgroupChat);
		ll_buluo = (LinearLayout) view.findViewById(R.id.ll_xingqubuluo);
		ll_buluo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (LoginCheck.isLogined(getActivity())) {
					Intent intent = new Intent(getActivity(), XingQuBuluoActivity.class);
					startActivity(intent);
				}
			}
		});
		
		// The header goes on before setAdapter, which older platform versions require.
		sortListView.addHeaderView(view);
		
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override

				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
				// 减1是因为加入了一个头部
				if (position < 1) {
					// Position 0 is the header row, so taps on it do nothing.
					return;
				}
				
					// Position 3 reads SourceDateList index 2. A remark of only spaces counts as
					// blank, and the nickname is used instead.
					if (SourceDateList.get(position-1).getRemarkName().trim().isEmpty()) {
					
						raname=SourceDateList.get(position-1).getName();
					}else{
						raname=SourceDateList.get(position-1).getRemarkName();
					}
				
				AlibabaHelper.openChattingActivity(getActivity(), SourceDateList.get(position-1).getUserId());	
				}
			});
		
		friendList = new ArrayList<FriendInfo>();
		// Sorting this empty list does nothing; the adapter gets real rows only when the
		// friend-list response replaces SourceDateList.
		SourceDateList = new ArrayList<SortModel>();
		// 根据a-z进行排序源数据
		Collections.sort(SourceDateList, pinyinComparator);
		adapter = new SortAdapter(context, SourceDateList);
		sortListView.setAdapter(adapter);

		// 有无好友新提示操作
		newFriendHintOpt();
	}
	
	/**
	 *  有无好友新提示操作
	 */
	private void newFriendHintOpt() {
		// The red dot follows the stored flag, which the add-friend click later sets to false so
		// the dot stays hidden on later visits.
		if (SharedPresUtil.getInstance().isNotifyFriendApply()) {
			vRedPoint.setVisibility(View.VISIBLE);
		} else {
			vRedPoint.setVisibility(View.GONE);
		}
	}

	/**
	 * 注册监听器
	 */
	private void registeListener() {
		
		View.OnClickListener clickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.linearlayoutAdd:
					vRedPoint.setVisibility(View.GONE);
					
					SharedPresUtil.getInstance().setIsNotifyFriendApply(false);
					Intent intentAddFriend = new Intent(getActivity(),NewFriendsActivity.class);
					startActivity(intentAddFriend);
					break;
				case R.id.linearlayoutgroupChat:
					// The intent carries mList as it stands at the moment of the click.
					getBuluo();
					Intent intentGroupChat = new Intent(getActivity(),TribeListActivity.class);
					intentGroupChat.putStringArrayListExtra("mList", mList);
					startActivity(intentGroupChat);
					break;
				}
			}
		};
		
		layoutAddFriend.setOnClickListener(clickListener);
		layoutGroupChat.setOnClickListener(clickListener);
	}
	
	private void getBuluo() {

		// A separate helper with its own callback handles this request, so its response skips the
		// fragment's onSuccessResult. Case 0 there parses the same response shape for replies that
		// arrive through httpUtils.
		mhttp=new HttpRequestUtils(context, new JsonRequestCallback() {
			
			@SuppressLint("ShowToast")
			@Override
			public void onSuccessResult(String result, int what) throws JSONException {
				JSONObject object = new JSONObject(result);
				Type listType = new TypeToken<List<BuluoIntroduce>>() {
				}.getType();
				// The content field is read as a JSON array of BuluoIntroduce, and only entries
				// whose isJoin is 1 add their group id.
				List<BuluoIntroduce> tmpList = new Gson().fromJson(object.getString("content"), listType);
				for (int i = 0; i <tmpList.size(); i++) {
						if (tmpList.get(i).getIsJoin()==1) {
							mList.add(tmpList.get(i).getGroupId());
						}
				}
				
				
			}
			/**
			 * 当出现异常
			 * 
			 * @param exceptionInfo
			 * @param responseCode
			 */
			@Override
			public void onErrorResult(String exceptionInfo, int responseCode) throws JSONException {
			}
		});
		// The body carries only the user id; a JSONException is printed and the request is still
		// sent.
		JSONObject object = new JSONObject();
		try {
			object.put("userId", SharedPresUtil.getInstance().getUserId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mhttp.jsonRequest(0,object.toString(), "http://api.example/app/interfaces/getGroupList.do",false,"正在加载……");
		
		
	}

	@Override
	public void onResume() {
		super.onResume();
		// The friend list is fetched again on every resume, but only while account info is
		// present.
		if (LocationApplication.getInstance().getAccountInfo() != null) { // 刷新好友列表
			YaobaRequestUtils.requestFriendList(httpUtils);
		}
	}

	/**
	 * 为ListView填充数据
	 * 
	 * @param contactList
	 * @return
	 */
	private List<SortModel> filledData(List<IYWDBContact> contactList) {
		// Returns null, not an empty list, for null or empty input. Each row's letter is the first
		// pinyin character in upper case: pinyin "zhang" gives "Z", and pinyin starting with "3"
		// gives "#".
		List<SortModel> mSortList = null;
		if (contactList != null && !contactList.isEmpty()) {
			mSortList = new ArrayList<SortModel>();
			int size = contactList.size();
			for (int i = 0; i < size; i++) {
				SortModel sortModel = new SortModel();
				sortModel.setName(contactList.get(i).getShowName());
				sortModel.setIconUrl(contactList.get(i).getAvatarPath());
				// 汉字转换成拼音
				String pinyin = characterParser.getSelling(contactList.get(i)
						.getShowName());
				String sortString = pinyin.substring(0, 1).toUpperCase();

				// 正则表达式，判断首字母是否是英文字母
				if (sortString.matches("[A-Z]")) {
					sortModel.setSortLetters(sortString.toUpperCase());
				} else {
					sortModel.setSortLetters("#");
				}

				mSortList.add(sortModel);

			}
		}
		return mSortList;

	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * 
	 * @param filterStr
	 */
	private void filterData(String filterStr) {
		List<SortModel> filterDateList = new ArrayList<SortModel>();

		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = SourceDateList;
		} else {
			filterDateList.clear();
			for (SortModel sortModel : SourceDateList) {
				String name = sortModel.getName();
				if (name.indexOf(filterStr) != -1
						|| characterParser.getSelling(name).startsWith(
								filterStr)) {
					filterDateList.add(sortModel);
				}
			}
		}

		// 根据a-z进行排序
		Collections.sort(filterDateList, pinyinComparator);
		adapter.updateListView(filterDateList);
	}

	/**
	 * Reads contacts from the IM kit's cache only.
	 */
	public List<IYWDBContact> cacheIOOrDBIOGetContacts() {
		return AlibabaHelper.getIMKit()
				.getContactService().getContactsFromCache();
	}

	/**
	 * HttpRequest回调接口实现
	 */
	@Override
	public void onSuccessResult(String result, int what) throws JSONException {
		// Dispatches on the request code: friend-list responses rebuild the rows, and code 0
		// collects joined group ids into mList.
		switch (what) {
		case YaobaRequestUtils.REQ_TYPE_FRIEND_LIST: {
			List<FriendInfo> tempFriendList = YaobaRequestUtils
					.parseFriendListRequest(result);
			// A null or empty parse result leaves the current rows and adapter as they are.
			if (tempFriendList != null && !tempFriendList.isEmpty()) {
				if (friendList == null) {
					friendList = new ArrayList<FriendInfo>();
				}
				// Clearing and then adding replaces the old friends instead of appending
				// duplicates.
				if (!friendList.isEmpty()) {
					friendList.clear();
				}
				friendList.addAll(tempFriendList);
				// SourceDateList is replaced so item clicks index the new rows, and a fresh
				// adapter is installed around them.
				SourceDateList = filledFiendsData(friendList);
				Collections.sort(SourceDateList, pinyinComparator);
				adapter = new SortAdapter(context, SourceDateList);
				sortListView.setAdapter(adapter);
			}

		}break;
		case 0:
			JSONObject object = new JSONObject(result);
			Type listType = new TypeToken<List<BuluoIntroduce>>() {
			}.getType();
			List<BuluoIntroduce> tmpList = new Gson().fromJson(
					object.getString("content"), listType);
			for (int i = 0; i < tmpList.size(); i++) {
				if (tmpList.get(i).getIsJoin() == 1) {
					mList.add(tmpList.get(i).getGroupId());
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 为ListView填充数据
	 * 
	 * @param contactList
	 * @return
	 */
	private List<SortModel> filledFiendsData(List<FriendInfo> contactList) {
		// Fills a row with nickname, avatar, user id and remark. The sort letter comes from the
		// remark when it is not blank, otherwise from the nickname. Null or empty input returns
		// null.
		List<SortModel> mSortList = null;
		if (contactList != null && !contactList.isEmpty()) {
			mSortList = new ArrayList<SortModel>();
			int size = contactList.size();
			for (int i = 0; i < size; i++) {
				SortModel sortModel = new SortModel();
				sortModel.setName(contactList.get(i).getNickName());
				sortModel.setIconUrl(contactList.get(i).getHeadImgUrl());
				sortModel.setUserId(contactList.get(i).getUserId());
				sortModel.setRemarkName(contactList.get(i).getRemarkName());
				// 汉字转换成拼音
				String pinyin;
				if (contactList.get(i).getRemarkName().trim().isEmpty()) {
					pinyin = characterParser.getSelling(contactList.get(i)
							.getNickName());
				} else {
					pinyin = characterParser.getSelling(contactList.get(i)
							.getRemarkName());

				}
				String sortString = pinyin.substring(0, 1).toUpperCase();

				// 正则表达式，判断首字母是否是英文字母
				if (sortString.matches("[A-Z]")) {
					sortModel.setSortLetters(sortString.toUpperCase());
				} else {
					sortModel.setSortLetters("#");
				}

				mSortList.add(sortModel);

			}
		}
		return mSortList;

	}

	@Override
	public void onErrorResult(String exceptionInfo, int responseCode)
			throws JSONException {
		Log.e(TAG, "错误信息：desc＝" + exceptionInfo + ";type="
				+ String.valueOf(responseCode));
		// Only a failed friend-list request shows a toast; other failures are just logged.
		if (YaobaRequestUtils.REQ_TYPE_FRIEND_LIST == responseCode) {
			AlibabaHelper.showToast(context, "获取好友列表失败");
		}
	}

}
