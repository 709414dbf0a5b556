/*
 * Lets the user tick people in a pinyin-sorted list and then add them to a group or remove them
 * from it, depending on the fromFlag extra. onCreate reads the intent extras, builds the empty
 * list with its alphabet side bar, and then asks the server for the friend list. onSuccessResult
 * turns the reply into rows through filledFiendsData, which filters or replaces them by mode, then
 * sorts them and installs a new adapter. Tick state lives on the SortModel objects in
 * SourceDateList through onCheckedChanged, and the submit button reads it back to build a
 * comma-separated id list for the add or remove request, whose success closes the screen.
 */
package com.ixrotor.yaoba.activity;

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
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixrotor.yaoba.R;
import com.ixrotor.yaoba.base.HttpBaseActivity;
import com.ixrotor.yaoba.bean.FriendInfo;
import com.ixrotor.yaoba.bean.Tribalmembers;
import com.ixrotor.yaoba.im.AlibabaHelper;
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
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity itself is the check listener for list rows and is passed to SortAdapter2 as its
 * third argument.
 */
public class InviteFriendsActivity extends HttpBaseActivity implements CompoundButton.OnCheckedChangeListener
{
	/**
	 * The rows on screen. Each friend-list reply replaces this list with a new object. Item clicks
	 * and check changes index it by position, so it must be the list the current adapter was built
	 * with.
	 */
	private List<SortModel> SourceDateList;
	private CharacterParser characterParser;
	private PinyinComparator pinyinComparator;
	private SideBar sideBar;
	private TextView dialog;
	private SortAdapter2 adapter;
	private ListView sortListView;
	/**
	 * Reused buffer that is cleared and refilled from tempFriendList on each successful reply,
	 * then filtered in place by filledFiendsData.
	 */
	private List<FriendInfo> friendList;
	private List<FriendInfo> tempFriendList;

	private HttpRequestUtils mHttp;

	private ImageView imgBack;
	private TextView txtSubmit;

	/**
	 * Set to this activity in onCreate and used for toasts and for building the replacement
	 * adapter.
	 */
	private static Context context;

	private List<String> selectedUserIds;

	private static final String TAG = "InviteFriendsActivity";
	/**
	 * Request codes are passed to jsonRequest and come back as the type argument of
	 * onSuccessResult and onErrorResult, which switch on them.
	 */
	private static final int ADDFRIEND = 1;
	private static final int GETBULUOMEMBER = 2;
	private static final int DELETEBULUO = 3;
	private static final int REQ_FLAG_FRIEND_LIST = 0;
	/**
	 * Mode from the fromFlag extra, 0 when absent. Mode 1 hides chatFriendId from the list, 2
	 * hides ids in mAlreadyId, and 3 lists group members from mList instead of friends. Submit
	 * acts only in modes 2 and 3.
	 */
	private int mFromFlag;

	private String chatFriendId, chatFriendNickName, chatTribeId,groupId;
	/**
	 * Ids of existing group members that mode 2 hides. It must be non-null in that mode, because
	 * filledFiendsData iterates it.
	 */
	private ArrayList<String> mAlreadyId;
	/**
	 * Members shown in mode 3. The empty list made in onCreate is replaced by the mList extra
	 * whenever the intent has extras.
	 */
	private ArrayList<Tribalmembers> mList;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// 初始化自定义ActionBar
		View view = actionBar.getCustomView();
		imgBack = (ImageView) view.findViewById(R.id.titleBar_selectFriend_img_back);
		txtSubmit = (TextView) view.findViewById(R.id.titleBar_selectFriend_txt_submit);

		context = this;
		mList= new ArrayList<Tribalmembers>();

		Intent intent = getIntent();
		// Without extras, every field keeps its default: mode 0 and null ids. With extras, missing
		// string keys fall back to "".
		if (intent != null && intent.getExtras() != null)
		{
			mFromFlag = intent.getIntExtra("fromFlag", 0);
			chatFriendId = intent.getExtras().getString("chatFriendId", "");
			chatFriendNickName = intent.getExtras().getString("chatFriendNickName", "");
			chatTribeId = intent.getExtras().getString("chatTribeId", "");
			mAlreadyId = intent.getStringArrayListExtra("memberIds");
			mList =(ArrayList<Tribalmembers>) getIntent().getSerializableExtra("mList");
		}

