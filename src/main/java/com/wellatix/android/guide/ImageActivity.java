/*
 * Resolves drawable resources by name for the list adapters of its subclasses, as the menu
 * adapters do for icons.
 */
package com.wellatix.android.guide;

import android.app.ListActivity;
import android.graphics.drawable.Drawable;

/**
 * List activity that looks up drawables by name for its adapters.
 */
public class ImageActivity extends ListActivity {

	/**
	 * The drawable named pName, or null when there is none.
	 */
	public Drawable getImage(String pName) {
		// getIdentifier returns 0 when no drawable has that name; that, like a null name, gives
		// null below.
		int aId = pName == null ? 0 : getResources().getIdentifier(pName, "drawable", getPackageName());
		return aId == 0 ? null : getResources().getDrawable(aId, getTheme());
	}
}
