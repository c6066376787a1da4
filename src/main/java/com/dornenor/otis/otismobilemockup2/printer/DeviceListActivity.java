/*
 * Fills a list of Bluetooth devices from the paired ones at start, then from each ACTION_FOUND
 * broadcast while a scan started by the Scan button runs. Each row is the name, a newline, then
 * the address. A tap stops the scan and returns the address cut from the end of the row. onDestroy
 * stops the scan and unregisters the receiver registered in onCreate.
 */
package com.dornenor.otis.otismobilemockup2.printer;

import android.app.ListActivity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dornenor.otis.otismobilemockup2.R;

/**
 * Lists the paired devices and, after Scan, the ones found, each as name and address; a tap
 * returns the address in EXTRA_DEVICE_ADDRESS.
 */
public class DeviceListActivity extends ListActivity {
    public static final String EXTRA_DEVICE_ADDRESS = "extra_device_address";

    private BluetoothAdapter mBtAdapter;
    private ArrayAdapter<String> mDevices;

    /**
     * Gets one found device per ACTION_FOUND broadcast and adds it below the paired ones.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            addDevice(intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_list);
        mDevices = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        setListAdapter(mDevices);

        mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        for (BluetoothDevice device : mBtAdapter.getBondedDevices()) {
            addDevice(device);
        }
        // Registered here and unregistered in onDestroy, so found devices are added only while
        // this screen exists.
        registerReceiver(mReceiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));

        findViewById(R.id.button_scan).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mBtAdapter.startDiscovery();
            }
        });
    }

    private void addDevice(BluetoothDevice device) {
        mDevices.add(device.getName() + "\n" + device.getAddress());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Discovery belongs to the adapter, not to this screen, so it is cancelled when the screen
        // goes.
        mBtAdapter.cancelDiscovery();
        unregisterReceiver(mReceiver);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        mBtAdapter.cancelDiscovery();
        // the address is the last 17 characters of the row
        String row = mDevices.getItem(position);
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_DEVICE_ADDRESS, row.substring(row.length() - 17)));
        finish();
    }
}
