/*
 * Shows bundled HTML pages in a WebView and ties the WebView to the activity lifecycle. onCreate
 * styles the action bar, configures the WebView and picks the first page. That page is a path
 * passed in the NAVIGATION_PAGE intent extra, else a saved WebView state, else the page named by a
 * string resource. A passed path is loaded from the Website194904 asset folder only when
 * staysInAssetFolder accepts it. The back key walks WebView history before leaving, the refresh
 * item reloads, and onPause and onResume pause and resume the WebView and the cookie sync set up
 * in onCreate.
 */
package com.torvadex.tourism;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebView;

import java.lang.reflect.InvocationTargetException;

public class Website194904 extends com.actionbarsherlock.app.SherlockActivity {

	/*
	 * attributes
	 */
	WebView webView;
	private static ThemeHelper themeProvider = new ThemeHelper();

	/*
	 * optional attributes
	 */
	int actionBarMode = -1;
	private int unusedIndex = -1;
	boolean unusedFlag = false;
	boolean progressOnMenuCreate = false;
	/**
	 * False in this class, so onCreate never turns on WebView geolocation.
	 */
	boolean geolocationEnabled = false;
	private boolean zoomEnabled = true;
	/**
	 * Null until onCreateOptionsMenu runs, so showProgress and hideProgress do nothing before the
	 * menu exists.
	 */
	private com.actionbarsherlock.view.MenuItem refreshItem;

	/*
	 * Helpers
	 */

	private void callWebViewMethod(String methodName) {
		// Calls a public no-argument WebView method by name through reflection. A missing method,
		// an access failure or an exception thrown inside it is swallowed, and nothing happens
		// while webView is null.
		if (webView != null) {
			try {
				java.lang.reflect.Method method = WebView.class.getMethod(methodName);
				method.invoke(webView);
			} catch (NoSuchMethodException e) {
				// do nothing
			} catch (IllegalAccessException e) {
				// do nothing
			} catch (InvocationTargetException ex) {
				// do nothing
			}
		}
	}

	/**
	 * Checks that a relative asset path never climbs out of its first folder. Query and fragment
	 * are cut at whichever of '?' or '#' comes first. Percent escapes are then decoded and
	 * backslashes become slashes, so encoded or backslash forms of '..' are counted too.
	 */
	private static boolean staysInAssetFolder(String relativePath) {
		int end = relativePath.length();
		int query = relativePath.indexOf('?');
		if (query >= 0) {
			end = query;
		}
		int fragment = relativePath.indexOf('#');
		if (fragment >= 0 && fragment < end) {
			end = fragment;
		}
		String path = android.net.Uri.decode(relativePath.substring(0, end)).replace('\\', '/');
		int depth = 0;
		// Named segments go one level deeper, empty and '.' segments are skipped, and '..' goes
		// one up; falling below depth 1, the leading folder, fails. Example:
		// "Website194904/a/../b.html" runs 1, 2, 1, 2 and passes, while "Website194904/../b.html"
		// runs 1, 0 and fails.
		for (String segment : path.split("/")) {
			if (segment.equals("..")) {
				depth--;
				if (depth < 1) {
					return false;
				}
			} else if (segment.length() > 0 && !segment.equals(".")) {
				depth++;
			}
		}
		return true;
	}

	protected final void showProgress() {
		if (refreshItem != null) {
			refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
		}
	}

	protected final void hideProgress() {
		if (refreshItem != null) {
			refreshItem.setActionView(null);
		}
	}

	/*
	 * events
	 */

	@Override
	public void onBackPressed() {
		ActivityHelper.onBack(Website194904.this);
		super.onBackPressed();
	}

