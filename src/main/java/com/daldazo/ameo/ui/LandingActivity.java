package com.daldazo.ameo.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;

import com.daldazo.ameo.R;
import com.daldazo.ameo.adapter.LandingPagerAdapter;
import com.daldazo.ameo.model.HomePageApiModel;
import com.daldazo.ameo.syncadapter.SyncDataCache;

/**
 * The home screen: a pager of the home page's landing images from the sync cache. The brand logo
 * shows in the toolbar instead of a title.
 */
public class LandingActivity extends BaseNavigationActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout goes into the base class's container, not setContentView, so the navigation
        // frame around it stays.
        LayoutInflater.from(this).inflate(R.layout.activity_landing, container);
        setCurrentClassName(LandingActivity.class.getSimpleName());

        ViewPager landingPager = (ViewPager) findViewById(R.id.landing_pager);
        // The cache is read only once here, so data synced later reaches the pager only when the
        // activity is created again.
        HomePageApiModel homePage = SyncDataCache.getHomePage();
        // LandingPagerAdapter reads the landing image list, so without home page data the pager stays empty.
        if (homePage != null && homePage.getLandingImages() != null) {
            landingPager.setAdapter(new LandingPagerAdapter(getSupportFragmentManager(), this, homePage));
        }
    }
}
