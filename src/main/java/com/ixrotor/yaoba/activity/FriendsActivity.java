/*
 * Shows the signed-in user's moments feed in a pull-to-refresh list, loading up to 20 moments per
 * request and letting the user like, delete and comment on them. Pulling down clears orderId and
 * reloads from the start, while pulling up sends the momentId of the last loaded item so loading
 * continues after it. Any successful like, comment or delete, and any return from the publish
 * screen, also reloads from the start. The list adapter reports taps through handler, which stores
 * the target moment in position and the action or comment index in commentIndex. replyComment, the
 * delete dialog and the like request read those fields, and every server reply comes back to
 * onSuccessResult keyed by request type 0 to 3.
 */
package com.ixrotor.yaoba.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixrotor.yaoba.R;
import com.ixrotor.yaoba.adapter.ListItemAdapter;
import com.ixrotor.yaoba.base.HttpBaseActivity;
import com.ixrotor.yaoba.bean.Comments;
import com.ixrotor.yaoba.bean.FriendsList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的——朋友圈界面
 */
public class FriendsActivity extends HttpBaseActivity implements OnClickListener{
	private ImageView backImg;
	private TextView rightTxt;
	private PullToRefreshListView friendsLv;
	private ListItemAdapter adapter;
	private Button commentButton;
	private EditText commentEdit;
	/**
	 * Holds the trimmed text from commentEdit, set when the send button is tapped; replyComment
	 * sends it as the content field.
	 */
	private String comment="";
	/**
	 * Backing list shared with the adapter and changed in place, so notifyDataSetChanged is enough
	 * to show updates; it is cleared only on a reload from the start.
	 */
	private List<FriendsList> friendslist=new ArrayList<FriendsList>();
	/**
	 * An empty orderId means fetch from the newest moment; otherwise it is the momentId of the
	 * last loaded item, used for paging. userid is sent as userId in every request and compared
	 * against authors to mark the user's own moments and likes.
	 */
	private String orderId="",userid;
	/**
	 * position indexes friendslist; commentIndex is the last msg.what from handler, where -1 means
	 * comment on the moment itself and 0 or more indexes that moment's comments for a reply.
	 */
	private int commentIndex,position;
	private LinearLayout commentLinear;
	private TextView txtEmptyHint;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}
	private void initView() {
		// Falls back to an empty string if no userid was ever stored.
		userid=getSharedPreferences("userInfo", MODE_PRIVATE).getString("userid", "");
		backImg = (ImageView) actionBar.getCustomView().findViewById(
				R.id.top1_back);
		backImg.setVisibility(View.VISIBLE);
		backImg.setOnClickListener(this);
		rightTxt = (TextView) actionBar.getCustomView().findViewById(
				R.id.rightTxt);
		rightTxt.setVisibility(View.VISIBLE);
		rightTxt.setText("发布");
		rightTxt.setOnClickListener(this);
		((TextView) actionBar.getCustomView().findViewById(R.id.txtDesc))
				.setText(R.string.friends);
		commentLinear=(LinearLayout) findViewById(R.id.commentLinear);
		commentButton=(Button) findViewById(R.id.commentButton);
		commentButton.setOnClickListener(this);
		commentEdit=(EditText) findViewById(R.id.commentEdit);
		//获取焦点时弹出软键盘，失去焦点时隐藏评论栏
		commentEdit.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					showKeyboard(true);
				} else {
					commentLinear.setVisibility(View.GONE);
					showKeyboard(false);
				}
			}
		});
		friendsLv=(PullToRefreshListView) findViewById(R.id.friendsLv);
		txtEmptyHint = (TextView) findViewById(R.id.friendCycleList_txt_empty);
		// The adapter gets handler so taps on list items can post like, delete and comment
		// messages back to this activity.
		adapter=new ListItemAdapter(this,friendslist,handler,userid);
		friendsLv.setAdapter(adapter);
		// BOTH enables pull-down to refresh and pull-up to load the next page.
		friendsLv.setMode(Mode.BOTH);
		friendsLv
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						orderId = "";
						requestData();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// With nothing loaded there is no last id to page from, so pull-up falls
						// back to a first-page request.
						if (friendslist.isEmpty()) {
							orderId = "";
						} else {
							orderId = friendslist.get(
									friendslist.size() - 1).getMomentId();
						}
						requestData();
					}
				});
		requestData();
	}
	// msg.what: -2 点赞，-3 删除，其余为评论（-1 评论动态，否则为被回复评论的下标）
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// commentIndex is overwritten by every message, including like (-2) and delete (-3);
			// replyComment only reads it after the comment branch has set it. msg.obj must be an
			// Integer index into friendslist.
			commentIndex=msg.what;
			if (commentIndex==-2) {
				position=(Integer) msg.obj;
				try {
					JSONObject getDocSearch = new JSONObject();
					getDocSearch.put("userId", userid);
					getDocSearch.put("momentId", friendslist.get(position).getMomentId());
					// Sends the like state as loaded in the last list response; the list is not
					// updated locally but reloaded after the type 2 reply.
					getDocSearch.put("isThumb", friendslist.get(position).getIsthumbed());
					httpUtils.jsonRequest(2, getDocSearch.toString(),
							"http://api.example/app/interfaces/thumbMoment.do", false, "请求中。。。");

				} catch (Exception e) {
					e.printStackTrace();
				}
			}else if (commentIndex==-3) {
				position=(Integer) msg.obj;
				deletedialog(position);
			} else {
				// Comment branch: shows the comment bar and focuses the field so the user can type
				// the comment or reply.
				position=(Integer) msg.obj;
				commentLinear.setVisibility(View.VISIBLE);
				commentEdit.requestFocus();
				showKeyboard(true);
			}
		}
	};
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Any move, such as scrolling the list, clears focus from the comment field, so the focus
		// listener hides the comment bar and keyboard; the event is still dispatched normally.
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			commentEdit.clearFocus();
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(event);
	}
	/**
	 * Sends type 0 so the reply is parsed in onSuccessResult case 0; beginId is fixed at "0" and
	 * paging relies on momentId alone.
	 */
	private void requestData() {
		JSONObject getMymoment = new JSONObject();
		try {
			getMymoment.put("userId", userid);
			getMymoment.put("momentId", orderId);
			getMymoment.put("beginId", "0");
			getMymoment.put("count", 20);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		httpUtils.jsonRequest(0, getMymoment.toString(),
				"http://api.example/app/interfaces/getMyMomentsList.do", false, "");
	}

	/**
	 * commentId is "-1" for a top-level comment; otherwise it is the id of the comment at
	 * commentIndex, for example commentIndex 2 replies to the moment's third comment. The type 1
	 * reply triggers a full reload.
	 */
	private void replyComment() {
		JSONObject getMymoment = new JSONObject();
		try {
			getMymoment.put("userId", userid);
			getMymoment.put("momentId", friendslist.get(position).getMomentId());
			if(commentIndex==-1) {
				getMymoment.put("commentId", "-1");
			} else {
				getMymoment.put("commentId", friendslist.get(position).getComments().get(commentIndex).getCommentId());
			}
			getMymoment.put("content", comment);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		httpUtils.jsonRequest(1, getMymoment.toString(),
				"http://api.example/app/interfaces/commentMoment.do", false, "请求中...");
	}
	/**
	 * Runs 100 ms later on a Handler created on the calling thread. toggleSoftInput flips the
	 * keyboard state rather than forcing it open.
	 */
	private void showKeyboard(final boolean hasFocus) {
		(new Handler()).postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) commentEdit.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (hasFocus) {
					imm.toggleSoftInput(0,
							InputMethodManager.HIDE_NOT_ALWAYS);
				} else {
					// 隐藏软键盘
					imm.hideSoftInputFromWindow(
							commentEdit.getWindowToken(), 0);
				}
			}
		}, 100);
	}
	/**
	 * 删除提示框
	 */
	protected void deletedialog(final int posi) {
		// posi is captured when the dialog is built; confirming sends a type 3 delete request, and
		// the dialog is dismissed even if building the request threw.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示").setMessage("确定删除这条发布吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							JSONObject getDocSearch = new JSONObject();
							getDocSearch.put("userId", userid);
							getDocSearch.put("momentId", friendslist.get(posi).getMomentId());
							Log.e("devlog", "111="+userid+" friendslist.get(posi).getMomentId()="+friendslist.get(posi).getMomentId());
							httpUtils.jsonRequest(3, getDocSearch.toString(),
									"http://api.example/app/interfaces/deleteMoment.do", false, "请求中...");

						} catch (Exception e) {
							e.printStackTrace();
						}
						dialog.dismiss();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}
	@Override
	public void onSuccessResult(String response,int type) throws JSONException {
		switch (type) {
		case 0:
			try {
				// Stops the refresh indicator before parsing, so a parse failure still ends it.
				friendsLv.onRefreshComplete();
				JSONObject jsona = new JSONObject(response);
				JSONArray content = jsona.getJSONArray("content");
				// Only a first-page load replaces the list; paged loads append to it.
				if (orderId.equals("")) {
					friendslist.clear();
				}
				for (int i = 0; i < content.length(); i++) {
					JSONObject jsonb = content.getJSONObject(i);
					FriendsList alist = new FriendsList();
					alist.setMomentId(jsonb.getString("momentId"));
					alist.setUserid(jsonb.getString("userId"));
					alist.setNickname(jsonb.getString("nickName"));
					alist.setHeadimageurl(jsonb.getString("headImgUrl"));
					alist.setContent(jsonb.getString("content"));
					alist.setIsthumbed(jsonb.getString("isThumbed"));
					// Marks moments posted by the current user.
					if(jsonb.getString("userId").equals(userid)) {
						alist.setIsshow(true);
					} else {
						alist.setIsshow(false);
					}
					alist.setCreatetime(jsonb.getString("createTime"));
					if(jsonb.getString("imgUrls")!=null) {
						// imgUrls is a comma-separated string, so "a,b" becomes a two-entry list.
						String[] urls=jsonb.getString("imgUrls").split(",");
						ArrayList<String> strArray = new ArrayList<String>();  
						for(int m=0;m<urls.length;m++) {
							strArray.add(urls[m]);
						}
						alist.setImageUrls(strArray);
					}
					String thumbstr = "";
					// Joins the names of users who liked the moment with "、", skipping the current
					// user; likes by A, self and B give "A、B".
					JSONArray thumbs = jsonb.getJSONArray("thumbs");
					for (int t = 0; t < thumbs.length(); t++) {
						JSONObject jsonc = thumbs.getJSONObject(t);
						if(!jsonc.getString("userId").equals(userid)) {
							if (thumbstr.equals("")) {
								thumbstr = jsonc.getString("nickName");
							} else {
								thumbstr += "、" + jsonc.getString("nickName");
							}
						}
					}
					alist.setThumbs(thumbstr);
					JSONArray comments = jsonb.getJSONArray("comments");
					List<String> commentstr =new ArrayList<String>();
					List<Comments> commentslist=new ArrayList<Comments>();
					for (int l = 0; l < comments.length(); l++) {
						JSONObject jsond = comments.getJSONObject(l);
						Comments blist=new Comments();
						blist.setCommentId(jsond.getString("commentId"));
						blist.setUserId(jsond.getString("userId"));
						blist.setNickName(jsond.getString("nickName"));
						blist.setContent(jsond.getString("content"));
						blist.setCreateTime(jsond.getString("createTime"));
						blist.setReplyCommentId(jsond.getString("replyCommentId"));
						blist.setReplyUserId(jsond.getString("replyUserId"));
						blist.setReplyNickName(jsond.getString("replyNickName"));
						commentslist.add(blist);
						// replyCommentId "-1" marks a top-level comment shown as "nick:content"; a
						// reply is shown as "nick回复replyNick:content".
						if (jsond.getString("replyCommentId").equals("-1")) {
							commentstr.add(jsond.getString("nickName") + ":"+ jsond.getString("content"));
						} else {
							commentstr.add(jsond.getString("nickName") + "回复"+ jsond.getString("replyNickName") + ":"+ jsond.getString("content"));
						}
					}
					alist.setComment(commentstr);
					alist.setComments(commentslist);
					friendslist.add(alist);
				}
				// Shows the empty hint only when nothing is loaded.
				if(friendslist!=null&&friendslist.size()>0) {
					txtEmptyHint.setVisibility(View.GONE);
				} else {
					txtEmptyHint.setVisibility(View.VISIBLE);
				}
				 adapter.notifyDataSetChanged();
			} catch (JSONException e) {
				System.out.println("Jsons parse error !");
				e.printStackTrace();
				adapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		// Comment (1), like (2) and delete (3) replies all reload the first page to pick up the
		// server's state.
		case 1:
			orderId = "";
			requestData();
			break;
		case 2:
			orderId = "";
			requestData();
			break;
		case 3:
			orderId = "";
			requestData();
			break;
		}
		
	}

	@Override
	public void onErrorResult(String desc,int type) throws JSONException {
		// Errors for any request type end the refresh indicator and show the server's description.
		friendsLv.onRefreshComplete();
		Toast.makeText(this, desc, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.commentButton:
			comment=commentEdit.getText().toString().trim();
			// Input that is empty after trimming is rejected with a toast and the comment bar
			// stays open.
			if(comment.equals("")) {
				Toast.makeText(getApplicationContext(), "评论不能为空", Toast.LENGTH_SHORT).show();
			} else {
				replyComment();
				commentEdit.setText("");
				commentLinear.setVisibility(View.GONE);
				showKeyboard(false);
			}
			break;
		case R.id.top1_back:
			finish();
			break;
		case R.id.rightTxt:
			Intent intent=new Intent(this, EditFriendsActivity.class);
			// Request code 0 makes onActivityResult reload the feed on return, whatever the result
			// code.
			startActivityForResult(intent, 0);
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestcode, int resultcode, Intent data) {
		if(requestcode==0) {
			orderId = "";
			requestData();
		}
	}
	@Override
	public int setCustomTop() {
		return R.layout.top1;
	}

	@Override
	public int setRes() {
		return R.layout.activity_friends;
	}

}
