/*
 * Fills the list with one row per section label and starts the activity class at the same position
 * in SECTIONS when a row is tapped.
 */
package com.torvadex.tourism;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockListActivity;

/**
 * The launcher: lists the app's sections (string-array sections, in the order of SECTIONS) and
 * opens the one chosen.
 */
public class StartActivity extends SherlockListActivity
{

    /**
     * Row position indexes this array directly, so its order must follow the sections string
     * array; a row past its end would throw when tapped.
     */
    static final Class[] SECTIONS = {
        Website164298.class, Website165586.class, Website165613.class, Website166353.class,
        Website168945.class, Website169229.class, Website171805.class, Website171817.class,
        Website186573.class, Website194904.class, Website196312.class, Website217880.class,
        Podcast6276.class
    };

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, getResources().getStringArray(R.array.sections)));
    }

    @Override
    protected void onListItemClick(ListView listView, View view, int position, long id)
    {
        // Position 12, the last row, opens Podcast6276; rows 0 to 11 open the website classes in
        // the order listed.
        startActivity(new Intent(this, SECTIONS[position]));
    }
}
