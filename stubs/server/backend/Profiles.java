/* Stand-in backend: profile edits, likes, QR codes, complaints, reports, suggestions, recommendations. */
package backend;

import static backend.Backend.busi;
import static backend.Backend.ok;
import static backend.Backend.route;

class Profiles {
	static void register() {
	}

	static void reset() {
	}
}
