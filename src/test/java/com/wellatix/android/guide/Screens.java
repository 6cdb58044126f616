/*
 * Provides test helpers shared by the screen tests. They start an activity from an explicit intent
 * that another screen recorded, poll a ListActivity until its adapter is set by background
 * loading, and read the headlines of the adapter's items.
 */
package com.wellatix.android.guide;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;

import com.wellatix.android.guide.tlc.TravelItem;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the screens that the app's intents name, and waits for lists that load on a thread.
 */
final class Screens {

	static Activity start(Intent pIntent) throws ClassNotFoundException {
		// The intent must name a component. An implicit intent has none, and getComponent() then
		// returns null.
		Class<? extends Activity> aClass = Class.forName(pIntent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(aClass, pIntent).setup().get();
	}

	/**
	 * Waits, five seconds at most, until the list has its adapter.
	 */
	static ListAdapter waitForList(ListActivity pActivity) throws InterruptedException {
		// Stops as soon as an adapter is set, with at most 100 tries of 50 ms. If the list does
		// not load in time, the returned adapter is null.
		for (int i = 0; i < 100 && pActivity.getListView().getAdapter() == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return pActivity.getListView().getAdapter();
	}

	static List<String> headlines(ListAdapter pAdapter) {
		List<String> aHeadlines = new ArrayList<String>();
		for (int i = 0; i < pAdapter.getCount(); i++)
			aHeadlines.add(((TravelItem) pAdapter.getItem(i)).getHeadline());
		return aHeadlines;
	}
}
