/* Stand-in backend: friend requests, friendships, remarks, contacts and SMS invitations. */
package backend;

import static backend.Backend.busi;
import static backend.Backend.ok;
import static backend.Backend.route;

import java.util.HashSet;
import java.util.Set;

public class Friends {
	/** Friendships, each as "a,b" and "b,a". */
	static final Set<String> pairs = new HashSet<String>();

	static void register() {
	}

	static void reset() {
		pairs.clear();
	}

	static synchronized boolean areFriends(String a, String b) {
		return pairs.contains(a + "," + b);
	}

	/** Makes a and b friends (as agreeing to a friend request does). */
	public static synchronized void befriend(String a, String b) {
		pairs.add(a + "," + b);
		pairs.add(b + "," + a);
	}
}
