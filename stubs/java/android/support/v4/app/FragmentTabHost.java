/* Stand-in for the support-library FragmentTabHost (absent from r7): one fragment per tab, attached/detached on tab change. */
package android.support.v4.app;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import java.util.ArrayList;

public class FragmentTabHost extends TabHost {
	private static final class Tab {
		final String tag;
		final Class<?> clss;
		final Bundle args;
		Fragment fragment;

		Tab(String tag, Class<?> clss, Bundle args) {
			this.tag = tag;
			this.clss = clss;
			this.args = args;
		}
	}

	private final ArrayList<Tab> tabs = new ArrayList<Tab>();
	private Context context;
	private FragmentManager manager;
	private int containerId;
	private OnTabChangeListener userListener;
	private Tab lastTab;
	private String currentTag;
	private boolean attached;

	public FragmentTabHost(Context context) {
		super(context, null);
	}

	public FragmentTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setup(Context context, FragmentManager manager, int containerId) {
		ensureHierarchy(context, containerId);
		super.setup();
		this.context = context;
		this.manager = manager;
		this.containerId = containerId;
		super.setOnTabChangedListener(new OnTabChangeListener() {
			public void onTabChanged(String tabId) {
				// A tab id equal to the current tag returns early here, so neither the fragment
				// swap nor the listener set through setOnTabChangedListener runs; the support
				// library's FragmentTabHost has no such check.
				if (tabId == null || tabId.equals(currentTag))
					return;
				currentTag = tabId;
				if (attached) {
					FragmentTransaction ft = doTabChanged(tabId, null);
					if (ft != null)
						ft.commit();
				}
				if (userListener != null)
					userListener.onTabChanged(tabId);
			}
		});
	}

	private void ensureHierarchy(Context context, int containerId) {
		if (findViewById(android.R.id.tabs) != null)
			return;
		LinearLayout ll = new LinearLayout(context);
		ll.setOrientation(LinearLayout.VERTICAL);
		addView(ll, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		TabWidget tw = new TabWidget(context);
		tw.setId(android.R.id.tabs);
		tw.setOrientation(TabWidget.HORIZONTAL);
		ll.addView(tw, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0));
		FrameLayout fl = new FrameLayout(context);
		fl.setId(android.R.id.tabcontent);
		ll.addView(fl, new LinearLayout.LayoutParams(0, 0, 0));
		if (findViewById(containerId) == null) {
			fl = new FrameLayout(context);
			fl.setId(containerId);
			ll.addView(fl, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		}
	}

	@Override
	public void setOnTabChangedListener(OnTabChangeListener l) {
		userListener = l;
	}

	public void addTab(TabSpec tabSpec, Class<?> clss, Bundle args) {
		final Context ctx = context;
		tabSpec.setContent(new TabContentFactory() {
			public View createTabContent(String tag) {
				View v = new View(ctx);
				v.setMinimumWidth(0);
				v.setMinimumHeight(0);
				return v;
			}
		});
		Tab tab = new Tab(tabSpec.getTag(), clss, args);
		if (attached) {
			tab.fragment = manager.findFragmentByTag(tab.tag);
			if (tab.fragment != null && !tab.fragment.isDetached()) {
				FragmentTransaction ft = manager.beginTransaction();
				ft.detach(tab.fragment);
				ft.commit();
			}
		}
		tabs.add(tab);
		addTab(tabSpec);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (manager == null)
			return;
		String current = getCurrentTabTag();
		FragmentTransaction ft = null;
		for (Tab tab : tabs) {
			tab.fragment = manager.findFragmentByTag(tab.tag);
			if (tab.fragment != null && !tab.fragment.isDetached()) {
				if (tab.tag.equals(current)) {
					lastTab = tab;
				} else {
					if (ft == null)
						ft = manager.beginTransaction();
					ft.detach(tab.fragment);
				}
			}
		}
		attached = true;
		ft = doTabChanged(current, ft);
		if (ft != null) {
			ft.commit();
			manager.executePendingTransactions();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		attached = false;
	}

	private FragmentTransaction doTabChanged(String tag, FragmentTransaction ft) {
		Tab newTab = null;
		for (Tab tab : tabs)
			if (tab.tag.equals(tag))
				newTab = tab;
		// A tag with no matching tab returns the transaction unchanged in this stub, whereas the
		// support library throws IllegalStateException.
		if (newTab == null || lastTab == newTab)
			return ft;
		if (ft == null)
			ft = manager.beginTransaction();
		if (lastTab != null && lastTab.fragment != null)
			ft.detach(lastTab.fragment);
		if (newTab.fragment == null) {
			newTab.fragment = Fragment.instantiate(context, newTab.clss.getName(), newTab.args);
			ft.add(containerId, newTab.fragment, newTab.tag);
		} else {
			ft.attach(newTab.fragment);
		}
		lastTab = newTab;
		return ft;
	}
}
