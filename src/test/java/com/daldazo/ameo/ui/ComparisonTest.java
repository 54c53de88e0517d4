/*
 * Checks both comparison screens under a fixed phone-sized resource qualifier.
 * AmeoComparisonActivity, opened from the drawer, pages through the base car's features in a
 * ViewPager kept in step with a spinner. ComparisonActivity, launched directly, steps through the
 * features with left and right nav buttons. In both, the other cars' list is read as "name: value"
 * rows for the current feature. The second test seeds SyncDataCache with its own JSON to show
 * which rivals are dropped per feature, and that a null cache closes the screen. Every read goes
 * through idle() first, so adapters have bound their rows.
 */
package com.daldazo.ameo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.daldazo.ameo.AppRunner;
import com.daldazo.ameo.AppTest;
import com.daldazo.ameo.R;
import com.daldazo.ameo.model.CarComparisonApiModel;
import com.daldazo.ameo.syncadapter.SyncDataCache;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The comparison screens: the base car's features against the other cars (on a phone-sized screen). */
@Config(qualifiers = "w411dp-h891dp")
public class ComparisonTest extends AppTest {

    @Test
    public void comparisonShowsBaseCarFeatureAndOtherCarsValues() throws Exception {
        // Drawer item 2 leads to AmeoComparisonActivity, and its class is checked after launch.
        Activity ameo = AppRunner.openFromDrawer(AppRunner.signedInHome(), 2, AmeoComparisonActivity.class);
        assertEquals(AmeoComparisonActivity.class, ameo.getClass());
        Spinner features = (Spinner) ameo.findViewById(R.id.parent_car_features_spinner);
        ViewPager pager = (ViewPager) ameo.findViewById(R.id.comparison_viewpager);
        // The spinner and the pager both hold four features, so spinner position and page index
        // correspond.
        assertEquals(4, features.getCount());
        assertEquals("Boot Space", features.getItemAtPosition(3));
        assertEquals(4, pager.getAdapter().getCount());
        View engine = page(pager, 0);
        assertEquals("Engine", text(engine, R.id.parent_car_feature_name));
        assertEquals("1.2 L Petrol", text(engine, R.id.spec_value));
        RecyclerView others = (RecyclerView) ameo.findViewById(R.id.other_cars_rv);
        // Rows come back in adapter order, each rival with its value for the current feature, here
        // Engine.
        assertEquals(Arrays.asList("Rival A: 1.2 L Petrol", "Rival B: 1.0 L Petrol"), rows(others));

        // A swipe must move the spinner to position 1 and rebuild the rivals' list for the second
        // feature.
        AppRunner.swipeToNextPage(pager);
        assertEquals(1, features.getSelectedItemPosition());
        assertEquals("74 bhp", text(page(pager, 1), R.id.spec_value));
        assertEquals(Arrays.asList("Rival A: 82 bhp", "Rival B: 67 bhp"), rows(others));

        // ComparisonActivity starts with no extras and opens on the first feature, and idle() lets
        // its adapters bind.
        Activity started = AppRunner.launch(new Intent(RuntimeEnvironment.getApplication(), ComparisonActivity.class));
        idle();
        RecyclerView strip = (RecyclerView) started.findViewById(R.id.parent_car_features_rv);
        // The strip's adapter reports five items, while the pager earlier held four; only position
        // 0 is checked by name.
        assertEquals(5, strip.getAdapter().getItemCount());
        assertEquals("Engine", text(strip.findViewHolderForAdapterPosition(0).itemView, R.id.parent_car_feature_name));
        // Reading spec_value from the decor view returns the first matching view in the window.
        assertEquals("1.2 L Petrol", text(started.getWindow().getDecorView(), R.id.spec_value));
        // On the first feature the left nav is hidden, and one step right makes it visible.
        assertEquals(View.GONE, started.findViewById(R.id.comp_left_nav).getVisibility());
        others = (RecyclerView) started.findViewById(R.id.other_cars_rv);
        assertEquals(Arrays.asList("Rival A: 1.2 L Petrol", "Rival B: 1.0 L Petrol"), rows(others));

        started.findViewById(R.id.comp_right_nav).performClick();
        idle();
        assertEquals("74 bhp", text(started.getWindow().getDecorView(), R.id.spec_value));
        assertEquals(1, ((Spinner) started.findViewById(R.id.parent_car_features_spinner)).getSelectedItemPosition());
        assertEquals(View.VISIBLE, started.findViewById(R.id.comp_left_nav).getVisibility());
        assertEquals(Arrays.asList("Rival A: 82 bhp", "Rival B: 67 bhp"), rows(others));
    }

    @Test
    public void carsWithoutTheSelectedFeatureAreLeftOutAndNoDataClosesTheScreen() throws Exception {
        // Base has Power and Boot. The first rival has an empty Power value, and the second has
        // only Power.
        String json = "{'status':'T','data':{'base_car':{'name':'Base','features':{"
                + "'Power':{'name':'Power','spec_value':'74 bhp'},'Boot':{'name':'Boot','spec_value':'280 L'}}},"
                + "'other_car':[{'name':'No Power Figure','features':{"
                + "'Power':{'name':'Power','spec_value':''},'Boot':{'name':'Boot','spec_value':'250 L'}}},"
                + "{'name':'One Feature','features':{'Power':{'name':'Power','spec_value':'90 bhp'}}}]}}";
        // The quotes are swapped for double quotes before Gson parses the text into the cache
        // model.
        SyncDataCache.setComparison(new Gson().fromJson(json.replace('\'', '"'), CarComparisonApiModel.class));
        Activity started = AppRunner.launch(new Intent(RuntimeEnvironment.getApplication(), ComparisonActivity.class));
        RecyclerView others = (RecyclerView) started.findViewById(R.id.other_cars_rv);
        // On Power, the rival whose value is empty is left out.
        assertEquals(Arrays.asList("One Feature: 90 bhp"), rows(others));
        started.findViewById(R.id.comp_right_nav).performClick();
        // On Boot, the rival with no Boot entry is left out instead. Boot is the last of two
        // features, so the right nav hides.
        assertEquals(Arrays.asList("No Power Figure: 250 L"), rows(others));
        assertEquals(View.GONE, started.findViewById(R.id.comp_right_nav).getVisibility());

        // A null comparison makes the screen toast and finish rather than show empty lists.
        SyncDataCache.setComparison(null);
        Activity empty = AppRunner.launch(new Intent(RuntimeEnvironment.getApplication(), ComparisonActivity.class));
        assertEquals("No data available!, please try after some time.", ShadowToast.getTextOfLatestToast());
        assertTrue(empty.isFinishing());
    }

    /**
     * findViewHolderForAdapterPosition returns null for a row that is not laid out, so this helper
     * needs every row to fit on the configured screen.
     */
    private static List<String> rows(RecyclerView list) {
        idle();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            rows.add(text(row, R.id.other_car_name) + ": " + text(row, R.id.other_car_desc));
        }
        return rows;
    }

    /**
     * instantiateItem returns the fragment the adapter already holds for that position, or creates
     * one. The assert fails if that fragment has no view yet.
     */
    private static View page(ViewPager pager, int position) {
        Fragment fragment = (Fragment) ((FragmentStatePagerAdapter) pager.getAdapter()).instantiateItem(pager, position);
        assertNotNull(fragment.getView());
        return fragment.getView();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Runs the main-looper tasks that fall due within one second of the paused clock.
     */
    private static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
