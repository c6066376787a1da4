package com.dornenor.otis.otismobilemockup2;

import android.app.Activity;

/**
 * The tour sale screen; it shows its title only.
 */
public class TourSaleSearchActivity extends Activity {
}
