/*
 * Runs the shared RowAdapterCases on a SubListViewAdapter inside a RecyclerView, with the hooks
 * wrapping its constructors and members for the test activity.
 */
package com.dornenor.otis.otismobilemockup2.viewmodel;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dornenor.otis.otismobilemockup2.infrastructure.CallbackListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SubListViewAdapterTest extends RowAdapterCases<SubListViewAdapter> {
    List<View> show(SubListViewAdapter ad) { return Host.show(a, ad); }

    ArrayList<Boolean> checks(SubListViewAdapter ad) { return ad.checkstatus; }

    void rebind(SubListViewAdapter ad, View row, int position) {
        // bindViewHolder here takes the adapter's own MyViewHolder type. The holder that the
        // parent RecyclerView returns for the row is therefore cast to it before being bound to
        // the new position.
        ad.bindViewHolder((SubListViewAdapter.MyViewHolder) ((RecyclerView) row.getParent()).getChildViewHolder(row), position);
    }

    void resetChecks(SubListViewAdapter ad) { ad.resetChecks(); }

    SubListViewAdapter withCallback(ArrayList<HashMap<String, String>> l, CallbackListener cb, String... cols) {
        return new SubListViewAdapter(a, l, true, cb, cols);
    }

    SubListViewAdapter filtered(ArrayList<HashMap<String, String>> l, String col, String value, String... cols) {
        return new SubListViewAdapter(a, l, col, value, 0, false, cols);
    }

    SubListViewAdapter ordered(ArrayList<HashMap<String, String>> l, String col, String... cols) {
        return new SubListViewAdapter(a, l, col, false, cols);
    }

    SubListViewAdapter greyed(ArrayList<HashMap<String, String>> l, String col, String... cols) {
        return new SubListViewAdapter(a, l, 0, col, false, cols);
    }
}
