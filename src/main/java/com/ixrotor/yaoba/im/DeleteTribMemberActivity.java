/*
 * Shows a tribe's members as a pinyin-sorted, checkable list and expels the checked ones through
 * the IM tribe service. onCreate reads the tribe id from the intent and sets up an empty list. It
 * then starts two pairs of member loads. One pair (cache, then server) goes to loadTribeMembers,
 * which rebuilds SourceDateList and the adapter that the rows show. The other pair goes to
 * onSuccessGetMembers, which fills tribeMenbers. Submit turns checked rows into members from
 * tribeMenbers and calls expelMember for each; side-bar letters scroll the list.
 */
package com.ixrotor.yaoba.im;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeMember;
import com.alibaba.mobileim.tribe.IYWTribeService;
import com.ixrotor.yaoba.R;
import com.ixrotor.yaoba.base.HttpBaseActivity;
import com.ixrotor.yaoba.im.contacts.CharacterParser;
import com.ixrotor.yaoba.im.contacts.PinyinComparator;
import com.ixrotor.yaoba.im.contacts.SideBar;
import com.ixrotor.yaoba.im.contacts.SortAdapter2;
import com.ixrotor.yaoba.im.contacts.SortModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;

public class DeleteTribMemberActivity extends HttpBaseActivity implements CompoundButton.OnCheckedChangeListener {
	
	private static final String TAG = "GoodFriendsListActivity";
	private static Context context;
	private ListView sortListView;
	private SideBar sideBar;
	private TextView dialog;
	private SortAdapter2 adapter;
	private ImageView imgBack;// 返回图标
	private TextView txtSubmit;// 确定
	private String chatFriendId;// 聊天对象id
	private String chatFriendNickName;// 聊天对象昵称
	private ArrayList<String> mAlreadyId;// 已经邀请的好友列表
	/** 汉字转换成拼音的类 */
	private CharacterParser characterParser;
	private List<SortModel> SourceDateList;
	/** 根据拼音来排列ListView里面的数据类 */
	private PinyinComparator pinyinComparator;

	private int mFromFlag;
	private long chatTribeId;// 聊天群id
	private List<String> selectedUserIds;// 已经选中的好友id
	private TextView mTribeName;// 群名文本框
	/**
	 * Raw members from the latest loadTribeMembers call; item clicks index into it by row
	 * position.
	 */
	List<YWTribeMember> mList = new ArrayList<YWTribeMember>();// IM模块群成员对象的集合
	private TextView txtTribeName;// 标题栏群名
	private long tribId;

