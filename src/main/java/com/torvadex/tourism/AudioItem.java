/*
 * Holds one track's url, title, description and downloadable flag, none of which change after
 * construction, and passes them between components as a Parcelable. writeToParcel writes the three
 * strings and then the flag as an int, and CREATOR reads them back in that same order. getSource
 * works out from the url whether the track is local or remote.
 */
package com.torvadex.tourism;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One track of a playlist: its audio url, title and description.
 */
final class AudioItem
    implements Parcelable
{

    public static final Parcelable.Creator<AudioItem> CREATOR = new Parcelable.Creator<AudioItem>()
    {
        public AudioItem createFromParcel(Parcel parcel)
        {
            // The reads follow writeToParcel's order exactly; the flag comes back true for any
            // nonzero int.
            return new AudioItem(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readInt() != 0);
        }

        public AudioItem[] newArray(int size)
        {
            return new AudioItem[size];
        }
    };

    private final String url;
    private final String title;
    private final String description;
    private final boolean downloadable;

    AudioItem(String url, String title, String description, boolean downloadable)
    {
        this.url = url;
        this.title = title;
        this.description = description;
        this.downloadable = downloadable;
    }

    static AudioItem empty()
    {
        // A placeholder item that is not downloadable; its url is a string rather than null, so
        // isSameAs can be called on it.
        return new AudioItem("", "", "", false);
    }

    final String getUrl()
    {
        return url;
    }

    final String getTitle()
    {
        return title;
    }

    final String getDescription()
    {
        return description;
    }

    /**
     * Whether the item may be kept in the audio cache.
     */
    final boolean isDownloadable()
    {
        return downloadable;
    }

    final AudioSource getSource()
    {
        return AudioSource.of(url);
    }

    /**
     * Two items are the same track when they have the same url.
     */
    final boolean isSameAs(AudioItem other)
    {
        // A null other gives false; title, description and the downloadable flag play no part in
        // the match.
        return other != null && url.equals(other.url);
    }

    public int describeContents()
    {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags)
    {
        parcel.writeString(url);
        parcel.writeString(title);
        parcel.writeString(description);
        parcel.writeInt(downloadable ? 1 : 0);
    }
}
