/*
 * Supplies the grid of certification proof images, where each entry is either an image path or the
 * literal "+" that marks the add button. getView reuses row views through a Holder kept in the
 * view tag. Remote URLs load as they are, and local paths are turned into file URIs for
 * ImageLoader.
 */
package com.ixrotor.yaoba.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixrotor.yaoba.R;

import java.util.List;

/**
 * 认证证明图片，最后一项"+"为添加按钮
 */
public class CertificationImgAdapter extends BaseAdapter {
	private List<String> mList;
	private LayoutInflater mInflater;
	private DisplayImageOptions mOptions;

	public CertificationImgAdapter(List<String> list, Activity act) {
		this.mList = list;
		this.mInflater = act.getLayoutInflater();
		mOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnLoading(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher)
				.cacheInMemory(true).build();
	}

	@Override
	public int getCount() {
		// A null list is treated as empty instead of failing.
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
		Holder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_certification_img,
					parent, false);
			holder = new Holder();
			holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		String url = mList.get(position);
		// "+" is a marker entry that shows the add icon instead of loading an image.
		if (url.equals("+")) {
			// Cancels any load still pending for this recycled ImageView, so an earlier image
			// cannot finish later and overwrite the add icon.
			ImageLoader.getInstance().cancelDisplayTask(holder.iv_img);
			holder.iv_img.setImageResource(R.drawable.icon_add_img);
		} else {
			if (!url.startsWith("http")) {
				// 本地图片
				url = url.startsWith("/") ? "file://" + url : "file:///" + url;
			}
			ImageLoader.getInstance().displayImage(url, holder.iv_img, mOptions);
		}
		return convertView;
	}

	private class Holder {
		ImageView iv_img;
	}
}
