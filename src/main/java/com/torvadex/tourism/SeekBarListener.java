/*
 * Handles drags on the episode screen's seek bar. It seeks the audio service when this episode is
 * the one it plays, updates the elapsed-time text, and saves the position through the cache
 * service. Only the progress callback does any work.
 */
package com.torvadex.tourism;

import android.widget.SeekBar;

final class SeekBarListener
    implements android.widget.SeekBar.OnSeekBarChangeListener
{

    public final void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser)
    {
        // Changes made by code (fromUser false) are ignored, so programmatic setProgress calls
        // never seek or save.
        if (fromUser && Podcast6276_Episode.getAudioService(episode) != null)
        {
            boolean samePlaylist;
            boolean isCurrentEpisode;
            if (Podcast6276_Episode.getPlaylist(episode) != null && Podcast6276_Episode.getPlaylist(episode).isSame(Podcast6276_Episode.getAudioService(episode).getPlaylist()))
            {
                samePlaylist = true;
            } else
            {
                samePlaylist = false;
            }
            // Seeking happens only when the service's playlist is this screen's and its current
            // index is this episode.
            if (!samePlaylist || Podcast6276_Episode.getAudioService(episode).getCurrentIndex() != Podcast6276_Episode.getEpisodeIndex(episode))
            {
                isCurrentEpisode = false;
            } else
            {
                isCurrentEpisode = true;
            }
            if (isCurrentEpisode)
            {
                Podcast6276_Episode.getAudioService(episode).seekTo(progress);
            }
            // The elapsed text and saved position follow the thumb even when this episode is not
            // playing, so a position is still stored for it.
            Podcast6276_Episode.setElapsedTime(episode, TimeFormatter.format(progress));
            if (Podcast6276_Episode.getCacheService(episode) != null)
            {
                Podcast6276_Episode.getCacheService(episode).savePosition(Podcast6276_Episode.getEpisode(episode), progress);
            }
        }
    }

    /**
     * Empty: every update is handled in onProgressChanged.
     */
    public final void onStartTrackingTouch(SeekBar seekbar)
    {
    }

    public final void onStopTrackingTouch(SeekBar seekbar)
    {
    }

    final Podcast6276_Episode episode;

    SeekBarListener(Podcast6276_Episode podcast6276_episode)
    {
        episode = podcast6276_episode;
    }
}
