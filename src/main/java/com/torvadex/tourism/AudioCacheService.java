/*
 * Runs the app's audio cache: it owns one CacheMap of audio URIs with their status and paths,
 * answers the CacheMap calls by forwarding them to it, and persists or swaps it through separate
 * saver and loader services. Downloads go to FileDownloader. Three receivers registered in
 * onCreate turn the results of downloads, saves and loads back into changes on this object's
 * package-private fields. The rest of the app hears about progress only through broadcasts under
 * AudioCache actions. Saving and loading are asynchronous: savingFile, loadingFile and pendingFile
 * track what is in flight, and a switch of cache file runs the save first and the load second.
 */
package com.torvadex.tourism;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import java.io.File;
import java.util.ArrayList;

public class AudioCacheService extends Service implements CacheMap {
    /**
     * Set only through setListener; the service keeps it here and does not pass it to the cache
     * map.
     */
    CacheListener listener;
    /**
     * Replaced by the map from each LOADED result and set to null in onDestroy; saveCache and
     * savePosition cast it to AudioCacheMap.
     */
    CacheMap cache;
    /**
     * File whose contents are in cache; it stays "" until the first load completes and is set only
     * by the loader receiver.
     */
    String loadedFile;
    /**
     * Name of the load in flight, "" when there is none; result broadcasts carrying any other name
     * are ignored.
     */
    String loadingFile;
    /**
     * Name of the save in flight, "" when there is none; matched against save results the same
     * way.
     */
    String savingFile;
    /**
     * File to load once the current save ends, "" when nothing is queued.
     */
    String pendingFile;

    /**
     * Set by saveCache and loadCache and cleared when a matching result arrives or the receiver is
     * unregistered.
     */
    boolean saving;
    boolean loading;

    private AudioCacheSaverReceiver saverReceiver;
    private AudioCacheLoaderReceiver loaderReceiver;
    private FileDownloaderReceiver downloaderReceiver;
    private final Handler handler;

    public AudioCacheService() {
        cache = new AudioCacheMap();
        loadedFile = "";
        pendingFile = "";
        handler = new Handler();
    }

    /**
     * Each CacheMap call below forwards to cache when it is set. After onDestroy has set it to
     * null, the setters do nothing and the getters return fallbacks: -1, "", false, an empty item
     * or NONE.
     */
    @Override
    public final void setPriority(String uri, int priority) {
        if (cache != null) {
            cache.setPriority(uri, priority);
        }
    }

    @Override
    public final void setStatus(String uri, CacheStatus status) {
        if (cache != null) {
            cache.setStatus(uri, status);
        }
    }

    @Override
    public final int getPriority(String uri) {
        return cache != null ? cache.getPriority(uri) : -1;
    }

    @Override
    public final String getCacheDirPath() {
        return cache != null ? cache.getCacheDirPath() : "";
    }

    @Override
    public final boolean isCached(String uri) {
        return cache != null ? cache.isCached(uri) : false;
    }

    @Override
    public final CacheItem getItem(String uri) {
        return cache != null ? cache.getItem(uri) : CacheItem.createEmpty();
    }

    @Override
    public final CacheStatus getStatus(String uri) {
        return cache != null ? cache.getStatus(uri) : CacheStatus.NONE;
    }

    @Override
    public final boolean contains(String uri) {
        return cache != null ? cache.contains(uri) : false;
    }

    @Override
    public final void setStatusWithCode(String uri, int priority, CacheStatus status) {
        if (cache != null) {
            cache.setStatusWithCode(uri, priority, status);
        }
    }

    /**
     * The map's own listener is set elsewhere: ServiceCacheListener in onCreate,
     * LoadedCacheListener after each load.
     */
    @Override
    public final void setListener(CacheListener listener) {
        this.listener = listener;
    }

    @Override
    public final void setPinned(String uri, boolean pinned) {
        if (cache != null) {
            cache.setPinned(uri, pinned);
        }
    }

    @Override
    public final String getFilePath(String uri) {
        return cache != null ? cache.getFilePath(uri) : "";
    }

    @Override
    public final String getDownloadUrl(String uri) {
        return cache != null ? cache.getDownloadUrl(uri) : "";
    }

    @Override
    public final void setPath(String uri, String path) {
        if (cache != null) {
            cache.setPath(uri, path);
        }
    }

