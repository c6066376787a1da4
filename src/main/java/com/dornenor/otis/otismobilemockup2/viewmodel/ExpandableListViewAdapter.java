/*
 * Shows rows of string maps as collapsible groups: each adapter item is one group key from a
 * sorted map, and binding it fills a header title and a nested RecyclerView, driven by
 * SubListViewAdapter, with that group's rows. setFilter builds the groups from list. Rows matching
 * excludeKey/excludeValue go to the excludeHeaderTitle group and the rest go to the values of two
 * filter keys; each group's rows are then ordered by a time string before setHeaderList stores
 * them in a TreeMap. The exclude setters and either setFilter or setHeaderList must run before the
 * RecyclerView asks for items, since getItemCount and binding read headermaps and
 * excludeHeaderTitle. Header keys are parsed as yyyy-MM-dd'T'HH:mm:ss dates and shown as
 * dd.MM.yyyy or as Today, Yesterday or Tomorrow, and today's group opens on bind.
 */
package com.dornenor.otis.otismobilemockup2.viewmodel;

import android.app.Activity;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornenor.otis.otismobilemockup2.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Item clicks in any group reach itemClickListener with the group key and the row index inside
 * that group.
 */
public class ExpandableListViewAdapter extends RecyclerView.Adapter<ExpandableListViewAdapter.MyViewHolder> {
    Activity activity;
    private int _layoutid;
    private int _subLayoutid;
    private ItemClickListener itemClickListener;
    String[] subcolumnnames;
    String[] headercolumnnames;
    /**
     * Source rows for setFilter; a null list passed to the constructor becomes empty, so setFilter
     * then yields no groups.
     */
    public ArrayList<HashMap<String, String>> list;
    /**
     * Group key to rows, held as a TreeMap so adapter positions follow the keys' string order;
     * null until setHeaderList runs.
     */
    public Map<String, ArrayList<HashMap<String, String>>> headermaps;
    private String excludeKey;
    private String excludeValue;
    private String excludeHeaderTitle;

    /**
     * subcolumnNames are passed unchanged to every SubListViewAdapter created in initSubItems.
     */
    public ExpandableListViewAdapter(Activity activity, ArrayList<HashMap<String, String>> list, int layoutid, int sublayoutid, String... subcolumnNames) {
        this.activity = activity;
        this._layoutid = layoutid;
        this._subLayoutid = sublayoutid;
        this.list = list == null ? new ArrayList<>() : list;
        subcolumnnames = subcolumnNames;
    }

    public void setHeaderColumns(String... headerColumnNames) {
        this.headercolumnnames = headerColumnNames;
    }

    public Map<String, ArrayList<HashMap<String, String>>> getHeadermaps() {
        return headermaps;
    }

    public void setHeaderList(HashMap<String, ArrayList<HashMap<String, String>>> headerList) {
        // Copying into a TreeMap sorts groups by key; date keys in the yyyy-MM-ddTHH:mm:ss shape
        // sort chronologically because their fields are zero-padded and run from year down.
        this.headermaps = new TreeMap<>(headerList);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The group layout must carry the tags that MyViewHolder looks up.
        View vi = LayoutInflater.from(parent.getContext()).inflate(_layoutid, parent, false);
        return new MyViewHolder(vi);
    }

    /**
     * Builds yesterday as dd.MM.yyyy, the same shape the header code produces, so plain string
     * equality can match them; Calendar.add rolls over month and year ends.
     */
    String getYesterDay() {
        Calendar now = Calendar.getInstance();
        now.add(Calendar.DAY_OF_MONTH, -1);

        String day = String.valueOf(now.get(Calendar.DAY_OF_MONTH));
        day = day.length() < 2 ? "0" + day : day;
        // Calendar.MONTH is zero-based, so one is added: a month index of 2 becomes 3 and is
        // padded to "03".
        int i = now.get(Calendar.MONTH) + 1;
        String month = i + "";
        month = i < 10 ? "0" + month : month;
        String year = String.valueOf(now.get(Calendar.YEAR));
        return day + "." + month + "." + year;
    }

    /**
     * Same dd.MM.yyyy shape for the current day; viewSettingByDate uses it to pick the group that
     * opens.
     */
    String getToday() {
        Calendar now = Calendar.getInstance();

        String day = String.valueOf(now.get(Calendar.DAY_OF_MONTH));
        day = day.length() < 2 ? "0" + day : day;
        int i = now.get(Calendar.MONTH) + 1;
        String month = i + "";
        month = i < 10 ? "0" + month : month;
        String year = String.valueOf(now.get(Calendar.YEAR));
        return day + "." + month + "." + year;
    }

