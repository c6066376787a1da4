/*
 * Lists the paxes of the sale held by the host IndividualShopSalesNewActivity as plain text rows:
 * first the Text of each in-house tourist in its paxesKeyValues, then the Name of each
 * hand-entered pax in the static list. The list is rebuilt when the view is created and again
 * whenever the pager marks the page visible. Paxes added while page 1 was shown therefore appear
 * on returning here.
 */
package com.dornenor.otis.otismobilemockup2;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dornenor.otis.otismobilemockup2.infrastructure.WebServices;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Second pager page of IndividualShopSalesNewActivity: the sale's paxes, refreshed each time the
 * page is shown.
 */
public class IndividualShopFragment2 extends Fragment {
    private ListView lstPaxes;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_individual_shop_f2, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        lstPaxes = view.findViewById(R.id.lstPaxes);
        showPaxes();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The pager can report visibility before the view exists; lstPaxes is still null then, and
        // onViewCreated fills the list instead.
        if (isVisibleToUser && lstPaxes != null) {
            showPaxes();
        }
    }

    private void showPaxes() {
        IndividualShopSalesNewActivity activity = (IndividualShopSalesNewActivity) getActivity();
        ArrayList<String> names = new ArrayList<>();
        // paxesKeyValues may be null; then only the hand-entered paxes are listed.
        if (activity.paxesKeyValues != null) {
            for (HashMap<String, String> pax : activity.paxesKeyValues) {
                names.add(pax.get("Text"));
            }
        }
        for (WebServices.OprShopPaxEditDTO pax : IndividualShopSalesNewActivity.paxes) {
            names.add(pax.Name);
        }
        // A new adapter replaces the old one on each refresh, so rows never pile up between calls.
        lstPaxes.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, names));
    }
}