    @Override
    public final String createFilePath(String uri) {
        return cache != null ? cache.createFilePath(uri) : "";
    }

    @Override
    public void onCreate() {
        // The map from the constructor is kept; a new one is made only when cache is null or is
        // the AudioCacheMap.DEFAULT_CACHE object, so the service listener is never attached to
        // that object.
        if (cache == null || cache == AudioCacheMap.DEFAULT_CACHE) {
            cache = new AudioCacheMap();
        }

        cache.setListener(new ServiceCacheListener(this));

        // Each receiver is created and registered only when its field is null, so no receiver is
        // registered twice; onDestroy sets the fields back to null.
        if (downloaderReceiver == null) {
            IntentFilter downloaderFilter = new IntentFilter("com.torvadex.tourism.FileDownloader.broadcast.DOWNLOADED");
            downloaderFilter.addAction("com.torvadex.tourism.FileDownloader.broadcast.DOWNLOADING");
            downloaderFilter.addAction("com.torvadex.tourism.FileDownloader.broadcast.CANCELLED");
            downloaderFilter.addAction("com.torvadex.tourism.FileDownloader.broadcast.ERROR");
            downloaderFilter.addCategory(Intent.CATEGORY_DEFAULT);

            downloaderReceiver = new FileDownloaderReceiver(this);

            if (downloaderReceiver != null) {
                registerAppReceiver(downloaderReceiver, downloaderFilter);
            }
        }

        if (saverReceiver == null) {
            IntentFilter saverFilter = new IntentFilter("com.torvadex.tourism.AudioCacheSaver.broadcast.SAVED");
            saverFilter.addAction("com.torvadex.tourism.AudioCacheSaver.broadcast.CANCELLED");
            saverFilter.addAction("com.torvadex.tourism.AudioCacheSaver.broadcast.ERROR");
            saverFilter.addCategory(Intent.CATEGORY_DEFAULT);

            saverReceiver = new AudioCacheSaverReceiver(this);

            if (saverReceiver != null) {
                registerAppReceiver(saverReceiver, saverFilter);
                // Saving and loading state starts empty, so only a request made after registration
                // can match a result.
                saving = false;
                savingFile = "";
            }
        }

        if (loaderReceiver == null) {
            IntentFilter loaderFilter = new IntentFilter("com.torvadex.tourism.AudioCacheLoader.broadcast.LOADED");
            loaderFilter.addAction("com.torvadex.tourism.AudioCacheLoader.broadcast.CANCELLED");
            loaderFilter.addAction("com.torvadex.tourism.AudioCacheLoader.broadcast.ERROR");
            loaderFilter.addCategory(Intent.CATEGORY_DEFAULT);

            loaderReceiver = new AudioCacheLoaderReceiver(this);

            if (loaderReceiver != null) {
                registerAppReceiver(loaderReceiver, loaderFilter);
                loading = false;
                loadingFile = "";
            }
        }
    }

    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // From API 33 (TIRAMISU) the receiver is registered with RECEIVER_NOT_EXPORTED, so
        // broadcasts from other apps do not reach it. Older releases lack the flag and use the
        // two-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    // Switching to another cache file saves the current one first; the pending file is loaded when saving ends.
    public final void requestCache(String filename) {
        // Null or empty names are ignored and leave pendingFile as it was.
        if (filename == null || filename.length() <= 0) {
            return;
        }

        // loadedFile stays "" until the first load completes, so a second request made during that
        // load goes straight to loadCache. That call retargets loadingFile, and the earlier load's
        // result is then ignored.
        if (loadedFile == null || loadedFile.length() == 0) {
            loadCache(filename);
        } else {
            if (!filename.equals(loadedFile)) {
                this.pendingFile = filename;
                saveCache(loadedFile);
            } else {
                // Asking for the file that is already loaded drops any switch queued earlier.
                this.pendingFile = "";
            }
        }
    }

