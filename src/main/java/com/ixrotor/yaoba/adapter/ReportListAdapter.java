/*
 * Shows each reason string as one row. The row at selectIndex gets the pressed colour and every
 * other row is white. setSelectIndex stores the index and redraws the list.
 */
package com.ixrotor.yaoba.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixrotor.yaoba.R;

/**
 * 举报原因列表，每行一个原因
 */
public class ReportListAdapter extends BaseAdapter {
	private Context mContext;
	private String[] contents;
	/**
	 * -1 means no row is highlighted. Any out-of-range index has the same effect.
	 */
	private int selectIndex = -1;

	public ReportListAdapter(Context context, String[] contents) {
		this.mContext = context;
		this.contents = contents == null ? new String[0] : contents;
	}

	/** 选中的原因，它的行高亮 */
	public void setSelectIndex(int selectIndex) {
		this.selectIndex = selectIndex;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return contents.length;
	}

	@Override
	public String getItem(int position) {
		return contents[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_report, parent, false);
		}
		TextView txt = (TextView) convertView.findViewById(R.id.report_content);
		txt.setText(getItem(position));
		// The background is set on every bind, not only on inflation, so a recycled row loses a
		// highlight it had at another position.
		convertView.setBackgroundColor(mContext.getResources().getColor(position == selectIndex
				? R.color.aliwx_column_bg_color_pressed : R.color.aliwx_bg_color_white));
		return convertView;
	}
}
