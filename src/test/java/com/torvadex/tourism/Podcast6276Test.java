/*
 * Tests the podcast screen together with the cache and audio services. setUp creates both
 * services, registers their binders for bindService and sets up the activity, whose list shows
 * three episodes. Tests act as the user does, with clicks on the play button, list rows and menu
 * items, or as the services do, by setting cache paths, statuses and playback. They then check the
 * list rows, the player bar, toasts and dialogs. Time moves only through idle. waitFor polls for
 * asynchronous results, and started skips queued intents until it finds one for a given service.
 */
package com.torvadex.tourism;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class Podcast6276Test {

    /**
     * The three episode URLs, shown in list rows 0 to 2.
     */
    private static final String U0 = "http://example.com/podcast6276/episode1.mp3";
    private static final String U1 = "http://example.com/podcast6276/episode2.mp3";
    private static final String U2 = "http://example.com/podcast6276/episode3.mp3";

    private Application app;
    private AudioCacheService cache;
    private AudioService audio;
    private ActivityController<Podcast6276> controller;
    private Podcast6276 screen;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        cache = bind(AudioCacheService.class, Robolectric.buildService(AudioCacheService.class).create().get());
        audio = bind(AudioService.class, Robolectric.buildService(AudioService.class).create().get());
        controller = Robolectric.buildActivity(Podcast6276.class).setup();
        screen = controller.get();
        idle(0);
    }

    /**
     * The binder is registered before the activity is set up, so the activity's binds receive it;
     * idle(0) delivers the connection.
     */
    private <T extends Service> T bind(Class<T> cls, T service) {
        Intent intent = new Intent(app, cls);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, cls), service.onBind(intent));
        idle(0);
        return service;
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        boolean met = false;
        // Checks the condition before each round; each round advances the clock 20 ms and sleeps
        // 10 ms, for at most 1000 rounds.
        for (int i = 0; i < 1000 && !(met = condition.getAsBoolean()); i++) {
            idle(20);
            Thread.sleep(10);
        }
        assertTrue(met);
    }

    private String row(int position, int textId) {
        ListView list = screen.getListView();
        // getChildAt counts the list's child views, so the position is a visible row, counted from
        // the first one shown.
        return ((TextView) list.getChildAt(position).findViewById(textId)).getText().toString();
    }

    private Intent started(Class<?> cls) {
        Intent intent;
        // Discards intents for other classes; the result is null once the queue runs out.
        while ((intent = shadowOf(app).getNextStartedService()) != null && !intent.getComponent().getClassName().equals(cls.getName())) {
        }
        return intent;
    }

    private void play(String url) {
        // A 60000 ms track with 100 ms of preparation; the idle(100) after the click lets
        // preparation finish.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 100));
        screen.findViewById(R.id.podcast_play).performClick();
        idle(100);
    }

    private String info(int id) {
        // Reads a text view inside the track-info dialog's view.
        return ((TextView) screen.infoView.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheTracksAndShowsTheIndexOnceLoaded() throws Exception {
        AudioCacheMap saved = new AudioCacheMap();
        saved.setStatus(U1, CacheStatus.DOWNLOADED);
        // Writes an index in which U1 is DOWNLOADED before the loader has run, so row 1 first
        // shows Not downloaded.
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(new File(app.getFilesDir(), "Podcast6276_cache.dat")))) {
            saved.writeTo(out);
        }
        assertEquals(3, screen.getListView().getCount());
        assertEquals("Episode 3", row(2, android.R.id.text1));
        assertEquals("Not downloaded", row(1, android.R.id.text2));

        Intent load = started(AudioCacheLoader.class);
        assertEquals("Podcast6276_cache.dat", load.getStringExtra("com.torvadex.tourism.extra.FILENAME"));
        // Running the loader from the screen's own intent brings the saved status into row 1.
        Robolectric.buildService(AudioCacheLoader.class, load).create().startCommand(0, 1);
        waitFor(() -> "Downloaded".equals(row(1, android.R.id.text2)));
    }

    @Test
    public void playsAndPausesFromThePlayerBar() throws Exception {
        // A track the player cannot open is told.
        screen.findViewById(R.id.podcast_play).performClick();
        idle(0);
        assertEquals("This track could not be played", ShadowToast.getTextOfLatestToast());

        play(U0);
        assertTrue(audio.isPlaying());
        assertTrue(screen.playlist.isSame(audio.getPlaylist()));
        ProgressBar bar = (ProgressBar) screen.findViewById(R.id.podcast_progress);
        TextView elapsed = (TextView) screen.findViewById(R.id.podcast_elapsed);
        // The bar's maximum is the track duration, 60000 ms.
        assertEquals(60000, bar.getMax());
        idle(2000);
        int progress = bar.getProgress();
        // After 2000 ms of play the progress lies between 2000 and 3000, and the elapsed label
        // reads 0:02.
        assertTrue(progress >= 2000 && progress < 3000);
        assertEquals("0:02", elapsed.getText().toString());

        screen.findViewById(R.id.podcast_play).performClick();
        idle(0);
        assertTrue(audio.isPaused());
        // While paused, the elapsed label turns invisible and then visible again.
        waitFor(() -> elapsed.getVisibility() == View.INVISIBLE);
        waitFor(() -> elapsed.getVisibility() == View.VISIBLE);

        screen.findViewById(R.id.podcast_play).performClick();
        assertTrue(audio.isPlaying());
        idle(1500);
        // After resuming, 1500 ms of play adds at least 1000 to the progress.
        assertTrue(bar.getProgress() >= progress + 1000);
    }

    @Test
    public void followsTheServicesReports() throws Exception {
        // The cache reports a track queued: its download starts.
        cache.setStatus(U2, CacheStatus.QUEUED);
        waitFor(() -> {
            Intent download = started(FileDownloader.class);
            return download != null && U2.equals(download.getStringExtra("com.torvadex.tourism.extra.FROM_URI"));
        });
        // The player reports the first track playing.
        play(U0);
        // U0 has no cached file, so its row reads Streaming.
        waitFor(() -> "Streaming".equals(row(0, android.R.id.text2)));
    }

    @Test
    public void onResumeDropsWhatNoLongerHolds() throws Exception {
        // Mounted external storage; U0 points at a file that exists and U2 at one that does not,
        // and U1 is set to PLAYING while U0 is the track actually playing.
        ShadowEnvironment.setExternalStorageState("mounted");
        play(U0);
        File kept = new File(app.getFilesDir(), "kept.mp3");
        kept.createNewFile();
        cache.setPath(U0, kept.getPath());
        cache.setPinned(U0, true);
        cache.setPath(U2, new File(app.getFilesDir(), "gone.mp3").getPath());
        cache.setPinned(U2, true);
        cache.setStatus(U2, CacheStatus.DOWNLOADED);
        cache.setStatus(U1, CacheStatus.PLAYING);
        controller.pause().resume();
        // After pause and resume, U2's missing file is dropped from the cache and U1's row falls
        // back to Stopped, while U0 stays cached.
        waitFor(() -> !cache.isCached(U2) && "Stopped".equals(row(1, android.R.id.text2)));
        waitFor(() -> "Not downloaded".equals(row(2, android.R.id.text2)));
        assertTrue(cache.isCached(U0));
    }

    @Test
    public void followsWhatTheEpisodeScreenPlaysToItsEnd() throws Exception {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(U2), new ShadowMediaPlayer.MediaInfo(60000, 100));
        // Tapping row 2 starts the episode screen; pausing the list screen first mirrors the
        // system moving to the new activity.
        shadowOf(screen.getListView()).performItemClick(2);
        controller.pause();
        // Builds the episode screen from the intent the list screen started.
        Podcast6276_Episode episode = Robolectric.buildActivity(Podcast6276_Episode.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        idle(0);
        episode.findViewById(R.id.episode_play).performClick();
        idle(100);
        controller.resume();
        shadowOf(screen).clickMenuItem(R.id.podcast_track_info);
        // Back on the list screen, track info and row 2 follow the track the episode screen
        // started.
        waitFor(() -> screen.infoView != null && "Episode 3".equals(info(R.id.podcast_info_title)));
        waitFor(() -> "Streaming".equals(row(2, android.R.id.text2)));
        // The last track ends: the player stops on it.
        idle(60000);
        waitFor(() -> "Stopped".equals(row(2, android.R.id.text2)));
    }

    @Test
    public void showsTheCurrentTrackInfo() throws Exception {
        // The host runs the tag reads when the test says, so one can take too long.
        PausedExecutorService background = new PausedExecutorService();
        // AsyncTask work now waits until background.runAll(), so a test can decide when the tag
        // read runs.
        ShadowPausedAsyncTask.overrideExecutor(background);

        shadowOf(screen).clickMenuItem(R.id.podcast_track_info);
        Dialog waiting = ShadowDialog.getLatestDialog();
        assertTrue(waiting instanceof ProgressDialog && waiting.isShowing());
        waiting.cancel();
        idle(0);
        background.runAll();
        idle(0);
        // Robolectric's removeDialog forgets a dialog without dismissing it.
        assertNull(shadowOf(screen).getDialogById(3));
        // Cancelling the waiting dialog before the read finishes shows nothing new: dialog 3 is
        // gone and no later dialog appears.
        assertSame(waiting, ShadowDialog.getLatestDialog());

        // The tag read for U0 now throws, which leads to a toast and no dialog.
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(U0), new IllegalArgumentException());
        shadowOf(screen).clickMenuItem(R.id.podcast_track_info);
        background.runAll();
        idle(0);
        assertEquals("Unable to get track info", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getDialogById(3));

        // Too long: the title and description alone.
        shadowOf(screen).clickMenuItem(R.id.podcast_track_info);
        // The read is never run here; after 10 seconds the dialog shows only the playlist's title
        // and description, with the artist empty.
        idle(10000);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Episode 1", info(R.id.podcast_info_title));
        assertEquals("The first episode.", info(R.id.podcast_info_description));
        assertEquals("", info(R.id.podcast_info_artist));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        // Closing the dialog with its positive button clears infoDialogShowing.
        assertFalse(screen.infoDialogShowing);

        // A cached track's tags come from its file.
        File file = new File(app.getFilesDir(), "1.mp3");
        file.createNewFile();
        // A pinned path makes the tags come from that file instead of the URL.
        cache.setPath(U0, file.getPath());
        cache.setPinned(U0, true);
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_ARTIST, "Artist");
        // A tall album tag gives the dialog something to scroll.
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_ALBUM, "Album" + "\n".repeat(80));
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_YEAR, "2012");
        shadowOf(screen).clickMenuItem(R.id.podcast_track_info);
        background.runAll();
        idle(0);
        assertTrue(dialog.isShowing());
        assertEquals("Artist", info(R.id.podcast_info_artist));
        assertEquals("2012", info(R.id.podcast_info_year));

        // The dialog and its scroll come back with the screen.
        screen.infoView.scrollTo(0, 40);
        // Recreating the activity brings back the dialog, its tags and the 40-pixel scroll.
        controller.recreate();
        screen = controller.get();
        idle(0);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Artist", info(R.id.podcast_info_artist));
        assertEquals(40, screen.infoView.getScrollY());
        dialog.cancel();
        idle(0);
        assertFalse(screen.infoDialogShowing);
    }

    @Test
    public void opensTheChosenEpisode() {
        // Tapping row 1 starts the episode screen with INDEX 1 and a playlist that matches the
        // screen's own.
        shadowOf(screen.getListView()).performItemClick(1);
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(Podcast6276_Episode.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("com.torvadex.tourism.extra.INDEX", -1));
        Playlist playlist = intent.getParcelableExtra("com.torvadex.tourism.extra.PLAYLIST");
        assertTrue(screen.playlist.isSame(playlist));
    }
}
