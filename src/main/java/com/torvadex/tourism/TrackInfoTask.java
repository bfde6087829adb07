package com.torvadex.tourism;

import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.HashMap;

/**
 * Reads a track's tags in the background, from the cached file or else from the url. The result
 * reaches the screen only while this is still its info task: once the timer has shown the dialog
 * without tags, a late answer is dropped.
 */
final class TrackInfoTask extends AsyncTask
{

    protected final Object doInBackground(Object params[])
    {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try
        {
            if (AudioSource.of(source).isLocal())
            {
                retriever.setDataSource(source);
            } else
            {
                retriever.setDataSource(source, new HashMap<String, String>());
            }
            return new TrackInfo(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST), retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM), retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_YEAR));
        }
        catch (RuntimeException e)
        {
            // An unreadable source: null tells onPostExecute the read failed.
            return null;
        }
        finally
        {
            try
            {
                retriever.release();
            }
            catch (IOException e)
            {
                // the retriever is dropped either way
            }
        }
    }

    protected final void onPostExecute(Object result)
    {
        if (Podcast6276.getInfoTask(podcast) != this)
        {
            return;
        }
        if (result != null)
        {
            new TrackInfoCallback(podcast, item).onTrackInfo((TrackInfo)result);
        } else
        {
            Podcast6276.stopInfoTimer(podcast);
            Podcast6276.clearInfoTask(podcast);
            new TrackInfoErrorToast(podcast).run();
        }
    }

    final Podcast6276 podcast;
    final AudioItem item;
    final String source;

    TrackInfoTask(Podcast6276 podcast6276, AudioItem audioitem, String source)
    {
        podcast = podcast6276;
        item = audioitem;
        this.source = source;
    }
}
