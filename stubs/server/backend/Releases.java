/* Stand-in backend: needs and my releases: publishing, editing, completing, deleting, sharing. */
package backend;

import static backend.Backend.busi;
import static backend.Backend.ok;
import static backend.Backend.route;

class Releases {
	static void register() {
	}

	static void reset() {
	}
}
