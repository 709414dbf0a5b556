/* Stand-in for the IM SDK: the process-wide in-memory store behind every kit (accounts, contacts, conversations, messages, tribes). */
package com.alibaba.mobileim;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.mobileim.aop.AdviceBinder;
import com.alibaba.mobileim.aop.custom.IMNotification;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContactHeadClickCallback;
import com.alibaba.mobileim.contact.IYWDBContact;
import com.alibaba.mobileim.contact.YWRichContentContact;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationBody;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.IYWConversationUnreadChangeListener;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageBody;
import com.alibaba.mobileim.conversation.YWP2PConversationBody;
import com.alibaba.mobileim.conversation.YWTribeConversationBody;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeMember;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeType;
import com.alibaba.mobileim.gingko.presenter.tribe.IYWTribeChangeListener;
import com.alibaba.mobileim.login.IYWConnectionListener;
import com.alibaba.wxlib.util.SysUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps every account, contact, conversation, message and tribe in static maps inside this one
 * process. Nothing is sent over a network or kept across restarts, unlike the IM service, whose
 * accounts and messages live on its servers. Messages and tribe events reach only users of the
 * same running app.
 */
public final class YWStore {
	private static final String TAG = "YWStore";

	static final class User {
		final String id;
		String password, nick = "", avatar = "", viewing;
		boolean notify;
		final Map<String, Peer> peers = new LinkedHashMap<>();
		final Set<String> requestsFrom = new LinkedHashSet<>();
		final Map<String, Conv> convs = new LinkedHashMap<>();
		final List<IYWPushListener> push = new ArrayList<>();
		final List<IYWTribeChangeListener> tribeListeners = new ArrayList<>();
		final List<IYWConnectionListener> connListeners = new ArrayList<>();
		final List<IYWConversationUnreadChangeListener> unreadListeners = new ArrayList<>();
		IYWContactHeadClickCallback headClick;

		User(String id) {
			this.id = id;
		}
	}

	static final class Peer {
		boolean friend, black;
		String remark = "";
		int msgRec = 1;
	}

	static final class Conv {
		final List<YWMessage> msgs = new ArrayList<>();
		int unread;
	}

	static final class Tribe {
		final long id;
		String name = "", notice = "";
		YWTribeType type = YWTribeType.CHATTING_GROUP;
		final Map<String, Member> members = new LinkedHashMap<>();
		final Map<String, Integer> recTypes = new HashMap<>();

		Tribe(long id) {
			this.id = id;
		}
	}

	static final class Member {
		int role = 3;
		String nick = "";
	}

	private static final Map<String, User> users = new HashMap<>();
	private static final Map<Long, Tribe> tribes = new LinkedHashMap<>();
	private static String current;
	private static String appKey = "";
	private static long nextMsgId = 1, nextTribeId = 900000001L;

	private YWStore() {
	}

	// ---- API for the app's other stand-ins and tests ----

	/** Sets a user's profile nick and avatar URL (used for show names and heads). */
	public static void setProfile(String userId, String nick, String avatarUrl) {
		synchronized (YWStore.class) {
			if (blank(userId))
				return;
			User u = user(userId);
			u.nick = n(nick);
			u.avatar = n(avatarUrl);
		}
	}

	/** Makes a and b contacts of each other (and drops a pending request between them). */
	public static void addContactPair(String a, String b) {
		synchronized (YWStore.class) {
			pair(a, b);
		}
	}

	/** Ends the contact relation of a and b both ways. */
	public static void removeContactPair(String a, String b) {
		synchronized (YWStore.class) {
			if (blank(a) || blank(b))
				return;
			peer(user(a), b).friend = false;
			peer(user(b), a).friend = false;
		}
	}

