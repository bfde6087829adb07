/*
 * A repeating task that moves the podcast screen's progress bar and elapsed-time text to the audio
 * service's position. It reposts itself every second while playback runs.
 */
package com.torvadex.tourism;

final class ProgressUpdater
    implements Runnable
{

    public final void run()
    {
        if (Podcast6276.getAudioService(podcast) == null)
        {
            return;
        }
        if (Podcast6276.getProgressBar(podcast) != null)
        {
            int position = Podcast6276.getAudioService(podcast).getPosition();
            // A position of -1 is passed to the bar unchanged and shown as "0:00". Any other
            // value, including 0, goes through TimeFormatter.
            if (position != -1)
            {
                Podcast6276.getProgressBar(podcast).setProgress(position);
                Podcast6276.setElapsedTime(podcast, TimeFormatter.format(position));
            } else
            {
                Podcast6276.getProgressBar(podcast).setProgress(position);
                Podcast6276.setElapsedTime(podcast, "0:00");
            }
            // Keep updating once a second while playback runs
            if (Podcast6276.getAudioService(podcast).isPlaying())
            {
                Podcast6276.getProgressBar(podcast).postDelayed(Podcast6276.getProgressUpdater(podcast), 1000L);
            }
        } else
        {
            // Without a bar it only logs and does not repost, which ends the repeat.
            Podcast6276.logMissingProgressBar();
        }
    }

    final Podcast6276 podcast;

    ProgressUpdater(Podcast6276 podcast6276)
    {
        podcast = podcast6276;
    }
}
