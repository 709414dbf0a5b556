/*
 * Fetches the content for one ad position with a blocking GET request and returns the body as a
 * string, or null on failure.
 */
package com.ixrotor.yaoba.tool;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 获取广告图（同步GET，需在子线程调用）
 */
public class GetAdvice {

	/**
	 * @param position 广告位置
	 * @return 服务器返回的内容，失败返回null
	 */
	public static String getAdvice(String position) {
		String result = null;
		HttpURLConnection conn = null;
		try {
			// The position is URL-encoded, and a null position is sent as an empty value.
			String path = YaobaValue.ADVICE + "?position=" + URLEncoder.encode(position == null ? "" : position, "UTF-8");
			URL url = new URL(path);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			conn.setRequestMethod("GET");
			// Any status other than 200 leaves result null, the same as a network error.
			if (conn.getResponseCode() == 200) {
				result = LoginServer.readInputStream(conn.getInputStream());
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
}
