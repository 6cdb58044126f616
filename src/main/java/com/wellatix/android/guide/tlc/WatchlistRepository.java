/*
 * Keeps a watchlist of travel items in the app-private file "watchlist", reading and writing it
 * through TravelContentRepository. Each getWatchlist replaces the cached content, and addWatchItem
 * and removeWatchItem write that cached content back. getWatchlist must therefore run on the same
 * instance before removeWatchItem.
 */
package com.wellatix.android.guide.tlc;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.util.List;

/**
 * The watchlist, stored in a private file through TravelContentRepository. Removing works on the
 * items that the last getWatchlist of the same instance returned.
 */
public class WatchlistRepository {

	private static final String WATCHLIST_FILE = "watchlist";

	private final Context mContext;

	/**
	 * Content from the last getWatchlist call on this instance. It stays null until that call, so
	 * removeWatchItem before any read throws NullPointerException.
	 */
	private TravelContent mContent;

	public WatchlistRepository(Context pContext) {
		mContext = pContext;
	}

	/**
	 * Reads the stored items; an empty list when nothing is stored.
	 */
	public List<TravelItem> getWatchlist() throws IOException, ClassNotFoundException {
		mContent = TravelContentRepository.readContent(mContext, WATCHLIST_FILE);
		return mContent.getTravelItems();
	}

	public void addWatchItem(TravelItem pTravelItem) throws IOException, ClassNotFoundException {
		// Re-reads the file first, so the item is appended to the stored list and mContent is
		// replaced by the content that is then written.
		getWatchlist().add(pTravelItem);
		TravelContentRepository.writeContent(mContext, WATCHLIST_FILE, mContent);
	}

	public void clearWatchlist() {
		TravelContentRepository.deleteContent(mContext, WATCHLIST_FILE);
	}

	/**
	 * Removes the very instance (TravelItem compares by identity) and stores the rest.
	 */
	public void removeWatchItem(TravelItem pTravelItem) {
		// List.remove uses equals, which is identity for TravelItem. An item that is not from the
		// last read leaves the list unchanged, and the unchanged list is still written.
		mContent.getTravelItems().remove(pTravelItem);
		try {
			TravelContentRepository.writeContent(mContext, WATCHLIST_FILE, mContent);
		}
		catch (IOException ex) {
			// A write failure is only logged. The item is already gone from the in-memory list,
			// but the file keeps it.
			Log.e(WatchlistRepository.class.getName(), "failed to write watchlist", ex);
		}
	}
}