	/**
	 * The layout must be set before the action bar and webView1 are looked up, and the cookie sync
	 * manager created here is the one onPause and onResume fetch.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.website194904);
		// action bar style
		if (actionBarMode == -1) {
			// -1 means no mode was set on the field, so ActionBarHelper supplies it; onStart
			// reapplies the same value.
			actionBarMode = ActionBarHelper.getMode(Website194904.this);
		}
		com.actionbarsherlock.app.ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			ActionBarHelper.applyStyle(actionBar, false, themeProvider.resolve(this, "classic"));
			ActionBarHelper.applyMode(actionBar, actionBarMode);
		}
		// define cookie manager
		android.webkit.CookieSyncManager.createInstance(this);

		// find webview
		webView = (WebView) findViewById(R.id.webView1);
		webView.setWebChromeClient(new Website194904ChromeClient(this));
		// activate geolocation
		if (geolocationEnabled) {
			webView.getSettings().setGeolocationEnabled(true);
		}
		webView.setWebViewClient(new Website194904ViewClient(this));
		// activate javascript
		webView.getSettings().setJavaScriptEnabled(true);
		// javascript open windows
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setLightTouchEnabled(true);
		// database support
		webView.getSettings().setDatabaseEnabled(true);
		webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
		// html5 offline mode
		webView.getSettings().setDomStorageEnabled(true);
		// flash support
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			webView.getSettings().setPluginState(android.webkit.WebSettings.PluginState.ON);
		}
		// zoom settings
		webView.getSettings().setBuiltInZoomControls(zoomEnabled);
		webView.getSettings().setSupportZoom(zoomEnabled);
		webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
		webView.getSettings().setUseWideViewPort(zoomEnabled);

		// download manager
		webView.setDownloadListener(new Website194904DownloadListener(Website194904.this));

		
		String externalData = "";
		Intent intent = getIntent();
		if (intent != null) {
			externalData = intent.getStringExtra("com.torvadex.tourism.NAVIGATION_PAGE");
		}
		if (externalData != null && !externalData.equals("") && staysInAssetFolder("Website194904" + externalData)) {
			// load external stored page			
			String fold = "file:///android_asset/" + "Website194904";
			String url = fold + externalData;			
			webView.loadUrl(url);
		} else if (savedInstanceState != null) {
			// state recovery
			webView.restoreState(savedInstanceState);
		} else {
			// load first page
			webView.loadUrl(getString(R.string.Website194904_webview_content));
		}
		// banner stuff
		ActivityHelper.setupBanner(this, (android.widget.LinearLayout) findViewById(R.id.contentLayout), BannerPosition.NONE, false);
		AnalyticsHelper.track(this);
	}

	@Override
	protected android.app.Dialog onCreateDialog(int id) {
		android.app.Dialog dialog = null;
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

	@Override
	public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {
		com.actionbarsherlock.view.MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.webview_options_menu, menu);
		ActionBarHelper.inflateMenu(inflater, menu, false);
		this.refreshItem = menu.findItem(R.id.refresh);
		if (this.progressOnMenuCreate) {
			showProgress();
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		ActivityHelper.onDestroyed(Website194904.this);
		super.onDestroy();
	}

	/**
	 * Capturar el evento Back del teléfono para que la navegación vuelva atrás.
	 * 
	 */
	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		// Back first steps through WebView history; only when there is no earlier page does the
		// default key handling get the event.
		boolean handled = false;
		if ((keyCode == android.view.KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}

		return handled;
	}

	@Override
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
		// Starts true because refresh counts as handled even when webView is null; other items go
		// to ActionBarHelper, then to the superclass.
		boolean handled = true;
		switch (item.getItemId()) {
			case R.id.refresh:
				if (webView != null) {
					webView.reload();
				}
				break;
			default:
				handled = ActionBarHelper.handleMenuItem(Website194904.this, item) || super.onOptionsItemSelected(item);
		}
		return handled;
	}

	@Override
	protected void onPause() {
		// ActivityHelper is told before super.onPause, while onResume tells it only after the
		// WebView and cookie sync are running again.
		ActivityHelper.notifyPause();
		ActivityHelper.onPaused(Website194904.this);
		super.onPause();
		// pause webview and flash
		callWebViewMethod("onPause");
		// sync cookies
		android.webkit.CookieSyncManager.getInstance().stopSync();
	}

	@Override
	protected void onPrepareDialog(int id, android.app.Dialog dialog) {
		super.onPrepareDialog(id, dialog);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// resume webview and flash
		callWebViewMethod("onResume");
		// sync cookies
		android.webkit.CookieSyncManager.getInstance().startSync();
		ActivityHelper.onResumed(Website194904.this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The WebView state goes into the bundle. onCreate restores it when no navigation
		// page is passed.
		webView.saveState(outState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		ActivityHelper.notifyStart();
		ActionBarHelper.updateActionBar(this.getSupportActionBar(), actionBarMode);
	}

	@Override
	protected void onStop() {
		super.onStop();
		ActivityHelper.notifyStop();
	}

}
