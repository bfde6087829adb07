/*
 * Builds an indeterminate, cancelable progress dialog that shows the loading string. The caller
 * shows it and owns it.
 */
package com.torvadex.tourism;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * Builds the screens' loading dialog (dialog id 0).
 */
final class DialogFactory
{

    static Dialog createDialog(Context context)
    {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(context.getString(R.string.loading));
        dialog.setIndeterminate(true);
        dialog.setCancelable(true);
        return dialog;
    }
}
