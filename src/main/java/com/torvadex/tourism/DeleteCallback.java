package com.torvadex.tourism;

/**
 * Ends a deletion started by AudioCacheService.deleteAudio: a deleted file leaves its entry
 * unpinned and READY, a file that could not be deleted is reported as an error.
 */
final class DeleteCallback
{

    final void onDeleted(boolean deleted)
    {
        if (deleted)
        {
            service.setPinned(uri, false);
            service.setStatus(uri, CacheStatus.READY);
            service.broadcastDeleted(uri, path);
        } else
        {
            service.broadcastErrorMessage(uri, "Could not delete " + path);
        }
    }

    final AudioCacheService service;
    final String uri;
    final String path;

    DeleteCallback(AudioCacheService audiocacheservice, String uri, String path)
    {
        service = audiocacheservice;
        this.uri = uri;
        this.path = path;
    }
}