	/** Creates the tribe with this id (or updates it): ownerId gets role 1, memberIds role 3; returns it as the owner sees it. */
	public static YWTribe createTribe(long tribeId, String name, String notice, YWTribeType type, String ownerId, Collection<String> memberIds) {
		List<Runnable> ev = new ArrayList<>();
		YWTribe result;
		synchronized (YWStore.class) {
			result = tribeOf(putTribe(tribeId, name, notice, type, ownerId, memberIds, ev), ownerId);
		}
		dispatch(ev);
		return result;
	}

	/** Adds userId to the tribe as a member; false if there is no such tribe. */
	public static boolean joinTribe(long tribeId, String userId) {
		List<Runnable> ev = new ArrayList<>();
		synchronized (YWStore.class) {
			Tribe t = tribes.get(tribeId);
			if (t == null || blank(userId))
				return false;
			if (!t.members.containsKey(userId)) {
				t.members.put(userId, new Member());
				tribeEvent(ev, t, t.members.keySet(), JOIN, memberOf(t, userId));
			}
		}
		dispatch(ev);
		return true;
	}

	/** Removes userId from the tribe; false if there is no such tribe or member. */
	public static boolean leaveTribe(long tribeId, String userId) {
		List<Runnable> ev = new ArrayList<>();
		synchronized (YWStore.class) {
			Tribe t = tribes.get(tribeId);
			if (t == null || !t.members.containsKey(userId))
				return false;
			YWTribeMember m = memberOf(t, userId);
			t.members.remove(userId);
			List<String> to = new ArrayList<>(t.members.keySet());
			to.add(userId);
			tribeEvent(ev, t, to, QUIT, m);
		}
		dispatch(ev);
		return true;
	}

	/** userId's conversations that have messages, latest first. */
	public static List<YWConversation> getConversations(String userId) {
		List<YWConversation> list = new ArrayList<>();
		synchronized (YWStore.class) {
			User u = users.get(n(userId));
			if (u != null)
				for (Map.Entry<String, Conv> e : u.convs.entrySet())
					if (!e.getValue().msgs.isEmpty())
						list.add(convOf(u.id, e.getKey(), e.getValue()));
		}
		Collections.sort(list, (a, b) -> Long.compare(b.getLatestTimeInMillisecond(), a.getLatestTimeInMillisecond()));
		return list;
	}

	/** Messages of userId's conversation (peer user id, or "tribe"+tribeId), oldest first. */
	public static List<YWMessage> getMessages(String userId, String conversationId) {
		synchronized (YWStore.class) {
			Conv c = findConv(userId, conversationId);
			return c == null ? new ArrayList<YWMessage>() : new ArrayList<>(c.msgs);
		}
	}

	/** Unread count of one of userId's conversations. */
	public static int getUnreadCount(String userId, String conversationId) {
		synchronized (YWStore.class) {
			Conv c = findConv(userId, conversationId);
			return c == null ? 0 : c.unread;
		}
	}

	/** Sum of userId's unread counts. */
	public static int getAllUnreadCount(String userId) {
		synchronized (YWStore.class) {
			User u = users.get(n(userId));
			int sum = 0;
			if (u != null)
				for (Conv c : u.convs.values())
					sum += c.unread;
			return sum;
		}
	}

	/** Sends text from fromUserId into conversationId (peer user id, or "tribe"+tribeId); null if sent, else why not. */
	public static String sendText(String fromUserId, String conversationId, String text) {
		return send(fromUserId, conversationId, com.alibaba.mobileim.conversation.YWMessageChannel.createTextMessage(text));
	}

	/** Deletes the messages of userId's conversation (userId's copy only). */
	public static void clearMessages(String userId, String conversationId) {
		List<Runnable> ev = new ArrayList<>();
		synchronized (YWStore.class) {
			Conv c = findConv(userId, conversationId);
			if (c != null) {
				c.msgs.clear();
				if (c.unread > 0)
					unreadChanged(users.get(userId), ev);
				c.unread = 0;
			}
		}
		dispatch(ev);
	}

	/** userId's setting for a tribe: 0 blocked, 1 receive without alert, 2 receive (default). */
	public static int getTribeMsgRecType(long tribeId, String userId) {
		synchronized (YWStore.class) {
			Tribe t = tribes.get(tribeId);
			return t == null ? 2 : rec(t, n(userId));
		}
	}

