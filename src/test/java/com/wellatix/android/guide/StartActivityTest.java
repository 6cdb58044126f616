/*
 * Tests the list and grid start screens. It checks which entries they show, the intents a tap on
 * an entry or footer button produces and the extras those intents carry. It also checks that an
 * entry whose screen type cannot be resolved starts nothing. One test swaps the static footer
 * cache to show that the "around" screen shows content_none when no near-me footer item exists,
 * and resets the cache afterwards.
 */
package com.wellatix.android.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.wellatix.android.guide.content.StartAdapter;
import com.wellatix.android.guide.tlc.DisplayContext;
import com.wellatix.android.guide.tlc.TravelItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

	@Test
	public void listLeavesOutTheSearchEntryAndATapStartsTheEntrysIntent() {
		StartActivity aActivity = Robolectric.buildActivity(StartActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ListView aListView = aActivity.getListView();
		// Eight entries remain once the search entry is left out. The check below confirms that
		// none has the search screen type.
		assertEquals(8, aListView.getAdapter().getCount());
		for (int i = 0; i < 8; i++)
			assertNotEquals("menu_screen_search", ((TravelItem) aListView.getAdapter().getItem(i)).getScreentype());

		TravelItem aItem = (TravelItem) aListView.getAdapter().getItem(1);
		shadowOf(aListView).performItemClick(1);
		Intent aIntent = shadowOf(aActivity).getNextStartedActivity();
		// The list click starts the very Intent object cached for that item, not a copy.
		assertSame(aActivity.mContextMap.get(aItem), aIntent);
		assertEquals(TravelMenuActivity.class.getName(), aIntent.getComponent().getClassName());
		DisplayContext aDisplayContext = (DisplayContext) aIntent.getSerializableExtra("tlc.displaycontext");
		assertEquals(ScreenType.menu_screen_3, aDisplayContext.getScreenType());
		assertSame(aItem, aDisplayContext.getmSourceTravelItem());
	}

	@Test
	public void footerHasOneButtonPerTabbarItemThatOpensIt() {
		StartActivity aActivity = Robolectric.buildActivity(StartActivity.class).setup().get();
		ViewGroup aFooter = (ViewGroup) aActivity.findViewById(R.id.footer);
		// One button per tabbar item, here two. The first opens the radius screen with the footer
		// item, whose link is "lage".
		assertEquals(2, aFooter.getChildCount());
		assertEquals("In der Nähe", ((TextView) aFooter.getChildAt(0)).getText().toString());

		aFooter.getChildAt(0).performClick();
		Intent aIntent = shadowOf(aActivity).getNextStartedActivity();
		assertEquals(AroundRadiusActivity.class.getName(), aIntent.getComponent().getClassName());
		assertEquals("lage", ((TravelItem) aIntent.getSerializableExtra("tlc.travelitem")).getLink());
	}

	@Test
	public void gridTileShowsItsEntryAndATapStartsItsScreen() {
		StartActivityGrid aActivity = Robolectric.buildActivity(StartActivityGrid.class).setup().get();
		View aTile = aActivity.findViewById(R.id.start4);
		assertEquals("Einkaufen", ((TextView) aTile.findViewById(R.id.start_label)).getText().toString());
		ImageView aIcon = (ImageView) aTile.findViewById(R.id.start_icon);
		// Shadow drawables remember their resource id, so the tile's icon can be matched to
		// R.drawable.shopping.
		assertEquals(R.drawable.shopping, shadowOf(aIcon.getDrawable()).getCreatedFromResId());

		aTile.performClick();
		Intent aIntent = shadowOf(aActivity).getNextStartedActivity();
		DisplayContext aDisplayContext = (DisplayContext) aIntent.getSerializableExtra("tlc.displaycontext");
		assertEquals(ScreenType.menu_screen_4, aDisplayContext.getScreenType());
		assertEquals("Einkaufen", aIntent.getStringExtra("tlc.title"));
	}

	@Test
	public void entriesThatCannotBeResolvedStartNothingInTheListOrTheGrid() {
		TravelItem aItem = new TravelItem();
		// The screen type is package-private with no setter, so it is set reflectively to a value
		// that maps to no screen.
		ReflectionHelpers.setField(aItem, "mScreentype", "no_screen");
		StartActivity aActivity = Robolectric.buildActivity(StartActivity.class).setup().get();
		((StartAdapter) aActivity.getListView().getAdapter()).add(aItem);
		// Position 8 is the appended item, right after the eight regular entries.
		shadowOf(aActivity.getListView()).performItemClick(8);
		assertNull(shadowOf(aActivity).getNextStartedActivity());

		StartActivityGrid aGrid = Robolectric.buildActivity(StartActivityGrid.class).setup().get();
		// Rebinds tile 1 to the unresolved item, so the click below has nothing to start.
		aGrid.initIconAndAction(1, aItem);
		aGrid.findViewById(R.id.start1).performClick();
		assertNull(shadowOf(aGrid).getNextStartedActivity());
	}

	@Test
	public void withoutANearMeFooterItemAroundShowsContentNone() throws Exception {
		Resources aResources = RuntimeEnvironment.getApplication().getResources();
		// Every raw resource read fails, so getFooterItem cannot load footer items.
		Resources aUnreadable = new Resources(aResources.getAssets(), aResources.getDisplayMetrics(), aResources.getConfiguration()) {
			@Override
			public InputStream openRawResource(int pId) {
				throw new NotFoundException();
			}
		};
		StartActivity.mFooterItems = null;
		// With no cached footer items and an unreadable resource, the lookup returns null instead
		// of throwing.
		assertNull(StartActivity.getFooterItem(aUnreadable, ScreenType.menu_screen_nearme));

		// An empty cache means getFooterItem finds no near-me item without touching resources.
		StartActivity.mFooterItems = new ArrayList<TravelItem>();
		try {
			StartActivity aStart = Robolectric.buildActivity(StartActivity.class).setup().get();
			shadowOf(aStart).clickMenuItem(R.id.menu_around);
			TravelMenuActivity aAround = (TravelMenuActivity) Screens.start(shadowOf(aStart).getNextStartedActivity());
			assertEquals(0, Screens.waitForList(aAround).getCount());
			assertEquals(aAround.getString(R.string.content_none), ((TextView) aAround.findViewById(R.id.progresstext)).getText().toString());
		}
		finally {
			// The cache is static and shared by later tests, so null makes them load the real
			// footer items again.
			StartActivity.mFooterItems = null;
		}
	}
}
