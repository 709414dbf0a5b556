/*
 * Covers MyReleaseActivity's two tabs, give-aways at pager position 0 and needs at position 1: a
 * first page of ten, paging in more, reloading on return, editing, marking done, deleting, and the
 * empty state. Records are made directly on the backend with publish. open, page, list and rows
 * dig from the activity down to a tab fragment's ListView and to the adapter under its header
 * wrapper. row lays out the list so its real child views exist, while contents renders each item
 * into a fresh view.
 */
package com.ixrotor.yaoba;

import static com.ixrotor.yaoba.PublishTest.api;
import static com.ixrotor.yaoba.PublishTest.mine;
import static com.ixrotor.yaoba.PublishTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixrotor.yaoba.activity.MyReleaseActivity;
import com.ixrotor.yaoba.activity.SendActivity;
import com.ixrotor.yaoba.activity.UpdateMySendActivity;
import com.ixrotor.yaoba.activity.WantActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** My releases: the two lists, paging, delete, done and edit. */
public class ReleasesTest extends AppTestCase {

	static String publish(String list, String userId, String type, String content, String start) throws Exception {
		// Returns the reply's content as a string, which the give-away test later searches for in
		// the listing after deleting the ride. taxiEnd is filled only for a ride, that is, one
		// with a start point.
		return (String) api(list, new JSONObject().put("userId", userId).put("type", type).put("content", content)
				.put("taxiStart", start).put("taxiEnd", start.isEmpty() ? "" : "苏州").put("taxiTime", "2026-12-20 08:00")
				.put("lng", "-1").put("lat", "-1"));
	}

