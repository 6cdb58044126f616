/*
 * Shows the impression gallery. onCreate reads the items of raw/images once and binds each to a
 * grid cell. The cell's image is the drawable named by the item's image key, and its label is the
 * item's headline.
 */
package com.wellatix.android.guide;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellatix.android.guide.tlc.TravelContentRepository;
import com.wellatix.android.guide.tlc.TravelItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the impression images of raw/images, each with its headline.
 */
public class ImpressionOverviewActivity extends Activity {

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.impression_main);
		List<TravelItem> aImages = new ArrayList<TravelItem>();
		try {
			// On a read or parse failure the grid stays empty instead of the screen failing.
			aImages = TravelContentRepository.readContent(getResources(), R.raw.images, null).getTravelItems();
		}
		catch (Exception ex) {
			Log.e(ImpressionOverviewActivity.class.getName(), "failed to read the impressions", ex);
		}
		GridView aGridView = (GridView) findViewById(R.id.impressiongrid);
		aGridView.setAdapter(new ArrayAdapter<TravelItem>(this, R.layout.impression_grid_item, aImages) {
			@Override
			public View getView(int pPosition, View pConvertView, ViewGroup pParent) {
				// Reuses the recycled cell when the grid offers one and inflates a new one only
				// otherwise.
				View aView = pConvertView != null ? pConvertView : LayoutInflater.from(getContext()).inflate(R.layout.impression_grid_item, pParent, false);
				// The drawable is looked up by name on every bind; a name that matches no drawable
				// yields id 0, which leaves the cell without an image.
				TravelItem aTravelItem = getItem(pPosition);
				((ImageView) aView.findViewById(R.id.impressionview)).setImageResource(getResources().getIdentifier(aTravelItem.getImage(), "drawable", getPackageName()));
				((TextView) aView.findViewById(R.id.headline)).setText(aTravelItem.getHeadline());
				return aView;
			}
		});
	}
}