    /**
     * Returns true when the audio is already on disk or a download was started. It returns false
     * when there is no cache or URI, or when the device is offline. The outcome of a started
     * download comes later through DOWNLOADED or ERROR broadcasts.
     */
    public final boolean downloadAudio(String uri, boolean overwrite, boolean autoplay) {
        if (cache == null || uri == null || uri.length() <= 0) {
            return false;
        }

        // A cached entry whose file has gone missing falls through and is downloaded again.
        if (!overwrite && cache.isCached(uri)) {
            String path = cache.getFilePath(uri);
            File file = new File(path);

            if (file.exists()) {
                cache.setStatus(uri, CacheStatus.READY);
                Intent intent = new Intent();
                intent.setAction("com.torvadex.tourism.AudioCache.broadcast.ALREADY_IN_CACHE");
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.putExtra("com.torvadex.tourism.extra.FROM_URI", uri);
                intent.putExtra("com.torvadex.tourism.extra.TO_PATH", path);
                intent.putExtra("com.torvadex.tourism.extra.AUTOPLAY", autoplay);
                sendBroadcast(intent);
                return true;
            }
        }

        // When offline it returns before any status change, so the item keeps the status it had.
        if (!NetworkUtils.isConnected()) {
            return false;
        }

        cache.setStatus(uri, CacheStatus.QUEUED);

        File dir = new File(cache.getCacheDirPath());

        // Creates the cache directory and any missing parents before a file path inside it is
        // handed to the downloader.
        dir.mkdirs();

        // The path is stored in the cache first, and TO_PATH below reads it back from the map.
        String path = cache.createFilePath(uri);
        cache.setPath(uri, path);

        Intent intent = new Intent(this, FileDownloader.class);
        intent.putExtra("com.torvadex.tourism.extra.FROM_URI", uri);
        intent.putExtra("com.torvadex.tourism.extra.TO_PATH", cache.getFilePath(uri));
        intent.putExtra("com.torvadex.tourism.extra.ACCEPT_HEADER", "audio/*");
        intent.putExtra("com.torvadex.tourism.extra.AUTOPLAY", autoplay);
        intent.putExtra("com.torvadex.tourism.extra.OVERWRITE", false);

        ArrayList<String> unacceptableTypes = new ArrayList<>();
        unacceptableTypes.add("text/html");

        intent.putStringArrayListExtra("com.torvadex.tourism.extra.UNACCEPTABLE_MIME_TYPES",
                unacceptableTypes);

        startService(intent);

        return true;
    }

    public final void cancelDownload(String uri) {
        if (cache == null || uri == null || uri.length() <= 0) {
            return;
        }

        // Only an item in DOWNLOADING state gets a CANCEL request; every other status is left
        // alone.
        CacheStatus status = cache.getStatus(uri);

        if (status == CacheStatus.QUEUED) {
            // queued downloads are not cancelled
        } else if (status == CacheStatus.DOWNLOADING) {
            // The explicit CANCEL intent goes to the FileDownloader service by class and names the
            // download by its source URI.
            Intent intent = new Intent("com.torvadex.tourism.FileDownloader.action.CANCEL", null, this, FileDownloader.class);

            intent.putExtra("com.torvadex.tourism.extra.FROM_URI", uri);
            startService(intent);
        }
    }

    /**
     * Returns false when there is no cache or URI, when offline, or when the URI is not cached. A
     * true result means the entry was handled, and removal of an existing file is finished later
     * by the DeleteCallback.
     */
    public final boolean deleteAudio(String uri) {
        if (cache == null || uri == null || uri.length() <= 0) {
            return false;
        }

        if (!NetworkUtils.isConnected()) {
            return false;
        }

        if (!cache.isCached(uri)) {
            return false;
        }

        String path = cache.getFilePath(uri);

        // With no recorded path it reports success and leaves the entry unchanged.
        if (path == null || path.length() <= 0) {
            return true;
        }

        File file = new File(path);

        if (file.exists()) {
            new FileDeleteTask(new DeleteCallback(this, uri, path)).execute(path);
        } else {
            // If the file is already gone, the entry is changed at once: it is unpinned and set to
            // READY, and no DELETED broadcast is sent.
            cache.setPinned(uri, false);
            cache.setStatus(uri, CacheStatus.READY);
        }

        return true;
    }

    /**
     * Keeps the item's playback position (milliseconds) in its cache entry.
     */
    public final void savePosition(AudioItem item, int position) {
        // cache is cast to AudioCacheMap to reach setPosition, so it must be of that class.
        if (cache != null && item != null) {
            ((AudioCacheMap) cache).setPosition(item.getUrl(), position);
        }
    }

