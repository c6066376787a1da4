/*
 * Adapts a list of string-keyed rows, given directly or converted from a Gson JsonArray, to an
 * Android list whose row views show one text view per requested column, found by the tags "0", "1"
 * and so on, plus an optional check box. Per-row check flags live in checkstatus and, when an
 * order column is given, per-row background colours live in colorid; both are indexed like list
 * and written from getView, so recycled views can be restored. getView fills the texts, bands rows
 * light or dark each time the order column's value changes from the row above, and greys rows
 * whose flag column reads true. It reports taps, long presses and check changes through one shared
 * CallbackListener whose fields it sets before calling callback(). After list changes length,
 * resetChecks must be called so the per-row lists keep its length.
 */
package com.dornenor.otis.otismobilemockup2.viewmodel;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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

public class ListViewAdapter extends BaseAdapter {

    /**
     * Rows in display order, one map per row from column name to text. It is public and is read by
     * getCount, getItem and getView, so replacing or resizing it needs resetChecks to keep
     * checkstatus and colorid the same length.
     */
    public ArrayList<HashMap<String, String>> list;
    String[] columnnames;

    TextView txtFirst;
    TextView txtFourth;
    TextView txtSecond;
    TextView txtThird;

    /**
     * Background colour stored per row; 0 marks a row not yet painted. Only the constructors that
     * take an order column create it, so for the others it stays null and getView skips banding.
     */
    public ArrayList<Integer> colorid;

    /**
     * The flag for row i sits at index i; getView reads it to restore the box of a recycled view.
     */
    public ArrayList<Boolean> checkstatus; //Seçim işaretlemesi Var Boolean True/False değerlerle tutuluyor.

    Activity activity;

    List<TextView> textViews;

    /**
     * Its parity picks the band colour. Nothing resets it, not even resetChecks, so bands carry on
     * from its last value.
     */
    private int ordernumber=0; //Ordernumber, Tabloda grup sütunun sıralamasını belirler. Ve bu sıra göre satırları renklendiririr.

    /**
     * Static, so all adapters share them. getView sets each one on first use, and since neither
     * chosen colour is 0 that happens only once.
     */
    private static int colordark=0; //Renklendirme için değişkeler
    private static int colorlight=0;
    /**
     * Column whose value, when it reads true in any letter case, greys the whole row. Only the
     * constructor taking coloredColumnname sets it, and the empty default turns the feature off.
     */
    private String _coloredcolumnname = "";

    /**
     * Column watched for group changes. A null argument matches no column, since equals(null) is
     * false.
     */
    private String _ordercolumnname = "";

    /**
     * Passed to setEnabled on every check box; only the constructor with checkenabled can set it
     * false.
     */
    private boolean _checkenabled = true;

    /**
     * One listener object shared by all rows. getView's handlers write its view, returnAsInteger
     * and, for text views, isLongClick fields, then call callback(), so callback() must read them
     * before the next event overwrites them.
     */
    private CallbackListener _callbacklistener = null;
    /**
     * When false, check boxes are made non-clickable. The constructor with checkboxEditable and
     * setCheckable set it.
     */
    private boolean _checkBoxEditable = true;

    private boolean _checkavailable; //check box Var mı? Yoksa görünmesinli istemezsek..

    private int _layoutid; //Satır layout id'si. 0 ise kolon sayısına göre layout seçiliyor.

    /**
     * Converts the JSON rows through OTILibrary.convertJSONtoList and treats a null result as no
     * rows. Because it takes an order column, it also creates colorid with one 0 per row, so
     * getView bands the rows.
     */
    public ListViewAdapter(Activity a, JsonArray li, int layoutid, String orderbycolumn, boolean checkavailable, CallbackListener callbacklistener,   String... columnnames) {

        ArrayList<HashMap<String, String>> alist = OTILibrary.convertJSONtoList(li);

        _checkavailable = checkavailable;
        _layoutid = layoutid;
        _callbacklistener = callbacklistener;

        if (alist == null)
            alist = new ArrayList<HashMap<String, String>>();

        activity = a;
        list = alist;

        this.columnnames = columnnames;
        textViews = new ArrayList<>(this.columnnames.length);


        // One false per row, so checkstatus.get(position) is valid for every row getView draws.
        checkstatus = new ArrayList<Boolean>(alist.size());
        for (int i = 0; i < alist.size(); i++)
            checkstatus.add(false);

        _ordercolumnname=orderbycolumn;
        colorid = new ArrayList<Integer>(alist.size()); //Satırların arkaplan renklerini tutan liste
        for (int i = 0; i < alist.size(); i++)
            colorid.add(0);
    }

