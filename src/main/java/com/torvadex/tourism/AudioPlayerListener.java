package com.torvadex.tourism;

import android.media.MediaPlayer;

/**
 * Passes the service's MediaPlayer events on to it.
 */
final class AudioPlayerListener
    implements android.media.MediaPlayer.OnPreparedListener, android.media.MediaPlayer.OnCompletionListener, android.media.MediaPlayer.OnErrorListener
{

    public final void onPrepared(MediaPlayer mediaplayer)
    {
        service.onTrackPrepared();
    }

    public final void onCompletion(MediaPlayer mediaplayer)
    {
        service.onTrackCompleted();
    }

    /**
     * Returns true, so the player does not also report the failed track as completed.
     */
    public final boolean onError(MediaPlayer mediaplayer, int what, int extra)
    {
        service.onTrackError();
        return true;
    }

    final AudioService service;

    AudioPlayerListener(AudioService audioservice)
    {
        service = audioservice;
    }
}
