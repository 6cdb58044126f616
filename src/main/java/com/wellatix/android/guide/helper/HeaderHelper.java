/*
 * Fills the optional header of a menu screen from a TravelItem. setupHeader makes the image, the
 * text and the expand control visible only for the parts the item supplies. It looks the views up
 * on the activity given to the constructor.
 */
package com.wellatix.android.guide.helper;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellatix.android.guide.R;
import com.wellatix.android.guide.tlc.TravelItem;

/**
 * Fills the header of layout main from a TravelItem: its image, and its description or headline.
 */
public class HeaderHelper {

	private final Activity mActivity;

	public HeaderHelper(Activity pActivity) {
		mActivity = pActivity;
	}

	/**
	 * Shows only the parts the item has; the layout keeps the others hidden.
	 */
	public void setupHeader(TravelItem pTravelItem) {
		int aImageId = 0;
		if (pTravelItem.getImage() != null)
			aImageId = mActivity.getResources().getIdentifier(pTravelItem.getImage(), "drawable", mActivity.getPackageName());
		// Id 0 means the item has no image key or no drawable has that name.
		if (aImageId != 0) {
			ImageView aImageView = (ImageView) mActivity.findViewById(R.id.contentmainimage);
			aImageView.setImageResource(aImageId);
			aImageView.setVisibility(View.VISIBLE);
		}

		// The description takes priority; an item with only a headline shows the headline.
		String aText = pTravelItem.getDescription() != null ? pTravelItem.getDescription() : pTravelItem.getHeadline();
		if (aText != null) {
			TextView aTextView = (TextView) mActivity.findViewById(R.id.contentmaintext);
			aTextView.setText(aText);
			aTextView.setVisibility(View.VISIBLE);
			// The expand control is shown only together with the text.
			mActivity.findViewById(R.id.contentmainexpand).setVisibility(View.VISIBLE);
		}
	}
}