    /**
     * Same as the previous constructor, but also sets _checkBoxEditable; false leaves the boxes
     * visible but not clickable.
     */
    public ListViewAdapter(Activity a, JsonArray li, int layoutid, String orderbycolumn, boolean checkavailable, boolean checkboxEditable, CallbackListener callbacklistener,   String... columnnames) {

        ArrayList<HashMap<String, String>> alist = OTILibrary.convertJSONtoList(li);

        _checkavailable = checkavailable;
        _checkBoxEditable = checkboxEditable;
        _layoutid = layoutid;
        _callbacklistener = callbacklistener;

        if (alist == null)
            alist = new ArrayList<HashMap<String, String>>();

        activity = a;
        list = alist;

        this.columnnames = columnnames;
        textViews = new ArrayList<>(this.columnnames.length);


        checkstatus = new ArrayList<Boolean>(alist.size());
        for (int i = 0; i < alist.size(); i++)
            checkstatus.add(false);

        _ordercolumnname=orderbycolumn;
        colorid = new ArrayList<Integer>(alist.size()); //Satırların arkaplan renklerini tutan liste
        for (int i = 0; i < alist.size(); i++)
            colorid.add(0);
    }

    /**
     * There is no order column here, so colorid stays null and no banding happens. Check changes
     * and taps are still reported through the callback.
     */
    public ListViewAdapter(Activity a, JsonArray li, int layoutid, boolean checkavailable, CallbackListener callbacklistener, String... columnnames) {

        ArrayList<HashMap<String, String>> alist = OTILibrary.convertJSONtoList(li);

        _checkavailable = checkavailable;
        _layoutid = layoutid;
        _callbacklistener = callbacklistener;

        if (alist == null)
            alist = new ArrayList<HashMap<String, String>>();

        activity = a;
        list = alist;

        this.columnnames = columnnames;
        textViews = new ArrayList<>(this.columnnames.length);

        checkstatus = new ArrayList<Boolean>(alist.size());
        for (int i = 0; i < alist.size(); i++)
            checkstatus.add(false);
    }

    /**
     * Without a listener, _callbacklistener stays null, so getView attaches no click handlers and
     * check changes are only stored.
     */
    public ListViewAdapter(Activity a, JsonArray li, int layoutid, boolean checkavailable, String... columnnames) {

        ArrayList<HashMap<String, String>> alist = OTILibrary.convertJSONtoList(li);

        _checkavailable = checkavailable;
        _layoutid = layoutid;

        if (alist == null)
            alist = new ArrayList<HashMap<String, String>>();

        activity = a;
        list = alist;

        this.columnnames = columnnames;
        textViews = new ArrayList<>(this.columnnames.length);

        checkstatus = new ArrayList<Boolean>(alist.size());
        for (int i = 0; i < alist.size(); i++)
            checkstatus.add(false);
    }

    /**
     * Takes the rows as they are and names the column that greys rows. colorid stays null, so only
     * that colouring applies.
     */
    public ListViewAdapter(Activity a, ArrayList<HashMap<String, String>> alist, int layoutid,
                           String coloredColumnname, boolean checkavailable, String... columnnames) {

        _checkavailable = checkavailable;
        _layoutid = layoutid;
        _coloredcolumnname = coloredColumnname;

        if (alist == null)
            alist = new ArrayList<HashMap<String, String>>();

        activity = a;
        list = alist;

        this.columnnames = columnnames;
        textViews = new ArrayList<>(this.columnnames.length);

        checkstatus = new ArrayList<Boolean>(alist.size());
        for (int i = 0; i < alist.size(); i++)
            checkstatus.add(false);
    }

