/*
 * Holds a picked image's path and its bitmap, decoding the file only when the bitmap is first
 * needed.
 */
package com.ixrotor.yaoba.tool;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 一张选中的图片：本地路径和图片
 */
public class ImageItem {
	private String imagePath;
	private Bitmap bitmap;

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public Bitmap getBitmap() {
		// The first call decodes the file at full size and caches it; after that the same Bitmap
		// is returned, and it stays null if decoding fails.
		if (bitmap == null && imagePath != null) {
			bitmap = BitmapFactory.decodeFile(imagePath);
		}
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