	/** The user of the latest login that has not logged out, or null. */
	public static synchronized String currentUserId() {
		return current;
	}

	// ---- used by the stand-in's own classes ----

	static synchronized void setAppKey(String key) {
		if (!blank(key))
			appKey = key;
	}

	static synchronized String appKey() {
		return appKey;
	}

	/**
	 * The first login with an unknown id creates that account and stores the given password, so
	 * any non-blank id can log in. The IM service instead checks credentials against accounts it
	 * already holds.
	 */
	static synchronized String login(String userId, String password) {
		if (blank(userId) || blank(password))
			return "用户名或密码为空";
		User u = user(userId);
		if (u.password == null)
			u.password = password;
		else if (!u.password.equals(password))
			return "密码错误";
		current = userId;
		return null;
	}

	static synchronized void logout(String userId) {
		if (n(userId).equals(current))
			current = null;
	}

	@SuppressWarnings("unchecked")
	static synchronized void listen(String userId, Object listener, boolean add) {
		if (listener == null || blank(userId))
			return;
		User u = user(userId);
		List<Object> list = (List<Object>) (listener instanceof IYWPushListener ? u.push : listener instanceof IYWTribeChangeListener ? u.tribeListeners
				: listener instanceof IYWConversationUnreadChangeListener ? u.unreadListeners : u.connListeners);
		list.remove(listener);
		if (add)
			list.add(listener);
	}

	static synchronized void setHeadClick(String userId, IYWContactHeadClickCallback cb) {
		user(userId).headClick = cb;
	}

	static synchronized IYWContactHeadClickCallback headClick(String userId) {
		return user(userId).headClick;
	}

	static synchronized void setNotify(String userId, boolean on) {
		user(userId).notify = on;
	}

	static synchronized YWRichContentContact contact(String owner, String userId) {
		User x = users.get(n(userId)), o = users.get(n(owner));
		Peer p = o == null ? null : o.peers.get(n(userId));
		return new YWRichContentContact(n(userId), appKey, x == null ? "" : x.nick, p == null ? "" : p.remark, x == null ? "" : x.avatar);
	}

	static synchronized List<IYWDBContact> friends(String owner) {
		List<IYWDBContact> list = new ArrayList<>();
		User o = users.get(n(owner));
		if (o != null)
			for (Map.Entry<String, Peer> e : o.peers.entrySet())
				if (e.getValue().friend)
					list.add(contact(owner, e.getKey()));
		return list;
	}

	static synchronized String syncFriends(String owner, Collection<String> ids) {
		if (blank(owner))
			return "未登录";
		User o = user(owner);
		for (Map.Entry<String, Peer> e : o.peers.entrySet())
			e.getValue().friend = ids.contains(e.getKey());
		for (String id : ids)
			if (!blank(id) && !id.equals(owner))
				peer(o, id).friend = true;
		return null;
	}

	static synchronized String addContact(String owner, String userId, String remark) {
		String err = check(owner, userId);
		if (err != null)
			return err;
		user(userId).requestsFrom.add(owner);
		if (!blank(remark))
			peer(user(owner), userId).remark = remark;
		return null;
	}

	static synchronized String ackContact(String owner, String userId, boolean agree) {
		String err = check(owner, userId);
		if (err != null)
			return err;
		user(owner).requestsFrom.remove(userId);
		if (agree)
			pair(owner, userId);
		return null;
	}

	static synchronized String setRemark(String owner, String userId, String remark) {
		String err = check(owner, userId);
		if (err == null)
			peer(user(owner), userId).remark = n(remark);
		return err;
	}

	static synchronized boolean isBlack(String owner, String userId) {
		User o = users.get(n(owner));
		Peer p = o == null ? null : o.peers.get(n(userId));
		return p != null && p.black;
	}

