package com.norsarel.mobile.android.bbx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.norsarel.mobile.android.control.WrapperActivity;

public class BBXActivity extends Activity {
	private static String TAG = "BBXA";
	
    /** Duration of wait **/
    private final int SPLASH_DISPLAY_LENGTH = 700;
    
    protected boolean active = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
        setContentView(R.layout.splash);
        Log.v(TAG, "In BBXActivity...");
        
        /* New Handler to start the WrapperActivity 
         * and close the Splash-Screen after a short delay.*/
        new Handler().postDelayed(new Runnable(){

            public void run() {    	
                // Back during the delay clears active, so the wrapper doesn't open after the user left.
                if (active) {
                    startWrapper();
                }
                
            	// Finish the splash so Back from the wrapper leaves the app instead of returning
            	// to this screen.
            	BBXActivity.this.finish();
            	
            }
        }, SPLASH_DISPLAY_LENGTH);
		
	}
	
	@Override
	public void onBackPressed() {
		active = false;
		super.onBackPressed();
	}
	
	private void startWrapper() {
		Intent i = new Intent(this, WrapperActivity.class);
		// The wrapper loads "url" first; any later link containing the "redirect" text prompts to
		// open it in the browser.
		i.putExtra("url", "https://m.rentals.example");
		i.putExtra("redirect", "flw=desktopRedirect");
		startActivity(i);		
	}

}
