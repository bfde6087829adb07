package com.torvadex.tourism;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;

import java.util.Timer;

/**
 * One episode of the podcast: plays, pauses and seeks it through AudioService, and downloads or
 * deletes it through AudioCacheService. The static accessors are what its helper classes call.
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
    TextView titleView;
    TextView descriptionView;
    TextView cacheStatusView;
    TextView elapsedView;
    Button playButton;
    Button downloadButton;
    Button deleteButton;
    Timer blinkTimer;
    private final EpisodeServiceConnection serviceConnection = new EpisodeServiceConnection(this);
    private final EpisodeCacheConnection cacheConnection = new EpisodeCacheConnection(this);
    private final BroadcastReceiver cacheReceiver = new EpisodeCacheReceiver(this);
    private final BroadcastReceiver playerReceiver = new EpisodePlayerReceiver(this);

    static Playlist getPlaylist(Podcast6276_Episode e) { return e.playlist; }

    static void adoptPlaylist(Podcast6276_Episode e, Playlist p) { e.playlist = p; }

    static int getEpisodeIndex(Podcast6276_Episode e) { return e.episodeIndex; }

    // Called when the screen takes over the service's current episode, so the screen shows it.
    static void setEpisodeIndex(Podcast6276_Episode e, int index) { e.episodeIndex = index; showEpisode(e); }

    // Once the url is known, the controls show its cache status, whichever service connected first.
    static void setEpisodeUrl(Podcast6276_Episode e, String url) { e.episodeUrl = url; updatePlayerControls(e); }

    static String getEpisodeUrl(Podcast6276_Episode e) { return e.episodeUrl; }

    static AudioItem getEpisode(Podcast6276_Episode e) { return e.playlist != null ? e.playlist.getItem(e.episodeIndex) : null; }

    static AudioService getAudioService(Podcast6276_Episode e) { return e.audioService; }

    static void setAudioService(Podcast6276_Episode e, AudioService s) { e.audioService = s; }

    static void setServiceBound(Podcast6276_Episode e, boolean bound) { e.serviceBound = bound; }

    static AudioCacheService getCacheService(Podcast6276_Episode e) { return e.cacheService; }

    static void setCacheService(Podcast6276_Episode e, AudioCacheService s) { e.cacheService = s; }

    static void setCacheBound(Podcast6276_Episode e, boolean bound) { e.cacheBound = bound; }

    static SeekBar getProgressBar(Podcast6276_Episode e) { return e.seekBar; }

    static Runnable getProgressUpdater(Podcast6276_Episode e) { return e.progressUpdater; }

    static void setElapsedTime(Podcast6276_Episode e, String time) { e.elapsedView.setText(time); }

    static View getBlinkView(Podcast6276_Episode e) { return e.blinkView; }

    static boolean isBlinkVisible(Podcast6276_Episode e) { return e.blinkVisible; }

    static void setBlinkVisible(Podcast6276_Episode e, boolean visible) { e.blinkVisible = visible; }

    /**
     * The entry's cache status label, then the playback position saved for it.
     */
    static void showCacheStatus(Podcast6276_Episode e, String url)
    {
        CacheItem item = e.cacheService.getItem(url);
        String status = e.getResources().getStringArray(R.array.cache_status)[item.getStatus().ordinal()];
        e.cacheStatusView.setText(e.getString(R.string.episode_cache_status, status, TimeFormatter.format(item.getPosition())));
    }

    /**
     * A cached episode can be deleted, any other one downloaded.
     */
    static void refreshCacheViews(Podcast6276_Episode e)
    {
        boolean cached = e.cacheService.isCached(e.episodeUrl);
        e.downloadButton.setEnabled(!cached);
        e.deleteButton.setEnabled(cached);
    }

    /**
     * The service is paused on this episode: the button resumes, the bar shows where it stopped
     * and the blink view blinks until the player moves on.
     */
    static void showPausedState(Podcast6276_Episode e)
    {
        e.playButton.setText(R.string.episode_play);
        e.seekBar.setMax(e.audioService.getDuration());
        // One pass of the updater shows the position; it does not reschedule while paused.
        e.seekBar.post(e.progressUpdater);
        if (e.blinkTimer == null)
        {
            e.blinkVisible = true;
            e.blinkTimer = new Timer();
            e.blinkTimer.schedule(new EpisodeBlinkTimerTask(e), 0L, 500L);
        }
    }

    /**
     * Shows what the service is doing with this episode. The progress updater runs whenever the
     * service plays, and follows this episode only when it is the one playing.
     */
    static void updatePlayerControls(Podcast6276_Episode e)
    {
        // The service's broadcasts can come before it is connected.
        if (e.audioService == null)
        {
            return;
        }
        e.playButton.setEnabled(e.playlist != null);
        e.seekBar.removeCallbacks(e.progressUpdater);
        stopBlinking(e);
        boolean current = isCurrentEpisode(e);
        if (current && e.audioService.isPlaying())
        {
            e.playButton.setText(R.string.episode_pause);
            e.seekBar.setMax(e.audioService.getDuration());
        } else
        if (current && e.audioService.isPaused())
        {
            showPausedState(e);
        } else
        {
            e.playButton.setText(R.string.episode_play);
            // While the player does not hold this episode, its cache status and saved position
            // show; the url is known once the cache service is connected.
            if (e.episodeUrl != null)
            {
                showCacheStatus(e, e.episodeUrl);
            }
        }
        if (e.audioService.isPlaying())
        {
            e.seekBar.post(e.progressUpdater);
        }
    }

    private static boolean isCurrentEpisode(Podcast6276_Episode e)
    {
        return e.playlist != null && e.playlist.isSame(e.audioService.getPlaylist()) && e.audioService.getCurrentIndex() == e.episodeIndex;
    }

    private static void stopBlinking(Podcast6276_Episode e)
    {
        if (e.blinkTimer != null)
        {
            e.blinkTimer.cancel();
            e.blinkTimer = null;
        }
        // A toggle already posted by the timer then keeps the view hidden.
        e.blinkVisible = false;
        e.blinkView.setVisibility(View.INVISIBLE);
    }

    /**
     * The episode's heading, its cache views when the cache is connected, and the player's state.
     */
    private static void showEpisode(Podcast6276_Episode e)
    {
        AudioItem item = getEpisode(e);
        if (item != null)
        {
            e.titleView.setText(item.getTitle());
            e.descriptionView.setText(item.getDescription());
            if (e.cacheService != null)
            {
                e.episodeUrl = item.getUrl();
                refreshCacheViews(e);
            }
        }
        updatePlayerControls(e);
    }

    /**
     * Pauses or resumes this episode when the service is on it; otherwise hands the service this
     * playlist when it holds another one and plays the episode.
     */
    static void togglePlay(Podcast6276_Episode e)
    {
        AudioService service = e.audioService;
        boolean current = isCurrentEpisode(e);
        if (current && service.isPlaying())
        {
            service.pause();
        } else
        if (current && service.isPaused())
        {
            service.resume();
        } else
        {
            if (!e.playlist.isSame(service.getPlaylist()))
            {
                service.setPlaylist(e.playlist);
            }
            service.setCacheReady(e.cacheService != null);
            service.play(e.episodeIndex);
        }
    }

    static void download(Podcast6276_Episode e)
    {
        e.cacheService.downloadAudio(e.episodeUrl, false, false);
    }

    static void delete(Podcast6276_Episode e)
    {
        e.cacheService.deleteAudio(e.episodeUrl);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.podcast6276_episode);
        titleView = (TextView)findViewById(R.id.episode_title);
        descriptionView = (TextView)findViewById(R.id.episode_description);
        cacheStatusView = (TextView)findViewById(R.id.episode_cache_status);
        elapsedView = (TextView)findViewById(R.id.episode_elapsed);
        playButton = (Button)findViewById(R.id.episode_play);
        downloadButton = (Button)findViewById(R.id.episode_download);
        deleteButton = (Button)findViewById(R.id.episode_delete);
        seekBar = (SeekBar)findViewById(R.id.episode_seek_bar);
        blinkView = findViewById(R.id.episode_blink);
        seekBar.setOnSeekBarChangeListener(new SeekBarListener(this));
        EpisodeClickListener clickListener = new EpisodeClickListener(this);
        playButton.setOnClickListener(clickListener);
        downloadButton.setOnClickListener(clickListener);
        deleteButton.setOnClickListener(clickListener);

        // Sent by the podcast screen; without them the screen may take over the service's playlist.
        playlist = (Playlist)getIntent().getParcelableExtra("com.torvadex.tourism.extra.PLAYLIST");
        episodeIndex = getIntent().getIntExtra("com.torvadex.tourism.extra.INDEX", 0);
        showEpisode(this);

        IntentFilter cacheFilter = new IntentFilter("com.torvadex.tourism.AudioCache.broadcast.STATUS_CHANGE");
        cacheFilter.addAction("com.torvadex.tourism.AudioCache.broadcast.DOWNLOADED");
        cacheFilter.addAction("com.torvadex.tourism.AudioCache.broadcast.DELETED");
        cacheFilter.addAction("com.torvadex.tourism.AudioCache.broadcast.LOADED");
        cacheFilter.addCategory(Intent.CATEGORY_DEFAULT);
        registerAppReceiver(cacheReceiver, cacheFilter);
        IntentFilter playerFilter = new IntentFilter("com.torvadex.tourism.AudioService.broadcast.STATE_CHANGE");
        playerFilter.addAction("com.torvadex.tourism.AudioService.broadcast.ERROR");
        playerFilter.addCategory(Intent.CATEGORY_DEFAULT);
        registerAppReceiver(playerReceiver, playerFilter);

        bindService(new Intent(this, AudioService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        bindService(new Intent(this, AudioCacheService.class), cacheConnection, Context.BIND_AUTO_CREATE);
    }

    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter)
    {
        // On API 33 and later only this app's broadcasts reach the receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else
        {
            registerReceiver(receiver, filter);
        }
    }

    @Override
    protected void onDestroy()
    {
        seekBar.removeCallbacks(progressUpdater);
        stopBlinking(this);
        unregisterReceiver(cacheReceiver);
        unregisterReceiver(playerReceiver);
        unbindService(serviceConnection);
        unbindService(cacheConnection);
        super.onDestroy();
    }
}