    /**
     * Rows come ready-made, with a fixed row layout and a listener; there is no banding because
     * colorid stays null.
     */
    public ListViewAdapter(Activity a, ArrayList<HashMap<String, String>> alist, int layoutid, boolean checkavailable, CallbackListener callbacklistener, String... columnnames) {

        _checkavailable = checkavailable;
        _callbacklistener = callbacklistener;
        _layoutid = layoutid;

        if (alist == null)
            alist = new ArrayList<HashMap<String, String>>();

        activity = a;
        list = alist;

        this.columnnames = columnnames;
        textViews = new ArrayList<>(this.columnnames.length);

        checkstatus = new ArrayList<Boolean>(alist.size());
        for (int i = 0; i < alist.size(); i++)
            checkstatus.add(false);

    }

    /**
     * Rows, layout and check box visibility only: no listener and no banding.
     */
    public ListViewAdapter(Activity a, ArrayList<HashMap<String, String>> alist, int layoutid, boolean checkavailable, String... columnnames) {

        _checkavailable = checkavailable;
        _layoutid = layoutid;

        if (alist == null)
            alist = new ArrayList<HashMap<String, String>>();

        activity = a;
        list = alist;

        this.columnnames = columnnames;
        textViews = new ArrayList<>(this.columnnames.length);

        checkstatus = new ArrayList<Boolean>(alist.size());
        for (int i = 0; i < alist.size(); i++)
            checkstatus.add(false);

    }

    /**
     * Keeps only the matching rows. A filterValue of NOTEMPTY keeps rows whose filterColumn text
     * is not empty; any other filterValue keeps rows whose text equals it.
     */
    public ListViewAdapter(Activity a, ArrayList<HashMap<String, String>> alist, String filterColumn, String filterValue, int layoutid, boolean checkavailable, String... columnnames) {

        _checkavailable = checkavailable;
        _layoutid = layoutid;

        if (alist == null)
            alist = new ArrayList<HashMap<String, String>>();

        activity = a;
        // ArrayList.clone copies the list but not the maps, so removing rows leaves the caller's
        // list intact while row maps stay shared.
        list = (ArrayList<HashMap<String, String>>) alist.clone();

        // Filtering runs only when the first row has the column; with an empty filterColumn, or a
        // column the first row lacks, every row is kept.
        if(alist.size()>0 && !filterColumn.isEmpty() && list.get(0).containsKey(filterColumn) )
        {
            // i advances only when a row is kept, because remove shifts the next row into slot i.
            // Example: values X, Y, X with filterValue X leave the old rows 0 and 2 as the new
            // rows 0 and 1.
            for (int i = 0; i < list.size(); )
            {
                if(filterValue.equals("NOTEMPTY") && list.get(i).get(filterColumn).equals(""))
                {
                    list.remove(i);
                }
                else if(!filterValue.equals("NOTEMPTY") && !list.get(i).get(filterColumn).equals(filterValue))
                {
                    list.remove(i);
                }
                else
                    i++;
            }
        }
        this.columnnames= columnnames;
        textViews = new ArrayList<>(this.columnnames.length);

        // Sized from the unfiltered alist, so it can hold more flags than list has rows. getView
        // and setAllCheckStatus only touch indexes below list.size().
        checkstatus = new ArrayList<Boolean>(alist.size());
        for (int i = 0; i < alist.size(); i++)
            checkstatus.add(false);
    }


    /**
     * Takes no layout id, so _layoutid stays 0 and the column count picks the row layout. It
     * creates colorid so rows are banded by orderbycolumn.
     */
    public ListViewAdapter(Activity a, ArrayList<HashMap<String, String>> alist, String orderbycolumn, boolean checkavailable, String... columnnames) {

        _checkavailable = checkavailable;

        if (alist == null)
            alist = new ArrayList<HashMap<String, String>>();

        activity = a;
        list = alist;


        this.columnnames = columnnames;

        textViews = new ArrayList<>(this.columnnames.length);
        checkstatus = new ArrayList<Boolean>(alist.size());
        for (int i = 0; i < alist.size(); i++)
            checkstatus.add(false);

        _ordercolumnname=orderbycolumn;
        colorid = new ArrayList<Integer>(alist.size()); //Satırların arkaplan renklerini tutan liste
        for (int i = 0; i < alist.size(); i++)
            colorid.add(0);
    }

