package com.torvadex.tourism;

import android.app.Application;

public class TourismApplication extends Application
{

    @Override
    public void onCreate()
    {
        super.onCreate();
        NetworkUtils.setContext(this);
    }
}
