/*
 * Robolectric tests for TravelContentRepository. They cover parsing raw resources into
 * TravelItems, filtering by code, writing and reading private files by name, and getCode.
 */
package com.wellatix.android.guide.tlc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.wellatix.android.guide.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TravelContentRepositoryTest {

	private final Context mContext = RuntimeEnvironment.getApplication();

	@Test
	public void parsesTheFieldsAndReadsMissingKeysAsNull() throws Exception {
		List<TravelItem> aItems = TravelContentRepository.readContent(mContext.getResources(), R.raw.tabbar_menu, null).getTravelItems();
		assertEquals(2, aItems.size());
		TravelItem aNearMe = aItems.get(0);
		assertEquals("menu_screen_nearme", aNearMe.getScreentype());
		assertEquals("ic_around", aNearMe.getIcon());
		assertEquals("lage", aNearMe.getLink());
		// Keys missing from an entry read as null, not as an empty string or 0; the latitude
		// getter returns an object, so it can be null.
		assertNull(aNearMe.getDescription());
		assertNull(aNearMe.getLatitude());
		TravelItem aInfo = aItems.get(1);
		assertNull(aInfo.getScreentype());
		assertEquals("0711 39969390", aInfo.getPhone());
		assertEquals("Marktplatz 2, 73728 Esslingen", aInfo.getContactData());

		TravelItem aPlace = TravelContentRepository.readContent(mContext.getResources(), R.raw.lage, null).getTravelItems().get(0);
		// A delta of 0 demands the exact parsed double values.
		assertEquals(48.7418, aPlace.getLatitude(), 0);
		assertEquals(9.3083, aPlace.getLongitude(), 0);
	}

	@Test
	public void keepsOnlyTheGivenCodes() throws Exception {
		// Only items whose code is in the array are kept. offlinemap has one item with code "1"
		// and none with "2", so the second filter leaves an empty list rather than null.
		assertEquals(1, TravelContentRepository.readContent(mContext.getResources(), R.raw.offlinemap, new String[] {"1"}).getTravelItems().size());
		TravelContent aContent = TravelContentRepository.readContent(mContext.getResources(), R.raw.offlinemap, new String[] {"2"});
		assertTrue(aContent.getTravelItems().isEmpty());
	}

	@Test
	public void privateFilesReadBackWhatWasWrittenAndMissingOnesReadEmpty() throws Exception {
		// Reading a private file that was never written gives empty content instead of throwing.
		assertTrue(TravelContentRepository.readContent(mContext, "stored").getTravelItems().isEmpty());
		TravelContentRepository.writeContent(mContext, "stored", TravelContentRepository.readContent(mContext.getResources(), R.raw.offlinemap, null));
		TravelContent aContent = TravelContentRepository.readContent(mContext, "stored");
		assertEquals("1", aContent.getTravelItemsFromCode(new String[] {"1"}).get(0).getCode());
		// deleteContent returns true while the file exists and false once it is gone.
		assertTrue(TravelContentRepository.deleteContent(mContext, "stored"));
		assertFalse(TravelContentRepository.deleteContent(mContext, "stored"));
		assertEquals("esslingen", TravelContentRepository.getCode(mContext));
	}
}
