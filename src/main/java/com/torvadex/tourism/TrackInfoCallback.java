/*
 * Receives the fetched track details and shows them in dialog 2. It first closes dialog 3 and
 * stops the info timer, then fills the title and description from the item and the artist, album
 * and year from the result.
 */
package com.torvadex.tourism;

final class TrackInfoCallback
    implements TrackInfoListener
{

    public final void onTrackInfo(TrackInfo trackinfo)
    {
        podcast.removeDialog(3);
        Podcast6276.stopInfoTimer(podcast);
        Podcast6276.setInfoTitle(podcast, item.getTitle());
        // A null result still shows the dialog, with artist, album and year left blank.
        if (trackinfo != null)
        {
            Podcast6276.setInfoArtist(podcast, trackinfo.getArtist());
            Podcast6276.setInfoAlbum(podcast, trackinfo.getAlbum());
            Podcast6276.setInfoYear(podcast, trackinfo.getYear());
        } else
        {
            Podcast6276.setInfoArtist(podcast, "");
            Podcast6276.setInfoAlbum(podcast, "");
            Podcast6276.setInfoYear(podcast, "");
        }
        Podcast6276.setInfoComment(podcast, "");
        Podcast6276.setInfoDescription(podcast, item.getDescription());
        Podcast6276.fillInfoDialog(podcast);
        Podcast6276.setInfoDialogShowing(podcast, true);
        // The task reference is cleared only after the fields are filled, just before dialog 2 is
        // shown.
        Podcast6276.clearInfoTask(podcast);
        podcast.showDialog(2);
    }

    final AudioItem item;
    final Podcast6276 podcast;

    TrackInfoCallback(Podcast6276 podcast6276, AudioItem audioitem)
    {
        podcast = podcast6276;
        item = audioitem;
    }
}
