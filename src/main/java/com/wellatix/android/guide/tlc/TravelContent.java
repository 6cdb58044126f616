/*
 * Holds the TravelItems read from a tlc file or from a stored list. The repository fills it
 * through getTravelItems, which returns the live list, not a copy.
 */
package com.wellatix.android.guide.tlc;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The items of one tlc file or of one stored list.
 */
public class TravelContent implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Declared as ArrayList so the object stays serializable when it is written to a private file.
	 */
	private final ArrayList<TravelItem> mTravelItems = new ArrayList<TravelItem>();

	public List<TravelItem> getTravelItems() {
		return mTravelItems;
	}

	/**
	 * The items whose code is one of pCodes, in file order.
	 */
	public List<TravelItem> getTravelItemsFromCode(String[] pCodes) {
		// asList wraps the array; a null pCodes throws NullPointerException.
		List<String> aCodes = Arrays.asList(pCodes);
		List<TravelItem> aItems = new ArrayList<TravelItem>();
		for (TravelItem aItem : mTravelItems) {
			// An item without a code matches only if pCodes contains null.
			if (aCodes.contains(aItem.getCode()))
				aItems.add(aItem);
		}
		return aItems;
	}
}