    String getTomorrow() {
        Calendar now = Calendar.getInstance();
        now.add(Calendar.DAY_OF_MONTH, +1);
        String day = String.valueOf(now.get(Calendar.DAY_OF_MONTH));
        day = day.length() < 2 ? "0" + day : day;
        int i = now.get(Calendar.MONTH) + 1;
        String month = i + "";
        month = i < 10 ? "0" + month : month;
        String year = String.valueOf(now.get(Calendar.YEAR));
        return day + "." + month + "." + year;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Takes the position-th key in TreeMap order; toArray copies the whole key set on each
        // bind.
        String data = headermaps.keySet().toArray()[position] + "";
        // Order matters: viewSettingByDate runs last and overrides the collapsed state
        // initSubItems leaves, opening the group only when its key is today.
        initSubItems(holder, data, position);
        setTextHeaderTitleByDate(holder, data, position);
        viewSettingByDate(holder, data, position);
    }

    private void initSubItems(MyViewHolder holder, String data, int position) {
        // Resets the recycled holder to collapsed first, since a holder may arrive still expanded
        // from another group.
        collapseClose(holder, position);

        // The listener captures this bind's position, used only to decide whether the last group
        // keeps its bottom line.
        holder.headerContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.subRecyclerview.getVisibility() == View.GONE) {
                    collapseOpen(holder, position);
                } else {
                    collapseClose(holder, position);
                }
            }
        });

        ArrayList<HashMap<String, String>> data1 = headermaps.get(data);
        ArrayList<HashMap<String, String>> list1 = data1 == null ? new ArrayList<>() : data1;
        // A new sub adapter is built on every bind; a key with no rows shows an empty list.
        final SubListViewAdapter adapter = new SubListViewAdapter(activity, list1, _subLayoutid, false, subcolumnnames);
        adapter.setSubItemClickListener(new SubListViewAdapter.SubItemClickListener() {
            @Override
            public void onClickSubItem(int selposition) {
                // Forwards the group key and the row's index within that group, not an adapter
                // position.
                if (itemClickListener != null)
                    itemClickListener.onClickItem(data, selposition);
            }

            @Override
            public void onLongClickSubItem(int selposition) {
                if (itemClickListener != null)
                    itemClickListener.onLongClickItem(data, selposition);
            }

        });
        // setHasFixedSize(false) because the nested list's size varies from group to group.
        holder.subRecyclerview.setHasFixedSize(false);
        LinearLayoutManager llm = new LinearLayoutManager(activity);
        holder.subRecyclerview.setLayoutManager(llm);
        holder.subRecyclerview.setAdapter(adapter);
    }

    /**
     * Hides the group's rows and bottom line, except that the last group keeps its line so the
     * list ends with one.
     */
    private void collapseClose(MyViewHolder holder, int position) {
        holder.subRecyclerview.setVisibility(View.GONE);
        holder.collapsingImg.setBackgroundResource(R.drawable.ic_plus_white);
        holder.bottomLine.setVisibility(View.GONE);
        if (position + 1 == headermaps.size()) {
            holder.bottomLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the rows, the minus icon and the bottom line; the last-position check sets a
     * visibility already set.
     */
    private void collapseOpen(MyViewHolder holder, int position) {
        holder.collapsingImg.setBackgroundResource(R.drawable.ic_minus_white);
        holder.subRecyclerview.setVisibility(View.VISIBLE);
        holder.bottomLine.setVisibility(View.VISIBLE);
        if (position + 1 == headermaps.size()) {
            holder.bottomLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * excludeHeaderTitle must be non-null here because equals is called on it. A key equal to it
     * is shown as is; other keys are read as dates.
     */
    private void setTextHeaderTitleByDate(MyViewHolder holder, String value, int position) {
        String finalStr = "";
        if (excludeHeaderTitle.equals(value)) {
            finalStr = excludeHeaderTitle;
            holder.headerTitle.setText(excludeHeaderTitle);
        } else {
            SimpleDateFormat myFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            Date result = null;
            try {
                // A key not in this pattern throws ParseException, leaving finalStr empty so the
                // title is blanked.
                result = myFormat.parse(value);
                String DD = (String) DateFormat.format("dd", result);
                String MM = (String) DateFormat.format("MM", result);
                String YYYY = (String) DateFormat.format("yyyy", result);
                finalStr = DD + "." + MM + "." + YYYY;
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Shows the numeric date at once, then posts the possibly relabelled text so it is
            // applied later on the UI thread.
            holder.headerTitle.setText(finalStr + "");
            // A key dated today formats to the same string getToday returns and becomes "Today";
            // the three checks cannot overlap since the three dates differ.
            if (getToday().equals(finalStr)) {
                finalStr = "Today";
            }
            if (getYesterDay().equals(finalStr)) {
                finalStr = "Yesterday";
            }
            if (getTomorrow().equals(finalStr)) {
                finalStr = "Tomorrow";
            }
            final String finalStr2 = finalStr;
            holder.headerTitle.post(new Runnable() {
                @Override
                public void run() {
                    holder.headerTitle.setText(finalStr2);
                }
            });
        }
    }

    /**
     * Opens today's group and collapses the others; the excludeHeaderTitle key fails parsing,
     * prints a stack trace and stays collapsed.
     */
    private void viewSettingByDate(MyViewHolder holder, String value, int position) {
        SimpleDateFormat myFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        Date result = null;
        String finalStr = "";
        try {
            result = myFormat.parse(value);

            String DD = (String) DateFormat.format("dd", result);
            String MM = (String) DateFormat.format("MM", result);
            String YYYY = (String) DateFormat.format("yyyy", result);
            finalStr = DD + "." + MM + "." + YYYY;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        collapseClose(holder, position);
        if (getToday().equals(finalStr)) {
            collapseOpen(holder, position);
        }
        if (position + 1 == headermaps.size()) {
            holder.bottomLine.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // headermaps must be set by setHeaderList or setFilter before the RecyclerView queries
        // this.
        return headermaps.size();
    }

    /**
     * Views are found by string tags rather than ids, so any layout passed as layoutid must tag
     * its views "1" to "5"; a missing tag leaves that field null.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        ImageButton collapsingImg;
        TextView headerTitle;
        ConstraintLayout headerContainer;
        RecyclerView subRecyclerview;
        LinearLayout bottomLine;

        public MyViewHolder(View itemView) {
            super(itemView);
            collapsingImg = itemView.findViewWithTag("1");
            headerTitle = itemView.findViewWithTag("2");
            subRecyclerview = itemView.findViewWithTag("3");
            bottomLine = itemView.findViewWithTag("4");
            headerContainer = itemView.findViewWithTag("5");
        }
    }

    public void setExcludeKey(String excludeKey) {
        this.excludeKey = excludeKey;
    }

    public void setExcludeValue(String excludeValue) {
        this.excludeValue = excludeValue;
    }

    public void setExcludeHeaderTitle(String excludeHeaderTitle) {
        this.excludeHeaderTitle = excludeHeaderTitle;
    }

    /**
     * Reads groupFilter[0] and [1], so at least two keys are needed, and the exclude key, value
     * and title must be set beforehand. A row is expected to contain excludeKey, since its value
     * is compared for each filter-key entry. headermaps is rebuilt here without notifying the
     * RecyclerView.
     */
    public void setFilter(String... groupFilter) {
        HashMap<String, ArrayList<HashMap<String, String>>> data = new HashMap<>();
        for (int i = 0; i < this.list.size(); i++) {
            HashMap<String, String> row = this.list.get(i);
            for (Map.Entry<String, String> entry : row.entrySet()) {
                String key = entry.getKey();
                // A row whose excludeKey equals excludeValue goes under excludeHeaderTitle only.
                // Every other row is grouped by the value of either filter key, so a row holding
                // both filter keys lands in two groups.
                if (key.equals(excludeKey)) {
                    String value = entry.getValue();
                    if (value.equals(excludeValue)) {
                        ArrayList<HashMap<String, String>> hmlist = new ArrayList<>();
                        // The first row for the group creates its list; later rows append to that
                        // same list, so the put in the else branch stores the same object again.
                        if (data.get(excludeHeaderTitle) == null) {
                            hmlist.add(row);
                            data.put(excludeHeaderTitle, hmlist);
                        } else {
                            ArrayList<HashMap<String, String>> hmapfilter = data.get(excludeHeaderTitle);
                            hmapfilter.add(row);
                            data.put(excludeHeaderTitle, hmapfilter);
                        }
                    }
                } else if ((key.equals(groupFilter[0]) || key.equals(groupFilter[1])) && !row.get(excludeKey).equals(excludeValue)) {
                    ArrayList<HashMap<String, String>> hmlist = new ArrayList<>();
                    // The group key is the entry's own value, so if both filter keys hold the same
                    // value the row is added to that group twice.
                    String value = entry.getValue();
                    if (data.get(value) == null) {
                        hmlist.add(row);
                        data.put(value, hmlist);
                    } else {
                        ArrayList<HashMap<String, String>> hmapfilter = data.get(value);
                        hmapfilter.add(row);
                        data.put(value, hmapfilter);
                    }
                }
            }

        }
        setHeaderList(mapsValueSortMeetingTime(data));
    }

    /**
     * Rewrites each group's list in place, ordered by a time string, and returns the same map:
     * rows are bucketed by time, the buckets sorted by sortByKeys, then joined.
     */
    private HashMap<String, ArrayList<HashMap<String, String>>> mapsValueSortMeetingTime(HashMap<String, ArrayList<HashMap<String, String>>> data) {

        if (data == null)
            return new HashMap<>();

        for (Map.Entry<String, ArrayList<HashMap<String, String>>> entry : data.entrySet()) {
            Map<String, List<HashMap<String, String>>> maps = new HashMap<>();
            String entryKey = entry.getKey();
            ArrayList<HashMap<String, String>> groupRows = entry.getValue();
            for (HashMap<String, String> hashMap : groupRows) {

                String time;
                // Excluded rows sort by StartTime; the others by MeetingTime, then InfoTime. A
                // missing or empty time becomes "23:59:00". Example: A with MeetingTime
                // "10:00:00", B with only InfoTime "08:15:00" and C with neither come out as B, A,
                // C.
                if (hashMap.get(excludeKey).equals(excludeValue)) {
                    time = hashMap.get("StartTime");
                    time = time == null ? "" : time;
                    time = time.isEmpty() ? "23:59:00" : time;
                    List<HashMap<String, String>> list = new ArrayList<>();
                    // A row sharing an existing time is placed before the rows already there, so
                    // equal-time rows come out in reverse of their order in the group.
                    if (maps.get(time) != null) {
                        List<HashMap<String, String>> oldList = maps.get(time);
                        list.add(hashMap);
                        list.addAll(oldList);
                        maps.put(time, list);
                    } else {
                        list.add(hashMap);
                        maps.put(time, list);
                    }
                } else {
                    time = hashMap.get("MeetingTime");
                    time = time == null ? "" : time;
                    time = time.isEmpty() ? hashMap.get("InfoTime") : time;
                    time = time == null ? "" : time;
                    time = time.isEmpty() ? "23:59:00" : time;
                    List<HashMap<String, String>> list = new ArrayList<>();
                    if (maps.get(time) != null) {
                        List<HashMap<String, String>> oldList = maps.get(time);
                        list.add(hashMap);
                        list.addAll(oldList);
                        maps.put(time, list);
                    } else {
                        list.add(hashMap);
                        maps.put(time, list);
                    }
                }
            }

            Map<String, List<HashMap<String, String>>> sorted = sortByKeys(maps);
            ArrayList<HashMap<String, String>> toList = new ArrayList<>();
            for (Map.Entry<String, List<HashMap<String, String>>> entryS : sorted.entrySet()) {
                List<HashMap<String, String>> hashMaps = entryS.getValue();
                toList.addAll(hashMaps);
            }
            // Replacing the value of an existing key is not a structural change, so doing it while
            // iterating entrySet does not throw ConcurrentModificationException.
            data.put(entryKey, toList);
        }

        return data;
    }

    /**
     * Orders keys by their natural compareTo; for time strings this is character order, so
     * "9:00:00" would sort after "10:00:00" unless hours are zero-padded.
     */
    public static <K extends Comparable, V> Map<K, V> sortByKeys(Map<K, V> map) {
        Map<K, V> sortedMap = new TreeMap<>(new Comparator<K>() {
            @Override
            public int compare(K o1, K o2) {
                return o1.compareTo(o2);
            }
        });
        sortedMap.putAll(map);
        return sortedMap;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Both callbacks receive the group key from headermaps and the row index inside that group's
     * list.
     */
    public interface ItemClickListener {
        void onClickItem(String key, int position);

        void onLongClickItem(String key, int position);
    }

}
