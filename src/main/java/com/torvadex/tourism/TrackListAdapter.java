package com.torvadex.tourism;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The podcast screen's tracks with their cache status. It reads the screen's playlist each time,
 * so a playlist the screen adopts from the audio service is shown at the next refresh.
 */
final class TrackListAdapter extends BaseAdapter
{

    final Podcast6276 podcast;
    final String statusLabels[];
    CacheMap cache;

    TrackListAdapter(Podcast6276 podcast6276)
    {
        podcast = podcast6276;
        statusLabels = podcast6276.getResources().getStringArray(R.array.cache_status);
    }

    final void setCache(CacheMap cacheMap)
    {
        cache = cacheMap;
        notifyDataSetChanged();
    }

    public int getCount()
    {
        Playlist playlist = Podcast6276.getPlaylist(podcast);
        return playlist != null ? playlist.size() : 0;
    }

    public Object getItem(int position)
    {
        return Podcast6276.getPlaylist(podcast).getItem(position);
    }

    public long getItemId(int position)
    {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        View view = convertView;
        if (view == null)
        {
            view = podcast.getLayoutInflater().inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        AudioItem item = (AudioItem)getItem(position);
        // Without the cache service, every track shows as not downloaded.
        CacheStatus status = cache != null ? cache.getItem(item.getUrl()).getStatus() : CacheStatus.NONE;
        ((TextView)view.findViewById(android.R.id.text1)).setText(item.getTitle());
        ((TextView)view.findViewById(android.R.id.text2)).setText(statusLabels[status.ordinal()]);
        return view;
    }
}
