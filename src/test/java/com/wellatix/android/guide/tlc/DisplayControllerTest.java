/*
 * Robolectric tests for DisplayController.handle, which builds an Intent from a TravelItem's
 * screen type. That Intent is a detail dialog, a search action, offline settings, the
 * around-radius screen, or TravelMenuActivity carrying a DisplayContext; any other type throws
 * IllegalArgumentException. The second test checks what goes into that DisplayContext: the intro
 * item split off, the remaining items, the location flag and the source item.
 */
package com.wellatix.android.guide.tlc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.wellatix.android.guide.AroundRadiusActivity;
import com.wellatix.android.guide.OfflineVectorSettingsActivity;
import com.wellatix.android.guide.R;
import com.wellatix.android.guide.ScreenType;
import com.wellatix.android.guide.TravelDetailDialog;
import com.wellatix.android.guide.TravelMenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DisplayControllerTest {

	private final Context mContext = RuntimeEnvironment.getApplication();

	/**
	 * Returns the first item in main_menu_travel with the given screen type. If none has it, the
	 * test fails with an AssertionError naming that type, so a resource that loses a type fails
	 * here rather than with a null later.
	 */
	private TravelItem item(String pScreenType) throws Exception {
		for (TravelItem aItem : TravelContentRepository.readContent(mContext.getResources(), R.raw.main_menu_travel, null).getTravelItems())
			if (pScreenType.equals(aItem.getScreentype()))
				return aItem;
		throw new AssertionError(pScreenType);
	}

	@Test
	public void choosesTheScreenByScreenType() throws Exception {
		// Item 1 of tabbar_menu has no screen type (TravelContentRepositoryTest reads it as null),
		// and such an item goes to the detail dialog.
		TravelItem aDetail = TravelContentRepository.readContent(mContext.getResources(), R.raw.tabbar_menu, null).getTravelItems().get(1);
		Intent aIntent = DisplayController.handle(mContext, aDetail);
		assertEquals(TravelDetailDialog.class.getName(), aIntent.getComponent().getClassName());
		assertSame(aDetail, aIntent.getSerializableExtra("tlc.travelitem"));

		assertEquals(Intent.ACTION_SEARCH, DisplayController.handle(mContext, item("menu_screen_search")).getAction());
		assertEquals(OfflineVectorSettingsActivity.class.getName(), DisplayController.handle(mContext, item("offline_settings")).getComponent().getClassName());
		TravelItem aNearMe = TravelContentRepository.readContent(mContext.getResources(), R.raw.tabbar_menu, null).getTravelItems().get(0);
		aIntent = DisplayController.handle(mContext, mContext, aNearMe);
		assertEquals(AroundRadiusActivity.class.getName(), aIntent.getComponent().getClassName());
		assertSame(aNearMe, aIntent.getSerializableExtra("tlc.travelitem"));

		// Each string must equal a ScreenType constant name, because the expected type is built
		// with ScreenType.valueOf(aMenuScreen).
		for (String aMenuScreen : new String[] {"menu_screen_1", "menu_screen_2", "menu_screen_3", "menu_screen_4", "menu_screen_2_simple_route", "menu_screen_tour_list_route_me"}) {
			aIntent = DisplayController.handle(mContext, item(aMenuScreen));
			assertEquals(TravelMenuActivity.class.getName(), aIntent.getComponent().getClassName());
			assertEquals(ScreenType.valueOf(aMenuScreen), ((DisplayContext) aIntent.getSerializableExtra("tlc.displaycontext")).getScreenType());
		}
		// aNearMe is changed last since it was used above; setting the package-visible field
		// directly gives handle a type it has no case for.
		aNearMe.mScreentype = "unknown";
		assertThrows(IllegalArgumentException.class, () -> DisplayController.handle(mContext, aNearMe));
	}

	@Test
	public void menuScreenTakesTheIntroOutAndEnablesLocationForCoordinates() throws Exception {
		TravelItem aSights = item("menu_screen_2");
		// For menu_screen_2 the "intro" item is taken out of the list, leaving 4 items that start
		// with "Altes Rathaus". Location is enabled, and the source item is kept as the same
		// object.
		DisplayContext aDisplayContext = (DisplayContext) DisplayController.handle(mContext, aSights).getSerializableExtra("tlc.displaycontext");
		List<TravelItem> aItems = aDisplayContext.getMoreItems();
		assertEquals(4, aItems.size());
		assertEquals("Altes Rathaus", aItems.get(0).getHeadline());
		assertEquals("intro", aDisplayContext.getIntroItem().getScreentype());
		assertTrue(aDisplayContext.isLocationEnabled());
		assertSame(aSights, aDisplayContext.getmSourceTravelItem());

		// menu_screen_1 has no intro item and location stays off.
		aDisplayContext = (DisplayContext) DisplayController.handle(mContext, item("menu_screen_1")).getSerializableExtra("tlc.displaycontext");
		assertNull(aDisplayContext.getIntroItem());
		assertFalse(aDisplayContext.isLocationEnabled());
	}
}
