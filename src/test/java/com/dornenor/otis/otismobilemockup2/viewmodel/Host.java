/*
 * Lets the adapter tests run on real views. activity() builds a Robolectric activity, and rows()
 * builds the maps the adapters take. show() sets a ListView or RecyclerView holding the adapter as
 * the activity's content and lays it out so that its rows exist. The reading helpers then find a
 * row's columns by a tag that is the column index as a string.
 */
package com.dornenor.otis.otismobilemockup2.viewmodel;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dornenor.otis.otismobilemockup2.infrastructure.CallbackListener;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;

/** Hosts adapters on real views of an activity and reads their rows. */
final class Host {
    static Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** rows("Name,Grp", "Ann,A", "Bob,") gives one map per row, empty texts kept. */
    static ArrayList<HashMap<String, String>> rows(String keys, String... rows) {
        ArrayList<HashMap<String, String>> list = new ArrayList<>();
        for (String r : rows) {
            HashMap<String, String> m = new HashMap<>();
            // The limit -1 keeps trailing empty values, so "Bob," gives Bob and an empty text. A
            // row with fewer values than keys throws ArrayIndexOutOfBoundsException, and extra
            // values are dropped.
            String[] k = keys.split(","), v = r.split(",", -1);
            for (int i = 0; i < k.length; i++) m.put(k[i], v[i]);
            list.add(m);
        }
        return list;
    }

    static List<View> show(Activity a, ListAdapter adapter) {
        ListView lv = new ListView(a);
        lv.setAdapter(adapter);
        return lay(a, lv);
    }

    static List<View> show(Activity a, RecyclerView.Adapter<?> adapter) {
        RecyclerView rv = new RecyclerView(a);
        rv.setLayoutManager(new LinearLayoutManager(a));
        rv.setAdapter(adapter);
        return lay(a, rv);
    }

    private static List<View> lay(Activity a, ViewGroup g) {
        a.setContentView(g);
        // The lists create their row views only when measured and laid out. The fixed 480 by 3000
        // pixel size decides how many rows exist to be returned.
        g.measure(makeMeasureSpec(480, EXACTLY), makeMeasureSpec(3000, EXACTLY));
        g.layout(0, 0, 480, 3000);
        return children(g);
    }

    /**
     * Only the rows the list has laid out are its children, in screen order.
     */
    static List<View> children(ViewGroup g) {
        List<View> out = new ArrayList<>();
        for (int i = 0; i < g.getChildCount(); i++) out.add(g.getChildAt(i));
        return out;
    }

    static String text(View row, int column) {
        return ((TextView) row.findViewWithTag(String.valueOf(column))).getText().toString();
    }

    /** The texts of column 0, one per row shown. */
    static List<String> firsts(List<View> rows) {
        List<String> out = new ArrayList<>();
        for (View r : rows) out.add(text(r, 0));
        return out;
    }

    /**
     * The column's background must be a ColorDrawable, else the cast fails.
     */
    static int colour(View row, int column) {
        return ((ColorDrawable) row.findViewWithTag(String.valueOf(column)).getBackground()).getColor();
    }

    /** Records each callback's row and view. */
    static class Calls extends CallbackListener {
        final List<Integer> rows = new ArrayList<>();
        final List<View> views = new ArrayList<>();

        @Override
        public void callback() {
            super.callback();
            rows.add(returnAsInteger);
            views.add(view);
        }
    }
}
