/*
 * Robolectric tests for the detail dialog, each building it from an Intent made elsewhere rather
 * than by hand. The first takes the first item of a content resource, turns it into an Intent with
 * DisplayController.handle and checks the header and body it shows. It then taps the watchlist
 * footer and checks both the toast and what a fresh repository reads back. The second reaches the
 * dialog through the start screen's legal menu entry and checks that the title comes from the
 * "tlc.title" extra.
 */
package com.wellatix.android.guide;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.wellatix.android.guide.tlc.DisplayController;
import com.wellatix.android.guide.tlc.TravelContentRepository;
import com.wellatix.android.guide.tlc.TravelItem;
import com.wellatix.android.guide.tlc.WatchlistRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TravelDetailDialogTest {

	@Test
	public void showsTheItemAndAddsItToTheWatchlist() throws Exception {
		Context aContext = RuntimeEnvironment.getApplication();
		// The raw resource lives in the esslingen package's R, so it is named in full; the app's
		// own R only supplies view and string ids.
		TravelItem aItem = TravelContentRepository.readContent(aContext.getResources(), com.wellatix.android.guide.esslingen.R.raw.menu_cc_719, null).getTravelItems().get(0);
		Intent aIntent = DisplayController.handle(aContext, aItem);
		Activity aDialog = Robolectric.buildActivity(TravelDetailDialog.class, aIntent).setup().get();

		assertEquals("Sehenswürdigkeiten", text(aDialog, R.id.detaildialogheader));
		// The expected body has five newline-separated lines: the description, phone, mail, web
		// address and the address line, in that order.
		assertEquals("Fachwerk, Burg und Kirchen: die Altstadt von Esslingen am Neckar.\n0711 39969390\n"
				+ "info@esslingen.example\nhttp://www.esslingen.example\nMarktplatz 2, 73728 Esslingen",
				text(aDialog, R.id.detaildialogtext));

		aDialog.findViewById(R.id.contentdetailfooterwatchlistadd).performClick();
		assertEquals(aContext.getString(R.string.watchlist_adddone), ShadowToast.getTextOfLatestToast());
		// A new WatchlistRepository reads the list back, so this passes only if the click stored
		// the item and did not just keep it in the dialog. A size of exactly 1 relies on
		// Robolectric giving each test fresh application storage.
		List<TravelItem> aWatchlist = new WatchlistRepository(aContext).getWatchlist();
		assertEquals(1, aWatchlist.size());
		assertEquals("Sehenswürdigkeiten", aWatchlist.get(0).getHeadline());
	}

	@Test
	public void legalEntryShowsTheImpressumUnderTheLegalTitle() {
		StartActivity aStart = Robolectric.buildActivity(StartActivity.class).setup().get();
		shadowOf(aStart).clickMenuItem(R.id.menu_legal);
		// Under Robolectric the menu click only records the Intent it starts, so the dialog is
		// built from that recorded Intent in the next step.
		Intent aIntent = shadowOf(aStart).getNextStartedActivity();
		assertEquals(TravelDetailDialog.class.getName(), aIntent.getComponent().getClassName());
		Activity aDialog = Robolectric.buildActivity(TravelDetailDialog.class, aIntent).setup().get();

		// The dialog's title must equal the text of the m_desc_legal string, read through the
		// start activity's resources.
		assertEquals(aStart.getString(R.string.m_desc_legal), aDialog.getTitle().toString());
		assertEquals("Stadt Esslingen am Neckar", text(aDialog, R.id.detaildialogheader));
		assertEquals("Herausgeber dieses Stadtführers.\n0711 35120\ninfo@esslingen.example\n"
				+ "http://www.esslingen.example\nRathausplatz 2, 73728 Esslingen", text(aDialog, R.id.detaildialogtext));

		// a title that names no string resource is shown as it is
		aIntent.putExtra("tlc.title", "Kein Ressourcenname");
		// The same Intent object is reused with only the title extra changed, so every other extra
		// stays as the start screen set it.
		aDialog = Robolectric.buildActivity(TravelDetailDialog.class, aIntent).setup().get();
		assertEquals("Kein Ressourcenname", aDialog.getTitle().toString());
	}

	/**
	 * Reads a TextView's text by id; an id missing from the layout gives null from findViewById
	 * and then a NullPointerException.
	 */
	private static String text(Activity pActivity, int pId) {
		return ((TextView) pActivity.findViewById(pId)).getText().toString();
	}
}
