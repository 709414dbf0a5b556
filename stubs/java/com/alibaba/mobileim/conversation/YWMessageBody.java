/* Stand-in for the IM SDK: message text (content) and its one-line summary. */
package com.alibaba.mobileim.conversation;

public class YWMessageBody {
	private String summary = "";
	private String content = "";

	public YWMessageBody() {
	}

	public void setSummary(String summary) {
		this.summary = summary == null ? "" : summary;
	}

	public String getSummary() {
		return summary;
	}

	public void setContent(String content) {
		this.content = content == null ? "" : content;
	}

	public String getContent() {
		return content;
	}
}
