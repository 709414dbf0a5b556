/*
 * Tests the home tab of WYMainActivity against the backend's Store: the goods feed, its paging,
 * area and order filters, the advert banner and the head and chat buttons on each row. Goods are
 * put in through owner, which writes a user straight into Store.users, and give, which posts
 * publishGoods.do. The helpers then read the feed through the ListView inside
 * PullToRefreshListView, always shifting positions past its header rows. pull runs the list's
 * refresh listener by reflection instead of a gesture. waitFor loops waitIdle until work from the
 * app's own threads shows on screen.
 */
package com.ixrotor.yaoba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixrotor.yaoba.activity.AdviceActivity;
import com.ixrotor.yaoba.activity.GoodsDetailActivity;
import com.ixrotor.yaoba.activity.HelpActivity;
import com.ixrotor.yaoba.activity.HomeSearchActivity;
import com.ixrotor.yaoba.activity.OtherInfoActivity;
import com.ixrotor.yaoba.activity.PersonnalActivity;
import com.ixrotor.yaoba.activity.WYMainActivity;
import com.ixrotor.yaoba.activity.XingQuXiaoZuActivity;
import com.ixrotor.yaoba.bean.SearchResultItem;
import com.ixrotor.yaoba.tool.ChildViewPager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

import backend.Backend;
import backend.Store;

/** Home tab: the goods feed, its filters, the banner and a row's actions. */
public class HomeTest extends AppTestCase {

	@Test
	public void feedCountsPagesRefreshesAndOpensTheDetail() throws Exception {
		WYMainActivity main = launch(WYMainActivity.class);
		View home = tab(main, 0);
		// With no goods stored, the count reads "0", the empty placeholder shows and the list is
		// hidden.
		assertEquals("0", text(home, R.id.home_goods_num));
		assertEquals(View.VISIBLE, home.findViewById(R.id.tv_nonum).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.list_view).getVisibility());

		owner("u1", "小明", "江苏省-南京市-鼓楼区");
		// 25 goods make more than one page: the first load shows 20, newest first, so "书25" is at
		// index 0.
		for (int i = 1; i <= 25; i++) {
			give("u1", "20", "书" + i);
		}
		PullToRefreshListView pull = (PullToRefreshListView) home.findViewById(R.id.list_view);
		pull(pull, false);
		assertEquals("25", text(home, R.id.home_goods_num));
		assertEquals(View.VISIBLE, pull.getVisibility());
		assertEquals(20, rows(pull));
		assertEquals("书25", item(pull, 0).getContent());
		// Pulling up fetches the next page and appends the last 5, giving 25 with the oldest,
		// "书1", at index 24. Pulling down again reloads only the first page, so the count goes
		// back to 20.
		pull(pull, true);
		assertEquals(25, rows(pull));
		assertEquals("书1", item(pull, 24).getContent());
		pull(pull, false);
		assertEquals(20, rows(pull));

		// the first goods row sits under the list's two headers
		ListView list = pull.getRefreshableView();
		// Position 2 is the first goods row, the newest item.
		list.performItemClick(null, 2, 0);
		// The detail lookup runs off the main thread, so the test waits for a started activity
		// instead of checking right away.
		waitFor(() -> shadowNext() != null);
		Intent detail = nextStarted();
		assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(item(pull, 0).getGoodsId(), detail.getStringExtra("goodsId"));
		assertEquals("u1", detail.getStringExtra("userId"));

		// After Backend.start(), the test expects the lookup for the second goods row (position 3)
		// to answer with the not-found toast.
		Backend.start();
		list.performItemClick(null, 3, 0);
		waitFor(() -> "物品不存在!".equals(toast()));

