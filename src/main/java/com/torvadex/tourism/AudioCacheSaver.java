package com.torvadex.tourism;

import android.app.IntentService;
import android.content.Intent;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes the cache index AUDIO_CACHE to FILENAME in the app's files and tells AudioCacheService
 * whether it was SAVED.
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
        String filename = intent.getStringExtra("com.torvadex.tourism.extra.FILENAME");
        AudioCacheMap cache = (AudioCacheMap)intent.getParcelableExtra("com.torvadex.tourism.extra.AUDIO_CACHE");
        // Written beside the index and renamed over it, so a failed save leaves the last index whole
        File file = new File(getFilesDir(), filename);
        File part = new File(getFilesDir(), filename + ".part");
        String event = "ERROR";
        try
        {
            DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(part)));
            try
            {
                cache.writeTo(out);
            }
            finally
            {
                out.close();
            }
            if (part.renameTo(file))
            {
                event = "SAVED";
            }
        }
        catch (IOException e)
        {
            // reported as ERROR below
        }
        finally
        {
            part.delete();
        }
        Intent result = new Intent("com.torvadex.tourism.AudioCacheSaver.broadcast." + event);
        result.addCategory(Intent.CATEGORY_DEFAULT);
        result.putExtra("com.torvadex.tourism.extra.FILENAME", filename);
        sendBroadcast(result);
    }
}
