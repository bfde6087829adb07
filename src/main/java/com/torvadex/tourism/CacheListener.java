package com.torvadex.tourism;

/**
 * Told whenever an entry of a cache map changes status.
 */
interface CacheListener
{

    void onStatusChanged(String uri, CacheStatus status);
}
