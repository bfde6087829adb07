/*
 * Applies the results of background cache loads to the shared AudioCacheService state. Each of the
 * three result broadcasts is acted on only when its filename matches service.loadingFile, so the
 * result of a load that has since been superseded is dropped. A successful load swaps in the
 * parceled map, records it as loadedFile and re-broadcasts LOADED. Cancel and error keep the
 * previous cache and only clear the loading state.
 */
package com.torvadex.tourism;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AudioCacheLoaderReceiver extends BroadcastReceiver {
        final AudioCacheService service;

        public AudioCacheLoaderReceiver(AudioCacheService service){
            this.service = service;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if ("com.torvadex.tourism.AudioCacheLoader.broadcast.LOADED".equals(action)) {
                String filename = intent.getStringExtra("com.torvadex.tourism.extra.FILENAME");

                // Example: loadCache("a") followed by loadCache("b") leaves loadingFile as "b", so
                // a late LOADED for "a" fails this check and the cache is left as it was.
                if (filename != null && filename.equals(service.loadingFile)) {
                    service.loadedFile = filename;
                    service.cache = (AudioCacheMap) intent.getParcelableExtra("com.torvadex.tourism.extra.AUDIO_CACHE");
                    if (filename.equals(service.pendingFile)) {
                        service.pendingFile = "";
                    }

                    // The map from the parcel comes without a listener, so one is attached before
                    // anyone is told that the load finished.
                    service.cache.setListener(new LoadedCacheListener(this));
                    service.broadcastLoaded(filename);
                    // loading and loadingFile are cleared only after the LOADED broadcast is sent,
                    // but loadedFile and cache were already replaced above.
                    service.loading = false;
                    service.loadingFile = "";
                }
            } else if ("com.torvadex.tourism.AudioCacheLoader.broadcast.CANCELLED".equals(action)) {
                String filename = intent.getStringExtra("com.torvadex.tourism.extra.FILENAME");

                if (filename != null && filename.equals(service.loadingFile)) {
                    service.broadcastCancelled(filename);
                    service.loading = false;
                    service.loadingFile = "";
                }
            } else if ("com.torvadex.tourism.AudioCacheLoader.broadcast.ERROR".equals(action)) {
                String filename = intent.getStringExtra("com.torvadex.tourism.extra.FILENAME");


                if (filename != null && filename.equals(service.loadingFile)) {
                    service.broadcastError();
                    service.loading = false;
                    service.loadingFile = "";
                }
            }
        }
    }
