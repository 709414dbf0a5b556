/*
 * Builds one page of the free-goods pager and lets its image be set later from a URL. Index 0
 * keeps the layout's button text and opens the type list with isNeed set to true. Index 1 changes
 * the label and opens the same screen without that extra.
 */
package com.ixrotor.yaoba.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixrotor.yaoba.R;
import com.ixrotor.yaoba.activity.TypeListActivity;

public class FreeTab {
    private Activity mAct;
    private int mIndex;
    private View mRootView;
    private ImageView mIv;

    public FreeTab(Activity act, ViewPager vp, int index) {
        mIndex = index;
        mAct = act;
        // The pager is passed as parent only to supply layout params; the pager adapter attaches
        // the view later.
        mRootView = act.getLayoutInflater().inflate(R.layout.page_free_main, vp, false);

        mIv = (ImageView) mRootView.findViewById(R.id.iv_free_img);
        TextView tv = (TextView) mRootView.findViewById(R.id.tv_to_free_list);
        if (index == 1) {
            tv.setText("现在就送");
        }
        
        // 绑定点击事件
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mAct, TypeListActivity.class);
                if(mIndex == 0) {
                    intent.putExtra("isNeed", true);
                }
                mAct.startActivity(intent);
            }
        });
    }

    public View getRootView() {
        return mRootView;
    }
    
    public void setImgUrl(String imgUrl){
    	// Loads the image through the shared ImageLoader instance into this page's image view.
    	ImageLoader.getInstance().displayImage(imgUrl, mIv);
    }
}
