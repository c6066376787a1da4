package com.dornenor.otis.otismobilemockup2.printer;
// SKELETON: to be written (issue 5)
import android.content.Context;
public class AssetFiles {
    public AssetFiles(Context context) { }
}
