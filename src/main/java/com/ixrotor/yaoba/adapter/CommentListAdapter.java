/*
 * Shows each comment as one coloured text line built from HTML font tags and parsed by
 * Html.fromHtml. A reply id of "-1" gives "nickname:content"; any other reply id inserts 回复 and
 * the replied-to nickname between the two. Rows are recycled through a Holder kept in the view's
 * tag.
 */
package com.ixrotor.yaoba.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrotor.yaoba.R;
import com.ixrotor.yaoba.bean.Comments;

import java.util.List;

public class CommentListAdapter extends BaseAdapter {

	// 上下文
	private Context mContext;
	private List<Comments> list;

	public CommentListAdapter(Context mContext, List<Comments> list) {
		super();
		this.mContext = mContext;
		this.list = list;
	}

	@Override
	public int getCount() {
		// The list must not be null, because its size is read directly.
		return list.size();
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		Holder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_text1, null);
			holder = new Holder();
			holder.areaTxt = (TextView) convertView.findViewById(R.id.areaTxt);
			holder.parent = (LinearLayout) convertView.findViewById(R.id.parent);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// "-1" marks a comment that answers nobody. With nickname A, content "hi" and reply
		// nickname B, this branch gives "A:hi" and the other gives "A回复B:hi". The nicknames are
		// blue-grey and the separator and content are dark grey.
		if (list.get(position).getReplyCommentId().equals("-1")) {
			holder.areaTxt.setText(Html.fromHtml("<font color=\"#7171C6\">" + list.get(position).getNickName() + "</font><font color=\"#515151\">:" + list.get(position).getContent() + "</font>"));
		}else {
			holder.areaTxt.setText(Html.fromHtml("<font color=\"#7171C6\">" + list.get(position).getNickName() + "</font><font color=\"#515151\">回复</font><font color=\"#7171C6\">" + list.get(position).getReplyNickName() + "</font><font color=\"#515151\">:" + list.get(position).getContent() + "</font>"));
		}
		return convertView;
	}

	/**
	 * Caches the text view and its parent layout so findViewById runs only once per inflated row.
	 */
	class Holder {
		TextView areaTxt;
		LinearLayout parent;
	}

}
