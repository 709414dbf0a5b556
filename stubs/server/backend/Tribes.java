/* Stand-in backend: interest tribes and the friend circle (moments). A tribe here is also a tribe of the IM stand-in
 * (YWStore), with the same id and members. The tribes are the backend's own data (the app creates none): a few are
 * made at reset, without a leader; the first user to join a tribe without a leader becomes its leader. */
package backend;

import static backend.Backend.busi;
import static backend.Backend.ok;
import static backend.Backend.route;

import com.alibaba.mobileim.YWStore;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeType;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class Tribes {
	static class Group {
		String id, name, content, icon, leader = "";
		final List<String> imgs = new ArrayList<String>();
		final Set<String> members = new LinkedHashSet<String>();
	}

	static class Moment {
		String id, userId, content, imgUrls, createTime;
		final Set<String> thumbs = new LinkedHashSet<String>();
		final List<Comment> comments = new ArrayList<Comment>();
	}

	static class Comment {
		String id, userId, content, createTime, replyId = "-1", replyUserId = "";
	}

	static final Map<String, Group> groups = new LinkedHashMap<String, Group>();
	static final Map<String, Moment> moments = new LinkedHashMap<String, Moment>();
	private static int nextMoment, nextComment;

	static void register() {
		route("getGroupList.do", r -> {
			JSONArray list = new JSONArray();
			for (Group g : groups.values()) {
				list.put(new JSONObject().put("groupId", g.id).put("groupName", g.name).put("content", g.content)
						.put("number", String.valueOf(g.members.size())).put("isJoin", g.members.contains(r.s("userId")) ? 1 : 0)
						.put("icon", g.icon));
			}
			return ok(list);
		});
		route("addGroupMember.do", r -> {
			Group g = groups.get(r.s("groupId"));
			if (g == null) {
				return busi("部落不存在");
			}
			List<String> ids = ids(r.s("userId"));
			if (ids.isEmpty()) {
				return busi("请先登录");
			}
			for (String id : ids) {
				if (Store.user(id) == null) {
					return busi("用户不存在");
				}
			}
			for (String id : ids) {
				if (g.members.add(id)) {
					JSONObject u = Store.user(id);
					YWStore.setProfile(id, u.optString("nickName"), u.optString("headImgUrl"));
					YWStore.joinTribe(Long.parseLong(g.id), id);
				}
				if (g.leader.isEmpty()) {
					g.leader = id;
					YWStore.createTribe(Long.parseLong(g.id), null, null, null, id, null);
				}
			}
			return ok("");
		});
		route("removeGroupMember.do", r -> {
			Group g = groups.get(r.s("groupId"));
			if (g == null) {
				return busi("部落不存在");
			}
			List<String> ids = ids(r.s("userId"));
			if (ids.contains(g.leader)) {
				return busi("群主不可以退群");
			}
			for (String id : ids) {
				if (g.members.remove(id)) {
					YWStore.leaveTribe(Long.parseLong(g.id), id);
				}
			}
			return ok("");
		});
		route("getGroupInfo.do", r -> {
			Group g = groups.get(r.s("groupId"));
			if (g == null) {
				return busi("部落不存在");
			}
			JSONObject leader = Store.user(g.leader);
			String sign = leader == null ? "" : leader.optString("content");
			return ok(new JSONObject().put("groupLeaderId", g.leader)
					.put("groupLeaderName", leader == null ? "" : leader.optString("nickName"))
					.put("groupLeaderAge", leader == null ? "" : Users.age(leader.optString("birthday")))
					.put("groupLeaderContent", sign.isEmpty() ? JSONObject.NULL : sign)
					.put("groupLeaderHeadImgUrl", leader == null ? "" : leader.optString("headImgUrl"))
					.put("groupName", g.name).put("content", g.content).put("number", String.valueOf(g.members.size()))
					.put("img", new JSONArray(g.imgs)));
		});
		route("allGroupMenberId.do", r -> {
			Group g = groups.get(r.s("groupId"));
			return g == null ? busi("部落不存在") : ok(new JSONArray(g.members));
		});
		route("getGroupMember.do", r -> {
			Group g = groups.get(r.s("groupId"));
			if (g == null) {
				return busi("部落不存在");
			}
			List<String> ids = new ArrayList<String>(g.members);
			int from = Math.min(Math.max(r.i("beginId", 0), 0), ids.size());
			int to = r.p.has("count") ? Math.min(from + r.i("count", 10), ids.size()) : ids.size();
			JSONArray list = new JSONArray();
			for (String id : ids.subList(from, to)) {
				JSONObject u = Store.user(id);
				list.put(new JSONObject().put("userId", id).put("memberName", u == null ? "" : u.optString("nickName"))
						.put("signature", u == null ? "" : u.optString("content"))
						.put("headImgUrl", u == null ? "" : u.optString("headImgUrl")).put("remarksName", ""));
			}
			return ok(list);
		});

		route("publishMoment.do", r -> {
			if (Store.user(r.s("userId")) == null) {
				return busi("请先登录");
			}
			Moment m = new Moment();
			m.id = String.valueOf(++nextMoment);
			m.userId = r.s("userId");
			m.content = r.s("content");
			m.imgUrls = r.s("imgUrls");
			m.createTime = now();
			moments.put(m.id, m);
			return ok(m.id);
		});
		route("getMyMomentsList.do", r -> {
			String me = r.s("userId");
			int cursor = r.i("momentId", Integer.MAX_VALUE);
			int count = r.i("count", 20);
			List<Moment> all = new ArrayList<Moment>(moments.values());
			JSONArray list = new JSONArray();
			for (int i = all.size() - 1; i >= 0 && list.length() < count; i--) {
				Moment m = all.get(i);
				if (Integer.parseInt(m.id) >= cursor || !(m.userId.equals(me) || Friends.isFriend(me, m.userId))) {
					continue;
				}
				JSONArray thumbs = new JSONArray();
				for (String id : m.thumbs) {
					thumbs.put(new JSONObject().put("userId", id).put("nickName", nick(id)));
				}
				JSONArray comments = new JSONArray();
				for (Comment c : m.comments) {
					comments.put(new JSONObject().put("commentId", c.id).put("userId", c.userId).put("nickName", nick(c.userId))
							.put("content", c.content).put("createTime", c.createTime).put("replyCommentId", c.replyId)
							.put("replyUserId", c.replyUserId).put("replyNickName", c.replyUserId.isEmpty() ? "" : nick(c.replyUserId)));
				}
				JSONObject u = Store.user(m.userId);
				list.put(new JSONObject().put("momentId", m.id).put("userId", m.userId).put("nickName", nick(m.userId))
						.put("headImgUrl", u == null ? "" : u.optString("headImgUrl")).put("content", m.content)
						.put("isThumbed", m.thumbs.contains(me) ? "1" : "0").put("createTime", m.createTime)
						.put("imgUrls", m.imgUrls).put("thumbs", thumbs).put("comments", comments));
			}
			return ok(list);
		});
		route("thumbMoment.do", r -> {
			Moment m = moments.get(r.s("momentId"));
			if (m == null) {
				return busi("动态不存在");
			}
			if (Store.user(r.s("userId")) == null) {
				return busi("请先登录");
			}
			if ("1".equals(r.s("isThumb"))) {
				m.thumbs.add(r.s("userId"));
			} else {
				m.thumbs.remove(r.s("userId"));
			}
			return ok("");
		});
		route("commentMoment.do", r -> {
			Moment m = moments.get(r.s("momentId"));
			if (m == null) {
				return busi("动态不存在");
			}
			if (Store.user(r.s("userId")) == null) {
				return busi("请先登录");
			}
			Comment c = new Comment();
			String reply = r.s("commentId");
			if (!reply.isEmpty() && !reply.equals("-1")) {
				Comment to = find(m, reply);
				if (to == null) {
					return busi("评论不存在");
				}
				c.replyId = to.id;
				c.replyUserId = to.userId;
			}
			c.id = String.valueOf(++nextComment);
			c.userId = r.s("userId");
			c.content = r.s("content");
			c.createTime = now();
			m.comments.add(c);
			return ok(c.id);
		});
		route("deleteMoment.do", r -> {
			Moment m = moments.get(r.s("momentId"));
			if (m == null) {
				return busi("动态不存在");
			}
			if (!m.userId.equals(r.s("userId"))) {
				return busi("只能删除自己的动态");
			}
			moments.remove(m.id);
			return ok("");
		});
		route("delMomentsComments.do", r -> {
			for (Moment m : moments.values()) {
				Comment c = find(m, r.s("commentsId"));
				if (c != null) {
					if (!c.userId.equals(r.s("userId"))) {
						return busi("只能删除自己的评论");
					}
					m.comments.remove(c);
					return ok("");
				}
			}
			return busi("评论不存在");
		});
	}

	static void reset() {
		groups.clear();
		moments.clear();
		nextMoment = 0;
		nextComment = 0;
		seed("户外运动", "周末一起爬山、骑行、露营", 0x4CAF50, 0x2196F3);
		seed("读书会", "好书交换，每月共读一本", 0xFF9800, 0x795548);
		seed("宠物之家", "猫狗领养与闲置宠物用品", 0xE91E63, 0x9C27B0);
	}

	/** A tribe with two cover pictures of these colours, also made in the IM stand-in. */
	private static void seed(String name, String content, int... colours) {
		Group g = new Group();
		g.id = String.valueOf(700000001L + groups.size());
		g.name = name;
		g.content = content;
		for (int c : colours) {
			g.imgs.add(Files.put("tribe" + g.id + "_" + g.imgs.size() + ".png", Files.png(c, 64)));
		}
		g.icon = g.imgs.get(0);
		groups.put(g.id, g);
		YWStore.createTribe(Long.parseLong(g.id), name, content, YWTribeType.CHATTING_TRIBE, null, null);
	}

	private static List<String> ids(String csv) {
		List<String> ids = new ArrayList<String>();
		for (String id : csv.split(",")) {
			if (!id.trim().isEmpty()) {
				ids.add(id.trim());
			}
		}
		return ids;
	}

	private static Comment find(Moment m, String commentId) {
		for (Comment c : m.comments) {
			if (c.id.equals(commentId)) {
				return c;
			}
		}
		return null;
	}

	private static String nick(String userId) {
		JSONObject u = Store.user(userId);
		return u == null ? "" : u.optString("nickName");
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
