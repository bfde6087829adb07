package com.torvadex.tourism;

import java.util.TimerTask;

/**
 * Runs on the episode screen's blink timer; the toggle itself touches a view, so it runs on the
 * UI thread.
 */
final class EpisodeBlinkTimerTask extends TimerTask
{

    public final void run()
    {
        episode.runOnUiThread(new EpisodeToggleVisibilityTask(episode));
    }

    final Podcast6276_Episode episode;

    EpisodeBlinkTimerTask(Podcast6276_Episode podcast6276_episode)
    {
        episode = podcast6276_episode;
    }
}
