/*
 * Shows another user's posts, each with a type icon, a text line and a like count. Rows are reused
 * through a Holder in the view tag. The text is either the post content or a ride line built from
 * time, start and end, depending on processType.
 */
package com.ixrotor.yaoba.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixrotor.yaoba.R;
import com.ixrotor.yaoba.bean.ReleaseList;

import java.util.ArrayList;

/**
 * 他人发布列表：类型图标和内容（拼车显示“时间+起点到终点”）和被赞数
 */
public class OtherReleaseAdapter extends BaseAdapter {
	private ArrayList<ReleaseList> list;
	private Activity mActivity;
	private DisplayImageOptions options;

	public OtherReleaseAdapter(ArrayList<ReleaseList> list, Activity activity) {
		this.list = list;
		this.mActivity = activity;
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher)
				.showImageForEmptyUri(R.drawable.ic_launcher)
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		// The list passed to the constructor must not be null.
		return list.size();
	}

	@Override
	public ReleaseList getItem(int position) {
		// Returns ReleaseList instead of Object, so getView and callers need no cast.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_other_release, parent, false);
			holder = new Holder();
			holder.icon = (ImageView) convertView.findViewById(R.id.other_release_icon);
			holder.content = (TextView) convertView.findViewById(R.id.other_release_content);
			holder.thumb = (TextView) convertView.findViewById(R.id.other_release_thumb);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		ReleaseList item = getItem(position);
		// Only processType "1" shows the content. Any other value, including null, builds the ride
		// line; time "08:00", start "A" and end "B" give "08:00A到B".
		if ("1".equals(item.getProcessType())) {
			holder.content.setText(item.getContent());
		} else {
			holder.content.setText(item.getTaxiTime() + item.getTaxiStart() + "到" + item.getTaxiEnd());
		}
		// A missing like count is shown as "0".
		holder.thumb.setText(item.getThumbCount() == null ? "0" : item.getThumbCount());
		ImageLoader.getInstance().displayImage(item.getTypeIconImgUrl(), holder.icon, options);
		return convertView;
	}

	class Holder {
		ImageView icon;
		TextView content, thumb;
	}
}
