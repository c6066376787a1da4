/*
 * Covers connecting by a typed or a stored address, reading the printer's replies, printing the
 * CPCL receipt built from the intent extras, picking a device or a file through the list screens,
 * and the navigation buttons. The remote device at ADDRESS gets a name, and its socket's output
 * stream is piped into printed, so print reads back each byte BtPrint6 writes. The link works on
 * its own thread, so tests wait with TestSupport.await until the connect button reads
 * "disconnect".
 */
package com.dornenor.otis.otismobilemockup2.printer;

import android.Manifest;
import android.app.ListActivity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.dornenor.otis.otismobilemockup2.ExpandableMenuActivity;
import com.dornenor.otis.otismobilemockup2.IndividualShopSalesNewActivity;
import com.dornenor.otis.otismobilemockup2.R;
import com.dornenor.otis.otismobilemockup2.TestSupport;
import com.dornenor.otis.otismobilemockup2.TourSaleSearchActivity;
import com.dornenor.otis.otismobilemockup2.model.VARIABLE_ORM;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.Collections;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 11 to 13: BtPrint6 with Robolectric's Bluetooth shadows as the printer.
 */
@RunWith(RobolectricTestRunner.class)
public class BtPrint6Test {
    private static final String ADDRESS = "00:11:22:33:44:55";

    /**
     * The shadowed adapter, whose paired devices and discovery state the tests set and check.
     */
    private final BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
    private ActivityController<BtPrint6> controller;
    // what the printer receives
    private final PipedInputStream printed = new PipedInputStream(1 << 16);

    @Before
    public void standInPrinter() throws IOException {
        // Grants the connect and scan permissions so the screens' Bluetooth calls are allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        shadowOf(bt.getRemoteDevice(ADDRESS)).setName("Printer");
        // The socket's output is piped into printed, whose buffer holds 1 << 16 = 65536 bytes.
        shadowOf(socket()).setOutputStream(new PipedOutputStream(printed));
    }

    // The shadows hand the same socket to every connection until ShadowBluetoothDevice.reset().
    private BluetoothSocket socket() throws IOException {
        return bt.getRemoteDevice(ADDRESS).createRfcommSocketToServiceRecord(new UUID(0, 0));
    }

