/*
 * Saves the chooser model's choice history, as a Runnable. It copies model.historicalRecords under
 * model.dataLock, then writes the copy after releasing the lock, so the file I/O never holds
 * dataLock. The file format is the one HistoryReader parses back. After the write, whether it
 * succeeded or failed, it calls IntentChooserModel.markHistoryChanged.
 */
package com.torvadex.tourism;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlSerializer;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes the model's choice history to its file in the app's files, as XML:
 * historical-records holding one historical-record (activity, time, weight) per choice.
 */
final class HistoryWriter
    implements Runnable
{

    public final void run()
    {
        List records;
        synchronized (model.dataLock)
        {
            // This snapshot is the only thing read from the model below.
            records = new ArrayList(model.historicalRecords);
        }
        try
        {
            // MODE_PRIVATE replaces any earlier content of the file and keeps the file private to
            // the app.
            FileOutputStream out = model.context.openFileOutput(model.historyFileName, Context.MODE_PRIVATE);
            try
            {
                XmlSerializer serializer = Xml.newSerializer();
                serializer.setOutput(out, "UTF-8");
                // The document is declared standalone with UTF-8 encoding, matching the encoding
                // given to setOutput.
                serializer.startDocument("UTF-8", Boolean.TRUE);
                serializer.startTag(null, "historical-records");
                for (int i = 0; i < records.size(); i++)
                {
                    HistoricalRecord record = (HistoricalRecord)records.get(i);
                    serializer.startTag(null, "historical-record");
                    // flattenToString produces the form that ComponentName.unflattenFromString
                    // reads back. Time and weight are written as decimal strings that
                    // Long.parseLong and Float.parseFloat accept.
                    serializer.attribute(null, "activity", record.activity.flattenToString());
                    serializer.attribute(null, "time", String.valueOf(record.time));
                    serializer.attribute(null, "weight", String.valueOf(record.weight));
                    serializer.endTag(null, "historical-record");
                }
                serializer.endTag(null, "historical-records");
                serializer.endDocument();
            }
            finally
            {
                // The stream is closed even when serializing throws. An IOException from the write
                // or the close is logged below.
                out.close();
            }
        }
        catch (IOException e)
        {
            Log.e(IntentChooserModel.TAG, "Error writing history file " + model.historyFileName, e);
        }
        finally
        {
            // The file now holds the history, so the next get may read it again.
            IntentChooserModel.markHistoryChanged(model);
        }
    }

    final IntentChooserModel model;

    HistoryWriter(IntentChooserModel intentchoosermodel)
    {
        model = intentchoosermodel;
    }
}
