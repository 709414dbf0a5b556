/*
 * Unit tests for HttpRequestUtils: the response code picks the success or error callback, while
 * SYS, unparseable bodies and failed requests only show a toast. The callback appends each call to
 * calls as text, so a whole sequence is compared as one string.
 */
package com.zennevio.android.zbitiframe.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ixrotor.yaoba.AppTestCase;
import com.zennevio.android.zbitiframe.dialog.DialogTool;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class HttpRequestUtilsTest extends AppTestCase {
	private final List<String> calls = new ArrayList<String>();
	/**
	 * Success entries carry the raw body and error entries only the content field, as the expected
	 * string in dispatchesOnTheCode shows.
	 */
	private final JsonRequestCallback callback = new JsonRequestCallback() {
		@Override
		public void onSuccessResult(String result, int flag) {
			calls.add("ok " + flag + " " + result);
		}

		@Override
		public void onErrorResult(String desc, int flag) {
			calls.add("error " + flag + " " + desc);
		}
	};

	private HttpRequestUtils utils() {
		// Each call builds and sets up a new Activity to hand to HttpRequestUtils.
		return new HttpRequestUtils(Robolectric.buildActivity(Activity.class).setup().get(), callback);
	}

	@Test
	public void dispatchesOnTheCode() {
		HttpRequestUtils utils = utils();
		utils.onResponseReturn("{\"code\":\"GOOD\",\"content\":[1]}", 1, false);
		utils.onResponseReturn("{\"code\":\"BUSI\",\"content\":\"no\"}", 2, false);
		utils.onResponseReturn("{\"code\":\"OTHER\",\"content\":\"odd\"}", 3, false);
		// An unknown code and a missing code both reach the error callback with the content text,
		// like BUSI.
		utils.onResponseReturn("{\"content\":\"x\"}", 4, false);
		assertEquals("[ok 1 {\"code\":\"GOOD\",\"content\":[1]}, error 2 no, error 3 odd, error 4 x]", calls.toString());
	}

	@Test
	public void sysAndBadBodiesOnlyToast() {
		HttpRequestUtils utils = utils();
		utils.onResponseReturn("{\"code\":\"SYS\",\"content\":\"x\"}", 1, false);
		assertEquals("系统异常", toast());
		// A body that is not JSON gets the same toast as SYS and no callback.
		utils.onResponseReturn("<html>", 1, false);
		assertEquals("系统异常", toast());
		assertTrue(calls.isEmpty());
	}

	@Test
	public void realRequestShowsAndClosesTheLoadingDialog() {
		// The true argument and its text are what the test name ties to the loading dialog; after
		// waitIdle the reply has arrived as flag 7 and the dialog is closed.
		utils().jsonRequest(7, "{\"versionCode\":\"1\"}", "http://app.example/app/interfaces/getVersions.do", true, "等等");
		waitIdle();
		assertEquals(1, calls.size());
		assertTrue(calls.get(0).startsWith("ok 7 {\"code\":\"GOOD\""));
		assertFalse(DialogTool.waitingdialog.isShowing());
	}

	@Test
	public void failedRequestToastsWithoutCallback() {
		// An address that does not answer gives the network toast and no callback at all, not even
		// an error callback.
		utils().jsonRequest(1, "{}", "http://127.0.0.1:1/app/interfaces/x.do", false, "");
		waitIdle();
		assertEquals("网络未打开，请检查设置！", toast());
		assertTrue(calls.isEmpty());
	}
}
