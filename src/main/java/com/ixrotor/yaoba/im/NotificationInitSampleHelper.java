package com.ixrotor.yaoba.im;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMNotification;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.ixrotor.yaoba.tool.SharedPresUtil;

public class NotificationInitSampleHelper extends IMNotification {

	public NotificationInitSampleHelper(Pointcut pointcut) {
		super(pointcut);
	}

	/**
	 *	打开或者关闭桌面通知
	 */
	public static void init() {
		YWIMKit mIMKit = AlibabaHelper.getIMKit();
		if(mIMKit!=null)
			mIMKit.setEnableNotification(true);
	}
	
	/**
	 * 屏蔽或者接收该条消息的提示音
	 */
	@Override
	public boolean needQuiet(YWConversation conversation, YWMessage message) {
		return SharedPresUtil.getInstance().getNotDisrupted();
	}
	
	@Override
	public String getAppName() {
		return "朋友信息";
	}

}
