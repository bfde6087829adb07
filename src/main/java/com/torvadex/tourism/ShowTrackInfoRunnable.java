/*
 * Shows the info dialog with only the item's own title and description, blanking the artist,
 * album, year and comment fields. Before that it closes dialog 3, stops the info timer and drops
 * the pending info task.
 */
package com.torvadex.tourism;

final class ShowTrackInfoRunnable
    implements Runnable
{

    public final void run()
    {
        podcast.removeDialog(3);
        Podcast6276.stopInfoTimer(podcast);
        Podcast6276.clearInfoTask(podcast);
        Podcast6276.setInfoTitle(podcast, item.getTitle());
        Podcast6276.setInfoArtist(podcast, "");
        Podcast6276.setInfoAlbum(podcast, "");
        Podcast6276.setInfoYear(podcast, "");
        Podcast6276.setInfoComment(podcast, "");
        Podcast6276.setInfoDescription(podcast, item.getDescription());
        // The fields are set before fillInfoDialog, and the showing flag before showDialog(2), so
        // the dialog is built from these values.
        Podcast6276.fillInfoDialog(podcast);
        Podcast6276.setInfoDialogShowing(podcast, true);
        podcast.showDialog(2);
    }

    final AudioItem item;
    final Podcast6276 podcast;

    ShowTrackInfoRunnable(Podcast6276 podcast6276, AudioItem audioitem)
    {
        podcast = podcast6276;
        item = audioitem;
    }
}
