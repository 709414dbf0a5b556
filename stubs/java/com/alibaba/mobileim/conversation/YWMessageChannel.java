/* Stand-in for the IM SDK: message factory. */
package com.alibaba.mobileim.conversation;

public final class YWMessageChannel {
	private YWMessageChannel() {
	}

	public static YWMessage createCustomMessage(YWMessageBody body) {
		return new YWMessage(0, "", YWMessage.SUB_TYPE_CUSTOM, body, 0);
	}

	public static YWMessage createTextMessage(String text) {
		YWMessageBody body = new YWMessageBody();
		body.setContent(text);
		body.setSummary(text);
		return new YWMessage(0, "", YWMessage.SUB_TYPE_TEXT, body, 0);
	}
}
