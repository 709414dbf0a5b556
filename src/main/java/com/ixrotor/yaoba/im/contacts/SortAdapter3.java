/*
 * Backs the phone-contacts list, in which each row shows a letter header, a name, a number and a
 * status button. The status text comes from contactStatus and can be chat, add or invite. The
 * header works the same way: getView shows it only on the first row of each sort character, as
 * found by getSectionForPosition and getPositionForSection, so the list must arrive sorted. The
 * button's tag holds the row index, so the single click listener supplied by the caller can look
 * up the model. updateListView swaps in a new list and redraws.
 */
package com.ixrotor.yaoba.im.contacts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixrotor.yaoba.R;

import java.util.List;

/**
 * 手机通讯录列表：名字、号码和状态按钮（聊天/添加/邀请），按钮的tag为所在位置
 */
public class SortAdapter3 extends BaseAdapter {
	private List<SortModel> list = null;
	private Context mContext;
	private View.OnClickListener onClickListener;

	public SortAdapter3(List<SortModel> list, Context mContext, View.OnClickListener onClickListener) {
		this.list = list;
		this.mContext = mContext;
		this.onClickListener = onClickListener;
	}

	/**
	 * Replaces the list reference outright rather than copying into the old one, then asks the
	 * list view to rebind every visible row.
	 */
	public void updateListView(List<SortModel> list) {
		this.list = list;
		notifyDataSetChanged();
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
	 * Recycled rows reuse the ViewHolder stored in the view tag, so each inflated row looks up its
	 * views only once.
	 */
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder viewHolder;
		final SortModel mContent = list.get(position);
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.item_sort_contact, parent, false);
			viewHolder.tvLetter = (TextView) view.findViewById(R.id.catalog);
			viewHolder.tvName = (TextView) view.findViewById(R.id.sort_txt_name);
			viewHolder.tvPhone = (TextView) view.findViewById(R.id.sort_txt_phone);
			viewHolder.tvStatus = (TextView) view.findViewById(R.id.contactstatus_TV);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		// Example with sorted letters A, B, B: row 2 gets section 66, getPositionForSection(66)
		// returns 1, so row 2 hides its header and row 1 shows "B".
		int section = getSectionForPosition(position);
		if (section != -1 && position == getPositionForSection(section)) {
			viewHolder.tvLetter.setVisibility(View.VISIBLE);
			viewHolder.tvLetter.setText(mContent.getSortLetters());
		} else {
			viewHolder.tvLetter.setVisibility(View.GONE);
		}

		viewHolder.tvName.setText(mContent.getName());
		viewHolder.tvPhone.setText(mContent.getPhone());

		// 3：已是好友，2：已注册非好友，其它：未注册
		String status = mContent.getContactStatus();
		// Comparing with the constant first means a null status does not throw and simply falls
		// through to "邀请".
		if ("3".equals(status)) {
			viewHolder.tvStatus.setText("聊天");
		} else if ("2".equals(status)) {
			viewHolder.tvStatus.setText("添加");
		} else {
			viewHolder.tvStatus.setText("邀请");
		}
		// The same listener object serves every row; the tag is set again on each bind so a reused
		// view always carries its current position.
		viewHolder.tvStatus.setTag(Integer.valueOf(position));
		viewHolder.tvStatus.setOnClickListener(onClickListener);
		return view;
	}

	final static class ViewHolder {
		TextView tvLetter;
		TextView tvName;
		TextView tvPhone;
		TextView tvStatus;
	}

	/**
	 * Returns the first character's code (for example 'A' gives 65), or -1 for a null or empty
	 * sortLetters.
	 */
	public int getSectionForPosition(int position) {
		String letters = list.get(position).getSortLetters();
		if (letters == null || letters.length() == 0) {
			return -1;
		}
		return letters.charAt(0);
	}

	/**
	 * Scans from the top and returns the first index whose upper-cased first sort character equals
	 * section, or -1 when none does.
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
