package com.torvadex.tourism;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the refresh spinner and the loading dialog (id 0) while a page loads. The flag carries
 * the spinner into a menu that is created later.
 */
final class Website164298PageWebViewClient extends WebViewClient
{

    public final void onPageStarted(WebView webview, String url, Bitmap favicon)
    {
        super.onPageStarted(webview, url, favicon);
        website.showProgress = true;
        website.showRefreshProgress();
        website.showDialog(0);
    }

    public final void onPageFinished(WebView webview, String url)
    {
        super.onPageFinished(webview, url);
        website.showProgress = false;
        website.hideRefreshProgress();
        website.removeDialog(0);
    }

    final Website164298 website;

    Website164298PageWebViewClient(Website164298 website164298)
    {
        website = website164298;
    }
}
