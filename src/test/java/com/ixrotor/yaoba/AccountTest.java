package com.ixrotor.yaoba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixrotor.yaoba.activity.InitActivity;
import com.ixrotor.yaoba.activity.WYMainActivity;
import com.ixrotor.yaoba.base.MyActivityManager;
import com.ixrotor.yaoba.im.AlibabaHelper;
import com.ixrotor.yaoba.tool.LoginCheck;
import com.ixrotor.yaoba.tool.SharedPresUtil;

import org.junit.Test;

import backend.Store;

public class AccountTest extends AppTestCase {

	@Test
	public void registerThenSignIn() {
		register("13800000001", "secret");
		assertEquals("注册成功，快来登陆吧！", toast());
		LoginActivity login = login("13800000001", "secret");
		assertTrue(login.isFinishing());
		String userId = SharedPresUtil.getInstance().getUserId();
		// Only this test's user is in the store, so its first key is the id given at registration;
		// that one id must reach the preferences, the account info and the IM login.
		assertEquals(Store.users.keySet().iterator().next(), userId);
		// Reads the userInfo preference directly, not only through SharedPresUtil's getter.
		assertEquals(userId, LocationApplication.getInstance().getSharedPreferences("userInfo", 0).getString("userid", ""));
		assertEquals(userId, LocationApplication.getInstance().getAccountInfo().getUserId());
		assertEquals(userId, AlibabaHelper.getAccount());
		assertTrue(AlibabaHelper.isLogin());
	}

	@Test
	public void registerRefusesWrongPhoneAndEmptyFields() {
		RegisterActivity reg = launch(RegisterActivity.class);
		// A seven-digit number is refused before any request, so the backend stores no text for
		// it.
		type(reg, R.id.phoneEdt, "1380000");
		click(reg, R.id.getcodeBtn);
		assertEquals("请输入正确手机号码！", toast());
		assertNull(Store.lastSms("1380000"));
		// A valid number gets a code, but the code and password stay empty, so the form refuses to
		// submit and no account is created.
		type(reg, R.id.phoneEdt, "13800000002");
		click(reg, R.id.getcodeBtn);
		click(reg, R.id.queryBtn);
		assertEquals("请将信息填写完整！", toast());
		assertTrue(Store.users.isEmpty());
	}

	@Test
	public void wrongPasswordIsRefusedWithTheServersMessage() {
		register("13800000003", "secret");
		LoginActivity login = login("13800000003", "nope");
		assertEquals("密码错误", toast());
		// A refused sign-in stores no account info and keeps the sign-in screen open.
		assertNull(LocationApplication.getInstance().getAccountInfo());
		assertTrue(!login.isFinishing());
	}

	@Test
	public void resetPasswordReplacesTheOldOne() {
		register("13800000004", "old");
		ResetpasswordActivity reset = launch(ResetpasswordActivity.class);
		type(reset, R.id.resetpasswrd_phoneEdt, "13800000004");
		click(reset, R.id.resetpasswrd_getcodeBtn);
		// The code is the digits of the last text the backend sent to that phone, as in register.
		type(reset, R.id.resetpasswrd_codeEdt, Store.lastSms("13800000004").replaceAll("\\D", ""));
		type(reset, R.id.new_pswEdt, "new");
		click(reset, R.id.resetpasswrd_queryBtn);
		assertEquals("修改成功", toast());
		login("13800000004", "old");
		assertEquals("密码错误", toast());
		login("13800000004", "new");
		assertNotNull(LocationApplication.getInstance().getAccountInfo());
	}

	@Test
	public void gatedScreensOpenSignInWhenSignedOut() {
		// With nobody signed in, the main screen opens the sign-in screen but stays in the
		// activity manager rather than closing.
		WYMainActivity main = launch(WYMainActivity.class);
		assertTrue(!LoginCheck.isLogined(main));
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals(main, MyActivityManager.getInstance().getActivity(WYMainActivity.class));
	}

	@Test
	public void deletedAccountIsSignedOutAtStart() throws Exception {
		signIn("13800000005");
		// The stored user is flagged deleted, and the user info is fetched again and its reply
		// waited for before the start screen runs.
		Store.users.values().iterator().next().put("isDelete", "1");
		LocationApplication.getInstance().getUserInfo();
		waitIdle();
		launch(InitActivity.class);
		assertNull(LocationApplication.getInstance().getAccountInfo());
		assertEquals("", SharedPresUtil.getInstance().getUserId());
		java.util.List<String> started = new java.util.ArrayList<String>();
		// nextStarted takes each started intent off the queue, latest first, until none is left.
		for (android.content.Intent i; (i = nextStarted()) != null;) {
			started.add(i.getComponent().getClassName());
		}
		// the latest first: sign-in over the main screen, which does not open again on top of it
		assertEquals(java.util.Arrays.asList(LoginActivity.class.getName(), WYMainActivity.class.getName()), started);
	}

	@Test
	public void coldStartRestoresTheAccount() {
		String userId = signIn("13800000007");
		LocationApplication app = LocationApplication.getInstance();
		// Clearing the in-memory account and running onCreate again acts as a cold start, so the
		// account must come back from what was saved.
		app.setAccountInfo(null);
		app.onCreate();
		waitIdle();
		assertEquals(userId, app.getAccountInfo().getUserId());
	}

	@Test
	public void newMessageShowsTheUnreadMarker() {
		String me = signIn("13800000008");
		WYMainActivity main = launch(WYMainActivity.class);
		android.view.View marker = main.findViewById(R.id.main_unread);
		assertEquals(android.view.View.GONE, marker.getVisibility());
		// A text from another number must go through (sendText gives null); once the looper runs,
		// the marker turns visible.
		assertNull(com.alibaba.mobileim.YWStore.sendText("13900000000", me, "你好"));
		waitIdle();
		assertEquals(android.view.View.VISIBLE, marker.getVisibility());
	}

	@Test
	public void imLogoutSignsOut() {
		signIn("13800000006");
		AlibabaHelper.yaobaLogout();
		assertNull(LocationApplication.getInstance().getAccountInfo());
		assertEquals("", SharedPresUtil.getInstance().getUserId());
		// Either the IM is logged out or it holds no account.
		assertTrue(!AlibabaHelper.isLogin() || AlibabaHelper.getAccount().isEmpty());
	}
}
