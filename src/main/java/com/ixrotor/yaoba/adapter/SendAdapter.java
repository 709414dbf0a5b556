/*
 * Lists the goods a user gives away: a type icon, the content or ride route, a "# type" label and
 * a completed marker. The row layout and its ids are the same ones WantAdapter uses, and
 * WantAdapter also borrows getTypeName from here.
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
import com.ixrotor.yaoba.bean.GetSendInfo;

import java.util.ArrayList;

/**
 * 他人主页中“送”的物品列表
 */
public class SendAdapter extends BaseAdapter {
	private ArrayList<GetSendInfo> mList;
	private LayoutInflater mInflater;

	public SendAdapter(ArrayList<GetSendInfo> list, Activity act) {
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
		GetSendInfo item = mList.get(position);
		// A null or empty taxiStart shows the content text. Otherwise the row shows the route
		// built from start, end and time.
		if (item.getTaxiStart() == null || item.getTaxiStart().equals("")) {
			holder.content.setText(item.getContent());
		} else {
			holder.content.setText("从" + item.getTaxiStart() + "到" + item.getTaxiEnd() + item.getTaxiTime());
		}
		holder.type.setText("# " + getTypeName(item.getType()));
		// Only complete == 1 shows the marker. GetSendInfo.getComplete returns 0 for null, so this
		// comparison never unboxes a null.
		holder.state.setVisibility(item.getComplete() == 1 ? View.VISIBLE : View.GONE);
		// New display options are built on each bind, with the default avatar shown while loading
		// and for an empty URL.
		ImageLoader.getInstance().displayImage(item.getTypeIconIsmgUrl(), holder.icon, new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.icon_default_search_head)
				.showImageOnLoading(R.drawable.icon_default_search_head).build());
		return convertView;
	}

	/**
	 * 类型编号转为类型名
	 */
	static String getTypeName(String type) {
		// Comparing against the constant lets a null type fall through to 其他. Codes "20" to "24"
		// map to names: "23" gives 顺风车 and "99" gives 其他.
		if ("20".equals(type)) {
			return "图书";
		} else if ("21".equals(type)) {
			return "手机";
		} else if ("22".equals(type)) {
			return "门票";
		} else if ("23".equals(type)) {
			return "顺风车";
		} else if ("24".equals(type)) {
			return "卡券";
		}
		return "其他";
	}

	private class Holder {
		ImageView icon;
		TextView content;
		TextView type;
		ImageView state;
	}
}
