/*
 * Drives the Me tab and the screens it leads to through Robolectric, checking both what each
 * screen shows and what the backend recorded in the static collections of Store, Profiles and
 * Goods. Tests sign in or register with the AppTestCase helpers, launch activities, click or type
 * into views, then drain started intents to assert which screen opened. An editor reached with
 * open is handed back to its parent with back, which replays the editor's result so the parent
 * refreshes. Tests that need a location set the stub.location system property only around screen
 * creation and clear it in a finally block so it cannot leak into later tests.
 */
package com.ixrotor.yaoba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;

import com.ixrotor.yaoba.activity.*;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import backend.Profiles;
import backend.Store;

/** The Me tab, my profile and its edits, QR codes, another user's profile, settings and the small pages. */
public class MineTest extends AppTestCase {

	/** A view of the screen's action bar. */
	private static View top(Activity act, int id) {
		// The send buttons (rightSentTxt, rightTxt, right_button) sit in a custom action-bar view,
		// so they are looked up there and not in the activity's content.
		return act.getActionBar().getCustomView().findViewById(id);
	}

	/** Class names of the activities started since the last call. */
	private static List<String> started() {
		List<String> names = new ArrayList<String>();
		// nextStarted pops one intent per call and yields null once the queue is empty, so this
		// loop drains it; a call made only to discard pending intents is therefore a reset.
		for (Intent i; (i = nextStarted()) != null;) {
			// The greedy pattern removes everything up to the last dot, e.g.
			// com.ixrotor.yaoba.activity.LoginActivity becomes LoginActivity.
			names.add(i.getComponent().getClassName().replaceAll(".*\\.", ""));
		}
		return names;
	}

	private static WYMainActivity mineTab() {
		WYMainActivity main = launch(WYMainActivity.class);
		click(main, R.id.main_tab_mine);
		// Drains whatever the launch and tab switch started, so a test's next started() sees only
		// what its own clicks open.
		started();
		return main;
	}

	@Test
	public void meTabAsksForSignInThenShowsTheAccountAndOpensEachRow() throws Exception {
		WYMainActivity main = mineTab();
		// While signed out, the nickname shows the placeholder and each of these five rows leads
		// only to the sign-in screen.
		assertEquals("昵称", text(main, R.id.mine_nick));
		for (int row : new int[] { R.id.mine_my_info, R.id.my_friends, R.id.my_nearby, R.id.my_pulish, R.id.mine_erweima }) {
			click(main, row);
			assertEquals(List.of("LoginActivity"), started());
		}

		String me = signIn("13950000001");
		JSONObject u = Store.user(me);
		// The backend record is edited directly; getUserInfo then reloads the account, and a fresh
		// Me tab is built to show it.
		u.put("nickName", "小明").put("birthday", "1990").put("homeland", "江苏省-南京市-鼓楼区").put("livePlace", "广东省-广州市-天河区");
		LocationApplication.getInstance().getUserInfo();
		waitIdle();
		main = mineTab();
		assertEquals("小明", text(main, R.id.mine_nick));
		int age = Calendar.getInstance().get(Calendar.YEAR) - 1990;
		// The age is the current year minus the birth year; the line shows only the province of
		// each place, the text before the first dash, e.g. 江苏省-南京市-鼓楼区 gives 江苏省.
		assertEquals(age + "岁 故乡：  江苏省 居住地：广东省", text(main, R.id.mine_qianming));
		// rows and screens are parallel arrays matched index by index; signed in, each row must
		// start exactly one screen.
		int[] rows = { R.id.mine_my_info, R.id.my_friends, R.id.my_pulish, R.id.my_setting, R.id.my_advice, R.id.my_game,
				R.id.mine_erweima, R.id.Img_sao };
		String[] screens = { "PersonnalActivity", "FriendsActivity", "MyReleaseActivity", "SettingActivity",
				"RecommendationActivity", "GamecenterActivity", "MyQRCodeActivity", "CaptureActivity" };
		for (int i = 0; i < rows.length; i++) {
			click(main, rows[i]);
			assertEquals(List.of(screens[i]), started());
		}
	}

