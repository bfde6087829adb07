package com.torvadex.tourism;

import android.view.View;

final class ToggleVisibilityTask
    implements Runnable
{

    /**
     * Applies the current flag to the blink view (INVISIBLE keeps its layout space), then flips
     * the flag so the next run shows the opposite state.
     */
    public final void run()
    {
        // While the view is absent, nothing changes, not even the flag.
        if (Podcast6276.getBlinkView(podcast) != null)
        {
            if (Podcast6276.isBlinkVisible(podcast))
            {
                Podcast6276.getBlinkView(podcast).setVisibility(View.VISIBLE);
            } else
            {
                Podcast6276.getBlinkView(podcast).setVisibility(View.INVISIBLE);
            }
            boolean nextVisible;
            if (!Podcast6276.isBlinkVisible(podcast))
            {
                nextVisible = true;
            } else
            {
                nextVisible = false;
            }
            Podcast6276.setBlinkVisible(podcast, nextVisible);
        }
    }

    final Podcast6276 podcast;

    ToggleVisibilityTask(Podcast6276 podcast6276)
    {
        podcast = podcast6276;
    }
}
