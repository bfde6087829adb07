package com.torvadex.tourism;

import android.app.Application;

public class TourismApplication extends Application
{

    @Override
    public void onCreate()
    {
        super.onCreate();
        NetworkUtils.setContext(this);
        // Lets the system create Android/data/<package>/cache, which holds AudioCacheMap's folder:
        // from Android 11 on an app cannot create that folder by its path.
        getExternalCacheDir();
    }
}
