package com.dornenor.otis.otismobilemockup2.printer;
// SKELETON: to be written (issue 5)
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
public class btPrintFile {
    public btPrintFile(Context context, Handler handler) { }
    public void connect(BluetoothDevice device) { }
    public void write(byte[] out) { }
    public void stop() { }
    public int getState() { return 0; }
    public String printESCP() { return ""; }
}
