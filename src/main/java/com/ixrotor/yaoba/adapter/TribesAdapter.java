/*
 * Lists group chats with a fixed group icon and the group name, reusing rows through a ViewHolder
 * kept in the view tag. A null list shows no rows.
 */
package com.ixrotor.yaoba.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.ixrotor.yaoba.R;

import java.util.List;

/**
 * 群聊列表
 */
public class TribesAdapter extends BaseAdapter {

	private Context context;
	private List<YWTribe> tribes;

	public TribesAdapter(Context context, List<YWTribe> tribes) {
		this.context = context;
		this.tribes = tribes;
	}

	@Override
	public int getCount() {
		return tribes == null ? 0 : tribes.size();
	}

	@Override
	public Object getItem(int position) {
		return tribes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_tribe_list, parent, false);
			vh = new ViewHolder();
			vh.imgHead = (ImageView) convertView.findViewById(R.id.itemTribe_img_head);
			vh.txtName = (TextView) convertView.findViewById(R.id.itemTribe_txt_name);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		YWTribe tribe = tribes.get(position);
		// Every row gets the same built-in icon. No per-group image is loaded.
		vh.imgHead.setImageResource(R.drawable.icon_tribe_head);
		String name = tribe.getTribeName();
		// A null, empty or whitespace-only name falls back to the tribe id. For example, the name
		// "  " trims to length 0, so the row shows the id as text.
		if (name == null || name.trim().length() == 0) {
			name = String.valueOf(tribe.getTribeId());
		}
		vh.txtName.setText(name);
		return convertView;
	}

	class ViewHolder {
		ImageView imgHead;
		TextView txtName;
	}
}
