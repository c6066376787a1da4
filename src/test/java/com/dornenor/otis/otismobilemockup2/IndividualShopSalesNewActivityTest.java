/*
 * Drives the individual shop sale screen against the stub tour operator server: loading and
 * choosing markets, areas and hotels, the in-house tourist list and its filter, opening a
 * tourist's group, copying ticked tourists into the sale's paxes and moving on to page two. Each
 * test stores a guide id and a token through VARIABLE_ORM and starts the activity. After each
 * action it calls TestSupport.settle, so the background service calls finish and their callbacks
 * run on the main looper before anything is asserted. Remembered choices live in VARIABLE_ORM keys
 * together with the day they were made, and the tests move that day back to see which choices
 * survive a new day.
 */
package com.dornenor.otis.otismobilemockup2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.dornenor.otis.otismobilemockup2.infrastructure.WebServices;
import com.dornenor.otis.otismobilemockup2.model.VARIABLE_ORM;
import com.dornenor.otis.otismobilemockup2.viewmodel.ListViewAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IndividualShopSalesNewActivityTest {
    /**
     * The Robolectric application is the Context for every VARIABLE_ORM read and write in these
     * tests.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private IndividualShopSalesNewActivity activity;

    @Before
    public void setUp() throws Exception {
        // startServer builds a server only when none is held, so a test that stopped it gets a new
        // one here.
        TestSupport.startServer();
        VARIABLE_ORM.setVariable(context, "guideid", "7");
        VARIABLE_ORM.setVariable(context, "bearer", "token");
        // paxes and hotelId are static on the activity and would otherwise carry values over from
        // an earlier test.
        IndividualShopSalesNewActivity.paxes.clear();
        IndividualShopSalesNewActivity.hotelId = null;
    }

    @After
    public void restartServer() throws Exception {
        // Some tests stop the server; this makes sure the next test starts with one running.
        TestSupport.startServer();
    }

    private void start() throws InterruptedException {
        // setupActivity runs create, start and resume, which begin the service calls; settle waits
        // for them to end and runs their callbacks.
        activity = Robolectric.setupActivity(IndividualShopSalesNewActivity.class);
        TestSupport.settle();
    }

    /**
     * Returns today moved by offset days, in yyyyMMdd form: day(0) is today and day(-1) is
     * yesterday. The tests store it as the day a choice was made.
     */
    private static String day(int offset) {
        Calendar date = Calendar.getInstance();
        date.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("yyyyMMdd").format(date.getTime());
    }

    /** Starts with market 1 and hotel 101 chosen today, and their in-house list shown. */
    private void startWithChoices() throws InterruptedException {
        storeChoices();
        start();
        // Refresh asks for the chosen hotel's in-house list, and settle waits for the answer to
        // fill lstExtra.
        view(R.id.btnRefresh).performClick();
        TestSupport.settle();
    }

    /**
     * Stores market 1, area 1 and hotel 101 with its description, each dated today, as a guide's
     * earlier choices; the activity reads these keys when it starts.
     */
    private void storeChoices() {
        VARIABLE_ORM.setVariable(context, "glbMarketKey", "1");
        VARIABLE_ORM.setVariable(context, "glbTodayForMarket", day(0));
        VARIABLE_ORM.setVariable(context, "glbHotelKey", "101");
        VARIABLE_ORM.setVariable(context, "glbHotelDesc", "Sea Breeze Resort");
        VARIABLE_ORM.setVariable(context, "glbAreaKey", "1");
        VARIABLE_ORM.setVariable(context, "glbToday", day(0));
    }

    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    /**
     * Looks the text up among the spinner rows, selects it, then calls the selection listener
     * directly so the activity reacts at once, and settles any service call that starts. The text
     * must be one of the rows, or indexOf gives -1.
     */
    private void choose(int spinnerId, String text) throws InterruptedException {
        Spinner spinner = view(spinnerId);
        int position = items(spinner).indexOf(text);
        spinner.setSelection(position);
        spinner.getOnItemSelectedListener().onItemSelected(spinner, null, position, position);
        TestSupport.settle();
    }

    /**
     * Reads every row as text, including a title row such as "Market" at position 0.
     */
    private static List<String> items(Spinner spinner) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < spinner.getCount(); i++)
            items.add((String) spinner.getItemAtPosition(i));
        return items;
    }

    /**
     * Collects one column from each row map of the list's adapter. A list with no adapter yet
     * gives an empty list instead of failing.
     */
    private List<String> rows(int listId, String column) {
        List<String> rows = new ArrayList<>();
        Adapter adapter = ((ListView) view(listId)).getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++)
            rows.add(((HashMap<String, String>) adapter.getItem(i)).get(column));
        return rows;
    }

    /**
     * Messages of all dialogs shown so far, in the order they were shown; callers that take the
     * count first can find the new ones by index.
     */
    private static List<String> messages() {
        List<String> messages = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            messages.add(String.valueOf(shadowOf((AlertDialog) dialog).getMessage()));
        return messages;
    }

    @Test
    public void marketsLoadAndAnOnlyMarketIsChosenByItself() throws Exception {
        // Guide 7 has two markets in the stub, so the title row stays selected and no market key
        // is chosen.
        start();
        assertEquals(Arrays.asList("Market", "Germany", "Netherlands"), items(view(R.id.cmbMarket)));
        assertEquals("", activity.selectedMarketKey);

        // Guide 8 has a single market, which the activity chooses by itself: key 3.
        VARIABLE_ORM.setVariable(context, "guideid", "8");
        start();
        assertEquals("3", activity.selectedMarketKey);
        assertEquals("Russia", ((Spinner) view(R.id.cmbMarket)).getSelectedItem());
    }

    @Test
    public void storedMarketIsReusedOnlyTheSameDay() throws Exception {
        storeChoices();
        // A stored market is reused only while glbTodayForMarket is today. Key 2 is reused at
        // first; once that day is set to yesterday, the next start clears the stored key and
        // chooses nothing.
        VARIABLE_ORM.setVariable(context, "glbMarketKey", "2");
        start();
        assertEquals("2", activity.selectedMarketKey);
        assertEquals("Netherlands", ((Spinner) view(R.id.cmbMarket)).getSelectedItem());

        VARIABLE_ORM.setVariable(context, "glbTodayForMarket", day(-1));
        start();
        assertEquals("", activity.selectedMarketKey);
        assertEquals("", VARIABLE_ORM.getVariable(context, "glbMarketKey"));
    }

    @Test
    public void missingMarketsAnswerIsReported() throws Exception {
        // With the server stopped the markets call gets no answer, and the activity reports this
        // in a dialog.
        TestSupport.stopServer();
        start();
        assertTrue(messages().contains("GetGuideMarkets Servis Hatası"));
    }

    @Test
    public void hotelChoiceIsStoredAndClearedOnANewDay() throws Exception {
        start();
        assertEquals("101", VARIABLE_ORM.getVariable(context, "glbHotelKey"));
        choose(R.id.cmbMarket, "Germany");
        // Choosing a market stores the guide's hotel keys joined by commas, and the hotel spinner
        // then lists those hotels below its title row.
        assertEquals("101,102", VARIABLE_ORM.getVariable(context, "guidehotels"));
        assertEquals(Arrays.asList("Hotel", "Sea Breeze Resort", "Lara Palace"), items(view(R.id.cmbHotel)));

        choose(R.id.cmbHotel, "Lara Palace");
        // A hotel choice stores its key, its area key and its description together.
        assertEquals("102", VARIABLE_ORM.getVariable(context, "glbHotelKey"));
        assertEquals("1", VARIABLE_ORM.getVariable(context, "glbAreaKey"));
        assertEquals("Lara Palace", VARIABLE_ORM.getVariable(context, "glbHotelDesc"));

        // With glbToday set to yesterday, hotel key 102 still survives the start, but the next
        // market choice clears it and leaves the hotel spinner on its title row.
        VARIABLE_ORM.setVariable(context, "glbToday", day(-1));
        VARIABLE_ORM.setVariable(context, "glbMarketKey", "");
        start();
        assertEquals("102", VARIABLE_ORM.getVariable(context, "glbHotelKey"));
        choose(R.id.cmbMarket, "Germany");
        assertEquals("", VARIABLE_ORM.getVariable(context, "glbHotelKey"));
        assertEquals("Hotel", ((Spinner) view(R.id.cmbHotel)).getSelectedItem());
    }

    @Test
    public void guideWithoutHotelsGetsTheFirstAreasHotels() throws Exception {
        VARIABLE_ORM.setVariable(context, "guideid", "8");
        // This guide's start loads the areas, and the first area's first hotel, key 101, fills the
        // static hotelId and hoteldesc.
        start();
        assertEquals(Arrays.asList("Lara", "Kemer"), items(view(R.id.cmbArea)));
        assertEquals("101", IndividualShopSalesNewActivity.hotelId);
        assertEquals("Sea Breeze Resort", IndividualShopSalesNewActivity.hoteldesc);
    }

    @Test
    public void hotelBoxNarrowsAndCheckBoxShowsAllHotels() throws Exception {
        start();
        choose(R.id.cmbMarket, "Germany");
        ((EditText) view(R.id.edtHotel)).setText("PAL");
        // The hotel box filters names without regard to case, so "PAL" keeps only one of the
        // guide's two hotels.
        assertEquals(Arrays.asList("Hotel", "Lara Palace"), items(view(R.id.cmbHotel)));

        ((CheckBox) view(R.id.chkHotel)).performClick();
        // Ticking the check box lists all four hotels of every area, not only the guide's own two.
        assertEquals(Arrays.asList("Hotel", "Sea Breeze Resort", "Lara Palace", "Kemer Pines", "Olive Garden Hotel"), items(view(R.id.cmbHotel)));
    }

    @Test
    public void inHouseListLoadsRefreshesAndNarrows() throws Exception {
        storeChoices();
        start();
        // The dialogs shown during start are counted first, so the message that follows is read by
        // its index.
        int shown = messages().size();
        // Hotel 102 has no in-house tourists in the stub, so the list stays empty and a dialog
        // says so.
        choose(R.id.cmbHotel, "Lara Palace");
        assertEquals(Arrays.asList(), rows(R.id.lstExtra, "Text"));
        assertEquals("There is no tourist(s)", messages().get(shown));

        choose(R.id.cmbHotel, "Sea Breeze Resort");
        List<String> inHouse = Arrays.asList("Hans Weber", "Greta Weber", "Lena Weber", "Anna Schmidt");
        assertEquals(inHouse, rows(R.id.lstExtra, "Text"));

        ((EditText) view(R.id.edtPax)).setText("weB");
        // The pax box filters case-insensitively on part of a name: "weB" keeps three of the four
        // tourists.
        TestSupport.settle();
        assertEquals(Arrays.asList("Hans Weber", "Greta Weber", "Lena Weber"), rows(R.id.lstExtra, "Text"));

        // Refresh brings all four rows back even though the filter text is still in the box.
        view(R.id.btnRefresh).performClick();
        TestSupport.settle();
        assertEquals(inHouse, rows(R.id.lstExtra, "Text"));
    }

    /**
     * performItemClick with a null view calls the list's item click listener for that position;
     * settle then waits for the group call it starts.
     */
    private void clickTourist(int position) throws InterruptedException {
        ListView list = view(R.id.lstExtra);
        list.performItemClick(null, position, 0);
        TestSupport.settle();
    }

    @Test
    public void touristClickLoadsTheGroupAllTicked() throws Exception {
        startWithChoices();
        // Clicking a tourist replaces lstExtra with that tourist's group, whose rows are keyed by
        // Name instead of Text.
        clickTourist(0);
        assertEquals(Arrays.asList("Hans Weber", "Greta Weber", "Lena Weber"), rows(R.id.lstExtra, "Name"));

        // Clicking a row of the group list again still shows the same group, and every member
        // starts ticked.
        clickTourist(1);
        assertEquals(Arrays.asList("Hans Weber", "Greta Weber", "Lena Weber"), rows(R.id.lstExtra, "Name"));
        ListViewAdapter group = (ListViewAdapter) ((ListView) view(R.id.lstExtra)).getAdapter();
        assertEquals(Arrays.asList(true, true, true), group.checkstatus);
    }

    @Test
    public void addCopiesTickedTouristsOnceAndLongPressDeletes() throws Exception {
        startWithChoices();
        clickTourist(0);
        ListViewAdapter group = (ListViewAdapter) ((ListView) view(R.id.lstExtra)).getAdapter();
        // Unticking the second member leaves two ticked. Pressing Add twice still gives a single
        // copy of each, so Add skips tourists that are already paxes.
        group.setCheckStatus(1, false);
        view(R.id.btnAdd).performClick();
        view(R.id.btnAdd).performClick();
        assertEquals(Arrays.asList("Hans Weber", "Lena Weber"), rows(R.id.lstExtra2, "Text"));
        // The first pax keeps the tourist's key, 1001, under Value.
        assertEquals("1001", activity.paxesKeyValues.get(0).get("Value"));

        ListView paxes = view(R.id.lstExtra2);
        // A long press asks in a confirm dialog; its positive button removes that pax from
        // lstExtra2.
        paxes.getOnItemLongClickListener().onItemLongClick(paxes, null, 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.settle();
        assertEquals(Arrays.asList("Lena Weber"), rows(R.id.lstExtra2, "Text"));
    }

    @Test
    public void manualOpensAddPaxForThisSaleAndClearsTheInHouseList() throws Exception {
        startWithChoices();
        // Manual opens AddPaxActivity with page "ind", the same extra that AddPaxActivityTest
        // uses, and empties the in-house list.
        view(R.id.btnManual).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddPaxActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("ind", started.getStringExtra("page"));
        assertEquals(Arrays.asList(), rows(R.id.lstExtra, "Text"));
    }

    @Test
    public void continueShowsTheSalesPaxesOnPageTwo() throws Exception {
        startWithChoices();
        // Tourist 3 is a group of one. The extra pax goes straight into the static list, as
        // AddPaxActivity adds one.
        clickTourist(3);
        view(R.id.btnAdd).performClick();
        WebServices.OprShopPaxEditDTO manual = new WebServices.OprShopPaxEditDTO();
        manual.Name = "Ali Veli";
        IndividualShopSalesNewActivity.paxes.add(manual);
        // Continue moves the pager to page two, whose lstPaxes shows the picked tourist first and
        // the manual pax after it.
        view(R.id.btnContinue1).performClick();
        TestSupport.settle();
        assertEquals(1, activity.viewPager.getCurrentItem());
        ListView page2 = view(R.id.lstPaxes);
        assertEquals(Arrays.asList("Anna Schmidt", "Ali Veli"), Arrays.asList(page2.getAdapter().getItem(0), page2.getAdapter().getItem(1)));
    }
}
