/*
 * Keeps the selected images in a static list that the whole app shares.
 */
package com.ixrotor.yaoba.tool;

import java.util.ArrayList;

/**
 * 已选图片的暂存
 */
public class Bimp {
	public static int max = 0;
	public static ArrayList<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();
}
