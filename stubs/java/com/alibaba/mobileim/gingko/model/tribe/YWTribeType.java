/* Stand-in for the IM SDK: tribe kinds (chat group, or interest tribe). */
package com.alibaba.mobileim.gingko.model.tribe;

public enum YWTribeType {
	CHATTING_GROUP, CHATTING_TRIBE
}
