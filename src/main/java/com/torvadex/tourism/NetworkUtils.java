/*
 * Keeps the application context in a static field, so isConnected can ask the connectivity service
 * without a caller's context.
 */
package com.torvadex.tourism;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Answers whether the device is online. The application hands it its context at start.
 */
final class NetworkUtils
{

    private static Context context;

    static void setContext(Context appContext)
    {
        // The application context is kept, not the one passed in, so an activity passed here is
        // not held.
        context = appContext.getApplicationContext();
    }

    static boolean isConnected()
    {
        // Until setContext is called, the device is reported as offline.
        if (context == null)
        {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }
}
