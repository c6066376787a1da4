package com.dornenor.otis.otismobilemockup2.printer;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Lists the files of the app's files folder; a tap returns the file's name in "GetFileName" and
 * the folder in "GetPath".
 */
public class FileChooser extends ListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, getFilesDir().list()));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        setResult(RESULT_OK, new Intent()
                .putExtra("GetFileName", (String) l.getItemAtPosition(position))
                .putExtra("GetPath", getFilesDir().getPath()));
        finish();
    }
}