	/** Clicks the view and builds the activity it started (for a result or not). */
	private static <T extends Activity> T open(Activity from, int id, Class<T> cls) {
		click(from, id);
		// getNextStartedActivity also returns intents started for a result, so this covers both
		// kinds of launch.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		// Launching with the intent that was actually started keeps the extras the parent put on
		// it.
		return launch(cls, i);
	}

	/** Hands the finished editor's result back to the screen below it. */
	private static void back(Activity below, Activity done) {
		assertTrue(done.isFinishing());
		// Robolectric matches this intent's component against the parent's earlier
		// startActivityForResult to find the request code, so the component must be the editor's
		// class.
		shadowOf(below).receiveResult(new Intent(below, done.getClass()), shadowOf(done).getResultCode(),
				shadowOf(done).getResultIntent());
		// Lets any work the parent posts from onActivityResult run before the caller asserts.
		waitIdle();
	}

	@Test
	public void profileEditsAreSavedAndShown() throws Exception {
		String me = signIn("13950000002");
		PersonnalActivity p = launch(PersonnalActivity.class);
		// The expected default nickname matches the last four digits of the phone number used to
		// sign in.
		assertEquals("用户0002", text(p, R.id.nickNameTextView));
		assertEquals("未设置", text(p, R.id.homeTextView));

		NickNameModifityActivity nick = open(p, R.id.relativeNickName, NickNameModifityActivity.class);
		// Three submits in a row: an empty name is refused, the unchanged name is refused, and
		// only a new name is accepted.
		type(nick, R.id.nickNameEdt, "");
		click(top(nick, R.id.rightSentTxt));
		assertEquals("昵称不为空", toast());
		type(nick, R.id.nickNameEdt, "用户0002");
		click(top(nick, R.id.rightSentTxt));
		assertEquals("昵称未修改", toast());
		type(nick, R.id.nickNameEdt, "小红");
		click(top(nick, R.id.rightSentTxt));
		assertEquals("修改成功", toast());
		back(p, nick);
		assertEquals("小红", text(p, R.id.nickNameTextView));
		// The edit must reach the cached account as well as the screen.
		assertEquals("小红", LocationApplication.getInstance().getAccountInfo().getNickName());

		RelativeqianmingActivity sign = open(p, R.id.relativeqianming, RelativeqianmingActivity.class);
		type(sign, R.id.qianmingTextView, "爱好读书");
		click(top(sign, R.id.rightSentTxt));
		back(p, sign);
		assertEquals("爱好读书", text(p, R.id.qianmingTextView1));

		click(p, R.id.relativeGender);
		// Gender is chosen in a dialog, not a separate activity; choosing girl stores 2 in the
		// backend and shows 女.
		Dialog gender = ShadowDialog.getLatestDialog();
		((android.widget.RadioButton) gender.findViewById(R.id.girlRtn)).setChecked(true);
		click(gender.findViewById(R.id.queryBtn));
		assertEquals("修改成功！", toast());
		assertEquals("2", Store.user(me).getString("gender"));
		assertEquals("女", text(p, R.id.genderTextView));

		BirthDayActivity birth = open(p, R.id.relativeAge, BirthDayActivity.class);
		type(birth, R.id.birthdayEdt, "1995");
		click(top(birth, R.id.rightSentTxt));
		back(p, birth);
		assertEquals((Calendar.getInstance().get(Calendar.YEAR) - 1995) + "岁", text(p, R.id.ageTextView));

		HomeTownActivity home = open(p, R.id.relativeHomeTown, HomeTownActivity.class);
		// Tapping lv_area opens the area list; index 0 picks the province, and sending with only a
		// province is refused.
		click(home, R.id.lv_area);
		ListView areas = (ListView) home.findViewById(R.id.areaLv);
		assertEquals("江苏省", areas.getAdapter().getItem(0));
		areas.performItemClick(null, 0, 0);
		click(top(home, R.id.rightTxt));
		assertEquals("请选择完整地址", toast());
		// After the province, index 1 picks the city and index 0 the district, giving 江苏省-苏州市-姑苏区;
		// the screen shows a shorter form than the stored path.
		areas.performItemClick(null, 1, 0);
		areas.performItemClick(null, 0, 0);
		click(top(home, R.id.rightTxt));
		back(p, home);
		assertEquals("江苏省-苏州市-姑苏区", Store.user(me).getString("homeland"));
		assertEquals("苏州市-苏州", text(p, R.id.homeTextView));

		// The comma-separated fields are latitude, longitude, province, city and district, as the
		// longitude check of the Me tab test confirms.
		System.setProperty("stub.location", "31.23,121.47,上海市,上海市,黄浦区");
		try {
			DomicileActivity live = open(p, R.id.relativeDomicile, DomicileActivity.class);
			assertEquals("上海市-上海市-黄浦区", text(live, R.id.tv_myLocation));
			// Tapping the located place chooses it as the place of residence and closes the
			// editor.
			click(live, R.id.tv_myLocation);
			back(p, live);
		} finally {
			System.clearProperty("stub.location");
		}
		assertEquals("上海市-上海", text(p, R.id.domicileTextView));
		assertEquals("上海市-上海市-黄浦区", LocationApplication.getInstance().getAccountInfo().getLivePlace());
	}

