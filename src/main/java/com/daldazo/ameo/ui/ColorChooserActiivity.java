/*
 * Shows the cached car colours in a pager with a linked tab strip whose tabs use custom views from
 * CarColorPagerAdapter. The first colour is marked and named by hand at start, because the tab
 * listener is attached afterwards. After that, selecting a tab puts a tick on it, clears the tick
 * from the tab it leaves, moves the pager, shows that colour's name and logs an analytics event.
 */
package com.daldazo.ameo.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldazo.ameo.ApplicationController;
import com.daldazo.ameo.R;
import com.daldazo.ameo.adapter.CarColorPagerAdapter;
import com.daldazo.ameo.model.ColorApiModel;
import com.daldazo.ameo.syncadapter.SyncDataCache;

public class ColorChooserActiivity extends BaseNavigationActivity {

    private ColorApiModel colors;
    private float density;
    private ViewPager colorPager;
    private TextView colorName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registers this activity with SyncDataCache before the layout is built.
        SyncDataCache.setColorChooserActivity(this);

        LayoutInflater mInflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.activity_color_chooser, container);

        setToolbarTitle(getString(R.string.colours));
        setCurrentClassName(ColorChooserActiivity.class.getSimpleName());

        colors = SyncDataCache.getColors();

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The display density scale factor (for example 2.0 on an xhdpi screen) is passed to the
        // adapter.
        density  = displayMetrics.density;

        colorPager = (ViewPager)findViewById(R.id.carcolor_viewpager);
        CarColorPagerAdapter adapter = new CarColorPagerAdapter(getSupportFragmentManager(), this, colors, density);
        colorPager.setAdapter(adapter);
        colorName = (TextView) findViewById(R.id.color_name);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.carcolor_tabs);
        // setupWithViewPager recreates the tabs from the adapter, so the custom views must be set
        // after this call.
        tabLayout.setupWithViewPager(colorPager);
        for(int i = 0; i < tabLayout.getTabCount(); i++) {
            tabLayout.getTabAt(i).setCustomView(adapter.getTabView(i));
        }
        // The initial state is set by hand and assumes at least one colour: tab 0 gets the tick
        // and colour 0's name is shown.
        ImageView selector = (ImageView) tabLayout.getTabAt(0).getCustomView().findViewById(R.id.carcolor_tab_item_selector);
        selector.setImageResource(R.drawable.ic_color_selected_tick);
        colorPager.setCurrentItem(0);
        colorName.setText(colors.getColorData().get(0).getColorsValue());

        // This listener is attached after the initial setup, so it handles only later tab changes.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                ImageView selector = (ImageView) tab.getCustomView().findViewById(R.id.carcolor_tab_item_selector);
                selector.setImageResource(R.drawable.ic_color_selected_tick);
                colorPager.setCurrentItem(tab.getPosition());

                // Tab positions index getColorData directly, matching the pager's page order.
                colorName.setText(colors.getColorData().get(tab.getPosition()).getColorsValue());
                ApplicationController.getInstance().trackEvent("Colors Page", " Color selected : " + colors.getColorData().get(tab.getPosition()).getColorsValue(), " Colors view");
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                ImageView selector = (ImageView) tab.getCustomView().findViewById(R.id.carcolor_tab_item_selector);
                // Resource id 0 clears the tick image from the tab being left.
                selector.setImageResource(0);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }






    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
