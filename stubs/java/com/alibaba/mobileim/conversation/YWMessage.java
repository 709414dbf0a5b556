/* Stand-in for the IM SDK: a message. Sub type 0 is text, 66 is custom. */
package com.alibaba.mobileim.conversation;

public class YWMessage {
	public static final int SUB_TYPE_TEXT = 0, SUB_TYPE_CUSTOM = 66;
	private final long msgId;
	private final String author;
	private final int subType;
	private final YWMessageBody body;
	private final long time;

	public YWMessage(long msgId, String authorUserId, int subType, YWMessageBody body, long time) {
		this.msgId = msgId;
		this.author = authorUserId == null ? "" : authorUserId;
		this.subType = subType;
		this.body = body == null ? new YWMessageBody() : body;
		this.time = time;
	}

	public long getMsgId() {
		return msgId;
	}

	public String getAuthorUserId() {
		return author;
	}

	public int getSubType() {
		return subType;
	}

	public YWMessageBody getMessageBody() {
		return body;
	}

	public long getTime() {
		return time;
	}

	@Override
	public String toString() {
		return author + ": " + body.getContent();
	}
}
