package com.dornenor.otis.otismobilemockup2.printer;
// SKELETON: to be written (issue 5)
import android.app.Activity;
public class DemoListActivity extends Activity {
    public static final String EXTRA_FILE_NAME = "extra_file_name";
}
