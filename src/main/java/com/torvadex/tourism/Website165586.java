/*
 * Shows one web screen: onCreate configures a WebView, then loads an asset page named by the
 * intent extra, or, without one, either the saved history or a start address from a string
 * resource. The remaining callbacks mostly forward lifecycle events to ActivityHelper and
 * ActionBarHelper, and onPause and onResume also stop and restart the WebView and cookie syncing.
 * refreshItem links the options menu to the two progress methods, and the refresh item reloads the
 * current page. Back steps through page history first.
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

public class Website165586 extends SherlockActivity
{
	private static ThemeHelper themeHelper = new ThemeHelper();
	int themeIndex = -1;
	private int unusedIndex = -1;
	boolean unusedFlag = false;
	/**
	 * Assigned in onCreate; onKeyDown and onSaveInstanceState use it without a null check, so they
	 * rely on onCreate having run.
	 */
	WebView webView;
	/**
	 * Read when the menu is built, so a spinner asked for before the refresh item existed still
	 * appears.
	 */
	boolean showProgress = false;
	boolean geolocationEnabled = false;
	/**
	 * One switch drives four settings in onCreate: zoom controls, zoom support, overview mode and
	 * wide viewport change together.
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
			// Null clears the action view, so the plain refresh icon shows again.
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
		setContentView(R.layout.website165586);
		// A fresh instance always holds -1 here, so the mode is read from ActionBarHelper on each
		// create.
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

		CookieSyncManager.createInstance(this);
		webView = (WebView)findViewById(R.id.webView1);
		webView.setWebChromeClient(new Website165586PageChromeClient(this));
		if (geolocationEnabled)
		{
			webView.getSettings().setGeolocationEnabled(true);
		}
		webView.setWebViewClient(new Website165586PageWebViewClient(this));
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setLightTouchEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		webView.getSettings().setDatabasePath("/data/data/" + this.getPackageName() + "/databases/");
		webView.getSettings().setDomStorageEnabled(true);
		// PluginState exists only from API level 8, so older platforms skip this setting.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
		{
			webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		}
		webView.getSettings().setBuiltInZoomControls(zoomEnabled);
		webView.getSettings().setSupportZoom(zoomEnabled);
		webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
		webView.getSettings().setUseWideViewPort(zoomEnabled);
		webView.setDownloadListener(new Website165586PageDownloadListener(this));
		String url = "";
		Intent intent = getIntent();
		if (intent != null)
		{
			url = intent.getStringExtra("com.torvadex.tourism.NAVIGATION_PAGE");
		}

		// A missing extra yields null, which is handled the same as an empty string.
		if (url == null || url.equals(""))
		{
			if (savedInstanceState != null)
			{
				webView.restoreState(savedInstanceState);
			}
			else
			{
				webView.loadUrl(getString(R.string.Website165586_webview_content));
			}
		}
		else
		{
			url = "file:///android_asset/Website165586" + url;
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
		// refreshItem was null before this point, so any earlier showRefreshProgress call did
		// nothing; this check puts the spinner on now.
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
			// Reload counts as handled; other items try ActionBarHelper, then the superclass, and
			// the first true result is returned.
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
		ActivityHelper.notifyPause();
		ActivityHelper.onPaused(this);
		super.onPause();
		// A platform without a public WebView.onPause makes getMethod fail, and the step is
		// skipped.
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
		callWebViewMethod("onResume");
		CookieSyncManager.getInstance().startSync();
		ActivityHelper.onResumed(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// WebView history goes into the bundle. onCreate restores it only when no page extra
		// is present.
		webView.saveState(outState);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		ActivityHelper.notifyStart();
		// Runs on every start, so the action bar picks up themeIndex again after the activity
		// returns from the background.
		ActionBarHelper.updateActionBar(getSupportActionBar(), themeIndex);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		ActivityHelper.notifyStop();
	}
}
