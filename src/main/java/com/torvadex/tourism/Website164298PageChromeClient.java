package com.torvadex.tourism;

import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;

/**
 * Answers a page's geolocation prompt with the screen's geolocationEnabled, without remembering
 * the answer.
 */
final class Website164298PageChromeClient extends WebChromeClient
{

    public final void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback)
    {
        callback.invoke(origin, website.geolocationEnabled, false);
    }

    final Website164298 website;

    Website164298PageChromeClient(Website164298 website164298)
    {
        website = website164298;
    }
}
