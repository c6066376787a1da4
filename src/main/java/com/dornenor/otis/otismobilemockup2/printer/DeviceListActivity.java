package com.dornenor.otis.otismobilemockup2.printer;
// SKELETON: to be written (issue 5)
import android.app.Activity;
public class DeviceListActivity extends Activity {
    public static final String EXTRA_DEVICE_ADDRESS = "extra_device_address";
}
