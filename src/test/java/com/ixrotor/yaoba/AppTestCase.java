package com.ixrotor.yaoba;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.Collection;
import java.util.Map;

import backend.Backend;
import net.tsz.afinal.FinalHttp;

/** Shared base: the backend stand-in per test, waiting for replies, and the app's statics cleared after each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	/** App statics that outlive a test in the same sandbox: class, field. */
	private static final String[][] STATICS = {
			{ "com.ixrotor.yaoba.tool.SharedPresUtil", "mSharedPresUtil" },
			{ "com.ixrotor.yaoba.im.AlibabaHelper", "mAlibabaHelper" },
			{ "com.ixrotor.yaoba.im.AlibabaHelper", "mIMKit" },
			{ "com.ixrotor.yaoba.im.AlibabaHelper", "isLogin" },
			{ "com.ixrotor.yaoba.base.MyActivityManager", "instance" },
			{ "com.ixrotor.yaoba.tool.App", "map" },
			{ "com.zennevio.android.zbitiframe.dialog.DialogTool", "waitingdialog" },
			{ "com.alibaba.mobileim.YWStore", "users" },
			{ "com.alibaba.mobileim.YWStore", "tribes" },
			{ "com.alibaba.mobileim.YWStore", "current" },
			{ "com.alibaba.mobileim.aop.AdviceBinder", "bound" },
			{ "com.umeng.socialize.ShareAction", "last" },
			{ "com.umeng.socialize.ShareAction", "nextOutcome" },
			{ "com.ixrotor.yaoba.fragment.HomeFragment", "iscreat" },
			{ "com.ixrotor.yaoba.tool.DatabaseHelper", "instance" },
			{ "com.ixrotor.yaoba.tool.YaobaValue", "provinceData" },
	};

	@Before
	public void startBackend() throws Exception {
		Backend.start();
		// replies of an earlier test that arrived after its looper was reset are never counted down
		Field pending = FinalHttp.class.getDeclaredField("PENDING");
		pending.setAccessible(true);
		((java.util.concurrent.atomic.AtomicInteger) pending.get(null)).set(0);
	}

	@After
	public void clearStatics() throws Exception {
		// Waits first, so replies still in flight land before the statics are cleared.
		waitIdle();
		for (String[] s : STATICS) {
			Field f;
			try {
				f = Class.forName(s[0]).getDeclaredField(s[1]);
			} catch (ClassNotFoundException e) {
				// A class absent from this build is skipped.
				continue;
			}
			f.setAccessible(true);
			Object v = f.get(null);
			// Final collections and maps cannot be reassigned, so they are emptied in place;
			// booleans become false, other primitives are kept, and objects become null.
			if (v instanceof Collection && Modifier.isFinal(f.getModifiers())) {
				((Collection<?>) v).clear();
			} else if (v instanceof Map && Modifier.isFinal(f.getModifiers())) {
				((Map<?, ?>) v).clear();
			} else if (f.getType() == boolean.class) {
				f.setBoolean(null, false);
			} else if (!f.getType().isPrimitive()) {
				f.set(null, null);
			}
		}
		// Destroyed so the next test initialises the image loader again.
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().destroy();
	}

	/** Runs the main looper and the network work until the replies are in, then the short delays. */
	public static void waitIdle() {
		drain();
		// Runs the delays posted for up to 2 s, then drains again for requests those delays
		// started.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		drain();
	}

	private static void drain() {
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		int quiet = 0;
		// at most about 20 s (the sandbox's clock stands still, so count the rounds)
		for (int round = 0; quiet < 10 && round < 2000; round++) {
			main.idle();
			// Quiet means no request is pending and the main looper has nothing due.
			quiet = FinalHttp.pending() <= 0 && main.isIdle() ? quiet + 1 : 0;
			try {
				// The sleep gives the network threads time to answer.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	protected static <T extends Activity> T launch(Class<T> cls, Intent intent) {
		// setup runs the activity through resume; its first requests are then waited for.
		T act = Robolectric.buildActivity(cls, intent).setup().get();
		waitIdle();
		return act;
	}

	protected static <T extends Activity> T launch(Class<T> cls) {
		return launch(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	/** Registers PHONE with PASSWORD through the register screen, reading the code from the backend's text. */
	protected static void register(String phone, String password) {
		RegisterActivity reg = launch(RegisterActivity.class);
		type(reg, R.id.phoneEdt, phone);
		click(reg, R.id.getcodeBtn);
		// The code is the digits of the text the backend sent to PHONE.
		type(reg, R.id.codeEdt, backend.Store.lastSms(phone).replaceAll("\\D", ""));
		type(reg, R.id.pswEdt, password);
		click(reg, R.id.queryBtn);
	}

	/** Signs in through the sign-in screen. */
	protected static LoginActivity login(String phone, String password) {
		LoginActivity login = launch(LoginActivity.class);
		type(login, R.id.loginPhoneEdt, phone);
		type(login, R.id.loginPswEdt, password);
		click(login, R.id.loginBtn);
		return login;
	}

	/** A new account, signed in; returns its user id. */
	protected static String signIn(String phone) {
		// The password is "pw" and the phone, e.g. "pw13800000005".
		register(phone, "pw" + phone);
		login(phone, "pw" + phone);
		return com.ixrotor.yaoba.tool.SharedPresUtil.getInstance().getUserId();
	}

	protected static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static String text(Activity act, int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	/** Sends a request straight to the backend stand-in (as another phone would) and returns its reply. */
	protected static JSONObject post(String name, JSONObject body) throws Exception {
		// The endpoint NAME is appended to the app's interface path.
		HttpURLConnection c = (HttpURLConnection) new URL("http://api.example/app/interfaces/" + name).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = c.getInputStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	protected static void type(Activity act, int id, String text) {
		((EditText) act.findViewById(id)).setText(text);
	}

	protected static void click(View view) {
		view.performClick();
		waitIdle();
	}

	protected static void click(Activity act, int id) {
		click(act.findViewById(id));
	}

	protected interface Steps {
		void run() throws Exception;
	}

	/** The backend's current answer to the endpoint NAME. */
	private static Backend.Route route(String name) {
		// The backend's private static map of endpoint names to routes.
		return org.robolectric.util.ReflectionHelpers.<Map<String, Backend.Route>>getStaticField(Backend.class, "routes").get(name);
	}

	/** Runs STEPS while the backend answers the endpoint NAME with REPLY (r -> null: an HTTP error, as a broken network). */
	protected static void replying(String name, Backend.Route reply, Steps steps) throws Exception {
		Backend.Route route = route(name);
		// The earlier route is put back even when STEPS throw.
		Backend.route(name, reply);
		try {
			steps.run();
		} finally {
			Backend.route(name, route);
		}
	}

	/** Runs STEPS while the backend answers the endpoint NAME as it does, but MILLIS late. */
	protected static void replyingLate(String name, long millis, Steps steps) throws Exception {
		Backend.Route route = route(name);
		// Wraps the route that was in place, sleeping on the request's thread before it answers.
		replying(name, r -> {
			Thread.sleep(millis);
			return route.handle(r);
		}, steps);
	}
}
