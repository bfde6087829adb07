/*
 * Scrolls the given ScrollView to the screen's stored info scroll position, read when run rather
 * than when created, with x fixed at 0.
 */
package com.torvadex.tourism;

import android.widget.ScrollView;

final class ScrollToPositionRunnable
    implements Runnable
{

    public final void run()
    {
        scrollView.scrollTo(0, Podcast6276.getInfoScrollPosition(podcast));
    }

    final ScrollView scrollView;
    final Podcast6276 podcast;

    ScrollToPositionRunnable(Podcast6276 podcast6276, ScrollView scrollview)
    {
        podcast = podcast6276;
        scrollView = scrollview;
    }
}
