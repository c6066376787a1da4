/*
 * Tests OTILibrary's helpers under Robolectric and the stub server: callWebServiceMethod's
 * answers, its use of the cache and its failures; confirmbox's yes and no callback; fillSpinner's
 * title row, preselection, filter and callback; and the conversion of JSON rows into string maps.
 * Web calls run in the background, so call waits with TestSupport.await until the listener's
 * callback has run, then the test reads the answer from the listener's fields.
 */
package com.dornenor.otis.otismobilemockup2.infrastructure;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.Spinner;

import com.dornenor.otis.otismobilemockup2.TestSupport;
import com.dornenor.otis.otismobilemockup2.model.CACHE_ORM;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OTILibraryTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        activity = Robolectric.setupActivity(Activity.class);
    }

    private CallbackListener call(String method, String... params) throws InterruptedException {
        // A one-element array gives the anonymous listener a flag it can set, which the await
        // condition then reads.
        final boolean[] called = {false};
        CallbackListener listener = new CallbackListener() {
            public void callback() {
                called[0] = true;
            }
        };
        // Passes the listener as the place the answer lands; call returns the same listener after
        // its callback.
        OTILibrary.callWebServiceMethod(activity, method, "token", listener, 5, params);
        TestSupport.await(() -> called[0]);
        return listener;
    }

    private static List<String> column(JsonArray rows, String field) {
        List<String> values = new ArrayList<>();
        rows.forEach(row -> values.add(row.getAsJsonObject().get(field).getAsString()));
        return values;
    }

    @Test
    public void callSendsItsParamsAndAnswersTheServersRows() throws Exception {
        // The in-house rows come back as the stub holds them, and the call leaves exactly one
        // saved post in CACHE_ORM.
        JsonArray inHouse = call("GetInHouseList", "101", "2").returnAsJsonArray;
        assertEquals(Arrays.asList("Pieter de Vries", "Sanne de Vries"), column(inHouse, "Text"));
        assertEquals(1, CACHE_ORM.selectPosts(activity).size());
    }

    @Test
    public void unreachableServerAnswersFromTheCacheOrNull() throws Exception {
        // The first call, made online, caches guide 7's markets. With the server stopped the same
        // call is answered from that cache, while guide 8, never asked before, gets null. finally
        // restarts the server, so later tests do not run without one.
        JsonArray online = call("GetGuideMarkets", "7").returnAsJsonArray;
        TestSupport.stopServer();
        try {
            assertEquals(online, call("GetGuideMarkets", "7").returnAsJsonArray);
            assertNull(call("GetGuideMarkets", "8").returnAsJsonArray);
        } finally {
            TestSupport.startServer();
        }
    }

    @Test
    public void errorAnswerCallsBackWithNull() throws Exception {
        // An unknown method makes the server answer with an error, which reaches the listener as a
        // null array.
        assertNull(call("NoSuchMethod", "7").returnAsJsonArray);
    }

    @Test
    public void confirmboxReportsTheAnswer() {
        final List<Boolean> answers = new ArrayList<>();
        // Each callback records booleanvalue from the listener: true after the positive button and
        // false after the negative one. The idle runs any posted work before the order is checked.
        CallbackListener listener = new CallbackListener() {
            public void callback() {
                answers.add(booleanvalue);
            }
        };
        OTILibrary.confirmbox(activity, "Sure?", listener);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        OTILibrary.confirmbox(activity, "Sure?", listener);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(true, false), answers);
    }

    /**
     * Three hotels in two areas; each row's Value, Text and Area come back through the listener
     * when a row is chosen.
     */
    private static final JsonArray HOTELS = JsonParser.parseString("[{\"Value\":\"101\",\"Text\":\"Sea Breeze\",\"Area\":\"1\"},"
            + "{\"Value\":\"103\",\"Text\":\"Kemer Pines\",\"Area\":\"2\"},{\"Value\":\"104\",\"Text\":\"Olive Garden\",\"Area\":\"2\"}]").getAsJsonArray();

    /**
     * Records each callback as "key value area", so a test can see which row was chosen and how
     * many times.
     */
    private static class Choice extends CallbackListener {
        List<String> chosen = new ArrayList<>();

        public void callback() {
            chosen.add(keyReturnAsString + " " + valueReturnAsString + " " + areaReturnAsString);
        }
    }

    @Test
    public void spinnerWithTitleWaitsForAChoice() {
        Spinner spinner = new Spinner(activity);
        Choice choice = new Choice();
        // With a title the spinner holds four rows, the title and three hotels; it preselects the
        // row for key 103 without calling back.
        OTILibrary.fillSpinner(activity, "Hotel", "103", spinner, HOTELS, "Value", "Text", choice);
        assertEquals(4, spinner.getCount());
        assertEquals("Kemer Pines", spinner.getSelectedItem());
        assertTrue(choice.chosen.isEmpty());

        spinner.setSelection(3);
        // Choosing row 3 reports the last hotel; choosing row 0, the title, reports nothing.
        spinner.getOnItemSelectedListener().onItemSelected(spinner, null, 3, 3);
        spinner.getOnItemSelectedListener().onItemSelected(spinner, null, 0, 0);
        assertEquals(Arrays.asList("104 Olive Garden 2"), choice.chosen);
    }

    @Test
    public void spinnerWithoutTitleChoosesItsFirstFilteredRow() {
        Spinner spinner = new Spinner(activity);
        Choice choice = new Choice();
        // With no title and the filter "olive", a single hotel is left, and it is chosen at once
        // through the callback.
        OTILibrary.fillSpinner(activity, "", "", spinner, HOTELS, "Value", "Text", choice, "olive");
        assertEquals(1, spinner.getCount());
        assertEquals(Arrays.asList("104 Olive Garden 2"), choice.chosen);

        // A null array leaves the spinner with no rows, and no title row either.
        OTILibrary.fillSpinner(activity, "Hotel", spinner, null, choice);
        assertEquals(0, spinner.getCount());
    }

    @Test
    public void jsonRowsBecomeTextMaps() {
        // Numbers become their text, and JSON null becomes "".
        ArrayList<HashMap<String, String>> all = OTILibrary.convertJSONtoList(JsonParser.parseString("[{\"ID\":5,\"Name\":\"Ann\",\"Phone\":null}]").getAsJsonArray());
        HashMap<String, String> expected = new HashMap<>();
        expected.put("ID", "5");
        expected.put("Name", "Ann");
        expected.put("Phone", "");
        assertEquals(Arrays.asList(expected), all);

        expected.remove("Phone");
        // fillListData keeps only the listed columns that a row holds: Age is dropped and the
        // missing Room is simply absent. A null array converts to null.
        assertEquals(Arrays.asList(expected), OTILibrary.fillListData(JsonParser.parseString("[{\"ID\":5,\"Name\":\"Ann\",\"Age\":30}]").getAsJsonArray(), new String[]{"ID", "Name", "Room"}));
        assertNull(OTILibrary.convertJSONtoList(null));
    }
}
