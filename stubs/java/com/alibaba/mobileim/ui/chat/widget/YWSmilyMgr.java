/* Stand-in for the IM SDK: smiley set; there are no smiley assets to load, so it is ready at once. */
package com.alibaba.mobileim.ui.chat.widget;

public final class YWSmilyMgr {
	private static SmilyInitNotify notify;

	private YWSmilyMgr() {
	}

	public interface SmilyInitNotify {
		void onDefaultSmilyInitOk();
	}

	public static void setSmilyInitNotify(SmilyInitNotify n) {
		notify = n;
		if (n != null)
			n.onDefaultSmilyInitOk();
	}
}
