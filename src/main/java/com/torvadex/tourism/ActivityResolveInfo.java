package com.torvadex.tourism;

import android.content.pm.ResolveInfo;

/**
 * A resolved activity and the weight its choice history gives it.
 */
final class ActivityResolveInfo
{

    final ResolveInfo resolveInfo;
    float weight;
    final IntentChooserModel model;

    ActivityResolveInfo(IntentChooserModel intentchoosermodel, ResolveInfo resolveinfo)
    {
        model = intentchoosermodel;
        resolveInfo = resolveinfo;
    }
}
