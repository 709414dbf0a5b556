/*
 * Lists search history entries with one text per row, reusing rows by storing the row's TextView
 * itself as the view tag.
 */
package com.ixrotor.yaoba.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixrotor.yaoba.R;
import com.ixrotor.yaoba.bean.Hostoryormlite;

import java.util.List;

/**
 * 搜索历史列表
 */
public class SearchListAdapter extends BaseAdapter {
	private Context mContext;
	private List<Hostoryormlite> mList;

	public SearchListAdapter(Context context, List<Hostoryormlite> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view shows no rows and never calls getItem.
		return mList == null ? 0 : mList.size();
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
		TextView tvText;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_search_history, parent, false);
			tvText = (TextView) convertView.findViewById(R.id.tv_history_text);
			// The tag is the TextView itself, not a holder object, so on reuse it is cast straight
			// back.
			convertView.setTag(tvText);
		} else {
			tvText = (TextView) convertView.getTag();
		}
		tvText.setText(mList.get(position).getText());
		return convertView;
	}
}
