/*
 * Reads a pax name typed on this screen and refuses an empty one with a message. When the caller
 * passes the extra "page" as "ind", it appends a new pax to the static list of
 * IndividualShopSalesNewActivity. It then closes with RESULT_OK.
 */
package com.dornenor.otis.otismobilemockup2;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dornenor.otis.otismobilemockup2.infrastructure.OTILibrary;
import com.dornenor.otis.otismobilemockup2.infrastructure.WebServices;

/**
 * Enters a pax by hand. With the extra "page" "ind" the pax joins the individual shop sale.
 */
public class AddPaxActivity extends Activity {
    private EditText edtName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_pax);
        edtName = findViewById(R.id.edtName);
    }

    public void btnSaveClick(View view) {
        String name = edtName.getText().toString().trim();
        // The name is trimmed first, so a name of only spaces counts as empty and the screen stays
        // open.
        if (name.isEmpty()) {
            OTILibrary.messagebox(this, "Please enter the pax's name");
            return;
        }
        // Any other caller still gets RESULT_OK, but no pax is stored anywhere.
        if ("ind".equals(getIntent().getStringExtra("page"))) {
            WebServices.OprShopPaxEditDTO pax = new WebServices.OprShopPaxEditDTO();
            pax.Name = name;
            IndividualShopSalesNewActivity.paxes.add(pax);
        }
        setResult(RESULT_OK);
        finish();
    }
}
