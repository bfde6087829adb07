/*
 * Binds the episode screen to the audio cache service. On connect it stores the service, marks it
 * bound, requests the cache file and shows the cache status of the screen's episode. On disconnect
 * it clears both the flag and the reference. The status display is skipped when the audio service
 * has this very episode as its current item.
 */
package com.torvadex.tourism;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class EpisodeCacheConnection
    implements ServiceConnection
{

    public final void onServiceConnected(ComponentName componentname, IBinder ibinder)
    {
        // The binder must be a LocalBinder wrapping an AudioCacheService; any other binder makes
        // the casts throw ClassCastException.
        Podcast6276_Episode.setCacheService(episode, (AudioCacheService)((LocalBinder)ibinder).getService());
        Podcast6276_Episode.setCacheBound(episode, true);
        if (Podcast6276_Episode.getCacheService(episode) != null)
        {
            // The cache is requested before showCacheStatus and refreshCacheViews read it.
            Podcast6276_Episode.getCacheService(episode).requestCache("Podcast6276_cache.dat");
            if (Podcast6276_Episode.getPlaylist(episode) != null)
            {
                // The item is looked up by the screen's episode index. A null result skips the URL
                // and status steps but still refreshes the views.
                AudioItem audioitem = Podcast6276_Episode.getPlaylist(episode).getItem(Podcast6276_Episode.getEpisodeIndex(episode));
                if (audioitem != null)
                {
                    Podcast6276_Episode.setEpisodeUrl(episode, audioitem.getUrl());
                    if (Podcast6276_Episode.getAudioService(episode) == null)
                    {
                        Podcast6276_Episode.showCacheStatus(episode, audioitem.getUrl());
                    } else
                    {
                        boolean isCurrentEpisode;
                        // This episode is current only when both playlists are the same and the
                        // service's current index equals the episode index. For example, same
                        // playlist with the service at 3 and the episode at 5 means the status is
                        // shown.
                        if (Podcast6276_Episode.getPlaylist(episode).isSame(Podcast6276_Episode.getAudioService(episode).getPlaylist()) && Podcast6276_Episode.getAudioService(episode).getCurrentIndex() == Podcast6276_Episode.getEpisodeIndex(episode))
                        {
                            isCurrentEpisode = true;
                        } else
                        {
                            isCurrentEpisode = false;
                        }
                        if (!isCurrentEpisode)
                        {
                            Podcast6276_Episode.showCacheStatus(episode, audioitem.getUrl());
                        }
                    }
                }
                // Reached only when a playlist exists; without one, the connection just stores the
                // service.
                Podcast6276_Episode.refreshCacheViews(episode);
                return;
            }
        }
    }

    public final void onServiceDisconnected(ComponentName componentname)
    {
        Podcast6276_Episode.setCacheBound(episode, false);
        Podcast6276_Episode.setCacheService(episode, null);
    }

    final Podcast6276_Episode episode;

    EpisodeCacheConnection(Podcast6276_Episode podcast6276_episode)
    {
        episode = podcast6276_episode;
    }
}
