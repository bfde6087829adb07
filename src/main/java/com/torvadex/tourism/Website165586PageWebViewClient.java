package com.torvadex.tourism;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the refresh spinner and the loading dialog (id 0) while a page loads. The flag carries
 * the spinner into a menu that is created later.
 */
final class Website165586PageWebViewClient extends WebViewClient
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

    final Website165586 website;

    Website165586PageWebViewClient(Website165586 website165586)
    {
        website = website165586;
    }
}
