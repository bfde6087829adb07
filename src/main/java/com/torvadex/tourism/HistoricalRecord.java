package com.torvadex.tourism;

import android.content.ComponentName;

/**
 * One choice of an activity: which, when, and how much it weighs.
 */
final class HistoricalRecord
{

    final ComponentName activity;
    final long time;
    final float weight;

    HistoricalRecord(ComponentName componentname, long l, float f)
    {
        activity = componentname;
        time = l;
        weight = f;
    }
}
