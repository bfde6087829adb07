package com.torvadex.tourism;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import com.actionbarsherlock.app.SherlockListActivity;

/**
 * SHELL (issue 6): the podcast screen. The static accessors are what its helper classes call.
 */
public class Podcast6276 extends SherlockListActivity
{

    Playlist playlist;
    AudioService audioService;
    AudioCacheService cacheService;
    boolean cacheBound;
    ProgressBar progressBar;
    Runnable progressUpdater = new ProgressUpdater(this);
    View blinkView;
    boolean blinkVisible;
    AsyncTask infoTask;
    String infoTitle;
    String infoArtist;
    String infoAlbum;
    String infoYear;
    String infoComment;
    String infoDescription;
    boolean infoDialogShowing;
    int infoScrollPosition;

    static Playlist getPlaylist(Podcast6276 p) { return p.playlist; }

    static AudioService getAudioService(Podcast6276 p) { return p.audioService; }

    static AudioCacheService getCacheService(Podcast6276 p) { return p.cacheService; }

    static void setCacheService(Podcast6276 p, AudioCacheService service) { p.cacheService = service; }

    static void releaseCacheService(Podcast6276 p) { p.cacheService = null; }

    static void setCacheBound(Podcast6276 p, boolean bound) { p.cacheBound = bound; }

    static boolean cacheFileExists(Podcast6276 p, String url) { return false; }

    static void refreshTrackList(Podcast6276 p) { }

    static void logCacheState() { }

    static ProgressBar getProgressBar(Podcast6276 p) { return p.progressBar; }

    static Runnable getProgressUpdater(Podcast6276 p) { return p.progressUpdater; }

    static void setElapsedTime(Podcast6276 p, String time) { }

    static void logMissingProgressBar() { }

    static View getBlinkView(Podcast6276 p) { return p.blinkView; }

    static boolean isBlinkVisible(Podcast6276 p) { return p.blinkVisible; }

    static void setBlinkVisible(Podcast6276 p, boolean visible) { p.blinkVisible = visible; }

    static AsyncTask getInfoTask(Podcast6276 p) { return p.infoTask; }

    static void clearInfoTask(Podcast6276 p) { p.infoTask = null; }

    static void stopInfoTimer(Podcast6276 p) { }

    static void setInfoTitle(Podcast6276 p, String s) { p.infoTitle = s; }

    static void setInfoArtist(Podcast6276 p, String s) { p.infoArtist = s; }

    static void setInfoAlbum(Podcast6276 p, String s) { p.infoAlbum = s; }

    static void setInfoYear(Podcast6276 p, String s) { p.infoYear = s; }

    static void setInfoComment(Podcast6276 p, String s) { p.infoComment = s; }

    static void setInfoDescription(Podcast6276 p, String s) { p.infoDescription = s; }

    static void fillInfoDialog(Podcast6276 p) { }

    static void setInfoDialogShowing(Podcast6276 p, boolean showing) { p.infoDialogShowing = showing; }

    static int getInfoScrollPosition(Podcast6276 p) { return p.infoScrollPosition; }
}
