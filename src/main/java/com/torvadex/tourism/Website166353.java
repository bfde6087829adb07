/*
 * Shows one web screen: onCreate configures a WebView, then loads either an asset page named by
 * the intent extra or, with no extra, the saved history or a start address from a string resource.
 * Lifecycle, back and menu events go to ActivityHelper and ActionBarHelper, and pausing or
 * resuming also suspends or restarts the WebView and cookie syncing. Progress display depends on
 * refreshItem, which the options menu provides. Back moves through page history before the screen
 * closes.
 */
package com.torvadex.tourism;

import android.app.Dialog;
import android.content.Intent;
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

public class Website166353 extends SherlockActivity
{
	private static ThemeHelper themeHelper = new ThemeHelper();
	/**
	 * -1 marks an unset mode; onCreate fills it and onStart reapplies it each time.
	 */
	int themeIndex = -1;
	private int unusedIndex = -1;
	boolean unusedFlag = false;
	/**
	 * Set in onCreate; later callbacks such as onKeyDown use it without a null check, assuming
	 * onCreate has run.
	 */
	WebView webView;
	boolean showProgress = false;
	/**
	 * False here, so the WebView's geolocation setting is left as it is.
	 */
	boolean geolocationEnabled = false;
	/**
	 * Shared by four zoom and layout settings, so they switch on or off together.
	 */
	private boolean zoomEnabled = true;
	private MenuItem refreshItem;

	// Invokes a no-argument WebView method by name, ignoring it when unavailable
	private void callWebViewMethod(String name)
	{
		if (webView != null)
		{
			try
			{
				// Catches a missing method and failures raised inside it alike, so the calling
				// lifecycle step always continues.
				WebView.class.getMethod(name).invoke(webView);
			}
			catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e)
			{ }
		}
	}

	protected final void showRefreshProgress()
	{
		if (refreshItem != null)
		{
			refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
		}
	}

	protected final void hideRefreshProgress()
	{
		if (refreshItem != null)
		{
			refreshItem.setActionView(null);
		}
	}

	@Override
	public void onBackPressed()
	{
		ActivityHelper.onBack(this);
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.website166353);
		if (themeIndex == -1)
		{
			themeIndex = ActionBarHelper.getMode(this);
		}

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null)
		{
			ActionBarHelper.applyStyle(actionBar, false, themeHelper.resolve(this, "classic"));
			ActionBarHelper.applyMode(actionBar, themeIndex);
		}

		// onPause and onResume depend on this instance, because CookieSyncManager.getInstance()
		// throws until one is created.
		CookieSyncManager.createInstance(this);
		webView = (WebView)findViewById(R.id.webView1);
		webView.setWebChromeClient(new Website166353PageChromeClient(this));
		if (geolocationEnabled)
		{
			webView.getSettings().setGeolocationEnabled(true);
		}
		webView.setWebViewClient(new Website166353PageWebViewClient(this));
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setLightTouchEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		// Path example: for a package named com.torvadex.tourism it is
		// /data/data/com.torvadex.tourism/databases/.
		webView.getSettings().setDatabasePath("/data/data/" + this.getPackageName() + "/databases/");
		webView.getSettings().setDomStorageEnabled(true);
		// The PluginState setter exists only from API level 8.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
		{
			webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		}
		webView.getSettings().setBuiltInZoomControls(zoomEnabled);
		webView.getSettings().setSupportZoom(zoomEnabled);
		webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
		webView.getSettings().setUseWideViewPort(zoomEnabled);
		webView.setDownloadListener(new Website166353PageDownloadListener(this));
		String url = "";
		Intent intent = getIntent();
		if (intent != null)
		{
			url = intent.getStringExtra("com.torvadex.tourism.NAVIGATION_PAGE");
		}

		if (url == null || url.equals(""))
		{
			if (savedInstanceState != null)
			{
				webView.restoreState(savedInstanceState);
			}
			else
			{
				// Reached only on a first launch without an extra: no saved bundle exists.
				webView.loadUrl(getString(R.string.Website166353_webview_content));
			}
		}
		else
		{
			url = "file:///android_asset/Website166353" + url;
			webView.loadUrl(url);
		}

		ActivityHelper.setupBanner(this, (LinearLayout)findViewById(R.id.contentLayout), BannerPosition.NONE, false);
		AnalyticsHelper.track(this);
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog loadingDialog;
		switch (id)
		{
			case 0:
				// Id 0 maps to DialogFactory; other ids fall to the platform, which gives null for
				// unknown ones.
				loadingDialog = DialogFactory.createDialog(this);
				break;
			default:
				loadingDialog = super.onCreateDialog(id);
				break;
		}

		return loadingDialog;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.webview_options_menu, menu);
		ActionBarHelper.inflateMenu(inflater, menu, false);
		refreshItem = menu.findItem(R.id.refresh);
		// Covers a spinner requested before the menu existed, when showRefreshProgress found no
		// item to change.
		if (showProgress)
		{
			showRefreshProgress();
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy()
	{
		ActivityHelper.onDestroyed(this);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// While the WebView has earlier pages, back steps to them and returns true so the activity
		// stays open.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack())
		{
			webView.goBack();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean itemHandled = true;
		switch (item.getItemId())
		{
			// Reload marks the item handled; otherwise ActionBarHelper and then the superclass
			// decide.
			case R.id.refresh:
				if (webView != null)
				{
					webView.reload();
				}
				break;
			default:
				itemHandled = ActionBarHelper.handleMenuItem(this, item);
				if (!itemHandled)
				{
					itemHandled = super.onOptionsItemSelected(item);
				}
				break;
		}

		return itemHandled;
	}

	@Override
	protected void onPause()
	{
		// Helpers first, then super.onPause, then WebView and cookie syncing are paused.
		ActivityHelper.notifyPause();
		ActivityHelper.onPaused(this);
		super.onPause();
		callWebViewMethod("onPause");
		CookieSyncManager.getInstance().stopSync();
	}

	@Override
	protected void onPrepareDialog(int id, Dialog d)
	{
		super.onPrepareDialog(id, d);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Mirror of onPause: resumed after super.onResume, with ActivityHelper told last.
		callWebViewMethod("onResume");
		CookieSyncManager.getInstance().startSync();
		ActivityHelper.onResumed(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// WebView history is stored. onCreate reads it back only when no page extra is given.
		webView.saveState(outState);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		ActivityHelper.notifyStart();
		// Runs on every start, reapplying themeIndex.
		ActionBarHelper.updateActionBar(getSupportActionBar(), themeIndex);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		ActivityHelper.notifyStop();
	}
}
