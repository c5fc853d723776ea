/*
 * An activity that shows web content in a WebView under an action bar, with a refresh item, a
 * progress spinner in the menu, a progress dialog, and lifecycle hooks for ActivityTracker and
 * Analytics. onCreate sets up the action bar and the WebView and then chooses what to load: a
 * bundled asset page named by an intent extra, otherwise the state stored by onSaveInstanceState,
 * otherwise a URL from resources. The back key steps through the WebView history before leaving
 * the activity. Pause and resume are passed on to the WebView and to the cookie sync manager
 * created in onCreate.
 */
package com.mivorio.dev184849.app291783;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import java.lang.reflect.InvocationTargetException;

public class Facebook31811 extends SherlockActivity {

	WebView webView;
	private MenuItem refreshMenuItem;
	
	/**
	 * The value -1 means not yet set, in which case onCreate takes the mode from UiHelper; onStart
	 * applies it to the action bar again.
	 */
	int navigationMode = -1;
	private int pendingNavigationMode = -1;
	boolean unusedFlag = false;
	boolean showMenuProgress = false;
	/**
	 * Within this class it is read only in onCreate, so it must be set before the WebView is
	 * configured.
	 */
	boolean geolocationEnabled = false;
	/**
	 * One flag drives all four zoom and viewport settings in onCreate.
	 */
	private boolean zoomEnabled = true;
	