	@Test
	public void anotherUsersProfileLikesComplainsAndReports() throws Exception {
		register("13950000003", "pw");
		// The first key is taken as the registered user, read before signIn adds the second one.
		String other = Store.users.keySet().iterator().next();
		Store.user(other).put("nickName", "老王").put("gender", "2").put("livePlace", "江苏省-南京市-鼓楼区").put("content", "有书送人");
		String me = signIn("13950000004");
		Intent show = new Intent(RuntimeEnvironment.getApplication(), OtherInfoActivity.class).putExtra("otherUserId", other);
		// the profile does not load (a broken network): a like does nothing
		replying("getUserInfo.do", r -> null, () -> click(launch(OtherInfoActivity.class, show), R.id.tv_praise));
		OtherInfoActivity info = launch(OtherInfoActivity.class, show);
		assertEquals("老王", text(info, R.id.personal_detail_name));
		assertEquals("江苏省-南京市-鼓楼区", text(info, R.id.personal_detail_address));
		assertEquals("有书送人", text(info, R.id.personal_detail_qianming));
		assertEquals("0", text(info, R.id.personal_detail_zan_num));
		assertEquals("0", text(info, R.id.personal_detail_send_num));
		assertFalse("请求失败".equals(toast()));

		// A like toggles: 0 becomes 1, the count survives a relaunch, and a second click takes it
		// back to 0.
		click(info, R.id.tv_praise);
		assertEquals("1", text(info, R.id.personal_detail_zan_num));
		info = launch(OtherInfoActivity.class, show);
		assertEquals("1", text(info, R.id.personal_detail_zan_num));
		click(info, R.id.tv_praise);
		assertEquals("0", text(info, R.id.personal_detail_zan_num));
		started();

		// Adding as a friend passes the other user's id as scanResult, while the QR row passes it
		// as strOtherId.
		int[] rows = { R.id.personal_ll_add_friend, R.id.personal_ll_erweima };
		String[] extras = { "scanResult", "strOtherId" };
		for (int i = 0; i < rows.length; i++) {
			click(info, rows[i]);
			assertEquals(other, nextStarted().getStringExtra(extras[i]));
		}
		click(info, R.id.personal_detail_ll_chat);
		assertNotNull(nextStarted());

		ComplainActivity complain = open(info, R.id.tv_complain, ComplainActivity.class);
		// Empty complaints are refused; the stored record holds the complainer, the target and the
		// text.
		click(complain, R.id.tv_sure);
		assertEquals("内容不能为空", toast());
		type(complain, R.id.et_input, "骗人");
		click(complain, R.id.tv_sure);
		assertEquals("提交成功", toast());
		assertEquals(me + "," + other + ",骗人", Profiles.complaints.get(0).getString("userId") + ","
				+ Profiles.complaints.get(0).getString("comUserId") + "," + Profiles.complaints.get(0).getString("content"));

		click(info, R.id.more);
		// The more button shows a PopupWindow; its report entry starts JuBaoActivity with the
		// other user's id as otherId.
		android.widget.PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		click(pop.getContentView().findViewById(R.id.more_jubao));
		Intent i = nextStarted();
		assertEquals(other, i.getStringExtra("otherId"));
		JuBaoActivity report = launch(JuBaoActivity.class, i);
		// A category is required; the chosen category and the typed text are joined with a colon,
		// e.g. 欺诈：说好送书没送.
		click(report, R.id.jubao_submit);
		assertEquals("请选择举报类别", toast());
		((android.widget.RadioButton) report.findViewById(R.id.rb2)).setChecked(true);
		type(report, R.id.et2, "说好送书没送");
		click(report, R.id.jubao_submit);
		assertEquals("举报成功，开始受理", toast());
		assertEquals("欺诈：说好送书没送", Profiles.reports.get(0).getString("content"));
		assertEquals(other, Profiles.reports.get(0).getString("userId"));
	}

