/*
 * Tests the audio cache service under Robolectric against a local HTTP server that serves four
 * paths: a full audio reply, an HTML reply, a 404, and a slow reply that stalls after 100 bytes.
 * Each test drives the service through its binder methods or start intents. runNext then plays the
 * host: it takes the next started helper-service intent and runs that service. await polls while
 * idling the main looper. Results are checked through the service's getters, files on disk, and
 * the broadcasts picked out by sent and last. The two latches tie the slow reply to the cancel
 * test, and tearDown releases them before stopping the server.
 */
package com.torvadex.tourism;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Parcel;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class AudioCacheServiceTest {
    /**
     * Prefix of every extra key the service's intents and broadcasts carry.
     */
    private static final String X = "com.torvadex.tourism.extra.";
    /**
     * Prefix of the broadcast actions the tests filter on, as in BC + "DOWNLOADED".
     */
    private static final String BC = "com.torvadex.tourism.AudioCache.broadcast.";
    /**
     * 20000 zero bytes serve as the body of every reply; the slow reply sends them as 100 bytes,
     * then the other 19900.
     */
    private static final byte[] AUDIO = new byte[20000];

    /**
     * Counted down by the slow handler once its first 100 bytes are flushed, so the cancel test
     * knows the download is mid-body.
     */
    private final CountDownLatch partSent = new CountDownLatch(1);
    /**
     * Blocks the slow handler until a test releases it; tearDown counts it down as well, so a
     * failed test does not leave the server thread waiting.
     */
    private final CountDownLatch release = new CountDownLatch(1);
    /**
     * Accept header of the last request handled by reply; it is written on the server thread and
     * read by a test only after await has seen the result.
     */
    private String accept;
    private HttpServer server;
    private String base;
    private Application app;
    private ServiceController<AudioCacheService> controller;
    private AudioCacheService service;

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the system pick a free port; base below reads the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ep.mp3", ex -> reply(ex, 200, "audio/mpeg"));
        server.createContext("/page.mp3", ex -> reply(ex, 200, "text/html; charset=utf-8"));
        server.createContext("/gone.mp3", ex -> reply(ex, 404, "audio/mpeg"));
        // Declares the full 20000-byte length but sends 100 bytes and flushes, so the client is
        // left reading an unfinished body.
        server.createContext("/slow.mp3", ex -> {
            ex.getResponseHeaders().set("Content-Type", "audio/mpeg");
            ex.sendResponseHeaders(200, AUDIO.length);
            OutputStream body = ex.getResponseBody();
            body.write(AUDIO, 0, 100);
            body.flush();
            partSent.countDown();
            try {
                release.await();
                body.write(AUDIO, 100, AUDIO.length - 100);
            } catch (InterruptedException | IOException e) {
                // the client is gone
            }
            // Closes the exchange even after the write fails because the client went away.
            ex.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        app = RuntimeEnvironment.getApplication();
        // Only create() runs here; start commands are delivered later by each test through
        // withIntent and startCommand.
        controller = Robolectric.buildService(AudioCacheService.class).create();
        // the host hands the app the binder, as on bindService
        service = (AudioCacheService) ((LocalBinder) controller.get().onBind(new Intent(app, AudioCacheService.class))).getService();
    }

    @After
    public void tearDown() {
        release.countDown();
        server.stop(0);
    }

    /**
     * Sends the whole body even for the 404 and the HTML type, so the service has to refuse these
     * by status and content type, not by a missing body.
     */
    private void reply(HttpExchange ex, int code, String type) throws IOException {
        accept = ex.getRequestHeaders().getFirst("Accept");
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, AUDIO.length);
        ex.getResponseBody().write(AUDIO);
        ex.close();
    }

    /**
     * Runs at most 1000 rounds of idling the main looper, so posted broadcasts and callbacks run,
     * then sleeps 10 ms, which gives about 10 seconds; a condition still false then fails the
     * test.
     */
    private void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    // Host's part: carries the intent the app started next across processes, as binder does, and runs its service.
    private <S extends Service> ServiceController<S> runNext(Class<S> cls) {
        // getNextStartedService removes the intent from the queue; a null here fails at the next
        // line.
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // Writes the intent into a Parcel and reads it back after rewinding to position 0, so only
        // extras that survive parceling reach the service.
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent delivered = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // Lets the delivered intent unparcel extras whose classes belong to the app.
        delivered.setExtrasClassLoader(cls.getClassLoader());
        // Flags 0 and start id 1; other tests use later ids for further commands to the same
        // controller.
        return Robolectric.buildService(cls, delivered).create().startCommand(0, 1);
    }

    /**
     * Keeps the broadcast order, oldest first, so the status sequence in downloadsAnEpisode can be
     * compared as a list.
     */
    private List<Intent> sent(String action) {
        List<Intent> found = new ArrayList<>();
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(i.getAction())) found.add(i);
        }
        return found;
    }

    /**
     * Returns null, not an exception, when nothing with that action was sent, so await can poll on
     * it.
     */
    private Intent last(String action) {
        List<Intent> found = sent(action);
        return found.isEmpty() ? null : found.get(found.size() - 1);
    }

    /**
     * requestCache starts a loader intent, runNext runs it, and loadedFile names the file only
     * once the result has come back to the service.
     */
    private void load(AudioCacheService s, String file) throws InterruptedException {
        s.requestCache(file);
        runNext(AudioCacheLoader.class);
        await(() -> file.equals(s.loadedFile));
    }

    @Test
    public void downloadsAnEpisode() throws Exception {
        String uri = base + "/ep.mp3";
        // downloadAudio returns true once the download is queued; the work runs in the
        // FileDownloader that runNext starts.
        assertTrue(service.downloadAudio(uri, false, true));
        runNext(FileDownloader.class);
        await(() -> service.getStatus(uri) == CacheStatus.DOWNLOADED);

        String path = service.getFilePath(uri);
        assertArrayEquals(AUDIO, Files.readAllBytes(new File(path).toPath()));
        assertEquals("audio/*", accept);
        assertTrue(service.isCached(uri));
        Intent done = last(BC + "DOWNLOADED");
        assertEquals(path, done.getStringExtra(X + "TO_PATH"));
        assertTrue(done.getBooleanExtra(X + "AUTOPLAY", false));
        List<String> statuses = new ArrayList<>();
        for (Intent i : sent(BC + "STATUS_CHANGE")) statuses.add(i.getStringExtra(X + "STATUS"));
        assertEquals(List.of("QUEUED", "DOWNLOADING", "DOWNLOADED"), statuses);

        // A second request for a cached URI still returns true, but it starts no service and only
        // broadcasts ALREADY_IN_CACHE with the known path.
        assertTrue(service.downloadAudio(uri, false, false));
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(path, last(BC + "ALREADY_IN_CACHE").getStringExtra(X + "TO_PATH"));
    }

    @Test
    public void refusesAnHtmlPageAndAnHttpError() throws Exception {
        String page = base + "/page.mp3";
        // Drives the download through a DOWNLOAD action intent with start id 2 instead of the
        // binder method.
        controller.withIntent(new Intent("com.torvadex.tourism.AudioCache.action.DOWNLOAD")
                .putExtra(X + "FROM_URI", page)).startCommand(0, 2);
        runNext(FileDownloader.class);
        await(() -> service.getStatus(page) == CacheStatus.ERROR);
        // A 200 reply with an HTML type ends in ERROR, with the type named in the FILE extra and
        // no file left at the cache path.
        assertTrue(last(BC + "ERROR").getStringExtra(X + "FILE").contains("text/html"));
        assertFalse(new File(service.getFilePath(page)).exists());

        String gone = base + "/gone.mp3";
        service.downloadAudio(gone, false, false);
        runNext(FileDownloader.class);
        await(() -> service.getStatus(gone) == CacheStatus.ERROR);
        // The 404 error names the status code, and the entry does not count as cached.
        assertTrue(last(BC + "ERROR").getStringExtra(X + "FILE").contains("404"));
        assertFalse(service.isCached(gone));
    }

    @Test
    public void cancelsARunningDownload() throws Exception {
        String uri = base + "/slow.mp3";
        service.downloadAudio(uri, false, false);
        ServiceController<FileDownloader> downloader = runNext(FileDownloader.class);
        // Waits both for DOWNLOADING and for the first chunk, so the cancel reaches a download
        // that is really in progress.
        await(() -> service.getStatus(uri) == CacheStatus.DOWNLOADING && partSent.getCount() == 0);

        service.cancelDownload(uri);
        // The cancel intent goes to the downloader that is already running, not to a new instance,
        // so it reaches the running transfer.
        downloader.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        // Frees the stalled handler; its remaining write may fail now that the client has let go.
        release.countDown();
        await(() -> service.getStatus(uri) == CacheStatus.CANCELLED);
        String path = service.getFilePath(uri);
        assertFalse(new File(path).exists());
        // Neither the final file nor its .part temporary may remain after a cancel.
        assertFalse(new File(path + ".part").exists());
        assertFalse(service.isCached(uri));
    }

    @Test
    public void deletesACachedEpisode() throws Exception {
        String uri = base + "/ep.mp3";
        // Builds a cached entry by hand: it writes the file at the path the service derives,
        // records that path and pins it.
        File file = new File(service.createFilePath(uri));
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), AUDIO);
        service.setPath(uri, file.getPath());
        service.setPinned(uri, true);
        controller.withIntent(new Intent("com.torvadex.tourism.AudioCache.action.DELETE")
                .putExtra(X + "FROM_URI", uri)).startCommand(0, 2);
        await(() -> last(BC + "DELETED") != null);
        assertFalse(file.exists());
        assertFalse(service.isCached(uri));
        assertEquals(CacheStatus.READY, service.getStatus(uri));

        // An entry whose file never existed: deleteAudio still returns true and resets the status
        // to READY.
        String lost = base + "/lost.mp3";
        service.setPath(lost, service.createFilePath(lost));
        service.setPinned(lost, true);
        assertTrue(service.deleteAudio(lost));
        assertFalse(service.isCached(lost));
        assertEquals(CacheStatus.READY, service.getStatus(lost));
    }

    @Test
    public void keepsTheIndexAcrossRuns() throws Exception {
        String uri = base + "/ep.mp3";
        // Entries belong to the loaded index file: they are set while a.dat is loaded and should
        // come back only when a.dat is loaded again.
        load(service, "a.dat");
        assertFalse(service.contains(uri));
        service.setPath(uri, "/audio/ep.mp3");
        service.setPinned(uri, true);
        service.setStatus(uri, CacheStatus.DOWNLOADED);
        service.savePosition(new AudioItem(uri, "t", "d", true), 4200);

        // Switching to b.dat first runs a saver for a.dat; the loader for b.dat is started only
        // after the save.
        service.requestCache("b.dat");
        runNext(AudioCacheSaver.class);
        // peekNextStartedService leaves the intent queued, so the loader the saver triggered can
        // be run next.
        await(() -> shadowOf(app).peekNextStartedService() != null);
        runNext(AudioCacheLoader.class);
        await(() -> "b.dat".equals(service.loadedFile));
        assertFalse(service.contains(uri));
        service.setStatus("other", CacheStatus.READY);
        // Destroying the service starts a saver for b.dat, which holds only "other".
        controller.destroy();
        runNext(AudioCacheSaver.class);
        await(() -> new File(app.getFilesDir(), "b.dat").exists());

        // A fresh service instance that loads a.dat finds the path, status, pin and 4200 ms
        // position saved earlier, but not "other" from b.dat.
        AudioCacheService next = Robolectric.buildService(AudioCacheService.class).create().get();
        load(next, "a.dat");
        assertEquals("/audio/ep.mp3", next.getFilePath(uri));
        assertEquals(CacheStatus.DOWNLOADED, next.getStatus(uri));
        assertTrue(next.isCached(uri));
        assertEquals(4200, next.getItem(uri).getPosition());
        assertFalse(next.contains("other"));
    }

    @Test
    public void broadcastsEveryStatusChange() throws Exception {
        service.setStatus("u", CacheStatus.QUEUED);
        // Setting the same status again sends no second STATUS_CHANGE.
        service.setStatus("u", CacheStatus.QUEUED);
        assertEquals(1, sent(BC + "STATUS_CHANGE").size());
        Intent change = last(BC + "STATUS_CHANGE");
        assertEquals("u", change.getStringExtra(X + "FILE"));
        assertEquals("QUEUED", change.getStringExtra(X + "STATUS"));

        load(service, "a.dat");
        // Status changes keep being broadcast after an index has been loaded.
        service.setStatus("u", CacheStatus.PLAYING);
        assertEquals("PLAYING", last(BC + "STATUS_CHANGE").getStringExtra(X + "STATUS"));
    }

    @Test
    public void switchWaitsForTheSaveAndIsDroppedWhenTheLoadedFileIsAskedAgain() throws Exception {
        load(service, "a.dat");
        // Asking for b.dat and then for a.dat, which is already loaded, lets the save run but
        // starts no loader, and a.dat stays loaded.
        service.requestCache("b.dat");
        service.requestCache("a.dat");
        runNext(AudioCacheSaver.class);
        await(() -> last(BC + "SAVED") != null);
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals("a.dat", service.loadedFile);
    }

    @Test
    public void ignoresResultsForAnotherFile() throws Exception {
        String action = "com.torvadex.tourism.AudioCache.action.";
        // Two loads are queued, for a.dat and then b.dat; the loaders run oldest first.
        controller.withIntent(new Intent(action + "LOAD_CACHE").putExtra(X + "FILENAME", "a.dat")).startCommand(0, 2);
        controller.withIntent(new Intent(action + "LOAD_CACHE").putExtra(X + "FILENAME", "b.dat")).startCommand(0, 3);
        runNext(AudioCacheLoader.class);
        await(() -> last("com.torvadex.tourism.AudioCacheLoader.broadcast.LOADED") != null);
        runNext(AudioCacheLoader.class);
        await(() -> "b.dat".equals(service.loadedFile));
        // The loader's result for the replaced a.dat brings no LOADED broadcast from the service,
        // so only one goes out, for b.dat.
        assertEquals(1, sent(BC + "LOADED").size());

        controller.withIntent(new Intent(action + "SAVE_CACHE").putExtra(X + "FILENAME", "c.dat")).startCommand(0, 4);
        controller.withIntent(new Intent(action + "SAVE_CACHE").putExtra(X + "FILENAME", "d.dat")).startCommand(0, 5);
        runNext(AudioCacheSaver.class);
        await(() -> last("com.torvadex.tourism.AudioCacheSaver.broadcast.SAVED") != null);
        runNext(AudioCacheSaver.class);
        await(() -> last(BC + "SAVED") != null);
        assertEquals(1, sent(BC + "SAVED").size());
        // Likewise, only the save for the latest name, d.dat, is broadcast as SAVED.
        assertEquals("d.dat", last(BC + "SAVED").getStringExtra(X + "FILENAME"));
    }

    @Test
    public void refusesADownloadWhenOffline() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network: downloadAudio returns false, starts nothing and leaves the status at
        // NONE.
        shadowOf(cm).setActiveNetworkInfo(null);
        String uri = base + "/ep.mp3";
        assertFalse(service.downloadAudio(uri, false, false));
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(CacheStatus.NONE, service.getStatus(uri));
    }
}
