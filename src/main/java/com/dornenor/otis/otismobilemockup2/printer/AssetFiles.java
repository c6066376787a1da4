/*
 * Copies every asset whose name ends in .prn into the app's private files folder when constructed,
 * overwriting any file of the same name. An I/O error is logged and stops the remaining copies,
 * since the catch wraps the whole loop.
 */
package com.dornenor.otis.otismobilemockup2.printer;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies the print files of the assets (*.prn) into the app's files folder, where the file
 * browser lists them.
 */
public class AssetFiles {
    public AssetFiles(Context context) {
        try {
            // list("") gives only the names at the root of the assets, so .prn files in subfolders
            // are not copied.
            for (String name : context.getAssets().list("")) {
                if (name.endsWith(".prn")) {
                    try (InputStream in = context.getAssets().open(name);
                         OutputStream out = context.openFileOutput(name, Context.MODE_PRIVATE)) {
                        byte[] buffer = new byte[4096];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                        }
                    }
                }
            }
        } catch (IOException e) {
            Log.e("AssetFiles", "copying the print files failed: " + e.getMessage());
        }
    }
}
