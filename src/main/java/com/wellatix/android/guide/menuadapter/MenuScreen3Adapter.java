/*
 * Row adapter without icons: each row shows the headline, the category and the distance to the
 * current fix. The base class refreshes the distance whenever a new fix arrives.
 */
package com.wellatix.android.guide.menuadapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.wellatix.android.guide.R;
import com.wellatix.android.guide.tlc.TravelItem;

import java.util.List;

/**
 * Rows with headline, category and distance.
 */
public class MenuScreen3Adapter extends AbstractLocationAwareAdapter {

	public MenuScreen3Adapter(Context pContext, int pResource, List<TravelItem> pItems) {
		super(pContext, pResource, pItems);
	}

	@Override
	public View getView(int pPosition, View pConvertView, ViewGroup pParent) {
		View aView = inflate(pConvertView, pParent);
		TravelItem aTravelItem = getItem(pPosition);
		setText(aView, R.id.menu_screen_3_header, aTravelItem.getHeadline());
		setText(aView, R.id.menu_screen_3_cat, aTravelItem.getCat());
		// An unknown distance is shown as an empty string; the view stays visible.
		setText(aView, R.id.menu_screen_3_distance, getDistance(aTravelItem));
		return aView;
	}
}
