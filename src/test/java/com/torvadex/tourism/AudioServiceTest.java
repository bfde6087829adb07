/*
 * Tests the playback service under Robolectric, where ShadowMediaPlayer gives each data source a
 * duration, a preparation delay or an error. The player's time moves only when idle advances the
 * main looper clock. setUp creates a cache service and registers its binder, so the audio
 * service's bind receives it. It then creates the audio service and gives it a three-item
 * playlist. Tests step the clock and read the state from the service's getters, the playlist and
 * the last broadcast.
 */
package com.torvadex.tourism;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class AudioServiceTest {

    /**
     * Indices 0 to 2 match the playlist positions used by play(i).
     */
    private static final String[] URLS = {"http://podcast.test/1.mp3", "http://podcast.test/2.mp3", "http://podcast.test/3.mp3"};

    private Application app;
    private AudioCacheService cache;
    private ServiceController<AudioService> controller;
    private AudioService service;
    private Playlist playlist;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        cache = Robolectric.buildService(AudioCacheService.class).create().get();
        Intent cacheIntent = new Intent(app, AudioCacheService.class);
        // Any bindService for this intent then receives the cache's binder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(cacheIntent,
                new ComponentName(app, AudioCacheService.class), cache.onBind(cacheIntent));
        controller = Robolectric.buildService(AudioService.class).create();
        service = controller.get();
        // Runs queued main-looper work, such as delivering the bind connection, before the
        // playlist is set.
        idle(0);
        // Robolectric lists the bound cache service's intent among the started ones.
        shadowOf(app).getNextStartedService();
        playlist = new Playlist(AudioServiceTest.class, Arrays.asList(
                new AudioItem(URLS[0], "One", "", true), new AudioItem(URLS[1], "Two", "", true),
                new AudioItem(URLS[2], "Three", "", true)));
        service.setPlaylist(playlist);
        service.reload();
    }

    /**
     * MediaInfo takes the duration and a 100 ms preparation delay, so play followed by idle(100)
     * reaches Playing.
     */
    private static void media(String source, int duration) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source), new ShadowMediaPlayer.MediaInfo(duration, 100));
    }

    /**
     * idleFor advances the looper clock, and the player's position advances by the same amount.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Reads an extra from the most recent broadcast; it throws when nothing has been sent.
     */
    private String lastBroadcast(String extra) {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        return sent.get(sent.size() - 1).getStringExtra(extra);
    }

    @Test
    public void playsTheCachedFileElseStreamsTheUrl() throws IOException {
        File file = new File(app.getFilesDir(), "1.mp3");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[16]);
        }
        cache.setPath(URLS[0], file.getPath());
        cache.setPinned(URLS[0], true);
        // Only the file is known to the player: streaming the url would fail.
        media(file.getPath(), 10000);
        media(URLS[1], 10000);
        service.setCacheReady(true);

        service.play(0);
        // Right after play the state is Preparing, and it stays so until the 100 ms preparation
        // has passed.
        assertEquals(PlayerState.Preparing, service.state);
        idle(100);
        assertTrue(service.isPlaying());
        assertFalse(service.isStreaming());
        assertEquals(PlayerState.Playing, playlist.getState());
        assertEquals("Playing", lastBroadcast("com.torvadex.tourism.extra.STATE"));
        assertEquals(10000, service.getDuration());

        // The host starts the service from the intent play() sent; a screen binding later sees
        // it was started with a playlist.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(AudioService.class.getName(), started.getComponent().getClassName());
        // Delivering the intent that play() sent makes getServiceState return 2.
        controller.withIntent(started).startCommand(0, 1);
        assertEquals(2, service.getServiceState());

        service.play(1);
        idle(100);
        assertTrue(service.isPlaying());
        // URL 1 has no cached file, so it is streamed.
        assertTrue(service.isStreaming());
        assertEquals(1, playlist.getCurrentIndex());
    }

    @Test
    public void pausesResumesSeeksAndStops() {
        media(URLS[0], 10000);
        // -1 is reported while nothing is playing.
        assertEquals(-1, service.getPosition());
        service.play(0);
        idle(100);
        idle(1000);
        // After 100 ms of preparation and 1000 ms of playing, the position reads 1000.
        assertEquals(1000, service.getPosition());

        service.pause();
        assertTrue(service.isPaused());
        idle(500);
        assertEquals(1000, service.getPosition());

        service.resume();
        assertTrue(service.isPlaying());
        idle(500);
        // Paused time is not counted: 1000 plus the 500 ms played after resume gives 1500.
        assertEquals(1500, service.getPosition());

        service.seekTo(6000);
        // The seek takes effect once the looper runs, hence idle(0).
        idle(0);
        assertEquals(6000, service.getPosition());

        service.stop();
        assertEquals(PlayerState.Stopped, service.state);
        assertEquals(PlayerState.Stopped, playlist.getState());
        assertEquals(-1, service.getPosition());
        // stop() resets the position to -1 and stops the service itself.
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void goesOnAsTheRepeatModeSaysAtATracksEnd() {
        for (String url : URLS) {
            media(url, 1000);
        }
        // OFF: the next track, then stop after the last.
        service.play(1);
        // Each track lasts 1000 ms after 100 ms of preparation, so 1100 ms carries track 1 to its
        // end and track 2 begins preparing.
        idle(1100);
        assertEquals(2, service.getCurrentIndex());
        assertEquals(PlayerState.Preparing, service.state);
        idle(1100);
        // With repeat OFF, the end of the last track stops playback and the service.
        assertEquals(PlayerState.Stopped, service.state);
        assertTrue(shadowOf(service).isStoppedBySelf());

        service.setRepeatMode(RepeatMode.ONE_TRACK);
        service.play(2);
        idle(1100);
        // With ONE_TRACK the same index is prepared again and plays 100 ms later.
        assertEquals(2, service.getCurrentIndex());
        idle(100);
        assertTrue(service.isPlaying());

        service.setRepeatMode(RepeatMode.ALL_TRACKS);
        // Track 2 restarted at position 0, so 1000 ms ends it, and ALL_TRACKS wraps to index 0.
        idle(1000);
        assertEquals(0, service.getCurrentIndex());
        idle(100);
        assertTrue(service.isPlaying());
    }

    @Test
    public void reportsATrackThatCannotBePlayed() {
        // The player cannot open the first source, and fails while playing the second.
        ShadowMediaPlayer.addException(DataSource.toDataSource(URLS[0]), new IOException("not found"));
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(10000, 100);
        // Schedules a player error 500 ms into the second track.
        info.scheduleErrorAtOffset(500, 1, -1004);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URLS[1]), info);

        for (int i = 0; i < 2; i++) {
            // Clearing first makes the last broadcast the one from this play.
            shadowOf(app).clearBroadcastIntents();
            service.play(i);
            idle(1000);
            assertEquals(PlayerState.Stopped, service.state);
            assertEquals(-1, service.getPosition());
            assertEquals(URLS[i], lastBroadcast("com.torvadex.tourism.extra.FROM_URI"));
            String type = lastBroadcast("com.torvadex.tourism.extra.ERROR_TYPE");
            // Both the failure to open and the error during play map to the loading error message.
            assertEquals(R.string.playback_error_loading, AudioService.getErrorMessage(ErrorType.valueOf(type)));
        }
    }
}
