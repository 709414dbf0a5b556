/* Stand-in backend: needs and my releases: publishing, editing, completing, deleting, sharing. */
package backend;

import static backend.Backend.busi;
import static backend.Backend.ok;
import static backend.Backend.route;

import org.json.JSONObject;

class Releases {
	/** Share texts; each "xxx" is filled by the app (the thing, or the owner's name then the thing). */
	static final String[][] TEXTS = {
			{ "share_01", "我在要吧白送xxx，快来领走吧！" }, { "share_02", "我在要吧白送xxx，快来领走吧！" },
			{ "share_03", "我在要吧想要xxx，谁有闲置的送我吧！" }, { "share_04", "我在要吧想要xxx，谁有闲置的送我吧！" },
			{ "share_05", "xxx在要吧白送xxx，快去看看吧！" }, { "share_06", "xxx在要吧白送xxx，快去看看吧！" } };

	static void register() {
		route("getTextforNeed.do", r -> {
			JSONObject texts = new JSONObject();
			for (String[] t : TEXTS) {
				texts.put(t[0], t[1]);
			}
			return ok(texts);
		});
		// a share earns the sharer a point
		route("share.do", r -> {
			JSONObject u = Store.user(r.s("userId"));
			if (u == null) {
				return busi("用户不存在");
			}
			u.put("score", String.valueOf(Integer.parseInt(u.optString("score", "0")) + 1));
			return ok(u.getString("score"));
		});
	}

	static void reset() {
	}
}
