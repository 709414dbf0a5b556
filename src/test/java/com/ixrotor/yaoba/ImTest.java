/*
 * Tests friends, contacts, group chat and the polling service through the real screens, with the
 * backend's Store and YWStore playing the other phones. Setup goes through the backend: register
 * adds users, idOf finds a user id by phone in Store.users, and befriend and the varargs post call
 * the friend endpoints as another phone would. The signed-in user then drives a screen. started
 * drains the queue of started activities and returns the last one of a class, and launch opens
 * that intent so the next screen can be tested. Checks read back the backend's lists, YWStore's
 * messages and unread counts, toasts and views.
 */
package com.ixrotor.yaoba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.YWChattingActivity;
import com.alibaba.mobileim.YWStore;
import com.ixrotor.yaoba.activity.AddFriendActivity;
import com.ixrotor.yaoba.activity.OtherInfoActivity;
import com.ixrotor.yaoba.activity.ReportActivity;
import com.ixrotor.yaoba.activity.UpdateFriendRemake;
import com.ixrotor.yaoba.activity.WYMainActivity;
import com.ixrotor.yaoba.im.AddFriendsActivity;
import com.ixrotor.yaoba.im.ContactSettingActivity;
import com.ixrotor.yaoba.im.ContactsActivity;
import com.ixrotor.yaoba.im.FriendVertifyInfoActivity;
import com.ixrotor.yaoba.im.GoodFriendsListActivity;
import com.ixrotor.yaoba.im.NewFriendsActivity;
import com.ixrotor.yaoba.im.Search2FriendsListActivity;
import com.ixrotor.yaoba.im.TabFrament;
import com.ixrotor.yaoba.im.contacts.SideBar;
import com.ixrotor.yaoba.polling.PollingService;
import com.ixrotor.yaoba.scan.CaptureActivity;
import com.ixrotor.yaoba.tool.SharedPresUtil;
import com.ixrotor.yaoba.tool.YaobaRequestUtils;
import com.zennevio.android.zbitiframe.http.HttpRequestUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

/** Friends, contacts, chat and the IM service, through the real screens against the backend and IM stand-ins. */
public class ImTest extends AppTestCase {

	/** Posts to the backend as another phone would; returns its reply. */
	private static JSONObject post(String name, String... keyValues) throws Exception {
		// Arguments alternate key then value. An odd count makes keyValues[i + 1] throw
		// ArrayIndexOutOfBoundsException.
		JSONObject body = new JSONObject();
		for (int i = 0; i < keyValues.length; i += 2) {
			body.put(keyValues[i], keyValues[i + 1]);
		}
		return post(name, body);
	}

	private static String idOf(String phone) throws Exception {
		// Scans every stored user; returns null when no user has that phone.
		for (JSONObject u : Store.users.values()) {
			if (u.getString("phoneNum").equals(phone)) {
				return u.getString("userId");
			}
		}
		return null;
	}

	/** from asks to, and to agrees, on the other phones. */
	private static void befriend(String to, String from) throws Exception {
		// from asks and to reads its request list. The test agrees to the first request, so if to
		// already has older pending requests, that older one is agreed instead.
		post("addFriend.do", "userId", from, "friendUserId", to, "verifyInfo", "");
		JSONArray asks = post("getAddFriendRequestList.do", "userId", to).getJSONArray("content");
		post("agreeAddFriend.do", "agreeId", asks.getJSONObject(0).getString("agreeId"));
	}

	private static JSONArray friendsOf(String userId) throws Exception {
		return post("getFriendsList.do", "userId", userId).getJSONArray("content");
	}