    @Override
    public void onDestroy() {
        // The receivers are unregistered first, so no late result can change state while the cache
        // is torn down.
        if (downloaderReceiver != null) {
            unregisterReceiver(downloaderReceiver);
            downloaderReceiver = null;
        }

        if (saverReceiver != null) {
            unregisterReceiver(saverReceiver);
            saverReceiver = null;
            saving = false;
            savingFile = "";
        }

        if (loaderReceiver != null) {
            unregisterReceiver(loaderReceiver);
            loaderReceiver = null;
            loading = false;
            loadingFile = "";
        }

        // savingFile was just reset to "", so saveCache's duplicate check cannot skip this final
        // save. It has to run before cache is set to null, because saveCache returns early on a
        // null cache. The saver receiver is already gone, so this save's result is not handled
        // here and pendingFile is not loaded.
        saveCache(loadedFile);

        if (cache != null) {
            cache.setListener(null);
        }

        // From here on the CacheMap methods return their fallbacks.
        cache = null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind returns a new LocalBinder wrapping this service.
        return new LocalBinder(this);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Returning true makes the system call onRebind when clients bind again after all of them
        // have unbound.
        return true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent.getAction();

        if (action.equals("com.torvadex.tourism.AudioCache.action.START")) {
            // starting the service needs no further work
        } else if (action.equals("com.torvadex.tourism.AudioCache.action.SAVE_CACHE")) {
            String filename = intent.getStringExtra("com.torvadex.tourism.extra.FILENAME");

            if (filename == null || filename.length() == 0) {
                // A missing or empty FILENAME extra falls back to the default cache file name, for
                // saving and for loading alike.
                filename = "com.torvadex.tourism_cache.dat";
            }

            saveCache(filename);
        } else if (action.equals("com.torvadex.tourism.AudioCache.action.LOAD_CACHE")) {
            String filename = intent.getStringExtra("com.torvadex.tourism.extra.FILENAME");

            if (filename == null || filename.length() == 0) {
                filename = "com.torvadex.tourism_cache.dat";
            }

            loadCache(filename);
        } else if (action.equals("com.torvadex.tourism.AudioCache.action.SET_ITEM")) {
            // not handled
        } else if (action.equals("com.torvadex.tourism.AudioCache.action.DOWNLOAD")) {
            String uri = intent.getStringExtra("com.torvadex.tourism.extra.FROM_URI");
            boolean overwrite = intent.getBooleanExtra("com.torvadex.tourism.extra.OVERWRITE", false);
            boolean autoplay = intent.getBooleanExtra("com.torvadex.tourism.extra.AUTOPLAY", false);
            // A missing FROM_URI arrives as null, and downloadAudio returns false for it.
            downloadAudio(uri, overwrite, autoplay);
        } else if (action.equals("com.torvadex.tourism.AudioCache.action.DELETE")) {
            String uri = intent.getStringExtra("com.torvadex.tourism.extra.FROM_URI");
            deleteAudio(uri);
        }

        // With START_NOT_STICKY, the system does not recreate the service to redeliver these
        // commands if the process is killed.
        return START_NOT_STICKY;
    }

    /**
     * Sends the map to AudioCacheSaver as a Parcelable extra. Asking again for the file already
     * being saved does nothing. The flags are set before startService so that the result can be
     * matched.
     */
    final void saveCache(String filename) {
        if (filename == null || filename.length() <= 0) {
            return;
        }

        if (cache == null) {
            return;
        }

        if (filename.equals(savingFile)) {
            return;
        }

        Intent intent = new Intent(this, AudioCacheSaver.class);
        // The cast requires cache to be an AudioCacheMap.
        intent.putExtra("com.torvadex.tourism.extra.AUDIO_CACHE", (AudioCacheMap) cache);
        intent.putExtra("com.torvadex.tourism.extra.FILENAME", filename);
        saving = true;
        savingFile = filename;
        startService(intent);
    }

