/*
 * Shows each string of a list as the text of a one-row layout, reusing inflated rows through a
 * Holder kept in the view's tag.
 */
package com.ixrotor.yaoba.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrotor.yaoba.R;

import java.util.List;

public class TextListAdapter extends BaseAdapter{
	private Context mContext;
	private List<String> list;
	
	public TextListAdapter(Context mContext,List<String> list){
		this.mContext=mContext;
		this.list=list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the item id.
		return position;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public View getView(int position, View view, ViewGroup arg2) 
	{
		Holder mHolder;
		if (view == null)
		{
			// Inflated without a parent, so only new rows pay for inflation and findViewById;
			// reused rows fetch the Holder from the tag.
			view = LayoutInflater.from(mContext).inflate(R.layout.item_text, null);
			mHolder = new Holder();
			mHolder.areaTxt=(TextView)view.findViewById(R.id.areaTxt);
			mHolder.parent=(LinearLayout)view.findViewById(R.id.parent);
			view.setTag(mHolder);
		}else
		{
			mHolder = (Holder)view.getTag();
		}
		// The text is set on every call, since a reused view still shows the string of its
		// previous position.
		mHolder.areaTxt.setText(list.get(position));
		return view;
	}
	
	class Holder	{		
		TextView areaTxt;
		LinearLayout parent;
		
	}

}
