package com.dornenor.otis.otismobilemockup2;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.dornenor.otis.otismobilemockup2.infrastructure.WebServices;
import com.dornenor.otis.otismobilemockup2.viewmodel.ListViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * An individual shop sale: page 1 chooses the market, hotel and tourists, page 2 shows the sale's
 * paxes.
 */
public class IndividualShopSalesNewActivity extends FragmentActivity {
    public static String hotelId, hoteldesc;
    /** The paxes entered by hand (AddPaxActivity) for the sale. */
    public static ArrayList<WebServices.OprShopPaxEditDTO> paxes = new ArrayList<>();
    public String areaId;
    public String selectedMarketKey = "";
    public String selectedMarketValue = "";
    /** The in-house tourists added to the sale, as "Value"/"Text". */
    public ArrayList<HashMap<String, String>> paxesKeyValues;
    public ListViewAdapter paxesAdapter;
    public ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_individual_shop_sales_new);
        viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return position == 0 ? new IndividualShopFragment1() : new IndividualShopFragment2();
            }

            @Override
            public int getCount() {
                return 2;
            }
        });
    }
}
