/*
 * Builds the podcast's playlist from three string arrays, binds AudioService and
 * AudioCacheService, and keeps the track list and player bar in step with their broadcasts while
 * the screen is resumed. Helper classes reach its fields through the static accessors. Playback
 * controls act on the service only when it holds this playlist, or a copy with the same id.
 * followServicePlaylist adopts a service playlist with identical tracks. Track tags are read by a
 * background task behind a progress dialog, and the info fields and dialog flag survive recreation
 * through the saved state.
 */
package com.torvadex.tourism;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockListActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;

/**
 * The podcast screen: the podcast's tracks with their cache status, a player bar that plays them
 * through AudioService, and the current track's info. Its helper classes reach its fields through
 * the static accessors.
 */
public class Podcast6276 extends SherlockListActivity
{

    private static final String TAG = "Podcast6276";
    /** How long the tags may take before the info dialog shows without them. */
    private static final long INFO_TIMEOUT = 10000L;

    /**
     * followServicePlaylist may replace this with the service's instance, so it is not always the
     * playlist built in onCreate.
     */
    Playlist playlist;
    /**
     * Set by the service connection. It is null until the service connects, and every use checks
     * for that.
     */
    AudioService audioService;
    boolean serviceBound;
    /**
     * Null until the cache connects, and again after releaseCacheService. togglePlayback passes
     * whether it is set to setCacheReady.
     */
    AudioCacheService cacheService;
    boolean cacheBound;
    /**
     * The same connection object is bound in onCreate and unbound in onDestroy, as unbindService
     * requires.
     */
    final PodcastServiceConnection serviceConnection = new PodcastServiceConnection(this);
    final PodcastCacheConnection cacheConnection = new PodcastCacheConnection(this);
    /**
     * A new receiver is registered in each onResume, then unregistered and cleared in onPause.
     */
    PodcastBroadcastReceiver receiver;
    /**
     * Only the latest refresh is kept. refreshTrackList cancels the previous one.
     */
    CacheRefreshTask refreshTask;
    ImageButton playButton;
    ProgressBar progressBar;
    TextView elapsedText;
    /**
     * Run directly by updatePlayerBar, and removed from progressBar's message queue whenever the
     * bar is reset or the screen pauses.
     */
    Runnable progressUpdater = new ProgressUpdater(this);
    /**
     * Set in onCreate to the elapsed-time text, so the time is what blinks while paused.
     */
    View blinkView;
    boolean blinkVisible;
    final Runnable blinkToggle = new ToggleVisibilityTask(this);
    /**
     * Not null only while paused. A cancelled Timer cannot be scheduled again, so each pause makes
     * a new one.
     */
    Timer blinkTimer;
    AsyncTask infoTask;
    /**
     * Created as the activity is built on the main thread, so the info timeout runs on that
     * thread.
     */
    final Handler infoHandler = new Handler();
    Runnable infoTimeout;
    /**
     * Set only when dialog 2 is created, and null before that.
     */
    ScrollView infoView;
    /**
     * The info strings go into the saved state and are restored in onCreate, so a recreated dialog
     * 2 can be filled without reading the tags again.
     */
    String infoTitle;
    String infoArtist;
    String infoAlbum;
    String infoYear;
    String infoComment;
    String infoDescription;
    boolean infoDialogShowing;
    /**
     * Taken from infoView in onSaveInstanceState and used to scroll the dialog again after
     * recreation.
     */
    int infoScrollPosition;

    static Playlist getPlaylist(Podcast6276 p) { return p.playlist; }

    /**
     * A service playlist with the same tracks is this podcast's: the screen takes it over, so its
     * current track is the one that plays.
     */
    static void followServicePlaylist(Podcast6276 p)
    {
        // Null while the audio service is unbound. hasSameContent returns false for null, so the
        // playlist is left unchanged.
        Playlist playlist = p.audioService != null ? p.audioService.getPlaylist() : null;
        if (p.playlist != null && p.playlist.hasSameContent(playlist))
        {
            // Taking the service's instance makes isSame true from then on, and the current index
            // becomes the service's. For example, if the service is on track 3 of an equal list,
            // play now plays track 3.
            p.playlist = playlist;
        }
    }

