package com.torvadex.tourism;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * SHELL (issue 5): the playback service. Signatures are the contract the screens use.
 */
public class AudioService extends Service
{

    PlayerState state = PlayerState.Stopped;

    @Override
    public IBinder onBind(Intent intent)
    {
        return new LocalBinder(this);
    }

    final Playlist getPlaylist() { return null; }

    final void setPlaylist(Playlist playlist) { }

    final void reload() { }

    final AudioItem getCurrentItem() { return null; }

    final int getCurrentIndex() { return -1; }

    final int getPosition() { return -1; }

    final int getDuration() { return -1; }

    final boolean isPlaying() { return false; }

    final boolean isPaused() { return false; }

    final boolean isStreaming() { return false; }

    final void seekTo(int position) { }

    final void setCacheReady(boolean ready) { }

    final int getServiceState() { return 0; }

    final void play(int index) { }

    final void pause() { }

    final void resume() { }

    final void stop() { }

    final void setRepeatMode(RepeatMode mode) { }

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
