/* Stand-in for the IM SDK: kind of conversation. */
package com.alibaba.mobileim.conversation;

public enum YWConversationType {
	P2P, Tribe
}
