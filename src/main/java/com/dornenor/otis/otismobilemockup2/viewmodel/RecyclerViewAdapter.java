/*
 * Shows rows of string maps in a RecyclerView, taken from a list or from a JsonArray turned into a
 * list by OTILibrary.convertJSONtoList. Each entry of columnnames picks a map key, and its value
 * goes into the TextView tagged with that column's index. Two lists run parallel to the rows:
 * checkstatus holds each row's check box state, and colorid, which only some constructors create,
 * holds each row's band colour. The many constructors differ only in which options they set. Check
 * box and text clicks go to one shared CallbackListener: its public fields are filled first, then
 * callback() is called.
 */
package com.dornenor.otis.otismobilemockup2.viewmodel;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.dornenor.otis.otismobilemockup2.R;
import com.dornenor.otis.otismobilemockup2.infrastructure.CallbackListener;
import com.dornenor.otis.otismobilemockup2.infrastructure.OTILibrary;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RecyclerViewAdapter extends RecyclerView.Adapter {

    /**
     * Zero, the default, lets onCreateViewHolder pick a layout by column count; any positive value
     * is inflated as given.
     */
    private int _layoutid;
    Activity activity;
    TextView txtFirst, txtSecond, txtFourth, txtThird;

    List<TextView> textViews;

    String[] columnnames;
    /**
     * One map per row, keyed by column name; a row's index here is its adapter position. Most
     * constructors keep the caller's list itself, so changes made outside show here.
     */
    public ArrayList<HashMap<String, String>> list;
    /**
     * Holds one flag per row, in list order. onBindViewHolder checks its size before reading it,
     * but setCheckStatus does not.
     */
    public ArrayList<Boolean> checkstatus;
    private boolean _checkavailable;
    /**
     * A value of 0 means the row has no band yet. It is null unless the constructor took an order
     * or click column name, and while null no banding is done.
     */
    public ArrayList<Integer> colorid;
    private String _coloredcolumnname = "";
    private String _ordercolumnname = "";
    private boolean _checkenabled = true;
    private CallbackListener _callbacklistener = null;
    private boolean _checkBoxEditable = true;

    /**
     * Counts order-value changes seen while rows are first banded; even values give colorlight and
     * odd values give colordark. Rows A, A, B are banded light, light, dark, because only the
     * third row differs from the row before it.
     */
    private int ordernumber;
    /**
     * Both colours are static, so all adapters share them; they are set on the first bind.
     */
    private static int colorlight;
    private static int colordark;

    /**
     * A null list becomes empty, and every row starts unchecked.
     */
    public RecyclerViewAdapter(Activity activity, ArrayList<HashMap<String, String>> l,
                               boolean checkavailable,
                               String... columnnames) {
        _checkavailable = checkavailable;

        if (l == null) l = new ArrayList<>();

        this.activity = activity;
        this.list = l;

        this.columnnames = columnnames;
        this.textViews = new ArrayList<>(this.columnnames.length);

        checkstatus = new ArrayList<>(l.size());
        for (int i = 0; i < l.size(); i++) {
            checkstatus.add(false);
        }
    }

    /**
     * With checkenabled false, every check box is drawn disabled.
     */
    public RecyclerViewAdapter(Activity activity, ArrayList<HashMap<String, String>> l,
                               boolean checkavailable,
                               boolean checkenabled,
                               String... columnnames) {
        _checkavailable = checkavailable;
        _checkenabled = checkenabled;

        if (l == null) l = new ArrayList<>();

        this.activity = activity;
        this.list = l;

        this.columnnames = columnnames;
        this.textViews = new ArrayList<>(this.columnnames.length);

        checkstatus = new ArrayList<>(l.size());
        for (int i = 0; i < l.size(); i++) {
            checkstatus.add(false);
        }
    }

    /**
     * Rows come from the JSON array; layoutid sets the row layout.
     */
    public RecyclerViewAdapter(Activity activity, JsonArray j,
                               int layoutid,
                               boolean checkavailable,
                               String... columnnames) {
        ArrayList<HashMap<String, String>> l = OTILibrary.convertJSONtoList(j);

        _checkavailable = checkavailable;
        _layoutid = layoutid;

        // convertJSONtoList may give null, which is treated as no rows.
        if (l == null) l = new ArrayList<>();

        this.activity = activity;
        this.list = l;

        this.columnnames = columnnames;
        this.textViews = new ArrayList<>(this.columnnames.length);

        checkstatus = new ArrayList<>(l.size());
        for (int i = 0; i < l.size(); i++) {
            checkstatus.add(false);
        }
    }

    /**
     * Besides a layout and callback, this constructor turns on banding by the order column, with
     * one unassigned (0) colour per row.
     */
    public RecyclerViewAdapter(Activity activity, JsonArray j,
                               int layoutid,
                               String ordercolumnname,
                               boolean checkavailable,
                               CallbackListener callbacklistener,
                               String... columnnames) {
        ArrayList<HashMap<String, String>> l = OTILibrary.convertJSONtoList(j);

        _checkavailable = checkavailable;
        _layoutid = layoutid;
        _callbacklistener = callbacklistener;

        if (l == null) l = new ArrayList<>();

        this.activity = activity;
        this.list = l;

        this.columnnames = columnnames;
        this.textViews = new ArrayList<>(this.columnnames.length);

        this.checkstatus = new ArrayList<>(l.size());
        for (int i = 0; i < l.size(); i++) {
            checkstatus.add(false);
        }

        _ordercolumnname = ordercolumnname;

        // Banding needs this list; rows past its size are never banded.
        colorid = new ArrayList<>(l.size());

        for (int i = 0; i < l.size(); i++) {
            colorid.add(0);
        }
    }

    /**
     * Same as the banded constructor above, but also sets whether the user can toggle the check
     * boxes.
     */
    public RecyclerViewAdapter(Activity activity, JsonArray j,
                               int layoutid,
                               String ordercolumnname,
                               boolean checkavailable,
                               boolean checkBoxEditable,
                               CallbackListener callbacklistener,
                               String... columnnames) {
        ArrayList<HashMap<String, String>> l = OTILibrary.convertJSONtoList(j);

        _checkavailable = checkavailable;
        _checkBoxEditable = checkBoxEditable;
        //_checkBoxEditable ile bunun checkBox ın editable olup olmama durumunu ayarlıyoruz
        _layoutid = layoutid;
        _callbacklistener = callbacklistener;

        if (l == null) l = new ArrayList<>();

        this.activity = activity;
        this.list = l;

        this.columnnames = columnnames;
        this.textViews = new ArrayList<>(this.columnnames.length);

        this.checkstatus = new ArrayList<>(l.size());
        for (int i = 0; i < l.size(); i++) {
            checkstatus.add(false);
        }

        _ordercolumnname = ordercolumnname;

        // The zeros mean no row has a band yet, so each row gets one on its first bind.
        colorid = new ArrayList<>(l.size());

        for (int i = 0; i < l.size(); i++) {
            colorid.add(0);
        }
    }

    // Keeps only the rows whose filter column equals the value, or is non-empty for "NOTEMPTY"
    public RecyclerViewAdapter(Activity activity,
                               ArrayList<HashMap<String, String>> l,
                               String filtercolumnname,
                               String filtercolumnvalue,
                               int layoutid,
                               boolean checkavailable,
                               String... columnnames) {
        // Neither callback nor banding is set here, so rows only show text and check boxes.
        _checkavailable = checkavailable;
        _layoutid = layoutid;

        if (l == null) l = new ArrayList<>();

        this.activity = activity;
        // ArrayList.clone copies only the outer list, so the removals below leave the caller's
        // list whole, though the row maps are still shared.
        this.list = (ArrayList<HashMap<String, String>>) l.clone();

        // Filtering runs only when the first row has the filter column; otherwise every row is
        // kept.
        if (this.list.size() > 0 && !filtercolumnname.isEmpty())
            if (this.list.get(0).containsKey(filtercolumnname))
                for (int i = 0; i < this.list.size(); ) {
                    if (filtercolumnvalue.equals("NOTEMPTY")) {
                        if (this.list.get(i).get(filtercolumnname).equals(""))
                            this.list.remove(i);
                        else
                            i++;
                    } else {
                        if (!this.list.get(i).get(filtercolumnname).equals(filtercolumnvalue))
                            this.list.remove(i);
                        else
                            i++;

                    }
                }
        this.columnnames = columnnames;
        this.textViews = new ArrayList<>(this.columnnames.length);

        checkstatus = new ArrayList<>(l.size());
        for (int i = 0; i < l.size(); i++) {
            checkstatus.add(false);
        }
    }

    /**
     * The click column name is stored as the order column, so it drives banding; clicks are not
     * tied to it.
     */
    public RecyclerViewAdapter(Activity activity,
                               ArrayList<HashMap<String, String>> l,
                               String clickcolumnname,
                               boolean checkavailable,
                               String... columnnames) {
        _checkavailable = checkavailable;

        if (l == null) l = new ArrayList<>();

        this.activity = activity;
        this.list = l;

        this.columnnames = columnnames;
        this.textViews = new ArrayList<>(this.columnnames.length);

        checkstatus = new ArrayList<>(l.size());
        for (int i = 0; i < l.size(); i++) {
            checkstatus.add(false);
        }

        _ordercolumnname = clickcolumnname;

        colorid = new ArrayList<>(l.size());

        for (int i = 0; i < l.size(); i++) {
            colorid.add(0);
        }
    }

    /**
     * Plain list with a chosen layout; no callback and no banding.
     */
    public RecyclerViewAdapter(Activity activity,
                               ArrayList<HashMap<String, String>> l,
                               int layoutid,
                               boolean checkavailable,
                               String... columnnames) {
        _checkavailable = checkavailable;
        _layoutid = layoutid;

        if (l == null) l = new ArrayList<>();

        this.activity = activity;
        this.list = l;

        this.columnnames = columnnames;
        this.textViews = new ArrayList<>(this.columnnames.length);

        checkstatus = new ArrayList<>(l.size());
        for (int i = 0; i < l.size(); i++) {
            checkstatus.add(false);
        }
    }

    /**
     * Text and check box events go to the callback.
     */
    public RecyclerViewAdapter(Activity activity,
                               ArrayList<HashMap<String, String>> l,
                               int layoutid,
                               boolean checkavailable,
                               CallbackListener callbacklistener,
                               String... columnnames) {
        _checkavailable = checkavailable;
        _callbacklistener = callbacklistener;
        _layoutid = layoutid;

        if (l == null) l = new ArrayList<>();

        this.activity = activity;
        this.list = l;

        this.columnnames = columnnames;
        this.textViews = new ArrayList<>(this.columnnames.length);

        checkstatus = new ArrayList<>(l.size());
        for (int i = 0; i < l.size(); i++) {
            checkstatus.add(false);
        }
    }

    /**
     * Rows whose value in coloredcolumnname is "true" are greyed; other rows in that column get
     * colordark.
     */
    public RecyclerViewAdapter(Activity activity,
                               ArrayList<HashMap<String, String>> l,
                               int layoutid,
                               String coloredcolumnname,
                               boolean checkavailable,
                               String... columnnames) {
        _checkavailable = checkavailable;
        _layoutid = layoutid;
        _coloredcolumnname = coloredcolumnname;

        if (l == null) l = new ArrayList<>();

        this.activity = activity;
        this.list = l;

        this.columnnames = columnnames;
        this.textViews = new ArrayList<>(this.columnnames.length);

        checkstatus = new ArrayList<>(l.size());
        for (int i = 0; i < l.size(); i++) {
            checkstatus.add(false);
        }
    }

    /**
     * JSON rows with a layout and callback; colorid stays null, so no banding.
     */
    public RecyclerViewAdapter(Activity activity, JsonArray j,
                               int layoutid,
                               boolean checkavailable,
                               CallbackListener callbacklistener,
                               String... columnnames) {
        ArrayList<HashMap<String, String>> l = OTILibrary.convertJSONtoList(j);

        _checkavailable = checkavailable;
        _layoutid = layoutid;
        _callbacklistener = callbacklistener;

        if (l == null) l = new ArrayList<>();

        this.activity = activity;
        this.list = l;

        this.columnnames = columnnames;
        this.textViews = new ArrayList<>(this.columnnames.length);

        checkstatus = new ArrayList<>(l.size());
        for (int i = 0; i < l.size(); i++) {
            checkstatus.add(false);
        }
    }

    /**
     * Uses the default layout choice by column count, with a callback.
     */
    public RecyclerViewAdapter(Activity activity,
                               ArrayList<HashMap<String, String>> l,
                               boolean checkavailable,
                               CallbackListener callbacklistener,
                               String... columnnames) {
        _checkavailable = checkavailable;
        _callbacklistener = callbacklistener;

        if (l == null) l = new ArrayList<>();

        this.activity = activity;
        this.list = l;

        this.columnnames = columnnames;
        this.textViews = new ArrayList<>(this.columnnames.length);

        checkstatus = new ArrayList<>(l.size());
        for (int i = 0; i < l.size(); i++) {
            checkstatus.add(false);
        }
    }

    /**
     * Call this after the list's length changes, so that checkstatus has one false per row again.
     */
    public void resetChecks() {
        checkstatus.clear();
        for (int i = 0; i < list.size(); i++) {
            checkstatus.add(false);
        }
        // colorid, where there is one, is rebuilt the same way, so every row is painted again.
        if (colorid != null) {
            colorid.clear();
            for (int i = 0; i < list.size(); i++) {
                colorid.add(0);
            }
        }
    }

    public void setCheckStatus(int position, boolean bool) {
        // position must be below checkstatus's size, or ArrayList.set throws.
        checkstatus.set(position, bool);
    }

    public void setAllCheckStatus(boolean bool) {
        // If checkstatus is shorter than list, set throws at the first missing row; the catch ends
        // the loop there, and earlier rows keep the new value.
        try {
            for (int i = 0; i < list.size(); i++) {
                setCheckStatus(i, bool);
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id, 0.
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The given layout, else one chosen by the column count.
        int n = columnnames.length;
        // viewType is ignored. With _layoutid 0: five columns give multicolumnslayout, three give
        // threecolumnslayout, two give twocolumnslayout, and one gives onecolumnlayout.
        int id = _layoutid > 0 ? _layoutid : n > 3 ? R.layout.multicolumnslayout
                : n == 3 ? R.layout.threecolumnslayout : n == 2 ? R.layout.twocolumnslayout : R.layout.onecolumnlayout;
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the view.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(id, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        View vi = holder.itemView;
        // A layout without a view of id chk gets no check box handling.
        final CheckBox chk = vi.findViewById(R.id.chk);
        if (chk != null) {
            // INVISIBLE still keeps the box's space, so columns stay aligned.
            chk.setVisibility(_checkavailable ? View.VISIBLE : View.INVISIBLE);
            chk.setEnabled(_checkenabled);
            // Enabled and clickable are set apart: a box can look enabled yet ignore taps.
            chk.setClickable(_checkBoxEditable);
            // Restore the row's state before listening, so a rebind does not call back.
            chk.setOnCheckedChangeListener(null);
            chk.setChecked(position < checkstatus.size() && checkstatus.get(position));
            chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton b, boolean isChecked) {
                    // position is the one captured at bind time, so the flag goes to the row this
                    // view was last bound to.
                    checkstatus.set(position, isChecked);
                    if (_callbacklistener != null) {
                        // The listener is shared, so each event overwrites view and
                        // returnAsInteger before callback() reads them.
                        _callbacklistener.view = chk;
                        _callbacklistener.returnAsInteger = position;
                        _callbacklistener.callback();
                    }
                }
            });
        }
        // The zero check works as a "not set yet" test, because neither argb value is 0.
        if (colordark == 0) colordark = Color.argb(7, 0, 0, 0);
        if (colorlight == 0) colorlight = Color.argb(200, 20, 20, 80);
        // For position 0 the previous row is the row itself, so the first row never starts a new
        // band.
        HashMap<String, String> row = list.get(position), last = list.get(position > 0 ? position - 1 : 0);
        // "SH" and "INFO" rows show the column 9 places further on in columns 1 and up.
        String first = row.get(columnnames[0]);
        // first may be null; the equals calls are made on the literals, so they don't throw.
        boolean shifted = "SH".equals(first) || "INFO".equals(first);
        Integer rowcolor = null;
        for (int i = 0; i < columnnames.length; i++) {
            // Text views are found by tag "0", "1", and so on, in columnnames order.
            final TextView txt = vi.findViewWithTag(String.valueOf(i));
            String value = row.get(columnnames[i]), lastvalue = last.get(columnnames[i]);
            if (txt == null) continue;
            // With 12 columns on a shifted row, column 1 shows columnnames[10], column 2 shows
            // columnnames[11], and columns 3 and up are blanked, since only i < 3 takes a value.
            txt.setText(!shifted || i == 0 ? value : i < columnnames.length - 9 ? row.get(columnnames[i + 9]) : "");
            // The click sets isLongClick to false, then reports the tapped view and row through
            // the shared listener.
            if (_callbacklistener != null) txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    _callbacklistener.view = txt;
                    _callbacklistener.returnAsInteger = position;
                    _callbacklistener.isLongClick = false;
                    _callbacklistener.callback();
                }
            });
            // A change of the order value starts the next band; a row keeps the band it got first.
            if (columnnames[i].equals(_ordercolumnname) && colorid != null && colorid.size() > position) {
                if (colorid.get(position) == 0) {
                    // A null on either side counts as no change, so the band stays the same.
                    if (value != null && lastvalue != null && !value.equals(lastvalue)) ordernumber++;
                    colorid.set(position, ordernumber % 2 == 0 ? colorlight : colordark);
                }
                // The stored colour is read on every bind, so a rebound row keeps its first band.
                rowcolor = colorid.get(position);
            }
            // "true" in the coloured column greys the row.
            if (value != null && !columnnames[i].isEmpty() && columnnames[i].equals(_coloredcolumnname))
                rowcolor = value.equalsIgnoreCase("true") ? Color.GRAY : colordark;
        }
        // The loop runs only when a colour was chosen; otherwise the row's backgrounds are not
        // touched.
        for (int i = 0; rowcolor != null && i < columnnames.length; i++) {
            View txt = vi.findViewWithTag(String.valueOf(i));
            if (txt != null) txt.setBackgroundColor(rowcolor);
        }
    }


    @Override
    public int getItemCount() {
        // This is the list's length, not checkstatus's, so the two must be kept in step.
        return list.size();
    }

    // Whether the check boxes are editable
    public Boolean is_checkBoxEditable() {
        return _checkBoxEditable;
    }

    public boolean is_checkavailable() {
        return _checkavailable;
    }

    /**
     * Layer 1, border_color, is drawn over layer 0, bg_color, and inset by the four values in
     * pixels. bg_color shows only in the inset strips: bottom 2 with the other sides 0 leaves a
     * 2-pixel bg_color strip along the bottom.
     */
    protected LayerDrawable getBorders(int border_color, int bg_color,
                                       int left, int top, int right, int bottom) {
        ColorDrawable color_stroke = new ColorDrawable(border_color);
        ColorDrawable color_fill = new ColorDrawable(bg_color);

        Drawable[] drawables = new Drawable[]{color_fill, color_stroke};

        LayerDrawable layerDrawable = new LayerDrawable(drawables);

        layerDrawable.setLayerInset(1, left, top, right,
                bottom);

        return layerDrawable;
    }

    public void setCheckable(Boolean checkable) {
        // Takes effect on the next bind; rows already shown keep their old clickability until they
        // are rebound.
        _checkBoxEditable = checkable;
    }
}
