/*
 * Binds recommended apps to rows that show an icon, a name and a description. getView inflates a
 * row once, keeps its views in a Holder stored as the view tag, and rebinds that holder when the
 * row is reused. Tapping the download label passes the bound item's address to download. download
 * shows a toast when the address is empty or when no app can open it.
 */
package com.ixrotor.yaoba.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixrotor.yaoba.R;
import com.ixrotor.yaoba.bean.RecommendationList;

import java.util.List;

/**
 * 应用推荐/游戏中心列表：图标、名称、简介，点“下载”用浏览器打开下载地址
 */
public class RecommendationListAdapter extends BaseAdapter {
	private Context mContext;
	private List<RecommendationList> list;
	private DisplayImageOptions options;

	public RecommendationListAdapter(Context context, List<RecommendationList> list) {
		this.mContext = context;
		this.list = list;
		// The launcher icon is shown while loading, on failure and for an empty URL. Loaded
		// bitmaps are cached in memory and on disk, so scrolling back does not fetch them again.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher)
				.showImageForEmptyUri(R.drawable.ic_launcher)
				.cacheInMemory(true).cacheOnDisk(true).build();
	}

	@Override
	public int getCount() {
		// The list must be non-null. It is read live, so callers change it and then notify the
		// adapter.
		return list.size();
	}

	@Override
	public RecommendationList getItem(int position) {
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_recommendation, parent, false);
			holder = new Holder();
			holder.icon = (ImageView) convertView.findViewById(R.id.recom_icon);
			holder.name = (TextView) convertView.findViewById(R.id.recom_name);
			holder.desc = (TextView) convertView.findViewById(R.id.recom_desc);
			holder.download = (TextView) convertView.findViewById(R.id.recom_download);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final RecommendationList item = getItem(position);
		holder.name.setText(item.getName());
		holder.desc.setText(item.getDescription());
		ImageLoader.getInstance().displayImage(item.getIconUrl(), holder.icon, options);
		// A new listener is set on every bind, so a recycled row downloads the item it now shows,
		// not the one it showed before.
		holder.download.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				download(item.getDownloadUrl());
			}
		});
		return convertView;
	}

	private void download(String url) {
		if (TextUtils.isEmpty(url)) {
			Toast.makeText(mContext, "暂无下载地址", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// The context may not be an Activity, and starting an activity from a non-Activity context
		// needs a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			mContext.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(mContext, "无法打开下载地址", Toast.LENGTH_SHORT).show();
		}
	}

	class Holder {
		ImageView icon;
		TextView name, desc, download;
	}
}
