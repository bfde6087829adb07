/*
 * Checks that the start list shows 13 sections with Podcast at position 12, and that tapping a row
 * starts the activity for that row.
 */
package com.torvadex.tourism;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Test
    public void listsTheSectionsAndStartsTheChosenOne() {
        StartActivity activity = Robolectric.setupActivity(StartActivity.class);
        ListView list = activity.getListView();
        assertEquals(13, list.getAdapter().getCount());
        assertEquals("Podcast", list.getAdapter().getItem(12));

        // Row 8 is expected to start Website186573.
        shadowOf(list).performItemClick(8);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Website186573.class.getName(), started.getComponent().getClassName());
    }
}
