package com.torvadex.tourism;

import java.util.List;

/**
 * Orders the resolved activities (ActivityResolveInfo) by the choice history (HistoricalRecord).
 */
interface ActivitySorter
{

    void sort(List activities, List records);
}
