/*
 * Serializable bundle carried as the "tlc.displaycontext" Intent extra to the menu screen by
 * DisplayController, AroundRadiusActivity and SearchActivity. It holds the rows to list, the
 * screen type, the item that opened the menu, the intro item and whether to track location.
 */
package com.wellatix.android.guide.tlc;

import com.wellatix.android.guide.ScreenType;

import java.io.Serializable;
import java.util.List;

/**
 * What a TravelMenuActivity shows: the items of a sub menu, the adapter's screen type, the item
 * that opened it and the optional intro item.
 */
public class DisplayContext implements Serializable {

	/**
	 * A fixed version number keeps serialized extras of this class readable.
	 */
	private static final long serialVersionUID = 1L;

	private final ScreenType mScreenType;
	private final List<TravelItem> mMoreItems;
	private final TravelItem mSourceTravelItem;
	private final TravelItem mIntroItem;
	/**
	 * DisplayController sets it when some listed item has coordinates; other callers pass it
	 * directly.
	 */
	private final boolean mLocationEnabled;

	public DisplayContext(ScreenType pScreenType, List<TravelItem> pMoreItems, TravelItem pSourceTravelItem, TravelItem pIntroItem, boolean pLocationEnabled) {
		mScreenType = pScreenType;
		// The list is stored as given, not copied, so later changes by the caller appear here.
		mMoreItems = pMoreItems;
		mSourceTravelItem = pSourceTravelItem;
		mIntroItem = pIntroItem;
		mLocationEnabled = pLocationEnabled;
	}

	public List<TravelItem> getMoreItems() {
		return mMoreItems;
	}

	public ScreenType getScreenType() {
		return mScreenType;
	}

	public TravelItem getmSourceTravelItem() {
		return mSourceTravelItem;
	}

	public TravelItem getIntroItem() {
		return mIntroItem;
	}

	public boolean isLocationEnabled() {
		return mLocationEnabled;
	}
}
