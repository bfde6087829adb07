package com.torvadex.tourism;

import android.app.IntentService;
import android.content.Intent;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Reads the cache index FILENAME from the app's files and hands it to AudioCacheService as
 * AUDIO_CACHE in the LOADED broadcast.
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
        String filename = intent.getStringExtra("com.torvadex.tourism.extra.FILENAME");
        File file = new File(getFilesDir(), filename);
        Intent result;
        try
        {
            // An index not written yet is an empty one; the service saves it under this name later
            AudioCacheMap cache = new AudioCacheMap();
            if (file.exists())
            {
                DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
                try
                {
                    cache = AudioCacheMap.readFrom(in);
                }
                finally
                {
                    in.close();
                }
            }
            result = new Intent("com.torvadex.tourism.AudioCacheLoader.broadcast.LOADED");
            result.putExtra("com.torvadex.tourism.extra.AUDIO_CACHE", cache);
        }
        // A damaged file can also hold a status name that CacheStatus does not know
        catch (IOException | IllegalArgumentException e)
        {
            result = new Intent("com.torvadex.tourism.AudioCacheLoader.broadcast.ERROR");
        }
        result.addCategory(Intent.CATEGORY_DEFAULT);
        result.putExtra("com.torvadex.tourism.extra.FILENAME", filename);
        sendBroadcast(result);
    }
}
