package com.torvadex.tourism;

import android.app.Service;
import android.os.Binder;

/**
 * Hands a bound client the service itself; the app's services run in its own process.
 */
final class LocalBinder extends Binder
{

    private final Service service;

    LocalBinder(Service service)
    {
        this.service = service;
    }

    final Service getService()
    {
        return service;
    }
}
