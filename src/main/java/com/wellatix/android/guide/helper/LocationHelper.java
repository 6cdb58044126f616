package com.wellatix.android.guide.helper;

import android.location.Location;
import android.location.LocationManager;

import java.util.Locale;

/**
 * Location fixes and distance texts.
 */
public class LocationHelper {

	/**
	 * "850 m" below 1000 metres, else kilometres with one decimal, "1.2 km".
	 */
	public static String formatMeters(float pMeters) {
		if (pMeters < 1000)
			return Math.round(pMeters) + " m";
		return String.format(Locale.US, "%.1f km", pMeters / 1000);
	}

	/**
	 * The newest last known fix of the enabled providers, or null.
	 */
	public static Location getLastKnownLocation(LocationManager pLocationManager) {
		Location aBest = null;
		for (String aProvider : pLocationManager.getProviders(true)) {
			Location aLocation = pLocationManager.getLastKnownLocation(aProvider);
			if (aLocation != null && (aBest == null || aLocation.getTime() > aBest.getTime()))
				aBest = aLocation;
		}
		return aBest;
	}
}
