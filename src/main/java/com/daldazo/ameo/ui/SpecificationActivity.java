/*
 * Shows vehicle specifications as two pagers, both with one page per variant in the cached
 * SpecsModel. The upper pager shows a header for each variant, and the lower pager shows that
 * variant's specification fragment. Each pager's page-change listener moves the other one, and the
 * variant pager's listener also moves the dot indicators. Swiping either pager therefore updates
 * both pagers and the dots. The activity registers itself with SyncDataCache before its views
 * exist, so setPagingEnabled checks for null pagers.
 */
package com.daldazo.ameo.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.daldazo.ameo.R;
import com.daldazo.ameo.customviews.CustomViewPager;
import com.daldazo.ameo.model.SpecsModel;
import com.daldazo.ameo.syncadapter.SyncDataCache;
import com.daldazo.ameo.ui.fragment.SpecVariantFragment;
import com.daldazo.ameo.ui.fragment.SpecificationFragment;

/**
 * Is the page-change listener for the variant pager only; the specification pager has its own
 * anonymous listener.
 */
public class SpecificationActivity extends BaseNavigationActivity implements ViewPager.OnPageChangeListener {

    //region Declarations

    private LinearLayout indicatorLayout;
    /**
     * Carries the variant header pages and drives the indicator dots through this activity's
     * onPageSelected.
     */
    private CustomViewPager variantPager;
    private CustomViewPager specificationPager;
    private SpecsModel vehicleData;
    /**
     * The variant name of the current page, first set to the first variant and then updated from
     * both pagers' page changes.
     */
    private String selectedItem;

    //endregion

    //region Initialization

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SyncDataCache.setSpecificationActivity(this);
        LayoutInflater.from(this).inflate(R.layout.activity_specification, container);

        setToolbarTitle(getResources().getString(R.string.specifications));
        setCurrentClassName(SpecificationActivity.class.getSimpleName());

        indicatorLayout = (LinearLayout) findViewById(R.id.indicator_layout);
        variantPager = (CustomViewPager) findViewById(R.id.variant_vp);
        specificationPager = (CustomViewPager) findViewById(R.id.specification_vp);
        setUpPagers();

    }

    //endregion

    //region Helpers

    /**
     * Sets up both pagers and keeps them on the same variant.
     */
    private void setUpPagers() {

        try {
            vehicleData = SyncDataCache.getSpecs();
            // A null model or an empty variant list throws here; the catch below then leaves both
            // pagers without adapters and no dots added.
            selectedItem = vehicleData.getVariants().get(0);
            variantPager.setAdapter(new VariantPagerAdapter(getSupportFragmentManager()));
            variantPager.addOnPageChangeListener(this);

            specificationPager.setAdapter(new SpecificationPagerAdapter(getSupportFragmentManager()));
            // Keeps up to three specification pages on each side of the current one alive, so
            // swiping back does not rebuild recently seen pages.
            specificationPager.setOffscreenPageLimit(3);
            specificationPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Moving the variant pager fires the activity's onPageSelected, which updates
                    // the dots and sets this pager to the page it already shows, so the exchange
                    // stops there.
                    selectedItem = vehicleData.getVariants().get(position);
                    variantPager.setCurrentItem(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
            addIndicators();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds one page indicator per variant, the first one filled.
     */
    private void addIndicators() {
        // Clears old dots first so that a repeated call does not add a second set.
        indicatorLayout.removeAllViews();

        for (int i = 0; i < vehicleData.getVariants().size(); i++) {
            ImageView imageView = new ImageView(this);

            if (i == 0) {
                imageView.setImageResource(R.drawable.ic_fill_circle);
            } else {
                imageView.setImageResource(R.drawable.ic_holo_circle);
            }

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // setMargins takes pixels, so the dot spacing is 8 raw pixels on each side.
            params.setMargins(8, 0, 8, 0);
            params.gravity = Gravity.CENTER_VERTICAL;
            imageView.setLayoutParams(params);

            indicatorLayout.addView(imageView);
        }
    }

    /**
     * Assumes one indicator child per variant, as addIndicators builds; a position past the
     * child count would fail on the null view.
     */
    private void highlightIndicator(int position) {

        // Clears every dot to hollow first, then fills only the one at position, so exactly one
        // dot is filled.
        for (int i = 0; i < vehicleData.getVariants().size(); i++) {
            (((ImageView) indicatorLayout.getChildAt(i))).setImageResource(R.drawable.ic_holo_circle);
        }

        (((ImageView) indicatorLayout.getChildAt(position))).setImageResource(R.drawable.ic_fill_circle);
    }

    //endregion

    //region PageChangeListeners

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Position 2 here fills the third dot, records the third variant name, and sends the
        // specification pager to page 2.
        highlightIndicator(position);
        selectedItem = vehicleData.getVariants().get(position);
        specificationPager.setCurrentItem(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    //endregion

    //region Setters

    public void setPagingEnabled(boolean pagingEnabled){
        // The pagers are found after this activity registers with SyncDataCache, so they may not exist yet.
        if (variantPager != null) variantPager.setPagingEnabled(pagingEnabled);
        if (specificationPager != null) specificationPager.setPagingEnabled(pagingEnabled);
    }

    //endregion

    //region PAgerAdapters

    private class VariantPagerAdapter extends FragmentPagerAdapter {

        public VariantPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            // FragmentPagerAdapter calls this only when the fragment manager holds no fragment for
            // that position yet; each page gets the shared header image URL and its own variant
            // name.
            return SpecVariantFragment.newInstance(vehicleData.getHeaderImageUrl(), vehicleData.getVariants().get(i));
        }

        @Override
        public int getCount() {
            return vehicleData.getVariants().size();
        }
    }

    private class SpecificationPagerAdapter extends FragmentPagerAdapter {

        public SpecificationPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            // Each specification page receives the whole model plus its variant name, which it
            // uses to pick its data.
            return SpecificationFragment.newInstance(vehicleData, vehicleData.getVariants().get(i));
        }

        @Override
        public int getCount() {
            return vehicleData.getVariants().size();
        }
    }

    //endregion
}
