/* Stand-in for the Umeng share request: never leaves the app, reports the outcome on the main looper. */
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {
	/** Test hook: the last request passed to share(). */
	public static volatile ShareAction last;
	/** Test hook: "error" or "cancel" makes the next share end that way; reset after use. */
	public static volatile String nextOutcome;

	public SHARE_MEDIA platform;
	public String title, text, url;
	public UMImage image;
	private UMShareListener callback;

	public ShareAction(Activity activity) {
	}

	public ShareAction setPlatform(SHARE_MEDIA platform) {
		this.platform = platform;
		return this;
	}

	public ShareAction setCallback(UMShareListener callback) {
		this.callback = callback;
		return this;
	}

	public ShareAction withText(String text) {
		this.text = text;
		return this;
	}

	public ShareAction withTitle(String title) {
		this.title = title;
		return this;
	}

	public ShareAction withTargetUrl(String url) {
		this.url = url;
		return this;
	}

	public ShareAction withMedia(UMImage image) {
		this.image = image;
		return this;
	}

	public void share() {
		last = this;
		final String outcome = nextOutcome;
		nextOutcome = null;
		final UMShareListener cb = callback;
		final SHARE_MEDIA p = platform;
		if (cb == null)
			return;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (p == null)
					cb.onError(null, new IllegalArgumentException("no share platform"));
				else if ("error".equals(outcome))
					cb.onError(p, new RuntimeException("share failed"));
				else if ("cancel".equals(outcome))
					cb.onCancel(p);
				else
					cb.onResult(p);
			}
		});
	}
}
