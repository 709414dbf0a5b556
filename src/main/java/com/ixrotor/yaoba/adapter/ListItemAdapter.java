/*
 * Binds a list of friend-circle posts to rows that show the avatar, text, image grid, relative
 * post time, likes line and an inner comment list. Row taps do not change server data directly:
 * except for deleting the user's own comment, each action is sent to the shared Handler as a
 * Message whose obj is the row position. The what codes are -3 to delete a post, -2 after a like
 * toggle, -1 to comment, and a comment index of 0 or more to reply to another user's comment. Only
 * own-comment deletion is handled here, through a dialog and an HTTP request that removes the
 * comment and refreshes the list on success.
 */
package com.ixrotor.yaoba.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.ixrotor.yaoba.R;
import com.ixrotor.yaoba.activity.ImagePagerActivity;
import com.ixrotor.yaoba.activity.OtherInfoActivity;
import com.ixrotor.yaoba.activity.PersonnalActivity;
import com.ixrotor.yaoba.bean.Comments;
import com.ixrotor.yaoba.bean.FriendsList;
import com.ixrotor.yaoba.tool.RoundAngleImageView;
import com.ixrotor.yaoba.tool.SharedPresUtil;
import com.ixrotor.yaoba.tool.reListView;
import com.zennevio.android.zbitiframe.http.HttpRequestUtils;
import com.zennevio.android.zbitiframe.http.JsonRequestCallback;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ListItemAdapter extends BaseAdapter implements TitlePopup.OnItemOnClickListener {

	private Context mContext;
	private List<FriendsList> items;
	/**
	 * Rebuilt on every getView call; the comment-button listener and onItemClick both use
	 * whichever instance this field holds at that moment.
	 */
	private TitlePopup titlePopup;
	private TextView priase;
	private TextView comment;
	/**
	 * Row index recorded when the popup is shown; onItemClick reads it to know which post the
	 * chosen action belongs to.
	 */
	private int poposition;

	/**
	 * Set together with deleteItem when a comment is tapped; deleteSelfComment and its success
	 * callback use both to send the comment id and remove that comment from its post's list.
	 */
	private Comments deleteComment;
	private FriendsList deleteItem;

	private String userid;

	private Handler handler;

	public ListItemAdapter(Context context, List<FriendsList> items, Handler handler, String userid) {
		super();
		mContext = context;
		this.items = items;
		this.handler = handler;
        this.userid = userid;
	}

	@Override
	public int getCount() {
		// A null list is treated as empty, so the ListView shows no rows instead of failing.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Output formats used by timeLogic and dateToString: time only, month-day with time, and full
	 * date with time.
	 */
	private static SimpleDateFormat DATE_FORMAT_TILL_HOUR = new SimpleDateFormat("HH:mm");
	private static SimpleDateFormat DATE_FORMAT_TILL_DAY = new SimpleDateFormat("MM-dd HH:mm");
	private static SimpleDateFormat DATE_FORMAT_TILL_YEAR = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Action 0 is the like toggle and action 1 is comment, which matches the positions tested
		// in onItemClick.
		titlePopup = new TitlePopup(mContext, Util.dip2px(
				mContext, 165), Util.dip2px(mContext, 40));

		titlePopup.addAction(new ActionItem("点赞"));
		titlePopup.addAction(new ActionItem("评论"));

		titlePopup.setItemOnClickListener(this);
		final ViewHolder holder;
		// A recycled row already carries its ViewHolder in its tag, so the inflate and
		// findViewById work runs only for new rows.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_friendscircle, null);
			holder.headImg = (RoundAngleImageView) convertView.findViewById(R.id.headImg);
			holder.nickname = (TextView) convertView.findViewById(R.id.nickname);
			holder.contentTxt = (TextView) convertView.findViewById(R.id.contentTxt);
			holder.commentImg = (ImageView) convertView.findViewById(R.id.commentImg);
			holder.thumbsTxt = (TextView) convertView.findViewById(R.id.thumbsTxt);
			holder.createtimeTxt = (TextView) convertView.findViewById(R.id.createtimeTxt);
			holder.deletTxt = (TextView) convertView.findViewById(R.id.deletTxt);
			holder.gridview = (NoScrollGridView) convertView.findViewById(R.id.gridview);
			holder.commentsLv = (reListView) convertView.findViewById(R.id.commentsLv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final FriendsList item = items.get(position);
		holder.nickname.setText(item.getNickname());

		if (item.getContent() != null && !item.getContent().equals("")) {
			holder.contentTxt.setVisibility(View.VISIBLE);
			holder.contentTxt.setText(item.getContent());
		} else {
			holder.contentTxt.setVisibility(View.GONE);
		}
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.icon_mine1)
				.showImageOnFail(R.drawable.icon_mine1)
				.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		ImageLoaderConfiguration configuration = ImageLoaderConfiguration
				.createDefault(mContext);
		ImageLoader.getInstance().init(configuration);
		ImageLoader.getInstance().displayImage(item.getHeadimageurl(), holder.headImg, options);

		final ArrayList<String> imageUrls = item.getImageUrls();
		// An empty ArrayList prints as "[]", so this test hides the grid both for null and for an
		// empty URL list.
		if (imageUrls != null && !imageUrls.toString().equals("[]")) {
			holder.gridview.setVisibility(View.VISIBLE);
			holder.gridview.setAdapter(new NoScrollGridAdapter(mContext, imageUrls));
		} else {
			holder.gridview.setVisibility(View.GONE);
		}

		String date_string = item.getCreatetime();
		String time = timeLogic(date_string);
		holder.createtimeTxt.setText(time);

		holder.headImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (SharedPresUtil.getInstance().getUserId().equals(item.getUserid())) {
					mContext.startActivity(new Intent(mContext, PersonnalActivity.class));
				} else {
					Intent intent = new Intent(mContext, OtherInfoActivity.class);
					intent.putExtra("otherUserId", item.getUserid());
					intent.putExtra("name",item.getNickname());
					mContext.startActivity(intent);
				}
			}
		});
		// Only posts flagged by getIsshow get a delete link; tapping it sends what -3 with this
		// row's position.
		if(item.getIsshow()){
			holder.deletTxt.setVisibility(View.VISIBLE);
			holder.deletTxt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					handler.sendMessage(handler.obtainMessage(-3,position));
				}
			});
		}else{
			holder.deletTxt.setVisibility(View.GONE);
		}


		String thumbs = item.getThumbs();
		// A like by the current user appends "我" to the names, e.g. thumbs "A、B" gives "♡A、B、我",
		// and no names gives "♡ 我"; with no like and no names the line is hidden.
		if (item.getIsthumbed().equals("1")) {
			holder.thumbsTxt.setVisibility(View.VISIBLE);
			if (thumbs == null || thumbs.equals("")) {
				holder.thumbsTxt.setText("♡ 我");
			} else {
				holder.thumbsTxt.setText("♡" + thumbs + "、我");
			}
		} else {
			if (thumbs == null || thumbs.equals("")) {
				holder.thumbsTxt.setVisibility(View.GONE);
			} else {
				holder.thumbsTxt.setVisibility(View.VISIBLE);
				holder.thumbsTxt.setText("♡" + thumbs);
			}
		}

		holder.commentImg.setOnClickListener(new ImageView.OnClickListener() {
			@Override
			public void onClick(View v) {
					// Action 0 is relabelled from this post's current like state before showing,
					// so the popup offers the opposite of what is already set.
					titlePopup.setAnimationStyle(R.style.cricleBottomAnimation);
					if (item.getIsthumbed().equals("1")) {
						titlePopup.getAction(0).setItemTv("取消赞");
					} else {
						titlePopup.getAction(0).setItemTv("点赞");
					}
					titlePopup.show(v);
					// poposition is stored so that the later popup choice in onItemClick applies
					// to this row.
					poposition = position;

			}
		});

		// fixListViewHeight runs after the adapter is set, because it measures the adapter's rows.
		holder.commentsLv.setAdapter(new CommentListAdapter(mContext, item.getComments()));
		fixListViewHeight(holder.commentsLv);

		holder.commentsLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, final int commentIndex, long id) {
				deleteComment = item.getComments().get(commentIndex);
				deleteItem = item;
				// The user's own comment gets a delete dialog; any other comment sends a Message
				// whose what is the comment index, which is 0 or more and so cannot clash with the
				// negative action codes.
				if (deleteComment.getUserId().equals(SharedPresUtil.getInstance().getUserId())) {
					new AlertDialog.Builder(mContext).setPositiveButton("删除", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							deleteSelfComment();
						}
					}).create().show();
				} else {
					handler.sendMessage(handler.obtainMessage(commentIndex, position));
				}
			}
		});

		// 查看图片大图
		holder.gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// This position is the tapped image's index in the grid, not the row position, and
				// it becomes the start page of the image pager.
				imageBrower(position, imageUrls);
			}
		});

		return convertView;
	}

	// 将字符串转为日期
	public static Date strToDate(String time,String pattern) {
		Date d = null;
		if(!TextUtils.isEmpty(time)){

			DateFormat df = new SimpleDateFormat(pattern);
			try {
				d = df.parse(time);
			} catch (ParseException e) {
				e.printStackTrace();
			}

		}
		return d;
	}



	/**
	 * Omits the year when the date falls in the current calendar year, e.g. "2023-05-04 10:30"
	 * gives "05-04 10:30" during 2023 and the full form otherwise.
	 */
	public static String dateToString(String time,String pattern)
	{
		Date date = strToDate(time, pattern);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		if(calendar.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR))
		{
			return DATE_FORMAT_TILL_DAY.format(date);
		}
		return DATE_FORMAT_TILL_YEAR.format(date);
	}

		/**
		 * Turns a "yyyy-MM-dd HH:mm:ss" time into a label based on the seconds elapsed until now:
		 * under 60 gives "刚刚", 90 gives "1分钟前", 7200 gives "2小时前", and 100000 (between one and two
		 * days) gives "昨天 " plus HH:mm.
		 */
		public static String timeLogic(String date_string) {
	    	Calendar c = Calendar.getInstance();
	    	int today_day = c.get(Calendar.DAY_OF_MONTH);
			long curMills = c.getTimeInMillis();
			Date patTime = strToDate(date_string, "yyyy-MM-dd HH:mm:ss");
			// An empty time or one in another form has no date to count from, so it is shown as given.
			if (patTime == null) {
				return date_string;
			}
	    	String time = DATE_FORMAT_TILL_HOUR.format(patTime);
	    	c.setTime(patTime);
	    	long patMills = c.getTimeInMillis();
	    	long intervalSeconds = (curMills - patMills) / 1000;
	    	StringBuffer sb = new StringBuffer();

	    	// The ranges are half-open and adjoin each other, so each positive interval matches
	    	// exactly one branch.
	    	if(intervalSeconds>0 && intervalSeconds < 60l) {
	    	    	sb.append("刚刚");
	    	    } else if(intervalSeconds>=60l && intervalSeconds < 3600l) {
	    	    	sb.append(intervalSeconds/60+"分钟前");
	    	    } else if(intervalSeconds>=3600l && intervalSeconds< 86400l) {
	    	    	sb.append(intervalSeconds/3600+"小时前");
	    	    }else if(intervalSeconds >=86400l && intervalSeconds <172800l) {
	    	    	sb.append("昨天 "+time);
	    	    }else if(intervalSeconds >=172800l) {
					sb.append(dateToString(date_string, "yyyy-MM-dd HH:mm"));
	    	    }else {
					sb.append(dateToString(date_string, "yyyy-MM-dd HH:mm"));
	    	    }
	    	    return sb.toString();
		}

	// 当前正确的做法就是计算所有子项的高度,并设置到ListView的布局参数中的
	public void fixListViewHeight(reListView listView) {
		// 如果没有设置数据适配器，则ListView没有子项，返回。
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		for (int index = 0, len = listAdapter.getCount(); index < len; index++) {
			// Each row is built fresh (convertView null) just for measuring, and measure(0, 0)
			// passes UNSPECIFIED specs so the row reports its natural height.
			View listViewItem = listAdapter.getView(index, null, listView);
			// 计算子项View 的宽高
			listViewItem.measure(0, 0);
			// 计算所有子项的高度和
			totalHeight += listViewItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Example: three rows of 40 px with a 2 px divider give 120 + 2 × 2 = 124 px.
		params.height = totalHeight
			+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}

	@Override
	public void onItemClick(ActionItem item, int position) {
		if (position == 0) {
			if (items.get(poposition).getIsthumbed().equals("1")) {
				items.get(poposition).setIsthumbed("0");
				titlePopup.getAction(0).setItemTv("点赞");
			} else {
				titlePopup.getAction(0).setItemTv("取消赞");
				items.get(poposition).setIsthumbed("1");
			}
			handler.sendMessage(handler.obtainMessage(-2, poposition));
		} else if (position == 1) {
			handler.sendMessage(handler.obtainMessage(-1, poposition));
		}
	}

	class ViewHolder {
		private RoundAngleImageView headImg;
		private TextView nickname;
		private TextView contentTxt;

		private ImageView commentImg;
		private TextView thumbsTxt;
		private TextView createtimeTxt;
		private TextView deletTxt;
		private NoScrollGridView gridview;

		private reListView commentsLv;
	}

	/**
	 * Opens the pager activity with the full URL list and the index of the tapped image.
	 */
	protected void imageBrower(int position, ArrayList<String> urls) {
		Intent intent = new Intent(mContext, ImagePagerActivity.class);
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_index", position);
		mContext.startActivity(intent);
	}

	/**
	 * Posts the current user id and the comment id as JSON; only after a successful reply is the
	 * comment removed from its post and the list redrawn, and on error the server message is shown
	 * as a toast.
	 */
	private void deleteSelfComment() {
		HttpRequestUtils httpRequestUtils = new HttpRequestUtils(mContext, new JsonRequestCallback() {
			@Override
			public void onSuccessResult(String result, int resultCode) throws JSONException {
				Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
				deleteItem.getComments().remove(deleteComment);
				notifyDataSetChanged();
			}

			@Override
			public void onErrorResult(String msg, int errCode) throws JSONException {
				Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
			}
		});
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("userId", SharedPresUtil.getInstance().getUserId());
			jsonObject.put("commentsId", deleteComment.getCommentId());
			httpRequestUtils.jsonRequest(0, jsonObject.toString(), "http://api.example/interfaces/delMomentsComments.do", true, "正在删除……");

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
