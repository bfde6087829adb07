package com.torvadex.tourism;

import android.view.View;
import android.widget.SeekBar;

import com.actionbarsherlock.app.SherlockActivity;

/**
 * SHELL (issue 7): the episode screen. The static accessors are what its helper classes call.
 */
public class Podcast6276_Episode extends SherlockActivity
{

    Playlist playlist;
    int episodeIndex;
    String episodeUrl;
    AudioService audioService;
    boolean serviceBound;
    AudioCacheService cacheService;
    boolean cacheBound;
    SeekBar seekBar;
    Runnable progressUpdater = new EpisodeProgressUpdater(this);
    View blinkView;
    boolean blinkVisible;

    static Playlist getPlaylist(Podcast6276_Episode e) { return e.playlist; }

    static void adoptPlaylist(Podcast6276_Episode e, Playlist p) { e.playlist = p; }

    static int getEpisodeIndex(Podcast6276_Episode e) { return e.episodeIndex; }

    static void setEpisodeIndex(Podcast6276_Episode e, int index) { e.episodeIndex = index; }

    static void setEpisodeUrl(Podcast6276_Episode e, String url) { e.episodeUrl = url; }

    static AudioItem getEpisode(Podcast6276_Episode e) { return e.playlist != null ? e.playlist.getItem(e.episodeIndex) : null; }

    static AudioService getAudioService(Podcast6276_Episode e) { return e.audioService; }

    static void setAudioService(Podcast6276_Episode e, AudioService s) { e.audioService = s; }

    static void setServiceBound(Podcast6276_Episode e, boolean bound) { e.serviceBound = bound; }

    static AudioCacheService getCacheService(Podcast6276_Episode e) { return e.cacheService; }

    static void setCacheService(Podcast6276_Episode e, AudioCacheService s) { e.cacheService = s; }

    static void setCacheBound(Podcast6276_Episode e, boolean bound) { e.cacheBound = bound; }

    static SeekBar getProgressBar(Podcast6276_Episode e) { return e.seekBar; }

    static Runnable getProgressUpdater(Podcast6276_Episode e) { return e.progressUpdater; }

    static void setElapsedTime(Podcast6276_Episode e, String time) { }

    static View getBlinkView(Podcast6276_Episode e) { return e.blinkView; }

    static boolean isBlinkVisible(Podcast6276_Episode e) { return e.blinkVisible; }

    static void setBlinkVisible(Podcast6276_Episode e, boolean visible) { e.blinkVisible = visible; }

    static void showCacheStatus(Podcast6276_Episode e, String url) { }

    static void refreshCacheViews(Podcast6276_Episode e) { }

    static void showPausedState(Podcast6276_Episode e) { }

    static void updatePlayerControls(Podcast6276_Episode e) { }
}
