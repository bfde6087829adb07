package com.torvadex.tourism;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Connects the podcast screen to the audio service. A service playlist with the same tracks is
 * this podcast's, so the screen takes it over; any other is left to the service until the user
 * plays from this screen.
 */
final class PodcastServiceConnection
    implements ServiceConnection
{

    public final void onServiceConnected(ComponentName componentname, IBinder ibinder)
    {
        Podcast6276.setAudioService(podcast, (AudioService)((LocalBinder)ibinder).getService());
        Podcast6276.setServiceBound(podcast, true);
        Podcast6276.followServicePlaylist(podcast);
        Podcast6276.updatePlayerBar(podcast);
        Podcast6276.refreshTrackList(podcast);
    }

    public final void onServiceDisconnected(ComponentName componentname)
    {
        Podcast6276.setServiceBound(podcast, false);
        Podcast6276.setAudioService(podcast, null);
        Podcast6276.updatePlayerBar(podcast);
    }

    final Podcast6276 podcast;

    PodcastServiceConnection(Podcast6276 podcast6276)
    {
        podcast = podcast6276;
    }
}
