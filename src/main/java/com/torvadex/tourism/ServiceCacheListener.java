package com.torvadex.tourism;

/**
 * Passes the service's own map's status changes on as STATUS_CHANGE broadcasts.
 */
final class ServiceCacheListener
    implements CacheListener
{

    public final void onStatusChanged(String uri, CacheStatus status)
    {
        service.broadcastStatusChange(uri, status);
    }

    final AudioCacheService service;

    ServiceCacheListener(AudioCacheService audiocacheservice)
    {
        service = audiocacheservice;
    }
}
