package com.torvadex.tourism;

import android.app.IntentService;
import android.content.Intent;

/**
 * SHELL (issue 4).
 */
public class FileDownloader extends IntentService
{

    public FileDownloader()
    {
        super("FileDownloader");
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
    }
}
