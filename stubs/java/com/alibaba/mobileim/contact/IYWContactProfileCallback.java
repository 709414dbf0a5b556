/* Stand-in for the IM SDK: supplies profile data (name, avatar) of a user, or null. */
package com.alibaba.mobileim.contact;

public interface IYWContactProfileCallback {
	IYWContact onFetchContactInfo(String userId);
}
