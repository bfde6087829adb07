package com.torvadex.tourism;

import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;

/**
 * Answers a page's geolocation prompt with the screen's geolocationEnabled, without remembering
 * the answer.
 */
final class Website194904ChromeClient extends WebChromeClient
{

    public final void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback)
    {
        callback.invoke(origin, website.geolocationEnabled, false);
    }

    final Website194904 website;

    Website194904ChromeClient(Website194904 website194904)
    {
        website = website194904;
    }
}
