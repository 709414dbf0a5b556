/* Stand-in for the IM SDK: connection state listener (kept; this in-memory service never disconnects). */
package com.alibaba.mobileim.login;

public interface IYWConnectionListener {
	void onReConnecting();

	void onReConnected();

	void onDisconnect(int code, String info);
}
