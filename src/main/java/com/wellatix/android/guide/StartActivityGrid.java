/*
 * Shows the start menu as a fixed grid of up to nine tiles, each bound to one travel item from the
 * same raw menu content, and opens that item's screen when its tile is tapped. initGridView reads
 * the launch extras, sets the layout, picks a resolution-specific background, builds one shared
 * bounce animation and then wires the tiles in order. Each tile's Intent is queued for lookup on
 * the main thread and cached in mContextMap by lookupContext. The options menu starts fixed
 * screens directly, without retries. A list-based setup path and a footer setup sit beside the
 * grid path.
 */
package com.wellatix.android.guide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.wellatix.android.guide.content.StartAdapter;
import com.wellatix.android.guide.helper.FooterHelper;
import com.wellatix.android.guide.tlc.DisplayController;
import com.wellatix.android.guide.tlc.TravelContent;
import com.wellatix.android.guide.tlc.TravelContentRepository;
import com.wellatix.android.guide.tlc.TravelItem;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StartActivityGrid extends Activity {
    /**
     * Filled only by initAdapter, which is reached through initListView.
     */
    private ListAdapter mListAdapter;
    
	/**
	 * Per-instance cache from item to resolved Intent, touched only inside the synchronized
	 * lookupContext.
	 */
	private final Map<TravelItem, Intent> mContextMap = new HashMap<TravelItem, Intent>();
	
	/**
	 * One instance reused by every tile; createAnimation must run before any tile can be tapped.
	 */
	private Animation animation;
    
    public String internetMessage;
    
    @Override
    public void onCreate(Bundle icicle){
        super.onCreate(icicle);

        initGridView();
        
    }
    
    public boolean onCreateOptionsMenu(Menu menu){
    	MenuInflater aInflater = getMenuInflater();
    	aInflater.inflate(R.menu.start, menu);
    	return true;
    }
    
    /**
     * Dispatches like the list start screen's menu, but each screen is started once with no retry.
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
     * List setup path: sets the main layout, builds the adapter, then prepares the header item.
     */
    void initListView(){
    	//#screen start
        setContentView(R.layout.main);
        //#main start
        initAdapter();
        initList();    	
    }
    
    void initGridView(){
    	
    	// Cleared before any lookupContext call resolves a tile.
    	initProjectDisplayController();
    	
    	
    	//#start prepare start
    	Bundle extras = getIntent().getExtras();
    	if(extras!=null){
            internetMessage = extras.getString("Internet");        
    	}    	
        
    	//#main start
    	
        setContentView(R.layout.start);
        
        // The layout must be set first, since the background and tile views are looked up in it,
        // and the animation is created before the tiles get their click listeners.
        setGridLayoutBackground();
        
        createAnimation();
        
        initIconsAndActions();
        
        if(internetMessage!=null){
        	Toast.makeText(this, internetMessage, Toast.LENGTH_LONG).show();
        }
    }
    
    
	public void initProjectDisplayController(){
		
		DisplayController.subController = null;
	}
    

    private void setGridLayoutBackground(){
        DisplayMetrics metrics = new DisplayMetrics ();    
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        
        Log.e("Breite"," "+metrics.widthPixels);
        Log.e("Hoehe"," "+metrics.heightPixels);
    	
        ImageView aImageView = (ImageView)findViewById(R.id.grid_background);
		//use a resolution specific background if one is available
		int resID = getResources().getIdentifier("menu_background_"+metrics.widthPixels+"_"+metrics.heightPixels , "drawable", getPackageName());
		// On a 480x800 display the lookup name is menu_background_480_800; 0 means no such
		// drawable exists, and the image from the layout stays.
		if(resID!=0)
			aImageView.setImageResource(resID);
    }
    
	private void createAnimation(){
		// Shrinks from 110% to full size, pivoting on the horizontal center and bottom edge, with
		// a bouncing 300 ms curve.
		Animation anim = new ScaleAnimation(1.1f, 1.0f, 
				  1.1f, 1.0f, 
				  Animation.RELATIVE_TO_SELF, 0.5f,
				  Animation.RELATIVE_TO_SELF, 1.0f);
		anim.setInterpolator(new BounceInterpolator());
		anim.setDuration(300);
		
		animation = anim;
	}
	
	private void initIconsAndActions(){
    	// If reading fails, tiles wired so far stay, later tiles keep their layout defaults, and
    	// the error is logged.
    	List<TravelItem> aStartLinks = Collections.emptyList();
        try{
            TravelContent aStartContent = TravelContentRepository.readContent(getResources(), R.raw.main_menu_travel, null);
            aStartLinks = aStartContent.getTravelItems();
            // count is both the tile number and the loop guard: items 1 to 9 map to views start1
            // to start9, and later items are neither shown nor preloaded.
            int count = 1;
            for(final TravelItem aTravelItem: aStartLinks){
            	if(count>9)
            		break;
            	//preload travel item context information
            	Handler aHandler = new Handler();
            	aHandler.post(new Runnable() {					
					public void run() {
		            	lookupContext(aTravelItem);						
					}
				});
            	
            	initIconAndAction(count, aTravelItem);
            	count++;
            }
        }
        catch(Exception ex){
        	Log.e(getClass().getName(), "failed to load start links", ex);
        }
	}
	
	/**
	 * Looks up the view whose id name is start plus count, for example start3 for count 3, and
	 * fills its icon and label from the item.
	 */
	public void initIconAndAction(int count, final TravelItem pTravelItem){
		int resID = getResources().getIdentifier("start"+count , "id", getPackageName());
		View aView = findViewById(resID);
		aView.setClickable(true);
		aView.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View view) {
				ImageView aImageView = (ImageView)view.findViewById(R.id.start_icon);
				
				// The shared animation is initialized with this tile's icon and container sizes
				// before each start, because its pivot is relative to the animated view.
				animation.initialize(aImageView.getWidth(), aImageView.getHeight(), view.getWidth(), view.getHeight());
				aImageView.startAnimation(animation);
				
				// The screen starts while the animation runs; an item that could not be resolved
				// only animates.
				Intent aIntent = lookupContext(pTravelItem);
				if(aIntent!=null)
					startActivity(aIntent);
			}
		});
		ImageView aImageView = (ImageView)aView.findViewById(R.id.start_icon);
		int aIconResourceId = 0;
		// The icon name is resolved as a drawable; a null name or an unknown drawable leaves the
		// tile with no image.
		if(pTravelItem.getIcon()!=null)
			aIconResourceId = getResources().getIdentifier(pTravelItem.getIcon(), "drawable", getPackageName());
		if(aIconResourceId!=0)
			aImageView.setImageResource(aIconResourceId);
		else
			aImageView.setImageDrawable(null);
		
		TextView aTextView = (TextView)aView.findViewById(R.id.start_label);
		
		DisplayMetrics metrics = new DisplayMetrics ();    
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		aTextView.setText(pTravelItem.getHeadline());
		
	}
	
    /**
     * Inflates the home footer into the stub and lets FooterHelper adapt it; it needs a layout
     * that contains footer_stub.
     */
    void initFooter(){
    	ViewStub aViewStub = (ViewStub)findViewById(R.id.footer_stub);
    	aViewStub.setLayoutResource(R.layout.footer_home);
    	View aView = aViewStub.inflate();
    	FooterHelper.adaptAll(this, aView);
    }
    
    /**
     * Loads like the list start screen: the search entry is removed and ends the loop, so items
     * after it are not preloaded.
     */
    void initAdapter(){
    	List<TravelItem> aStartLinks = Collections.emptyList();
        try{
            TravelContent aStartContent = TravelContentRepository.readContent(getResources(), R.raw.main_menu_travel, null);
            aStartLinks = aStartContent.getTravelItems();
            for(final TravelItem aTravelItem: aStartLinks){
            	//preload travel item context information
            	String aScreenTypeString = aTravelItem.getScreentype();
            	if(aScreenTypeString!=null){
            		ScreenType aScreenType = ScreenType.valueOf(aScreenTypeString);
            		if(ScreenType.menu_screen_search==aScreenType){
            			aStartLinks.remove(aTravelItem);
            			break;
            		}
            	}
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
    
    void initList(){
        TravelItem aTravelItem = new TravelItem();
        aTravelItem.setImage("img_main_menu");        
    }
    
	

	/**
	 * A null result is cached but looked up again on the next call; when DisplayController.handle
	 * throws, nothing is cached and null is returned.
	 */
	synchronized Intent lookupContext(TravelItem pTravelItem){
        Intent aIntent = mContextMap.get(pTravelItem);
        if(aIntent==null){
        	try{
            	Context aContext = getApplicationContext();
        		aIntent = DisplayController.handle(aContext, pTravelItem);
                mContextMap.put(pTravelItem, aIntent);
        	}
        	catch (Exception e) {
        		Log.e(StartActivityGrid.class.getName(), "failed to show load travelitem context", e);
        	}
        }
		return aIntent;
	}
    
    /**
     * Resolves the tapped item through the cache and starts its screen directly.
     */
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id){
        TravelItem aTravelItem = (TravelItem)adapterView.getItemAtPosition(position);
        Intent aIntent = lookupContext(aTravelItem);
        startActivity(aIntent);
    }
    
    /**
     * Uses the first item of the content resource; a failed read or start is only logged.
     */
    private void showTravelDialog(int pContentResource, String pDescription){
    	try{
    		TravelContent aContent = TravelContentRepository.readContent(getResources(), pContentResource, null);
        	TravelItem aTravelItem = aContent.getTravelItems().get(0);
        	Intent aIntent = new Intent(this, TravelDetailDialog.class);
        	aIntent.putExtra("tlc.title", pDescription);
        	aIntent.putExtra("tlc.travelitem", aTravelItem);
        	startActivity(aIntent);
    	}
    	catch (Exception ex) {
			Log.e(StartActivityGrid.class.getName(), "failed to load detail screen", ex);
    	}
    }
    
    /**
     * Starts the screen without the footer item extra that the list start screen passes.
     */
    private void showAround(){
        Intent aIntent = new Intent(this, AroundRadiusActivity.class);
        startActivity(aIntent);
    }
    
    private void showImpressions(){
        Intent aIntent = new Intent(this, ImpressionOverviewActivity.class);
        startActivity(aIntent);
    }
    
    private void showWatchlist(){
        Intent aIntent = new Intent(this, WatchlistActivity.class);
        startActivity(aIntent);
    }
    
    void showLocaleSettings(){
    	Intent aIntent = new Intent(Settings.ACTION_LOCALE_SETTINGS);
    	startActivity(aIntent);
    }
}
