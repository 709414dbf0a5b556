/* Stand-in backend: uploaded files, kept in memory and served back by URL. */
package backend;

import static backend.Backend.busi;
import static backend.Backend.ok;
import static backend.Backend.route;

import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;

import javax.imageio.ImageIO;

class Files {
	private static int next;

	static void register() {
		route("upload.do", r -> {
			if (r.files.isEmpty()) {
				return busi("没有文件");
			}
			JSONObject content = new JSONObject();
			for (Map.Entry<String, byte[]> f : r.files.entrySet()) {
				String url = put(f.getKey(), f.getValue());
				content.put(f.getKey(), url);
				if ("icon".equals(r.s("type")) && !content.has("headName")) {
					content.put("headName", url);
				}
			}
			return ok(content);
		});
	}

	/** Keeps the bytes and returns the URL they are served at. */
	static String put(String name, byte[] data) {
		String path = "/app/storage/files/" + (++next) + "_" + name;
		String type = name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") || name.endsWith(".jpeg") ? "image/jpeg"
				: "application/octet-stream";
		Store.files.put(path, new Backend.Raw(type, data));
		return "http://app.example" + path;
	}

	/** A solid-colour square picture, size by size pixels, as PNG. */
	static byte[] png(int rgb, int size) {
		BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < size; x++) {
			for (int y = 0; y < size; y++) {
				img.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}
}
