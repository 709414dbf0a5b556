/* Stand-in backend: friend requests, friendships, remarks, contacts and SMS invitations. */
package backend;

import static backend.Backend.busi;
import static backend.Backend.ok;
import static backend.Backend.route;

class Friends {
	static void register() {
	}

	static void reset() {
	}
}
