/*
 * Routes a TravelItem to its screen. handle maps the item's screentype string to a ScreenType and
 * builds the matching Intent. For menu screens, createDisplayContext reads the tlc file named by
 * the item's link and packs its items into a DisplayContext extra. SearchActivity and
 * AroundRadiusActivity call createDisplayContext to load sub menus without opening them.
 */
package com.wellatix.android.guide.tlc;

import android.content.Context;
import android.content.Intent;

import com.wellatix.android.guide.AroundRadiusActivity;
import com.wellatix.android.guide.OfflineVectorSettingsActivity;
import com.wellatix.android.guide.ScreenType;
import com.wellatix.android.guide.TravelDetailDialog;
import com.wellatix.android.guide.TravelMenuActivity;

import java.util.Iterator;
import java.util.List;

/**
 * Builds the Intent that opens a TravelItem, chosen by its screen type.
 */
public class DisplayController {

	public static DisplayController subController;

	/**
	 * Builds the intent with the application context only.
	 */
	public static Intent handle(Context pContext, Context pApplicationContext, TravelItem pTravelItem) throws Exception {
		return handle(pApplicationContext, pTravelItem);
	}

	/**
	 * An item without screen type, or an intro, opens its details; a menu screen opens the items
	 * of its linked tlc file.
	 */
	public static Intent handle(Context pContext, TravelItem pTravelItem) throws Exception {
		// A screentype that is not a ScreenType name makes valueOf throw IllegalArgumentException,
		// which the callers catch and log.
		ScreenType aScreenType = pTravelItem.getScreentype() == null ? ScreenType.intro : ScreenType.valueOf(pTravelItem.getScreentype());
		Intent aIntent;
		switch (aScreenType) {
		case intro:
			aIntent = new Intent(pContext, TravelDetailDialog.class);
			aIntent.putExtra("tlc.travelitem", pTravelItem);
			break;
		case menu_screen_search:
			// A plain search action; the system resolves the activity that handles it.
			aIntent = new Intent(Intent.ACTION_SEARCH);
			break;
		case menu_screen_nearme:
			aIntent = new Intent(pContext, AroundRadiusActivity.class);
			aIntent.putExtra("tlc.travelitem", pTravelItem);
			break;
		case offline_settings:
			aIntent = new Intent(pContext, OfflineVectorSettingsActivity.class);
			break;
		default:
			// All other types, the numbered menu screens, route and tour lists, open the generic
			// menu with the item's headline as its title.
			aIntent = new Intent(pContext, TravelMenuActivity.class);
			aIntent.putExtra("tlc.title", pTravelItem.getHeadline());
			aIntent.putExtra("tlc.displaycontext", createDisplayContext(pContext, aScreenType, pTravelItem));
		}
		return aIntent;
	}

	public static DisplayContext createDisplayContext(Context pContext, ScreenType pScreenType, TravelItem pTravelItem) throws Exception {
		// The link names a raw resource without extension; an unknown name gives 0, which
		// openRawResource rejects with Resources.NotFoundException.
		int aResourceId = pContext.getResources().getIdentifier(pTravelItem.getLink(), "raw", pContext.getPackageName());
		List<TravelItem> aItems = TravelContentRepository.readContent(pContext.getResources(), aResourceId, null).getTravelItems();
		TravelItem aIntroItem = null;
		boolean aLocationEnabled = false;
		// An explicit iterator is needed to remove the intro items during the walk; with several
		// intros the last one wins and all are removed.
		for (Iterator<TravelItem> aIterator = aItems.iterator(); aIterator.hasNext();) {
			TravelItem aItem = aIterator.next();
			if (ScreenType.intro.name().equals(aItem.getScreentype())) {
				aIntroItem = aItem;
				aIterator.remove();
			}
			else if (aItem.getLatitude() != null && aItem.getLongitude() != null)
				aLocationEnabled = true;
		}
		// Location is enabled as soon as one non-intro item has both coordinates.
		return new DisplayContext(pScreenType, aItems, pTravelItem, aIntroItem, aLocationEnabled);
	}
}
