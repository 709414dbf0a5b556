/* Stand-in backend: commonweal certifications and volunteers. */
package backend;

import static backend.Backend.busi;
import static backend.Backend.ok;
import static backend.Backend.route;

class Certs {
	static void register() {
	}

	static void reset() {
	}
}
