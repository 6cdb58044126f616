/*
 * Picks the start screen class from a string resource, so the same code opens either a grid or a
 * list start menu.
 */
package com.wellatix.android.guide.helper;

import android.content.Context;

import com.wellatix.android.guide.R;
import com.wellatix.android.guide.StartActivity;
import com.wellatix.android.guide.StartActivityGrid;

/**
 * Chooses the start menu: the grid when string main_menu_list_type is "grid", else the list.
 */
public class MenuHelper {

	public static Class<?> getStartActivity(Context pContext) {
		// Any other value selects the list; the comparison is case-sensitive.
		if ("grid".equals(pContext.getString(R.string.main_menu_list_type)))
			return StartActivityGrid.class;
		return StartActivity.class;
	}
}
