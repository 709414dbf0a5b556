/* Stand-in for the IM SDK: a contact as seen by one user. */
package com.alibaba.mobileim.contact;

public interface IYWContact {
	String getUserId();

	String getShowName();

	String getAvatarPath();

	String getAppKey();
}
