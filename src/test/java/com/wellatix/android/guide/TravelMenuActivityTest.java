/*
 * Robolectric tests for the category list screen, reached the way a user reaches it. open() builds
 * StartActivity, taps one of its list entries, builds TravelMenuActivity from the Intent that tap
 * recorded and waits for the list to load. The tests check the adapter class and row count behind
 * each start entry and what taps on rows and on the intro text start. They also cover that an
 * empty or failing list shows the content_none text, and that a location fix adds distances and
 * accuracy until the activity is paused.
 */
package com.wellatix.android.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.wellatix.android.guide.menuadapter.MenuScreen1Adapter;
import com.wellatix.android.guide.menuadapter.MenuScreen2Adapter;
import com.wellatix.android.guide.menuadapter.MenuScreen3Adapter;
import com.wellatix.android.guide.menuadapter.MenuScreen4Adapter;
import com.wellatix.android.guide.menuadapter.MenuScreenSimpleRouteAdapter;
import com.wellatix.android.guide.tlc.DisplayContext;
import com.wellatix.android.guide.tlc.TravelItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class TravelMenuActivityTest {

	/**
	 * Opens the start list's entry at pPosition as a tap does, and waits until its list is loaded.
	 */
	private ActivityController<TravelMenuActivity> open(int pPosition) throws InterruptedException {
		StartActivity aStart = Robolectric.buildActivity(StartActivity.class).setup().get();
		shadowOf(aStart.getListView()).performItemClick(pPosition);
		ActivityController<TravelMenuActivity> aController = Robolectric.buildActivity(TravelMenuActivity.class, shadowOf(aStart).getNextStartedActivity()).setup();
		Screens.waitForList(aController.get());
		return aController;
	}

	/**
	 * Asks the adapter for a fresh row with no view to recycle, so it reads what the adapter binds
	 * for that position without any layout pass. pTextId must exist in that adapter's row layout,
	 * or this throws a NullPointerException.
	 */
	private static String rowText(ListView pListView, int pPosition, int pTextId) {
		View aRow = pListView.getAdapter().getView(pPosition, null, pListView);
		return ((TextView) aRow.findViewById(pTextId)).getText().toString();
	}

	@Test
	public void eachCategoryOpensInTheAdapterOfItsScreenType() throws Exception {
		// Parallel arrays indexed by start-list position. For example, entry 2 must open a
		// MenuScreen1Adapter with 2 rows, and entries 1 and 5 both use MenuScreen3Adapter.
		Class<?>[] aAdapters = {MenuScreen2Adapter.class, MenuScreen3Adapter.class, MenuScreen1Adapter.class, MenuScreen4Adapter.class, MenuScreenSimpleRouteAdapter.class, MenuScreen3Adapter.class};
		int[] aCounts = {4, 3, 2, 2, 3, 2};
		for (int i = 0; i < aAdapters.length; i++) {
			ListAdapter aAdapter = open(i).get().getListView().getAdapter();
			// assertSame on the class demands that exact adapter class; a subclass would fail.
			assertSame(aAdapters[i], aAdapter.getClass());
			assertEquals(aCounts[i], aAdapter.getCount());
		}
		// This route list stays usable while open(0) in the next line builds a separate start
		// screen and activity, so the two lists are read side by side.
		ListView aRoute = open(4).get().getListView();
		assertEquals("Sehenswürdigkeit", rowText(open(0).get().getListView(), 0, R.id.menu_screen_2_cat));
		assertEquals("2. Stadtkirche St. Dionys", rowText(aRoute, 1, R.id.menu_screen_4_text));
	}

	@Test
	public void tapsOpenTheDetailWithTheListTitleAndSubMenusWithTheirHeadline() throws Exception {
		TravelMenuActivity aActivity = open(0).get();
		assertEquals("Sehenswürdigkeiten", aActivity.getTitle().toString());
		// Row 0 is a plain item, so it opens the detail dialog with that item and passes the
		// list's own title on as "tlc.title".
		shadowOf(aActivity.getListView()).performItemClick(0);
		Intent aIntent = shadowOf(aActivity).getNextStartedActivity();
		assertEquals(TravelDetailDialog.class.getName(), aIntent.getComponent().getClassName());
		assertEquals("Altes Rathaus", ((TravelItem) aIntent.getSerializableExtra("tlc.travelitem")).getHeadline());
		assertEquals("Sehenswürdigkeiten", aIntent.getStringExtra("tlc.title"));

		// Row 3 leads to a submenu: the Intent targets TravelMenuActivity again, with that row's
		// headline as the new title.
		shadowOf(aActivity.getListView()).performItemClick(3);
		aIntent = shadowOf(aActivity).getNextStartedActivity();
		assertEquals(TravelMenuActivity.class.getName(), aIntent.getComponent().getClassName());
		assertEquals("Museen", aIntent.getStringExtra("tlc.title"));

		aActivity.findViewById(R.id.contentmaintext).performClick();
		aIntent = shadowOf(aActivity).getNextStartedActivity();
		// assertSame works because the recorded Intent is never parcelled, so the extra is the
		// very object held in the activity's mIntroItem field.
		assertSame(aActivity.mIntroItem, aIntent.getSerializableExtra("tlc.travelitem"));
		assertEquals("Sehenswürdigkeiten", aIntent.getStringExtra("tlc.title"));
	}

	@Test
	public void anEmptyCategoryShowsContentNone() throws Exception {
		// Start entry 6 is a category with no items. The spinner must be gone and the status text
		// must read content_none.
		TravelMenuActivity aActivity = open(6).get();
		assertEquals(aActivity.getString(R.string.content_none), ((TextView) aActivity.findViewById(R.id.progresstext)).getText().toString());
		assertEquals(View.GONE, aActivity.findViewById(android.R.id.progress).getVisibility());
	}

	@Test
	public void aListWhoseAdapterFailsToLoadShowsContentNone() throws Exception {
		// The DisplayContext is assembled by hand, bypassing DisplayController: screen type
		// menu_screen_2, an empty item list, two nulls and true.
		DisplayContext aContext = new DisplayContext(ScreenType.menu_screen_2, new ArrayList<TravelItem>(), null, null, true);
		Intent aIntent = new Intent(RuntimeEnvironment.getApplication(), TravelMenuActivity.class).putExtra("tlc.displaycontext", aContext);
		TravelMenuActivity aActivity = Robolectric.buildActivity(TravelMenuActivity.class, aIntent).setup().get();
		// Polls for at most 100 rounds of 50 ms (about 5 s), each time running the tasks queued on
		// the main looper, because the result is posted back to it. The loop stops as soon as the
		// text reads content_none, and the assertion after it reports a timeout.
		for (int i = 0; i < 100 && !aActivity.getString(R.string.content_none).equals(((TextView) aActivity.findViewById(R.id.progresstext)).getText().toString()); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(aActivity.getString(R.string.content_none), ((TextView) aActivity.findViewById(R.id.progresstext)).getText().toString());
	}

	@Test
	public void aFixFillsInTheDistancesAndTheAccuracyUntilPaused() throws Exception {
		ShadowLocationManager aShadow = shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
		Location aLocation = new Location(LocationManager.GPS_PROVIDER);
		aLocation.setLatitude(48.7417);
		aLocation.setLongitude(9.3085);
		aLocation.setAccuracy(25);
		aLocation.setTime(1000);
		// The last known GPS fix is set before the activity opens, so it has a position at once;
		// the accuracy of 25 shows up in the title as "Genauigkeit 25 m".
		aShadow.setLastKnownLocation(LocationManager.GPS_PROVIDER, aLocation);
		ActivityController<TravelMenuActivity> aController = open(1);
		// Waits up to 200 rounds of 10 ms for the activity to register a location listener,
		// running main-looper tasks between sleeps.
		for (int i = 0; i < 200 && aShadow.getLocationUpdateListeners().isEmpty(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		ListView aListView = aController.get().getListView();
		assertEquals("Gastronomie / Genauigkeit 25 m", aController.get().getTitle().toString());
		assertEquals("0 m", rowText(aListView, 0, R.id.menu_screen_3_distance));
		assertEquals("68 m", rowText(aListView, 1, R.id.menu_screen_3_distance));

		// Pausing must unregister every location listener.
		aController.pause();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(aShadow.getLocationUpdateListeners().isEmpty());
		aController.resume();
		shadowOf(Looper.getMainLooper()).idle();
		// After resume the title drops the accuracy suffix, so the earlier fix is not reapplied to
		// the title; exactly one listener is registered again, not two.
		assertEquals("Gastronomie", aController.get().getTitle().toString());
		assertEquals(1, aShadow.getLocationUpdateListeners().size());
	}
}
