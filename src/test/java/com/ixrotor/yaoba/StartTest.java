/*
 * Robolectric tests of start-up routing: InitActivity sends a first run to GuideActivity and later
 * runs to WYMainActivity, and a version check answered by the backend package can put an update
 * dialog in between. Each test launches an activity, acts on it, then reads nextStarted to see
 * which activity came next.
 */
package com.ixrotor.yaoba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.ixrotor.yaoba.activity.GuideActivity;
import com.ixrotor.yaoba.activity.InitActivity;
import com.ixrotor.yaoba.activity.WYMainActivity;
import com.ixrotor.yaoba.tool.SharedPresUtil;

import org.junit.Test;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;
import backend.Store;

public class StartTest extends AppTestCase {

	@Test
	public void firstRunShowsGuideThenMain() {
		InitActivity init = launch(InitActivity.class);
		// First run: nothing has cleared the guide flag yet, so InitActivity goes to the guide and
		// finishes itself.
		assertEquals(GuideActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(init.isFinishing());
		GuideActivity guide = launch(GuideActivity.class);
		click(guide, R.id.guide_start);
		assertEquals(WYMainActivity.class.getName(), nextStarted().getComponent().getClassName());
		// Pressing start on the guide stores isShowGuidePage as false, which is what sends the
		// second InitActivity launch below straight to WYMainActivity.
		assertFalse(SharedPresUtil.getInstance().getBoolean("isShowGuidePage"));

		launch(InitActivity.class);
		assertEquals(WYMainActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void newerVersionAsksAndLaterGoesOn() {
		// With Store.versionCode at 2 the version check reports a newer version, so InitActivity
		// shows a dialog before going on.
		Store.versionCode = 2;
		launch(InitActivity.class);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		View later = dialog.findViewById(R.id.dialog_negativeButton);
		assertEquals("稍后再说", ((TextView) later).getText().toString());
		click(later);
		assertEquals(WYMainActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void aFailedVersionCheckGoesOn() throws Exception {
		// Three failed checks: no reply at all, a business error, and a success whose content is
		// an empty object; each must still reach the guide, the first-run target.
		Backend.Route[] replies = { r -> null, r -> Backend.busi("服务器维护中"), r -> Backend.ok(new JSONObject()) };
		for (Backend.Route reply : replies) {
			replying("getVersions.do", reply, () -> {
				InitActivity init = launch(InitActivity.class);
				assertEquals(GuideActivity.class.getName(), nextStarted().getComponent().getClassName());
				assertTrue(init.isFinishing());
			});
		}
	}

	@Test
	public void forcedUpdateHasOneButtonAndCannotBeSkipped() {
		Store.versionCode = 2;
		Store.forceUpdate = "1";
		launch(InitActivity.class);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(View.GONE, dialog.findViewById(R.id.dialog_negativeButton).getVisibility());
		// With forceUpdate set to "1" the negative button is gone and back does not close the
		// dialog, so nothing is started and nextStarted gives null.
		dialog.onBackPressed();
		assertTrue(dialog.isShowing());
		assertEquals(null, nextStarted());
	}
}
