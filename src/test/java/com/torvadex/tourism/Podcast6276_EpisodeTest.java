/*
 * Robolectric tests for the podcast episode screen, run against one AudioCacheService and one
 * AudioService that setUp creates and registers as the binders handed out for binding intents, so
 * the screen binds to the same objects the tests inspect. Each test seeds cache or player state,
 * opens the screen with a playlist and index in its intent, then advances the main looper by
 * simulated milliseconds before checking the screen's text, buttons, seek bar and blink view.
 * ShadowMediaPlayer gives both playlist URLs a 100000 ms duration, so playback position moves with
 * simulated time. Results produced off the main looper are awaited by polling with waitFor.
 */
package com.torvadex.tourism;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class Podcast6276_EpisodeTest {

    /**
     * Only these two URLs get media info in setUp, so x.mp3 in the broken playlist has none
     * registered with ShadowMediaPlayer.
     */
    private static final String[] URLS = {"http://podcast.test/1.mp3", "http://podcast.test/2.mp3"};

    private Application app;
    private AudioCacheService cache;
    /**
     * The controller is kept so that a later test can deliver a start command to the same instance
     * that was bound.
     */
    private ServiceController<AudioService> player;
    private AudioService service;
    private Playlist playlist;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Only create() runs, so the service exists and can return its binder without receiving
        // any start command.
        cache = Robolectric.buildService(AudioCacheService.class).create().get();
        bind(AudioCacheService.class, cache);
        player = Robolectric.buildService(AudioService.class).create();
        service = player.get();
        bind(AudioService.class, service);
        // Runs tasks posted while the services were created before any test step begins.
        idle(0);
        playlist = new Playlist(Podcast6276.class, Arrays.asList(
                new AudioItem(URLS[0], "One", "First", true), new AudioItem(URLS[1], "Two", "Second", true)));
        for (String url : URLS) {
            // MediaInfo(100000, 100) makes each track last 100000 ms and finish preparing 100 ms
            // after it is asked to, which is why tests idle 100 ms after pressing play.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(100000, 100));
        }
    }

    /**
     * Makes any bindService call for an intent naming cls receive s's own binder, so the activity
     * binds to the instance this test holds rather than to a new one.
     */
    private void bind(Class<? extends Service> cls, Service s) {
        Intent intent = new Intent(app, cls);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, cls), s.onBind(intent));
    }

    /**
     * Runs the screen through its full lifecycle; with a null list no extras are set and the
     * screen has to find its episode elsewhere. The final idle lets posted binding callbacks
     * arrive before assertions.
     */
    private Podcast6276_Episode open(Playlist list, int index) {
        Intent intent = new Intent(app, Podcast6276_Episode.class);
        if (list != null) {
            intent.putExtra("com.torvadex.tourism.extra.PLAYLIST", list).putExtra("com.torvadex.tourism.extra.INDEX", index);
        }
        Podcast6276_Episode screen = Robolectric.buildActivity(Podcast6276_Episode.class, intent).setup().get();
        idle(0);
        return screen;
    }

    /**
     * Discards queued start intents for other services until one for cls comes up; one must be
     * queued, since a null intent ends the loop with an exception.
     */
    private Intent started(Class<?> cls) {
        Intent intent;
        do {
            intent = shadowOf(app).getNextStartedService();
        } while (!intent.getComponent().getClassName().equals(cls.getName()));
        return intent;
    }

    /**
     * Advances the simulated main-looper clock by ms and runs every task due by then; idle(0) runs
     * only what is already due.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Polls up to 1000 times, draining the looper and sleeping 10 ms of real time each round
     * (about 10 s in all), since results from other threads need real time to arrive and then a
     * looper pass to reach the screen. The final assertion fails the test if the condition never
     * held.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            idle(0);
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static String text(Podcast6276_Episode screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void click(Podcast6276_Episode screen, int id) {
        ((View) screen.findViewById(id)).performClick();
        idle(0);
    }

    private static SeekBar seekBar(Podcast6276_Episode screen) {
        return (SeekBar) screen.findViewById(R.id.episode_seek_bar);
    }

    private static View blink(Podcast6276_Episode screen) {
        return (View) screen.findViewById(R.id.episode_blink);
    }

    @Test
    public void opensTheEpisodeWithItsCacheStatusAndSavedPosition() {
        cache.setPinned(URLS[1], true);
        cache.setStatus(URLS[1], CacheStatus.DOWNLOADED);
        // 65000 ms is 65 s, which the status line formats as 1:05.
        cache.savePosition(playlist.getItem(1), 65000);

        Podcast6276_Episode screen = open(playlist, 1);

        assertEquals("Two", text(screen, R.id.episode_title));
        assertEquals("Second", text(screen, R.id.episode_description));
        assertEquals("Downloaded, saved at 1:05", text(screen, R.id.episode_cache_status));
        assertTrue(screen.findViewById(R.id.episode_delete).isEnabled());
        assertFalse(screen.findViewById(R.id.episode_download).isEnabled());
    }

    @Test
    public void showsTheStatusOfTheEpisodeThePlayerStoppedOn() {
        service.setPlaylist(playlist);
        service.play(1);
        // The last track plays to its end.
        idle(100100);
        // 100100 ms covers the 100 ms preparation plus the 100000 ms track; index 1 is the last
        // item, so the player ends up Stopped.
        assertEquals(PlayerState.Stopped, service.state);

        Podcast6276_Episode screen = open(playlist, 1);
        // Here the status line reports the player's Stopped state rather than a cache status.
        assertEquals("Stopped, saved at 0:00", text(screen, R.id.episode_cache_status));
    }

    @Test
    public void followsTheIndexOnceItLoads() throws Exception {
        AudioCacheMap saved = new AudioCacheMap();
        saved.setPinned(URLS[1], true);
        saved.setStatus(URLS[1], CacheStatus.DOWNLOADED);
        saved.setPosition(URLS[1], 65000);
        // The file is written with AudioCacheMap.writeTo, holding a pinned, downloaded entry for
        // URLS[1] at 65000 ms.
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(new File(app.getFilesDir(), "Podcast6276_cache.dat")))) {
            saved.writeTo(out);
        }
        Podcast6276_Episode screen = open(playlist, 1);
        // Until the loader runs, the screen shows defaults rather than the file's contents.
        assertEquals("Not downloaded, saved at 0:00", text(screen, R.id.episode_cache_status));

        // Robolectric does not run started services on its own, so the queued AudioCacheLoader
        // start intent is delivered by hand; waitFor then gives its result time to reach the
        // screen.
        Robolectric.buildService(AudioCacheLoader.class, started(AudioCacheLoader.class)).create().startCommand(0, 1);
        waitFor(() -> text(screen, R.id.episode_cache_status).equals("Downloaded, saved at 1:05"));
        assertTrue(screen.findViewById(R.id.episode_delete).isEnabled());
        assertFalse(screen.findViewById(R.id.episode_download).isEnabled());
    }

    @Test
    public void playsPausesAndResumesThisEpisode() throws InterruptedException {
        Podcast6276_Episode screen = open(playlist, 1);

        click(screen, R.id.episode_play);
        // 100 ms is the preparation delay set in setUp.
        idle(100);
        assertTrue(service.isPlaying());
        assertEquals(1, service.getCurrentIndex());
        assertEquals("Pause", text(screen, R.id.episode_play));
        // After 2500 ms of playback the progress is at least 2000 and the label reads 0:02, so
        // partial seconds are dropped.
        idle(2500);
        assertEquals(100000, seekBar(screen).getMax());
        assertTrue(seekBar(screen).getProgress() >= 2000);
        assertEquals("0:02", text(screen, R.id.episode_elapsed));

        click(screen, R.id.episode_play);
        assertTrue(service.isPaused());
        assertEquals("Play", text(screen, R.id.episode_play));
        // Waiting for the view to appear and then to vanish checks that it flashes while paused
        // instead of staying shown.
        waitFor(() -> blink(screen).getVisibility() == View.VISIBLE);
        waitFor(() -> blink(screen).getVisibility() == View.INVISIBLE);

        // A screen opened on the paused episode shows it paused; one on another episode does not.
        Podcast6276_Episode again = open(playlist, 1);
        // A second screen on the same index takes its position from the paused player.
        assertEquals(seekBar(screen).getProgress(), seekBar(again).getProgress());
        waitFor(() -> blink(again).getVisibility() == View.VISIBLE);
        Podcast6276_Episode other = open(playlist, 0);
        assertEquals(0, seekBar(other).getProgress());
        assertEquals(View.INVISIBLE, blink(other).getVisibility());

        click(screen, R.id.episode_play);
        assertTrue(service.isPlaying());
        assertEquals("Pause", text(screen, R.id.episode_play));
        assertEquals(View.INVISIBLE, blink(screen).getVisibility());

        // The other episode takes over the player; a track the player cannot open is reported.
        click(other, R.id.episode_play);
        idle(100);
        assertEquals(0, service.getCurrentIndex());
        // The index 1 screen falls back to Play once the player moves to index 0.
        assertEquals("Play", text(screen, R.id.episode_play));
        Playlist broken = new Playlist(Podcast6276.class, Arrays.asList(new AudioItem("http://podcast.test/x.mp3", "X", "", true)));
        // No media info is registered for x.mp3, so the player cannot open it and the screen
        // reports it with a toast.
        click(open(broken, 0), R.id.episode_play);
        assertEquals("This track could not be played", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void draggingSeeksOnlyThePlayingEpisodeAndSavesThePosition() {
        Podcast6276_Episode screen = open(playlist, 1);
        click(screen, R.id.episode_play);
        idle(100);
        SeekBar bar = seekBar(screen);
        // Calling the listener directly with fromUser true acts as a user drag.
        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();

        drag.onProgressChanged(bar, 30000, true);
        idle(0);
        // The check uses >= because playback keeps advancing after the seek.
        assertTrue(service.getPosition() >= 30000);
        assertEquals("0:30", text(screen, R.id.episode_elapsed));
        assertEquals(30000, cache.getItem(URLS[1]).getPosition());

        // Once another episode plays, a drag here moves only the elapsed time and the saved position.
        click(open(playlist, 0), R.id.episode_play);
        idle(100);
        // The bar still belongs to the index 1 screen while index 0 plays, so the player is not
        // seeked and its position stays below 60000.
        drag.onProgressChanged(bar, 60000, true);
        idle(0);
        assertTrue(service.getPosition() < 60000);
        assertEquals("1:00", text(screen, R.id.episode_elapsed));
        assertEquals(60000, cache.getItem(URLS[1]).getPosition());
    }

    @Test
    public void downloadsAndDeletesTheEpisodeFollowingTheCache() throws Exception {
        // Port 0 lets the system choose a free port; the handler serves 1024 zero bytes as the
        // episode, so the download runs over a real socket.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ep.mp3", exchange -> {
            exchange.getResponseHeaders().add("Content-Type", "audio/mpeg");
            exchange.sendResponseHeaders(200, 1024);
            exchange.getResponseBody().write(new byte[1024]);
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/ep.mp3";
            Podcast6276_Episode screen = open(new Playlist(Podcast6276.class, Arrays.asList(new AudioItem(url, "Ep", "", true))), 0);
            assertEquals("Not downloaded, saved at 0:00", text(screen, R.id.episode_cache_status));
            assertFalse(screen.findViewById(R.id.episode_delete).isEnabled());

            click(screen, R.id.episode_download);
            // The download is queued as a FileDownloader start intent, which is delivered by hand.
            Robolectric.buildService(FileDownloader.class, started(FileDownloader.class)).create().startCommand(0, 1);
            waitFor(() -> text(screen, R.id.episode_cache_status).equals("Downloaded, saved at 0:00"));
            assertTrue(screen.findViewById(R.id.episode_delete).isEnabled());
            assertFalse(screen.findViewById(R.id.episode_download).isEnabled());

            click(screen, R.id.episode_delete);
            // Deletion is awaited until Download becomes enabled again.
            waitFor(() -> screen.findViewById(R.id.episode_download).isEnabled());
            assertFalse(screen.findViewById(R.id.episode_delete).isEnabled());
            assertEquals("Not downloaded, saved at 0:00", text(screen, R.id.episode_cache_status));
        } finally {
            // Stopped in finally so that a failing assertion does not leave the server listening.
            server.stop(0);
        }
    }

    @Test
    public void adoptsTheServicePlaylistAtItsCurrentIndex() {
        service.setPlaylist(playlist);
        service.setCacheReady(true);
        service.play(1);
        // 1100 ms is past the 100 ms preparation, so about 1 s has played; the later 1500 ms
        // brings this to about 2.5 s, shown as 0:02.
        idle(1100);
        // The queued AudioService start intent is delivered to the bound instance through the kept
        // controller.
        player.withIntent(started(AudioService.class)).startCommand(0, 1);

        // With no extras the screen takes its playlist and index from the service, here index 1,
        // titled Two.
        Podcast6276_Episode screen = open(null, 0);

        assertEquals("Two", text(screen, R.id.episode_title));
        assertEquals("Pause", text(screen, R.id.episode_play));
        assertEquals(100000, seekBar(screen).getMax());
        idle(1500);
        assertEquals("0:02", text(screen, R.id.episode_elapsed));
        click(screen, R.id.episode_play);
        assertTrue(service.isPaused());
        assertEquals(1, service.getCurrentIndex());
    }
}
