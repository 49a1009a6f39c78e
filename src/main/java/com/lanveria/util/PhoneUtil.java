package com.lanveria.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public class PhoneUtil {
	/** {latitude, longitude} of the newest last known fix of any provider, or null. */
	public static double[] getLocation(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (lm == null) {
			return null;
		}
		Location best = null;
		for (String provider : lm.getAllProviders()) {
			try {
				Location l = lm.getLastKnownLocation(provider);
				if (l != null && (best == null || l.getTime() > best.getTime())) {
					best = l;
				}
			} catch (Exception e) {
				// no permission or provider gone: try the next one
			}
		}
		return best == null ? null : new double[] { best.getLatitude(), best.getLongitude() };
	}
}