    /**
     * Listener but no layout id, so the layout follows the column count and taps reach the
     * callback.
     */
    public ListViewAdapter(Activity a, ArrayList<HashMap<String, String>> alist, boolean checkavailable, CallbackListener callbacklistener, String... columnnames) {

        _checkavailable = checkavailable;
        _callbacklistener = callbacklistener;

        if (alist == null)
            alist = new ArrayList<HashMap<String, String>>();

        activity = a;
        list = alist;

        this.columnnames = columnnames;
        textViews = new ArrayList<>(this.columnnames.length);

        checkstatus = new ArrayList<Boolean>(alist.size());
        for (int i = 0; i < alist.size(); i++)
            checkstatus.add(false);

    }



    /**
     * The only constructor that sets _checkenabled; false greys out every check box, which still
     * shows its stored state.
     */
    public ListViewAdapter(Activity a, ArrayList<HashMap<String, String>> alist, boolean checkavailable, boolean checkenabled, String... columnnames) {

        _checkavailable = checkavailable;
        _checkenabled = checkenabled;

        if (alist == null)
            alist = new ArrayList<HashMap<String, String>>();

        activity = a;
        list = alist;

        this.columnnames = columnnames;
        textViews = new ArrayList<>(this.columnnames.length);

        checkstatus = new ArrayList<Boolean>(alist.size());
        for (int i = 0; i < alist.size(); i++)
            checkstatus.add(false);
    }

    /**
     * The plainest form: layout by column count, no listener and no banding.
     */
    public ListViewAdapter(Activity a, ArrayList<HashMap<String, String>> alist, boolean checkavailable, String... columnnames) {

        _checkavailable = checkavailable;

        if (alist == null)
            alist = new ArrayList<HashMap<String, String>>();

        activity = a;
        list = alist;

        this.columnnames = columnnames;
        textViews = new ArrayList<>(this.columnnames.length);

        checkstatus = new ArrayList<Boolean>(alist.size());
        for (int i = 0; i < alist.size(); i++)
            checkstatus.add(false);
    }

    /**
     * Rebuilds checkstatus with one false per current row, so every box shows unchecked once the
     * rows are redrawn.
     */
    public void resetChecks() {
        checkstatus.clear();
        for (int i = 0; i < list.size(); i++)
            checkstatus.add(false);
        // colorid, where there is one, is rebuilt the same way, so every row is painted again.
        if (colorid != null) {
            colorid.clear();
            for (int i = 0; i < list.size(); i++)
                colorid.add(0);
        }
    }

    /**
     * Stores the flag only; the box shows it when getView next draws that row. An index outside
     * checkstatus throws IndexOutOfBoundsException.
     */
    public void setCheckStatus(int index, boolean status) {
        checkstatus.set(index, status);
    }

    /**
     * Sets every row's flag. Any exception, for example from checkstatus being shorter than list,
     * is swallowed and ends the loop, leaving later rows unchanged.
     */
    public void setAllCheckStatus(boolean status) {
        try {
            for (int i = 0; i < list.size(); i++)
                setCheckStatus(i, status);
        } catch (Exception e) {
        }
    }