	/** The latest activity started of that class (earlier ones are skipped). */
	private static Intent started(Class<?> cls) {
		Intent found = null;
		// The loop empties the whole queue and keeps the last match. Other intents are dropped, so
		// a later check cannot see anything started before this call.
		for (Intent i; (i = nextStarted()) != null;) {
			if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
				found = i;
			}
		}
		assertNotNull(cls.getSimpleName() + " not started", found);
		return found;
	}

	private static TabFrament contactsTab() {
		TabFrament tabs = launch(TabFrament.class);
		click(tabs, R.id.chatTap_layout_contacts);
		return tabs;
	}

	@Test
	public void chatFromAContactOrAProfileKeepsTheTextAndCountsItUnreadForThePeer() throws Exception {
		register("13960000101", "pw");
		String peer = idOf("13960000101");
		String me = signIn("13960000102");
		befriend(me, peer);
		// a message while no chat is on screen is notified with the app's name
		YWStore.sendText(peer, me, "在吗");
		android.app.NotificationManager nm = (android.app.NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals("朋友信息", shadowOf(nm).getAllNotifications().get(0).extras.getString(android.app.Notification.EXTRA_TITLE));

		ListView friends = contactsTab().findViewById(R.id.friends_lv);
		// Position 1 is the first friend, because position 0 of friends_lv is a header row (see
		// the count of 4 for 3 friends below).
		friends.performItemClick(null, 1, 0);
		YWChattingActivity chat = launch(YWChattingActivity.class, started(YWChattingActivity.class));
		assertEquals("用户0101", text(chat.getWindow().getDecorView(), R.id.tv_title));
		type(chat, android.R.id.edit, "你好");
		click(chat, android.R.id.button1);
		// Index 1, because index 0 holds the peer's earlier message.
		assertEquals("你好", YWStore.getMessages(me, peer).get(1).getMessageBody().getContent());
		// My message counts as unread only for the peer; my side of the conversation has nothing
		// unread.
		assertEquals(1, YWStore.getUnreadCount(peer, me));
		assertEquals(0, YWStore.getUnreadCount(me, peer));
		click(chat, R.id.title_button);
		assertEquals(peer, started(ContactSettingActivity.class).getStringExtra("UserId"));

		Intent profile = new Intent(RuntimeEnvironment.getApplication(), OtherInfoActivity.class).putExtra("otherUserId", peer);
		click(launch(OtherInfoActivity.class, profile), R.id.personal_detail_ll_chat);
		YWChattingActivity again = launch(YWChattingActivity.class, started(YWChattingActivity.class));
		ListView messages = again.findViewById(android.R.id.list);
		// Opening the chat from the profile shows the same conversation: the peer's message and
		// mine.
		assertEquals(2, messages.getCount());
	}

	@Test
	public void contactsTabSortsByPinyinWithTheSideIndexAndTheMessageTabListsConversations() throws Exception {
		String[] phones = { "13960000201", "13960000202", "13960000203" };
		for (String p : phones) {
			register(p, "pw");
		}
		String me = signIn("13960000204");
		// The remarks cover a Chinese name under A, one under Z and a digit. The digit sorts into
		// the "#" group after the letters.
		String[] remarks = { "9号", "周五", "阿明" };
		for (int i = 0; i < phones.length; i++) {
			befriend(me, idOf(phones[i]));
			post("updateFriendsRemark.do", "userId", me, "friendsId", idOf(phones[i]), "remarkName", remarks[i]);
		}
		// The test expects sendText to return null when a message is delivered.
		assertEquals(null, YWStore.sendText(idOf(phones[1]), me, "在吗"));

		TabFrament tabs = launch(TabFrament.class);
		ListView conversations = tabs.findViewById(android.R.id.list);
		// The tab lists one conversation. The second message arrives while the tab is open, and
		// after waitIdle it adds a second row.
		assertEquals(1, conversations.getCount());
		assertEquals(null, YWStore.sendText(idOf(phones[0]), me, "你好"));
		waitIdle();
		assertEquals(2, conversations.getCount());
		// The total unread count is 2: one from each conversation.
		assertEquals("2", text(tabs.getWindow().getDecorView(), R.id.unread));
		click(tabs, R.id.chatTap_layout_contacts);
		ListView friends = tabs.findViewById(R.id.friends_lv);
		assertEquals(4, friends.getCount());
		String[] shown = new String[3];
		for (int i = 0; i < 3; i++) {
			View row = friends.getAdapter().getView(i + 1, null, friends);
			shown[i] = text(row, R.id.catalog) + text(row, R.id.sort_txt_name);
		}
		assertEquals("A阿明", shown[0]);
		assertEquals("Z周五", shown[1]);
		assertEquals("#9号", shown[2]);

		// the side index: Z jumps to Z's row, past the header
		SideBar bar = tabs.findViewById(R.id.sidrbar);
		// The sidebar is split into 27 equal cells, one per letter and then "#", and y is the
		// middle of cell 25, which is Z. With a height of 540, y = 25.5 / 27 × 540 = 510.
		float y = (25 + 0.5f) / 27 * bar.getHeight();
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, y, 0));
		// Position 2 is Z's row: header at 0, A's friend at 1, Z's friend at 2.
		assertEquals(2, friends.getSelectedItemPosition());

		// the popup: group chat, add friends, scan
		click(tabs, R.id.addionImg);
		// The same popup content is clicked three times. Each started call drains the queue, so
		// every check sees only the activity its own click started.
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		click(popup.findViewById(R.id.createQunliaoLinearlayout));
		started(GoodFriendsListActivity.class);
		click(popup.findViewById(R.id.addfriendsLinearlayout));
		started(AddFriendsActivity.class);
		click(popup.findViewById(R.id.saosaoLinearlayout));
		started(CaptureActivity.class);
	}

	@Test
	public void addFriendBySearchWithAVerificationText() throws Exception {
		register("13960000301", "pw");
		String other = idOf("13960000301");
		String me = signIn("13960000302");

		AddFriendsActivity add = launch(AddFriendsActivity.class);
		type(add, R.id.addFriend_et_search, "13960000301");
		((TextView) add.findViewById(R.id.addFriend_et_search)).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
		Search2FriendsListActivity found = launch(Search2FriendsListActivity.class, started(Search2FriendsListActivity.class));
		ListView list = found.findViewById(R.id.searchUser_listview);
		assertEquals(1, list.getCount());
		// The only result row's button opens the verification screen for that user.
		click(list.getAdapter().getView(0, null, list).findViewById(R.id.itemUserSearch_btn));
		FriendVertifyInfoActivity verify = launch(FriendVertifyInfoActivity.class, started(FriendVertifyInfoActivity.class));
		type(verify, R.id.friendVertifyInfo_et_content, "我是小李");
		click(verify, R.id.titleBar_friendVertifyInfo_txt_submit);
		assertEquals("加好友请求已发送", toast());
		JSONObject ask = post("getAddFriendRequestList.do", "userId", other).getJSONArray("content").getJSONObject(0);
		assertEquals(me, ask.getString("userId"));
		assertEquals("我是小李", ask.getString("verifyInfo"));
		assertEquals("1", ask.getString("type"));
	}

	@Test
	public void phoneContactsOfferChatAddOrAnSmsInvitation() throws Exception {
		register("13960000401", "pw");
		register("13960000402", "pw");
		String friend = idOf("13960000401");
		String me = signIn("13960000403");
		befriend(me, friend);
		// Three phone contacts: a friend whose number has spaces, a registered non-friend written
		// with +86, and a number nobody registered. The test's name says their rows offer chat,
		// add and invite.
		PhoneBook.install(new String[] { "王五", "139 6000 0401" }, new String[] { "李四", "+8613960000402" },
				new String[] { "张三", "13960000499" });

		AddFriendsActivity add = launch(AddFriendsActivity.class);
		click(add, R.id.addFriend_layout_toContacts);
		ContactsActivity contacts = launch(ContactsActivity.class, started(ContactsActivity.class));
		ListView list = contacts.findViewById(R.id.contacts_listview);
		assertEquals(3, list.getCount());
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < 3; i++) {
			View row = list.getAdapter().getView(i, null, list);
			rows.append(text(row, R.id.sort_txt_name)).append(text(row, R.id.contactstatus_TV)).append(' ');
		}
		// Rows come in pinyin order of the names (L, W, Z), each with the status text for its
		// relation to me.
		assertEquals("李四添加 王五聊天 张三邀请 ", rows.toString());

		// filtered to one row, its button acts on that row
		type(contacts, R.id.filter_edit, "zhang");
		assertEquals(1, list.getCount());
		click(list.getAdapter().getView(0, null, list).findViewById(R.id.contactstatus_TV));
		assertEquals("邀请好友请求已发送", toast());
		// The invitation is sent by SMS to that number, and the message carries the contact's
		// name.
		assertTrue(Store.lastSms("13960000499").contains("张三"));
		// Clearing the filter restores all rows, so row 0 is again the registered non-friend. Its
		// button opens the verification screen with that user's id.
		type(contacts, R.id.filter_edit, "");
		click(list.getAdapter().getView(0, null, list).findViewById(R.id.contactstatus_TV));
		assertEquals(idOf("13960000402"), started(FriendVertifyInfoActivity.class).getStringExtra("addUserId"));
	}

	@Test
	public void scannedUserIsAskedWithTheVerificationText() throws Exception {
		register("13960000501", "pw");
		String other = idOf("13960000501");
		String me = signIn("13960000502");
		// The scanResult extra carries the scanned user's id.
		Intent scan = new Intent(RuntimeEnvironment.getApplication(), AddFriendActivity.class).putExtra("scanResult", other);
		AddFriendActivity add = launch(AddFriendActivity.class, scan);
		type(add, R.id.et_verifyInfo, "扫码加你");
		click(add, R.id.btn_scan_again);
		assertEquals("请求已发送", toast());
		// After sending, the screen closes itself.
		assertTrue(add.isFinishing());
		JSONObject ask = post("getAddFriendRequestList.do", "userId", other).getJSONArray("content").getJSONObject(0);
		assertEquals(me, ask.getString("userId"));
		assertEquals("扫码加你", ask.getString("verifyInfo"));
	}

	@Test
	public void pollingShowsTheNewRequestAndAgreeingMakesFriendsBothWays() throws Exception {
		register("13960000601", "pw");
		String other = idOf("13960000601");
		String me = signIn("13960000602");
		WYMainActivity main = launch(WYMainActivity.class);
		View marker = main.findViewById(R.id.main_unread);
		assertEquals(View.GONE, marker.getVisibility());
		post("addFriend.do", "userId", other, "friendUserId", me, "verifyInfo", "我是老六");

		// the alarm that sign-in set starts the polling service
		AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
		// Signing in sets a repeating alarm with a 5000 ms interval.
		assertEquals(5000, alarm.getIntervalMs());
		// The intent saved in the alarm's PendingIntent starts the service by hand, create then
		// startCommand, as the alarm firing would.
		Intent poll = shadowOf(alarm.operation).getSavedIntent();
		Robolectric.buildService(PollingService.class, poll).create().startCommand(0, 1);
		waitIdle();
		// One poll sees the pending request: it sets the saved flag, shows the unread marker and
		// sends ACTION_NEW_FRIEND as the first broadcast.
		assertTrue(SharedPresUtil.getInstance().isNotifyFriendApply());
		assertEquals(View.VISIBLE, marker.getVisibility());
		assertEquals(com.ixrotor.yaoba.polling.PollingUtils.ACTION_NEW_FRIEND,
				shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());

		TabFrament tabs = contactsTab();
		assertEquals(View.VISIBLE, tabs.findViewById(R.id.tabFragment_img_redpoint).getVisibility());
		assertEquals(View.VISIBLE, tabs.findViewById(R.id.contactFragment_view_redpoint).getVisibility());
		// Opening the new-friends entry clears the flag before the list screen is even launched.
		click(tabs, R.id.linearlayoutAdd);
		assertTrue(!SharedPresUtil.getInstance().isNotifyFriendApply());
		NewFriendsActivity asks = launch(NewFriendsActivity.class, started(NewFriendsActivity.class));
		ListView list = asks.findViewById(R.id.newFriends_listview);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("我是老六", text(row, R.id.itemNewFriend_txt_verifyInfo));
		click(row.findViewById(R.id.itemNewFriend_btn_agree));
		assertEquals("已同意好友请求", toast());
		// Agreeing makes each user the other's first friend.
		assertEquals(me, friendsOf(other).getJSONObject(0).getString("userId"));
		assertEquals(other, friendsOf(me).getJSONObject(0).getString("userId"));

		// the chat opens with the agreement shown by the app's own message view
		YWChattingActivity chat = launch(YWChattingActivity.class, started(YWChattingActivity.class));
		ListView messages = chat.findViewById(android.R.id.list);
		View agreed = messages.getAdapter().getView(0, null, messages);
		// The agreement message shown in the chat names the other user, "用户" followed by the last
		// four digits of the phone number.
		assertEquals("你已添加了用户0601，现在可以开始聊天了", text(agreed, R.id.tv));
		assertEquals(1, YWStore.getUnreadCount(other, me));
		// and the conversation list draws it with the app's own row
		ListView conversations = launch(TabFrament.class).findViewById(android.R.id.list);
		View row0 = conversations.getAdapter().getView(0, null, conversations);
		assertEquals("用户0601", text(row0, R.id.name));
		assertEquals("你已添加了用户0601，现在可以开始聊天了", text(row0, R.id.content));

		// the other side deletes the friend, which drops the request: a refresh that comes back empty leaves no old rows
		post("deleteFriend.do", "userId", other, "friendUserId", me);
		// Requests the new-friend list again after the delete. The reply is empty, and the adapter
		// must drop its old row rather than keep it.
		YaobaRequestUtils.requestNewFriendList(new HttpRequestUtils(asks, asks));
		waitIdle();
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void contactSettingsRemarkReportBlockAndDelete() throws Exception {
		register("13960000701", "pw");
		String other = idOf("13960000701");
		String me = signIn("13960000702");
		befriend(me, other);
		ContactSettingActivity settings = launch(ContactSettingActivity.class,
				ContactSettingActivity.getContactSettingActivityIntent(RuntimeEnvironment.getApplication(), "", other));
		assertEquals("删除好友", text(settings.getWindow().getDecorView(), R.id.contactSettings_btn));

		click(settings, R.id.update_name);
		UpdateFriendRemake remark = launch(UpdateFriendRemake.class, started(UpdateFriendRemake.class));
		type(remark, R.id.nickNameEdt, "小七");
		click(remark, R.id.rightSentTxt);
		assertEquals("修改成功", toast());
		assertEquals("小七", friendsOf(me).getJSONObject(0).getString("remarkName"));

		click(settings, R.id.contactSettings_layout_report);
		// The report screen is started for a result; delivering RESULT_OK with reportContent makes
		// the settings screen submit the report.
		Intent report = shadowOf(settings).getNextStartedActivityForResult().intent;
		assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
		shadowOf(settings).receiveResult(report, android.app.Activity.RESULT_OK, new Intent().putExtra("reportContent", "广告骚扰"));
		waitIdle();
		assertEquals("举报已受理", toast());

		click(settings, R.id.contactSettings_layout_lahei);
		// After blocking, the button offers to unblock, and a message from the blocked user is not
		// kept on my side.
		assertEquals("取消拉黑", text(settings.getWindow().getDecorView(), R.id.tv_lahei));
		YWStore.sendText(other, me, "还在吗");
		assertEquals(0, YWStore.getMessages(me, other).size());

		// The bottom button deletes the friend for both users.
		click(settings, R.id.contactSettings_btn);
		assertEquals("删除好友成功", toast());
		assertEquals(0, friendsOf(me).length());
		assertEquals(0, friendsOf(other).length());
	}

	@Test
	public void aRefusedRemarkIsSavedWhenTappedAgain() throws Exception {
		register("13960000711", "pw");
		String other = idOf("13960000711");
		String me = signIn("13960000712");
		UpdateFriendRemake remark = launch(UpdateFriendRemake.class, new Intent(RuntimeEnvironment.getApplication(), UpdateFriendRemake.class)
				.putExtra("strUserId", me).putExtra("friendId", other).putExtra("name", "用户0711").putExtra("remark", ""));
		type(remark, R.id.nickNameEdt, "小七");
		click(remark, R.id.rightSentTxt);
		// The first save is refused because the two are not friends. The screen stays open, so the
		// same tap works after befriend.
		assertEquals("对方不是你的好友", toast());
		befriend(me, other);
		click(remark, R.id.rightSentTxt);
		assertEquals("修改成功", toast());
		assertEquals("小七", friendsOf(me).getJSONObject(0).getString("remarkName"));
	}

	@Test
	public void groupChatIsCreatedWithTheChosenFriendsAndOthersInvitedLater() throws Exception {
		register("13960000801", "pw");
		register("13960000802", "pw");
		String a = idOf("13960000801"), b = idOf("13960000802");
		String me = signIn("13960000803");
		befriend(me, a);
		befriend(me, b);

		GoodFriendsListActivity choose = launch(GoodFriendsListActivity.class);
		ListView list = choose.findViewById(R.id.friends_lv2);
		assertEquals(2, list.getCount());
		// Only the first friend is checked, so the group holds me and that friend.
		click(list.getAdapter().getView(0, null, list).findViewById(R.id.sort_cb_select));
		click(choose, R.id.titleBar_selectFriend_txt_submit);
		Intent chat = started(YWChattingActivity.class);
		YWChattingActivity group = launch(YWChattingActivity.class, chat);
		// The title joins the members' names with "、", the creator first.
		assertEquals("用户0803、用户0801", text(group.getWindow().getDecorView(), R.id.tv_title));
		// The conversation id is "tribe" followed by the number, so substring(5) drops the
		// five-letter prefix: "tribe42" gives 42.
		long tribeId = Long.parseLong(chat.getStringExtra("ywConversationId").substring(5));
		type(group, android.R.id.edit, "大家好");
		click(group, android.R.id.button1);
		// The chosen friend gets the message as unread; the friend not yet invited gets nothing.
		assertEquals(1, YWStore.getUnreadCount(a, "tribe" + tribeId));
		assertEquals(0, YWStore.getUnreadCount(b, "tribe" + tribeId));

		// invite the other friend from the group's info
		Intent invite = new Intent(RuntimeEnvironment.getApplication(), GoodFriendsListActivity.class).putExtra("fromFlag", 2)
				.putExtra("chatTribeId", tribeId).putStringArrayListExtra("memberIds", new java.util.ArrayList<String>(java.util.Arrays.asList(me, a)));
		// memberIds already holds me and the first friend, so only the second friend is offered.
		// chatTribeId is passed as a long on this screen.
		GoodFriendsListActivity more = launch(GoodFriendsListActivity.class, invite);
		list = more.findViewById(R.id.friends_lv2);
		assertEquals(1, list.getCount());
		click(list.getAdapter().getView(0, null, list).findViewById(R.id.sort_cb_select));
		click(more, R.id.titleBar_selectFriend_txt_submit);
		// Inviting reopens the same tribe conversation.
		assertEquals("tribe" + tribeId, started(YWChattingActivity.class).getStringExtra("ywConversationId"));
		YWStore.sendText(a, "tribe" + tribeId, "欢迎");
		assertEquals(1, YWStore.getUnreadCount(b, "tribe" + tribeId));
		// No progress dialog may be left showing after the invite.
		assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void inviteFriendsToAGroupLeavesOutItsMembers() throws Exception {
		register("13960001001", "pw");
		register("13960001002", "pw");
		String a = idOf("13960001001"), b = idOf("13960001002");
		String me = signIn("13960001003");
		befriend(me, a);
		befriend(me, b);
		long groupId = 880001L;
		// The group is made directly in YWStore, with me as creator and the first friend as its
		// only other member.
		YWStore.createTribe(groupId, "读书会", "", com.alibaba.mobileim.gingko.model.tribe.YWTribeType.CHATTING_TRIBE, me,
				java.util.Collections.singletonList(a));

		// InviteFriendsActivity takes chatTribeId as a String, unlike GoodFriendsListActivity,
		// which takes a long.
		Intent invite = new Intent(RuntimeEnvironment.getApplication(), com.ixrotor.yaoba.activity.InviteFriendsActivity.class)
				.putExtra("fromFlag", 2).putExtra("chatTribeId", String.valueOf(groupId))
				.putStringArrayListExtra("memberIds", new java.util.ArrayList<String>(java.util.Arrays.asList(me, a)));
		com.ixrotor.yaoba.activity.InviteFriendsActivity choose = launch(com.ixrotor.yaoba.activity.InviteFriendsActivity.class, invite);
		ListView list = choose.findViewById(R.id.friends_lv2);
		assertEquals(1, list.getCount());
		click(list.getAdapter().getView(0, null, list).findViewById(R.id.sort_cb_select));
		click(choose, R.id.titleBar_selectFriend_txt_submit);
		// A successful invite closes the screen, and the invited friend then receives group
		// messages.
		assertTrue(choose.isFinishing());
		YWStore.sendText(me, "tribe" + groupId, "欢迎");
		assertEquals(1, YWStore.getUnreadCount(b, "tribe" + groupId));

		// every friend is a member now: nobody to choose
		invite.putStringArrayListExtra("memberIds", new java.util.ArrayList<String>(java.util.Arrays.asList(me, a, b)));
		// With every friend already a member the list is empty, and submitting without a choice is
		// refused.
		choose = launch(com.ixrotor.yaoba.activity.InviteFriendsActivity.class, invite);
		assertEquals(0, ((ListView) choose.findViewById(R.id.friends_lv2)).getCount());
		click(choose, R.id.titleBar_selectFriend_txt_submit);
		assertEquals("请至少选择一位好友", toast());
	}

	@Test
	public void invitingToAGroupThatIsGoneSaysSoAndFreesTheImThread() throws Exception {
		register("13960001101", "pw");
		String a = idOf("13960001101");
		String me = signIn("13960001102");
		befriend(me, a);
		// the group (and its tribe) 880009 is gone by the time the friends are chosen, on both invite screens
		Class<?>[] screens = { GoodFriendsListActivity.class, com.ixrotor.yaoba.activity.InviteFriendsActivity.class };
		for (Class<?> screen : screens) {
			Intent invite = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("fromFlag", 2)
					.putStringArrayListExtra("memberIds", new java.util.ArrayList<String>(java.util.Arrays.asList(me)));
			// Each screen gets the tribe id in the type it reads, long or String.
			if (screen == GoodFriendsListActivity.class) {
				invite.putExtra("chatTribeId", 880009L);
			} else {
				invite.putExtra("chatTribeId", "880009");
			}
			android.app.Activity choose = launch(screen.asSubclass(android.app.Activity.class), invite);
			ListView list = choose.findViewById(R.id.friends_lv2);
			click(list.getAdapter().getView(0, null, list).findViewById(R.id.sort_cb_select));
			// Clearing earlier toasts means showedToast checks only this round's submit.
			ShadowToast.reset();
			click(choose, R.id.titleBar_selectFriend_txt_submit);
			// The failing invite reports on a thread named yw-invite-error. The test joins it for
			// up to 5 s and requires it to have ended.
			for (Thread t : Thread.getAllStackTraces().keySet()) {
				if (t.getName().equals("yw-invite-error")) {
					t.join(5000);
					assertFalse("the IM callback thread still runs", t.isAlive());
				}
			}
			waitIdle();
			assertTrue(ShadowToast.showedToast("邀请好友加入群聊失败"));
			// On failure the screen stays open so the user can try again.
			assertFalse(choose.isFinishing());
		}
	}

	@Test
	public void closedChatTabsAreLetGoByTheImService() throws Exception {
		signIn("13960001201");
		org.robolectric.android.controller.ActivityController<TabFrament> tabs = Robolectric.buildActivity(TabFrament.class).setup();
		// A weak reference lets the test see whether anything still holds the destroyed tab
		// screen.
		java.lang.ref.WeakReference<TabFrament> closed = new java.lang.ref.WeakReference<TabFrament>(tabs.get());
		tabs.pause().stop().destroy();
		tabs = null;
		waitIdle();
		// Up to 20 garbage collections 50 ms apart. The reference turns null only if no listener
		// or callback held by the IM service keeps the activity reachable.
		for (int i = 0; i < 20 && closed.get() != null; i++) {
			System.gc();
			Thread.sleep(50);
		}
		assertNull(closed.get());
	}

	@Test
	public void friendStatusCodesDecideWhatASearchRowOffers() throws Exception {
		String[] phones = { "13960000901", "13960000902", "13960000903", "13960000904" };
		for (String p : phones) {
			register(p, "pw");
		}
		String friend = idOf(phones[0]), asked = idOf(phones[1]), asking = idOf(phones[2]), stranger = idOf(phones[3]);
		String me = signIn("13960000905");
		befriend(me, friend);
		post("addFriend.do", "userId", me, "friendUserId", asked, "verifyInfo", "");
		post("addFriend.do", "userId", asking, "friendUserId", me, "verifyInfo", "");

		// The search text matches all four registered users; in this test the rows follow the
		// phones' order.
		Intent search = new Intent(RuntimeEnvironment.getApplication(), Search2FriendsListActivity.class).putExtra("searchStr", "用户09");
		Search2FriendsListActivity found = launch(Search2FriendsListActivity.class, search);
		ListView list = found.findViewById(R.id.searchUser_listview);
		assertEquals(4, list.getCount());
		assertEquals("等待验证", text(list.getAdapter().getView(1, null, list), R.id.itemUserSearch_txt_hint));
		assertEquals("同意", text(list.getAdapter().getView(2, null, list), R.id.itemUserSearch_btn));

		// 4: they asked, so the button agrees and the row turns into a friend's
		click(list.getAdapter().getView(2, null, list).findViewById(R.id.itemUserSearch_btn));
		assertEquals("已同意加好友请求", toast());
		// Agreeing from the search row makes that user my second friend.
		assertEquals(2, friendsOf(me).length());
		assertEquals(me, friendsOf(asking).getJSONObject(0).getString("userId"));
		// The same row now opens a chat instead of agreeing.
		click(list.getAdapter().getView(2, null, list).findViewById(R.id.itemUserSearch_btn));
		assertEquals(asking, started(YWChattingActivity.class).getStringExtra("ywConversationId"));
		// 3: chat; 1: ask with a verification text; 2: waits
		click(list.getAdapter().getView(0, null, list).findViewById(R.id.itemUserSearch_btn));
		assertEquals(friend, started(YWChattingActivity.class).getStringExtra("ywConversationId"));
		click(list.getAdapter().getView(3, null, list).findViewById(R.id.itemUserSearch_btn));
		assertEquals(stranger, started(FriendVertifyInfoActivity.class).getStringExtra("addUserId"));
		click(list.getAdapter().getView(1, null, list).findViewById(R.id.itemUserSearch_btn));
		assertEquals(null, nextStarted());
	}
}
