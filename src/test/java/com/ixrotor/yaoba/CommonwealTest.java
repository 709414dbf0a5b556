/*
 * Drives the volunteer-certification screens and the volunteer listings through Robolectric, then
 * checks both what the screens show and what the backend stored. Each test signs a user in and
 * launches activities through the AppTestCase helpers. It simulates taps, typing and picker or
 * camera results, and reads rows back with row and texts. Backend state is read through myCert,
 * which posts getMyCertList.do and then getGYCertInfo.do. Other users and their applications are
 * created through the backend's own endpoints (userOf, apply, volunteer), and Certs.review moves
 * an application between states. Screens that issue requests need waitIdle before their results
 * are checked, and the list activity is cycled through pause, stop, restart and resume so that it
 * reloads.
 */
package com.ixrotor.yaoba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixrotor.yaoba.activity.AuthenticationActivity;
import com.ixrotor.yaoba.activity.CommonwealCertificationActivity;
import com.ixrotor.yaoba.activity.CommonwealSearchActivity;
import com.ixrotor.yaoba.activity.DomicileActivity;
import com.ixrotor.yaoba.activity.HomeTownActivity;
import com.ixrotor.yaoba.activity.VolunteerDetailActivity;
import com.ixrotor.yaoba.activity.WYMainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import backend.Backend;
import backend.Certs;
import backend.Store;

public class CommonwealTest extends AppTestCase {

	@Test
	public void applyForCertificationWithPickersAndPictures() throws Exception {
		// signIn returns the new user's id, which myCert needs later to read the stored
		// application.
		String me = signIn("13980000001");
		ActivityController<AuthenticationActivity> list = Robolectric.buildActivity(AuthenticationActivity.class).setup();
		waitIdle();
		// row joins the row's visible texts with " | ", so the trailing ">" is the state text of
		// an application never submitted.
		assertEquals("公益义工认证 | >", row(list.get().findViewById(R.id.lv_authentication), 0));
		Intent open = itemClick(list.get(), (ListView) list.get().findViewById(R.id.lv_authentication), 0);
		// The default is true, so a missing extra fails the check; false opens the form as a new
		// application.
		assertFalse(open.getBooleanExtra("edited", true));
		CommonwealCertificationActivity cert = launch(CommonwealCertificationActivity.class, open);
		// The phone field is prefilled with the signed-in number, and gender is prefilled as well.
		assertEquals("13980000001", text(cert, R.id.et_phone));
		assertEquals("男", text(cert, R.id.et_gender));

		cert.findViewById(R.id.et_hometown).performClick();
		// The indexes 1, 1, 0 pick province, city and county; the field shows only the city, while
		// the stored homeLand keeps the full dash-joined path.
		assertEquals("深圳", pickArea(cert, HomeTownActivity.class, 1, 1, 0));
		cert.findViewById(R.id.et_live_place).performClick();
		assertEquals("苏州", pickArea(cert, DomicileActivity.class, 0, 1, 1));

		// The head picture uses the popup and camera; takePhoto answers both.
		cert.findViewById(R.id.iv_upload_head).performClick();
		takePhoto(cert);
		GridView grid = (GridView) cert.findViewById(R.id.gridview);
		// The grid's last cell opens the popup for another proof picture; after the second photo
		// it holds one picture plus that cell, hence a count of 2.
		grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
		takePhoto(cert);
		assertEquals(2, grid.getAdapter().getCount());
		type(cert, R.id.et_name, "王五");
		type(cert, R.id.et_address, "科技园1号");
		type(cert, R.id.et_org, "红十字会");
		type(cert, R.id.et_des, "周末做义工");
		cert.findViewById(R.id.tv_submit).performClick();
		// Submitting uploads the pictures before posting, so idle passes are repeated, bounded at
		// 50 so a stuck upload fails rather than hangs.
		for (int i = 0; i < 50 && !cert.isFinishing(); i++) {
			waitIdle();
		}
		assertEquals("提交成功", toast());
		assertTrue(cert.isFinishing());

		JSONObject stored = myCert(me);
		// certResult "1" is the under-review state that the list row shows as 审核中 once it reloads.
		assertEquals("1", stored.getString("certResult"));
		assertEquals("王五", stored.getString("name"));
		assertEquals("广东省-深圳市-南山区", stored.getString("homeLand"));
		assertEquals("江苏省-苏州市-吴中区", stored.getString("livePlace"));
		// The stored URLs must point at files the upload really saved.
		assertServed(stored.getString("headUrl"));
		assertEquals(1, stored.getJSONArray("proveImgUrls").length());
		assertServed(stored.getJSONArray("proveImgUrls").getString(0));

		// Cycling the existing controller re-runs onRestart and onResume, which is what makes the
		// list fetch the new state.
		list.pause().stop().restart().resume();
		waitIdle();
		assertEquals("公益义工认证 | 审核中", row(list.get().findViewById(R.id.lv_authentication), 0));
	}

