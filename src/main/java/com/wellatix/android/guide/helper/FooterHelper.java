/*
 * Wires the footer and home button shared by the screens. initAllInTLC reads tabbar_menu and adds
 * one equally wide button per item, which opens the item through DisplayController. The adapt
 * methods hook the home button to showHome. All methods are static and act on the views of the
 * activity they are given.
 */
package com.wellatix.android.guide.helper;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.wellatix.android.guide.R;
import com.wellatix.android.guide.tlc.DisplayContext;
import com.wellatix.android.guide.tlc.DisplayController;
import com.wellatix.android.guide.tlc.TravelItem;
import com.wellatix.android.guide.tlc.TravelContentRepository;

/**
 * Sets up the footers: the tab bar of tabbar_menu items, and the home button.
 */
public class FooterHelper {

	/**
	 * Adds one button per tabbar_menu item to the footer; each opens its item's screen.
	 */
	public static void initAllInTLC(final Activity pActivity, View pView) {
		ViewGroup aFooter = (ViewGroup) pView.findViewById(R.id.footer);
		try {
			// The file is read anew on each call, so calling this twice on one view adds every
			// button twice.
			for (final TravelItem aTravelItem : TravelContentRepository.readContent(pActivity.getResources(), R.raw.tabbar_menu, null).getTravelItems()) {
				Button aButton = new Button(pActivity);
				aButton.setText(aTravelItem.getHeadline());
				aButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View pButton) {
						try {
							// The intent is built at click time, so a tab's sub menu file is read
							// only when that tab is pressed.
							pActivity.startActivity(DisplayController.handle(pActivity, aTravelItem));
						}
						catch (Exception ex) {
							Log.e(FooterHelper.class.getName(), "failed to open footer item", ex);
						}
					}
				});
				// Width 0 with weight 1 splits the footer evenly: with four items each button gets
				// a quarter.
				aFooter.addView(aButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			}
		}
		catch (Exception ex) {
			// A failure part way through keeps the buttons already added.
			Log.e(FooterHelper.class.getName(), "failed to read tlc file: " + R.raw.tabbar_menu, ex);
		}
	}

	/**
	 * The view must contain button_home.
	 */
	public static void adaptHome(final Activity pActivity, View pView) {
		pView.findViewById(R.id.button_home).setOnClickListener(new View.OnClickListener() {
			public void onClick(View pButton) {
				showHome(pActivity);
			}
		});
	}

	public static void adaptMap(Activity pActivity, View pView, DisplayContext pDisplayContext) {
		adaptHome(pActivity, pView);
	}

	public static void adaptAll(Activity pActivity, View pView) {
		adaptHome(pActivity, pView);
	}

	/**
	 * Opens the start menu, closing the screens above it.
	 */
	public static void showHome(Activity pActivity) {
		// MenuHelper picks the list or grid start screen from the resources.
		Intent aIntent = new Intent(pActivity, MenuHelper.getStartActivity(pActivity));
		// CLEAR_TOP returns to an existing start screen in the task and finishes the screens above
		// it, instead of stacking another one.
		aIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		pActivity.startActivity(aIntent);
	}
}
