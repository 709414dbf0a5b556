/* Stand-in for the IM SDK: loads a conversation's contact avatar (when its URL is known) into an ImageView. */
package com.alibaba.mobileim.kit.contact;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;
import android.widget.ImageView;

import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWP2PConversationBody;
import com.alibaba.mobileim.kit.common.YWAsyncBaseAdapter;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class YWContactHeadLoadHelper {
	private static final LruCache<String, Bitmap> cache = new LruCache<>(64);
	private static final Map<ImageView, String> wanted = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private static final ExecutorService loader = Executors.newSingleThreadExecutor();

	public YWContactHeadLoadHelper(Activity activity, YWAsyncBaseAdapter adapter) {
	}

	public void setMaxVisible(int maxVisible) {
	}

	public void loadAyncHead() {
	}

	public void setHeadView(ImageView view, YWConversation conversation) {
		if (view == null || conversation == null || !(conversation.getConversationBody() instanceof YWP2PConversationBody))
			return;
		IYWContact contact = ((YWP2PConversationBody) conversation.getConversationBody()).getContact();
		String url = contact == null ? null : contact.getAvatarPath();
		if (url == null || url.trim().isEmpty())
			return;
		Bitmap cached = cache.get(url);
		if (cached != null) {
			wanted.remove(view);
			view.setImageBitmap(cached);
			return;
		}
		wanted.put(view, url);
		loader.execute(() -> {
			Bitmap bitmap = fetch(url);
			if (bitmap == null)
				return;
			cache.put(url, bitmap);
			view.post(() -> {
				if (url.equals(wanted.get(view))) {
					wanted.remove(view);
					view.setImageBitmap(bitmap);
				}
			});
		});
	}

	private static Bitmap fetch(String url) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			c.setConnectTimeout(10000);
			c.setReadTimeout(10000);
			try (InputStream in = c.getInputStream()) {
				return BitmapFactory.decodeStream(in);
			} finally {
				c.disconnect();
			}
		} catch (Exception e) {
			return null;
		}
	}
}
