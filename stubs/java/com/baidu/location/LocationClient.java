/* Stand-in for the Baidu location client: reports the position in system property stub.location ("lat,lng[,province,city,district]"; unset/empty = failed fix, "null" = null location), once per start/request, posted to the main looper. */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {
	private final CopyOnWriteArrayList<BDLocationListener> listeners = new CopyOnWriteArrayList<BDLocationListener>();
	private LocationClientOption option;
	private boolean started, scheduled;

	public LocationClient(Context context) {
	}

	/**
	 * The option is only stored and never read; the Baidu client uses its scan span to report the
	 * location again and again, while this stub reports once for each start or requestLocation
	 * call.
	 */
	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener))
			listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void start() {
		if (started)
			return;
		started = true;
		schedule();
	}

	public void stop() {
		started = false;
	}

	public boolean isStarted() {
		return started;
	}

	public int requestLocation() {
		if (!started)
			return 1;
		schedule();
		return 0;
	}

	private void schedule() {
		if (scheduled)
			return;
		scheduled = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				scheduled = false;
				if (!started)
					return;
				BDLocation location = read();
				for (BDLocationListener l : listeners) {
					if (!started)
						break;
					l.onReceiveLocation(location);
				}
			}
		});
	}

	static BDLocation read() {
		String s = System.getProperty("stub.location");
		if (s != null && s.trim().equals("null"))
			return null;
		try {
			String[] p = s.split(",", -1);
			double lat = Double.parseDouble(p[0].trim()), lng = Double.parseDouble(p[1].trim());
			return new BDLocation(lat, lng, part(p, 2), part(p, 3), part(p, 4));
		} catch (RuntimeException e) {
			return new BDLocation(Double.MIN_VALUE, Double.MIN_VALUE, null, null, null);
		}
	}

	private static String part(String[] p, int i) {
		return i < p.length ? p[i].trim() : null;
	}
}
