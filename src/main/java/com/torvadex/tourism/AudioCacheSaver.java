package com.torvadex.tourism;

import android.app.IntentService;
import android.content.Intent;

/**
 * SHELL (issue 4).
 */
public class AudioCacheSaver extends IntentService
{

    public AudioCacheSaver()
    {
        super("AudioCacheSaver");
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
    }
}
