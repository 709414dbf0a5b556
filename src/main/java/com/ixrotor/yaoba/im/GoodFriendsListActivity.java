/*
 * Lets the user tick friends from a pinyin-sorted list, then either creates a group chat or
 * invites them into an existing group. onCreate binds the title bar, installs an empty list and
 * adapter, requests the friend list and reads the intent, whose fromFlag picks the mode: 0 creates
 * a group with the current user, 1 also adds the one-on-one chat partner, any other value invites
 * into chatTribeId. When the server answers, onSuccessResult parses the friends with Gson, filters
 * and converts them in filledFiendsData, sorts them and installs a new adapter. Checkbox changes
 * reach onCheckedChanged, which marks rows in SourceDateList; submit and getTribeInitName both
 * scan those marks.
 */
package com.ixrotor.yaoba.im;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixrotor.yaoba.R;
import com.ixrotor.yaoba.base.HttpBaseActivity;
import com.ixrotor.yaoba.bean.FriendInfo;
import com.ixrotor.yaoba.im.contacts.CharacterParser;
import com.ixrotor.yaoba.im.contacts.PinyinComparator;
import com.ixrotor.yaoba.im.contacts.SideBar;
import com.ixrotor.yaoba.im.contacts.SortAdapter2;
import com.ixrotor.yaoba.im.contacts.SortModel;
import com.ixrotor.yaoba.tool.SharedPresUtil;
import com.zennevio.android.zbitiframe.http.HttpRequestUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodFriendsListActivity extends HttpBaseActivity implements CompoundButton.OnCheckedChangeListener {
	private ImageView imgBack;
	private TextView txtSubmit;
	private ListView sortListView;
	private SideBar sideBar;
	private TextView dialog;
	private SortAdapter2 adapter;
	private CharacterParser characterParser;
	private PinyinComparator pinyinComparator;
	private static Context context;
	private List<SortModel> SourceDateList;
	private List<FriendInfo> friendList;
	private HttpRequestUtils mhttp;
	/**
	 * Set to true just before a group is created; public and static so it can be read outside this
	 * activity.
	 */
	public static boolean isCreat = false;
	private static final String TAG = "GoodFriendsListActivity";
	/**
	 * Request code passed to jsonRequest and matched in both result callbacks.
	 */
	private static final int REQ_FLAG_FRIEND_LIST = 0;
	private List<String> selectedUserIds;
	private long chatTribeId;
	/**
	 * 0 when the intent carries no "fromFlag", which selects the plain group-creation mode.
	 */
	private int mFromFlag;
	private ArrayList<String> mAlreadyId;
	private String chatFriendId;
	private String chatFriendNickName;

	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view=actionBar.getCustomView();
		imgBack =(ImageView)view.findViewById(R.id.titleBar_selectFriend_img_back);
		txtSubmit= (TextView)view.findViewById(R.id.titleBar_selectFriend_txt_submit);
		context=this;
		initViews();
		registeListeners();
		getFriendList();
		loadIntentData();
	}
	
	/**
	 *  读取意图信息
	 */
	private void loadIntentData(){
		Intent intent = getIntent();
		if(intent!=null&&intent.getExtras()!=null){
			mFromFlag = intent.getIntExtra("fromFlag", 0);
			chatFriendId = intent.getExtras().getString("chatFriendId", "");
			chatFriendNickName = intent.getExtras().getString("chatFriendNickName", "");
			// -1 stands for no group when the extra is absent.
			chatTribeId = intent.getExtras().getLong("chatTribeId", -1l);
			mAlreadyId = intent.getStringArrayListExtra("memberIds");
		}
	}
	
	/**
	 * 初始化View
	 */
	private void initViews(){
		selectedUserIds = new ArrayList<String>();
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		sideBar = (SideBar) findViewById(R.id.sidrbar2);
		dialog = (TextView) findViewById(R.id.dialog2);
		sideBar.setTextView(dialog);
		sortListView = (ListView) findViewById(R.id.friends_lv2);
		friendList=new ArrayList<FriendInfo>();
		SourceDateList = new ArrayList<SortModel>();
		Collections.sort(SourceDateList, pinyinComparator);
		// The activity is passed as the checkbox listener, so every row toggle lands in
		// onCheckedChanged.
		adapter = new SortAdapter2(context, SourceDateList,this);
		sortListView.setAdapter(adapter);
	}
	
	/**
	 * 绑定组件事件
	 */
	private void registeListeners(){
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.titleBar_selectFriend_img_back: // 返回
					GoodFriendsListActivity.this.finish();
					break;
				case R.id.titleBar_selectFriend_txt_submit: // 提交
					// Rebuilt on each submit so repeated taps do not accumulate ids.
					selectedUserIds = new ArrayList<String>();
					for (SortModel item : SourceDateList) {
						if (item.isChecked())
							selectedUserIds.add(item.getUserId());
					}
					if(mFromFlag==0){ // 从"圈"进入
						selectedUserIds.add(0, SharedPresUtil.getInstance().getUserId());
					}
					else if(mFromFlag==1){ // 从单聊进入
						// Both inserts go to index 0, so the order ends as [current user, chat
						// partner, ticked friends...].
						selectedUserIds.add(0, chatFriendId);
						selectedUserIds.add(0, SharedPresUtil.getInstance().getUserId());
					}
					// In modes 0 and 1 the current user was just added, so this toast can only
					// appear in invite mode with nothing ticked.
					if (selectedUserIds.isEmpty()) {
						AlibabaHelper.showToast(
								GoodFriendsListActivity.this, "请至少选择一位好友");
					}
					else{
						if(mFromFlag==0
								||mFromFlag==1){ // 创建群
							isCreat = true;
							AlibabaHelper.createTribe(GoodFriendsListActivity.this,
									selectedUserIds, getTribeInitName(), "");
						}
						else{ // 邀请好友入群
							// Invite mode sends only the ticked ids; the current user is not
							// added.
							AlibabaHelper.inviteTribeMenbers(GoodFriendsListActivity.this, chatTribeId, selectedUserIds);
						}
					}
					break;
				default:
					break;
				}
			}
		};
		imgBack.setOnClickListener(listener);
		txtSubmit.setOnClickListener(listener);
		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// The side bar reports a letter string; its first char is looked up among the
				// adapter's sections, and -1 means no friend starts with that letter.
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					sortListView.setSelection(position);
				}
			}
		});

		// listview点击事件
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {				
				// Row positions map straight to SourceDateList because the list has no header
				// rows.
				AlibabaHelper.openChattingActivity(context
						, SourceDateList.get(position).getUserId());
        	}
		});
	}
	
	/**
	 * 获取即将创建的群名称
	 */
	private String getTribeInitName(){
		// Builds a name such as "A、B、C": the current user's display name, then the chat partner's
		// nickname in mode 1, then each ticked friend's name in list order.
		StringBuffer tribeNameSB=new StringBuffer();
		tribeNameSB.append(AlibabaHelper.getUserShowName());
		if(mFromFlag==1){
			tribeNameSB.append("、")
				.append(chatFriendNickName);
		}
		for (SortModel item : SourceDateList) {
			if (item.isChecked()){
				tribeNameSB.append("、")
					.append(item.getName());
			}
		}
		return tribeNameSB.toString();
	}
	
	
	/**
	 * 获取好友列表
	 */
	private void getFriendList(){
		JSONObject params = new JSONObject();
		try {
			// A failed put is only logged; the request is still sent.
			params.put("userId", SharedPresUtil.getInstance().getUserId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The answer arrives in onSuccessResult or onErrorResult tagged with REQ_FLAG_FRIEND_LIST.
		httpUtils.jsonRequest(REQ_FLAG_FRIEND_LIST,
				params.toString(),
				"http://api.service.example/app/interfaces/getFriendsList.do",
				true, 
				"加载中...");
	}
	
	/**
	 * 为ListView填充数据
	 * @param friends
	 */
	private List<SortModel> filledFiendsData(List<FriendInfo> friends) {
		if(friends!=null&&!friends.isEmpty()){
			// Invite mode hides friends already in the group; the break after each remove keeps
			// the inner loop from continuing over the modified list, so at most one entry is
			// dropped per member id.
			if(mFromFlag==2){ // 添加群成员
				// 过滤群成员
				for(String id : mAlreadyId){
					for(FriendInfo item : friends){
						if(item.getUserId().equals(id)){
							friends.remove(item);
							break;
						}
					}
				}
			}
			else if(mFromFlag==1){ // 创建群
				// 去除跟登录人单聊的好友
				for(FriendInfo item : friends){
					// Only the first friend matching the chat partner is removed, and the loop
					// stops right after the removal.
					if(item.getUserId().equals(chatFriendId)){
						friends.remove(item);
						break;
					}
				}
				
			}
			List<SortModel> mSortList = new ArrayList<SortModel>();
			int size = friends.size();
			for (int i = 0; i < size; i++) {
				SortModel sortModel = new SortModel();
				sortModel.setName(friends.get(i).getNickName());
				sortModel.setIconUrl(friends.get(i).getHeadImgUrl());
				sortModel.setUserId(friends.get(i).getUserId());
				sortModel.setRemarkName(friends.get(i).getRemarkName());
				String pinyin = "";
				// The remark name, when non-blank after trimming, decides the sort key; otherwise
				// the nickname does.
				if(friends.get(i).getRemarkName().trim().isEmpty()){
					pinyin = characterParser.getSelling(friends.get(i).getNickName());
				}else{
					pinyin = characterParser.getSelling(friends.get(i).getRemarkName());
				}
				// The first pinyin letter becomes the section key: "zhang" gives "Z", while
				// anything outside A–Z, such as "1abc", falls into "#".
				String sortString = pinyin.substring(0, 1).toUpperCase();
				if (sortString.matches("[A-Z]")) {
					sortModel.setSortLetters(sortString.toUpperCase());
				} else {
					sortModel.setSortLetters("#");
				}
				mSortList.add(sortModel);
			}
			return mSortList;
		}
		else{
			// Callers only reach this with an empty or null input, which onSuccessResult filters
			// out beforehand.
			return null;
		}
	}
	
	@Override
	public void onSuccessResult(String response, int type) throws JSONException {
		switch (type) {
		case REQ_FLAG_FRIEND_LIST:
			try {
				JSONObject jsona = new JSONObject(response);
				// Any code other than "GOOD" leaves the list untouched with no message.
				if (jsona.getString("code").equals("GOOD")) {
					Type typeOf=new TypeToken<List<FriendInfo>>() {
					}.getType();
					Gson gson=new Gson();
					// The "content" field is a JSON array string; the TypeToken keeps the
					// List<FriendInfo> element type that a plain class literal would lose.
					List<FriendInfo> tempFriendList= gson.fromJson(jsona.getString("content"), typeOf);
					if(tempFriendList==null||tempFriendList.isEmpty()){
						AlibabaHelper.showToast(context, "暂无好友信息");
					}
					else{
						if (friendList == null) {
							friendList = new ArrayList<FriendInfo>();
						}
						// Clearing before addAll makes a repeated response replace, not append to,
						// the friends.
						if(!friendList.isEmpty()){
							friendList.clear();
						}
						friendList.addAll(tempFriendList);
						SourceDateList = filledFiendsData(friendList);
						Collections.sort(SourceDateList, pinyinComparator);
						// A new adapter is needed because SourceDateList now points to a new list
						// that the old adapter does not hold.
						adapter = new SortAdapter2(context, SourceDateList,this);
						sortListView.setAdapter(adapter);
					}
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

	@Override
	public void onErrorResult(String desc, int type) throws JSONException {
		Log.e(TAG, "错误信息：desc＝" + desc + ";type=" + String.valueOf(type));
		switch (type) {
		case REQ_FLAG_FRIEND_LIST:
			// Only the friend-list request is reported to the user; the server text goes to the
			// log.
			AlibabaHelper.showToast(context, "获取好友列表失败");
			break;
		default:
			break;
		}
	}

	@Override
	public int setCustomTop() {
		return R.layout.titlebar_friend_select_list;
	}

	@Override
	public int setRes() {
		return R.layout.activity_goodfriendslist;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The button's tag is expected to hold its row index as an Integer; that index marks the
		// matching SourceDateList entry, which submit later reads.
		int position = (Integer) buttonView.getTag();
		SourceDateList.get(position).setIsChecked(isChecked);
	}
}
