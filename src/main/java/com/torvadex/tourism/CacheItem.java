package com.torvadex.tourism;

/**
 * One cache entry. A pinned entry is one whose file is kept in the cache (isCached).
 */
final class CacheItem
{

    String uri;
    String path;
    CacheStatus status;
    int priority;
    boolean pinned;
    int position;

    CacheItem(String uri)
    {
        this.uri = uri;
        path = "";
        status = CacheStatus.NONE;
    }

    static CacheItem createEmpty()
    {
        return new CacheItem("");
    }

    final boolean isCached()
    {
        return pinned;
    }

    final CacheStatus getStatus()
    {
        return status;
    }

    /**
     * The playback position saved for the entry, in milliseconds.
     */
    final int getPosition()
    {
        return position;
    }
}
