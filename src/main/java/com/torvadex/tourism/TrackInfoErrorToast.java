/*
 * Closes dialog 3 and shows a long toast saying the track info could not be fetched, using the
 * screen as the toast's context.
 */
package com.torvadex.tourism;

import android.widget.Toast;

final class TrackInfoErrorToast
    implements Runnable
{

    public final void run()
    {
        podcast.removeDialog(3);
        Toast.makeText(podcast, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }

    final Podcast6276 podcast;

    TrackInfoErrorToast(Podcast6276 podcast6276)
    {
        podcast = podcast6276;
    }
}
