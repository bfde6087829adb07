package com.torvadex.tourism;

import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The audio cache index: uri to entry. A setter creates the entry it names, and a status that
 * really changes is told to the listener. The screens' background tasks use it too, so every
 * access holds the map's lock.
 */
final class AudioCacheMap
    implements CacheMap, Parcelable
{

    static final AudioCacheMap DEFAULT_CACHE = new AudioCacheMap();

    public static final Parcelable.Creator<AudioCacheMap> CREATOR = new Parcelable.Creator<AudioCacheMap>()
    {
        public AudioCacheMap createFromParcel(Parcel parcel)
        {
            try
            {
                return readFrom(new DataInputStream(new ByteArrayInputStream(parcel.createByteArray())));
            }
            catch (IOException e)
            {
                throw new IllegalStateException(e);
            }
        }

        public AudioCacheMap[] newArray(int size)
        {
            return new AudioCacheMap[size];
        }
    };

    private final LinkedHashMap<String, CacheItem> items = new LinkedHashMap<String, CacheItem>();
    private CacheListener listener;

    private synchronized CacheItem entry(String uri)
    {
        CacheItem item = items.get(uri);
        if (item == null)
        {
            item = new CacheItem(uri);
            items.put(uri, item);
        }
        return item;
    }

    public final synchronized void setPriority(String uri, int priority)
    {
        entry(uri).priority = priority;
    }

    public final void setStatus(String uri, CacheStatus status)
    {
        CacheItem item = entry(uri);
        boolean changed;
        synchronized (this)
        {
            changed = item.status != status;
            item.status = status;
        }
        CacheListener cacheListener = listener;
        if (changed && cacheListener != null)
        {
            cacheListener.onStatusChanged(uri, status);
        }
    }

    public final synchronized int getPriority(String uri)
    {
        CacheItem item = items.get(uri);
        return item != null ? item.priority : -1;
    }

    /**
     * The app's audio folder on external storage.
     */
    public final String getCacheDirPath()
    {
        return new File(Environment.getExternalStorageDirectory(), "Android/data/com.torvadex.tourism/cache/audio").getPath();
    }

    public final synchronized boolean isCached(String uri)
    {
        CacheItem item = items.get(uri);
        return item != null && item.pinned;
    }

    public final synchronized CacheItem getItem(String uri)
    {
        CacheItem item = items.get(uri);
        return item != null ? item : CacheItem.createEmpty();
    }

    public final synchronized CacheStatus getStatus(String uri)
    {
        CacheItem item = items.get(uri);
        return item != null ? item.status : CacheStatus.NONE;
    }

    public final synchronized boolean contains(String uri)
    {
        return items.containsKey(uri);
    }

    public final void setStatusWithCode(String uri, int priority, CacheStatus status)
    {
        setPriority(uri, priority);
        setStatus(uri, status);
    }

    public final void setListener(CacheListener cacheListener)
    {
        listener = cacheListener;
    }

    /**
     * An entry whose file is no longer kept is no longer downloaded: it becomes READY.
     */
    public final void setPinned(String uri, boolean pinned)
    {
        boolean dropped;
        synchronized (this)
        {
            CacheItem item = entry(uri);
            item.pinned = pinned;
            dropped = !pinned && item.status == CacheStatus.DOWNLOADED;
        }
        if (dropped)
        {
            setStatus(uri, CacheStatus.READY);
        }
    }

    public final synchronized String getFilePath(String uri)
    {
        CacheItem item = items.get(uri);
        return item != null ? item.path : "";
    }

    /**
     * An entry is downloaded from its own uri.
     */
    public final synchronized String getDownloadUrl(String uri)
    {
        CacheItem item = items.get(uri);
        return item != null ? item.uri : "";
    }

    public final synchronized void setPath(String uri, String path)
    {
        entry(uri).path = path;
    }

    /**
     * A file in the cache folder named after the uri: its hash, so that different uris never
     * share a file, and its last path segment, which keeps the extension.
     */
    public final String createFilePath(String uri)
    {
        String name = uri.substring(uri.lastIndexOf('/') + 1).replaceAll("[^A-Za-z0-9._-]", "_");
        return new File(getCacheDirPath(), Integer.toHexString(uri.hashCode()) + "_" + name).getPath();
    }

    /**
     * Keeps a playback position (milliseconds) in the entry of uri.
     */
    final synchronized void setPosition(String uri, int position)
    {
        entry(uri).position = position;
    }

    private synchronized List<CacheItem> entries()
    {
        return new ArrayList<CacheItem>(items.values());
    }

    /**
     * Writes the entries as the cache index file holds them: a count, then each entry's fields.
     */
    final void writeTo(DataOutputStream out) throws IOException
    {
        List<CacheItem> list = entries();
        out.writeInt(list.size());
        for (CacheItem item : list)
        {
            out.writeUTF(item.uri);
            out.writeUTF(item.path);
            out.writeUTF(item.status.name());
            out.writeInt(item.priority);
            out.writeBoolean(item.pinned);
            out.writeInt(item.position);
        }
    }

    static AudioCacheMap readFrom(DataInputStream in) throws IOException
    {
        AudioCacheMap map = new AudioCacheMap();
        int count = in.readInt();
        for (int i = 0; i < count; i++)
        {
            CacheItem item = new CacheItem(in.readUTF());
            item.path = in.readUTF();
            item.status = CacheStatus.valueOf(in.readUTF());
            item.priority = in.readInt();
            item.pinned = in.readBoolean();
            item.position = in.readInt();
            map.items.put(item.uri, item);
        }
        return map;
    }

    public int describeContents()
    {
        return 0;
    }

    /**
     * The parcel carries the entries in the index file's form.
     */
    public void writeToParcel(Parcel parcel, int flags)
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try
        {
            writeTo(new DataOutputStream(bytes));
        }
        catch (IOException e)
        {
            throw new IllegalStateException(e);
        }
        parcel.writeByteArray(bytes.toByteArray());
    }
}
