/* Stand-in backend: goods, types, zones, adverts, search and the goods detail. */
package backend;

import static backend.Backend.busi;
import static backend.Backend.ok;
import static backend.Backend.route;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Goods {
	static final String MISSING = "物品不存在!";
	/** Give-aways and needs, oldest first; each keeps every field its publisher sent. */
	static final List<JSONObject> goods = new ArrayList<JSONObject>();
	static final List<JSONObject> needs = new ArrayList<JSONObject>();
	/** Goods types by type id. */
	static final Map<String, JSONObject> types = new LinkedHashMap<String, JSONObject>();
	/** Likes, "fromUserId>toUserId". */
	public static final Set<String> thumbs = new LinkedHashSet<String>();
	/** Last known position of each user: {lng, lat}. */
	public static final Map<String, JSONObject> positions = new LinkedHashMap<String, JSONObject>();
	private static int nextOrder;

	static void register() {
		route("getGoodsTypes.do", r -> ok(new JSONArray(types.values())));
		route("publishGoods.do", r -> publish(goods, r));
		route("pushNeedsGoods.do", r -> publish(needs, r));
		route("getGoodsList.do", r -> ok(page(mine(goods, r.s("userId")), r, Goods::item)));
		route("getNeedsGoodList.do", r -> ok(page(mine(needs, r.s("userId")), r, Goods::item)));
		route("SelectGoodsInfo.do", r -> {
			JSONObject g = find(goods, r.s("goodsId"));
			return g == null ? busi(MISSING) : ok(detail(g, r.s("userId")));
		});
		route("searchHomePageGoods.do", Goods::search);
		route("searchGoods.do", Goods::search);
		route("countGoods.do", r -> ok(String.valueOf(filter(r).size())));
		route("getNumForGoods.do", r -> ok(new JSONObject().put("giveNum", String.valueOf(mine(goods, r.s("userId")).size()))
				.put("needsNum", String.valueOf(mine(needs, r.s("userId")).size()))));
		route("getGoodsBackgroundImage.do", r -> ok(new JSONObject().put("woyaoImgUrl", image("bg_want", 0x8fd19e))
				.put("wosongImgUrl", image("bg_give", 0xf6c26b))));
		route("getZoneList.do", r -> ok(zones()));
		route("getAdvert.do", r -> ok(new JSONArray()
				.put(new JSONObject().put("image", image("ad_1", 0x4a90d9)).put("stort", "1")
						.put("url", "http://app.example/app/jumpPage/love_people/help.html"))
				.put(new JSONObject().put("image", image("ad_2", 0xd94a7a)).put("stort", "2").put("url", "groups"))));
		route("updatePosition.do", r -> {
			locate(r);
			return ok("");
		});
		route("nearbyUser.do", Goods::nearby);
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
		route("getThumbCount.do", r -> ok(thumbCount(r.s("userId"))));
	}

	static void reset() {
		goods.clear();
		needs.clear();
		types.clear();
		thumbs.clear();
		positions.clear();
		nextOrder = 0;
		String[][] seed = { { "20", "图书", "1", "5b8def" }, { "21", "手机", "1", "6bc46d" }, { "22", "门票", "1", "e8a23a" },
				{ "23", "顺风车", "2", "3ab0b8" }, { "24", "卡券", "1", "c75fd6" }, { "25", "其他", "1", "9a9a9a" } };
		try {
			for (String[] t : seed) {
				String icon = image("type_" + t[0], Integer.parseInt(t[3], 16));
				types.put(t[0], new JSONObject().put("type", t[0]).put("typeName", t[1]).put("processType", t[2])
						.put("typeImgUrl", icon).put("typeIconImgUrl", icon).put("shareImgUrl", icon));
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Stores a give-away or a need with every field sent; the reply is its id. */
	static Object publish(List<JSONObject> into, Backend.Req r) throws Exception {
		if (Store.user(r.s("userId")) == null) {
			return busi("请先登录");
		}
		JSONObject type = types.get(r.s("type"));
		if (type == null) {
			return busi("请选择类别");
		}
		boolean ride = "2".equals(type.getString("processType"));
		if (ride ? r.s("taxiStart").isEmpty() || r.s("taxiEnd").isEmpty() : r.s("content").trim().isEmpty()) {
			return busi("请输入物品描述");
		}
		JSONObject g = new JSONObject(r.p.toString());
		for (String key : new String[] { "content", "taxiStart", "taxiEnd", "taxiTime", "lng", "lat" }) {
			g.put(key, g.optString(key, key.startsWith("l") ? "-1" : ""));
		}
		g.put("goodsId", Store.newId()).put("orderId", String.valueOf(++nextOrder)).put("complete", 0)
				.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		into.add(g);
		return ok(g.getString("goodsId"));
	}

	static JSONObject find(List<JSONObject> list, String id) {
		for (JSONObject g : list) {
			if (g.optString("goodsId").equals(id)) {
				return g;
			}
		}
		return null;
	}

	static List<JSONObject> mine(List<JSONObject> list, String userId) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (int i = list.size() - 1; i >= 0; i--) {
			if (list.get(i).optString("userId").equals(userId)) {
				out.add(list.get(i));
			}
		}
		return out;
	}

	interface Shape {
		JSONObject of(JSONObject g, Backend.Req r) throws Exception;
	}

	/** The page after the item whose orderId is beginId ("0": the first page), count items long. */
	static JSONArray page(List<JSONObject> sorted, Backend.Req r, Shape shape) throws Exception {
		int from = 0;
		String begin = r.s("beginId");
		if (!begin.isEmpty() && !begin.equals("0")) {
			for (int i = 0; i < sorted.size(); i++) {
				if (sorted.get(i).getString("orderId").equals(begin)) {
					from = i + 1;
				}
			}
		}
		JSONArray out = new JSONArray();
		for (int i = from; i < sorted.size() && out.length() < r.i("count", 20); i++) {
			out.put(shape.of(sorted.get(i), r));
		}
		return out;
	}

	/** A list item: the stored fields, the type's and the publisher's, as the lists read them. */
	static JSONObject item(JSONObject g, Backend.Req r) throws Exception {
		JSONObject it = new JSONObject(g.toString());
		JSONObject type = types.get(g.getString("type"));
		it.put("typeName", type.getString("typeName")).put("processType", type.getString("processType"))
				.put("typeIconImgUrl", type.getString("typeIconImgUrl"))
				.put("typeIconIsmgUrl", type.getString("typeIconImgUrl"));
		JSONObject u = Store.user(g.getString("userId"));
		if (u != null) {
			for (String key : new String[] { "nickName", "gender", "birthday", "livePlace", "homeland", "headImgUrl" }) {
				it.put(key, u.optString(key));
			}
			it.put("IsVolunteer", "1".equals(u.optString("isVolunteer")) ? 1 : 0);
		}
		it.put("thumbCount", String.valueOf(thumbCount(g.getString("userId"))))
				.put("isThumbed", thumbs.contains(r.s("userId") + ">" + g.getString("userId")) ? "1" : "0")
				.put("imgurl", g.optString("goodUrl")).put("advice_url", "")
				.put("distance", distance(r.s("lng"), r.s("lat"), g.optString("lng"), g.optString("lat")));
		return it;
	}

	/** The goods detail as GoodsInfo reads it; a ride alone carries taxiStart. */
	static JSONObject detail(JSONObject g, String viewer) throws Exception {
		JSONObject u = Store.user(g.getString("userId"));
		JSONObject d = new JSONObject().put("goodsMasterId", g.getString("userId")).put("content", g.getString("content"))
				.put("goodUrl", g.optString("goodUrl")).put("name", u.optString("nickName"))
				.put("headUrl", u.optString("headImgUrl")).put("gender", u.optString("gender"))
				.put("age", Users.age(u.optString("birthday")))
				.put("isThumb", thumbs.contains(viewer + ">" + g.getString("userId")) ? "1" : "0");
		if ("2".equals(types.get(g.getString("type")).getString("processType"))) {
			d.put("taxiStart", g.getString("taxiStart")).put("taxiEnd", g.getString("taxiEnd"))
					.put("taxiTime", g.getString("taxiTime"));
		}
		return d;
	}

	/** Goods matching a search's type, text, ride and area, in the order asked for. */
	static List<JSONObject> filter(Backend.Req r) throws Exception {
		String type = r.s("type"), str = r.s("str").trim(), area = r.s("area");
		String start = r.s("taxiStart").trim(), end = r.s("taxiEnd").trim();
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject g : goods) {
			JSONObject u = Store.user(g.getString("userId"));
			String place = u == null ? "" : u.optString("livePlace");
			String text = g.getString("content") + " " + g.getString("taxiStart") + " " + g.getString("taxiEnd") + " "
					+ (u == null ? "" : u.optString("nickName"));
			if ((type.isEmpty() || type.equals(g.getString("type"))) && (str.isEmpty() || text.contains(str))
					&& (start.isEmpty() || g.getString("taxiStart").contains(start))
					&& (end.isEmpty() || g.getString("taxiEnd").contains(end))
					&& (area.isEmpty() || (area.contains("-") ? (place + "-").startsWith(area + "-") : place.contains(area)))) {
				out.add(g);
			}
		}
		final String lng = r.s("lng"), lat = r.s("lat");
		Comparator<JSONObject> byOrder = Comparator.comparingInt(g -> Integer.parseInt(g.optString("orderId")));
		if ("2".equals(r.s("orderType"))) {
			out.sort(byOrder);
		} else if ("1".equals(r.s("orderType"))) {
			out.sort(Comparator.comparingDouble((JSONObject g) -> {
				double d = Double.parseDouble(distance(lng, lat, g.optString("lng"), g.optString("lat")));
				return d < 0 ? Double.MAX_VALUE : d;
			}).thenComparing(byOrder.reversed()));
		} else {
			out.sort(byOrder.reversed());
		}
		return out;
	}

	static Object search(Backend.Req r) throws Exception {
		return ok(page(filter(r), r, Goods::item));
	}

	static boolean thumbed(String from, String to) {
		return thumbs.contains(from + ">" + to);
	}

	static int thumbCount(String userId) {
		int n = 0;
		for (String t : thumbs) {
			if (t.endsWith(">" + userId)) {
				n++;
			}
		}
		return n;
	}

	/** Kilometres between two bd09ll points as "0.00", or "-1" when either is unknown. */
	static String distance(String lng1, String lat1, String lng2, String lat2) {
		try {
			double a = Double.parseDouble(lat1), b = Double.parseDouble(lng1), c = Double.parseDouble(lat2),
					d = Double.parseDouble(lng2);
			if (a == -1 && b == -1 || c == -1 && d == -1) {
				return "-1";
			}
			double p1 = Math.toRadians(a), p2 = Math.toRadians(c);
			double h = Math.pow(Math.sin((p2 - p1) / 2), 2)
					+ Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(d - b) / 2), 2);
			return String.format("%.2f", 2 * 6371 * Math.asin(Math.sqrt(h)));
		} catch (NumberFormatException e) {
			return "-1";
		}
	}

	/** Keeps a user's position when the request carries one. */
	static void locate(Backend.Req r) throws Exception {
		if (Store.user(r.s("userId")) != null && !distance(r.s("lng"), r.s("lat"), "0", "0").equals("-1")) {
			positions.put(r.s("userId").trim(), new JSONObject().put("lng", r.s("lng")).put("lat", r.s("lat")));
		}
	}

	/** Users with a known position, nearest first, measured from the position sent or the one kept. */
	static Object nearby(Backend.Req r) throws Exception {
		locate(r);
		JSONObject from = positions.get(r.s("userId").trim());
		String lng = r.s("lng"), lat = r.s("lat");
		if (distance(lng, lat, "0", "0").equals("-1") && from != null) {
			lng = from.getString("lng");
			lat = from.getString("lat");
		}
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (Map.Entry<String, JSONObject> e : positions.entrySet()) {
			JSONObject u = Store.user(e.getKey());
			if (u == null) {
				continue;
			}
			JSONObject row = new JSONObject().put("distance",
					distance(lng, lat, e.getValue().getString("lng"), e.getValue().getString("lat")))
					.put("age", Users.age(u.optString("birthday")));
			for (String key : new String[] { "userId", "nickName", "gender", "homeland", "livePlace", "headImgUrl" }) {
				row.put(key, u.optString(key));
			}
			out.add(row);
		}
		out.sort(Comparator.comparingDouble(o -> Double.parseDouble(o.optString("distance"))));
		return ok(new JSONArray(out));
	}

	static JSONArray zones() throws Exception {
		String[][] seed = { { "江苏省", "南京市", "鼓楼区", "玄武区", "秦淮区" }, { "江苏省", "苏州市", "姑苏区", "吴中区" },
				{ "广东省", "广州市", "天河区", "越秀区" }, { "广东省", "深圳市", "南山区", "福田区" }, { "北京市", "北京市", "东城区", "海淀区" } };
		Map<String, JSONArray> provinces = new LinkedHashMap<String, JSONArray>();
		for (String[] z : seed) {
			if (!provinces.containsKey(z[0])) {
				provinces.put(z[0], new JSONArray());
			}
			JSONArray counties = new JSONArray();
			for (int i = 2; i < z.length; i++) {
				counties.put(new JSONObject().put("countyName", z[i]));
			}
			provinces.get(z[0]).put(new JSONObject().put("cityName", z[1]).put("counties", counties));
		}
		JSONArray out = new JSONArray();
		for (Map.Entry<String, JSONArray> p : provinces.entrySet()) {
			out.put(new JSONObject().put("provinceName", p.getKey()).put("cities", p.getValue()));
		}
		return out;
	}

	/** A plain one-colour picture served by the backend; returns its URL. */
	static String image(String name, int rgb) throws Exception {
		String path = "/app/images/" + name + ".png";
		if (!Store.files.containsKey(path)) {
			Store.files.put(path, new Backend.Raw("image/png", Files.png(rgb, 8)));
		}
		return "http://app.example" + path;
	}
}
