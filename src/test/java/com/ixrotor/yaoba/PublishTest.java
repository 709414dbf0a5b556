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

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import backend.Store;

/** The "+" chooser, the publish forms and the share screens. */
public class PublishTest extends AppTestCase {

	/** Class names of the activities started since the last call, newest first. */
	static List<String> started() {
		List<String> names = new ArrayList<String>();
		for (Intent i; (i = nextStarted()) != null;) {
			names.add(i.getComponent().getClassName());
		}
		return names;
	}

	static Intent share(Class<?> cls, String goodsId, String content) {
		return new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("mGoodsId", goodsId)
				.putExtra("mShareTitle", "用户").putExtra("mShareContent", content);
	}

	@Test
	public void plusOpensTheChooserWhoseFormsNeedSignIn() {
		WYMainActivity main = launch(WYMainActivity.class);
		started();
		click(main, R.id.main_tab_add);
		assertEquals(ShareWantActivity.class.getName(), started().get(0));

		ShareWantActivity chooser = launch(ShareWantActivity.class);
		click(chooser, R.id.share_send);
		assertEquals(List.of(LoginActivity.class.getName()), started());

		signIn("13940000001");
		started();
		click(chooser, R.id.share_send);
		click(chooser, R.id.share_want);
		assertEquals(List.of(WantActivity.class.getName(), SendActivity.class.getName()), started());
		click(chooser, R.id.all);
		assertTrue(chooser.isFinishing());
	}

	@Test
	public void shareOfANeedReportsItEarnsAPointAndBackOpensMyNeeds() {
		String me = signIn("13940000002");
		ShareWantDialog dialog = launch(ShareWantDialog.class, share(ShareWantDialog.class, "77", "我在要吧想要书"));
		click(dialog, R.id.iv_share_frieds);
		ShareAction sent = ShareAction.last;
		assertEquals(SHARE_MEDIA.WEIXIN_CIRCLE, sent.platform);
		assertEquals("我在要吧想要书", sent.title);
		assertEquals("我在要吧想要书", sent.text);
		assertEquals("http://a.example/app/jumpPage/love_people/share_demand.html?goodsId=77", sent.url);
		assertEquals("1", Store.user(me).optString("score"));
		Dialog shown = ShadowDialog.getLatestDialog();
		assertTrue(shown instanceof ShareSuccessDialog && shown.isShowing());
		click(shown.findViewById(R.id.share_success_sure));
		assertFalse(shown.isShowing());

		ShareAction.nextOutcome = "cancel";
		click(dialog, R.id.iv_share_weixin);
		assertEquals("闲吗APP", ShareAction.last.title);
		assertEquals("WEIXIN 分享取消了", toast());
		assertEquals("1", Store.user(me).optString("score"));

		started();
		click(dialog, R.id.share_back);
		Intent back = nextStarted();
		assertEquals(MyReleaseActivity.class.getName(), back.getComponent().getClassName());
		assertEquals("2", back.getStringExtra("index"));
		assertTrue(dialog.isFinishing());
		assertFalse(ShareWantActivity.iscreate);
	}

	@Test
	public void shareOfAGiveAwayLinksItsPageAndBackOpensMyGiveAways() {
		String me = signIn("13940000003");
		ShareDialog dialog = launch(ShareDialog.class, share(ShareDialog.class, "88", "我在要吧白送书"));
		ShareAction.nextOutcome = "error";
		click(dialog, R.id.iv_share_qq);
		assertEquals(SHARE_MEDIA.QQ, ShareAction.last.platform);
		assertEquals("QQ 分享失败啦", toast());
		assertEquals("0", Store.user(me).optString("score"));
		click(dialog, R.id.iv_share_weibo);
		assertEquals(SHARE_MEDIA.SINA, ShareAction.last.platform);
		assertEquals("http://api.app.example/app/jumpPage/love_people/share_give.html?goodsId=88", ShareAction.last.url);
		assertEquals("1", Store.user(me).optString("score"));
		assertTrue(ShadowDialog.getLatestDialog() instanceof ShareSuccessDialog);

		started();
		click(dialog, R.id.share_back);
		Intent back = nextStarted();
		assertEquals(MyReleaseActivity.class.getName(), back.getComponent().getClassName());
		assertEquals("1", back.getStringExtra("index"));
		assertTrue(dialog.isFinishing());
	}

	@Test
	public void sharePageSharesTheGiveAwayAndEarnsAPoint() {
		String me = signIn("13940000004");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class).putExtra("goodsId", "99")
				.putExtra("shareTitle", "用户0004白送书").putExtra("shareContent", "用户0004白送书，快来领走吧");
		ShareActivity page = launch(ShareActivity.class, intent);
		click(page, R.id.ll_wechat);
		assertEquals(SHARE_MEDIA.WEIXIN, ShareAction.last.platform);
		assertEquals("用户0004白送书，快来领走吧", ShareAction.last.text);
		assertEquals("http://api.app.example/app/jumpPage/love_people/share_give.html?goodsId=99", ShareAction.last.url);
		assertEquals("1", Store.user(me).optString("score"));
		assertTrue(ShadowDialog.getLatestDialog() instanceof ShareSuccessDialog);
		click(page, R.id.backBtn);
		assertTrue(page.isFinishing());
		assertNull(nextStarted());
	}
}
