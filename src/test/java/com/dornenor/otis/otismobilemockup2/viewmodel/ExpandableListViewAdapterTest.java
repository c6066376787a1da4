/*
 * Checks, on a Robolectric activity, that ExpandableListViewAdapter groups flat tour rows into one
 * group per day plus one group for the excluded type. The exclude and filter setters are called
 * before the adapter is shown, and the main looper is idled before the titles are read. Only
 * today's group opens its inner list. A click on a row there reaches the listener as a group key
 * and a position.
 */
package com.dornenor.otis.otismobilemockup2.viewmodel;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dornenor.otis.otismobilemockup2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import static com.dornenor.otis.otismobilemockup2.viewmodel.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExpandableListViewAdapterTest {

    /**
     * Gives the date offset days from now in the rows' format; T00:00:00 is a quoted literal, so
     * the time of day is dropped.
     */
    static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("yyyy-MM-dd'T'00:00:00").format(c.getTime());
    }

    @Test
    public void setFilterGroupsRowsUnderDateHeadersAndReportsClicks() {
        Activity a = activity();
        String today = day(0);
        // Tours group by Date or InfoDate and sort by MeetingTime, else InfoTime, else last;
        // Type SHOP rows go under "Shops" only, even with a Date.
        ArrayList<HashMap<String, String>> l = rows("Name,Type,Date,MeetingTime,InfoTime",
                "late,TOUR," + today + ",,", "ten,TOUR," + today + ",10:00:00,", "nine,TOUR," + today + ",,09:00:00",
                "old,TOUR,2020-01-02T00:00:00,,", "tmw,TOUR," + day(1) + ",08:00:00,");
        // This row has no Date key at all, since Host.rows puts only the listed keys, so its day
        // can only come from InfoDate.
        l.addAll(rows("Name,Type,InfoDate", "yst,TOUR," + day(-1)));
        l.addAll(rows("Name,Type,StartTime,Date", "shop,SHOP,11:00:00," + today));
        ExpandableListViewAdapter adapter = new ExpandableListViewAdapter(a, l, R.layout.expandableheaderlayout, 0, "Name");
        adapter.setExcludeKey("Type");
        adapter.setExcludeValue("SHOP");
        adapter.setExcludeHeaderTitle("Shops");
        adapter.setFilter("Date", "InfoDate");
        List<String> clicks = new ArrayList<>();
        adapter.setItemClickListener(new ExpandableListViewAdapter.ItemClickListener() {
            public void onClickItem(String key, int position) {
                // The listener gets a group key and a position inside that group. The expected
                // today#ten shows that the key is the raw Date value, not the title Today.
                clicks.add(key + "#" + adapter.getHeadermaps().get(key).get(position).get("Name"));
            }

            public void onLongClickItem(String key, int position) {
            }
        });

        List<View> groups = show(a, adapter);
        shadowOf(Looper.getMainLooper()).idle();
        List<String> titles = new ArrayList<>();
        for (View g : groups) titles.add(text(g, 2));
        assertEquals(Arrays.asList("02.01.2020", "Yesterday", "Today", "Tomorrow", "Shops"), titles);

        for (View g : groups) {
            RecyclerView sub = g.findViewWithTag("3");
            assertEquals(g == groups.get(2) ? View.VISIBLE : View.GONE, sub.getVisibility());
        }
        List<View> todays = children(groups.get(2).findViewWithTag("3"));
        // nine has only InfoTime 09:00, ten has MeetingTime 10:00 and late has neither, so this
        // order proves the InfoTime fallback and that rows with no time go last.
        assertEquals(Arrays.asList("nine", "ten", "late"), firsts(todays));
        todays.get(1).performClick();
        assertEquals(Arrays.asList(today + "#ten"), clicks);
    }
}
