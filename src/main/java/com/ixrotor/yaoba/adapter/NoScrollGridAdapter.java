/*
 * Feeds image URLs to the nine-image grid inside a feed post. Each cell loads its URL through
 * ImageLoader with a shared options object, using a loading placeholder for the loading, empty and
 * failed cases.
 */
package com.ixrotor.yaoba.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixrotor.yaoba.R;

import java.util.ArrayList;

/**
 * 朋友圈动态中的九宫格图片
 */
public class NoScrollGridAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<String> imageUrls;
	private DisplayImageOptions options;

	public NoScrollGridAdapter(Context context, ArrayList<String> imageUrls) {
		this.mContext = context;
		this.imageUrls = imageUrls;
		// RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888, halving memory for
		// thumbnails that need no transparency.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.loading)
				.showImageForEmptyUri(R.drawable.loading)
				.showImageOnFail(R.drawable.loading)
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		// A null URL list gives zero cells.
		return imageUrls == null ? 0 : imageUrls.size();
	}

	@Override
	public Object getItem(int position) {
		return imageUrls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Reuses the recycled cell when one is given; the image view is looked up again on
			// each call because no holder is stored.
			convertView = View.inflate(mContext, R.layout.item_noscroll_grid, null);
		}
		ImageView imageView = (ImageView) convertView.findViewById(R.id.noScrollGrid_img);
		ImageLoader.getInstance().displayImage(imageUrls.get(position), imageView, options);
		return convertView;
	}
}
