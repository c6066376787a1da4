/*
 * Reads demofiles.xml from the assets through PrintFileXML and shows each entry as its name and
 * description on two lines. Tapping one finishes with RESULT_OK and the entry's asset name.
 */
package com.dornenor.otis.otismobilemockup2.printer;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Lists the print files of demofiles.xml; a tap returns the file's name in EXTRA_FILE_NAME.
 */
public class DemoListActivity extends ListActivity {
    public static final String EXTRA_FILE_NAME = "extra_file_name";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the file can't be opened or parsed, the error is logged and the list is left without
        // an adapter, so nothing is shown.
        try (InputStream in = getAssets().open("demofiles.xml")) {
            setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                    new PrintFileXML(in).printFileDetails));
        } catch (IOException e) {
            Log.e("DemoListActivity", "reading demofiles.xml failed: " + e.getMessage());
        }
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // The rows are the PrintFileDetails objects themselves; their toString gives the displayed
        // text.
        PrintFileDetails details = (PrintFileDetails) l.getItemAtPosition(position);
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_FILE_NAME, details.name));
        finish();
    }
}
