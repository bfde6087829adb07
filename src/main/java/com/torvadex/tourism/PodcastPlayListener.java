/*
 * Each click is handed to the podcast screen's togglePlayback, for the screen this listener was
 * built with.
 */
package com.torvadex.tourism;

import android.view.View;

/**
 * The player bar's play/pause button.
 */
final class PodcastPlayListener
    implements android.view.View.OnClickListener
{

    public final void onClick(View view)
    {
        Podcast6276.togglePlayback(podcast);
    }

    /**
     * Set once by the constructor.
     */
    final Podcast6276 podcast;

    PodcastPlayListener(Podcast6276 podcast6276)
    {
        podcast = podcast6276;
    }
}
