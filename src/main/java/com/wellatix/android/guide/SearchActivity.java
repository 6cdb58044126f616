/*
 * Runs a full-text search over the travel menu tree. Starting from the items of main_menu_travel,
 * collect walks every linked sub menu depth first. It gathers the items whose headline or
 * description contains the query, ignoring case. The results go into the Intent extras as a
 * DisplayContext before super.onCreate, which builds the list from them.
 */
package com.wellatix.android.guide;

import android.app.SearchManager;
import android.os.Bundle;
import android.util.Log;

import com.wellatix.android.guide.tlc.DisplayContext;
import com.wellatix.android.guide.tlc.DisplayController;
import com.wellatix.android.guide.tlc.TravelContentRepository;
import com.wellatix.android.guide.tlc.TravelItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Lists the items reachable from main_menu_travel through links whose headline or description
 * holds the search query; without a query it shows an empty list and opens the search box.
 */
public class SearchActivity extends TravelMenuActivity {

	@Override
	public void onCreate(Bundle icicle) {
		String aQuery = getIntent().getStringExtra(SearchManager.QUERY);
		List<TravelItem> aFound = new ArrayList<TravelItem>();
		if (aQuery != null) {
			try {
				// Both the query and the texts are lowered with Locale.ROOT, so the match does not
				// depend on the device language.
				for (TravelItem aTravelItem : TravelContentRepository.readContent(getResources(), R.raw.main_menu_travel, null).getTravelItems())
					collect(aTravelItem, aQuery.toLowerCase(Locale.ROOT), aFound);
			}
			catch (Exception ex) {
				Log.e(SearchActivity.class.getName(), "failed to search", ex);
			}
		}
		getIntent().putExtra("tlc.title", getString(R.string.search_menu));
		getIntent().putExtra("tlc.displaycontext", new DisplayContext(ScreenType.menu_screen_3, aFound, null, null, false));
		super.onCreate(icicle);
		// Requested only after the screen is set up, so the search box opens over the empty list.
		if (aQuery == null)
			onSearchRequested();
	}

	/**
	 * Adds pTravelItem when it holds pQuery (lower case), then searches its sub menu, intro
	 * included.
	 */
	private void collect(TravelItem pTravelItem, String pQuery, List<TravelItem> pFound) throws Exception {
		// A sub menu may have no intro, so a null item is skipped.
		if (pTravelItem == null)
			return;
		if (holds(pTravelItem.getHeadline(), pQuery) || holds(pTravelItem.getDescription(), pQuery))
			pFound.add(pTravelItem);
		// Only items with a link have a sub menu; an item reached through two links is added once
		// per path.
		if (pTravelItem.getLink() != null) {
			// createDisplayContext takes the intro out of the item list and returns it separately,
			// which is why the intro is searched on its own.
			DisplayContext aSubMenu = DisplayController.createDisplayContext(this, ScreenType.menu_screen_3, pTravelItem);
			collect(aSubMenu.getIntroItem(), pQuery, pFound);
			for (TravelItem aTravelItem : aSubMenu.getMoreItems())
				collect(aTravelItem, pQuery, pFound);
		}
	}

	private static boolean holds(String pText, String pQuery) {
		// A null text never matches.
		return pText != null && pText.toLowerCase(Locale.ROOT).contains(pQuery);
	}
}
