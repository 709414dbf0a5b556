/*
 * Exercises the "+" chooser, the need and give-away publish forms, and the share screens, checking
 * both what the screens do and what the backend stores. started drains the queue of started
 * activities. api posts a JSON body to a backend endpoint and returns the reply's content, and
 * mine lists a user's releases through it. Shares go through ShareAction: its last field records
 * what was sent, and nextOutcome sets how the next share ends. Points earned are read back from
 * Store.
 */
package com.ixrotor.yaoba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import com.ixrotor.yaoba.activity.MyReleaseActivity;
import com.ixrotor.yaoba.activity.SendActivity;
import com.ixrotor.yaoba.activity.ShareActivity;
import com.ixrotor.yaoba.activity.ShareDialog;
import com.ixrotor.yaoba.activity.ShareWantActivity;
import com.ixrotor.yaoba.activity.ShareWantDialog;
import com.ixrotor.yaoba.activity.WYMainActivity;
import com.ixrotor.yaoba.activity.WantActivity;
import com.ixrotor.yaoba.customview.ShareSuccessDialog;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import backend.Store;

/** The "+" chooser, the publish forms and the share screens. */
public class PublishTest extends AppTestCase {

	/** Class names of the activities started since the last call, newest first. */
	static List<String> started() {
		// Draining empties the queue, so a call whose result is ignored clears intents left by
		// earlier steps.
		List<String> names = new ArrayList<String>();
		for (Intent i; (i = nextStarted()) != null;) {
			names.add(i.getComponent().getClassName());
		}
		return names;
	}

	/** A backend reply's content, asked as the app asks. */
	static Object api(String name, JSONObject body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://api.example/app/interfaces/" + name).openConnection();
		// Enabling output makes HttpURLConnection send a POST that carries the JSON body.
		c.setDoOutput(true);
		c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
		String reply = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		// content is an array or a string depending on the endpoint, hence the Object return type.
		return new JSONObject(reply).get("content");
	}

	/** The releases of a user as the backend lists them, newest first. */
	static JSONArray mine(String list, String userId) throws Exception {
		// Asks from the first item for up to 50, enough for every release these tests make.
		return (JSONArray) api(list, new JSONObject().put("userId", userId).put("beginId", "0").put("count", "50"));
	}

	@Test
	public void plusOpensTheChooserWhoseFormsNeedSignIn() {
		WYMainActivity main = launch(WYMainActivity.class);
		// Clears the intents queued by launching the main screen.
		started();
		click(main, R.id.main_tab_add);
		assertEquals(ShareWantActivity.class.getName(), started().get(0));

		ShareWantActivity chooser = launch(ShareWantActivity.class);
		click(chooser, R.id.share_send);
		// With no signed-in user, the form button leads to login instead.
		assertEquals(List.of(LoginActivity.class.getName()), started());

		signIn("13940000001");
		started();
		click(chooser, R.id.share_send);
		click(chooser, R.id.share_want);
		// Both forms open once a user is signed in, and the all view closes the chooser.
		assertEquals(List.of(WantActivity.class.getName(), SendActivity.class.getName()), started());
		click(chooser, R.id.all);
		assertTrue(chooser.isFinishing());
	}

