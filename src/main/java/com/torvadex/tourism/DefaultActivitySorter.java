/*
 * Serves the chooser model as its activity sorter. Each call to sort resets every activity's
 * weight, re-adds the weight of every history record that names it, and then reorders the given
 * list in place with the shared comparator.
 */
package com.torvadex.tourism;

import android.content.ComponentName;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Weighs each activity by the sum of its history records' weights and puts the heaviest first;
 * activities of equal weight keep the order they were resolved in.
 */
final class DefaultActivitySorter
    implements ActivitySorter
{

    /**
     * The arguments go to Float.compare swapped, second before first, so larger weights sort
     * first. Collections.sort is stable, so equal weights do not move relative to each other.
     */
    private static final Comparator BY_WEIGHT = new Comparator()
    {
        public int compare(Object first, Object second)
        {
            return Float.compare(((ActivityResolveInfo)second).weight, ((ActivityResolveInfo)first).weight);
        }
    };

    public final void sort(List activities, List records)
    {
        Map byComponent = new HashMap();
        for (int i = 0; i < activities.size(); i++)
        {
            ActivityResolveInfo info = (ActivityResolveInfo)activities.get(i);
            // The weight is reset on every call, so sorting again does not add the same records
            // twice.
            info.weight = 0.0F;
            // The key is the package and class pair that a record's ComponentName holds. If two
            // infos share a component, the later put replaces the earlier one, and only the later
            // one gains weight.
            byComponent.put(new ComponentName(info.resolveInfo.activityInfo.packageName, info.resolveInfo.activityInfo.name), info);
        }
        for (int i = 0; i < records.size(); i++)
        {
            HistoricalRecord record = (HistoricalRecord)records.get(i);
            ActivityResolveInfo info = (ActivityResolveInfo)byComponent.get(record.activity);
            // A record for an activity not in the list is skipped. For example, records A 1.0, A
            // 0.5 and B 1.0 give A 1.5 and B 1.0, so A comes first.
            if (info != null)
            {
                info.weight += record.weight;
            }
        }
        Collections.sort(activities, BY_WEIGHT);
    }

    final IntentChooserModel model;

    DefaultActivitySorter(IntentChooserModel intentchoosermodel)
    {
        model = intentchoosermodel;
    }
}
