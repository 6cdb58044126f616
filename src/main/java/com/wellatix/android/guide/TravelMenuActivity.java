/*
 * Shows one category of travel items as a list whose row layout and adapter are chosen by the
 * screen type of the DisplayContext passed in the launching intent. onCreate reads the intent
 * extras and calls init, which inflates the layout and footer on the UI thread, builds the adapter
 * on a background thread, and then hands back to the UI thread to attach it. Each item's target
 * Intent is resolved once through DisplayController and cached in mContextMap, so list clicks and
 * the header click reuse it. When location is enabled, the adapter receives the LocationManager,
 * and its updates are paused and resumed with the activity.
 */
package com.wellatix.android.guide;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewStub;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wellatix.android.guide.helper.FooterHelper;
import com.wellatix.android.guide.helper.HeaderHelper;
import com.wellatix.android.guide.helper.LocationHelper;
import com.wellatix.android.guide.menuadapter.AbstractLocationAwareAdapter;
import com.wellatix.android.guide.menuadapter.MenuScreen1Adapter;
import com.wellatix.android.guide.menuadapter.MenuScreen2Adapter;
import com.wellatix.android.guide.menuadapter.MenuScreen3Adapter;
import com.wellatix.android.guide.menuadapter.MenuScreen4Adapter;
import com.wellatix.android.guide.menuadapter.MenuScreenSimpleRouteAdapter;
import com.wellatix.android.guide.tlc.DisplayContext;
import com.wellatix.android.guide.tlc.DisplayController;
import com.wellatix.android.guide.tlc.TravelItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Activity displaying a list of TravelItems of one category.
 * 
 */
public class TravelMenuActivity extends ImageActivity implements OnItemClickListener, OnClickListener {
	
	/**
	 * Item ids for the options menu; the location entry uses the next id so onOptionsItemSelected
	 * can tell the two apart.
	 */
	private static final int MENU_SEARCH = Menu.FIRST;
	private static final int MENU_LOCATION_CONFIG = Menu.FIRST + 1;

	/**
	 * Built on the loading thread by initAdapter and left null if that fails, which initList and
	 * the lifecycle callbacks check for.
	 */
	protected AbstractLocationAwareAdapter mListAdapter;
	
	public DisplayContext mDisplayContext;

	protected String mTitle;
	private boolean mLocationEnabled;
	private boolean mFastScrollEnabled;
	private boolean mSearchEnabled;

	/**
	 * Optional header item; when present, initList shows it and makes the header clickable if it
	 * carries contact or position data.
	 */
	protected TravelItem mIntroItem;
	
	/**
	 * Cache of resolved intents per item, filled by lookupContext from the loading thread during
	 * initAdapter and from the UI thread on clicks.
	 */
	private final Map<TravelItem, Intent> mContextMap = new HashMap<TravelItem, Intent>();

