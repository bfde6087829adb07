/*
 * Tests the share-target chooser model. Three activities are registered for a text/plain
 * ACTION_SEND, and each test builds a model tied to its own history name. Choices reorder the
 * targets so the most chosen comes first. History goes to "<name>.xml" under the files directory,
 * through tasks on the model's static executor; drainHistoryTasks queues a marker there and waits
 * for it. history and records read that file back to count the saved choices.
 */
package com.torvadex.tourism;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import java.io.File;
import java.nio.file.Files;
import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IntentChooserModelTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same intent is used to register the targets and is set on each model, so the model's
     * query finds all three.
     */
    private final Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain");

    @Before
    public void registerShareTargets() {
        for (String name : new String[] {"Mail", "Chat", "Notes"}) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            // Gives packages such as com.example.mail and activities such as
            // com.example.mail.Mail.
            info.activityInfo.packageName = "com.example." + name.toLowerCase();
            info.activityInfo.name = info.activityInfo.packageName + "." + name;
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(share, info);
        }
    }

    /**
     * Each test passes its own name, so the history files of different tests do not mix.
     */
    private IntentChooserModel model(String history) {
        IntentChooserModel model = IntentChooserModel.get(app, history);
        model.setIntent(share);
        return model;
    }

    private static String first(IntentChooserModel model) {
        return model.getActivity(0).activityInfo.name;
    }

    /**
     * Matches by class-name suffix and throws an AssertionError naming the activity when no target
     * matches.
     */
    private int indexOf(IntentChooserModel model, String activity) {
        for (int i = 0; i < model.getActivityCount(); i++) {
            if (model.getActivity(i).activityInfo.name.endsWith(activity)) {
                return i;
            }
        }
        throw new AssertionError(activity);
    }

    /** Waits until the history reads and writes queued so far have run. */
    private static void drainHistoryTasks() throws Exception {
        Field field = IntentChooserModel.class.getDeclaredField("executor");
        field.setAccessible(true);
        CountDownLatch done = new CountDownLatch(1);
        ((Executor) field.get(null)).execute(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    /**
     * Returns an empty string when the file is missing or unreadable, which records counts as 0.
     */
    private String history(String name) {
        try {
            return new String(Files.readAllBytes(new File(app.getFilesDir(), name + ".xml").toPath()), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The limit -1 keeps trailing empty pieces, so two records split into 3 pieces and give 2.
     */
    private static int records(String xml) {
        return xml.split("<historical-record ", -1).length - 1;
    }

    @Test
    public void resolvesTheTargetsAndPutsTheMostChosenFirst() {
        IntentChooserModel model = model("ranking");
        assertEquals(3, model.getActivityCount());
        // With no history yet, Mail, the first one registered, comes first.
        assertEquals("com.example.mail.Mail", first(model));

        model.chooseActivity(indexOf(model, "Notes"));
        model.chooseActivity(indexOf(model, "Chat"));
        model.chooseActivity(indexOf(model, "Chat"));
        // After one Notes choice and two Chat choices, the order is Chat, then Notes, then Mail.
        assertEquals("com.example.chat.Chat", first(model));
        assertEquals("com.example.notes.Notes", model.getActivity(1).activityInfo.name);
    }

    @Test
    public void choosingGivesTheExplicitIntentUnlessTheListenerTakesOver() {
        IntentChooserModel model = model("choosing");
        Intent launch = model.chooseActivity(indexOf(model, "Notes"));
        // chooseActivity returns an intent with the chosen component set and the original action
        // kept, and records the choice.
        assertEquals("com.example.notes.Notes", launch.getComponent().getClassName());
        assertEquals(Intent.ACTION_SEND, launch.getAction());
        assertEquals("com.example.notes.Notes", first(model));

        model.setOnChooseActivityListener(() -> true);
        // A listener that returns true takes over: the result is null and nothing is recorded, so
        // the two Chat choices leave Notes first.
        assertNull(model.chooseActivity(indexOf(model, "Chat")));
        model.chooseActivity(indexOf(model, "Chat"));
        assertEquals("com.example.notes.Notes", first(model));
    }

    @Test
    public void defaultActivityGoesFirst() {
        IntentChooserModel model = model("default");
        model.chooseActivity(indexOf(model, "Mail"));
        model.chooseActivity(indexOf(model, "Mail"));
        // Chat becomes the default even though Mail has been chosen twice.
        model.setDefaultActivity(indexOf(model, "Chat"));
        assertEquals("com.example.chat.Chat", model.getDefaultActivity().activityInfo.name);
    }

    @Test
    public void historyIsWrittenAsXmlKeptToFiftyAndReadBackByANewModel() throws Exception {
        IntentChooserModel model = model("written");
        for (int i = 0; i < 53; i++) {
            // The 3 Mail choices come first, then 50 Notes choices, so trimming to 50 drops every
            // Mail record.
            model.chooseActivity(indexOf(model, i < 3 ? "Mail" : "Notes"));
        }
        drainHistoryTasks();
        assertEquals(50, records(history("written")));
        assertFalse(history("written").contains("mail.Mail"));
        // Each record names its activity as package/class.
        assertTrue(history("written").contains("activity=\"com.example.notes/com.example.notes.Notes\""));

        // A model made for that file later, as in the app's next run, starts from the history read back.
        Files.copy(new File(app.getFilesDir(), "written.xml").toPath(), new File(app.getFilesDir(), "reread.xml").toPath());
        IntentChooserModel reread = model("reread");
        drainHistoryTasks();
        assertEquals("com.example.notes.Notes", first(reread));
    }
}
