/*
 * Full-screen image viewer. It reads a list of URLs and a start index from the intent, clamps the
 * index into range, and shows one ImageView per URL in a ViewPager. An "n/total" indicator is kept
 * in step by a page listener. The current page survives recreation through the saved state, and
 * tapping any image closes the screen.
 */
package com.ixrotor.yaoba.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixrotor.yaoba.R;

import java.util.ArrayList;

/**
 * 全屏查看图片，左右滑动切换，点击图片返回
 * extras: image_urls 图片地址列表，image_index 初始显示的位置
 */
public class ImagePagerActivity extends Activity {
	public static final String EXTRA_IMAGE_URLS = "image_urls";
	public static final String EXTRA_IMAGE_INDEX = "image_index";
	/**
	 * Bundle key for the current page; it is written in onSaveInstanceState and takes priority
	 * over the intent index when the activity is recreated.
	 */
	private static final String STATE_POSITION = "STATE_POSITION";

	private ViewPager mPager;
	private TextView mIndicator;
	private ArrayList<String> mUrls;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before content is set, or it throws; here it even runs
		// before super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_pager);
		mPager = (ViewPager) findViewById(R.id.image_pager);
		mIndicator = (TextView) findViewById(R.id.image_indicator);

		mUrls = getIntent().getStringArrayListExtra(EXTRA_IMAGE_URLS);
		// A missing extra gives an empty pager whose indicator reads "0/0".
		if (mUrls == null) {
			mUrls = new ArrayList<String>();
		}
		int index = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
		if (savedInstanceState != null) {
			index = savedInstanceState.getInt(STATE_POSITION, index);
		}
		// 位置超出范围时取最近的一张
		if (index >= mUrls.size()) {
			// Example: with 5 URLs, index 7 becomes 4; an empty list gives -1, which the next
			// check raises to 0.
			index = mUrls.size() - 1;
		}
		if (index < 0) {
			index = 0;
		}

		mPager.setAdapter(new ImagePagerAdapter());
		mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updateIndicator(position);
			}
		});
		mPager.setCurrentItem(index);
		// On a new pager, setCurrentItem(0) does not change the current item, so onPageSelected
		// does not fire; the first indicator text is therefore set here.
		updateIndicator(index);
	}

	private void updateIndicator(int position) {
		if (mUrls.isEmpty()) {
			mIndicator.setText("0/0");
		} else {
			// position counts from 0, so the first of three pages shows "1/3".
			mIndicator.setText((position + 1) + "/" + mUrls.size());
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(STATE_POSITION, mPager.getCurrentItem());
	}

	private class ImagePagerAdapter extends PagerAdapter {
		private DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.icon_moren)
				.showImageForEmptyUri(R.drawable.icon_moren)
				.showImageOnFail(R.drawable.icon_moren)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();

		@Override
		public int getCount() {
			return mUrls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page object is the ImageView itself, as returned by instantiateItem.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(ImagePagerActivity.this);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			// The same placeholder is shown while loading, for an empty URL and on failure.
			ImageLoader.getInstance().displayImage(mUrls.get(position), imageView, options);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The object is the ImageView that instantiateItem added to the container.
			container.removeView((View) object);
		}
	}
}