	@Test
	public void publishANeedThenShareItAndGoToMyNeeds() throws Exception {
		String me = signIn("13940000002");
		WantActivity form = launch(WantActivity.class);
		click(form, R.id.want_ll_publish);
		// This form checks the text first and the type second, and nothing reaches the backend
		// until both pass.
		assertEquals("请输入您想要的宝贝", toast());
		type(form, R.id.want_et, "书$1");
		click(form, R.id.want_ll_publish);
		assertEquals("请选择宝贝类型", toast());
		assertTrue(mine("getNeedsGoodList.do", me).length() == 0);
		click(form, R.id.want_ll_book);
		click(form, R.id.want_ll_publish);
		JSONObject need = mine("getNeedsGoodList.do", me).getJSONObject(0);
		assertEquals(me, need.getString("userId"));
		// The book button sets type 20.
		assertEquals("20", need.getString("type"));
		assertEquals("书$1", need.getString("content"));
		Intent next = nextStarted();
		assertEquals(ShareWantDialog.class.getName(), next.getComponent().getClassName());
		assertEquals(need.getString("goodsId"), next.getStringExtra("mGoodsId"));
		assertEquals("用户0002", next.getStringExtra("mShareTitle"));
		// The share text wraps the typed content, and the title is the publisher's nickname.
		assertEquals("我在要吧想要书$1，谁有闲置的送我吧！", next.getStringExtra("mShareContent"));
		// The progress dialog is dismissed by the time the share dialog is started.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(ShareWantActivity.iscreate);

		ShareWantDialog dialog = launch(ShareWantDialog.class, next);
		click(dialog, R.id.iv_share_frieds);
		ShareAction sent = ShareAction.last;
		// The friends-circle button shares to WEIXIN_CIRCLE, with the share text as both title and
		// text and a link to the need's page. A completed share earns one point.
		assertEquals(SHARE_MEDIA.WEIXIN_CIRCLE, sent.platform);
		assertEquals(next.getStringExtra("mShareContent"), sent.title);
		assertEquals(next.getStringExtra("mShareContent"), sent.text);
		assertEquals("http://a.example/app/jumpPage/love_people/share_demand.html?goodsId=" + need.getString("goodsId"), sent.url);
		assertEquals("1", Store.user(me).optString("score"));
		Dialog shown = ShadowDialog.getLatestDialog();
		assertTrue(shown instanceof ShareSuccessDialog && shown.isShowing());
		// The success dialog closes with its confirm button.
		click(shown.findViewById(R.id.share_success_sure));
		assertFalse(shown.isShowing());

		// A cancelled share shows a toast naming the platform and earns no point.
		ShareAction.nextOutcome = "cancel";
		click(dialog, R.id.iv_share_weixin);
		assertEquals("闲吗APP", ShareAction.last.title);
		assertEquals("WEIXIN 分享取消了", toast());
		assertEquals("1", Store.user(me).optString("score"));

		started();
		click(dialog, R.id.share_back);
		Intent back = nextStarted();
		assertEquals(MyReleaseActivity.class.getName(), back.getComponent().getClassName());
		// Going back opens my releases at index 2, the needs tab, and closes the dialog.
		assertEquals("2", back.getStringExtra("index"));
		assertTrue(dialog.isFinishing());

		// a refused publish shows the server's word and takes the progress away
		Store.users.remove(me);
		// Removing the user from Store is what makes the server refuse the publish. After the
		// refusal, no share dialog follows.
		form = launch(WantActivity.class);
		type(form, R.id.want_et, "词典");
		click(form, R.id.want_ll_card);
		click(form, R.id.want_ll_publish);
		assertEquals("请先登录", toast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNull(nextStarted());
	}

	@Test
	public void publishAGiveAwayAndARideThenShareAndGoToMyGiveAways() throws Exception {
		String me = signIn("13940000003");
		SendActivity form = launch(SendActivity.class);
		click(form, R.id.send_ll_publish);
		// The give-away form checks the type before the text, the reverse of the need form.
		assertEquals("请选择宝贝类型", toast());
		click(form, R.id.send_ll_mobile);
		click(form, R.id.send_ll_publish);
		assertEquals("请输入您要送的宝贝", toast());
		type(form, R.id.send_et, "旧手机");
		click(form, R.id.send_ll_publish);
		JSONObject phone = mine("getGoodsList.do", me).getJSONObject(0);
		// The phone button sets type 21, and a non-ride keeps taxiStart empty.
		assertEquals(List.of(me, "21", "旧手机", ""), List.of(phone.getString("userId"), phone.getString("type"),
				phone.getString("content"), phone.getString("taxiStart")));
		Intent next = nextStarted();
		assertEquals(ShareDialog.class.getName(), next.getComponent().getClassName());
		assertEquals(phone.getString("goodsId"), next.getStringExtra("mGoodsId"));
		assertEquals("我在要吧白送旧手机，快来领走吧！", next.getStringExtra("mShareContent"));

		// A ride, type 23, first asks for start, end and time in a dialog, which will not confirm
		// without a time.
		click(form, R.id.send_ll_car);
		click(form, R.id.send_ll_publish);
		Dialog address = ShadowDialog.getLatestDialog();
		((android.widget.EditText) address.findViewById(R.id.et_start_point)).setText("南京");
		((android.widget.EditText) address.findViewById(R.id.et_end_point)).setText("苏州");
		click(address.findViewById(R.id.tv_sure));
		assertEquals("请确定时间", toast());
		click(address.findViewById(R.id.tv_time));
		// Confirming the date picker fills the time field. That value is stored as the ride's
		// taxiTime, and the ride's content is empty.
		click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_date_sure));
		String time = ((android.widget.TextView) address.findViewById(R.id.tv_time)).getText().toString();
		click(address.findViewById(R.id.tv_sure));
		JSONObject ride = mine("getGoodsList.do", me).getJSONObject(0);
		assertEquals(List.of("23", "", "南京", "苏州", time), List.of(ride.getString("type"), ride.getString("content"),
				ride.getString("taxiStart"), ride.getString("taxiEnd"), ride.getString("taxiTime")));
		assertFalse(time.isEmpty());
		// The ride starts its own share dialog for its goodsId. The dialog launched below uses the
		// phone's intent, next.
		assertEquals(ride.getString("goodsId"), nextStarted().getStringExtra("mGoodsId"));

