/* Stand-in for the IM SDK: an account of a logged-in kit (YWIMCore is one). */
package com.alibaba.mobileim;

public interface YWAccount {
	String getLoginUserId();
}