	@Test
	public void settingsPagesOpinionBoxAndSignOut() throws Exception {
		String me = signIn("13950000005");
		WYMainActivity main = mineTab();
		SettingActivity set = open(main, R.id.my_setting, SettingActivity.class);
		// The sign-out button is visible while a user is signed in.
		assertEquals(View.VISIBLE, set.findViewById(R.id.out).getVisibility());
		click(set, R.id.setteing_safe);
		assertEquals(List.of("ResetpasswordActivity"), started());
		android.widget.ImageView sw = (android.widget.ImageView) set.findViewById(R.id.seeting_switch);
		// Drawables are compared by ConstantState, so a click that swaps the switch image is
		// detected.
		android.graphics.drawable.Drawable.ConstantState on = sw.getDrawable().getConstantState();
		click(sw);
		assertFalse(on.equals(sw.getDrawable().getConstantState()));

		AboutActivity about = open(set, R.id.seeting_about, AboutActivity.class);
		String url = shadowOf((android.webkit.WebView) about.findViewById(R.id.about_webview)).getLastLoadedUrl();
		// The URL the about page loaded is fetched and must contain the version text.
		assertTrue(url, page(url).contains("版本"));
		HelpActivity help = launch(HelpActivity.class);
		assertTrue(page(shadowOf((android.webkit.WebView) help.findViewById(R.id.helpweb)).getLastLoadedUrl()).contains("帮助"));

		OpinionboxActivity box = open(set, R.id.setting_advice, OpinionboxActivity.class);
		View send = top(box, R.id.rightSentTxt);
		click(send);
		// Both fields are required; a seven-digit phone such as 1395000 is refused and the
		// eleven-digit number is accepted.
		assertEquals("请将信息填写完整！", toast());
		type(box, R.id.opinionbox_pswEdt, "希望能按城市筛选");
		type(box, R.id.opinionbx_phone, "1395000");
		click(send);
		assertEquals("请正确填手机信息", toast());
		type(box, R.id.opinionbx_phone, "13950000005");
		click(send);
		assertEquals("提交成功", toast());
		assertEquals("希望能按城市筛选", Profiles.suggestions.get(0).getString("content"));
		assertEquals(me, Profiles.suggestions.get(0).getString("userId"));

		click(set, R.id.out);
		// Signing out clears the cached account and the stored user id, returns to the main
		// screen, and the Me tab shows the placeholder again.
		assertEquals("退出 成功 ", toast());
		assertNull(LocationApplication.getInstance().getAccountInfo());
		assertEquals("", com.ixrotor.yaoba.tool.SharedPresUtil.getInstance().getUserId());
		assertEquals(List.of("WYMainActivity"), started());
		assertEquals("昵称", text(mineTab(), R.id.mine_nick));
	}

