/* Stand-in for the IM SDK: entry point; one kit per user id (the app key is not part of identity). */
package com.alibaba.mobileim;

import android.app.Application;

import com.alibaba.wxlib.util.SysUtil;

import java.util.HashMap;
import java.util.Map;

public final class YWAPI {
	private static final Map<String, YWIMKit> kits = new HashMap<>();

	private YWAPI() {
	}

	public static void init(Application application, String appKey) {
		SysUtil.setApplication(application);
		YWStore.setAppKey(appKey);
	}

	/** Never null; the same kit for the same user id. */
	public static synchronized YWIMKit getIMKitInstance(String userId, String appKey) {
		String id = userId == null ? "" : userId;
		YWStore.setAppKey(appKey);
		YWIMKit kit = kits.get(id);
		if (kit == null)
			kits.put(id, kit = new YWIMKit(id));
		return kit;
	}
}
