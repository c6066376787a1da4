/*
 * Runs the shared RowAdapterCases on a RecyclerViewAdapter inside a RecyclerView. It adds two
 * cases of its own: which row layout is used, and how rows that start with SH show their columns.
 */
package com.dornenor.otis.otismobilemockup2.viewmodel;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dornenor.otis.otismobilemockup2.R;
import com.google.gson.JsonParser;

import com.dornenor.otis.otismobilemockup2.infrastructure.CallbackListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;

import static com.dornenor.otis.otismobilemockup2.viewmodel.Host.text;
import static org.junit.Assert.*;

public class RecyclerViewAdapterTest extends RowAdapterCases<RecyclerViewAdapter> {
    List<View> show(RecyclerViewAdapter ad) { return Host.show(a, ad); }

    ArrayList<Boolean> checks(RecyclerViewAdapter ad) { return ad.checkstatus; }

    void rebind(RecyclerViewAdapter ad, View row, int position) {
        // The row's ViewHolder is taken from its parent RecyclerView and bound to the new
        // position, as recycling does.
        ad.bindViewHolder(((RecyclerView) row.getParent()).getChildViewHolder(row), position);
    }

    void resetChecks(RecyclerViewAdapter ad) { ad.resetChecks(); }

    RecyclerViewAdapter withCallback(ArrayList<HashMap<String, String>> l, CallbackListener cb, String... cols) {
        return new RecyclerViewAdapter(a, l, true, cb, cols);
    }

    RecyclerViewAdapter filtered(ArrayList<HashMap<String, String>> l, String col, String value, String... cols) {
        return new RecyclerViewAdapter(a, l, col, value, 0, false, cols);
    }

    RecyclerViewAdapter ordered(ArrayList<HashMap<String, String>> l, String col, String... cols) {
        return new RecyclerViewAdapter(a, l, col, false, cols);
    }

    RecyclerViewAdapter greyed(ArrayList<HashMap<String, String>> l, String col, String... cols) {
        return new RecyclerViewAdapter(a, l, 0, col, false, cols);
    }

    @Test
    public void rowLayoutComesFromTheLayoutIdElseTheColumnCount() {
        // This source is a JsonArray with an explicit layout id, and the number 7 comes out as the
        // text 7.
        View row = show(new RecyclerViewAdapter(a, JsonParser.parseString("[{\"Name\":\"Ann\",\"Age\":7}]")
                .getAsJsonArray(), R.layout.threecolumnslayout, false, "Name", "Age")).get(0);
        assertEquals("7", text(row, 1));
        // The three-column layout gives a tag 2 view even though only two columns are named.
        assertNotNull(row.findViewWithTag("2"));
        assertEquals(View.INVISIBLE, row.findViewById(R.id.chk).getVisibility());
        // Without a layout id, a single column gives a row with no column 1 view.
        assertNull(show(withCallback(Host.rows("Name", "Ann"), null, "Name")).get(0).findViewWithTag("1"));
    }

    @Test
    public void shAndInfoRowsShowTheColumnNinePlacesOn() {
        String[] cols = new String[12];
        StringBuilder sh = new StringBuilder("SH"), plain = new StringBuilder("x");
        for (int i = 0; i < 12; i++) {
            cols[i] = "c" + i;
            if (i > 0) { sh.append(",s").append(i); plain.append(",p").append(i); }
        }
        // Row 0 is x,p1..p11 and row 1 is SH,s1..s11, over columns c0 to c11.
        List<View> r = show(withCallback(Host.rows(String.join(",", cols), plain.toString(), sh.toString()), null, cols));
        assertEquals("p1", text(r.get(0), 1));
        assertEquals("SH", text(r.get(1), 0));
        // In an SH row, column 0 keeps its own value and column i shows column i+9. So 1 shows c10
        // and 2 shows c11, while 3 would be c12, which does not exist, so it is empty.
        assertEquals("s10", text(r.get(1), 1));
        assertEquals("s11", text(r.get(1), 2));
        assertEquals("", text(r.get(1), 3));
    }
}
