package com.torvadex.tourism;

import android.app.IntentService;
import android.content.Intent;

/**
 * SHELL (issue 4).
 */
public class AudioCacheLoader extends IntentService
{

    public AudioCacheLoader()
    {
        super("AudioCacheLoader");
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
    }
}
