/*
 * Checks that each of the menu's two sale buttons starts its own screen, by reading the started
 * intents in the order of the clicks.
 */
package com.dornenor.otis.otismobilemockup2;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExpandableMenuActivityTest {

    @Test
    public void buttonsOpenTheSaleScreens() {
        ExpandableMenuActivity menu = Robolectric.setupActivity(ExpandableMenuActivity.class);

        menu.findViewById(R.id.btnNewIndShopApp).performClick();
        // getNextStartedActivity takes the oldest started intent not yet read, so each click is
        // checked against the intent that click produced.
        Intent started = shadowOf(menu).getNextStartedActivity();
        assertEquals(IndividualShopSalesNewActivity.class.getName(), started.getComponent().getClassName());

        menu.findViewById(R.id.btnNewSale).performClick();
        started = shadowOf(menu).getNextStartedActivity();
        assertEquals(TourSaleSearchActivity.class.getName(), started.getComponent().getClassName());
    }
}
