/*
 * Text-only row adapter: each row shows the item's headline in menu_screen_1_text and reuses
 * recycled rows. It keeps the inherited location tracking but shows no distance.
 */
package com.wellatix.android.guide.menuadapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.wellatix.android.guide.R;
import com.wellatix.android.guide.tlc.TravelItem;

import java.util.List;

/**
 * Text-only rows: the item's headline.
 */
public class MenuScreen1Adapter extends AbstractLocationAwareAdapter {

	public MenuScreen1Adapter(Context pContext, int pResource, List<TravelItem> pItems) {
		super(pContext, pResource, pItems);
	}

	@Override
	public View getView(int pPosition, View pConvertView, ViewGroup pParent) {
		View aView = inflate(pConvertView, pParent);
		setText(aView, R.id.menu_screen_1_text, getItem(pPosition).getHeadline());
		return aView;
	}
}
