package com.daldazo.ameo.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldazo.ameo.R;
import com.daldazo.ameo.adapter.LandingPagerAdapter;
import com.daldazo.ameo.model.HomePageApiData;
import com.daldazo.ameo.model.HomePageApiModel;
import com.daldazo.ameo.syncadapter.SyncDataCache;

import java.util.List;

/**
 * The home screen: a pager of the home page's landing images from the sync cache, with the
 * current image's title and subtitle and one indicator dot per image. The brand logo shows in the
 * toolbar instead of a title (BaseNavigationActivity keeps it only here).
 */
public class LandingActivity extends BaseNavigationActivity implements ViewPager.OnPageChangeListener {

    private ViewPager landingPager;
    private LinearLayout indicatorLayout;
    private TextView titleText;
    private TextView subtitleText;
    /**
     * The home page data the pager shows; null while the cache holds none.
     */
    private HomePageApiModel homePage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater.from(this).inflate(R.layout.activity_landing, container);
        setCurrentClassName(LandingActivity.class.getSimpleName());

        landingPager = (ViewPager) findViewById(R.id.landing_pager);
        indicatorLayout = (LinearLayout) findViewById(R.id.landing_indicator);
        titleText = (TextView) findViewById(R.id.landing_title);
        subtitleText = (TextView) findViewById(R.id.landing_subtitle);
        landingPager.addOnPageChangeListener(this);

        showLandingImages(SyncDataCache.getHomePage());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A sync that finished while another screen was on top may have replaced the home page
        // data; the pager then shows the new images.
        HomePageApiModel latest = SyncDataCache.getHomePage();
        if (latest != homePage) {
            showLandingImages(latest);
        }
    }

    private void showLandingImages(HomePageApiModel model) {
        homePage = model;
        indicatorLayout.removeAllViews();
        List<HomePageApiData> images = model != null ? model.getLandingImages() : null;
        if (images == null || images.isEmpty()) {
            // LandingPagerAdapter needs a non-empty list, so without data the pager stays empty.
            landingPager.setAdapter(null);
            showPageText(null);
            return;
        }

        landingPager.setAdapter(new LandingPagerAdapter(getSupportFragmentManager(), this, model));
        // A single image needs no indicator.
        if (images.size() > 1) {
            for (int i = 0; i < images.size(); i++) {
                ImageView dot = new ImageView(this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(8, 0, 8, 0);
                params.gravity = Gravity.CENTER_VERTICAL;
                dot.setLayoutParams(params);
                indicatorLayout.addView(dot);
            }
        }
        onPageSelected(landingPager.getCurrentItem());
    }

    /**
     * Shows the title and subtitle of the given image, hiding each one that is empty.
     */
    private void showPageText(HomePageApiData page) {
        String title = page != null ? page.getTitle() : null;
        String subtitle = page != null ? page.getSubtitle() : null;
        titleText.setText(title);
        titleText.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        subtitleText.setText(subtitle);
        subtitleText.setVisibility(TextUtils.isEmpty(subtitle) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if (homePage == null || homePage.getLandingImages() == null
                || position >= homePage.getLandingImages().size()) {
            return;
        }
        showPageText(homePage.getLandingImages().get(position));
        for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
            ((ImageView) indicatorLayout.getChildAt(i)).setImageResource(
                    i == position ? R.drawable.ic_fill_circle : R.drawable.ic_holo_circle);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
