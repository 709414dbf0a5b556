/*
 * Fetches goods detail with a blocking GET request. It also provides the UTF-8 stream reader that
 * GetAdvice uses.
 */
package com.ixrotor.yaoba.tool;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 获取物品详情（同步GET，需在子线程调用）
 */
public class LoginServer {

	/**
	 * @return 服务器返回的内容，失败返回null
	 */
	public static String getGoodsDetail(String goodsId, String userId) {
		String result = null;
		HttpURLConnection conn = null;
		try {
			// Both parameters are URL-encoded, and a null value is sent as an empty string.
			String path = YaobaValue.GOODS_DETAIL + "?goodsId=" + URLEncoder.encode(goodsId == null ? "" : goodsId, "UTF-8")
					+ "&userId=" + URLEncoder.encode(userId == null ? "" : userId, "UTF-8");
			URL url = new URL(path);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			conn.setRequestMethod("GET");
			// Only a 200 response is read; other codes and IOExceptions both give null.
			if (conn.getResponseCode() == 200) {
				result = readInputStream(conn.getInputStream());
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return result;
	}

	/**
	 * Reads the whole stream into memory and closes it even if a read fails.
	 */
	static String readInputStream(InputStream is) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		try {
			while ((len = is.read(buffer)) != -1) {
				baos.write(buffer, 0, len);
			}
		} finally {
			is.close();
		}
		// Decoding happens only after all bytes are collected, so a multi-byte UTF-8 character
		// split across two 1024-byte reads still comes out whole.
		return new String(baos.toByteArray(), "UTF-8");
	}
}
