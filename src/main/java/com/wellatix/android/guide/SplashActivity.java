package com.wellatix.android.guide;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.wellatix.android.guide.helper.MenuHelper;

/**
 * Splash screen that opens the start activity on a tap or 2000 ms after the window first gains
 * focus, whichever comes first.
 */
public class SplashActivity extends Activity implements View.OnClickListener{

	boolean mInitDone = false;
    public boolean mStartDone = false;
    
    @Override public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        init();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus){
    	super.onWindowFocusChanged(hasFocus);
    	
		// Focus changes many times (dialogs, returning to the app), so the flag makes the delayed
		// start get scheduled only once until the splash is stopped and restarted.
		if(!mInitDone){
		    //show the start screen automatically after a short delay
		    Handler aHandler = new Handler();
		    aHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					// Skips the timed start if a tap already opened it or the activity has been
					// stopped.
					if(!mStartDone){
						showStart();
					}
				}
			}, 2000);
		    
		    
		    mInitDone = true;
		}
    }
    
	@Override
	protected void onStop(){
		super.onStop();
		// Cancels a pending timed start so the menu is not opened after the user left the splash.
		mStartDone = true;
	}
	
	@Override
	protected void onRestart(){
		super.onRestart();
		// Coming back: the timed start is scheduled again on focus, and taps work again.
		mStartDone = false;
		mInitDone = false;
	}
	
    public void init(){
    	  
        DisplayMetrics metrics = new DisplayMetrics ();    
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        Log.e("Breite"," "+metrics.widthPixels);
        Log.e("Hoehe"," "+metrics.heightPixels);
    	
    	Log.d("Memory", "Start Free: "+Runtime.getRuntime().freeMemory());
    	
        setContentView(R.layout.splash);
        ImageView aImageView = (ImageView)findViewById(R.id.splash);
		//use a resolution specific intro image if one is available
		int resID = getResources().getIdentifier("intro_screen_"+metrics.widthPixels+"_"+metrics.heightPixels , "drawable", getPackageName());
		// A value of 0 means no drawable exists for this exact pixel size, so the layout's default
		// image stays; for example 480x800 looks for "intro_screen_480_800".
		if(resID!=0)
			aImageView.setImageResource(resID);
		aImageView.setOnClickListener(this);
    }
    
	@Override
	public void onClick(View view) {
		if(!mStartDone){
			showStart();
		}
	}
	
    public void showStart(){
    	// Set before launching so the tap and the timer can never both start the menu.
    	mStartDone = true;
    	Intent aIntent = new Intent(this, MenuHelper.getStartActivity(this));
    	try{
    		startActivity(aIntent);
    	}
    	catch(Exception ex){
    		//retry with the activity class inside this application's package
    		String aClassName = aIntent.getComponent().getClassName().substring(aIntent.getComponent().getClassName().lastIndexOf("."));
    		// Keeps only the simple class name with its leading dot, for example ".Foo", and
    		// places it under this package; a failure here is not caught.
    		aIntent.setClassName(getPackageName(), getPackageName()+aClassName);
    		startActivity(aIntent);
    	}
		// Finishing removes the splash from the back stack.
		finish();
    }
}