	/**
	 * Runs on the loading thread. It first resolves and caches an intent for every item, so later
	 * clicks hit the cache, and then picks the adapter for the screen type. Screen types 2 and 4
	 * and the simple route variant also take the source item's icon and this activity as listener,
	 * while menu_screen_tour_list_route_me reuses the screen 3 adapter and layout. Any other
	 * screen type leaves mListAdapter unset, and an exception is logged with the adapter left as
	 * it was.
	 */
	public void initAdapter() {
		try {
			List<TravelItem> aTravelItems = mDisplayContext.getMoreItems();

			for (TravelItem aTravelItem : aTravelItems) {
				lookupContext(aTravelItem);
			}

			switch (mDisplayContext.getScreenType()) {
			case menu_screen_1:
				mListAdapter = new MenuScreen1Adapter(this, R.layout.menu_screen_1, aTravelItems);
				break;
			case menu_screen_2:
				mListAdapter = new MenuScreen2Adapter(this, R.layout.menu_screen_2, aTravelItems, this, mDisplayContext.getmSourceTravelItem().getIcon());
				mListAdapter.setCallback(this);
				break;
			case menu_screen_3:
				mListAdapter = new MenuScreen3Adapter(this, R.layout.menu_screen_3, aTravelItems);
				mListAdapter.setCallback(this);
				break;
			case menu_screen_4:
				mListAdapter = new MenuScreen4Adapter(this, R.layout.menu_screen_4, aTravelItems, this, mDisplayContext.getmSourceTravelItem().getIcon());
				mListAdapter.setCallback(this);
				break;
			case menu_screen_2_simple_route:
				// Uses the screen 4 row layout with its own adapter class.
				mListAdapter = new MenuScreenSimpleRouteAdapter(this, R.layout.menu_screen_4, aTravelItems, this, mDisplayContext.getmSourceTravelItem().getIcon());
				mListAdapter.setCallback(this);
				break;


			case menu_screen_tour_list_route_me:
				mListAdapter = new MenuScreen3Adapter(this, R.layout.menu_screen_3, aTravelItems);
				mListAdapter.setCallback(this);
				break;
			}
		} 
		catch (Exception ex) {
			Log.e(TravelMenuActivity.class.getName(), "failed to init tlc list adapter", ex);
		}
	}
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(final Bundle icicle) {
		super.onCreate(icicle);
		// The no-title feature is requested only when the hide_title string resource is exactly
		// yes; like the progress feature below, it must be requested before init calls
		// setContentView.
		if(this.getString(R.string.hide_title).equals("yes")) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		
		Bundle aBundle = getIntent().getExtras();
		mTitle = aBundle.getString("tlc.title");
		mDisplayContext = (DisplayContext) aBundle.getSerializable("tlc.displaycontext");
		mIntroItem = mDisplayContext.getIntroItem();
		mLocationEnabled = mDisplayContext.isLocationEnabled();
		// Fast scroll defaults to off, but initList turns it on for lists longer than 100 entries;
		// search defaults to on.
		mFastScrollEnabled = aBundle.getBoolean("fastscroll.enabled", false); //init with false
		mSearchEnabled = aBundle.getBoolean("search.enabled", true);
		
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		
		setTitle(mTitle); 
		
		init();
	}

	/**
	 * Adds the search and location settings entries when they are enabled.
	 */

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		
		// Each entry is added only when its feature is enabled, so with both disabled the menu
		// holds only what the superclass adds.
		if (mSearchEnabled)
			menu.add(Menu.NONE, MENU_SEARCH, Menu.NONE, R.string.search_menu)
				.setIcon(android.R.drawable.ic_search_category_default)
				.setAlphabeticShortcut('s');

		if (mLocationEnabled)
			menu.add(1, MENU_LOCATION_CONFIG, 1, R.string.m_desc_location)
				.setIcon(android.R.drawable.ic_menu_manage);

