/* Stand-in for the IM SDK: adapter whose rows load heads after a data change. */
package com.alibaba.mobileim.kit.common;

import android.widget.BaseAdapter;

public abstract class YWAsyncBaseAdapter extends BaseAdapter {
	public YWAsyncBaseAdapter() {
	}

	public abstract void loadAsyncTask();

	public void notifyDataSetChangedWithAsyncLoad() {
		notifyDataSetChanged();
		loadAsyncTask();
	}
}
