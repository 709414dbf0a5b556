/*
 * Shows two swipeable pages, one for asking for free goods and one for giving them, under two
 * title tabs with a sliding indicator. onCreateView sizes the indicator, builds a FreeTab for each
 * page and hands their root views to a fixed two-page PagerAdapter. It then wires the listeners,
 * loads the background images and highlights the current title. Tapping a title moves the pager,
 * and the pager's page-change callback calls switchTitle, which recolours the titles, slides the
 * indicator and records the new index in mCurrIndex. Image URLs fetched once are kept in fields
 * and reused when the view is created again.
 */
package com.ixrotor.yaoba.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrotor.yaoba.R;
import com.zennevio.android.zbitiframe.http.HttpRequestUtils;
import com.zennevio.android.zbitiframe.http.JsonRequestCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class FreeFragment extends Fragment {
    private ViewPager mViewPager;
    private TextView mTvTitleNeed;
    private TextView mTvTitleDonate;
    private ImageView mIvSelect;

    /**
     * Index of the highlighted page; switchTitle uses it as the indicator's starting offset and
     * then overwrites it.
     */
    private int mCurrIndex;
    private FreeTab[] mTabs;
    /**
     * Set by the first successful image request; while mNeedImgUrl is non-empty, getFreeImg skips
     * the network.
     */
    private String mNeedImgUrl;
    private String mDonateImgUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_free, container, false);

        mTvTitleNeed = (TextView) view.findViewById(R.id.tv_title_need);
        mTvTitleDonate = (TextView) view.findViewById(R.id.tv_title_donate);
        mIvSelect = (ImageView) view.findViewById(R.id.iv_select);
        mViewPager = (ViewPager) view.findViewById(R.id.view_pager);


        // 设置选中处的图片宽度为屏幕宽度的一半
        ViewGroup.LayoutParams params = mIvSelect.getLayoutParams();
        // On a 1080 px wide display this is 540 px, the same tabWidth that switchTitle uses to
        // slide the indicator.
        params.width = (int) (getResources().getDisplayMetrics().widthPixels / 2f);
        mIvSelect.setLayoutParams(params);

        mTabs = new FreeTab[2];
        mTabs[0] = new FreeTab(getActivity(), mViewPager, 0);
        mTabs[1] = new FreeTab(getActivity(), mViewPager, 1);

        // Declared final so the anonymous adapter can read it; each position always maps to the
        // same view, which the adapter adds and removes rather than recreates.
        final View[] views = new View[2];
        views[0] = mTabs[0].getRootView();
        views[1] = mTabs[1].getRootView();

        // 为ViewPager设置adapter
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                // instantiateItem returns the view itself as the page object, so an identity
                // comparison is enough.
                return view == o;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(views[position]);
                return views[position];
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(views[position]);
            }
        });

        registerListeners();
        
        // 获取免费图片
        getFreeImg();

        // On the first call mCurrIndex is 0, so the indicator animates from 0 to 0 and only the
        // title colours change.
        switchTitle(mCurrIndex);

        return view;
    }

    private void registerListeners() {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_title_need:
                        // Changing the page fires onPageSelected, which updates the titles, so the
                        // click does not call switchTitle itself.
                        mViewPager.setCurrentItem(0);
                        break;
                    case R.id.tv_title_donate:
                        mViewPager.setCurrentItem(1);
                        break;
                    default:
                        break;
                }
            }
        };
        mTvTitleNeed.setOnClickListener(listener);
        mTvTitleDonate.setOnClickListener(listener);
        
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Skips rerunning the animation when the selected page is already highlighted.
				if(position != mCurrIndex){
					switchTitle(position);
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
    }

    /**
     * 根据传入的页面位置处理title
     *
     * @param position 传入的页面位置
     */
    private void switchTitle(int position) {
        if (position == 0) {
            mTvTitleNeed.setTextColor(getResources().getColor(R.color.lgreen));
            mTvTitleDonate.setTextColor(getResources().getColor(R.color.gray));
        } else {
            mTvTitleNeed.setTextColor(getResources().getColor(R.color.gray));
            mTvTitleDonate.setTextColor(getResources().getColor(R.color.lgreen));

        }

        // 让选中的图标移到指定位置
        float tabWidth = getResources().getDisplayMetrics().widthPixels / 2f;
        // Slides from the old tab's offset to the new one; with 540 px tabs, going from page 0 to
        // page 1 animates x from 0 to 540.
        Animation anim = new TranslateAnimation(mCurrIndex * tabWidth, position * tabWidth, 0, 0);
        // Keeps the indicator at its end offset after the animation, since the view's layout
        // position is not changed.
        anim.setFillAfter(true);
        anim.setDuration(300);
        mIvSelect.startAnimation(anim);

        // Updated only after the animation is built, because the animation reads the old value as
        // its start.
        mCurrIndex = position;
    }

    /**
     * 去服务器请求免费送图片
     */
    private void getFreeImg() {
        // Only the first URL is checked; when it is set, both cached URLs are applied to the newly
        // built tabs.
        if (!TextUtils.isEmpty(mNeedImgUrl)) {
            mTabs[0].setImgUrl(mNeedImgUrl);
            mTabs[1].setImgUrl(mDonateImgUrl);
            return;
        }
        HttpRequestUtils httpUtil = new HttpRequestUtils(getActivity(),
                new JsonRequestCallback() {
                    // Errors are ignored, which leaves the pages without images.
                    @Override
                    public void onErrorResult(String desc, int type) throws JSONException {
                    }

                    @Override
                    public void onSuccessResult(String jsonStr, int type) throws JSONException {
                        JSONObject jObj = new JSONObject(jsonStr);
                        // Only a "GOOD" code counts as success; any other code leaves the URLs
                        // unset, so a later view creation requests them again.
                        if (jObj.getString("code").equals("GOOD")) {
                            jObj = jObj.getJSONObject("content");
                            mNeedImgUrl = jObj.getString("woyaoImgUrl");
                            mDonateImgUrl = jObj.getString("wosongImgUrl");

                            mTabs[0].setImgUrl(mNeedImgUrl);
                            mTabs[1].setImgUrl(mDonateImgUrl);
                        }
                    }
                });
        JSONObject jobj = new JSONObject();
        httpUtil.jsonRequest(0, jobj.toString(),
                "http://api.service.example/app/interfaces/getGoodsBackgroundImage.do", false, "");
    }
}
