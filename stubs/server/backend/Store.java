/* Stand-in backend data: everything the endpoints store and return, in memory. */
package backend;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Store {
	public static final Map<String, JSONObject> users = new LinkedHashMap<String, JSONObject>();
	public static final Map<String, String> codes = new LinkedHashMap<String, String>();
	/** Text messages the backend "sent": phone -> texts, newest last. */
	public static final Map<String, List<String>> sms = new LinkedHashMap<String, List<String>>();
	public static final Map<String, Backend.Raw> files = new LinkedHashMap<String, Backend.Raw>();
	public static int versionCode;
	public static String forceUpdate;
	private static int nextId;

	static synchronized void reset() {
		users.clear();
		codes.clear();
		sms.clear();
		files.clear();
		nextId = 10000;
		versionCode = Integer.getInteger("stub.version", 1);
		forceUpdate = System.getProperty("stub.forceUpdate", "0");
		Goods.reset();
		Releases.reset();
		Profiles.reset();
		Friends.reset();
		Tribes.reset();
		Certs.reset();
	}

	static synchronized String newId() {
		return String.valueOf(++nextId);
	}

	static void sendSms(String phone, String text) {
		List<String> box = sms.get(phone);
		if (box == null) {
			sms.put(phone, box = new ArrayList<String>());
		}
		box.add(text);
		System.out.println("[sms " + phone + "] " + text);
	}

	/** The latest text sent to a phone, or null. */
	public static synchronized String lastSms(String phone) {
		List<String> box = sms.get(phone);
		return box == null || box.isEmpty() ? null : box.get(box.size() - 1);
	}

	public static synchronized JSONObject user(String id) {
		return id == null ? null : users.get(id.trim());
	}

	static JSONObject userByPhone(String phone) {
		for (JSONObject u : users.values()) {
			if (u.optString("phoneNum").equals(phone)) {
				return u;
			}
		}
		return null;
	}

	/** Serves what was stored under a path (uploads, QR images, pages), else null. */
	static Object file(String path) {
		return files.get(path);
	}
}