		// initViews must run before registeListeners, because the listeners use sideBar, adapter
		// and sortListView. The request is sent last so the list exists when the reply arrives.
		initViews();
		registeListeners();

		/** http request 请求 */
		getFriendList();
	}

	private void initViews()
	{

		selectedUserIds = new ArrayList<String>();

		// 实例化汉字转拼音类
		characterParser = CharacterParser.getInstance();

		pinyinComparator = new PinyinComparator();

		sideBar = (SideBar) findViewById(R.id.sidrbar2);
		dialog = (TextView) findViewById(R.id.dialog2);
		sideBar.setTextView(dialog);

		sortListView = (ListView) findViewById(R.id.friends_lv2);

		friendList = new ArrayList<FriendInfo>();
		SourceDateList = new ArrayList<SortModel>();

		// The list is empty here, so the first adapter shows nothing until the friend-list reply
		// replaces it.
		Collections.sort(SourceDateList, pinyinComparator);
		adapter = new SortAdapter2(this, SourceDateList, InviteFriendsActivity.this);
		sortListView.setAdapter(adapter);
	}

	private void registeListeners()
	{
		imgBack.setOnClickListener(listener);
		txtSubmit.setOnClickListener(listener);
		/**
		 * 侧边快速定位字母
		 */
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener()
		{
			@Override
			public void onTouchingLetterChanged(String s)
			{
				// Maps the touched letter to the first row in that section. A result of -1 means
				// no row has that letter, so the list does not scroll.
				int position = adapter.getPositionForSection(s.charAt(0));

				if (position != -1)
				{
					sortListView.setSelection(position);
				}
			}
		});

		// listview列表点击事件 进入好友 聊天页面
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> listView, View item, int position, long id)
			{
				// position indexes SourceDateList, whose order matches the adapter because both
				// share the sorted list.
				AlibabaHelper.openChattingActivity(context, SourceDateList.get(position).getUserId());
			}
		});
	}

	View.OnClickListener listener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
				case R.id.titleBar_selectFriend_img_back:
					finish();
					break;
				case R.id.titleBar_selectFriend_txt_submit:
					// In add mode, the server request and the AlibabaHelper tribe invite are both
					// fired with the same selection.
					if (mFromFlag == 2)// 添加部落成员
					{
						// A fresh list on each tap keeps earlier taps from adding duplicate ids.
						selectedUserIds = new ArrayList<String>();
						for (SortModel sm : SourceDateList)
						{
							if (sm.isChecked())
							{
								selectedUserIds.add(sm.getUserId());
							}
						}

						if (mFromFlag == 0)
						{
							selectedUserIds.add(0, SharedPresUtil.getInstance().getUserId());// 创建群聊的添加到第一位
						}
						else if (mFromFlag == 1)
						{
							selectedUserIds.add(0, chatFriendId);
							selectedUserIds.add(0, SharedPresUtil.getInstance().getUserId());
						}

						if (selectedUserIds.isEmpty())
						{
							AlibabaHelper.showToast(InviteFriendsActivity.this, "请至少选择一位好友");
						}
						else
						{
							String userid = "";
							// Joins the ids with commas, so ["a","b","c"] becomes "a,b,c" with no
							// trailing comma.
							for (int i = 0; i < selectedUserIds.size(); i++)
							{
								if (i == 0)
								{
									userid = selectedUserIds.get(i).toString();
								}
								else
								{
									userid = userid + "," + selectedUserIds.get(i).toString();
								}

							}

							JSONObject object = new JSONObject();
							try
							{
								object.put("userId", userid);
								object.put("groupId", chatTribeId);

							}
							catch (JSONException e)
							{
								e.printStackTrace();
							}
							InviteFriendsActivity.this.httpUtils.jsonRequest(ADDFRIEND, object.toString(),
									"https://api.service.example/app/interfaces/addGroupMember.do", true, "加载中...");
							// Long.valueOf needs chatTribeId to be a decimal number and throws
							// NumberFormatException otherwise, for example when the extra was
							// missing and the value is "".
							AlibabaHelper.inviteTribeMenbersbyXiaoZu(InviteFriendsActivity.this,
									Long.valueOf(chatTribeId), selectedUserIds);

						}
					}
					else if (mFromFlag == 3)// 踢出小组成员
					{
						selectedUserIds = new ArrayList<String>();
						for (SortModel sm : SourceDateList)
						{
							if (sm.isChecked())
							{
								selectedUserIds.add(sm.getUserId());
							}
						}

						if (mFromFlag == 0)
						{
							selectedUserIds.add(0, SharedPresUtil.getInstance().getUserId());
						}
						else if (mFromFlag == 1)
						{
							selectedUserIds.add(0, chatFriendId);
							selectedUserIds.add(0, SharedPresUtil.getInstance().getUserId());
						}

						if (selectedUserIds.isEmpty())
						{
							AlibabaHelper.showToast(InviteFriendsActivity.this, "请至少选择一位好友");
						}
						else
						{
							String userid = "";
							for (int i = 0; i < selectedUserIds.size(); i++)
							{
								if (i == 0)
								{
									userid = selectedUserIds.get(i).toString();
								}
								else
								{
									userid = userid + "," + selectedUserIds.get(i).toString();
								}

							}

							JSONObject object = new JSONObject();
							try
							{
								object.put("userId", userid);
								object.put("groupId", chatTribeId);
								object.put("badUser", "yes");

							}
							catch (JSONException e)
							{
								e.printStackTrace();
							}
							InviteFriendsActivity.this.httpUtils.jsonRequest(DELETEBULUO, object.toString(),
									"https://api.service.example/app/interfaces/removeGroupMember.do", true, "加载中...");
						}
					}
					break;
			}
		}
	};

	/**
	 * 获取好友列表
	 */
	private void getFriendList()
	{
		// The body is {"userId": current user}. The reply is handled under REQ_FLAG_FRIEND_LIST in
		// onSuccessResult.
		JSONObject login = new JSONObject();
		try
		{
			login.put("userId", SharedPresUtil.getInstance().getUserId());
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		InviteFriendsActivity.this.httpUtils.jsonRequest(REQ_FLAG_FRIEND_LIST, login.toString(),
				"https://api.service.example/app/interfaces/getFriendsList.do", true, "加载中...");

	}

	/**
	 * 为ListView填充数据
	 *
	 * @param friendTemGroup
	 * @return 排序用的列表，没有好友时为空列表
	 */
	private List<SortModel> filledFiendsData(List<FriendInfo> friendTemGroup)
	{
		// 排除已有的部落成员
		if (friendTemGroup != null && (!friendTemGroup.isEmpty() || mFromFlag == 3))
		{
			// The loop breaks right after remove, so the for-each never advances over the changed
			// list, which would throw ConcurrentModificationException.
			if (mFromFlag == 1)
			{
				for(FriendInfo member :friendTemGroup)
				{
					if(member.getUserId().equals(chatFriendId))
					{
						friendTemGroup.remove(member);
						break;
					}
				}
			}
			else
			{
				if (mFromFlag == 2)
				{
					// For each existing member id, at most one matching friend is removed, again
					// breaking right after the removal.
					for(String userId:mAlreadyId)
					{
					for(FriendInfo member :friendTemGroup)
					{
						if(member.getUserId().equals(userId))
						{
							friendTemGroup.remove(member);
							break;
						}
					}
					}
				}
				else if(mFromFlag==3){
					// Friend data is discarded, and the rows are rebuilt from the group members,
					// leaving out the current user so that they never appear as a removable row.
					friendTemGroup.clear();
					for(int i=0; i<mList.size(); i++)
					{
						if(!mList.get(i).getUserId().equals(SharedPresUtil.getInstance().getUserId()))
						{
							FriendInfo f=new FriendInfo();
							f.setUserId(mList.get(i).getUserId());
							f.setNickName(mList.get(i).getMemberName());
							f.setHeadImgUrl(mList.get(i).getHeadImgUrl());
							f.setRemarkName(mList.get(i).getRemarksName());
							friendTemGroup.add(f);
						}
					}
				}
			}
		}


		// Stays empty when there is nothing to show; a non-empty input always yields one SortModel
		// per friend, in input order.
		List<SortModel> mSortList = new ArrayList<SortModel>();
		if (friendTemGroup == null || friendTemGroup.isEmpty())
		{

		}
		else
		{
			mSortList = new ArrayList<SortModel>();
			int length = friendTemGroup.size();
			for (int k = 0; k < length; k++)
			{
				SortModel sortModel = new SortModel();

				sortModel.setName(friendTemGroup.get(k).getNickName());
				sortModel.setIconUrl(friendTemGroup.get(k).getHeadImgUrl());
				sortModel.setUserId(friendTemGroup.get(k).getUserId());
				sortModel.setRemarkName(friendTemGroup.get(k).getRemarkName());

				// 汉字转换成拼音
				String pinyin = characterParser.getSelling(friendTemGroup.get(k).getNickName());
				// This needs getSelling to return a non-empty string. For example, pinyin "zhang"
				// gives "Z", while a leading digit or symbol fails the [A-Z] test and goes under
				// "#".
				String sortString = pinyin.substring(0, 1).toUpperCase();

				// 正则表达式，判断首字母是否是英文字母
				if (sortString.matches("[A-Z]"))
				{
					sortModel.setSortLetters(sortString.toUpperCase());
				}
				else
				{
					sortModel.setSortLetters("#");
				}

				mSortList.add(sortModel);
			}
		}
		return mSortList;

	}

	@Override
	public void onSuccessResult(String desc, int type) throws JSONException
	{
		switch (type)
		{
			case REQ_FLAG_FRIEND_LIST:

				try
				{
					JSONObject jsona = new JSONObject(desc);
					// Only the code "GOOD" updates the list. Any other code is ignored without a
					// toast.
					if (jsona.getString("code").equals("GOOD"))
					{
						Type listType = new TypeToken<List<FriendInfo>>()
						{
						}.getType();
						Gson gson = new Gson();
						// Gson maps the "content" string to a list of FriendInfo; an empty list or
						// null shows a toast and leaves the previous list on screen, except in kick
						// mode, which lists the group members whatever the friends.
						tempFriendList = gson.fromJson(jsona.getString("content"), listType);

						if ((tempFriendList == null || tempFriendList.isEmpty()) && mFromFlag != 3)
						{
							AlibabaHelper.showToast(InviteFriendsActivity.context, "暂无好友信息");
							return;
						}
						if (friendList == null)
						{
							friendList = new ArrayList<FriendInfo>();
						}
						if (!friendList.isEmpty())
						{
							friendList.clear();
						}
						friendList.addAll(tempFriendList);

						// 为ListView填充数据
						SourceDateList = filledFiendsData(friendList);

						// 根据a-z进行排序
						Collections.sort(SourceDateList, pinyinComparator);

						// A new adapter is needed because SourceDateList is now a different object
						// from the one the old adapter held.
						adapter = new SortAdapter2(InviteFriendsActivity.context, SourceDateList,
								InviteFriendsActivity.this);
						sortListView.setAdapter(adapter);
					}
				}
				catch (JSONException e)
				{
					System.out.println("Jsons parse error !");
					e.printStackTrace();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				break;
			// Closes the screen once the server confirms the add. The tribe invite was already
			// sent at submit time.
			case ADDFRIEND:
				Toast.makeText(this, "邀请好友成功", Toast.LENGTH_SHORT).show();
				this.finish();
				break;
			case DELETEBULUO:
				Toast.makeText(this, "删除好友成功", Toast.LENGTH_SHORT).show();
				this.finish();
				break;
			default:
				break;
		}

	}

	@Override
	public void onErrorResult(String desc, int type) throws JSONException
	{
		// Every error shows the raw desc. A friend-list failure also shows a second, specific
		// toast.
		Log.e(TAG, "错误信息：desc＝" + desc + ";type=" + type);
		Toast.makeText(this, desc, Toast.LENGTH_SHORT).show();
		switch (type)
		{
			case REQ_FLAG_FRIEND_LIST:
				AlibabaHelper.showToast(InviteFriendsActivity.context, "获取好友列表失败");
				break;

			default:
				break;
		}

	}

	@Override
	public int setCustomTop()
	{
		// Supplies the title-bar layout whose back and submit views onCreate looks up.
		return R.layout.titlebar_friend_select_list;

	}

	@Override
	public int setRes()
	{
		return R.layout.activity_goodfriendslist;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		// The tag must hold the row index as an Integer. A null tag fails the unboxing, and the
		// index must be valid for the current SourceDateList.
		int position = (Integer) buttonView.getTag();

		SourceDateList.get(position).setIsChecked(isChecked);

	}
}
