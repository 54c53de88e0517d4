/*
 * Holds the latest synced models in static fields so that any screen in the process can read them,
 * along with static references to screens that register themselves. The setters are plain
 * assignments without locking; only setSpecs does more, because it also updates paging on the
 * registered specification screen. Values last until they are overwritten or the process ends.
 * Nothing here reads the database, so after a restart every field is null until a sync succeeds.
 */
package com.daldazo.ameo.syncadapter;

import com.daldazo.ameo.model.Api360Model;
import com.daldazo.ameo.model.CarComparisonApiModel;
import com.daldazo.ameo.model.CityApiModel;
import com.daldazo.ameo.model.ColorApiModel;
import com.daldazo.ameo.model.ContactUsApiModel;
import com.daldazo.ameo.model.GalleryApiModel;
import com.daldazo.ameo.model.HomePageApiModel;
import com.daldazo.ameo.model.SpecsModel;
import com.daldazo.ameo.model.VariantColorsApiModel;
import com.daldazo.ameo.ui.ColorChooserActiivity;
import com.daldazo.ameo.ui.ContactUsActivity;
import com.daldazo.ameo.ui.SpecificationActivity;

public class SyncDataCache {
    private static ContactUsApiModel contactUs;
    private static GalleryApiModel gallery;
    private static CarComparisonApiModel comparison;
    private static HomePageApiModel homePage;
    private static ColorApiModel colors;
    private static VariantColorsApiModel variantColors;
    private static CityApiModel cityList;
    private static SpecsModel specs;
    private static Api360Model info360;

    /**
     * Each screen reference stays held until its setter replaces it, for example with null.
     */
    private static ContactUsActivity contactUsActivity;
    private static ColorChooserActiivity colorChooserActivity;
    private static ColorChooserActiivity ameoColorChooserActivity;
    private static SpecificationActivity specificationActivity;

    public static void setInfo360(Api360Model info360) {
        SyncDataCache.info360 = info360;
    }

    public static ContactUsApiModel getContactUs() {
        return contactUs;
    }

    public static void setContactUs(ContactUsApiModel contactUs) {
        SyncDataCache.contactUs = contactUs;
    }

    public static GalleryApiModel getGallery() {
        return gallery;
    }

    public static void setGallery(GalleryApiModel gallery) {
        SyncDataCache.gallery = gallery;
    }

    public static CarComparisonApiModel getComparison() {
        return comparison;
    }

    public static void setComparison(CarComparisonApiModel comparison) {
        SyncDataCache.comparison = comparison;
    }

    public static HomePageApiModel getHomePage() {
        return homePage;
    }

    public static void setHomePage(HomePageApiModel homePage) {
        SyncDataCache.homePage = homePage;
    }

    public static ColorApiModel getColors() {
        return colors;
    }

    public static void setColors(ColorApiModel colors) {
        SyncDataCache.colors = colors;
    }

    public static VariantColorsApiModel getVariantColors() {
        return variantColors;
    }

    public static void setVariantColors(VariantColorsApiModel variantColors) {
        SyncDataCache.variantColors = variantColors;
    }

    public static CityApiModel getCityList() {
        return cityList;
    }

    public static void setCityList(CityApiModel cityList) {
        SyncDataCache.cityList = cityList;
    }

    public static SpecsModel getSpecs() {
        return specs;
    }

    /**
     * A null argument never overwrites stored specs. After a successful sync followed by a failed
     * one, getSpecs still returns the first result.
     */
    public static void setSpecs(SpecsModel specs) {
        if (null != specs) {
            SyncDataCache.specs = specs;
        }

        // Paging follows the argument, not the stored value, so in that example the failed sync
        // disables paging even though specs are still available. With no screen registered, only
        // the stored value can change.
        if (null != specificationActivity) {
            specificationActivity.setPagingEnabled(null != specs);
        }
    }

    public static void setContactUsActivity(ContactUsActivity contactUsActivity) {
        SyncDataCache.contactUsActivity = contactUsActivity;
    }

    public static void setColorChooserActivity(ColorChooserActiivity colorChooserActivity) {
        SyncDataCache.colorChooserActivity = colorChooserActivity;
    }

    public static void setSpecificationActivity(SpecificationActivity specificationActivity) {
        SyncDataCache.specificationActivity = specificationActivity;
    }

    public static void setAmeoColorChooserActivity(ColorChooserActiivity ameoColorChooserActivity) {
        SyncDataCache.ameoColorChooserActivity = ameoColorChooserActivity;
    }
}
