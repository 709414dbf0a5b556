/*
 * Backs a multi-select friend list in which each row shows a letter header, an avatar, a display
 * name and a checkbox for one SortModel in the caller's list. getView asks getSectionForPosition
 * for the row's first sort character. It shows the header only when getPositionForSection finds
 * that this row is the first one with that character, so the list should already be sorted by
 * sortLetters. Checkbox changes go to the listener passed in, which finds the row through the
 * checkbox tag. The adapter never writes isChecked itself, so that listener must update the model
 * or the state is lost when rows are reused.
 */
package com.ixrotor.yaoba.im.contacts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrotor.yaoba.R;
import com.ixrotor.yaoba.tool.ImageUtils;

import java.util.List;

/**
 * 可多选的好友列表：头像、名字、选择框，选择框的tag为所在位置
 */
public class SortAdapter2 extends BaseAdapter {
	/**
	 * Used as given by the caller, so changes the caller makes to it show up on the next refresh;
	 * a null list gives zero rows.
	 */
	private List<SortModel> list = null;
	private Context mContext;
	private CompoundButton.OnCheckedChangeListener onCheckedChangeListener;

	public SortAdapter2(Context mContext, List<SortModel> list,
			CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
		this.mContext = mContext;
		this.list = list;
		this.onCheckedChangeListener = onCheckedChangeListener;
	}

	public int getCount() {
		return list == null ? 0 : list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * A recycled row keeps its ViewHolder in the view tag, so findViewById runs only once for each
	 * inflated row.
	 */
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder viewHolder;
		final SortModel mContent = list.get(position);
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.item_sort_select, parent, false);
			viewHolder.tvLetter = (TextView) view.findViewById(R.id.catalog);
			viewHolder.imgHead = (ImageView) view.findViewById(R.id.sort_img_head);
			viewHolder.tvName = (TextView) view.findViewById(R.id.sort_txt_name);
			viewHolder.cbSelect = (CheckBox) view.findViewById(R.id.sort_cb_select);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		// Example with sorted letters A, A, B: row 1 gets section 65 ('A'),
		// getPositionForSection(65) returns 0, so its header is hidden; row 2 gets 66, which first
		// appears at row 2, so it shows "B".
		int section = getSectionForPosition(position);
		// A section of -1 means the row has no sort letters and never gets a header; each call
		// scans from the top of the list.
		if (section != -1 && position == getPositionForSection(section)) {
			viewHolder.tvLetter.setVisibility(View.VISIBLE);
			viewHolder.tvLetter.setText(mContent.getSortLetters());
		} else {
			viewHolder.tvLetter.setVisibility(View.GONE);
		}

		ImageUtils.displayImg(viewHolder.imgHead, mContent.getIconUrl(), R.drawable.icon_default_search_head);
		viewHolder.tvName.setText(mContent.getShowName());

		// 复用的选择框先去掉监听再设置状态，避免把别的行的状态回调出去
		viewHolder.cbSelect.setOnCheckedChangeListener(null);
		// The listener is shared by all rows, and this tag is how it knows which model the toggled
		// box belongs to.
		viewHolder.cbSelect.setTag(Integer.valueOf(position));
		viewHolder.cbSelect.setChecked(mContent.isChecked());
		viewHolder.cbSelect.setOnCheckedChangeListener(onCheckedChangeListener);
		return view;
	}

	final static class ViewHolder {
		TextView tvLetter;
		ImageView imgHead;
		TextView tvName;
		CheckBox cbSelect;
	}

	/**
	 * Returns the first character of sortLetters as its char code (for example 'B' gives 66), or
	 * -1 when it is null or empty.
	 */
	public int getSectionForPosition(int position) {
		String letters = list.get(position).getSortLetters();
		if (letters == null || letters.length() == 0) {
			return -1;
		}
		return letters.charAt(0);
	}

	/**
	 * Linear search for the first row whose upper-cased first sort character equals section;
	 * returns -1 when no row matches, including on an empty list.
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getSortLetters();
			if (sortStr == null || sortStr.length() == 0) {
				continue;
			}
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}
}
