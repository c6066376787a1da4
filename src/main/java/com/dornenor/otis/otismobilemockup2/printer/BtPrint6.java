/*
 * Fills a printer template with values from this activity's launch extras and sends the result to
 * a Bluetooth printer through a btPrintFile service. onCreate reads the extras and wires up the
 * buttons. onStart and onResume create the service, which reports connection state and data back
 * through mHandler. A connect, reconnect or device-list result opens the link, and the print
 * button copies the extras into fields before printFile loads the template, substitutes
 * placeholders, appends CPCLPrint output and writes the bytes. mTxtFilename is shared state: the
 * file pickers set it and printFile reads it. The service is stopped and dropped in onStop and
 * onDestroy, so it is rebuilt on the next start or resume.
 */
package com.dornenor.otis.otismobilemockup2.printer;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dornenor.otis.otismobilemockup2.ExpandableMenuActivity;
import com.dornenor.otis.otismobilemockup2.IndividualShopSalesNewActivity;
import com.dornenor.otis.otismobilemockup2.R;
import com.dornenor.otis.otismobilemockup2.TourSaleSearchActivity;
import com.dornenor.otis.otismobilemockup2.infrastructure.OTILibrary;
import com.dornenor.otis.otismobilemockup2.model.VARIABLE_ORM;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class BtPrint6 extends Activity {
    /**
     * Fields copied from the extras when print is pressed and used as placeholder replacements and
     * notes-box text. They start as "" because String.replace throws on a null replacement.
     */
    private String CreatedUserDummy = "";
    private String CollectorDummy = "";
    private String GuideDummy = "";
    private String ListView1Dummy = "";
    private String ListView2Dummy = "";
    private String ListView3Dummy = "";
    private String ListView4Dummy = "";

    /**
     * Public with a single View parameter, the signature Android needs for an onClick handler
     * named in layout XML.
     */
    public void btnNewIndShopAppClick(View view) {
        Intent intent = new Intent(getApplicationContext(), IndividualShopSalesNewActivity.class);
        startActivity(intent);
    }

    public void btnNewSaleClick(View view) {
        Intent intent = new Intent(getApplicationContext(), TourSaleSearchActivity.class);
        startActivity(intent);
    }

    /**
     * Only calls super and never calls setIntent, so getIntent still returns the launching intent
     * whose extras onCreate read.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    public void backPressed(View myView) {
        onBackPressed();
    }

    /**
     * Opens the menu activity instead of calling super, so pressing back does not finish this
     * activity.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(getApplicationContext(), ExpandableMenuActivity.class);
        startActivity(intent);
    }

    /**
     * Uses the address saved under DEVICEADDRESS when a device was picked in onActivityResult.
     * mRemoteDevice is null when onCreate returned early for lack of extras, and this guard skips
     * everything in that case.
     */
    public void reconnect(View v) {

        if (mRemoteDevice != null) {
            String s = VARIABLE_ORM.getVariable(getApplicationContext(), "DEVICEADDRESS");
            if (!s.isEmpty()) {
                mRemoteDevice.setText(s);
                BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(s);
                addLog("onActivityResult: connecting device...");
                connectToDevice(device);
            }
        }
    }

    /**
     * Created in setupComm and set back to null in onStop and onDestroy, which is why callers test
     * it for null before use.
     */
    btPrintFile btPrintService = null;

    /**
     * Gates the debug logs in ensureDiscoverable and onActivityResult.
     */
    private static final boolean D = true;
    // debug
    private static final String TAG = "btprint";

    // Intent request codes
    private static final int REQUEST_CONNECT_DEVICE = 1;
    /**
     * These request codes are passed to startActivityForResult and routed back by the switch in
     * onActivityResult.
     */
    private static final int REQUEST_ENABLE_BT = 2;
    private static final int REQUEST_SELECT_DEMO_FILE = 3;
    private static final int REQUEST_SELECT_FILE = 4;

    TextView mLog = null;

    Button mBtnExit = null;
    Button mBtnScan = null;
    Button mBtnBrowseForFile = null;
    Button mBtnSelectFile = null;
    Button mBtnPrint = null;
    Button mConnectButton;

    /**
     * A name without a leading "/" is opened from the app assets, and one starting with "/" is
     * opened as a regular file. The pickers' results replace it.
     */
    String mTxtFilename = "zreport.prn";
    PrintFileXML printFileXML = null;
    ArrayList<PrintFileDetails> printFileDetailses;
    // Name of the connected device
    private String mConnectedDeviceName = null;
    // Local Bluetooth adapter
    BluetoothAdapter mBluetoothAdapter = null;
    // Array adapter for the conversation thread
    private ArrayAdapter<String> mConversationArrayAdapter;
    private EditText mRemoteDevice;
    private Button btnReconnect;
    String RefundConditionsBoxDummy = "";
    String TourDummy = "";
    String PickUpDummy;
    String DateDummy = "";
    String ConceptDummy;
    String PickupPointDummy = "";
    String PinDummy;
    String TransferDummy = "";
    String ResnoDummy = "";
    String GrandTotalDummy = "";
    String DiscountDummy = "";
    String HotelDummy;
    String TransferBoxDummy = "";
    String ExtraBoxDummy = "";
    String TourBoxDummy = "";
    String OperatorDummy;
    String NotesBoxDummy = "";
    String PaymentBoxDummy = "";
    String NameDummy;
    String RoomDummy;

    boolean bDiscoveryStarted = false;
    boolean bFileBrowserStarted = false;
    boolean bFileListStarted = false;
    // The Handler that gets information back from the btprintFile service
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1: // state change
                    Log.i(TAG, "handleMessage: MESSAGE_STATE_CHANGE: " + msg.arg1);
                    // Runs before the nested switch, so states 3 and 4 relabel the connect button
                    // and the nested cases then add their own log lines.
                    setConnectState(msg.arg1);
                    switch (msg.arg1) {
                        case 3: // connected
                            addLog("connected to: " + mConnectedDeviceName);
                            // mConversationArrayAdapter exists here because setupComm builds it
                            // before the service that sends these messages.
                            mConversationArrayAdapter.clear();
                            Log.i(TAG, "handleMessage: STATE_CONNECTED: " + mConnectedDeviceName);
                            break;
                        case 2: // connecting
                            addLog("connecting...");
                            Log.i(TAG, "handleMessage: STATE_CONNECTING: " + mConnectedDeviceName);
                            break;
                        case 1: // listening
                            addLog("connection ready");
                            Log.i(TAG, "handleMessage: STATE_LISTEN");
                            break;
                        case 0: // none
                            addLog("STATE_NONE");
                            Log.i(TAG, "handleMessage: STATE_NONE: not connected");
                            break;
                        case 4: // disconnected
                            addLog("disconnected");
                            Log.i(TAG, "handleMessage: STATE_DISCONNECTED");
                            break;
                        default:
                            break;
                    }
                    break;
                case 3: // write
                    byte[] writeBuf = (byte[]) msg.obj;
                    // construct a string from the buffer
                    String writeMessage = new String(writeBuf);
                    mConversationArrayAdapter.add("Me:  " + writeMessage);
                    break;
                case 2: // read
                    byte[] readBuf = (byte[]) msg.obj;
                    // construct a string from the valid bytes in the buffer
                    String readMessage = new String(readBuf, 0, msg.arg1);
                    mConversationArrayAdapter.add(mConnectedDeviceName + ":  " + readMessage);
                    addLog("recv>>>" + readMessage);
                    break;
                case 4: // device name
                    // save the connected device's name
                    mConnectedDeviceName = msg.getData().getString("device_name");
                    myToast(mConnectedDeviceName, "Connected");
                    Log.i(TAG, "handleMessage: CONNECTED TO: " + msg.getData().getString("device_name"));
                    updateConnectButton(false);
                    break;
                case 5: // toast
                    myToast(msg.getData().getString("toast"));
                    Log.i(TAG, "handleMessage: TOAST: " + msg.getData().getString("toast"));
                    addLog(msg.getData().getString("toast"));
                    break;
                case 6: // info
                    addLog(msg.getData().getString("info"));
                    String s = msg.getData().getString("info");
                    // When the "info" string is empty, the integer stored under the same key is
                    // logged instead.
                    Log.i(TAG, "handleMessage: INFO: " + ((s.length() == 0) ? String.format("int: %d", msg.getData().getInt("info")) : s));
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.btprint_main);
        Bundle extra = null;
        // Any failure leaves extra null, and the method then stops after setting up the log view.
        try {
            extra = getIntent().getExtras();
        } catch (Exception e) {
        }
        // set up log edit field
        mLog = findViewById(R.id.log);
        // Makes the TextView scrollable so addLog can scroll it to the newest line.
        mLog.setMovementMethod(ScrollingMovementMethod.getInstance());

        // Without extras only the log is set up, and none of the other views, buttons or print
        // data are wired up, since everything printed comes from these extras.
        if (extra == null) {
            return;
        }

        mRemoteDevice = findViewById(R.id.edtRemoteDevice);
        // A placeholder value; reconnect and a picked device overwrite it with a real address.
        mRemoteDevice.setText("defaultaddress");


        btnReconnect = findViewById(R.id.btnReconnect);
        // Reconnect is disabled until an address has been saved by a device pick, even in an
        // earlier session.
        String s = VARIABLE_ORM.getVariable(getApplicationContext(), "DEVICEADDRESS");
        if (s.isEmpty()) {
            if (btnReconnect != null)
                btnReconnect.setEnabled(false);
        }

        mConnectButton = findViewById(R.id.buttonConnect);
        mConnectButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                connectToDevice();
            }
        });

        addLog("btprint2 started");

        // Null on hardware without Bluetooth; only a toast is shown and setup continues.
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter == null) {
            Toast.makeText(this, "Bluetooth is not available",
                    Toast.LENGTH_LONG).show();
        }

        // set up button callbacks
        mBtnExit = findViewById(R.id.button1);
        mBtnExit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        mBtnScan = findViewById(R.id.button_scan);
        mBtnScan.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startDiscovery();
            }
        });

        mBtnBrowseForFile = findViewById(R.id.btnBrowseForFile);
        mBtnBrowseForFile.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startFileBrowser();
            }
        });

        mBtnSelectFile = findViewById(R.id.btnSelectFile);
        mBtnSelectFile.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startFileList();
            }
        });

        // A final copy so the anonymous click listener can capture the bundle.
        final Bundle finalExtras = extra;
        mBtnPrint = findViewById(R.id.btnPrintFile);
        mBtnPrint.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    // Read again on every click. A missing key makes get return null and toString
                    // throw; the error is shown and printFile still runs with the fields assigned
                    // before the failure.
                    ListView1Dummy = finalExtras.get("ListView1Dummy").toString();
                    ListView2Dummy = finalExtras.get("ListView2Dummy").toString();
                    ListView3Dummy = finalExtras.get("ListView3Dummy").toString();
                    ListView4Dummy = finalExtras.get("ListView4Dummy").toString();
                    CollectorDummy = finalExtras.get("CollectorDummy").toString();
                    CreatedUserDummy = finalExtras.get("CreatedUserDummy").toString();
                    DateDummy = finalExtras.get("DateDummy").toString();
                    GuideDummy = finalExtras.get("GuideDummy").toString();
                    PinDummy = finalExtras.get("PinDummy").toString();
                } catch (Exception e) {
                    OTILibrary.messagebox(BtPrint6.this, e.getMessage());
                }
                printFile();
            }
        });

        new AssetFiles(this);
        // Loads the demo file list that onActivityResult uses to describe a chosen demo file.
        readPrintFileDescriptions();
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.e(TAG, "++ ON START ++");

        // With Bluetooth off, the user is asked to enable it and the REQUEST_ENABLE_BT result
        // calls setupComm. With it on, the service is created here if missing. onResume also
        // creates it when absent.
        if (mBluetoothAdapter != null) {
            if (!mBluetoothAdapter.isEnabled()) {
                Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
            } else {
                if (btPrintService == null) {
                    setupComm();
                }
                addLog("starting print service...");
            }
        }
    }

    @Override
    public synchronized void onResume() {
        super.onResume();
        if (btPrintService == null) {
            setupComm();
        }

        Log.e(TAG, "+ ON RESUME +");

        addLog("onResume");
    }

    @Override
    public synchronized void onPause() {
        super.onPause();
        Log.e(TAG, "- ON PAUSE -");
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stopping and clearing the service ends any printer link whenever this activity stops,
        // and the next onStart or onResume builds a fresh one.
        if (btPrintService != null) {
            btPrintService.stop();
            btPrintService = null;
        }
        Log.e(TAG, "-- ON STOP --");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (btPrintService != null) {
            btPrintService.stop();
            btPrintService = null;
        }
        Log.e(TAG, "--- ON DESTROY ---");
    }


    /**
     * If demofiles.xml cannot be opened, printFileXML and printFileDetailses stay null, which
     * onActivityResult checks before looking up a demo file. The stream is closed whether parsing
     * succeeded or not.
     */
    void readPrintFileDescriptions() {
        // read file descriptions
        InputStream inx = null;
        try {
            inx = this.getAssets().open("demofiles.xml");
            printFileXML = new PrintFileXML(inx);
            printFileDetailses = printFileXML.printFileDetails;
        } catch (IOException e) {
            Log.e(TAG, "Exception in readPrintFileDescriptions: " + e.getMessage());
        }

        if (inx != null) {
            try {
                inx.close();
            } catch (IOException e) {
            }
        }
    }


    byte[] escpQuery() {
        String query = "?{QST:HW}";
        ByteBuffer outBuf = Charset.forName("UTF-8").encode(query);
        // Overwrites the first encoded byte, the leading '?', with 27, the ASCII ESC byte, so the
        // query goes out as an escape sequence.
        outBuf.put(0, (byte) 27);
        // Returns the buffer's whole backing array.
        return outBuf.array();
    }

    /**
     * Reads the stream line by line and appends '\n' after each line, so CRLF endings become LF
     * and a last line without a newline gains one. try-with-resources closes the reader and the
     * stream under it.
     */
    public static String getFileContent(InputStream stream, String encoding) throws IOException {
        try (BufferedReader br = new BufferedReader(new InputStreamReader(stream, encoding))) {
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line);
                sb.append('\n');
            }
            return sb.toString();
        }
    }

    void printFile() {
        if (mTxtFilename.length() > 0) {
            // ISO-8859-1 maps each char to one byte; on the getBytes call below, characters
            // outside it are encoded as '?'.
            String encoding = "ISO-8859-1";
            Integer iRet = 0;
            // print the label
            InputStream inx = null;
            StringBuffer s = new StringBuffer();
            try {
                if (mTxtFilename.startsWith("/")) {
                    inx = new FileInputStream(mTxtFilename);
                    addLog("Using regular file: '" + mTxtFilename + "'");
                } else {
                    inx = this.getAssets().open(mTxtFilename);
                    addLog("Using demo file: '" + mTxtFilename + "'");
                }
                String vs = getFileContent(inx, Charset.forName(encoding).name());

                String Print_Date = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(Calendar.getInstance().getTime());
                // Replaced with "" if null, since PinDummy gets no default and String.replace
                // rejects a null replacement.
                PinDummy = (PinDummy == null) ? "" : PinDummy;

                // Each replace swaps every literal occurrence of a placeholder in the template
                // text.
                vs = vs.replace("PinDummy", PinDummy == null ? "" : PinDummy)
                        .replace("PrintDateDummy", DateDummy)
                        .replace("CollectorDummy", CollectorDummy)
                        .replace("CreatedUserDummy", CreatedUserDummy)
                        .replace("GuideDummy", GuideDummy);


                // The barcode for the PIN is placed first, then the notes boxes from the extras
                // are laid out one after another from the new position.
                CPCLPrint p = new CPCLPrint(29, 180);
                p.setXY(290, 28);
                p.printBarcode(PinDummy, false, "");
                p.setXY(1, 180);
                p.makeNotesBox(ListView1Dummy, "", 7, false);
                p.makeNotesBox(ListView2Dummy, "Net Total", 7, false);
                p.makeNotesBox(ListView3Dummy, "Refund Details", 7, false);
                p.makeNotesBox(ListView4Dummy, "Hotel and Flight Details", 7, false);

                p.makeNotesBox( String.format("%-12s %-20s", "Guide", GuideDummy)+"<br>", "", 7, false);
                p.makeNotesBox( String.format("%-12s %-20s", "Collector", CollectorDummy)+"<br>", "", 7, false);
                p.makeNotesBox( String.format("%-12s %-20s", "Created By", CreatedUserDummy)+"<br>", "", 7, false);

                // Adds 32 to the running vertical position before it becomes the label height.
                p.y+=32;

                vs +=
                        p.getPrintedData();
                // In a CPCL header "! 0 200 200 <height> <quantity>", the fourth number is the
                // label height. The fixed 3000 from the template is swapped for the laid-out
                // height; if p.y ends at 812, the header becomes "! 0 200 200 812 1". This only
                // works when the template contains that exact header text.
                vs = vs.replace("! 0 200 200 3000 1", "! 0 200 200 "+p.y+" 1");

                byte[] buf = vs.getBytes(Charset.forName(encoding));
                // 3: connected
                if (btPrintService.getState() != 3) {
                    myToast("Please connect first!", "Error");
                    return;
                }
                // send the data to the printer
                btPrintService.write(buf);
                // The byte count is kept just for the log line below.
                iRet = buf.length;

                inx.close();
                addLog(String.format("printed " + iRet.toString() + " bytes"));
            } catch (IOException e) {
                Log.e(TAG, "Exception in printFile: " + e.getMessage());
                addLog("printing failed!");
                myToast("Printing failed", "Error");
            }
        } else {
            addLog("no demo file");
            myToast("No demo file selected!", "Error");
        }
    }

    /**
     * Posts to the UI thread so callers on any thread can show a toast; the text reads
     * "msg:title".
     */
    private void myToast(final String msg, final String title) {
        runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(getApplicationContext(), msg + ":" + title, Toast.LENGTH_LONG).show();
            }
        });
    }

    void myToast(String msg) {
        myToast(msg, "Information");
    }

    // make the current device discoverable for other bt devices.
    private void ensureDiscoverable() {
        if (D) Log.d(TAG, "ensure discoverable");
        if (mBluetoothAdapter.getScanMode() != BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
            Intent discoverableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
            // Requests 300 seconds of discoverability.
            discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);
            startActivity(discoverableIntent);
        }
    }

    // logging
    public void addLog(String s) {

        Log.d(TAG, s);
        // mLog is set at the start of onCreate, before the extras check, so logging works even
        // when the other views were never wired.
        mLog.append(s + "\r\n");

        int scrollAmount = 0;
        if (mLog.getLayout() != null) {
            try {
                // getLineTop(getLineCount()) gives the bottom of the last line, which is the full
                // text height. With 900 px of text in a 400 px view, the log scrolls to 500; when
                // the text fits, it scrolls to 0.
                scrollAmount = mLog.getLayout().getLineTop(mLog.getLineCount()) - mLog.getHeight();
            } catch (NullPointerException e) {
            }
        }

        if (scrollAmount > 0)
            mLog.scrollTo(0, scrollAmount);
        else
            mLog.scrollTo(0, 0);
    }

    void startDiscovery() {
        // The flag stops a second device list from opening while one is pending. onActivityResult
        // clears it for this request code whatever the result.
        if (bDiscoveryStarted == true) {
            return;
        }
        bDiscoveryStarted = true;

        Intent serverIntent = new Intent(this, DeviceListActivity.class);
        startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE);
    }

    void startFileBrowser() {
        // Same one-at-a-time guard as startDiscovery, cleared by the REQUEST_SELECT_FILE result.
        if (bFileBrowserStarted == true) {
            return;
        }
        bFileBrowserStarted = true;

        Intent serverIntent = new Intent(this, FileChooser.class);
        startActivityForResult(serverIntent, REQUEST_SELECT_FILE);
    }

    void startFileList() {
        // Same guard, cleared by the REQUEST_SELECT_DEMO_FILE result.
        if (bFileListStarted == true) {
            return;
        }
        bFileListStarted = true;

        Intent serverIntent = new Intent(this, DemoListActivity.class);
        startActivityForResult(serverIntent, REQUEST_SELECT_DEMO_FILE);
    }

    void printESCP() {
        if (btPrintService != null) {
            // 3: connected
            if (btPrintService.getState() == 3) {
                String s1 = btPrintService.printESCP();
                // Encodes with the platform default charset, unlike printFile, which uses
                // ISO-8859-1.
                byte[] buf = s1.getBytes();
                btPrintService.write(buf);
                addLog("ESCP printed");
            }
        }
    }

    /**
     * The conversation adapter and the service are rebuilt together, and the service gets mHandler
     * so its messages reach this activity.
     */
    private void setupComm() {
        // Initialize the array adapter for the conversation thread
        mConversationArrayAdapter = new ArrayAdapter<String>(this,
                R.id.edtRemoteDevice
        );

        Log.d(TAG, "setupComm()");

        // Initialize the print service to perform bluetooth connections
        btPrintService = new btPrintFile(this, mHandler);
        if (btPrintService == null) {
            Log.e(TAG, "btPrintService init() failed");
        }
    }

    /**
     * Acts as a toggle. While connected, it stops the service and marks the state disconnected;
     * otherwise it normalises the typed address and connects.
     */
    void connectToDevice() {
        // for safety
        if (btPrintService == null) {
            setupComm();
        }

        String remoteDevice = mRemoteDevice.getText().toString();
        // do nothing on empty MAC
        if (remoteDevice.length() == 0) {
            return;
        }

        // change connected state to disconnect state (3: connected, 4: disconnected)
        if (btPrintService.getState() == 3) {
            btPrintService.stop();
            setConnectState(4);
            return;
        }

        BluetoothDevice device = null;

        // insert colons into a 12-digit MAC address without separators
        if (!remoteDevice.contains(":")) {
            if (remoteDevice.length() == 12) {
                char rmd[] = new char[17];
                int j = 0;
                for (int i = 0; i < 12; i += 2) {
                    remoteDevice.getChars(i, i + 2, rmd, j);
                    j += 2;
                    if (j < 17) {
                        rmd[j] = ':';
                        j++;
                    }
                }
                remoteDevice = new String(rmd);
            }
        }

        try {
            // getRemoteDevice throws IllegalArgumentException on a malformed address. The
            // exception is caught, device stays null, and the else branch logs it.
            device = mBluetoothAdapter.getRemoteDevice(remoteDevice);
        } catch (Exception e) {
            myToast("Invalid BT MAC address");
        }

        // connect only on non-null bt device
        if (device != null) {
            addLog("connecting to " + remoteDevice);
            btPrintService.connect(device);
        } else {
            addLog("unknown remote device!");
        }
    }

    /**
     * Used by reconnect and the device picker. Unlike the no-argument version it never
     * disconnects; it always tries to connect.
     */
    void connectToDevice(BluetoothDevice device) {
        // connect only on non-null bt device (sanity check)
        if (device != null) {
            addLog("connecting to " + device.getAddress());
            if (btPrintService == null) {
                setupComm();
            }
            btPrintService.connect(device);
        } else {
            addLog("unknown remote device!");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (D) Log.d(TAG, "onActivityResult " + resultCode);
        switch (requestCode) {
            case REQUEST_SELECT_DEMO_FILE:
                addLog("onActivityResult: requestCode==REQUEST_SELECT_DEMO_FILE");
                // When DemoListActivity returns with a file to print
                if (resultCode == Activity.RESULT_OK) {
                    addLog("resultCode==OK");
                    Bundle extras = data.getExtras();
                    // A bare name, so printFile later opens it from the assets.
                    String s = extras.getString(DemoListActivity.EXTRA_FILE_NAME);
                    addLog("onActivityResult: got file=" + s);
                    if (printFileXML != null) {
                        PrintFileDetails pfd = printFileXML.getPrintFileDetails(s);
                        addLog("printfile is:\n" + pfd.toString());
                        myToast("Demo File:\n" + pfd.toString());
                    }
                    // The file name is taken even when no demo list was loaded.
                    mTxtFilename = s;
                }
                bFileListStarted = false;
                break;
            case REQUEST_SELECT_FILE:
                // When FileChooser returns with a file to print
                if (resultCode == Activity.RESULT_OK) {
                    String file = data.getStringExtra("GetFileName");
                    String path = data.getStringExtra("GetPath");
                    // correct file path
                    if (!path.endsWith("/")) {
                        path += "/";
                    }
                    // NB this is a full filename!
                    mTxtFilename = path + file;
                    addLog("Filebrowser Result_OK: '" + mTxtFilename + "'");
                }
                bFileBrowserStarted = false;
                break;
            case REQUEST_CONNECT_DEVICE:
                addLog("onActivityResult: requestCode==REQUEST_CONNECT_DEVICE");
                // When DeviceListActivity returns with a device to connect
                if (resultCode == Activity.RESULT_OK) {
                    addLog("resultCode==OK");
                    // Get the device MAC address
                    Bundle bundle = data.getExtras();
                    String address = bundle.getString(DeviceListActivity.EXTRA_DEVICE_ADDRESS);
                    // Saved so reconnect, and the enabling of btnReconnect in onCreate, can use
                    // this device on later launches.
                    VARIABLE_ORM.setVariable(getApplicationContext(), "DEVICEADDRESS", address);
                    addLog("onActivityResult: got device=" + address);
                    // Get the BluetoothDevice object
                    BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
                    mRemoteDevice.setText(device.getAddress());

                    // Attempt to connect to the device
                    addLog("onActivityResult: connecting device...");
                    connectToDevice(device);

                }
                // Each picker flag is cleared whatever the result, so its picker can be opened
                // again.
                bDiscoveryStarted = false;
                break;
            case REQUEST_ENABLE_BT:
                addLog("requestCode==REQUEST_ENABLE_BT");
                // When the request to enable Bluetooth returns
                if (resultCode == Activity.RESULT_OK) {
                    Log.i(TAG, "onActivityResult: resultCode==OK");
                    // Bluetooth is now enabled, so set up a session
                    Log.i(TAG, "onActivityResult: starting setupComm()...");
                    setupComm();
                } else {
                    // user did not enable Bluetooth or an error occurred
                    Log.d(TAG, "onActivityResult: BT not enabled");
                    Toast.makeText(this, "bt not enabled", Toast.LENGTH_SHORT).show();
                    // Without Bluetooth nothing here can print, so the activity closes.
                    finish();
                }
        }
    }

    /**
     * Only states 3 and 4 change the button. States 0 to 2 are just logged, and any other value is
     * logged as unknown.
     */
    void setConnectState(Integer s) {
        switch (s) {
            case 0: // none
                addLog("state none");
                break;
            case 1: // listening
                addLog("listening...");
                break;
            case 2: // connecting
                addLog("connecting...");
                break;
            case 3: // connected
                updateConnectButton(true);
                break;
            case 4: // disconnected
                updateConnectButton(false);
                break;
            default:
                addLog("unknown state var " + s.toString());
                break;
        }
    }

    /**
     * The label shows the action a press will take: "disconnect" while connected and "connect"
     * otherwise.
     */
    void updateConnectButton(boolean connected) {
        if (connected == true) {
            mConnectButton.setText("disconnect");
        } else {
            mConnectButton.setText("connect");
        }
    }

}
