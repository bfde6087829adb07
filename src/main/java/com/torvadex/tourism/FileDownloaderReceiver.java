/*
 * Turns FileDownloader broadcasts into cache status changes on the AudioCacheService and
 * re-broadcasts them under the service's own actions. Every branch first checks that the source
 * URI is non-empty and present in service.cache, so results for unknown URIs change nothing. The
 * receiver reads service.cache directly; the service unregisters it in onDestroy before setting
 * cache to null.
 */
package com.torvadex.tourism;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class FileDownloaderReceiver extends BroadcastReceiver {
        final AudioCacheService service;

        public FileDownloaderReceiver(AudioCacheService service) {
            this.service = service;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // DOWNLOADING is tested in its own if, but an intent has a single action, so at most
            // one of the branches below also runs.
            if ("com.torvadex.tourism.FileDownloader.broadcast.DOWNLOADING".equals(action)) {
                String fromUri = intent.getStringExtra("com.torvadex.tourism.extra.FROM_URI");

                if (fromUri != null && fromUri.length() > 0 && service.cache.contains(fromUri)) {
                    String toPath = intent.getStringExtra("com.torvadex.tourism.extra.TO_PATH");

                    // DOWNLOADING replaces the QUEUED status set by downloadAudio, which makes
                    // cancelDownload act on this item from now on.
                    service.cache.setStatus(fromUri, CacheStatus.DOWNLOADING);
                    service.broadcastDownloading(fromUri, toPath);
                }
            }

            if ("com.torvadex.tourism.FileDownloader.broadcast.DOWNLOADED".equals(action)) {
                String fromUri = intent.getStringExtra("com.torvadex.tourism.extra.FROM_URI");

                if (fromUri != null && fromUri.length() > 0 && service.cache.contains(fromUri)) {
                    String toPath = intent.getStringExtra("com.torvadex.tourism.extra.TO_PATH");

                    // A finished download is pinned and marked DOWNLOADED before the broadcast is
                    // sent, so anyone reacting to it already finds the new state.
                    service.cache.setPinned(fromUri, true);
                    service.cache.setStatus(fromUri, CacheStatus.DOWNLOADED);

                    // Defaults to false when the extra is absent; downloadAudio puts this extra on
                    // the download request.
                    boolean autoplay = intent.getBooleanExtra("com.torvadex.tourism.extra.AUTOPLAY", false);
                    service.broadcastDownloaded(fromUri, toPath, autoplay);
                }
            } else if("com.torvadex.tourism.FileDownloader.broadcast.CANCELLED".equals(action)) {
                String fromUri = intent.getStringExtra("com.torvadex.tourism.extra.FROM_URI");

                if (fromUri != null && fromUri.length() > 0 && service.cache.contains(fromUri)) {
                    // Cancellation only updates the status; no AudioCache broadcast follows.
                    service.cache.setStatus(fromUri, CacheStatus.CANCELLED);
                }
            } else if ("com.torvadex.tourism.FileDownloader.broadcast.ERROR".equals(action)) {
                String fromUri = intent.getStringExtra("com.torvadex.tourism.extra.FROM_URI");

                if (fromUri != null && fromUri.length() > 0 && service.cache.contains(fromUri)) {
                    // The status becomes ERROR whether or not the downloader supplied a message.
                    service.cache.setStatus(fromUri, CacheStatus.ERROR);

                    String errorMessage = intent.getStringExtra("com.torvadex.tourism.extra.ERROR_MESSAGE");

                    // A non-empty message goes out through broadcastFileError in the FILE extra;
                    // otherwise a plain ERROR with an empty FILE is sent.
                    if (errorMessage != null && errorMessage.length() > 0) {
                        service.broadcastFileError(errorMessage);
                    } else {
                        service.broadcastError();
                    }
                }
            }
        }
    }
