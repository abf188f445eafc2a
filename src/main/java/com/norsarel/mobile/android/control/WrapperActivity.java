/*
 * Shows the page named by the launching intent's "url" extra in a WebView, with a progress bar
 * while pages load and a menu for forward, refresh and stop. The web view client checks each link
 * against the intent's "redirect" extra. A matching link is not loaded in place; it is stored in
 * currentURL and a dialog offers to open it in the external browser. WebView history is saved with
 * the instance state and restored in onCreate, and the first URL is loaded only on a fresh start.
 */
package com.norsarel.mobile.android.control;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

public class WrapperActivity extends Activity {

	private static final String TAG = "MyActivity";
	
	private static final boolean LOG_ENABLED = false;

    WebView mWebView;   	
    /**
     * Set by the web view client just before the dialog is shown, then read by the dialog's
     * message and its Yes button.
     */
    String currentURL;
    final Activity activity = this;
    private ProgressBar mProgress;


	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.maincommon);
		
		mWebView = findViewById(R.id.webview);
		
		// Restores the history written by onSaveInstanceState; because of this, the load below is
		// skipped so the restored page stays.
		if (savedInstanceState != null) {
			mWebView.restoreState(savedInstanceState);
		}
		
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new HelloWebViewClient());
		
		String url = this.getIntent().getStringExtra("url");
		
		//launch the webview
		if (savedInstanceState == null) {
			mWebView.loadUrl(url);
		}
		
		//setup the progress bar
        mProgress = findViewById(R.id.progress_horizontal);
        final LinearLayout barlayout = findViewById(R.id.barlayout);
        
        // The bar and its layout change together: a load reporting 30, 70 and then 100 shows both
        // at 30 and hides both at 100.
        mWebView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
        
                mProgress.setProgress(progress);
                // Shown while a page loads, hidden once it reaches 100.
                if(progress == 100 && mProgress.isShown()) {
                    mProgress.setVisibility(View.GONE);
                    barlayout.setVisibility(View.GONE);
                } else if (progress < 100) {
                    mProgress.setVisibility(View.VISIBLE);
                    barlayout.setVisibility(View.VISIBLE);
                }
            }
        });
		
		
	}
	
	@Override
	  public boolean onCreateOptionsMenu(Menu menu) {
	    // Inflate the currently selected menu XML resource.
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.optionscommon, menu);
	    return true;
	  }

	 /**
	  * Only Back with history behind the current page is consumed here; other keys, and Back on
	  * the first page, go to the default handling.
	  */
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
		 boolean bHandled = false;
		 
		 switch(keyCode){
		 case KeyEvent.KEYCODE_BACK:
			 if(mWebView.canGoBack()){
				mWebView.goBack();				 
				bHandled = true;
			 }
		 }
		 if(!bHandled) {
			 bHandled = super.onKeyDown(keyCode, event);
		 }
		 return bHandled;
	 }

	 public boolean onOptionsItemSelected(MenuItem item) {

		    switch (item.getItemId()) {
		      case R.id.forward:
		        if (mWebView.canGoForward()) {
		        	mWebView.goForward();
		        }
		        return true;
		      // Reports the item as handled even when the reload is skipped.
		      case R.id.refresh:
			      //don't reload if still loading
		    	  if (mWebView.getProgress() == 100) {
		    		  mWebView.reload();
		    	  }
			      return true;
		      case R.id.stop:
		    	  
			      //make sure loading is in progress
			      if (0 < mWebView.getProgress() && mWebView.getProgress() < 100) {
			    	  mWebView.stopLoading();
			      }

		        return true;
		      default:
		        return super.onOptionsItemSelected(item);
		    }
	    }
	 
	  /**
	   * At progress 100 only refresh is visible, and at any other value only stop, so the two
	   * never show at once.
	   */
	  @Override
	  public boolean onPrepareOptionsMenu (Menu menu) {
		  
		  super.onPrepareOptionsMenu(menu);
		  
		  //enable/disable refresh and stop as appropriate for the current state
		  boolean pageLoaded = mWebView.getProgress() == 100;
		  //load all availabilities
		  boolean forwardOK = mWebView.canGoForward();

		  menu.findItem(R.id.forward).setVisible(forwardOK);
		  menu.findItem(R.id.refresh).setVisible(pageLoaded);
		  menu.findItem(R.id.stop).setVisible(!pageLoaded);

		  return true;
	  }
	  
	  /**
	   * The id is ignored and only dialog 0 is requested. The message is fixed when the dialog is
	   * built, which is why the client removes the old dialog first. Yes hands currentURL to an
	   * ACTION_VIEW intent, and No only closes the dialog.
	   */
	  protected Dialog onCreateDialog(int id) {
		  AlertDialog.Builder builder = new AlertDialog.Builder(this);
		  builder.setMessage("Do you wish to open " + currentURL + " in the web browser?")
		  .setCancelable(false)
		  .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			  public void onClick(DialogInterface dialog, int id) {
				  Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(WrapperActivity.this.currentURL));
				  WrapperActivity.this.startActivity(viewIntent);
			  }
		  })
		  .setNegativeButton("No", new DialogInterface.OnClickListener() {
			  public void onClick(DialogInterface dialog, int id) {
				  dialog.cancel();
			  }
		  });
		  return builder.create();
		  
	  }
		    
	    @Override
	    protected void onSaveInstanceState(Bundle outState) {
	        // Writes the WebView history into the bundle that onCreate passes to restoreState.
	        mWebView.saveState(outState);
	    }

	    //ask the user before opening matching URLs in the external browser
	    private class HelloWebViewClient extends WebViewClient {
	        @Override
	        public boolean shouldOverrideUrlLoading(WebView view, String url){
	        	
				boolean bOverride = false;

				//check if the URL is such to pop-out
	        	if (url.contains(getPagesOutsideOfDomain())) {
	        		currentURL = url;
					// Drop the dialog made for an earlier link, so the new one names this link.
					removeDialog(0);
					showDialog(0);
	        		bOverride = true;
	        	}
	        	return bOverride;
	        }

	        
	        //determine which webpages to NOT load inside but to exit out
	        private String getPagesOutsideOfDomain() {
	        	return WrapperActivity.this.getIntent().getStringExtra("redirect");
	        }
	        
	    }

	
}
