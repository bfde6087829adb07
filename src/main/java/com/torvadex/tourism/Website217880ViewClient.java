package com.torvadex.tourism;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the refresh spinner and the loading dialog (id 0) while a page loads. The flag carries
 * the spinner into a menu that is created later.
 */
final class Website217880ViewClient extends WebViewClient
{

    public final void onPageStarted(WebView webview, String url, Bitmap favicon)
    {
        super.onPageStarted(webview, url, favicon);
        website.progressOnMenuCreate = true;
        website.showProgress();
        website.showDialog(0);
    }

    public final void onPageFinished(WebView webview, String url)
    {
        super.onPageFinished(webview, url);
        website.progressOnMenuCreate = false;
        website.hideProgress();
        website.removeDialog(0);
    }

    final Website217880 website;

    Website217880ViewClient(Website217880 website217880)
    {
        website = website217880;
    }
}
