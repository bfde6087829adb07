/*
 * Reconciles the cached-episode records of a Podcast6276 screen with the current storage, network
 * and player state, off the UI thread. doInBackground walks the screen's playlist. It unpins cache
 * entries whose files cannot be reached, starts queued downloads when online, and rewrites each
 * entry's play status from the audio service. onPostExecute then refreshes the list adapter on the
 * UI thread, but only if something changed. The playlist, cache service and audio service are read
 * through Podcast6276's static accessors at each use.
 */
package com.torvadex.tourism;

import android.os.AsyncTask;
import android.os.Environment;
import android.widget.BaseAdapter;

final class CacheRefreshTask extends AsyncTask
{

    public CacheRefreshTask(Podcast6276 podcast6276)
    {
        podcast = podcast6276;
    }

    /**
     * Returns a Boolean that is true when at least one cache entry was unpinned or had its status
     * set. It stays false when the playlist or cache service is missing, so onPostExecute does
     * nothing in that case.
     */
    protected final Object doInBackground(Object params[])
    {
        boolean changed = false;
        if (Podcast6276.getPlaylist(podcast) != null && Podcast6276.getCacheService(podcast) != null)
        {
            String state = Environment.getExternalStorageState();
            boolean storageAvailable;
            // Both mounted states count as available. Any other state, such as unmounted or
            // removed, makes storageAvailable false, and then every cached entry is unpinned
            // below.
            if (Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state))
            {
                storageAvailable = true;
            } else
            {
                storageAvailable = false;
            }
            // Sampled once per run, so a connection change during the loop is only seen on the
            // next run.
            boolean connected = NetworkUtils.isConnected();
            if (Podcast6276.getAudioService(podcast) != null)
            {
                boolean samePlaylist = Podcast6276.getPlaylist(podcast).isSame(Podcast6276.getAudioService(podcast).getPlaylist());
                AudioItem currentItem;
                // When the audio service is on another playlist, currentItem becomes
                // AudioItem.empty(). The status branches below also require samePlaylist, so no
                // row is treated as the playing one.
                if (samePlaylist)
                {
                    currentItem = Podcast6276.getAudioService(podcast).getCurrentItem();
                } else
                {
                    currentItem = AudioItem.empty();
                }
                int count = Podcast6276.getPlaylist(podcast).size();
                changed = false;
                // The loop checks isCancelled on each step, so a cancelled task stops early and
                // returns whatever it changed so far.
                for (int j = 0; j < count && !isCancelled(); j++)
                {
                    AudioItem audioitem = Podcast6276.getPlaylist(podcast).getItem(j);
                    if (audioitem != null)
                    {
                        String url = audioitem.getUrl();
                        boolean isCurrent = audioitem.isSameAs(currentItem);
                        if (Podcast6276.getCacheService(podcast).contains(url))
                        {
                            CacheItem cacheitem = Podcast6276.getCacheService(podcast).getItem(url);
                            // Entries whose file can no longer be reached are no longer cached
                            if (cacheitem.isCached() && !(storageAvailable && Podcast6276.cacheFileExists(podcast, url)))
                            {
                                // Example: storage unmounted makes storageAvailable false, so
                                // every entry with isCached() true is unpinned whether or not its
                                // file exists.
                                Podcast6276.getCacheService(podcast).setPinned(url, false);
                                changed = true;
                            }
                            CacheStatus cachestatus = cacheitem.getStatus();
                            // Queued entries are downloaded only when online, and only for remote,
                            // downloadable items. Local or non-downloadable items are left
                            // untouched.
                            if (connected && cachestatus == CacheStatus.QUEUED)
                            {
                                if (audioitem.isDownloadable() && !audioitem.getSource().isLocal())
                                {
                                    Podcast6276.getCacheService(podcast).downloadAudio(audioitem.getUrl(), false, false);
                                }
                            } else
                            if ((cachestatus == CacheStatus.PLAYING || cachestatus == CacheStatus.STREAMING) && (!samePlaylist || !isCurrent))
                            {
                                // An entry still marked PLAYING or STREAMING is reset to STOPPED
                                // when it belongs to another playlist or is not the service's
                                // current item, which clears stale playing marks.
                                Podcast6276.getCacheService(podcast).setStatus(url, CacheStatus.STOPPED);
                                changed = true;
                            }
                        }
                        // The current item's status is rewritten on every run and marks changed
                        // even when the stored status already matched. When the service is neither
                        // playing nor paused, the status is left as is.
                        if (samePlaylist && isCurrent)
                        {
                            if (Podcast6276.getAudioService(podcast).isPlaying())
                            {
                                if (Podcast6276.getAudioService(podcast).isStreaming())
                                {
                                    Podcast6276.getCacheService(podcast).setStatus(url, CacheStatus.STREAMING);
                                    changed = true;
                                } else
                                {
                                    Podcast6276.getCacheService(podcast).setStatus(url, CacheStatus.PLAYING);
                                    changed = true;
                                }
                            } else
                            if (Podcast6276.getAudioService(podcast).isPaused())
                            {
                                Podcast6276.getCacheService(podcast).setStatus(url, CacheStatus.PAUSED);
                                changed = true;
                            }
                        }
                    }
                }

            } else
            {
                // Without an audio service no play statuses are touched; only the storage check
                // runs.
                int count = Podcast6276.getPlaylist(podcast).size();
                changed = false;
                for (int i = 0; i < count && !isCancelled(); i++)
                {
                    AudioItem audioitem = Podcast6276.getPlaylist(podcast).getItem(i);
                    if (audioitem != null)
                    {
                        String url = audioitem.getUrl();
                        if (Podcast6276.getCacheService(podcast).contains(url) && Podcast6276.getCacheService(podcast).getItem(url).isCached()
                                && !(storageAvailable && Podcast6276.cacheFileExists(podcast, url)))
                        {
                            Podcast6276.getCacheService(podcast).setPinned(url, false);
                            changed = true;
                        }
                    }
                }

            }
        }
        return changed;
    }

    protected final void onCancelled()
    {
    }

    /**
     * Runs on the UI thread with the Boolean returned by doInBackground. The adapter is notified
     * only when that value is true and the task was not cancelled.
     */
    protected final void onPostExecute(Object result)
    {
        Boolean changed = (Boolean)result;
        if (!isCancelled() && changed.booleanValue())
        {
            BaseAdapter adapter = (BaseAdapter)podcast.getListAdapter();
            // The list adapter can be null here, so the notify is skipped in that case.
            if (adapter != null)
            {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The screen whose playlist, services and adapter are read, held for the task's whole run.
     */
    final Podcast6276 podcast;
}
