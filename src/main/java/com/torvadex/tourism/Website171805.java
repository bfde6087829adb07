package com.torvadex.tourism;

import android.app.Dialog;
import android.content.Intent;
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
import java.lang.reflect.Method;

/**
 * Activity showing one web page in a WebView: a bundled asset page named in the launching intent,
 * a saved session, or the configured default URL.
 */
public class Website171805 extends SherlockActivity {

	WebView webView;
	private static ThemeHelper themeProvider = new ThemeHelper();
	/**
	 * -1 marks the mode as not yet loaded from ActionBarHelper.
	 */
	int actionBarMode = -1;
	private int unusedIndex = -1;
	boolean unusedFlag = false;
	boolean showProgressOnMenu = false;
	boolean geolocationEnabled = true;
	private boolean zoomEnabled = true;

	private MenuItem refreshItem;

	/**
	* Invoke {@link WebView} extended method if it is present
	*
	* @param methodName method to be invoked
	*/
	private void invokeWebViewMethod(String methodName) {
		if (webView == null) {
			return;
		}
		Method extendedMethod;
		try {
			// getMethod matches only a public method with no parameters. Lookup and call failures
			// are swallowed, so lifecycle callbacks continue either way.
			extendedMethod = WebView.class.getMethod(methodName);
			extendedMethod.invoke(webView);
		} catch (NoSuchMethodException e) {
			// WebView extended method isn't available
		} catch (IllegalAccessException e) {
			// WebView extended method isn't accessible
		} catch (InvocationTargetException e) {
			// WebView extended method error
		}
	}

	/**
	* Show the progress indicator
	*/
	protected final void showRefreshProgress() {
		// refreshItem is null until onCreateOptionsMenu runs, so earlier calls change nothing.
		if (refreshItem != null) {
			refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
		}
	}

	/**
	* Hide the progress indicator
	*/
	protected final void hideRefreshProgress() {
		if (refreshItem != null) {
			refreshItem.setActionView(null);
		}
	}

	@Override
	public void onBackPressed() {
		ActivityHelper.onBack(this);
		super.onBackPressed();
	}

	/*****************************************************************************
	* Activity lifecycle methods (page 1/2)
	****************************************************************************/

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        
		setContentView(com.torvadex.tourism.R.layout.website171805);

		if (actionBarMode == -1) {
            actionBarMode = ActionBarHelper.getMode(this);
        }
		
		// Configure the action bar
		ActionBar ab = getSupportActionBar();
		if (ab != null) {
			ActionBarHelper.applyStyle(ab, false, themeProvider.resolve(this, "classic"));
			ActionBarHelper.applyMode(ab, actionBarMode);
		}
		
		// Prepare the web view for use
		CookieSyncManager.createInstance( this );
		webView = (WebView) findViewById(R.id.webView1);
		webView.setWebChromeClient(new Website171805ChromeClient(this));
		// The flag is true in this activity, so geolocation is switched on before any page loads.
		if (geolocationEnabled) {
			webView.getSettings().setGeolocationEnabled(true);
		}
		webView.setWebViewClient(new Website171805PageClient(this));

		// Enable use of JavaScript
		webView.getSettings().setJavaScriptEnabled(true);
		// Allow JavaScript to open windows
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

		// Enable use of touch controls
		webView.getSettings().setLightTouchEnabled(true);

		// Enable use of HTML5 databases
		webView.getSettings().setDatabaseEnabled(true);
		// For package com.torvadex.tourism this gives "/data/data/com.torvadex.tourism/databases/".
		webView.getSettings().setDatabasePath(
			"/data/data/" + getPackageName() + "/databases/");

		// Enable use of HTML5 DOM storage
		webView.getSettings().setDomStorageEnabled(true);

		// Enable use of plugins
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
			// setPluginState exists only from API level 8.
			webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		}

		// Zoom and overview settings
		webView.getSettings().setBuiltInZoomControls(zoomEnabled);
		webView.getSettings().setSupportZoom(zoomEnabled);
		webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
		webView.getSettings().setUseWideViewPort(zoomEnabled);
		  
		// Configure downloading support
		webView.setDownloadListener(new Website171805DownloadListener(this));

		// getStringExtra may return null; null and "" both fall through to the other branches.
		String url = "";
		Intent intent = getIntent();
		if (intent != null) {
			url = intent.getStringExtra("com.torvadex.tourism.NAVIGATION_PAGE");
		}
		// getIntent returns the same intent after recreation, so a navigation page always wins
		// over a saved session.
		if ((url != null) && (!url.equals(""))) {
			// Navigator provided a specific page to load
			url = "file:///android_asset/Website171805" + url;
			webView.loadUrl(url);
		} else if (savedInstanceState != null) {
			// Restore a saved session
			webView.restoreState(savedInstanceState);
		} else {
			// Load the config-defined default URL
			webView.loadUrl( getString(R.string.Website171805_webview_content) );
		}

		LinearLayout contentLayout = (LinearLayout) findViewById(R.id.contentLayout);
		ActivityHelper.setupBanner(this, contentLayout, BannerPosition.NONE, false);

		AnalyticsHelper.track(this);

	} // end of onCreate method

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
			case 0:
				dialog = DialogFactory.createDialog(this);
				break;
			default:
				dialog = super.onCreateDialog(id);
				break;
		}
		return dialog;
	}

	/*****************************************************************************
	* Menu-related methods
	****************************************************************************/

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.webview_options_menu, menu);

		// Create the action bar items
		ActionBarHelper.inflateMenu(inflater, menu, false);

		// Store default items
		refreshItem = menu.findItem(R.id.refresh);

		// Maintain progress indication state
		if (showProgressOnMenu) {
			// Reapplies the indicator when the menu is rebuilt while showProgressOnMenu is set.
			showRefreshProgress();
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		ActivityHelper.onDestroyed(this);

		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first walks the WebView history; only with no history left does it reach the
		// default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.refresh:
				if (webView != null) {
					webView.reload();
				}
				return true;
			default:
				if (ActionBarHelper.handleMenuItem(this, item)) {
					return true;
				}
				return super.onOptionsItemSelected(item);
		}
	}

	/*****************************************************************************
	* Activity lifecycle methods (page 2/2)
	****************************************************************************/

	@Override
	protected void onPause() {
		ActivityHelper.notifyPause();
		ActivityHelper.onPaused(this);

		// Helper calls run before super.onPause and the WebView pause after it; onResume uses the
		// reverse order.
		super.onPause();

		// Pause the web view if supported
		invokeWebViewMethod("onPause");
		// getInstance depends on createInstance in onCreate; without it this throws
		// IllegalStateException.
		CookieSyncManager.getInstance().stopSync();
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Resume the web view if supported
		invokeWebViewMethod("onResume");
		CookieSyncManager.getInstance().startSync();

		ActivityHelper.onResumed(this);
	}

	/**
	 * This history is read back in onCreate only when no navigation page is given.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Save the session
		webView.saveState(outState);
	}

	@Override
	protected void onStart() {
		super.onStart();

		ActivityHelper.notifyStart();

		// Refresh the action bar
		ActionBarHelper.updateActionBar(getSupportActionBar(), actionBarMode);
	}

	@Override
	protected void onStop() {
		super.onStop();

		ActivityHelper.notifyStop();
	}

} // end of Website171805 activity
