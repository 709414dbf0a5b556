/*
 * Replaces the IM SDK's conversation-list title with a view inflated from
 * custom_conversation_title_bar.
 */
package com.ixrotor.yaoba.im;

import android.app.Fragment;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMConversationListUI;
import com.ixrotor.yaoba.R;

public class ConversationListUICustom extends IMConversationListUI {
    public ConversationListUICustom(Pointcut pointcut) {
        super(pointcut);
    }

    public View getCustomConversationListTitle(Fragment fragment, Context context, LayoutInflater layoutInflater) {
        // The throwaway RelativeLayout only supplies layout params; attachToRoot is false, so the
        // inflated view is returned unattached.
        RelativeLayout myCustomViewLayout = new RelativeLayout(context);
        return layoutInflater.inflate(R.layout.custom_conversation_title_bar, myCustomViewLayout, false);
    }
}
