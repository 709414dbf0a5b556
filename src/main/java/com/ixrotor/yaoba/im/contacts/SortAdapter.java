/*
 * Adapts a list of SortModel items to rows with avatar, name and a letter header. A row shows its
 * header only when it is the first row whose sort letter starts with the same character, found
 * with getSectionForPosition and getPositionForSection, so items with equal letters must sit
 * together for each group to get one header on top.
 */
package com.ixrotor.yaoba.im.contacts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrotor.yaoba.R;
import com.ixrotor.yaoba.tool.ImageUtils;

import java.util.List;

/**
 * 好友列表：头像、名字，每组第一项上方显示首字母
 */
public class SortAdapter extends BaseAdapter {
	private List<SortModel> list = null;
	private Context mContext;

	public SortAdapter(Context mContext, List<SortModel> list) {
		this.mContext = mContext;
		this.list = list;
	}

	/**
	 * 当ListView数据发生变化时,调用此方法来更新ListView
	 */
	public void updateListView(List<SortModel> list) {
		// Keeps the given list itself, not a copy, so later changes to it show on the next
		// refresh.
		this.list = list;
		notifyDataSetChanged();
	}

	public int getCount() {
		// A null list gives zero rows; getItem and getView assume a non-null list.
		return list == null ? 0 : list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder viewHolder;
		final SortModel mContent = list.get(position);
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.item_sort_friend, parent, false);
			viewHolder.tvLetter = (TextView) view.findViewById(R.id.catalog);
			viewHolder.imgHead = (ImageView) view.findViewById(R.id.sort_img_head);
			viewHolder.tvName = (TextView) view.findViewById(R.id.sort_txt_name);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		// 该组第一项显示首字母
		int section = getSectionForPosition(position);
		// With letters A, A, B the header shows at positions 0 and 2; rows without letters never
		// show one.
		if (section != -1 && position == getPositionForSection(section)) {
			viewHolder.tvLetter.setVisibility(View.VISIBLE);
			viewHolder.tvLetter.setText(mContent.getSortLetters());
		} else {
			viewHolder.tvLetter.setVisibility(View.GONE);
		}

		ImageUtils.displayImg(viewHolder.imgHead, mContent.getIconUrl(), R.drawable.icon_default_search_head);
		viewHolder.tvName.setText(mContent.getShowName());
		return view;
	}

	final static class ViewHolder {
		TextView tvLetter;
		ImageView imgHead;
		TextView tvName;
	}

	/**
	 * 根据ListView的当前位置获取分类的首字母的char ascii值
	 */
	public int getSectionForPosition(int position) {
		String letters = list.get(position).getSortLetters();
		if (letters == null || letters.length() == 0) {
			return -1;
		}
		// Returns the char code of the first letter as stored, e.g. 65 for "A".
		return letters.charAt(0);
	}

	/**
	 * 根据分类的首字母的char ascii值获取其第一次出现该首字母的位置
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getSortLetters();
			if (sortStr == null || sortStr.length() == 0) {
				continue;
			}
			// The stored letter is upper-cased before comparing, and a scan with no match returns
			// -1.
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}
}
