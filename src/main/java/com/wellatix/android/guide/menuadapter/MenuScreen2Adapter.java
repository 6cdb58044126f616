/*
 * Row adapter for screens with icons and distances. Each row shows the item's icon, or the menu's
 * icon as a fallback, plus its headline and category. It also shows the distance that the base
 * class computes from the current fix.
 */
package com.wellatix.android.guide.menuadapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.wellatix.android.guide.ImageActivity;
import com.wellatix.android.guide.R;
import com.wellatix.android.guide.tlc.TravelItem;

import java.util.List;

/**
 * Rows with icon, headline, category and distance.
 */
public class MenuScreen2Adapter extends AbstractLocationAwareAdapter {

	/**
	 * Resolves icon names to drawables.
	 */
	private final ImageActivity mImageActivity;
	/**
	 * Icon name used for items that have no icon of their own.
	 */
	private final String mIcon;

	public MenuScreen2Adapter(Context pContext, int pResource, List<TravelItem> pItems, ImageActivity pImageActivity, String pIcon) {
		super(pContext, pResource, pItems);
		mImageActivity = pImageActivity;
		mIcon = pIcon;
	}

	@Override
	public View getView(int pPosition, View pConvertView, ViewGroup pParent) {
		View aView = inflate(pConvertView, pParent);
		TravelItem aTravelItem = getItem(pPosition);
		setIcon(aView, R.id.menu_screen_2_icon, mImageActivity, aTravelItem, mIcon);
		setText(aView, R.id.menu_screen_2_header, aTravelItem.getHeadline());
		setText(aView, R.id.menu_screen_2_cat, aTravelItem.getCat());
		// Empty until a fix arrives or when the item has no coordinates; a new fix redraws the
		// row.
		setText(aView, R.id.menu_screen_2_distance, getDistance(aTravelItem));
		return aView;
	}
}