	@Test
	public void submitRefusesEachMissingFieldThenNoProofPicture() throws Exception {
		signIn("13980000002");
		// Only certId is passed, so the form opens as a new application with no userCertId to
		// load.
		Intent open = new Intent(RuntimeEnvironment.getApplication(), CommonwealCertificationActivity.class).putExtra("certId", "1");
		CommonwealCertificationActivity cert = launch(CommonwealCertificationActivity.class, open);
		// This count is kept so the end can prove a refused submit uploaded nothing.
		int files = Store.files.size();
		assertEquals("请输入姓名", submit(cert));
		type(cert, R.id.et_name, "王五");
		assertEquals("请上传头像", submit(cert));
		cert.findViewById(R.id.iv_upload_head).performClick();
		takePhoto(cert);
		// Age and phone start prefilled, so they are cleared to reach their own refusal messages.
		type(cert, R.id.et_age, "");
		assertEquals("请输入年龄", submit(cert));
		type(cert, R.id.et_age, "30");
		assertEquals("请选择故乡", submit(cert));
		// answerPicker skips the picker screen and hands back the area as its result.
		answerPicker(cert, R.id.et_hometown, "广东省-深圳市-南山区");
		assertEquals("请选择现住地", submit(cert));
		answerPicker(cert, R.id.et_live_place, "广东省-广州市-天河区");
		assertEquals("请输入家庭地址", submit(cert));
		type(cert, R.id.et_address, "科技园1号");
		type(cert, R.id.et_phone, "");
		assertEquals("请输入联系电话", submit(cert));
		type(cert, R.id.et_phone, "13980000002");
		assertEquals("请输入所在组织", submit(cert));
		type(cert, R.id.et_org, "红十字会");
		assertEquals("请输入情况介绍", submit(cert));
		type(cert, R.id.et_des, "周末做义工");
		// Every text field is now filled, so the only check left is the proof picture.
		assertEquals("请至少提供一张证明图片", submit(cert));
		assertFalse(cert.isFinishing());
		assertEquals(files, Store.files.size());
		// This takes the first key of the user map as the signed-in user, since no other user is
		// made here; certResult "0" shows nothing was submitted.
		assertEquals("0", post("getMyCertList.do", new JSONObject().put("userId", Store.users.keySet().iterator().next()))
				.getJSONArray("content").getJSONObject(0).getString("certResult"));
	}

	@Test
	public void aFailedPictureUploadIsToldAndTheFormStays() throws Exception {
		signIn("13980000004");
		// The form is filled completely, so only the picture upload can fail.
		Intent open = new Intent(RuntimeEnvironment.getApplication(), CommonwealCertificationActivity.class).putExtra("certId", "1");
		CommonwealCertificationActivity cert = launch(CommonwealCertificationActivity.class, open);
		cert.findViewById(R.id.iv_upload_head).performClick();
		takePhoto(cert);
		GridView grid = (GridView) cert.findViewById(R.id.gridview);
		grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
		takePhoto(cert);
		answerPicker(cert, R.id.et_hometown, "广东省-深圳市-南山区");
		answerPicker(cert, R.id.et_live_place, "广东省-广州市-天河区");
		type(cert, R.id.et_name, "王五");
		type(cert, R.id.et_age, "30");
		type(cert, R.id.et_address, "科技园1号");
		type(cert, R.id.et_org, "红十字会");
		type(cert, R.id.et_des, "周末做义工");
		// While the block runs, upload.do answers null as a failed network call would; the block
		// waits for the progress dialog to close before the toast is read.
		replying("upload.do", r -> null, () -> {
			cert.findViewById(R.id.tv_submit).performClick();
			// The latest dialog is the progress dialog that submit showed.
			android.app.Dialog progress = org.robolectric.shadows.ShadowDialog.getLatestDialog();
			for (int i = 0; i < 50 && progress.isShowing(); i++) {
				waitIdle();
			}
			assertFalse(progress.isShowing());
		});
		assertEquals("图片上传失败", toast());
		assertFalse(cert.isFinishing());
	}