    static AudioService getAudioService(Podcast6276 p) { return p.audioService; }

    static void setAudioService(Podcast6276 p, AudioService service) { p.audioService = service; }

    static void setServiceBound(Podcast6276 p, boolean bound) { p.serviceBound = bound; }

    static AudioCacheService getCacheService(Podcast6276 p) { return p.cacheService; }

    static void setCacheService(Podcast6276 p, AudioCacheService service) { p.cacheService = service; }

    static void releaseCacheService(Podcast6276 p) { p.cacheService = null; }

    static void setCacheBound(Podcast6276 p, boolean bound) { p.cacheBound = bound; }

    /**
     * Runs on CacheRefreshTask's thread.
     */
    static boolean cacheFileExists(Podcast6276 p, String url)
    {
        // The field is read once into a local, so the null check and the call use the same value.
        AudioCacheService service = p.cacheService;
        // Existence is checked on disk, not from the cache's status. While unbound, the file is
        // reported missing.
        return service != null && new File(service.getFilePath(url)).exists();
    }

    /**
     * Shows the entries as they are now, then reconciles them in the background; a refresh still
     * running is cancelled, as the new one supersedes it.
     */
    static void refreshTrackList(Podcast6276 p)
    {
        TrackListAdapter adapter = (TrackListAdapter)p.getListAdapter();
        if (adapter != null)
        {
            // Notifying first shows the statuses as they are now, before the background check
            // finishes.
            adapter.notifyDataSetChanged();
        }
        if (p.refreshTask != null)
        {
            // cancel(true) interrupts the old task if it is running. A cancelled AsyncTask goes to
            // onCancelled instead of onPostExecute.
            p.refreshTask.cancel(true);
        }
        // An AsyncTask runs only once, so each refresh needs a new one.
        p.refreshTask = new CacheRefreshTask(p);
        p.refreshTask.execute();
    }

    static void logCacheState() { Log.d(TAG, "cache service connection changed"); }

    static ProgressBar getProgressBar(Podcast6276 p) { return p.progressBar; }

    static Runnable getProgressUpdater(Podcast6276 p) { return p.progressUpdater; }

    static void setElapsedTime(Podcast6276 p, String time) { p.elapsedText.setText(time); }

    static void logMissingProgressBar() { Log.w(TAG, "no progress bar to update"); }

    static View getBlinkView(Podcast6276 p) { return p.blinkView; }

    static Runnable getBlinkToggle(Podcast6276 p) { return p.blinkToggle; }

    static boolean isBlinkVisible(Podcast6276 p) { return p.blinkVisible; }

    static void setBlinkVisible(Podcast6276 p, boolean visible) { p.blinkVisible = visible; }

    static AsyncTask getInfoTask(Podcast6276 p) { return p.infoTask; }

    static void clearInfoTask(Podcast6276 p) { p.infoTask = null; }

    static void stopInfoTimer(Podcast6276 p)
    {
        if (p.infoTimeout != null)
        {
            // Removing the callback stops a pending timeout. It has no effect if the timeout
            // already ran.
            p.infoHandler.removeCallbacks(p.infoTimeout);
            p.infoTimeout = null;
        }
    }

    static void setInfoTitle(Podcast6276 p, String s) { p.infoTitle = s; }

    static void setInfoArtist(Podcast6276 p, String s) { p.infoArtist = s; }

    static void setInfoAlbum(Podcast6276 p, String s) { p.infoAlbum = s; }

    static void setInfoYear(Podcast6276 p, String s) { p.infoYear = s; }

    static void setInfoComment(Podcast6276 p, String s) { p.infoComment = s; }

    static void setInfoDescription(Podcast6276 p, String s) { p.infoDescription = s; }

