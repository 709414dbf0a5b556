/*
 * Lists volunteers with avatar, name, gender icon, age-and-city text and organization, plus a chat
 * button. The Holder made for each inflated row keeps a single click listener for the life of the
 * row. getView swaps the current VolunteerInfo into the Holder on every bind, so a click acts on
 * the entry last bound to that row. Chat opens only when LoginCheck passes, and it is refused with
 * a toast when the entry's user id matches the stored one.
 */
package com.ixrotor.yaoba.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixrotor.yaoba.R;
import com.ixrotor.yaoba.bean.VolunteerInfo;
import com.ixrotor.yaoba.im.AlibabaHelper;
import com.ixrotor.yaoba.tool.LoginCheck;
import com.ixrotor.yaoba.tool.SharedPresUtil;
import com.ixrotor.yaoba.tool.StringUtils;

import java.util.ArrayList;

public class CommonwealAdapter extends BaseAdapter {
	private ArrayList<VolunteerInfo> mList;
	private LayoutInflater mInflater;
	private Activity mAct;

	public CommonwealAdapter(ArrayList<VolunteerInfo> list, Activity act) {
		this.mList = list;
		this.mAct = act;
		this.mInflater = act.getLayoutInflater();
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
		Holder holder;
		if (convertView == null) {
			// Passing the parent with attachToRoot false applies the list's layout parameters
			// without adding the row to the parent here.
			convertView = mInflater.inflate(R.layout.item_commonweal, parent,
					false);
			holder = new Holder();
			holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.iv_gender = (ImageView) convertView
					.findViewById(R.id.iv_gender);
			holder.tv_age_city = (TextView) convertView
					.findViewById(R.id.tv_age_city);
			holder.tv_content = (TextView) convertView
					.findViewById(R.id.tv_content);
			holder.tv_chat = (TextView) convertView.findViewById(R.id.tv_chat);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		VolunteerInfo info = mList.get(position);
		// 头像
		ImageLoader.getInstance().displayImage(
				info.getHeadUrl(),
				holder.iv_head,
				new DisplayImageOptions.Builder().showImageForEmptyUri(
						R.drawable.icon_default_search_head)
						.showImageOnLoading(
								R.drawable.icon_default_search_head).build());
		holder.tv_name.setText(info.getName());
		// Gender "1" picks the boy icon, and every other value picks the girl icon. The gender
		// must not be null.
		holder.iv_gender
				.setImageResource((info.getGender().equals("1")) ? R.drawable.icon_boy
						: R.drawable.icon_girl);
		holder.tv_age_city.setText(StringUtils.formatAgeCity(
				info.getBirthday(), info.getLivePlace()));
		holder.tv_content.setText(info.getOrg());
		// This must run on every bind, not only after inflation, so that the listener reads the
		// entry now shown in this row.
		holder.setListenTarget(info);
		return convertView;
	}

	private class Holder {
		ImageView iv_head;
		TextView tv_name;
		ImageView iv_gender;
		TextView tv_age_city;
		TextView tv_content;
		TextView tv_chat;
		VolunteerInfo info;

		/**
		 * The listener reads Holder.this.info when a click happens, so it is not tied to any one
		 * entry.
		 */
		View.OnClickListener listener;

		private void setListenTarget(VolunteerInfo info) {
			this.info = info;
			// The null check attaches the listener only on the first bind. Later binds only
			// replace info.
			if (listener == null) {
				listener = new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						switch (v.getId()) {
						case R.id.tv_chat:
							// When the login check fails, this method does nothing more.
							if (LoginCheck.isLogined(mAct)) {
								// The volunteer's id is compared with the id held by
								// SharedPresUtil. A match shows the toast; any other id opens the
								// chat screen with that user id.
								if (Holder.this.info.getUserId().equals(
										SharedPresUtil.getInstance()
												.getUserId())) {
									Toast.makeText(mAct, "不能和自己聊天", Toast.LENGTH_SHORT).show();
								} else {
									AlibabaHelper.openChattingActivity(mAct, Holder.this.info.getUserId());
								}
							}
							break;
						}
					}
				};

				tv_chat.setOnClickListener(listener);
			}
		}
	}
}
