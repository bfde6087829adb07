package com.torvadex.tourism;

/**
 * Passes a loaded map's status changes on as STATUS_CHANGE broadcasts of the receiver's service.
 */
final class LoadedCacheListener
    implements CacheListener
{

    public final void onStatusChanged(String uri, CacheStatus status)
    {
        receiver.service.broadcastStatusChange(uri, status);
    }

    final AudioCacheLoaderReceiver receiver;

    LoadedCacheListener(AudioCacheLoaderReceiver audiocacheloaderreceiver)
    {
        receiver = audiocacheloaderreceiver;
    }
}
