package com.dornenor.otis.otismobilemockup2.infrastructure;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.dornenor.otis.otismobilemockup2.R;
import com.dornenor.otis.otismobilemockup2.model.CACHE;
import com.dornenor.otis.otismobilemockup2.model.CACHE_ORM;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Shared helpers: calls to the tour operator's web service with their cache, dialogs, and the
 * conversion of its JSON answers into lists and spinners.
 */
public class OTILibrary {

    public static void callWebServiceMethod(Context context, String method, String bearer, CallbackListener callbackListener, int minutes, String... params) {
        callTokenedWebServiceMethod(context, bearer, method, callbackListener, minutes, params);
    }

    /**
     * POSTs the params as a JSON array of strings to the service's base address followed by the
     * method, off the main thread. The answer goes through CACHE_ORM.insertPost with the given
     * age in minutes, so an unreachable server answers from the cache. The callback runs on the
     * main thread with returnAsJsonArray set, or null when there is no answer.
     */
    public static void callTokenedWebServiceMethod(Context context, final String bearer, final String method, final CallbackListener callbackListener, final int minutes, String... params) {
        final Context appContext = context.getApplicationContext();
        final String url = context.getString(R.string.service_url);
        JsonArray body = new JsonArray();
        for (String param : params) {
            body.add(param);
        }
        final String request = body.toString();
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            public void run() {
                String response = post(url + method, bearer, request);
                CACHE answer = CACHE_ORM.insertPost(appContext, new CACHE(url, method, request, response), minutes, false);
                JsonArray result = null;
                try {
                    result = JsonParser.parseString(answer.get_RESPONSE()).getAsJsonArray();
                } catch (Exception ex) {
                    // no answer, or not a JSON array
                }
                final JsonArray finalResult = result;
                mainHandler.post(new Runnable() {
                    public void run() {
                        callbackListener.returnAsJsonArray = finalResult;
                        callbackListener.callback();
                    }
                });
            }
        }).start();
    }

    /**
     * @return the answer's body, or "" when the server can't be reached or answers an error
     */
    private static String post(String address, String bearer, String request) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(30000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            connection.setRequestProperty("Authorization", "Bearer " + bearer);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(request.getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
                return bytes.toString("UTF-8");
            }
        } catch (Exception ex) {
            return "";
        }
    }

    public static boolean checkMobileInternetConn(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    public static void messagebox(Context context, String message) {
        new AlertDialog.Builder(context).setMessage(message).setPositiveButton("OK", null).show();
    }

    /**
     * Asks Yes/No; booleanvalue gets the answer before callback() is called.
     */
    public static void confirmbox(Context context, String message, final CallbackListener callbackListener) {
        DialogInterface.OnClickListener answer = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                callbackListener.booleanvalue = which == DialogInterface.BUTTON_POSITIVE;
                callbackListener.callback();
            }
        };
        new AlertDialog.Builder(context).setMessage(message)
                .setPositiveButton("Yes", answer)
                .setNegativeButton("No", answer)
                .show();
    }

    /**
     * One map per object of the array, every field as text. A null array gives null.
     */
    public static ArrayList<HashMap<String, String>> convertJSONtoList(JsonArray jsonArray) {
        return fillListData(jsonArray, null);
    }

    /**
     * One map per object of the array, with those of the given keys that the object has; null
     * keys take every field. A null array gives null.
     */
    public static ArrayList<HashMap<String, String>> fillListData(JsonArray jsonArray, String[] keys) {
        if (jsonArray == null)
            return null;
        ArrayList<HashMap<String, String>> list = new ArrayList<>();
        for (JsonElement element : jsonArray) {
            JsonObject row = element.getAsJsonObject();
            HashMap<String, String> map = new HashMap<>();
            if (keys == null) {
                for (Map.Entry<String, JsonElement> field : row.entrySet()) {
                    map.put(field.getKey(), asText(field.getValue()));
                }
            } else {
                for (String key : keys) {
                    if (row.has(key)) {
                        map.put(key, asText(row.get(key)));
                    }
                }
            }
            list.add(map);
        }
        return list;
    }

    private static String asText(JsonElement value) {
        if (value == null || value.isJsonNull())
            return "";
        return value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    public static void fillSpinner(Context context, String title, Spinner spinner, JsonArray jsonArray, CallbackListener callbackListener) {
        fillSpinner(context, title, "", spinner, jsonArray, "Value", "Text", callbackListener, "");
    }

    public static void fillSpinner(Context context, String title, String selectedKey, Spinner spinner, JsonArray jsonArray, String keyField, String textField, CallbackListener callbackListener) {
        fillSpinner(context, title, selectedKey, spinner, jsonArray, keyField, textField, callbackListener, "");
    }

    /**
     * Fills the spinner with the rows whose text contains filter, ignoring case. A non-empty
     * title is a first row that is no choice; with an empty title the first row is chosen at
     * once. The row with selectedKey is preselected. Choosing a row sets keyReturnAsString,
     * valueReturnAsString and areaReturnAsString (the row's "Area") and calls callback().
     */
    public static void fillSpinner(Context context, String title, String selectedKey, Spinner spinner, JsonArray jsonArray, final String keyField, final String textField, final CallbackListener callbackListener, String filter) {
        final ArrayList<String> texts = new ArrayList<>();
        final ArrayList<JsonObject> rows = new ArrayList<>();
        final int offset = title.isEmpty() ? 0 : 1;
        if (offset == 1 && jsonArray != null)
            texts.add(title);
        int selection = 0;
        if (jsonArray != null) {
            for (JsonElement element : jsonArray) {
                JsonObject row = element.getAsJsonObject();
                String text = asText(row.get(textField));
                if (!text.toLowerCase().contains(filter.toLowerCase()))
                    continue;
                if (!selectedKey.isEmpty() && selectedKey.equals(asText(row.get(keyField))))
                    selection = texts.size();
                texts.add(text);
                rows.add(row);
            }
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, texts);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        if (rows.isEmpty())
            return;
        spinner.setSelection(selection);

        // The spinner reports its first selection when it is laid out; only a change is a choice.
        final int[] chosen = {selection};
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == chosen[0])
                    return;
                chosen[0] = position;
                if (position >= offset)
                    choose(rows.get(position - offset), keyField, textField, callbackListener);
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        if (offset == 0)
            choose(rows.get(selection), keyField, textField, callbackListener);
    }

    private static void choose(JsonObject row, String keyField, String textField, CallbackListener callbackListener) {
        callbackListener.keyReturnAsString = asText(row.get(keyField));
        callbackListener.valueReturnAsString = asText(row.get(textField));
        callbackListener.areaReturnAsString = asText(row.get("Area"));
        callbackListener.callback();
    }
}
