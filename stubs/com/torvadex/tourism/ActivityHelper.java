package com.torvadex.tourism;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * Stand-in for the app's ad-banner and session-tracking layer, which is not rebuilt here. Every
 * call is accepted and does nothing; BannerPosition.NONE shows no banner.
 */
final class ActivityHelper
{

    static void onBack(Activity activity)
    {
    }

    static void onDestroyed(Activity activity)
    {
    }

    static void notifyPause()
    {
    }

    static void onPaused(Activity activity)
    {
    }

    static void onResumed(Activity activity)
    {
    }

    static void notifyStart()
    {
    }

    static void notifyStop()
    {
    }

    static void setupBanner(Activity activity, LinearLayout contentLayout, BannerPosition position, boolean overlay)
    {
    }
}
