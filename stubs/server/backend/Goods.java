/* Stand-in backend: goods, types, zones, adverts, search and the goods detail. */
package backend;

import static backend.Backend.busi;
import static backend.Backend.ok;
import static backend.Backend.route;

class Goods {
	/** The zones: province, its cities, each city's counties. */
	static final String[][][] ZONES = { { { "广东省" }, { "深圳市", "南山区", "福田区" }, { "广州市", "天河区", "越秀区" } },
			{ { "浙江省" }, { "杭州市", "西湖区", "上城区" } } };

	static void register() {
		route("getZoneList.do", r -> {
			org.json.JSONArray provinces = new org.json.JSONArray();
			for (String[][] p : ZONES) {
				org.json.JSONArray cities = new org.json.JSONArray();
				for (int c = 1; c < p.length; c++) {
					org.json.JSONArray counties = new org.json.JSONArray();
					for (int k = 1; k < p[c].length; k++) {
						counties.put(new org.json.JSONObject().put("countyName", p[c][k]));
					}
					cities.put(new org.json.JSONObject().put("cityName", p[c][0]).put("counties", counties));
				}
				provinces.put(new org.json.JSONObject().put("provinceName", p[0][0]).put("cities", cities));
			}
			return ok(provinces);
		});
	}

	static void reset() {
	}
}
