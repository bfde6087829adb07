package com.torvadex.tourism;

import android.view.View;

final class EpisodeToggleVisibilityTask
    implements Runnable
{

    /**
     * Applies the current flag to the blink view (INVISIBLE keeps its layout space), then flips
     * the flag so the next run shows the opposite state.
     */
    public final void run()
    {
        // While the view is absent, the flag is not flipped either.
        if (Podcast6276_Episode.getBlinkView(episode) != null)
        {
            if (Podcast6276_Episode.isBlinkVisible(episode))
            {
                Podcast6276_Episode.getBlinkView(episode).setVisibility(View.VISIBLE);
            } else
            {
                Podcast6276_Episode.getBlinkView(episode).setVisibility(View.INVISIBLE);
            }
            boolean nextVisible;
            if (!Podcast6276_Episode.isBlinkVisible(episode))
            {
                nextVisible = true;
            } else
            {
                nextVisible = false;
            }
            Podcast6276_Episode.setBlinkVisible(episode, nextVisible);
        }
    }

    final Podcast6276_Episode episode;

    EpisodeToggleVisibilityTask(Podcast6276_Episode podcast6276_episode)
    {
        episode = podcast6276_episode;
    }
}
