/*
 * Binds TravelItems to the rows of the start list. It reuses recycled row views and shows each
 * item's icon, looked up by drawable name, beside its headline.
 */
package com.wellatix.android.guide.content;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellatix.android.guide.R;
import com.wellatix.android.guide.tlc.TravelItem;

import java.util.List;

/**
 * Rows of the start list: the item's icon and headline.
 */
public class StartAdapter extends ArrayAdapter<TravelItem> {

	/**
	 * The row layout, kept so getView can inflate rows itself.
	 */
	private final int mResource;

	public StartAdapter(Context pContext, int pResource, List<TravelItem> pItems) {
		super(pContext, pResource, pItems);
		mResource = pResource;
	}

	@Override
	public View getView(int pPosition, View pConvertView, ViewGroup pParent) {
		View aView = pConvertView != null ? pConvertView : LayoutInflater.from(getContext()).inflate(mResource, pParent, false);
		TravelItem aTravelItem = getItem(pPosition);
		// Stays 0 when the item has no icon or no drawable has that name; setImageResource(0) then
		// shows no image, which also clears the old icon of a recycled row.
		int aIconId = 0;
		if (aTravelItem.getIcon() != null)
			aIconId = getContext().getResources().getIdentifier(aTravelItem.getIcon(), "drawable", getContext().getPackageName());
		((ImageView) aView.findViewById(R.id.menu_screen_main_icon)).setImageResource(aIconId);
		((TextView) aView.findViewById(R.id.menu_screen_main_text)).setText(aTravelItem.getHeadline());
		return aView;
	}
}
