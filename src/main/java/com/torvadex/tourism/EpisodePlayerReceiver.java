/*
 * Handles the audio service's broadcasts for the episode screen. An ERROR action becomes a long
 * toast with the service's message for that error type. Any other action the receiver is
 * registered for refreshes the player controls.
 */
package com.torvadex.tourism;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

/**
 * Follows AudioService: a state change refreshes the player controls, an error is shown.
 */
final class EpisodePlayerReceiver extends BroadcastReceiver
{

    public final void onReceive(Context context, Intent intent)
    {
        if ("com.torvadex.tourism.AudioService.broadcast.ERROR".equals(intent.getAction()))
        {
            // The ERROR_TYPE extra must hold an ErrorType name. valueOf throws on a null or
            // unknown name.
            ErrorType type = ErrorType.valueOf(intent.getStringExtra("com.torvadex.tourism.extra.ERROR_TYPE"));
            Toast.makeText(episode, AudioService.getErrorMessage(type), Toast.LENGTH_LONG).show();
        } else
        {
            Podcast6276_Episode.updatePlayerControls(episode);
        }
    }

    final Podcast6276_Episode episode;

    EpisodePlayerReceiver(Podcast6276_Episode podcast6276_episode)
    {
        episode = podcast6276_episode;
    }
}
