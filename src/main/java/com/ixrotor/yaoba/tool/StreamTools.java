/*
 * Reads an InputStream fully and decodes it as UTF-8.
 */
package com.ixrotor.yaoba.tool;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 流工具
 */
public class StreamTools {

	/**
	 * 把输入流全部读出，按UTF-8转成字符串，读完后关闭流
	 */
	public static String readInputStream(InputStream is) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			byte[] buffer = new byte[1024];
			int len;
			while ((len = is.read(buffer)) != -1) {
				baos.write(buffer, 0, len);
			}
		} finally {
			is.close();
		}
		// Decoding runs on the whole byte array, so UTF-8 characters split between 1024-byte reads
		// are not broken.
		return new String(baos.toByteArray(), "UTF-8");
	}
}