	/**
	 * Rejects a URL whose path has a '..' segment, splitting on either slash, so an appended page
	 * can't climb out of the asset folder; a URL with no path also fails. For example, the page
	 * '/../x.html' yields a '..' segment and returns false.
	 */
	private static boolean isWithinAssetFolder(String url) {
		String path = Uri.parse(url).getPath();
		if (path == null) {
			return false;
		}
		for (String segment : path.split("[/\\\\]")) {
			if (segment.equals("..")) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Calls a public no-argument WebView method by name through reflection. If the method is
	 * absent or the call throws, the exception is swallowed, and nothing happens while webView is
	 * null.
	 */
	private void callWebViewMethod(String name) {
		if (webView != null) {
			try {
				WebView.class.getMethod(name).invoke(webView);
			} catch (NoSuchMethodException unavailable) { }
			  catch (IllegalAccessException unavailable) { }
			  catch (InvocationTargetException unavailable) { }
		}
	}
	
	/**
	 * Both helpers do nothing until onCreateOptionsMenu has stored the refresh item.
	 */
	protected final void showActionBarProgress() {
		if (refreshMenuItem != null) {
			refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
		}
	}
	
	protected final void hideActionBarProgress() {
		if (refreshMenuItem != null) {
			refreshMenuItem.setActionView(null);
		}
	}
    
    @Override
	public void onBackPressed() {
		//always call this first
		ActivityTracker.handleBackPressed(this);	
		super.onBackPressed();
	}
    
    @Override
    public void onCreate(Bundle savedInstanceState) {        
        super.onCreate(savedInstanceState);        
        setContentView(R.layout.facebook31811);
		Analytics.initialize(this);	

		if (navigationMode == -1) {
			navigationMode = UiHelper.getNavigationMode(this);
		}
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {			
			UiHelper.configureActionBar(actionBar, false);
			UiHelper.setNavigationMode(actionBar, navigationMode);			
		}
				
        // The sync manager must exist before onPause and onResume call getInstance on it.
        CookieSyncManager.createInstance(this);
        
		// initialize the web view
        webView = ((WebView)findViewById(R.id.webView1));
        webView.setWebChromeClient(new WebPageChromeClient(this));
        if (geolocationEnabled)
        	webView.getSettings().setGeolocationEnabled(true);
        webView.setWebViewClient(new WebPageViewClient(this)); 
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLightTouchEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // Databases go under the app's private data directory, built from the package name.
        webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
        webView.getSettings().setDomStorageEnabled(true);

        // The plugin state is set only above API level 7, where setPluginState exists.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }
        webView.getSettings().setBuiltInZoomControls(zoomEnabled);
        webView.getSettings().setSupportZoom(zoomEnabled);
        webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
        webView.getSettings().setUseWideViewPort(zoomEnabled);      
        webView.setDownloadListener(new WebViewDownloadListener(this));
        
        // check for a specific navigation page
        String navigationPage = "";
		// navigationPage becomes null when the extra is absent, and the check below treats that
		// the same as empty.
		Intent intent = getIntent();
		if (intent != null) {
			navigationPage = intent.getStringExtra("com.mivorio.dev184849.app291783.NAVIGATION_PAGE");
		}        
        String url = null;
        if (navigationPage != null && !navigationPage.equals("")) {
        	// The page is appended directly after the asset prefix, so it normally starts with a
        	// separator, as in '/index.html'. A path containing '..' is dropped, and the fallbacks
        	// below apply.
        	url = "file:///android_asset/Facebook31811" + navigationPage;
        	if (!isWithinAssetFolder(url)) {
        		url = null;
        	}
        }
        // The order of priority is the requested asset page, then state restored after a
        // recreation, then the default content URL.
        if (url != null) {
        	webView.loadUrl(url);
        } else if (savedInstanceState != null) {      
        	webView.restoreState(savedInstanceState);
        } else {
        	webView.loadUrl(getString(R.string.Facebook31811_webview_content));
        }

		ActivityTracker.setUp(this, (LinearLayout)findViewById(R.id.contentLayout), AdType.NONE, false);
	    
		ThemeHelper.apply(this);
	}
    
    /**
     * Override the onCreateDialog method to create the desired dialog when
     * showDialog(id) is called, where id is passed and equals the desired int.
     * Simply return the Dialog from this method.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        // Id 0 is the progress dialog, which onPrepareDialog refreshes each time it is shown;
        // other ids use the default behaviour.
        Dialog dialog;
        switch(id) {
	        case 0:        	
	        	dialog = DialogFactory.createProgressDialog(this);
	        	break;
	        	
	        default:
	        	dialog = super.onCreateDialog(id);
        }
        return dialog;
    }
     
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.webview_options_menu, menu);
		UiHelper.inflateDefaultMenu(inflater, menu);		
    	
		refreshMenuItem = menu.findItem(R.id.refresh);
		// A spinner requested before the menu existed is applied here, because
		// showActionBarProgress does nothing while refreshMenuItem is null.
		if (showMenuProgress) {		
    		showActionBarProgress();
    	} 
			
		return super.onCreateOptionsMenu(menu);
	}
    
    @Override
    protected void onDestroy() {
		ActivityTracker.handleDestroy(this);	
    	super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Back steps through the page history and consumes the key, so the activity handles it
    	// only once the WebView can't go back.
    	if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
    		webView.goBack();    	    
    		return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
    	// Refresh is always reported as handled, even when webView is null. Other items go to
    	// UiHelper first and reach the superclass only if UiHelper declines them.
    	boolean handled = true;
    	switch (item.getItemId()) {
			case R.id.refresh:
				if (webView != null) {
					webView.reload();
				}
				break;
			
			default:
				if (!UiHelper.handleOptionsItem(this, item)) {
					handled = super.onOptionsItemSelected(item);
				}
		}
	    return handled;
	}
    
    @Override
	protected void onPause() {
    	//always call this first
		ActivityTracker.beforePause();	
    	ActivityTracker.handlePause(this);
		super.onPause();     		
		callWebViewMethod("onPause");
		CookieSyncManager.getInstance().stopSync();
	}
    
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
    	switch (id) {
			case 0:
				DialogFactory.prepareProgressDialog(dialog);
				break;
		}
    }
	
    @Override
    protected void onResume() {
		// This mirrors onPause: the WebView and cookie sync restart before the tracker is told.
		super.onResume();
		callWebViewMethod("onResume");
		CookieSyncManager.getInstance().startSync();
		ActivityTracker.handleResume(this);		
	}
    
    @Override
    protected void onSaveInstanceState(Bundle b) {
    	super.onSaveInstanceState(b);
    	// The saved history is what onCreate restores when no asset page is requested.
    	webView.saveState(b);
    }
    
    @Override
    protected void onStart() {
    	super.onStart();   
		ActivityTracker.handleStart(this);	      
		UiHelper.updateNavigation(getSupportActionBar(), navigationMode);
        // This session is paired with endSession in onStop.
        Analytics.startSession(this, "Website");
    }
    
    @Override
    protected void onStop() {
    	super.onStop();
		ActivityTracker.afterStop();
		Analytics.endSession(this);
    }
}
