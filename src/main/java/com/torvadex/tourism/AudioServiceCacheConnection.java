/*
 * Gives AudioService the cache service once the binding connects, by casting the binder to
 * LocalBinder and unwrapping it. On disconnect it sets that reference back to null, so play()
 * streams every track until the service is bound again.
 */
package com.torvadex.tourism;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Connects AudioService to the cache service, whose files it plays.
 */
final class AudioServiceCacheConnection
    implements ServiceConnection
{

    public final void onServiceConnected(ComponentName componentname, IBinder ibinder)
    {
        AudioService.setCacheService(service, (AudioCacheService)((LocalBinder)ibinder).getService());
    }

    public final void onServiceDisconnected(ComponentName componentname)
    {
        AudioService.setCacheService(service, null);
    }

    final AudioService service;

    AudioServiceCacheConnection(AudioService audioservice)
    {
        service = audioservice;
    }
}
