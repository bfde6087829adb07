/*
 * Finishes a cache save for AudioCacheService and then runs any queued cache switch. Saved,
 * cancelled and error results are each matched against service.savingFile, re-broadcast under the
 * service's own actions, and clear the saving state. Whatever the outcome, a pendingFile left by
 * requestCache is loaded afterwards, so a failed or cancelled save still lets the switch go ahead.
 */
package com.torvadex.tourism;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AudioCacheSaverReceiver extends  BroadcastReceiver {
        final AudioCacheService service;

        public AudioCacheSaverReceiver(AudioCacheService service){
            this.service = service;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if ("com.torvadex.tourism.AudioCacheSaver.broadcast.SAVED".equals(action)) {
                String filename = intent.getStringExtra("com.torvadex.tourism.extra.FILENAME");

                // Results for any filename other than the one being saved are ignored, including a
                // repeat that arrives after savingFile was reset to "".
                if (filename != null && filename.equals(service.savingFile)) {
                    service.broadcastSaved(filename);
                    service.saving = false;
                    service.savingFile = "";

                    // Trace: with loadedFile "a", requestCache("b") sets pendingFile to "b" and
                    // saves "a". The SAVED for "a" arrives here and starts loadCache("b").
                    // loadCache clears a matching pendingFile itself, so the reset below matters
                    // only when loadCache returned early, for example because "b" is already
                    // loading or cache is null.
                    if (service.pendingFile != null && service.pendingFile.length() > 0) {
                        service.loadCache(service.pendingFile);
                        service.pendingFile = "";
                    }
                }
            } else if ("com.torvadex.tourism.AudioCacheSaver.broadcast.CANCELLED".equals(action)) {
                String filename = intent.getStringExtra("com.torvadex.tourism.extra.FILENAME");

                if (filename != null && filename.equals(service.savingFile)) {
                    service.broadcastCancelled(filename);
                    service.saving = false;
                    service.savingFile = "";

                    if (service.pendingFile != null && service.pendingFile.length() > 0) {
                        service.loadCache(service.pendingFile);
                        service.pendingFile = "";
                    }
                }
            } else if ("com.torvadex.tourism.AudioCacheSaver.broadcast.ERROR".equals(action)) {
                String filename = intent.getStringExtra("com.torvadex.tourism.extra.FILENAME");

                if (filename != null && filename.equals(service.savingFile)) {
                    service.broadcastError();
                    service.saving = false;
                    service.savingFile = "";

                    if (service.pendingFile != null && service.pendingFile.length() > 0) {
                        service.loadCache(service.pendingFile);
                        service.pendingFile = "";
                    }
                }
            }
        }
    }
