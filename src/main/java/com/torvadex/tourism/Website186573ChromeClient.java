package com.torvadex.tourism;

import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;

/**
 * Answers a page's geolocation prompt with the screen's geolocationEnabled, without remembering
 * the answer.
 */
final class Website186573ChromeClient extends WebChromeClient
{

    public final void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback)
    {
        callback.invoke(origin, website.geolocationEnabled, false);
    }

    final Website186573 website;

    Website186573ChromeClient(Website186573 website186573)
    {
        website = website186573;
    }
}
