/*
 * Numbers the stops of a route. Each row is bound as an icon row through MenuScreen4Adapter, then
 * its headline is replaced by one prefixed with the row's position, so the numbering follows list
 * order.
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
 * The stops of a route as rows of MenuScreen4Adapter, numbered "1. ...".
 */
public class MenuScreenSimpleRouteAdapter extends MenuScreen4Adapter {

	public MenuScreenSimpleRouteAdapter(Context pContext, int pResource, List<TravelItem> pItems, ImageActivity pImageActivity, String pIcon) {
		super(pContext, pResource, pItems, pImageActivity, pIcon);
	}

	@Override
	public View getView(int pPosition, View pConvertView, ViewGroup pParent) {
		View aView = super.getView(pPosition, pConvertView, pParent);
		// Positions start at 0, so the third row reads "3. " and its headline; writing after super
		// keeps the icon binding intact.
		setText(aView, R.id.menu_screen_4_text, (pPosition + 1) + ". " + getItem(pPosition).getHeadline());
		return aView;
	}
}
