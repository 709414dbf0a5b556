/* Stand-in backend: profile edits, likes, QR codes, complaints, reports, suggestions, recommendations. */
package backend;

import static backend.Backend.busi;
import static backend.Backend.ok;
import static backend.Backend.route;

import org.json.JSONObject;

class Profiles {
	static void register() {
		// minimal, for the head image; the profile issue owns the full one
		route("modifyInfo.do", r -> {
			JSONObject u = Store.user(r.s("userId"));
			if (u == null) {
				return busi("用户不存在");
			}
			for (String k : new String[] { "nickName", "gender", "headImgUrl", "content", "livePlace", "homeland", "birthday" }) {
				if (r.p.has(k)) {
					u.put(k, r.s(k));
				}
			}
			return ok("");
		});
	}

	static void reset() {
	}
}