	@Test
	public void myCertificationsShowTheirStatesAndEditOne() throws Exception {
		String me = signIn("13980000003");
		apply(me, "王五", "红十字会");
		// apply posts directly to the backend, so the list shows the application without going
		// through the form.
		String userCertId = myCert(me).getString("userCertId");
		ActivityController<AuthenticationActivity> list = Robolectric.buildActivity(AuthenticationActivity.class).setup();
		waitIdle();
		ListView lv = (ListView) list.get().findViewById(R.id.lv_authentication);
		assertEquals("公益义工认证 | 审核中", row(lv, 0));
		// Review result "2" is shown as 未通过 and "3" as 已认证, as the rows after each reload expect.
		Certs.review(userCertId, "2");
		list.pause().stop().restart().resume();
		waitIdle();
		assertEquals("公益义工认证 | 未通过", row(lv, 0));

		Intent open = itemClick(list.get(), lv, 0);
		// A reviewed application opens in edit mode and carries its userCertId, so the form loads
		// the stored data.
		assertTrue(open.getBooleanExtra("edited", false));
		assertEquals(userCertId, open.getStringExtra("userCertId"));
		// the application does not load (a broken network): taps on the form do nothing
		replying("getGYCertInfo.do", r -> null, () -> {
			// With getGYCertInfo.do failing, the form has no data; the taps must be ignored
			// without throwing.
			CommonwealCertificationActivity failed = launch(CommonwealCertificationActivity.class, open);
			click(failed, R.id.et_gender);
			click(failed, R.id.tv_submit);
		});
		CommonwealCertificationActivity cert = launch(CommonwealCertificationActivity.class, open);
		assertEquals("王五", text(cert, R.id.et_name));
		assertEquals("红十字会", text(cert, R.id.et_org));
		assertEquals("深圳", text(cert, R.id.et_hometown));
		// certJson stores one proof image, so the grid shows that picture plus the add cell.
		assertEquals(2, ((GridView) cert.findViewById(R.id.gridview)).getAdapter().getCount());
		type(cert, R.id.et_org, "阳光义工");
		assertEquals("提交成功", submit(cert));
		assertTrue(cert.isFinishing());
		assertEquals("阳光义工", myCert(me).getString("org"));
		// Editing keeps the same userCertId rather than creating a second application.
		assertEquals(userCertId, myCert(me).getString("userCertId"));
		list.pause().stop().restart().resume();
		waitIdle();
		assertEquals("公益义工认证 | 审核中", row(lv, 0));

		// Certification also shows the vImg badge in the row.
		Certs.review(userCertId, "3");
		list.pause().stop().restart().resume();
		waitIdle();
		assertEquals("公益义工认证 | 已认证", row(lv, 0));
		assertEquals(View.VISIBLE, lv.getChildAt(0).findViewById(R.id.vImg).getVisibility());
		// submitted again, it goes back to review and loses its badge
		apply(me, "王五", "阳光义工");
		list.pause().stop().restart().resume();
		waitIdle();
		assertEquals("公益义工认证 | 审核中", row(lv, 0));
		assertEquals(View.GONE, lv.getChildAt(0).findViewById(R.id.vImg).getVisibility());
	}

