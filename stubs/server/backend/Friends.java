/* Stand-in backend: friend requests, friendships, remarks, contacts and SMS invitations. */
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

public class Friends {
	/** Friend requests, oldest first: agreeId, fromUserId, toUserId, verifyInfo, isAgreed. */
	static final List<JSONObject> requests = new ArrayList<JSONObject>();
	/** userId -> (friend's userId -> remark name). */
	static final Map<String, Map<String, String>> friends = new LinkedHashMap<String, Map<String, String>>();
	/** SMS invitations sent: userId, telephone, username. */
	static final List<JSONObject> invitations = new ArrayList<JSONObject>();

	static void register() {
		route("addFriend.do", r -> {
			String me = r.s("userId"), to = r.s("friendUserId");
			if (Store.user(me) == null || Store.user(to) == null) {
				return busi("用户不存在");
			}
			if (me.equals(to)) {
				return busi("不能添加自己为好友");
			}
			if (isFriend(me, to)) {
				return busi("对方已经是你的好友");
			}
			JSONObject req = pending(me, to);
			if (req == null) {
				requests.add(req = new JSONObject().put("agreeId", Store.newId()).put("fromUserId", me).put("toUserId", to)
						.put("isAgreed", "0"));
			}
			req.put("verifyInfo", r.s("verifyInfo"));
			return ok("");
		});
		route("getAddFriendRequestList.do", r -> {
			String me = r.s("userId");
			JSONArray list = new JSONArray();
			for (int i = requests.size() - 1; i >= 0; i--) {
				JSONObject q = requests.get(i);
				boolean incoming = q.getString("toUserId").equals(me);
				if (incoming || q.getString("fromUserId").equals(me)) {
					JSONObject other = Store.user(q.getString(incoming ? "fromUserId" : "toUserId"));
					list.put(new JSONObject().put("agreeId", q.getString("agreeId")).put("userId", other.getString("userId"))
							.put("nickName", other.getString("nickName")).put("headImgUrl", other.getString("headImgUrl"))
							.put("phoneNum", other.getString("phoneNum")).put("verifyInfo", q.getString("verifyInfo"))
							.put("isAgreed", q.getString("isAgreed")).put("type", incoming ? "1" : "2"));
				}
			}
			return ok(list);
		});
		route("agreeAddFriend.do", r -> {
			for (JSONObject q : requests) {
				if (q.getString("agreeId").equals(r.s("agreeId"))) {
					String a = q.getString("fromUserId"), b = q.getString("toUserId");
					for (JSONObject other : requests) {
						if (between(other, a, b)) {
							other.put("isAgreed", "1");
						}
					}
					befriend(a, b);
					befriend(b, a);
					return ok("");
				}
			}
			return busi("好友请求不存在");
		});
		route("getFriendsList.do", r -> {
			JSONArray list = new JSONArray();
			Map<String, String> mine = friends.get(r.s("userId"));
			if (mine != null) {
				for (Map.Entry<String, String> e : mine.entrySet()) {
					list.put(friendInfo(Store.user(e.getKey()), "3").put("remarkName", e.getValue()));
				}
			}
			return ok(list);
		});
		route("deleteFriend.do", r -> {
			String me = r.s("userId"), other = r.s("friendUserId");
			if (!isFriend(me, other)) {
				return busi("对方不是你的好友");
			}
			friends.get(me).remove(other);
			friends.get(other).remove(me);
			for (int i = requests.size() - 1; i >= 0; i--) {
				JSONObject q = requests.get(i);
				if (between(q, me, other)) {
					requests.remove(i);
				}
			}
			return ok("");
		});
		route("updateFriendsRemark.do", r -> {
			String me = r.s("userId"), other = r.s("friendsId");
			if (!isFriend(me, other)) {
				return busi("对方不是你的好友");
			}
			friends.get(me).put(other, r.s("remarkName"));
			return ok("");
		});
		route("searchFriend.do", r -> {
			String me = r.s("userId"), str = r.s("str").trim();
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (JSONObject u : Store.users.values()) {
				String id = u.getString("userId");
				if (!str.isEmpty() && !id.equals(me) && (u.getString("nickName").contains(str) || u.getString("phoneNum").equals(str))) {
					found.add(friendInfo(u, status(me, id)).put("remarkName", isFriend(me, id) ? friends.get(me).get(id) : ""));
				}
			}
			int begin = Math.max(0, r.i("beginId", 0)), end = Math.min(found.size(), begin + Math.max(0, r.i("count", 20)));
			return ok(new JSONArray(begin < end ? found.subList(begin, end) : new ArrayList<JSONObject>()));
		});
		route("getContactsFriendStatus.do", r -> {
			String me = r.s("userId");
			JSONArray list = new JSONArray();
			for (String phone : r.s("contacts").split(",")) {
				if (phone.trim().isEmpty()) {
					continue;
				}
				JSONObject u = Store.userByPhone(mobile(phone));
				String id = u == null ? "" : u.getString("userId");
				list.put(new JSONObject().put("phoneNum", phone).put("userId", id)
						.put("friendStatus", u == null ? "1" : isFriend(me, id) ? "3" : "2"));
			}
			return ok(list);
		});
		route("sendPhoneMessage.do", r -> {
			String phone = mobile(r.s("telephone"));
			if (!phone.matches("1\\d{10}")) {
				return busi("手机号码不正确");
			}
			JSONObject me = Store.user(r.s("userId"));
			if (me == null) {
				return busi("用户不存在");
			}
			invitations.add(new JSONObject().put("userId", me.getString("userId")).put("telephone", phone).put("username", r.s("username")));
			Store.sendSms(phone, r.s("username") + "，你的好友" + me.getString("nickName") + "邀请你使用要吧");
			return ok("");
		});
	}

	static void reset() {
		requests.clear();
		friends.clear();
		invitations.clear();
	}

	static boolean isFriend(String a, String b) {
		return friends.containsKey(a) && friends.get(a).containsKey(b);
	}

	/** 1 can ask, 2 a request of mine waits, 3 friends, 4 a request of theirs waits. */
	static String status(String me, String other) throws Exception {
		if (isFriend(me, other)) {
			return "3";
		}
		if (pending(me, other) != null) {
			return "2";
		}
		return pending(other, me) != null ? "4" : "1";
	}

	static JSONObject pending(String from, String to) throws Exception {
		for (JSONObject q : requests) {
			if (q.getString("fromUserId").equals(from) && q.getString("toUserId").equals(to) && q.getString("isAgreed").equals("0")) {
				return q;
			}
		}
		return null;
	}

	static boolean between(JSONObject q, String a, String b) throws Exception {
		String from = q.getString("fromUserId"), to = q.getString("toUserId");
		return from.equals(a) && to.equals(b) || from.equals(b) && to.equals(a);
	}

	public static void befriend(String a, String b) {
		Map<String, String> m = friends.get(a);
		if (m == null) {
			friends.put(a, m = new LinkedHashMap<String, String>());
		}
		if (!m.containsKey(b)) {
			m.put(b, "");
		}
	}

	static JSONObject friendInfo(JSONObject u, String status) throws Exception {
		return new JSONObject().put("userId", u.getString("userId")).put("nickName", u.getString("nickName"))
				.put("headImgUrl", u.getString("headImgUrl")).put("livePlace", u.getString("livePlace")).put("friendStatus", status);
	}

	/** A phone book number as the account's: digits only, without the country code. */
	static String mobile(String phone) {
		String d = phone.replaceAll("\\D", "");
		return d.length() == 13 && d.startsWith("86") ? d.substring(2) : d;
	}
}
