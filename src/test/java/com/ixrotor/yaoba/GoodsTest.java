/*
 * Exercises search and its history, the give and need type lists, the goods detail, nearby people
 * and a user's give and need lists. The tests use HomeTest's static helpers to create owners and
 * goods and to read rows, items and popups. Most data goes in through the backend's own endpoints
 * before a screen is launched, and asynchronous loads are awaited with waitFor or waitIdle. Device
 * position comes from the stub.location system property, which each test may set and the @After
 * hook clears, or from the position saved in SharedPresUtil.
 */
package com.ixrotor.yaoba;

import static com.ixrotor.yaoba.HomeTest.give;
import static com.ixrotor.yaoba.HomeTest.item;
import static com.ixrotor.yaoba.HomeTest.owner;
import static com.ixrotor.yaoba.HomeTest.pull;
import static com.ixrotor.yaoba.HomeTest.rows;
import static com.ixrotor.yaoba.HomeTest.tab;
import static com.ixrotor.yaoba.HomeTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.YWChattingActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixrotor.yaoba.activity.GoodsDetailActivity;
import com.ixrotor.yaoba.activity.HomeSearchActivity;
import com.ixrotor.yaoba.activity.ImagePagerActivity;
import com.ixrotor.yaoba.activity.JuBaoActivity;
import com.ixrotor.yaoba.activity.NearByActivity;
import com.ixrotor.yaoba.activity.OtherInfoActivity;
import com.ixrotor.yaoba.activity.PersonnalActivity;
import com.ixrotor.yaoba.activity.SearchResultActivity;
import com.ixrotor.yaoba.activity.ShareActivity;
import com.ixrotor.yaoba.activity.TypeListActivity;
import com.ixrotor.yaoba.activity.WYMainActivity;
import com.ixrotor.yaoba.customview.AddressDialog;
import com.ixrotor.yaoba.customview.ReleaseSuccessDialog;
import com.ixrotor.yaoba.tool.SharedPresUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Search, the give/need entry, the goods detail and nearby people. */
public class GoodsTest extends AppTestCase {

	@After
	public void noPosition() {
		// Clearing the property stops a position set by one test from leaking into the next.
		System.clearProperty("stub.location");
	}

	@Test
	public void searchReachesTheHomeListAndKeepsAHistory() throws Exception {
		owner("u1", "小明", "");
		give("u1", "20", "旧书");
		give("u1", "21", "旧手机");
		// Two of the three goods contain 旧, and two have type "20".
		give("u1", "20", "新书");
		HomeSearchActivity search = launch(HomeSearchActivity.class);
		// With no saved searches, the history block starts hidden.
		assertEquals(View.GONE, search.findViewById(R.id.ll_hostory).getVisibility());
		// query fires the IME send action, which starts the main screen with the text.
		query(search, "旧");
		Intent typed = nextStarted();
		assertEquals("旧", typed.getStringExtra("text"));
		PullToRefreshListView pull = homeList(typed);
		// The two matches are listed newest first.
		assertEquals(2, rows(pull));
		assertEquals("旧手机", item(pull, 0).getContent());

		click(search, R.id.tv_book);
		Intent shortcut = nextStarted();
		// The book shortcut searches by type "20", which holds two goods, the newer first.
		assertEquals("20", shortcut.getStringExtra("type"));
		pull = homeList(shortcut);
		assertEquals(2, rows(pull));
		assertEquals("新书", item(pull, 0).getContent());

		// the same query again moves up instead of repeating
		Thread.sleep(1100);
		query(search, "旧");
		// History is saved asynchronously, so this polls until two entries exist: the repeat does
		// not add a third.
		waitFor(() -> history(launch(HomeSearchActivity.class)).getCount() == 2);
		search = launch(HomeSearchActivity.class);
		ListView history = history(search);
		assertEquals(View.VISIBLE, search.findViewById(R.id.ll_hostory).getVisibility());
		assertEquals("旧", ((com.ixrotor.yaoba.bean.Hostoryormlite) history.getItemAtPosition(0)).getText());
		assertEquals("图书", ((com.ixrotor.yaoba.bean.Hostoryormlite) history.getItemAtPosition(1)).getText());
		// Tapping a history entry searches its text again.
		HomeTest.click(history, 1);
		assertEquals("图书", nextStarted().getStringExtra("text"));

		click(search, R.id.tv_clearhostory);
		assertEquals(0, history(search).getCount());
		assertEquals(View.GONE, search.findViewById(R.id.ll_hostory).getVisibility());
	}

