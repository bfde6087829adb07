/*
 * Connects the episode screen to the audio service and reconciles their playlists. If the screen
 * has a playlist, it either hands it to the service, adopts the service's equal-content playlist,
 * or leaves an active foreign playback running. It then refreshes the menu and shows the paused
 * state when this episode is the paused item. Without a screen playlist, it adopts the service's
 * playlist when that playlist was started from this screen class. On disconnect it clears the
 * bound flag and the service reference.
 */
package com.torvadex.tourism;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class EpisodeServiceConnection
    implements ServiceConnection
{

    public final void onServiceConnected(ComponentName componentname, IBinder ibinder)
    {
        // The binder must be a LocalBinder wrapping an AudioService; otherwise the casts throw
        // ClassCastException.
        Podcast6276_Episode.setAudioService(episode, (AudioService)((LocalBinder)ibinder).getService());
        if (Podcast6276_Episode.getAudioService(episode) != null)
        {
            Podcast6276_Episode.setServiceBound(episode, true);
            Podcast6276_Episode.updatePlayerControls(episode);
            if (Podcast6276_Episode.getPlaylist(episode) != null)
            {
                Playlist playlist = Podcast6276_Episode.getAudioService(episode).getPlaylist();
                // A missing or empty service playlist is replaced by the screen's own and
                // reloaded.
                if (playlist == null || playlist.size() == 0)
                {
                    Podcast6276_Episode.getAudioService(episode).setPlaylist(Podcast6276_Episode.getPlaylist(episode));
                    Podcast6276_Episode.getAudioService(episode).reload();
                } else
                if (Podcast6276_Episode.getPlaylist(episode).hasSameContent(playlist))
                {
                    // With equal content, the screen adopts the service's playlist instead of
                    // replacing it, so the service is not reloaded.
                    Podcast6276_Episode.adoptPlaylist(episode, playlist);
                } else
                if (playlist.getState() != PlayerState.Preparing && playlist.getState() != PlayerState.Playing && playlist.getState() != PlayerState.Paused)
                {
                    // A different playlist is pushed only when the service is not preparing,
                    // playing or paused, so an active playback from elsewhere keeps running.
                    Podcast6276_Episode.getAudioService(episode).setPlaylist(Podcast6276_Episode.getPlaylist(episode));
                    Podcast6276_Episode.getAudioService(episode).reload();
                }
                episode.invalidateOptionsMenu();
                // The paused state is shown only when the playlist's current index is this
                // episode, the service is paused and its current item matches. For example, both
                // on index 2 while paused.
                if (Podcast6276_Episode.getAudioService(episode) != null && Podcast6276_Episode.getPlaylist(episode).getCurrentIndex() == Podcast6276_Episode.getEpisodeIndex(episode) && Podcast6276_Episode.getAudioService(episode).state == PlayerState.Paused)
                {
                    AudioItem audioitem = Podcast6276_Episode.getPlaylist(episode).getCurrentItem();
                    if (audioitem != null && audioitem.isSameAs(Podcast6276_Episode.getAudioService(episode).getCurrentItem()))
                    {
                        Podcast6276_Episode.showPausedState(episode);
                    }
                }
            } else
            {
                Playlist playlist = Podcast6276_Episode.getAudioService(episode).getPlaylist();
                // Without a screen playlist, the service's playlist is considered only when it is
                // non-empty and the service state is 2.
                if (playlist != null && playlist.size() > 0 && Podcast6276_Episode.getAudioService(episode).getServiceState() == 2)
                {
                    // Take over the service's playlist if it was started from this screen
                    String className = episode.getClass().getName();
                    // Matches when the playlist's owner class name equals this class name, or when
                    // this class name contains the owner name.
                    if (className.equals(playlist.getOwnerClassName()) || className.contains(playlist.getOwnerName()))
                    {
                        Podcast6276_Episode.adoptPlaylist(episode, playlist);
                        // The episode index is read from getPlaylist(episode) after adoptPlaylist
                        // has run.
                        Podcast6276_Episode.setEpisodeIndex(episode, Podcast6276_Episode.getPlaylist(episode).getCurrentIndex());
                        return;
                    }
                }
            }
        }
    }

    public final void onServiceDisconnected(ComponentName componentname)
    {
        Podcast6276_Episode.setServiceBound(episode, false);
        Podcast6276_Episode.setAudioService(episode, null);
    }

    final Podcast6276_Episode episode;

    EpisodeServiceConnection(Podcast6276_Episode podcast6276_episode)
    {
        episode = podcast6276_episode;
    }
}
