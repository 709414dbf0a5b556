/*
 * Shows network images through Universal Image Loader, setting up the loader the first time it is
 * used and falling back to a placeholder.
 */
package com.ixrotor.yaoba.tool;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 网络图片显示
 */
public class ImageUtils {

	/**
	 * 显示图片，地址为空、加载中或失败时显示默认图
	 */
	public static void displayImg(ImageView imageView, String url, int defaultRes) {
		ImageLoader loader = ImageLoader.getInstance();
		// Lazy setup with the default configuration lets this work even when nothing has set up
		// the loader before.
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(imageView.getContext().getApplicationContext()));
		}
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultRes)
				.showImageForEmptyUri(defaultRes)
				.showImageOnFail(defaultRes)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		loader.displayImage(url, imageView, options);
	}
}
