/*
 * Lists the goods a user wants, using the same row layout, holder fields and type labels as
 * SendAdapter. It has no ride-route branch, so every row shows the content text.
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
import com.ixrotor.yaoba.bean.GetWantInfo;

import java.util.ArrayList;

/**
 * 他人主页中“要”的物品列表
 */
public class WantAdapter extends BaseAdapter {
	private ArrayList<GetWantInfo> mList;
	private LayoutInflater mInflater;

	public WantAdapter(ArrayList<GetWantInfo> list, Activity act) {
		mList = list;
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
			convertView = mInflater.inflate(R.layout.listview_send_want, parent, false);
			holder = new Holder();
			holder.icon = (ImageView) convertView.findViewById(R.id.send_want_icon);
			holder.content = (TextView) convertView.findViewById(R.id.send_want_content);
			holder.type = (TextView) convertView.findViewById(R.id.send_want_type);
			holder.state = (ImageView) convertView.findViewById(R.id.send_want_state);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		GetWantInfo item = mList.get(position);
		holder.content.setText(item.getContent());
		// Type codes go through SendAdapter.getTypeName, so both lists label a code the same way.
		// Unknown or null codes read 其他.
		holder.type.setText("# " + SendAdapter.getTypeName(item.getType()));
		// Any value other than 1 hides the marker, so a reused row drops an old one.
		holder.state.setVisibility(item.getComplete() == 1 ? View.VISIBLE : View.GONE);
		// The icon comes from getTypeIconImgUrl. The default avatar shows while loading and for an
		// empty URL.
		ImageLoader.getInstance().displayImage(item.getTypeIconImgUrl(), holder.icon, new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.icon_default_search_head)
				.showImageOnLoading(R.drawable.icon_default_search_head).build());
		return convertView;
	}

	private class Holder {
		ImageView icon;
		TextView content;
		TextView type;
		ImageView state;
	}
}