	/** The page the backend serves at the URL. */
	private static String page(String url) throws Exception {
		// Reads the whole body as UTF-8; try-with-resources closes the stream even when reading
		// fails.
		try (java.io.InputStream in = new java.net.URL(url).openStream()) {
			return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
		}
	}

	@Test
	public void recommendationsAndGameCenterListTheServersApps() {
		// Both screens use the same list view id; the recommendation list must hold exactly two
		// entries.
		ListView apps = (ListView) launch(RecommendationActivity.class).findViewById(R.id.recom_list_view);
		ListView games = (ListView) launch(GamecenterActivity.class).findViewById(R.id.recom_list_view);
		assertEquals(2, apps.getAdapter().getCount());
		assertEquals("随手记", ((com.ixrotor.yaoba.bean.RecommendationList) apps.getAdapter().getItem(0)).getName());
		assertEquals("拼图乐园", ((com.ixrotor.yaoba.bean.RecommendationList) games.getAdapter().getItem(0)).getName());
	}

	@Test
	public void webPageSignInRoundTrip() throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("title", "我想要")
				.putExtra("url", "http://server.example/app/jumpPage/love_people/help.html");
		WebActivity web = launch(WebActivity.class, i);
		// gotoLogin starts the sign-in screen for a result; once RESULT_OK is delivered, the page
		// receives the value signIn returned through a JavaScript call.
		web.gotoLogin();
		waitIdle();
		org.robolectric.shadows.ShadowActivity.IntentForResult login = shadowOf(web).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		String me = signIn("13950000006");
		shadowOf(web).receiveResult(login.intent, Activity.RESULT_OK, null);
		waitIdle();
		assertEquals("javascript:sendUserPhone('" + me + "')",
				shadowOf((android.webkit.WebView) web.findViewById(R.id.iwantweb)).getLastLoadedUrl());
	}

	@Test
	public void webPageGetsTheUserOnceLoadedAndAChildPageRefreshesIt() {
		String url = "http://server.example/app/jumpPage/love_people/help.html";
		WebActivity web = launch(WebActivity.class, new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
				.putExtra("title", "详情").putExtra("url", url));
		android.webkit.WebView view = (android.webkit.WebView) web.findViewById(R.id.iwantweb);
		assertEquals(url, shadowOf(view).getLastLoadedUrl());
		// The shadow WebView loads nothing, so onPageFinished is called by hand; with no user
		// signed in, an empty string is passed to the page.
		shadowOf(view).getWebViewClient().onPageFinished(view, url);
		assertEquals("javascript:sendUserPhone('')", shadowOf(view).getLastLoadedUrl());
		// goForward starts a child page for a result; the child's comBackward with 1 sets a result
		// that, handed back, reloads the parent page once.
		web.goForward("子页", url);
		Intent forward = shadowOf(web).getNextStartedActivityForResult().intent;
		WebActivity child = launch(WebActivity.class, forward);
		child.comBackward("1");
		waitIdle();
		shadowOf(web).receiveResult(forward, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		assertEquals(1, shadowOf(view).getReloadInvocations());
	}

	@Test
	public void webPagesOpenOtherSitesInTheBrowser() {
		Intent web = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("title", "详情")
				.putExtra("url", "http://server.example/app/jumpPage/love_people/help.html");
		Intent ad = new Intent(RuntimeEnvironment.getApplication(), AdviceActivity.class)
				.putExtra("url", "http://app.example/app/jumpPage/love_people/help.html");
		// Each pair is a web screen and the id of its WebView; AdviceActivity is given a page on a
		// different host than WebActivity.
		Object[][] pages = { { launch(AboutActivity.class), R.id.about_webview }, { launch(HelpActivity.class), R.id.helpweb },
				{ launch(AdviceActivity.class, ad), R.id.helpweb }, { launch(WebActivity.class, web), R.id.iwantweb } };
		for (Object[] p : pages) {
			android.webkit.WebView view = (android.webkit.WebView) ((Activity) p[0]).findViewById((Integer) p[1]);
			String own = shadowOf(view).getLastLoadedUrl();
			// A link to another site is not loaded in the view but handed to the browser as an
			// ACTION_VIEW intent.
			shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://elsewhere.example/a.html");
			assertEquals(own, shadowOf(view).getLastLoadedUrl());
			Intent out = nextStarted();
			assertEquals(Intent.ACTION_VIEW, out.getAction());
			assertEquals("http://elsewhere.example/a.html", out.getDataString());
			// A link on the same page, here with a fragment, loads in the view and starts nothing.
			shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, own + "#more");
			assertEquals(own + "#more", shadowOf(view).getLastLoadedUrl());
			assertNull(nextStarted());
		}
	}

	@Test
	public void meTabAlsoOffersChatCertificationLikesNewFriendsAndUploadsThePosition() throws Exception {
		register("13950000007", "pw");
		String fan = Store.users.keySet().iterator().next();
		String me = signIn("13950000008");
		// A thumb entry of the form liker>liked records that fan likes me, shown as a like count
		// of 1.
		backend.Goods.thumbs.add(fan + ">" + me);
		System.setProperty("stub.location", "32.06,118.79,江苏省,南京市,鼓楼区");
		WYMainActivity main;
		try {
			main = mineTab();
		} finally {
			System.clearProperty("stub.location");
		}
		assertEquals("1", text(main, R.id.myInfo_txt_likesCount));
		// Building the tab with a stubbed location uploads the position; the second field of the
		// property is the longitude.
		assertEquals("118.79", backend.Goods.positions.get(me).getString("lng"));
		assertEquals(View.GONE, main.findViewById(R.id.myFragment_txt_newFriendHint).getVisibility());
		// The new-friend broadcast makes the hint on the Me tab visible.
		main.sendBroadcast(new Intent("com.ixrotor.yaoba.action.new.friend.apply"));
		waitIdle();
		assertEquals(View.VISIBLE, main.findViewById(R.id.myFragment_txt_newFriendHint).getVisibility());
		click(main, R.id.myInfo_layout_chat);
		assertEquals(List.of("TabFrament"), started());
		click(main, R.id.relatLayoutRenzhen);
		assertEquals(List.of("AuthenticationActivity"), started());
	}

	@Test
	public void meTabLetsGoOfItsNewFriendReceiverWhenClosed() {
		// setup runs the whole create-to-resume cycle, so the receiver that the Me tab registers
		// can be checked before and after destroy.
		org.robolectric.android.controller.ActivityController<WYMainActivity> c = org.robolectric.Robolectric
				.buildActivity(WYMainActivity.class).setup();
		waitIdle();
		click(c.get(), R.id.main_tab_mine);
		Intent apply = new Intent("com.ixrotor.yaoba.action.new.friend.apply");
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(apply));
		c.pause().stop().destroy();
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(apply));
	}

	@Test
	public void myQrCodeIsKeptWhenTheAppClosesBeforeItArrives() throws Exception {
		signIn("13950000011");
		// The QR reply is held back 1500 ms; the activity is destroyed before it arrives, and the
		// 3000 ms sleep outlasts the delay, so the code is still saved to the userInfo
		// preferences.
		replyingLate("getQRCodeImage.do", 1500, () -> {
			org.robolectric.android.controller.ActivityController<WYMainActivity> c = org.robolectric.Robolectric
					.buildActivity(WYMainActivity.class).setup();
			click(c.get(), R.id.main_tab_mine);
			waitIdle();
			c.pause().stop().destroy();
			Thread.sleep(3000);
		});
		assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", 0).getString("qrcode", "").isEmpty());
	}

	@Test
	public void reportFromAContactsSettingsSendsTheChosenReason() throws Exception {
		register("13950000009", "pw");
		String other = Store.users.keySet().iterator().next();
		String me = signIn("13950000010");
		// The contact settings screen is opened with an empty AppKey and the other user as UserId;
		// its report row leads to ReportActivity.
		Intent show = new Intent(RuntimeEnvironment.getApplication(), com.ixrotor.yaoba.im.ContactSettingActivity.class)
				.putExtra("AppKey", "").putExtra("UserId", other);
		com.ixrotor.yaoba.im.ContactSettingActivity contact = launch(com.ixrotor.yaoba.im.ContactSettingActivity.class, show);
		ReportActivity report = open(contact, R.id.contactSettings_layout_report, ReportActivity.class);
		click(top(report, R.id.right_button));
		// A reason is required; row 1 yields 广告骚扰, and the record pairs the reporter's id with the
		// reported session id.
		assertEquals("请选择举报原因", toast());
		ListView reasons = (ListView) report.findViewById(R.id.report_listview);
		reasons.performItemClick(reasons.getChildAt(1), 1, 1);
		click(top(report, R.id.right_button));
		back(contact, report);
		assertEquals("广告骚扰", Profiles.reports.get(0).getString("content"));
		assertEquals(me + ">" + other, Profiles.reports.get(0).getString("userId") + ">" + Profiles.reports.get(0).getString("sessionId"));
	}

	@Test
	@Config(qualifiers = "land")
	public void aReasonTappedInTheScrolledListIsTheOneChosenAndHighlighted() throws Exception {
		ReportActivity report = launch(ReportActivity.class);
		ListView reasons = (ListView) report.findViewById(R.id.report_listview);
		int grey = report.getResources().getColor(R.color.aliwx_column_bg_color_pressed);
		reasons.setSelection(6);
		waitIdle();
		int first = reasons.getFirstVisiblePosition();
		assertTrue(first > 0);
		// The child index is the position minus the first visible one, e.g. with first at 2 the
		// row at position 6 is child 4.
		reasons.performItemClick(reasons.getChildAt(6 - first), 6, 6);
		waitIdle();
		// After scrolling to each top, only the view showing position 6 may carry the pressed
		// grey, so reused row views must not keep the highlight.
		for (int top : new int[] { first, 0 }) {
			reasons.setSelection(top);
			waitIdle();
			for (int i = 0; i < reasons.getChildCount(); i++) {
				int shown = ((ColorDrawable) reasons.getChildAt(i).getBackground()).getColor();
				assertEquals(reasons.getFirstVisiblePosition() + i == 6, shown == grey);
			}
		}
		click(top(report, R.id.right_button));
		// Position 6 is the reason returned as reportContent.
		assertEquals("其他", shadowOf(report).getResultIntent().getStringExtra("reportContent"));
	}

	@Test
	public void refusedEditsUnknownUsersAndDeletedAccounts() throws Exception {
		String me = signIn("13950000014");
		PersonnalActivity p = launch(PersonnalActivity.class);
		BirthDayActivity birth = open(p, R.id.relativeAge, BirthDayActivity.class);
		// A birth year of 3000 is refused, and without a located place the residence editor
		// refuses and leaves livePlace empty.
		type(birth, R.id.birthdayEdt, "3000");
		click(top(birth, R.id.rightSentTxt));
		assertEquals("请输入正确的出生年份", toast());
		DomicileActivity live = open(p, R.id.relativeDomicile, DomicileActivity.class);
		click(live, R.id.tv_myLocation);
		assertEquals("请选择完整地址", toast());
		assertEquals("", Store.user(me).getString("livePlace"));

		Intent show = new Intent(RuntimeEnvironment.getApplication(), OtherInfoActivity.class).putExtra("otherUserId", "999");
		// An unknown user id makes the profile screen close at once.
		assertTrue(launch(OtherInfoActivity.class, show).isFinishing());

		// A user marked deleted is sent to sign-in when the main screen opens, and the stored user
		// id is cleared.
		Store.user(me).put("isDelete", "1");
		started();
		launch(WYMainActivity.class);
		assertTrue(started().contains("LoginActivity"));
		assertEquals("", LocationApplication.getInstance().getSharedPreferences("userInfo", 0).getString("userid", ""));
	}
}
