/*
 * When the dialog is cancelled, cancels the pending info task with cancel(true), drops the
 * reference, stops the info timer and removes dialog 3. Nothing happens when no task is pending.
 */
package com.torvadex.tourism;

import android.content.DialogInterface;

final class CancelTaskListener
    implements android.content.DialogInterface.OnCancelListener
{

    public final void onCancel(DialogInterface dialoginterface)
    {
        if (Podcast6276.getInfoTask(podcast) != null)
        {
            Podcast6276.getInfoTask(podcast).cancel(true);
            Podcast6276.clearInfoTask(podcast);
            Podcast6276.stopInfoTimer(podcast);
            podcast.removeDialog(3);
        }
    }

    final Podcast6276 podcast;

    CancelTaskListener(Podcast6276 podcast6276)
    {
        podcast = podcast6276;
    }
}
