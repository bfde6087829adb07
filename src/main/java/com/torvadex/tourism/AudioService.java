package com.torvadex.tourism;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

import java.io.File;

/**
 * Plays a playlist with a MediaPlayer: an item's cached file when the cache holds it, else its url,
 * streamed. Screens bind it through LocalBinder; play() also starts it, so playback outlives them.
 * Every state change and every track that cannot be played is broadcast.
 */
public class AudioService extends Service
{

    PlayerState state = PlayerState.Stopped;
    Playlist playlist;
    RepeatMode repeatMode = RepeatMode.OFF;
    AudioCacheService cacheService;
    boolean cacheBound;
    boolean cacheReady;
    boolean streaming;
    /**
     * Whether the player holds a prepared track, whose position and duration can be read.
     */
    boolean prepared;
    int serviceState;

    private MediaPlayer player;
    private AudioServiceCacheConnection cacheConnection;

    static void setCacheService(AudioService service, AudioCacheService audiocacheservice)
    {
        service.cacheService = audiocacheservice;
    }

    @Override
    public void onCreate()
    {
        AudioPlayerListener listener = new AudioPlayerListener(this);
        player = new MediaPlayer();
        player.setOnPreparedListener(listener);
        player.setOnCompletionListener(listener);
        player.setOnErrorListener(listener);
        cacheConnection = new AudioServiceCacheConnection(this);
        cacheBound = bindService(new Intent(this, AudioCacheService.class), cacheConnection, BIND_AUTO_CREATE);
    }

    @Override
    public void onDestroy()
    {
        player.release();
        if (cacheBound)
        {
            unbindService(cacheConnection);
            cacheBound = false;
        }
        cacheService = null;
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return new LocalBinder(this);
    }

    /**
     * Only play() starts the service, so the playlist it plays tells a screen that binds later
     * whose playback this is.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        serviceState = playlist != null ? 2 : 1;
        return START_NOT_STICKY;
    }

    final Playlist getPlaylist()
    {
        return playlist;
    }

    final void setPlaylist(Playlist newPlaylist)
    {
        playlist = newPlaylist;
    }

    /**
     * Drops what the player holds, for a new playlist; the playlist's current index is kept.
     */
    final void reload()
    {
        resetPlayer();
    }

    final AudioItem getCurrentItem()
    {
        return playlist != null ? playlist.getCurrentItem() : null;
    }

    final int getCurrentIndex()
    {
        return playlist != null ? playlist.getCurrentIndex() : -1;
    }

    final int getPosition()
    {
        return prepared ? player.getCurrentPosition() : -1;
    }

    final int getDuration()
    {
        return prepared ? player.getDuration() : -1;
    }

    final boolean isPlaying()
    {
        return state == PlayerState.Playing;
    }

    final boolean isPaused()
    {
        return state == PlayerState.Paused;
    }

    /**
     * True when the current track comes from its url rather than from a cached file.
     */
    final boolean isStreaming()
    {
        return streaming;
    }

    final void seekTo(int position)
    {
        // A player still preparing cannot seek.
        if (prepared)
        {
            player.seekTo(position);
        }
    }

    /**
     * The screens call this once the cache service has its index, so entries can be trusted.
     */
    final void setCacheReady(boolean ready)
    {
        cacheReady = ready;
    }

    final int getServiceState()
    {
        return serviceState;
    }

    final void play(int index)
    {
        playlist.setCurrentIndex(index);
        String url = playlist.getCurrentItem().getUrl();
        player.reset();
        prepared = false;
        setState(PlayerState.Preparing);
        startService(new Intent(this, AudioService.class));
        String source = url;
        streaming = true;
        if (cacheReady && cacheService != null && cacheService.isCached(url))
        {
            String path = cacheService.getFilePath(url);
            // An entry whose file is gone is streamed instead.
            if (new File(path).exists())
            {
                source = path;
                streaming = false;
            }
        }
        try
        {
            player.setDataSource(source);
            player.prepareAsync();
        }
        catch (Exception exception)
        {
            // setDataSource throws IOException, IllegalArgumentException or SecurityException for
            // a source it cannot open.
            onTrackError();
        }
    }

    final void pause()
    {
        if (state == PlayerState.Playing)
        {
            player.pause();
            setState(PlayerState.Paused);
        }
    }

    final void resume()
    {
        if (state == PlayerState.Paused)
        {
            player.start();
            setState(PlayerState.Playing);
        }
    }

    /**
     * The track the player was on reads STOPPED in the cache.
     */
    final void stop()
    {
        AudioItem item = getCurrentItem();
        if (cacheService != null && item != null)
        {
            cacheService.setStatus(item.getUrl(), CacheStatus.STOPPED);
        }
        resetPlayer();
        serviceState = 0;
        stopSelf();
    }

    final void setRepeatMode(RepeatMode mode)
    {
        repeatMode = mode;
    }

    final void onTrackPrepared()
    {
        prepared = true;
        player.start();
        setState(PlayerState.Playing);
    }

    final void onTrackCompleted()
    {
        int index = playlist.getCurrentIndex();
        switch (SwitchMaps.$SwitchMap$com$torvadex$tourism$RepeatMode[repeatMode.ordinal()])
        {
            case 2:
                play(index);
                return;
            case 3:
                play((index + 1) % playlist.size());
                return;
            default:
                if (index + 1 < playlist.size())
                {
                    play(index + 1);
                } else
                {
                    stop();
                }
                return;
        }
    }

    /**
     * A track that cannot be played stops playback; the screens show the error's message.
     */
    final void onTrackError()
    {
        String url = getCurrentItem().getUrl();
        stop();
        Intent intent = new Intent();
        intent.setAction("com.torvadex.tourism.AudioService.broadcast.ERROR");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.torvadex.tourism.extra.ERROR_TYPE", ErrorType.ERROR_LOADING.name());
        intent.putExtra("com.torvadex.tourism.extra.FROM_URI", url);
        sendBroadcast(intent);
    }

    private void resetPlayer()
    {
        player.reset();
        prepared = false;
        streaming = false;
        setState(PlayerState.Stopped);
    }

    /**
     * The playlist keeps the state too, so a screen that adopts it sees what the player does. The
     * state is sent by name, so receivers turn it back with PlayerState.valueOf.
     */
    private void setState(PlayerState playerState)
    {
        state = playerState;
        if (playlist != null)
        {
            playlist.setState(playerState);
        }
        Intent intent = new Intent();
        intent.setAction("com.torvadex.tourism.AudioService.broadcast.STATE_CHANGE");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.torvadex.tourism.extra.STATE", playerState.name());
        sendBroadcast(intent);
    }

    /**
     * The message a screen shows for an error the service reported.
     */
    static int getErrorMessage(ErrorType type)
    {
        switch (SwitchMaps.$SwitchMap$com$torvadex$tourism$ErrorType[type.ordinal()])
        {
            case 1:
                return R.string.playback_error_saving;
            case 2:
                return R.string.playback_error_loading;
            default:
                return R.string.playback_error_expanding;
        }
    }
}
