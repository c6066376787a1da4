package com.dornenor.otis.otismobilemockup2.infrastructure;

import android.view.View;

import com.google.gson.JsonArray;

/**
 * Carries a result back to the caller: the caller subclasses it, OTILibrary and the adapters fill
 * the public fields and then call callback().
 */
public class CallbackListener {
    public JsonArray returnAsJsonArray;
    public String keyReturnAsString;
    public String valueReturnAsString;
    public String areaReturnAsString;
    public boolean booleanvalue;
    public boolean isLongClick;
    public View view;
    public int returnAsInteger;

    public void callback() {
    }
}
