/*
 * Tests the options menu of both start screens and the screens it opens. Each test clicks a menu
 * item on the start activity, takes the intent that was recorded and starts it through Screens.
 * List screens that load on a thread are awaited before their headlines are compared. The
 * Searchables shadow gives SearchManager the app's real searchable configuration, so the search
 * dialog can be typed into and submitted.
 */
package com.wellatix.android.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSearchManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Arrays;

/**
 * The options menu of both start screens and the screens it opens: around, impressions, search
 * and language.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartOptionsMenuTest.Searchables.class)
public class StartOptionsMenuTest {

	/**
	 * Robolectric's SearchManager knows no searchable activity, so its search box never shows.
	 * This resolves it as the platform does: the application's default_searchable meta-data
	 * names the activity whose searchable meta-data describes the search.
	 */
	@Implements(SearchManager.class)
	public static class Searchables extends ShadowSearchManager {
		@Implementation
		protected SearchableInfo getSearchableInfo(ComponentName pComponent) {
			try {
				Context aContext = RuntimeEnvironment.getApplication();
				PackageManager aPackageManager = aContext.getPackageManager();
				// The application's default_searchable meta-data names the activity that carries
				// the search configuration.
				String aName = aPackageManager.getApplicationInfo(aContext.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("android.app.default_searchable");
				// GET_META_DATA is needed, or the activity's searchable meta-data would not be
				// loaded.
				ActivityInfo aInfo = aPackageManager.getActivityInfo(new ComponentName(aContext.getPackageName(), aName), PackageManager.GET_META_DATA);
				// getActivityMetaData is not public API, so it is called reflectively to build
				// SearchableInfo from that activity's meta-data.
				return ReflectionHelpers.callStaticMethod(SearchableInfo.class, "getActivityMetaData", ClassParameter.from(Context.class, aContext),
						ClassParameter.from(ActivityInfo.class, aInfo), ClassParameter.from(int.class, 0));
			}
			catch (PackageManager.NameNotFoundException ex) {
				// A missing activity or application breaks the test setup, so it fails loudly
				// instead of returning null.
				throw new IllegalStateException(ex);
			}
		}
	}

	@Test
	public void aroundListsTheNearItemsNearestFirstAndAllWithoutAFix() throws Exception {
		StartActivity aStart = Robolectric.buildActivity(StartActivity.class).setup().get();
		// Without a location fix, all four near items are listed in their stored order.
		assertEquals(Arrays.asList("Altes Rathaus", "Esslinger Burg", "Bahnhof", "Stuttgart Schlossplatz"), Screens.headlines(openList(aStart, R.id.menu_around)));

		Location aFix = new Location(LocationManager.GPS_PROVIDER);
		aFix.setLatitude(48.7370);
		aFix.setLongitude(9.3030);
		aFix.setTime(System.currentTimeMillis());
		// The shadow LocationManager returns this fix as the last known GPS location.
		shadowOf((LocationManager) aStart.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, aFix);
		// With the fix the list is sorted nearest first, and the fourth entry is no longer listed.
		assertEquals(Arrays.asList("Bahnhof", "Altes Rathaus", "Esslinger Burg"), Screens.headlines(openList(aStart, R.id.menu_around)));
	}

	@Test
	public void impressionsShowOneCellPerImage() throws Exception {
		Activity aImpressions = open(Robolectric.buildActivity(StartActivity.class).setup().get(), R.id.menu_impressions);
		GridView aGrid = (GridView) aImpressions.findViewById(R.id.impressiongrid);
		assertEquals(4, aGrid.getAdapter().getCount());
		// Builds cell 3, the last of the four, directly with no view to recycle.
		View aCell = aGrid.getAdapter().getView(3, null, aGrid);
		assertEquals("Weinberge", ((TextView) aCell.findViewById(R.id.headline)).getText().toString());
		assertNotNull(((ImageView) aCell.findViewById(R.id.impressionview)).getDrawable());
	}

	@Test
	public void theSearchBoxRunsTheQueryThroughSearchActivityAcrossSubMenus() throws Exception {
		StartActivity aStart = Robolectric.buildActivity(StartActivity.class).setup().get();
		TravelMenuActivity aResults = (TravelMenuActivity) Screens.start(search(aStart, R.id.menu_search, "MUSEUM"));
		// The query is in capitals but matches headlines written "Museum", so matching ignores
		// case.
		assertEquals(Arrays.asList("Stadtmuseum im Gelben Haus", "J. F. Schreiber-Museum"), Screens.headlines(Screens.waitForList(aResults)));

		aResults = (TravelMenuActivity) Screens.start(search(aStart, R.id.menu_search, "kuchen"));
		assertEquals(Arrays.asList("Café am Markt"), Screens.headlines(Screens.waitForList(aResults)));
	}

	@Test
	public void anUnknownWordListsNoneAndNoQueryOpensTheSearchBox() throws Exception {
		Intent aIntent = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "Zeppelin");
		TravelMenuActivity aResults = Robolectric.buildActivity(SearchActivity.class, aIntent).setup().get();
		assertEquals(0, Screens.waitForList(aResults).getCount());
		assertEquals(aResults.getString(R.string.content_none), ((TextView) aResults.findViewById(R.id.progresstext)).getText().toString());
		// An unknown word gives an empty list with the content_none text, and no search box opens.
		assertNull(ShadowDialog.getLatestDialog());

		aResults = Robolectric.buildActivity(SearchActivity.class, new Intent(Intent.ACTION_SEARCH)).setup().get();
		assertEquals(0, Screens.waitForList(aResults).getCount());
		// An ACTION_SEARCH intent without a QUERY extra opens the search box instead.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void languageOpensTheLocaleSettings() {
		StartActivity aStart = Robolectric.buildActivity(StartActivity.class).setup().get();
		shadowOf(aStart).clickMenuItem(R.id.menu_language);
		assertEquals(Settings.ACTION_LOCALE_SETTINGS, shadowOf(aStart).getNextStartedActivity().getAction());

	}

	@Test
	public void theGridMenuReachesTheSameScreens() throws Exception {
		StartActivityGrid aGrid = Robolectric.buildActivity(StartActivityGrid.class).setup().get();
		// Four means the unfiltered list, because no location fix is set in this test.
		assertEquals(4, openList(aGrid, R.id.menu_around).getCount());
		assertEquals(4, ((GridView) open(aGrid, R.id.menu_impressions).findViewById(R.id.impressiongrid)).getAdapter().getCount());
		assertEquals(Arrays.asList("Kino"), Screens.headlines(Screens.waitForList((TravelMenuActivity) Screens.start(search(aGrid, R.id.menu_search, "kino")))));
		shadowOf(aGrid).clickMenuItem(R.id.menu_language);
		assertEquals(Settings.ACTION_LOCALE_SETTINGS, shadowOf(aGrid).getNextStartedActivity().getAction());
	}

	@Test
	public void theGridsSearchTileResolvesToSearchActivityWhichOpensTheSearchBox() {
		StartActivityGrid aGrid = Robolectric.buildActivity(StartActivityGrid.class).setup().get();
		View aTile = aGrid.findViewById(R.id.start8);
		assertEquals("Suche", ((TextView) aTile.findViewById(R.id.start_label)).getText().toString());
		aTile.performClick();
		Intent aIntent = shadowOf(aGrid).getNextStartedActivity();
		// The tile's intent names no component, so the package manager resolves which activity
		// handles it.
		assertEquals(SearchActivity.class.getName(), aGrid.getPackageManager().resolveActivity(aIntent, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name);
		// The intent carries no query, so SearchActivity opens the search box.
		Robolectric.buildActivity(SearchActivity.class, aIntent).setup();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	/**
	 * Picks the search entry, types pQuery into the search box that opens and submits it; returns
	 * the intent the box started.
	 */
	private static Intent search(Activity pStart, int pMenuId, String pQuery) {
		shadowOf(pStart).clickMenuItem(pMenuId);
		Dialog aSearchBox = ShadowDialog.getLatestDialog();
		assertTrue(aSearchBox.isShowing());
		// The query field is the platform's own view, found by its android-package id
		// "search_src_text".
		TextView aQueryView = (TextView) aSearchBox.findViewById(pStart.getResources().getIdentifier("search_src_text", "id", "android"));
		aQueryView.setText(pQuery);
		// Submitting from the editor makes the search box start the results activity on behalf of
		// pStart, so the intent is recorded on pStart.
		aQueryView.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		return shadowOf(pStart).getNextStartedActivity();
	}

	private static Activity open(Activity pStart, int pMenuId) throws Exception {
		shadowOf(pStart).clickMenuItem(pMenuId);
		return Screens.start(shadowOf(pStart).getNextStartedActivity());
	}

	private static ListAdapter openList(Activity pStart, int pMenuId) throws Exception {
		// Every list opened this way is a TravelMenuActivity, so a different screen fails the
		// cast.
		return Screens.waitForList((TravelMenuActivity) open(pStart, pMenuId));
	}
}
