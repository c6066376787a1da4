/*
 * Runs the shared RowAdapterCases on a ListViewAdapter inside a ListView, with the hooks wrapping
 * its constructors and members for the test activity.
 */
package com.dornenor.otis.otismobilemockup2.viewmodel;

import android.view.View;
import android.view.ViewGroup;

import com.dornenor.otis.otismobilemockup2.infrastructure.CallbackListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ListViewAdapterTest extends RowAdapterCases<ListViewAdapter> {
    List<View> show(ListViewAdapter ad) { return Host.show(a, ad); }

    ArrayList<Boolean> checks(ListViewAdapter ad) { return ad.checkstatus; }

    void rebind(ListViewAdapter ad, View row, int position) {
        // Rebinding passes the shown row as convertView, together with its own parent, as the
        // ListView does when it reuses a row for another position.
        ad.getView(position, row, (ViewGroup) row.getParent());
    }

    void resetChecks(ListViewAdapter ad) { ad.resetChecks(); }

    ListViewAdapter withCallback(ArrayList<HashMap<String, String>> l, CallbackListener cb, String... cols) {
        return new ListViewAdapter(a, l, true, cb, cols);
    }

    ListViewAdapter filtered(ArrayList<HashMap<String, String>> l, String col, String value, String... cols) {
        return new ListViewAdapter(a, l, col, value, 0, false, cols);
    }

    ListViewAdapter ordered(ArrayList<HashMap<String, String>> l, String col, String... cols) {
        return new ListViewAdapter(a, l, col, false, cols);
    }

    ListViewAdapter greyed(ArrayList<HashMap<String, String>> l, String col, String... cols) {
        return new ListViewAdapter(a, l, 0, col, false, cols);
    }
}
