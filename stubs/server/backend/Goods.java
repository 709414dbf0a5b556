/* Stand-in backend: goods, types, zones, adverts, search and the goods detail. */
package backend;

import static backend.Backend.busi;
import static backend.Backend.ok;
import static backend.Backend.route;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Goods {
	/** Goods and needs, each with its owner's userId. */
	static final List<JSONObject> goods = new ArrayList<JSONObject>();
	static final List<JSONObject> needs = new ArrayList<JSONObject>();
	/** Likes: "fromUserId>toUserId". */
	public static final Set<String> thumbs = new LinkedHashSet<String>();
	/** Last reported position per user: {lng, lat}. */
	public static final Map<String, JSONObject> positions = new LinkedHashMap<String, JSONObject>();

	static void register() {
		route("getZoneList.do", r -> ok(zones()));
		route("thumbUser.do", r -> {
			if (Store.user(r.s("userId")) == null || Store.user(r.s("thumbUserId")) == null) {
				return busi("用户不存在");
			}
			String key = r.s("userId") + ">" + r.s("thumbUserId");
			if ("1".equals(r.s("isThumb"))) {
				thumbs.add(key);
			} else {
				thumbs.remove(key);
			}
			return ok("");
		});
		route("getThumbCount.do", r -> {
			int n = 0;
			for (String t : thumbs) {
				n += t.endsWith(">" + r.s("userId")) ? 1 : 0;
			}
			return ok(n);
		});
		route("updatePosition.do", r -> {
			if (Store.user(r.s("userId")) == null) {
				return busi("用户不存在");
			}
			positions.put(r.s("userId"), new JSONObject().put("lng", r.s("lng")).put("lat", r.s("lat")));
			return ok("");
		});
		route("getNumForGoods.do", r -> ok(new JSONObject().put("giveNum", String.valueOf(count(goods, r.s("userId"))))
				.put("needsNum", String.valueOf(count(needs, r.s("userId"))))));
	}

	static void reset() {
		goods.clear();
		needs.clear();
		thumbs.clear();
		positions.clear();
	}

	static boolean thumbed(String from, String to) {
		return thumbs.contains(from + ">" + to);
	}

	private static int count(List<JSONObject> list, String userId) {
		int n = 0;
		for (JSONObject o : list) {
			n += o.optString("userId").equals(userId) ? 1 : 0;
		}
		return n;
	}

	private static final String[][] ZONES = { { "江苏省", "南京市", "鼓楼区", "玄武区" }, { "江苏省", "苏州市", "姑苏区", "吴中区" },
			{ "广东省", "广州市", "天河区", "越秀区" }, { "浙江省", "杭州市", "西湖区", "上城区" } };

	/** provinceName, cities [{cityName, counties [{countyName}]}] */
	static JSONArray zones() throws Exception {
		JSONArray list = new JSONArray();
		JSONObject province = null;
		for (String[] z : ZONES) {
			if (province == null || !province.getString("provinceName").equals(z[0])) {
				province = new JSONObject().put("provinceName", z[0]).put("cities", new JSONArray());
				list.put(province);
			}
			JSONArray counties = new JSONArray();
			for (int i = 2; i < z.length; i++) {
				counties.put(new JSONObject().put("countyName", z[i]));
			}
			province.getJSONArray("cities").put(new JSONObject().put("cityName", z[1]).put("counties", counties));
		}
		return list;
	}
}
