package com.torvadex.tourism;

import android.app.Activity;

/**
 * Stand-in for the app's analytics service, which is not rebuilt here: tracking a screen does
 * nothing.
 */
final class AnalyticsHelper
{

    static void track(Activity activity)
    {
    }
}
