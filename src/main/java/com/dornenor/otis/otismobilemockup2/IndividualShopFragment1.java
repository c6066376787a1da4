/*
 * A fragment forming the first page of an individual shop sale: the guide picks a market and a
 * hotel, loads that hotel's in-house tourists, and copies the checked tourists into the host
 * activity's pax list, which the next pager page uses. On view creation it starts three web
 * service calls (guide markets, mobile hotels, guide hotel), and their callbacks fill the
 * spinners. Each hotel selection writes the hotel id, description and area to
 * IndividualShopSalesNewActivity, stores them through VARIABLE_ORM under glbHotelKey, glbHotelDesc
 * and glbAreaKey, and then reloads the in-house list. Once-a-day checks clear the stored market
 * and hotel keys. The in-house rows and their adapter are fragment state shared by list loading,
 * drill-down on item click and the Add button.
 */
package com.dornenor.otis.otismobilemockup2;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.gson.JsonArray;
import com.dornenor.otis.otismobilemockup2.infrastructure.CallbackListener;
import com.dornenor.otis.otismobilemockup2.infrastructure.OTILibrary;
import com.dornenor.otis.otismobilemockup2.model.VARIABLE_ORM;
import com.dornenor.otis.otismobilemockup2.viewmodel.ListViewAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Only chkHotel registers this fragment as its click listener, so onClick below always means the
 * hotel checkbox was toggled.
 */
