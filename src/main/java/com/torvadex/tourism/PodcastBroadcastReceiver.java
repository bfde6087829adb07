package com.torvadex.tourism;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

/**
 * Keeps the podcast screen in step with the cache and audio services: any change they report
 * refreshes the playlist the screen follows, the list and the player bar; a track the player
 * cannot play is told in a toast.
 */
final class PodcastBroadcastReceiver extends BroadcastReceiver
{

    public final void onReceive(Context context, Intent intent)
    {
        if ("com.torvadex.tourism.AudioService.broadcast.ERROR".equals(intent.getAction()))
        {
            ErrorType errortype = ErrorType.valueOf(intent.getStringExtra("com.torvadex.tourism.extra.ERROR_TYPE"));
            Toast.makeText(podcast, AudioService.getErrorMessage(errortype), Toast.LENGTH_LONG).show();
        }
        Podcast6276.followServicePlaylist(podcast);
        Podcast6276.refreshTrackList(podcast);
        Podcast6276.updatePlayerBar(podcast);
    }

    final Podcast6276 podcast;

    PodcastBroadcastReceiver(Podcast6276 podcast6276)
    {
        podcast = podcast6276;
    }
}
