/*
 * Shows one TravelItem, passed in the "tlc.travelitem" extra, as a dialog. onCreate fills the
 * title and header, and builds a text block line by line from the description and contact fields.
 * It also wires the footer button to store the item in the watchlist. The item is kept in a field
 * so the click listener can reach it after onCreate returns.
 */
package com.wellatix.android.guide;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.wellatix.android.guide.tlc.TravelItem;
import com.wellatix.android.guide.tlc.WatchlistRepository;

/**
 * Detail of one TravelItem, shown as a dialog: title, headline, description with the contact
 * lines, and a button that adds the item to the watchlist.
 */
public class TravelDetailDialog extends Activity {

	/**
	 * Set once in onCreate from the Intent and read by the watchlist button.
	 */
	private TravelItem mTravelItem;

	@Override
	public void onCreate(final Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.main_dialog);

		mTravelItem = (TravelItem) getIntent().getSerializableExtra("tlc.travelitem");

		// The title is either the name of a string resource (as "m_desc_legal") or the text itself.
		String aTitle = getIntent().getStringExtra("tlc.title");
		// Without a title extra the dialog keeps its default title.
		if (aTitle != null) {
			int aTitleId = getResources().getIdentifier(aTitle, "string", getPackageName());
			if (aTitleId != 0)
				setTitle(aTitleId);
			else
				setTitle(aTitle);
		}

		((TextView) findViewById(R.id.detaildialogheader)).setText(mTravelItem.getHeadline());

		// Missing fields are skipped, so an item with only a description and a phone gives
		// "description\nphone" with no blank lines.
		StringBuilder aText = new StringBuilder();
		appendLine(aText, mTravelItem.getDescription());
		appendLine(aText, mTravelItem.getPhone());
		appendLine(aText, mTravelItem.getEmail());
		appendLine(aText, mTravelItem.getWebsite());
		appendLine(aText, mTravelItem.getContactData());
		((TextView) findViewById(R.id.detaildialogtext)).setText(aText);

		findViewById(R.id.contentdetailfooterwatchlistadd).setOnClickListener(new View.OnClickListener() {
			public void onClick(final View pView) {
				try {
					new WatchlistRepository(TravelDetailDialog.this).addWatchItem(mTravelItem);
					Toast.makeText(TravelDetailDialog.this, R.string.watchlist_adddone, Toast.LENGTH_SHORT).show();
				}
				catch (Exception ex) {
					// A failed store is only logged, and no toast is shown.
					Log.e(TravelDetailDialog.class.getName(), "failed to add to watchlist", ex);
				}
			}
		});
	}

	private static void appendLine(final StringBuilder pText, final String pLine) {
		if (pLine == null)
			return;
		// The separator goes before every line but the first, so the text never starts or ends
		// with a newline.
		if (pText.length() > 0)
			pText.append('\n');
		pText.append(pLine);
	}
}