public class IndividualShopFragment1 extends Fragment implements View.OnClickListener {
    /**
     * Set by casting getActivity() in onViewCreated, so the host must be an
     * IndividualShopSalesNewActivity or that cast throws ClassCastException.
     */
    private IndividualShopSalesNewActivity activity;
    public Button btnContinue1;
    private Spinner cmbArea, cmbHotel, cmbMarket;
    private String strmarketgroupid;
    private ListView lstInhouse;
    public ListView lstPaxes;
    /**
     * Rows now shown in lstInhouse. They come in two shapes: hotel rows keyed Value, Text and
     * AgeGroup, or drilled-down group rows keyed ID, Name and more. The click handler and the Add
     * button accept both.
     */
    public ArrayList<HashMap<String, String>> inhouseListKeyValues;
    private CheckBox chkHotel;
    /**
     * allHotelsJsonArray holds the full GetHotelsMobile result. guideHotelsJsonArray is a copy
     * with GuideHotel 0 rows removed. chkHotel picks between them, and both stay null until
     * fillHotelsAll gets a non-null result.
     */
    private JsonArray allHotelsJsonArray, guideHotelsJsonArray;
    private Button btnManual, btnRefresh, btnAdd;
    /**
     * Becomes true on the first press of the manual button, so only that first press clears the
     * collected paxes and the in-house list.
     */
    private boolean btnmanualselected;
    private EditText edtHotel, edtPax;
    private String guideid, glbBearer;
    /**
     * Deep copy of the last non-null GetHotelsMobile result, kept so the checkbox toggle can
     * rebuild the hotel spinner without another call.
     */
    private JsonArray hotelJsonArray;
    /**
     * Single slot for the current in-house adapter, which anonymous callbacks replace. Null means
     * no list is loaded, and the Add button then does nothing.
     */
    final ListViewAdapter[] inhouseListAdapter = {null};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater
                .inflate(R.layout.activity_individual_shop_f1, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        activity = (IndividualShopSalesNewActivity) getActivity();
        btnContinue1 = view.findViewById(R.id.btnContinue1);
        cmbMarket = view.findViewById(R.id.cmbMarket);
        chkHotel = view.findViewById(R.id.chkHotel);
        chkHotel.setOnClickListener(this);
        cmbHotel = view.findViewById(R.id.cmbHotel);
        edtHotel = view.findViewById(R.id.edtHotel);
        cmbArea = view.findViewById(R.id.cmbArea);
        // The area spinner stays hidden, but fillAreas still fills it when the guide has no
        // assigned hotel, and its selection drives the hotel lookup.
        cmbArea.setVisibility(View.INVISIBLE);
        lstInhouse = view.findViewById(R.id.lstExtra);
        lstPaxes = view.findViewById(R.id.lstExtra2);
        // The pax adapter lives on the activity, so paxes picked before this view was recreated
        // show again.
        if (activity.paxesAdapter != null) {
            lstPaxes.setAdapter(activity.paxesAdapter);
        }
        btnManual = view.findViewById(R.id.btnManual);
        // Moves the activity's pager to index 1, the pax selection page.
        btnContinue1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Open page2 here - PAX SELECTION
                ((IndividualShopSalesNewActivity) getActivity()).viewPager.setCurrentItem(1);
            }
        });
        btnManual.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // First manual press empties the activity's paxes, drops the in-house rows and
                // clears the adapter slot. Add then returns early until a list is loaded again.
                if (!btnmanualselected) {
                    ((IndividualShopSalesNewActivity) getActivity()).paxes.clear();
                    inhouseListKeyValues = new ArrayList();
                    inhouseListAdapter[0] = null;
                    lstInhouse.setAdapter(null);

                }
                btnmanualselected = true;
                // Opens AddPaxActivity with extra page=ind and request code 12346.
                Intent intent = new Intent(getActivity(), AddPaxActivity.class);
                intent.putExtra("page", "ind");
                startActivityForResult(intent, 12346);
            }
        });
        btnRefresh = view.findViewById(R.id.btnRefresh);
        btnRefresh.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Reloads the current hotel's list with no name filter, and warns if the list is
                // empty.
                fillInHouseList(lstInhouse, IndividualShopSalesNewActivity.hotelId, "", true);
            }
        });
        btnAdd = view.findViewById(R.id.btnAdd);
        // For each checked row, builds a two-key map {Value, Text}, taking ID and Name from group
        // rows. HashMap equality compares entries, so a duplicate is skipped. Example: hotel row
        // {Value:7, Text:A, AgeGroup:..} and group row {ID:7, Name:A, ...} both become {Value:7,
        // Text:A}, so adding the tourist from both views keeps one entry.
        btnAdd.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (inhouseListAdapter[0] == null) {
                    return;
                }
                for (int i = 0; i < inhouseListAdapter[0].getCount(); i++) {
                    if (inhouseListAdapter[0].checkstatus.get(i)) {
                        HashMap<String, String> map = new HashMap<>();
                        if (inhouseListAdapter[0].list.get(i).containsKey("Value")) {
                            map.put("Value", inhouseListAdapter[0].list.get(i).get("Value"));
                        }
                        else {
                            map.put("Value", inhouseListAdapter[0].list.get(i).get("ID"));
                        }
                        if (inhouseListAdapter[0].list.get(i).containsKey("Text")) {
                            map.put("Text", inhouseListAdapter[0].list.get(i).get("Text"));
                        }
                        else {
                            map.put("Text", inhouseListAdapter[0].list.get(i).get("Name"));
                        }
                        if (activity.paxesKeyValues == null) {
                            activity.paxesKeyValues = new ArrayList<HashMap<String, String>>();
                        }

                        if (!activity.paxesKeyValues.contains(map)) {
                            activity.paxesKeyValues.add(map);
                        }

                    }
                }
                // The pax adapter is rebuilt from the whole list on every Add, without checkboxes
                // (false), showing the Text key, and stored on the activity for the next page.
                activity.paxesAdapter = new ListViewAdapter(getActivity(), activity.paxesKeyValues, false, new String[]{"Text"});
                lstPaxes.setAdapter(activity.paxesAdapter);
                lstPaxes.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                // Long press asks for confirmation, removes the row at pos only when the
                // callback's booleanvalue is true, and rebuilds the adapter. It returns false so
                // the long press is not consumed.
                lstPaxes.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> arg0, View arg1, final int pos, long arg3) {
                        OTILibrary.confirmbox(getContext(), "Are you sure to delete?", new CallbackListener() {
                            @Override
                            public void callback() {
                                if (booleanvalue) {
                                    activity.paxesKeyValues.remove(pos);
                                    activity.paxesAdapter = new ListViewAdapter(getActivity(), activity.paxesKeyValues, false, new String[]{"Text"});

                                    lstPaxes.setAdapter(activity.paxesAdapter);
                                }
                            }
                        });

                        return false;
                    }
                });

            }
        });

        // Each change to the hotel text refills the hotel spinner, filtered by the typed text
        // (last argument), from all hotels or guide hotels per the checkbox. A selection then
        // stores hotel, area and description and reloads the in-house list. Before fillHotelsAll
        // finishes, both source arrays are still null.
        edtHotel.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                OTILibrary.fillSpinner(getContext(), "Hotel", "", cmbHotel, chkHotel.isChecked() ? allHotelsJsonArray : guideHotelsJsonArray, "Value", "Text", new CallbackListener() {
                    public void callback() {
                        IndividualShopSalesNewActivity.hotelId = keyReturnAsString;
                        activity.areaId = areaReturnAsString;
                        IndividualShopSalesNewActivity.hoteldesc = valueReturnAsString;
                        VARIABLE_ORM.setVariable(getContext(), "glbHotelKey", keyReturnAsString);
                        VARIABLE_ORM.setVariable(getContext(), "glbAreaKey", areaReturnAsString);
                        VARIABLE_ORM.setVariable(getContext(), "glbHotelDesc", valueReturnAsString);
                        fillInHouseList(IndividualShopSalesNewActivity.hotelId);
                        super.callback();
                    }
                }, edtHotel.getText().toString());
                // The spinner is made non-focusable and focus goes back to edtHotel, so refilling
                // the spinner does not pull the cursor out of the text field while typing.
                cmbHotel.setFocusable(false);
                edtHotel.requestFocus();

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The guide id and bearer token are read here, before the web calls below and the list
        // loads that use them.
        guideid = VARIABLE_ORM.getVariable(getContext(), "guideid");
        glbBearer = VARIABLE_ORM.getVariable(getContext(), "bearer");


        edtPax = view.findViewById(R.id.edtPax);
        edtPax.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke refetches the current hotel's in-house list with the typed text
                // as filter, and warns nothing when no row matches.
                fillInHouseList(lstInhouse, IndividualShopSalesNewActivity.hotelId, s.toString(), false);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // Loads the guide's markets. A null result shows an error message. A single market is
        // preselected. On the first run of a day, the stored market key is cleared. Choosing a
        // market stores its key and reloads the hotels, and if a key is already known, hotels load
        // at once without waiting for a choice.
        OTILibrary.callWebServiceMethod(getContext(), "GetGuideMarkets", glbBearer, new CallbackListener() {

            public void callback() {
                if (this.returnAsJsonArray == null) {
                    OTILibrary.messagebox(getContext(), "GetGuideMarkets Servis Hatası");
                } else {
                    if (returnAsJsonArray.size() == 1) {
                        activity.selectedMarketKey = returnAsJsonArray.get(0).getAsJsonObject().get("Value").getAsString();
                    }

                    if (isNewDayForMarket()) {
                        VARIABLE_ORM.setVariable(getContext(), "glbMarketKey", "");
                    }
                    // getContext() is null when the fragment is detached before the response
                    // arrives, and then the spinner work is skipped.
                    if (getContext() != null) {
                        // The activity's choice wins over the stored key. Example:
                        // selectedMarketKey empty and stored glbMarketKey "12" give marketKey
                        // "12", so the spinner preselects "12" and fillHotelsAll runs right away.
                        String marketKey = activity.selectedMarketKey.isEmpty() ? VARIABLE_ORM.getVariable(getContext(), "glbMarketKey") : activity.selectedMarketKey;
                        String mkvalue = activity.selectedMarketValue.isEmpty() ? VARIABLE_ORM.getVariable(getContext(), "glbMarketValue") : activity.selectedMarketValue;
                        OTILibrary.fillSpinner(getContext(), "Market", marketKey, cmbMarket, this.returnAsJsonArray, "Value", "Text", new CallbackListener() {
                            public void callback() {
                                activity.selectedMarketValue=valueReturnAsString;
                                activity.selectedMarketKey=keyReturnAsString;
                                VARIABLE_ORM.setVariable(getContext(), "glbMarketKey", keyReturnAsString);
                                fillHotelsAll(cmbHotel, new CallbackListener() {
                                });
                                super.callback();
                            }
                        });
                        if (!marketKey.isEmpty()) {
                            activity.selectedMarketKey = marketKey;
                            fillHotelsAll(cmbHotel, new CallbackListener() {
                            });
                        }

                    }
                    super.callback();
                }
            }

        }, 0, guideid);

        // Today's date as MM-dd-yyyy with an English locale, sent as the last argument of
        // GetHotelsMobile.
        SimpleDateFormat time = new SimpleDateFormat("MM-dd-yyyy", Locale.ENGLISH);
        String date = time.format(Calendar.getInstance().getTime());
        // Keeps a deep copy of the hotel list, builds the stored guidehotels list only when none
        // is stored yet, then fills the hotel spinner through fillHotelsInner, which returns early
        // on null.
        OTILibrary.callWebServiceMethod(getContext(), "GetHotelsMobile", glbBearer, new CallbackListener() {

            public void callback() {
                if (returnAsJsonArray != null) {
                    hotelJsonArray = returnAsJsonArray.deepCopy();


                }
                String guidehotels = VARIABLE_ORM.getVariable(getContext(), "guidehotels");
                // Builds a comma-joined list of guide hotel Values. Example: Values 3, 5, 8 with
                // GuideHotel 1, 0, 1 give "3,8," and then "3,8" after the trailing comma is cut.
                // An empty result is stored as empty and rebuilt on the next load.
                if (guidehotels.isEmpty()) {
                    guidehotels = "";
                    if (hotelJsonArray != null) {
                        for (int i = 0; i < hotelJsonArray.size(); i++) {
                            // Only the exact string "1" counts here, while the spinner filters
                            // drop only rows whose GuideHotel is 0.
                            if (hotelJsonArray.get(i).getAsJsonObject().get("GuideHotel").getAsString().equals("1")) {
                                guidehotels += hotelJsonArray.get(i).getAsJsonObject().get("Value").getAsString() + ",";
                            }
                        }

                    }

                    if (guidehotels.endsWith(",")) {
                        guidehotels = guidehotels.substring(0, guidehotels.length() - 1);
                    }

                    VARIABLE_ORM.setVariable(getContext(), "guidehotels", guidehotels);

                }
                fillHotelsInner(returnAsJsonArray);


                super.callback();
            }

        }, 5, VARIABLE_ORM.getVariable(getContext(), "guideid"), date);
        OTILibrary.callWebServiceMethod(getContext(), "GetGuideHotel", glbBearer, new CallbackListener() {
            public void callback() {
                // A guide without an assigned hotel goes through the area list and then that
                // area's hotels. Otherwise the guide's own hotels fill the spinner.
                if (returnAsJsonArray == null || returnAsJsonArray.size() == 0) {
                    // With no assigned hotel, an area choice sets areaId and loads that area's
                    // hotels. A hotel choice then stores hotel, description and area and reloads
                    // the in-house list.
                    fillAreas(cmbArea, new CallbackListener() {
                        @Override
                        public void callback() {
                            activity.areaId = keyReturnAsString;
                            fillHotels(cmbHotel, keyReturnAsString, new CallbackListener() {
                                @Override
                                public void callback() {
                                    IndividualShopSalesNewActivity.hotelId = keyReturnAsString;
                                    IndividualShopSalesNewActivity.hoteldesc = valueReturnAsString;
                                    activity.areaId = areaReturnAsString;
                                    VARIABLE_ORM.setVariable(getContext(), "glbHotelKey", keyReturnAsString);
                                    VARIABLE_ORM.setVariable(getContext(), "glbAreaKey", areaReturnAsString);
                                    VARIABLE_ORM.setVariable(getContext(), "glbHotelDesc", valueReturnAsString);
                                    fillInHouseList(IndividualShopSalesNewActivity.hotelId);
                                    super.callback();
                                }
                            });
                            super.callback();
                        }
                    });

                } else {

                    // hotelId is "0" until the spinner callback runs, so the static field is not
                    // left null in between.
                    IndividualShopSalesNewActivity.hotelId = "0";
                    OTILibrary.fillSpinner(getContext(), "", cmbHotel, returnAsJsonArray, new CallbackListener() {
                        public void callback() {
                            // A stored hotel wins over the spinner's choice. Example: stored
                            // glbHotelKey "8" sets hotelId "8" with the stored description and
                            // area. An empty store takes the spinner's key, say "3", and saves it.
                            if (VARIABLE_ORM.getVariable(getContext(), "glbHotelKey").isEmpty()) {
                                IndividualShopSalesNewActivity.hotelId = keyReturnAsString;

                                IndividualShopSalesNewActivity.hoteldesc = valueReturnAsString;
                                activity.areaId = areaReturnAsString;
                                VARIABLE_ORM.setVariable(getContext(), "glbHotelKey", keyReturnAsString);
                                VARIABLE_ORM.setVariable(getContext(), "glbAreaKey", areaReturnAsString);
                                VARIABLE_ORM.setVariable(getContext(), "glbHotelDesc", valueReturnAsString);

                            } else {
                                IndividualShopSalesNewActivity.hotelId = VARIABLE_ORM.getVariable(getContext(), "glbHotelKey");
                                IndividualShopSalesNewActivity.hoteldesc = VARIABLE_ORM.getVariable(getContext(), "glbHotelDesc");
                                activity.areaId = VARIABLE_ORM.getVariable(getContext(), "glbAreaKey");
                            }

                            fillInHouseList(IndividualShopSalesNewActivity.hotelId);
                            super.callback();
                        }
                    });
                }
            }

        }, 1, guideid);


    }

    /**
     * yyyyMMdd in the default locale, used only as a day stamp for the once-a-day checks.
     */
    private String getTodayDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        return sdf.format(new Date());

    }

    /**
     * Compares the stored glbToday with today and stores today when they differ, so it returns
     * true only on its first call of each day. Calling it also consumes the flag.
     */
    private boolean isNewDay() {
        String glbToday = VARIABLE_ORM.getVariable(getContext(), "glbToday");
        String reportDate = getTodayDate();

        if (!glbToday.equals(reportDate)) {
            VARIABLE_ORM.setVariable(getContext(), "glbToday", reportDate);
            return true;
        } else {
            //There is no new day
            return false;
        }
    }

    /**
     * Uses its own key, glbTodayForMarket, so the market reset and the hotel reset each fire once
     * a day without consuming each other's flag.
     */
    private boolean isNewDayForMarket() {
        String glbToday = VARIABLE_ORM.getVariable(getContext(), "glbTodayForMarket");
        String reportDate = getTodayDate();

        if (!glbToday.equals(reportDate)) {
            VARIABLE_ORM.setVariable(getContext(), "glbTodayForMarket", reportDate);
            return true;
        } else {
            //There is no new day
            return false;
        }
    }

    /**
     * Rebuilds the hotel spinner from the cached hotelJsonArray, so the toggle switches between
     * guide hotels and all hotels without a new call.
     */
    public void chkHotelClick(View view) {
        fillHotelsInner(hotelJsonArray);
    }

    /**
     * Loads the area list (GetSpecialSelectList with 5 and "25") into cmbArea. A selection copies
     * its key and value into the caller's listener and then invokes it.
     */
    private void fillAreas(final Spinner cmbArea, final CallbackListener callbackListener) {
        OTILibrary.callTokenedWebServiceMethod(getContext(), glbBearer, "GetSpecialSelectList", new CallbackListener() {

            public void callback() {
                OTILibrary.fillSpinner(getContext(), "", cmbArea, returnAsJsonArray, new CallbackListener() {

                    public void callback() {
                        callbackListener.valueReturnAsString = valueReturnAsString;
                        callbackListener.keyReturnAsString = keyReturnAsString;
                        callbackListener.callback();
                        super.callback();
                    }
                });
                super.callback();
            }


        }, 5, "25");
    }

    /**
     * Fetches the in-house list for hotelid and the activity's selectedMarketKey, and returns at
     * once if hotelid is null. Every caller passes the lstInhouse field, so the parameter and the
     * field are the same view.
     */
    private void fillInHouseList(final ListView lstInHouse, String hotelid, final String filter, final boolean haswarning) {
        if (hotelid == null)
            return;
        SimpleDateFormat time = new SimpleDateFormat("MM-dd-yyyy", Locale.ENGLISH);
        String date = time.format(Calendar.getInstance().getTime());

        OTILibrary.callTokenedWebServiceMethod(getContext(), glbBearer, "GetInHouseList", new CallbackListener() {

            public void callback() {
                if (returnAsJsonArray != null && returnAsJsonArray.size() != 0) {
                    // Removes non-matching rows in place, case-insensitively, and advances i only
                    // when a row is kept, because remove shifts the rest down. Example: Anna, Bob,
                    // Hanna with filter "ANN" keep Anna and Hanna.
                    if (!filter.isEmpty()) {
                        for (int i = 0; i < returnAsJsonArray.size(); ) {
                            if (returnAsJsonArray.get(i).getAsJsonObject().get("Text").getAsString().toLowerCase().contains(filter.toLowerCase())) {
                                i++;
                            } else {
                                returnAsJsonArray.remove(i);
                            }
                        }
                    }
                    // Stores the first row's mrkGrp. If the filter removed every row or the key is
                    // missing, the exception is caught and the list is still rebuilt from the
                    // array as it now stands.
                    try {
                        strmarketgroupid = returnAsJsonArray.get(0).getAsJsonObject().get("mrkGrp").getAsString();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    inhouseListKeyValues = OTILibrary.fillListData(returnAsJsonArray, new String[]{"Value", "Text", "AgeGroup"});
                    // The adapter shows checkboxes (true) and the Text key. Checked rows are what
                    // the Add button copies.
                    inhouseListAdapter[0] = new ListViewAdapter(getActivity(), inhouseListKeyValues, true, new String[]{"Text"});
                    lstInhouse.setAdapter(inhouseListAdapter[0]);
                    lstInhouse.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                    // These listeners all return false, so touches and long presses are not
                    // consumed and the list's default handling still runs.
                    lstInHouse.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            return false;
                        }
                    });

                    lstInHouse.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            return false;
                        }
                    });
                    lstInHouse.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                        @Override
                        public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
                            return false;
                        }
                    });

                    // Tapping a row replaces the list with that tourist's group, see
                    // lstInHouseClick.
                    lstInHouse.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                            lstInHouseClick(i);

                        }
                    });
                    super.callback();
                } else {

                    if (haswarning) {
                        OTILibrary.messagebox(getContext(), "There is no tourist(s)");
                    }
                    lstInHouse.setAdapter(null);

                }
            }

            // paxid is read from the rows currently in inhouseListKeyValues at the clicked
            // position, as "Value", or "ID" once a tourist's group is shown. The tourist's group
            // then replaces the list.
            private void lstInHouseClick(int i) {
                String paxid = inhouseListKeyValues.get(i).containsKey("Value") ? inhouseListKeyValues.get(i).get("Value") : inhouseListKeyValues.get(i).get("ID");

                // Fetches the group for paxid. Rows get the detailed fields and all start checked,
                // so Add takes the whole group. Example: tapping row Value "42" loads its three
                // companions, all checked.
                OTILibrary.callTokenedWebServiceMethod(getContext(), glbBearer, "GetInhouseListByPaxIdForMobile", new CallbackListener() {

                    public void callback() {
                        // An empty response shows a message and clears the list view, but the
                        // adapter slot keeps its previous adapter.
                        if (returnAsJsonArray == null || returnAsJsonArray.size() == 0) {
                            OTILibrary.messagebox(getContext(), "No data returned from service GetInhouseListByPaxIdForMobile");
                            lstInHouse.setAdapter(null);
                        } else {
                            inhouseListKeyValues = OTILibrary.fillListData(returnAsJsonArray, new String[]{"ID", "Name", "ResNo", "Gender", "AgeGroup", "PassPort", "Room", "OprId", "Operator", "Age", "Birthdate", "Phone"});
                            inhouseListAdapter[0] = new ListViewAdapter(getActivity(), inhouseListKeyValues, true, new String[]{"Name"});
                            for (int i = 0; i < inhouseListAdapter[0].list.size(); i++) {
                                inhouseListAdapter[0].setCheckStatus(i, true);

                            }
                            lstInHouse.setAdapter(inhouseListAdapter[0]);
                            lstInHouse.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                            super.callback();
                        }


                    }

                }, 5, paxid, "");

            }

        }, 5, hotelid, activity.selectedMarketKey);
    }

    /**
     * Shorthand used after hotel selection: same list view, no filter, warning on.
     */
    private void fillInHouseList(String hotelid) {
        fillInHouseList(lstInhouse, hotelid, "", true);
    }

    /**
     * Loads all hotels for the guide and date, caches them, and splits them into all and
     * guide-only arrays. It clears the stored hotel once a day, fills the hotel spinner with the
     * stored key preselected, and applies a stored hotel right away.
     */
    private void fillHotelsAll(final Spinner cmbHotel, final CallbackListener callbackListener) {
        SimpleDateFormat time = new SimpleDateFormat("MM-dd-yyyy", Locale.ENGLISH);
        String date = time.format(Calendar.getInstance().getTime());
        OTILibrary.callWebServiceMethod(getContext(), "GetHotelsMobile", glbBearer, new CallbackListener() {

            public void callback() {
                if (returnAsJsonArray != null) {
                    hotelJsonArray = returnAsJsonArray.deepCopy();


                }
                String guidehotels = VARIABLE_ORM.getVariable(getContext(), "guidehotels");
                if (guidehotels.isEmpty()) {
                    guidehotels = "";
                    if (hotelJsonArray != null) {
                        for (int i = 0; i < hotelJsonArray.size(); i++) {
                            if (hotelJsonArray.get(i).getAsJsonObject().get("GuideHotel").getAsString().equals("1")) {
                                guidehotels += hotelJsonArray.get(i).getAsJsonObject().get("Value").getAsString() + ",";
                            }
                        }

                    }

                    if (guidehotels.endsWith(",")) {
                        guidehotels = guidehotels.substring(0, guidehotels.length() - 1);
                    }

                    VARIABLE_ORM.setVariable(getContext(), "guidehotels", guidehotels);

                }
                // A null result stops here, after the guidehotels step, so both spinner arrays
                // keep whatever they held before.
                if (returnAsJsonArray == null)
                    return;
                allHotelsJsonArray = returnAsJsonArray;
                guideHotelsJsonArray = returnAsJsonArray.deepCopy();
                // Drops rows whose GuideHotel is 0, and advances i only when a row stays, since
                // remove shifts later rows down.
                for (int i = 0; i < guideHotelsJsonArray.size(); ) {
                    if (guideHotelsJsonArray.get(i).getAsJsonObject().get("GuideHotel").getAsInt() == 0) {
                        guideHotelsJsonArray.remove(i);
                    } else {
                        i++;
                    }
                }
                if (allHotelsJsonArray == null) {
                    OTILibrary.messagebox(getContext(), "GetHotelsMobile Servis Hatası");
                }


                // Runs before glbHotelKey is read below, so a hotel stored on an earlier day is
                // not preselected or reapplied.
                if (isNewDay()) {
                    VARIABLE_ORM.setVariable(getContext(), "glbHotelKey", "");
                    VARIABLE_ORM.setVariable(getContext(), "glbAreaKey", "");
                    VARIABLE_ORM.setVariable(getContext(), "glbHotelDesc", "");
                }

                OTILibrary.fillSpinner(getContext(), "Hotel", VARIABLE_ORM.getVariable(getContext(), "glbHotelKey"), cmbHotel, chkHotel.isChecked() ? allHotelsJsonArray : guideHotelsJsonArray, "Value", "Text", new CallbackListener() {
                    public void callback() {
                        fillSpinnerHotelCallback(keyReturnAsString, valueReturnAsString, areaReturnAsString);
                        super.callback();
                    }
                });

                // A stored hotel is applied without waiting for a spinner choice. Example: stored
                // key "8" loads hotel 8's in-house list as soon as hotels arrive.
                if (!VARIABLE_ORM.getVariable(getContext(), "glbHotelKey").isEmpty()) {
                    fillSpinnerHotelCallback(VARIABLE_ORM.getVariable(getContext(), "glbHotelKey"), VARIABLE_ORM.getVariable(getContext(), "glbHotelDesc"), VARIABLE_ORM.getVariable(getContext(), "glbAreaKey"));
                }

            }

        }, 5, VARIABLE_ORM.getVariable(getContext(), "guideid"), date);

    }


    /**
     * Applies a hotel choice only when a market is selected, because the in-house call sends
     * selectedMarketKey. Otherwise it shows a prompt and writes nothing.
     */
    private void fillSpinnerHotelCallback(String hotelid, String hotelDesc, String areaId ) {
        if (activity.selectedMarketKey.isEmpty() ) {
            OTILibrary.messagebox(getContext(), "Please Select Market");
            return;
        }
        IndividualShopSalesNewActivity.hotelId = hotelid;
        IndividualShopSalesNewActivity.hoteldesc = hotelDesc;
        activity.areaId = areaId;
        VARIABLE_ORM.setVariable(getContext(), "glbHotelKey", hotelid);
        VARIABLE_ORM.setVariable(getContext(), "glbAreaKey", areaId);
        VARIABLE_ORM.setVariable(getContext(), "glbHotelDesc", hotelDesc);
        fillInHouseList(IndividualShopSalesNewActivity.hotelId);


    }

    /**
     * Refills the hotel spinner from jsonArray with no preselected key: guide hotels only
     * (GuideHotel not 0) when the checkbox is unchecked, all hotels when checked. A null array
     * returns without changing the spinner.
     */
    private void fillHotelsInner(JsonArray jsonArray ) {
        if (jsonArray == null)
            return;

        JsonArray guidehotels = jsonArray.deepCopy();
        for (int i = 0; i < guidehotels.size(); ) {
            if (guidehotels.get(i).getAsJsonObject().get("GuideHotel").getAsInt() == 0) {
                guidehotels.remove(i);
            } else {
                i++;
            }
        }

        if (jsonArray == null) {
            OTILibrary.messagebox(getContext(), "GetHotelsMobile Servis Hatası");
        }
        // A selection stores hotel, description and area in the activity and VARIABLE_ORM, then
        // reloads the in-house list, like the other hotel spinners.
        OTILibrary.fillSpinner(getContext(), "Hotel", cmbHotel, !chkHotel.isChecked() ? guidehotels : jsonArray, new CallbackListener() {
            public void callback() {
                IndividualShopSalesNewActivity.hotelId = keyReturnAsString;
                IndividualShopSalesNewActivity.hoteldesc = valueReturnAsString;
                activity.areaId = areaReturnAsString;
                VARIABLE_ORM.setVariable(getContext(), "glbHotelKey", keyReturnAsString);
                VARIABLE_ORM.setVariable(getContext(), "glbAreaKey", areaReturnAsString);
                VARIABLE_ORM.setVariable(getContext(), "glbHotelDesc", valueReturnAsString);
                fillInHouseList(IndividualShopSalesNewActivity.hotelId);
                super.callback();
            }
        });

    }

    /**
     * Loads the hotels of areaID. An empty result shows a message and leaves cmbHotel as it was. A
     * selection passes key and value on to the caller's listener.
     */
    private void fillHotels(final Spinner cmbHotel, String areaID, final CallbackListener callbackListener) {
        OTILibrary.callTokenedWebServiceMethod(getContext(), glbBearer, "GetHotelSelectListByAreaRef", new CallbackListener() {

            public void callback() {
                if (returnAsJsonArray == null || returnAsJsonArray.size() == 0) {
                    OTILibrary.messagebox(getContext(), "GetHotelSelectListByAreaRef servisinden değer gelmedi");
                } else {
                    OTILibrary.fillSpinner(getContext(), "", cmbHotel, returnAsJsonArray, new CallbackListener() {

                        public void callback() {
                            callbackListener.valueReturnAsString = valueReturnAsString;
                            callbackListener.keyReturnAsString = keyReturnAsString;
                            callbackListener.callback();
                            super.callback();
                        }
                    });
                    super.callback();
                }
            }

        }, 5, areaID);
    }

    /**
     * Any click delivered here comes from chkHotel, so it always rebuilds the hotel spinner for
     * the new checkbox state.
     */
    @Override
    public void onClick(View v) {
        chkHotelClick(v);
    }
}