	static ActivityController<MyReleaseActivity> open(String index) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), MyReleaseActivity.class).putExtra("index", index);
		// setup runs the activity through create, start and resume, and waitIdle lets the tabs'
		// first loads answer.
		ActivityController<MyReleaseActivity> c = Robolectric.buildActivity(MyReleaseActivity.class, i).setup();
		waitIdle();
		return c;
	}

	static View page(MyReleaseActivity act, int pos) {
		// Tab fragments are found by the tag a FragmentPagerAdapter gives them, built from the
		// pager's id and the position.
		Fragment f = act.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.my_detail_viewpager + ":" + pos);
		return f.getView();
	}

	static ListView list(View page) {
		return ((PullToRefreshListView) page.findViewById(R.id.send_want_listview)).getRefreshableView();
	}

	static ListAdapter rows(View page) {
		// The wrapped adapter holds only the items, without the header and footer rows the list
		// adds.
		return ((HeaderViewListAdapter) list(page).getAdapter()).getWrappedAdapter();
	}

	/** The row the list shows for item i (the list's own recycled views). */
	static View row(View page, int i) {
		ListView lv = list(page);
		// Without a measure and layout, the list has no child views. 4000 pixels is tall enough to
		// lay out the rows these tests read.
		lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 480, 4000);
		// The child index is the item index plus the headers, minus the first visible position.
		// For example, item 1 with one header, scrolled to the top, is child 2.
		return lv.getChildAt(i + lv.getHeaderViewsCount() - lv.getFirstVisiblePosition());
	}

	static List<String> contents(View page) {
		List<String> out = new ArrayList<String>();
		ListAdapter a = rows(page);
		for (int i = 0; i < a.getCount(); i++) {
			out.add(text(a.getView(i, null, list(page)), R.id.listview_mysend_content));
		}
		return out;
	}

	static void pullUp(View page) {
		PullToRefreshListView ptr = (PullToRefreshListView) page.findViewById(R.id.send_want_listview);
		// The refresh listener is read from the view's private field and called directly, as a
		// pull gesture would call it.
		PullToRefreshBase.OnRefreshListener2<ListView> l = ReflectionHelpers.getField(ptr, "mOnRefreshListener2");
		l.onPullUpToRefresh(ptr);
		waitIdle();
	}

	static void answer(int button) {
		click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button));
	}

	@Test
	public void myGiveAwaysPageEditMarkDoneAndDelete() throws Exception {
		String me = signIn("13940000011");
		// Eleven books, then a ride, so the ride is newest and heads the list, and there are two
		// records beyond a page of ten.
		for (int i = 1; i <= 11; i++) {
			publish("publishGoods.do", me, "20", "书" + i, "");
		}
		String ride = publish("publishGoods.do", me, "23", "", "南京");
		ActivityController<MyReleaseActivity> c = open("1");
		MyReleaseActivity act = c.get();
		// Index 1 opens the give-aways tab at pager position 0.
		assertEquals(0, ((android.support.v4.view.ViewPager) act.findViewById(R.id.my_detail_viewpager)).getCurrentItem());
		assertEquals(View.VISIBLE, act.findViewById(R.id.my_detail_line1).getVisibility());
		View sends = page(act, 0);
		assertEquals(10, rows(sends).getCount());
		assertEquals("# 顺风车", text(row(sends, 0), R.id.listview_mysend_type));
		pullUp(sends);
		// Pulling up adds the last two rows, with the oldest, 书1, at the end.
		assertEquals(12, rows(sends).getCount());
		assertEquals("书1", contents(sends).get(11));
		// coming back reloads the first page, without repeating the rows paged in
		c.pause().stop().restart().resume();
		waitIdle();
		// The set of contents has 10 distinct entries, so the 2 rows paged in earlier are not kept
		// alongside the reloaded ones.
		assertEquals(10, new java.util.HashSet<String>(contents(sends)).size());
		assertEquals(10, rows(sends).getCount());

		// a ride is not edited here; a give-away opens its edit screen
		started();
		// Row 1 is the newest book, 书11, and the edit screen arrives with that text filled in.
		click(row(sends, 0).findViewById(R.id.update_mygoods));
		assertNull(nextStarted());
		click(row(sends, 1).findViewById(R.id.update_mygoods));
		Intent edit = nextStarted();
		assertEquals(UpdateMySendActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals("书11", edit.getStringExtra("content"));
		UpdateMySendActivity update = launch(UpdateMySendActivity.class, edit);
		assertEquals("书11", ((EditText) update.findViewById(R.id.update_send_et)).getText().toString());
		// Text of only a space counts as empty and is refused.
		type(update, R.id.update_send_et, " ");
		click(update, R.id.update_send_save);
		assertEquals("请输入宝贝描述", toast());
		type(update, R.id.update_send_et, "好书");
		click(update, R.id.update_send_save);
		assertEquals("修改成功", toast());
		assertTrue(update.isFinishing());
		// The list reloads on return and shows the new text.
		c.pause().stop().restart().resume();
		waitIdle();
		assertEquals("好书", text(row(sends, 1), R.id.listview_mysend_content));

		// mark it done: then nothing on its row acts, and the server refuses an edit
		click(row(sends, 1).findViewById(R.id.complete_mygoods));
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals("商品已完成", toast());
		// Index 1 in the backend's listing is the edited book, with the ride still first.
		assertEquals(1, mine("getGoodsList.do", me).getJSONObject(1).getInt("complete"));
		Dialog before = ShadowDialog.getLatestDialog();
		click(row(sends, 1).findViewById(R.id.delete_mygoods));
		click(row(sends, 1).findViewById(R.id.update_mygoods));
		// The latest dialog is still the one seen before, so neither tap opened a dialog.
		assertEquals(before, ShadowDialog.getLatestDialog());
		assertNull(nextStarted());
		update = launch(UpdateMySendActivity.class, edit);
		click(update, R.id.update_send_save);
		assertEquals("已完成的发布不能修改", toast());
		assertFalse(update.isFinishing());

		// delete asks first
		click(row(sends, 0).findViewById(R.id.delete_mygoods));
		// Cancelling only toasts, and the count stays at ten.
		answer(AlertDialog.BUTTON_NEGATIVE);
		assertEquals("取消删除应用", toast());
		assertEquals(10, rows(sends).getCount());
		click(row(sends, 0).findViewById(R.id.delete_mygoods));
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals("删除成功", toast());
		// Deleting the ride leaves eleven records. The page still shows ten, now headed by the
		// edited book.
		assertEquals(10, rows(sends).getCount());
		assertEquals("好书", text(row(sends, 0), R.id.listview_mysend_content));
		JSONArray left = mine("getGoodsList.do", me);
		assertEquals(11, left.length());
		assertFalse(left.toString().contains(ride));
		// the home feed changes with them
		JSONArray feed = (JSONArray) api("searchHomePageGoods.do", new JSONObject().put("beginId", "0").put("count", "50"));
		// The feed holds as many entries as the user's listing, eleven, with the done, edited book
		// first.
		assertEquals(left.length(), feed.length());
		assertEquals(List.of("好书", 1), List.of(feed.getJSONObject(0).getString("content"), feed.getJSONObject(0).getInt("complete")));
	}

	@Test
	public void myNeedsEditInTheDialogMarkDoneAndDelete() throws Exception {
		String me = signIn("13940000012");
		publish("pushNeedsGoods.do", me, "21", "手机", "");
		publish("pushNeedsGoods.do", me, "22", "门票", "");
		MyReleaseActivity act = open("2").get();
		// Index 2 opens the needs tab at pager position 1, with its underline shown and the other
		// hidden.
		assertEquals(1, ((android.support.v4.view.ViewPager) act.findViewById(R.id.my_detail_viewpager)).getCurrentItem());
		assertEquals(View.VISIBLE, act.findViewById(R.id.my_detail_line2).getVisibility());
		assertEquals(View.GONE, act.findViewById(R.id.my_detail_line1).getVisibility());
		View wants = page(act, 1);
		assertEquals(List.of("门票", "手机"), contents(wants));

		click(row(wants, 0).findViewById(R.id.update_mygoods));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// The edit dialog's text field is its custom view, read from the AlertDialog's internal
		// controller.
		EditText field = (EditText) ReflectionHelpers.getField(ReflectionHelpers.getField(dialog, "mAlert"), "mView");
		assertEquals("门票", field.getText().toString());
		field.setText("演唱会门票");
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals("修改成功", toast());
		// The list updates in place, without a relaunch.
		assertEquals(List.of("演唱会门票", "手机"), contents(wants));

		click(row(wants, 1).findViewById(R.id.complete_mygoods));
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals("商品已完成", toast());
		assertEquals(1, mine("getNeedsGoodList.do", me).getJSONObject(1).getInt("complete"));
		Dialog before = ShadowDialog.getLatestDialog();
		// A done need's edit button opens no dialog.
		click(row(wants, 1).findViewById(R.id.update_mygoods));
		assertEquals(before, ShadowDialog.getLatestDialog());

		click(row(wants, 0).findViewById(R.id.delete_mygoods));
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals("删除成功", toast());
		// Deleting the first need leaves only 手机, both on screen and on the backend.
		assertEquals(List.of("手机"), contents(wants));
		assertEquals(1, mine("getNeedsGoodList.do", me).length());
	}

	@Test
	public void emptyListsOfferTheirForms() {
		signIn("13940000013");
		MyReleaseActivity act = open("1").get();
		for (int pos = 0; pos < 2; pos++) {
			View p = page(act, pos);
			// An empty tab hides its list and shows the yezi view. Its pen button opens the
			// matching form: SendActivity on tab 0, WantActivity on tab 1.
			assertEquals(View.GONE, p.findViewById(R.id.send_want_listview).getVisibility());
			assertEquals(View.VISIBLE, p.findViewById(R.id.yezi).getVisibility());
			started();
			click(p.findViewById(R.id.mypen));
			assertEquals((pos == 0 ? SendActivity.class : WantActivity.class).getName(),
					nextStarted().getComponent().getClassName());
		}
	}
}
