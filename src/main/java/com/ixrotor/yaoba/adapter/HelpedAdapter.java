/*
 * Lists people who asked for help, with avatar, name, gender icon, age-and-city text, wanted goods
 * and a detail text that folds open and shut. The expanded state is kept in each HelpedInfo and
 * not in the row. So getView restores the detail's visibility and the toggle label from isExpand
 * on every bind, and the toggle writes the new state back. Each Holder keeps one click listener,
 * attached on its first bind, that acts on the entry last bound to its row.
 */
package com.ixrotor.yaoba.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixrotor.yaoba.R;
import com.ixrotor.yaoba.bean.HelpedInfo;
import com.ixrotor.yaoba.tool.StringUtils;

import java.util.ArrayList;

public class HelpedAdapter extends BaseAdapter {
	private ArrayList<HelpedInfo> mList;
	private LayoutInflater mInflater;
	private Activity mAct;

	public HelpedAdapter(ArrayList<HelpedInfo> list, Activity act) {
		this.mList = list;
		this.mAct = act;
		mInflater = act.getLayoutInflater();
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
			convertView = mInflater.inflate(R.layout.item_helped, parent, false);
			holder = new Holder();
			holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.iv_gender = (ImageView) convertView.findViewById(R.id.iv_gender);
			holder.tv_age_city = (TextView) convertView.findViewById(R.id.tv_age_city);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tv_expand = (TextView) convertView.findViewById(R.id.tv_expand);
			holder.tv_detail = (TextView) convertView.findViewById(R.id.tv_detail);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		HelpedInfo info = mList.get(position);
		ImageLoader.getInstance().displayImage(
				info.getHeadUrl(),
				holder.iv_head,
				new DisplayImageOptions.Builder().
					showImageForEmptyUri(R.drawable.icon_default_search_head).
					showImageOnLoading(R.drawable.icon_default_search_head).
					build());
		holder.tv_name.setText(info.getName());
		// Gender "1" picks the boy icon, and every other value picks the girl icon.
		holder.iv_gender.setImageResource((info.getGender().equals("1")) ? R.drawable.icon_boy : R.drawable.icon_girl);
		holder.tv_age_city.setText(StringUtils.formatAgeCity(info.getBirthday(), info.getLivePlace()));
		holder.tv_content.setText(info.getWantGoods());
		holder.tv_detail.setText(info.getDetail());
		// Visibility and label are both set from the stored flag, because a recycled row may still
		// show another entry's state. When isExpand is true, the detail is visible and the label
		// reads "点击收起". When it is false, the detail is hidden and the label reads "展开详情".
		holder.tv_detail.setVisibility(info.isExpand() ? View.VISIBLE : View.GONE);
		holder.tv_expand.setText(info.isExpand() ? "点击收起" : "展开详情");
		// Rebinding here points the shared listener at this position's entry.
		holder.setListenTarget(info);
		return convertView;
	}

	private class Holder {
		ImageView iv_head;
		TextView tv_name;
		ImageView iv_gender;
		TextView tv_age_city;
		TextView tv_content;
		TextView tv_expand;
		TextView tv_detail;
		HelpedInfo info;

		View.OnClickListener listener;

		private void setListenTarget(HelpedInfo info) {
			this.info = info;
			// The listener is built and attached only once per Holder, so later binds change only
			// info.
			if (listener == null) {
				listener = new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The avatar is registered as well, but only tv_expand has a case, so a
						// tap on the avatar changes nothing.
						switch (v.getId()) {
						case R.id.tv_expand:
							// The toggle decides from the detail's current visibility. This
							// matches the flag only because getView set both from isExpand. For
							// example, a visible detail is hidden, the label becomes "展开详情" and
							// isExpand becomes false, so the collapsed state survives recycling.
							if (tv_detail.getVisibility() == View.VISIBLE) {
								tv_detail.setVisibility(View.GONE);
								tv_expand.setText("展开详情");
								Holder.this.info.setIsExpand(false);
							} else {
								tv_detail.setVisibility(View.VISIBLE);
								tv_expand.setText("点击收起");
								Holder.this.info.setIsExpand(true);
							}
							break;
						}
					}
				};
				iv_head.setOnClickListener(listener);
				tv_expand.setOnClickListener(listener);
			}
		}
	}
}
