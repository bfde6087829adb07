package com.torvadex.tourism;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Follows the cache service's broadcasts about the episode the screen shows. A status change
 * names the entry as FILE, a download or deletion as FROM_URI; a loaded index holds every entry.
 */
final class EpisodeCacheReceiver extends BroadcastReceiver
{

    public final void onReceive(Context context, Intent intent)
    {
        String url = intent.getStringExtra("com.torvadex.tourism.extra.FILE");
        if (url == null)
        {
            url = intent.getStringExtra("com.torvadex.tourism.extra.FROM_URI");
        }
        // A loaded index names no entry: it holds the episode's own.
        if ("com.torvadex.tourism.AudioCache.broadcast.LOADED".equals(intent.getAction()))
        {
            url = Podcast6276_Episode.getEpisodeUrl(episode);
        }
        // The url is set once the cache service is connected.
        if (url != null && url.equals(Podcast6276_Episode.getEpisodeUrl(episode)))
        {
            Podcast6276_Episode.showCacheStatus(episode, url);
            Podcast6276_Episode.refreshCacheViews(episode);
        }
    }

    final Podcast6276_Episode episode;

    EpisodeCacheReceiver(Podcast6276_Episode podcast6276_episode)
    {
        episode = podcast6276_episode;
    }
}
