/*
 * Loads the intent chooser model's saved choice history, as a Runnable. It parses into a local
 * list without holding the lock, then swaps the result into model.historicalRecords under
 * model.dataLock, trims it and sorts again. Other threads therefore never see a half-read history.
 * Any read or parse failure is logged and leaves the held history as it was.
 */
package com.torvadex.tourism;

import android.content.ComponentName;
import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the model's choice history back from its file (see HistoryWriter); the records read take
 * the place of those held, and the activities are sorted again. A file not written yet leaves
 * the history as it is.
 */
final class HistoryReader
    implements Runnable
{

    public final void run()
    {
        // Records collect here first, so a failure partway through throws all of them away, not
        // only the rest of the file.
        List records = new ArrayList();
        try
        {
            FileInputStream in = model.context.openFileInput(model.historyFileName);
            try
            {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(in, "UTF-8");
                // Walks every parser event up to the end of the document. Only historical-record
                // start tags are used; the historical-records root and all other events are
                // skipped.
                for (int type = parser.next(); type != XmlPullParser.END_DOCUMENT; type = parser.next())
                {
                    if (type == XmlPullParser.START_TAG && "historical-record".equals(parser.getName()))
                    {
                        // A missing time or weight attribute makes parseLong or parseFloat throw a
                        // RuntimeException. That exception is caught below and drops the whole
                        // file.
                        ComponentName activity = ComponentName.unflattenFromString(parser.getAttributeValue(null, "activity"));
                        long time = Long.parseLong(parser.getAttributeValue(null, "time"));
                        float weight = Float.parseFloat(parser.getAttributeValue(null, "weight"));
                        records.add(new HistoricalRecord(activity, time, weight));
                    }
                }
            }
            finally
            {
                in.close();
            }
        }
        catch (FileNotFoundException e)
        {
            // When no file exists there is nothing to load, and the history is kept.
            return;
        }
        catch (IOException | XmlPullParserException | RuntimeException e)
        {
            Log.e(IntentChooserModel.TAG, "Error reading history file " + model.historyFileName, e);
            return;
        }
        synchronized (model.dataLock)
        {
            // Clearing before addAll replaces the history instead of merging into it, so a second
            // read does not duplicate records.
            model.historicalRecords.clear();
            model.historicalRecords.addAll(records);
            // trimHistory runs before sortActivities, so the weights are summed over the history
            // as trimmed.
            model.trimHistory();
            model.sortActivities();
        }
    }

    final IntentChooserModel model;

    HistoryReader(IntentChooserModel intentchoosermodel)
    {
        model = intentchoosermodel;
    }
}
