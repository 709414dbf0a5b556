/*
 * Sends files to a URL as one multipart/form-data POST and returns the response body. It also
 * offers a helper that shrinks a bitmap until its JPEG encoding fits a size limit. post writes a
 * boundary header, the raw bytes and a line break for each file, then the closing boundary, and
 * reads the body only after that. Both methods block, so they should run off the main thread.
 */
package com.ixrotor.yaoba.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

/**
 * 多文件上传（multipart/form-data），同步执行，须在子线程调用
 */
public class MutlUploadUtil {
	private static final String LINE_END = "\r\n";
	private static final String PREFIX = "--";
	private static final int TIME_OUT = 30 * 1000;

	/**
	 * 上传文件，每个文件一个表单项，表单名和文件名都是文件名
	 *
	 * @return 服务器返回的内容
	 */
	public static String post(Context context, String url, File[] files) throws IOException {
		// A random UUID is used as the boundary so that it is very unlikely to appear inside any
		// file's bytes.
		String boundary = UUID.randomUUID().toString();
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setReadTimeout(TIME_OUT);
		conn.setConnectTimeout(TIME_OUT);
		conn.setDoInput(true);
		conn.setDoOutput(true);
		conn.setUseCaches(false);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Charset", "UTF-8");
		// Asks the server to close the connection afterwards rather than keep it open for reuse.
		conn.setRequestProperty("Connection", "close");
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		try {
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			if (files != null) {
				for (File file : files) {
					StringBuilder head = new StringBuilder();
					// Each part starts with "--" plus the boundary on its own line.
					head.append(PREFIX).append(boundary).append(LINE_END);
					head.append("Content-Disposition: form-data; name=\"").append(file.getName())
							.append("\"; filename=\"").append(file.getName()).append("\"").append(LINE_END);
					head.append("Content-Type: application/octet-stream; charset=UTF-8").append(LINE_END);
					// The empty line ends the part's headers; the file bytes follow directly.
					head.append(LINE_END);
					out.write(head.toString().getBytes("UTF-8"));
					InputStream in = new FileInputStream(file);
					try {
						byte[] buffer = new byte[8192];
						int len;
						while ((len = in.read(buffer)) != -1) {
							out.write(buffer, 0, len);
						}
					} finally {
						in.close();
					}
					// Ends the file bytes with a line break so the next boundary starts on a new
					// line.
					out.write(LINE_END.getBytes("UTF-8"));
				}
			}
			// The closing boundary has "--" on both sides and tells the server there are no more
			// parts.
			out.write((PREFIX + boundary + PREFIX + LINE_END).getBytes("UTF-8"));
			out.flush();
			out.close();

			int code = conn.getResponseCode();
			// For codes 400 and above the body comes from the error stream; null means there is no
			// body to read.
			InputStream is = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
			if (is == null) {
				throw new IOException("upload failed: " + code);
			}
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = is.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			is.close();
			// The error body is read fully and then dropped, and the code alone is reported in the
			// exception.
			if (code >= 400) {
				throw new IOException("upload failed: " + code);
			}
			return bos.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * 压缩图片，使其JPEG大小不超过maxKb
	 */
	public static Bitmap compressImage(Bitmap image, int maxKb) {
		// For maxKb 100 the limit is 102400 bytes.
		int limit = maxKb * 1024;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 100;
		image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		// Quality steps down 100, 90, ... to 10, so there are at most nine more encodes before
		// size reduction starts.
		while (baos.size() > limit && quality > 10) {
			quality -= 10;
			baos.reset();
			image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		Bitmap bitmap = image;
		// 质量降到最低仍超出时，再缩小尺寸
		while (baos.size() > limit && bitmap.getWidth() > 1 && bitmap.getHeight() > 1) {
			// Each pass halves both sides, for example 4000x3000 to 2000x1500, and keeps encoding
			// at the last quality; Math.max keeps each side at least 1 pixel.
			bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / 2),
					Math.max(1, bitmap.getHeight() / 2), true);
			baos.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		byte[] data = baos.toByteArray();
		Bitmap result = BitmapFactory.decodeByteArray(data, 0, data.length);
		// Returns a bitmap decoded from the final JPEG bytes, or the last scaled bitmap if
		// decoding fails.
		return result != null ? result : bitmap;
	}
}
