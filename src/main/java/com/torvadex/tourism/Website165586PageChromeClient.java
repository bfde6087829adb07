package com.torvadex.tourism;

import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;

/**
 * Answers a page's geolocation prompt with the screen's geolocationEnabled, without remembering
 * the answer.
 */
final class Website165586PageChromeClient extends WebChromeClient
{

    public final void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback)
    {
        callback.invoke(origin, website.geolocationEnabled, false);
    }

    final Website165586 website;

    Website165586PageChromeClient(Website165586 website165586)
    {
        website = website165586;
    }
}
