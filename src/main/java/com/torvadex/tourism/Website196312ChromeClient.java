package com.torvadex.tourism;

import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;

/**
 * Answers a page's geolocation prompt with the screen's geolocationEnabled, without remembering
 * the answer.
 */
final class Website196312ChromeClient extends WebChromeClient
{

    public final void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback)
    {
        callback.invoke(origin, website.geolocationEnabled, false);
    }

    final Website196312 website;

    Website196312ChromeClient(Website196312 website196312)
    {
        website = website196312;
    }
}