	static synchronized String setBlack(String owner, String userId, boolean black) {
		String err = check(owner, userId);
		if (err == null)
			peer(user(owner), userId).black = black;
		return err;
	}

	static synchronized int msgRec(String owner, String userId) {
		User o = users.get(n(owner));
		Peer p = o == null ? null : o.peers.get(n(userId));
		return p == null ? 1 : p.msgRec;
	}

	static synchronized String setMsgRec(String owner, String userId, int flag) {
		String err = flag == 1 || flag == 2 ? check(owner, userId) : "无效的设置";
		if (err == null)
			peer(user(owner), userId).msgRec = flag;
		return err;
	}

	/** The conversation as owner sees it; created (stored) if missing unless the id is blank. */
	static synchronized YWConversation conversation(String owner, String convId) {
		if (blank(owner) || blank(convId))
			return convOf(n(owner), n(convId), new Conv());
		return convOf(owner, convId, conv(user(owner), convId));
	}

	static synchronized boolean hasConversation(String owner, String convId) {
		return findConv(owner, convId) != null;
	}

	static void markRead(String owner, String convId) {
		List<Runnable> ev = new ArrayList<>();
		synchronized (YWStore.class) {
			Conv c = findConv(owner, convId);
			if (c != null && c.unread > 0)
				unreadChanged(users.get(owner), ev);
			if (c != null)
				c.unread = 0;
		}
		dispatch(ev);
	}

	/** Marks convId as on screen for owner (no unread while shown); null when it leaves the screen. */
	static synchronized void setViewing(String owner, String convId) {
		if (!blank(owner))
			user(owner).viewing = convId;
	}

	static String send(String from, String convId, YWMessage m) {
		List<Runnable> ev = new ArrayList<>();
		List<YWConversation> alerts = new ArrayList<>();
		String owner = null;
		synchronized (YWStore.class) {
			if (blank(from))
				return "未登录";
			if (m == null)
				return "消息为空";
			convId = n(convId);
			Long tid = tribeIdOf(convId);
			Tribe t = tid == null ? null : tribes.get(tid);
			List<String> to = new ArrayList<>();
			if (tid != null) {
				if (t == null)
					return "群不存在";
				if (!t.members.containsKey(from))
					return "你不是该群成员";
				for (String u : t.members.keySet())
					if (!u.equals(from) && rec(t, u) != 0)
						to.add(u);
			} else {
				if (blank(convId) || convId.equals(from))
					return "无效的聊天对象";
				User r = users.get(convId);
				Peer p = r == null ? null : r.peers.get(from);
				if (p == null || !p.black)
					to.add(convId);
			}
			YWMessageBody body = new YWMessageBody();
			body.setSummary(m.getMessageBody().getSummary());
			body.setContent(m.getMessageBody().getContent());
			final YWMessage msg = new YWMessage(nextMsgId++, from, m.getSubType(), body, System.currentTimeMillis());
			conv(user(from), convId).msgs.add(msg);
			for (String uid : to) {
				User r = user(uid);
				String cid = t != null ? convId : from;
				Conv c = conv(r, cid);
				c.msgs.add(msg);
				boolean shown = cid.equals(r.viewing);
				if (!shown) {
					c.unread++;
					unreadChanged(r, ev);
				}
				Peer p = r.peers.get(from);
				boolean quiet = t != null ? rec(t, uid) == 1 : p != null && p.msgRec == 2;
				if (t != null) {
					final YWTribe tv = tribeOf(t, uid);
					for (IYWPushListener l : new ArrayList<>(r.push))
						ev.add(() -> l.onPushMessage(tv, msg));
				} else {
					final YWRichContentContact cc = contact(uid, from);
					for (IYWPushListener l : new ArrayList<>(r.push))
						ev.add(() -> l.onPushMessage(cc, msg));
				}
				if (r.notify && uid.equals(current) && !shown && !quiet) {
					owner = uid;
					alerts.add(convOf(uid, cid, c));
				}
			}
		}
		dispatch(ev);
		for (YWConversation c : alerts)
			alert(owner, c);
		return null;
	}

