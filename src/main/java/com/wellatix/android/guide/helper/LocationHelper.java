/*
 * Static helpers for the near-me screen and the location-aware adapters. They pick the newest last
 * known fix among the enabled providers, measure metres to an item, and format the result.
 */
package com.wellatix.android.guide.helper;

import android.location.Location;
import android.location.LocationManager;

import com.wellatix.android.guide.tlc.TravelItem;

import java.util.Locale;

/**
 * Location fixes and distance texts.
 */
public class LocationHelper {

	/**
	 * "850 m" below 1000 metres, else kilometres with one decimal, "1.2 km".
	 */
	public static String formatMeters(float pMeters) {
		// The unrounded value is tested, so 999.6 is shown as "1000 m".
		if (pMeters < 1000)
			return Math.round(pMeters) + " m";
		// Locale.US keeps the decimal point on every device, e.g. 12345 gives "12.3 km".
		return String.format(Locale.US, "%.1f km", pMeters / 1000);
	}

	/**
	 * Metres from pLocation to the item, or null when the item has no coordinates.
	 */
	public static Float getDistance(Location pLocation, TravelItem pTravelItem) {
		if (pTravelItem.getLatitude() == null || pTravelItem.getLongitude() == null)
			return null;
		float[] aResults = new float[1];
		// distanceBetween writes the distance in metres into the first slot of the array.
		Location.distanceBetween(pLocation.getLatitude(), pLocation.getLongitude(), pTravelItem.getLatitude(), pTravelItem.getLongitude(), aResults);
		return aResults[0];
	}

	/**
	 * The newest last known fix of the enabled providers, or null.
	 */
	public static Location getLastKnownLocation(LocationManager pLocationManager) {
		Location aBest = null;
		// Only enabled providers are asked; a fix held by a disabled provider is ignored even if
		// it is newer.
		for (String aProvider : pLocationManager.getProviders(true)) {
			Location aLocation = pLocationManager.getLastKnownLocation(aProvider);
			// On equal times the fix of the provider listed first is kept.
			if (aLocation != null && (aBest == null || aLocation.getTime() > aBest.getTime()))
				aBest = aLocation;
		}
		return aBest;
	}
}
