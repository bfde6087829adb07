/*
 * On a click of any dialog button, whatever its index, clears the screen's info-dialog-showing
 * flag, the same as cancelling does.
 */
package com.torvadex.tourism;

import android.content.DialogInterface;

final class ClickFlagListener
    implements android.content.DialogInterface.OnClickListener
{

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        Podcast6276.setInfoDialogShowing(podcast, false);
    }

    final Podcast6276 podcast;

    ClickFlagListener(Podcast6276 podcast6276)
    {
        podcast = podcast6276;
    }
}
