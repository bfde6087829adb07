package com.torvadex.tourism;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

/**
 * The app-wide action bar: its configured navigation mode, its look, and the home/up item, which
 * goes back to the start screen.
 */
final class ActionBarHelper
{

    /**
     * The navigation mode the app is configured with (integer resource actionbar_mode).
     */
    static int getMode(Context context)
    {
        return context.getResources().getInteger(R.integer.actionbar_mode);
    }

    /**
     * Gives the bar the look ThemeHelper resolved; a screen other than the start screen gets the
     * home/up arrow.
     */
    static void applyStyle(ActionBar actionBar, boolean startScreen, Drawable look)
    {
        if (look != null)
        {
            actionBar.setBackgroundDrawable(look);
        }
        actionBar.setDisplayHomeAsUpEnabled(!startScreen);
    }

    static void applyMode(ActionBar actionBar, int mode)
    {
        actionBar.setNavigationMode(mode);
    }

    static void updateActionBar(ActionBar actionBar, int mode)
    {
        if (actionBar != null)
        {
            applyMode(actionBar, mode);
        }
    }

    /**
     * The app adds no menu items of its own: home/up is part of the bar itself (applyStyle) and
     * handleMenuItem answers it.
     */
    static void inflateMenu(MenuInflater inflater, Menu menu, boolean startScreen)
    {
    }

    /**
     * Home/up brings the start screen back to the top; any other item is left to the screen.
     */
    static boolean handleMenuItem(Activity activity, MenuItem item)
    {
        if (item.getItemId() == android.R.id.home)
        {
            Intent intent = new Intent(activity, StartActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            activity.startActivity(intent);
            return true;
        }
        return false;
    }
}