    /**
     * Puts the info fields into dialog 2's views, once the dialog has been made.
     */
    static void fillInfoDialog(Podcast6276 p)
    {
        // Before dialog 2 exists there are no views to fill. The fields keep their values, and
        // onCreateDialog fills the views when it inflates them.
        if (p.infoView == null)
        {
            return;
        }
        ((TextView)p.infoView.findViewById(R.id.podcast_info_title)).setText(p.infoTitle);
        ((TextView)p.infoView.findViewById(R.id.podcast_info_artist)).setText(p.infoArtist);
        ((TextView)p.infoView.findViewById(R.id.podcast_info_album)).setText(p.infoAlbum);
        ((TextView)p.infoView.findViewById(R.id.podcast_info_year)).setText(p.infoYear);
        ((TextView)p.infoView.findViewById(R.id.podcast_info_comment)).setText(p.infoComment);
        ((TextView)p.infoView.findViewById(R.id.podcast_info_description)).setText(p.infoDescription);
    }

    static void setInfoDialogShowing(Podcast6276 p, boolean showing) { p.infoDialogShowing = showing; }

    static int getInfoScrollPosition(Podcast6276 p) { return p.infoScrollPosition; }

    /**
     * Whether the audio service is on this screen's playlist.
     */
    private static boolean playsThisPlaylist(Podcast6276 p)
    {
        // This compares playlist ids, not contents. A service playing an equal list made elsewhere
        // does not count until followServicePlaylist adopts it.
        return p.audioService != null && p.playlist != null && p.playlist.isSame(p.audioService.getPlaylist());
    }

    /**
     * The play/pause button: pauses or resumes this playlist, or, when the service is on no track
     * of it, hands the service this playlist and plays its current track.
     */
    static void togglePlayback(Podcast6276 p)
    {
        // Until the service is bound there is nothing to play on.
        if (p.audioService == null)
        {
            return;
        }
        // The order of checks matters: playing leads to pause, paused leads to resume, and any
        // other state, ours or not, leads to play.
        if (playsThisPlaylist(p) && p.audioService.isPlaying())
        {
            p.audioService.pause();
        } else
        if (playsThisPlaylist(p) && p.audioService.isPaused())
        {
            p.audioService.resume();
        } else
        {
            if (!playsThisPlaylist(p))
            {
                // A stopped service already on this playlist keeps its instance, and only play is
                // called.
                p.audioService.setPlaylist(p.playlist);
            }
            p.audioService.setCacheReady(p.cacheService != null);
            // Plays the screen's current index. After followServicePlaylist, that is the service's
            // own index.
            p.audioService.play(p.playlist.getCurrentIndex());
        }
    }

    /**
     * Shows the player's state: while playing, the progress moves each second; while paused, the
     * elapsed time blinks; otherwise the bar rests at the start.
     */
    static void updatePlayerBar(Podcast6276 p)
    {
        // playsThisPlaylist also checks audioService for null, so playing and paused are both
        // false before binding.
        boolean ours = playsThisPlaylist(p);
        boolean playing = ours && p.audioService.isPlaying();
        boolean paused = ours && p.audioService.isPaused();
        p.playButton.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        // Any pending update is removed first, so repeated calls do not stack several progress
        // loops.
        p.progressBar.removeCallbacks(p.progressUpdater);
        // The blink is stopped on every call, and only a paused state starts it again.
        p.stopBlink();
        if (playing || paused)
        {
            // The bar's maximum is the track's duration, so positions from the service fill it
            // proportionally.
            p.progressBar.setMax(p.audioService.getDuration());
            // A paused player is shown once at its position, then left still.
            p.progressUpdater.run();
            if (paused)
            {
                p.blinkTimer = new Timer();
                // The first toggle fires at once and then every 500 ms on the timer's thread, so
                // the text goes through a full hide-and-show cycle each second.
                p.blinkTimer.schedule(new PodcastBlinkTask(p), 0L, 500L);
            }
        } else
        {
            p.progressBar.setProgress(0);
            setElapsedTime(p, "0:00");
        }
    }

    private void stopBlink()
    {
        if (blinkTimer != null)
        {
            // After a cancel the timer runs no further tasks, but a toggle it has already posted
            // to the view may still be queued, so that toggle is removed next.
            blinkTimer.cancel();
            blinkTimer = null;
        }
        blinkView.removeCallbacks(blinkToggle);
        // The text is left visible, so stopping never leaves the time hidden.
        blinkView.setVisibility(View.VISIBLE);
        blinkVisible = false;
    }

