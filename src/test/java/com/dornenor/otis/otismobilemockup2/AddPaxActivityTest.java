/*
 * Checks that the pax screen opened with page "ind" refuses to save without a name, keeping itself
 * open and showing a dialog, and that once a name is typed it adds that pax to the individual
 * sale's static pax list, sets RESULT_OK and finishes.
 */
package com.dornenor.otis.otismobilemockup2;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddPaxActivityTest {

    @Test
    public void namedPaxJoinsTheIndividualSale() {
        // The pax list is static, so it keeps paxes from earlier tests; it is emptied first so
        // that get(0) reads the pax this test saved.
        IndividualShopSalesNewActivity.paxes.clear();
        AddPaxActivity addPax = Robolectric.buildActivity(AddPaxActivity.class,
                new Intent().putExtra("page", "ind")).setup().get();

        addPax.findViewById(R.id.btnSave).performClick();
        // The first Save has an empty name, so the screen must stay open and show a dialog.
        assertFalse(addPax.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        ((EditText) addPax.findViewById(R.id.edtName)).setText("Ali Veli");
        addPax.findViewById(R.id.btnSave).performClick();
        assertEquals("Ali Veli", IndividualShopSalesNewActivity.paxes.get(0).Name);
        assertEquals(Activity.RESULT_OK, shadowOf(addPax).getResultCode());
        assertTrue(addPax.isFinishing());
    }
}
