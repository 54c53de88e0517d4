/*
 * Pages through the landing images of a home page model. It creates one CarVariantFragment per
 * image from that image's title, and it records an analytics event each time a page fragment is
 * built.
 */
package com.daldazo.ameo.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.daldazo.ameo.ApplicationController;
import com.daldazo.ameo.model.HomePageApiModel;
import com.daldazo.ameo.ui.fragment.CarVariantFragment;

public class LandingPagerAdapter extends FragmentStatePagerAdapter {
    private Context context;
    private HomePageApiModel pageList;

    public LandingPagerAdapter(FragmentManager fm, Context context, HomePageApiModel pageList) {
        super(fm);
        this.context = context;
        this.pageList = pageList;
    }

    public CharSequence getPageTitle(int position) {
        // No page has a title.
        return null;
    }

    public int getCount() {
        return this.pageList.getLandingImages().size();
    }

    public Fragment getItem(int position) {
    	// The state pager calls getItem whenever it needs a fresh fragment, so this event fires on
    	// page creation. That includes neighbouring pages built ahead of display, not only user
    	// swipes.
    	ApplicationController.getInstance().trackEvent("Landing Page", "Image Swiped PageCount = "+position, "Landing Swipe Image view");
        return CarVariantFragment.newInstance(this.pageList.getLandingImages().get(position).getImageTitle());
    }
}