		click(home.findViewById(R.id.main_search));
		assertEquals(HomeSearchActivity.class.getName(), nextStarted().getComponent().getClassName());
		click(home.findViewById(R.id.main_help));
		assertEquals(HelpActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void bannerShowsTheAdvertsAndATapOpensThem() {
		WYMainActivity main = launch(WYMainActivity.class);
		View home = tab(main, 0);
		ChildViewPager banner = (ChildViewPager) home.findViewById(R.id.guidePages);
		waitFor(() -> banner.getAdapter() != null);
		// two adverts, the first again at the end, and a dot each
		assertEquals(3, banner.getAdapter().getCount());
		assertEquals(2, ((android.view.ViewGroup) home.findViewById(R.id.viewGroup)).getChildCount());
		// smoothScroll false moves the page at once, so the tap that follows lands on the chosen
		// advert.
		banner.setCurrentItem(0, false);
		tap(banner);
		Intent ad = nextStarted();
		assertEquals(AdviceActivity.class.getName(), ad.getComponent().getClassName());
		// The first advert opens AdviceActivity with a URL ending in help.html, and the second
		// opens XingQuXiaoZuActivity.
		assertTrue(ad.getStringExtra("url").endsWith("help.html"));
		banner.setCurrentItem(1, false);
		tap(banner);
		assertEquals(XingQuXiaoZuActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void bannerTurnsOnItsOwnAlsoWhenTheAdvertsComeLate() throws Exception {
		// A one-element array lets the lambda hand the launched activity out, since a lambda
		// cannot assign a local variable.
		WYMainActivity[] started = new WYMainActivity[1];
		// the adverts come after the banner's first turn, 3 s after the start
		replyingLate("getAdvert.do", 3500, () -> started[0] = launch(WYMainActivity.class));
		WYMainActivity main = started[0];
		ChildViewPager banner = (ChildViewPager) tab(main, 0).findViewById(R.id.guidePages);
		waitFor(() -> banner.getAdapter() != null);
		assertEquals(0, banner.getCurrentItem());
		// the next turn comes 10 s after the first
		long end = System.currentTimeMillis() + 15000;
		while (banner.getCurrentItem() == 0) {
			assertTrue("the banner stood still", System.currentTimeMillis() < end);
			waitIdle();
		}
		assertEquals(1, banner.getCurrentItem());
	}

	@Test
	public void leavingBeforeTheAdvertsOrARowsLookupAnswerDoesNotCrash() throws Exception {
		owner("u1", "小明", "");
		give("u1", "20", "书");
		// A copy-on-write list, because the default handler may be called from any thread that
		// dies.
		java.util.List<Throwable> thrown = new java.util.concurrent.CopyOnWriteArrayList<Throwable>();
		Thread.UncaughtExceptionHandler was = Thread.getDefaultUncaughtExceptionHandler();
		// The default handler records crashes from the app's background threads instead of letting
		// them pass unseen. The finally block puts the old handler back even when a step throws.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> thrown.add(e));
		try {
			org.robolectric.android.controller.ActivityController<WYMainActivity> shown = org.robolectric.Robolectric
					.buildActivity(WYMainActivity.class).setup();
			waitIdle();
			ListView list = ((PullToRefreshListView) tab(shown.get(), 0).findViewById(R.id.list_view)).getRefreshableView();
			// the backend holds its replies while a row is tapped and the app closed, and while it starts and closes again
			synchronized (Store.class) {
				list.performItemClick(null, 2, 0);
				shown.pause().stop().destroy();
				org.robolectric.Robolectric.buildActivity(WYMainActivity.class).setup().pause().stop().destroy();
			}
			Thread.sleep(1000);
			waitIdle();
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(was);
		}
		// An empty list means no thread threw while the late replies were delivered.
		assertEquals(java.util.List.of(), thrown);
	}

	@Test
	public void areaAndOrderFiltersNarrowAndSortTheFeed() throws Exception {
		owner("u1", "小明", "江苏省-南京市-鼓楼区");
		owner("u2", "小红", "江苏省-苏州市-姑苏区");
		owner("u3", "小刚", "广东省-广州市-天河区");
		give("u1", "20", "南京的书");
		give("u2", "21", "苏州的手机");
		give("u3", "22", "广州的门票");
		give("u1", "25", "南京的其他");
		WYMainActivity main = launch(WYMainActivity.class);
		View home = tab(main, 0);
		PullToRefreshListView pull = (PullToRefreshListView) home.findViewById(R.id.list_view);
		// With no filter, all four goods are listed.
		assertEquals(4, rows(pull));

		click(home.findViewById(R.id.ll_select_area));
		// Index 0 of each list means "all", so 1 and 1 pick a real province and city. Only u1's
		// two goods are in Nanjing, and the newer one comes first.
		pickArea(1, 1); // 江苏省 - 南京市
		assertEquals("南京", text(home, R.id.tv_area));
		assertEquals("2", text(home, R.id.home_goods_num));
		assertEquals(2, rows(pull));
		assertEquals("南京的其他", item(pull, 0).getContent());

		click(home.findViewById(R.id.ll_select_area));
		// City index 0 widens the filter to the whole province: u1's two goods plus u2's one,
		// giving 3.
		pickArea(1, 0); // 江苏省 - 全部
		assertEquals("江苏省", text(home, R.id.tv_area));
		assertEquals("3", text(home, R.id.home_goods_num));
		assertEquals(3, rows(pull));

		click(home.findViewById(R.id.ll_select_order));
		// Ascending by time puts the oldest Jiangsu item first and u1's later one last, at index
		// 2.
		click(popup().findViewById(R.id.tv_time_asc));
		assertEquals("时间升序", text(home, R.id.tv_order));
		assertEquals("南京的书", item(pull, 0).getContent());
		assertEquals("南京的其他", item(pull, 2).getContent());

		click(home.findViewById(R.id.ll_select_area));
		// Province index 0 clears the area filter, so all four goods return.
		click(popup().findViewById(R.id.lv_province), 0); // 全部
		assertEquals("地理筛选", text(home, R.id.tv_area));
		assertEquals("4", text(home, R.id.home_goods_num));
		assertEquals(4, rows(pull));
	}

	@Test
	public void rowHeadAndChatOpenTheProfileTheChatOrSignIn() throws Exception {
		owner("u1", "小明", "");
		give("u1", "20", "别人的书");
		WYMainActivity main = launch(WYMainActivity.class);
		PullToRefreshListView pull = (PullToRefreshListView) tab(main, 0).findViewById(R.id.list_view);
		// While signed out, tapping a row's head sends the user to LoginActivity.
		click(row(pull, 0).findViewById(R.id.listview_home_head));
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

		String me = signIn("13930000101");
		give(me, "21", "我的手机");
		// The activity is launched again after signing in so the feed reloads; my newest goods sit
		// at index 0 and u1's at index 1.
		main = launch(WYMainActivity.class);
		pull = (PullToRefreshListView) tab(main, 0).findViewById(R.id.list_view);
		assertEquals("我的手机", item(pull, 0).getContent());
		click(row(pull, 0).findViewById(R.id.listview_home_head));
		assertEquals(PersonnalActivity.class.getName(), nextStarted().getComponent().getClassName());
		click(row(pull, 0).findViewById(R.id.listview_home_ll_chat));
		// Chat on my own row is refused with a toast and opens nothing.
		assertEquals("不能和自己聊天", toast());
		click(row(pull, 1).findViewById(R.id.listview_home_head));
		Intent other = nextStarted();
		assertEquals(OtherInfoActivity.class.getName(), other.getComponent().getClassName());
		assertEquals("u1", other.getStringExtra("otherUserId"));
		assertEquals("小明", other.getStringExtra("name"));
		click(row(pull, 1).findViewById(R.id.listview_home_ll_chat));
		assertEquals(com.alibaba.mobileim.YWChattingActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	// --- helpers

	static View tab(WYMainActivity main, int index) {
		// Each home tab is one page of the main pager.
		return page((ViewPager) main.findViewById(R.id.main_pager), index);
	}

	/** The view of a fragment page. */
	static View page(ViewPager pager, int index) {
		// Fragment.getView is null until the fragment's view exists, so this works only for a
		// fragment the pager has already shown.
		return ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView();
	}

	static View row(PullToRefreshListView pull, int index) {
		ListView list = pull.getRefreshableView();
		// The adapter builds a fresh row view for the shifted position. Clicks on it reach the
		// listeners the adapter binds, not the row drawn on screen.
		int pos = index + list.getHeaderViewsCount();
		return list.getAdapter().getView(pos, null, list);
	}

	static View popup() {
		return org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView();
	}

	/** Picks a province, then a city, in the area popup once its zones are in. */
	static void pickArea(int province, int city) {
		click(popup().findViewById(R.id.lv_province), province);
		click(popup().findViewById(R.id.lv_city), city);
	}

	static void click(View list, int pos) {
		ListView lv = (ListView) list;
		// The row view, position and id are passed as a real tap would pass them, and waitIdle
		// lets the item listener's work finish.
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, 0);
		waitIdle();
	}

	static int rows(PullToRefreshListView pull) {
		ListView list = pull.getRefreshableView();
		// Subtracting header and footer views leaves only the goods rows.
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	static SearchResultItem item(PullToRefreshListView pull, int index) {
		ListView list = pull.getRefreshableView();
		// getItemAtPosition counts the headers, so the index is shifted past them before the item
		// is read.
		return (SearchResultItem) list.getItemAtPosition(index + list.getHeaderViewsCount());
	}

	/** Pulls the list down (refresh) or up (next page), as the gesture would, and waits for the replies. */
	static void pull(PullToRefreshBase<?> ptr, boolean up) throws Exception {
		// Reads PullToRefreshBase's private mOnRefreshListener2 field and calls its pull-up or
		// pull-down callback directly. If the list was given its listener through another field, l
		// is null and the next line throws a NullPointerException.
		Object l = ReflectionHelpers.getField(ptr, "mOnRefreshListener2");
		Method cb = l.getClass().getMethod(up ? "onPullUpToRefresh" : "onPullDownToRefresh", PullToRefreshBase.class);
		// setAccessible lets the reflective call reach a listener whose class is not public.
		cb.setAccessible(true);
		cb.invoke(l, ptr);
		waitIdle();
	}

	static void tap(View v) {
		long t = android.os.SystemClock.uptimeMillis();
		// Down and up at the same point, 50 ms apart, so the pager sees a tap rather than a swipe.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
		waitIdle();
	}

	static Intent shadowNext() {
		// peek leaves the intent queued, so a later nextStarted still returns it.
		return org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).peekNextStartedActivity();
	}

	/** Waits for work done on the app's own threads (goods detail, adverts) to reach the screen. */
	static void waitFor(BooleanSupplier done) {
		// Gives the condition 10 s, draining main-thread work between checks, and fails with
		// "timed out" after that.
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			waitIdle();
		}
	}

	/** A user who publishes, kept by the backend as its sign-up would. */
	static void owner(String id, String nick, String livePlace) throws Exception {
		// Fills every profile field a sign-up would store, with empty strings for those the feed
		// does not need.
		Store.users.put(id, new JSONObject().put("userId", id).put("nickName", nick).put("gender", "1").put("birthday", "1990")
				.put("livePlace", livePlace).put("homeland", "").put("headImgUrl", "").put("isVolunteer", "0")
				.put("content", "").put("phoneNum", "").put("password", "").put("imPassword", ""));
	}

	static String give(String userId, String type, String content) throws Exception {
		// lng and lat are both "-1". The method returns the reply's "content" string.
		return post("publishGoods.do", new JSONObject().put("userId", userId).put("type", type).put("content", content)
				.put("taxiStart", "").put("taxiEnd", "").put("taxiTime", "").put("lng", "-1").put("lat", "-1")).getString("content");
	}

	/** Posts to the backend as the app does; returns the reply's content. */
}
