package com.torvadex.tourism;

import java.util.TimerTask;

/**
 * The blink timer's tick: hands the toggle to the blink view's thread. It goes through the view,
 * not runOnUiThread, so stopping the blink can also drop a toggle already on its way.
 */
final class PodcastBlinkTask extends TimerTask
{

    public final void run()
    {
        Podcast6276.getBlinkView(podcast).post(Podcast6276.getBlinkToggle(podcast));
    }

    final Podcast6276 podcast;

    PodcastBlinkTask(Podcast6276 podcast6276)
    {
        podcast = podcast6276;
    }
}
