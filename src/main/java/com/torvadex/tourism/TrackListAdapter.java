package com.torvadex.tourism;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * SHELL (issue 6): the playlist's tracks with their cache status.
 */
final class TrackListAdapter extends BaseAdapter
{

    final void setCache(CacheMap cacheMap) { }

    public int getCount() { return 0; }

    public Object getItem(int position) { return null; }

    public long getItemId(int position) { return position; }

    public View getView(int position, View convertView, ViewGroup parent) { return null; }
}
