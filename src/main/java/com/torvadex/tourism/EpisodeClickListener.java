/*
 * Sends clicks from the episode screen's play, download and delete buttons to that screen's static
 * actions. A click from any other view does nothing.
 */
package com.torvadex.tourism;

import android.view.View;

final class EpisodeClickListener
    implements android.view.View.OnClickListener
{

    public final void onClick(View view)
    {
        // The switch is on the view id, so one listener instance can serve all three buttons.
        switch (view.getId())
        {
            case R.id.episode_play:
                Podcast6276_Episode.togglePlay(episode);
                break;
            case R.id.episode_download:
                Podcast6276_Episode.download(episode);
                break;
            case R.id.episode_delete:
                Podcast6276_Episode.delete(episode);
                break;
        }
    }

    final Podcast6276_Episode episode;

    EpisodeClickListener(Podcast6276_Episode podcast6276_episode)
    {
        episode = podcast6276_episode;
    }
}
