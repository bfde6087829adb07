/*
 * Keeps one shared model per history file name, listing the activities that can handle an intent,
 * ordered by a sorter that uses a history of past choices. get returns the cached instance and
 * schedules a background read of the history. Choosing or setting a default activity appends a
 * weighted record, trims the history, schedules a background write and re-sorts, notifying
 * DataSetObservable observers. Reads and writes go through one single-thread executor, so they run
 * one at a time in submission order. dataLock guards the activity list, the history and the flags.
 */
package com.torvadex.tourism;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.DataSetObservable;
import android.os.Handler;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

class IntentChooserModel
    extends DataSetObservable
{

    private static final Object instancesLock = new Object();
    /**
     * Keyed by the history file name exactly as passed to get, before any ".xml" suffix is added.
     */
    private static final Map instances = new HashMap();
    private static final Executor executor = Executors.newSingleThreadExecutor();
    static final String TAG;
    private Intent intent;
    private OnChooseActivityListener listener;
    final Object dataLock = new Object();
    private final List activities = new ArrayList();
    /**
     * The oldest records sit at index 0, which is where trimHistory removes from.
     */
    final List historicalRecords = new ArrayList();
    private ActivitySorter policy;
    private int historyLimit;
    /**
     * Set true by the constructor and after each scheduled write. get only starts a read while
     * both this and historyChanged are true.
     */
    private boolean readPending;
    /**
     * Becomes true once get has scheduled the read. addHistoricalRecord throws
     * IllegalStateException while it is still false.
     */
    private boolean historyRead;
    /**
     * Set when records are added or trimmed; cleared when a write is scheduled.
     */
    boolean historyChanged;
    final Context context;
    final String historyFileName;
    /**
     * Created on the thread that constructs the model, so it posts to that thread's Looper.
     * Constructing on a thread without a Looper throws.
     */
    final Handler handler = new Handler();

    private IntentChooserModel(Context ctx, String historyFile)
    {
        policy = new DefaultActivitySorter(this);
        historyLimit = 50;
        readPending = true;
        historyRead = false;
        historyChanged = true;
        // The application context is kept because instances stay in the static map, and the shown
        // code never removes them.
        context = ctx.getApplicationContext();
        // Example: "share_history" becomes "share_history.xml". A name already ending in ".xml" is
        // kept as is, as is an empty or null name, and an empty or null name disables both the
        // read and the write.
        if (!TextUtils.isEmpty(historyFile) && !historyFile.endsWith(".xml"))
        {
            historyFileName = historyFile + ".xml";
            return;
        } else
        {
            historyFileName = historyFile;
            return;
        }
    }

    public static IntentChooserModel get(Context ctx, String historyFile)
    {
        IntentChooserModel model;
        synchronized (instancesLock)
        {
            model = (IntentChooserModel)instances.get(historyFile);
            if (model == null)
            {
                model = new IntentChooserModel(ctx, historyFile);
                instances.put(historyFile, model);
            }
            // Start reading the history file in the background if still pending
            synchronized (model.dataLock)
            {
                // True for a fresh instance, so the first get schedules the read. After a write,
                // historyChanged is false, and later calls to get do not read again.
                if (model.readPending && model.historyChanged)
                {
                    model.readPending = false;
                    model.historyRead = true;
                    if (!TextUtils.isEmpty(model.historyFileName))
                    {
                        executor.execute(new HistoryReader(model));
                    }
                }
            }
        }
        return model;
    }

    private boolean addHistoricalRecord(HistoricalRecord record)
    {
        boolean added;
        synchronized (dataLock)
        {
            added = historicalRecords.add(record);
            if (added)
            {
                historyChanged = true;
                // Trimming runs under dataLock before the write is queued, so the history handed
                // on holds at most historyLimit records.
                trimHistory();
                // The nested lock on the same object is reentrant and does not block.
                synchronized (dataLock)
                {
                    // Requires that get has already scheduled the read for this instance.
                    if (!historyRead)
                    {
                        throw new IllegalStateException("No preceding call to #readHistoricalData");
                    }
                    // Persist the changed history in the background
                    if (historyChanged)
                    {
                        historyChanged = false;
                        readPending = true;
                        if (!TextUtils.isEmpty(historyFileName))
                        {
                            executor.execute(new HistoryWriter(this));
                        }
                    }
                }
                // Sorting runs after the write is queued, and it notifies observers only when
                // there are activities.
                sortActivities();
            }
        }
        return added;
    }

    final void sortActivities()
    {
        synchronized (dataLock)
        {
            // With no sorter or no activities, nothing is sorted and observers are not notified.
            if (policy != null && !activities.isEmpty())
            {
                // The sorter receives the activities list itself and a read-only view of the
                // history.
                policy.sort(activities, Collections.unmodifiableList(historicalRecords));
                notifyChanged();
            }
        }
    }

    /**
     * Both callers hold dataLock. Example: limit 50 with 53 records gives i = 3, so the three
     * oldest records at index 0 are removed and historyChanged is set.
     */
    final void trimHistory()
    {
        int i = historicalRecords.size() - historyLimit;
        if (i > 0)
        {
            historyChanged = true;
            for (int j = 0; j < i; j++)
            {
                historicalRecords.remove(0);
            }
        }
    }

    /**
     * Always returns true after flagging the history as changed.
     */
    static boolean markHistoryChanged(IntentChooserModel model)
    {
        model.historyChanged = true;
        return true;
    }

    public final int getActivityCount()
    {
        synchronized (dataLock)
        {
            return activities.size();
        }
    }

    /**
     * Matches by reference, not by equals, so a ResolveInfo from another query returns -1.
     */
    public final int getActivityIndex(ResolveInfo resolveinfo)
    {
        int j = activities.size();
        for (int i = 0; i < j; i++)
        {
            if (((ActivityResolveInfo)activities.get(i)).resolveInfo == resolveinfo)
            {
                return i;
            }
        }

        return -1;
    }

    /**
     * Throws IndexOutOfBoundsException for an index outside 0 to getActivityCount() - 1.
     */
    public final ResolveInfo getActivity(int i)
    {
        synchronized (dataLock)
        {
            return ((ActivityResolveInfo)activities.get(i)).resolveInfo;
        }
    }

    public final void setIntent(Intent newIntent)
    {
        synchronized (dataLock)
        {
            // Compared by reference: passing the same Intent object again keeps the current list
            // and does not re-query.
            if (intent != newIntent)
            {
                intent = newIntent;
                activities.clear();
                if (intent != null)
                {
                    // No match flags are passed, so the results are not limited to
                    // default-category activities.
                    List<ResolveInfo> resolved = context.getPackageManager().queryIntentActivities(intent, 0);
                    int size = resolved.size();
                    for (int i = 0; i < size; i++)
                    {
                        ResolveInfo resolveinfo = resolved.get(i);
                        activities.add(new ActivityResolveInfo(this, resolveinfo));
                    }

                    sortActivities();
                } else
                {
                    // A null intent leaves the list empty and still notifies observers. An empty
                    // query result does not notify, because sortActivities skips empty lists.
                    notifyChanged();
                }
            }
        }
    }

    public final void setOnChooseActivityListener(OnChooseActivityListener chooseListener)
    {
        listener = chooseListener;
    }

    public final Intent chooseActivity(int i)
    {
        ActivityResolveInfo chosen = (ActivityResolveInfo)activities.get(i);
        ComponentName componentname = new ComponentName(chosen.resolveInfo.activityInfo.packageName, chosen.resolveInfo.activityInfo.name);
        // A copy of the current intent, aimed at the chosen activity's package and class.
        Intent launchIntent = new Intent(intent);
        launchIntent.setComponent(componentname);
        if (listener != null)
        {
            // A listener that returns true takes over the launch: null is returned and no history
            // is recorded.
            if (listener.onChooseActivity())
            {
                return null;
            }
        }
        // Each normal choice adds a record of weight 1.
        addHistoricalRecord(new HistoricalRecord(componentname, System.currentTimeMillis(), 1.0F));
        return launchIntent;
    }

    public final ResolveInfo getDefaultActivity()
    {
        ResolveInfo resolveinfo;
        synchronized (dataLock)
        {
            if (!activities.isEmpty())
            {
                resolveinfo = ((ActivityResolveInfo)activities.get(0)).resolveInfo;
            } else
            {
                resolveinfo = null;
            }
        }
        return resolveinfo;
    }

    public final void setDefaultActivity(int i)
    {
        ActivityResolveInfo chosen = (ActivityResolveInfo)activities.get(i);
        ActivityResolveInfo top = (ActivityResolveInfo)activities.get(0);
        float weight;
        // top is null only if the list holds a null entry; on an empty list, get(0) throws first.
        if (top != null)
        {
            // Example: top weight 8 and chosen weight 3 give 8 - 3 + 5 = 10, so the chosen weight
            // plus the record equals the top weight plus 5. If the chosen activity is already at
            // the top, the weight is 5.
            weight = (top.weight - chosen.weight) + 5F;
        } else
        {
            weight = 1.0F;
        }
        addHistoricalRecord(new HistoricalRecord(new ComponentName(chosen.resolveInfo.activityInfo.packageName, chosen.resolveInfo.activityInfo.name), System.currentTimeMillis(), weight));
    }

    static 
    {
        TAG = IntentChooserModel.class.getSimpleName();
    }
}
