/*
 * Feeds a list view with one row per certification entry: the row shows the entry's name, a status
 * label picked from its result code, a badge that appears only for code "3", and an image loaded
 * from the entry's URL. Rows are recycled through a Holder kept as the view's tag, so every bind
 * must set each view again.
 */
package com.ixrotor.yaoba.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.ixrotor.yaoba.R;
import com.ixrotor.yaoba.bean.AuthenticationList;

import java.util.List;

public class AuthenticationAdapter extends BaseAdapter {

	public AuthenticationAdapter(Context mContext, List<AuthenticationList> items) {
		this.mContext = mContext;
		this.items = items;
	}

	// 上下文
	private Context mContext;
	private List<AuthenticationList> items;


	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are requested; getItem and getView index the
		// list directly and rely on this.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		Holder holder;
		// Only a fresh row is inflated and searched for its views; a recycled row reuses the
		// Holder stored in its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_authentication, null);
			holder = new Holder();
			holder.typeImg = (ImageView) convertView.findViewById(R.id.typeImg);
			holder.vImg = (ImageView) convertView.findViewById(R.id.vImg);
			holder.nameTV = (TextView) convertView.findViewById(R.id.nameTV);
			holder.yiRenzhenTV = (TextView) convertView.findViewById(R.id.yiRenzhenTV);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		AuthenticationList vo = items.get(position);
		holder.nameTV.setText(vo.getCertName());
		// The badge is hidden first because a recycled row may still show it from an earlier "3"
		// entry.
		holder.vImg.setVisibility(View.GONE);
		// Code "3" shows the badge and "已认证", "2" shows "未通过", and "1" shows "审核中". Any other
		// code, for example "0", shows ">". The code must not be null, since equals is called on
		// it.
		if (vo.getCertResult().equals("3")) {
			holder.vImg.setVisibility(View.VISIBLE);
			holder.yiRenzhenTV.setText("已认证");
		}else if (vo.getCertResult().equals("2")) {
			holder.yiRenzhenTV.setText("未通过");
		}else if (vo.getCertResult().equals("1")) {
			holder.yiRenzhenTV.setText("审核中");
		}else {
			holder.yiRenzhenTV.setText(">");
		}
		// The launcher icon is shown while loading and on failure, and RGB_565 stores two bytes
		// per pixel.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.ic_launcher)
		.showImageOnFail(R.drawable.ic_launcher)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		// The shared ImageLoader instance is given a default configuration from the context before
		// the image is requested.
		ImageLoaderConfiguration configuration = ImageLoaderConfiguration.createDefault(mContext);
		ImageLoader.getInstance().init(configuration);
		ImageLoader.getInstance().displayImage(vo.getCertImgUrl(), holder.typeImg, options);
		return convertView;
	}
	class Holder
	{
		ImageView typeImg;
		ImageView vImg;
		TextView yiRenzhenTV;
		TextView nameTV;
	}

}