	@Test
	public void needTypeSearchesAndResultsPageAndOpenTheOwner() throws Exception {
		owner("u1", "小明", "");
		// There are 22 books of type "20"; the extra item has type "21" and must not appear in
		// book results.
		for (int i = 1; i <= 22; i++) {
			give("u1", "20", "书" + i);
		}
		give("u1", "21", "书架不是书类");
		signIn("13930000201");
		TypeListActivity types = launch(TypeListActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				TypeListActivity.class).putExtra("isNeed", true));
		ListView list = (ListView) types.findViewById(R.id.list_view);
		// The need list has one adapter item beyond its 6 types, unlike the give list.
		assertEquals(6, list.getAdapter().getCount() - 1);
		View row = list.getAdapter().getView(0, null, list);
		((EditText) row.findViewById(R.id.et_input)).setText("书");
		click(row.findViewById(R.id.tv_sure));
		Intent intent = nextStarted();
		assertEquals(SearchResultActivity.class.getName(), intent.getComponent().getClassName());
		// the row's view, reused for the next type as the list scrolls, keeps the text typed for this one
		list.getAdapter().getView(1, row, list);
		assertEquals("书", ((com.ixrotor.yaoba.bean.TypeInfo) list.getAdapter().getItem(0)).getInputText());

		SearchResultActivity result = launch(SearchResultActivity.class, intent);
		assertEquals("书", ((TextView) result.findViewById(R.id.tv_title)).getText().toString());
		PullToRefreshListView pull = (PullToRefreshListView) result.findViewById(R.id.list_view);
		// The first page holds 20 rows; pulling up adds the last 2, and the oldest, the first one
		// published, comes last.
		assertEquals(20, rows(pull));
		pull(pull, true);
		assertEquals(22, rows(pull));
		assertEquals("书1", item(pull, 21).getContent());
		// Choosing time ascending reloads from the first page, so 20 rows remain and the oldest
		// comes first.
		click(result, R.id.ll_select_order);
		click(HomeTest.popup().findViewById(R.id.tv_time_asc));
		assertEquals("时间升序", text(result, R.id.tv_order));
		assertEquals(20, rows(pull));
		assertEquals("书1", item(pull, 0).getContent());
		// the first row sits under the pull-to-refresh header
		pull.getRefreshableView().performItemClick(null, 1, 0);
		Intent owner = nextStarted();
		assertEquals(OtherInfoActivity.class.getName(), owner.getComponent().getClassName());
		assertEquals("u1", owner.getStringExtra("otherUserId"));
	}

	@Test
	public void nearbyRidesNeedAPositionAndComeNearestFirst() throws Exception {
		owner("u1", "小明", "");
		// ride takes longitude before latitude; the first ride is near Nanjing and the second near
		// Beijing.
		post("publishGoods.do", ride("u1", "南京南站", "苏州", "118.80", "32.05"));
		post("publishGoods.do", ride("u1", "北京", "天津", "116.40", "39.90"));
		give("u1", "20", "书");
		TypeListActivity types = launch(TypeListActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				TypeListActivity.class).putExtra("isNeed", true));
		// the ride type's field asks for the route, then searches it
		ListView list = (ListView) types.findViewById(R.id.list_view);
		// The ride type is position 3; tapping its field opens the route dialog instead of typing.
		HomeTest.tap(list.getAdapter().getView(3, null, list).findViewById(R.id.et_input));
		Dialog route = ShadowDialog.getLatestDialog();
		assertTrue(route instanceof AddressDialog);
		((EditText) route.findViewById(R.id.et_start_point)).setText("南京");
		((TextView) route.findViewById(R.id.tv_time)).setText("2026-12-14 08:00");
		click(route.findViewById(R.id.tv_sure));
		// Only the Nanjing ride's start contains 南京, so the route search finds one row.
		SearchResultActivity byRoute = launch(SearchResultActivity.class, nextStarted());
		assertEquals("顺风车", ((TextView) byRoute.findViewById(R.id.tv_title)).getText().toString());
		assertEquals(1, rows((PullToRefreshListView) byRoute.findViewById(R.id.list_view)));
		assertEquals("南京南站", item((PullToRefreshListView) byRoute.findViewById(R.id.list_view), 0).getTaxiStart());

		click(types.findViewById(R.id.tv_nearby_car));
		Intent intent = nextStarted();
		assertTrue(intent.getBooleanExtra("nearbyCar", false));
		SearchResultActivity result = launch(SearchResultActivity.class, intent);
		// Without stub.location there is no position, so the nearby screen shows a toast and
		// closes.
		assertEquals("定位失败", toast());
		assertTrue(result.isFinishing());

		// The stub is written latitude first, so this point lies beside the Beijing ride.
		System.setProperty("stub.location", "39.91,116.41");
		result = launch(SearchResultActivity.class, intent);
		assertFalse(result.isFinishing());
		assertEquals("附近顺风车", ((TextView) result.findViewById(R.id.tv_title)).getText().toString());
		assertEquals(View.GONE, result.findViewById(R.id.ll_top_options).getVisibility());
		PullToRefreshListView pull = (PullToRefreshListView) result.findViewById(R.id.list_view);
		// Both rides are listed and the book is not; the Beijing ride is nearest, so it comes
		// first.
		assertEquals(2, rows(pull));
		assertEquals("北京", item(pull, 0).getTaxiStart());
	}

	@Test
	public void giveEntryShowsItsPagesAndPublishesBehindSignIn() throws Exception {
		// No user is signed in yet, so publishing is sent to login.
		WYMainActivity main = launch(WYMainActivity.class);
		View free = tab(main, 1);
		ViewPager pages = (ViewPager) free.findViewById(R.id.view_pager);
		// Both pager pictures must be loaded before the pages are used.
		waitFor(() -> page(pages, 0).getDrawable() != null && page(pages, 1).getDrawable() != null);
		click(free.findViewById(R.id.tv_title_donate));
		assertEquals(1, pages.getCurrentItem());
		click(pages.getChildAt(1).findViewById(R.id.tv_to_free_list));
		Intent intent = nextStarted();
		assertEquals(TypeListActivity.class.getName(), intent.getComponent().getClassName());
		assertFalse(intent.getBooleanExtra("isNeed", false));

		TypeListActivity types = launch(TypeListActivity.class, intent);
		assertEquals("我要送", ((TextView) types.findViewById(R.id.tv_title)).getText().toString());
		ListView list = (ListView) types.findViewById(R.id.list_view);
		// The give list has exactly 6 types, with no extra item.
		assertEquals(6, list.getAdapter().getCount());
		View book = list.getAdapter().getView(0, null, list);
		((EditText) book.findViewById(R.id.et_input)).setText("旧书");
		click(book.findViewById(R.id.tv_sure));
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

		String me = signIn("13930000301");
		types = launch(TypeListActivity.class, intent);
		list = (ListView) types.findViewById(R.id.list_view);
		book = list.getAdapter().getView(0, null, list);
		click(book.findViewById(R.id.tv_sure));
		// An empty field is refused before any request is made.
		assertEquals("请输入要赠送的物品", toast());
		((EditText) book.findViewById(R.id.et_input)).setText("旧书");
		click(book.findViewById(R.id.tv_sure));
		assertEquals("发布成功", toast());
		assertTrue(ShadowDialog.getLatestDialog() instanceof ReleaseSuccessDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().dismiss();

		// The ride row asks for its route in a dialog, and confirming it publishes.
		View car = list.getAdapter().getView(3, null, list);
		click(car.findViewById(R.id.tv_sure));
		Dialog address = ShadowDialog.getLatestDialog();
		assertTrue(address instanceof AddressDialog);
		((EditText) address.findViewById(R.id.et_start_point)).setText("南京");
		((EditText) address.findViewById(R.id.et_end_point)).setText("上海");
		((TextView) address.findViewById(R.id.tv_time)).setText("2026-12-14 08:00");
		click(address.findViewById(R.id.tv_sure));
		assertEquals("发布成功", toast());

		// The user's own list is newest first, so the ride comes before the book.
		JSONArray mine = post("getGoodsList.do", new JSONObject().put("userId", me).put("beginId", "0").put("count", "10")).getJSONArray("content");
		assertEquals(2, mine.length());
		assertEquals("南京", mine.getJSONObject(0).getString("taxiStart"));
		assertEquals("上海", mine.getJSONObject(0).getString("taxiEnd"));
		assertEquals("旧书", mine.getJSONObject(1).getString("content"));
	}

	@Test
	public void detailShowsTheGoodsAndItsOwnerAndOffersItsActions() throws Exception {
		owner("u1", "小红", "");
		backend.Store.user("u1").put("gender", "2");
		// The dollar sign in the content must come through literally into the share text.
		String goodsId = give("u1", "20", "旧书$1");
		// Liking before sign-in is sent to login.
		click(detail("u1", goodsId), R.id.goods_detail_ll_zan);
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
		signIn("13930000401");
		// the goods do not load (a broken network): the picture, share and report do nothing
		replying("SelectGoodsInfo.do", r -> null, () -> {
			GoodsDetailActivity failed = launch(GoodsDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
					GoodsDetailActivity.class).putExtra("userId", "u1").putExtra("goodsId", goodsId));
			waitFor(() -> "请求失败".equals(toast()));
			click(failed, R.id.goods_detail_iv_good);
			click(failed, R.id.goods_detail_ll_share);
			click(failed, R.id.more);
			click(HomeTest.popup().findViewById(R.id.more_jubao));
		});
		GoodsDetailActivity detail = detail("u1", goodsId);
		assertEquals("小红", text(detail, R.id.goods_detail_name));
		assertEquals("旧书$1", text(detail, R.id.goods_detail_intrduce));
		// The like count starts at 0, and each toggle below updates both the count and the label.
		assertEquals("0", text(detail, R.id.goods_detail_num));
		assertEquals("点赞", text(detail, R.id.goods_detail_tv_zan));
		assertEquals(View.GONE, detail.findViewById(R.id.goods_ll_car).getVisibility());

		click(detail, R.id.goods_detail_ll_zan);
		assertEquals("点赞成功", toast());
		waitFor(() -> text(detail, R.id.goods_detail_tv_zan).equals("已赞"));
		assertEquals("1", text(detail, R.id.goods_detail_num));
		click(detail, R.id.goods_detail_ll_zan);
		assertEquals("取消点赞成功", toast());
		waitFor(() -> text(detail, R.id.goods_detail_tv_zan).equals("点赞"));
		assertEquals("0", text(detail, R.id.goods_detail_num));

		click(detail, R.id.goods_detail_iv_good);
		Intent viewer = nextStarted();
		assertEquals(ImagePagerActivity.class.getName(), viewer.getComponent().getClassName());
		ImagePagerActivity pager = launch(ImagePagerActivity.class, viewer);
		// A goods item with one picture shows the indicator 1/1.
		assertEquals("1/1", text(pager, R.id.image_indicator));

		click(detail, R.id.goods_detail_ll_share);
		Intent share = nextStarted();
		assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
		assertEquals(goodsId, share.getStringExtra("goodsId"));
		assertEquals("小红", share.getStringExtra("shareTitle"));
		assertEquals("小红在要吧白送旧书$1，快去领走吧！", share.getStringExtra("shareContent"));

		click(detail, R.id.goods_detail_ll_chat);
		Intent chat = nextStarted();
		assertEquals(YWChattingActivity.class.getName(), chat.getComponent().getClassName());

		click(detail, R.id.more);
		click(HomeTest.popup().findViewById(R.id.more_jubao));
		Intent report = nextStarted();
		assertEquals(JuBaoActivity.class.getName(), report.getComponent().getClassName());
		assertEquals("u1", report.getStringExtra("otherId"));

		// publishGoods.do returns the new goods id in content; the -1 coordinates give the ride no
		// position.
		String rideId = post("publishGoods.do", ride("u1", "南京", "上海", "-1", "-1")).getString("content");
		GoodsDetailActivity ride = detail("u1", rideId);
		assertEquals(View.VISIBLE, ride.findViewById(R.id.goods_ll_car).getVisibility());
		assertEquals("南京", text(ride, R.id.goods_car_start));
		assertEquals("上海", text(ride, R.id.goods_car_end));
		// A ride shows its start and end and hides the note.
		assertEquals(View.GONE, ride.findViewById(R.id.note).getVisibility());
	}

	@Test
	public void nearbyListsPeopleByDistanceAndOpensTheirProfiles() throws Exception {
		owner("u1", "小明", "");
		owner("u2", "小红", "");
		post("updatePosition.do", new JSONObject().put("userId", "u1").put("lng", "118.80").put("lat", "32.05"));
		// The first owner is about 2 km from the point used below and the second about 190 km
		// away.
		post("updatePosition.do", new JSONObject().put("userId", "u2").put("lng", "120.60").put("lat", "31.30"));
		String me = signIn("13930000501");
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		// The stub is given latitude first, so this point is 32.04 N, 118.78 E.
		System.setProperty("stub.location", "32.04,118.78");
		NearByActivity nearby = launch(NearByActivity.class);
		ListView list = (ListView) nearby.findViewById(R.id.nearbyLV);
		// The signed-in user is listed first, ahead of the two owners.
		assertEquals(3, list.getCount());
		assertEquals(me, ((com.ixrotor.yaoba.bean.NearbyList) list.getItemAtPosition(0)).getUserId());
		assertEquals("小明", ((com.ixrotor.yaoba.bean.NearbyList) list.getItemAtPosition(1)).getNickName());
		// 0.01 degree of latitude is about 1.11 km and 0.02 degree of longitude at 32 degrees is
		// about 1.89 km, so the distance is about 2.19 km.
		assertEquals("距2.19km", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.listview_nearby_distance))
				.getText().toString());
		// Tapping one's own row opens one's own profile, while others open their profile with the
		// id and name passed along.
		HomeTest.click(list, 0);
		assertEquals(PersonnalActivity.class.getName(), nextStarted().getComponent().getClassName());
		HomeTest.click(list, 2);
		Intent other = nextStarted();
		assertEquals("u2", other.getStringExtra("otherUserId"));
		assertEquals("小红", other.getStringExtra("name"));

		// a saved position is used without asking the device
		System.clearProperty("stub.location");
		// With no stub, the position saved here near the second owner makes that owner the nearest
		// after oneself.
		SharedPresUtil.getInstance().setLongitude("120.61");
		SharedPresUtil.getInstance().setLatitude("31.30");
		list = (ListView) launch(NearByActivity.class).findViewById(R.id.nearbyLV);
		assertEquals(me, ((com.ixrotor.yaoba.bean.NearbyList) list.getItemAtPosition(0)).getUserId());
		assertEquals("小红", ((com.ixrotor.yaoba.bean.NearbyList) list.getItemAtPosition(1)).getNickName());
	}

	@Test
	public void aUsersGiveAndNeedListsPageAndOpenTheDetail() throws Exception {
		owner("u1", "小明", "");
		for (int i = 1; i <= 12; i++) {
			give("u1", "20", "书" + i);
		}
		// One need of type "21" is added beside the 12 gives.
		post("pushNeedsGoods.do", new JSONObject().put("userId", "u1").put("type", "21").put("content", "求手机")
				.put("lng", "-1").put("lat", "-1"));
		signIn("13930000601");
		OtherInfoActivity other = launch(OtherInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				OtherInfoActivity.class).putExtra("otherUserId", "u1").putExtra("name", "小明"));
		ViewPager pager = (ViewPager) other.findViewById(R.id.personal_detail_viewpager);
		PullToRefreshListView gives = (PullToRefreshListView) HomeTest.page(pager, 0).findViewById(R.id.send_want_listview);
		PullToRefreshListView needs = (PullToRefreshListView) HomeTest.page(pager, 1).findViewById(R.id.send_want_listview);
		// The counts load asynchronously, so this polls until the give count reaches 12.
		waitFor(() -> text(other, R.id.personal_detail_send_num).equals("12"));
		assertEquals("1", text(other, R.id.personal_detail_want_num));
		// This list pages 10 at a time, so pulling up loads the last 2.
		assertEquals(10, rows(gives));
		pull(gives, true);
		assertEquals(12, rows(gives));
		assertEquals(1, rows(needs));
		// The need row shows its type label rather than its content.
		assertEquals("# 手机", ((TextView) HomeTest.row(needs, 0).findViewById(R.id.send_want_type)).getText().toString());

		// the first row sits under the pull-to-refresh header
		gives.getRefreshableView().performItemClick(null, 1, 0);
		Intent detail = nextStarted();
		assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("u1", detail.getStringExtra("userId"));
		assertEquals(((com.ixrotor.yaoba.bean.GetSendInfo) gives.getRefreshableView().getItemAtPosition(1)).getGoodsId(),
				detail.getStringExtra("goodsId"));
	}

	// --- helpers

	static ImageView page(ViewPager pages, int i) {
		return (ImageView) pages.getChildAt(i).findViewById(R.id.iv_free_img);
	}

	static ListView history(HomeSearchActivity search) {
		return (ListView) search.findViewById(R.id.lv_jilu);
	}

	static void query(HomeSearchActivity search, String text) {
		EditText et = (EditText) search.findViewById(R.id.et_seacher);
		et.setText(text);
		// The send action runs the search, and waitIdle lets it start the next screen.
		et.onEditorAction(EditorInfo.IME_ACTION_SEND);
		waitIdle();
	}

	/** The main screen as the search starts it, and its home list. */
	static PullToRefreshListView homeList(Intent intent) {
		// The main screen reads the search from the intent and applies it to the home tab's list.
		WYMainActivity main = launch(WYMainActivity.class, intent);
		return (PullToRefreshListView) tab(main, 0).findViewById(R.id.list_view);
	}

	static GoodsDetailActivity detail(String owner, String goodsId) {
		GoodsDetailActivity detail = launch(GoodsDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				GoodsDetailActivity.class).putExtra("userId", owner).putExtra("goodsId", goodsId));
		// The owner's name is filled in only after the goods load, so this waits for it before
		// returning.
		waitFor(() -> text(detail, R.id.goods_detail_name).length() > 0);
		return detail;
	}

	static JSONObject ride(String userId, String start, String end, String lng, String lat) throws Exception {
		// Type "23" marks a ride; the content is empty and the time is fixed, and -1 coordinates
		// stand for no position.
		return new JSONObject().put("userId", userId).put("type", "23").put("content", "").put("taxiStart", start)
				.put("taxiEnd", end).put("taxiTime", "明天").put("lng", lng).put("lat", lat);
	}
}
