/*
 * Builds the near-me list before the inherited menu screen starts. It loads the items linked from
 * the near-me item and keeps those within the configured radius of the newest last known fix. It
 * sorts them by distance and hands them to TravelMenuActivity as a DisplayContext in the launching
 * Intent's extras. The extras must be written before super.onCreate, which reads them.
 */
package com.wellatix.android.guide;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import com.wellatix.android.guide.helper.LocationHelper;
import com.wellatix.android.guide.tlc.DisplayContext;
import com.wellatix.android.guide.tlc.DisplayController;
import com.wellatix.android.guide.tlc.TravelItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The items of the near-me footer item within max_show_Around metres of the last known fix,
 * nearest first; all of them when there is no fix.
 */
public class AroundRadiusActivity extends TravelMenuActivity {

	@Override
	public void onCreate(Bundle icicle) {
		// When opened from a footer tab the Intent carries the item; otherwise the near-me footer
		// item of StartActivity is used.
		TravelItem aAroundItem = (TravelItem) getIntent().getSerializableExtra("tlc.travelitem");
		if (aAroundItem == null)
			aAroundItem = StartActivity.getFooterItem(getResources(), ScreenType.menu_screen_nearme);
		Location aLocation = LocationHelper.getLastKnownLocation((LocationManager) getSystemService(Context.LOCATION_SERVICE));
		// The radius comes from a string resource, so a value that is not a number throws
		// NumberFormatException here.
		float aMaxMeters = Float.parseFloat(getString(R.string.max_show_Around));
		List<TravelItem> aNearItems = new ArrayList<TravelItem>();
		final Map<TravelItem, Float> aDistances = new HashMap<TravelItem, Float>();
		try {
			for (TravelItem aTravelItem : DisplayController.createDisplayContext(this, ScreenType.menu_screen_3, aAroundItem).getMoreItems()) {
				// Without a fix nothing can be measured, so every item is kept in file order.
				if (aLocation == null) {
					aNearItems.add(aTravelItem);
				}
				else {
					Float aDistance = LocationHelper.getDistance(aLocation, aTravelItem);
					// Items without coordinates get a null distance and are left out; with a
					// radius of 500, an item 480 m away stays and one at 520 m goes.
					if (aDistance != null && aDistance <= aMaxMeters) {
						aDistances.put(aTravelItem, aDistance);
						aNearItems.add(aTravelItem);
					}
				}
			}
		}
		catch (Exception ex) {
			// A failure to read the linked file keeps whatever was collected before it, possibly
			// an empty list.
			Log.e(AroundRadiusActivity.class.getName(), "failed to read the items around", ex);
		}
		if (aLocation != null) {
			// With a fix, every listed item has an entry in aDistances, so the comparator never
			// unboxes a null.
			Collections.sort(aNearItems, new Comparator<TravelItem>() {
				public int compare(TravelItem pFirst, TravelItem pSecond) {
					return aDistances.get(pFirst).compareTo(aDistances.get(pSecond));
				}
			});
		}
		getIntent().putExtra("tlc.title", aAroundItem == null ? null : aAroundItem.getHeadline());
		// Location is enabled so the adapter keeps the row distances current.
		getIntent().putExtra("tlc.displaycontext", new DisplayContext(ScreenType.menu_screen_3, aNearItems, aAroundItem, null, true));
		super.onCreate(icicle);
	}
}
