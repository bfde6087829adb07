package com.torvadex.tourism;

/**
 * Told the tags read from a track's audio.
 */
interface TrackInfoListener
{

    void onTrackInfo(TrackInfo trackinfo);
}
