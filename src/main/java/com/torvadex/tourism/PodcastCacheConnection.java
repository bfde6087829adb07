/*
 * Binds the podcast screen to the audio cache service. On connect it stores the service, marks it
 * bound and requests the cache file. It also tells the audio service the cache is ready when both
 * share a playlist, gives the list adapter the cache and refreshes the track list. On disconnect
 * it releases the service and removes it from the adapter.
 */
package com.torvadex.tourism;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PodcastCacheConnection
    implements ServiceConnection
{

    /**
     * The binder must be a LocalBinder wrapping an AudioCacheService; otherwise the casts throw
     * ClassCastException.
     */
    public final void onServiceConnected(ComponentName componentname, IBinder ibinder)
    {
        Podcast6276.setCacheService(podcast, (AudioCacheService)((LocalBinder)ibinder).getService());
        Podcast6276.setCacheBound(podcast, true);
        Podcast6276.getCacheService(podcast).requestCache("Podcast6276_cache.dat");
        Podcast6276.logCacheState();
        if (Podcast6276.getAudioService(podcast) != null && Podcast6276.getPlaylist(podcast) != null && Podcast6276.getPlaylist(podcast).isSame(Podcast6276.getAudioService(podcast).getPlaylist()))
        {
            // The audio service is told the cache is ready only when it plays the same playlist as
            // this screen.
            Podcast6276.getAudioService(podcast).setCacheReady(true);
        }
        TrackListAdapter tracklistadapter = (TrackListAdapter)podcast.getListAdapter();
        if (tracklistadapter != null)
        {
            tracklistadapter.setCache(Podcast6276.getCacheService(podcast));
        }
        Podcast6276.refreshTrackList(podcast);
    }

    public final void onServiceDisconnected(ComponentName componentname)
    {
        Podcast6276.setCacheBound(podcast, false);
        Podcast6276.releaseCacheService(podcast);
        Podcast6276.logCacheState();
        // The adapter's cache is set to null after release, so the list no longer holds the
        // disconnected service.
        TrackListAdapter tracklistadapter = (TrackListAdapter)podcast.getListAdapter();
        if (tracklistadapter != null)
        {
            tracklistadapter.setCache(null);
        }
    }

    final Podcast6276 podcast;

    PodcastCacheConnection(Podcast6276 podcast6276)
    {
        podcast = podcast6276;
    }
}
