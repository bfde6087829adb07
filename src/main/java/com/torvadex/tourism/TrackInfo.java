package com.torvadex.tourism;

/**
 * SHELL (issue 6): the tags read from a track's audio.
 */
final class TrackInfo
{

    final String getArtist() { return ""; }

    final String getAlbum() { return ""; }

    final String getYear() { return ""; }
}