	static synchronized YWTribe tribe(long tribeId, String viewer) {
		Tribe t = tribes.get(tribeId);
		return t == null ? null : tribeOf(t, viewer);
	}

	static synchronized ArrayList<YWTribe> tribesOf(String userId) {
		ArrayList<YWTribe> list = new ArrayList<>();
		for (Tribe t : tribes.values())
			if (t.members.containsKey(n(userId)))
				list.add(tribeOf(t, userId));
		return list;
	}

	static synchronized ArrayList<YWTribeMember> members(long tribeId) {
		Tribe t = tribes.get(tribeId);
		if (t == null)
			return null;
		ArrayList<YWTribeMember> list = new ArrayList<>();
		for (String u : t.members.keySet())
			list.add(memberOf(t, u));
		return list;
	}

	static YWTribe newTribe(String owner, String name, String notice, YWTribeType type, Collection<String> userIds) {
		List<Runnable> ev = new ArrayList<>();
		YWTribe result;
		synchronized (YWStore.class) {
			if (blank(owner))
				return null;
			while (tribes.containsKey(nextTribeId))
				nextTribeId++;
			result = tribeOf(putTribe(nextTribeId++, name, notice, type, owner, userIds, ev), owner);
		}
		dispatch(ev);
		return result;
	}

	static String invite(String owner, long tribeId, Collection<String> userIds) {
		List<Runnable> ev = new ArrayList<>();
		synchronized (YWStore.class) {
			Tribe t = tribes.get(tribeId);
			if (t == null)
				return "群不存在";
			YWTribeMember inviter = t.members.containsKey(n(owner)) ? memberOf(t, owner) : null;
			if (userIds != null)
				for (String u : userIds)
					if (!blank(u) && !t.members.containsKey(u)) {
						List<String> others = new ArrayList<>(t.members.keySet());
						t.members.put(u, new Member());
						tribeEvent(ev, t, others, JOIN, memberOf(t, u));
						tribeEvent(ev, t, Collections.singleton(u), INVITE, inviter);
					}
		}
		dispatch(ev);
		return null;
	}

	static String expel(String owner, long tribeId, String userId) {
		List<Runnable> ev = new ArrayList<>();
		synchronized (YWStore.class) {
			Tribe t = tribes.get(tribeId);
			if (t == null)
				return "群不存在";
			Member me = t.members.get(n(owner)), x = t.members.get(n(userId));
			boolean self = n(owner).equals(userId);
			if (me == null || me.role > 2 && !self)
				return "没有权限";
			if (x == null)
				return "不是群成员";
			if (x.role == 1)
				return "不能删除群主";
			YWTribeMember m = memberOf(t, userId);
			t.members.remove(userId);
			List<String> to = new ArrayList<>(t.members.keySet());
			to.add(userId);
			tribeEvent(ev, t, to, self ? QUIT : REMOVED, m);
		}
		dispatch(ev);
		return null;
	}

	static String disband(String owner, long tribeId) {
		List<Runnable> ev = new ArrayList<>();
		synchronized (YWStore.class) {
			Tribe t = tribes.get(tribeId);
			if (t == null)
				return "群不存在";
			Member me = t.members.get(n(owner));
			if (me == null || me.role != 1)
				return "只有群主才能解散群";
			tribeEvent(ev, t, t.members.keySet(), DESTROYED, null);
			tribes.remove(tribeId);
		}
		dispatch(ev);
		return null;
	}

	static synchronized String setTribeNick(long tribeId, String userId, String nick) {
		Tribe t = tribes.get(tribeId);
		Member m = t == null ? null : t.members.get(n(userId));
		if (m == null)
			return t == null ? "群不存在" : "不是群成员";
		m.nick = n(nick);
		return null;
	}

	static synchronized String setTribeRec(YWTribe tribe, String userId, int type) {
		Tribe t = tribe == null ? null : tribes.get(tribe.getTribeId());
		if (t == null)
			return "群不存在";
		if (!t.members.containsKey(n(userId)))
			return "不是群成员";
		t.recTypes.put(userId, type);
		return null;
	}

