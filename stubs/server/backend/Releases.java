/* Stand-in backend: needs and my releases: publishing, editing, completing, deleting, sharing. */
package backend;

import static backend.Backend.busi;
import static backend.Backend.ok;
import static backend.Backend.route;

import org.json.JSONObject;

import java.util.List;

class Releases {
	/** Share texts; each "xxx" is filled by the app (the thing, or the owner's name then the thing). */
	static final String[][] TEXTS = {
			{ "share_01", "我在要吧白送xxx，快来领走吧！" }, { "share_02", "我在要吧白送xxx，快来领走吧！" },
			{ "share_03", "我在要吧想要xxx，谁有闲置的送我吧！" }, { "share_04", "我在要吧想要xxx，谁有闲置的送我吧！" },
			{ "share_05", "xxx在要吧白送xxx，快去领走吧！" }, { "share_06", "xxx在要吧白送xxx，快去领走吧！" } };

	static void register() {
		route("editGoods.do", r -> edit(Goods.goods, r));
		route("deleteGoods.do", r -> delete(Goods.goods, r));
		route("completeGood.do", r -> complete(Goods.goods, r));
		route("editNeedsGood.do", r -> edit(Goods.needs, r));
		route("deleteNeedsGood.do", r -> delete(Goods.needs, r));
		route("completeNeedsGood.do", r -> complete(Goods.needs, r));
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

	/** The publisher's own open or done release, or the refusal to send. */
	static Object own(List<JSONObject> list, Backend.Req r) throws Exception {
		JSONObject g = Goods.find(list, r.s("goodsId"));
		if (g == null) {
			return busi(Goods.MISSING);
		}
		if (!g.getString("userId").equals(r.s("userId").trim())) {
			return busi("只能修改自己的发布");
		}
		return g;
	}

	/** Changes the text, or a ride's start, end and time, of an open release. */
	static Object edit(List<JSONObject> list, Backend.Req r) throws Exception {
		Object g = own(list, r);
		if (!(g instanceof JSONObject)) {
			return g;
		}
		JSONObject it = (JSONObject) g;
		if (it.getInt("complete") == 1) {
			return busi("已完成的发布不能修改");
		}
		boolean ride = "2".equals(Goods.types.get(it.getString("type")).getString("processType"));
		if (ride ? r.s("taxiStart").isEmpty() || r.s("taxiEnd").isEmpty() : r.s("content").trim().isEmpty()) {
			return busi("请输入物品描述");
		}
		for (String key : new String[] { "content", "taxiStart", "taxiEnd", "taxiTime", "lng", "lat" }) {
			if (r.p.has(key)) {
				it.put(key, r.s(key));
			}
		}
		return ok("");
	}

	static Object delete(List<JSONObject> list, Backend.Req r) throws Exception {
		Object g = own(list, r);
		if (g instanceof JSONObject) {
			list.remove(g);
			return ok("");
		}
		return g;
	}

	static Object complete(List<JSONObject> list, Backend.Req r) throws Exception {
		Object g = own(list, r);
		if (!(g instanceof JSONObject)) {
			return g;
		}
		if (((JSONObject) g).getInt("complete") == 1) {
			return busi("已经完成了");
		}
		((JSONObject) g).put("complete", 1);
		return ok("");
	}

	static void reset() {
	}
}
