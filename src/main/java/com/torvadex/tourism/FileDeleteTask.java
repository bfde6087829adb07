package com.torvadex.tourism;

import android.os.AsyncTask;

import java.io.File;

/**
 * Deletes a file in the background and tells the callback whether it is gone.
 */
final class FileDeleteTask extends AsyncTask
{

    protected final Object doInBackground(Object params[])
    {
        return Boolean.valueOf(new File((String)params[0]).delete());
    }

    protected final void onPostExecute(Object result)
    {
        callback.onDeleted(((Boolean)result).booleanValue());
    }

    final DeleteCallback callback;

    FileDeleteTask(DeleteCallback deletecallback)
    {
        callback = deletecallback;
    }
}