	static void reply(IWxCallback cb, String error, Object... result) {
		if (cb == null)
			return;
		if (error == null)
			cb.onSuccess(result);
		else
			cb.onError(-1, error);
	}

	static boolean blank(String s) {
		return s == null || s.trim().isEmpty();
	}

	static String n(String s) {
		return s == null ? "" : s;
	}

	static Long tribeIdOf(String convId) {
		if (convId != null && convId.startsWith("tribe")) {
			try {
				return Long.parseLong(convId.substring(5));
			} catch (NumberFormatException e) {
				return null;
			}
		}
		return null;
	}

	/** Runs listener calls on the main thread (now if already on it). */
	static void dispatch(List<Runnable> events) {
		if (events.isEmpty())
			return;
		Runnable all = () -> {
			for (Runnable r : events) {
				try {
					r.run();
				} catch (RuntimeException e) {
					Log.w(TAG, "listener failed", e);
				}
			}
		};
		Looper main = Looper.getMainLooper();
		if (main == null || Looper.myLooper() == main)
			all.run();
		else
			new Handler(main).post(all);
	}

	// ---- internals (call with the lock held) ----

	private static final int INVITE = 0, JOIN = 1, QUIT = 2, REMOVED = 3, DESTROYED = 4, UPDATED = 5;

	private static User user(String id) {
		User u = users.get(n(id));
		if (u == null)
			users.put(n(id), u = new User(n(id)));
		return u;
	}

	private static Peer peer(User u, String other) {
		Peer p = u.peers.get(other);
		if (p == null)
			u.peers.put(other, p = new Peer());
		return p;
	}

	private static Conv conv(User u, String convId) {
		Conv c = u.convs.get(convId);
		if (c == null)
			u.convs.put(convId, c = new Conv());
		return c;
	}

	private static Conv findConv(String owner, String convId) {
		User u = users.get(n(owner));
		return u == null ? null : u.convs.get(n(convId));
	}

	private static String check(String owner, String userId) {
		if (blank(owner))
			return "未登录";
		if (blank(userId))
			return "用户不存在";
		return owner.equals(userId) ? "不能对自己操作" : null;
	}

	private static void pair(String a, String b) {
		if (blank(a) || blank(b) || a.equals(b))
			return;
		peer(user(a), b).friend = true;
		peer(user(b), a).friend = true;
		user(a).requestsFrom.remove(b);
		user(b).requestsFrom.remove(a);
	}

	private static void unreadChanged(User u, List<Runnable> ev) {
		for (IYWConversationUnreadChangeListener l : new ArrayList<>(u.unreadListeners))
			ev.add(l::onUnreadChange);
	}

	private static int rec(Tribe t, String userId) {
		Integer r = t.recTypes.get(userId);
		return r == null ? 2 : r;
	}

	private static YWTribe tribeOf(Tribe t, String viewer) {
		return new YWTribe(t.id, t.name, t.notice, t.type, viewer);
	}

	private static YWTribeMember memberOf(Tribe t, String userId) {
		Member m = t.members.get(userId);
		User u = users.get(userId);
		String nick = m == null ? "" : m.nick;
		String show = !blank(nick) ? nick : u != null && !blank(u.nick) ? u.nick : userId;
		return new YWTribeMember(t.id, userId, m == null ? 3 : m.role, nick, show, u == null ? "" : u.avatar);
	}

	private static YWConversation convOf(String owner, String convId, Conv c) {
		Long tid = tribeIdOf(convId);
		YWConversationBody body;
		if (tid != null) {
			Tribe t = tribes.get(tid);
			body = new YWTribeConversationBody(t != null ? tribeOf(t, owner) : new YWTribe(tid, "", "", YWTribeType.CHATTING_GROUP, owner));
		} else {
			body = new YWP2PConversationBody(contact(owner, convId));
		}
		return new YWConversation(owner, convId, tid != null ? YWConversationType.Tribe : YWConversationType.P2P, body, c.msgs, c.unread);
	}

