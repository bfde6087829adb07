/*
 * Clears the screen's info-dialog-showing flag when the dialog is cancelled, so Podcast6276 no
 * longer treats it as displayed.
 */
package com.torvadex.tourism;

import android.content.DialogInterface;

final class CancelFlagListener
    implements android.content.DialogInterface.OnCancelListener
{

    public final void onCancel(DialogInterface dialoginterface)
    {
        Podcast6276.setInfoDialogShowing(podcast, false);
    }

    final Podcast6276 podcast;

    CancelFlagListener(Podcast6276 podcast6276)
    {
        podcast = podcast6276;
    }
}
