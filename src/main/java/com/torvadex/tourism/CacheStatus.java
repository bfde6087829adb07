package com.torvadex.tourism;

/**
 * The state of one audio cache entry, from download to playback.
 */
enum CacheStatus
{
    NONE, READY, QUEUED, DOWNLOADING, DOWNLOADED, CANCELLED, ERROR, PLAYING, STREAMING, STOPPED, PAUSED
}