	private static Tribe putTribe(long id, String name, String notice, YWTribeType type, String owner, Collection<String> memberIds, List<Runnable> ev) {
		Tribe t = tribes.get(id);
		boolean fresh = t == null;
		if (fresh)
			tribes.put(id, t = new Tribe(id));
		List<String> before = new ArrayList<>(t.members.keySet()), added = new ArrayList<>();
		if (name != null)
			t.name = name;
		if (notice != null)
			t.notice = notice;
		if (type != null)
			t.type = type;
		if (!blank(owner)) {
			if (!t.members.containsKey(owner)) {
				t.members.put(owner, new Member());
				added.add(owner);
			}
			t.members.get(owner).role = 1;
		}
		if (memberIds != null)
			for (String u : memberIds)
				if (!blank(u) && !t.members.containsKey(u)) {
					t.members.put(u, new Member());
					added.add(u);
				}
		YWTribeMember inviter = blank(owner) ? null : memberOf(t, owner);
		for (String u : added) {
			if (!u.equals(owner))
				tribeEvent(ev, t, Collections.singleton(u), INVITE, inviter);
			tribeEvent(ev, t, before, JOIN, memberOf(t, u));
		}
		if (!fresh)
			tribeEvent(ev, t, before, UPDATED, null);
		return t;
	}

	private static void tribeEvent(List<Runnable> ev, Tribe t, Collection<String> to, int kind, YWTribeMember m) {
		for (String uid : new ArrayList<>(to)) {
			final YWTribe tv = tribeOf(t, uid);
			for (IYWTribeChangeListener l : new ArrayList<>(user(uid).tribeListeners)) {
				ev.add(() -> {
					switch (kind) {
					case INVITE:
						l.onInvite(tv, m);
						break;
					case JOIN:
						l.onUserJoin(tv, m);
						break;
					case QUIT:
						l.onUserQuit(tv, m);
						break;
					case REMOVED:
						l.onUserRemoved(tv, m);
						break;
					case DESTROYED:
						l.onTribeDestroyed(tv);
						break;
					default:
						l.onTribeInfoUpdated(tv);
					}
				});
			}
		}
	}

	/** Posts a system notification for a message that reached the current user (skipped off-device). */
	private static void alert(String owner, YWConversation c) {
		Application app = SysUtil.getApplication();
		if (app == null)
			return;
		try {
			IMNotification advice = AdviceBinder.create(IMNotification.class);
			YWMessage m = c.getLastestMessage();
			if (advice != null && advice.needQuiet(c, m))
				return;
			String title = advice == null ? null : advice.getAppName();
			if (blank(title))
				title = c.getConversationBody() instanceof YWP2PConversationBody ? ((YWP2PConversationBody) c.getConversationBody()).getContact().getShowName() : ((YWTribeConversationBody) c.getConversationBody()).getTribe().getTribeName();
			NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification.Builder b;
			if (Build.VERSION.SDK_INT >= 26) {
				nm.createNotificationChannel(new NotificationChannel("ywim", "消息", NotificationManager.IMPORTANCE_DEFAULT));
				b = new Notification.Builder(app, "ywim");
			} else {
				b = new Notification.Builder(app);
			}
			Intent i = YWChattingActivity.intent(app, owner, c.getConversationId());
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			PendingIntent pi = PendingIntent.getActivity(app, c.getConversationId().hashCode(), i, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			String text = m.getMessageBody().getSummary().isEmpty() ? m.getMessageBody().getContent() : m.getMessageBody().getSummary();
			b.setSmallIcon(app.getApplicationInfo().icon).setContentTitle(title).setContentText(text).setContentIntent(pi).setAutoCancel(true);
			nm.notify(c.getConversationId().hashCode(), b.build());
		} catch (RuntimeException e) {
			Log.w(TAG, "notification failed", e);
		}
	}
}