    /**
     * Only the filename is sent; the loaded map comes back in the LOADED broadcast and replaces
     * cache there. Asking for the file already loading does nothing.
     */
    final void loadCache(String filename) {
        if (filename == null || filename.length() <= 0) {
            return;
        }

        if (cache == null) {
            return;
        }

        if (filename.equals(loadingFile)) {
            return;
        }

        Intent intent = new Intent(this, AudioCacheLoader.class);
        intent.putExtra("com.torvadex.tourism.extra.FILENAME", filename);
        loading = true;
        loadingFile = filename;
        startService(intent);

        // Starting the load of the queued file ends the queued switch.
        if (filename.equals(pendingFile)) {
            pendingFile = "";
        }
    }

    final void broadcastDownloaded(String fromUri, String toPath, boolean autoplay) {
        Intent intent = new Intent();
        intent.setAction("com.torvadex.tourism.AudioCache.broadcast.DOWNLOADED");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.torvadex.tourism.extra.FROM_URI", fromUri);
        intent.putExtra("com.torvadex.tourism.extra.TO_PATH", toPath);
        intent.putExtra("com.torvadex.tourism.extra.AUTOPLAY", autoplay);
        sendBroadcast(intent);
    }

    /**
     * All three error helpers use the same ERROR action. This one carries the message in FILE.
     * broadcastError sends FILE as "". broadcastErrorMessage puts the message in ERROR_MESSAGE and
     * the URI in FILE. Receivers can tell them apart only by these extras.
     */
    final void broadcastFileError(String errorMessage) {
        Intent intent = new Intent();
        intent.setAction("com.torvadex.tourism.AudioCache.broadcast.ERROR");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.torvadex.tourism.extra.FILE", errorMessage);
        sendBroadcast(intent);
    }

    final void broadcastError() {
        Intent intent = new Intent();
        intent.setAction("com.torvadex.tourism.AudioCache.broadcast.ERROR");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.torvadex.tourism.extra.FILE", "");
        sendBroadcast(intent);
    }

    final void broadcastDownloading(String fromUri, String toPath) {
        Intent intent = new Intent();
        intent.setAction("com.torvadex.tourism.AudioCache.broadcast.DOWNLOADING");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.torvadex.tourism.extra.FROM_URI", fromUri);
        intent.putExtra("com.torvadex.tourism.extra.TO_PATH", toPath);
        sendBroadcast(intent);
    }

    final void broadcastDeleted(String uri, String path) {
        Intent intent = new Intent();
        intent.setAction("com.torvadex.tourism.AudioCache.broadcast.DELETED");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.torvadex.tourism.extra.FROM_URI", uri);
        intent.putExtra("com.torvadex.tourism.extra.TO_PATH", path);
        sendBroadcast(intent);
    }

    final void broadcastErrorMessage(String uri, String errorMessage) {
        Intent intent = new Intent();
        intent.setAction("com.torvadex.tourism.AudioCache.broadcast.ERROR");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.torvadex.tourism.extra.ERROR_MESSAGE", errorMessage);
        intent.putExtra("com.torvadex.tourism.extra.FILE", uri);
        sendBroadcast(intent);
    }

    /**
     * Used for both save and load cancellations, so FILENAME names the file but not the operation.
     */
    final void broadcastCancelled(String filename) {
        Intent intent = new Intent();
        intent.setAction("com.torvadex.tourism.AudioCache.broadcast.CANCELLED");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.torvadex.tourism.extra.FILENAME", filename);
        sendBroadcast(intent);
    }

    final void broadcastLoaded(String filename) {
        Intent intent = new Intent();
        intent.setAction("com.torvadex.tourism.AudioCache.broadcast.LOADED");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.torvadex.tourism.extra.FILENAME", filename);
        sendBroadcast(intent);
    }

    final void broadcastSaved(String filename) {
        Intent intent = new Intent();
        intent.setAction("com.torvadex.tourism.AudioCache.broadcast.SAVED");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.torvadex.tourism.extra.FILENAME", filename);
        sendBroadcast(intent);
    }

    final void broadcastStatusChange(String file, CacheStatus status) {
        Intent intent = new Intent();
        intent.setAction("com.torvadex.tourism.AudioCache.broadcast.STATUS_CHANGE");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // The status is sent as its enum constant name, which CacheStatus.valueOf turns back into
        // the value.
        intent.putExtra("com.torvadex.tourism.extra.STATUS", status.name());
        intent.putExtra("com.torvadex.tourism.extra.FILE", file);
        sendBroadcast(intent);
    }
}
