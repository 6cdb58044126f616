/*
 * Shows the saved watchlist items in a list, loading them from WatchlistRepository on a background
 * thread and attaching the adapter on the UI thread. Tapping an item resolves its detail intent
 * through DisplayController and starts it; the options menu clears the whole list, and a
 * long-press context menu removes one entry. Both changes write to the repository and then call
 * init again, which rebuilds the layout, repository and adapter from scratch. mEmpty, set when a
 * load finds no entries, hides the clear entry.
 */
package com.wellatix.android.guide;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wellatix.android.guide.menuadapter.MenuScreen3Adapter;
import com.wellatix.android.guide.tlc.DisplayController;
import com.wellatix.android.guide.tlc.TravelItem;
import com.wellatix.android.guide.tlc.WatchlistRepository;

import java.util.Collections;
import java.util.List;

/**
 * Activity displaying the TravelItems of the watchlist.
 * 
 */
public class WatchlistActivity extends ListActivity implements OnItemClickListener {
	
	private static final int MENU_CLEAR = Menu.FIRST;
	private static final int MENU_REMOVE = Menu.FIRST + 1;

	private ListAdapter mListAdapter;

	private boolean mFastScrollEnabled;
	
	/**
	 * Set by initList when the loaded list has no entries; onPrepareOptionsMenu reads it to hide
	 * the clear entry.
	 */
	private boolean mEmpty = false;
	
	/**
	 * Created anew on each load by initAdapter and used afterwards by clearWatchlist and
	 * removeItem.
	 */
	private WatchlistRepository mWatchlistHandler;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(final Bundle icicle) {
		super.onCreate(icicle);
		mFastScrollEnabled = true;
		
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		
		setTitle(R.string.m_desc_watchlist); 
		
		init();
	}
	
	/**
	 * we want to dynamically add this menu item. The menu must be diabled if there are no entries.
	 */
	@Override
	public boolean onPrepareOptionsMenu(final Menu menu) {
		// Removing first keeps the entry from appearing twice, since onCreateOptionsMenu already
		// added it and this runs each time the menu opens.
		menu.removeItem(MENU_CLEAR);
		if(!mEmpty)
			menu.add(Menu.NONE, MENU_CLEAR, Menu.NONE, R.string.watchlist_clear)
				.setIcon(android.R.drawable.ic_menu_close_clear_cancel);
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Adds the clear entry to the options menu.
	 */

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		menu.add(Menu.NONE, MENU_CLEAR, Menu.NONE, R.string.watchlist_clear)
				.setIcon(android.R.drawable.ic_menu_close_clear_cancel);

		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
			case MENU_CLEAR:
				clearWatchlist();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onCreateContextMenu(final ContextMenu menu, final View v, final ContextMenuInfo menuInfo) {
		// Every long-pressed row gets the same remove entry; registerForContextMenu in initList
		// enables this menu.
		menu.add(Menu.NONE, MENU_REMOVE, Menu.NONE, R.string.watchlist_remove);
		super.onCreateContextMenu(menu, v, menuInfo);
	}
	
	@Override
	public boolean onContextItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
			case MENU_REMOVE:
				// The position from the menu info indexes mListAdapter, the adapter attached to
				// the list, so the entry removed is the row that was pressed.
				AdapterContextMenuInfo aInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
				removeItem((TravelItem) mListAdapter.getItem(aInfo.position));
				break;
		}
		return super.onContextItemSelected(item);
	}

	/**
	 * Also serves as the reload after edits: setContentView replaces the whole layout, so the
	 * progress text and list return to their initial state before the new load fills them.
	 */
	void init() {
		setContentView(R.layout.main);
		setProgressBarIndeterminateVisibility(true);

		Thread thread = new Thread(new Runnable() {
			public void run() {
				WatchlistActivity.this.initAdapter();

				WatchlistActivity.this.runOnUiThread(new Runnable() {
					public void run() {
						initList();
						WatchlistActivity.this.setProgressBarIndeterminateVisibility(false);
					}
				});
			}
		}, "Loading");
				
		thread.start();
	}
	
	void initAdapter() {
		try {
			mWatchlistHandler = new WatchlistRepository(this);
			List<TravelItem> aTravelItems = mWatchlistHandler.getWatchlist();
			
			// A null watchlist becomes an empty list, so the adapter has no rows and initList
			// shows the watchlist_none text.
			if(aTravelItems == null)
				aTravelItems = Collections.emptyList();
			
			mListAdapter = new MenuScreen3Adapter(this, R.layout.menu_screen_3, aTravelItems);
		}
		catch (Exception ex) {
			Log.e(WatchlistActivity.class.getName(), "failed to init watchlist adapter", ex);
		}
	}
	
	void initList() {
		ListView aListView = getListView();
		aListView.setAdapter(mListAdapter);
		aListView.setOnItemClickListener(this);
		aListView.setFastScrollEnabled(mFastScrollEnabled);
		registerForContextMenu(aListView);
		
		// remove the progressbar if there are no entries
		if(mListAdapter.getCount() == 0) {
			ProgressBar aProgressBar = (ProgressBar) findViewById(android.R.id.progress);
			aProgressBar.setVisibility(View.GONE);
			TextView aTextView = (TextView) findViewById(R.id.progresstext);
			aTextView.setPadding(10, 10, 10, 10);
			aTextView.setBackgroundResource(R.drawable.view_item_bg);
			aTextView.setText(R.string.watchlist_none);
			mEmpty = true;
		}
	}

	/**
	 * called when selecting a watchlist item, display the detail page
	 */
	public void onItemClick(final AdapterView<?> pParent, final View pView, final int pPosition, final long pId) {
		TravelItem aTravelItem = (TravelItem) pParent.getItemAtPosition(pPosition);
		
		showTravelDetail(aTravelItem);

	}
	
	/**
	 * call when selecting a Watchlist item, display the detail page
	 * @param pTravelItem
	 */
	private void showTravelDetail(final TravelItem pTravelItem) {
		// Resolution errors are only printed. If starting fails, the class name is retried with
		// the same simple name, first in this package and then in a sibling package named ttg; for
		// example, com.a.b.Detail becomes com.x.y.Detail and then com.x.ttg.Detail for package
		// com.x.y.
		Intent aIntent = null;

		try {
			aIntent = DisplayController.handle(this, pTravelItem);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		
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
	
	private void clearWatchlist() {

		// Uses the repository created by the last load; init then reloads the now empty list from
		// storage.
		mWatchlistHandler.clearWatchlist();
		init(); // quick reload
	}
	
	private void removeItem(TravelItem pTravelItem) {
		// Storage is changed first, so the reload in init no longer contains the item.
		mWatchlistHandler.removeWatchItem(pTravelItem);
		
		init(); 
	}
	
}
