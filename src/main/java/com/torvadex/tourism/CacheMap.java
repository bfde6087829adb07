package com.torvadex.tourism;

/**
 * The audio cache: one entry per uri with its file path, status, priority and pin.
 */
interface CacheMap
{

    void setPriority(String uri, int priority);

    void setStatus(String uri, CacheStatus status);

    int getPriority(String uri);

    String getCacheDirPath();

    boolean isCached(String uri);

    CacheItem getItem(String uri);

    CacheStatus getStatus(String uri);

    boolean contains(String uri);

    void setStatusWithCode(String uri, int priority, CacheStatus status);

    void setListener(CacheListener listener);

    void setPinned(String uri, boolean pinned);

    String getFilePath(String uri);

    String getDownloadUrl(String uri);

    void setPath(String uri, String path);

    String createFilePath(String uri);
}
