package com.torvadex.tourism;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The tracks a screen hands to AudioService, with the track and player state the service keeps in
 * it. A playlist keeps its id through intents, so a copy is the same playlist (isSame); its owner
 * is the screen that made it.
 */
final class Playlist
    implements Parcelable
{

    public static final Parcelable.Creator<Playlist> CREATOR = new Parcelable.Creator<Playlist>()
    {
        public Playlist createFromParcel(Parcel parcel)
        {
            Playlist playlist = new Playlist(parcel.readLong(), parcel.readString(), parcel.readString());
            parcel.readTypedList(playlist.items, AudioItem.CREATOR);
            playlist.currentIndex = parcel.readInt();
            playlist.state = PlayerState.valueOf(parcel.readString());
            return playlist;
        }

        public Playlist[] newArray(int size)
        {
            return new Playlist[size];
        }
    };

    private static long lastId;

    private final long id;
    private final String ownerClassName;
    private final String ownerName;
    private final ArrayList<AudioItem> items = new ArrayList<AudioItem>();
    private int currentIndex;
    private PlayerState state = PlayerState.Stopped;

    private Playlist(long id, String ownerClassName, String ownerName)
    {
        this.id = id;
        this.ownerClassName = ownerClassName;
        this.ownerName = ownerName;
    }

    Playlist(Class owner, List<AudioItem> tracks)
    {
        this(newId(), owner.getName(), owner.getSimpleName());
        items.addAll(tracks);
    }

    private static synchronized long newId()
    {
        lastId = Math.max(lastId + 1, System.currentTimeMillis());
        return lastId;
    }

    final int size()
    {
        return items.size();
    }

    /**
     * Returns null for an index outside the list.
     */
    final AudioItem getItem(int index)
    {
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }

    final int getCurrentIndex()
    {
        return currentIndex;
    }

    final void setCurrentIndex(int index)
    {
        currentIndex = index;
    }

    final AudioItem getCurrentItem()
    {
        return getItem(currentIndex);
    }

    final PlayerState getState()
    {
        return state;
    }

    final void setState(PlayerState playerState)
    {
        state = playerState;
    }

    final String getOwnerClassName()
    {
        return ownerClassName;
    }

    final String getOwnerName()
    {
        return ownerName;
    }

    /**
     * The same playlist, or a copy of it that came through an intent.
     */
    final boolean isSame(Playlist other)
    {
        return other != null && other.id == id;
    }

    /**
     * Holds the same tracks in the same order.
     */
    final boolean hasSameContent(Playlist other)
    {
        if (other == null || other.size() != size())
        {
            return false;
        }
        for (int i = 0; i < items.size(); i++)
        {
            if (!items.get(i).isSameAs(other.items.get(i)))
            {
                return false;
            }
        }
        return true;
    }

    public int describeContents()
    {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags)
    {
        parcel.writeLong(id);
        parcel.writeString(ownerClassName);
        parcel.writeString(ownerName);
        parcel.writeTypedList(items);
        parcel.writeInt(currentIndex);
        parcel.writeString(state.name());
    }
}
