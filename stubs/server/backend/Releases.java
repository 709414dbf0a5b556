/* Stand-in backend: needs and my releases: publishing, editing, completing, deleting, sharing. */
package backend;

import static backend.Backend.busi;
import static backend.Backend.ok;
import static backend.Backend.route;

class Releases {
	static void register() {
		route("getTextforNeed.do", r -> ok(new org.json.JSONObject().put("share_01", "我在要吧白送xxx，快来领走吧！")
				.put("share_02", "我在要吧白送xxx，快来领走吧！").put("share_03", "我在要吧求xxx，谁能帮帮我？")
				.put("share_04", "我在要吧求xxx，谁能帮帮我？").put("share_05", "xxx在要吧白送xxx，快去领走吧！")
				.put("share_06", "xxx在要吧白送xxx，快去领走吧！")));
	}

	static void reset() {
	}
}
