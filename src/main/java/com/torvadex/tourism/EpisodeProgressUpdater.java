/*
 * A repeating task that moves the episode screen's progress bar and elapsed-time text to the audio
 * service's position while this episode is the one playing. It reposts itself through the bar
 * every second during playback.
 */
package com.torvadex.tourism;

final class EpisodeProgressUpdater
    implements Runnable
{

    public final void run()
    {
        // Returns without reposting when there is no bar or service, or when the service is
        // neither playing nor paused, which ends the repeat chain.
        if (Podcast6276_Episode.getProgressBar(episode) == null || Podcast6276_Episode.getAudioService(episode) == null || !Podcast6276_Episode.getAudioService(episode).isPlaying() && !Podcast6276_Episode.getAudioService(episode).isPaused())
        {
            return;
        }
        boolean isCurrentEpisode;
        if (Podcast6276_Episode.getPlaylist(episode) != null && Podcast6276_Episode.getPlaylist(episode).isSame(Podcast6276_Episode.getAudioService(episode).getPlaylist()))
        {
            isCurrentEpisode = true;
        } else
        {
            isCurrentEpisode = false;
        }
        // Both checks must hold: the same playlist, and the service's current index equal to this
        // episode's index. Otherwise the views are left alone, but the repeat still continues
        // while playing.
        if (!isCurrentEpisode || Podcast6276_Episode.getAudioService(episode).getCurrentIndex() != Podcast6276_Episode.getEpisodeIndex(episode))
        {
            isCurrentEpisode = false;
        } else
        {
            isCurrentEpisode = true;
        }
        if (isCurrentEpisode)
        {
            int position = Podcast6276_Episode.getAudioService(episode).getPosition();
            // Zero or negative positions show as bar 0 and "0:00"; for example, position 0 gives
            // bar 0 and "0:00".
            if (position > 0)
            {
                Podcast6276_Episode.getProgressBar(episode).setProgress(position);
                Podcast6276_Episode.setElapsedTime(episode, TimeFormatter.format(position));
            } else
            {
                Podcast6276_Episode.getProgressBar(episode).setProgress(0);
                Podcast6276_Episode.setElapsedTime(episode, "0:00");
            }
        }
        // Keep updating once a second while playback runs
        if (Podcast6276_Episode.getAudioService(episode).isPlaying())
        {
            // When paused, the chain ends after this one update because nothing is reposted.
            Podcast6276_Episode.getProgressBar(episode).postDelayed(Podcast6276_Episode.getProgressUpdater(episode), 1000L);
        }
    }

    final Podcast6276_Episode episode;

    EpisodeProgressUpdater(Podcast6276_Episode podcast6276_episode)
    {
        episode = podcast6276_episode;
    }
}
