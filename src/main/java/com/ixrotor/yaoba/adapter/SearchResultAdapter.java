/*
 * Renders search results as rows with an avatar, nickname, content or ride route, distance,
 * gender, and volunteer and completed markers. getView binds a recycled row through its Holder,
 * then calls setInfo. setInfo records the current item and, on the first call only, attaches one
 * shared click listener. The listener reads that recorded item and checks LoginCheck first. It
 * then compares the item's user id with the stored current user id to choose between the own
 * profile, another user's profile, a chat, or a toast.
 */
package com.ixrotor.yaoba.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixrotor.yaoba.R;
import com.ixrotor.yaoba.activity.OtherInfoActivity;
import com.ixrotor.yaoba.activity.PersonnalActivity;
import com.ixrotor.yaoba.bean.SearchResultItem;
import com.ixrotor.yaoba.im.AlibabaHelper;
import com.ixrotor.yaoba.tool.LoginCheck;
import com.ixrotor.yaoba.tool.RoundAngleImageView;
import com.ixrotor.yaoba.tool.SharedPresUtil;
import com.ixrotor.yaoba.tool.StringUtils;

import java.util.ArrayList;

/**
 * 搜索结果列表
 */
public class SearchResultAdapter extends BaseAdapter {
	private ArrayList<SearchResultItem> mList;
	private LayoutInflater mInflater;
	private Activity mAct;
	private DisplayImageOptions mOptions;

	public SearchResultAdapter(ArrayList<SearchResultItem> list, Activity act) {
		mList = list;
		mAct = act;
		mInflater = act.getLayoutInflater();
		// The default search avatar shows while loading and for an empty URL. No failure image or
		// caching is configured here.
		mOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.icon_default_search_head)
				.showImageOnLoading(R.drawable.icon_default_search_head).build();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder h;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listview_home, parent, false);
			h = new Holder();
			h.iv_head = (RoundAngleImageView) convertView.findViewById(R.id.listview_home_head);
			h.chat = (LinearLayout) convertView.findViewById(R.id.listview_home_ll_chat);
			h.picture = (ImageView) convertView.findViewById(R.id.listview_home_youtu);
			h.tv_name = (TextView) convertView.findViewById(R.id.listview_home_name);
			h.tv_content = (TextView) convertView.findViewById(R.id.listview_home_content);
			h.tv_distance = (TextView) convertView.findViewById(R.id.listview_home_distance);
			h.volunteer = (ImageView) convertView.findViewById(R.id.listview_home_volunteer);
			h.sex = (ImageView) convertView.findViewById(R.id.listview_home_sex);
			h.state = (ImageView) convertView.findViewById(R.id.listview_home_state);
			convertView.setTag(h);
		} else {
			h = (Holder) convertView.getTag();
		}
		SearchResultItem item = mList.get(position);
		ImageLoader.getInstance().displayImage(item.getHeadImgUrl(), h.iv_head, mOptions);
		h.tv_name.setText(item.getNickName());
		// Only the value 1 shows the volunteer and completed markers. Any other value hides them,
		// so a reused row does not keep an old marker.
		h.volunteer.setVisibility(item.getIsVolunteer() == 1 ? View.VISIBLE : View.GONE);
		h.state.setVisibility(item.getComplete() == 1 ? View.VISIBLE : View.GONE);
		// 顺风车显示路线，其他物品显示内容和图片标识
		if (TextUtils.isEmpty(item.getTaxiStart())) {
			h.picture.setVisibility(View.VISIBLE);
			h.tv_content.setText(item.getContent());
		} else {
			h.picture.setVisibility(View.GONE);
			h.tv_content.setText("从" + item.getTaxiStart() + "到" + item.getTaxiEnd() + item.getTaxiTime());
		}
		h.tv_distance.setText(StringUtils.formatDistance(item.getDistance()));
		// Gender "1" shows the man icon. Any other value, including null, shows the women icon.
		h.sex.setImageResource("1".equals(item.getGender()) ? R.drawable.man : R.drawable.women);
		h.setInfo(item);
		return convertView;
	}

	private class Holder {
		RoundAngleImageView iv_head;
		LinearLayout chat;
		ImageView picture;
		TextView tv_name;
		TextView tv_content;
		TextView tv_distance;
		ImageView volunteer;
		ImageView sex;
		ImageView state;
		/**
		 * Rewritten on every bind, so the listener, created once per holder, always acts on the
		 * item this row currently shows.
		 */
		SearchResultItem info;
		View.OnClickListener listener;

		void setInfo(SearchResultItem item) {
			info = item;
			// The listener is built and attached only on the holder's first bind. Later binds
			// change only info.
			if (listener == null) {
				listener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!LoginCheck.isLogined(mAct)) {
							return;
						}
						boolean isMe = SharedPresUtil.getInstance().getUserId().equals(info.getUserId());
						// Taps are told apart by view id. Only the avatar and chat views carry
						// this listener.
						if (v.getId() == R.id.listview_home_head) {
							if (isMe) {
								mAct.startActivity(new Intent(mAct, PersonnalActivity.class));
							} else {
								Intent intent = new Intent(mAct, OtherInfoActivity.class);
								intent.putExtra("otherUserId", info.getUserId());
								intent.putExtra("name", info.getNickName());
								mAct.startActivity(intent);
							}
						} else if (v.getId() == R.id.listview_home_ll_chat) {
							if (isMe) {
								Toast.makeText(mAct, "不能和自己聊天", Toast.LENGTH_SHORT).show();
							} else {
								AlibabaHelper.openChattingActivity(mAct, info.getUserId());
							}
						}
					}
				};
				iv_head.setOnClickListener(listener);
				chat.setOnClickListener(listener);
			}
		}
	}
}
