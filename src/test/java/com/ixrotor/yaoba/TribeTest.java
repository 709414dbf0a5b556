/*
 * Robolectric tests of interest tribes (join, leave, detail, members, message settings) and of IM
 * group chats, checked both on the screens and through the IM tribe service. Users are set with
 * signIn or login, and a later call changes who the following screens act for; the first user to
 * join a tribe becomes its leader. Membership is read back with imMembers, which relies on the
 * tribe service answering synchronously. The list helpers at the end unwrap pull-to-refresh lists
 * and address rows by adapter position, where position 1 is the first data row.
 */
package com.ixrotor.yaoba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.mobileim.YWChattingActivity;
import com.alibaba.mobileim.YWStore;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeMember;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeType;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixrotor.yaoba.activity.AddBuluoBackActivity;
import com.ixrotor.yaoba.activity.EditMyTribeProfileActivity;
import com.ixrotor.yaoba.activity.GetBuluoIntroduceActivity;
import com.ixrotor.yaoba.activity.InviteFriendsActivity;
import com.ixrotor.yaoba.activity.OtherInfoActivity;
import com.ixrotor.yaoba.activity.TribalmembersActivity;
import com.ixrotor.yaoba.activity.XingQuBuluoActivity;
import com.ixrotor.yaoba.activity.XingQuXiaoZuActivity;
import com.ixrotor.yaoba.bean.Tribalmembers;
import com.ixrotor.yaoba.im.AlibabaHelper;
import com.ixrotor.yaoba.im.AllMemberActivity;
import com.ixrotor.yaoba.im.DeleteMember1Activity;
import com.ixrotor.yaoba.im.DeleteTribMemberActivity;
import com.ixrotor.yaoba.im.TribeInfoActivity;
import com.ixrotor.yaoba.im.TribeListActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TribeTest extends AppTestCase {
	/**
	 * Group id of the tribe shown at position 2 of the list of all tribes; the tests start with it
	 * empty, so the first join leaves one member.
	 */
	private static final String HIKING = "700000001";

	@Test
	public void allTribesJoinedTribesAndTheListToJoin() {
		String a = signIn("13970000001");
		XingQuXiaoZuActivity all = launch(XingQuXiaoZuActivity.class);
		ListView lv = list(all, R.id.xiaozu_buluo_listview);
		// rows() counts data rows only; row(lv, 2) below is the second data row, because a header
		// takes position 0.
		assertEquals(3, rows(lv));
		assertEquals("户外运动", text(row(lv, 2), R.id.listview_add_name));
		click(row(lv, 2).findViewById(R.id.listview_add_jiaru));
		assertEquals("你已成功添加该部落", toast());
		// The count cell shows the member total: 1 after a joins, and 1 again at the end after b
		// leaves.
		assertEquals("1", text(row(lv, 2), R.id.listview_add_num));
		assertEquals(Arrays.asList(a), imMembers(HIKING));
		// the first member leads the tribe and cannot leave it
		click(row(lv, 2).findViewById(R.id.listview_add_jiaru));
		assertEquals("群主不可以退群", toast());

		String b = signIn("13970000002");
		all = launch(XingQuXiaoZuActivity.class);
		lv = list(all, R.id.xiaozu_buluo_listview);
		click(row(lv, 2).findViewById(R.id.listview_add_jiaru));
		assertEquals(Arrays.asList(a, b), imMembers(HIKING));
		// Tapping the row body rather than its join button opens the detail, with isMember 1
		// because b has joined by now.
		item(lv, 2);
		Intent detail = nextStarted();
		assertEquals(GetBuluoIntroduceActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(HIKING, detail.getStringExtra("groupId"));
		assertEquals(1, detail.getIntExtra("isMember", 0));

		// the list to join, from the "+" of my tribes
		click(all, R.id.fenzu_ll_enter);
		assertEquals(XingQuBuluoActivity.class.getName(), nextStarted().getComponent().getClassName());
		XingQuBuluoActivity mine = launch(XingQuBuluoActivity.class);
		click(mine, R.id.xingquxiaozu_add);
		assertEquals(AddBuluoBackActivity.class.getName(), nextStarted().getComponent().getClassName());
		AddBuluoBackActivity add = launch(AddBuluoBackActivity.class);
		ListView al = list(add, R.id.add_buluo_listview);
		assertEquals("读书会", text(row(al, 2), R.id.listview_add_name));
		click(row(al, 2).findViewById(R.id.listview_add_jiaru));
		// After this join b is the only member of the second tribe.
		assertEquals(Arrays.asList(b), imMembers("700000002"));
		item(al, 2);
		detail = nextStarted();
		assertEquals("700000002", detail.getStringExtra("groupId"));
		assertEquals(1, detail.getIntExtra("isMember", 0));

		// my tribes: only the joined ones
		mine = launch(XingQuBuluoActivity.class);
		ListView ml = list(mine, R.id.xiaozu_buluo_listview);
		// My tribes shows just the two tribes b joined, at data positions 1 and 2.
		assertEquals(2, rows(ml));
		assertEquals("户外运动", text(row(ml, 1), R.id.listview_add_name));
		assertEquals("读书会", text(row(ml, 2), R.id.listview_add_name));

		// leave from the list of all
		lv = list(launch(XingQuXiaoZuActivity.class), R.id.xiaozu_buluo_listview);
		// The same button leaves when b is a member; b is not the leader, so this time the leave
		// succeeds.
		click(row(lv, 2).findViewById(R.id.listview_add_jiaru));
		assertEquals("你已退出该部落", toast());
		assertEquals("1", text(row(lv, 2), R.id.listview_add_num));
		assertEquals(Arrays.asList(a), imMembers(HIKING));
	}

	@Test
	public void tribeDetailForItsLeader() {
		String a = signIn("13970000001");
		// isMember 0 and a has not joined, so the page shows the join label and hides the
		// joined-only section.
		GetBuluoIntroduceActivity d = launch(GetBuluoIntroduceActivity.class, detail(HIKING, 0));
		assertEquals("户外运动", text(d, R.id.buluo_introduce_buluo_name));
		assertEquals("2", text(d, R.id.tol_num));
		assertEquals("加入部落", text(d, R.id.buluo_introduce_tv_quit));
		assertEquals(View.GONE, d.findViewById(R.id.ll_yijiaru).getVisibility());

		// Joining here makes a the first member and so the leader: the leader block fills with a's
		// default nickname and signature, and the remove-members entry appears.
		click(d, R.id.rv_quit);
		assertEquals("你已成功添加该部落", toast());
		assertEquals("退出部落", text(d, R.id.buluo_introduce_tv_quit));
		assertEquals("用户0001", text(d, R.id.buluo_introduce_name));
		assertEquals("酋长很懒，啥也没留下", text(d, R.id.buluo_introduce_qianming));
		assertEquals("1", text(d, R.id.buluo_introduce_num));
		assertEquals(View.VISIBLE, d.findViewById(R.id.buluo_introduce_ll_delete).getVisibility());
		// A second tap now tries to leave and is refused for the leader; membership is unchanged.
		click(d, R.id.rv_quit);
		assertEquals("群主不可以退群", toast());
		assertEquals(Arrays.asList(a), imMembers(HIKING));

		// message alert switch
		click(d, R.id.buluo_introduce_switch);
		assertEquals("设置成功", toast());
		// Each tap flips the value YWStore keeps for a in this tribe: 1 after the first tap, 2
		// after the second.
		assertEquals(1, YWStore.getTribeMsgRecType(Long.parseLong(HIKING), a));
		click(d, R.id.buluo_introduce_switch);
		assertEquals(2, YWStore.getTribeMsgRecType(Long.parseLong(HIKING), a));

		// clear messages
		YWStore.sendText(a, "tribe" + HIKING, "周六去爬山");
		click(d, R.id.buluo_introduce_ll_delete_all);
		// The clear runs only after the positive button of the confirmation dialog.
		click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
		assertEquals("聊天记录已清空", toast());
		assertTrue(YWStore.getMessages(a, "tribe" + HIKING).isEmpty());

		// remove members: the members go to the friend picker in its delete mode
		click(d, R.id.buluo_introduce_ll_delete);
		Intent i = nextStarted();
		assertEquals(InviteFriendsActivity.class.getName(), i.getComponent().getClassName());
		// fromFlag 3 selects the delete mode; the invite entry in the next test uses 2.
		assertEquals(3, i.getIntExtra("fromFlag", 0));
		// The members travel as a serializable ArrayList of Tribalmembers, with the leader at
		// index 0.
		assertEquals(a, ((ArrayList<Tribalmembers>) i.getSerializableExtra("mList")).get(0).getUserId());
	}

	@Test
	public void tribeDetailForAMember() {
		String a = signIn("13970000001");
		// a joins without the click helper and waitIdle lets the join settle, so a leads the tribe
		// before b signs in.
		launch(GetBuluoIntroduceActivity.class, detail(HIKING, 0)).findViewById(R.id.rv_quit).performClick();
		waitIdle();
		String b = signIn("13970000002");
		GetBuluoIntroduceActivity d = launch(GetBuluoIntroduceActivity.class, detail(HIKING, 0));
		assertEquals("用户0001", text(d, R.id.buluo_introduce_name));
		// b joins: the count becomes 2, the remove entry stays hidden for a non-leader, and the
		// joined-only section shows.
		click(d, R.id.rv_quit);
		assertEquals("2", text(d, R.id.buluo_introduce_num));
		assertEquals(View.GONE, d.findViewById(R.id.buluo_introduce_ll_delete).getVisibility());
		assertEquals(View.VISIBLE, d.findViewById(R.id.ll_yijiaru).getVisibility());

		// the leader's profile
		click(d, R.id.buluo_introduce_ll_personal);
		Intent leader = nextStarted();
		assertEquals(OtherInfoActivity.class.getName(), leader.getComponent().getClassName());
		assertEquals(a, leader.getStringExtra("otherUserId"));

		// invite friends: all member ids are left out of the picker
		click(d, R.id.buluo_introduce_ll_yaoqing);
		Intent invite = nextStarted();
		assertEquals(2, invite.getIntExtra("fromFlag", 0));
		// The ids come in member order, leader a first.
		assertEquals(Arrays.asList(a, b), invite.getStringArrayListExtra("memberIds"));

		// members
		click(d, R.id.buluo_introduce_ll_member);
		Intent members = nextStarted();
		assertEquals("2", members.getStringExtra("groupNum"));
		// The intent the detail started is launched as is, so the list gets the group id and count
		// the detail put in it.
		TribalmembersActivity m = launch(TribalmembersActivity.class, members);
		ListView ml = list(m, R.id.trile_listview);
		assertEquals(2, rows(ml));
		assertEquals("用户0002", text(row(ml, 2), R.id.listview_add_name));
		// Position 1 is the first data row, the leader, so a's profile opens.
		item(ml, 1);
		assertEquals(a, nextStarted().getStringExtra("otherUserId"));

		// leave
		click(d, R.id.rv_quit);
		assertEquals("你已退出该部落", toast());
		// After leaving, the button shows the join label again and only the leader remains.
		assertEquals("加入部落", text(d, R.id.buluo_introduce_tv_quit));
		assertEquals(Arrays.asList(a), imMembers(HIKING));
	}

	@Test
	public void leaderWithoutFriendsRemovesAMember() throws Exception {
		String a = signIn("13970000001");
		// a joins first and leads; b joins second.
		launch(GetBuluoIntroduceActivity.class, detail(HIKING, 0)).findViewById(R.id.rv_quit).performClick();
		waitIdle();
		signIn("13970000002");
		launch(GetBuluoIntroduceActivity.class, detail(HIKING, 0)).findViewById(R.id.rv_quit).performClick();
		waitIdle();
		// login switches back to a, so the actions below are the leader's.
		login("13970000001", "pw13970000001");
		// the detail does not load (a broken network): leave does nothing
		replying("getGroupInfo.do", r -> null, () -> click(launch(GetBuluoIntroduceActivity.class, detail(HIKING, 1)), R.id.rv_quit));
		// A fresh detail with isMember 1 then loads normally and shows the leader's remove entry.
		GetBuluoIntroduceActivity d = launch(GetBuluoIntroduceActivity.class, detail(HIKING, 1));
		click(d, R.id.buluo_introduce_ll_delete);
		// The picker is launched from the intent the detail started, so it gets the members the
		// detail packed into it.
		InviteFriendsActivity kick = launch(InviteFriendsActivity.class, nextStarted());
		ListView lv = (ListView) kick.findViewById(R.id.friends_lv2);
		// One row, b, the only member besides the leader; this list has no header, so position 0
		// is that row.
		assertEquals(1, lv.getCount());
		click(lv.getAdapter().getView(0, null, lv).findViewById(R.id.sort_cb_select));
		click(kick, R.id.titleBar_selectFriend_txt_submit);
		assertEquals("删除好友成功", toast());
		// After submit only a is left in the tribe.
		assertEquals(Arrays.asList(a), imMembers(HIKING));
	}

	@Test
	public void tribeMembersPageByPage() throws Exception {
		// ids holds the expected member order: a first, then the added users.
		List<String> ids = new ArrayList<String>();
		ids.add(signIn("13970000001"));
		for (int n = 2; n <= 12; n++) {
			// Ids are "2" followed by n, so n = 2 gives 22 and n = 12 gives 212; eleven users plus
			// a make twelve.
			String id = "2" + n;
			backend.Store.users.put(id, new JSONObject().put("userId", id).put("nickName", "成员" + n).put("content", "").put("headImgUrl", ""));
			ids.add(id);
		}
		// All twelve go to the backend in one call, ids joined by commas, with a first.
		assertEquals("GOOD", post("addGroupMember.do", new JSONObject().put("userId", String.join(",", ids)).put("groupId", HIKING)).getString("code"));
		// groupNum "12" matches the members just added.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), TribalmembersActivity.class).putExtra("groupId", HIKING).putExtra("groupNum", "12");
		TribalmembersActivity m = launch(TribalmembersActivity.class, i);
		PullToRefreshListView ptr = (PullToRefreshListView) m.findViewById(R.id.trile_listview);
		ListView lv = ptr.getRefreshableView();
		// The first page holds ten members; pulling up loads the other two, and row 12 is
		// ids.get(11), the user added with n = 12.
		assertEquals(10, rows(lv));
		pull(ptr, "onPullUpToRefresh");
		assertEquals(12, rows(lv));
		assertEquals("成员12", text(row(lv, 12), R.id.listview_add_name));
		item(lv, 12);
		assertEquals(ids.get(11), nextStarted().getStringExtra("otherUserId"));
		// Pulling down reloads from the first page: ten rows again, a at position 1.
		pull(ptr, "onPullDownToRefresh");
		assertEquals(10, rows(lv));
		assertEquals("用户0001", text(row(lv, 1), R.id.listview_add_name));
	}

	@Test
	public void joinedTribeOpensItsChatWhoseTitleLeadsToTheDetail() {
		signIn("13970000001");
		launch(GetBuluoIntroduceActivity.class, detail(HIKING, 0)).findViewById(R.id.rv_quit).performClick();
		waitIdle();
		XingQuBuluoActivity mine = launch(XingQuBuluoActivity.class);
		// Position 1 is the only joined tribe; for a member, tapping it opens the tribe's chat
		// rather than its detail.
		item(list(mine, R.id.xiaozu_buluo_listview), 1);
		Intent chat = nextStarted();
		assertEquals(YWChattingActivity.class.getName(), chat.getComponent().getClassName());
		YWChattingActivity c = launch(YWChattingActivity.class, chat);
		assertEquals("户外运动", text(c, R.id.tv_title));
		// The chat's title button leads back to the tribe detail, which shows the joined state.
		click(c, R.id.title_button);
		Intent back = nextStarted();
		assertEquals(GetBuluoIntroduceActivity.class.getName(), back.getComponent().getClassName());
		GetBuluoIntroduceActivity d = launch(GetBuluoIntroduceActivity.class, back);
		assertEquals("户外运动", text(d, R.id.buluo_introduce_buluo_name));
		assertEquals("退出部落", text(d, R.id.buluo_introduce_tv_quit));
	}

	@Test
	public void myGroupChatsAndTheTribeInfoPage() {
		String a = signIn("13970000001");
		// b is signed in last, so the pages below act as b until the login as a further down.
		String b = signIn("13970000002");
		YWStore.setProfile(a, "阿甲", "");
		YWStore.setProfile(b, "阿乙", "");
		long id = 900000001L;
		// A chatting group led by a with b as member; b also joins the interest tribe, yet the
		// group-chat list below must show only the chatting group.
		YWStore.createTribe(id, "阿甲、阿乙", "", YWTribeType.CHATTING_GROUP, a, Arrays.asList(b));
		YWStore.joinTribe(Long.parseLong(HIKING), b);

		TribeListActivity groups = launch(TribeListActivity.class);
		ListView gl = list(groups, R.id.newFriends_listview);
		assertEquals(1, rows(gl));
		item(gl, 1);
		Intent chat = nextStarted();
		assertEquals("tribe" + id, chat.getStringExtra("ywConversationId"));
		YWChattingActivity c = launch(YWChattingActivity.class, chat);
		click(c, R.id.title_button);
		Intent info = nextStarted();
		assertEquals(TribeInfoActivity.class.getName(), info.getComponent().getClassName());
		TribeInfoActivity t = launch(TribeInfoActivity.class, info);
		AdapterView<?> grid = (AdapterView<?>) t.findViewById(R.id.tribeInfo_grid_members);
		// The grid has more cells than members: three here for two members, and four later when
		// the leader views it.
		assertEquals(3, grid.getAdapter().getCount());
		assertEquals("退出群聊", text(t, R.id.tribeInfo_btn_quit));

		// my nick name in the tribe
		click(t, R.id.tribeInfo_layout_myNick);
		Intent nick = nextStarted();
		EditMyTribeProfileActivity e = launch(EditMyTribeProfileActivity.class, nick);
		// type enters the new nick; the right button saves it and closes the page.
		type(e, R.id.tribeone_name, "小乙");
		click(e, R.id.right_button);
		assertEquals("修改成功", toast());
		assertTrue(e.isFinishing());
		// member reads b's tribe nick back from the tribe service.
		assertEquals("小乙", member(id, b).getTribeNick());

		// all members, the leader first
		click(t, R.id.tribeInfo_layout_allMembers);
		AllMemberActivity all = launch(AllMemberActivity.class, nextStarted());
		ListView al = (ListView) all.findViewById(R.id.listview_delete);
		// Two rows and no header: position 0 is the leader, labelled with the leader role and a's
		// profile name.
		assertEquals(2, al.getAdapter().getCount());
		View first = al.getAdapter().getView(0, null, al);
		assertEquals("群主", text(first, R.id.role));
		assertEquals("阿甲", text(first, R.id.delete_name));

		// leave
		click(t, R.id.tribeInfo_btn_quit);
		// The leave takes effect on confirmation; b is gone and a remains.
		click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
		assertEquals("已退出该群", toast());
		assertEquals(Arrays.asList(a), imMembers(String.valueOf(id)));
		// my group chats, refreshed, are empty now and the list is told so
		pull((PullToRefreshListView) groups.findViewById(R.id.newFriends_listview), "onPullDownToRefresh");
		assertEquals(0, rows(gl));
		// ListView.getCount is the view's own item count, so equal counts show the view took in
		// the emptied adapter.
		assertEquals(gl.getAdapter().getCount(), gl.getCount());

		// the leader removes a member
		YWStore.joinTribe(id, b);
		login("13970000001", "pw13970000001");
		t = launch(TribeInfoActivity.class, info);
		grid = (AdapterView<?>) t.findViewById(R.id.tribeInfo_grid_members);
		// As leader the grid shows four cells, and the one at position 3 opens the removal list.
		assertEquals(4, grid.getAdapter().getCount());
		grid.performItemClick(grid.getAdapter().getView(3, null, grid), 3, 3);
		DeleteMember1Activity del = launch(DeleteMember1Activity.class, nextStarted());
		ListView dl = (ListView) del.findViewById(R.id.listview_delete);
		// Position 0 is the leader, refused with a toast; position 1 is b, removed after
		// confirmation, which leaves one row.
		dl.performItemClick(dl.getAdapter().getView(0, null, dl), 0, 0);
		assertEquals("不可以删除群主", toast());
		dl.performItemClick(dl.getAdapter().getView(1, null, dl), 1, 1);
		click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
		assertEquals(Arrays.asList(a), imMembers(String.valueOf(id)));
		assertEquals(1, dl.getAdapter().getCount());
	}

	@Test
	public void memberRowsShowTheirOwnMemberAndAnEmptyTribeOpens() {
		String a = signIn("13970000001");
		YWStore.setProfile(a, "阿甲", "");
		long id = 900000003L;
		// member 10999 has no profile: a recycled row shows that member, not the one drawn before
		YWStore.createTribe(id, "群", "", YWTribeType.CHATTING_GROUP, a, Arrays.asList("10999"));
		// Both member lists use the same row layout and tribId extra, so one loop checks both.
		for (Class<? extends Activity> c : Arrays.asList(AllMemberActivity.class, DeleteMember1Activity.class)) {
			Activity m = launch(c, new Intent(RuntimeEnvironment.getApplication(), c).putExtra("tribId", id));
			ListView lv = (ListView) m.findViewById(R.id.listview_delete);
			View row = lv.getAdapter().getView(0, null, lv);
			assertEquals("阿甲", text(row, R.id.delete_name));
			// The first row's view goes back in as convertView for position 1, and the row must
			// then show 10999, the bare id of a member without a profile.
			assertEquals("10999", text(lv.getAdapter().getView(1, row, lv), R.id.delete_name));
		}

		// a tribe without members: the removal list opens empty and its submit closes it
		YWStore.createTribe(id + 1, "空群", "", YWTribeType.CHATTING_GROUP, null, null);
		DeleteTribMemberActivity d = launch(DeleteTribMemberActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), DeleteTribMemberActivity.class).putExtra("tribId", id + 1));
		assertEquals(0, ((ListView) d.findViewById(R.id.listview_delete)).getCount());
		click(d, R.id.titleBar_selectFriend_txt_submit);
		assertTrue(d.isFinishing());
	}

	/**
	 * Intent for the tribe detail; isMember is 0 or 1 in these tests.
	 */
	private static Intent detail(String groupId, int isMember) {
		return new Intent(RuntimeEnvironment.getApplication(), GetBuluoIntroduceActivity.class).putExtra("groupId", groupId)
				.putExtra("isMember", isMember);
	}

	/**
	 * Returns the ListView inside the pull-to-refresh wrapper; its adapter positions count a
	 * header first, so position 1 is the first data row.
	 */
	static ListView list(Activity a, int id) {
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	/** Data rows, without the list's headers and footers. */
	static int rows(ListView lv) {
		// Counting the wrapped adapter leaves headers and footers out: one header and three data
		// rows give 3.
		ListAdapter ad = lv.getAdapter();
		return ad instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) ad).getWrappedAdapter().getCount() : ad.getCount();
	}

	/**
	 * Builds a new view with no convertView, not the one on screen; checks and clicks act on that
	 * view and any listeners getView gave it.
	 */
	static View row(ListView lv, int pos) {
		return lv.getAdapter().getView(pos, null, lv);
	}

	static void item(ListView lv, int pos) {
		// pos serves as both position and id; waitIdle runs before the caller reads results.
		lv.performItemClick(row(lv, pos), pos, pos);
		waitIdle();
	}

	static void pull(PullToRefreshListView ptr, String direction) {
		try {
			// Reads the private OnRefreshListener2 field and calls onPullUpToRefresh or
			// onPullDownToRefresh on it directly, without driving a pull gesture.
			Object l = org.robolectric.util.ReflectionHelpers.getField(ptr, "mOnRefreshListener2");
			java.lang.reflect.Method m = l.getClass().getMethod(direction, com.handmark.pulltorefresh.library.PullToRefreshBase.class);
			// If the listener's class is not public, invoking its public method from this package
			// throws IllegalAccessException unless setAccessible is called.
			m.setAccessible(true);
			m.invoke(l, ptr);
		} catch (ReflectiveOperationException e) {
			// Reflection failures become an AssertionError so the test fails at the pull.
			throw new AssertionError(e);
		}
		waitIdle();
	}

	private static List<YWTribeMember> members(long tribeId) {
		final List<YWTribeMember> out = new ArrayList<YWTribeMember>();
		// The list is returned right after the call, so it holds members only if onSuccess runs
		// before getMembersFromServer returns; onError leaves it empty.
		AlibabaHelper.getIMKit().getTribeService().getMembersFromServer(new IWxCallback() {
			@SuppressWarnings("unchecked")
			public void onSuccess(Object... result) {
				// result[0] is taken as the member list; the cast is unchecked.
				out.addAll((List<YWTribeMember>) result[0]);
			}

			public void onError(int code, String info) {
			}

			public void onProgress(int progress) {
			}
		}, tribeId);
		return out;
	}

	private static List<String> imMembers(String tribeId) {
		List<String> ids = new ArrayList<String>();
		// Keeps the service's order, so comparing with Arrays.asList(a, b) also checks the order.
		for (YWTribeMember m : members(Long.parseLong(tribeId))) {
			ids.add(m.getUserId());
		}
		return ids;
	}

	private static YWTribeMember member(long tribeId, String userId) {
		for (YWTribeMember m : members(tribeId)) {
			if (m.getUserId().equals(userId)) {
				return m;
			}
		}
		// null when the user is not a member.
		return null;
	}
}
