/* Stand-in backend: goods, types, zones, adverts, search and the goods detail. */
package backend;

import static backend.Backend.busi;
import static backend.Backend.ok;
import static backend.Backend.route;

class Goods {
	static void register() {
	}

	static void reset() {
	}
}
