package com.wellatix.android.guide.tlc;

import android.content.Context;

import java.util.List;

/**
 * The watchlist, stored in a private file.
 */
public class WatchlistRepository {

	public WatchlistRepository(Context pContext) {
	}

	public List<TravelItem> getWatchlist() {
		return null;
	}

	public void clearWatchlist() {
	}

	public void removeWatchItem(TravelItem pTravelItem) {
	}
}