	public static boolean isCreat = false;
	/**
	 * Filled only by onSuccessGetMembers; the submit handler searches it to turn checked user ids
	 * into member objects.
	 */
	private List<YWTribeMember> tribeMenbers = new ArrayList<YWTribeMember>();
	/**
	 * Members resolved from checked ids on submit; each one gets its own expelMember call.
	 */
	private List<YWTribeMember> selectedMembers = new ArrayList<YWTribeMember>();
	private IYWTribeService mTribeService;
	// 阿里IM相关参数
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private YWIMKit mIMKit;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = actionBar.getCustomView();
		imgBack = (ImageView) view.findViewById(R.id.titleBar_selectFriend_img_back);
		txtSubmit = (TextView)view.findViewById(R.id.titleBar_selectFriend_txt_submit);
		context = this;
		// Defaults to 0 when the intent has no "tribId" extra; every tribe service call in this
		// class passes it.
		tribId = this.getIntent().getLongExtra("tribId", 0);
		mIMKit = AlibabaHelper.getIMKit();
		mTribeService = mIMKit.getTribeService();
		// Must run before the loads start, because their callbacks use adapter and sortListView.
		initViews();
		initTribeMemberList();
		getTribeMenbers();
		registeListeners();
	}
	
	/**
	 * Expects objects[0] to be a List<YWTribeMember>. It copies that list into mList, converts it
	 * to SortModel rows, sorts them by pinyin and installs a fresh adapter. Each later load
	 * therefore replaces the earlier rows, and check states in the old rows are not carried over.
	 */
	private void loadTribeMembers(Object... objects){
		if (mList == null) {
			mList = new ArrayList<YWTribeMember>();
		}
		if (!mList.isEmpty()) {
			mList.clear();
		}
		mList.addAll((List<YWTribeMember>) objects[0]);
		SourceDateList = filledFiendsData(mList);
		// 根据a-z进行排序源数据
		Collections.sort(SourceDateList, pinyinComparator);

		adapter.notifyDataSetChanged();
		// The new adapter is built over the new SourceDateList object returned by
		// filledFiendsData.
		adapter = new SortAdapter2(context, SourceDateList, this);
		sortListView.setAdapter(adapter);
	}

	/**
	 * Fetches members from the server into tribeMenbers through onSuccessGetMembers; errors and
	 * progress are ignored.
	 */
	private void getMembersFromServer(){
		mTribeService.getMembersFromServer(new IWxCallback(){
			@Override
			public void onSuccess(Object... result) {
				onSuccessGetMembers((List<YWTribeMember>) result[0]);
			}

			@Override
			public void onProgress(int progress) {
			}

			@Override
			public void onError(int code, String info) {
			}
			
		}, tribId);
	}
	
	/**
	 * A non-empty result replaces the contents of tribeMenbers. A null or empty result shows a
	 * failure toast and keeps the previous contents.
	 */
	private void onSuccessGetMembers(List<YWTribeMember> yWContactMembers){
		if (yWContactMembers != null && !yWContactMembers.isEmpty())
		{
			if (tribeMenbers == null)
			{
				tribeMenbers = new ArrayList<YWTribeMember>();
			}
			if (tribeMenbers.size() > 0)
			{
				tribeMenbers.clear();
			}
			tribeMenbers.addAll(yWContactMembers);
			adapter.notifyDataSetChanged();
		}
		else
		{
			AlibabaHelper.showToast(DeleteTribMemberActivity.this, "获取群成员信息失败");
		}
	}
	
	/**
	 * 获取群成员
	 */
	private void getTribeMenbers(){
		mTribeService.getMembers(new IWxCallback(){

			@Override
			public void onSuccess(Object... result) {
				 onSuccessGetMembers((List<YWTribeMember>) result[0]);
				 // The server fetch starts only after the cached list arrives, so tribeMenbers is
				 // filled from the cache first and then overwritten by the server result.
				 getMembersFromServer();
			}

			@Override
			public void onProgress(int progress) {
			}

			@Override
			public void onError(int code, String info) {
				StringBuffer errorSB = new StringBuffer();
				errorSB.append("onError:info=").append(info);
				errorSB.append(";code").append(String.valueOf(code));
				Log.e(TAG, errorSB.toString());
				AlibabaHelper.showToast(DeleteTribMemberActivity.this, "获取群成员信息失败");
			}
			
		}, tribId);
	}
	/**
	 * The cache is read first for a quick display, then the server; whichever callback finishes
	 * last decides the rows shown.
	 */
	private void initTribeMemberList(){
		getTribeMembersFromLocal();
		getTribeMembersFromServer();
	}
	
	/**
	 * 从本地缓存获取群成员
	 */
	private void getTribeMembersFromLocal() {
		mTribeService.getMembers(new IWxCallback() {

			@Override
			public void onSuccess(Object... objects) {
				loadTribeMembers(objects);
			}

			@Override
			public void onError(int code, String info) {

			}

			@Override
			public void onProgress(int progress) {

			}
		}, tribId);
	}

	/**
	 * 从服务器端获取群成员
	 */
	private void getTribeMembersFromServer(){
		mTribeService.getMembersFromServer(new IWxCallback(){

			@Override
			public void onSuccess(Object... objects) {
				loadTribeMembers(objects);
			}

			@Override
			public void onError(int code, String info) {
				// Only the server load reports errors to the user, with its code and info text.
				AlibabaHelper.showToast(DeleteTribMemberActivity.this, "error, code = "+code+", info = "+info);
			}

			@Override
			public void onProgress(int progress) {
				
			}
			
		}, tribId);

	}
	private void initViews() {
		selectedUserIds = new ArrayList<String>();
		// 实例化汉字转拼音类
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		sideBar = (SideBar) findViewById(R.id.delete_sidrbar);
		dialog = (TextView) findViewById(R.id.delete_dialog2);
		sideBar.setTextView(dialog);
		// 好友列表
		sortListView = (ListView) findViewById(R.id.listview_delete);
		SourceDateList = new ArrayList<SortModel>();
		// Sorting the empty list has no effect; the adapter stays empty until a load callback
		// arrives.
		Collections.sort(SourceDateList, pinyinComparator);
		adapter = new SortAdapter2(context, SourceDateList, this);
		sortListView.setAdapter(adapter);
	}

	private void registeListeners() {
		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.titleBar_selectFriend_img_back:
					
					DeleteTribMemberActivity.this.finish();
					break;
					
				case R.id.titleBar_selectFriend_txt_submit:
					// 踢出选中的群成员
					 selectedUserIds = new ArrayList<String>();
						// Checked state lives on the SortModel rows and is written there by
						// onCheckedChanged.
						for (SortModel item : SourceDateList) {
							if (item.isChecked()) {
								selectedUserIds.add(item.getUserId());
							}
						}
						
						if (selectedUserIds.isEmpty()) {
							DeleteTribMemberActivity.this.finish();
						}
						Toast.makeText(getApplicationContext(), "一共"+tribeMenbers.size()+"个联系人选中了 "+selectedUserIds.size()+"个联系人", Toast.LENGTH_SHORT).show();
						//获取tribeMember
						for(int i = 0;i< selectedUserIds.size();i++){
							for (int j = 0; j<tribeMenbers.size();j++){
								if(TextUtils.equals(tribeMenbers.get(j).getUserId(), selectedUserIds.get(i)))
									selectedMembers.add(tribeMenbers.get(j));
							}
						}
							for (int i = 0; i< selectedMembers.size();i++){
								Toast.makeText(getApplicationContext(), "开始踢人", Toast.LENGTH_SHORT).show();
								// Each expel runs asynchronously with its own callback. Success
								// only shows a toast, errors are ignored, and the list is not
								// reloaded here.
								mTribeService.expelMember(tribId, selectedMembers.get(i),new IWxCallback() {
									
									@Override
									public void onSuccess(Object... result) {
										Toast.makeText(getApplicationContext(), "踢出成功", Toast.LENGTH_SHORT).show();
										
									}
									
									@Override
									public void onProgress(int progress) {
										
									}
									
									@Override
									public void onError(int code, String info) {
										
									}
								});
							}
					break;
					
				default:
					break;
				}
			}
		};
		imgBack.setOnClickListener(listener);
		txtSubmit.setOnClickListener(listener);

		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			public void onTouchingLetterChanged(String s) {
				// Only the first character of the touched letter is used; -1 means no section
				// starts with it, so the list does not move.
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					sortListView.setSelection(position);
				}
			}
		});

		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				AlibabaHelper.openChattingActivity(context, mList.get(position).getUserId());
			}
		});
	}

	/** 获取群名称 */
	private String getTribeInitName() {
		StringBuffer tribeNameSB = new StringBuffer();
		tribeNameSB.append(AlibabaHelper.getUserShowName());
		if (mFromFlag == 1) {
			tribeNameSB.append("、").append(chatFriendNickName);
		}
		for (SortModel item : SourceDateList) {
			if (item.isChecked()) {
				tribeNameSB.append("、").append(item.getName());
			}
		}
		return tribeNameSB.toString();
	}
	/** 为SideBar填充数据 */
	private List<SortModel> filledFiendsData(List<YWTribeMember> friends) {
		if (friends != null && !friends.isEmpty()) {
			List<SortModel> mSortList;
			if (mFromFlag == 1) {
				for (YWTribeMember item : friends) {
					if (item.getUserId().equals(chatFriendId)) {
						friends.remove(item);
						break;
					}
				}
			} else if (mFromFlag == 2) {
				for (String id : mAlreadyId) {
					for (YWTribeMember item : friends) {
						if (item.getUserId().equals(id)) {
							friends.remove(item);
							break;
						}
					}
				}
			}
			mSortList = new ArrayList<SortModel>();
			int size = friends.size();
			for (int i = 0; i < size; i++) {
				SortModel sortModel = new SortModel();
				sortModel.setName(friends.get(i).getTribeNick());
				sortModel.setIconUrl(friends.get(i).getAvatarPath());
				sortModel.setUserId(friends.get(i).getUserId());
				mSortList.add(sortModel);
			}
			return mSortList;
		} else {
			return new ArrayList<SortModel>();
		}

	}

	@Override
	public void onSuccessResult(String response, int type) throws JSONException {
		
	}

	@Override
	public void onErrorResult(String desc, int type) throws JSONException {
		// HTTP errors from the base class are only logged; success results are ignored.
		Log.e(TAG, "错误信息：desc＝"+desc+";type="+String.valueOf(type));
	}

	@Override
	public int setCustomTop() {
		// onCreate looks up the back and submit views inside this custom title layout.
		return R.layout.titlebar_friend_select_list;
	}

	@Override
	public int setRes() {
		return R.layout.activity_delete_member;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Relies on the button's tag holding its row index as an Integer; that index selects the
		// SourceDateList row whose checked flag is updated.
		int position = (Integer) buttonView.getTag();
		SourceDateList.get(position).setIsChecked(isChecked);
		
	}
}
