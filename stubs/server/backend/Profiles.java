/* Stand-in backend: profile edits, likes, QR codes, complaints, reports, suggestions, recommendations. */
package backend;

import static backend.Backend.busi;
import static backend.Backend.ok;
import static backend.Backend.route;

class Profiles {
	/** Reports received: userId, sessionId, content as sent. */
	static final java.util.List<org.json.JSONObject> reports = new java.util.ArrayList<org.json.JSONObject>();

	static void register() {
		route("reportUser.do", r -> {
			reports.add(new org.json.JSONObject().put("userId", r.s("userId")).put("sessionId", r.s("sessionId")).put("content", r.s("content")));
			return ok("");
		});
	}

	static void reset() {
		reports.clear();
	}
}