    /**
     * Dialog 3 shows while the tags of the current track are read; dialog 2 shows them, or only
     * the title and description when the read takes longer than INFO_TIMEOUT.
     */
    private void showTrackInfo()
    {
        // Null when the current index lies outside the list, for example when the list is empty.
        // In that case no dialog is shown.
        AudioItem item = playlist.getCurrentItem();
        if (item == null)
        {
            return;
        }
        String source = item.getUrl();
        // For a cached track, the tags are read from the local file instead of the url.
        if (cacheService != null && cacheService.isCached(source))
        {
            source = cacheService.getFilePath(source);
        }
        // The progress dialog goes up before the task starts, so it is already showing when the
        // task's result arrives.
        showDialog(3);
        infoTask = new TrackInfoTask(this, item, source);
        infoTimeout = new ShowTrackInfoRunnable(this, item);
        // Unless stopInfoTimer removes it first, infoTimeout runs on the main thread 10 seconds
        // after this call.
        infoHandler.postDelayed(infoTimeout, INFO_TIMEOUT);
        // Not on the serial executor: a slow read must not hold up the list's refreshes.
        infoTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.podcast6276);
        // The three arrays are matched by index. The loop runs over urls, so a titles or
        // descriptions array with fewer entries throws ArrayIndexOutOfBoundsException.
        String titles[] = getResources().getStringArray(R.array.podcast_titles);
        String descriptions[] = getResources().getStringArray(R.array.podcast_descriptions);
        String urls[] = getResources().getStringArray(R.array.podcast_urls);
        ArrayList<AudioItem> tracks = new ArrayList<AudioItem>();
        for (int i = 0; i < urls.length; i++)
        {
            tracks.add(new AudioItem(urls[i], titles[i], descriptions[i], true));
        }
        // Each creation gets a new id from Playlist.newId. After recreation, the service's older
        // playlist is recognised only through followServicePlaylist.
        playlist = new Playlist(Podcast6276.class, tracks);
        playButton = (ImageButton)findViewById(R.id.podcast_play);
        playButton.setOnClickListener(new PodcastPlayListener(this));
        progressBar = (ProgressBar)findViewById(R.id.podcast_progress);
        elapsedText = (TextView)findViewById(R.id.podcast_elapsed);
        blinkView = elapsedText;
        setListAdapter(new TrackListAdapter(this));
        // The info fields are restored here, before onRestoreInstanceState may create dialog 2 and
        // fill it from them.
        if (savedInstanceState != null)
        {
            infoTitle = savedInstanceState.getString("infoTitle");
            infoArtist = savedInstanceState.getString("infoArtist");
            infoAlbum = savedInstanceState.getString("infoAlbum");
            infoYear = savedInstanceState.getString("infoYear");
            infoComment = savedInstanceState.getString("infoComment");
            infoDescription = savedInstanceState.getString("infoDescription");
            infoDialogShowing = savedInstanceState.getBoolean("infoDialogShowing");
            infoScrollPosition = savedInstanceState.getInt("infoScrollPosition");
        }
        // BIND_AUTO_CREATE starts either service if it is not running. The connections fill the
        // fields later, so the service fields stay null until then.
        bindService(new Intent(this, AudioService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        bindService(new Intent(this, AudioCacheService.class), cacheConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        // The flag brings dialog 2 back; where Activity has already restored it as a managed
        // dialog, showDialog finds it showing. Its scroll is set once it is laid out.
        if (infoDialogShowing)
        {
            // showDialog creates dialog 2 through onCreateDialog when it does not exist yet, and
            // onCreateDialog sets infoView, which the next line uses.
            showDialog(2);
            infoView.post(new ScrollToPositionRunnable(this, infoView));
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // A new receiver is made on every resume, matching the unregister in onPause.
        receiver = new PodcastBroadcastReceiver(this);
        IntentFilter filter = new IntentFilter("com.torvadex.tourism.AudioCache.broadcast.STATUS_CHANGE");
        filter.addAction("com.torvadex.tourism.AudioCache.broadcast.DOWNLOADED");
        filter.addAction("com.torvadex.tourism.AudioCache.broadcast.DOWNLOADING");
        filter.addAction("com.torvadex.tourism.AudioCache.broadcast.DELETED");
        filter.addAction("com.torvadex.tourism.AudioCache.broadcast.LOADED");
        filter.addAction("com.torvadex.tourism.AudioCache.broadcast.ERROR");
        filter.addAction("com.torvadex.tourism.AudioService.broadcast.STATE_CHANGE");
        filter.addAction("com.torvadex.tourism.AudioService.broadcast.ERROR");
        // Every category on an intent must appear in the filter, so this lets broadcasts that
        // carry CATEGORY_DEFAULT, such as the downloader's, still match.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // Only this app's broadcasts reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else
        {
            registerReceiver(receiver, filter);
        }
        // Adopting the service's playlist comes first, so the list and the player bar are both
        // drawn for the adopted playlist.
        followServicePlaylist(this);
        refreshTrackList(this);
        updatePlayerBar(this);
    }

    @Override
    protected void onPause()
    {
        // Broadcasts sent while paused are missed. onResume therefore refreshes the list and the
        // bar.
        unregisterReceiver(receiver);
        receiver = null;
        // The progress loop and the blink stop while the screen is hidden. updatePlayerBar starts
        // them again on resume.
        progressBar.removeCallbacks(progressUpdater);
        stopBlink();
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        if (infoView != null)
        {
            // The live scroll offset is taken while infoView exists. Otherwise the last saved
            // value is kept.
            infoScrollPosition = infoView.getScrollY();
        }
        outState.putString("infoTitle", infoTitle);
        outState.putString("infoArtist", infoArtist);
        outState.putString("infoAlbum", infoAlbum);
        outState.putString("infoYear", infoYear);
        outState.putString("infoComment", infoComment);
        outState.putString("infoDescription", infoDescription);
        outState.putBoolean("infoDialogShowing", infoDialogShowing);
        outState.putInt("infoScrollPosition", infoScrollPosition);
    }

    @Override
    protected void onDestroy()
    {
        // The background tasks are cancelled and the timeout removed, so none of them runs on
        // after the screen is destroyed.
        if (refreshTask != null)
        {
            refreshTask.cancel(true);
        }
        if (infoTask != null)
        {
            infoTask.cancel(true);
            infoTask = null;
        }
        stopInfoTimer(this);
        // Unbinds both services, matching the two binds in onCreate.
        unbindService(serviceConnection);
        unbindService(cacheConnection);
        super.onDestroy();
    }

    @Override
    protected Dialog onCreateDialog(int id)
    {
        switch (id)
        {
            case 2:
                // Inflated with no parent, and assigned before fillInfoDialog, which returns early
                // while infoView is null.
                infoView = (ScrollView)getLayoutInflater().inflate(R.layout.podcast6276_info, null);
                fillInfoDialog(this);
                return new AlertDialog.Builder(this).setTitle(R.string.podcast_track_info).setView(infoView).setPositiveButton(android.R.string.ok, new ClickFlagListener(this)).setOnCancelListener(new CancelFlagListener(this)).create();
            case 3:
                ProgressDialog progressdialog = new ProgressDialog(this);
                progressdialog.setMessage(getString(R.string.podcast_getting_track_info));
                progressdialog.setIndeterminate(true);
                // Cancelable, so the back key dismisses the dialog, and the cancel listener is
                // called when it does.
                progressdialog.setCancelable(true);
                progressdialog.setOnCancelListener(new CancelTaskListener(this));
                return progressdialog;
            default:
                // Any other id goes to Activity's default handling.
                return super.onCreateDialog(id);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu)
    {
        getSupportMenuInflater().inflate(R.menu.podcast6276_options, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item)
    {
        // Only the track-info item is handled here. Every other item goes to the superclass.
        if (item.getItemId() == R.id.podcast_track_info)
        {
            showTrackInfo();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onListItemClick(ListView listView, View view, int position, long id)
    {
        Intent intent = new Intent(this, Podcast6276_Episode.class);
        // The playlist travels as a parcel, and the copy keeps its id, so isSame still matches it
        // on the episode screen. INDEX is the position of the tapped row.
        intent.putExtra("com.torvadex.tourism.extra.PLAYLIST", playlist);
        intent.putExtra("com.torvadex.tourism.extra.INDEX", position);
        startActivity(intent);
    }
}