    public int getCount() {
        return list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    /**
     * Every row reports id 0, so ids cannot tell rows apart.
     */
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Steps run in this order: inflate if needed, wire the check box, fill and colour each column,
     * then restore the check state.
     */
    public View getView(final int position, View v, ViewGroup parent) {

        View vi = v;

        LayoutInflater inflater = activity.getLayoutInflater();

        // A recycled v keeps its layout, so the layout is chosen only on first inflation. With
        // _layoutid 0 the column count picks it; for example 5 columns use multicolumnslayout and
        // 3 use threecolumnslayout.
        if (vi == null) {
            if(_layoutid>0){
                vi = inflater.inflate(_layoutid, null);
            }
            else {
                if (columnnames.length > 3)
                    vi = inflater.inflate(R.layout.multicolumnslayout, null);
                else if (columnnames.length == 3)
                    vi = inflater.inflate(R.layout.threecolumnslayout, null);
                else if (columnnames.length == 2)
                    vi = inflater.inflate(R.layout.twocolumnslayout, null);
                else if (columnnames.length == 1)
                    vi = inflater.inflate(R.layout.onecolumnlayout, null);
            }
        }

        // A layout without a view of id chk gets no check box handling at all.
        final CheckBox chk = vi.findViewById(R.id.chk);

        if (chk != null) {

            if (_checkavailable == false) {
                // INVISIBLE keeps the box's space, so the columns stay aligned with rows that show
                // a box.
                chk.setVisibility(View.INVISIBLE);
            }


            chk.setEnabled(_checkenabled);

            if (!(_checkBoxEditable)) {
                chk.setClickable(false);
            }

            // The tag carries the current row index to the listener, because this view may have
            // served another row before.
            chk.setTag(position);
            vi.setTag(R.id.chk, chk);

            // The listener is set before the setChecked call at the end of getView, so it sees the
            // restore. It then returns early, because the stored flag already matches.
            chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    int i = (int) buttonView.getTag();
                    if (checkstatus.get(i) == isChecked) //Eğer Set Durumunda, Gelen isChecked aynı ise hiç bir işlem yapma
                        return;

                    checkstatus.set(i, buttonView.isChecked());

                    // This path sets no isLongClick, so that field keeps whatever the last text
                    // view event wrote.
                    if (_callbacklistener != null) {
                        _callbacklistener.view = chk;
                        _callbacklistener.returnAsInteger = i;
                        _callbacklistener.callback();
                    }

                }
            });
        }

        int i = 0;

        String currentkey;


        for (i = 0; i < columnnames.length; i++) {
            currentkey = columnnames[i];
            // Column i is shown in the view tagged with the string form of i. A layout without
            // that tag gives null, and the column gets no text or handlers.
            final TextView txtview = vi.findViewWithTag(String.valueOf(i));

            if (colordark == 0)
                colordark = Color.argb(7, 0, 0, 0);     //Transparan Siyah
            if (colorlight == 0)
                colorlight = Color.argb(200, 20, 20, 80); //Lacivert Transparant

            // The long-click handler returns true, so a long press fires only that handler and not
            // onClick as well.
            if (_callbacklistener != null && txtview != null) {
                txtview.setLongClickable(true);
                txtview.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Attached on every getView: setOnClickListener replaces the old listener,
                        // so a recycled row reports its new position.
                        _callbacklistener.view = txtview;
                        _callbacklistener.returnAsInteger = position;
                        _callbacklistener.isLongClick = false;
                        _callbacklistener.callback();
                    }
                });

                txtview.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        _callbacklistener.view = txtview;
                        _callbacklistener.returnAsInteger = position;
                        _callbacklistener.isLongClick = true;
                        _callbacklistener.callback();

                        return true;
                    }
                });
            }

            // For row 0, lastmap is the row itself, so the first row never counts as a change.
            HashMap<String, String> currentmap = list.get(position);
            HashMap<String, String> lastmap = list.get(position);
            if (position > 0)
                lastmap = list.get(position - 1);

            // A column missing from the map gives null, which is shown as empty text and never
            // counted as a change.
            String value = currentmap.get(columnnames[i]);
            String lastvalue = lastmap.get(columnnames[i]);

            if (txtview != null) {
                txtview.setText("");

                if(currentmap.containsKey(columnnames[0]) && (currentmap.get(columnnames[0]).equals("SH") ||  currentmap.get(columnnames[0]).equals("INFO") ) && i>0 ) // SH veya INFO satırlarında 9 kolon sonraki değer gösteriliyor
                {
                    // Example with 12 columns: column 1 shows column 10 and column 2 shows column
                    // 11. Column 3 and later show empty text, since 3 is not below 12 - 9.
                    txtview.setText( i < columnnames.length - 9 ? currentmap.containsKey(columnnames[i+9])? currentmap.get(columnnames[i+9]):"" : "" );
                } else {

                    if (value != null) {
                        txtview.setText(value);
                    } else {
                        txtview.setText("");
                    }
                }


                // Only the order column's pass does banding, but it paints every column view of
                // the row.
                if (currentkey.equals(_ordercolumnname)) {
                    //Verilen columnname ile kıyaslayarak, Değişimlerde sıralama rengi değiştiriyoruz.
                    if (value != null && lastvalue != null && !value.equals(lastvalue) && colorid != null && colorid.size() > position && colorid.get(position) == 0)
                    {
                        // Counted only for a row that has not been painted yet, so redraws do not
                        // move it. Its parity picks the band colour for that row.
                        ordernumber += 1;
                    }

                    ColorDrawable cd = (ColorDrawable) txtview.getBackground();

                    if (colorid != null && colorid.size() > position) { //Satır arkaplan renklendirmesi burada yapılıyor.

                        if (!(colorid.get(position) == colorlight || colorid.get(position) == colordark)) //Renk id si önceden boyalı değilse
                        {
                            // Example: with order values A, A, B drawn top down and ordernumber at
                            // 0, rows 0 and 1 stay at 0 and get colorlight. Row 2 differs from A,
                            // raises ordernumber to 1 and gets colordark.
                            if (ordernumber % 2 == 0)
                            {
                                for (int ti = 0; ti < columnnames.length; ti++) {
                                    vi.findViewWithTag(String.valueOf(ti)).setBackgroundColor(colorlight);
                                }
                                colorid.set(position, colorlight);
                            } else {
                                for (int ti = 0; ti < columnnames.length; ti++) {
                                    vi.findViewWithTag(String.valueOf(ti)).setBackgroundColor(colordark);

                                }
                                colorid.set(position, colordark);
                            }
                        } else {
                            // An already painted row, such as one scrolled back into view, gets
                            // its stored colour back. This also replaces any colour a recycled
                            // view kept from another row.
                            for (int ti = 0; ti < columnnames.length; ti++) {
                                vi.findViewWithTag(String.valueOf(ti)).setBackgroundColor(colorid.get(position));
                            }
                        }
                    }
                }

                // This runs after the banding within the same column pass, so if this column comes
                // later in columnnames, its grey or dark colour replaces the band.
                if (_coloredcolumnname != null && !_coloredcolumnname.isEmpty()) {
                    if (currentkey.equals(_coloredcolumnname)) {
                        try {
                            // A null value throws here and is caught below, so only the stack
                            // trace is printed and the backgrounds stay as they were.
                            if (value.toLowerCase().equals("true")) {
                                for (int ti = 0; ti < columnnames.length; ti++) {
                                    try {
                                        if (vi.findViewWithTag(String.valueOf(ti)) != null)
                                            vi.findViewWithTag(String.valueOf(ti)).setBackgroundColor(Color.GRAY);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }

                            } else {
                                for (int ti = 0; ti < columnnames.length; ti++) {
                                    try {
                                        if (vi.findViewWithTag(String.valueOf(ti)) != null)
                                            vi.findViewWithTag(String.valueOf(ti)).setBackgroundColor(colordark);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }

                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }

            }
        }

        // The guard skips the restore when checkstatus has no slot for this row, for example after
        // list grew without resetChecks.
        if (chk != null && checkstatus.size() > position) {
            chk.setChecked(checkstatus.get(position));
        }

        return vi;
    }

    /**
     * Returns the boxed flag set by setCheckable or by the checkboxEditable constructor.
     */
    public Boolean is_checkBoxEditable() {
        return _checkBoxEditable;
    }

    public boolean is_checkavailable() {
        return _checkavailable;
    }

    /**
     * Layer 0 fills the whole area with forecolor. Layer 1, inset by l, t, r and b pixels, covers
     * it with backcolor, so forecolor shows only as edges of those widths. Example: 0, 0, 0, 2
     * gives a 2-pixel bottom line.
     */
    protected LayerDrawable getBorders(int backcolor, int forecolor, int l, int t, int r, int b) {

        Drawable[] arDraw = new Drawable[2];
        ColorDrawable cd = new ColorDrawable(forecolor);
        arDraw[0] = cd;
        cd = new ColorDrawable(backcolor);
        arDraw[1] = cd;
        LayerDrawable ld = new LayerDrawable(arDraw);
        ld.setLayerInset(1, l, t, r, b);
        return ld;
    }

    /**
     * Applies to rows drawn afterwards; false makes their boxes non-clickable.
     */
    public void setCheckable(Boolean chk) {
        _checkBoxEditable = chk;
    }
}
