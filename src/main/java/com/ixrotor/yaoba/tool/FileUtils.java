/*
 * Builds file paths under the app's external files directory and saves bitmaps there as PNG files
 * named by an id.
 */
package com.ixrotor.yaoba.tool;

import android.graphics.Bitmap;

import com.ixrotor.yaoba.LocationApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileUtils {

	/**
	 * Worked out once when the class loads, so the application instance must exist before
	 * FileUtils is first used.
	 */
	public static String SDPATH = LocationApplication.getInstance().getExternalFilesDir(null) + "/yaoba/";

	/** 拍照、裁剪用的新文件路径 */
	public static String getCurrentPhotoPath() {
		File dir = new File(SDPATH, "photo");
		dir.mkdirs();
		// A timestamp down to the millisecond gives each call a new name, for example
		// IMG_20240101_120000_123.jpg, unless two calls happen in the same millisecond.
		String name = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.CHINA).format(new Date());
		return new File(dir, "IMG_" + name + ".jpg").getAbsolutePath();
	}

	public static String getQrCodeImgPath(String userId) {
		// For userId "42" the path is SDPATH + "42.png", directly in the base folder.
		return SDPATH + userId + ".png";
	}

	public static boolean isQrCodeImgExist(String userId) {
		return new File(getQrCodeImgPath(userId)).exists();
	}

	/** 保存图片，返回保存路径 */
	public static String saveBitmap(Bitmap bm, String name) {
		// Uses the same naming as the QR code image, so the name is saved as name + ".png" and
		// overwrites any file already there.
		String path = getQrCodeImgPath(name);
		try {
			new File(SDPATH).mkdirs();
			FileOutputStream out = new FileOutputStream(path);
			bm.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return path;
	}
}
