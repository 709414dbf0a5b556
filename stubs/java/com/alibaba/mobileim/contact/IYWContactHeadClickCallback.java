/* Stand-in for the IM SDK: what to open when a head (author) is tapped in a chat. */
package com.alibaba.mobileim.contact;

import android.content.Context;
import android.content.Intent;

public interface IYWContactHeadClickCallback {
	Intent onDisposeProfileHeadClick(Context context, String userId, String appKey);

	Intent onShowProfileActivity(String userId, String appKey);
}
