/* Stand-in backend: interest tribes and the friend circle (moments). */
package backend;

import static backend.Backend.busi;
import static backend.Backend.ok;
import static backend.Backend.route;

class Tribes {
	static void register() {
	}

	static void reset() {
	}
}
