/*
 * Shown after something has been released. It offers a share button and a close button. The share
 * button closes the dialog and starts ShareActivity, passing along the five values given to the
 * constructor as intent extras. The close button only dismisses the dialog.
 */
package com.ixrotor.yaoba.customview;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixrotor.yaoba.R;
import com.ixrotor.yaoba.activity.ShareActivity;

public class ReleaseSuccessDialog extends Dialog {
    /**
     * These values are never used in the dialog itself. They are only forwarded to ShareActivity.
     */
    private String mDonateObj;
    private String mGoodsId;
    private String mShareTitle;
    private String mShareContent;
    private String mShareBmpUrl;


    public ReleaseSuccessDialog(Context context, String donateObj, String goodsId, String shareTitle, String shareContent, String shareBmpUrl) {
        super(context, R.style.Dialog);
        mDonateObj = donateObj;
        mGoodsId = goodsId;
        mShareTitle = shareTitle;
        mShareContent = shareContent;
        mShareBmpUrl = shareBmpUrl;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_release_success);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Width is the screen width minus 120 raw pixels. On a 1080-pixel screen that is 960.
        params.width = getContext().getResources().getDisplayMetrics().widthPixels - 120;
        getWindow().setAttributes(params);
        setCanceledOnTouchOutside(true);
        TextView tvShare = (TextView) findViewById(R.id.tv_share);
        TextView tvSure = (TextView) findViewById(R.id.tv_sure);

        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_share:
                        // The dialog is dismissed before the activity starts, so it is not left on
                        // top when the user comes back.
                        dismiss();
                        Intent intent = new Intent(getContext(), ShareActivity.class);
                        // ShareActivity has to read these same key strings. Renaming a key here
                        // means the receiving side gets null for it.
                        intent.putExtra("donateObj", mDonateObj);
                        intent.putExtra("goodsId", mGoodsId);
                        intent.putExtra("shareTitle", mShareTitle);
                        intent.putExtra("shareContent", mShareContent);
                        intent.putExtra("shareBmpUrl", mShareBmpUrl);
                        getContext().startActivity(intent);
                        break;
                    case R.id.tv_sure:
                        dismiss();
                        break;
                }
            }
        };
        tvShare.setOnClickListener(click);
        tvSure.setOnClickListener(click);
    }
}