	@Test
	public void volunteersTabSearchByKeyAndChatFromARow() throws Exception {
		// volunteer registers, applies and certifies each user, so all three are listed; the
		// fourth applicant below is left under review.
		volunteer("13980000011", "张三", "红十字会");
		String li = volunteer("13980000012", "李四", "阳光义工");
		volunteer("13980000013", "赵六", "阳光小组");
		post("applyGYCert.do", certJson(userOf("13980000014"), "钱七", "阳光义工")); // under review: not listed
		signIn("13980000010");
		WYMainActivity main = launch(WYMainActivity.class);
		click(main, R.id.main_tab_kind);
		// Item 2 of the pager adapter is the fragment for the tab clicked above.
		Fragment kind = ((FragmentPagerAdapter) ((ViewPager) main.findViewById(R.id.main_pager)).getAdapter()).getItem(2);
		ListView tab = list(kind.getView());
		// items drops the header rows, leaving the three certified volunteers.
		assertEquals(3, items(tab));
		// Adapter positions 0 and 1 are headers, so volunteers sit at positions 2 to 4, newest at
		// 2 and oldest at 4.
		assertTrue(row(tab, 2).startsWith("赵六 | ")); // newest first
		assertEquals("张三 |  来自深圳 | 红十字会 | 聊天", row(tab, 4));

		type(kind.getView(), R.id.et_search, "阳光");
		click(kind.getView().findViewById(R.id.tv_search));
		// The search button starts the search screen with the typed key rather than filtering in
		// place.
		Intent search = nextStarted();
		assertEquals(CommonwealSearchActivity.class.getName(), search.getComponent().getClassName());
		CommonwealSearchActivity found = launch(CommonwealSearchActivity.class, search);
		assertEquals("阳光", text(found, R.id.tv_title));
		ListView lv = list(found.getWindow().getDecorView());
		// Two certified volunteers have an org containing 阳光; the one under review is left out.
		assertEquals(2, items(lv));
		assertEquals("李四 |  来自深圳 | 阳光义工 | 聊天", row(lv, 3));

		rowView(lv, 3).findViewById(R.id.tv_chat).performClick();
		Intent chat = nextStarted();
		assertEquals("com.alibaba.mobileim.YWChattingActivity", chat.getComponent().getClassName());
		// The chat opens a conversation whose id is the volunteer's user id.
		assertEquals(li, chat.getStringExtra("ywConversationId"));
		lv.performItemClick(rowView(lv, 3), 3, 0);
		Intent detail = nextStarted();
		assertEquals(VolunteerDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(li, detail.getStringExtra("userId"));
		assertEquals("阳光义工", detail.getStringExtra("org"));
	}

	@Test
	public void volunteerDetailShowsThePeopleHelpedAndChatsButNotWithMyself() throws Exception {
		String li = volunteer("13980000021", "李四", "阳光义工");
		String helped = userOf("13980000022");
		Store.user(helped).put("nickName", "小明").put("livePlace", "广东省-广州市-天河区");
		// Certs.helped records a helped person against the volunteer's application; the first has
		// a livePlace, the second has none.
		Certs.helped(myCert(li).getString("userCertId"), helped, "冬衣", "送去两件棉衣");
		String other = userOf("13980000023");
		Store.user(other).put("nickName", "小红");
		Certs.helped(myCert(li).getString("userCertId"), other, "书包", "送去一个书包");
		String me = signIn("13980000020");
		// The signed-in user is certified too, so their own detail screen can be opened below.
		apply(me, "我自己", "红十字会");
		Certs.review(myCert(me).getString("userCertId"), "3");

		VolunteerDetailActivity detail = launch(VolunteerDetailActivity.class, detailIntent(li, "阳光义工"));
		assertEquals("李四", text(detail, R.id.tv_name));
		assertEquals("阳光义工", text(detail, R.id.tv_org));
		assertEquals("周末做义工", text(detail, R.id.tv_introduction));
		ListView lv = (ListView) detail.findViewById(R.id.lv_helped);
		// Position 0 holds something other than a helped person; the two helped people sit at
		// positions 1 and 2.
		assertEquals(3, lv.getAdapter().getCount());
		View helpedRow = rowView(lv, 1);
		// 来自广州 comes from the city part of the helped user's livePlace; the second person has no
		// livePlace, so that text is absent from their row.
		assertEquals("小明 |  来自广州 | 冬衣 | 展开详情", row(lv, 1));
		helpedRow.findViewById(R.id.tv_expand).performClick();
		assertEquals(View.VISIBLE, helpedRow.findViewById(R.id.tv_detail).getVisibility());
		assertEquals("点击收起", ((TextView) helpedRow.findViewById(R.id.tv_expand)).getText().toString());
		// the row's view, recycled for another person, shows that one folded
		assertEquals("小红 | 书包 | 展开详情", texts(lv.getAdapter().getView(2, helpedRow, lv)));
		click(detail, R.id.tv_chat);
		Intent chat = nextStarted();
		assertEquals(li, chat.getStringExtra("ywConversationId"));

		VolunteerDetailActivity mine = launch(VolunteerDetailActivity.class, detailIntent(me, "红十字会"));
		assertEquals("我自己", text(mine, R.id.tv_name));
		click(mine, R.id.tv_chat);
		assertEquals("不能和自己聊天", toast());
		// nextStarted returns null here because the refusal started nothing.
		assertEquals(null, nextStarted());
	}

	@Test
	public void pagingGoesOnFromTheLastVolunteerInTheTabAndTheSearch() throws Exception {
		for (int i = 0; i < 25; i++) {
			// The numbers run from 13980000100 to 13980000124, and all 25 volunteers share one
			// org.
			volunteer(String.format("139800001%02d", i), "义工" + i, "阳光义工");
		}
		signIn("13980000030");
		WYMainActivity main = launch(WYMainActivity.class);
		Fragment kind = ((FragmentPagerAdapter) ((ViewPager) main.findViewById(R.id.main_pager)).getAdapter()).getItem(2);
		PullToRefreshListView ptr = (PullToRefreshListView) kind.getView().findViewById(R.id.list_view);
		// The first page holds 20; pulling up appends the next 5, and pulling down reloads only
		// the first 20.
		assertEquals(20, items(ptr.getRefreshableView()));
		pull(ptr, true);
		assertEquals(25, items(ptr.getRefreshableView()));
		// With two header rows, the 25 volunteers sit at positions 2 to 26, and the oldest is
		// last.
		assertTrue(row(ptr.getRefreshableView(), 26).startsWith("义工0 | "));
		pull(ptr, false);
		assertEquals(20, items(ptr.getRefreshableView()));

		CommonwealSearchActivity found = launch(CommonwealSearchActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), CommonwealSearchActivity.class).putExtra("key", "阳光"));
		PullToRefreshListView sp = (PullToRefreshListView) found.findViewById(R.id.list_view);
		assertEquals(20, items(sp.getRefreshableView()));
		pull(sp, true);
		assertEquals(25, items(sp.getRefreshableView()));
		assertTrue(row(sp.getRefreshableView(), 26).startsWith("义工0 | "));
	}

	// ---- helpers

	private static Intent detailIntent(String userId, String org) throws Exception {
		// The userCertId is read from the backend, so the user must already have applied.
		return new Intent(RuntimeEnvironment.getApplication(), VolunteerDetailActivity.class).putExtra("userId", userId)
				.putExtra("userCertId", myCert(userId).getString("userCertId")).putExtra("org", org);
	}

	/** Picks province, city and county in the picker the certification screen started, and hands its result back. */
	private static String pickArea(CommonwealCertificationActivity cert, Class<? extends Activity> picker, int... picks) {
		// The picker must have been started for a result and flagged as coming from the
		// certification form.
		IntentForResult next = shadowOf(cert).getNextStartedActivityForResult();
		assertEquals(picker.getName(), next.intent.getComponent().getClassName());
		assertTrue(next.intent.getBooleanExtra("fromCommonweal", false));
		Activity pick = launch(picker, next.intent);
		// lv_area opens the area list; each pick taps one level of it, so three picks choose
		// province, city and county.
		click(pick, R.id.lv_area);
		ListView areas = (ListView) pick.findViewById(R.id.areaLv);
		for (int p : picks) {
			areas.performItemClick(null, p, 0);
		}
		// rightTxt confirms and finishes the picker; its result is then handed to the form through
		// receiveResult.
		click(pick, R.id.rightTxt);
		assertTrue(pick.isFinishing());
		shadowOf(cert).receiveResult(next.intent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
		// The field that changed depends on which picker was used.
		return text(cert, picker == HomeTownActivity.class ? R.id.et_hometown : R.id.et_live_place);
	}

	/** Opens the picker of a field and has it answer an area. */
	private static void answerPicker(Activity cert, int field, String area) {
		cert.findViewById(field).performClick();
		Intent started = shadowOf(cert).getNextStartedActivityForResult().intent;
		// The result carries the area string under the "area" extra with RESULT_OK.
		shadowOf(cert).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("area", area));
	}

	/** The popup's camera button; the camera writes its picture where it was asked to and returns no data. */
	private static void takePhoto(Activity act) throws Exception {
		// The popup is the one opened by the caller's click on a head or grid cell.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.item_popupwindows_camera).performClick();
		IntentForResult next = shadowOf(act).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, next.intent.getAction());
		Uri out = next.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The camera is asked to write to EXTRA_OUTPUT, so a file with a few bytes is created
		// there before the result comes back with null data.
		try (OutputStream o = new FileOutputStream(new File(out.getPath()))) {
			o.write(new byte[] { (byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9 });
		}
		shadowOf(act).receiveResult(next.intent, Activity.RESULT_OK, null);
	}

	private static String submit(CommonwealCertificationActivity cert) {
		// The returned toast is the refusal message or the success text.
		click(cert, R.id.tv_submit);
		return toast();
	}

	private static Intent itemClick(Activity act, ListView lv, int pos) {
		// A fresh row view is passed as the clicked view; the helper returns the intent that the
		// click started.
		lv.performItemClick(rowView(lv, pos), pos, 0);
		return nextStarted();
	}

	/**
	 * Sets the text directly, with no key events.
	 */
	private static void type(View root, int id, String text) {
		((TextView) root.findViewById(id)).setText(text);
	}

	private static ListView list(View root) {
		// This is the inner ListView, whose adapter positions include the refresh header.
		return ((PullToRefreshListView) root.findViewById(R.id.list_view)).getRefreshableView();
	}

	/** Volunteer rows, without the pull-to-refresh header and the list's own header. */
	private static int items(ListView lv) {
		// For example, 5 adapter items with 2 header rows and no footer give 3 volunteers.
		return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	private static View rowView(ListView lv, int pos) {
		// A null convertView builds a fresh row from the adapter, not the child currently laid
		// out.
		return lv.getAdapter().getView(pos, null, lv);
	}

	/** The visible texts of a row, joined with " | ". */
	private static String row(View lv, int pos) {
		return texts(rowView((ListView) lv, pos));
	}

	private static String texts(View row) {
		List<String> out = new ArrayList<String>();
		texts(row, out);
		return String.join(" | ", out);
	}

	private static void texts(View v, List<String> out) {
		// A hidden view is skipped together with its children, and empty TextViews add nothing, so
		// only the shown texts are joined.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				texts(((android.view.ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	private static void pull(PullToRefreshListView ptr, boolean up) throws Exception {
		// The refresh callbacks are found by reflection on the listener field and called directly,
		// with no gesture; up loads the next page and down reloads the first.
		Object l = ReflectionHelpers.getField(ptr, "mOnRefreshListener2");
		Method cb = l.getClass().getMethod(up ? "onPullUpToRefresh" : "onPullDownToRefresh", PullToRefreshBase.class);
		cb.setAccessible(true);
		cb.invoke(l, ptr);
		waitIdle();
	}

	private static void assertServed(String url) throws Exception {
		// The URL's path must be a key in the backend's file store.
		assertTrue(url, url.startsWith("http://"));
		assertNotNull(url, Store.files.get(new URL(url).getPath()));
	}

	// ---- other users, set up through the backend's own endpoints

	/** A registered user (not signed in here); returns its id. */
	private static String userOf(String phone) throws Exception {
		// The verify code is taken from the last SMS to that phone, keeping only its digits.
		post("getVerifyCode.do", new JSONObject().put("phoneNum", phone).put("check_Exit", "1"));
		return post("register.do", new JSONObject().put("phoneNum", phone).put("password", "pw")
				.put("verifyCode", Store.lastSms(phone).replaceAll("\\D", ""))).getJSONObject("content").getString("userId");
	}

	private static JSONObject certJson(String userId, String name, String org) throws Exception {
		// The userCertId is empty and every other field is fixed, including one proof image URL
		// and a Shenzhen homeLand.
		return new JSONObject().put("userId", userId).put("certId", "1").put("userCertId", "").put("name", name)
				.put("headUrl", "http://app.example/h.png").put("gender", "1").put("age", "30").put("homeLand", "广东省-深圳市-南山区")
				.put("livePlace", "广东省-深圳市-福田区").put("homeAddres", "科技园1号").put("contactPhone", "13980000000").put("org", org)
				.put("introduction", "周末做义工").put("proveImgUrls", new JSONArray().put("http://app.example/p.png"));
	}

	private static void apply(String userId, String name, String org) throws Exception {
		// The backend answers with code "GOOD" when it accepts the application.
		assertEquals("GOOD", post("applyGYCert.do", certJson(userId, name, org)).getString("code"));
	}

	/** A registered user with a certified application; returns its id. */
	private static String volunteer(String phone, String name, String org) throws Exception {
		String id = userOf(phone);
		apply(id, name, org);
		// Review result "3" certifies the application, so the user appears in the volunteer lists.
		Certs.review(myCert(id).getString("userCertId"), "3");
		return id;
	}

	private static JSONObject myCert(String userId) throws Exception {
		// This takes the first entry of the user's certification list; the users here apply only
		// for certId "1".
		String userCertId = post("getMyCertList.do", new JSONObject().put("userId", userId)).getJSONArray("content").getJSONObject(0)
				.getString("userCertId");
		return post("getGYCertInfo.do", new JSONObject().put("certId", "1").put("userId", userId).put("userCertId", userCertId))
				.getJSONObject("content");
	}
}
