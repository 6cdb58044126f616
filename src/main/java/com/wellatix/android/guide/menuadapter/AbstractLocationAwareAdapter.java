/*
 * Base of the menu row adapters: it keeps the current fix, shows each row's distance to it, and
 * redraws all rows when a new fix arrives. init seeds the fix from the last known one and then
 * registers for updates on the main looper. enableLocationUpdates and disableLocationUpdates let
 * the owning screen stop and restart listening. Subclasses only bind views, through inflate,
 * setText, setIcon and getDistance.
 */
package com.wellatix.android.guide.menuadapter;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellatix.android.guide.ImageActivity;
import com.wellatix.android.guide.TravelMenuActivity;
import com.wellatix.android.guide.helper.LocationHelper;
import com.wellatix.android.guide.tlc.TravelItem;

import java.util.List;

/**
 * List adapter of TravelItems that follows the location and shows each row's distance to the fix.
 */
public abstract class AbstractLocationAwareAdapter extends ArrayAdapter<TravelItem> implements LocationListener {

	/**
	 * In milliseconds; with MIN_DISTANCE in metres, updates come at most every 10 s and only after
	 * 10 m of movement.
	 */
	private static final long MIN_TIME = 10000;
	private static final float MIN_DISTANCE = 10;

	private final int mResource;
	/**
	 * Optional; when set it receives every fix so the screen can update its title.
	 */
	private TravelMenuActivity mCallback;
	private LocationManager mLocationManager;
	/**
	 * Null until the first fix, and until then rows show no distance.
	 */
	private Location mLocation;

	public AbstractLocationAwareAdapter(Context pContext, int pResource, List<TravelItem> pItems) {
		super(pContext, pResource, pItems);
		mResource = pResource;
	}

	public void setCallback(TravelMenuActivity pCallback) {
		mCallback = pCallback;
	}

	/**
	 * Called on the loading thread: shows the last known fix, then follows the updates on the main
	 * looper.
	 */
	public void init(LocationManager pLocationManager) {
		mLocationManager = pLocationManager;
		final Location aLocation = LocationHelper.getLastKnownLocation(pLocationManager);
		// Posting moves the first onLocationChanged and the registration to the main thread, where
		// notifyDataSetChanged must run and where the updates are delivered.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (aLocation != null)
					onLocationChanged(aLocation);
				enableLocationUpdates();
			}
		});
	}

	public void enableLocationUpdates() {
		// Does nothing until init has supplied a manager.
		if (mLocationManager == null)
			return;
		// Registers with each provider enabled at this moment; providers enabled later are not
		// added.
		for (String aProvider : mLocationManager.getProviders(true))
			mLocationManager.requestLocationUpdates(aProvider, MIN_TIME, MIN_DISTANCE, this, Looper.getMainLooper());
	}

	public void disableLocationUpdates() {
		// removeUpdates drops this listener's registrations for all providers at once.
		if (mLocationManager != null)
			mLocationManager.removeUpdates(this);
	}

	@Override
	public void onLocationChanged(Location pLocation) {
		mLocation = pLocation;
		// Redraws the rows so that their distances follow the new fix.
		notifyDataSetChanged();
		if (mCallback != null)
			mCallback.updateTitle(pLocation);
	}

	protected View inflate(View pConvertView, ViewGroup pParent) {
		// The row layout is the one given to the constructor; a recycled row is reused as it is.
		return pConvertView != null ? pConvertView : LayoutInflater.from(getContext()).inflate(mResource, pParent, false);
	}

	/**
	 * The distance from the fix to the item, empty without a fix or coordinates.
	 */
	protected String getDistance(TravelItem pTravelItem) {
		Float aDistance = mLocation == null ? null : LocationHelper.getDistance(mLocation, pTravelItem);
		// 350.4 m shows as "350 m" and 2400 m as "2.4 km".
		return aDistance == null ? "" : LocationHelper.formatMeters(aDistance);
	}

	protected static void setText(View pView, int pId, String pText) {
		((TextView) pView.findViewById(pId)).setText(pText);
	}

	/**
	 * Shows the item's icon, else the icon of the menu that lists it.
	 */
	protected static void setIcon(View pView, int pId, ImageActivity pImageActivity, TravelItem pTravelItem, String pMenuIcon) {
		ImageView aImageView = (ImageView) pView.findViewById(pId);
		// The menu icon is used only when the item has no icon key; an item icon name with no
		// matching drawable shows no image, not the menu icon.
		aImageView.setImageDrawable(pTravelItem.getIcon() != null ? pImageActivity.getImage(pTravelItem.getIcon()) : pImageActivity.getImage(pMenuIcon));
	}
}
