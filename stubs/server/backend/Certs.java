/* Stand-in backend: commonweal certifications and volunteers.
 * Keeps each user's applications (fields, head and proof pictures, state: certResult "1" 审核中, "2" 未通过,
 * "3" 已认证) and returns the certified ones as volunteers. The app never calls doCert.do, so a review is an
 * operator's step here: review(userCertId, result), called by the tests; for the start, -Dstub.certReview=3
 * (or 2) has every application decided so as it arrives. The app sends nothing that tells whom a volunteer
 * helped: the operator records that too, with helped(...). */
package backend;

import static backend.Backend.busi;
import static backend.Backend.ok;
import static backend.Backend.route;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Certs {
	/** The one kind of certification offered: the commonweal volunteer. */
	static final String GY_ID = "1";
	static final String[] FIELDS = { "name", "headUrl", "gender", "age", "homeLand", "livePlace", "homeAddres", "contactPhone",
			"org", "introduction" };
	/** userCertId -> application. */
	static final Map<String, JSONObject> certs = new LinkedHashMap<String, JSONObject>();
	/** userCertId -> the people that volunteer helped. */
	static final Map<String, List<JSONObject>> helpedBy = new LinkedHashMap<String, List<JSONObject>>();

	static void register() {
		route("getMyCertList.do", r -> {
			if (Store.user(r.s("userId")) == null) {
				return busi("用户不存在");
			}
			JSONObject item = kind().put("certResult", "0").put("userCertId", "");
			JSONObject mine = find(r.s("userId"), GY_ID);
			if (mine != null) {
				item.put("certResult", mine.getString("certResult")).put("userCertId", mine.getString("userCertId"));
			}
			return ok(new JSONArray().put(item));
		});
		route("applyGYCert.do", r -> {
			JSONObject user = Store.user(r.s("userId"));
			if (user == null) {
				return busi("用户不存在");
			}
			if (!GY_ID.equals(r.s("certId"))) {
				return busi("认证不存在");
			}
			JSONArray imgs = r.p.optJSONArray("proveImgUrls");
			if (imgs == null || imgs.length() == 0) {
				return busi("请至少提供一张证明图片");
			}
			JSONObject cert = r.s("userCertId").isEmpty() ? find(r.s("userId"), r.s("certId")) : certs.get(r.s("userCertId"));
			if (cert == null) {
				cert = kind().put("userCertId", Store.newId()).put("userId", r.s("userId"));
				certs.put(cert.getString("userCertId"), cert);
			} else if (!cert.getString("userId").equals(r.s("userId"))) {
				return busi("认证不存在");
			}
			for (String f : FIELDS) {
				cert.put(f, r.s(f));
			}
			cert.put("proveImgUrls", imgs);
			state(cert, "1");
			String decided = System.getProperty("stub.certReview", "");
			if (decided.equals("2") || decided.equals("3")) {
				state(cert, decided);
			}
			return ok("");
		});
		route("getGYCertInfo.do", r -> {
			JSONObject cert = certs.get(r.s("userCertId"));
			if (cert == null || !cert.getString("userId").equals(r.s("userId"))) {
				return busi("认证不存在");
			}
			return ok(cert);
		});
		route("searchVolunteerList.do", r -> {
			long begin = r.i("beginId", 0);
			int count = r.i("count", 20);
			String key = r.s("key").trim();
			List<JSONObject> all = new ArrayList<JSONObject>(certs.values());
			JSONArray list = new JSONArray();
			for (int i = all.size() - 1; i >= 0 && list.length() < count; i--) {
				JSONObject cert = all.get(i);
				long order = Long.parseLong(cert.getString("userCertId"));
				if (!cert.getString("certResult").equals("3") || (begin > 0 && order >= begin)) {
					continue;
				}
				if (key.isEmpty() || cert.getString("name").contains(key) || cert.getString("org").contains(key)) {
					list.put(volunteer(cert));
				}
			}
			return ok(list);
		});
		route("getVolunteerInfo.do", r -> {
			JSONObject cert = certs.get(r.s("userCertId"));
			if (cert == null || !cert.getString("userId").equals(r.s("userId")) || !cert.getString("certResult").equals("3")) {
				return busi("该义工不存在");
			}
			JSONArray helped = new JSONArray();
			List<JSONObject> people = helpedBy.get(cert.getString("userCertId"));
			for (JSONObject h : people == null ? new ArrayList<JSONObject>() : people) {
				JSONObject u = Store.user(h.getString("helpedUserId"));
				helped.put(new JSONObject(h.toString()).put("name", u.getString("nickName")).put("headUrl", u.getString("headImgUrl"))
						.put("gender", u.getString("gender")).put("age", Users.age(u.getString("birthday")))
						.put("birthday", u.getString("birthday")).put("livePlace", u.getString("livePlace")));
			}
			return ok(volunteer(cert).put("introduction", cert.getString("introduction")).put("helpedList", helped));
		});
	}

	static void reset() {
		certs.clear();
		helpedBy.clear();
	}

	/** The operator's review: result "2" (未通过) or "3" (已认证). */
	public static void review(String userCertId, String result) throws Exception {
		synchronized (Store.class) {
			state(certs.get(userCertId), result);
		}
	}

	/** The operator records that the volunteer of userCertId helped a user with what they wanted. */
	public static void helped(String userCertId, String helpedUserId, String wantGoods, String detail) throws Exception {
		synchronized (Store.class) {
			List<JSONObject> people = helpedBy.get(userCertId);
			if (people == null) {
				helpedBy.put(userCertId, people = new ArrayList<JSONObject>());
			}
			people.add(new JSONObject().put("helpedUserId", helpedUserId).put("wantGoods", wantGoods).put("detail", detail));
		}
	}

	static JSONObject kind() throws Exception {
		return new JSONObject().put("certId", GY_ID).put("certType", "1").put("certName", "公益义工认证").put("certImgUrl", "");
	}

	static JSONObject find(String userId, String certId) throws Exception {
		for (JSONObject cert : certs.values()) {
			if (cert.getString("userId").equals(userId) && cert.getString("certId").equals(certId)) {
				return cert;
			}
		}
		return null;
	}

	/** Sets the state; the owner is a volunteer (with the application's introduction) only while certified. */
	static void state(JSONObject cert, String result) throws Exception {
		cert.put("certResult", result);
		JSONObject user = Store.user(cert.getString("userId"));
		boolean certified = result.equals("3");
		user.put("isVolunteer", certified ? "1" : "0").put("introduction", certified ? cert.getString("introduction") : "");
	}

	static JSONObject volunteer(JSONObject cert) throws Exception {
		JSONObject user = Store.user(cert.getString("userId"));
		JSONObject v = new JSONObject();
		for (String f : new String[] { "certId", "certType", "certName", "certImgUrl", "userId", "userCertId", "name", "headUrl",
				"age", "gender", "livePlace", "org" }) {
			v.put(f, cert.getString(f));
		}
		return v.put("orderId", cert.getString("userCertId")).put("birthday", user.getString("birthday"));
	}
}