		ShareDialog dialog = launch(ShareDialog.class, next);
		// An error outcome affects only that share: it earns no point, and the weibo share that
		// follows succeeds and earns one.
		ShareAction.nextOutcome = "error";
		click(dialog, R.id.iv_share_qq);
		assertEquals(SHARE_MEDIA.QQ, ShareAction.last.platform);
		assertEquals("QQ 分享失败啦", toast());
		assertEquals("0", Store.user(me).optString("score"));
		click(dialog, R.id.iv_share_weibo);
		assertEquals(SHARE_MEDIA.SINA, ShareAction.last.platform);
		// Give-away links go to the give page, on a different host from the need links.
		assertEquals("http://api.app.example/app/jumpPage/love_people/share_give.html?goodsId=" + phone.getString("goodsId"),
				ShareAction.last.url);
		assertEquals("1", Store.user(me).optString("score"));
		assertTrue(ShadowDialog.getLatestDialog() instanceof ShareSuccessDialog);

		started();
		click(dialog, R.id.share_back);
		Intent back = nextStarted();
		assertEquals(MyReleaseActivity.class.getName(), back.getComponent().getClassName());
		// Back from a give-away goes to index 1, the give-aways tab.
		assertEquals("1", back.getStringExtra("index"));
		assertTrue(dialog.isFinishing());
	}

	@Test
	public void sharePageSharesTheGiveAwayAndEarnsAPoint() {
		String me = signIn("13940000004");
		// ShareActivity takes its goods id, title and text from extras rather than from a publish.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class).putExtra("goodsId", "99")
				.putExtra("shareTitle", "用户0004白送书").putExtra("shareContent", "用户0004白送书，快来领走吧");
		ShareActivity page = launch(ShareActivity.class, intent);
		click(page, R.id.ll_wechat);
		assertEquals(SHARE_MEDIA.WEIXIN, ShareAction.last.platform);
		assertEquals("用户0004白送书，快来领走吧", ShareAction.last.text);
		assertEquals("http://api.app.example/app/jumpPage/love_people/share_give.html?goodsId=99", ShareAction.last.url);
		// Sharing from this page earns the point too. Back only finishes the page and starts
		// nothing.
		assertEquals("1", Store.user(me).optString("score"));
		assertTrue(ShadowDialog.getLatestDialog() instanceof ShareSuccessDialog);
		click(page, R.id.backBtn);
		assertTrue(page.isFinishing());
		assertNull(nextStarted());
	}
}