    /**
     * Builds BtPrint6 with the nine receipt extras, removes any extras named in missing, and runs
     * it up to resumed. controller is kept so a test can later pause, stop and destroy this
     * screen.
     */
    private BtPrint6 start(String... missing) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BtPrint6.class)
                .putExtra("ListView1Dummy", "Rug 2x3 1000 EUR")
                .putExtra("ListView2Dummy", "900 EUR")
                .putExtra("ListView3Dummy", "No refund")
                .putExtra("ListView4Dummy", "Sun Hotel<br>TK 1234")
                .putExtra("CollectorDummy", "Ali")
                .putExtra("CreatedUserDummy", "Veli")
                .putExtra("DateDummy", "01-02-2025")
                .putExtra("GuideDummy", "Ayse")
                .putExtra("PinDummy", "4711");
        for (String key : missing) intent.removeExtra(key);
        controller = Robolectric.buildActivity(BtPrint6.class, intent).setup();
        return controller.get();
    }

    private static String text(BtPrint6 a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    // The link works on its own thread: idle the main looper until done holds.
    private static void waitForDisconnectButton(BtPrint6 a) throws InterruptedException {
        TestSupport.await(() -> "disconnect".equals(text(a, R.id.buttonConnect)));
    }

    private static BtPrint6 connect(BtPrint6 a) throws InterruptedException {
        ((EditText) a.findViewById(R.id.edtRemoteDevice)).setText("001122334455");
        // The address is typed without colons; the log line checked later shows it connecting to
        // ADDRESS with the colons added.
        a.findViewById(R.id.buttonConnect).performClick();
        waitForDisconnectButton(a);
        return a;
    }

    private String print(BtPrint6 a) throws IOException {
        a.findViewById(R.id.btnPrintFile).performClick();
        // Reads only the bytes already in the pipe when the click returns. With nothing written,
        // as without a connection, the result is "". ISO-8859-1 maps each byte to one char.
        byte[] bytes = new byte[printed.available()];
        printed.read(bytes);
        return new String(bytes, "ISO-8859-1");
    }

    /**
     * Returns the intent the button started, or null if it started none.
     */
    private static Intent click(BtPrint6 a, int id) {
        a.findViewById(id).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    private static <T extends ListActivity> T open(BtPrint6 a, int button, Class<T> screen) {
        Intent request = click(a, button);
        assertEquals(screen.getName(), request.getComponent().getClassName());
        // The list screen is built from BtPrint6's own request intent, so its result can be
        // returned against that intent.
        return Robolectric.buildActivity(screen, request).setup().get();
    }

    // Taps the row that holds item and hands the result back to BtPrint6.
    private static void choose(BtPrint6 a, ListActivity list, String item) {
        ListAdapter rows = list.getListAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            if (rows.getItem(i).toString().contains(item)) {
                // Every row whose text contains item is clicked, so an item found in several rows
                // clicks each of them.
                list.getListView().performItemClick(null, i, i);
            }
        }
        // Passes the list's result code and data to BtPrint6 as the answer to its request, which
        // is how a chosen row reaches it.
        shadowOf(a).receiveResult(list.getIntent(), shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
    }

    @Test
    public void typedAddressGetsColonsConnectsReadsAndDisconnects() throws Exception {
        BtPrint6 a = connect(start());
        // The log and the "Connected" toast show the link to the expanded address is up.
        assertTrue(text(a, R.id.log).contains("connecting to " + ADDRESS));
        assertEquals("Printer:Connected", ShadowToast.getTextOfLatestToast());

        // what the printer sends back reaches the log
        PipedOutputStream printer = shadowOf(socket()).getInputStreamFeeder();
        // The feeder supplies what BtPrint6 reads from the socket; its reading thread logs the
        // bytes with the recv>>> prefix, and await idles until that log line is posted.
        printer.write("OK".getBytes());
        printer.flush();
        TestSupport.await(() -> text(a, R.id.log).contains("recv>>>OK"));

        // A second click on the same button disconnects: the label returns to "connect" and the
        // state is 0, as it is before any connection.
        a.findViewById(R.id.buttonConnect).performClick();
        assertEquals("connect", text(a, R.id.buttonConnect));
        assertEquals(0, a.btPrintService.getState());
    }

    @Test
    public void badAddressSaysInvalid() {
        BtPrint6 a = start();
        // The box starts with "defaultaddress", which is no MAC address, so connect refuses it
        // with a toast and the state stays 0.
        assertEquals("defaultaddress", text(a, R.id.edtRemoteDevice));
        a.findViewById(R.id.buttonConnect).performClick();
        assertEquals("Invalid BT MAC address:Information", ShadowToast.getTextOfLatestToast());
        assertEquals(0, a.btPrintService.getState());
    }

    @Test
    public void scanStoresAndConnectsThePairedDeviceAndReconnectUsesIt() throws Exception {
        // One paired device is listed as soon as the device list opens; discovery then adds a
        // found device, which makes two rows.
        shadowOf(bt).setBondedDevices(Collections.singleton(bt.getRemoteDevice(ADDRESS)));
        BtPrint6 a = start();
        // Reconnect stays disabled while no device address is stored.
        assertFalse(a.findViewById(R.id.btnReconnect).isEnabled());

        DeviceListActivity list = open(a, R.id.button_scan, DeviceListActivity.class);
        list.findViewById(R.id.button_scan).performClick();
        assertTrue(bt.isDiscovering());
        // A found device arrives as an ACTION_FOUND broadcast, and idling the main looper delivers
        // it to the list's receiver.
        list.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, bt.getRemoteDevice("66:55:44:33:22:11")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getListAdapter().getCount());
        choose(a, list, ADDRESS);
        waitForDisconnectButton(a);
        // Choosing the paired row connects to it and stores its address under DEVICEADDRESS.
        assertEquals(ADDRESS, VARIABLE_ORM.getVariable(a, "DEVICEADDRESS"));

        // leaving the screen drops the link; the next start offers Reconnect to the stored device
        controller.pause().stop().destroy();
        // reset drops the socket the shadows keep handing out, so the second screen's connection
        // gets a new one.
        ShadowBluetoothDevice.reset();
        BtPrint6 b = start();
        assertTrue(b.findViewById(R.id.btnReconnect).isEnabled());
        // Reconnect fills the address box from the stored address and connects to it.
        b.findViewById(R.id.btnReconnect).performClick();
        waitForDisconnectButton(b);
        assertEquals(ADDRESS, text(b, R.id.edtRemoteDevice));
    }

    @Test
    public void printSendsTheFilledTemplateBarcodeAndNotesBoxesInALabelOfContentHeight() throws Exception {
        BtPrint6 a = connect(start());
        String sent = print(a);

        // 11 text lines from y 180 (3 boxes with a title, 4 lines of notes, 4 single lines), 32 below
        int height = 180 + 11 * CPCLPrint.LINE_HEIGHT + 32;
        // The CPCL header must carry that height; each part below must appear somewhere in the
        // output, and it is passed as the message, so a failure names the part that is missing.
        assertTrue(sent.startsWith("! 0 200 200 " + height + " 1\n"));
        // The <br> in the hotel extra splits it into two printed lines, and the barcode encodes
        // the PIN.
        for (String part : new String[]{"PIN: 4711", "Date: 01-02-2025", "Guide: Ayse", "Collector: Ali",
                "Created by: Veli", "BARCODE 128 1 1 50 290 28 4711", "1 180 Rug 2x3 1000 EUR", "Net Total",
                "900 EUR", "Refund Details", "No refund", "Hotel and Flight Details", "Sun Hotel", "TK 1234",
                "Guide        Ayse", "Collector    Ali", "Created By   Veli"}) {
            assertTrue(part, sent.contains(part));
        }
        assertTrue(sent.endsWith("PRINT\r\n"));
    }

    @Test
    public void printWithoutAConnectionAsksToConnect() throws IOException {
        BtPrint6 a = start();
        // Without a connection nothing reaches the pipe, and a toast asks to connect first.
        assertEquals("", print(a));
        assertEquals("Please connect first!:Error", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void printWithAMissingExtraLeavesItsFieldBlank() throws Exception {
        // With CollectorDummy removed, its line prints with an empty value, while the rest of the
        // receipt still prints.
        BtPrint6 a = connect(start("CollectorDummy"));
        String sent = print(a);
        assertTrue(sent.contains("Collector: \n"));
        assertTrue(sent.contains("1 180 Rug 2x3 1000 EUR"));
    }

    @Test
    public void startedWithoutExtrasItStillLogs() {
        // Started without any extras, the screen still starts, and its log records onResume.
        BtPrint6 a = Robolectric.buildActivity(BtPrint6.class).setup().get();
        assertTrue(text(a, R.id.log).contains("onResume"));
    }

    @Test
    public void fileBrowserAndDemoListChooseTheFilePrintSends() throws Exception {
        BtPrint6 a = connect(start());
        // Mode 0 is Context.MODE_PRIVATE; the file lands in the app's files directory, where the
        // file chooser lists it.
        try (FileOutputStream out = a.openFileOutput("mine.prn", 0)) {
            out.write("! 0 200 200 3000 1\nTEXT 7 0 10 10 MINE\n".getBytes());
        }

        FileChooser files = open(a, R.id.btnBrowseForFile, FileChooser.class);
        assertEquals(2, files.getListAdapter().getCount()); // with zreport.prn, copied from the assets
        // The chosen file's bytes are sent as they are, so the text of zreport.prn is absent.
        choose(a, files, "mine.prn");
        String sent = print(a);
        assertTrue(sent.contains("MINE"));
        assertFalse(sent.contains("SALE RECEIPT"));

        // The demo list picks zreport.prn, and its text, including SALE RECEIPT, is then what
        // print sends.
        choose(a, open(a, R.id.btnSelectFile, DemoListActivity.class), "zreport.prn");
        assertTrue(print(a).contains("SALE RECEIPT"));
    }

    @Test
    public void exitBackAndNavigationButtonsOpenWhatTheyName() {
        BtPrint6 a = start();
        // Back opens the menu and the two sale buttons open their screens; button1 finishes
        // BtPrint6.
        assertEquals(ExpandableMenuActivity.class.getName(), click(a, R.id.btnBack).getComponent().getClassName());
        assertEquals(IndividualShopSalesNewActivity.class.getName(),
                click(a, R.id.btnNewIndShopApp).getComponent().getClassName());
        assertEquals(TourSaleSearchActivity.class.getName(), click(a, R.id.btnNewSale).getComponent().getClassName());
        a.findViewById(R.id.button1).performClick();
        assertTrue(a.isFinishing());
    }
}
