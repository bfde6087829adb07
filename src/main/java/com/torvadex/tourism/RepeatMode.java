package com.torvadex.tourism;

/**
 * What AudioService does when a track ends: OFF goes on to the next track and stops after the
 * last, ONE_TRACK plays the same track again, ALL_TRACKS goes on and starts over after the last.
 */
enum RepeatMode
{
    OFF, ONE_TRACK, ALL_TRACKS
}
