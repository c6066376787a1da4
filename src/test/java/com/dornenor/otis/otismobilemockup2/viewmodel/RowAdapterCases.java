package com.dornenor.otis.otismobilemockup2.viewmodel;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;

import com.dornenor.otis.otismobilemockup2.R;
import com.dornenor.otis.otismobilemockup2.infrastructure.CallbackListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import static com.dornenor.otis.otismobilemockup2.viewmodel.Host.*;
import static org.junit.Assert.*;

/**
 * The jobs the three row adapters share, each run with the adapter set on a real list of an
 * activity. The constructors used have the same parameters in all three.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class RowAdapterCases<A> {
    Activity a;

    @Before
    public void host() {
        a = activity();
    }

    abstract List<View> show(A adapter);

    abstract ArrayList<Boolean> checks(A adapter);

    /** Binds a shown row's view to another position, as recycling does. */
    abstract void rebind(A adapter, View row, int position);

    abstract void resetChecks(A adapter);

    abstract A withCallback(ArrayList<HashMap<String, String>> l, CallbackListener cb, String... cols);

    abstract A filtered(ArrayList<HashMap<String, String>> l, String col, String value, String... cols);

    abstract A ordered(ArrayList<HashMap<String, String>> l, String col, String... cols);

    abstract A greyed(ArrayList<HashMap<String, String>> l, String col, String... cols);

    @Test
    public void rowsShowTheirColumns() {
        List<View> rows = show(withCallback(rows("Name,City", "Ann,Rome", "Bob,"), null, "Name", "City"));
        assertEquals(2, rows.size());
        assertEquals("Ann", text(rows.get(0), 0));
        assertEquals("Rome", text(rows.get(0), 1));
        assertEquals("", text(rows.get(1), 1));
    }

    @Test
    public void tickOrClickCallsBackAndTickSetsCheckstatus() {
        Calls calls = new Calls();
        A adapter = withCallback(rows("Name", "Ann", "Bob"), calls, "Name");
        List<View> rows = show(adapter);
        CheckBox chk = rows.get(1).findViewById(R.id.chk);
        assertEquals(View.VISIBLE, chk.getVisibility());
        chk.performClick();
        assertEquals(Arrays.asList(false, true), checks(adapter));
        assertEquals(Arrays.asList(1), calls.rows);
        assertSame(chk, calls.views.get(0));
        View name = rows.get(0).findViewWithTag("0");
        name.performClick();
        assertEquals(Arrays.asList(1, 0), calls.rows);
        assertSame(name, calls.views.get(1));
        // Row 1's view recycled for row 0 shows row 0's state, changes nothing and calls nothing.
        rebind(adapter, rows.get(1), 0);
        assertFalse(chk.isChecked());
        assertEquals(Arrays.asList(false, true), checks(adapter));
        assertEquals(2, calls.rows.size());
        // A click on its text now reports the row it shows.
        rows.get(1).findViewWithTag("0").performClick();
        assertEquals(Arrays.asList(1, 0, 0), calls.rows);
    }

    @Test
    public void filteringConstructorsKeepTheirRows() {
        ArrayList<HashMap<String, String>> l = rows("Name,Grp", "Ann,A", "Bob,", "Cem,B", "Dan,A");
        assertEquals(Arrays.asList("Ann", "Cem", "Dan"), firsts(show(filtered(l, "Grp", "NOTEMPTY", "Name"))));
        assertEquals(Arrays.asList("Ann", "Dan"), firsts(show(filtered(l, "Grp", "A", "Name"))));
        assertEquals(4, l.size());
    }

    @Test
    public void orderColumnBandsRowsAndTrueColumnGreysRow() {
        List<View> r = show(ordered(rows("Name,Grp", "a,1", "b,1", "c,2", "d,2", "e,3"), "Grp", "Name", "Grp"));
        int band = colour(r.get(0), 0), next = colour(r.get(2), 0);
        assertEquals(Color.argb(200, 20, 20, 80), band);
        assertEquals(Color.argb(7, 0, 0, 0), next);
        assertEquals(band, colour(r.get(1), 1));
        assertEquals(next, colour(r.get(3), 0));
        assertEquals(band, colour(r.get(4), 0));

        // A row added to a group and painted after resetChecks takes that group's band, however
        // often the row above it is redrawn.
        ArrayList<HashMap<String, String>> l = rows("Name,Grp", "a,1", "b,2");
        A adapter = ordered(l, "Grp", "Name", "Grp");
        r = show(adapter);
        l.add(rows("Name,Grp", "c,2").get(0));
        rebind(adapter, r.get(0), 2); // shown before resetChecks, it has no stored colour yet
        resetChecks(adapter);
        rebind(adapter, r.get(1), 1);
        rebind(adapter, r.get(1), 1);
        rebind(adapter, r.get(0), 2);
        assertEquals(colour(r.get(1), 0), colour(r.get(0), 0));

        r = show(greyed(rows("Name,Done", "a,true", "b,no"), "Done", "Name", "Done"));
        assertEquals(Color.GRAY, colour(r.get(0), 0));
        assertEquals(Color.GRAY, colour(r.get(0), 1));
        assertEquals(Color.argb(7, 0, 0, 0), colour(r.get(1), 0));
    }
}
