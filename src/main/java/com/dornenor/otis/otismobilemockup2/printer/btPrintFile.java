package com.dornenor.otis.otismobilemockup2.printer;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.UUID;

/**
 * The Bluetooth serial link (SPP) to the printer. States: 0 none, 1 listen, 2 connecting,
 * 3 connected, 4 disconnected. The handler gets 1 state change (arg1 and "state"), 2 bytes read
 * (arg1 the count, obj the bytes), 3 bytes written (obj), 4 "device_name", 5 "toast", 6 "info".
 */
public class btPrintFile {
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private final Handler mHandler;
    private int mState = 0;
    // The current link. A link that was stopped or replaced reports nothing more.
    private Link mLink = null;

    public btPrintFile(Context context, Handler handler) {
        mHandler = handler;
    }

    public synchronized int getState() {
        return mState;
    }

    private synchronized void setState(int state) {
        mState = state;
        Message msg = mHandler.obtainMessage(1, state, -1);
        msg.getData().putInt("state", state);
        msg.sendToTarget();
    }

    private void send(int what, String key, String value) {
        Message msg = mHandler.obtainMessage(what);
        msg.getData().putString(key, value);
        msg.sendToTarget();
    }

    /**
     * Drops the current link and connects to the device on a background thread.
     */
    public synchronized void connect(BluetoothDevice device) {
        stop();
        setState(2);
        try {
            mLink = new Link(device.createRfcommSocketToServiceRecord(SPP_UUID), device.getName());
            mLink.start();
        } catch (IOException e) {
            end(null, "Unable to connect device", 0);
        }
    }

    public synchronized void stop() {
        if (mLink != null) {
            mLink.close();
            mLink = null;
        }
        setState(0);
    }

    /**
     * Sends the bytes on the connected link.
     */
    public synchronized void write(byte[] out) {
        try {
            mLink.mSocket.getOutputStream().write(out);
            mHandler.obtainMessage(3, out).sendToTarget();
        } catch (IOException e) {
            send(6, "info", "write failed: " + e.getMessage());
        }
    }

    /**
     * A short ESC/P test: ESC @ resets the printer, then a line of text and a form feed.
     */
    public String printESCP() {
        return "\u001B@ESC/P test print\r\n\f";
    }

    private synchronized void connected(Link link) {
        if (link == mLink) {
            send(4, "device_name", link.mName);
            setState(3);
        }
    }

    private synchronized void end(Link link, String toast, int state) {
        if (link == mLink) {
            mLink = null;
            send(5, "toast", toast);
            setState(state);
        }
    }

    /**
     * Connects the socket, then reads what the printer sends until the link ends.
     */
    private class Link extends Thread {
        private final BluetoothSocket mSocket;
        private final String mName;

        Link(BluetoothSocket socket, String name) {
            mSocket = socket;
            mName = name;
        }

        @Override
        public void run() {
            InputStream in;
            try {
                mSocket.connect();
                in = mSocket.getInputStream();
            } catch (IOException e) {
                end(this, "Unable to connect device", 0);
                return;
            }
            connected(this);
            byte[] buffer = new byte[1024];
            int n;
            try {
                while ((n = in.read(buffer)) != -1) {
                    mHandler.obtainMessage(2, n, -1, Arrays.copyOf(buffer, n)).sendToTarget();
                }
            } catch (IOException e) {
            }
            end(this, "Device connection was lost", 4);
        }

        void close() {
            try {
                mSocket.close();
            } catch (IOException e) {
            }
        }
    }
}
