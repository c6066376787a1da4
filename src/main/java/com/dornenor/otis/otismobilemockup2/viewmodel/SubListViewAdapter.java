/*
 * Shows a list of string maps as rows of a RecyclerView, with one TextView per requested column
 * key and an optional checkbox per row. The constructors choose the row layout, whether checkboxes
 * appear and respond, an optional callback, and an optional band column or flag column. They fill
 * checkstatus, and colorid when banding, with one entry per row. onCreateViewHolder inflates a
 * given layout or one picked by column count. onBindViewHolder fills the texts, wires the click,
 * long-click and checkbox listeners and paints backgrounds. checkstatus and colorid are indexed by
 * row position and are realigned with the rows by resetChecks.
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

public class SubListViewAdapter extends RecyclerView.Adapter<SubListViewAdapter.MyViewHolder> {

    TextView txtFirst,txtSecond,txtThird,txtFourth;
    /**
     * Row data. Each cell is looked up by a key from columnnames; a missing key yields null, which
     * is shown as empty text.
     */
    public ArrayList<HashMap<String, String>> list;
    Activity activity;
    /**
     * Receives plain and long clicks on a whole row. It is null until setSubItemClickListener is
     * called, and clicks are ignored while it is null.
     */
    private SubItemClickListener subItemClickListener;

    /**
     * The colours are static, so every instance of this adapter shares them. ordernumber belongs
     * to this adapter and counts the band changes of the rows it has painted.
     */
    private int ordernumber;
    /**
     * Zero means not yet set, and the first bind fills both. Both colours have a non-zero alpha,
     * so neither equals 0, which lets colorid use 0 to mark an unpainted row.
     */
    private static int colordark, colorlight;
    /**
     * Column i of a row is shown in the TextView whose tag is the string of i; e.g. the value for
     * columnnames[2] goes to the view tagged "2".
     */
    String[] columnnames;
    List<TextView> textViews;
    /**
     * One entry per row position, all false at construction and after resetChecks. The checkbox
     * listener writes it, and each bind reads it back.
     */
    public ArrayList<Boolean> checkstatus;
    /**
     * Per-row band colour: 0 means not painted yet, otherwise colorlight or colordark. It stays
     * null unless a constructor that takes an order column for banding creates it.
     */
    public ArrayList<Integer> colorid;

    /**
     * Empty names switch flag colouring and banding off. No constructor sets both.
     */
    private String _coloredcolumnname = "", _ordercolumnname= "";
    /**
     * _checkavailable false hides the checkbox but keeps its space (INVISIBLE); _checkenabled
     * false shows it but blocks taps. Only one constructor sets _checkenabled; all the others
     * leave it true.
     */
    private boolean _checkenabled = true, _checkavailable;
    /**
     * Shared by checkbox and cell clicks. Before each callback() the view and the row position are
     * written into its public fields, so the callback reads them from there.
     */
    private CallbackListener _callbacklistener = null;
    /**
     * A positive value is inflated for every row; 0, the default, lets onCreateViewHolder pick a
     * layout by the number of columns.
     */
    private int _layoutid;



    /**
     * Keeps the caller's list itself, not a copy, so later changes to it appear in the adapter; if
     * its size changes, resetChecks realigns checkstatus. A null list becomes an empty one.
     */
    public SubListViewAdapter(Activity activity, ArrayList<HashMap<String, String>> list, boolean checkavailable, String... columnnames) {

        if(list == null) list = new ArrayList<HashMap<String, String>>();

        _checkavailable = checkavailable;
        this.activity = activity;
        this.list = list;
        this.columnnames = columnnames;
        textViews = new ArrayList<TextView>(this.columnnames.length);

        checkstatus = new ArrayList<Boolean>(list.size());
        for (int i = 0; i < list.size(); i++) checkstatus.add(false);

    }

    /**
     * Same as the first constructor, but checkenabled false shows checkboxes that cannot be
     * toggled.
     */
    public SubListViewAdapter(Activity activity, ArrayList<HashMap<String, String>> list, boolean checkavailable, boolean checkenabled, String... columnnames) {

        if(list == null) list = new ArrayList<HashMap<String, String>>();

        _checkavailable = checkavailable;
        _checkenabled = checkenabled;
        this.activity = activity;
        this.list = list;
        this.columnnames = columnnames;
        textViews = new ArrayList<TextView>(this.columnnames.length);

        checkstatus = new ArrayList<Boolean>(list.size());
        for (int i = 0; i < list.size(); i++) checkstatus.add(false);

    }

    /**
     * Filters a shallow copy of the list, so the caller's list keeps all its rows while the maps
     * themselves are shared. Here ordercolumnname only selects rows and does not turn on banding.
     */
    public SubListViewAdapter(Activity activity, ArrayList<HashMap<String, String>> list, String ordercolumnname, String ordervalueconstraint, int layoutid, boolean checkavailable, String... columnnames) {

        if(list == null) list = new ArrayList<HashMap<String, String>>();

        _checkavailable = checkavailable;
        _layoutid = layoutid;

        this.activity = activity;
        this.list = (ArrayList<HashMap<String, String>>) list.clone();

        // Filtering runs only when the first row has the column; the loop then reads that column
        // from every row.
        if(this.list.size() > 0 && !ordercolumnname.isEmpty() && this.list.get(0).containsKey(ordercolumnname))
        {

            for(int i = 0; i < this.list.size(); i++)
            {
                // NOTEMPTY drops rows with an empty value; any other constraint keeps only rows
                // whose value equals it. E.g. for values A, "", A, B, NOTEMPTY leaves A, A, B,
                // while the constraint A leaves A, A.
                if(ordervalueconstraint.equals("NOTEMPTY"))
                {
                    if(this.list.get(i).get(ordercolumnname).equals(""))
                    {
                        // After a removal the next row has shifted into index i, so i is
                        // decremented to check that index again.
                        this.list.remove(i);
                        i--;
                    }
                }
                else
                {
                    if(!this.list.get(i).get(ordercolumnname).equals(ordervalueconstraint))
                    {
                        this.list.remove(i);
                        i--;
                    }
                }
            }
        }
        this.columnnames = columnnames;
        textViews = new ArrayList<TextView>(this.columnnames.length);

        checkstatus = new ArrayList<Boolean>(list.size());
        for (int i = 0; i < list.size(); i++) checkstatus.add(false);

    }

    /**
     * Cell clicks go to callbacklistener as well as checkbox changes.
     */
    public SubListViewAdapter(Activity activity, ArrayList<HashMap<String, String>> list, boolean checkavailable, CallbackListener callbacklistener, String... columnnames) {

        if(list == null) list = new ArrayList<HashMap<String, String>>();
        _checkavailable = checkavailable;
        _callbacklistener = callbacklistener;
        this.activity = activity;
        this.list = list;
        this.columnnames = columnnames;
        textViews = new ArrayList<TextView>(this.columnnames.length);

        checkstatus = new ArrayList<Boolean>(list.size());
        for (int i = 0; i < list.size(); i++) checkstatus.add(false);

    }

    /**
     * Like the first constructor, but every row uses the given layout.
     */
    public SubListViewAdapter(Activity activity, ArrayList<HashMap<String, String>> list, int layoutid, boolean checkavailable, String... columnnames) {

        if(list == null) list = new ArrayList<HashMap<String, String>>();
        _checkavailable = checkavailable;
        _layoutid = layoutid;
        this.activity = activity;
        this.list = list;
        this.columnnames = columnnames;
        textViews = new ArrayList<TextView>(this.columnnames.length);

        checkstatus = new ArrayList<Boolean>(list.size());
        for (int i = 0; i < list.size(); i++) checkstatus.add(false);

    }

    public SubListViewAdapter(Activity activity, ArrayList<HashMap<String, String>> list, int layoutid, boolean checkavailable, CallbackListener callbacklistener, String... columnnames) {

        if(list == null) list = new ArrayList<HashMap<String, String>>();
        _checkavailable = checkavailable;
        _callbacklistener = callbacklistener;
        _layoutid = layoutid;
        this.activity = activity;
        this.list = list;
        this.columnnames = columnnames;
        textViews = new ArrayList<TextView>(this.columnnames.length);

        checkstatus = new ArrayList<Boolean>(list.size());
        for (int i = 0; i < list.size(); i++) checkstatus.add(false);

    }

    /**
     * Flag colouring: a row's background turns gray when coloredcolumnname holds true, in any
     * letter case, and colordark otherwise.
     */
    public SubListViewAdapter(Activity activity, ArrayList<HashMap<String, String>> list, int layoutid, String coloredcolumnname, boolean checkavailable, String... columnnames) {

        if(list == null) list = new ArrayList<HashMap<String, String>>();
        _checkavailable = checkavailable;
        _layoutid = layoutid;
        _coloredcolumnname = coloredcolumnname;
        this.activity = activity;
        this.list = list;
        this.columnnames = columnnames;
        textViews = new ArrayList<TextView>(this.columnnames.length);

        checkstatus = new ArrayList<Boolean>(list.size());
        for (int i = 0; i < list.size(); i++) checkstatus.add(false);

    }

    /**
     * Banding constructor: rows are painted in alternating bands that change where the order
     * column's value changes. colorid starts at 0 for every row, so each row is painted on its
     * first bind.
     */
    public SubListViewAdapter(Activity activity, ArrayList<HashMap<String, String>> list, String ordercolumnname, boolean checkavailable, String... columnnames) {

        if(list == null) list = new ArrayList<HashMap<String, String>>();
        _checkavailable = checkavailable;
        this.activity = activity;
        this.list = list;
        this.columnnames = columnnames;
        textViews = new ArrayList<TextView>(this.columnnames.length);

        checkstatus = new ArrayList<Boolean>(list.size());
        for (int i = 0; i < list.size(); i++) checkstatus.add(false);
        _ordercolumnname = ordercolumnname;

        colorid = new ArrayList<Integer>(list.size());
        for (int i = 0; i < list.size(); i++) colorid.add(0);

    }

    /**
     * Rows come from OTILibrary.convertJSONtoList, and a null result becomes an empty list.
     */
    public SubListViewAdapter(Activity activity, JsonArray jsonlist, int layoutid, boolean checkavailable, String... columnnames) {

        ArrayList<HashMap<String, String>> list = OTILibrary.convertJSONtoList(jsonlist);
        _checkavailable = checkavailable;
        _layoutid = layoutid;
        if(list == null) list = new ArrayList<HashMap<String, String>>();
        this.activity = activity;
        this.list = list;
        this.columnnames = columnnames;
        textViews = new ArrayList<TextView>(this.columnnames.length);

        checkstatus = new ArrayList<Boolean>(list.size());
        for (int i = 0; i < list.size(); i++) checkstatus.add(false);


    }

    public SubListViewAdapter(Activity activity, JsonArray jsonlist, int layoutid, boolean checkavailable, CallbackListener callbacklistener, String... columnnames) {

        ArrayList<HashMap<String, String>> list = OTILibrary.convertJSONtoList(jsonlist);
        _checkavailable = checkavailable;
        _layoutid = layoutid;
        _callbacklistener = callbacklistener;
        if(list == null) list = new ArrayList<HashMap<String, String>>();
        this.activity = activity;
        this.list = list;
        this.columnnames = columnnames;
        textViews = new ArrayList<TextView>(this.columnnames.length);

        checkstatus = new ArrayList<Boolean>(list.size());
        for (int i = 0; i < list.size(); i++) checkstatus.add(false);


    }

    /**
     * JSON input with both a callback and banding on ordercolumnname.
     */
    public SubListViewAdapter(Activity activity, JsonArray jsonlist, int layoutid, String ordercolumnname, boolean checkavailable, CallbackListener callbacklistener, String... columnnames) {

        ArrayList<HashMap<String, String>> list = OTILibrary.convertJSONtoList(jsonlist);
        _checkavailable = checkavailable;
        _layoutid = layoutid;
        _callbacklistener = callbacklistener;
        if(list == null) list = new ArrayList<HashMap<String, String>>();
        this.activity = activity;
        this.list = list;
        this.columnnames = columnnames;
        textViews = new ArrayList<TextView>(this.columnnames.length);

        checkstatus = new ArrayList<Boolean>(list.size());
        for (int i = 0; i < list.size(); i++) checkstatus.add(false);

        _ordercolumnname = ordercolumnname;

        colorid = new ArrayList<Integer>(list.size());
        for (int i = 0; i < list.size(); i++) colorid.add(0);


    }

    /**
     * Puts every row back to unchecked, sized to the current list. ordernumber is not reset, so
     * band parity continues from the count reached so far.
     */
    public void resetChecks()
    {
        checkstatus.clear();
        for (int i = 0; i < list.size(); i++) checkstatus.add(false);
        // colorid, where there is one, is rebuilt the same way, so every row is painted again.
        if (colorid != null) {
            colorid.clear();
            for (int i = 0; i < list.size(); i++) colorid.add(0);
        }
    }

    /**
     * Changes only the stored state. The adapter is not notified, so a visible checkbox shows the
     * change on its next bind. i must be below checkstatus.size(), or ArrayList.set throws.
     */
    public void setCheckStatus(int i, boolean checked)
    {
        checkstatus.set(i,checked);
    }

    @Override
    public SubListViewAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = null;

        // A given layout wins. Otherwise more than three columns share one layout, and one to
        // three columns each have their own. Cells are found by the tags "0", "1", and so on, and
        // the checkbox by the id chk.
        if(_layoutid > 0)
        {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(_layoutid, parent, false);
        }
        else if(columnnames.length > 3)
        {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.multicolumnslayout, parent, false);
        }
        else if(columnnames.length == 3)
        {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.threecolumnslayout, parent, false);
        }
        else if(columnnames.length == 2)
        {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.twocolumnslayout, parent, false);
        }
        else if(columnnames.length == 1)
        {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.onecolumnlayout, parent, false);
        }

        return new MyViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // position is captured when the row is bound. Rebinding a recycled view replaces both
        // listeners, so the reported position matches the row shown.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(subItemClickListener != null) subItemClickListener.onClickSubItem(position);
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(subItemClickListener != null) subItemClickListener.onLongClickSubItem(position);
                return true;
            }
        });
        // A layout without a view with id chk skips all checkbox handling.
        final CheckBox chk = holder.itemView.findViewById(R.id.chk);
        if(chk != null){
            if(!_checkavailable) chk.setVisibility(View.INVISIBLE);
            chk.setEnabled(_checkenabled);
            // The tag has to be set before setChecked at the end, because the listener reads it.
            chk.setTag(position);
            // Stores the checkbox in the row view's tags under the key chk, beside the position
            // tag on the checkbox itself.
            holder.itemView.setTag(R.id.chk, chk);

            chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        final int position = (int) buttonView.getTag();
                        // setChecked at the end fires this listener while rebinding. Returning
                        // when the stored state already matches keeps a rebind from calling the
                        // callback.
                        if(checkstatus.get(position).booleanValue() == isChecked) return;
                        checkstatus.set(position, buttonView.isChecked());
                    // Only a real change reaches this point, so the callback fires once per user
                    // toggle, with the row position.
                    if(_callbacklistener != null)
                    {
                        _callbacklistener.view = chk;
                        _callbacklistener.returnAsInteger = position;
                        _callbacklistener.callback();
                    }
                }
            });

        }
        final int fcountoflist = columnnames.length;
        for(int i = 0; i < fcountoflist; i++)
        {

            final String currentkey = columnnames[i];

            // Column i goes to the view tagged with i. A layout without that tag leaves the column
            // unshown.
            TextView txtitem = holder.itemView.findViewWithTag(String.valueOf(i));

            // Fills the static colours lazily. This runs before both painting blocks below, so
            // neither ever paints with 0.
            if(colordark == 0) colordark = Color.argb(7,0,0,0);
            if(colorlight == 0) colorlight = Color.argb(200,20,20,80);

            // Cell clicks are wired only when a callback exists, and they report the tapped
            // TextView and the row position.
            if(_callbacklistener != null)
            {

                if(txtitem != null)
                {

                    // Attached on every bind: setOnClickListener replaces the old listener, so a
                    // recycled row reports its new position.
                    {

                        txtitem.setOnClickListener(new View.OnClickListener() {
                                                       @Override
                                                       public void onClick(View v) {

                                                           _callbacklistener.view = txtitem;
                                                           _callbacklistener.returnAsInteger = position;
                                                           _callbacklistener.callback();


                                                       }
                                                   }
                        );
                    }

                }

            }

            // The previous row is compared to detect where the order value changes. At position 0
            // both names refer to the same map.
            HashMap<String,String> currentmap = list.get(position);
            HashMap<String,String> lastmap = list.get(position);
            if(position > 0) lastmap = list.get(position-1);

            String currentvalue = currentmap.get(columnnames[i]);
            String lastvalue = lastmap.get(columnnames[i]);

            if(txtitem != null)
            {

                // Cleared first, so a recycled view never keeps text from the row it showed
                // before.
                txtitem.setText("");


                // "SH" and "INFO" rows show the column 9 places further on instead
                if(currentmap.containsKey(columnnames[0]) && (currentmap.get(columnnames[0]).equals("SH") || currentmap.get(columnnames[0]).equals("INFO")) && i > 0)
                {

                    // The shifted column is shown only when i + 9 is a valid column index. E.g.
                    // with 12 columns, i = 1 and 2 show columns 10 and 11, and i = 3 or more stays
                    // blank. Column 0 keeps its own value.
                    if(i < fcountoflist - 9 && currentmap.containsKey(columnnames[i + 9])) {
                        txtitem.setText(currentmap.get(columnnames[i + 9]));

                    }
                } else if(currentvalue != null) txtitem.setText(currentvalue);
                else txtitem.setText("");

                if(currentkey.equals(_ordercolumnname))
                {
                    // A row not painted yet moves to the next band when its order value differs
                    // from the previous row's. At position 0, lastmap is the row itself, so no step
                    // is counted there.
                    if(currentvalue != null && lastvalue != null && !currentvalue.equals(lastvalue) && colorid != null && colorid.size() > position && colorid.get(position) == 0) ordernumber++;

                    ColorDrawable currenttextviewbg = (ColorDrawable)txtitem.getBackground();

                    // colorid is only created by the constructors that take an order column name,
                    // so banding is skipped in all other cases, and for rows added since the last
                    // resetChecks, which have no entry yet.
                    if(colorid != null && colorid.size() > position)
                    {


                        // Once a position has a colour stored in colorid, it keeps that colour on
                        // later binds. Without this, scrolling back would recolour rows by the
                        // counter's current parity.
                        if(colorid.get(position) == colorlight || colorid.get(position) == colordark)
                        {

                            for(int j=0; j< fcountoflist; j++){
                                TextView txtitem1 = holder.itemView.findViewWithTag(String.valueOf(j));
                                // This assumes the layout has a tagged TextView for every column
                                // index. The greying loop below checks for missing ones, but this
                                // one does not.
                                txtitem1.setBackgroundColor(colorid.get(position));
                            }
                        }
                        else
                        {
                            // An even count gives colorlight and an odd one colordark. E.g. on a
                            // fresh adapter, order values A, A, B, B, C bound from the top make
                            // the count go 0, 0, 1, 1, 2, so the rows are light, light, dark,
                            // dark, light.
                            if(ordernumber % 2 == 0)
                            {
                                // The whole row takes the band colour, not just the order column's
                                // view, and the choice is stored so later binds reuse it.
                                for(int j=0; j< fcountoflist; j++){
                                    TextView txtitem1 = holder.itemView.findViewWithTag(String.valueOf(j));
                                    txtitem1.setBackgroundColor(colorlight);

                                }
                                colorid.set(position,colorlight);
                            }
                            else
                            {
                                for(int j=0; j< fcountoflist; j++){
                                    TextView txtitem1 = holder.itemView.findViewWithTag(String.valueOf(j));
                                    txtitem1.setBackgroundColor(colordark);

                                }
                                colorid.set(position,colordark);
                            }

                        }

                    }

                }

                // A null currentvalue throws inside the try below and is only printed, leaving the
                // row's backgrounds as they were.
                if(_coloredcolumnname != null && !_coloredcolumnname.isEmpty() && currentkey.equals(_coloredcolumnname))
                {
                    try {
                        // The comparison ignores letter case, so True, TRUE and true all turn the
                        // row gray.
                        if (currentvalue.toLowerCase().equals("true")){
                            for(int j=0; j< fcountoflist; j++){
                                try{
                                    // Unlike the banding loops, this loop skips tagged views that
                                    // are missing.
                                    if (holder.itemView.findViewWithTag(String.valueOf(j)) == null){
                                        continue;
                                    }
                                    TextView txtitem1 = holder.itemView.findViewWithTag(String.valueOf(j));
                                    txtitem1.setBackgroundColor(Color.GRAY);
                                }catch(Exception ex){
                                    ex.printStackTrace();
                                }
                            }
                        }
                        else {
                            for(int j=0; j< fcountoflist; j++){
                                try{
                                    if (holder.itemView.findViewWithTag(String.valueOf(j)) == null){
                                        continue;
                                    }
                                    TextView txtitem1 = holder.itemView.findViewWithTag(String.valueOf(j));
                                    txtitem1.setBackgroundColor(colordark);
                                }catch(Exception ex){
                                    ex.printStackTrace();
                                }

                            }
                        }
                    }catch(Exception ex){
                        ex.printStackTrace();
                    }

                }
            }


        }
        // Set last, after the listener and tag are in place. The guard leaves a row that has no
        // checkstatus entry, such as one added since the last resetChecks, with whatever state the
        // recycled view had.
        if(chk != null){
            if(checkstatus.size() > position) chk.setChecked(checkstatus.get(position));

        }
    }

    @Override
    public int getItemCount() {

        // Counts the stored list, which for the filtering constructor is the filtered copy.
        return list.size();

    }

    /**
     * Holds no view references: each bind looks up the checkbox by id and the cells by tag.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {

        public MyViewHolder(View view) {
            super(view);
        }

    }

    /**
     * Builds a background that looks like a bordered box: the border colour fills the whole area,
     * and the element colour sits above it, inset by the four pixel amounts. E.g. insets 0, 0, 0,
     * 2 give a 2-pixel bottom line in the border colour.
     */
    protected LayerDrawable getBorders(int elementcolor, int bordercolor, int left, int top,  int right, int bottom) {
        // Initialize new color drawables
        ColorDrawable borderColorDrawable = new ColorDrawable(bordercolor);
        ColorDrawable backgroundColorDrawable = new ColorDrawable(elementcolor);

        // Initialize a new array of drawable objects
        Drawable[] drawableArray = new Drawable[]{
                borderColorDrawable,
                backgroundColorDrawable,
        };

        // Initialize a new layer drawable instance from drawable array
        LayerDrawable layerDrawable = new LayerDrawable(drawableArray);

        // Set padding for background color layer
        layerDrawable.setLayerInset(
                1, // Index of the drawable to adjust [background color layer]
                left, // Number of pixels to add to the left bound [left border]
                top, // Number of pixels to add to the top bound [top border]
                right, // Number of pixels to add to the right bound [right border]
                bottom // Number of pixels to add to the bottom bound [bottom border]
        );
        return layerDrawable;
    }

    /**
     * Takes effect at once for every row, because the row listeners read this field when they are
     * clicked.
     */
    public void setSubItemClickListener(SubItemClickListener listener) {
        this.subItemClickListener = listener;
    }

    /**
     * The positions passed here are those captured when the row was last bound.
     */
    public interface SubItemClickListener{
        void onClickSubItem(int position);
        void onLongClickSubItem(int position);
    }
}
