/*
 * Shows the menu layout, and its two click handlers each start a new screen: the individual shop
 * sale or the tour sale search. The menu is not finished, so Back returns to it.
 */
package com.dornenor.otis.otismobilemockup2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * The launcher: opens the sale screens.
 */
public class ExpandableMenuActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expandable_menu);
    }

    public void btnNewIndShopAppClick(View view) {
        startActivity(new Intent(this, IndividualShopSalesNewActivity.class));
    }

    public void btnNewSaleClick(View view) {
        startActivity(new Intent(this, TourSaleSearchActivity.class));
    }
}
