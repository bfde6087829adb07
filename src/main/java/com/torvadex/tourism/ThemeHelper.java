package com.torvadex.tourism;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

/**
 * Looks up a named theme's action-bar look in the app's resources (drawable actionbar_NAME).
 */
final class ThemeHelper
{

    /**
     * Returns null when the app has no look of that name, and the bar keeps the theme's own.
     */
    final Drawable resolve(Context context, String name)
    {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("actionbar_" + name, "drawable", context.getPackageName());
        return id != 0 ? resources.getDrawable(id) : null;
    }
}