		return super.onCreateOptionsMenu(menu);

	}
	
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
		case MENU_SEARCH:
			onSearchRequested();
			return true;
			
		case MENU_LOCATION_CONFIG:
			// Opens the system location source settings; onResume enables the adapter's updates
			// again when the user returns.
			Intent aIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			startActivity(aIntent);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Only starts a search when search is enabled.
	 */
	@Override
	public boolean onSearchRequested() {
		// Returning false when disabled also covers the menu entry and the ACTION_SEARCH path in
		// onItemClick.
		return mSearchEnabled ? super.onSearchRequested() : false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mLocationEnabled && mListAdapter != null) {
			// The disable call is posted to the main looper rather than run inline, so it runs
			// after onPause has returned.
			new Handler().post(new Runnable() {
				public void run() {
					mListAdapter.disableLocationUpdates();
				}
			});
		} 
	}


	/**
	 * Enables location updates again.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (mLocationEnabled && mListAdapter != null) {
			// Resets the title, dropping any accuracy suffix added by updateTitle, before updates
			// restart.
			setTitle(mTitle); 
			new Handler().post(new Runnable() {
				public void run() {
					mListAdapter.enableLocationUpdates();
				}
			});
		}
	}
	
	/**
	 * Appends the location_accuracy label and the formatted accuracy in meters to the base title;
	 * a null location or one without accuracy leaves the title unchanged.
	 */
	public void updateTitle(final Location pLocation) {
		Log.i(getClass().getName(), "location accuracy: " + (pLocation != null && pLocation.hasAccuracy()));
		if(pLocation != null && pLocation.hasAccuracy())
			setTitle(mTitle + " / " + getString(R.string.location_accuracy) + " " + LocationHelper.formatMeters(pLocation.getAccuracy()));
	}
	
	

	/**
	 * The layout and footer are set up on the UI thread. initAdapter then runs on a separate
	 * thread so item resolution does not block the UI, and initList is posted back to the UI
	 * thread, which turns the progress indicator off after it.
	 */
	void init() {
		setContentView(R.layout.main);
		initFooter();
		setProgressBarIndeterminateVisibility(true);
		
		Thread thread = new Thread(new Runnable() {
			public void run() {
				TravelMenuActivity.this.initAdapter();
				TravelMenuActivity.this.runOnUiThread(new Runnable() {
					public void run() {
						initList();
						setProgressBarIndeterminateVisibility(false);
					}
				});
				// initLocation runs on the loading thread right after initList is posted, so it is
				// not ordered against the list being attached.
				if(mLocationEnabled && mListAdapter != null)
					initLocation();
			}
		}, "Loading and calculate");
		
		thread.start();

	}
	
	void initFooter() {
		ViewStub aViewStub = (ViewStub) findViewById(R.id.footer_stub);
		aViewStub.setLayoutResource(R.layout.footer_map);
		View aView = aViewStub.inflate();
		TextView aTextView = (TextView) aView.findViewById(R.id.footer_text);
		aTextView.setText(mTitle);
		
		// mDisplayContext is already set by onCreate when this runs.
		FooterHelper.adaptMap(this, aView, mDisplayContext);

	}
	
	void initLocation() {
		LocationManager aLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// Hands the location service to the adapter, which drives its own updates from then on.
		mListAdapter.init(aLocationManager); 
		
	}
	
	
	
	void initList() {
		if(mIntroItem != null) {
			new HeaderHelper(this).setupHeader(mIntroItem);
			
			// if there are contact details add onClickListener
			if(mIntroItem.getPhone() != null ||
				mIntroItem.getEmail() != null ||
				mIntroItem.getContactData() != null ||
				mIntroItem.getWebsite() != null ||
				mIntroItem.getLatitude() != null ||
				mIntroItem.getLongitude() != null) {
				
				View aView = findViewById(R.id.contentmaintext);
				aView.setOnClickListener(this);
				findViewById(R.id.contentmainexpand).setOnClickListener(this);
			}
		}
		
		ListView aListView = getListView();
		aListView.setAdapter(mListAdapter);
		aListView.setOnItemClickListener(this);
		// Lists with more than 100 entries always get fast scroll; for example, 150 items turn it
		// on even when the extra asked for false, and the field keeps the new value.
		if(mListAdapter != null && mListAdapter.getCount() > 100)
			mFastScrollEnabled = true;
		aListView.setFastScrollEnabled(mFastScrollEnabled);
		
		// remove the progressbar if there are no entries, or no adapter could be built
		if(mListAdapter == null || mListAdapter.getCount() == 0) {
			ProgressBar aProgressBar = (ProgressBar) findViewById(android.R.id.progress);
			aProgressBar.setVisibility(View.GONE);
			TextView aTextView = (TextView) findViewById(R.id.progresstext);
			aTextView.setPadding(10, 10, 10, 10);
			aTextView.setBackgroundResource(R.drawable.view_item_bg);
			aTextView.setText(R.string.content_none);
		}
	}

	/**
	 * Returns the cached intent for an item, or resolves it through DisplayController and caches
	 * it. A failed resolution is logged and not stored, so this call returns null and the next one
	 * tries again. The method is synchronized because the loading thread and the UI thread both
	 * use the map.
	 */
	protected synchronized Intent lookupContext(final TravelItem pTravelItem) {
		Intent aIntent = mContextMap.get(pTravelItem);
		if (aIntent == null) {
			try {
				Log.d("package name", getPackageName());
				aIntent = DisplayController.handle(this, getApplicationContext(), pTravelItem);
				
				mContextMap.put(pTravelItem, aIntent);
			}
			catch (Exception ex) {
				Log.e(StartActivity.class.getName(), "failed to show load travelitem context", ex);
			}
		}
		return aIntent;
	}

	/**
	 * Called when user clicked an item on the list. Loads the travel item context, and pass title attribute.
	 */
	public void onItemClick(final AdapterView<?> pParent, final View pView, final int pPosition, final long pId) {
		Log.d("hier","Bts");
		final TravelItem aTravelItem = (TravelItem) pParent.getItemAtPosition(pPosition);

		try {
			Intent aIntent = lookupContext(aTravelItem);
			// An intent with ACTION_SEARCH opens search instead of starting an activity.
			if (Intent.ACTION_SEARCH.equals(aIntent.getAction())) {
				onSearchRequested();
			}
			else {
				// Intents that already carry a travel item keep the list's title; otherwise the
				// clicked item's headline becomes the next screen's title.
				if(aIntent.getExtras() != null && aIntent.getExtras().getSerializable("tlc.travelitem") != null)
					aIntent.putExtra("tlc.title", mTitle);
				else
					aIntent.putExtra("tlc.title", aTravelItem.getHeadline());
				// If the component cannot be started, two retries rewrite its class name while
				// keeping the simple name, first into this package and then into a sibling package
				// named ttg. For component com.a.b.Detail and package com.x.y, the retries target
				// com.x.y.Detail and then com.x.ttg.Detail; the last failure is only logged.
				try{
				startActivity(aIntent);
				}catch(Exception e){
					try {
						String classNameforIntent = aIntent.getComponent().getClassName();
						classNameforIntent = classNameforIntent.substring(
								aIntent.getComponent().getClassName().lastIndexOf("."));
						aIntent.setClassName(
								getPackageName(),
								getPackageName()+ classNameforIntent);
						startActivity(aIntent);
					}catch(Exception e1){
						try {
							String classNameforIntent = aIntent.getComponent().getClassName();
							classNameforIntent = classNameforIntent.substring(
									aIntent.getComponent().getClassName().lastIndexOf("."));
							aIntent.setClassName(
									getPackageName(),
									getPackageName().substring(0, getPackageName().lastIndexOf('.')+1)+
										"ttg"+classNameforIntent);
							startActivity(aIntent);
						}catch(Exception e2){
							Log.e(getClass().getName(),"failed", e2);
						}
					}
				}
			}			
		}
		catch (Exception ex) {
			// Any failure here, including a null intent from lookupContext, is logged and the
			// click does nothing.
			Log.e(getClass().getName(), "failed to show next travel item", ex);
		}
	}
	
	@Override
	public void onClick(View v) {
		try {
			// Reached only through the header listeners that initList sets when mIntroItem is
			// non-null.
			Intent aIntent = lookupContext(mIntroItem);

			if(aIntent.getExtras() != null && aIntent.getExtras().getSerializable("tlc.travelitem") != null)
				aIntent.putExtra("tlc.title", mTitle);
			else
				aIntent.putExtra("tlc.title", mIntroItem.getCat());

			// Same two-step class name fallback as in onItemClick.
			try{
				startActivity(aIntent);
			}catch(Exception e){
				try {
					String classNameforIntent = aIntent.getComponent().getClassName();
					classNameforIntent = classNameforIntent.substring(
								aIntent.getComponent().getClassName().lastIndexOf("."));
					aIntent.setClassName(
							getPackageName(),
							getPackageName()+ classNameforIntent);
					startActivity(aIntent);
				}catch(Exception e1){
					try {
						String classNameforIntent = aIntent.getComponent().getClassName();
						classNameforIntent = classNameforIntent.substring(
								aIntent.getComponent().getClassName().lastIndexOf("."));
						aIntent.setClassName(
								getPackageName(),
								getPackageName().substring(0, getPackageName().lastIndexOf('.')+1)+
									"ttg"+classNameforIntent);
						startActivity(aIntent);
					}catch(Exception e2){
						Log.e(getClass().getName(),"failed", e2);
					}
				}
			}

		}
		catch (Exception ex) {
			Log.e(getClass().getName(), "failed to show next travel item", ex);
		}
	}

}
