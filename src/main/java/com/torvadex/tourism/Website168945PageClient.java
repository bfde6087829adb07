package com.torvadex.tourism;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the refresh spinner and the loading dialog (id 0) while a page loads. The flag carries
 * the spinner into a menu that is created later.
 */
final class Website168945PageClient extends WebViewClient
{

    public final void onPageStarted(WebView webview, String url, Bitmap favicon)
    {
        super.onPageStarted(webview, url, favicon);
        website.showProgressOnMenu = true;
        website.showRefreshProgress();
        website.showDialog(0);
    }

    public final void onPageFinished(WebView webview, String url)
    {
        super.onPageFinished(webview, url);
        website.showProgressOnMenu = false;
        website.hideRefreshProgress();
        website.removeDialog(0);
    }

    final Website168945 website;

    Website168945PageClient(Website168945 website168945)
    {
        website = website168945;
    }
}
