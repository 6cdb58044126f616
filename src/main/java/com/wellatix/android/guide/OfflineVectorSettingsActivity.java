/*
 * Lets the user download, unpack, activate and delete an offline vector map pack for the current
 * destination. init reads stored travel content through loadTlc and shows either the download
 * button or the controls for an existing map. The download button's onClick leads to getContent,
 * which starts a worker thread: it streams the zip to a .tmp file, renames it, unpacks it with
 * unpackZip and dismisses the progress dialog. onDismiss then picks a result alert from the shared
 * flags userCancel and noValidFile, and that alert's OK lands in onClick(DialogInterface,int),
 * which persists the content. The worker thread and UI runnables posted through mHandler share
 * mProgressStatus and mProgressStatusBevor.
 */
package com.wellatix.android.guide;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.wellatix.android.guide.helper.FooterHelper;
import com.wellatix.android.guide.menuadapter.MenuScreen2Adapter;
import com.wellatix.android.guide.tlc.TravelContent;
import com.wellatix.android.guide.tlc.TravelContentRepository;
import com.wellatix.android.guide.tlc.TravelItem;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class OfflineVectorSettingsActivity extends Activity implements DialogInterface.OnClickListener,
        View.OnClickListener, DialogInterface.OnDismissListener {
	
    private static final int SELECT_DESCRIPTION = 1;
    private static final int SELECT_IMAGE = 2;
    private ListView mListView;
    private MenuScreen2Adapter mListAdapter;
    private String mCatName;
    private String mTitle;
    private final Map<TravelItem, Intent> mContextMap = new HashMap<TravelItem, Intent>();
    
    private boolean mLocationEnabled;
    private boolean mSearchEnabled;
    private boolean mFastScrollEnabled;
    
    private TravelItem mIntroItem;
	
	
	/**
	 * Filled by loadTlc; item 0 decides which controls init shows, and the whole object is written
	 * back under "isOffmap" and "offlinemap" after a successful download or when the toggle is
	 * switched on.
	 */
	TravelContent mTravelContent = null;
	final List<String> StringListe = new LinkedList<String>();
	private ProgressDialog dialog;
	private String destinationCode, textForDialog, session_id, agbLink;
	
	AlertDialog alert;
	
	String[] countries_codes;
	
	
	String mMailFrom, mMailTo, mMessage, mImageName;
	private Handler mHandler = new Handler();
	ProgressDialog progressDialog;
	/**
	 * Last whole-megabyte value posted to the dialog, so the UI is only updated when the count
	 * grows; reset to 0 before unpacking and on cancel.
	 */
	int mProgressStatusBevor = 0;
	int mProgressStatus = 0;
	int mFullFileSize =0;
	
	boolean sendingOK = true;
	
	int itemCount = 0;
	/**
	 * Set by the worker when the content length is under 1000 bytes or when any exception occurs;
	 * read by onDismiss and onClick(DialogInterface,int), and cleared only in the latter's error
	 * branch.
	 */
	boolean noValidFile = false;
	boolean noInternet = false;
	/**
	 * Volatile because the cancel button writes it on the UI thread while the download loop reads
	 * it on the worker thread.
	 */
	volatile boolean userCancel = false;
	
	/**
	 * init appends the destination code and a slash; onClick appends the zip file name to form
	 * fileUrl.
	 */
	private String serverUrl = "http://offmaps.example/", fileUrl=null;
	
	
    /** Called when the activity is first created. */
    @Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// Window features must be requested before setContentView, which happens later in init.
		if(getString(R.string.hide_title).equals("yes"))
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		getIntent().getExtras();
		
		mTitle = getString(R.string.offlinemaps_headline);
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setTitle(mTitle);

		init();
	}
	
	@Override
    protected void onPause(){
    	super.onPause();
    }
	
	
	
	@Override
    protected void onResume(){
    	super.onResume();
    }
	
	
	
    /**
     * If reading the destination code throws, serverUrl keeps no code suffix and destinationCode
     * stays null, which then appears in every file name. Afterwards it shows either the download
     * button (item 0 has no type) or the maps_exists block (item 0 has a type).
     */
    void init() {
    	try {
    		destinationCode = TravelContentRepository.getCode(this);
    		serverUrl += destinationCode+"/";
    		
    	} catch (Exception e)
    	{
    		e.printStackTrace();
    	}
    	setContentView(R.layout.main_offline_settings);

    	loadTlc();
    	
    	boolean mapsExists = false;
		Button aButton;
    	// Relies on loadTlc leaving at least one item; when the stored list is empty, loadTlc
    	// falls back to the bundled raw resource.
    	Log.d("OfflineSettingsActivity", "OfflineMaps mTravelContent.getTravelItems().get(0) "+mTravelContent.getTravelItems().get(0).toString());
    	// Download Button
		aButton = (Button)findViewById(R.id.offlinemap_download_1);
		aButton.setText(mTravelContent.getTravelItems().get(0).getDescription());
		aButton.setOnClickListener(this);
		
		// A non-null type means a map was already saved; onClick(DialogInterface,int) sets type
		// "1" after a successful download.
		if( mTravelContent.getTravelItems().get(0).getType() !=null )
		{
			aButton.setEnabled(false);
			aButton.setVisibility(View.GONE);
			
			TextView aTextView = (TextView) findViewById(R.id.offline_settings_description);
			aTextView.setVisibility(View.GONE);
			mapsExists = true;
		}
		
		
		
		// Delete Button
		if(mapsExists==false)
		{
			View layoutView;
			layoutView = findViewById(R.id.maps_exists);
			layoutView.setVisibility(View.GONE);
		}
		
		// Fuss
		initFooter();
    }
    
    
    
    /**
     * A ViewStub can be inflated only once, so this must run only once per layout; init calls it
     * after setContentView.
     */
    void initFooter()
	{
		//Fuss aendern
		ViewStub aViewStub = (ViewStub) findViewById(R.id.footer_stub);
		aViewStub.setLayoutResource(R.layout.footer_text);
		View aView = aViewStub.inflate();
		
		TextView aTextView = (TextView)aView.findViewById(R.id.footer_text);
		aTextView.setText(mTitle);
		
		//Fussbutton aktivieren
		FooterHelper.adaptHome(this, aView);
	}

	@Override
	public void onClick(View v)
	{
		if( v.getId() == R.id.offlinemap_download_1 )
		{
			// Resetting itemCount to 0 makes the later OK handler hide the download button and
			// description.
			fileUrl = serverUrl+"android_map_"+TravelContentRepository.getCode(this)+".zip";
			itemCount = 0;
			getContent();
		}
	}
	
	
	
	
	
	

	/**
	 * True only when the service exists, there is an active network and it is connected or
	 * connecting; any exception yields false.
	 */
	public boolean isOnline() {
	    boolean result = false;
	    try {
	        ConnectivityManager cm =
	          (ConnectivityManager) OfflineVectorSettingsActivity.this.getSystemService(Context.CONNECTIVITY_SERVICE);
	       
	    	if (cm != null)
	    		if (cm.getActiveNetworkInfo() != null)
	    			result = cm.getActiveNetworkInfo().isConnectedOrConnecting();
	            
	     } catch (Exception e) {
	         Log.d("OfflineSettingsAction", "no connection available: " + e.getMessage());
	         result = false;
	     }          
	     return result;
	}
	
	
	
	public void getContent()
	{
		
		// When offline only a toast is shown; no dialog is created, so onDismiss does not run.
		if(!isOnline())
		{
        	Toast.makeText(this, "Internet Problem", Toast.LENGTH_LONG).show();
		}
		else
		{
			progressDialog = new ProgressDialog(this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setMessage(getString(R.string.p_data_load));
			// Not cancelable, so the back key cannot close it; only the cancel button or the
			// worker's dismiss does.
			progressDialog.setCancelable(false);
			progressDialog.setOnDismissListener(this);
        	// Reset before each download so an earlier cancel does not stop the new one at its
        	// first chunk.
        	userCancel = false;
			// AlertDialog buttons dismiss the dialog after their listener runs, so onDismiss sees
			// userCancel true and shows nothing, while the worker stops at its next chunk.
			progressDialog.setButton(getString(R.string.offlinemaps_download_cancel),  new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					userCancel = true;
				}
			
			});
			progressDialog.show();
			Log.d("OfflineSettingsActivity","Offmaps serverUrl "+fileUrl);
			
			
			Thread thread = new Thread(new Runnable(){
                @Override
                public void run() {
            			try {
            			    URL url = new URL(fileUrl);
            			    
            			    File sdCard = Environment.getExternalStorageDirectory();
            			    File dir = new File (sdCard.getAbsolutePath() + "/"+getString(R.string.map_dir));
                			
                			// The zip and the unpacked .map; if either exists the download is
                			// skipped, and an existing zip is only unpacked.
                			File aFile = new File(dir, "android_map_"+destinationCode+".zip");
                			File aTestFile = new File(dir, "android_map_"+destinationCode+".map");
                			
                			//Zip oder Karte vorhanden
                			if(aFile.exists() || aTestFile.exists())
                			{
                				
                			}
                			else
                			{
                				
	            			    Log.d("OffmapsSetting", "Path "+dir.getPath());
	            			   
	                		    // mkdirs also returns false when the directory already exists, so
	                		    // a false result here does not stop the download.
	                		    boolean mkdirs = dir.mkdirs();
	                		    if(!mkdirs)
	                		    	Log.d("OffmapsSetting", "Offmaps DirCreated: "+mkdirs);
	           			    	
	                		    HttpURLConnection c = (HttpURLConnection) url.openConnection();
	            			    c.setRequestMethod("GET");
	            			    c.connect();
	
	            			    // Downloads go to a .tmp file, so a partial download never appears
	            			    // under the .zip name that the skip check tests.
	            			    FileOutputStream f = new FileOutputStream(new File(dir, "/android_map_"+destinationCode+".tmp"));
	
	            			    InputStream in = c.getInputStream();
	            			    
	            			    byte[] buffer = new byte[1024];
	            			    int len1 = 0;
	            			    
	            			    int lines = 0;
	            			    // getContentLength is -1 when the server sends no length, which
	            			    // also falls under 1000 and flags noValidFile; the download still
	            			    // continues. The dialog maximum is in whole megabytes, e.g.
	            			    // 25,600,000 bytes gives 25.
	            			    int fullsize = c.getContentLength();
	            			    mFullFileSize = fullsize;
	            			    progressDialog.setMax(mFullFileSize/1000000);
	            			    if(fullsize<1000)
	            			    {
	            			    	noValidFile=true;
	            			    }
	            			    Log.d("OfflineSettingsActivity","Offmaps fullsize "+fullsize);
	            			    
	            			    while ((len1 = in.read(buffer)) > 0 ) {
	            			    	
	            			        f.write(buffer, 0, len1);
	            			        
	            			        // Read till user interruption and cancel the downloading process then.
	            			        lines = lines + len1;
	                   
									// Checked after every 1024-byte chunk: it closes the streams,
									// resets the counters, deletes the .tmp and returns without
									// dismissing, because the cancel button already dismissed the
									// dialog.
									if(userCancel)
									{
										f.close();
			            			    in.close();
			            			    c.disconnect();
			            			    mProgressStatus = 0;
			            			    mProgressStatusBevor = 0;
			            			    
			            			    
									    File aTmpFile = new File(dir, "android_map_"+destinationCode+".tmp");
			            				aTmpFile.delete();
									    
										return;
									}
									else
									{
				            			
										// Integer megabytes: after 3,500,000 bytes this is 3, and
										// a post happens only when it exceeds the last posted
										// value, so there is about one post per megabyte.
										mProgressStatus = lines/1000000;
				            			
				                        // Update the progress bar
				                        if(mProgressStatus>mProgressStatusBevor) {
				                        	mProgressStatusBevor = mProgressStatus;
				                            // setProgress must run on the UI thread; the runnable
				                            // reads the shared field when it runs, so it may show
				                            // a later value than the one that triggered it.
				                            mHandler.post(new Runnable() {
				                                @Override
				                                public void run() {
				                                	progressDialog.setProgress(mProgressStatus);
				                                }
				                            });
				                        }
									}
	            			    }
	            			    
	            			    f.close();
	            			    in.close();
	            			    c.disconnect();
	            			    
	            			    Log.d("OfflineSettingsActivity","Offmaps loaded "+lines);
	            			    
	            			    File aTmpFile = new File(dir, "android_map_"+destinationCode+".tmp");
			            		// If the rename does not take place, opening the zip in unpackZip
			            		// throws, and the catch below sets noValidFile.
			            		aTmpFile.renameTo(aFile);
			            						            			  
	            			    mHandler.post(new Runnable() {
	            			    		@Override
	            			    		public void run() {
	            			    			progressDialog.setMessage(getString(R.string.p_data_extract));
	            			    		}
	            			    	});
	            			    	
                			}
            			    
            			    
            			    // Unpacks only when no .map exists yet; the path is passed with a
            			    // trailing slash.
            			    if(!aTestFile.exists())
            			    	unpackZip(progressDialog, dir.getPath()+"/", "android_map_"+destinationCode+".zip");
            			    
            			    // The zip is removed in every non-exception path, so only the
            			    // extracted files remain.
            			    aFile.delete();
            			    
            			    
            			    
            			} catch (Exception e) {
            				e.printStackTrace();
            				noValidFile=true;
            			}
                		
                		// Reached after success or failure but not after a cancel; it triggers
                		// onDismiss.
                		progressDialog.dismiss();
                	}
			});
			thread.start();
		}
	}
	
	
	public int countProgress(int gesamt, int lines)
	{
		return Math.round(((float)lines/gesamt)*100);
	}
    
	/**
	 * Runs for both the worker's dismiss and the cancel button; after a cancel nothing is shown.
	 * Both alerts use this activity as the OK listener, which leads to
	 * onClick(DialogInterface,int).
	 */
	@Override
	public void onDismiss(DialogInterface dialog)
	{
		if(!userCancel)
		{
			if(noInternet)
			{
				Intent aIntent = new Intent(getApplicationContext(), SplashActivity.class);
				aIntent.putExtra("Internet", "Internet Problem");
				aIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				getApplicationContext().startActivity(aIntent);
			}
			else
			{
				if(noValidFile)
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setMessage("Technischer Fehler F0Z").setCancelable(false).setPositiveButton("Ok", this);
					alert = builder.create();
					alert.show();
				}
				else
				{      		    	
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setMessage(R.string.offlinemaps_loaded).setCancelable(false).setPositiveButton("Ok", this);
					alert = builder.create();
					alert.show();
				}
			}
		}
	}
    
	/**
	 * Only the result alerts from onDismiss route here; the delete confirmation uses its own
	 * listeners.
	 */
	@Override
	public void onClick(DialogInterface arg0, int arg1)
	{
		if(!noValidFile)
		{
			Log.d("OfflineSettingsAction","OfflineMaps save offmaps in onClick(DialogInterface arg0, int arg1)");
			try
			{
				
				
				// Marks the item with code "1" as downloaded; if no such item exists, get(0)
				// throws, the catch logs it and nothing is persisted.
				TravelItem ti = mTravelContent.getTravelItemsFromCode(new String[]{"1"}).get(0);
				ti.setType("1");
				

				Log.d("OfflineSettingsActivity","OfflineMaps save "+ti.toString());
				
				if(itemCount==0)
				{
					Log.d("OfflineSettingsActivity","OfflineMaps save itemCount == 0");
					Button aButton = (Button)findViewById(R.id.offlinemap_download_1);
					aButton.setEnabled(false);
					aButton.setVisibility(View.GONE);
					
					TextView aTextView = (TextView) findViewById(R.id.offline_settings_description);
					aTextView.setVisibility(View.GONE);
				}
				
				// "offlinemap" is what loadTlc reads first next time, so the saved type makes init
				// hide the download button; a non-empty "isOffmap" makes loadTlc check the toggle.
				TravelContentRepository.writeContent(this, "isOffmap", mTravelContent);
				TravelContentRepository.writeContent(this, "offlinemap", mTravelContent);
				
				ToggleButton olmap_button = (ToggleButton) findViewById(R.id.offline_togglebutton);
				olmap_button.setChecked(true);
				View layoutView = findViewById(R.id.maps_exists);
				layoutView.setVisibility(View.VISIBLE);
				
				
				FooterHelper.showHome(this);
			}
			catch (Exception ex)
			{
				Log.e(getClass().getName(), "Offmap failed to write isOffmap", ex);
			}
			
		}
		else
		{
			Log.d("OfflineSettingsAction","Offmap error, dont save");
			// Cleared on the error path so the next download attempt starts without the old
			// failure flag.
			noValidFile=false;
		}
	}
	
	
	/**
	 * Prefers the stored "offlinemap" content and falls back to the bundled raw resource when the
	 * stored list is null or empty, hiding the maps_exists block in that case. Every item's
	 * headline is set to "hl". The toggle is only ever checked here, never unchecked, when the
	 * stored "isOffmap" content has at least one item.
	 */
	private void loadTlc()
	{
		try
		{
			
			mTravelContent = TravelContentRepository.readContent(this, "offlinemap");
			if(mTravelContent.getTravelItems() == null || mTravelContent.getTravelItems().size()==0)
			{
				Log.d("OfflineSettingsActivity","OfflineMaps loadTlc generic");
				mTravelContent = TravelContentRepository.readContent(getResources(), R.raw.offlinemap, null);
				View layoutView = findViewById(R.id.maps_exists);
				layoutView.setVisibility(View.GONE);
			}
			
			
			List<TravelItem> aList = mTravelContent.getTravelItems();
			
			for(int i=0;i<aList.size();i++) {
				aList.get(i).setHeadline("hl");
			}
			try
			{
				TravelContent mOffmap = TravelContentRepository.readContent(this, "isOffmap");
				
				if(mOffmap!=null)
				{
					if(mOffmap.getTravelItems()!=null)
					{
						if(mOffmap.getTravelItems().size()>0)
						{
							ToggleButton aToggleButton = (ToggleButton) findViewById(R.id.offline_togglebutton);
					        aToggleButton.setChecked(true);
						}
					}
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Takes a View so it can act as a click handler; it only opens the confirmation dialog.
	 */
	public void onDeleteClicked(View v)
    {
    	deleteEntryConfirm();
    }
	
	
	/**
	 * Removes the .map and .zip from the external map directory and the two app-private files
	 * through deleteFile, then unchecks the toggle. The zip result is ignored. The activity
	 * finishes only if the map and both private files were deleted.
	 */
	private void deleteMapData()
	{
		//Get the dir
		File sdCard = Environment.getExternalStorageDirectory();
		File dir = new File (sdCard.getAbsolutePath()+"/"+getString(R.string.map_dir));
		
		//delete map file
		File aFile = new File(dir, "android_map_"+destinationCode+".map");
		//delete zip
		File aZipFile = new File(dir, "android_map_"+destinationCode+".zip");
		
		boolean delMapPack = aFile.delete();
		boolean delIsOffmap = deleteFile("isOffmap");
		boolean delOfflinemap = deleteFile("offlinemap");
		aZipFile.delete();
		
		ToggleButton aToggleButton = (ToggleButton) findViewById(R.id.offline_togglebutton);
        aToggleButton.setChecked(false);
        
		
		// The first failure in this order picks the code: map file DEL01, "isOffmap" DEL02,
		// "offlinemap" DEL03. deleteFile also returns false when the file is absent, e.g. the map
		// was removed but "isOffmap" never existed, which gives DEL02.
		if(delMapPack && delIsOffmap && delOfflinemap)
		{
			this.finish();
		}
		else if(delMapPack==false)
		{
			Toast.makeText(this, getString(R.string.error_occurred)+" DEL01", Toast.LENGTH_LONG).show();
		}
		else if(delIsOffmap==false)
		{
			Toast.makeText(this, getString(R.string.error_occurred)+" DEL02", Toast.LENGTH_LONG).show();
		}
		else
		{
			Toast.makeText(this, getString(R.string.error_occurred)+" DEL03", Toast.LENGTH_LONG).show();
		}
		
	}
	
	/**
	 * Not cancelable, so the user must choose: yes runs deleteMapData, no just closes the dialog.
	 */
	private void deleteEntryConfirm()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.offlinemaps_delete_map_confirm)
		       .setCancelable(false)
		       .setPositiveButton(R.string.dialog_yes, new DialogInterface.OnClickListener() {
		           @Override
		           public void onClick(DialogInterface dialog, int id) {
		        	   deleteMapData();
		           }
		       })
		       .setNegativeButton(R.string.dialog_no, new DialogInterface.OnClickListener() {
		           @Override
		           public void onClick(DialogInterface dialog, int id) {
		                dialog.cancel();
		           }
		       });
		final AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * isChecked already holds the new state. Checking it writes the current content under
	 * "isOffmap"; unchecking deletes it. Either success finishes the activity, while a failure
	 * only shows an error toast and leaves the activity open.
	 */
	public void onToggleClicked(View v)
	{
	    // Perform action on clicks, depending on whether it's now checked
	    if (((ToggleButton) v).isChecked()) {
	    	//Write isOffmap
	    	try
			{
	    		TravelContentRepository.writeContent(this, "isOffmap", mTravelContent);
	        	Toast.makeText(this, R.string.offlinemaps_active, Toast.LENGTH_SHORT).show();
	        	FooterHelper.showHome(this);
	        	this.finish();
			}
			catch (Exception ex)
			{
				Toast.makeText(this, R.string.error_occurred, Toast.LENGTH_LONG).show();
				ex.printStackTrace();
			}
	        
	    } else {
	        // Delete isOffmap
	    	if(TravelContentRepository.deleteContent(this, "isOffmap"))
	    	{
	    		Toast.makeText(this, R.string.offlinemaps_inactive, Toast.LENGTH_SHORT).show();
	    		FooterHelper.showHome(this);
	    		this.finish();
	    	}
	    	else
	    		Toast.makeText(this, R.string.error_occurred, Toast.LENGTH_LONG).show();
	    }
	}
	
	
	/**
	 * Runs on the download worker thread. Each entry is checked by resolveEntry, directories are
	 * created and files are streamed to disk. Exceptions propagate to the worker's catch, which
	 * sets noValidFile.
	 */
	private void unpackZip(final ProgressDialog pProgressDialog, String path, String zipname) throws Exception
    {    	
    	InputStream is;
    	ZipInputStream zis;
    		    
    		// The caller's path already ends in a slash, so this adds a second one; File
    		// normalises the duplicate.
    		String outPath = path + "/";
    		zipname = path+zipname;
    		

            

    			File aFile = new File(path);
    		    		   
    		    aFile.mkdirs();

               
            int readLine = 0;
            
    		    is = new FileInputStream(zipname);
            zis = new ZipInputStream(new BufferedInputStream(is));         
            ZipEntry ze;
            
            ByteArrayOutputStream baos;
            byte[] buffer = new byte[1024];
            int count;
      
            
            baos = new ByteArrayOutputStream();
            
            mProgressStatus = 0;
			mProgressStatusBevor = 0;
            while ((ze = zis.getNextEntry()) != null)
            {           	
            	
            	// The cast applies before the division; getSize returns -1 when the size is
            	// unknown, which gives 0 here. 52,000,000 bytes gives 52.
            	final int zeSize = (int)ze.getSize()/1000000;
            	
            	// Each entry resets the dialog maximum to that entry's size and its progress to 1,
            	// while readLine keeps counting bytes across all entries.
            	mHandler.post(new Runnable() {
        			@Override
        			public void run() {
        				progressDialog.setMessage(getString(R.string.p_data_extract));
                        progressDialog.setMax(zeSize);
                        
                        progressDialog.setProgress(1);
        			}
        		});
            	
                String filename = ze.getName();
                
                //Need to create directories if not exists, or it will generate an Exception...
                
            	
                File entryTarget = resolveEntry(outPath, filename);
                
                if (ze.isDirectory())
                {
                   entryTarget.mkdirs();
                   zis.closeEntry();
                   continue;
                }

                // FileOutputStream does not create parent directories, so an entry whose directory
                // was not listed earlier fails here and aborts the whole unpack.
                FileOutputStream fout = new FileOutputStream(entryTarget);

                while ((count = zis.read(buffer)) != -1)
                {
                	
                	readLine += count;
                	// Each chunk passes through baos and is reset right after writing, so baos
                	// never holds more than one chunk.
                	baos.write(buffer, 0, count);
                	byte[] bytes = baos.toByteArray();
                	fout.write(bytes);
                	
                	baos.reset();
                	
                	mProgressStatus = readLine/1000000;
        			
                    // Update the progress bar
                    if(mProgressStatus>mProgressStatusBevor) 
                    {
                    	mProgressStatusBevor = mProgressStatus;
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                            	progressDialog.setProgress(mProgressStatus);
                            }
                        });
                    }
                }
                fout.close();
                zis.closeEntry(); 
                
                
            }      
            
            // Closing the ZipInputStream also closes the buffered stream and file stream beneath
            // it.
            zis.close();
            
            baos.close();    
    	
    }
	
	/**
	 * Both paths are made canonical, which resolves ".." and symbolic links. The target must equal
	 * the base or start with the base plus a separator; the separator stops a sibling such as
	 * /a/maps2 from passing for /a/maps. For example, with base /a/maps the entry "../x.map"
	 * resolves to /a/x.map and is rejected with an IOException.
	 */
	private static File resolveEntry(String basePath, String name) throws IOException
	{
		File base = new File(basePath).getCanonicalFile();
		File target = new File(base, name).getCanonicalFile();
		if (!target.equals(base) && !target.getPath().startsWith(base.getPath() + File.separator))
			throw new IOException("Zip entry outside target directory: " + name);
		return target;
	}
	
}
