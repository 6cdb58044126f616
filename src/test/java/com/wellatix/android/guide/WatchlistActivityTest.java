/*
 * Robolectric tests for the watchlist screen. The first seeds the stored watchlist through
 * WatchlistRepository with two items from a raw resource, then opens the activity and waits for
 * its list. It taps a row, removes one entry through the context menu and clears the rest through
 * the options menu. After each step it checks both the adapter and the repository.
 */
package com.wellatix.android.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Menu;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.wellatix.android.guide.tlc.TravelContentRepository;
import com.wellatix.android.guide.tlc.TravelItem;
import com.wellatix.android.guide.tlc.WatchlistRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WatchlistActivityTest {

	/**
	 * These ids must match the ones WatchlistActivity gives its clear and remove items; if the
	 * activity renumbers them, these constants must follow.
	 */
	private static final int MENU_CLEAR = Menu.FIRST;
	private static final int MENU_REMOVE = Menu.FIRST + 1;

	@Test
	public void listsOpensRemovesAndClearsTheStoredItems() throws Exception {
		Context aContext = RuntimeEnvironment.getApplication();
		List<TravelItem> aItems = TravelContentRepository.readContent(aContext.getResources(), com.wellatix.android.guide.esslingen.R.raw.menu_cc_720, null).getTravelItems();
		WatchlistRepository aRepository = new WatchlistRepository(aContext);
		// Insertion order matters: the tap on position 1 and the removal at position 0 both expect
		// the list to keep the order items were added in.
		aRepository.addWatchItem(aItems.get(0));
		aRepository.addWatchItem(aItems.get(1));

		WatchlistActivity aActivity = Robolectric.buildActivity(WatchlistActivity.class).setup().get();
		ListAdapter aAdapter = Screens.waitForList(aActivity);
		assertEquals(2, aAdapter.getCount());

		ListView aList = aActivity.getListView();
		// Calls the click listener directly with a null view, so the activity's handler must not
		// need the row view.
		aList.performItemClick(null, 1, 1);
		Intent aIntent = shadowOf(aActivity).getNextStartedActivity();
		assertEquals(TravelDetailDialog.class.getName(), aIntent.getComponent().getClassName());
		assertEquals("Café am Markt", ((TravelItem) aIntent.getSerializableExtra("tlc.travelitem")).getHeadline());

		// RoboMenuItem has no context-menu info of its own, so getMenuInfo is overridden to hand
		// the activity position 0, as a long-press on the first row would.
		final ContextMenuInfo aInfo = new AdapterContextMenuInfo(null, 0, 0);
		aActivity.onContextItemSelected(new RoboMenuItem(MENU_REMOVE) {
			@Override
			public ContextMenuInfo getMenuInfo() {
				return aInfo;
			}
		});
		// The list is waited for again because the removal reloads it; reading the old adapter
		// could still show 2 rows.
		aAdapter = Screens.waitForList(aActivity);
		assertEquals(1, aAdapter.getCount());
		assertEquals("Café am Markt", ((TravelItem) aAdapter.getItem(0)).getHeadline());
		assertEquals("Café am Markt", aRepository.getWatchlist().get(0).getHeadline());
		// The clear entry must exist while the watchlist has items and be absent (findItem gives
		// null) once it is empty.
		assertNotNull(preparedMenu(aActivity).findItem(MENU_CLEAR));

		shadowOf(aActivity).clickMenuItem(MENU_CLEAR);
		assertEquals(0, Screens.waitForList(aActivity).getCount());
		assertEquals(0, aRepository.getWatchlist().size());
		assertEquals(aActivity.getString(R.string.watchlist_none), ((TextView) aActivity.findViewById(R.id.progresstext)).getText().toString());
		assertNull(preparedMenu(aActivity).findItem(MENU_CLEAR));
	}

	@Test
	public void anEmptyWatchlistShowsNone() throws Exception {
		WatchlistActivity aActivity = Robolectric.buildActivity(WatchlistActivity.class).setup().get();
		assertEquals(0, Screens.waitForList(aActivity).getCount());
		assertEquals(aActivity.getString(R.string.watchlist_none), ((TextView) aActivity.findViewById(R.id.progresstext)).getText().toString());
	}

	/**
	 * Runs onCreateOptionsMenu and then onPrepareOptionsMenu on a fresh RoboMenu, the order the
	 * framework uses before showing the menu. The result therefore reflects whatever
	 * onPrepareOptionsMenu adds or removes.
	 */
	private static Menu preparedMenu(WatchlistActivity pActivity) {
		Menu aMenu = new RoboMenu(pActivity);
		pActivity.onCreateOptionsMenu(aMenu);
		pActivity.onPrepareOptionsMenu(aMenu);
		return aMenu;
	}
}
