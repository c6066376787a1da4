package com.dornenor.otis.otismobilemockup2.printer;
// SKELETON: to be written (issue 5)
import android.app.Activity;
public class FileChooser extends Activity {

}
