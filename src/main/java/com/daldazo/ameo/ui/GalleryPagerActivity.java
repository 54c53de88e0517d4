/*
 * Builds one tab per gallery category taken from the sync cache. Categories named "Videos"
 * (ignoring case) get GalleryCategoryFragment, and every other category gets
 * GalleryCategoryFragment2; each fragment receives the whole gallery list plus its own index. The
 * tab strip is hidden for exactly one category, fixed for two or three, and scrollable otherwise.
 * TabPagerAdapter keeps the fragments and their titles in parallel lists.
 */
package com.daldazo.ameo.ui;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daldazo.ameo.R;
import com.daldazo.ameo.model.GalleryApiModel;
import com.daldazo.ameo.syncadapter.SyncDataCache;
import com.daldazo.ameo.ui.fragment.GalleryCategoryFragment;
import com.daldazo.ameo.ui.fragment.GalleryCategoryFragment2;

import java.util.ArrayList;
import java.util.List;

public class GalleryPagerActivity extends BaseNavigationActivity {
    public static String TAG = "GalleryPagerActivity";
    private ViewPager viewPager;
    private TabLayout tabLayout;


    /**
     * Read once in onCreate; setUpTabs depends on it being set first.
     */
    private GalleryApiModel galleryList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.activity_gallery_pager, container);
        setToolbarTitle(getString(R.string.gallery));
        setCurrentClassName(GalleryPagerActivity.class.getSimpleName());
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);


        // galleryList and its gallery list must be non-null, since setUpTabs reads them directly.
        // An empty list gives no tabs.
        galleryList = SyncDataCache.getGallery();
        setUpTabs();
        // This runs after setUpTabs, so the pager already has its adapter when the tabs are linked.
        tabLayout.setupWithViewPager(viewPager);
    }

    private void setUpTabs() {
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        // Tab order follows the gallery list order, and tab titles are the category names.
        for (int i = 0; i < galleryList.getGallery().size(); i++) {
            if (galleryList.getGallery().get(i).getCategory().equalsIgnoreCase("Videos")) {
                adapter.addFragment(
                        GalleryCategoryFragment.newInstance(galleryList.getGallery(), i),
                        galleryList.getGallery().get(i).getCategory());
            } else {
                adapter.addFragment(
                        GalleryCategoryFragment2.newInstance(galleryList.getGallery(), i),
                        galleryList.getGallery().get(i).getCategory());
            }
        }
        int tabCount = galleryList.getGallery().size();
        // For example, 1 category hides the strip, 3 categories give fixed equal-width tabs, and 5
        // categories (or 0) give a scrollable strip.
        if (tabCount == 1) {
            tabLayout.setVisibility(View.GONE);
        } else {
            tabLayout.setVisibility(View.VISIBLE);
            if (tabCount > 1 && tabCount < 4) {
                tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
                tabLayout.setTabMode(TabLayout.MODE_FIXED);
            } else {
                tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
                tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            }
        }
        // Set only after every fragment is added, because addFragment does not notify the pager
        // that its count changed.
        viewPager.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * fragments and titles are filled together by addFragment, so index i of each list describes
     * the same page.
     */
    class TabPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instance built in setUpTabs. FragmentPagerAdapter calls this only when
            // the fragment manager has no fragment for that position yet.
            return fragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
