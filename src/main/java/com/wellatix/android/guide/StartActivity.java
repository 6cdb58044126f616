/*
 * Shows the guide's start menu as a list of travel items read from a raw content resource, and
 * opens each item's screen when it is tapped. During creation the items are loaded, an Intent
 * lookup for each is queued on the main thread, and the adapter is bound to the list.
 * lookupContext caches each resolved Intent in mContextMap, so later taps reuse it. Options-menu
 * entries open fixed screens, and several launches retry with class names rebuilt under this
 * application's package when the first start fails. getFooterItem keeps the tab-bar items in a
 * static list shared by all instances.
 */
package com.wellatix.android.guide;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.wellatix.android.guide.content.StartAdapter;
import com.wellatix.android.guide.helper.FooterHelper;
import com.wellatix.android.guide.helper.HeaderHelper;
import com.wellatix.android.guide.tlc.DisplayController;
import com.wellatix.android.guide.tlc.TravelContent;
import com.wellatix.android.guide.tlc.TravelContentRepository;
import com.wellatix.android.guide.tlc.TravelItem;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StartActivity extends ListActivity implements OnItemClickListener {
	
    /**
     * Built in initAdapter and bound in initList; it stays null if loading the start links throws.
     */
    public ListAdapter mListAdapter;
    
	/**
	 * Cache from item to the Intent that DisplayController resolved for it; it is read and written
	 * only inside the synchronized lookupContext.
	 */
	public final Map<TravelItem, Intent> mContextMap = new HashMap<TravelItem, Intent>();
	
	/**
	 * Loaded lazily by getFooterItem and shared by every instance; it stays null while the tab-bar
	 * content is missing, empty or unreadable, so the next call reads it again.
	 */
	public static List<TravelItem> mFooterItems;
	  
    /**
     * Text from the launch Intent's "Internet" extra, shown as a long toast in initList when
     * present.
     */
    public String internetMessage;
    
    @Override
    public void onCreate(Bundle icicle){
        super.onCreate(icicle);
        init();
        
    }
    
    /**
     * Returning true makes the menu inflated from R.menu.start visible.
     */
    public boolean onCreateOptionsMenu(Menu menu){
    	MenuInflater aInflater = getMenuInflater();
    	aInflater.inflate(R.menu.start, menu);
    	return true;
    }
    
    /**
     * Handled ids return true; any other id goes to the superclass and its result is returned.
     */
    public boolean onOptionsItemSelected(MenuItem item){
    	boolean aReturnValue = true;
        if(item.getItemId() == R.id.menu_around){
        	showAround();
        }
        else if(item.getItemId() == R.id.menu_impressions){
        	showImpressions();
        }
        else if(item.getItemId() == R.id.menu_watchlist){
        	showWatchlist();
        }
        else if(item.getItemId() == R.id.menu_search){
        	onSearchRequested();
        }
        else if(item.getItemId() == R.id.menu_language){
        	showLocaleSettings();
        }
        else if(item.getItemId() == R.id.menu_legal){
        	showTravelDialog(R.raw.impressum, "m_desc_legal");
        }
        else{
    		aReturnValue = super.onOptionsItemSelected(item);
        }
        return aReturnValue;
    }
    
    /**
     * Order matters here: the window feature must be requested before setContentView, the footer
     * stub and list only exist once the layout is set, and initList binds the adapter that
     * initAdapter built.
     */
    public void init(){
    	//#solution start
    	if(getString(R.string.hide_title).equals("yes"))
    		requestWindowFeature(Window.FEATURE_NO_TITLE);
    	
    	// Clears the shared DisplayController.subController before any item is resolved through
    	// lookupContext.
    	initProjectDisplayController();
    	
    	//#prepare start
    	Bundle extras = getIntent().getExtras();
    	// Without extras internetMessage stays null and no toast appears.
    	if(extras!=null){
            internetMessage = extras.getString("Internet");        
    	}    	
        //#screen start
        setContentView(R.layout.main);
        
        //#footer start
        		initFooter();
        
        //#main start
        initAdapter();
        initList();
        
        // The header view is optional in the layout; when present it is hidden after HeaderHelper
        // has set it up.
        View aTopLine = findViewById(R.id.header);
        if(aTopLine!=null)
        	aTopLine.setVisibility(View.GONE);
    }
    
	public void initProjectDisplayController(){
		
		
		DisplayController.subController = null;
	}
	
    /**
     * Must run after setContentView, because the footer stub is looked up in that layout.
     */
    void initFooter(){
    	ViewStub aViewStub = (ViewStub)findViewById(R.id.footer_stub);
    	aViewStub.setLayoutResource(R.layout.footer_home_all_dynamic);
    	View aView = aViewStub.inflate();
    	
    	FooterHelper.initAllInTLC(this, aView);
    }
    
    void initAdapter(){
    	// The empty list is the fallback; if reading throws, nothing is preloaded and mListAdapter
    	// stays null.
    	List<TravelItem> aStartLinks = Collections.emptyList();
        try{
            TravelContent aStartContent = TravelContentRepository.readContent(getResources(), R.raw.main_menu_travel, null);
            aStartLinks = aStartContent.getTravelItems();
            for(final TravelItem aTravelItem: aStartLinks){
            	//preload travel item context information
            	String aScreenTypeString = aTravelItem.getScreentype();
            	// Items without a screentype are kept and preloaded; a screentype that names no
            	// ScreenType constant makes valueOf throw, which ends the whole load in the catch
            	// below.
            	if(aScreenTypeString!=null){
            		ScreenType aScreenType = ScreenType.valueOf(aScreenTypeString);
            		if(ScreenType.menu_screen_search==aScreenType){
            			// Removing the search entry ends the loop at once, so that entry leaves
            			// the list and the items after it are listed but not preloaded here; they
            			// resolve on their first tap instead.
            			aStartLinks.remove(aTravelItem);
            			break;
            		}
            	}
            	// The Handler is bound to the main thread's looper, so each lookup runs later on
            	// that thread, after the current creation work has finished.
            	Handler aHandler = new Handler();
            	aHandler.post(new Runnable() {					
					public void run() {
		            	lookupContext(aTravelItem);						
					}
				});
            }
            mListAdapter = new StartAdapter(this, R.layout.menu_screen_main, aStartLinks);
        }
        catch(Exception ex){
        	Log.e(getClass().getName(), "failed to load start links", ex);
        }
    }
    
    public void initList(){
        // A placeholder item that carries only the header image name for HeaderHelper.
        final TravelItem aTravelItem = new TravelItem();
        aTravelItem.setImage("img_main_menu");        
        
        new HeaderHelper(this).setupHeader(aTravelItem);
        
        ListView aListView = getListView();
        aListView.setAdapter(mListAdapter);
        aListView.setOnItemClickListener(this);
        
        //#internet start, show message if no internet access is available
        if(internetMessage!=null){
        	Toast.makeText(this, internetMessage, Toast.LENGTH_LONG).show();
        }
    }
    
	

	/**
	 * Synchronized so queued preloads and taps use one cache. A null result is stored too, but
	 * since get then returns null the next call resolves it again; when DisplayController.handle
	 * throws, nothing is stored and null is returned.
	 */
	protected synchronized Intent lookupContext(TravelItem pTravelItem){
        Intent aIntent = mContextMap.get(pTravelItem);
        if(aIntent==null){
        	try{
            	Context aContext = getApplicationContext();
        		aIntent = DisplayController.handle(aContext, pTravelItem);
                mContextMap.put(pTravelItem, aIntent);
        	}
        	catch (Exception e) {
        		Log.e(StartActivity.class.getName(), "failed to show load travelitem context", e);
        	}
        }
		return aIntent;
	}
    
    /**
     * A null Intent means the item could not be resolved, so the tap does nothing.
     */
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id){
        TravelItem aTravelItem = (TravelItem)adapterView.getItemAtPosition(position);
        Intent aIntent = lookupContext(aTravelItem);
        if(aIntent==null)
        	return;
        try{
        	startActivity(aIntent);
        }
        catch(Exception ex){
        	// The fallbacks keep only the simple class name, from the last dot on. With package
        	// a.b.c and class x.y.Detail, the first retry targets a.b.c.Detail and the second
        	// a.b.ttg.Detail; a failure there escapes this method.
        	try{
				String aClassName = aIntent.getComponent().getClassName().substring(aIntent.getComponent().getClassName().lastIndexOf("."));
				aIntent.setClassName(getPackageName(), getPackageName()+aClassName);
	        	startActivity(aIntent);
        	}
        	catch(Exception ex2){
        		String aClassName = aIntent.getComponent().getClassName().substring(aIntent.getComponent().getClassName().lastIndexOf("."));
        		aIntent.setClassName(getPackageName(), getPackageName().substring(0, getPackageName().lastIndexOf("."))+".ttg"+aClassName);
	        	startActivity(aIntent);
        	}
        }
    }
    
    /**
     * Shows the first item of the given content resource in TravelDetailDialog under the title key
     * pDescription, using the same two fallbacks as onItemClick; any failure, including the last
     * retry, is only logged.
     */
    public void showTravelDialog(int pContentResource, String pDescription){
    	try{
    		TravelContent aContent = TravelContentRepository.readContent(getResources(), pContentResource, null);
        	TravelItem aTravelItem = aContent.getTravelItems().get(0);
        	Intent aIntent = new Intent(this, TravelDetailDialog.class);
        	aIntent.putExtra("tlc.title", pDescription);
        	aIntent.putExtra("tlc.travelitem", aTravelItem);
    		// Falls back first to the simple class name under this package, then under the parent
    		// package plus ".ttg".
    		try{
    			startActivity(aIntent);
    	    	return ;
    		}
    		catch(Exception ex){
    			try{
    				String aClassName = aIntent.getComponent().getClassName().substring(aIntent.getComponent().getClassName().lastIndexOf("."));
    				aIntent.setClassName(getPackageName(), getPackageName()+aClassName);
    	        	startActivity(aIntent);
    	        	return;
        		}
        		catch(Exception ex2){
        			String aClassName = aIntent.getComponent().getClassName().substring(aIntent.getComponent().getClassName().lastIndexOf("."));
        			aIntent.setClassName(getPackageName(), getPackageName().substring(0, getPackageName().lastIndexOf("."))+".ttg"+aClassName);
    	        	startActivity(aIntent);
    	        	return;
    	        }
    		}
    	}
    	catch (Exception ex) {
			Log.e(StartActivity.class.getName(), "failed to load detail screen", ex);
    	}
    }
    
    public void showAround(){
    	// May be null when the tab-bar content holds no nearme item; it is put into the extra as
    	// it is.
    	TravelItem aTravelItem = getFooterItem(getResources(), ScreenType.menu_screen_nearme);
    	Intent aIntent = new Intent(this, AroundRadiusActivity.class);
    	aIntent.putExtra("tlc.travelitem", aTravelItem);
    	try{
	    	startActivity(aIntent);        
	    	return;
    	}
    	catch(Exception ex){
    		String aClassName = aIntent.getComponent().getClassName().substring(aIntent.getComponent().getClassName().lastIndexOf("."));
    		aIntent.setClassName(getPackageName(), getPackageName()+aClassName);
        	startActivity(aIntent);
        	return;
        }
    }
    
    /**
     * One-step fallback: if the first start fails, the simple class name is retried under this
     * application's package, and a second failure escapes.
     */
    public void showImpressions(){
    	Intent aIntent = new Intent(this, ImpressionOverviewActivity.class);
    	try{
    		startActivity(aIntent);
        	return;
    	}
    	catch(Exception ex){
    		String aClassName = aIntent.getComponent().getClassName().substring(aIntent.getComponent().getClassName().lastIndexOf("."));
    		aIntent.setClassName(getPackageName(), getPackageName()+aClassName);
        	startActivity(aIntent);
        	return;
        }
    }
    
    public void showWatchlist(){
    	Intent aIntent = new Intent(this, WatchlistActivity.class);
    	try{
    		startActivity(aIntent);
        	return;
    	}
    	catch(Exception ex){
    		String aClassName = aIntent.getComponent().getClassName().substring(aIntent.getComponent().getClassName().lastIndexOf("."));
    		aIntent.setClassName(getPackageName(), getPackageName()+aClassName);
        	startActivity(aIntent);
        	return;
        }
    }
    
    /**
     * Opens the system language settings with no retry, so a failed start throws from here.
     */
    public void showLocaleSettings(){
    	Intent aIntent = new Intent(Settings.ACTION_LOCALE_SETTINGS);
    	startActivity(aIntent);
    }
    
    /**
     * Returns the first cached tab-bar item whose screentype matches pScreenType, or null if none
     * matches or the content could not be loaded.
     */
    public static TravelItem getFooterItem(Resources pResources, ScreenType pScreenType){
		TravelItem ret = null;
		if(mFooterItems==null){
			try{
		        TravelContent aTravelContent = TravelContentRepository.readContent(pResources, R.raw.tabbar_menu, null);
		        if(aTravelContent!=null){
		            if(aTravelContent.getTravelItems().size()>0){
		            	mFooterItems = aTravelContent.getTravelItems();
		            }
		        }        			
			}
			catch(Exception e){
				Log.e(FooterHelper.class.getName(), "failed to read tlc file: "+R.raw.tabbar_menu, e);
			}
		}
    	if(mFooterItems!=null)
    	for(TravelItem aTravelItem:mFooterItems){
			// Each cached item needs a screentype naming a ScreenType constant; valueOf throws
			// otherwise, and that exception is not caught here.
			ScreenType aScreenType = ScreenType.valueOf(aTravelItem.getScreentype());
			if(pScreenType==aScreenType){
				ret = aTravelItem;
				break;
			}
		}
		return ret;
	}

}
